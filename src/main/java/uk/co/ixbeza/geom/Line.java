package uk.co.ixbeza.geom;

import com.badlogic.gdx.math.Vector2;

/**
 * Line segment from start to end. The vectors are kept and updated in place by set.
 */
public class Line {

    public final Vector2 start;
    public final Vector2 end;

    public Line(float startX, float startY, float endX, float endY) {
        start = new Vector2(startX, startY);
        end = new Vector2(endX, endY);
    }

    /**
     * Updates the existing vectors in place, so anything holding start or end sees the new
     * positions.
     */
    public void set(float startX, float startY, float endX, float endY) {
        start.set(startX, startY);
        end.set(endX, endY);
    }
}
