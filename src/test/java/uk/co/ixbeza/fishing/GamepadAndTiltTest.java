package uk.co.ixbeza.fishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.PovDirection;
import com.badlogic.gdx.math.Vector3;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import uk.co.ixbeza.Entity;
import uk.co.ixbeza.fishing.components.ControllerPlayerComponent;
import uk.co.ixbeza.fishing.components.fish.Catchable;
import uk.co.ixbeza.ui.InputHelper;

public class GamepadAndTiltTest extends PlayTestBase {

    /** An XBOX 360 pad: button 6 is Back. */
    static class Pad implements Controller {
        final List<ControllerListener> listeners = new ArrayList<>();
        @Override public boolean getButton(int code) { return false; }
        @Override public float getAxis(int code) { return 0; }
        @Override public PovDirection getPov(int code) { return PovDirection.center; }
        @Override public boolean getSliderX(int code) { return false; }
        @Override public boolean getSliderY(int code) { return false; }
        @Override public Vector3 getAccelerometer(int code) { return new Vector3(); }
        @Override public void setAccelerometerSensitivity(float sensitivity) { }
        @Override public String getName() { return "Controller (XBOX 360 For Windows)"; }
        @Override public void addListener(ControllerListener listener) { listeners.add(listener); }
        @Override public void removeListener(ControllerListener listener) { listeners.remove(listener); }
    }

    @Test
    public void gamepadMovesDipsAndPauses() throws Exception {
        Pad pad = new Pad();
        onGdxThread(() -> {
            GameSetup setup = GameSetup.getInstance(GameMode.CLAMS);
            setup.setPlayerComponent(new ControllerPlayerComponent(pad));
            game.setScreen(new PlayScene(game, setup));
            step(0.1f);
            ControllerListener events = pad.listeners.get(0);
            Entity player = play().getPlayer();
            float x = player.getX();
            events.axisMoved(pad, 1, 1f);
            step(0.25f);
            assertTrue(player.getX() > x + 1);
            events.axisMoved(pad, 1, 0f);
            events.povMoved(pad, 0, PovDirection.north);
            step(0.25f);
            assertTrue(player.velocity.y > 0);
            events.povMoved(pad, 0, PovDirection.center);

            Entity fish = lake().spawnFish(Catchable.CatchableType.Constant, 1);
            events.buttonDown(pad, 0);
            fish.setPosition(player.getX(), player.getY());
            step(FRAME);
            events.buttonUp(pad, 0);
            assertEquals(10, score());

            events.buttonDown(pad, 6);
            events.buttonUp(pad, 6);
            step(1);
            label("Game Paused");
            game.setScreen(new MainMenuScene(game));
            assertTrue(pad.listeners.isEmpty());
        });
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
            pitch = -5;
            step(FRAME);
            assertEquals(50, player.velocity.x, 1e-3);
            assertEquals(0, player.velocity.y, 1e-3);
            roll = 170;
            step(FRAME);
            assertEquals(-50, player.velocity.x, 1e-3);
            assertEquals(-100, player.velocity.y, 1e-3);

            pitch = roll = 0;
            Entity fish = lake().spawnFish(Catchable.CatchableType.Constant, 1);
            fish.setPosition(player.getX(), player.getY());
            step(FRAME);
            InputHelper.fireClickEvent(scene().getRoot());
            assertEquals(10, score());
        });
    }
}
