/*
 * Extends scene2d's Button with an optional text Label or fitted Image and one ClickListener,
 * installed by the style constructor that every other constructor chains to. That listener plays
 * the style's sounds, swaps the label colour between fontColor and overFontColor on hover, and
 * calls trigger() on a click or a shortcut key. trigger() clears the checked state unless
 * setCheckable(true) was called, then notifies the ButtonListener given to setListener.
 */
package uk.co.ixbeza.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;

import uk.co.ixbeza.AudioManager;

/**
 * A button with support for sounds, keyboard shortcuts and different font colours for different states.
 *
 */
public class ExtendedButton extends Button {

	public static interface ButtonListener {

		void triggered();

	}

	/**
	 * Set only by the text constructor, so image and style-only buttons have none; the hover
	 * handlers and setFontScale skip their work when it is null.
	 */
	private Label label;

	/**
	 * Each char is compared with the int key code in keyDown and keyUp and with the typed
	 * character in keyTyped, so it matches a key event only when its char value equals that libGDX
	 * key code.
	 */
	private char[] shortcuts;

	private ButtonListener listener;

	private EventListener eventListener;

	private ExtendedButtonStyle style;

	private boolean checkable;

	public ExtendedButton(String text, Skin skin) {
		this(text, skin.get(ExtendedButtonStyle.class));
		setSkin(skin);
	}

	public ExtendedButton(String text, Skin skin, String styleName) {
		this(text, skin.get(styleName, ExtendedButtonStyle.class));
		setSkin(skin);
	}

	public ExtendedButton(String text, ExtendedButtonStyle style) {
		this(style);
		// A new LabelStyle per label means assigning its fontColor on hover changes only this
		// label.
		label = new Label(text, new Label.LabelStyle(style.font, style.fontColor));
		add(label);
		setFontScale(style.fontScale);
	}

	public ExtendedButton(Drawable drawable, Skin skin) {
		this(drawable, skin, skin.get(ExtendedButtonStyle.class));
	}

	public ExtendedButton(Drawable drawable, Skin skin, String styleName) {
		this(drawable, skin, skin.get(styleName, ExtendedButtonStyle.class));
	}

	public ExtendedButton(Drawable drawable, Skin skin, ExtendedButtonStyle style) {
		this(style);
		setSkin(skin);
		Image image = new Image(drawable);
		image.setScaling(Scaling.fit);
		add(image);
		setWidth(getPrefWidth());
		setHeight(getPrefHeight());
	}

	public ExtendedButton(Skin skin) {
		this(skin.get(ExtendedButtonStyle.class));
		setSkin(skin);
	}

	public ExtendedButton(Skin skin, String styleName) {
		this(skin.get(styleName, ExtendedButtonStyle.class));
		setSkin(skin);
	}

	public ExtendedButton(ExtendedButtonStyle style) {
		super(style);
		this.style = style;
		checkable = false;

		eventListener = new ClickListener() {

			private void play(String sound) {
				if (sound != null) {
					AudioManager.playSound(sound);
				}
			}

			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				super.enter(event, x, y, pointer, fromActor);
				if (pointer == -1) { // pointer == -1 when using mouse
					play(ExtendedButton.this.style.enterSound);
				}
				// The hover colour comes from the button's current style through getStyle(), while
				// the sounds come from the style field saved by the constructor.
				Color overFontColor = ((ExtendedButtonStyle) getStyle()).overFontColor;
				if (label != null && overFontColor != null) {
					label.getStyle().fontColor = overFontColor;
				}
			}

			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
				super.exit(event, x, y, pointer, toActor);
				if (pointer == -1) { // pointer == -1 when using mouse
					play(ExtendedButton.this.style.leaveSound);
				}
				if (label != null) {
					label.getStyle().fontColor = ((ExtendedButtonStyle) getStyle()).fontColor;
				}
			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				play(ExtendedButton.this.style.clickSound);
				// Stopping the event keeps the press from reaching listeners on parent actors; the
				// click sound plays on press, before ClickListener decides whether a click
				// follows.
				event.stop();
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// ClickListener calls clicked only when the press is released over the button, so
				// dragging off cancels the trigger.
				trigger();
			}

			@Override
			public boolean keyDown(InputEvent event, int keycode) {
				// Pressing a shortcut only plays the click sound and consumes the key; the action
				// itself runs from keyUp or keyTyped.
				for (char shortcut : shortcuts) {
					if (keycode == shortcut) {
						play(ExtendedButton.this.style.clickSound);
						return true;
					}
				}
				return super.keyDown(event, keycode);
			}

			@Override
			public boolean keyTyped(InputEvent event, char character) {
				for (char shortcut : shortcuts) {
					if (character == shortcut) {
						trigger();
						return true;
					}
				}
				return super.keyTyped(event, character);
			}

			@Override
			public boolean keyUp(InputEvent event, int keycode) {
				for (char shortcut : shortcuts) {
					if (keycode == shortcut) {
						trigger();
						return true;
					}
				}
				return super.keyUp(event, keycode);
			}

			private void trigger() {
				// A plain button is unchecked again on every trigger so it does not stay toggled;
				// this happens before the listener runs, so the listener sees the final state.
				if (!checkable) {
					setChecked(false);
				}
				if (listener != null) {
					listener.triggered();
				}
			}

		};
		addListener(eventListener);

	}

	public void setCheckable(boolean checkable) {
		this.checkable = checkable;
	}

	public CharSequence getText() {
		return label.getText();
	}

	public void setShortcut(char shortcut) {
		shortcuts = new char[] { shortcut };
	}

	public void setShortcuts(char... shortcuts) {
		this.shortcuts = shortcuts;
	}

	public void setListener(ButtonListener listener) {
		this.listener = listener;
	}

	public void setFontScale(float scale) {
		if (label != null) {
			label.setFontScale(scale);
		}
	}

	/**
	 * Augments {@link Button#add(String)} to apply the {@link ExtendedButtonStyle#fontScale font scale} of the button
	 * style.
	 */
	public Cell add(String labelString) {
		return add(labelString, style.fontScale.floatValue());
	}

	public Cell add(String labelString, float fontScale) {
		// Extra labels use the style's normal font colour and are not changed by the hover
		// handlers, which only touch the label field.
		Label label = new Label(labelString, new Label.LabelStyle(style.font, style.fontColor));
		label.setFontScale(fontScale);
		return add(label);
	}

	/**
	 * Loaded from the skin: a null sound name plays nothing, and fontScale stays 1 when the skin
	 * does not set it.
	 */
	static public class ExtendedButtonStyle extends TextButton.TextButtonStyle {
		public String clickSound, enterSound, leaveSound;
		public Float fontScale = 1f;
	}

}
