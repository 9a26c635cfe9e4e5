/*
 * Polls the keyboard on each update: the arrow keys or WASD give an acceleration of 200 on each
 * axis, and holding space dips. Left beats right and up beats down when both are pressed, so a
 * diagonal key pair gives about 283 overall. While no key is down, both axes are set to zero.
 */
package uk.co.ixbeza.fishing.components;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

public class KeyboardPlayerComponent extends PlayerComponent {

	private static final float SPEED = 200;

	public static boolean isAvailable() {
		return Gdx.input.isPeripheralAvailable(Input.Peripheral.HardwareKeyboard);
	}

	public KeyboardPlayerComponent() {
		super(true);
	}

	@Override
	public void update(float delta) {
		float speedx = 0;
		float speedy = 0;

		// Arrow keys or WASD
		if (Gdx.input.isKeyPressed(Input.Keys.LEFT) || Gdx.input.isKeyPressed(Input.Keys.A)) {
			speedx = -SPEED;
		}
		else if (Gdx.input.isKeyPressed(Input.Keys.RIGHT) || Gdx.input.isKeyPressed(Input.Keys.D)) {
			speedx = SPEED;
		}

		if (Gdx.input.isKeyPressed(Input.Keys.UP) || Gdx.input.isKeyPressed(Input.Keys.W)) {
			speedy = SPEED;
		}
		else if (Gdx.input.isKeyPressed(Input.Keys.DOWN) || Gdx.input.isKeyPressed(Input.Keys.S)) {
			speedy = -SPEED;
		}

		setAcceleration(speedx, speedy);

		setDipping(Gdx.input.isKeyPressed(Input.Keys.SPACE));
	}
}
