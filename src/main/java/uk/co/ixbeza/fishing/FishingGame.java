/*
 * Starts the game and holds the pieces that every scene shares. The constructor registers the game
 * with its services. create() loads the skin, sounds, saved volumes and avatar store, then opens
 * the main menu. render, pause, resume and dispose wrap the current scene with screen clearing and
 * audio handling. Scenes reach the skin, services and avatars through the getters, and the skin
 * and avatar manager stay null until create() has run.
 */
package uk.co.ixbeza.fishing;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import uk.co.ixbeza.AudioManager;
import uk.co.ixbeza.PixelParticleSystem;
import uk.co.ixbeza.Scene;

/**
 * The application: loads the skin and sounds, restores the saved volumes and shows the current
 * scene, starting on the main menu.
 */
public class FishingGame extends Game {

    public static final String[] GAMEPLAY_MUSIC = { "gameplay1" };

    /**
     * Each name is loaded once in create() with AudioManager's default settings, unlike the
     * looping alarm loaded after them.
     */
    private static final String[] SOUNDS = { "achievement-unlock", "swoosh", "shark-eat", "thump", "splash",
            "plop", "plip", "catch", "catch-junk", "catch-good", "combo-lost" };

    private final GameServices gameServices;
    private Skin skin;
    private AvatarManager avatarManager;

    public FishingGame(GameServices gameServices) {
        this.gameServices = gameServices;
        gameServices.setGame(this);
    }

    public static Preferences getPreferences() {
        // Needs Gdx.app, so it only works once the application runs; every call opens the same
        // named store, so values kept under these keys persist between launches.
        return Gdx.app.getPreferences("uk.co.ixbeza.fishing");
    }

    @Override
    public void create() {
        skin = new Skin(Gdx.files.internal("uiskin.json"));
        PixelParticleSystem.setTextureRegion(skin.getRegion("pixel"));
        for (String sound : SOUNDS) {
            AudioManager.loadSound(sound);
        }
        // The alarm loops until the game-over window fades it out and stops it.
        AudioManager.loadSound("alarm-ring", 1, 1, true);
        // If no volume was saved, the default is AudioManager's current value, so the setting
        // stays as it is.
        AudioManager.setMusicVolume(getPreferences().getFloat("musicVolume", AudioManager.getMusicVolume()));
        AudioManager.setSoundVolume(getPreferences().getFloat("soundVolume", AudioManager.getSoundVolume()));
        avatarManager = new AvatarManager(Gdx.files.local("avatars"));
        // Catching Back and Menu keeps the platform from acting on them itself; FishingScene turns
        // them into onBackButtonPressed and onMenuButtonPressed.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        Gdx.input.setCatchKey(Input.Keys.MENU, true);
        setScreen(new MainMenuScene(this));
    }

    @Override
    public void render() {
        // The frame is cleared to opaque black before super.render lets the scene draw over it.
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        super.render();
        if (Debug.shouldDisplayDebugInfo()) {
            Gdx.graphics.setTitle("Fishing - " + Gdx.graphics.getFramesPerSecond() + " fps");
        }
    }

    @Override
    public void pause() {
        super.pause();
        AudioManager.pauseAll();
    }

    @Override
    public void resume() {
        super.resume();
        AudioManager.resumeAll();
    }

    @Override
    public void dispose() {
        super.dispose();
        // Audio is freed after super.dispose has dealt with the current screen.
        AudioManager.dispose();
    }

    public Skin getSkin() {
        return skin;
    }

    public GameServices getGameServices() {
        return gameServices;
    }

    public AvatarManager getAvatarManager() {
        return avatarManager;
    }

    public Scene getScene() {
        // The current screen must be a Scene, or the cast throws ClassCastException.
        return (Scene) getScreen();
    }
}
