package uk.co.ixbeza.components;

import uk.co.ixbeza.Entity;
import uk.co.ixbeza.Scene;

/**
 * Behaviour of an entity, acted every frame while the entity is in a scene and not paused.
 */
public abstract class ControllerComponent {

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
}
