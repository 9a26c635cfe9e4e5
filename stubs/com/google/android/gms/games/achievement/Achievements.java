// Stands in for Google Play Games' Achievements API: unlocks and increments are recorded in memory.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Achievements API. What was unlocked, and the steps added per achievement id, can be read back.
 */
public class Achievements {

    public final Set<String> unlocked = new HashSet<>();
    public final Map<String, Integer> steps = new HashMap<>();

    public Intent getAchievementsIntent(GoogleApiClient apiClient) {
        return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
    }

    public void unlock(GoogleApiClient apiClient, String id) {
        unlocked.add(id);
    }

    public void increment(GoogleApiClient apiClient, String id, int numSteps) {
        // Sums without the real API's cap or unlock at full steps.
        steps.merge(id, numSteps, Integer::sum);
    }
}
