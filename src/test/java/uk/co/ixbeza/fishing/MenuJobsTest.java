/*
 * Drives the menus with key presses and clicks: the main and play menus, the volume window and its
 * saved preferences, and the fullscreen toggle across two main menus. It also covers the credits
 * list, the tutorial's steps and the in-game pause menu. Each test runs on the game thread, moving
 * time with step and reading buttons, icons and layers from the current scene. Volumes start from
 * known values before the game is built, and the sound volume may go above 1 (1.6 here). Pause
 * checks look at every play layer plus the pause layer, which must keep running.
 */
package uk.co.ixbeza.fishing;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.controllers.ControllerManagerStub;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.ixbeza.AudioManager;
import uk.co.ixbeza.Entity;
import uk.co.ixbeza.Layer;
import uk.co.ixbeza.fishing.components.TutorialController;
import uk.co.ixbeza.fishing.components.fish.Catchable;
import uk.co.ixbeza.ui.CreditsList;
import uk.co.ixbeza.ui.ExtendedButton;
import uk.co.ixbeza.ui.ExtendedSlider;
import uk.co.ixbeza.ui.InputHelper;

import static org.junit.Assert.*;

public class MenuJobsTest extends GameTest {

    /**
     * Layers that the pause menu must stop together; assertPaused checks each one by name.
     */
    private static final String[] PLAY_LAYERS = { "background", "underwater", "fish", "ground", "decoration", "ui" };

    @Before
    @Override
    public void createGame() throws Exception {
        // Set before super.createGame so every test starts from music 0.5 and sound 1, whatever an
        // earlier test saved.
        AudioManager.setMusicVolume(.5f);
        AudioManager.setSoundVolume(1);
        super.createGame();
    }

    @Test
    public void mainMenuPlayMenuKeysAndVolume() throws Exception {
        onGdxThread(() -> {
            step(.6f);
            ExtendedButton play = button("Play"), tutorial = button("Tutorial"), exit = button("Exit"), back = button("Back");
            press(Keys.DOWN);
            // The first DOWN may only select Play when nothing is selected yet, and then a second
            // DOWN is needed to reach Tutorial.
            if (!tutorial.isChecked()) press(Keys.DOWN);
            assertTrue(tutorial.isChecked());
            press(Keys.UP);
            assertTrue(play.isChecked());
            // Enter on Play opens the play menu in the same scene, where Back replaces Exit.
            press(Keys.ENTER);
            assertTrue(back.isVisible());
            assertFalse(exit.isVisible());
            click(back);
            assertTrue(exit.isVisible());
            assertFalse(back.isVisible());

            click(icon("volume"));
            step(.6f);
            // Sliders come in window order: index 0 is music, index 1 is sound.
            VolumeWindow window = all(scene().getRoot(), VolumeWindow.class).get(0);
            assertTrue(window.isShown());
            List<ExtendedSlider> sliders = all(window, ExtendedSlider.class);
            sliders.get(0).setValue(.3f);
            sliders.get(1).setValue(1.6f);
            assertEquals(.3f, AudioManager.getMusicVolume(), 1e-4);
            assertEquals(1.6f, AudioManager.getSoundVolume(), 1e-4);
            click(button("Continue"));
            assertFalse(window.isShown());
            // Continue writes both volumes to the preferences.
            assertEquals(.3f, FishingGame.getPreferences().getFloat("musicVolume"), 1e-4);
            assertEquals(1.6f, FishingGame.getPreferences().getFloat("soundVolume"), 1e-4);
            // Zeroes the volumes, which a fresh FishingGame.create must then load back from the
            // preferences as 0.3 and 1.6.
            AudioManager.setMusicVolume(0);
            AudioManager.setSoundVolume(0);
            FishingGame second = new FishingGame(new DesktopGameServices());
            second.create();
            assertEquals(.3f, AudioManager.getMusicVolume(), 1e-4);
            assertEquals(1.6f, AudioManager.getSoundVolume(), 1e-4);

            click(icon("volume"));
            step(.6f);
            FishingScene menu = scene();
            // The first Escape only closes the volume window and keeps the same scene. Only a
            // second Escape, on the bare main menu, asks to exit.
            press(Keys.ESCAPE);
            assertEquals(0, countExits(() -> step(.5f)));
            assertFalse(window.isShown());
            assertSame(menu, scene());
            press(Keys.ESCAPE);
            assertTrue(countExits(() -> step(.5f)) > 0);
        });
    }

    /** On a desktop window of 896x480, FULL on one main menu and FULL again on the next go back to that window. */
    @Test
    public void fullscreenAndBackFromAnotherMainMenu() throws Exception {
        List<String> modes = new ArrayList<>();
        Graphics graphics = Gdx.graphics;
        Application app = Gdx.app;
        // Fake window: isFullscreen is true after an odd number of mode changes, and the size is
        // fixed at 896x480. Mode changes are recorded instead of applied, and other calls go to
        // the real Graphics.
        Gdx.graphics = (Graphics) Proxy.newProxyInstance(Graphics.class.getClassLoader(), new Class<?>[] { Graphics.class }, (p, m, a) -> {
            switch (m.getName()) {
                case "isFullscreen": return modes.size() % 2 == 1;
                case "getWidth": return 896;
                case "getHeight": return 480;
                // List.add returns true, which serves as the boolean these mode setters return.
                case "setFullscreenMode": return modes.add("full");
                case "setWindowedMode": return modes.add(a[0] + "x" + a[1]);
                default: return m.invoke(graphics, a);
            }
        });
        // A desktop application whose equals and hashCode use identity, so it can be a key in the
        // per-application map of Controllers.
        Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class<?>[] { Application.class }, (p, m, a) -> {
            switch (m.getName()) {
                case "getType": return Application.ApplicationType.Desktop;
                case "equals": return p == a[0];
                case "hashCode": return System.identityHashCode(p);
                default: return m.invoke(app, a);
            }
        });
        // The proxy app has no manager yet, so Controllers builds this stub for it.
        Controllers.preferredManager = ControllerManagerStub.class.getName();
        try {
            onGdxThread(() -> {
                game.setScreen(new MainMenuScene(game));
                step(.6f);
                click(icon("fullscreen"));
                click(button("Credits"));
                step(.5f);
                click(button("Back"));
                step(.6f);
                click(icon("fullscreen"));
                // Exactly one switch to fullscreen, made on the first main menu, and one switch
                // back to the 896x480 window, made on the second.
                assertEquals(Arrays.asList("full", "896x480"), modes);
            });
        } finally {
            // Restores the globals even when the test fails.
            Gdx.graphics = graphics;
            Gdx.app = app;
            Controllers.preferredManager = null;
        }
    }

    @Test
    public void creditsListScrollAndBack() throws Exception {
        onGdxThread(() -> {
            click(button("Credits"));
            step(.5f);
            assertTrue(scene() instanceof CreditsScene);
            scene().resize(896, 480);
            List<String> expected = new ArrayList<>();
            // Expected order: for each credit, its title strings and then its lines, as
            // credits.json lists them.
            for (JsonValue credit : new JsonReader().parse(Gdx.files.internal("credits.json"))) {
                for (JsonValue title : credit.get("title")) expected.add(title.asString());
                for (JsonValue line : credit.get("lines")) expected.add(line.asString());
            }
            List<String> shown = new ArrayList<>();
            for (Label label : all(all(scene().getRoot(), CreditsList.class).get(0), Label.class)) {
                // Empty labels are skipped, so only text lines are compared.
                if (label.getText().length > 0) shown.add(label.getText().toString());
            }
            assertEquals(expected, shown);

            ScrollPane pane = all(scene().getRoot(), ScrollPane.class).get(0);
            // A pane 40 high is shorter than the list, giving a positive maxY to scroll through.
            // Holding DOWN for half a second must then move it.
            pane.setHeight(40);
            step(1);
            assertTrue(pane.getMaxY() > 0);
            scene().keyDown(Keys.DOWN);
            step(.5f);
            scene().keyUp(Keys.DOWN);
            assertTrue(pane.getScrollY() > 0);

            click(button("Back"));
            step(.5f);
            assertTrue(scene() instanceof MainMenuScene);
        });
    }

    @Test
    public void tutorialStepsFollowThePlayer() throws Exception {
        onGdxThread(() -> {
            click(button("Tutorial"));
            step(.5f);
            Layer fish = scene().getLayer(PlayScene.LAYER_FISH);
            // The fish layer stays paused until an input is chosen in the start window, which then
            // closes.
            assertTrue(fish.isPaused());
            click(button("Keyboard"));
            assertFalse(fish.isPaused());
            assertTrue(all(scene().getRoot(), GameStartWindow.class).isEmpty());

            Entity player = scene().findEntityWithName("player");
            Actor tutorial = null;
            // The tutorial box is the entity driven by a TutorialController; if several match, the
            // last one wins.
            for (Entity e : all(scene().getRoot(), Entity.class)) {
                if (e.getController() instanceof TutorialController) tutorial = e;
            }
            Label text = all(tutorial, Label.class).get(0);
            // After 4 seconds the first step asks for movement, and moving right then advances it
            // within 4.2 seconds.
            step(4);
            String was = text.getText().toString();
            assertEquals("Press the arrow keys to move.", was);
            float x = player.getX();
            hold(Keys.RIGHT);
            step(.3f);
            release(Keys.RIGHT);
            assertTrue(player.getX() > x);
            step(4.2f);
            assertNotEquals(was, text.getText().toString());

            // Seven catch steps: with no catch the text holds for 1.5 seconds, and a dip that
            // catches changes it within 1.1 seconds.
            for (int i = 0; i < 7; i++) {
                was = text.getText().toString();
                step(1.5f);
                assertEquals(was, text.getText().toString());
                dip(player, fish);
                step(1.1f);
                assertNotEquals(was, text.getText().toString());
            }
            was = text.getText().toString();
            Actor clam = scene().getLayer(PlayScene.LAYER_UNDERWATER).getChildren().first();
            // The player rises more than 72 units above the first underwater actor. It then dips
            // until the text changes, at most 100 dips of 0.25 seconds each (25 seconds).
            hold(Keys.UP);
            step(1.5f);
            release(Keys.UP);
            assertTrue(player.getY() - clam.getY() > 72);
            for (int i = 0; i < 100 && was.equals(text.getText().toString()); i++) {
                dip(player, fish);
                step(.25f);
            }
            assertNotEquals(was, text.getText().toString());
            // Eleven seconds later the tutorial shows its Keep practicing line, and End returns to
            // the main menu.
            step(11);
            assertTrue(text.getText().toString().startsWith("Keep practicing"));
            click(button("End"));
            step(.5f);
            assertTrue(scene() instanceof MainMenuScene);
        });
    }

    @Test
    public void pauseMenuContinueRestartExit() throws Exception {
        onGdxThread(() -> {
            click(button("Play"));
            click(button("Random Game"));
            step(.5f);
            click(button("Keyboard"));
            FishingScene first = scene();

            // Escape pauses every play layer, and the sound slider change is saved when Continue
            // resumes.
            press(Keys.ESCAPE);
            assertPaused(true);
            all(scene().getRoot(), ExtendedSlider.class).get(1).setValue(1.6f);
            click(button("Continue"));
            assertPaused(false);
            assertEquals(1.6f, FishingGame.getPreferences().getFloat("soundVolume"), 1e-4);

            // The pause icon pauses too. Restart then builds a new scene that starts unpaused.
            click(icon("pause"));
            assertPaused(true);
            click(button("Restart"));
            step(.5f);
            assertNotSame(first, scene());
            assertPaused(false);

            // Exit saves the music change and returns to the main menu with the play menu open.
            press(Keys.ESCAPE);
            all(scene().getRoot(), ExtendedSlider.class).get(0).setValue(.3f);
            click(button("Exit"));
            step(.5f);
            assertTrue(scene() instanceof MainMenuScene);
            assertTrue(button("Back").isVisible());
            assertFalse(button("Exit").isVisible());
            assertEquals(.3f, FishingGame.getPreferences().getFloat("musicVolume"), 1e-4);
        });
    }

    /**
     * Checks each play layer against the wanted state, naming the layer in the failure message.
     * The pause layer must never be paused.
     */
    private void assertPaused(boolean paused) {
        for (String name : PLAY_LAYERS) assertEquals(name, paused, scene().getLayer(name).isPaused());
        assertFalse(scene().getLayer(PlayScene.LAYER_PAUSE).isPaused());
    }

    /** Puts whatever can be caught under the player while the line is dipped, then lifts it. */
    private void dip(Entity player, Layer fish) {
        // Holds SPACE for two frames, then releases it for one frame. Every child of the fish
        // layer is cast to an Entity with a Catchable controller, so the layer must hold nothing
        // else.
        held.add(Keys.SPACE);
        step(2 * FRAME);
        for (Actor thing : fish.getChildren()) {
            if (((Catchable) ((Entity) thing).getController()).isCatchable()) thing.setPosition(player.getX(), player.getY());
        }
        held.remove(Keys.SPACE);
        step(FRAME);
    }

    private void click(Actor button) {
        // Steps one frame after the click so its effect is in place before the next check.
        InputHelper.fireClickEvent(button);
        step(FRAME);
    }
}
