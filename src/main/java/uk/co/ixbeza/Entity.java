/*
 * A scene2d Group for a game object whose behaviour comes from three optional components: graphics
 * for drawing, a controller for logic and physics for movement. Each component is given this
 * entity when it is constructed or swapped in, and is told when the entity joins or leaves a Scene
 * stage. Each frame, act runs the children first, then the controller while the entity's own
 * active flag is set, then either physics or plain velocity movement. draw hands the delta saved
 * by act to the graphics component.
 */
package uk.co.ixbeza;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;

import uk.co.ixbeza.components.ControllerComponent;
import uk.co.ixbeza.components.GraphicsComponent;
import uk.co.ixbeza.components.PhysicsComponent;

public class Entity extends Group {

    /**
     * Delta of the latest act call, kept so that draw, which gets no delta, can pass it to the
     * graphics component.
     */
    float delta;
    private Layer layer;
    private boolean active = true;  // Whether the controller acts. When active is false, rendering and physics are not affected.
    public final Vector2 velocity;  // Used by default implementation of act.
    /**
     * Sum of moveBy offsets; act zeroes it after the controller runs and before physics or
     * velocity movement, so it holds that step's movement plus any later moveBy calls.
     */
    public final Vector2 movementLastFrame;
    private GraphicsComponent graphics;
    private ControllerComponent controller;
    private PhysicsComponent physics;

    public Entity(float x, float y, GraphicsComponent graphics, ControllerComponent controller, PhysicsComponent physics) {
        super();

        setPosition(x, y);
        this.velocity = new Vector2(0, 0);
        this.movementLastFrame = new Vector2(0, 0);

        this.graphics = graphics;
        this.controller = controller;
        this.physics = physics;
        if (graphics != null) graphics.setEntity(this);
        if (controller != null) controller.setEntity(this);
        if (physics != null) physics.setEntity(this);
    }

    protected void setStage (Stage stage) {
        // On removal the components are notified while getScene() still returns the old stage so
        // they can detach from it; on addition the stage is set first so the components see the
        // new scene.
        if (stage == null) {
            if (getGraphics() != null) getGraphics().onRemovedFromScene(getScene());
            if (getController() != null) getController().onRemovedFromScene(getScene());
            if (getPhysics() != null) getPhysics().onRemovedFromScene(getScene());
            super.setStage(stage);
        }
        else {
            super.setStage(stage);
            // The cast requires that any stage an entity is added to is a Scene.
            if (getGraphics() != null) getGraphics().onAddedToScene((Scene)stage);
            if (getController() != null) getController().onAddedToScene((Scene)stage);
            if (getPhysics() != null) getPhysics().onAddedToScene((Scene)stage);
        }
    }

    @Override
    protected void setParent(Group parent) {
        super.setParent(parent);
        if (parent instanceof Layer) {
            this.layer = (Layer)parent;
        }
        else {
            // Walks up the ancestors to the nearest Layer; if there is none, g ends as null and
            // layer becomes null.
            Group g = parent;
            while (!(g instanceof Layer) && g != null) {
                g = g.getParent();
            }
            this.layer = (Layer)g;
        }
    }

    // Only gets set as parent is being set, so this method will reflect child's parent from within setParent().
    public Layer getLayer() {
        return this.layer;
    }

    @Override
    public final boolean remove() {
        return super.remove();
    }

    public void pause() {
        this.active = false;
    }

    public void unpause() {
        this.active = true;
    }

    public boolean isPaused() {
        // Paused if the entity's own flag is off, or otherwise if its layer is paused; with no
        // layer, only its own flag counts.
        return !this.active ? true : layer != null ? this.layer.isPaused() : false;
    }

    public Scene getScene() {
        return (Scene)super.getStage();
    }

    public void draw (Batch batch, float parentAlpha) {
        // Nothing, children included, is drawn while the entity is not on a Scene stage.
        if (getScene() != null) {
            // Follows Group.draw but draws the graphics component before the children, so the
            // entity appears beneath its children.
            if (isTransform()) applyTransform(batch, computeTransform());
            if (getGraphics() != null) getGraphics().draw(batch, parentAlpha, this.delta);
            drawChildren(batch, parentAlpha);
            if (isTransform()) resetTransform(batch);
        }
    }

    public void act(float delta) {
        this.delta = delta;

        // Children and actions act before the components in each frame.
        super.act(delta);
        if (getScene() != null) {
            if (active && getController() != null) {
                getController().act(delta);
            }

            movementLastFrame.set(0,0);
            if (getPhysics() != null) {
                getPhysics().act(delta);
            }
            else {
                // Without physics the entity moves by velocity times delta, so velocity (60, 0) at
                // delta 0.5 moves it 30 units right.
                moveBy(velocity.x * delta, velocity.y * delta);
            }
        }
    }

    @Override
    public void moveBy(float x, float y) {
        setPosition(getX() + x, getY() + y);
        // Because the float version is overridden, every moveBy is counted, whether it comes from
        // physics, velocity or elsewhere.
        movementLastFrame.add(x, y);
    }

    public void moveBy(Vector2 movement) {
        moveBy(movement.x, movement.y);
    }

    public ControllerComponent getController() {
        return controller;
    }

    public void setController(ControllerComponent controller) {
        // The outgoing component is notified with the current scene, which is null when the entity
        // is off stage.
        if (getController() != null) getController().onRemovedFromScene(getScene());
        this.controller = controller;
        if (this.controller != null) {
            this.controller.setEntity(this);
            // A new component is only told it was added if the entity is already on a scene;
            // otherwise setStage does that later.
            if (getScene() != null) this.controller.onAddedToScene(getScene());
        }
    }

    public PhysicsComponent getPhysics() {
        return physics;
    }

    public void setPhysics(PhysicsComponent physics) {
        if (getPhysics() != null) getPhysics().onRemovedFromScene(getScene());
        this.physics = physics;
        if (this.physics != null) {
            this.physics.setEntity(this);
            if (getScene() != null) this.physics.onAddedToScene(getScene());
        }
    }

    public GraphicsComponent getGraphics() {
        return graphics;
    }

    public void setGraphics(GraphicsComponent graphics) {
        if (getGraphics() != null) getGraphics().onRemovedFromScene(getScene());
        this.graphics = graphics;
        if (this.graphics != null) {
            this.graphics.setEntity(this);
            if (getScene() != null) this.graphics.onAddedToScene(getScene());
        }
    }

}
