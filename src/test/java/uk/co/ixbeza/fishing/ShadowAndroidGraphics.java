package uk.co.ixbeza.fishing;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Lets AndroidApplication.initialize pass libGDX's GL check, which needs a native EGL that
 * Robolectric lacks.
 */
@Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
public class ShadowAndroidGraphics {

    @Implementation
    protected boolean checkGL20() {
        // Reports GL 2.0 present so initialize goes on without EGL.
        return true;
    }
}
