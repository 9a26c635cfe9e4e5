/*
 * Base for game modifiers: hooks for setup, game start, each frame, catches and game over, each
 * empty by default. The music and shader getters return null by default, and the shader-uniform
 * hooks do nothing by default. modifiersFromSeed turns one seed into a list of modifiers, giving
 * each seeded modifier the same seed so that the same seed always yields the same game.
 */
package uk.co.ixbeza.fishing.modifiers;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import uk.co.ixbeza.fishing.GameResult;
import uk.co.ixbeza.fishing.PlayScene;
import uk.co.ixbeza.fishing.components.LakeComponent;
import uk.co.ixbeza.fishing.components.fish.Catchable;

public abstract class Modifier {
    private final String modifierIconName;
    /**
     * Null when built without a seed; only subclasses built with a seed can draw from it.
     */
    protected final Random random;

    public Modifier(String modifierIconName) {
        this.modifierIconName = modifierIconName;
        random = null;
    }

    public Modifier(long seed, String modifierIconName) {
        this.modifierIconName = modifierIconName;
        this.random = new Random(seed);
    }

    public String getModifierIconName() {
        return modifierIconName;
    }

    public void init(PlayScene playScene) {}

    public void onGameStart(LakeComponent lake) {}

    public void act(float delta, LakeComponent lake) {}

    public void onThingCaught(Catchable catchable, LakeComponent lake, boolean byPlayer) { }

    /**
     * Returns null by default; subclasses return the name of their track.
     */
    public String getMusicName() {
        return null;
    }

    /**
     * Returns null by default; subclasses return shader source text.
     */
    public String getFragmentShader() {
        return null;
    }

    public String getVertexShader() {
        return null;
    }

    public String getWaterVertexShader() {
        return null;
    }

    public void updateShader(PlayScene playScene) { }

    public void setUniforms(ShaderProgram shaderProgram) { }

    public void setWaterUniforms(ShaderProgram waterShaderProgram) { }

    public void onGameOver(GameResult result) { }

    public void dispose() {}

    public static List<Modifier> modifiersFromSeed(long seed) {
        return modifiersFromSeed(seed, false, false);
    }

    /**
     * Night and disco modifiers are only ever added by their force flags, after the seeded ones, so
     * the flags leave the seeded modifiers unchanged.
     */
    public static List<Modifier> modifiersFromSeed(long seed, boolean forceNightMode, boolean forceDiscoMode) {
        // This generator only decides which modifiers appear. Each seeded modifier builds its own
        // generator from the same seed, so its settings do not depend on these draws.
        Random random = new Random(seed);
        List<Modifier> modifiers = new ArrayList<>();

        // 90 percent of seeds get fish, and 40 percent of those also get a few clams. The other 10
        // percent get no fish spawner and many clams.
        if(random.nextFloat() < 0.9) {
            modifiers.add(new FishSpawningModifier(seed));

            if(random.nextFloat() < 0.4) {
                modifiers.add(new ClamSpawningModifier(seed));
            }
        } else {
            modifiers.add(new ClamSpawningModifier(seed, true));
        }

        // Junk is added for half of seeds, independently of the fish choice.
        if(random.nextFloat() < 0.5) {
            modifiers.add(new JunkSpawningModifier(seed));
        }

        // A shark is added for 30 percent of seeds.
        if(random.nextFloat() < 0.3) {
            modifiers.add(new SharkModifier(seed));
        }

        if(forceNightMode) {
            modifiers.add(new NightModifier());
        }

        if(forceDiscoMode) {
            modifiers.add(new DiscoModifier());
        }

        return modifiers;
    }
}
