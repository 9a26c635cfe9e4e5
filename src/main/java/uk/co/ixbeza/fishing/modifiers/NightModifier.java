/*
 * Gives a game the night look through its own vertex, fragment and water-vertex shaders, with a
 * light around the player. Each frame, updateShader projects the player's position to screen
 * pixels, works out the light range and stores the viewport size and time. setUniforms and
 * setWaterUniforms then push the stored values, looking up each program's uniform locations only
 * on first use. The main program gets position, range and viewport; the water program gets those
 * and the time as well. At game over the modifier adds one step to an achievement.
 */
package uk.co.ixbeza.fishing.modifiers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.viewport.Viewport;

import uk.co.ixbeza.Entity;
import uk.co.ixbeza.fishing.GameResult;
import uk.co.ixbeza.fishing.GameServices;
import uk.co.ixbeza.fishing.PlayScene;

public class NightModifier extends Modifier {
    /**
     * One flag per program, because the main and water programs have different uniform locations.
     * Once a flag is set, the locations are not looked up again.
     */
    private boolean cachedUniforms = false;
    private boolean cachedWaterUniforms = false;

    private int u_playerPosition_id;
    private Vector3 u_playerPosition = new Vector3();

    private int u_playerLightRange_id;
    private float u_playerLightRange;

    /**
     * Light radius in world units. updateShader scales it to screen pixels and stores the
     * reciprocal.
     */
    private static final float PLAYER_LIGHT_RANGE = 50;

    private int u_viewport_id;
    private Vector2 u_viewport = new Vector2();

    /**
     * Only the water program receives the time.
     */
    private float u_time;

    private int water_u_playerPosition_id;
    private int water_u_playerLightRange_id;
    private int water_u_time_id;
    private int water_u_viewport_id;

    public NightModifier() {
        super("modifier_night");
    }

    @Override
    public String getFragmentShader() {
        return Gdx.files.internal("night.fragment.glsl").readString();
    }

    @Override
    public String getVertexShader() {
        return Gdx.files.internal("night.vertex.glsl").readString();
    }

    @Override
    public String getWaterVertexShader() {
        return Gdx.files.internal("night-water.vertex.glsl").readString();
    }

    @Override
    public void updateShader(PlayScene playScene) {
        Entity player = playScene.getPlayer();
        // The set clears any screen-space value left from the last frame before projecting again.
        u_playerPosition.set(player.getX(), player.getY(), 0);
        Camera camera = playScene.getCamera();
        // Projects in place, so the vector then holds screen pixel coordinates rather than world
        // ones.
        camera.project(u_playerPosition);

        Viewport viewport = playScene.getViewport();
        // For example, a 1080-pixel-high screen showing 360 world units gives 3 pixels per unit, a
        // 150-pixel radius and a uniform of 1/150.
        u_playerLightRange = 1.0f / (PLAYER_LIGHT_RANGE * (viewport.getScreenHeight() / viewport.getWorldHeight()));
        u_viewport.set(viewport.getScreenWidth(), viewport.getScreenHeight());
        // Stored here for setWaterUniforms, which must be called after this method each frame.
        u_time = playScene.get_u_time();
    }

    @Override
    public void setUniforms(ShaderProgram shaderProgram) {
        super.setUniforms(shaderProgram);

        // The first call looks up three locations; later calls reuse them whatever program is
        // passed.
        if(!cachedUniforms) {
            u_playerPosition_id = shaderProgram.fetchUniformLocation("u_playerPosition", ShaderProgram.pedantic);
            u_playerLightRange_id = shaderProgram.fetchUniformLocation("u_playerLightRange", ShaderProgram.pedantic);
            u_viewport_id = shaderProgram.fetchUniformLocation("u_viewport", ShaderProgram.pedantic);
            cachedUniforms = true;
        }

        // Sends the values from the latest updateShader call, or zero vectors and zero if it has
        // not run yet.
        shaderProgram.setUniformf(u_playerPosition_id, u_playerPosition);
        shaderProgram.setUniformf(u_playerLightRange_id, u_playerLightRange);
        shaderProgram.setUniformf(u_viewport_id, u_viewport);
    }

    @Override
    public void setWaterUniforms(ShaderProgram waterShaderProgram) {
        super.setWaterUniforms(waterShaderProgram);

        if(!cachedWaterUniforms) {
            water_u_playerPosition_id = waterShaderProgram.fetchUniformLocation("u_playerPosition", ShaderProgram.pedantic);
            water_u_playerLightRange_id = waterShaderProgram.fetchUniformLocation("u_playerLightRange", ShaderProgram.pedantic);
            // The water program alone also uses time, so it needs this fourth location.
            water_u_time_id = waterShaderProgram.fetchUniformLocation("u_time", ShaderProgram.pedantic);
            water_u_viewport_id = waterShaderProgram.fetchUniformLocation("u_viewport", ShaderProgram.pedantic);
            cachedWaterUniforms = true;
        }

        waterShaderProgram.setUniformf(water_u_playerPosition_id, u_playerPosition);
        waterShaderProgram.setUniformf(water_u_playerLightRange_id, u_playerLightRange);
        waterShaderProgram.setUniformf(water_u_time_id, u_time);
        waterShaderProgram.setUniformf(water_u_viewport_id, u_viewport);
    }

    @Override
    public void onGameOver(GameResult result) {
        super.onGameOver(result);
        // Adds one step every time a night game ends, whatever the result.
        result.incrementAchievement(GameServices.Achievement.NOT_SLEEPING, 1);
    }
}
