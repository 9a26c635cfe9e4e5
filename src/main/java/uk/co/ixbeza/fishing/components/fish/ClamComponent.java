/*
 * A clam controller that cycles between closed and open on timers. While open it shows a drawn
 * pearl child and keeps one hidden, collidable pearl entity in the "fish" layer. act counts down
 * delay: when it runs out, an open clam closes. A closed clam opens, unless the player is within
 * 72 units, in which case it waits another period of about closedTime. The pearl's PearlComponent
 * asks canCatchPearlNow and reports catches through onPearlCaught, so the pearl can only be
 * grabbed while the clam is open.
 */
package uk.co.ixbeza.fishing.components.fish;

import com.badlogic.gdx.math.Vector2;

import uk.co.ixbeza.Entity;
import uk.co.ixbeza.Scene;
import uk.co.ixbeza.components.ControllerComponent;
import uk.co.ixbeza.components.graphics.AnimatedSpriteComponent;
import uk.co.ixbeza.components.graphics.SpriteComponent;
import uk.co.ixbeza.components.physics.ShapeColliderComponent;
import uk.co.ixbeza.fishing.FishingScene;
import uk.co.ixbeza.fishing.PlayScene;
import uk.co.ixbeza.geom.Circle;

public class ClamComponent extends ControllerComponent {
    public final static String ANIMATION_OPEN = "open", ANIMATION_CLOSED = "closed", ANIMATION_CLOSE = "close";

    // 72 squared
    private final static float MINIMUM_PLAYER_DISTANCE_SQUARED = 5184f;

    /** How long the clam stays closed (`closedTime`) and open (`openTime`) */
    private final float closedTime, openTime;
    private AnimatedSpriteComponent animatedSpriteComponent;
    private float delay;
    private boolean open = false;
    private Entity player;

    private Entity visiblePearl, catchablePearl;

    public ClamComponent(float openTime, float closedTime) {
        this.openTime = openTime;
        this.closedTime = closedTime;

        // The first delay falls anywhere in [0, closedTime), so separate clams start out of phase.
        delay = (float) (Math.random() * this.closedTime);
    }

    @Override
    public void onAddedToScene(Scene scene) {
        super.onAddedToScene(scene);

        // The entity's graphics must be an AnimatedSpriteComponent, or this cast throws.
        animatedSpriteComponent = (AnimatedSpriteComponent) entity.getGraphics();
        // Drawn pearl as a child at local offset (8,9). It has no controller or collider, and it
        // is shown only while the clam is open.
        visiblePearl = new Entity(8,9,
                new SpriteComponent(scene.getGame().getSkin().getRegion("pearl"), true, true), null, null);
        visiblePearl.setVisible(open);
        entity.addActor(visiblePearl);
    }

    @Override
    public void act(float delta) {
        // The player is looked up on the first act rather than when the clam is added; the scene
        // must be a PlayScene.
        if(player == null) {
            player = ((PlayScene) entity.getScene()).getPlayer();
        }

        // Is the player too close to the clam? If so, wait for a while and reset the delay.
        delay -= delta;
        if(delay <= 0) {
            if(open) {
                close();
            } else {
                if (Vector2.dst2(entity.getX(), entity.getY(), player.getX(), player.getY()) < MINIMUM_PLAYER_DISTANCE_SQUARED) {
                    resetDelay();
                } else {
                    open();
                }
            }
        }
    }

    /** Resets the delay before the clam will open, to within a second of `closedTime`. */
    private void resetDelay() {
        // For example, a closedTime of 5 gives a delay somewhere in [4,6).
        delay = closedTime - 1f + (float) (Math.random() * 2);
    }

    private void open() {
        FishingScene scene = (FishingScene) entity.getScene();

        // Play the open animation
        animatedSpriteComponent.playAnimation(ANIMATION_OPEN);
        visiblePearl.setVisible(true);

        // At most one catchable pearl exists per clam, and it stays in the layer across open/close
        // cycles until it is caught.
        if(catchablePearl == null) {
            // Uses the same (8,9) offset as the drawn pearl, but in layer coordinates, because it
            // is added to the fish layer rather than as a child.
            catchablePearl = new Entity(entity.getX() + 8, entity.getY() + 9,
                    new SpriteComponent(scene.getGame().getSkin().getRegion("pearl"), true, true),
                    new PearlComponent(this),
                    new ShapeColliderComponent(null, new Circle(0, 0, 5)));

            // The catchable pearl is hidden; the clam's own pearl is what gets drawn
            catchablePearl.setVisible(false);

            scene.getLayer("fish").addActor(catchablePearl);
        }

        this.open = true;
        // From here delay times the open period; when it runs out, act calls close.
        delay = openTime;
    }

    /**
     * Called from PearlComponent.onCaught. Clearing the reference makes the next open spawn a
     * fresh pearl, and the clam closes at once, restarting its closed timer.
     */
    public void onPearlCaught() {
        catchablePearl = null;
        close();
    }

    private void close() {
        animatedSpriteComponent.playAnimation(ANIMATION_CLOSE);
        visiblePearl.setVisible(false);
        this.open = false;

        resetDelay();
    }

    /**
     * PearlComponent.isCatchable returns this, so the hook and sharks can only take the pearl
     * while the clam is open.
     */
    public boolean canCatchPearlNow() {
        return this.open;
    }
}
