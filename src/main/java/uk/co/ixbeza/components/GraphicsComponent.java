package uk.co.ixbeza.components;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;

import uk.co.ixbeza.Entity;
import uk.co.ixbeza.Scene;

/**
 * Draws an entity. One instance may be moved to another entity with setEntity, so subclasses
 * keep no state tied to a particular entity.
 */
public abstract class GraphicsComponent {

    /**
     * Supplies the transform and colour; null until setEntity.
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

    /**
     * Called with the entity's transform already on the batch, so drawing is in entity-local
     * coordinates. Animations advance by delta.
     */
    public abstract void draw(Batch batch, float parentAlpha, float delta);

    /**
     * Tints the batch with the entity's colour, its alpha multiplied by parentAlpha.
     */
    protected void applyEntityColor(Batch batch, float parentAlpha) {
        Color c = entity.getColor();
        // The batch keeps this colour for later draws, so each component sets it before drawing;
        // e.g. entity alpha 0.5 under parentAlpha 0.5 draws at 0.25.
        batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
    }
}
