// Stands in for Google Play Games' Leaderboards API: every submitted score is kept in memory, per leaderboard id.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Leaderboards API. Each submitted score is a separate entry of its board, and the current
 * player's entry is the latest one; span and collection are not told apart.
 */
public class Leaderboards {

    private final Map<String, List<Long>> scores = new HashMap<>();

    public static class SubmitScoreResult implements Result {
        private final Status status;

        SubmitScoreResult(Status status) {
            this.status = status;
        }

        @Override
        public Status getStatus() {
            return status;
        }
    }

    public static class LoadPlayerScoreResult implements Result {
        private final Status status;
        private final LeaderboardScore score;

        LoadPlayerScoreResult(Status status, LeaderboardScore score) {
            this.status = status;
            this.score = score;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        /** @return The player's score, or null when the player has none on that board */
        public LeaderboardScore getScore() {
            return score;
        }
    }

    public Intent getLeaderboardIntent(GoogleApiClient apiClient, String leaderboardId) {
        return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
                .putExtra("com.google.android.gms.games.LEADERBOARD_ID", leaderboardId);
    }

    public PendingResult<SubmitScoreResult> submitScoreImmediate(GoogleApiClient apiClient, String leaderboardId, long score) {
        scores.computeIfAbsent(leaderboardId, id -> new ArrayList<>()).add(score);
        // Always a success status (code 0), whatever the client's state.
        return new PendingResult<>(new SubmitScoreResult(new Status(0)));
    }

    public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient apiClient,
            String leaderboardId, int span, int leaderboardCollection) {
        List<Long> board = scores.get(leaderboardId);
        LeaderboardScore score = null;
        if (board != null) {
            // The real API ranks the player's best score; this stub takes the latest.
            long playerScore = board.get(board.size() - 1);
            long rank = 1;
            for (long other : board) {
                if (other > playerScore) rank++;
            }
            score = new LeaderboardScore(rank, ordinal(rank));
        }
        return new PendingResult<>(new LoadPlayerScoreResult(new Status(0), score));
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
}
