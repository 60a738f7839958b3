// Stand-in for Google Play Games, which no registry here serves. It hands out clients that keep
// what is sent in memory, as no games server can be reached from here.
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class Games {
    private static final LeaderboardsClient leaderboards = new LeaderboardsClient();
    private static final AchievementsClient achievements = new AchievementsClient();

    public static LeaderboardsClient getLeaderboardsClient(Context context, GoogleSignInAccount account) {
        return leaderboards;
    }

    public static AchievementsClient getAchievementsClient(Context context, GoogleSignInAccount account) {
        return achievements;
    }
}
