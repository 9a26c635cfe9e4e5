/*
 * Plays whole games through the menus with the keyboard: moving, catching a fish, the game-over
 * window and picking an input by keys. It also checks each play mode's modifier icons against what
 * spawns, pearls from clams, and sharks eating fish. start opens a mode from the play menu, picks
 * the keyboard and checks that the spawned kinds match the icons shown before returning them.
 * Scores are read from the score entity: 10 for the constant fish, 100 for a pearl.
 */
package uk.co.ixbeza.fishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.Test;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import uk.co.ixbeza.Entity;
import uk.co.ixbeza.fishing.components.CaughtFishComponent;
import uk.co.ixbeza.fishing.components.CompassPlayerComponent;
import uk.co.ixbeza.fishing.components.fish.Catchable;
import uk.co.ixbeza.fishing.components.fish.ClamComponent;
import uk.co.ixbeza.fishing.components.fish.JunkComponent;
import uk.co.ixbeza.fishing.components.fish.PearlComponent;
import uk.co.ixbeza.ui.InputHelper;

public class PlayingTest extends PlayTestBase {

    @Test
    public void playsOneGameFromTheMainMenu() throws Exception {
        onGdxThread(() -> {
            step(0.6f);
            click("Play");
            click("Clams!");
            step(0.5f);
            click("Keyboard");
            assertFalse(texts().contains("Play with:"));

            Label scoreText = label("Score: 0");
            float top = scoreText.localToStageCoordinates(new Vector2(0, scoreText.getHeight())).y;
            // The top edge of the score label must lie within the camera's view height.
            assertTrue(top <= scene().getCamera().position.y + scene().getViewport().getWorldHeight() / 2);

            Entity player = play().getPlayer();
            step(0.1f);
            float x = player.getX();
            hold(Keys.RIGHT);
            step(0.25f);
            release(Keys.RIGHT);
            assertTrue(player.getX() > x + 1);
            hold(Keys.UP);
            step(0.25f);
            release(Keys.UP);
            assertTrue(player.velocity.y > 0);

            Entity fish = lake().spawnFish(Catchable.CatchableType.Constant, 1);
            // SPACE dips for one frame, the fish is moved under the player, and the release lifts
            // it: the fish leaves the stage and scores 10.
            hold(Keys.SPACE);
            step(FRAME);
            fish.setPosition(player.getX(), player.getY());
            release(Keys.SPACE);
            step(FRAME);
            assertNull(fish.getStage());
            assertEquals(10, score());

            // After 61 seconds the round is over, and the game-over window shows one caught fish
            // and the total of 10.
            step(61);
            Actor window = scene().getRoot().findActor("gameOverWindow");
            assertEquals(1, shown(window).stream().filter(a -> a instanceof Entity
                    && ((Entity) a).getController() instanceof CaughtFishComponent).count());
            label("10");
            // The pause icon no longer pauses after game over.
            InputHelper.fireClickEvent(icon("pause"));
            step(1);
            assertFalse(texts().contains("Game Paused"));
            // Keys work in the game-over window; after DOWN and ENTER it shows the points line and
            // the Retry, New Lake and Menu buttons.
            press(Keys.DOWN);
            press(Keys.ENTER);
            label("10 points");
            label("Retry");
            label("New Lake");
            click("Menu");
            step(0.5f);
            assertTrue(scene() instanceof MainMenuScene);
        });
    }

    @Test
    public void keysChooseTheInputInTheStartWindow() throws Exception {
        onGdxThread(() -> {
            step(0.6f);
            // Once an arrow has selected in a menu, every later menu selects its first button at once.
            press(Keys.DOWN);
            click("Play");
            click("Clams!");
            step(0.5f);
            // RIGHT moves from the keyboard option to the compass one, which ENTER then picks.
            press(Keys.RIGHT);
            press(Keys.ENTER);
            assertFalse(texts().contains("Play with:"));
            assertTrue(play().getPlayer().getController() instanceof CompassPlayerComponent);
        });
    }

    @Test
    public void everyModeStartsWithItsModifiers() throws Exception {
        try {
            onGdxThread(() -> {
                // start returns the modifier icons in sorted order, and in Junk! every piece of
                // junk must move at a speed below 29.
                assertEquals("[fish, junk]", start("Junk!").toString());
                for (Entity junk : on(PlayScene.LAYER_FISH, JunkComponent.class)) assertTrue(junk.velocity.len() < 29);
                assertEquals("[fish, shark]", start("Shark!").toString());
                assertEquals("[clam]", start("Clams!").toString());
                assertEquals("[clam, fish, junk, shark]", start("EVERYTHING!").toString());
                // Lake of the Day and Random Game vary, so only the check inside start applies,
                // plus the requirement that Random Game shows at least one icon.
                start("Lake of the Day");
                assertFalse(start("Random Game").isEmpty());
                // Debug.init is called before the Disco! and Night! modes are started, and
                // debugOff in the finally block clears the static debug state again.
                Debug.init(gameServices, false);
                assertTrue(start("Disco!").contains("disco"));
                assertTrue(start("Night!").contains("night"));
            });
        } finally {
            debugOff();
        }
    }

    /** Starts the mode from the play menu, checks that what spawned fits the modifier icons shown, and returns them. */
    private Set<String> start(String mode) {
        // Built with true so the mode label can be clicked straight away, without clicking Play
        // first.
        game.setScreen(new MainMenuScene(game, true));
        step(0.6f);
        click(mode);
        step(0.5f);
        Set<String> icons = new TreeSet<>();
        for (String kind : new String[] { "fish", "junk", "shark", "clam", "night", "disco" }) {
            for (Actor a : shown(scene().getRoot())) {
                // An icon counts when its drawable is the skin's modifier drawable of that kind,
                // compared by identity.
                if (a instanceof Image && ((Image) a).getDrawable() == game.getSkin().getDrawable("modifier_" + kind)) icons.add(kind);
            }
        }
        click("Keyboard");
        // The fish layer is read 1.1 seconds after the keyboard is picked.
        step(1.1f);
        Set<String> spawned = new TreeSet<>();
        for (Entity e : on(PlayScene.LAYER_FISH, Catchable.class)) {
            Catchable.CatchableType type = ((Catchable) e.getController()).getType();
            // Every fish type counts as fish, and other types count by their lowercased enum name.
            spawned.add(type.isFish ? "fish" : type.name().toLowerCase());
        }
        if (!on(PlayScene.LAYER_UNDERWATER, ClamComponent.class).isEmpty()) spawned.add("clam");
        // Pearls have no icon of their own and are dropped. Night and disco have icons but spawn
        // nothing, so icons [fish, night] would need spawned [fish].
        spawned.remove("pearl");
        Set<String> expected = new TreeSet<>(icons);
        expected.remove("night");
        expected.remove("disco");
        assertEquals(mode, expected, spawned);
        return icons;
    }

    @Test
    public void clamsGivePearlsAndSharksEatFish() throws Exception {
        onGdxThread(() -> {
            start("Clams!");
            List<Entity> pearls;
            // Waits frame by frame for a pearl that can be caught, failing after 10 seconds.
            for (float t = 0; (pearls = openPearls()).isEmpty(); t += FRAME) {
                assertTrue(t < 10);
                step(FRAME);
            }
            Entity pearl = pearls.get(0);
            // The player is moved onto the pearl, then dips for one frame and lifts for one: the
            // pearl is gone and is worth 100.
            play().getPlayer().setPosition(pearl.getX(), pearl.getY());
            hold(Keys.SPACE);
            step(FRAME);
            release(Keys.SPACE);
            step(FRAME);
            assertNull(pearl.getStage());
            assertEquals(100, score());

            Entity fish = lake().spawnFish(Catchable.CatchableType.Constant, 1);
            Entity shark = lake().spawnShark();
            // A still fish on a still shark is gone within 1.2 seconds while the score stays 100,
            // so it was eaten rather than caught.
            fish.setPosition(shark.getX(), shark.getY());
            fish.velocity.setZero();
            shark.velocity.setZero();
            step(1.2f);
            assertNull(fish.getStage());
            assertEquals(100, score());
        });
    }

    private List<Entity> openPearls() {
        // Only pearls whose isCatchable is true count as open.
        List<Entity> pearls = on(PlayScene.LAYER_FISH, PearlComponent.class);
        pearls.removeIf(p -> !((PearlComponent) p.getController()).isCatchable());
        return pearls;
    }
}
