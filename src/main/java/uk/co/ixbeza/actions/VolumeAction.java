/*
 * Scene2d timed action that moves a sound instance's relative volume from one value to another
 * over its duration, with the easing set by the given interpolation.
 */
package uk.co.ixbeza.actions;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

import uk.co.ixbeza.AudioManager;

/**
 * Fades a playing sound instance between two relative volumes over a duration.
 */
public class VolumeAction extends TemporalAction {

    private final AudioManager.SoundInstance sound;
    private final float from, to;

    public VolumeAction(AudioManager.SoundInstance sound, float from, float to, float duration, Interpolation interpolation) {
        super(duration, interpolation);
        this.sound = sound;
        this.from = from;
        this.to = to;
    }

    @Override
    protected void update(float percent) {
        // The blend is linear in percent, which TemporalAction has already passed through the
        // interpolation: fading from 1 to 0, a percent of 0.25 sets a volume of 0.75.
        sound.setVolume(from + (to - from) * percent);
    }
}
