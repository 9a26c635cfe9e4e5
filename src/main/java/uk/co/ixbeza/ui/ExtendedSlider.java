/*
 * Draws the normal Slider and then, while the checked flag is on and the style has a checkedKnob,
 * paints that drawable over the knob at the current knob position. The flag only changes drawing;
 * MenuNavigator sets it through setChecked to mark a selected slider.
 */
package uk.co.ixbeza.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * A slider that draws a different knob when checked.
 *
 */
public class ExtendedSlider extends Slider {

	static public class ExtendedSliderStyle extends SliderStyle {
		public Drawable checkedKnob;
	}

	private final ExtendedSliderStyle style;

	private boolean checked = false;

	private final boolean vertical;

	public ExtendedSlider(float min, float max, float stepSize, boolean vertical, ExtendedSliderStyle style) {
		super(min, max, stepSize, vertical, style);
		this.vertical = vertical;
		this.style = style;
	}

	public ExtendedSlider(float min, float max, float stepSize, boolean vertical, Skin skin) {
		// Picks the skin style named "default-vertical" or "default-horizontal" from the
		// orientation.
		this(min, max, stepSize, vertical, skin.get("default-" + (vertical ? "vertical" : "horizontal"),
				ExtendedSliderStyle.class));
	}

	public ExtendedSlider(float min, float max, float stepSize, boolean vertical, Skin skin, String styleName) {
		this(min, max, stepSize, vertical, skin.get(styleName, ExtendedSliderStyle.class));
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);

		if (checked && style.checkedKnob != null) {
			float knobWidth = style.checkedKnob.getMinWidth();
			float knobHeight = style.checkedKnob.getMinHeight();

			if (vertical) {
				// The checked knob is centred across the track, e.g. a 30-wide slider with a
				// 10-wide knob gets an x offset of 10, and placed along it at getKnobPosition();
				// the int casts snap to whole pixels.
				style.checkedKnob.draw(batch, getX() + (int) ((getWidth() - knobWidth) * 0.5f), (int) (getY() + getKnobPosition()), knobWidth, knobHeight);
			} else {
				style.checkedKnob.draw(batch, (int) (getX() + getKnobPosition()), (int) (getY() + (getHeight() - knobHeight) * 0.5f),
						knobWidth, knobHeight);
			}
		}
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

}
