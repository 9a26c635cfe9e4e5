package uk.co.ixbeza.fishing;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.After;
import org.junit.Before;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import uk.co.ixbeza.Entity;
import uk.co.ixbeza.fishing.components.LakeComponent;
import uk.co.ixbeza.fishing.components.ScoreComponent;
import uk.co.ixbeza.ui.InputHelper;

/** A device with a keyboard and a compass: held keys and the tilt are what the test sets. */
public abstract class PlayTestBase extends GameTest {

    protected final Set<Integer> held = new HashSet<>();
    protected float pitch, roll;
    private Input input;

    @Before
    public void useDeviceInput() {
        input = Gdx.input;
        Gdx.input = new MockInput() {
            @Override public boolean isKeyPressed(int key) { return held.contains(key); }
            @Override public boolean isPeripheralAvailable(Peripheral p) {
                return p == Peripheral.HardwareKeyboard || p == Peripheral.Compass;
            }
            @Override public float getPitch() { return pitch; }
            @Override public float getRoll() { return roll; }
        };
    }

    @After
    public void restoreInput() {
        Gdx.input = input;
    }

    protected void hold(int key) {
        held.add(key);
        scene().keyDown(key);
    }

    protected void release(int key) {
        held.remove(key);
        scene().keyUp(key);
    }

    protected PlayScene play() {
        return (PlayScene) scene();
    }

    protected LakeComponent lake() {
        return (LakeComponent) ((Entity) scene().getRoot().findActor("lake")).getController();
    }

    protected int score() {
        return ((ScoreComponent) ((Entity) scene().getRoot().findActor("score")).getController()).getScore();
    }

    /** Visible actors under the root, parents first. */
    protected static List<Actor> shown(Actor root) {
        List<Actor> out = new ArrayList<>();
        if (root.isVisible()) {
            out.add(root);
            if (root instanceof Group) for (Actor child : ((Group) root).getChildren()) out.addAll(shown(child));
        }
        return out;
    }

    protected String texts() {
        return shown(scene().getRoot()).stream().filter(a -> a instanceof Label)
                .map(a -> ((Label) a).getText().toString().trim()).collect(Collectors.joining("|"));
    }

    protected Label label(String text) {
        return (Label) shown(scene().getRoot()).stream()
                .filter(a -> a instanceof Label && ((Label) a).getText().toString().trim().equals(text))
                .findFirst().orElseThrow(() -> new AssertionError("no " + text + " in " + texts()));
    }

    protected void click(String text) {
        InputHelper.fireClickEvent(label(text).firstAscendant(Button.class));
    }

    protected List<Entity> on(String layer, Class<?> controller) {
        List<Entity> out = new ArrayList<>();
        for (Actor a : scene().getLayer(layer).getChildren()) {
            if (controller.isInstance(((Entity) a).getController())) out.add((Entity) a);
        }
        return out;
    }

    /** Debug is static: turn it off again so later tests see a release game. */
    protected static void debugOff() throws Exception {
        for (String name : new String[] { "enabled", "displayDebugInfo" }) {
            Field field = Debug.class.getDeclaredField(name);
            field.setAccessible(true);
            field.setBoolean(null, false);
        }
        Gdx.app.setLogLevel(Application.LOG_INFO);
        ShaderProgram.pedantic = true;
    }
}
