package uk.co.ixbeza.fishing.components;

import static com.badlogic.gdx.math.Interpolation.exp5In;
import static com.badlogic.gdx.math.Interpolation.sine;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;

import uk.co.ixbeza.AudioManager;
import uk.co.ixbeza.Entity;
import uk.co.ixbeza.Scene;
import uk.co.ixbeza.actions.PulseAction;
import uk.co.ixbeza.actions.StopSoundAction;
import uk.co.ixbeza.actions.VolumeAction;
import uk.co.ixbeza.components.ControllerComponent;
import uk.co.ixbeza.components.physics.CameraRelativePositionComponent;
import uk.co.ixbeza.fishing.FishingGame;
import uk.co.ixbeza.fishing.FishingScene;
import uk.co.ixbeza.fishing.Particles;
import uk.co.ixbeza.fishing.PlayScene;
import uk.co.ixbeza.ui.ExtendedButton;
import uk.co.ixbeza.ui.MenuNavigator;
import uk.co.ixbeza.ui.WrappedLabel;

/**
 * A pop-up shown when time runs out. It adds the caught fish one by one while counting up the
 * score, then hands over to the submit-score window.
 */
public class GameOverWindowComponent extends ControllerComponent {

	public interface GameOverWindowCallback {

		void showSubmitScoreWindow();
	}

	// Time to wait before popping up a new fish 
	private static final float TIME_PER_FISH = 0.3f;

	private static final Color PULSE_POSITIVE_COLOR = Color.YELLOW;
	private static final Color PULSE_NEGATIVE_COLOR = Color.RED;

	private final Image background;
	private final Image clock;
	private Group fishTank;
	private GameOverWindowCallback callback;

	// Points total
	private WrappedLabel scoreLabel;
	private ExtendedButton nextButton;
	private ExtendedButton skipButton;

	// Alarm sound played when the window appears
	private AudioManager.SoundInstance alarmSound;

	private PlayScene.CaughtFish[] caughtFish;
	private SequenceAction fishSequenceAction;
	// Index of the next fish to display
	private int currentFishIndex = 0;
	// The total number of points that have been displayed
	private int runningTotal;
	private boolean shown = false;

	public GameOverWindowComponent(FishingGame game, PlayScene.CaughtFish[] caughtFish) {
		Skin skin = game.getSkin();
		this.caughtFish = caughtFish;
		this.runningTotal = 0;

		background = new Image(game.getSkin().getDrawable("timesup"));
		background.setPosition(-142, -120);

		fishTank = new Entity(-105, -66, null, null, null);
		fishTank.setSize(213, 86);

		clock = new Image(skin, "clock");
		clock.setPosition(-126, 44);

		// Shake the clock
		clock.setOrigin(58 / 2, 68 / 2);
		// Each swing lasts 0.05 s, so the clock rocks back and forth 10 times a second.
		clock.addAction(forever(sequence(rotateBy(10, 0.05f, sine), rotateBy(-10, 0.05f, sine))));

		Label label = new Label("0", skin, "popup-label");
		label.setSize(128, 20);
		scoreLabel = new WrappedLabel(label, 2);
		scoreLabel.setPosition(-106, -96);
		scoreLabel.setAlignment(Align.right);
		scoreLabel.setColor(Color.BLACK);

		nextButton = new ExtendedButton("Next", skin);
		nextButton.setListener(new ExtendedButton.ButtonListener() {

			@Override
			public void triggered() {
				hide();
			}
		});
		nextButton.setPosition(37, -99);
		nextButton.setSize(70, 22);
		nextButton.setFontScale(2);

		skipButton = new ExtendedButton("Skip", skin);
		skipButton.setListener(new ExtendedButton.ButtonListener() {

			@Override
			public void triggered() {
				if (shown) {
					skipFishAnimation();
				}
			}
		});
		// Skip and Next sit in the same place. Skip is hidden once every fish is shown, which
		// leaves Next in view.
		skipButton.setPosition(37, -99);
		skipButton.setSize(70, 22);
		skipButton.setFontScale(2);
	}

	@Override
	public void setEntity(Entity entity) {
		super.setEntity(entity);

		entity.addActor(background);
		entity.addActor(clock);
		entity.addActor(fishTank);
		entity.addActor(scoreLabel);
		entity.addActor(nextButton);
		entity.addActor(skipButton);
	}

	@Override
	public void onAddedToScene(final Scene scene) {
		super.onAddedToScene(scene);

		// Take control of the keyboard so only this window can be interacted with
		scene.setKeyboardFocus(entity);
		callback = (GameOverWindowCallback) scene;

		// Disable centring on the camera while the window drops in
		final CameraRelativePositionComponent crpc = (CameraRelativePositionComponent) entity.getPhysics();
		// Positions the entity once against the camera, then turns centring off so the drop
		// animation offsets it from there.
		crpc.act(0);
		crpc.setCentring(false);

		// Play the alarm and fade it to silence
		alarmSound = AudioManager.playSound("alarm-ring");
		entity.addAction(sequence(
				new VolumeAction(alarmSound, 1, 0, 5, Interpolation.linear), 
				new StopSoundAction(alarmSound)));

		// Start above the screen and drop into place
		entity.moveBy(0, 240);
		final float animationTime = 0.4f;
		entity.addAction(sequence(
				moveBy(0, -240, animationTime, exp5In), 
				new Action() {

					@Override
					public boolean act(float delta) {
						AudioManager.playSound("thump");
						crpc.setCentring(true);
						// Fish are only added after the window lands, and skipping is only allowed
						// from this point.
						startCreatingFish();
						return true;
					}
				}, 
				delay(1f), 
				new Action() {

					@Override
					public boolean act(float delta) {
						((FishingScene) entity.getScene()).setMenuNavigator(new MenuNavigator(skipButton.isVisible() ? skipButton : nextButton));
						return true;
					}
				}));
	}

	@Override
	public void onRemovedFromScene(Scene scene) {
		super.onRemovedFromScene(scene);
		// Stop the alarm in case the window is removed before it has faded out
		if (alarmSound != null) {
			alarmSound.stop();
		}
	}

	private void hide() {
		shown = false;
		// Stop menu navigation of this window's buttons
		((FishingScene) getEntity().getScene()).setMenuNavigator(null);
		callback.showSubmitScoreWindow();
		getEntity().remove();
	}

	@Override
	public void act(float delta) {
	}

	private void startCreatingFish() {
		shown = true;
		SequenceAction labelSequenceAction = sequence();
		fishSequenceAction = sequence();

		labelSequenceAction.addAction(delay(0.15f));

		// Create a fish for each fish caught
		for (final PlayScene.CaughtFish fish : caughtFish) {
			labelSequenceAction.addAction(PulseAction.pulseTo(
					fish.points > 0 ? PULSE_POSITIVE_COLOR : PULSE_NEGATIVE_COLOR, 
					scoreLabel.getColor(), 
					1.2f, 
					TIME_PER_FISH));

			// This action does nothing over time. Its end adds one fish, so fish appear
			// TIME_PER_FISH apart.
			fishSequenceAction.addAction(new TemporalAction(TIME_PER_FISH) {

				@Override
				protected void update(float percent) {
				}
				
				@Override
				public void end() {					
					super.finish();
					addNextFish();
				}
			});
		}
		// Hide the skip button after the last fish so nothing can be skipped
		fishSequenceAction.addAction(new Action() {

			@Override
			public boolean act(float delta) {
				hideSkipButton();
				return true;
			}
		});

		// The label pulses and the fish actions share the same timing per fish, so each colour
		// pulse lines up with a fish arriving: yellow when it scores points, red otherwise.
		scoreLabel.addAction(labelSequenceAction);
		entity.addAction(fishSequenceAction);
	}

	/**
	 * Creates the next fish in {@link #caughtFish}
	 */
	private void addNextFish() {
		// Keeps a 10 unit margin on each side. For example, in a tank 213 wide, x falls between 10
		// and 203.
		Entity fish = new Entity(
				(float) Math.random() * (fishTank.getWidth() - 20) + 10, // - adjust for radius for fish picture 
				(float) Math.random() * (fishTank.getHeight() - 20) + 10, // - adjust for radius for fish picture 
				caughtFish[currentFishIndex].graphics, 
				new CaughtFishComponent(caughtFish[currentFishIndex].scale), 
				null);

		AudioManager.playSound("splash");

		fishTank.addActor(fish);
		
		// Spawn particles at the fish's position, converted to this entity's parent coordinates
		float x = fish.getX() + fishTank.getX() + entity.getX();
		float y = fish.getY() + fishTank.getY() + entity.getY();
		entity.getLayer().spawnParticles(Particles.SPLASH, x, y, 30);

		// Adds to the running total and must only be called while currentFishIndex is less than
		// caughtFish.length.
		runningTotal += caughtFish[currentFishIndex].points;
		scoreLabel.setText(Integer.toString(runningTotal));

		currentFishIndex += 1;
	}

	/**
	 * Cancel the fish animation and creates all fish immediately, calculating the total score
	 */
	private void skipFishAnimation() {
		scoreLabel.clearActions();
		scoreLabel.setColor(Color.BLACK);
		scoreLabel.setScale(1);

		// Cancels all scheduled fish creations 
		entity.removeAction(fishSequenceAction);

		// Add the rest of the fish
		while (currentFishIndex < caughtFish.length) {
			addNextFish();
		}

		hideSkipButton();
	}

	private void hideSkipButton() {
		skipButton.setVisible(false);
		((FishingScene) entity.getScene()).setMenuNavigator(new MenuNavigator(nextButton));
	}
}
