package uk.co.ixbeza.fishing;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Desktop entry point. Started with the argument "debug", it turns on {@link Debug}.
 */
public class DesktopLauncher {

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Fishing");
        // The 448x240 menu panel at 2x
        config.setWindowedMode(896, 480);
        new Lwjgl3Application(createGame(args), config);
    }

    /** The game main runs: desktop game services, and Debug on for the argument "debug". */
    static FishingGame createGame(String[] args) {
        final GameServices gameServices = new DesktopGameServices();
        // Only the first argument is checked; any further arguments are ignored.
        if (args.length > 0 && args[0].equals("debug")) {
            return new FishingGame(gameServices) {
                @Override
                public void create() {
                    // Debug.init needs Gdx.app, which only exists once the application runs.
                    Debug.init(gameServices, true);
                    // Debug is initialised before super.create(), which shows the first scene.
                    super.create();
                }
            };
        }
        return new FishingGame(gameServices);
    }
}
