/*
 * A fish worth 100 base points that wanders with random turning like the constant fish, but swims
 * faster the closer the player is. The player is found by the name "player" in the "decoration"
 * layer on the first swim.
 */
package uk.co.ixbeza.fishing.components.fish;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import uk.co.ixbeza.Entity;

public class FleeingFishComponent extends FishComponent {
    private final static float ROTATION_SPEED = 150;
    private final static float STOP_DISTANCE = 100;
    private final static float MIN_SPEED = 10;
    private final static float MAX_SPEED = 200;

    private float rotationAmount;
    private float decisionCountdown = 0f;

    private Entity player;

    public FleeingFishComponent(float scale) {
        super(100, scale);
    }

    @Override
    protected void swim(float delta) {
        if(player == null) {
            player = entity.getScene().getLayer("decoration")
                    .findActor("player");
        }

        decisionCountdown -= delta;
        if(decisionCountdown < 0) {
            rotationAmount = MathUtils.random(-ROTATION_SPEED, ROTATION_SPEED);
            decisionCountdown = MathUtils.random(0.5f, 2.0f);
        }
        rotateBy(rotationAmount * delta);

        // Determine speed
        float distance = Vector2.dst(entity.getX(), entity.getY(), player.getX(), player.getY());
        // Speed falls off linearly with distance: 200 at distance 0, 100 at 50 and 10 at 95. From
        // 100 onward the formula gives 0 or less, which is clamped to 10.
        float speed = MAX_SPEED - (MAX_SPEED * distance / STOP_DISTANCE);
        if(speed < MIN_SPEED) speed = MIN_SPEED;

        // Normalising keeps the current heading. The base class gives the vector a non-zero length
        // at spawn, and MIN_SPEED keeps it from reaching zero.
        entity.velocity.nor().scl(speed);
    }

    @Override
    public CatchableType getType() {
        return CatchableType.Fleeing;
    }
}
