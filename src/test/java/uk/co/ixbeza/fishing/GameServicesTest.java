/*
 * Plays a signed-out and then signed-in session on the desktop game services. The menus first ask
 * for sign-in, a Lake of the Day game catches one fish, and signing in from the results submits
 * the score. The achievement and leaderboard texts are then checked against the catch. The caught
 * array carries the score and fish count out of one onGdxThread call into the final check.
 */
package uk.co.ixbeza.fishing;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.ui.Button;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.List;

import uk.co.ixbeza.Entity;
import uk.co.ixbeza.fishing.components.fish.Catchable;
import uk.co.ixbeza.ui.ExtendedButton;
import uk.co.ixbeza.ui.InputHelper;

public class GameServicesTest extends PlayTestBase {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder(new File("target"));

    @Test
    public void signInSubmitsAchievementsAndScore() throws Exception {
        int[] caught = new int[2];
        onGdxThread(() -> {
            // The cache directory is shared by all AvatarManagers: keep the game's out of the work tree.
            new AvatarManager(new FileHandle(folder.newFolder()));
            step(0.6f);
            click("Achievements");
            click("Leaderboards");
        });
        onGdxThread(() -> {
            assertTrue(texts().contains("Sign-in to view achievements!"));
            assertTrue(texts().contains("Sign-in to view leaderboards!"));
            click("Play");
            click("Lake of the Day");
            step(0.5f);
            click("Keyboard");
            // The spawned fish joins the list of fish-layer catchables so it is counted along with
            // them.
            List<Entity> things = on(PlayScene.LAYER_FISH, Catchable.class);
            Entity fish = lake().spawnFish(Catchable.CatchableType.Constant, 1);
            things.add(fish);
            hold(Keys.SPACE);
            step(FRAME);
            fish.setPosition(play().getPlayer().getX(), play().getPlayer().getY());
            release(Keys.SPACE);
            step(FRAME);
            caught[0] = score();
            // A catchable counts as caught when it has left the stage and its type is a fish.
            caught[1] = (int) things.stream().filter(e -> e.getStage() == null
                    && ((Catchable) e.getController()).getType().isFish).count();
            play().gameOver();
            step(1.5f);
            click("Next");
            Object gplus = game.getSkin().get("gplus", ExtendedButton.ExtendedButtonStyle.class);
            // The sign-in button has no text, so it is found among the shown actors by its gplus
            // style.
            InputHelper.fireClickEvent(shown(scene().getRoot()).stream()
                    .filter(a -> a instanceof Button && ((Button) a).getStyle() == gplus).findFirst().get());
            label("Signed in as\n" + System.getProperty("user.name"));
            click("Submit Score");
            label("1st position globally");
        });
        boolean[] loaded = new boolean[1];
        // Polls up to 250 times, 20 ms apart (about 5 s). Each poll renders a frame on the libGDX
        // thread and stops once an avatar image shows something other than the blank drawable.
        for (int i = 0; i < 250 && !loaded[0]; i++) {
            Thread.sleep(20);
            onGdxThread(() -> {
                step(FRAME);
                loaded[0] = shown(scene().getRoot()).stream().anyMatch(a -> a instanceof AvatarImage
                        && ((AvatarImage) a).getDrawable() != game.getSkin().getDrawable("avatar_blank"));
            });
        }
        assertTrue(loaded[0]);
        onGdxThread(() -> {
            click("Continue");
            step(0.6f);
            label("Sign out");
            click("Achievements");
            click("Leaderboards");
        });
        onGdxThread(() -> {
            String texts = texts();
            // Fishmonger must equal the number of fish caught and the leaderboard best must equal
            // the score, showing that both reached the services after sign-in.
            assertTrue(texts, texts.contains("Fishmonger: " + caught[1]) && texts.contains("Champion UNLOCKED")
                    && texts.contains(GameSetup.LAKE_OF_THE_DAY_LEADERBOARD_ID + " best: " + caught[0]));
        });
    }
}
