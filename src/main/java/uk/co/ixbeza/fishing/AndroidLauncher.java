/*
 * Android activity that creates the Play Games helper, wraps it in the services it hands to the
 * game, and starts the libGDX app. It then passes its start, stop and activity-result callbacks on
 * to the helper.
 */
package uk.co.ixbeza.fishing;

import android.content.Intent;
import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.example.games.basegameutils.GameHelper;

/**
 * Android entry point: runs the game with Google Play Games services.
 */
public class AndroidLauncher extends AndroidApplication {

    GameHelper gameHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made before initialize because the game's services are built on this helper.
        gameHelper = new GameHelper(this, GameHelper.CLIENT_GAMES);
        AndroidGameServices gameServices = new AndroidGameServices(this, gameHelper);
        initialize(new FishingGame(gameServices), new AndroidApplicationConfiguration());
    }

    @Override
    protected void onStart() {
        super.onStart();
        gameHelper.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        gameHelper.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The helper also receives results from screens that report back to this activity.
        gameHelper.onActivityResult(requestCode, resultCode, data);
    }
}
