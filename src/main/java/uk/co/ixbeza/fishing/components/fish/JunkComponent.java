/*
 * Debris worth -25 points (base -25 at scale 1). It drifts with a random velocity of up to 20 on
 * each axis and spins at a fixed rate in (-90, 90] degrees per second.
 */
package uk.co.ixbeza.fishing.components.fish;

import uk.co.ixbeza.Scene;

public class JunkComponent extends FishComponent {
    private float rotationSpeed;

    public JunkComponent() {
        super(-25, 1);

        rotationSpeed = 90 - (float) (Math.random() * 180f);
    }

    @Override
    public void onAddedToScene(Scene scene) {
        super.onAddedToScene(scene);
        // Replaces the base heading with a drift toward positive x and y; the spawn spin in the
        // base act still rotates this vector.
        entity.velocity.set((float) Math.random() * 20f, (float) Math.random() * 20f);
    }

    @Override
    protected void swim(float delta) {
        // Just rotate
        entity.rotateBy(rotationSpeed * delta);
    }

    @Override
    public CatchableType getType() {
        return CatchableType.Junk;
    }
}
