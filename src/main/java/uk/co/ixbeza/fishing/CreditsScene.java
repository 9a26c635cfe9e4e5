/*
 * Builds the credits submenu: a scrollable list read from the internal credits.json file, plus a
 * version label kept in the lower-right corner. The scroll pane gets scroll focus and is also the
 * menu navigator's scroll target, so both pointer and navigation input scroll it.
 */
package uk.co.ixbeza.fishing;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import uk.co.ixbeza.ui.CreditsList;
import uk.co.ixbeza.ui.MenuNavigator;

public class CreditsScene extends SubmenuScene {
    private final Label versionLabel;

    public CreditsScene(FishingGame game) {
        super(game, "Credits");

        Skin skin = game.getSkin();

        ScrollPane creditsPane = new ScrollPane(new CreditsList(Gdx.files.internal("credits.json"), skin), skin, "with-background");
        creditsPane.setFadeScrollBars(false);

        setMainWidget(creditsPane);
        setScrollFocus(creditsPane);

        versionLabel = new Label("Version: 1.4", skin);
        versionLabel.layout();

        addActor(versionLabel);

        MenuNavigator menuNavigator = new MenuNavigator(backButton);
        menuNavigator.setScrollTarget(creditsPane);
        setMenuNavigator(menuNavigator);
    }

    @Override
    public void onResize(float w, float h) {
        super.onResize(w, h);
        // The check skips positioning if a resize arrives before the constructor has assigned the
        // label.
        if (versionLabel != null) {
            // Coordinates are measured from the centre: with w = 400 and a 60-wide label, x = 200
            // - 5 - 60 = 135, so the right edge sits 5 units inside the border; y = -h/2 + 5 is 5
            // units above the bottom.
            versionLabel.setPosition(w / 2 - 5 - versionLabel.getWidth(), -h / 2 + 5);
        }
    }
}
