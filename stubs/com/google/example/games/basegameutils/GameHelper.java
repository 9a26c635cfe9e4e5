// Stands in for GameHelper of Google's BaseGameUtils sample library: sign-in succeeds at once, for a local player.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Keeps the sign-in state of one Play Games client and tells its listener about sign-ins.
 */
public class GameHelper {

    public static final int CLIENT_GAMES = 0x01;

    public interface GameHelperListener {
        void onSignInFailed();
        void onSignInSucceeded();
    }

    private final GoogleApiClient apiClient = new GoogleApiClient();
    private GameHelperListener listener;
    private boolean signedIn;
    private boolean debugLog;
    // The real default: automatic sign-in on start until the user has cancelled it 3 times.
    private int maxAutoSignInAttempts = 3;

    public GameHelper(Activity activity, int clientsToUse) {}

    public void setup(GameHelperListener listener) {
        this.listener = listener;
    }

    public void setMaxAutoSignInAttempts(int max) {
        maxAutoSignInAttempts = max;
    }

    public void enableDebugLog(boolean enabled) {
        debugLog = enabled;
    }

    public boolean isSignedIn() {
        return signedIn;
    }

    public void beginUserInitiatedSignIn() {
        signIn();
    }

    public void signOut() {
        signedIn = false;
        if (debugLog) Log.d("GameHelper", "Signed out");
    }

    public GoogleApiClient getApiClient() {
        return apiClient;
    }

    public void onStart(Activity activity) {
        // Attempts are never counted down, so auto sign-in always runs while the maximum is above
        // zero.
        if (!signedIn && maxAutoSignInAttempts > 0) signIn();
    }

    /** The real helper disconnects here and reconnects on the next start; the stand-in stays signed in. */
    public void onStop() {}

    /** The real helper reads the result of its sign-in resolution activity, which the stand-in never starts. */
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {}

    private void signIn() {
        signedIn = true;
        if (debugLog) Log.d("GameHelper", "Signed in");
        listener.onSignInSucceeded();
    }
}
