package uk.co.ixbeza.geom;

/**
 * Adds the Shape interface to the libGDX rectangle, whose x, y, width and height fields stay
 * public and directly writable.
 */
public class Rectangle extends com.badlogic.gdx.math.Rectangle implements Shape {
    /**
     * Needed because the libGDX parent rectangle is Serializable.
     */
    private static final long serialVersionUID = -356010442366529991L;

    public Rectangle(float x, float y, float width, float height) {
        super(x, y, width, height);
    }

    /**
     * @return ShapeType.RECTANGLE
     */
    public ShapeType getType() {
        return ShapeType.RECTANGLE;
    }

    /**
     * @return deep-clone of Rectangle
     */
    public Shape clone() {
        return new Rectangle(x, y, width, height);
    }

    /**
     * @return The x coordinate of the centre of the Rectangle.
     */
    public float getCentreX() {
        // The centre is computed on each call because width and height can change through the
        // parent's public fields.
        return x + width / 2.0F;
    }

    /**
     * @return The y coordinate of the centre of the Rectangle.
     */
    public float getCentreY() {
        return y + height / 2.0F;
    }

    /**
     * @param x x-coordinate of centre of Rectangle
     * @param y y-coordinate of centre of Rectangle
     */
    public void setCentre(float x, float y) {
        this.x = x - width / 2.0F;
        this.y = y - height / 2.0F;
    }

    /**
     * @return Left-most point of Rectangle
     */
    public float getLeft() {
        return x;
    }

    /**
     * @return Right-most point of Rectangle
     */
    public float getRight() {
        return x + width;
    }

    /**
     * @return Top-most point of Rectangle
     */
    public float getTop() {
        return y + height;
    }

    /**
     * @return Bottom-most point of Rectangle
     */
    public float getBottom() {
        return y;
    }

    /**
     * @param x x-coordinate of point
     * @param y y-coordinate of point
     * @return Does Rectangle contain Point?
     */
    public boolean containsPoint(float x, float y) {
        // Delegates to the parent's contains, so its edge handling applies here, not the strict
        // test RATriangle uses.
        return contains(x, y);
    }

    /**
     * Moves Rectangle to map the left-most point to the parameter.
     * @param left New Left-Most point.
     */
    public void setLeft(float left) {
        setX(left);
    }

    /**
     * Moves Rectangle to map the right-most point to the parameter.
     * @param right New Right-Most point.
     */
    public void setRight(float right) {
        setX(right - width);
    }

    /**
     * Moves Rectangle to map the top-most point to the parameter.
     * @param top New Top-Most point.
     */
    public void setTop(float top) {
        setY(top - height);
    }

    /**
     * Moves Rectangle to map the bottom-most point to the parameter.
     * @param bottom New Bottom-Most point.
     */
    public void setBottom(float bottom) {
        setY(bottom);
    }
}
