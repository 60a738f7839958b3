// Stand-in for Play Games' leaderboards client: keeps the last score sent to each leaderboard.
package com.google.android.gms.games;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {
    final Map<String, Long> scores = new HashMap<>();

    public void submitScore(String leaderboardId, long score) {
        scores.put(leaderboardId, score);
    }
}
