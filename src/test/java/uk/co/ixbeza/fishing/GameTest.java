package uk.co.ixbeza.fishing;

import com.badlogic.gdx.Gdx;

import org.junit.After;
import org.junit.Before;

import uk.co.ixbeza.HeadlessTest;

/**
 * Base for tests that run the whole game as a player does: the desktop game services stand-in,
 * FishingGame created on the libGDX thread, and frames stepped at 60 per second.
 */
public abstract class GameTest extends HeadlessTest {

    protected static final float FRAME = 1 / 60f;

    protected DesktopGameServices gameServices;
    protected FishingGame game;

    @Before
    public void createGame() throws Exception {
        Gdx.app.getPreferences("uk.co.ixbeza.fishing").clear();
        gameServices = new DesktopGameServices();
        game = new FishingGame(gameServices);
        onGdxThread(() -> game.create());
    }

    @After
    public void hideScene() throws Exception {
        onGdxThread(() -> game.getScreen().hide());
    }

    protected FishingScene scene() {
        return (FishingScene) game.getScene();
    }

    /** Renders frames for the given time; call on the libGDX thread. */
    protected void step(float seconds) {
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
}
