package uk.co.ixbeza.components.controller;

import uk.co.ixbeza.components.ControllerComponent;
import uk.co.ixbeza.components.graphics.LabelComponent;

/**
 * Counts down from a number of seconds, showing the whole seconds left (rounded up) in the
 * entity's LabelComponent, and calls back once on reaching zero.
 */
public class CountdownComponent extends ControllerComponent {

    public interface CountdownCallback {
        void onCountdownComplete(CountdownComponent countdown);
    }

    private final String format;
    private final CountdownCallback callback;
    private float remaining;
    private boolean completed = false;

    /**
     * The format receives the seconds left as an int, e.g. "%1$d seconds".
     */
    public CountdownComponent(String format, float seconds, CountdownCallback callback) {
        this.format = format;
        this.remaining = seconds;
        this.callback = callback;
    }

    @Override
    public void act(float delta) {
        // Clamped so the label never goes negative and the test below is met exactly; 2.3 s left
        // shows 3. The entity's graphics must be a LabelComponent.
        remaining = Math.max(0, remaining - delta);
        ((LabelComponent) entity.getGraphics()).setText(String.format(format, (int) Math.ceil(remaining)));
        if (remaining == 0 && !completed) {
            // Set before the callback so it fires once; later frames keep showing 0.
            completed = true;
            callback.onCountdownComplete(this);
        }
    }
}
