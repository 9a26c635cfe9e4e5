/*
 * Keeps one on-screen place for both sign-in and sign-out, with exactly one of the two buttons
 * visible at a time. The game services call back into onSignInStatusChanged after a manual sign-in
 * or a sign-out to swap them. The nested mapping lets a MenuNavigator move away from the stack or
 * trigger it without knowing which button is showing. Once on a scene, each resize places the
 * stack at the bottom centre of the view.
 */
package uk.co.ixbeza.fishing;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;

import uk.co.ixbeza.Scene;
import uk.co.ixbeza.ui.ExtendedButton;
import uk.co.ixbeza.ui.InputHelper;
import uk.co.ixbeza.ui.MenuNavigator;

/**
 * A sign-in button and a sign-out button stacked in one place, showing whichever fits the current
 * game services state. It sits at the bottom centre of the view, assuming the camera is centred on
 * 0,0 as MainMenuScene keeps it.
 */
public class GoogleSignInButton extends Stack implements GameServices.GameServicesCallbacks,
        Scene.ResizeListener {

    /**
     * Menu navigation for a GoogleSignInButton, acting on whichever of its buttons is shown.
     */
    public static class GoogleSignInButtonMapping implements MenuNavigator.Mapping {

        /**
         * Null until setMenuNavigator is called. Each move method uses it whenever its neighbour
         * is non-null, so it must be set before navigation starts.
         */
        private MenuNavigator menuNavigator;
        private final GoogleSignInButton target;
        /**
         * The actors selected when moving in each direction; a null neighbour makes that move do
         * nothing.
         */
        private final Actor left, right, up, down;

        public GoogleSignInButtonMapping(GoogleSignInButton target, Actor left, Actor right, Actor up, Actor down) {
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
        public void up() {
            if (up != null) {
                menuNavigator.select(up);
            }
        }

        @Override
        public void right() {
            if (right != null) {
                menuNavigator.select(right);
            }
        }

        @Override
        public void down() {
            if (down != null) {
                menuNavigator.select(down);
            }
        }

        @Override
        public void trigger() {
            // Clicks whichever button is visible, so the one mapping triggers sign-in or sign-out
            // depending on the current state.
            InputHelper.fireClickEvent(target.getShownButton());
        }

        @Override
        public void setSelected(boolean selected) {
            // Selection is shown as the checked state, and only on the visible button.
            target.getShownButton().setChecked(selected);
        }

    }

    private static final float BOTTOM_PADDING = 5;

    private final ExtendedButton signInButton;
    private final ExtendedButton signOutButton;

    public GoogleSignInButton(Skin skin, final GameServices gameServices) {
        signInButton = new ExtendedButton(skin, "gplus");
        signInButton.setListener(new ExtendedButton.ButtonListener() {
            @Override
            public void triggered() {
                gameServices.signInManually(GoogleSignInButton.this);
            }
        });
        add(signInButton);

        signOutButton = new ExtendedButton("Sign out", skin);
        signOutButton.setListener(new ExtendedButton.ButtonListener() {
            @Override
            public void triggered() {
                gameServices.signOut(GoogleSignInButton.this);
            }
        });
        add(signOutButton);

        // Both buttons get the size of the larger one, so the position holds when they swap.
        setSize(getPrefWidth(), getPrefHeight());
        // Sets the starting visibility from the current state; later changes arrive when the
        // service calls back.
        onSignInStatusChanged(gameServices.isSignedIn());
    }

    private ExtendedButton getShownButton() {
        // After onSignInStatusChanged exactly one button is visible, so this returns the one in
        // view.
        return signInButton.isVisible() ? signInButton : signOutButton;
    }

    @Override
    public void onSignInStatusChanged(boolean signedIn) {
        signInButton.setVisible(!signedIn);
        signOutButton.setVisible(signedIn);
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);
        // Registers only when the button is added to a stage; on removal the stage is null and
        // nothing happens.
        if (stage != null) {
            ((Scene) stage).addResizeListener(this);
        }
    }

    @Override
    public void onResize(float width, float height) {
        // x = -width/2 centres the stack on 0. For a view 240 high, y = -120 + 5 = -115, which
        // puts the bottom edge 5 units above the view's bottom edge.
        setPosition(-getWidth() / 2, -height / 2 + BOTTOM_PADDING);
    }

}
