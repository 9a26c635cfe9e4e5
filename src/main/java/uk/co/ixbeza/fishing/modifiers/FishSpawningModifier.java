/*
 * Keeps the lake's fish count between a minimum and a maximum. A game starts with the midpoint
 * count, act adds one fish per delay while the count is below the maximum, and each catch of a
 * fish immediately tops the count back up to the minimum. currentFish is this modifier's own tally
 * of fish spawned minus fish caught. Every spawn uses the same four-way type percentages.
 */
package uk.co.ixbeza.fishing.modifiers;

import java.util.Random;

import uk.co.ixbeza.fishing.components.LakeComponent;
import uk.co.ixbeza.fishing.components.fish.Catchable;

public class FishSpawningModifier extends Modifier {
    private int currentFish;
    private float fishSpawnCountdown;

    private final int minFish;
    private final int maxFish;
    private final int startingFish;

    private final float fishSpawnDelay;
    private final float[] fishPercentages;

    public FishSpawningModifier(int minFish, int maxFish, float fishSpawnDelay, float[] fishPercentages) {
        super("modifier_fish");

        this.minFish = minFish;
        this.maxFish = maxFish;
        // Midpoint by integer division: min 6 and max 15 give 9 / 2 + 6 = 10.
        this.startingFish = (maxFish - minFish) / 2 + minFish;

        this.fishSpawnDelay = fishSpawnDelay;
        this.fishPercentages = fishPercentages;
    }

    public FishSpawningModifier(long seed) {
        super(seed, "modifier_fish");

        // minFish is 5 to 14, and maxFish is 5 to 14 above that.
        minFish = random.nextInt(10) + 5;
        maxFish = random.nextInt(10) + minFish + 5;
        startingFish = minFish + (maxFish - minFish) / 2;

        fishSpawnDelay = 3;
        fishPercentages = generateFishPercentages(random);
    }

    /**
     * Splits 20 steps of 5 percent across four types. Each of the first three draws from what
     * remains, and the last gets the rest, so the total is always 100. Each draw is below the
     * bound, so total stays at most 19 and the bound never reaches zero. Draws 7, 5 and 3 give 35,
     * 25, 15 and then 25.
     */
    public static float[] generateFishPercentages(Random random) {
        int total = 0;
        float[] fishPercentages = new float[4];

        for (int i = 0; i < fishPercentages.length - 1; i++) {
            int currentAmount = random.nextInt(20 - total);
            total += currentAmount;
            fishPercentages[i] = currentAmount * 5;
        }

        fishPercentages[3] = 100 - total * 5;

        return fishPercentages;
    }

    @Override
    public void onGameStart(LakeComponent lake) {
        super.onGameStart(lake);

        fishSpawnCountdown = fishSpawnDelay;

        for(int i = 0; i < startingFish; i++) {
            lake.spawnRandomFish(fishPercentages);
        }

        currentFish = startingFish;
    }

    @Override
    public void act(float delta, LakeComponent lake) {
        super.act(delta, lake);

        // With a delay of zero the countdown stays at 0 and never drops below zero, so no fish are
        // added over time. With a negative delay the countdown stays negative, so one fish is
        // added per call until the maximum.
        if (fishSpawnDelay > 0) {
            fishSpawnCountdown -= delta;
        }

        // At most one fish per call, even if delta covers several delays.
        if(currentFish < maxFish && fishSpawnCountdown < 0) {
            fishSpawnCountdown = fishSpawnDelay;
            lake.spawnRandomFish(fishPercentages);
            currentFish++;
        }
    }

    @Override
    public void onThingCaught(Catchable catchable, LakeComponent lake, boolean byPlayer) {
        super.onThingCaught(catchable, lake, byPlayer);

        if(catchable.getType().isFish) {
            currentFish--;

            // A loop rather than a single spawn, so a count that has fallen more than one below
            // the minimum is fully restored.
            while(currentFish < minFish) {
                lake.spawnRandomFish(fishPercentages);
                currentFish++;
            }
        }
    }
}
