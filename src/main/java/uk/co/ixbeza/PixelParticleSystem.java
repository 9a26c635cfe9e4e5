/*
 * Simulates and draws small square particles, each a tinted, stretched copy of one texture region
 * shared by all systems. spawn takes a particle from a pool shared by all instances, or makes a
 * new one, and sets it up from a ParticleType's random ranges. act advances each particle and
 * returns finished ones to the pool, and render draws the rest. setTextureRegion must be called
 * before any render. ParticleType is a chained description of a particle's life, direction, speed,
 * gravity, colour and size over its life.
 */
package uk.co.ixbeza;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.DelayedRemovalArray;

public class PixelParticleSystem {

    private static TextureRegion textureRegion;
    /**
     * Static, so particles freed by one layer's system can be reused by another's.
     */
    private static final Array<Particle> deadParticles = new Array<>();

    /**
     * Delayed removal lets act remove by index while iterating, and the removals take effect at
     * end().
     */
    private DelayedRemovalArray<Particle> particles;

    public static void setTextureRegion(TextureRegion textureRegion) {
        PixelParticleSystem.textureRegion = textureRegion;
    }

    public PixelParticleSystem() {
        particles = new DelayedRemovalArray<>();
    }

    public void spawn(ParticleType type, float x, float y) {
        if (deadParticles.size > 0) {
            particles.add(deadParticles.pop().set(x, y, type));
        }
        else {
            particles.add(new Particle().set(x, y, type));
        }
    }

    public void act(float delta) {
        particles.begin();
        int i = 0;
        for (Particle p : particles) {
            if (p.act(delta)) {
                // Removal is queued until end(), so i still counts positions in the unchanged
                // array and stays the correct index.
                deadParticles.add(p);
                particles.removeIndex(i);
            }
            i++;
        }
        particles.end();
    }

    public void render(Batch batch) {
        for (Particle p : particles) {
            // The batch colour is left at the last particle's colour after rendering.
            batch.setColor(p.color);
            batch.draw(textureRegion, p.x, p.y, p.size, p.size);
        }
    }

    private static class Particle {

        float x, y;
        float time;
        float life;
        float gravity;
        float size;
        Color color;
        Vector2 velocity;
        ParticleType type;

        public Particle() {
            velocity = new Vector2();
        }

        public Particle set(float x, float y, ParticleType type) {
            this.x = x;
            this.y = y;
            this.type = type;

            // Life lies between minLife and minLife + lifeRange, so 1 and 0.5 give 1 to 1.5
            // seconds.
            life = (float) (type.minLife + type.lifeRange * Math.random());
            time = 0;
            // Speed is set along the x axis and then rotated by a random angle in degrees, giving
            // a direction between minAngle and minAngle + angleRange.
            velocity.set((float)(type.minSpeed + type.speedRange * Math.random()), 0).rotate((float)(type.minAngle + type.angleRange * Math.random()));
            // A copy, so lerping it in act does not change the type's colour.
            color = type.startColor.cpy();

            gravity = (float)(type.minGravity + type.gravityRange * Math.random());
            size = type.startSize;

            return this;
        }

        public boolean act(float delta) {
            this.time += delta;

            // An expired particle is reported before it moves, so it does not move or change on
            // its last frame.
            if (time > life) {
                return true;
            }

            x += velocity.x * delta;
            y += velocity.y * delta;

            // t runs from 0 at spawn to 1 at the end of life, so at half life the colour and size
            // are midway between start and end.
            float t = time / life;
            color.set(type.startColor).lerp(type.endColor, t);
            // Gravity is divided by life, so over a whole life it adds about gravity to the y
            // velocity whatever the lifetime: gravity -100 lowers the y speed by 100 over 1 s or 2
            // s alike.
            velocity.y += gravity * (delta / life);
            size = MathUtils.lerp(type.startSize, type.endSize, t);

            return false;
        }

    }

    public static class ParticleType {

        float minLife, lifeRange;
        float minAngle, angleRange;
        float minSpeed, speedRange;
        float minGravity, gravityRange;
        /**
         * Start and end colours are copied into these final fields, so later changes to the
         * caller's Color do not affect the type.
         */
        final Color startColor = new Color(1, 1, 1, 1);
        final Color endColor = new Color(1, 1, 1, 1);
        float startSize = 1, endSize = 1;

        public ParticleType(float minLife, float lifeRange) {
            this.minLife = minLife;
            this.lifeRange = lifeRange;
        }

        public ParticleType setMovement(float minAngle, float angleRange, float minSpeed, float speedRange) {
            this.minAngle = minAngle;
            this.angleRange = angleRange;
            this.minSpeed = minSpeed;
            this.speedRange = speedRange;
            return this;
        }

        public ParticleType setGravity(float minGravity, float gravityRange) {
            this.minGravity = minGravity;
            this.gravityRange = gravityRange;
            return this;
        }

        public ParticleType setColor(Color color) {
            // Using the same colour at both ends keeps the particles one constant colour.
            return setColor(color, color);
        }

        public ParticleType setColor(Color startColor, Color endColor) {
            this.startColor.set(startColor);
            this.endColor.set(endColor);
            return this;
        }

        public ParticleType setSize(float startSize, float endSize) {
            this.startSize = startSize;
            this.endSize = endSize;
            return this;
        }

    }

}
