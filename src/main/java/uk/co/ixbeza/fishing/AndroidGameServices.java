package uk.co.ixbeza.fishing;

import android.app.Activity;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.example.games.basegameutils.GameHelper;

/**
 * Google Play Games implementation of GameServices; sign-in results are forwarded once to
 * whichever callback is currently registered.
 */
public class AndroidGameServices implements GameServices, GameHelper.GameHelperListener {

    public static final int REQUEST_ACHIEVEMENTS = 1;
    public static final int REQUEST_LEADERBOARDS = 2;

    private static final String LEADERBOARD_ID = "YOUR_LEADERBOARD_ID";

    private final Activity activity;
    private final GameHelper gameHelper;
    private GameServicesCallbacks callback;
    private FishingGame game;

    // Reference to the score callback, used on submitting scores
    private ScoreCallbacks scoreCallback;
    private SubmitScoreCallback submitScoreCallback = new SubmitScoreCallback();
    private LoadPlayerScoreCallback loadPlayerScoreCallback = new LoadPlayerScoreCallback();

    public AndroidGameServices(Activity activity, GameHelper gameHelper) {
        this.activity = activity;
        this.gameHelper = gameHelper;
        // Zero automatic attempts means sign-in only starts through signInManually.
        gameHelper.setMaxAutoSignInAttempts(0);
        gameHelper.setup(this);
    }

    @Override
    public void onSignInFailed() {
        if (callback != null) {
            callback.onSignInStatusChanged(false);
            // The callback is cleared after one notification, so each waitForSignIn or
            // signInManually registration fires at most once.
            callback = null;
        }
    }

    @Override
    public void onSignInSucceeded() {
        if (callback != null) {
            callback.onSignInStatusChanged(true);
            callback = null;
        }
    }

    @Override
    public void enableDebugging() {
        gameHelper.enableDebugLog(true);
    }

    @Override
    public void setGame(FishingGame game) {
        this.game = game;
    }

    /**
     * Returns whether the user has signed in to Google Play Games.
     *
     * @return <code>true</code> if the player is signed in
     */
    @Override
    public boolean isSignedIn() {
        return gameHelper.isSignedIn();
    }

    /**
     * Register a callback to be notified of changes to sign-in status.
     *
     * @param callback The callback to use
     */
    @Override
    public void waitForSignIn(GameServicesCallbacks callback) {
        this.callback = callback;
    }

    /**
     * Tries to sign in the player to Google Play Games. If the player is already signed in with
     * this client, then the sign in is not attempted. The callback
     * provided is notified of changes to connection status.
     */
    @Override
    public void signInManually(GameServicesCallbacks callback) {
        // When already signed in, the callback is not stored and gets no notification.
        if (!isSignedIn()) {
            this.callback = callback;
            gameHelper.beginUserInitiatedSignIn();
        }
    }

    @Override
    public void signInAutomatically() {}

    /**
     * Signs the player out of Google Play Games.
     */
    @Override
    public void signOut(GameServicesCallbacks callback) {
        // Notifies the caller synchronously; nothing is sent through the GameHelper listener for
        // sign-out.
        if (isSignedIn()) {
            gameHelper.signOut();
            callback.onSignInStatusChanged(false);
        }
    }

    @Override
    public Player getPlayer() {
        if (!isSignedIn()) return null;

        com.google.android.gms.games.Player player = Games.Players.getCurrentPlayer(gameHelper.getApiClient());
        String imageUrl = null;
        if (player.getIconImageUri() != null) {
            // Rewrites the size segment of the icon URL so the download matches AVATAR_SIZE, e.g.
            // "s96-ns/" becomes "s128-ns/".
            imageUrl = player.getIconImageUrl().replace("s96-ns/", String.format("s%d-ns/",AvatarManager.AVATAR_SIZE));
        }

        return new Player(player.getPlayerId(), player.getDisplayName(), imageUrl);
    }

    /**
     * Renders the achievements view provided by Google Play Games.
     *
     * @param scene Scene to display fallback alerts (if required)
     */
    @Override
    public void showAchievements(FishingScene scene) {
        if (isSignedIn()) {
            activity.startActivityForResult(Games.Achievements.getAchievementsIntent(gameHelper.getApiClient()), REQUEST_ACHIEVEMENTS);
        }
        else {
            ((FishingScene)game.getScene()).toast("Sign-in to view achievements!", 28);
        }
    }

    /**
     * Renders the leaderboards view provided by Google Play Games.
     *
     * @param scene Scene to display fallback alerts (if required)
     */
    @Override
    public void showLeaderboards(FishingScene scene) {
        if (isSignedIn()) {
            activity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(gameHelper.getApiClient(), LEADERBOARD_ID),
                    REQUEST_LEADERBOARDS);
        }
        else {
            ((FishingScene)game.getScene()).toast("Sign-in to view leaderboards!", 28);
        }
    }

    @Override
    public void submitScore(int score, String leaderboardId, ScoreCallbacks callback) {
        if (isSignedIn()) {
            // Only one score callback is held; a second submit before the first finishes redirects
            // both results to the newer callback.
            this.scoreCallback = callback;
            PendingResult<Leaderboards.SubmitScoreResult> result = Games.Leaderboards.submitScoreImmediate(gameHelper.getApiClient(), leaderboardId, score);
            // When not signed in, nothing is submitted and the callback is never called.
            result.setResultCallback(submitScoreCallback);
        }
    }

    /**
     * Unlock the specified achievement.
     *
     * @param achievement The achievement to unlock
     */
    @Override
    public void unlockAchievement(Achievement achievement) {
        if (isSignedIn()) {
            Games.Achievements.unlock(gameHelper.getApiClient(), achievement.id);
        }
    }

    /**
     * Increment progress towards the specified achievement by the specified amount.
     *
     * @param achievement The achievement to update
     * @param incrementBy The amount to increase progress by
     */
    @Override
    public void incrementAchievement(Achievement achievement, int incrementBy) {
        // Non-positive increments are dropped instead of being passed to the Games API.
        if (isSignedIn() && incrementBy > 0) {
            Games.Achievements.increment(gameHelper.getApiClient(), achievement.id, incrementBy);
        }
    }

    private class SubmitScoreCallback implements ResultCallback<Leaderboards.SubmitScoreResult> {
        @Override
        public void onResult(Leaderboards.SubmitScoreResult submitScoreResult) {
            // A failed submit is reported at once; a successful one is followed by loading the
            // player's rank before reporting.
            if (!submitScoreResult.getStatus().isSuccess()) {
                scoreCallback.onScoreNotSubmitted();
            } else {
                // Reads back from LEADERBOARD_ID rather than the leaderboardId that was submitted
                // to; the two zeros select the span and collection passed to
                // loadCurrentPlayerLeaderboardScore.
                PendingResult<Leaderboards.LoadPlayerScoreResult> result = Games.Leaderboards.loadCurrentPlayerLeaderboardScore(gameHelper.getApiClient(), LEADERBOARD_ID, 0, 0);
                result.setResultCallback(loadPlayerScoreCallback);
            }
        }
    }

    private class LoadPlayerScoreCallback implements ResultCallback<Leaderboards.LoadPlayerScoreResult> {
        @Override
        public void onResult(Leaderboards.LoadPlayerScoreResult loadPlayerScoreResult) {
            if (!loadPlayerScoreResult.getStatus().isSuccess()) {
                scoreCallback.onScoreNotSubmitted();
            } else {
                LeaderboardScore score = loadPlayerScoreResult.getScore();
                // The rank comes from the leaderboard after submission, so it reflects the
                // player's stored best rather than this score alone.
                scoreCallback.onScoreSubmitted(score.getRank(), score.getDisplayRank(), false);
            }
        }
    }
}
