/*
 * A modal window with a music slider (0 to 1) and a sound slider (0 to 2) that apply volumes to
 * AudioManager as they change. It starts hidden, positioned above the submenu panel. show() slides
 * it down by the panel height and pushes its key navigator onto the FishingScene. hide() pops the
 * navigator, saves both volumes to preferences and slides the window back up. Calls to show and
 * hide must therefore alternate while the window is on a FishingScene stage, or the navigator
 * stack gets out of step. Each resize re-centres the window horizontally on the camera.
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

public class VolumeWindow extends Window implements Scene.ResizeListener {
	private boolean isShown = false;

	private MenuNavigator menuNavigator;

	public VolumeWindow(Skin skin) {
		super("", skin);

		// Fixed in place and modal
		setMovable(false);
		setModal(true);
		setKeepWithinStage(false);

		defaults().pad(5);

		// Music
		Label musicLabel = new Label("Music", skin);
		musicLabel.setFontScale(1.5f);
		add(musicLabel);

		// Steps of 0.01 give 100 positions over the 0 to 1 music range.
		final ExtendedSlider musicSlider = new ExtendedSlider(0, 1, 0.01f, false, skin);
		musicSlider.setValue(AudioManager.getMusicVolume());
		musicSlider.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				setMusicVolume(((Slider) actor).getValue());
			}
		});
		add(musicSlider)
				.row();


		// Sound
		Label soundLabel = new Label("Sound", skin);
		soundLabel.setFontScale(1.5f);
		add(soundLabel);

		final ExtendedSlider soundSlider = new ExtendedSlider(0, 2, 0.01f, false, skin);
		soundSlider.setValue(AudioManager.getSoundVolume());
		soundSlider.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				setSoundVolume(((Slider) actor).getValue());
			}
		});
		add(soundSlider)
				.row();

		// Continue button
		ExtendedButton continueButton = new ExtendedButton("Continue", skin);
		continueButton.setListener(new ExtendedButton.ButtonListener() {
			@Override
			public void triggered() {
				VolumeWindow.this.hide();
			}
		});
		// The empty cell fills the label column, so the button lines up under the sliders and is
		// pushed right.
		add();
		add(continueButton)
				.right();

		pack();

		// Snap sliders to whole pixels
		musicSlider.setY((int) musicSlider.getY());
		soundSlider.setY((int) soundSlider.getY());

		// Set position
		setVisible(false);
		// This places the window above its final position, since show() later moves it down by
		// SubmenuScene.HEIGHT (240).
		setY(getY() + SubmenuScene.HEIGHT - getHeight() / 2 - 25);

		// Key navigation
		menuNavigator = new MenuNavigator();
		// The mappings chain the music slider, sound slider and continue button, so key presses
		// can move focus between the three controls.
		menuNavigator.addMapping(continueButton, null, null, soundSlider, null);
		menuNavigator.addMapping(musicSlider, false, null, soundSlider);
		menuNavigator.addMapping(soundSlider, false, musicSlider, continueButton);
	}

	@Override
	protected void setStage(Stage stage) {
		super.setStage(stage);
		// The stage is null when the window is removed, so the listener is only registered on
		// attach, and the stage must be a Scene for the cast to hold.
		if (stage != null) {
			((Scene) stage).addResizeListener(this);
		}
	}

	/**
	 * Moves the window into view
	 */
	public void show() {
		isShown = true;
		((FishingScene)getStage()).pushMenuNavigator(menuNavigator);
		// The window becomes visible before the slide starts, so the whole descent is shown.
		this.addAction(Actions.sequence(Actions.visible(true), Actions.moveBy(0, -SubmenuScene.HEIGHT, 0.5f, Interpolation.swing)));
	}

	/**
	 * Moves the window out of view
	 */
	public void hide() {
		isShown = false;
		((FishingScene)getStage()).popMenuNavigator();
		// Volumes are written and flushed once per close rather than on every slider change.
		saveVolumes();
		// Visibility is turned off only after the upward slide finishes.
		this.addAction(Actions.sequence(Actions.moveBy(0, SubmenuScene.HEIGHT, 0.5f, Interpolation.swing), Actions.visible(false)));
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
		Preferences prefs = FishingGame.getPreferences();
		prefs.putFloat("musicVolume", AudioManager.getMusicVolume());
		prefs.putFloat("soundVolume", AudioManager.getSoundVolume());
		prefs.flush();
	}

	@Override
	public void onResize(float width, float height) {
		// The window is centred on the camera's x position, matching SubmenuScene, which keeps the
		// camera at the origin.
		setX(getStage().getCamera().position.x - getWidth() / 2);
	}
}
