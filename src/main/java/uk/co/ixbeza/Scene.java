package uk.co.ixbeza;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.ixbeza.fishing.FishingGame;

/**
 * Stage shown as a screen of the game, with named layers and listeners for resizes. The visible
 * world is HEIGHT units high and as wide as the window's aspect ratio gives.
 */
public class Scene extends Stage implements Screen {

    /**
     * World height in units; ExtendViewport with a minimum width of 0 makes the width follow the
     * window, e.g. a 16:9 window gives 240 * 16 / 9 ≈ 426.7 units.
     */
    public static final float HEIGHT = 240;

    public static interface ResizeListener {
        void onResize(float width, float height);
    }

    protected final FishingGame game;
    private final ShapeRenderer shapeRenderer = new ShapeRenderer();
    private final Map<String, Layer> layers = new HashMap<>();
    private final List<ResizeListener> resizeListeners = new ArrayList<>();

    public Scene(FishingGame game) {
        super(new ExtendViewport(0, HEIGHT));
        this.game = game;
    }

    public FishingGame getGame() {
        return game;
    }

    public ShapeRenderer getShapeRenderer() {
        return shapeRenderer;
    }

    /**
     * The listener is told the current world size at once, and again after each resize.
     */
    public void addResizeListener(ResizeListener listener) {
        resizeListeners.add(listener);
        listener.onResize(getViewport().getWorldWidth(), getViewport().getWorldHeight());
    }

    public void addLayer(Layer layer) {
        // A name already in use replaces the map entry, but the earlier layer stays on the stage.
        layers.put(layer.getName(), layer);
        addActor(layer);
    }

    public Layer getLayer(String name) {
        return layers.get(name);
    }

    public void removeLayer(String name) {
        // Only forgets the name; the layer stays on the stage and keeps acting and drawing.
        layers.remove(name);
    }

    public void addEntity(Entity entity) {
        addActor(entity);
    }

    public Entity findEntityWithName(String name) {
        // Searches all descendants and returns null when none matches; an actor with that name
        // that is not an Entity fails the cast.
        return getRoot().findActor(name);
    }

    public void handleStencil() {
        Gdx.gl.glClear(GL20.GL_STENCIL_BUFFER_BIT);
    }

    @Override
    public void show() {
        // Replaces any earlier input processor.
        Gdx.input.setInputProcessor(this);
    }

    @Override
    public void render(float delta) {
        act(delta);
        draw();
    }

    @Override
    public void resize(int width, int height) {
        // The camera is centred on the world before the listeners place things around it.
        getViewport().update(width, height, true);
        for (ResizeListener listener : resizeListeners) {
            listener.onResize(getViewport().getWorldWidth(), getViewport().getWorldHeight());
        }
    }

    @Override
    public void pause() { }

    @Override
    public void resume() { }

    @Override
    public void hide() { }
}
