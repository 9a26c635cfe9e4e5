/*
 * Defines shared particle presets for water splashes and catch effects, each built once by
 * chaining setters on a PixelParticleSystem.ParticleType.
 */
package uk.co.ixbeza.fishing;

import com.badlogic.gdx.graphics.Color;

import uk.co.ixbeza.PixelParticleSystem;

public class Particles {
    public static final PixelParticleSystem.ParticleType SPLASH = new PixelParticleSystem.ParticleType(0.5f, 0.5f)
            .setColor(Color.WHITE, new Color(0.19215687f, 0.6313726f, 0.92941177f, 0f))
            .setGravity(-50f, 0f)
            .setMovement(0f, 360f, 25f, 10f)
            .setSize(1f, 8f);
    /**
     * Same as SPLASH except for the second constructor argument and the first two setMovement
     * values.
     */
    public static final PixelParticleSystem.ParticleType SPLASH_UP = new PixelParticleSystem.ParticleType(0.5f, 0f)
            .setColor(Color.WHITE, new Color(0.19215687f, 0.6313726f, 0.92941177f, 0f))
            .setGravity(-50f, 0f)
            .setMovement(10f, 160f, 25f, 10f)
            .setSize(1f, 8f);
    /**
     * The end colour is a copy of yellow with alpha lowered by 1 to 0. The copy is needed because
     * sub changes the Color it is called on.
     */
    public static final PixelParticleSystem.ParticleType CATCH_GOOD = new PixelParticleSystem.ParticleType(0.5f, 0.5f)
            .setColor(Color.YELLOW, new Color(Color.YELLOW).sub(0, 0, 0, 1))
            .setGravity(-20f, 0f)
            .setMovement(0f, 360f, 45f, 10f)
            .setSize(8f, 1f);
    public static final PixelParticleSystem.ParticleType CATCH_BAD = new PixelParticleSystem.ParticleType(0.5f, 0.5f)
            .setColor(Color.RED, new Color(Color.RED).sub(0, 0, 0, 1))
            .setGravity(-20f, 0f)
            .setMovement(0f, 360f, 45f, 10f)
            .setSize(8f, 1f);
}
