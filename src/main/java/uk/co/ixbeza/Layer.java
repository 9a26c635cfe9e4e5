/*
 * A scene2d Group that is one update and drawing layer of a Scene, with its own particle system
 * and optional per-layer shader, blending mode, camera following and depth sorting. While paused,
 * act does nothing; otherwise it acts the children, moves the layer to the camera's bottom-left
 * corner when following, advances the particles and can re-sort the children by y. drawChildren
 * sets blending and the shader on the shared batch, then draws the children and, after them, the
 * particles. The transform overrides keep the Scene's shape renderer matrices matched to the
 * batch, so shapes drawn inside the layer line up with sprites.
 */
package uk.co.ixbeza;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;

import java.util.Comparator;

import uk.co.ixbeza.fishing.modifiers.Modifier;

public class Layer extends Group {

    /**
     * Orders actors by descending truncated y, so actors lower on screen come later and are drawn
     * on top; y values of 10.9 and 10.2 compare equal.
     */
    public static final Comparator<Actor> DepthSorter = new Comparator<Actor>() {
        @Override
        public int compare(Actor o1, Actor o2) {
            return (int)o2.getY() - (int)o1.getY();
        }
    };

    private boolean followCamera;
    private boolean autoSort = false;
    private boolean paused = false;
    private boolean activateShader = false;
    private boolean isWaterShader;
    private ShaderProgram shaderProgram = null;
    private Modifier shaderModifier = null;
    private boolean particlesFirst;
    private PixelParticleSystem particles;
    private ShapeRenderer shapeRenderer;
    private final boolean enableBlending;

    public Layer(String name, Scene scene, boolean enableBlending) {
        super();
        setName(name);
        this.particlesFirst = false;
        this.particles = new PixelParticleSystem();
        this.shapeRenderer = scene.getShapeRenderer();
        this.enableBlending = enableBlending;
    }

    public void activateShaderBeforeRendering(ShaderProgram shaderProgram, Modifier modifier, boolean isWaterShader) {
        this.shaderProgram = shaderProgram;
        this.shaderModifier = modifier;
        this.isWaterShader = isWaterShader;
        // Stays on for every later draw of this layer, and the modifier's uniforms, if a modifier
        // is set, are written on each draw.
        this.activateShader = true;
    }

    public void setSortingEnabled(boolean autoSort) {
        this.autoSort = autoSort;
    }

    public void setFollowCamera(boolean followCamera) {
        this.followCamera = followCamera;
    }

    public void spawnParticles(PixelParticleSystem.ParticleType type, float x, float y, int count) {
        // Each spawn draws its own random life, speed, angle and gravity, so count particles from
        // the same point spread out.
        for (int i = 0; i < count; i++) {
            particles.spawn(type, x, y);
        }
    }

    public void sortChildren(Comparator<Actor> comparator) {
        getChildren().sort(comparator);
    }

    @Override
    public void act (float delta) {
        if (!paused) {
            super.act(delta);

            if (followCamera) {
                // Following the camera requires the layer to be on a stage.
                Camera camera = getStage().getCamera();
                camera.update();
                // Keeps the layer's origin at the bottom-left of the view, so a camera at (400,
                // 240) with an 800 by 480 viewport puts it at (0, 0).
                setPosition(camera.position.x - camera.viewportWidth / 2.0f, camera.position.y - camera.viewportHeight / 2.0f);    // TODO Change to translate
            }

            particles.act(delta);

            if (autoSort) {
                // Sorting after act means the children are drawn in the new order in the same
                // frame.
                sortChildren(DepthSorter);
            }
        }
    }

    /**
     * Applies the transform for this group and keeps the shape renderer's matrices in step with the batch.
     */
    protected void applyTransform (Batch batch, Matrix4 transform) {
        super.applyTransform(batch, transform);
        shapeRenderer.setTransformMatrix(batch.getTransformMatrix());
        shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());
    }

    protected void resetTransform (Batch batch) {
        super.resetTransform(batch);
        shapeRenderer.setTransformMatrix(batch.getTransformMatrix());
        shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());
    }

    @Override
    protected void drawChildren (Batch batch, float parentAlpha) {
        if (enableBlending) {
            // Blending and shader are changed on the shared batch and are not restored here, so
            // they stay in effect for whatever draws next.
            batch.enableBlending();
        }
        else {
            batch.disableBlending();
        }
        if (activateShader) {
            batch.setShader(shaderProgram);
            if (shaderModifier != null) {
                // Water shaders get setWaterUniforms and others get setUniforms, each writing to
                // the shader just set on the batch.
                if (isWaterShader) {
                    shaderModifier.setWaterUniforms(shaderProgram);
                }
                else {
                    shaderModifier.setUniforms(shaderProgram);
                }
            }
        }

        if (particlesFirst) {
            particles.render(batch);
        }
        super.drawChildren(batch, parentAlpha);
        if (!particlesFirst) {
            particles.render(batch);
        }
    }

    @Override
    protected void setStage (Stage stage) {
        if (getStage() != null) {
            ((Scene)getStage()).removeLayer(getName());
        }
        super.setStage(stage);
    }

    public void pause() {
        this.paused = true;
    }

    public void unpause() {
        this.paused = false;
    }

    public boolean isPaused() {
        return this.paused;
    }

    public boolean contains(Actor actor) {
        return getChildren().contains(actor, true);
    }


}
