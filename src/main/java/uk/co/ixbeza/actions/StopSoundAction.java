package uk.co.ixbeza.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

import uk.co.ixbeza.AudioManager;

/**
 * Stops one playing sound instance and finishes at once.
 */
public class StopSoundAction extends Action {

    private final AudioManager.SoundInstance sound;

    public StopSoundAction(AudioManager.SoundInstance sound) {
        this.sound = sound;
    }

    @Override
    public boolean act(float delta) {
        sound.stop();
        // Done after a single act, so an action after it in a sequence is not held up.
        return true;
    }
}
