/*
 * Exercises engine rules: grid collision with sliding, circle-versus-triangle exit vectors, player
 * movement over long frames, countdown rounding and its single game-over window, animation
 * looping, and layer ownership with resize notification. Time passes through scene.act or by
 * rendering the game screen.
 */
package uk.co.ixbeza;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.ixbeza.components.graphics.AnimatedSpriteComponent;
import uk.co.ixbeza.components.graphics.LabelComponent;
import uk.co.ixbeza.components.graphics.TilemapComponent;
import uk.co.ixbeza.components.physics.GridColliderComponent;
import uk.co.ixbeza.components.physics.ShapeColliderComponent;
import uk.co.ixbeza.fishing.EntityFactory;
import uk.co.ixbeza.fishing.GameMode;
import uk.co.ixbeza.fishing.GameTest;
import uk.co.ixbeza.fishing.PlayScene;
import uk.co.ixbeza.geom.Circle;
import uk.co.ixbeza.geom.RATriangle;
import uk.co.ixbeza.geom.Shape;
import uk.co.ixbeza.geom.ShapeCollider;

import static org.junit.Assert.*;

public class EngineRulesTest extends GameTest {

    /**
     * Reads LabelComponent's private label field by reflection, so it assumes the entity's
     * graphics is a LabelComponent and breaks if that field is renamed.
     */
    public static String labelText(Entity entity) throws Exception {
        Field label = LabelComponent.class.getDeclaredField("label");
        label.setAccessible(true);
        return ((Label) label.get(entity.getGraphics())).getText().toString();
    }

    private static Entity mover(Scene scene, float x, float y, float vx, float vy) {
        Entity e = new Entity(x, y, null, null, new ShapeColliderComponent("ground", new Circle(x, y, 4)));
        e.velocity.set(vx, vy);
        scene.addEntity(e);
        return e;
    }

    @Test
    public void circleStaysOutOfSolidCellsAndSlidesAlongThem() throws Exception {
        onGdxThread(() -> {
            Scene scene = new Scene(game);
            scene.addLayer(new Layer("ground", scene, true));
            GridColliderComponent grid = new GridColliderComponent(20, 10, 8, 8);
            scene.getLayer("ground").addActor(new Entity(0, 0, null, null, grid));
            for (int y = 0; y < 10; y++) grid.putRectangle(5, y);
            grid.putRATriangle(12, 2, true, false);
            Entity wall = mover(scene, 30, 10, 120, 40);
            Entity corner = mover(scene, 115, 20, -60, 0);
            Entity free = mover(scene, 80, 60, 30, -20);
            // Sixty frames of 1/60 s make one second. After each frame, every mover is shrunk to
            // radius 3.99 so that resting contact does not count, and it must overlap no nearby
            // grid cell.
            for (int i = 0; i < 60; i++) {
                scene.act(1 / 60f);
                for (Entity e : new Entity[] { wall, corner, free }) {
                    Circle inner = new Circle(e.getX(), e.getY(), 3.99f);
                    for (Shape cell : grid.getShapesNear(inner)) assertFalse(ShapeCollider.doesIntersect(inner, cell));
                }
            }
            // With 8-unit cells, column 5 begins at x = 40, so the wall mover stops at 40 - 4 = 36
            // while it slides up from y 10 to 50. Its x velocity stays 120, so the contact moves
            // the circle without changing its velocity.
            assertEquals(36, wall.getX(), 0.01f);
            assertEquals(50, wall.getY(), 0.05f);
            assertEquals(120, wall.velocity.x, 0);
            // corner ends near y 28, which is its radius above y = 24, the top of row 2, and it
            // gets past the triangle's cell. free touches nothing and moves to (80 + 30, 60 - 20).
            assertEquals(28, corner.getY(), 0.3f);
            assertTrue(corner.getX() < 90);
            assertEquals(110, free.getX(), 0.01f);
            assertEquals(40, free.getY(), 0.01f);
        });
    }

    @Test
    public void circlesMeetTheNearerCornerOfATriangleAndLeaveItThroughTheNearestLeg() {
        RATriangle topLeft = new RATriangle(0, 0, 8, 8, true, true), bottomRight = new RATriangle(0, 0, 8, 8, false, false);
        // Outside the diagonal, past its end (8,8) and before its start (0,0).
        for (Circle circle : new Circle[] { new Circle(8.5f, 7.9f, 1), new Circle(.3f, -.5f, 1) }) {
            assertTrue(ShapeCollider.doesIntersect(circle, topLeft));
            Vector2 exit = ShapeCollider.calculateExitVector(circle, topLeft);
            // The exit leaves the centre exactly radius 1 from the nearer end of the diagonal: (8,
            // 8) for the circle right of x = 4, and (0, 0) for the other.
            assertEquals(1, Vector2.dst(circle.x + exit.x, circle.y + exit.y, circle.x > 4 ? 8 : 0, circle.x > 4 ? 8 : 0), 1e-4);
        }
        // A circle inside the triangle near a leg leaves through that leg. Centre x 1 moves by -2
        // to -1 and touches the leg at x = 0; centre y 1 against bottomRight moves to y -1.
        assertEquals(new Vector2(-2, 0), ShapeCollider.calculateExitVector(new Circle(1, 5, 1), topLeft));
        assertEquals(new Vector2(0, -2), ShapeCollider.calculateExitVector(new Circle(5, 1, 1), bottomRight));
    }

    @Test
    public void longFramesKeepThePlayerOnTheWater() throws Exception {
        onGdxThread(() -> {
            PlayScene play = playWithKeyboard(GameMode.CLAMS);
            Entity player = play.getPlayer();
            TilemapComponent<?> lake = (TilemapComponent<?>) play.findEntityWithName("lake").getGraphics();
            // Each arrow key is held for 15 frames of 0.1 s, six normal frames each. After every
            // frame the player's 8-unit lake cell must exist and hold no tile.
            for (int key : new int[] { Keys.UP, Keys.LEFT, Keys.DOWN, Keys.RIGHT }) {
                held.add(key);
                for (int i = 0; i < 15; i++) {
                    game.getScreen().render(0.1f);
                    // Math.floor keeps a position just below zero in cell -1 instead of truncating
                    // it to cell 0.
                    int x = (int) Math.floor(player.getX() / 8), y = (int) Math.floor(player.getY() / 8);
                    assertTrue(player.getX() + "," + player.getY(), lake.tileExists(x, y) && lake.getTileAt(x, y) == null);
                }
                held.remove(key);
            }
        });
    }

    @Test
    public void countdownShowsWholeSecondsAndEndsTheGameOnce() throws Exception {
        onGdxThread(() -> {
            PlayScene play = playWithKeyboard(GameMode.CLAMS);
            assertEquals("60 seconds", labelText(play.findEntityWithName("countdown")));
            // The 1.5 s countdown shows whole seconds rounded up. After one frame 1.483 s remain
            // and it reads 2; after another second about 0.48 s remain and it reads 1; after that
            // it reads 0.
            Entity countdown = new EntityFactory(game).createCountdown(1.5f);
            play.getLayer(PlayScene.LAYER_UI).addActor(countdown);
            step(FRAME);
            assertEquals("2 seconds", labelText(countdown));
            step(1);
            assertEquals("1 seconds", labelText(countdown));
            assertNull(play.findEntityWithName("gameOverWindow"));
            step(1);
            assertEquals("0 seconds", labelText(countdown));
            int windows = 0;
            // Counting children instead of finding one by name shows that reaching zero adds
            // exactly one window, even though frames keep passing at zero.
            for (Actor a : play.getLayer(PlayScene.LAYER_UI).getChildren()) if ("gameOverWindow".equals(a.getName())) windows++;
            assertEquals(1, windows);
        });
    }

    @Test
    public void nonLoopingAnimationHoldsItsLastFrameAndLoopingWraps() throws Exception {
        onGdxThread(() -> {
            List<Integer> frames = new ArrayList<>();
            AnimatedSpriteComponent sprite = new AnimatedSpriteComponent(game.getSkin().getRegion("player"), 16, 16) {
                @Override
                public TextureRegion getFrame(Coord position) {
                    frames.add(position.x);
                    return super.getFrame(position);
                }
            };
            int[][] cells = { { 0, 0 }, { 1, 0 }, { 2, 0 } };
            sprite.addAnimation("once", cells, 10, false);
            sprite.addAnimation("loop", cells, 10, true);
            Scene scene = new Scene(game);
            scene.addEntity(new Entity(0, 0, sprite, null, null));
            sprite.playAnimation("once");
            play(scene);
            // At 0.1 s a frame, the elapsed times 0.05, 0.15, 0.25, 0.35 and 0.45 s fall in frames
            // 0 to 4. Without looping, frames 3 and 4 hold cell 2; with looping, they wrap to
            // cells 0 and 1.
            assertEquals(Arrays.asList(0, 1, 2, 2, 2), frames);
            frames.clear();
            sprite.playAnimation("loop");
            play(scene);
            assertEquals(Arrays.asList(0, 1, 2, 0, 1), frames);
        });
    }

    private static void play(Scene scene) {
        // Starting with a half-frame delta puts every sample midway through a frame, away from the
        // frame boundaries.
        for (float delta : new float[] { 0.05f, 0.1f, 0.1f, 0.1f, 0.1f }) {
            scene.act(delta);
            scene.draw();
        }
    }

    @Test
    public void aLayerLeavesTheSceneItMovesFromAndResizeListenersGetTheWorldSize() throws Exception {
        onGdxThread(() -> {
            Scene a = new Scene(game), b = new Scene(game);
            Layer layer = new Layer("l", a, true);
            a.addLayer(layer);
            b.addLayer(layer);
            assertNull(a.getLayer("l"));
            layer.remove();
            assertNull(b.getLayer("l"));

            List<String> told = new ArrayList<>();
            // The listener hears the current size as soon as it is added: 0 by 240, with the
            // camera at (0, 120). resize(896, 480) keeps the height at 240, so the width becomes
            // 896 × 240 / 480 = 448 and the camera centres at (224, 120).
            a.addResizeListener((w, h) -> told.add(w + "x" + h + " at " + a.getCamera().position.x + "," + a.getCamera().position.y));
            assertEquals(Arrays.asList("0.0x240.0 at 0.0,120.0"), told);
            a.resize(896, 480);
            assertEquals("448.0x240.0 at 224.0,120.0", told.get(1));
        });
    }
}
