/*
 * Abstract base for submenu screens: it builds a panel centred on the origin, with a title at its
 * top edge and a Back button that returns to the main menu. Subclasses supply the central content
 * through setMainWidget, which must be called before show(), since show() hides and animates that
 * widget. On show(), the title, button and widget each jump off-position, become visible and slide
 * back into place. Resizing re-centres the camera on the origin and pins the Back button to the
 * bottom-left screen corner.
 */
package uk.co.ixbeza.fishing;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import uk.co.ixbeza.AudioManager;
import uk.co.ixbeza.Scene;
import uk.co.ixbeza.ui.ExtendedButton;

public abstract class SubmenuScene extends FishingScene implements Scene.ResizeListener {
	public static final float ANIMATION_TIME = 0.5f;

	protected static final int WIDTH = 448;
	protected static final int HEIGHT = 240;

	protected static final int EDGE_PADDING = 5;

	private final Label titleLabel;
	protected final ExtendedButton backButton;

	private Actor mainWidget;

	public SubmenuScene(final FishingGame game, final String title) {
		super(game);

		Skin skin = game.getSkin();

		// Menu panel
		Image background = new Image(skin, "mainmenu");
		background.setSize(WIDTH, HEIGHT);
		// The panel is 448 by 240 and spans -224..224 horizontally and -120..120 vertically, so
		// everything below is positioned relative to the origin.
		background.setPosition(-WIDTH / 2, -HEIGHT / 2);
		addActor(background);

		// SubMenu title
		titleLabel = new Label(title, skin, "title");
		titleLabel.setFontScale(1.5f);
		titleLabel.pack();
		// The label's top sits EDGE_PADDING below the panel's top edge, which is 120 - 5 = 115.
		titleLabel.setPosition(-titleLabel.getWidth() / 2, (HEIGHT / 2) - titleLabel.getHeight() - EDGE_PADDING);
		addActor(titleLabel);

		// Back button
		backButton = new ExtendedButton(skin);
		backButton.add(new Image(skin.getDrawable("back"))).left().padRight(2);
		backButton.add("Back").center();
		backButton.setListener(new ExtendedButton.ButtonListener() {
			@Override
			public void triggered() {
				transitionTo(new MainMenuScene(game));
			}
		});
		backButton.pack();
		addActor(backButton);

		addResizeListener(this);
	}

	/**
	 * Sets the main widget to be installed, centred in the menu panel. It slides into view in show().
	 * @param widget Widget to install
	 */
	protected void setMainWidget(Actor widget) {
		mainWidget = widget;
		// With HEIGHT 240 the widget is 300 by 180, placed at (-150, -90) so it is centred in the
		// panel.
		widget.setSize(300, HEIGHT * (3f / 4f));
		widget.setPosition(-widget.getWidth() / 2, -widget.getHeight() / 2);

		addActor(widget);
	}

	@Override
	public void show() {
		super.show();

		AudioManager.playMusic("and-now-for-this");

		titleLabel.setVisible(false);
		backButton.setVisible(false);
		mainWidget.setVisible(false);

		// The instant moveBy(0, 50) shifts the title up before it appears, and the timed moveBy(0,
		// -50) brings it back, so it ends at its laid-out position.
		titleLabel.addAction(Actions.sequence(
				Actions.moveBy(0, 50),
				Actions.visible(true),
				Actions.moveBy(0, -50, ANIMATION_TIME, Interpolation.swing)
		));
		backButton.addAction(Actions.sequence(
				Actions.moveBy(-50, 0),
				Actions.visible(true),
				Actions.moveBy(50, 0, ANIMATION_TIME, Interpolation.swingOut)
		));
		// The widget starts a full panel height below its place and rises back into it over
		// ANIMATION_TIME.
		mainWidget.addAction(Actions.sequence(
				Actions.moveBy(0, -HEIGHT),
				Actions.visible(true),
				Actions.moveBy(0, HEIGHT, ANIMATION_TIME, Interpolation.swing)
		));
	}

	@Override
	public void onResize(float width, float height) {
		// Centre the camera on the origin, then pin the back button to the bottom-left corner
		getCamera().position.set(0, 0, 0);

		// For an 800 by 480 view the button goes to (-395, -235), five pixels in from the corner.
		backButton.setPosition(-width / 2 + EDGE_PADDING, -height / 2 + EDGE_PADDING);
	}

	@Override
	protected void onBackButtonPressed() {
		transitionTo(new MainMenuScene(game));
	}
}
