package uk.co.ixbeza.fishing.components;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import uk.co.ixbeza.Scene;

/**
 * Turns device tilt into acceleration, and dips while the screen is being touched.
 */
public class CompassPlayerComponent extends PlayerComponent {

	/**
	 * The ratio of pitch values to acceleration, used when the compass of a
	 * mobile device provides acceleration based on its tilt
	 */
	protected static final float PITCH_RATIO = -1.0f;

	/**
	 * The ratio of roll values to acceleration, used when the compass of a
	 * mobile device provides acceleration based on its tilt
	 */
	protected static final float ROLL_RATIO = 1.0f;

	public static boolean isAvailable() {
		return Gdx.input.isPeripheralAvailable(Input.Peripheral.Compass);
	}

	public CompassPlayerComponent() {
		// Passes false to the parent, unlike the keyboard and controller components, which pass
		// true.
		super(false);
	}

	@Override
	public void onAddedToScene(Scene scene) {
		super.onAddedToScene(scene);

		// Register touch screen listener for dipping
		scene.addListener(new InputListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				setDipping(true);
				// Returning true claims the touch, which is what lets touchUp reach this listener
				// and end the dip.
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				setDipping(false);
			}
		});
	}

	@Override
	public void update(float delta) {
		float pitch = Gdx.input.getPitch();
		float roll = Gdx.input.getRoll();

		// A roll beyond plus or minus 90 degrees means the device is upside down, so the roll is
		// folded back into that range and pitch is inverted. For example, a roll of 120 becomes
		// -60.
		if (roll < -90) {
			roll += 180;
			pitch *= -1;
		}
		else if (roll > 90) {
			roll -= 180;
			pitch *= -1;
		}

		// Each degree of tilt gives 10 units of acceleration, so 10 degrees of pitch gives -100 on
		// x.
		setAcceleration(PITCH_RATIO * pitch * 10, ROLL_RATIO * roll * 10);
	}
}
