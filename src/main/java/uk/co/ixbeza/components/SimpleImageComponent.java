/*
 * Graphics component that draws one texture region stretched to a fixed rectangle, ignoring the
 * region's own pixel size.
 */
package uk.co.ixbeza.components;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Draws one region stretched over a fixed rectangle, tinted by the entity colour.
 */
public class SimpleImageComponent extends GraphicsComponent {

    private final TextureRegion region;
    private final float x, y, width, height;

    public SimpleImageComponent(TextureRegion region, float x, float y, float width, float height) {
        this.region = region;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    @Override
    public void draw(Batch batch, float parentAlpha, float delta) {
        applyEntityColor(batch, parentAlpha);
        // The rectangle is relative to the entity origin because the batch already holds the
        // entity transform; the colour has just been set above.
        batch.draw(region, x, y, width, height);
    }
}
