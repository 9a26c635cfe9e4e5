package uk.co.ixbeza.fishing;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * Image widget to display a Google Play avatar.
 *
 * <p>The avatar is fetched through the {@link AvatarManager}, possibly on another thread. The texture is
 * only created and displayed on the next <code>act()</code> once the avatar file is available.</p>
 */
public class AvatarImage extends Image implements AvatarManager.AvatarCallback {

    private final AvatarManager avatarManager;
    private float width;
    private float height;

    private FileHandle avatarFileHandle;
    private Texture texture;

    /**
     * Construct a new avatar image.
     *
     * @param skin {@link Skin} to use
     * @param avatarManager The {@link AvatarManager} used to load the image
     * @param width The width of the actor
     * @param height The height of the actor
     */
    public AvatarImage(Skin skin, AvatarManager avatarManager, float width, float height) {
        super(skin, "avatar_blank");
        this.avatarManager = avatarManager;
        this.width = width;
        this.height = height;

        if (Gdx.app.getType().equals(Application.ApplicationType.Android)) {
            // Hidden on Android, so loadAvatar does nothing there and the blank avatar is never
            // replaced.
            setVisible(false);
        }
    }

    /**
     * Load and display an avatar image.
     *
     * @param playerID The (anonymised) player ID
     * @param imageUrl The web URL for the avatar image
     */
    public void loadAvatar(String playerID, String imageUrl) {
        if (isVisible() && playerID != null && imageUrl != null) {
            avatarManager.getAvatar(playerID, imageUrl, this);
        }
    }

    @Override
    public synchronized void act(float delta) {
        super.act(delta);
        // The file handle may arrive from a download thread; the Texture is only created here in
        // act, on the render thread where GL calls are valid.
        if (avatarFileHandle != null) {
            // Load the texture and set it as the actor's drawable on this thread, disposing the
            // avatar texture it replaces
            if (texture != null) texture.dispose();
            texture = new Texture(avatarFileHandle);
            setDrawable(new TextureRegionDrawable(new TextureRegion(texture)));
            // Cleared so each delivered file builds one texture.
            avatarFileHandle = null;
        }
    }

    @Override
    public float getPrefWidth() {
        // Preferred, min and max sizes all return the size given to the constructor, so layouts
        // cannot stretch or shrink the avatar.
        return width;
    }

    @Override
    public float getPrefHeight() {
        return height;
    }

    @Override
    public float getMinHeight() {
        return getPrefHeight();
    }

    @Override
    public float getMinWidth() {
        return getPrefWidth();
    }

    @Override
    public float getMaxHeight() {
        return getPrefHeight();
    }

    @Override
    public float getMaxWidth() {
        return getPrefWidth();
    }

    @Override
    public synchronized void onAvatarLoaded(String playerID, FileHandle fileHandle) {
        avatarFileHandle = fileHandle;
    }
}
