/*
 * Moves a highlight between registered actors with arrow keys, controller axes or the POV hat, and
 * fires the highlighted one with Enter, Space or a controller button. Each actor is registered
 * with a Mapping that decides what each direction does: a ButtonMapping selects a neighbour, a
 * SliderMapping steps its slider along its own axis and selects a neighbour across it. Events
 * count only while setActive(true) is in force, which also subscribes the navigator to
 * Controllers. Calling act every frame repeats a held direction after INPUT_DELAY, or scrolls the
 * scroll target instead when one is set.
 */
package uk.co.ixbeza.ui;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.controllers.PovDirection;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

import java.util.HashMap;
import java.util.Map;

import uk.co.ixbeza.XBOX360Mapping;

public class MenuNavigator implements InputProcessor, ControllerListener {

	/**
	 * Mappings receive direction and trigger calls from the navigator and move the selection by
	 * calling back its select method; setSelected shows or hides the highlight.
	 */
	public static interface Mapping {

		void setMenuNavigator(MenuNavigator menuNavigator);

		void left();
		void up();
		void right();
		void down();

		void trigger();

		void setSelected(boolean selected);

	}

	/**
	 * A null neighbour makes that direction do nothing.
	 */
	private static class ButtonMapping implements Mapping {

		private MenuNavigator menuNavigator;

		private final Button target;

		private final Actor left, right, up, down;

		private ButtonMapping(Button target, Actor left, Actor right, Actor up, Actor down) {
			this.target = target;
			this.left = left;
			this.right = right;
			this.up = up;
			this.down = down;
		}

		@Override
		public void setMenuNavigator(MenuNavigator menuNavigator) {
			this.menuNavigator = menuNavigator;
		}

		@Override
		public void left() {
			if (left != null) {
				menuNavigator.select(left);
			}
		}

		@Override
		public void right() {
			if (right != null) {
				menuNavigator.select(right);
			}
		}

		@Override
		public void up() {
			if (up != null) {
				menuNavigator.select(up);
			}
		}

		@Override
		public void down() {
			if (down != null) {
				menuNavigator.select(down);
			}
		}

		@Override
		public void setSelected(boolean selected) {
			target.setChecked(selected);
		}

		@Override
		public void trigger() {
			// Sends a synthetic left-button press and release to the button through InputHelper,
			// so its own touch listeners handle it.
			InputHelper.fireClickEvent(target);
		}

	}

	private static class SliderMapping implements Mapping {

		private MenuNavigator menuNavigator;

		private final ExtendedSlider slider;
		private final boolean vertical;
		private final Actor previous, next;

		public SliderMapping(ExtendedSlider slider, boolean vertical, Actor previous, Actor next) {
			this.slider = slider;
			this.vertical = vertical;
			this.previous = previous;
			this.next = next;
		}

		@Override
		public void setMenuNavigator(MenuNavigator menuNavigator) {
			this.menuNavigator = menuNavigator;
		}

		@Override
		public void left() {
			if (vertical) {
				if (previous != null) {
					menuNavigator.select(previous);
				}
			} else {
				// Slider.setValue keeps the result inside the slider's range, so stepping at
				// either end has no effect.
				slider.setValue(slider.getValue() - slider.getStepSize());
			}
		}

		@Override
		public void right() {
			if (vertical) {
				if (next != null) {
					menuNavigator.select(next);
				}
			} else {
				slider.setValue(slider.getValue() + slider.getStepSize());
			}
		}

		@Override
		public void up() {
			if (vertical) {
				slider.setValue(slider.getValue() - slider.getStepSize());
			} else {
				if (previous != null) {
					menuNavigator.select(previous);
				}
			}
		}

		@Override
		public void down() {
			if (vertical) {
				slider.setValue(slider.getValue() + slider.getStepSize());
			} else {
				if (next != null) {
					menuNavigator.select(next);
				}
			}
		}

		@Override
		public void setSelected(boolean selected) {
			slider.setChecked(selected);
		}

		@Override
		public void trigger() {
			// slider value changes during move
		}
	}

	/**
	 * INPUT_DELAY is in seconds between repeated moves, SCROLL_PER_SECOND in scroll units per
	 * second.
	 */
	private static final float INPUT_DELAY = 0.4f, SCROLL_PER_SECOND = 150;
	private static final Integer[] triggerKeyCodes = new Integer[] { Keys.ENTER, Keys.SPACE };
	/** What the backends type for Enter and Space. */
	private static final char[] triggerCharacters = { '\n', ' ' };
	/**
	 * An axis must pass ±0.8 to count as a press; weaker readings outside the dead zone count as a
	 * release.
	 */
	private static final float AXIS_TRIGGER = 0.8f;
	/**
	 * Static, so shared by all navigators: once any select call has run, new or reactivated
	 * navigators highlight their start actor without waiting for input.
	 */
	private static boolean BEING_USED = false;

	private boolean active;
	private float inputDelayCounter = 0;
	/**
	 * The first actor registered; used whenever a direction arrives with nothing selected.
	 */
	private Actor startSelection;
	private Mapping currentMapping;
	private ScrollPane scrollTarget;

	/**
	 * Set by key presses, axes and the POV hat and cleared on release; act reads them to repeat or
	 * scroll.
	 */
	private boolean holdingUp = false, holdingDown = false, holdingLeft = false, holdingRight = false;

	private Map<Actor, Mapping> mappings = new HashMap<Actor, Mapping>();

	public MenuNavigator() {
	}

	public MenuNavigator(Button singleButton) {
		this();
		addMapping(singleButton, null, null, null, null);
		// Nothing is highlighted yet because the navigator starts inactive; setActive(true) later
		// selects the start actor since BEING_USED is set.
		if (BEING_USED) {
			select(singleButton);
		}
	}

	public void addMapping(Button button, Actor left, Actor right, Actor up, Actor down) {
		addMapping(button, new ButtonMapping(button, left, right, up, down));
	}

	public void addMapping(ExtendedSlider slider, boolean vertical, Actor before, Actor after) {
		addMapping(slider, new SliderMapping(slider, vertical, before, after));
	}

	public void addMapping(Actor actor, Mapping mapping) {
		if (mappings.isEmpty()) {
			startSelection = actor;
		}
		// An actor already present gets its mapping replaced; the start actor stays the first one
		// added.
		mappings.put(actor, mapping);
		mapping.setMenuNavigator(this);
	}

	public void setScrollTarget(ScrollPane scrollPane) {
		scrollTarget = scrollPane;
	}

	public void setActive(boolean active) {
		// Only a real change acts, so this method never adds the navigator to Controllers twice.
		if (active != this.active) {
			this.active = active;
			if (active) {
				Controllers.addListener(this);
			} else {
				Controllers.removeListener(this);
			}
			// Toggling keeps currentMapping, so reactivating restores the previous highlight and
			// deactivating hides it.
			if (currentMapping != null) {
				currentMapping.setSelected(active);
			} else if (BEING_USED) {
				select(startSelection);
			}
		}
	}

	public void act(float delta) {
		if (active) {
			if (scrollTarget != null) {
				// Scrolling is frame-rate independent: at delta 0.016 the pane moves 150 × 0.016 =
				// 2.4 units.
				float scrollDistance = SCROLL_PER_SECOND * delta;
				if (holdingUp) {
					scrollTarget.setScrollY(scrollTarget.getScrollY() - scrollDistance);
				} else if (holdingDown) {
					scrollTarget.setScrollY(scrollTarget.getScrollY() + scrollDistance);
				}
				if (holdingLeft) {
					scrollTarget.setScrollX(scrollTarget.getScrollX() - scrollDistance);
				} else if (holdingRight) {
					scrollTarget.setScrollX(scrollTarget.getScrollX() + scrollDistance);
				}
			} else if (inputDelayCounter > 0) {
				inputDelayCounter -= delta;
			} else if (holdingUp) {
				currentMapping.up();
			} else if (holdingDown) {
				currentMapping.down();
			} else if (holdingLeft) {
				currentMapping.left();
			} else if (holdingRight) {
				currentMapping.right();
			}
		}
	}

	public void select(Actor newSelection) {
		// Marks navigation as used even when inactive, which is what lets later activations
		// pre-select.
		BEING_USED = true;
		if (active) {
			if (currentMapping != null) {
				currentMapping.setSelected(false);
			}
			currentMapping = mappings.get(newSelection);
			if (currentMapping == null) {
				throw new RuntimeException("Actor not registered with MenuNavigator: " + newSelection.toString());
			}
			currentMapping.setSelected(true);
			// Restarts the repeat delay so a held direction does not move again at once.
			inputDelayCounter = INPUT_DELAY;
		}
	}

	private void triggerSelectedButton() {
		if (active && currentMapping != null) {
			currentMapping.trigger();
		}
	}

	@Override
	public boolean keyDown(int keycode) {
		if (active) {
			if (currentMapping != null) {
				// Enter and Space only trigger when something is selected; otherwise they fall
				// through and return false.
				for (int c : triggerKeyCodes) {
					if (keycode == c) {
						triggerSelectedButton();
						return true;
					}
				}
			}
			if (keycode == Keys.LEFT) {
				// The first arrow press with nothing selected selects the start actor instead of
				// moving.
				if (currentMapping == null) {
					select(startSelection);
				} else {
					currentMapping.left();
				}
				holdingLeft = true;
				return true;
			} else if (keycode == Keys.RIGHT) {
				if (currentMapping == null) {
					select(startSelection);
				} else {
					currentMapping.right();
				}
				holdingRight = true;
				return true;
			} else if (keycode == Keys.UP) {
				if (currentMapping == null) {
					select(startSelection);
				} else {
					currentMapping.up();
				}
				holdingUp = true;
				return true;
			} else if (keycode == Keys.DOWN) {
				if (currentMapping == null) {
					select(startSelection);
				} else {
					currentMapping.down();
				}
				holdingDown = true;
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		if (active) {
			for (int c : triggerKeyCodes) {
				if (keycode == c) {
					return true;
				}
			}
			if (keycode == Keys.LEFT) {
				holdingLeft = false;
			} else if (keycode == Keys.RIGHT) {
				holdingRight = false;
			} else if (keycode == Keys.UP) {
				holdingUp = false;
			} else if (keycode == Keys.DOWN) {
				holdingDown = false;
			} else {
				return false;
			}
			return true;
		}
		return false;
	}

	// trigger seems to be sent as BOTH a key code, and char. This prevents double-triggering
	@Override
	public boolean keyTyped(char character) {
		if (active) {
			for (char c : triggerCharacters) {
				if (character == c) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean buttonDown(Controller controller, int buttonCode) {
		// buttons 6 and 7 on the 360 controller don't trigger the selection
		if (active && (!XBOX360Mapping.isInstanceOf(controller) || (buttonCode != 6 && buttonCode != 7))) {
			triggerSelectedButton();
		}
		return false;// don't "consume" event
	}

	@Override
	public boolean buttonUp(Controller controller, int buttonCode) {
		if (active) {
			if (currentMapping != null) {
				// Button releases are consumed only while something is selected.
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean axisMoved(Controller controller, int axisCode, float value) {
		if (active) {
			if (Math.abs(value) < 0.05f) { // ignore values inside the dead zone
				return false;
			}
			// so that axes that read very small values don't keep resetting to the start
			if (currentMapping == null && Math.abs(value) > AXIS_TRIGGER) {
				select(startSelection);
			}
			// Even axis codes drive up and down, odd ones left and right, with positive values
			// meaning down or right. For example axis 1 at 0.9 calls right() once and keeps
			// holdingRight set until the value falls back between -0.8 and 0.8.
			if (axisCode % 2 == 0) {
				if (value > AXIS_TRIGGER) {
					// Moving is edge-triggered here; further moves while held come from act.
					if (!holdingDown) {
						currentMapping.down();
					}
					holdingDown = true;
				} else if (value < -AXIS_TRIGGER) {
					if (!holdingUp) {
						currentMapping.up();
					}
					holdingUp = true;
				} else {
					holdingUp = false;
					holdingDown = false;
				}
			} else {
				if (value > AXIS_TRIGGER) {
					if (!holdingRight) {
						currentMapping.right();
					}
					holdingRight = true;
				} else if (value < -AXIS_TRIGGER) {
					if (!holdingLeft) {
						currentMapping.left();
					}
					holdingLeft = true;
				} else {
					holdingRight = false;
					holdingLeft = false;
				}
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean povMoved(Controller controller, int povCode, PovDirection value) {
		if (active) {
			// With nothing selected, any POV change, even back to centre, only selects the start
			// actor.
			if (currentMapping == null) {
				select(startSelection);
				return true;
			} else {
				switch (value) {
				case center:
					holdingUp = false;
					holdingDown = false;
					holdingLeft = false;
					holdingRight = false;
					break;
				case east:
					if (!holdingRight) {
						currentMapping.right();
					}
					holdingLeft = false;
					holdingRight = true;
					break;
				case west:
					if (!holdingLeft) {
						currentMapping.left();
					}
					holdingRight = false;
					holdingLeft = true;
					break;
				case north:
				// Diagonals count as vertical moves only.
				case northEast:
				case northWest:
					if (!holdingUp) {
						currentMapping.up();
					}
					holdingDown = false;
					holdingUp = true;
					break;
				case south:
				case southEast:
				case southWest:
					if (!holdingDown) {
						currentMapping.down();
					}
					holdingUp = false;
					holdingDown = true;
					break;
				default:
					break;
				}
			}
		}
		// POV events are never consumed, so other listeners also receive them.
		return false;
	}

	/**
	 * Connection changes and the callbacks below are ignored; those returning a boolean return
	 * false so the events pass on.
	 */
	@Override
	public void connected(Controller controller) {
	}

	@Override
	public void disconnected(Controller controller) {
	}

	@Override
	public boolean xSliderMoved(Controller controller, int sliderCode, boolean value) {
		return false;
	}

	@Override
	public boolean ySliderMoved(Controller controller, int sliderCode, boolean value) {
		return false;
	}

	@Override
	public boolean accelerometerMoved(Controller controller, int accelerometerCode, Vector3 value) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

}
