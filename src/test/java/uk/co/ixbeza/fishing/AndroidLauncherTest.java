package uk.co.ixbeza.fishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {

    @Test
    public void startsWithPlayGamesServices() {
        AndroidLauncher activity = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        GameServices services = ((FishingGame) activity.getApplicationListener()).getGameServices();
        List<Object> events = new ArrayList<>();

        assertFalse(services.isSignedIn());
        services.signInManually(events::add);
        assertTrue(services.isSignedIn());

        ShadowActivity shadow = shadowOf(activity);
        services.showAchievements(null);
        assertEquals(1, shadow.getNextStartedActivityForResult().requestCode);
        services.showLeaderboards(null);
        assertEquals(2, shadow.getNextStartedActivityForResult().requestCode);
        assertNull(shadow.getNextStartedActivityForResult());

        String board = "board-" + System.nanoTime();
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
        services.submitScore(50, board, scores);
        services.submitScore(20, board, scores);
        services.submitScore(90, board, scores);

        services.signOut(events::add);
        assertFalse(services.isSignedIn());
        assertEquals(List.of(true, "1 1st", "2 2nd", "1 1st", false), events);
    }
}
