package uk.co.ixbeza.fishing;

import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.List;

import uk.co.ixbeza.Scene;
import uk.co.ixbeza.fishing.components.CompassPlayerComponent;
import uk.co.ixbeza.fishing.components.ControllerPlayerComponent;
import uk.co.ixbeza.fishing.components.KeyboardPlayerComponent;
import uk.co.ixbeza.fishing.components.PlayerComponent;
import uk.co.ixbeza.fishing.modifiers.Modifier;
import uk.co.ixbeza.ui.ExtendedButton;
import uk.co.ixbeza.ui.MenuNavigator;

/**
 * Modal window shown before a game whose setup has no player component yet. It shows the setup's
 * modifier icons and one button per available input; choosing one stores it in the setup and
 * closes the window. The stage it is added to must be a FishingScene and a
 * GameStartWindowCallbacks.
 */
public class GameStartWindow extends Window implements Scene.ResizeListener {

    public interface GameStartWindowCallbacks {

        void onGameStartWindowOpened();

        void onGameStartWindowClosed();

    }

    private final GameSetup gameSetup;
    private final MenuNavigator menuNavigator = new MenuNavigator();
    private final List<ExtendedButton> inputButtons = new ArrayList<>();
    private GameStartWindowCallbacks callbacks;

    public GameStartWindow(Skin skin, GameSetup gameSetup) {
        super("", skin);
        this.gameSetup = gameSetup;

        setMovable(false);
        // Modal, so touches outside the window do not reach the actors behind it.
        setModal(true);
        defaults().pad(5);

        Table modifierIcons = new Table(skin);
        modifierIcons.defaults().pad(2);
        for (Modifier modifier : gameSetup.getModifiers()) {
            // One icon per modifier, in the setup's order. Each icon name must be a drawable in
            // the skin.
            modifierIcons.add(new Image(skin, modifier.getModifierIconName()));
        }
        add(modifierIcons).row();

        Label playWithLabel = new Label("Play with:", skin);
        playWithLabel.setFontScale(1.5f);
        add(playWithLabel).row();

        // Only inputs available on this device get a button. With none available and no
        // controllers, the window has no buttons.
        if (KeyboardPlayerComponent.isAvailable()) {
            addInputButton("Keyboard", new KeyboardPlayerComponent(), skin);
        }
        if (CompassPlayerComponent.isAvailable()) {
            addInputButton("Tilt", new CompassPlayerComponent(), skin);
        }
        Array<Controller> controllers = Controllers.getControllers();
        for (int i = 0; i < controllers.size; i++) {
            // Numbered only when several controllers are connected; two give "Controller 1" and
            // "Controller 2".
            String name = controllers.size > 1 ? "Controller " + (i + 1) : "Controller";
            addInputButton(name, new ControllerPlayerComponent(controllers.get(i)), skin);
        }

        Table buttons = new Table(skin);
        buttons.defaults().pad(2);
        for (ExtendedButton button : inputButtons) {
            buttons.add(button);
        }
        add(buttons);
        // pack() sizes the window so that onResize can centre it by its width and height.
        pack();

        // The buttons form one row, so left and right move between neighbours.
        for (int i = 0; i < inputButtons.size(); i++) {
            ExtendedButton left = i > 0 ? inputButtons.get(i - 1) : null;
            ExtendedButton right = i < inputButtons.size() - 1 ? inputButtons.get(i + 1) : null;
            menuNavigator.addMapping(inputButtons.get(i), left, right, null, null);
        }
    }

    private void addInputButton(String text, final PlayerComponent playerComponent, Skin skin) {
        ExtendedButton button = new ExtendedButton(text, skin);
        button.setListener(new ExtendedButton.ButtonListener() {
            @Override
            public void triggered() {
                choose(playerComponent);
            }
        });
        inputButtons.add(button);
    }

    private void choose(PlayerComponent playerComponent) {
        // Order matters: the navigator is popped while getStage() is still the scene, because
        // after remove() it is null.
        gameSetup.setPlayerComponent(playerComponent);
        ((FishingScene) getStage()).popMenuNavigator();
        remove();
        // callbacks was stored when the window was added, so it is still usable after removal.
        callbacks.onGameStartWindowClosed();
    }

    /**
     * Opening is signalled here because the callbacks are only known once the window is on a
     * stage. On removal the stage is null and nothing happens.
     */
    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);
        if (stage != null) {
            ((Scene) stage).addResizeListener(this);
            ((FishingScene) stage).pushMenuNavigator(menuNavigator);
            callbacks = (GameStartWindowCallbacks) stage;
            callbacks.onGameStartWindowOpened();
        }
    }

    @Override
    public void onResize(float width, float height) {
        // The scene keeps calling this after the window has been removed, when there is no stage.
        if (getStage() == null) {
            return;
        }
        // Centres the window on the camera. The width and height arguments are not used.
        setPosition(getStage().getCamera().position.x - getWidth() / 2,
                getStage().getCamera().position.y - getHeight() / 2);
    }

}
