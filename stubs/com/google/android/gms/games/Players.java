// Stands in for Google Play Games' Players API: the signed-in player is always the same local player.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Players API; gives the local player.
 */
public class Players {

    private final Player currentPlayer = new Player("local-player", "Local Player",
            "https://lh3.googleusercontent.com/local-player/s96-ns/photo.jpg");

    public Player getCurrentPlayer(GoogleApiClient apiClient) {
        // Ignores the client; the real call needs it connected.
        return currentPlayer;
    }
}
