/*
 * Checks game rules on a full FishingGame: the seed of a setup fixes the lake, only the top menu
 * navigator answers keys, Exit waits for its fade, and achievements are reported once and shown in
 * a popup during play. Lakes are compared as strings of player position and tiles, and navigator
 * tests record the name of each triggered button.
 */
package uk.co.ixbeza.fishing;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.ixbeza.Entity;
import uk.co.ixbeza.fishing.components.LakeComponent;
import uk.co.ixbeza.fishing.components.fish.Catchable;
import uk.co.ixbeza.ui.ExtendedButton;
import uk.co.ixbeza.ui.MenuNavigator;

import static org.junit.Assert.*;
import static uk.co.ixbeza.fishing.GameServices.Achievement.*;
import static uk.co.ixbeza.ui.InputHelper.fireClickEvent;

public class GameRulesTest extends GameTest {

    /**
     * Builds a fresh PlayScene without showing it and returns the player's start and every lake
     * tile as one string, so two setups can be compared with assertEquals.
     */
    private String lake(GameSetup setup) {
        PlayScene scene = new PlayScene(game, setup);
        return scene.getPlayer().getX() + "," + scene.getPlayer().getY() + " " + tiles(scene);
    }

    @Test
    public void theSameSeedBuildsTheSameLake() throws Exception {
        onGdxThread(() -> {
            GameSetup day = GameSetup.getLakeOfTheDayInstance();
            String lake = lake(day);
            assertEquals(lake, lake(GameSetup.getLakeOfTheDayInstance()));
            // A restart copy keeps the same lake, while quick play gives a different one.
            assertEquals(lake, lake(day.copyForRestart()));
            assertNotEquals(lake, lake(GameSetup.getQuickPlayInstance()));
        });
    }

    /**
     * Each navigator holds one button with no neighbours, so Down then Enter can only select and
     * trigger that button, which adds its name.
     */
    private MenuNavigator navigator(FishingScene scene, String name, List<String> triggered) {
        ExtendedButton button = new ExtendedButton(name, game.getSkin());
        button.setListener(() -> triggered.add(name));
        scene.addActor(button);
        MenuNavigator navigator = new MenuNavigator();
        navigator.addMapping(button, null, null, null, null);
        return navigator;
    }

    private static void selectAndEnter(FishingScene scene) {
        for (int key : new int[] { Keys.DOWN, Keys.ENTER }) {
            scene.keyDown(key);
            scene.keyUp(key);
        }
    }

    @Test
    public void onlyTheTopNavigatorGetsKeys() throws Exception {
        onGdxThread(() -> {
            FishingScene scene = new FishingScene(game) {
                @Override
                protected void onBackButtonPressed() { }
            };
            List<String> triggered = new ArrayList<>();
            MenuNavigator low = navigator(scene, "low", triggered);
            scene.setMenuNavigator(low);
            selectAndEnter(scene);
            scene.pushMenuNavigator(navigator(scene, "top", triggered));
            selectAndEnter(scene);
            // A pad button sent straight to the covered navigator adds no entry. The proxy
            // Controller answers every call with "pad".
            low.buttonDown((Controller) Proxy.newProxyInstance(Controller.class.getClassLoader(), new Class<?>[] { Controller.class }, (p, m, a) -> "pad"), 0);
            scene.popMenuNavigator();
            selectAndEnter(scene);
            // After setMenuNavigator, popping leaves no navigator that answers, because neither
            // low nor replacing reacts to the last Enter.
            scene.setMenuNavigator(navigator(scene, "replacing", triggered));
            selectAndEnter(scene);
            scene.popMenuNavigator();
            selectAndEnter(scene);
            assertEquals(Arrays.asList("low", "top", "low", "replacing"), triggered);
        });
    }

    @Test
    public void exitOnTheMainMenuEndsTheAppOnceTheFadeIsOver() throws Exception {
        onGdxThread(() -> countExits(() -> {
            step(0.6f);
            FishingScene menu = scene();
            // Clicking Credits during the exit fade changes nothing. No exit is counted until the
            // 0.5 s fade has passed, and the scene is still the menu.
            fireClickEvent(button("Exit"));
            fireClickEvent(button("Credits"));
            assertEquals(0, exits);
            step(0.5f);
            assertEquals(1, exits);
            assertSame(menu, scene());
        }));
    }

    @Test
    public void achievementsAreToldOnceAndPopUpWhenUnlockedInPlay() throws Exception {
        GameResult result = new GameResult(GameSetup.getQuickPlayInstance());
        List<GameServices.Achievement> told = new ArrayList<>();
        result.setAchievementCallbacks(told::add);
        // Unlocking COMBO twice reports it only once.
        result.unlockAchievement(COMBO);
        result.unlockAchievement(COMBO);
        result.unlockAchievement(PEARL);
        assertEquals(Arrays.asList(COMBO, PEARL), told);

        onGdxThread(() -> {
            PlayScene play = playWithKeyboard(GameMode.CLAMS);
            AchievementPopupManager popup = null;
            for (Actor a : play.getActors()) if (a instanceof AchievementPopupManager) popup = (AchievementPopupManager) a;
            assertFalse(popup.isVisible());
            Entity player = play.getPlayer();
            LakeComponent lake = (LakeComponent) play.findEntityWithName("lake").getController();
            // A fleeing fish placed on the player is caught with one frame of Space, which unlocks
            // Quick Reflexes. The popup's second cell shows that text one frame after Space is
            // released.
            lake.spawnFish(Catchable.CatchableType.Fleeing, 1).setPosition(player.getX(), player.getY());
            held.add(Keys.SPACE);
            step(FRAME);
            held.clear();
            step(FRAME);
            assertTrue(popup.isVisible());
            assertEquals("Quick Reflexes\nUNLOCKED!", ((Label) popup.getCells().get(1).getActor()).getText().toString());
        });
    }
}
