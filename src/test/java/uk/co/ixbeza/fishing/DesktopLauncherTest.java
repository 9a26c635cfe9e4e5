/*
 * Checks the debug command-line argument of the desktop launcher, and the AvatarManager cache,
 * which downloads an image into a file named by player id and calls back with that file.
 */
package uk.co.ixbeza.fishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.badlogic.gdx.files.FileHandle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.net.URL;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

public class DesktopLauncherTest extends PlayTestBase {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder(new File("target"));

    @Test
    public void debugArgumentAddsTheDebugModesAndTheEndKey() throws Exception {
        try {
            onGdxThread(() -> {
                // Each pass hides the old screen and replaces the game with one built from the
                // argument. 0.6 s of frames passes the opening fade. The Disco!|Night! text
                // appears only with debug, and typing e in play opens the game over window only
                // with debug.
                for (String argument : new String[] { "nodebug", "debug" }) {
                    boolean debug = argument.equals("debug");
                    game.getScreen().hide();
                    game = DesktopLauncher.createGame(new String[] { argument });
                    game.create();
                    step(0.6f);
                    assertEquals(debug, texts().contains("Disco!|Night!"));
                    playWithKeyboard(GameMode.CLAMS);
                    scene().keyTyped('e');
                    step(1);
                    assertEquals(debug, scene().getRoot().findActor("gameOverWindow") != null);
                }
            });
        } finally {
            // debugOff runs even when an assertion in the loop fails.
            debugOff();
        }
    }

    @Test
    public void avatarIsDownloadedOnceThenServedFromTheCache() throws Exception {
        File dir = new File(folder.getRoot(), "avatars");
        String url = DesktopGameServices.class.getResource("/avatar.png").toString();
        BlockingQueue<FileHandle> loaded = new LinkedBlockingQueue<>();
        AvatarManager.AvatarCallback callback = (id, file) -> loaded.add(file);
        AvatarManager avatars = new AvatarManager(new FileHandle(dir));
        onGdxThread(() -> avatars.getAvatar("player", url, callback));
        FileHandle downloaded = loaded.poll(10, TimeUnit.SECONDS);
        assertEquals(new File(dir, "player"), downloaded.file());
        assertEquals(ImageIO.read(new URL(url)).getWidth(), ImageIO.read(downloaded.file()).getWidth());

        // The same id with an unreachable URL still yields the cached file. poll without waiting
        // shows that the callback had already run by the time onGdxThread returned.
        onGdxThread(() -> avatars.getAvatar("player", "file:/no/such/avatar.png", callback));
        assertEquals(downloaded.file(), loaded.poll().file());

        // An unknown id with a bad URL gets no callback within a second and leaves no file behind.
        onGdxThread(() -> avatars.getAvatar("other", "file:/no/such/avatar.png", callback));
        assertNull(loaded.poll(1, TimeUnit.SECONDS));
        assertFalse(new File(dir, "other").exists());
    }
}
