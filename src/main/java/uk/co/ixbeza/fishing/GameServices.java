/*
 * Declares what the game needs from an online game service, plus the small value and callback
 * types that pass through it. FishingGame hands itself over through setGame in its constructor.
 * Results come back through the callback interfaces. GoogleSignInButton, for example, passes
 * itself to signInManually and signOut, so its onSignInStatusChanged swaps the shown button once
 * the service answers.
 */
package uk.co.ixbeza.fishing;

/**
 * Sign-in, leaderboards and achievements of an online game service, such as Google Play Games.
 */
public interface GameServices {

    /**
     * Each constant carries three strings: an id, a texture name for its image and the name shown
     * to the player. GameResult stores its unlocked and incremented records under the constant
     * itself, not under these strings.
     */
    enum Achievement {
        CAUGHT_FLEEING("achievement_caught_fleeing", "achievement-caught-fleeing", "Quick Reflexes"),
        FISHMONGER("achievement_fishmonger", "achievement-fishmonger", "Fishmonger"),
        FISHING_EMPIRE("achievement_fishing_empire", "achievement-fishing-empire", "Fishing Empire"),
        DREDGING("achievement_dredging", "achievement-dredging", "Dredging"),
        PEARL("achievement_pearl", "achievement-pearl", "Pearl"),
        NECKLACE("achievement_necklace", "achievement-necklace", "Necklace"),
        COMBO("achievement_combo", "achievement-combo", "Combo"),
        COMBO2("achievement_combo2", "achievement-combo2", "Super Combo"),
        CHAMPION("achievement_champion", "achievement-champion", "Champion"),
        FAMILIAR("achievement_familiar", "achievement-familiar", "Familiar Face"),
        NOT_SLEEPING("achievement_not_sleeping", "achievement-not-sleeping", "Not Sleeping");

        public final String id;
        public final String textureName;
        public final String displayName;

        Achievement(String id, String textureName, String displayName) {
            this.id = id;
            this.textureName = textureName;
            this.displayName = displayName;
        }
    }

    /**
     * Plain value holder whose three fields are set once by the constructor and never change.
     */
    class Player {
        public final String id;
        public final String displayName;
        public final String avatarUrl;

        public Player(String id, String displayName, String avatarUrl) {
            this.id = id;
            this.displayName = displayName;
            this.avatarUrl = avatarUrl;
        }
    }

    interface GameServicesCallbacks {
        void onSignInStatusChanged(boolean signedIn);
    }

    interface ScoreCallbacks {
        /**
         * The rank arrives both as a number and as text ready to display.
         */
        void onScoreSubmitted(long rank, String displayRank, boolean wasSignedIn);
        void onScoreNotSubmitted();
    }

    interface AchievementCallbacks {
        void onAchievementUnlocked(Achievement achievement);
    }

    void enableDebugging();
    void setGame(FishingGame game);
    boolean isSignedIn();
    void waitForSignIn(GameServicesCallbacks callback);
    void signInManually(GameServicesCallbacks callback);
    void signInAutomatically();
    void signOut(GameServicesCallbacks callback);
    Player getPlayer();
    void showAchievements(FishingScene scene);
    void showLeaderboards(FishingScene scene);
    /**
     * The id comes from GameSetup.getLeaderboardId, which is null for every mode except the lake
     * of the day.
     */
    void submitScore(int score, String leaderboardId, ScoreCallbacks callback);
    void unlockAchievement(Achievement achievement);
    void incrementAchievement(Achievement achievement, int incrementBy);
}
