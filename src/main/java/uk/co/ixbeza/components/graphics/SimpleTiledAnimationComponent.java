package uk.co.ixbeza.components.graphics;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import uk.co.ixbeza.components.GraphicsComponent;

/**
 * Looping animation whose frames are tileWidth x tileHeight cells laid in a row of the region;
 * the current frame is tiled tilesH x tilesV from the entity origin.
 */
public class SimpleTiledAnimationComponent extends GraphicsComponent {

    private final TextureRegion[] frames;
    private final int tileWidth, tileHeight, tilesH, tilesV;
    private final float framesPerSecond;
    private float time;

    public SimpleTiledAnimationComponent(TextureRegion region, int tileWidth, int tileHeight, int tilesH, int tilesV, float framesPerSecond) {
        // Only the first row of cells is used.
        this.frames = region.split(tileWidth, tileHeight)[0];
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.tilesH = tilesH;
        this.tilesV = tilesV;
        this.framesPerSecond = framesPerSecond;
    }

    @Override
    public void draw(Batch batch, float parentAlpha, float delta) {
        // time counts frames and wraps at the frame count; e.g. 4 frames at 6 fps reach frame 3
        // after 0.5 s and frame 2 after 1 s.
        time = (time + delta * framesPerSecond) % frames.length;
        TextureRegion frame = frames[(int) time];
        // Set once, as the batch keeps the colour for all the tiles.
        applyEntityColor(batch, parentAlpha);
        for (int x = 0; x < tilesH; x++) {
            for (int y = 0; y < tilesV; y++) {
                batch.draw(frame, x * tileWidth, y * tileHeight, tileWidth, tileHeight);
            }
        }
    }
}
