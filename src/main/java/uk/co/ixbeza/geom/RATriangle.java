package uk.co.ixbeza.geom;

/**
 * A Right-Angled Triangle
 *
 * @see ShapeCollider
 */
public class RATriangle implements Shape {
    /** Left of the bounding rectangle. */
    private float x;
    /** Bottom of the bounding rectangle. */
    private float y;

    /** Width of RATriangle */
    private float width;
    /** Height of RATriangle */
    private float height;

    /**
     * Cached halves of width and height; width and height are only set in the constructor, so
     * these stay valid.
     */
    private float halfWidth;
    private float halfHeight;

    /**
     * True when the right angle and solid side sit on the left edge; calculateAngleLine and the
     * collider use it to pick which corner the hypotenuse leaves open.
     */
    public final boolean leftSolid;

    /**
     * True if Angle position is TOP, False if Angle position is BOTTOM.
     */
    public final boolean topSolid;

    /**
     * One Line instance is kept and updated in place, so a reference from getAngleLine follows
     * every later move of this triangle.
     */
    private final Line angleLine;

    /**
     * @param left Left of the bounding rectangle
     * @param bottom Bottom of the bounding rectangle
     * @param width Width of RATriangle
     * @param height Height of RATriangle
     * @param leftSolid Solid, Right Angle is on the left.
     * @param topSolid Solid, Right Angle is on the top.
     */
    public RATriangle(float left, float bottom, float width, float height, boolean leftSolid, boolean topSolid) {
        this.x = left;
        this.y = bottom;
        this.width = width;
        this.height = height;

        halfWidth = width / 2.0F;
        halfHeight = height / 2.0F;

        this.leftSolid = leftSolid;
        this.topSolid = topSolid;

        // The line must exist before calculateAngleLine, which only calls set on it.
        angleLine = new Line(0, 0, 0, 0);
        calculateAngleLine();
    }

    /**
     * @return ShapeType.RATRIANGLE
     */
    public ShapeType getType() {
        return ShapeType.RATRIANGLE;
    }


    /**
     * @return Deep-clone of RATriangle
     */
    public Shape clone() {
        // A new triangle builds its own angleLine, so the clone shares no mutable state with this
        // one.
        return new RATriangle(x, y, width, height, leftSolid, topSolid);
    }

    /**
     * @return The x coordinate of the centre of the bounding rectangle.
     */
    public float getCentreX() {
        return x + halfWidth;
    }

    /**
     * @return The y coordinate of the centre of the bounding rectangle.
     */
    public float getCentreY() {
        return y + halfHeight;
    }

    /**
     * @return Left-most point of RATriangle
     */
    public float getLeft() {
        return x;
    }

    /**
     * @return Right-most point of RATriangle
     */
    public float getRight() {
        return x + width;
    }

    /**
     * @return Top-most point of RATriangle
     */
    public float getTop() {
        return y + height;
    }

    /**
     * @return Bottom-most point of RATriangle
     */
    public float getBottom() {
        return y;
    }

    /**
     * @return Width of RATriangle
     */
    public float getWidth() {
        return width;
    }

    /**
     * @return Height of RATriangle
     */
    public float getHeight() {
        return height;
    }

    /**
     * Moves RATriangle to map the left-most point to the parameter.
     * @param left New Left-Most point.
     */
    public void setLeft(float left) {
        x = left;
        calculateAngleLine();
    }

    /**
     * Moves RATriangle to map the right-most point to the parameter.
     * @param right New Right-Most point.
     */
    public void setRight(float right) {
        x = right - width;
        calculateAngleLine();
    }

    /**
     * Moves RATriangle to map the top-most point to the parameter.
     * @param top New Top-Most point.
     */
    public void setTop(float top) {
        y = top - height;
        calculateAngleLine();
    }

    /**
     * Moves RATriangle to map the bottom-most point to the parameter.
     * @param bottom New Bottom-Most point.
     */
    public void setBottom(float bottom) {
        y = bottom;
        calculateAngleLine();
    }

    /**
     * @param x x-coordinate of centre of the bounding rectangle
     * @param y y-coordinate of centre of the bounding rectangle
     */
    public void setCentre(float x, float y) {
        // Centre to corner uses the cached halves, e.g. width 4 and centre x 10 give left 8.
        this.x = x - halfWidth;
        this.y = y - halfHeight;
        calculateAngleLine();
    }

    public Line getAngleLine() {
        return angleLine;
    }

    /** Must be called after every move. */
    private void calculateAngleLine() {
        // Each branch orders start and end so the solid corner lies in the left half-space of
        // start to end. For left and top solid, the line runs from bottom-left (0,0) to top-right
        // (4,2) of a 4 by 2 box, and the corner (0,2) gives a dot product of -8, which is on the
        // left.
        if (leftSolid) {
            if (topSolid) {
                angleLine.set(getLeft(), getBottom(), getRight(), getTop());
            } else {
                angleLine.set(getRight(), getBottom(), getLeft(), getTop());
            }
        } else {
            if (topSolid) {
                angleLine.set(getLeft(), getTop(), getRight(), getBottom());
            } else {
                angleLine.set(getRight(), getTop(), getLeft(), getBottom());
            }
        }
    }

    /**
     * @param x x-coordinate of point
     * @param y y-coordinate of point
     * @return Does RATriangle contain Point?
     */
    public boolean containsPoint(float x, float y) {
        boolean result = false;
        // Strict bounds, so points on the bounding box edges never count as inside. The half-space
        // test then trims off the open side of the diagonal.
        if (x > getLeft() && x < getRight() && y > getBottom() && y < getTop()) {
            result = ShapeCollider.isInLeftHalfSpace(angleLine.start, angleLine.end,
                    x, y);
        }
        return result;
    }
}
