// Stand-in for Play Games' achievements client: keeps the achievements unlocked and the steps set.
package com.google.android.gms.games;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AchievementsClient {
    final Set<String> unlocked = new HashSet<>();
    final Map<String, Integer> steps = new HashMap<>();

    public void unlockImmediate(String achievementId) {
        unlocked.add(achievementId);
    }

    public void setStepsImmediate(String achievementId, int numSteps) {
        steps.put(achievementId, Math.max(numSteps, steps.getOrDefault(achievementId, 0)));
    }
}
