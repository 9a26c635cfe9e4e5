/*
 * Parses a hex colour string of the form "#RGB" or "#RRGGBB" into a libGDX Color with full alpha,
 * and returns black for any input not starting with '#'.
 */
package uk.co.ixbeza;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;

public class CSSColor {   // TODO: Accept other formats

    public static Color fromString(String input) {
        Color c = Color.BLACK;

        Gdx.app.debug("Color", "Parsing: " + input);

        if (input.charAt(0) == '#') {
            if (input.length() == 4) {  // IE #F0F
                // Each hex digit is divided by 15, so "#F80" gives red 1, green 8/15 ≈ 0.53 and
                // blue 0.
                c = new Color((float) Integer.parseInt(input.substring(1,2), 16) / 15, (float) Integer.parseInt(input.substring(2,3), 16) / 15,  (float) Integer.parseInt(input.substring(3,4), 16) / 15, 1.0f);   // TODO:Alpha
            }
            else {  // IE #FF00FF
                c = new Color((float) Integer.parseInt(input.substring(1,3), 16) / 255, (float) Integer.parseInt(input.substring(3,5), 16) / 255,  (float) Integer.parseInt(input.substring(5,7), 16) / 255, 1.0f);
            }
        }
        else {
            Gdx.app.debug("Color", "Didn't parse colour.");
        }
        return c;
    }
}
