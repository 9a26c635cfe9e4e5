package uk.co.ixbeza.components.physics;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import uk.co.ixbeza.Entity;
import uk.co.ixbeza.Layer;
import uk.co.ixbeza.components.PhysicsComponent;
import uk.co.ixbeza.geom.Shape;
import uk.co.ixbeza.geom.ShapeCollider;

/**
 * Moves its entity by its velocity and keeps a shape centred on the entity position. The shape is
 * pushed out of every GridColliderComponent in the named layer, so the entity slides along them; a
 * bouncing collider also reflects its velocity off them.
 */
public class ShapeColliderComponent extends PhysicsComponent {

    /** Push-outs per step; enough for a shape wedged in a corner between several cells. */
    private static final int MAX_RESOLUTIONS = 4;
    /** Longest move per step, a quarter of a ground tile, so no step carries a shape through a shore. */
    private static final float MAX_STEP = 2;

    private final String layerName;
    private final Shape shape;
    private final boolean bounce;
    /**
     * Reused each step to avoid allocating.
     */
    private final Vector2 exit = new Vector2();
    private final Vector2 deepest = new Vector2();

    /**
     * @param layerName Layer holding the colliders to stay out of, or null for no collisions.
     */
    public ShapeColliderComponent(String layerName, Shape shape) {
        this(layerName, shape, false);
    }

    /**
     * @param bounce True to reflect the velocity off colliders (drifting junk, which has no facing to
     *               keep); false keeps the velocity, so the entity slides along them and still faces
     *               where it steers (sharks).
     */
    public ShapeColliderComponent(String layerName, Shape shape, boolean bounce) {
        this.layerName = layerName;
        this.shape = shape;
        this.bounce = bounce;
    }

    @Override
    public void setEntity(Entity entity) {
        super.setEntity(entity);
        // Centred at once so overlap tests are right before the first act.
        shape.setCentre(entity.getX(), entity.getY());
    }

    /** A long frame moves as several short ones would. */
    @Override
    public void act(float delta) {
        // Looked up every act; a name with no layer gives null and the entity moves without
        // collisions.
        Layer layer = layerName == null ? null : entity.getScene().getLayer(layerName);
        // e.g. speed 60 over a 0.1 s frame moves 6 units, so 3 steps of 2; a still entity gets one
        // step, so push-outs still happen.
        int steps = Math.max(1, (int) Math.ceil(entity.velocity.len() * delta / MAX_STEP));
        for (int i = 0; i < steps; i++) {
            step(delta / steps, layer);
        }
    }

    private void step(float delta, Layer layer) {
        entity.moveBy(entity.velocity.x * delta, entity.velocity.y * delta);
        shape.setCentre(entity.getX(), entity.getY());
        if (layer == null) return;

        // Any overlap left after MAX_RESOLUTIONS passes carries over to the next step.
        for (int i = 0; i < MAX_RESOLUTIONS; i++) {
            // The deepest overlap is resolved first, so the seam between two cells of a flat shore
            // cannot push the shape sideways and stop it sliding.
            deepest.setZero();
            for (Actor actor : layer.getChildren()) {
                // Only direct children of the layer are searched.
                if (!(actor instanceof Entity) || !(((Entity) actor).getPhysics() instanceof GridColliderComponent)) continue;
                GridColliderComponent grid = (GridColliderComponent) ((Entity) actor).getPhysics();
                for (Shape cell : grid.getShapesNear(shape)) {
                    if (ShapeCollider.doesIntersect(shape, cell)) {
                        // Copied at once: the collider returns a shared vector.
                        exit.set(ShapeCollider.calculateExitVector(shape, cell));
                        // Squared lengths compare depth without a square root; of equal depths the
                        // first found is kept.
                        if (exit.len2() > deepest.len2()) deepest.set(exit);
                    }
                }
            }
            if (deepest.isZero()) break;

            entity.moveBy(deepest);
            shape.setCentre(entity.getX(), entity.getY());
            if (bounce) {
                deepest.nor();
                float along = entity.velocity.dot(deepest);
                // Reflects only velocity moving into the surface: v (10, -5) against normal (0, 1)
                // has along -5 and becomes (10, 5).
                if (along < 0) entity.velocity.mulAdd(deepest, -2 * along);
            }
        }
    }

    @Override
    public boolean doesOverlap(PhysicsComponent other) {
        return other instanceof ShapeColliderComponent
                && ShapeCollider.doesIntersect(shape, ((ShapeColliderComponent) other).shape);
    }
}
