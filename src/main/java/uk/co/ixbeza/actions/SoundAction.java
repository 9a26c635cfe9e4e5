package uk.co.ixbeza.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

import uk.co.ixbeza.AudioManager;

/**
 * Plays a loaded sound once and finishes at once. A sequence holding it plays the sound again after a
 * restart or reset.
 */
public class SoundAction extends Action {

    private final String soundName;

    public SoundAction(String soundName) {
        this.soundName = soundName;
    }

    @Override
    public boolean act(float delta) {
        AudioManager.playSound(soundName);
        // Returning true ends the action on its first act, so each run plays the sound once.
        return true;
    }
}
