package uk.co.ixbeza.geom;

import com.badlogic.gdx.math.Vector2;

import uk.co.ixbeza.exceptions.NotImplementedException;

public class ShapeCollider {
    /**
     * Shared scratch vectors. They make every method here non-reentrant and unsafe to call from
     * more than one thread at once.
     */
    private static Vector2 normal = new Vector2();
    private static Vector2 normalPos = new Vector2();

    // Lets save us some GC-ing shall we?
    private static Vector2 closestPointOnRectangle = new Vector2();
    /**
     * The exit-vector methods return this shared instance, so a caller must copy it before the
     * next call overwrites it.
     */
    private static Vector2 exitVector = new Vector2();

    /**
     * @param a Shape 1 to compare.
     * @param b Shape 2 to compare.
     * @return True if the shapes intersect.
     */
    public static boolean doesIntersect(Shape a, Shape b) {
        boolean result = false;

        switch (a.getType()) {
            case CIRCLE: result = doesCircleIntersect((Circle) a, b); break;
            case RECTANGLE: result = doesRectangleIntersect((Rectangle) a, b); break;
            case RATRIANGLE: result = doesRATriangleIntersect((RATriangle) a, b); break;
            // Any other type on the first shape, such as POINT, has no branch here.
            default: throw new RuntimeException("Unrecognized ShapeType: "+a.getType());
        }

        return result;
    }

    private static boolean doesCircleIntersect(Circle a, Shape b) {
        boolean result = false;

        switch (b.getType()) {
            case CIRCLE: result = doesCircleIntersectCircle(a, (Circle) b); break;
            case RECTANGLE: result = doesCircleIntersectRectangle(a, (Rectangle) b); break;
            case RATRIANGLE: result = doesCircleIntersectRATriangle(a, (RATriangle) b); break;
            default: throw new RuntimeException("Unrecognized ShapeType: "+b.getType());
        }

        return result;
    }

    private static boolean doesRectangleIntersect(Rectangle a, Shape b) {
        boolean result = false;

        switch (b.getType()) {
            case CIRCLE: result = doesCircleIntersectRectangle((Circle) b, a); break;
            case RECTANGLE: result = doesRectangleIntersectRectangle(a, (Rectangle) b); break;
            case RATRIANGLE: result = doesRectangleIntersectRATriangle(a, (RATriangle) b); break;
            default: throw new RuntimeException("Unrecognized ShapeType: "+b.getType());
        }

        return result;
    }

    private static boolean doesRATriangleIntersect(RATriangle a, Shape b) {
        boolean result = false;

        switch (b.getType()) {
            case CIRCLE: result = doesCircleIntersectRATriangle((Circle) b, a); break;
            case RECTANGLE: result = doesRectangleIntersectRATriangle((Rectangle) b, a); break;
            case RATRIANGLE: result = doesRATriangleIntersectRATriangle(a, (RATriangle) b); break;
            default: throw new RuntimeException("Unrecognized ShapeType: "+b.getType());
        }

        return result;
    }

    public static boolean doesCircleIntersectCircle(Circle a, Circle b) {
        return Vector2.dst(a.getCentreX(), a.getCentreY(),
                b.getCentreX(), b.getCentreY()) < a.radius + b.radius;
    }

    public static boolean doesRectangleIntersectRectangle(Rectangle a, Rectangle b) {
        return a.overlaps(b);
    }

    public static boolean doesCircleIntersectRectangle(Circle a, Rectangle b) {
        float closestX = a.getCentreX();
        float closestY = a.getCentreY();

        if (closestX > b.getRight()) {
            closestX = b.getRight();
        }
        else if (closestX < b.getLeft()) {
            closestX = b.getLeft();
        }

        if (closestY > b.getTop()) {
            closestY = b.getTop();
        }
        else if (closestY < b.getBottom()) {
            closestY = b.getBottom();
        }

        // Strict less-than, so a circle exactly touching an edge does not intersect. A centre
        // inside the rectangle clamps to itself and gives length 0.
        return Vector2.len(a.getCentreX() - closestX, a.getCentreY() - closestY) < a.radius;
    }

    public static boolean doesCircleIntersectRATriangle(Circle circle, RATriangle tri) {
        boolean intersects = true;

        // The tests read circle.x and circle.y directly and treat them as the centre.
        boolean inHor = tri.leftSolid ?
                (circle.x > tri.getLeft()) :
                (circle.x < tri.getRight());
        // Here the centre lies outside the box on the side away from the solid edge.
        if (!inHor) {
            // Circle is either above or below the Rectangle section (leaving a small portion near the right angle).
            if (circle.y > tri.getTop()) {
                // Circle is above the Rectangle section.
                intersects = circle.contains(tri.leftSolid ? tri.getLeft() : tri.getRight(), tri.getTop());
            }
            else if (circle.y < tri.getBottom()) {
                // Circle is below the Rectangle section.
                intersects = circle.contains(tri.leftSolid ? tri.getLeft() : tri.getRight(), tri.getBottom());
            }
            else if (tri.leftSolid) {
                // The centre is within the vertical span, so only the solid vertical edge can be
                // reached.
                intersects = circle.x + circle.radius > tri.getLeft();
            }
            else {
                intersects = circle.x - circle.radius < tri.getRight();
            }
        }
        else {
            boolean inVer = tri.topSolid ?
                    (circle.y < tri.getTop()) :
                    (circle.y > tri.getBottom());
            if (!inVer) {
                // Circle is either left or right of the Rectangle section (leaving a small portion near the right angle).
                if (circle.x > tri.getRight()) {
                    // Circle is to the right of RATriangle.
                    intersects = circle.contains(tri.getRight(), tri.topSolid ? tri.getTop() : tri.getBottom());
                }
                else if (circle.x < tri.getLeft()) {
                    // Circle is to the left of RATriangle.
                    intersects = circle.contains(tri.getLeft(), tri.topSolid ? tri.getTop() : tri.getBottom());
                }
                else if (tri.topSolid) {
                    intersects = circle.y - circle.radius < tri.getTop();
                }
                else {
                    intersects = circle.y + circle.radius > tri.getBottom();
                }
            }
            else {
                Line diagonalLine = tri.getAngleLine();
                float circleCentreX = circle.getCentreX();
                float circleCentreY = circle.getCentreY();

                boolean inDiagonal = isInLeftHalfSpace(diagonalLine.start, diagonalLine.end,
                        circleCentreX, circleCentreY);
                // Outside the diagonal's solid side, so these checks decide between the diagonal
                // segment and its two end corners.
                if (!inDiagonal) {
                    // Circle could be in simple corner, or in small corner, or partially outside of the diagonal.
                    normal.set(diagonalLine.end).sub(diagonalLine.start).rotate90(-1);
                    normalPos.set(normal).add(diagonalLine.start);

                    // The slab is bounded by the lines through start and end along the normal, and
                    // this test checks against the first of them.
                    if (isInLeftHalfSpace(diagonalLine.start, normalPos, circleCentreX, circleCentreY)) {
                        normalPos.set(diagonalLine.end).add(normal);
                        if (!isInLeftHalfSpace(diagonalLine.end, normalPos, circleCentreX, circleCentreY)) {
                            normalPos.set(circleCentreX, circleCentreY).sub(diagonalLine.end);
                            // component2d normalises the direction itself, so the unnormalised
                            // normal still gives the true distance from the diagonal line.
                            float component = component2d(normalPos, normal);
                            intersects = component < circle.radius;
                        }
                        else {
                            // Circle centre is beyond the end of the diagonal, only that corner can touch.
                            intersects = circle.containsPoint(diagonalLine.end.x, diagonalLine.end.y);
                        }
                    }
                    else {
                        intersects = circle.containsPoint(diagonalLine.start.x, diagonalLine.start.y);
                    }
                }
            }
        }
        return intersects;
    }

    public static boolean doesRectangleIntersectRATriangle(Rectangle a, RATriangle b) {
        throw new NotImplementedException("RATriangle -> Rectangle collision not yet implemented.");
    }

    public static boolean doesRATriangleIntersectRATriangle(RATriangle a, RATriangle b) {
        throw new NotImplementedException("RATriangle -> RATriangle collision not yet implemented.");
    }

    // Use double dispatch to select specialized calculateExitVector implementation.

    public static Vector2 calculateExitVector(Shape a, Shape b) {
        // Pairs not listed fall through to the NotImplementedException below, including Circle and
        // RATriangle taken in that order, and POINT.
        if (a.getType() == Shape.ShapeType.CIRCLE) {
            if (b.getType() == Shape.ShapeType.CIRCLE) {
                return calculateExitVectorCC((Circle) a, (Circle) b);
            }
            else if (b.getType() == Shape.ShapeType.RECTANGLE) {
                return calculateExitVectorCR((Circle) a, (Rectangle) b);
            }
            else if (b.getType() == Shape.ShapeType.RATRIANGLE) {
                return calculateExitVectorCRat((Circle) a, (RATriangle) b);
            }
        }
        else if (a.getType() == Shape.ShapeType.RECTANGLE) {
            if (b.getType() == Shape.ShapeType.CIRCLE) {
                // The circle-rectangle result pushes the circle, so it is negated to push the
                // rectangle instead.
                return calculateExitVectorCR((Circle) b, (Rectangle) a).scl(-1);
            }
            else if (b.getType() == Shape.ShapeType.RECTANGLE) {
                return calculateExitVectorRR((Rectangle) a, (Rectangle) b);
            }
            else if (b.getType() == Shape.ShapeType.RATRIANGLE) {
                return calculateExitVectorRRat((Rectangle) a, (RATriangle) b);
            }
        }
        throw new NotImplementedException("calculateExitVector() for "+a.getType()+"/"+b.getType()+" is not yet implemented.");
    }

    public static Vector2 calculateExitVectorCC(Circle a, Circle b) {
        // Here x and y are treated as centres. Overlapping circles give a negative scale, so the
        // result points from b toward a. Coincident centres give a zero vector.
        exitVector.set(b.x - a.x, b.y - a.y);
        float distance = exitVector.len();
        return exitVector.nor().scl(distance - a.radius - b.radius);
    }

    public static Vector2 calculateExitVectorRR(Rectangle a, Rectangle b) {
        exitVector.set(b.getCentreX() - a.getCentreX(), b.getCentreY() - a.getCentreY());

        // Half the summed sizes is the centre separation at which the boxes just touch. For widths
        // 4 and 2 this is 3, and a dx of 1 becomes 1 - 3 = -2.
        float xChange = (a.width + b.width) / 2;
        float yChange = (a.height + b.height) / 2;
        // A zero offset counts as non-positive and takes the positive correction.
        exitVector.x += exitVector.x > 0 ? -xChange : xChange;
        exitVector.y += exitVector.y > 0 ? -yChange : yChange;

        // Don't just move two objects touching on both axis diagonally, only in one direction.
        if (Math.abs(exitVector.x) > Math.abs(exitVector.y)) {
            exitVector.x = 0;
        }
        else {
            exitVector.y = 0;
        }

        return exitVector;
    }

    public static Vector2 calculateExitVectorCR(Circle a, Rectangle b) {
        closestPointOnRectangle.set(a.getCentreX(), a.getCentreY());
        // Inclusive comparisons, unlike doesCircleIntersectRectangle. The clamp is applied on each
        // axis on its own.
        if (closestPointOnRectangle.x >= b.getRight()) {
            closestPointOnRectangle.x = b.getRight();
        }
        else if (closestPointOnRectangle.x <= b.getLeft()) {
            closestPointOnRectangle.x = b.getLeft();
        }

        if (closestPointOnRectangle.y >= b.getTop()) {
            closestPointOnRectangle.y = b.getTop();
        }
        else if (closestPointOnRectangle.y <= b.getBottom()) {
            closestPointOnRectangle.y = b.getBottom();
        }
        exitVector.set(a.getCentreX() - closestPointOnRectangle.x, a.getCentreY() - closestPointOnRectangle.y);
        // Circle collider center must be inside the Rectangle. Push outwards.
        if (exitVector.len2() < 0.001f) {
            exitVector.set(a.getCentreX() - b.getCentreX(), a.getCentreY() - b.getCentreY());
        }

        float overlap = a.radius - Vector2.dst(a.getCentreX(), a.getCentreY(), closestPointOnRectangle.x, closestPointOnRectangle.y);
        // If the centres also coincide, the vector stays zero after normalising.
        return exitVector.nor().scl(overlap);
    }



    public static Vector2 calculateExitVectorRRat(Rectangle a, RATriangle b) {
        throw new NotImplementedException("calculateVectorRRat not implemented.");
    }

    public static Vector2 calculateExitVectorCRat(Circle circle, RATriangle tri) {
        float circleCentreX = circle.getCentreX();
        float circleCentreY = circle.getCentreY();

        // The regions mirror doesCircleIntersectRATriangle and must stay in step with it, or
        // collision and response will disagree.
        boolean inHor = tri.leftSolid ?
                (circle.x > tri.getLeft()) :
                (circle.x < tri.getRight());
        Vector2 vector;
        if (!inHor) {
            // Circle is either above or below the Rectangle section (leaving a small portion near the right angle).
            if (circle.y > tri.getTop()) {
                // Circle is above the Rectangle section.
                vector = circle.contains(tri.leftSolid ? tri.getLeft() : tri.getRight(), tri.getTop()) ?
                        calculateExitVectorCirclePoint(circle, tri.leftSolid ? tri.getLeft() : tri.getRight(), tri.getTop()) :
                        Vector2.Zero;
            }
            else if (circle.y < tri.getBottom()) {
                // Circle is below the Rectangle section.
                vector = circle.contains(tri.leftSolid ? tri.getLeft() : tri.getRight(), tri.getBottom()) ?
                        calculateExitVectorCirclePoint(circle, tri.leftSolid ? tri.getLeft() : tri.getRight(), tri.getBottom()) :
                        Vector2.Zero;
            }
            else {
                // Circle is before the rectangle section. (Assume correct depth.)
                if (tri.leftSolid) {
                    // This assumes the overlap depth without checking it, as the comment above
                    // says. The sign pushes the circle back outward.
                    exitVector.set(tri.getLeft() - (circle.x + circle.radius), 0);
                }
                else {
                    exitVector.set(tri.getRight() - (circle.x - circle.radius), 0);
                }
                vector = exitVector;
            }
        }
        else {
            boolean inVer = tri.topSolid ?
                    (circle.y < tri.getTop()) :
                    (circle.y > tri.getBottom());
            if (!inVer) {
                // Circle is either left or right of the Rectangle section (leaving a small portion near the right angle).
                if (circle.x > tri.getRight()) {
                    // Circle is to the right of RATriangle.
                    vector = circle.contains(tri.getRight(), tri.topSolid ? tri.getTop() : tri.getBottom()) ?
                            calculateExitVectorCirclePoint(circle, tri.getRight(), tri.topSolid ? tri.getTop() : tri.getBottom()) :
                            Vector2.Zero;
                }
                else if (circle.x < tri.getLeft()) {
                    // Circle is to the left of RATriangle.
                    vector = circle.contains(tri.getLeft(), tri.topSolid ? tri.getTop() : tri.getBottom()) ?
                            calculateExitVectorCirclePoint(circle, tri.getLeft(), tri.topSolid ? tri.getTop() : tri.getBottom()) :
                            Vector2.Zero;
                }
                else {
                    if (tri.topSolid) {
                        exitVector.set(0, tri.getTop() - (circle.y - circle.radius));
                    }
                    else {
                        exitVector.set(0, tri.getBottom() - (circle.y + circle.radius));
                    }
                    vector = exitVector;
                }
            }
            else {
                Line diagonalLine = tri.getAngleLine();

                boolean inDiagonal = isInLeftHalfSpace(diagonalLine.start, diagonalLine.end,
                        circleCentreX, circleCentreY);
                if (!inDiagonal) {
                    // Circle could be in simple corner, or in small corner, or partially outside of the diagonal.
                    normal.set(diagonalLine.end).sub(diagonalLine.start).rotate90(-1);
                    normalPos.set(normal).add(diagonalLine.start);

                    if (isInLeftHalfSpace(diagonalLine.start, normalPos, circleCentreX, circleCentreY)) {
                        normalPos.set(diagonalLine.end).add(normal);
                        if (!isInLeftHalfSpace(diagonalLine.end, normalPos, circleCentreX, circleCentreY)) {
                            normalPos.set(circleCentreX, circleCentreY).sub(diagonalLine.end);
                            // Positive when the circle reaches past the diagonal. The normalised
                            // outward normal is then scaled by that depth.
                            float distance = circle.radius - component2d(normalPos, normal);
                            // This normalises the shared normal in place. It is recomputed before
                            // each use, so the change does not carry over.
                            vector = normal.nor().scl(distance);
                        }
                        else {
                            // Circle center is in small corner, calculate exit vector to corner.
                            vector = calculateExitVectorCirclePoint(circle, diagonalLine.end.x, diagonalLine.end.y);
                        }
                    }
                    else {
                        vector = calculateExitVectorCirclePoint(circle, diagonalLine.start.x, diagonalLine.start.y);
                    }
                }
                else {
                    // Circle center must be in square corner, calculate exit vector to nearest edge/diagonal.

                    // Find distance to each edge.
                    float hDistance;
                    if (tri.leftSolid) {
                        hDistance = circleCentreX - tri.getLeft();
                    }
                    else {
                        hDistance = tri.getRight() - circleCentreX;
                    }

                    float vDistance;
                    if (tri.topSolid) {
                        vDistance = tri.getTop() - circleCentreY;
                    }
                    else {
                        vDistance = circleCentreY - tri.getBottom();
                    }

                    // Get diagonal normal
                    normal.set(diagonalLine.end).sub(diagonalLine.start).rotate90(1).nor();
                    float diagDistance = component2d(circleCentreX - diagonalLine.start.x, circleCentreY - diagonalLine.start.y,
                            normal.x, normal.y);


                    // On ties the later branches win, so a diagonal tie is resolved along the
                    // normal.
                    if (hDistance < vDistance && hDistance < diagDistance) {
                        // hDistance is smallest, move the circle horizontally
                        exitVector.set((tri.leftSolid ? -1 : 1) * (hDistance + circle.radius), 0);
                    }
                    else if (vDistance < diagDistance) {
                        // vDistance is smallest, move the circle vertically
                        exitVector.set(0, (tri.topSolid ? 1 : -1) * (vDistance + circle.radius));
                    }
                    else {
                        // diagDistance is smallest, move the circle along the normal.
                        exitVector.set(normal).scl(-diagDistance - circle.radius);
                    }
                    vector = exitVector;
                }
            }
        }
        return vector;
    }

    public static Vector2 calculateExitVectorRatRat(RATriangle a, RATriangle b) {
        throw new NotImplementedException("calculateVectorRatRat not implemented.");
    }

    /**
     * Calculates the exit vector pushing a circle off a point it overlaps.
     *
     * @param circle Circle to move.
     * @param pointX x-coordinate of point
     * @param pointY y-coordinate of point
     * @return Exit vector.
     */
    public static Vector2 calculateExitVectorCirclePoint(Circle circle, float pointX, float pointY) {
        // This points from the centre to the point, and length minus radius is negative while
        // overlapping, which pushes the circle away. A point exactly at the centre gives zero.
        exitVector.set(pointX - circle.getCentreX(), pointY - circle.getCentreY());
        float length = exitVector.len();
        return exitVector.nor().scl(length - circle.radius);
    }


    /**
     * Tests whether a point lies in the left half-space of the line from start to end.
     *
     * @param start Start of line
     * @param end End of line
     * @param x x-coordinate of point
     * @param y y-coordinate of point
     * @return True if the point is on or left of the line.
     */
    public static boolean isInLeftHalfSpace(Vector2 start, Vector2 end, float x, float y) {
        return isInLeftHalfSpace(start.x, start.y, end.x, end.y, x, y);
    }

    public static boolean isInLeftHalfSpace(float startX, float startY, float endX, float endY, float pointX, float pointY) {
        // d = {y1 - y0, -(x1 - x0)}
        // dot(d, {x - x0, y - y0})

        return Vector2.dot(endY - startY, -(endX - startX), pointX - startX, pointY - startY) <= 0;
    }

    /**
     * @param vector        Flat Vector being tested.
     * @param direction     Direction of component to test.
     * @return Component of {@code vector} along {@code direction}.
     */
    public static float component2d(Vector2 vector, Vector2 direction) {
        return component2d(vector.x, vector.y, direction.x, direction.y);
    }

    public static float component2d(float vectorX, float vectorY, float directionX, float directionY) {
        // A zero-length direction divides by zero and yields NaN.
        float len = Vector2.len(directionX, directionY);
        return Vector2.dot(vectorX, vectorY, directionX / len, directionY / len);
    }
}
