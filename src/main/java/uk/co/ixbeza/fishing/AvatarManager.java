package uk.co.ixbeza.fishing;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * Manages the caching of player avatars downloaded from a URL.
 *
 * <p>When an avatar is requested using {@link #getAvatar(String, String, uk.co.ixbeza.fishing.AvatarManager.AvatarCallback)},
 * {@link AvatarCallback#onAvatarLoaded(String, FileHandle)} is called once the avatar file is available.
 * The <code>playerID</code> is used as the cache file name.</p>
 *
 * <p>Avatars are stored as PNGs.</p>
 *
 */
public class AvatarManager {
    public final static int AVATAR_SIZE = 128;

    /**
     * Static, so every instance shares the directory of the most recently constructed manager.
     */
    private static FileHandle AVATAR_DIR;

    /**
     * Create a new instance of this class, using the specified {@link FileHandle} directory to
     * store avatar thumbnails.
     *
     * @param avatarDir The directory to store avatar thumbnails
     */
    public AvatarManager(FileHandle avatarDir) {
        AvatarManager.AVATAR_DIR = avatarDir;
        AvatarManager.AVATAR_DIR.mkdirs();
    }

    /**
     * Called to retrieve an avatar image.
     *
     * <p>If the avatar image is cached, the callback is called immediately. Otherwise, the avatar is
     * downloaded from the <code>imageUrl</code> on a separate thread, cached, and the callback invoked
     * once it has been stored.</p>
     *
     * @param playerID The (anonymised) player ID
     * @param imageUrl The URL of the avatar to download
     * @param callback The callback to notify when the avatar has been loaded
     */
    public void getAvatar(String playerID, String imageUrl, AvatarCallback callback) {
        // Find the file in which our avatar would be stored
        FileHandle target = AVATAR_DIR.child(playerID);

        // A file already named after the player counts as cached, whatever its URL, so a changed
        // avatar URL is not downloaded again.
        if (target.exists()) {
            // Immediately load the avatar
            Gdx.app.debug("AvatarManager","Avatar cached for player " + playerID);
            // In the cached case the callback runs synchronously on the caller's thread.
            callback.onAvatarLoaded(playerID, target);
        }
        else {
            Gdx.app.debug("AvatarManager","Downloading avatar for player " + playerID);
            // The avatar is not in the cache, download it on download thread, and deliver to callback once
            // it's available
            new AvatarDownloadThread(playerID, imageUrl, callback).start();

        }
    }

    /**
     * This class runs on a separate thread to download remote avatar thumbnails.
     *
     */
    private static class AvatarDownloadThread extends Thread {

        private final String playerID;
        private final String imageUrl;
        private final AvatarCallback callback;

        AvatarDownloadThread(String playerID, String imageUrl, AvatarCallback callback) {
            this.playerID = playerID;
            this.imageUrl = imageUrl;
            this.callback = callback;
        }

        @Override
        public void run() {
            super.run();

            try {
                URL url = new URL(imageUrl);
                // ImageIO.read returns null for data it cannot decode, which makes the write below
                // fail.
                BufferedImage image = ImageIO.read(url);

                FileHandle fileHandle = AVATAR_DIR.child(playerID);
                fileHandle.parent().mkdirs();
                // Stored as PNG under the bare player ID, without a file extension. It is written
                // beside it first, so a request meanwhile never finds a part-written file.
                File part = AVATAR_DIR.child(playerID + "." + getId()).file();
                ImageIO.write(image, "png", part);
                part.renameTo(fileHandle.file());
                callback.onAvatarLoaded(playerID, fileHandle);

            } catch (MalformedURLException e) {
                // On failure the callback is never called, so the caller keeps its placeholder
                // image.
                e.printStackTrace();
            } catch (IOException e) {
                // Nothing happens, the avatar doesn't get loaded
                e.printStackTrace();
            }
        }

    }

    /**
     * Interface for handling avatar load notifications.
     *
     */
    public interface AvatarCallback {
        /**
         * Called by {@link AvatarManager} when an avatar previously requested is available.
         *
         * @param playerID The (anonymised) player ID
         * @param fileHandle The {@link FileHandle} for the avatar
         */
        public void onAvatarLoaded(String playerID, FileHandle fileHandle);
    }
}
