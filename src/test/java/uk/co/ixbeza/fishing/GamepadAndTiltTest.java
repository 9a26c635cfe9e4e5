/*
 * Plays a game through a fake pad and through device tilt. The gamepad test swaps the Pad into
 * libGDX's Controllers as the manager for the running application. It then drives the menus and
 * play by firing events at whatever listeners registered, and puts the real backend back in a
 * finally block. The tilt test picks the tilt input, sets the inherited pitch and roll values
 * before each frame and reads the player's velocity.
 */
package uk.co.ixbeza.fishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.ControllerManager;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.controllers.PovDirection;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import uk.co.ixbeza.Entity;
import uk.co.ixbeza.fishing.components.ControllerPlayerComponent;
import uk.co.ixbeza.fishing.components.fish.Catchable;
import uk.co.ixbeza.ui.InputHelper;

public class GamepadAndTiltTest extends PlayTestBase {

    /**
     * An Xbox 360 pad (button 6 is Back) connected through a controllers backend: like a backend, it
     * tells every listener of the pad and of the manager about each event.
     */
    static class Pad implements Controller, ControllerManager {
        /**
         * One list serves both roles, so a listener added through the pad or through the manager
         * hears every event fired.
         */
        final List<ControllerListener> listeners = new ArrayList<>();
        @Override public boolean getButton(int code) { return false; }
        @Override public float getAxis(int code) { return 0; }
        @Override public PovDirection getPov(int code) { return PovDirection.center; }
        @Override public boolean getSliderX(int code) { return false; }
        @Override public boolean getSliderY(int code) { return false; }
        @Override public Vector3 getAccelerometer(int code) { return new Vector3(); }
        @Override public void setAccelerometerSensitivity(float sensitivity) { }
        @Override public String getName() { return "Microsoft X-Box 360 pad"; }
        /**
         * The pad lists itself as the only connected controller.
         */
        @Override public Array<Controller> getControllers() { return Array.with(this); }
        @Override public void addListener(ControllerListener listener) { listeners.add(listener); }
        @Override public void removeListener(ControllerListener listener) { listeners.remove(listener); }
        @Override public Array<ControllerListener> getListeners() { return new Array<>(listeners.toArray(new ControllerListener[0])); }
        @Override public void clearListeners() { listeners.clear(); }

        void fire(Consumer<ControllerListener> event) {
            // Loops over a copy so a listener may add or remove listeners while it handles an
            // event, as when a button changes the screen, without a
            // ConcurrentModificationException.
            for (ControllerListener listener : new ArrayList<>(listeners)) event.accept(listener);
        }

        /**
         * A full press: every listener gets buttonDown, then every listener gets buttonUp.
         */
        void press(int button) {
            fire(l -> l.buttonDown(this, button));
            fire(l -> l.buttonUp(this, button));
        }

        /**
         * A tap on POV 0: the direction, then centre again, so two calls make two separate steps
         * rather than one held direction.
         */
        void pov(PovDirection direction) {
            fire(l -> l.povMoved(this, 0, direction));
            fire(l -> l.povMoved(this, 0, PovDirection.center));
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void gamepadMovesDipsAndPauses() throws Exception {
        Pad pad = new Pad();
        // Controllers keeps one manager per Application in this private static map; reading it
        // lets the test put the Pad in for Gdx.app.
        Field field = Controllers.class.getDeclaredField("managers");
        field.setAccessible(true);
        ObjectMap<Application, ControllerManager> managers = (ObjectMap<Application, ControllerManager>) field.get(null);
        // Makes Controllers create its own manager for Gdx.app first, so the put below replaces
        // that entry and returns it for restoring.
        Controllers.getControllers();
        ControllerManager backend = managers.put(Gdx.app, pad);
        try {
            onGdxThread(() -> {
                game.setScreen(new MainMenuScene(game));
                step(0.6f);
                pad.fire(l -> l.povMoved(pad, 0, PovDirection.center));
                pad.press(0);
                assertTrue(button("Back").isVisible());
                click("Clams!");
                step(0.5f);
                // In the start window one step right reaches the compass input, as the keyboard
                // test shows, so two steps reach the pad's own input, which button 0 then picks.
                pad.pov(PovDirection.east);
                pad.pov(PovDirection.east);
                pad.press(0);
                assertFalse(texts().contains("Play with:"));
                assertSame(pad, ((ControllerPlayerComponent) play().getPlayer().getController()).getController());

                Entity player = play().getPlayer();
                float x = player.getX();
                // Axis 1 at full deflection steers right: the player moves more than one unit in a
                // quarter second.
                pad.fire(l -> l.axisMoved(pad, 1, 1f));
                step(0.25f);
                assertTrue(player.getX() > x + 1);
                // Back at rest with a slight drift the other way: the player only slows down.
                pad.fire(l -> l.axisMoved(pad, 1, -.1f));
                step(2);
                assertTrue(player.velocity.x > 0);
                // POV north gives an upward, positive y velocity; centre is sent afterwards so the
                // player is no longer steered.
                pad.fire(l -> l.povMoved(pad, 0, PovDirection.north));
                step(0.25f);
                assertTrue(player.velocity.y > 0);
                pad.fire(l -> l.povMoved(pad, 0, PovDirection.center));

                Entity fish = lake().spawnFish(Catchable.CatchableType.Constant, 1);
                // Holding button 0 dips the line, and the fish is moved under the player only
                // after the dip starts. The release one frame later catches it for 10 points.
                pad.fire(l -> l.buttonDown(pad, 0));
                fish.setPosition(player.getX(), player.getY());
                step(FRAME);
                pad.fire(l -> l.buttonUp(pad, 0));
                assertEquals(10, score());

                // Button 6 pauses; label throws if Game Paused is not shown a second later.
                pad.press(6);
                step(1);
                label("Game Paused");
                // Leaving for the main menu must unregister the player component, so none is left
                // among the pad's listeners.
                game.setScreen(new MainMenuScene(game));
                assertTrue(pad.listeners.stream().noneMatch(l -> l instanceof ControllerPlayerComponent));
            });
        } finally {
            // Restores the real manager even when an assertion fails, so later tests do not get
            // the Pad.
            managers.put(Gdx.app, backend);
        }
    }

    @Test
    public void tiltSteersAndTouchDips() throws Exception {
        onGdxThread(() -> {
            step(0.6f);
            click("Play");
            click("Clams!");
            step(0.5f);
            click("Tilt");
            Entity player = play().getPlayer();
            // Traced values: pitch -5 with roll 0 gives velocity (50, 0). Roll 170 gives (-50,
            // -100), and roll -170 gives (-50, 100). Near upside down the horizontal sign flips,
            // and the sign of roll picks the vertical direction.
            pitch = -5;
            step(FRAME);
            assertEquals(50, player.velocity.x, 1e-3);
            assertEquals(0, player.velocity.y, 1e-3);
            roll = 170;
            step(FRAME);
            assertEquals(-50, player.velocity.x, 1e-3);
            assertEquals(-100, player.velocity.y, 1e-3);
            roll = -170;
            step(FRAME);
            assertEquals(-50, player.velocity.x, 1e-3);
            assertEquals(100, player.velocity.y, 1e-3);

            // Level tilt keeps the player still, so the fish stays under it. A single click on the
            // scene root then dips and lifts, catching the fish for 10 points.
            pitch = roll = 0;
            Entity fish = lake().spawnFish(Catchable.CatchableType.Constant, 1);
            fish.setPosition(player.getX(), player.getY());
            step(FRAME);
            InputHelper.fireClickEvent(scene().getRoot());
            assertEquals(10, score());
        });
    }
}
