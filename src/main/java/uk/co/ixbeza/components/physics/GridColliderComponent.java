package uk.co.ixbeza.components.physics;

import com.badlogic.gdx.utils.Array;

import java.util.Arrays;

import uk.co.ixbeza.components.PhysicsComponent;
import uk.co.ixbeza.geom.RATriangle;
import uk.co.ixbeza.geom.Rectangle;
import uk.co.ixbeza.geom.Shape;

/**
 * Static collider made of grid cells, each empty, a full Rectangle or a right-angled triangle. Cell
 * (x, y) covers x * tileWidth, y * tileHeight from the entity position, in world coordinates taken
 * when the cell is put, so the entity must not move afterwards.
 */
public class GridColliderComponent extends PhysicsComponent {

    private final int tilesH, tilesV, tileWidth, tileHeight;
    /**
     * Indexed [x][y], x from the left and y upward; null is an empty cell.
     */
    private final Shape[][] cells;
    /** Reused by getShapesNear, so its result is only valid until the next call. */
    private final Array<Shape> near = new Array<>();

    public GridColliderComponent(int tilesH, int tilesV, int tileWidth, int tileHeight) {
        this.tilesH = tilesH;
        this.tilesV = tilesV;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.cells = new Shape[tilesH][tilesV];
    }

    public void clear() {
        for (Shape[] column : cells) {
            Arrays.fill(column, null);
        }
    }

    public void putRectangle(int x, int y) {
        // Needs the entity set and placed first, as the cell's world position is fixed here.
        cells[x][y] = new Rectangle(cellLeft(x), cellBottom(y), tileWidth, tileHeight);
    }

    public void putRATriangle(int x, int y, boolean leftSolid, boolean topSolid) {
        cells[x][y] = new RATriangle(cellLeft(x), cellBottom(y), tileWidth, tileHeight, leftSolid, topSolid);
    }

    public float getWidth() {
        // In world units, e.g. 40 tiles 8 wide give 320.
        return tilesH * tileWidth;
    }

    /**
     * @return The non-empty cells touching the bounding box of the given world-space shape.
     */
    public Array<Shape> getShapesNear(Shape shape) {
        near.clear();
        // floor rather than an int cast, so coordinates past the left or bottom edge go negative:
        // with tileWidth 8, a right edge 4 units left of the grid gives -1 and no columns, where a
        // cast would give column 0.
        int left = Math.max(0, (int) Math.floor((shape.getLeft() - entity.getX()) / tileWidth));
        int right = Math.min(tilesH - 1, (int) Math.floor((shape.getRight() - entity.getX()) / tileWidth));
        int bottom = Math.max(0, (int) Math.floor((shape.getBottom() - entity.getY()) / tileHeight));
        int top = Math.min(tilesV - 1, (int) Math.floor((shape.getTop() - entity.getY()) / tileHeight));
        for (int x = left; x <= right; x++) {
            for (int y = bottom; y <= top; y++) {
                if (cells[x][y] != null) near.add(cells[x][y]);
            }
        }
        return near;
    }

    private float cellLeft(int x) {
        return entity.getX() + x * tileWidth;
    }

    private float cellBottom(int y) {
        return entity.getY() + y * tileHeight;
    }

    @Override
    public void act(float delta) {
        // Static: the lake never moves.
    }
}
