package uk.co.ixbeza.geom;

/**
 * Interface to deal with collisions, handles all shapes consistently.
 *
 * Currently all shapes must be axially aligned, so no rotation or skewing etc...
 */
public interface Shape {

    /**
     * Enum to represent the Type of the Shape to allow for efficient comparisons.
     *
     * @see ShapeCollider
     */
    public static enum ShapeType {RECTANGLE, CIRCLE, POINT, RATRIANGLE}

    /**
     * Deep-clone of shape
     *
     * @return deep-clone of shape
     */
    public Shape clone();

    /**
     * @return Type of Shape
     */
    public ShapeType getType();

    /**
     * @return The x coordinate of the centre of the shape.
     */
    public float getCentreX();

    /**
     * @return The y coordinate of the centre of the shape.
     */
    public float getCentreY();

    /**
     * @param x x-coordinate of centre of shape
     * @param y y-coordinate of centre of shape
     */
    public void setCentre(float x, float y);

    /**
     * @return Left-most point of shape
     */
    public float getLeft();

    /**
     * @return Right-most point of shape
     */
    public float getRight();

    /**
     * @return Top-most point of shape
     */
    public float getTop();

    /**
     * @return Bottom-most point of shape
     */
    public float getBottom();

    /**
     * @return Width of Shape
     */
    public float getWidth();

    /**
     * @return Height of Shape
     */
    public float getHeight();

    /**
     * @param x x-coordinate of point
     * @param y y-coordinate of point
     * @return Does Shape contain Point?
     */
    public boolean containsPoint(float x, float y);

    /**
     * Moves shape to map the left-most point to the parameter.
     * @param left New Left-Most point.
     */
    public void setLeft(float left);

    /**
     * Moves shape to map the right-most point to the parameter.
     * @param right New Right-Most point.
     */
    public void setRight(float right);

    /**
     * Moves shape to map the top-most point to the parameter.
     * @param top New Top-Most point.
     */
    public void setTop(float top);

    /**
     * Moves shape to map the bottom-most point to the parameter.
     * @param bottom New Bottom-Most point.
     */
    public void setBottom(float bottom);
}
