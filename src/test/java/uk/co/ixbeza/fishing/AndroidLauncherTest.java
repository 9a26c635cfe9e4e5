/*
 * Builds the Android activity under Robolectric and drives its GameServices through achievements
 * before and after sign-in, the screens it starts, score ranks and sign-out. The sign-in, score
 * and sign-out callbacks all append to one events list, so the final assertion also checks their
 * order.
 */
package uk.co.ixbeza.fishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uk.co.ixbeza.fishing.GameServices.Achievement.FISHMONGER;
import static uk.co.ixbeza.fishing.GameServices.Achievement.PEARL;

import android.content.Intent;

import com.google.android.gms.games.Games;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import uk.co.ixbeza.ui.MenuNavigator;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {

    @Test
    public void startsWithPlayGamesServices() {
        AndroidLauncher activity = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        GameServices services = ((FishingGame) activity.getApplicationListener()).getGameServices();
        List<Object> events = new ArrayList<>();
        // Menus listen to pads, which needs a controllers backend on Android.
        new MenuNavigator().setActive(true);

        // FISHMONGER is unlocked while signed out and never reaches Games.Achievements.unlocked;
        // only PEARL, unlocked after sign-in, is in the set.
        services.unlockAchievement(FISHMONGER);
        assertFalse(services.isSignedIn());
        services.signInManually(events::add);
        assertTrue(services.isSignedIn());
        services.unlockAchievement(PEARL);
        // Increments add up: 3 + 0 + 2 gives 5 steps, and the zero step leaves the total where it
        // was.
        services.incrementAchievement(FISHMONGER, 3);
        services.incrementAchievement(FISHMONGER, 0);
        services.incrementAchievement(FISHMONGER, 2);
        assertEquals(Set.of(PEARL.id), Games.Achievements.unlocked);
        assertEquals(Map.of(FISHMONGER.id, 5), Games.Achievements.steps);

        ShadowActivity shadow = shadowOf(activity);
        // Each screen is started for a result, with request code 1 for achievements and 2 for
        // leaderboards. The leaderboard intent names the lake-of-the-day board, and no third
        // activity is started.
        services.showAchievements(null);
        ShadowActivity.IntentForResult achievements = shadow.getNextStartedActivityForResult();
        assertEquals(1, achievements.requestCode);
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", achievements.intent.getAction());
        services.showLeaderboards(null);
        ShadowActivity.IntentForResult leaderboards = shadow.getNextStartedActivityForResult();
        assertEquals(2, leaderboards.requestCode);
        Intent board = leaderboards.intent;
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES", board.getAction());
        assertEquals(GameSetup.LAKE_OF_THE_DAY_LEADERBOARD_ID, board.getStringExtra("com.google.android.gms.games.LEADERBOARD_ID"));
        assertNull(shadow.getNextStartedActivityForResult());

        GameServices.ScoreCallbacks scores = new GameServices.ScoreCallbacks() {
            @Override
            public void onScoreSubmitted(long rank, String displayRank, boolean wasSignedIn) {
                events.add(rank + " " + displayRank);
            }

            @Override
            public void onScoreNotSubmitted() {
                events.add("not submitted");
            }
        };
        // Scores of 50, 20 and 90 rank 1st, 2nd and 1st. A lower score ranks below the earlier
        // best, and a higher one takes first place.
        services.submitScore(50, GameSetup.LAKE_OF_THE_DAY_LEADERBOARD_ID, scores);
        services.submitScore(20, GameSetup.LAKE_OF_THE_DAY_LEADERBOARD_ID, scores);
        services.submitScore(90, GameSetup.LAKE_OF_THE_DAY_LEADERBOARD_ID, scores);

        services.signOut(events::add);
        assertFalse(services.isSignedIn());
        // true comes from sign-in and false from sign-out, and the three rank strings fall between
        // them.
        assertEquals(List.of(true, "1 1st", "2 2nd", "1 1st", false), events);
    }
}
