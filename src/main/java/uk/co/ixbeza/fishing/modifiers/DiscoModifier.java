/*
 * Gives a game the disco look: a dots texture, an animated disco ball on the UI layer, disco music
 * and disco shaders. Each frame, updateShader reads the scene and stores the time, viewport, dot
 * rotation, light colour and projected player position in fields. setUniforms and setWaterUniforms
 * then push those same values into the main and water shader programs. Each setter looks up its
 * uniform locations only on its first call. init must run before the setters, because it creates
 * the texture and binds it to unit 1; dispose releases that texture.
 */
package uk.co.ixbeza.fishing.modifiers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.viewport.Viewport;

import uk.co.ixbeza.Entity;
import uk.co.ixbeza.components.graphics.AnimatedSpriteComponent;
import uk.co.ixbeza.components.physics.CameraRelativePositionComponent;
import uk.co.ixbeza.fishing.PlayScene;

public class DiscoModifier extends Modifier {
    /**
     * Once a flag is set, the cached locations are reused for whatever program is passed later.
     * They are not looked up again for a new program.
     */
    private boolean cachedUniforms = false;
    private boolean cachedWaterUniforms = false;

    private int u_time_id;
    private float u_time;

    private int u_dotsTexture_id;
    /**
     * Holds a texture unit number, not a GL texture handle; the sampler uniform is set to this
     * unit.
     */
    private int u_dotsTexture;
    private Texture dotsTexture;

    private int u_viewport_id;
    private final Vector2 u_viewport = new Vector2();

    private int u_dotMatrix_id;
    private final Matrix4 u_dotMatrix = new Matrix4();
    private final Vector3 dotMatrixRotationAxis = new Vector3(0, 0, 1);

    private int u_lightColor_id;
    private final Vector3 u_lightColor = new Vector3();

    private int u_playerPosition_id;
    private final Vector3 u_playerPosition = new Vector3();

    /**
     * Light radius in world units. updateShader converts it to screen pixels and passes the
     * reciprocal.
     */
    private static final float PLAYER_LIGHT_RANGE = 50;

    private int u_playerLightRange_id;
    private float u_playerLightRange;

    private int water_u_time_id;
    private int water_u_dotsTexture_id;
    private int water_u_viewport_id;
    private int water_u_dotMatrix_id;
    private int water_u_lightColor_id;
    private int water_u_playerPosition_id;
    private int water_u_playerLightRange_id;

    public DiscoModifier() {
        super("modifier_disco");
    }

    @Override
    public void init(PlayScene playScene) {
        super.init(playScene);

        // This modifier owns the texture and frees it in dispose.
        dotsTexture = new Texture("discodots.png");
        u_dotsTexture = 1; // Texture unit the dots texture is bound to

        // bind makes unit 1 the active unit. Later drawing binds to whichever unit is active, so
        // leaving unit 1 active would replace the dots texture.
        dotsTexture.bind(u_dotsTexture);
        Gdx.gl20.glActiveTexture(GL20.GL_TEXTURE0); // Set back to default

        playScene.getLayer("ui").addActor(createDiscoBall(playScene.getGame().getSkin()));
    }

    /**
     * The entity sits at 0,0, and its position comes from the camera-relative component pinned at
     * zero distance from the top. The sprite loops the four listed frames under the name spin,
     * starting at once.
     */
    private Entity createDiscoBall(Skin skin) {
        CameraRelativePositionComponent crpc = new CameraRelativePositionComponent(true);
        crpc.setTopDistance(0.0f);
        AnimatedSpriteComponent asc = new AnimatedSpriteComponent(skin.getRegion("discoball"), 32, 32, -15, -32);
        asc.addAnimation("spin", new int[][]{{0, 0}, {1, 0}, {2, 0}, {3, 0}}, 8, true);
        asc.playAnimation("spin");

        return new Entity(0, 0, asc, null, crpc);
    }

    @Override
    public String getMusicName() {
        return "stringed-disco";
    }

    @Override
    public String getFragmentShader() {
        return Gdx.files.internal("disco.fragment.glsl").readString();
    }

    @Override
    public String getVertexShader() {
        return Gdx.files.internal("disco.vertex.glsl").readString();
    }

    @Override
    public String getWaterVertexShader() {
        return Gdx.files.internal("disco-water.vertex.glsl").readString();
    }

    @Override
    public void updateShader(PlayScene playScene) {
        // Must run before setUniforms and setWaterUniforms in a frame; otherwise they push the
        // previous frame's values.
        u_time = playScene.get_u_time();

        Viewport viewport = playScene.getViewport();
        u_viewport.set(viewport.getScreenWidth(), viewport.getScreenHeight());

        // libGDX takes this angle in degrees, so the dots turn 12 degrees per time unit; at u_time
        // 30 they have made one full turn.
        u_dotMatrix.setToRotation(dotMatrixRotationAxis, u_time * 12.0f);

        // The modulo keeps hue in [0, 1) for non-negative time, so the colour cycles every 10 time
        // units; u_time 12.5 gives 1.25 % 1 = 0.25.
        float h = u_time * 0.1f % 1;
        float s = 0.5f;
        float v = 1.0f;
        // With hue 0.25: sector 1, f 0.5, p 0.5, q 0.75, so the light colour is (0.75, 1, 0.5).
        hsvToRgb(h, s, v, u_lightColor);

        Entity player = playScene.getPlayer();
        u_playerPosition.set(player.getX(), player.getY(), 0);
        Camera camera = playScene.getCamera();
        // Turns the world position into screen pixel coordinates in place, overwriting the vector
        // just set.
        camera.project(u_playerPosition);
        // With screen height 720 and world height 240 there are 3 pixels per unit, so the range is
        // 150 pixels and the uniform is 1/150.
        u_playerLightRange = 1.0f / (PLAYER_LIGHT_RANGE * (viewport.getScreenHeight() / viewport.getWorldHeight()));
    }

    /**
     * Splits hue into six sectors, each a sixth of the wheel, and mixes value, p, q and t for that
     * sector. Hue must lie in [0, 1). A hue of exactly 1 gives sector 6, and a negative hue gives
     * a negative sector; both reach the default branch and throw.
     */
    private void hsvToRgb(float hue, float saturation, float value, Vector3 result) {
        int h = (int) (hue * 6);
        float f = hue * 6 - h;
        float p = value * (1 - saturation);
        float q = value * (1 - f * saturation);
        float t = value * (1 - (1 - f) * saturation);
        switch (h) {
            case 0:
                result.set(value, t, p);
                break;
            case 1:
                result.set(q, value, p);
                break;
            case 2:
                result.set(p, value, t);
                break;
            case 3:
                result.set(p, q, value);
                break;
            case 4:
                result.set(t, p, value);
                break;
            case 5:
                result.set(value, p, q);
                break;
            default:
                throw new RuntimeException("Something went wrong when converting from HSV to RGB. Input was " + hue
                        + ", " + saturation + ", " + value);
        }
    }

    @Override
    public void setUniforms(ShaderProgram shaderProgram) {
        super.setUniforms(shaderProgram);

        // Locations are looked up once, on the first call.
        if(!cachedUniforms) {
            u_time_id = shaderProgram.fetchUniformLocation("u_time", ShaderProgram.pedantic);

            u_dotsTexture_id = shaderProgram.fetchUniformLocation("u_dotsTexture", ShaderProgram.pedantic);
            u_viewport_id = shaderProgram.fetchUniformLocation("u_viewport", ShaderProgram.pedantic);
            u_dotMatrix_id = shaderProgram.fetchUniformLocation("u_dotMatrix", ShaderProgram.pedantic);
            u_lightColor_id = shaderProgram.fetchUniformLocation("u_lightColor", ShaderProgram.pedantic);

            u_playerPosition_id = shaderProgram.fetchUniformLocation("u_playerPosition", ShaderProgram.pedantic);
            u_playerLightRange_id = shaderProgram.fetchUniformLocation("u_playerLightRange", ShaderProgram.pedantic);

            cachedUniforms = true;
        }

        shaderProgram.setUniformf(u_time_id, u_time);

        // Points the sampler at texture unit 1, where init bound the dots texture.
        shaderProgram.setUniformi(u_dotsTexture_id, u_dotsTexture);
        shaderProgram.setUniformf(u_viewport_id, u_viewport);
        shaderProgram.setUniformMatrix(u_dotMatrix_id, u_dotMatrix);
        shaderProgram.setUniformf(u_lightColor_id, u_lightColor);

        shaderProgram.setUniformf(u_playerPosition_id, u_playerPosition);
        shaderProgram.setUniformf(u_playerLightRange_id, u_playerLightRange);
    }

    @Override
    public void setWaterUniforms(ShaderProgram waterShaderProgram) {
        super.setWaterUniforms(waterShaderProgram);

        // The water program has its own uniform locations, so it keeps a separate cache and flag.
        if(!cachedWaterUniforms) {
            water_u_time_id = waterShaderProgram.fetchUniformLocation("u_time", ShaderProgram.pedantic);

            water_u_dotsTexture_id = waterShaderProgram.fetchUniformLocation("u_dotsTexture", ShaderProgram.pedantic);
            water_u_viewport_id = waterShaderProgram.fetchUniformLocation("u_viewport", ShaderProgram.pedantic);
            water_u_dotMatrix_id = waterShaderProgram.fetchUniformLocation("u_dotMatrix", ShaderProgram.pedantic);
            water_u_lightColor_id = waterShaderProgram.fetchUniformLocation("u_lightColor", ShaderProgram.pedantic);

            water_u_playerPosition_id = waterShaderProgram.fetchUniformLocation("u_playerPosition", ShaderProgram.pedantic);
            water_u_playerLightRange_id = waterShaderProgram.fetchUniformLocation("u_playerLightRange", ShaderProgram.pedantic);

            cachedWaterUniforms = true;
        }

        // The water program gets exactly the same values as the main program.
        waterShaderProgram.setUniformf(water_u_time_id, u_time);

        waterShaderProgram.setUniformi(water_u_dotsTexture_id, u_dotsTexture);
        waterShaderProgram.setUniformf(water_u_viewport_id, u_viewport);
        waterShaderProgram.setUniformMatrix(water_u_dotMatrix_id, u_dotMatrix);
        waterShaderProgram.setUniformf(water_u_lightColor_id, u_lightColor);

        waterShaderProgram.setUniformf(water_u_playerPosition_id, u_playerPosition);
        waterShaderProgram.setUniformf(water_u_playerLightRange_id, u_playerLightRange);
    }

    @Override
    public void dispose() {
        super.dispose();

        // Frees the GPU texture created in init.
        dotsTexture.dispose();
        dotsTexture = null;
    }
}
