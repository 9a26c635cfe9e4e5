// Stands in for Google Play Games' LeaderboardScore: a player's rank on a leaderboard.
package com.google.android.gms.games.leaderboard;

/**
 * A player's rank on a leaderboard, as a number and as display text ("1st", "2nd"...).
 */
public class LeaderboardScore {

    private final long rank;
    private final String displayRank;

    public LeaderboardScore(long rank, String displayRank) {
        this.rank = rank;
        this.displayRank = displayRank;
    }

    public long getRank() {
        return rank;
    }

    public String getDisplayRank() {
        return displayRank;
    }
}
