/*
 * A predator that cannot be caught and hunts catchables in the "fish" layer. Each swim it drops
 * its target if the target has left the layer or can no longer be caught. On collider overlap it
 * eats the target: it plays "nom" and notifies the scene through SharkCallbacks. Otherwise it
 * steers straight at the target at speed 100. With no target, it picks the nearest catchable whose
 * spawn is finished and whose points are positive, so junk and other sharks are never chased.
 */
package uk.co.ixbeza.fishing.components.fish;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import uk.co.ixbeza.Entity;
import uk.co.ixbeza.Layer;
import uk.co.ixbeza.Scene;
import uk.co.ixbeza.fishing.components.SharkAnimationComponent;

public class SharkComponent extends FishComponent {
    public final static float SHARK_SPEED = 100;

    private SharkCallbacks callback;
    private Layer fishLayer;
    private Entity target;
    private SharkAnimationComponent animatedSpriteComponent;

    public SharkComponent() {
        // Base 0 at scale 1 gives 0 points, which also keeps sharks out of findTarget's
        // positive-points filter.
        super(0, 1);
    }

    @Override
    public void onAddedToScene(Scene scene) {
        super.onAddedToScene(scene);

        fishLayer = scene.getLayer("fish");
        // The scene must implement SharkCallbacks, or this cast throws.
        callback = (SharkCallbacks) scene;
        setVelocity(SHARK_SPEED);
        animatedSpriteComponent = (SharkAnimationComponent) entity.getGraphics();
    }

    @Override
    protected void swim(float delta) {
        if(target != null) {
            // The target's controller is assumed to still be a Catchable.
            if(!fishLayer.contains(target) || !((Catchable)target.getController()).isCatchable()) {
                target = null;
            } else {
                // Have we caught our prey?
                if(target.getPhysics().doesOverlap(entity.getPhysics())) {
                    eatFish(target);
                    // Cleared so findTarget can pick the next prey on this same frame.
                    target = null;
                } else {
                    // Head towards the target
                    setRotation((float)Math.atan2(target.getY() - entity.getY(), target.getX() - entity.getX()) * MathUtils.radiansToDegrees);
                    setVelocity(SHARK_SPEED);
                }
            }
        }

        if(target == null) {
            // If nothing qualifies, target stays null and the search repeats next frame.
            findTarget();
        }
    }

    private void findTarget() {
        float minDistance = Float.MAX_VALUE;
        Entity nearest = null;
        for (Actor fish : fishLayer.getChildren()) {
            Entity e = (Entity) fish;
            if(e.getController() instanceof Catchable) {
                Catchable fc = (Catchable) e.getController();

                if(fc.isCatchable() &&  fc.hasFinishedSpawning() && fc.getPoints() > 0) {
                    // Squared distance orders candidates the same way as true distance, without a
                    // square root.
                    float distance = Vector2.dst2(entity.getX(), entity.getY(), e.getX(), e.getY());

                    if(distance < minDistance) {
                        minDistance = distance;
                        nearest = e;
                    }
                }
            }
        }

        target = nearest;
    }

    private void eatFish(Entity fish) {
        animatedSpriteComponent.playAnimation("nom", true);
        callback.onFishEatenByShark(fish);
    }

    @Override
    protected void setRotation(float angle) {
        super.setRotation(angle);

        // The base onAddedToScene calls setRotation before animatedSpriteComponent is assigned, so
        // the null check is needed here.
        if(animatedSpriteComponent != null) {
            // For example, 135 degrees faces left and -45 degrees faces right.
            if(angle > 90 || angle < -90) {
                animatedSpriteComponent.setDirection(SharkAnimationComponent.Direction.LEFT);
            } else {
                animatedSpriteComponent.setDirection(SharkAnimationComponent.Direction.RIGHT);
            }
        }
    }

    @Override
    public CatchableType getType() {
        return CatchableType.Shark;
    }

    @Override
    public boolean isCatchable() {
        return false;
    }

    public interface SharkCallbacks {
        void onFishEatenByShark(Entity fish);
    }
}
