/*
 * Builds the fishing game's entities, drawing textures and styles from the skin held by the game.
 * Each method passes a graphics component, a logic component and a physics or positioning
 * component to the Entity constructor, with null where a role is unused. It then returns the
 * entity without adding it to a scene. HUD entities use camera-relative positioning, so they keep
 * fixed distances from the screen edges while the camera moves.
 */
package uk.co.ixbeza.fishing;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;

import uk.co.ixbeza.Entity;
import uk.co.ixbeza.components.GraphicsComponent;
import uk.co.ixbeza.components.controller.CountdownComponent;
import uk.co.ixbeza.components.controller.PopupController;
import uk.co.ixbeza.components.graphics.AnimatedSpriteComponent;
import uk.co.ixbeza.components.graphics.LabelComponent;
import uk.co.ixbeza.components.graphics.SimpleTiledAnimationComponent;
import uk.co.ixbeza.components.graphics.TilemapComponent;
import uk.co.ixbeza.components.physics.CameraRelativePositionComponent;
import uk.co.ixbeza.components.physics.GridColliderComponent;
import uk.co.ixbeza.components.physics.ShapeColliderComponent;
import uk.co.ixbeza.fishing.components.LakeComponent;
import uk.co.ixbeza.fishing.components.PlayerAnimationComponent;
import uk.co.ixbeza.fishing.components.ScoreComponent;
import uk.co.ixbeza.geom.Circle;
import uk.co.ixbeza.ui.ExtendedButton;

public class EntityFactory {

    private FishingGame game;

    public EntityFactory(FishingGame game) {
        this.game = game;
    }

    public Entity createPlayer(float x, float y) {
        AnimatedSpriteComponent asc = new PlayerAnimationComponent(game.getSkin().getRegion("player"), 16, 16, -8, 0);
        // Frames are given as {column, row} cells of 16x16 in the "player" region; idle and dip
        // each show one cell, and catch shows cell (3,0) and then returns to (0,0).
        asc.addAnimation("idle", new int[][]{{0, 0}}, 0, false);
        asc.addAnimation("dip", new int[][]{{1, 0}}, 0, false);
        asc.addAnimation("catch", new int[][]{{3, 0}, {0, 0}}, 6, false);
        asc.playAnimation("idle");
        final Entity e = new Entity(x, y, asc, null, new ShapeColliderComponent("ground", new Circle(x, y, 8)));
        e.setName("player");
        return e;
    }

    public Entity createWater(float x, float y, int tilesH, int tilesV) {
        return new Entity(x, y, new SimpleTiledAnimationComponent(game.getSkin().getRegion("water"), 16, 16, tilesH, tilesV, 5), null, null);
    }

    public Entity createLake(GameSetup gameSetup, final int tilesH, final int tilesV) {
        // The tilemap and the grid collider are built on the same tilesH by tilesV grid of 8x8
        // cells, so a tile and its collision cell share indices; LakeComponent is given the same
        // dimensions.
        Entity e = new Entity(0, 0, new TilemapComponent<GroundTile>(GroundTile.class, tilesH, tilesV, 8, 8), new LakeComponent(gameSetup, tilesH, tilesV), new GridColliderComponent(tilesH, tilesV, 8, 8));
        e.setName("lake");
        return e;
    }

    public Entity createScore() {
        CameraRelativePositionComponent cam = new CameraRelativePositionComponent();
        cam.setTopDistance(12);
        cam.setLeftDistance(32);
        // Both formats take the first argument as an integer: a score of 1200 gives "Score: 1200",
        // and a multiplier of 3 gives "3X MULTIPLIER".
        Entity e = new Entity(0, 0, null, new ScoreComponent("Score: %1$d","%1$dX MULTIPLIER"), cam);
        e.setName("score");
        return e;
    }

    public Entity createCountdown(float time) {
        CameraRelativePositionComponent cam = new CameraRelativePositionComponent();
        cam.setTopDistance(12);
        cam.setRightDistance(8);
        // The label is right-aligned, 12 units from the top and 8 from the right. On completion
        // the entity's scene is cast to PlayScene, so this entity must only be placed in a
        // PlayScene.
        Entity e = new Entity(0, 0, new LabelComponent("", game.getSkin(), "countdown-label", Align.right, 1.5f), new CountdownComponent("%1$d seconds", time, new CountdownComponent.CountdownCallback() {
            @Override
            public void onCountdownComplete(CountdownComponent countdown) {
                ((PlayScene)countdown.getEntity().getScene()).gameOver();
            }
        }), cam);
        e.setName("countdown");
        return e;
    }

    public Entity createPointsPopup(float x, float y, int points) {
        // 50 gives "+50" in yellow; -20 gives "-20" in red, and 0 gives "0", also in red.
        final LabelComponent lc = new LabelComponent(points > 0 ? "+"+points : Integer.toString(points), game.getSkin(), "popup-label", Align.center, 1.5f);
        lc.setColor(points > 0 ? Color.YELLOW : Color.RED);
        return new Entity(x, y, lc, new PopupController(0, 40, 1), null);
    }

    public Entity createPauseButton(ExtendedButton.ButtonListener listener) {
        CameraRelativePositionComponent crpc = new CameraRelativePositionComponent();
        crpc.setLeftDistance(4);
        crpc.setTopDistance(20);

        Entity entity = new Entity(0, 0, null, null, crpc);

        Skin skin = game.getSkin();
        ExtendedButton pauseButton = new ExtendedButton(skin.getDrawable("pause"), skin);
        pauseButton.setListener(listener);

        // The button is added as a child of the entity, so it follows the entity's camera-relative
        // position, 4 from the left and 20 from the top.
        entity.addActor(pauseButton);
        return entity;
    }

    public Entity createFlungItem(float x, float y, GraphicsComponent graphics) {
        Entity item = new Entity(x, y, graphics, null, null);

        float duration = 2;
        // xDistance is uniform in [-1000, 1000) and yDistance in [350, 450); a random value of
        // 0.75 gives xDistance = 500.
        float xDistance = -1000 + (float)(Math.random() * 2000);
        float yDistance = 350 + (float)(Math.random() * 100);
        // Over two seconds the item moves linearly sideways while rising with sineOut easing (fast
        // at first, then slowing). It also turns three full rotations and scales up by 5, then
        // removeActor takes it out of the scene.
        item.addAction(Actions.sequence(
                Actions.parallel(
                    Actions.moveBy(xDistance, 0, duration),
                    Actions.moveBy(0, yDistance, duration, Interpolation.sineOut),
                    Actions.rotateBy(1080, duration),
                    Actions.scaleBy(5, 5, duration)
                ),
                Actions.removeActor()
            )
        );
        return item;
    }
}
