// Stands in for Google Play Games' Player: id, display name and a 96px icon URL.
package com.google.android.gms.games;

import android.net.Uri;

/**
 * A Play Games player.
 */
public class Player {

    private final String playerId;
    private final String displayName;
    private final String iconImageUrl;

    public Player(String playerId, String displayName, String iconImageUrl) {
        this.playerId = playerId;
        this.displayName = displayName;
        this.iconImageUrl = iconImageUrl;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getIconImageUri() {
        return Uri.parse(iconImageUrl);
    }

    public String getIconImageUrl() {
        return iconImageUrl;
    }
}
