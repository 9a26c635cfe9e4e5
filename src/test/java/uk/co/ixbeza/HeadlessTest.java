/*
 * The application and the proxy GL are static and set once, because startApplication returns early
 * when an application exists. Every test class in the run shares them, and onGdxThread blocks the
 * calling test until its code has run on the application thread.
 */
package uk.co.ixbeza;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;

import org.junit.BeforeClass;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Base for tests of scene code: one headless application for the whole run, with a GL20 that lets
 * SpriteBatch, ShaderProgram and Texture build, and a way to run code on the application's thread.
 */
public abstract class HeadlessTest {

    public interface GdxCode {
        void run() throws Exception;
    }

    private static HeadlessApplication application;

    @BeforeClass
    public static void startApplication() {
        if (application != null) return;
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        // Preferences go under target, so the tests' clearing of preferences stays inside the
        // build directory.
        config.preferencesDirectory = "target/test-prefs/";
        application = new HeadlessApplication(new ApplicationAdapter() { }, config);
        Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] { GL20.class },
                (proxy, method, args) -> {
                    String name = method.getName();
                    // Shader and program queries write 1 for compile and link status and 0 for any
                    // other parameter, so ShaderProgram sees a successful build.
                    if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv"))) {
                        int pname = (Integer) args[1];
                        ((IntBuffer) args[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
                    }
                    Class<?> type = method.getReturnType();
                    // Other int calls return 1, which gives nonzero handles for created objects,
                    // while glGetError returns 0 for no error. Boolean calls return false, String
                    // calls return an empty string, and void or object calls return null.
                    if (type == int.class) return name.equals("glGetError") ? 0 : 1;
                    if (type == boolean.class) return false;
                    if (type == String.class) return "";
                    return null;
                });
    }

    /** Runs the code on the application's thread and waits for it, rethrowing what it throws. */
    public static void onGdxThread(GdxCode code) throws Exception {
        // One-element arrays let the lambda hand back what it threw. The latch is counted down in
        // finally, so the waiting thread is released on success and on failure alike.
        Exception[] failure = new Exception[1];
        Error[] error = new Error[1];
        CountDownLatch done = new CountDownLatch(1);
        Gdx.app.postRunnable(() -> {
            try {
                code.run();
            } catch (Exception e) {
                failure[0] = e;
            } catch (Error e) {
                error[0] = e;
            } finally {
                done.countDown();
            }
        });
        if (!done.await(60, TimeUnit.SECONDS)) throw new AssertionError("timed out on the libGDX thread");
        // Exceptions and Errors are kept apart so that each is rethrown on the test thread with
        // its own type.
        if (failure[0] != null) throw failure[0];
        if (error[0] != null) throw error[0];
    }
}
