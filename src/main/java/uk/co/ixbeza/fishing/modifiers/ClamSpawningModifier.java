/*
 * Adds a set number of clams to the lake when a game starts, and every clam gets the same open and
 * closed durations. The count and durations come either straight from the constructor or from the
 * base class's seeded generator, so the same seed always gives the same clams.
 */
package uk.co.ixbeza.fishing.modifiers;

import uk.co.ixbeza.fishing.components.LakeComponent;

public class ClamSpawningModifier extends Modifier {
    private final int clamCount;
    private final float clamOpenTime;
    private final float clamClosedTime;

    public ClamSpawningModifier(int clamCount, float clamOpenTime, float clamClosedTime) {
        super("modifier_clam");

        this.clamCount = clamCount;
        this.clamOpenTime = clamOpenTime;
        this.clamClosedTime = clamClosedTime;
    }

    public ClamSpawningModifier(long seed) {
        this(seed, false);
    }

    public ClamSpawningModifier(long seed, boolean manyClams) {
        super(seed, "modifier_clam");

        if(manyClams) {
            // nextInt(10) + 10 gives 10 to 19 clams. Open time falls in [2, 3) and closed time in
            // [3, 7).
            clamCount = random.nextInt(10) + 10;
            clamOpenTime = random.nextFloat() * 1f + 2f;
            clamClosedTime = random.nextFloat() * 4f + 3f;
        } else {
            // One to three clams, with open time in [2.5, 3.5) and closed time in [2, 6).
            clamCount = random.nextInt(3) + 1;
            clamOpenTime = random.nextFloat() * 1f + 2.5f;
            clamClosedTime = random.nextFloat() * 4f + 2f;
        }
    }

    @Override
    public void onGameStart(LakeComponent lake) {
        super.onGameStart(lake);

        for(int i = 0; i < clamCount; i++) {
            lake.spawnClam(clamOpenTime, clamClosedTime);
        }
    }
}
