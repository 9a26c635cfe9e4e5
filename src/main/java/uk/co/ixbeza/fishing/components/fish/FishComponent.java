/*
 * Base controller for animals the hook can catch. When added, it shrinks the entity to zero,
 * points it at a random angle and starts a one-second spawn animation. act grows the entity to its
 * target scale along a pow2In curve while spinning it fast, then splashes particles and hands
 * every later frame to the subclass's swim. setRotation and rotateBy keep the velocity vector, the
 * stored angle and the drawn rotation in step, and subclasses use them to steer.
 */
package uk.co.ixbeza.fishing.components.fish;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

import uk.co.ixbeza.Scene;
import uk.co.ixbeza.components.ControllerComponent;
import uk.co.ixbeza.components.graphics.SpriteComponent;
import uk.co.ixbeza.fishing.Particles;

public abstract class FishComponent extends ControllerComponent implements Catchable {
    private static final float ROTATION_SPEED = 3600f; // Degrees spun per second
    /** How long an introductory animation takes */
    private static final float ANIMATION_TIME = 1f;

    protected SpriteComponent sprite;
    protected float speed = 40;
    private Interpolation spawnInterpolation = Interpolation.pow2In;
    private float animationCountdown, rotation;
    protected boolean isAnimating = true;

    private final float scale;
    private final int points;

    public FishComponent(int points, float scale) {
        this.scale = scale;

        // Bigger fish = less points
        this.points = (points * 2) - (int) Math.ceil((points * scale));
    }

    @Override
    public void onAddedToScene(Scene scene) {
        super.onAddedToScene(scene);

        sprite = (SpriteComponent) entity.getGraphics();
        // The vector gets magnitude speed before setRotation, so setAngle has a non-zero vector to
        // turn.
        entity.velocity.set(speed, 0);
        entity.setScale(0);
        setRotation((float) (Math.random() * 360.0));
        isAnimating = true;
        animationCountdown = ANIMATION_TIME;
    }

    @Override
    public void act(float delta) {
        // Animate in
        if(isAnimating) {
            animationCountdown -= delta;

            // End of animation, add particles
            if(animationCountdown < 0) {
                // Runs once, on the frame the countdown drops below zero. The same frame still
                // applies the final scale, because percent is clamped to 1.
                entity.getLayer().spawnParticles(Particles.SPLASH, entity.getX(), entity.getY(), 30);
                isAnimating = false;
            }

            float animationPercent = 1f - (animationCountdown / ANIMATION_TIME);
            if(animationPercent > 1) animationPercent = 1;
            entity.setScale(spawnInterpolation.apply(0, scale, animationPercent));
            // With p the animation percent, pow2In gives a scale of scale·p² and a spin of
            // 3600·(1-p²) degrees per second. At p = 0.5 that is a quarter of the scale, spinning
            // at 2700.
            rotateBy((spawnInterpolation.apply(ROTATION_SPEED, 0f, animationPercent) * delta));
        }

        // The specifics of swimming will depend on the type of animal
        if(!isAnimating) {
            swim(delta);
        }
    }

    protected abstract void swim(float delta);

    protected void setRotation(float angle) {
        rotation = angle;
        entity.velocity.setAngle(rotation);
        entity.setRotation(rotation);
    }

    protected void rotateBy(float angle) {
        entity.velocity.rotate(angle);
        // The stored angle is read back from the vector, so it stays in Vector2's 0 to 360 range.
        rotation = entity.velocity.angle();
        entity.setRotation(rotation);
    }

    protected float getRotation() {
        return rotation;
    }

    protected void setVelocity(float speed) {
        if(speed == 0) {
            entity.velocity.set(0, 0);
        } else {
            // A vector within 0.01 of zero has no usable direction, so it is rebuilt from the
            // stored rotation instead of normalised.
            if (entity.velocity.epsilonEquals(Vector2.Zero, 0.01f)) {
                // We don't have a velocity yet (i.e. when we spawn) so just use the angle.
                entity.velocity.set(speed, 0).setAngle(rotation);
            } else {
                // Just set the speed of our current rotation
                entity.velocity.nor().scl(speed);
            }
        }
    }

    @Override
    public boolean isCatchable() {
        return true;
    }

    @Override
    public boolean hasFinishedSpawning() {
        return !isAnimating;
    }

    @Override
    public void onCaught() {}

    @Override
    public int getPoints() {
        return points;
    }

    @Override
    public float getScale() {
        return scale;
    }
}
