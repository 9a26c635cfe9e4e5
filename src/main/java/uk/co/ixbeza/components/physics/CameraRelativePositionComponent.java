package uk.co.ixbeza.components.physics;

import com.badlogic.gdx.graphics.Camera;

import uk.co.ixbeza.Scene;
import uk.co.ixbeza.components.PhysicsComponent;

/**
 * Keeps its entity in place on screen by placing it against the camera's visible area every frame:
 * a set top distance puts it that far below the top edge, a set left or right distance that far in
 * from that edge. With centring on it is centred horizontally, and vertically too when no top
 * distance is set. Edges not set and not centred are left alone, so other movement shows. The entity
 * is expected in a layer at the world origin.
 */
public class CameraRelativePositionComponent extends PhysicsComponent {

    private boolean centring;
    /**
     * Null means not set; the setters cannot clear a distance once set.
     */
    private Float top, left, right;

    public CameraRelativePositionComponent() {
        this(false);
    }

    public CameraRelativePositionComponent(boolean centring) {
        this.centring = centring;
    }

    public void setCentring(boolean centring) {
        this.centring = centring;
    }

    public void setTopDistance(float top) {
        this.top = top;
    }

    public void setLeftDistance(float left) {
        this.left = left;
    }

    public void setRightDistance(float right) {
        this.right = right;
    }

    /**
     * Placed at once, so an entity in a paused layer is not drawn at the origin meanwhile.
     */
    @Override
    public void onAddedToScene(Scene scene) {
        // delta is not used, so 0 only places the entity.
        act(0);
    }

    /**
     * Only needs the entity to be in a scene, so it may be called before onAddedToScene.
     */
    @Override
    public void act(float delta) {
        Camera camera = entity.getScene().getCamera();
        // e.g. a 426.7 x 240 view centred at (213.3, 120) with a top distance of 10 puts the
        // entity at y = 230.
        float halfWidth = camera.viewportWidth / 2;
        float halfHeight = camera.viewportHeight / 2;

        // Centring takes precedence over left and right, and left over right.
        if (centring) {
            entity.setX(camera.position.x);
        }
        else if (left != null) {
            entity.setX(camera.position.x - halfWidth + left);
        }
        else if (right != null) {
            entity.setX(camera.position.x + halfWidth - right);
        }

        // A top distance takes precedence over vertical centring.
        if (top != null) {
            entity.setY(camera.position.y + halfHeight - top);
        }
        else if (centring) {
            entity.setY(camera.position.y);
        }
    }
}
