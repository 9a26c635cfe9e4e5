// Stands in for Google Play Games' Games entry point: the Players, Achievements and Leaderboards APIs.
package com.google.android.gms.games;

import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;

/**
 * The Games APIs, one instance each, shared by every client.
 */
public final class Games {

    public static final Players Players = new Players();
    public static final Achievements Achievements = new Achievements();
    public static final Leaderboards Leaderboards = new Leaderboards();

    private Games() {}
}
