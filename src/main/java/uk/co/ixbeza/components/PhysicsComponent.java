package uk.co.ixbeza.components;

import uk.co.ixbeza.Entity;
import uk.co.ixbeza.Scene;

/**
 * Movement and collision of an entity. While an entity has one, it is acted every frame (even when
 * paused) instead of the entity's own velocity integration, so it must move the entity itself.
 */
public abstract class PhysicsComponent {

    /**
     * Null until setEntity, so act must not run before an entity is set.
     */
    protected Entity entity;

    public void setEntity(Entity entity) {
        this.entity = entity;
    }

    public Entity getEntity() {
        return entity;
    }

    public void onAddedToScene(Scene scene) {
    }

    /**
     * The scene is null when the entity was not in one.
     */
    public void onRemovedFromScene(Scene scene) {
    }

    public abstract void act(float delta);

    /**
     * @return True if this component's shape overlaps the other's. Components without a shape never overlap.
     */
    public boolean doesOverlap(PhysicsComponent other) {
        // Shape-based subclasses override this; with no shape here nothing can be overlapped.
        return false;
    }
}
