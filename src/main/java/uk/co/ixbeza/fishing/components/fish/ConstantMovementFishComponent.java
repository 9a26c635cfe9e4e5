/*
 * A fish worth 10 base points that swims at constant speed while turning. Every 0.5 to 2 seconds
 * it picks a new turn rate between -150 and 150 degrees per second.
 */
package uk.co.ixbeza.fishing.components.fish;

import com.badlogic.gdx.math.MathUtils;

import uk.co.ixbeza.Scene;

public class ConstantMovementFishComponent extends FishComponent {
    private final static float ROTATION_SPEED = 150;
    private float rotationAmount;
    private float decisionCountdown = 0f;

    public ConstantMovementFishComponent(float scale) {
        super(10, scale);
    }

    @Override
    public void onAddedToScene(Scene scene) {
        super.onAddedToScene(scene);

        // Picks the first turn rate and countdown when the fish is added, so both exist before the
        // first swim call.
        changeRotationAmount();
    }

    @Override
    public void swim(float delta) {
        decisionCountdown -= delta;

        // Time to pick a new turning rate?
        if(decisionCountdown < 0) {
            changeRotationAmount();
        }

        rotateBy(rotationAmount * delta);
        // Restores the magnitude to speed after turning; setVelocity rebuilds the vector from the
        // stored angle if it has fallen near zero.
        setVelocity(speed);
    }

    @Override
    public CatchableType getType() {
        return CatchableType.Constant;
    }

    private void changeRotationAmount() {
        rotationAmount = MathUtils.random(-ROTATION_SPEED , ROTATION_SPEED);
        decisionCountdown = MathUtils.random(0.5f, 2.0f);
    }
}
