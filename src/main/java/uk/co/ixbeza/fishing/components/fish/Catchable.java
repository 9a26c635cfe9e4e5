/*
 * Defines what the hook and the shark ask of anything that can be caught: its points, scale and
 * type, whether it can be grabbed now, whether its spawn animation is over, and a callback for
 * being caught. The nested enum gives each kind an image index and a fish flag. It also builds the
 * matching controller component and makes a weighted random pick among the four fish kinds.
 */
package uk.co.ixbeza.fishing.components.fish;

import java.util.Random;

public interface Catchable {
    /** Points are allocated based on the size and type of fish */
    int getPoints();

    float getScale();
    CatchableType getType();

    /** Is the hook able to grab this entity? */
    boolean isCatchable();
    boolean hasFinishedSpawning();
    void onCaught();

    enum CatchableType {
        Constant(1, true),
        RandomMovement(0, true),
        Darting(2, true),
        Fleeing(3, true),
        Junk(-1, false),
        Shark(-1, false),
        Pearl(-1, false);

        public final int imageIndex;
        public final boolean isFish;

        CatchableType(int imageIndex, boolean isFish) {
            this.imageIndex = imageIndex;
            this.isFish = isFish;
        }

        /**
         * Pearl has no case here, so it gets null; pearls are created by ClamComponent with a
         * PearlComponent instead.
         */
        public FishComponent getComponent(float scale) {
            FishComponent component = null;

            switch(this) {
                case Constant: component = new ConstantMovementFishComponent(scale); break;
                case Darting: component = new DartingFishComponent(scale); break;
                case RandomMovement: component = new RandomMovementFishComponent(scale); break;
                case Fleeing: component = new FleeingFishComponent(scale); break;
                case Junk: component = new JunkComponent(); break;
                case Shark: component = new SharkComponent(); break;
            }
            return component;
        }

        /**
         * The percentages are used as running buckets over a number in [0,100), and the array
         * needs at least three entries. For {40,30,20}, 55 fails 40, becomes 15 and picks
         * RandomMovement. 95 becomes 55, then 25, fails 20 and falls to Fleeing, which takes
         * whatever the first three leave. The compound subtraction narrows back to int, so
         * fractional percentages are truncated.
         */
        public static CatchableType random(float[] fishSpawnPercentages, Random random) {
            CatchableType type;

            int number = random.nextInt(100);

            if(number < fishSpawnPercentages[0]) {
                type = CatchableType.Constant;
            } else if(((number -= fishSpawnPercentages[0]) < fishSpawnPercentages[1])) {
                type = CatchableType.RandomMovement;
            } else if(((number -= fishSpawnPercentages[1]) < fishSpawnPercentages[2])) {
                type = CatchableType.Darting;
            } else {
                type = CatchableType.Fleeing;
            }

            return type;
        }
    }
}
