/*
 * Helpers for play tests that find what the player sees by walking the visible actors and click
 * buttons by their label text. They also read the current PlayScene, its lake and score entities,
 * and the entities in a layer that have a given controller type. Casts assume the current scene
 * and the named actors are of those types. debugOff resets static debug switches that a test may
 * have changed.
 */
package uk.co.ixbeza.fishing;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import uk.co.ixbeza.Entity;
import uk.co.ixbeza.fishing.components.LakeComponent;
import uk.co.ixbeza.fishing.components.ScoreComponent;
import uk.co.ixbeza.ui.InputHelper;

/** Finders for what a player sees and clicks in a game. */
public abstract class PlayTestBase extends GameTest {

    protected PlayScene play() {
        return (PlayScene) scene();
    }

    protected LakeComponent lake() {
        // Finds the lake entity by its actor name; the casts fail if another scene is shown.
        return (LakeComponent) ((Entity) scene().getRoot().findActor("lake")).getController();
    }

    protected int score() {
        return ((ScoreComponent) ((Entity) scene().getRoot().findActor("score")).getController()).getScore();
    }

    /** Visible actors under the root, parents first. */
    protected static List<Actor> shown(Actor root) {
        // An invisible actor hides its whole subtree, so neither it nor any of its children is
        // listed.
        List<Actor> out = new ArrayList<>();
        if (root.isVisible()) {
            out.add(root);
            if (root instanceof Group) for (Actor child : ((Group) root).getChildren()) out.addAll(shown(child));
        }
        return out;
    }

    protected String texts() {
        // Trimmed label texts joined by the separator, so contains can match within one label or
        // across labels.
        return shown(scene().getRoot()).stream().filter(a -> a instanceof Label)
                .map(a -> ((Label) a).getText().toString().trim()).collect(Collectors.joining("|"));
    }

    protected Label label(String text) {
        // Finds the first visible label whose trimmed text matches exactly; the error lists every
        // shown text.
        return (Label) shown(scene().getRoot()).stream()
                .filter(a -> a instanceof Label && ((Label) a).getText().toString().trim().equals(text))
                .findFirst().orElseThrow(() -> new AssertionError("no " + text + " in " + texts()));
    }

    protected void click(String text) {
        // Clicks the nearest Button around the label; no frame is stepped.
        InputHelper.fireClickEvent(label(text).firstAscendant(Button.class));
    }

    protected List<Entity> on(String layer, Class<?> controller) {
        List<Entity> out = new ArrayList<>();
        // Every child of the layer is cast to Entity, and isInstance lets subclasses of the
        // controller type match.
        for (Actor a : scene().getLayer(layer).getChildren()) {
            if (controller.isInstance(((Entity) a).getController())) out.add((Entity) a);
        }
        return out;
    }

    /** Debug is static: turn it off again so later tests see a release game. */
    protected static void debugOff() throws Exception {
        // Also resets the log level to INFO and turns ShaderProgram.pedantic back on.
        for (String name : new String[] { "enabled", "displayDebugInfo" }) {
            Field field = Debug.class.getDeclaredField(name);
            field.setAccessible(true);
            field.setBoolean(null, false);
        }
        Gdx.app.setLogLevel(Application.LOG_INFO);
        ShaderProgram.pedantic = true;
    }
}
