// Stands in for the Google Play Games service on the desktop: a local player, with scores and achievements kept in memory.
package uk.co.ixbeza.fishing;

import com.badlogic.gdx.Gdx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Desktop GameServices: signing in needs no account, and every submitted score stays on its
 * leaderboard for the rest of the run.
 */
public class DesktopGameServices implements GameServices {

    private boolean signedIn;
    private boolean debug;
    private GameServicesCallbacks callback;
    private FishingGame game;

    private final Map<String, List<Integer>> scores = new LinkedHashMap<>();
    private final Set<Achievement> unlocked = EnumSet.noneOf(Achievement.class);
    private final Map<Achievement, Integer> steps = new EnumMap<>(Achievement.class);

    @Override
    public void enableDebugging() {
        debug = true;
    }

    @Override
    public void setGame(FishingGame game) {
        this.game = game;
    }

    @Override
    public boolean isSignedIn() {
        return signedIn;
    }

    @Override
    public void waitForSignIn(GameServicesCallbacks callback) {
        this.callback = callback;
    }

    @Override
    public void signInManually(GameServicesCallbacks callback) {
        // As on Android: the given callback replaces any waiting one and is told once.
        if (!signedIn) {
            signedIn = true;
            log("signed in");
            this.callback = null;
            callback.onSignInStatusChanged(true);
        }
    }

    @Override
    public void signInAutomatically() {}

    @Override
    public void signOut(GameServicesCallbacks callback) {
        if (signedIn) {
            signedIn = false;
            log("signed out");
            callback.onSignInStatusChanged(false);
        }
    }

    @Override
    public Player getPlayer() {
        if (!signedIn) return null;
        // A file: URL (when run from classes), so AvatarManager downloads and caches it like a remote avatar.
        String avatarUrl = DesktopGameServices.class.getResource("/avatar.png").toString();
        return new Player("local-player", System.getProperty("user.name"), avatarUrl);
    }

    @Override
    public void showAchievements(FishingScene scene) {
        if (!signedIn) {
            scene.toast("Sign-in to view achievements!", 28);
            return;
        }
        StringBuilder text = new StringBuilder();
        for (Achievement achievement : Achievement.values()) {
            if (unlocked.contains(achievement))
                text.append(achievement.displayName).append(" UNLOCKED\n");
            else if (steps.containsKey(achievement))
                text.append(achievement.displayName).append(": ").append(steps.get(achievement)).append('\n');
        }
        scene.toast(text.length() == 0 ? "No achievements yet!" : text.toString().trim(), 28);
    }

    @Override
    public void showLeaderboards(FishingScene scene) {
        if (!signedIn) {
            scene.toast("Sign-in to view leaderboards!", 28);
            return;
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, List<Integer>> board : scores.entrySet()) {
            text.append(board.getKey()).append(" best: ").append(Collections.max(board.getValue())).append('\n');
        }
        scene.toast(text.length() == 0 ? "No scores yet!" : text.toString().trim(), 28);
    }

    @Override
    public void submitScore(int score, String leaderboardId, ScoreCallbacks callback) {
        if (!signedIn) return;
        List<Integer> board = scores.computeIfAbsent(leaderboardId, id -> new ArrayList<>());
        board.add(score);
        long rank = 1;
        for (int other : board) {
            if (other > score) rank++;
        }
        log("score " + score + " on " + leaderboardId + " ranks " + rank);
        callback.onScoreSubmitted(rank, ordinal(rank), false);
    }

    @Override
    public void unlockAchievement(Achievement achievement) {
        if (signedIn) {
            unlocked.add(achievement);
            log("unlocked " + achievement);
        }
    }

    @Override
    public void incrementAchievement(Achievement achievement, int incrementBy) {
        if (signedIn && incrementBy > 0) {
            steps.merge(achievement, incrementBy, Integer::sum);
            log("incremented " + achievement + " by " + incrementBy);
        }
    }

    /** 1 -> "1st", 2 -> "2nd", 11 -> "11th", 23 -> "23rd". */
    private static String ordinal(long n) {
        if (n % 100 >= 11 && n % 100 <= 13) return n + "th";
        switch ((int) (n % 10)) {
            case 1: return n + "st";
            case 2: return n + "nd";
            case 3: return n + "rd";
            default: return n + "th";
        }
    }

    private void log(String message) {
        if (debug) Gdx.app.debug("DesktopGameServices", message);
    }
}
