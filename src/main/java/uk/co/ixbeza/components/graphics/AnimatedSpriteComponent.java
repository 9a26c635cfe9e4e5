package uk.co.ixbeza.components.graphics;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Sprite sheet cut into frameWidth x frameHeight cells, playing named animations of {column, row}
 * cells. Each frame's bottom-left is drawn at (offsetX, offsetY) from the entity origin.
 */
public class AnimatedSpriteComponent extends SpriteComponent {

    /**
     * A sheet cell: x is the column, y the row (row 0 at the top of the sheet).
     */
    public static class Coord {
        public int x, y;
    }

    private static class Animation {
        /**
         * One {column, row} pair per frame.
         */
        final int[][] frames;
        final int framesPerSecond;
        final boolean loop;

        Animation(int[][] frames, int framesPerSecond, boolean loop) {
            this.frames = frames;
            this.framesPerSecond = framesPerSecond;
            this.loop = loop;
        }
    }

    private final TextureRegion[][] cells;
    private final float offsetX, offsetY;
    private final ObjectMap<String, Animation> animations = new ObjectMap<>();
    private Animation current;
    private float time;
    /**
     * Reused on every draw, so getFrame overrides must not keep the reference.
     */
    private final Coord coord = new Coord();

    public AnimatedSpriteComponent(TextureRegion textureRegion, int frameWidth, int frameHeight) {
        this(textureRegion, frameWidth, frameHeight, 0, 0);
    }

    public AnimatedSpriteComponent(TextureRegion textureRegion, int frameWidth, int frameHeight, float offsetX, float offsetY) {
        super(textureRegion);
        // Indexed [row][column]; pixels left over past the last whole cell on the right or bottom
        // are dropped.
        this.cells = textureRegion.split(frameWidth, frameHeight);
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    /**
     * A framesPerSecond of 0 holds the first frame.
     */
    public void addAnimation(String name, int[][] frames, int framesPerSecond, boolean loop) {
        animations.put(name, new Animation(frames, framesPerSecond, loop));
    }

    /**
     * Switching to another animation starts it from its first frame; the one already playing
     * carries on.
     */
    public void playAnimation(String name) {
        playAnimation(name, false);
    }

    public void playAnimation(String name, boolean resetToStart) {
        // An unknown name gives null, which stops drawing until a known one is played.
        Animation animation = animations.get(name);
        if (animation != current || resetToStart) {
            current = animation;
            time = 0;
        }
    }

    /**
     * Every drawn frame is fetched here, so subclasses may change the cell, e.g. the row.
     */
    public TextureRegion getFrame(Coord position) {
        return cells[position.y][position.x];
    }

    @Override
    public void draw(Batch batch, float parentAlpha, float delta) {
        if (current == null) return;

        int count = current.frames.length;
        int index = 0;
        if (current.framesPerSecond > 0) {
            // e.g. 4 frames at 8 fps: a loop lasts 0.5 s and time 0.3 s shows index 2; without
            // looping, time 0.7 s stays on index 3.
            time += delta;
            // Looping time wraps so it never grows large enough to lose float precision.
            if (current.loop) time %= (float) count / current.framesPerSecond;
            // A finished non-looping animation stays on its last frame.
            index = Math.min((int) (time * current.framesPerSecond), count - 1);
        }
        coord.x = current.frames[index][0];
        coord.y = current.frames[index][1];
        // The same offset is used for every frame.
        drawRegion(batch, parentAlpha, getFrame(coord), offsetX, offsetY);
    }
}
