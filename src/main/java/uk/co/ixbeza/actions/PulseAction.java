package uk.co.ixbeza.actions;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.color;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

/**
 * Pulses an actor: over the first half of the duration it turns to the pulse colour and scale, over
 * the second half it turns to the end colour and back to scale 1. The end colour is copied when the
 * action is made.
 */
public class PulseAction {

    /**
     * @param scale Scale at the peak of the pulse.
     */
    public static Action pulseTo(Color pulseColor, Color endColor, float scale, float duration) {
        // Each half gets half the duration, e.g. 0.4 s gives 0.2 s to the peak and 0.2 s back.
        float half = duration / 2;
        return sequence(
                parallel(color(pulseColor, half), scaleTo(scale, scale, half)),
                parallel(color(endColor, half), scaleTo(1, 1, half)));
    }

    /**
     * @param scale Added to the normal scale of 1 at the peak. It is not added to the current scale,
     *              so a pulse cut short and replaced cannot leave the actor growing.
     */
    public static Action pulseBy(Color pulseColor, Color endColor, float scale, float duration) {
        // e.g. a scale of 0.25 peaks at 1.25, whatever scale the actor had.
        return pulseTo(pulseColor, endColor, 1 + scale, duration);
    }
}
