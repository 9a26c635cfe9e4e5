/*
 * Grid of enum tiles, each drawn as a stretched skin region. The regions are looked up once per
 * enum constant when the entity joins a scene, and stored by ordinal, so draw cannot run before
 * onAddedToScene. Tiles are read and written by column and then row, and the grid keeps its
 * construction size.
 */
package uk.co.ixbeza.components.graphics;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import uk.co.ixbeza.Scene;
import uk.co.ixbeza.components.GraphicsComponent;

/**
 * Grid of enum tiles, null meaning no tile. Tile t is drawn with the skin region named
 * t.name().toLowerCase(), stretched to tileWidth x tileHeight.
 */
public class TilemapComponent<T extends Enum<T>> extends GraphicsComponent {

    private final Class<T> tileClass;
    private final int tilesH, tilesV, tileWidth, tileHeight;
    /**
     * Declared as Object because Java cannot create an array of a generic type; getTileAt casts
     * each entry back to T.
     */
    private final Object[][] tiles;
    private TextureRegion[] regions;

    public TilemapComponent(Class<T> tileClass, int tilesH, int tilesV, int tileWidth, int tileHeight) {
        this.tileClass = tileClass;
        this.tilesH = tilesH;
        this.tilesV = tilesV;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        // Indexed [x][y], column first, with row 0 drawn at the bottom.
        this.tiles = new Object[tilesH][tilesV];
    }

    @Override
    public void onAddedToScene(Scene scene) {
        super.onAddedToScene(scene);
        Skin skin = scene.getGame().getSkin();
        T[] constants = tileClass.getEnumConstants();
        regions = new TextureRegion[constants.length];
        for (T t : constants) {
            // For example, a constant named DEEP_WATER reads the skin region "deep_water".
            regions[t.ordinal()] = skin.getRegion(t.name().toLowerCase());
        }
    }

    @SuppressWarnings("unchecked")
    public T getTileAt(int x, int y) {
        return (T) tiles[x][y];
    }

    public void setTile(int x, int y, T tile) {
        tiles[x][y] = tile;
    }

    /**
     * False outside the grid, so callers may probe past the edges.
     */
    public boolean tileExists(int x, int y) {
        return x >= 0 && y >= 0 && x < tilesH && y < tilesV;
    }

    @Override
    public void draw(Batch batch, float parentAlpha, float delta) {
        applyEntityColor(batch, parentAlpha);
        for (int x = 0; x < tilesH; x++) {
            for (int y = 0; y < tilesV; y++) {
                T tile = getTileAt(x, y);
                if (tile != null) {
                    // With 16x16 tiles, cell (2, 1) is drawn at (32, 16) from the entity origin.
                    batch.draw(regions[tile.ordinal()], x * tileWidth, y * tileHeight, tileWidth, tileHeight);
                }
            }
        }
    }
}
