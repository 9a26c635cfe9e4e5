package uk.co.ixbeza.fishing;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import java.util.ArrayList;
import java.util.List;

import uk.co.ixbeza.Scene;
import uk.co.ixbeza.ui.MenuNavigator;

/**
 * Scene of the fishing game: fades between scenes, shows toasts, keeps a stack of menu
 * navigators of which only the top one is active, and maps the Back and Menu keys. Keys reach the
 * active navigator and the Back/Menu handling before the stage, whose focused modal windows would
 * otherwise take every key.
 */
public abstract class FishingScene extends Scene {

    private static final float FADE_TIME = 0.25f;
    private static final float TOAST_TIME = 2.5f;

    private final List<MenuNavigator> menuNavigators = new ArrayList<>();
    private boolean transitioning = false;

    public FishingScene(FishingGame game) {
        super(game);
    }

    /**
     * Fades out, then hides this scene and shows the next one; null quits the application.
     */
    public void transitionTo(final FishingScene next) {
        // A second call during the fade is ignored, so the next scene is shown only once.
        if (transitioning) return;
        transitioning = true;
        // With no active navigator, keys cannot trigger menu items while fading out.
        setMenuNavigator(null);
        getRoot().addAction(Actions.sequence(Actions.fadeOut(FADE_TIME), Actions.run(new Runnable() {
            @Override
            public void run() {
                if (next == null) {
                    Gdx.app.exit();
                } else {
                    game.setScreen(next);
                }
            }
        })));
    }

    public boolean isTransitioning() {
        return transitioning;
    }

    @Override
    public void show() {
        super.show();
        // The fade-out leaves alpha at 0, and each showing starts from 0 and fades in.
        getRoot().getColor().a = 0;
        getRoot().addAction(Actions.fadeIn(FADE_TIME));
    }

    public void toast(String text) {
        toast(text, 0);
    }

    /**
     * Shows the text for a moment at the bottom of the view, raised by the given offset. Safe to
     * call from any thread.
     */
    public void toast(final String text, final int offset) {
        // Posted to the render thread, because scene2d actors must only be changed there.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                Table toast = new Table(game.getSkin());
                toast.setBackground("white-background");
                Label label = new Label(text, game.getSkin());
                label.setColor(Color.BLACK);
                toast.add(label).pad(4);
                toast.pack();
                Camera camera = getCamera();
                // Centred on the camera, 5 units above the bottom edge plus offset. A camera at y
                // 0 with viewport height 240 gives y = -115 + offset.
                toast.setPosition(camera.position.x - toast.getWidth() / 2,
                        camera.position.y - camera.viewportHeight / 2 + 5 + offset);
                // The toast lives 0.25 + 2.5 + 0.25 = 3 seconds and then removes itself.
                toast.addAction(Actions.sequence(Actions.alpha(0), Actions.fadeIn(FADE_TIME),
                        Actions.delay(TOAST_TIME), Actions.fadeOut(FADE_TIME), Actions.removeActor()));
                addActor(toast);
            }
        });
    }

    private MenuNavigator getMenuNavigator() {
        // Null when the stack is empty or when null was set at the top.
        return menuNavigators.isEmpty() ? null : menuNavigators.get(menuNavigators.size() - 1);
    }

    private void activateTop(boolean active) {
        if (getMenuNavigator() != null) getMenuNavigator().setActive(active);
    }

    /**
     * Replaces the top navigator; null leaves none active at that level.
     */
    public void setMenuNavigator(MenuNavigator menuNavigator) {
        activateTop(false);
        // On an empty stack this only pushes. A null entry still takes a level, so a later pop
        // matches its push.
        if (!menuNavigators.isEmpty()) menuNavigators.remove(menuNavigators.size() - 1);
        menuNavigators.add(menuNavigator);
        activateTop(true);
    }

    public void pushMenuNavigator(MenuNavigator menuNavigator) {
        activateTop(false);
        menuNavigators.add(menuNavigator);
        activateTop(true);
    }

    public void popMenuNavigator() {
        activateTop(false);
        // An empty stack makes this throw IndexOutOfBoundsException, so each pop must match a
        // push.
        menuNavigators.remove(menuNavigators.size() - 1);
        activateTop(true);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Only the top navigator advances.
        if (getMenuNavigator() != null) getMenuNavigator().act(delta);
    }

    @Override
    public boolean keyDown(int keycode) {
        // The navigator sees the key first, and the stage only gets it if the navigator does not
        // consume it.
        return getMenuNavigator() != null && getMenuNavigator().keyDown(keycode) || super.keyDown(keycode);
    }

    @Override
    public boolean keyUp(int keycode) {
        if (getMenuNavigator() != null && getMenuNavigator().keyUp(keycode)) {
            return true;
        } else if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
            onBackButtonPressed();
            return true;
        } else if (keycode == Input.Keys.MENU) {
            onMenuButtonPressed();
            return true;
        }
        return super.keyUp(keycode);
    }

    @Override
    public boolean keyTyped(char character) {
        return getMenuNavigator() != null && getMenuNavigator().keyTyped(character) || super.keyTyped(character);
    }

    /**
     * Called on key up of Back or Escape when the navigator did not take the key.
     */
    protected abstract void onBackButtonPressed();

    protected void onMenuButtonPressed() { }
}
