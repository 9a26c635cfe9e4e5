/*
 * A fish worth 15 base points that, every 1 to 1.5 seconds, snaps to a new random heading at
 * constant speed.
 */
package uk.co.ixbeza.fishing.components.fish;

import com.badlogic.gdx.math.MathUtils;

import uk.co.ixbeza.Scene;

public class RandomMovementFishComponent extends FishComponent {
    private float decisionCountdown = 0f;

    public RandomMovementFishComponent(float scale) {
        super(15, scale);
    }

    @Override
    public void onAddedToScene(Scene scene) {
        super.onAddedToScene(scene);

        // Sets the first heading and countdown when the fish is added.
        changeDirection();
    }

    @Override
    public void swim(float delta) {
        decisionCountdown -= delta;

        if(decisionCountdown < 0) {
            changeDirection();
            // setRotation has already turned the vector, and this rescales it to speed; between
            // changes the velocity is left untouched.
            setVelocity(speed);
        }
    }

    @Override
    public CatchableType getType() {
        return CatchableType.RandomMovement;
    }

    private void changeDirection() {
        setRotation(MathUtils.random(360.0f));
        decisionCountdown = MathUtils.random(1.0f, 1.5f);
    }
}
