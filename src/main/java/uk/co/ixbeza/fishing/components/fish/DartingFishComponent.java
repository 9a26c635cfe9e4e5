/*
 * A fish worth 20 base points that dashes at 150 in a random direction every 1 to 1.5 seconds and
 * slows down between dashes.
 */
package uk.co.ixbeza.fishing.components.fish;

import com.badlogic.gdx.math.MathUtils;

public class DartingFishComponent extends FishComponent {
    private final static float SLOWDOWN = 1.5f;
    private final static float DASH_SPEED = 150;

    private float decisionCountdown = 0f;

    public DartingFishComponent(float scale) {
        super(20, scale);
    }

    @Override
    public void swim(float delta) {
        decisionCountdown -= delta;

        if(decisionCountdown < 0) {
            startDart();
        }

        // Each frame the velocity is multiplied by 1 - 1.5·delta. At 60 fps that is 0.975 per
        // frame, leaving about 22% of the dash speed after one second. A delta above 2/3 would
        // make the factor negative.
        entity.velocity.scl(1 - SLOWDOWN * delta);
    }

    @Override
    public CatchableType getType() {
        return CatchableType.Darting;
    }

    private void startDart() {
        // The velocity is set along x first because setRotation only turns the existing vector.
        entity.velocity.set(DASH_SPEED, 0);
        setRotation((float) (Math.random() * 360.0));

        decisionCountdown = MathUtils.random(1.0f, 1.5f);
    }
}
