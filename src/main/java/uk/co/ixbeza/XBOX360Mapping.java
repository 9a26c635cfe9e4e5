package uk.co.ixbeza;

import com.badlogic.gdx.controllers.Controller;

/**
 * Recognises Xbox 360 pads, on which button 6 is Back and 7 is Start.
 */
public class XBOX360Mapping {

    /**
     * Judged by the controller's name, e.g. "Controller (XBOX 360 For Windows)".
     */
    public static boolean isInstanceOf(Controller controller) {
        String name = controller.getName().toLowerCase();
        return name.contains("xbox") && name.contains("360");
    }
}
