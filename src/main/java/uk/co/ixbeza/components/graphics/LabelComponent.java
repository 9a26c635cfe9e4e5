package uk.co.ixbeza.components.graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import uk.co.ixbeza.components.GraphicsComponent;

/**
 * Draws a line of text aligned on the entity origin (e.g. Align.right puts the text's right edge
 * there), tinted by its own colour times the entity colour.
 */
public class LabelComponent extends GraphicsComponent {

    private final Label label;
    /**
     * Own copy: setColor copies values, so later changes to the caller's colour do nothing.
     */
    private final Color color = new Color(Color.WHITE);

    public LabelComponent(String text, Skin skin, String styleName, int align, float scale) {
        label = new Label(text, skin, styleName);
        label.setFontScale(scale);
        label.setAlignment(align);
        // A zero-size label lays its text out around its position, which is the entity origin.
        label.setSize(0, 0);
    }

    public void setText(String text) {
        label.setText(text);
    }

    public void setColor(Color color) {
        this.color.set(color);
    }

    @Override
    public void draw(Batch batch, float parentAlpha, float delta) {
        // Recomputed each draw so entity fades show; e.g. own yellow (1, 1, 0, 1) times entity
        // alpha 0.5 gives (1, 1, 0, 0.5), and label.draw then applies parentAlpha.
        label.getColor().set(color).mul(entity.getColor());
        label.draw(batch, parentAlpha);
    }
}
