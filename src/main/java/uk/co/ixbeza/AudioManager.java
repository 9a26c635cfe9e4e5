/*
 * Keeps a static registry of short sound effects keyed by name and a single background music
 * track, and loads each from an internal asset named the name plus ".mp3". loadSound must run
 * before playSound for the same name, because playSound looks the entry up in the map and calls
 * play on it. Each SoundType holds a libGDX Sound with its pitch range and looping flag. Playing
 * it returns a SoundInstance that wraps the returned id for control of that one play. The sound
 * volume scales each play, while the music volume is pushed straight to the current track.
 */
package uk.co.ixbeza;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.MathUtils;

import java.util.HashMap;
import java.util.Map;

public class AudioManager {

    private static Music currentMusic;
    private static String currentMusicName;
    /**
     * Keyed by the name passed to loadSound; loading the same name again replaces the entry.
     */
    private static Map<String, SoundType> sounds = new HashMap<>();
    private static float musicVolume = 0.5f;
    /**
     * Multiplier on each sound play's volume and on SoundInstance.setVolume; changing it does not
     * alter sounds already playing.
     */
    private static float soundVolume = 1.0f;

    public static void loadSound(String name) {
        // Both ends of the pitch range are 1, so MathUtils.random(1, 1) gives pitch 1 every time.
        loadSound(name, 1, 1);
    }

    public static void loadSound(String name, float minPitch, float maxPitch) {
        loadSound(name, minPitch, maxPitch, false);
    }

    public static void loadSound(String name, float minPitch, float maxPitch, boolean looping) {
        // Assets are resolved as internal files, so loadSound("splash") reads "splash.mp3".
        FileHandle fileHandle = Gdx.files.internal( name + ".mp3");
        sounds.put(name, new SoundType(Gdx.audio.newSound(fileHandle), minPitch, maxPitch, looping));
    }

    public static SoundInstance playSound(String name) {
        // Takes the random-pitch path in SoundType.play(), so each call picks a pitch between
        // minPitch and maxPitch at relative volume 1; a name that was never loaded gives null here
        // and a NullPointerException.
        return sounds.get(name).play();
    }

    public static SoundInstance playSound(String name, float pitch) {
        // Skips the random pitch range and plays at relative volume 1 with the given pitch.
        return sounds.get(name).play(1, pitch);
    }

    public static void stopAllSounds() {
        // TODO: Keep a list of which sounds are playing.
        for (SoundType sound : sounds.values()) {
            // Sound.stop() with no id halts every playing instance of that Sound, looped or not.
            sound.sound.stop();
        }
    }

    public static void dispose() {
        // TODO: Do we need to stop all sounds?
        stopAllSounds();
        for (SoundType sound : sounds.values()) {
            sound.sound.dispose();
        }
        if (currentMusic != null) {
            currentMusic.stop();
            currentMusic.dispose();
            // Clearing the name as well means a later playMusic with the same name loads the track
            // again instead of being skipped by its equality check.
            currentMusic = null;
            currentMusicName = null;
        }
    }

    public static void playMusic(String name) {
        // Asking for the track that is already loaded does nothing, even while it is paused, so it
        // is not restarted; name must not be null.
        if (!name.equals(currentMusicName)) {
            if (currentMusic != null) {
                currentMusic.stop();
                // The old track is stopped and disposed before the new one is created, so one
                // Music at most is held.
                currentMusic.dispose();
            }
            currentMusic = Gdx.audio.newMusic(Gdx.files.internal(name + ".mp3"));
            currentMusicName = name;
            currentMusic.setLooping(true);
            // Applies the stored volume, so a setMusicVolume made while no track or a different
            // track was loaded carries over.
            currentMusic.setVolume(musicVolume);
            currentMusic.play();
        }
    }

    public static void pauseAll() {
        pauseSounds();
        if (currentMusic != null) {
            currentMusic.pause();
        }
    }

    public static void pauseSounds() {
        for (SoundType sound : sounds.values()) {
            sound.sound.pause();
        }
    }

    public static void resumeAll() {
        resumeSounds();
        if (currentMusic != null) {
            // On a paused Music, play() continues from where it was paused.
            currentMusic.play();
        }
    }

    public static void resumeSounds() {
        for (SoundType sound : sounds.values()) {
            sound.sound.resume();
        }
    }

    public static float getMusicVolume() {
        return musicVolume;
    }

    public static void setMusicVolume(float volume) {
        musicVolume = volume;
        if (currentMusic != null) {
            // Unlike the sound volume, this changes the track that is already playing.
            currentMusic.setVolume(volume);
        }
    }

    public static float getSoundVolume() {
        return soundVolume;
    }

    public static void setSoundVolume(float volume) {
        // Only affects plays started after this call and later SoundInstance.setVolume calls.
        soundVolume = volume;
    }

    /**
     * Reverse lookup by linear scan, used for error messages; SoundType keeps Object's equals, so
     * the match is by identity, and an unregistered type gives null.
     */
    protected static String getName(SoundType soundType) {
        for (Map.Entry<String, SoundType> entry : sounds.entrySet()) {
            if (entry.getValue().equals(soundType)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Handle for one play of a sound: the owning type plus the id from libGDX, which pause,
     * resume, stop and setVolume pass back so they affect only that play.
     */
    public static class SoundInstance {
        SoundType type;
        long id;

        SoundInstance(SoundType type, long id) {
            this.type = type;
            this.id = id;
            // libGDX returns -1 when a sound could not be played; the instance is still built, and
            // the failure is logged with the registered name.
            if (id == -1) {
                Gdx.app.error("SoundInstance", "Sound failed to play: " + getName(type));
            }
        }

        public void pause() {
            type.sound.pause(id);
        }

        public void resume() {
            type.sound.resume(id);
        }

        public void stop() {
            type.sound.stop(id);
        }

        public void setVolume(float volume) {
            // The volume is relative, so 0.5 with a sound volume of 0.8 sets 0.4.
            type.sound.setVolume(this.id, AudioManager.soundVolume * volume);
        }
    }

    private static class SoundType {
        Sound sound;
        float minPitch;
        float maxPitch;
        /**
         * Makes play(volume, pitch) call loop() instead of play().
         */
        private final boolean looping;

        SoundType(Sound sound, float minPitch, float maxPitch, boolean looping) {
            this.sound = sound;
            this.minPitch = minPitch;
            this.maxPitch = maxPitch;
            this.looping = looping;
        }

        public SoundInstance play() {
            return play(1);
        }

        public SoundInstance play(float volume) {
            // Pitch is drawn again on every call, so a range of 0.9 to 1.1 gives each play a
            // slightly different pitch.
            return play(volume, MathUtils.random(minPitch, maxPitch));
        }

        public SoundInstance play(float volume, float pitch) {
            // Scales the caller's volume by the global sound volume, so 0.5 times 0.8 plays at
            // 0.4; the final 0 argument is a centred pan.
            volume *= AudioManager.soundVolume;
            return new SoundInstance(this, looping ? sound.loop(volume, pitch, 0f) : sound.play(volume, pitch, 0f));
        }
    }

}
