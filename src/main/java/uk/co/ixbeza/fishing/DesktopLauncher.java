package uk.co.ixbeza.fishing;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Desktop entry point. Started with the argument "debug", it turns on {@link Debug}.
 */
public class DesktopLauncher {

    public static void main(String[] args) {
        final GameServices gameServices = new DesktopGameServices();
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Fishing");
        // The 448x240 menu panel at 2x
        config.setWindowedMode(896, 480);

        FishingGame game;
        if (args.length > 0 && args[0].equals("debug")) {
            game = new FishingGame(gameServices) {
                @Override
                public void create() {
                    // Debug.init needs Gdx.app, which only exists once the application runs.
                    Debug.init(gameServices, true);
                    super.create();
                }
            };
        } else {
            game = new FishingGame(gameServices);
        }
        new Lwjgl3Application(game, config);
    }
}
