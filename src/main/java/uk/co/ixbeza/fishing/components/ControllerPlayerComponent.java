/*
 * Turns game controller input into player acceleration and dipping. When added to the scene it
 * registers itself as the controller's listener and casts the scene to ControllerCallbacks, so the
 * scene must implement that interface. The stick and pov callbacks write xAxis and yAxis, update()
 * scales them into an acceleration each frame, and button events toggle dipping or call the scene.
 * dispose() unregisters the listener.
 */
package uk.co.ixbeza.fishing.components;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.PovDirection;
import com.badlogic.gdx.math.Vector3;

import uk.co.ixbeza.Scene;
import uk.co.ixbeza.XBOX360Mapping;

public class ControllerPlayerComponent extends PlayerComponent implements ControllerListener {

	public interface ControllerCallbacks {

		void onControllerBackButtonPressed();

		void onControllerStartButtonPressed();
	}

	private static final String TAG = "ControllerPlayerComponent";
	private static final float AXIS_MIN = 0.2f;
	/**
	 * A full deflection of 1.0 on an axis gives an acceleration of 250; the pov always gives full
	 * deflection.
	 */
	private static final float MAX_ACCELERATION = 250f;

	public Controller getController() {
		return controller;
	}

	// Length of each axis component of a unit diagonal
	private static final float POV_DIAGONAL_SPEED = (float) Math.sqrt(2) / 2;

	private final Controller controller;
	private ControllerCallbacks callbacks;
	private boolean isXBOX360Controller;

	// Current axis input state
	private int dominantAxis = 0;
	private boolean povIsDominant = false;
	private float xAxis = 0;
	private float yAxis = 0;

	public ControllerPlayerComponent(Controller controller) {
		super(true);
		this.controller = controller;
		this.isXBOX360Controller = XBOX360Mapping.isInstanceOf(controller);
	}

	@Override
	public void onAddedToScene(Scene scene) {
		super.onAddedToScene(scene);

		controller.addListener(this);
		callbacks = (ControllerCallbacks) scene;
	}

	@Override
	protected void update(float delta) {
		setAcceleration(xAxis * MAX_ACCELERATION, yAxis * MAX_ACCELERATION);
	}

	// Controller listener callbacks
	@Override
	public void connected(Controller controller) {
		Gdx.app.debug(TAG, "Controller connected");
	}

	@Override
	public void disconnected(Controller controller) {
		Gdx.app.debug(TAG, "Controller disconnected");
	}

	@Override
	public boolean buttonDown(Controller controller, int buttonCode) {
		// On the XBOX360 mapping, codes 6 and 7 go to the scene callbacks; every other button
		// starts a dip.
		if (isXBOX360Controller && callbacks != null) {
			// Back button
			if (buttonCode == 6) {
				callbacks.onControllerBackButtonPressed();
				return true;
			}
			// Start button
			else if (buttonCode == 7) {
				callbacks.onControllerStartButtonPressed();
				return true;
			}
		}

		setDipping(true);
		return true;
	}

	@Override
	public boolean buttonUp(Controller controller, int buttonCode) {
		// The 'start' and 'back' buttons are handled in the buttonDown method, so don't
		// register them as a dip
		if (isXBOX360Controller && (buttonCode == 6 || buttonCode == 7)) {
			return true;
		}

		setDipping(false);
		return true;
	}

	@Override
	public boolean axisMoved(Controller controller, int axisCode, float value) {
		// If the pov is in use then don't deal with joystick movements
		if (povIsDominant) {
			if (Math.abs(value) > AXIS_MIN) {
				povIsDominant = false;
			}
			else {
				return false;
			}
		}

		// A axis pair should control a single line of movement, until the user is back at zero
		int axisId = axisCode / 2;
		if (axisId != dominantAxis) {
			if (Math.abs(value) > AXIS_MIN) {
				dominantAxis = axisId;
			}
			else {
				return false;
			}
		}

		// Even axes are y, odd are x

		float acceleration = Math.abs(value) > AXIS_MIN ? value : 0;

		// The y value is negated to match the pov, where north gives +1. For example, code 2 at
		// -0.8 makes pair 1 dominant, sets yAxis to 0.8 and gives an acceleration of 200. Values
		// within 0.2 of zero become 0.
		if (axisCode % 2 == 0) {
			yAxis = -acceleration;
		}
		else {
			xAxis = acceleration;
		}
		return true;
	}

	@Override
	public boolean povMoved(Controller controller, int povCode, PovDirection value) {
		povIsDominant = true;

		switch (value) {
		case center:
			xAxis = 0;
			yAxis = 0;
			break;
		case north:
			xAxis = 0;
			yAxis = 1;
			break;
		case south:
			xAxis = 0;
			yAxis = -1;
			break;
		case east:
			xAxis = 1;
			yAxis = 0;
			break;
		case west:
			xAxis = -1;
			yAxis = 0;
			break;
		case northEast:
			xAxis = POV_DIAGONAL_SPEED;
			yAxis = POV_DIAGONAL_SPEED;
			break;
		case southEast:
			xAxis = POV_DIAGONAL_SPEED;
			yAxis = -POV_DIAGONAL_SPEED;
			break;
		case northWest:
			xAxis = -POV_DIAGONAL_SPEED;
			yAxis = POV_DIAGONAL_SPEED;
			break;
		case southWest:
			xAxis = -POV_DIAGONAL_SPEED;
			yAxis = -POV_DIAGONAL_SPEED;
			break;
		}

		return true;
	}

	@Override
	public boolean xSliderMoved(Controller controller, int sliderCode, boolean value) {
		Gdx.app.debug(TAG, "Controller x slider moved: " + sliderCode + " " + value);
		return false;
	}

	@Override
	public boolean ySliderMoved(Controller controller, int sliderCode, boolean value) {
		Gdx.app.debug(TAG, "Controller y slider moved: " + sliderCode + " " + value);
		return false;
	}

	@Override
	public boolean accelerometerMoved(Controller controller, int accelerometerCode, Vector3 value) {
		Gdx.app.debug(TAG, "Controller accelerometer moved: " + accelerometerCode + " " + value);
		return false;
	}

	@Override
	public void dispose() {
		super.dispose();
		controller.removeListener(this);
	}
}
