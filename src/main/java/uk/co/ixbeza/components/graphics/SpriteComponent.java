package uk.co.ixbeza.components.graphics;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import uk.co.ixbeza.components.GraphicsComponent;

/**
 * Draws one region at its own size, with its bottom-left on the entity origin or centred on it
 * horizontally and/or vertically, so rotating the entity turns the sprite about its centre.
 */
public class SpriteComponent extends GraphicsComponent {

    private final TextureRegion region;
    private final boolean centreH, centreV;

    public SpriteComponent(TextureRegion region) {
        this(region, false, false);
    }

    public SpriteComponent(TextureRegion region, boolean centreH, boolean centreV) {
        this.region = region;
        this.centreH = centreH;
        this.centreV = centreV;
    }

    @Override
    public void draw(Batch batch, float parentAlpha, float delta) {
        // Dividing by 2f keeps half units, e.g. a 15-wide region starts at -7.5 rather than -7.
        float x = centreH ? -region.getRegionWidth() / 2f : 0;
        float y = centreV ? -region.getRegionHeight() / 2f : 0;
        drawRegion(batch, parentAlpha, region, x, y);
    }

    /**
     * Sets the tint first, so subclasses drawing other regions through this get the entity colour.
     */
    protected void drawRegion(Batch batch, float parentAlpha, TextureRegion region, float x, float y) {
        applyEntityColor(batch, parentAlpha);
        batch.draw(region, x, y);
    }
}
