/*
 * Builds a modal pause window with music and sound volume sliders and Exit, Restart and Continue
 * buttons, and slides it into and out of view. Slider moves go straight to AudioManager, but the
 * volumes reach preferences only when the window hides or Exit is pressed. setStage takes the
 * callbacks from the stage, which must be a Scene implementing PauseMenuCallbacks. show and hide
 * also need that stage to be a FishingScene.
 */
package uk.co.ixbeza.fishing;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import uk.co.ixbeza.AudioManager;
import uk.co.ixbeza.Scene;
import uk.co.ixbeza.ui.ExtendedButton;
import uk.co.ixbeza.ui.ExtendedSlider;
import uk.co.ixbeza.ui.MenuNavigator;

public class PauseMenuWindow extends Window implements Scene.ResizeListener {

    public interface PauseMenuCallbacks {

        void onHidePauseMenu();

        void restartGame();

    }

    /**
     * Set in setStage, so the window must be on a stage before Restart or hide runs.
     */
    private PauseMenuCallbacks callback;
    /**
     * Guards show and hide, so repeated calls never push or pop the navigator twice or stack a
     * second slide.
     */
    private boolean isShown = false;
    private final MenuNavigator menuNavigator;

    public PauseMenuWindow(final FishingGame game) {
        super("", game.getSkin());
        Skin skin = game.getSkin();

        setMovable(false);
        setModal(true);
        setKeepWithinStage(false);
        // Three columns: the title spans all three, each volume row is a label plus a slider
        // spanning two, and the last row holds the buttons.
        defaults().pad(5);
        Label titleLabel = new Label("Game Paused", skin);
        titleLabel.setFontScale(2);
        add(titleLabel).colspan(3).row();

        Label musicLabel = new Label("Music", skin);
        musicLabel.setFontScale(1.5f);
        add(musicLabel);
        ExtendedSlider musicSlider = new ExtendedSlider(0, 1, 0.01f, false, skin);
        musicSlider.setValue(AudioManager.getMusicVolume());
        musicSlider.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                setMusicVolume(((Slider) actor).getValue());
            }
        });
        add(musicSlider).colspan(2).row();

        Label soundLabel = new Label("Sound", skin);
        soundLabel.setFontScale(1.5f);
        add(soundLabel);
        // Sound allows up to 2, unlike music's 1; both step by 0.01 and start at AudioManager's
        // current volume.
        ExtendedSlider soundSlider = new ExtendedSlider(0, 2, 0.01f, false, skin);
        soundSlider.setValue(AudioManager.getSoundVolume());
        soundSlider.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                setSoundVolume(((Slider) actor).getValue());
            }
        });
        add(soundSlider).colspan(2).row();

        ExtendedButton exitButton = new ExtendedButton("Exit", skin);
        exitButton.setListener(new ExtendedButton.ButtonListener() {
            @Override
            public void triggered() {
                // Exit leaves the scene without calling hide, so it saves the volumes itself.
                saveVolumes();
                ((FishingScene) game.getScene()).transitionTo(new MainMenuScene(game, true));
            }
        });
        add(exitButton);

        ExtendedButton restartButton = new ExtendedButton("Restart", skin);
        restartButton.setListener(new ExtendedButton.ButtonListener() {
            @Override
            public void triggered() {
                // hide runs first, so onHidePauseMenu resumes sounds and layers before the
                // callback replaces the scene.
                PauseMenuWindow.this.hide();
                callback.restartGame();
            }
        });
        add(restartButton);

        ExtendedButton continueButton = new ExtendedButton("Continue", skin);
        continueButton.setListener(new ExtendedButton.ButtonListener() {
            @Override
            public void triggered() {
                PauseMenuWindow.this.hide();
            }
        });
        add(continueButton).right();

        pack();
        // After pack, the slider y positions are truncated to whole numbers.
        musicSlider.setY((int) musicSlider.getY());
        soundSlider.setY((int) soundSlider.getY());

        setVisible(false);
        // Starts one Scene.HEIGHT above a vertically centred spot: with HEIGHT H and window height
        // h, y becomes y + 1.5H - h/2, and show's moveBy of -H brings it to y + H/2 - h/2.
        setY(getY() + Scene.HEIGHT + Scene.HEIGHT / 2 - getHeight() / 2);

        menuNavigator = new MenuNavigator();
        menuNavigator.addMapping(continueButton, restartButton, null, soundSlider, null);
        menuNavigator.addMapping(musicSlider, false, null, soundSlider);
        menuNavigator.addMapping(soundSlider, false, musicSlider, continueButton);
        menuNavigator.addMapping(exitButton, null, restartButton, soundSlider, null);
        menuNavigator.addMapping(restartButton, exitButton, continueButton, soundSlider, null);
    }


    @Override
    protected void setStage(Stage stage) {
        // A null stage means removal, so nothing is registered; any other stage must be both a
        // Scene and PauseMenuCallbacks or the casts throw.
        super.setStage(stage);
        if (stage != null) {
            Scene scene = (Scene) stage;
            scene.addResizeListener(this);
            callback = (PauseMenuCallbacks) stage;
        }
    }

    public void show() {
        if (!isShown) {
            isShown = true;
            ((FishingScene) getStage()).pushMenuNavigator(menuNavigator);
            addAction(Actions.sequence(Actions.visible(true), Actions.moveBy(0, -Scene.HEIGHT, 0.5f, Interpolation.swing)));
        }
    }

    public void hide() {
        if (isShown) {
            isShown = false;
            ((FishingScene) getStage()).popMenuNavigator();
            saveVolumes();
            callback.onHidePauseMenu();
            // The navigator is popped and volumes saved before the game resumes; the slide back up
            // ends by making the window invisible.
            addAction(Actions.sequence(Actions.moveBy(0,Scene.HEIGHT, 0.5f,Interpolation.swing), Actions.visible(false)));
        }
    }

    public boolean isShown() {
        return isShown;
    }

    private void setMusicVolume(float volume) {
        AudioManager.setMusicVolume(volume);
    }

    private void setSoundVolume(float volume) {
        AudioManager.setSoundVolume(volume);
    }

    private void saveVolumes() {
        Preferences preferences = FishingGame.getPreferences();
        preferences.putFloat("musicVolume", AudioManager.getMusicVolume());
        preferences.putFloat("soundVolume", AudioManager.getSoundVolume());
        preferences.flush();
    }

    @Override
    public void onResize(float width, float height) {
        // Only x follows the camera centre, so the vertical slide offset is kept.
        setX(getStage().getCamera().position.x - getWidth() / 2);
    }

}
