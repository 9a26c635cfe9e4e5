/*
 * Keeps the lake's junk count between a minimum and a maximum, in the same way fish spawning does.
 * A game starts with the midpoint amount, act adds one piece per delay while below the maximum,
 * and each junk catch immediately tops the count back up to the minimum.
 */
package uk.co.ixbeza.fishing.modifiers;

import uk.co.ixbeza.fishing.components.LakeComponent;
import uk.co.ixbeza.fishing.components.fish.Catchable;

public class JunkSpawningModifier extends Modifier {
    private int currentJunk;
    private float junkSpawnCountdown;

    private final int minJunk;
    private final int maxJunk;
    private final int startingJunk;

    private final float junkSpawnDelay;

    public JunkSpawningModifier(int minJunk, int maxJunk, float junkSpawnDelay) {
        super("modifier_junk");

        this.minJunk = minJunk;
        this.maxJunk = maxJunk;
        this.startingJunk = (maxJunk - minJunk) / 2 + minJunk;

        this.junkSpawnDelay = junkSpawnDelay;
    }

    public JunkSpawningModifier(long seed) {
        super(seed, "modifier_junk");

        // minJunk is 3 to 5, and maxJunk is 3 to 5 above that. For example, min 4 and max 8 start
        // with 6.
        minJunk = random.nextInt(3) + 3;
        maxJunk = random.nextInt(3) + minJunk + 3;
        startingJunk = minJunk + (maxJunk - minJunk) / 2;

        junkSpawnDelay = 5;
    }

    @Override
    public void onGameStart(LakeComponent lake) {
        super.onGameStart(lake);

        junkSpawnCountdown = junkSpawnDelay;

        for(int i = 0; i < startingJunk; i++) {
            lake.spawnRandomJunk();
        }

        currentJunk = startingJunk;
    }

    @Override
    public void act(float delta, LakeComponent lake) {
        super.act(delta, lake);

        // A delay of zero never lets the countdown go negative, so nothing is added over time. A
        // negative delay adds one piece per call until the maximum.
        if (junkSpawnDelay > 0) {
            junkSpawnCountdown -= delta;
        }

        // Only one piece per call, and only after the countdown has passed below zero.
        if(currentJunk < maxJunk && junkSpawnCountdown < 0) {
            junkSpawnCountdown = junkSpawnDelay;
            lake.spawnRandomJunk();
            currentJunk++;
        }
    }

    @Override
    public void onThingCaught(Catchable catchable, LakeComponent lake, boolean byPlayer) {
        super.onThingCaught(catchable, lake, byPlayer);

        // Only catches of exactly the Junk type change the count; every other catch is ignored.
        if(catchable.getType() == Catchable.CatchableType.Junk) {
            currentJunk--;

            while(currentJunk < minJunk) {
                lake.spawnRandomJunk();
                currentJunk++;
            }
        }
    }
}
