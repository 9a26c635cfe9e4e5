package uk.co.ixbeza.fishing;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

/**
 * Helper class for easy enabling/disabling of debug features.
 *
 * <p>Call <code>init()</code> to set log levels etc.</p>
 *
 */
public class Debug {

    private static boolean enabled = false;
    private static boolean displayDebugInfo;

    public static void init(GameServices gameServices, boolean displayDebugInfo) {
        // Enable extra LibGDX logging
        Gdx.app.setLogLevel(Application.LOG_DEBUG);

        gameServices.enableDebugging();

        enabled = true;
        // Lets shaders compile even when they declare uniforms they never use.
        ShaderProgram.pedantic = false;

        // Only set by init; before init both flags read false.
        Debug.displayDebugInfo = displayDebugInfo;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean shouldDisplayDebugInfo() {
        return displayDebugInfo;
    }
}
