package uk.co.ixbeza.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

/**
 * Transform group holding one label, so the label can be scaled and tinted like any actor (a bare
 * Label ignores its actor scale, and a Group does not tint its children). The label's bottom-left
 * corner is on the group's origin, or its top-left once it is aligned to the top, so it hangs below
 * the origin; the group colour tints the label and its alpha fades it.
 */
public class WrappedLabel extends Group {

    private final Label label;

    /**
     * @param scale Font scale of the label. The label grows to fit the scaled text if needed.
     */
    public WrappedLabel(Label label, float scale) {
        this.label = label;
        label.setFontScale(scale);
        // The label only grows. A label already larger than its scaled preferred size keeps its
        // size.
        label.setSize(Math.max(label.getWidth(), label.getPrefWidth()), Math.max(label.getHeight(), label.getPrefHeight()));
        addActor(label);
        // A group draws its children with its own scale only when transform is on, so without this
        // the label would not scale.
        setTransform(true);
    }

    /**
     * Aligns the text inside the label and scales the group about the same point of the label, so
     * e.g. right-aligned text keeps its right edge while it pulses.
     */
    public void setAlignment(int alignment) {
        label.setAlignment(alignment);
        // Top alignment moves the label below the origin, so its top edge sits on the origin.
        label.setY(Align.isTop(alignment) ? -label.getHeight() : 0);
        float x = Align.isLeft(alignment) ? 0 : Align.isRight(alignment) ? label.getWidth() : label.getWidth() / 2;
        // Top and bottom both pivot at y 0. After the shift above, that is the label's top or
        // bottom edge.
        float y = Align.isTop(alignment) || Align.isBottom(alignment) ? 0 : label.getHeight() / 2;
        setOrigin(x, y);
    }

    public void setText(CharSequence text) {
        label.setText(text);
    }

    public Label getLabel() {
        return label;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Alpha already reaches the label through parentAlpha, so only the RGB is passed on.
        label.getColor().set(getColor());
        label.getColor().a = 1;
        super.draw(batch, parentAlpha);
    }
}
