package uk.co.ixbeza.geom;

/**
 * Adds the Shape interface to the libGDX circle, whose x and y (the centre) and radius fields stay
 * public and directly writable.
 */
public class Circle extends com.badlogic.gdx.math.Circle implements Shape {
    /**
     * Needed because the libGDX parent circle is Serializable.
     */
    private static final long serialVersionUID = 4182638129546083714L;

    public Circle(float x, float y, float radius) {
        super(x, y, radius);
    }

    /**
     * @return ShapeType.CIRCLE
     */
    public ShapeType getType() {
        return ShapeType.CIRCLE;
    }

    /**
     * @return deep-clone of Circle
     */
    public Shape clone() {
        // A new Circle with the same centre and radius, so later changes to one do not affect the
        // other.
        return new Circle(x, y, radius);
    }

    public float getCentreX() {
        return x;
    }

    public float getCentreY() {
        return y;
    }

    public void setCentre(float x, float y) {
        setPosition(x, y);
    }

    public float getLeft() {
        // The bounds are those of the enclosing square: centre x 10 with radius 3 gives left 7 and
        // right 13.
        return x - radius;
    }

    public float getRight() {
        return x + radius;
    }

    /**
     * y grows upwards, so the top is above the centre.
     */
    public float getTop() {
        return y + radius;
    }

    public float getBottom() {
        return y - radius;
    }

    public float getWidth() {
        return radius * 2;
    }

    public float getHeight() {
        return radius * 2;
    }

    public boolean containsPoint(float x, float y) {
        return contains(x, y);
    }

    public void setLeft(float left) {
        // The setters move the centre and keep the radius: setLeft(0) with radius 3 puts x at 3.
        x = left + radius;
    }

    public void setRight(float right) {
        x = right - radius;
    }

    public void setTop(float top) {
        y = top - radius;
    }

    public void setBottom(float bottom) {
        y = bottom + radius;
    }
}
