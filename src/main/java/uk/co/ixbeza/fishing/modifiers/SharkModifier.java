/*
 * Adds one shark to the lake each time a game starts; the seeded constructor only gives the base
 * class a seeded generator, which this class never uses.
 */
package uk.co.ixbeza.fishing.modifiers;

import uk.co.ixbeza.fishing.components.LakeComponent;

public class SharkModifier extends Modifier {

    public SharkModifier() {
        super("modifier_shark");
    }

    public SharkModifier(long seed) {
        super(seed, "modifier_shark");
    }

    @Override
    public void onGameStart(LakeComponent lake) {
        super.onGameStart(lake);
        lake.spawnShark();
    }
}
