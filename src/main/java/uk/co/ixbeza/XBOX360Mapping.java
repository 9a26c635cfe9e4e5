package uk.co.ixbeza;

import com.badlogic.gdx.controllers.Controller;

/**
 * Recognises Xbox 360 pads, on which button 6 is Back and 7 is Start.
 */
public class XBOX360Mapping {

    /**
     * Judged by the name that the LWJGL3 (GLFW) backend reports: "Microsoft X-Box 360 pad" on Linux,
     * "Xbox Controller" or "Wireless Xbox Controller" on Windows.
     */
    public static boolean isInstanceOf(Controller controller) {
        // Lower-casing and dropping hyphens makes "X-Box" and "Xbox" both match "xbox".
        return controller.getName().toLowerCase().replace("-", "").contains("xbox");
    }
}
