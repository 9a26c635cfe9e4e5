package uk.co.ixbeza.fishing;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import uk.co.ixbeza.Entity;
import uk.co.ixbeza.components.graphics.TilemapComponent;
import uk.co.ixbeza.fishing.components.KeyboardPlayerComponent;
import uk.co.ixbeza.fishing.components.LakeComponent;
import uk.co.ixbeza.fishing.components.fish.Catchable;
import uk.co.ixbeza.ui.ExtendedButton;
import uk.co.ixbeza.ui.MenuNavigator;

import static org.junit.Assert.*;
import static uk.co.ixbeza.EngineRulesTest.labelText;
import static uk.co.ixbeza.fishing.GameServices.Achievement.*;
import static uk.co.ixbeza.ui.InputHelper.fireClickEvent;

public class GameRulesTest extends GameTest {

    interface KeyboardCode {
        void run(Set<Integer> held) throws Exception;
    }

    /** Runs the code with a hardware keyboard whose held keys are the given set. */
    private void withKeyboard(KeyboardCode code) throws Exception {
        onGdxThread(() -> {
            Input input = Gdx.input;
            Set<Integer> held = new HashSet<>();
            Gdx.input = (Input) Proxy.newProxyInstance(Input.class.getClassLoader(), new Class<?>[] { Input.class },
                    (p, m, a) -> m.getName().equals("isKeyPressed") ? held.contains(a[0])
                            : m.getName().equals("isPeripheralAvailable") ? a[0] == Input.Peripheral.HardwareKeyboard
                            : m.invoke(input, a));
            try {
                code.run(held);
            } finally {
                Gdx.input = input;
            }
        });
    }

    private static Actor button(Group group, String text) {
        for (Actor a : group.getChildren()) {
            if (a instanceof Label && group instanceof ExtendedButton && ((Label) a).getText().toString().equals(text)) return group;
            Actor found = a instanceof Group ? button((Group) a, text) : null;
            if (found != null) return found;
        }
        return null;
    }

    private String lake(GameSetup setup) {
        PlayScene scene = new PlayScene(game, setup);
        TilemapComponent<?> map = (TilemapComponent<?>) scene.findEntityWithName("lake").getGraphics();
        StringBuilder tiles = new StringBuilder(scene.getPlayer().getX() + "," + scene.getPlayer().getY() + " ");
        for (int x = 0; x < 56; x++) for (int y = 0; y < 30; y++) tiles.append(map.getTileAt(x, y) == null ? '~' : (char) ('A' + map.getTileAt(x, y).ordinal()));
        return tiles.toString();
    }

    @Test
    public void theSameSeedBuildsTheSameLake() throws Exception {
        withKeyboard(held -> {
            GameSetup day = GameSetup.getLakeOfTheDayInstance();
            String lake = lake(day);
            assertEquals(lake, lake(GameSetup.getLakeOfTheDayInstance()));
            assertEquals(lake, lake(day.copyForRestart()));
            assertNotEquals(lake, lake(GameSetup.getQuickPlayInstance()));
        });
    }

    @Test
    public void restartFromThePauseMenuPlaysAgainWithNightAndDisco() throws Exception {
        withKeyboard(held -> {
            scene().transitionTo(new PlayScene(game, new GameSetup.DebugGameSetup(true, true)));
            step(0.5f);
            PlayScene first = (PlayScene) scene();
            fireClickEvent(button(first.getRoot(), "Keyboard"));
            step(0.5f);
            press(Keys.ESCAPE);
            step(0.6f);
            fireClickEvent(button(first.getRoot(), "Restart"));
            step(0.5f);
            PlayScene next = (PlayScene) scene();
            assertNotSame(first, next);
            Entity countdown = next.findEntityWithName("countdown");
            assertEquals("60 seconds", labelText(countdown));
            float start = next.getPlayer().getX();
            held.add(Keys.RIGHT);
            step(0.5f);
            float right = next.getPlayer().getX();
            held.clear();
            held.add(Keys.LEFT);
            step(1);
            assertEquals("59 seconds", labelText(countdown));
            assertTrue(right > start + 1 || next.getPlayer().getX() < right - 1);
        });
    }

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
            low.buttonDown((Controller) Proxy.newProxyInstance(Controller.class.getClassLoader(), new Class<?>[] { Controller.class }, (p, m, a) -> "pad"), 0);
            scene.popMenuNavigator();
            selectAndEnter(scene);
            scene.setMenuNavigator(navigator(scene, "replacing", triggered));
            selectAndEnter(scene);
            scene.popMenuNavigator();
            selectAndEnter(scene);
            assertEquals(Arrays.asList("low", "top", "low", "replacing"), triggered);
        });
    }

    @Test
    public void exitOnTheMainMenuEndsTheAppOnceTheFadeIsOver() throws Exception {
        onGdxThread(() -> {
            Application app = Gdx.app;
            int[] exits = { 0 };
            Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class<?>[] { Application.class },
                    (p, m, a) -> {
                        switch (m.getName()) {
                            case "exit":
                                exits[0]++;
                                return null;
                            case "equals": return p == a[0];
                            case "hashCode": return System.identityHashCode(p);
                            default: return m.invoke(app, a);
                        }
                    });
            try {
                step(0.6f);
                FishingScene menu = scene();
                fireClickEvent(button(menu.getRoot(), "Exit"));
                fireClickEvent(button(menu.getRoot(), "Credits"));
                assertEquals(0, exits[0]);
                step(0.5f);
                assertEquals(1, exits[0]);
                assertSame(menu, scene());
            } finally {
                Gdx.app = app;
            }
        });
    }

    @Test
    public void achievementsAreToldOnceAndPopUpWhenUnlockedInPlay() throws Exception {
        GameResult result = new GameResult(GameSetup.getQuickPlayInstance());
        List<GameServices.Achievement> told = new ArrayList<>();
        result.setAchievementCallbacks(told::add);
        result.unlockAchievement(COMBO);
        result.unlockAchievement(COMBO);
        result.unlockAchievement(PEARL);
        assertEquals(Arrays.asList(COMBO, PEARL), told);

        withKeyboard(held -> {
            GameSetup setup = GameSetup.getInstance(GameMode.CLAMS);
            setup.setPlayerComponent(new KeyboardPlayerComponent());
            scene().transitionTo(new PlayScene(game, setup));
            step(0.5f);
            PlayScene play = (PlayScene) scene();
            AchievementPopupManager popup = null;
            for (Actor a : play.getActors()) if (a instanceof AchievementPopupManager) popup = (AchievementPopupManager) a;
            assertFalse(popup.isVisible());
            Entity player = play.getPlayer();
            LakeComponent lake = (LakeComponent) play.findEntityWithName("lake").getController();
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
