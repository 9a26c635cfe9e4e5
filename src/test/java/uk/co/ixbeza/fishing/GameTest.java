package uk.co.ixbeza.fishing;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.After;
import org.junit.Before;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import uk.co.ixbeza.HeadlessTest;
import uk.co.ixbeza.fishing.components.KeyboardPlayerComponent;
import uk.co.ixbeza.Scene;
import uk.co.ixbeza.components.graphics.TilemapComponent;
import uk.co.ixbeza.ui.ExtendedButton;

/**
 * Base for tests that run the whole game as a player does: the desktop game services stand-in,
 * FishingGame created on the libGDX thread, and frames stepped at 60 per second, on a device with
 * a keyboard and a compass whose held keys and tilt are what the test sets.
 */
public abstract class GameTest extends HeadlessTest {

    protected static final float FRAME = 1 / 60f;

    protected final Set<Integer> held = new HashSet<>();
    protected float pitch, roll;
    protected int exits;
    private Input input;

    protected DesktopGameServices gameServices;
    protected FishingGame game;

    @Before
    public void createGame() throws Exception {
        input = Gdx.input;
        // Held keys and tilt come from the test fields, and only a keyboard and a compass are
        // reported as present.
        Gdx.input = new MockInput() {
            @Override public boolean isKeyPressed(int key) { return held.contains(key); }
            @Override public boolean isPeripheralAvailable(Peripheral p) {
                return p == Peripheral.HardwareKeyboard || p == Peripheral.Compass;
            }
            @Override public float getPitch() { return pitch; }
            @Override public float getRoll() { return roll; }
        };
        // The shared application keeps preferences between tests, so each test starts from empty
        // ones.
        Gdx.app.getPreferences("uk.co.ixbeza.fishing").clear();
        gameServices = new DesktopGameServices();
        game = new FishingGame(gameServices);
        // create must run on the libGDX thread, where the GL and scene code runs.
        onGdxThread(() -> game.create());
    }

    @After
    public void hideScene() throws Exception {
        // Restores the input saved in createGame, so the mock does not outlive this test.
        Gdx.input = input;
        onGdxThread(() -> game.getScreen().hide());
    }

    protected FishingScene scene() {
        return (FishingScene) game.getScene();
    }

    /** Starts a game of the mode played with the keyboard, past the fade; call on the libGDX thread. */
    protected PlayScene playWithKeyboard(GameMode mode) {
        GameSetup setup = GameSetup.getInstance(mode);
        setup.setPlayerComponent(new KeyboardPlayerComponent());
        scene().transitionTo(new PlayScene(game, setup));
        // 0.5 s lets the transition finish, so scene() returns the new PlayScene.
        step(0.5f);
        return (PlayScene) scene();
    }

    /** Renders frames for the given time; call on the libGDX thread. */
    protected void step(float seconds) {
        // Summing 1/60 as a float can fall just short of the target, so step(1) may render 60 or
        // 61 frames.
        for (float t = 0; t < seconds; t += FRAME) {
            game.getScreen().render(FRAME);
        }
    }

    /** Presses and releases a key through the current scene's input processor, then lets a frame pass. */
    protected void press(int keycode) {
        FishingScene scene = scene();
        scene.keyDown(keycode);
        scene.keyUp(keycode);
        step(FRAME);
    }

    protected void hold(int key) {
        held.add(key);
        // This sets the polled state and also sends the key event, for code that reads either.
        scene().keyDown(key);
    }

    protected void release(int key) {
        held.remove(key);
        scene().keyUp(key);
    }

    /**
     * Runs the code with Gdx.app.exit() counted in exits instead of ending the shared application, and
     * returns the count. The stand-in app is its own key for Controllers, which looks managers up by Gdx.app.
     */
    protected int countExits(GdxCode code) throws Exception {
        Application app = Gdx.app;
        exits = 0;
        // Everything but exit is forwarded to the real app. equals and hashCode use the proxy's
        // identity so it works as a map key while installed.
        Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class<?>[] { Application.class },
                (p, m, a) -> {
                    switch (m.getName()) {
                        case "exit":
                            exits++;
                            return null;
                        case "equals": return p == a[0];
                        case "hashCode": return System.identityHashCode(p);
                        default: return m.invoke(app, a);
                    }
                });
        try {
            code.run();
        } finally {
            // The real app is restored even when the code throws, because the application is
            // shared across tests.
            Gdx.app = app;
        }
        return exits;
    }

    protected static <T> List<T> all(Actor actor, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(actor)) found.add(type.cast(actor));
        if (actor instanceof Group) for (Actor child : ((Group) actor).getChildren()) found.addAll(all(child, type));
        return found;
    }

    protected ExtendedButton button(String text) {
        for (Label label : all(scene().getRoot(), Label.class)) {
            // Walks up from a label with the text to its nearest ExtendedButton ancestor. The
            // first match in tree order wins.
            for (Actor a = label; a != null && label.textEquals(text); a = a.getParent()) {
                if (a instanceof ExtendedButton) return (ExtendedButton) a;
            }
        }
        throw new AssertionError("no button " + text);
    }

    protected ExtendedButton icon(String drawable) {
        for (Image image : all(scene().getRoot(), Image.class)) {
            // Drawables are compared by identity, and the image must sit directly inside an
            // ExtendedButton.
            if (image.getDrawable() == game.getSkin().getDrawable(drawable)) return (ExtendedButton) image.getParent();
        }
        throw new AssertionError("no button " + drawable);
    }

    /** The lake's tiles, column by column. */
    protected static String tiles(Scene scene) {
        TilemapComponent<?> map = (TilemapComponent<?>) scene.findEntityWithName("lake").getGraphics();
        StringBuilder s = new StringBuilder();
        // Only a fixed area of 56 by 30 cells is listed.
        for (int x = 0; x < 56; x++) for (int y = 0; y < 30; y++) s.append(map.getTileAt(x, y)).append(',');
        return s.toString();
    }
}
