package uk.co.ixbeza.ui;

import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.utils.Pools;

public class InputHelper {

	/**
	 * Fires a touchDown and then a touchUp with the left button on the target, so click listeners see a
	 * full press. Each event goes back to the pool right after it is fired.
	 */
	public static void fireClickEvent(Actor target) {

		InputEvent touchDownEvent = Pools.obtain(InputEvent.class);
		touchDownEvent.setType(InputEvent.Type.touchDown);
		touchDownEvent.setButton(Buttons.LEFT);
		target.fire(touchDownEvent);
		Pools.free(touchDownEvent);

		InputEvent touchUpEvent = Pools.obtain(InputEvent.class);
		touchUpEvent.setType(InputEvent.Type.touchUp);
		touchUpEvent.setButton(Buttons.LEFT);
		target.fire(touchUpEvent);
		Pools.free(touchUpEvent);

	}

}
