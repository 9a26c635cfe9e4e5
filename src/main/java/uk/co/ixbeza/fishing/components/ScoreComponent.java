package uk.co.ixbeza.fishing.components;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import uk.co.ixbeza.AudioManager;
import uk.co.ixbeza.Scene;
import uk.co.ixbeza.actions.PulseAction;
import uk.co.ixbeza.components.ControllerComponent;
import uk.co.ixbeza.ui.WrappedLabel;

public class ScoreComponent extends ControllerComponent {

	/** The time after catching a fish that the player has to catch another to increase their multiplier. */
	private static final float COMBO_TIME = 1.5f;

	private static final Color INCREASE_COLOR = Color.YELLOW.cpy();
	private static final Color DECREASE_COLOR = Color.RED.cpy();

	private float multiplierCountdown;
	private WrappedLabel multiplierLabel;

	private WrappedLabel scoreLabel;
	/** The player's current score. */
	protected int score = 0;

	protected int multiplier = 1;

	private int highestMultiplier = 1;

	protected String scoreFormatString;
	protected String multiplierFormatString;


	/**
	 * Create a new ScoreComponent with the specified format strings for score and multiplier.
	 * @param scoreFormatString The format string for the player's score.
	 * @param multiplierFormatString The format string for the multiplier strength.
	 */
	public ScoreComponent(String scoreFormatString, String multiplierFormatString) {
		this.scoreFormatString = scoreFormatString;
		this.multiplierFormatString = multiplierFormatString;
	}

	/**
	 * Add some points to the player's score, adjusting the multiplier if necessary.
	 *
	 * @param points The number of points to add.
	 * @return The actual number of points added after the multiplier is applied.
	 */
	public int addPoints(int points) {
		if (points < 0) {
			AudioManager.playSound("catch-junk");
			if (multiplier > 1) {
				// Lose multiplier
				endMultiplier();
			}
		}
		else {
			// Catching good fish increases multiplier
			if (multiplierCountdown > 0) {
				// A good catch before the countdown expires raises the multiplier and scales these
				// points by it, e.g. 10 points at multiplier 3 adds 30.
				multiplier++;
				highestMultiplier = Math.max(multiplier, highestMultiplier);
				points *= multiplier;
				multiplierLabel.setText(String.format(multiplierFormatString, multiplier));

				// Emphasize the combo counter
				multiplierLabel.clearActions();
				multiplierLabel.addAction(Actions.sequence(Actions.color(Color.WHITE),
						Actions.alpha(0f, COMBO_TIME, Interpolation.pow3In)));
			} else {
				// Start multiplier
				multiplier = 1;
			}
			// Pitch rises with the multiplier, e.g. 1.3 at multiplier 3.
			AudioManager.playSound("catch-good",  1 + (multiplier / 10f));
			// Every good catch restarts the combo window at 1.5 s.
			multiplierCountdown = COMBO_TIME;
		}
		score += points;
		scoreLabel.setText(String.format(scoreFormatString, score));
		scoreLabel.clearActions();
		// Zero points pulses in the decrease colour, since only positive points count as an
		// increase.
		scoreLabel.addAction(PulseAction.pulseBy(points > 0 ? INCREASE_COLOR : DECREASE_COLOR, Color.WHITE,
				0.2f, COMBO_TIME));
		return points;
	}

	private void endMultiplier() {
		// A negative countdown stops act from counting down or playing the lost sound again.
		multiplierCountdown = -1f;
		multiplier = 1;
		AudioManager.playSound("combo-lost");
		multiplierLabel.clearActions();
		multiplierLabel.addAction(Actions.sequence(Actions.color(Color.RED),
				Actions.alpha(0f, COMBO_TIME / 3f, Interpolation.pow3In)));
	}

	@Override
	public void onAddedToScene(Scene scene) {
		super.onAddedToScene(scene);
		scoreLabel = new WrappedLabel(new Label(String.format(scoreFormatString, score),
				scene.getGame().getSkin(), "score-label"), 1.5f);
		scoreLabel.setAlignment(Align.topLeft);
		entity.addActor(scoreLabel);
		multiplierLabel = new WrappedLabel(new Label(String.format(multiplierFormatString, multiplier),
				scene.getGame().getSkin(), "score-label"), 1.0f);
		multiplierLabel.setAlignment(Align.topLeft);
		// The multiplier label starts invisible and only fades in when a combo begins.
		multiplierLabel.addAction(Actions.alpha(0f));
		entity.addActor(multiplierLabel);
	}

	/**
	 * @return  The player's current score.
	 */
	public int getScore() {
		return score;
	}

	/**
	 * @return The highest multiplier reached so far.
	 */
	public int getHighestMultiplier() {
		return highestMultiplier;
	}

	@Override
	public void act(float delta) {
		if (multiplierCountdown > 0) {
			multiplierCountdown -= delta;
			// The multiplier is reset once, on the frame the countdown first drops below zero.
			if (multiplierCountdown < 0) {
				// Multiplier failed
				if (multiplier > 1) {
					AudioManager.playSound("combo-lost");
				}
				multiplier = 1;
				multiplierLabel.setText(String.format(multiplierFormatString, multiplier));
			}
		}

		// Dynamically position the multiplier label
		float yPos = scoreLabel.getLabel().getHeight() * scoreLabel.getScaleY();
		// Keeps the multiplier label 3 units below the score label's scaled height.
		multiplierLabel.setY(-yPos - 3f);
	}
}
