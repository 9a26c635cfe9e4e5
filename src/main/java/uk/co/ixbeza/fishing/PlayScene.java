/*
 * Runs one round of the fishing game. The constructor stacks eight named layers, generates the
 * lake, lake bed, water and player, and either starts at once or waits for a start window. Every
 * Modifier in the GameSetup gets a part: shaders, music, per-frame acts, catch and game-over
 * hooks. The playing flag is set by startGame and the pause-menu callback and cleared by pausing,
 * the start window and gameOver. It gates the modifier acts, the Escape key and the back and menu
 * buttons. Catches are scored and collected for a GameResult that gameOver completes and shows in
 * a window.
 */
package uk.co.ixbeza.fishing;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import uk.co.ixbeza.AudioManager;
import uk.co.ixbeza.Entity;
import uk.co.ixbeza.Layer;
import uk.co.ixbeza.components.GraphicsComponent;
import uk.co.ixbeza.components.physics.CameraRelativePositionComponent;
import uk.co.ixbeza.fishing.components.ControllerPlayerComponent;
import uk.co.ixbeza.fishing.components.GameOverWindowComponent;
import uk.co.ixbeza.fishing.components.LakeComponent;
import uk.co.ixbeza.fishing.components.PlayerComponent;
import uk.co.ixbeza.fishing.components.ScoreComponent;
import uk.co.ixbeza.fishing.components.SubmitScoreWindowComponent;
import uk.co.ixbeza.fishing.components.TutorialController;
import uk.co.ixbeza.fishing.components.fish.Catchable;
import uk.co.ixbeza.fishing.components.fish.SharkComponent;
import uk.co.ixbeza.fishing.modifiers.Modifier;
import uk.co.ixbeza.ui.ExtendedButton;

public class PlayScene extends FishingScene implements PlayerComponent.PlayerActionListener,
        SharkComponent.SharkCallbacks, PauseMenuWindow.PauseMenuCallbacks,
        SubmitScoreWindowComponent.SubmitWindowCallbacks, GameOverWindowComponent.GameOverWindowCallback,
        GameStartWindow.GameStartWindowCallbacks, ControllerPlayerComponent.ControllerCallbacks {

    public static final String LAYER_BACKGROUND = "background";
    public static final String LAYER_UNDERWATER = "underwater";
    public static final String LAYER_FISH = "fish";
    public static final String LAYER_WATER = "water";
    public static final String LAYER_LAKE = "ground";
    public static final String LAYER_FOREGROUND = "decoration";
    public static final String LAYER_UI = "ui";
    public static final String LAYER_PAUSE = "pause";

    private Entity countdown;
    private Entity score;
    private TutorialController tutorialController;
    /**
     * True only between startGame or onHidePauseMenu and the next pause, start-window opening or
     * gameOver.
     */
    private boolean playing = false;
    /**
     * The last modifier in setup order that has a fragment shader; it drives the shaders for this
     * scene.
     */
    private Modifier shaderModifier = null;
    private ShaderProgram gameShaderProgram = null;
    private ShaderProgram waterShaderProgram = null;
    /**
     * Stays -1 until draw fetches the water shader's u_time location, which it does only when no
     * shader modifier is set.
     */
    private int u_time_id = -1;
    /**
     * Seconds since the scene began acting. It keeps growing while paused, since act adds delta
     * unconditionally.
     */
    private float u_time = 0;
    private final GameSetup gameSetup;
    private GameResult result;
    private final Layer backgroundLayer;
    private final Layer underwaterLayer;
    private final Layer fishLayer;
    private final Layer waterLayer;
    private final Layer lakeLayer;
    private final Layer decorationLayer;
    private final Layer uiLayer;
    private final Layer pauseLayer;
    private final EntityFactory entityFactory;
    /**
     * Filled only outside the tutorial, and handed to the result and the game-over window.
     */
    private List<CaughtFish> caughtFish;
    private final LakeComponent lakeController;
    private final Entity player;
    private PauseMenuWindow pauseMenu;

    public class CaughtFish {

        /**
         * points holds the value ScoreComponent.addPoints returned, not the catchable's base
         * points.
         */
        public final float scale;
        public final int points;
        public final GraphicsComponent graphics;

        CaughtFish(float scale, int points, GraphicsComponent graphics) {
            this.scale = scale;
            this.points = points;
            this.graphics = graphics;
        }

    }

    public PlayScene(FishingGame game, GameSetup gameSetup) {
        super(game);
        this.gameSetup = gameSetup;
        result = new GameResult(gameSetup);
        Skin skin = game.getSkin();
        backgroundLayer = new Layer(LAYER_BACKGROUND, this, false);
        underwaterLayer = new Layer(LAYER_UNDERWATER, this, true);
        fishLayer = new Layer(LAYER_FISH, this, true);
        waterLayer = new Layer(LAYER_WATER, this, true);
        lakeLayer = new Layer(LAYER_LAKE, this, true);
        decorationLayer = new Layer(LAYER_FOREGROUND, this, true);
        uiLayer = new Layer(LAYER_UI, this, true);
        pauseLayer = new Layer(LAYER_PAUSE, this, true);
        addLayer(backgroundLayer);
        addLayer(underwaterLayer);
        addLayer(fishLayer);
        addLayer(waterLayer);
        addLayer(lakeLayer);
        addLayer(decorationLayer);
        decorationLayer.setSortingEnabled(true);
        addLayer(uiLayer);
        addLayer(pauseLayer);

        entityFactory = new EntityFactory(game);

        caughtFish = new ArrayList<>();

        // The world is 16 tiles wider than the lake: 40 + 16 = 56 tiles across, 30 down.
        final int lakeTilesH = 40;
        final int lakeTilesV = 30;
        final int worldTilesH = lakeTilesH + 16;

        Entity lake = entityFactory.createLake(gameSetup, worldTilesH, lakeTilesV);
        lakeLayer.addActor(lake);
        lakeController = (LakeComponent) lake.getController();
        // The lake is generated before the lake bed and spawn point are taken from the same
        // controller.
        lakeController.generate();
        backgroundLayer.addActor(lakeController.createLakeBed());
        // The water entity gets half the lake's tile counts, 20 by 15, at x 64, y 0.
        waterLayer.addActor(entityFactory.createWater(64, 0, lakeTilesH / 2, lakeTilesV / 2));
        Vector2 playerPosition = lakeController.findSpawnLocation();
        player = entityFactory.createPlayer(playerPosition.x, playerPosition.y);
        decorationLayer.addActor(player);

        // With a player component already set, as restartWithNewLake arranges, play starts at
        // once. Otherwise the start window waits and calls onGameStartWindowClosed to start.
        if (gameSetup.hasPlayerComponent()) {
            startGame();
        } else {
            addActor(new GameStartWindow(skin, gameSetup));
        }

        uiLayer.addActor(entityFactory.createPauseButton(new ExtendedButton.ButtonListener() {
            @Override
            public void triggered() {
                showPauseMenu();
            }
        }));

        // Added to its own layer on this scene, so its setStage registers this scene as its
        // callback and resize listener.
        pauseMenu = new PauseMenuWindow(game);
        pauseLayer.addActor(pauseMenu);

        AchievementPopupManager achievementPopups = new AchievementPopupManager(skin);
        result.setAchievementCallbacks(achievementPopups);
        addActor(achievementPopups);

        // No break: a later modifier with a fragment shader replaces an earlier one.
        for (Modifier modifier : gameSetup.getModifiers()) {
            if (modifier.getFragmentShader() != null) {
                shaderModifier = modifier;
            }
        }

        if (shaderModifier != null) {
            // A failed compile is only logged, and the program is still used. Both programs share
            // the modifier's fragment shader but use different vertex shaders: one for background
            // and lake, one for water.
            gameShaderProgram = new ShaderProgram(shaderModifier.getVertexShader(), shaderModifier.getFragmentShader());
            if (!gameShaderProgram.isCompiled()) {
                Gdx.app.error("GameShaderProgram", gameShaderProgram.getLog());
            } else {
                Gdx.app.debug("GameShaderProgram", gameShaderProgram.getLog());
            }

            waterShaderProgram = new ShaderProgram(shaderModifier.getWaterVertexShader(), shaderModifier.getFragmentShader());
            if (!waterShaderProgram.isCompiled()) {
                Gdx.app.error("WaterShaderProgram", waterShaderProgram.getLog());
            } else {
                Gdx.app.debug("WaterShaderProgram", waterShaderProgram.getLog());
            }

            backgroundLayer.activateShaderBeforeRendering(gameShaderProgram, shaderModifier, false);
            waterLayer.activateShaderBeforeRendering(waterShaderProgram, shaderModifier, true);
            lakeLayer.activateShaderBeforeRendering(gameShaderProgram, shaderModifier, false);
            uiLayer.activateShaderBeforeRendering(null, null, false);
        } else {
            // Without a shader modifier, only the water layer gets a shader, built from the
            // bundled water vertex and default fragment files.
            waterShaderProgram = new ShaderProgram(Gdx.files.internal("water.vertex.glsl").readString(),
                    Gdx.files.internal("default.fragment.glsl").readString());
            if (!waterShaderProgram.isCompiled()) {
                Gdx.app.error("WaterShaderProgram", waterShaderProgram.getLog());
            } else {
                Gdx.app.debug("WaterShaderProgram", waterShaderProgram.getLog());
            }

            backgroundLayer.activateShaderBeforeRendering(null, null, false);
            waterLayer.activateShaderBeforeRendering(waterShaderProgram, null, true);
            lakeLayer.activateShaderBeforeRendering(null, null, false);
        }
    }

    /**
     * Lets modifiers read the scene clock when they update their shader.
     */
    public float get_u_time() {
        return u_time;
    }

    @Override
    public void show() {
        super.show();
        String track = null;
        // The first modifier naming a track wins. Otherwise a random gameplay track is picked:
        // MathUtils.random(n) is inclusive, so length - 1 covers every index. Modifiers are
        // initialised after the music starts.
        for (Modifier modifier : gameSetup.getModifiers()) {
            if (modifier.getMusicName() != null) {
                track = modifier.getMusicName();
                break;
            }
        }
        if (track != null) {
            AudioManager.playMusic(track);
        } else {
            AudioManager.playMusic(FishingGame.GAMEPLAY_MUSIC[MathUtils.random(FishingGame.GAMEPLAY_MUSIC.length - 1)]);
        }
        for (Modifier modifier : gameSetup.getModifiers()) {
            modifier.init(this);
        }
    }

    private void startGame() {
        // The player's controller is set here rather than in the constructor, so the player has
        // none until the game starts.
        player.setController(gameSetup.getPlayerComponent());
        if (gameSetup.isTutorial()) {
            createTutorial();
        } else {
            // Score and countdown exist only outside the tutorial; the tutorial controller takes
            // their place.
            uiLayer.addActor(score = entityFactory.createScore());
            uiLayer.addActor(countdown = entityFactory.createCountdown(gameSetup.getTimeLimit()));
        }
        for (Modifier modifier : gameSetup.getModifiers()) {
            modifier.onGameStart(lakeController);
        }
        // playing is set only after every modifier's onGameStart has run, so act never reaches a
        // modifier before its start hook.
        playing = true;
    }

    private void createTutorial() {
        CameraRelativePositionComponent cameraRelativePositionComponent = new CameraRelativePositionComponent(true);
        // The tutorial entity is kept 5 units from the top of the camera view.
        cameraRelativePositionComponent.setTopDistance(5);
        tutorialController = TutorialController.getInstance(gameSetup.getPlayerComponent());
        uiLayer.addActor(new Entity(0, 0, null, tutorialController, cameraRelativePositionComponent));
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        this.u_time += delta;
        // Modifiers act only while playing, so pause, start window and game over freeze them.
        if (playing) {
            for (Modifier modifier : gameSetup.getModifiers()) {
                modifier.act(delta, lakeController);
            }
        }
    }

    @Override
    public void draw() {
        // A shader modifier sets its own uniforms; otherwise the u_time location is fetched once
        // and cached.
        if (shaderModifier != null) {
            shaderModifier.updateShader(this);
        } else if (u_time_id == -1) {
            u_time_id = waterShaderProgram.fetchUniformLocation("u_time", true);
        }
        getCamera().update();
        if (getRoot().isVisible()) {
            Batch batch = getBatch();
            batch.setProjectionMatrix(getCamera().combined);
            // The whole root is drawn inside one batch whose starting shader is the water program.
            // With a shader modifier u_time_id stays -1, and OpenGL ignores a uniform write to
            // location -1.
            batch.setShader(waterShaderProgram);
            batch.begin();
            waterShaderProgram.setUniformf(u_time_id, u_time);
            handleStencil();
            getRoot().draw(batch, 1);
            batch.end();
        }
    }

    @Override
    public void hide() {
        super.hide();
        // Shaders, modifiers and the player controller are released when the scene hides. The
        // controller is null if the start window never closed.
        if (gameShaderProgram != null) {
            gameShaderProgram.dispose();
        }
        if (waterShaderProgram != null) {
            waterShaderProgram.dispose();
        }
        for (Modifier modifier : gameSetup.getModifiers()) {
            modifier.dispose();
        }
        PlayerComponent playerController = ((PlayerComponent) player.getController());
        if (playerController != null) {
            playerController.dispose();
        }
    }

    @Override
    public void onThingsCaught(Collection<Entity> things) {
        int fishCaught = 0;
        int junkCaught = 0;
        int pearlsCaught = 0;
        boolean caughtFleeing = false;
        for (Entity thing : things) {
            Catchable catchable = (Catchable) thing.getController();
            // Types are tallied only outside the tutorial, but every thing still goes through
            // somethingCaught. Example: two Constant fish and a Pearl add 2 to FISHMONGER and
            // FISHING_EMPIRE, 0 to DREDGING, unlock PEARL and add 1 to NECKLACE.
            if (!gameSetup.isTutorial()) {
                // Add to achievement states
                switch (catchable.getType()) {
                    case Fleeing:
                        caughtFleeing = true;
                        fishCaught++;
                        break;
                    case Constant:
                    case RandomMovement:
                    case Darting:
                        fishCaught++;
                        break;
                    case Junk:
                        junkCaught++;
                        break;
                    case Pearl:
                        pearlsCaught++;
                        break;
                }
            }
            somethingCaught(thing);
        }
        if (caughtFleeing) {
            result.unlockAchievement(GameServices.Achievement.CAUGHT_FLEEING);
        }
        // These increments run even when every count is 0, as in the tutorial.
        result.incrementAchievement(GameServices.Achievement.FISHMONGER, fishCaught);
        result.incrementAchievement(GameServices.Achievement.FISHING_EMPIRE, fishCaught);
        result.incrementAchievement(GameServices.Achievement.DREDGING, junkCaught);
        if (pearlsCaught > 0) {
            result.unlockAchievement(GameServices.Achievement.PEARL);
            result.incrementAchievement(GameServices.Achievement.NECKLACE, pearlsCaught);
        }
    }

    private void somethingCaught(Entity fish) {
        Catchable catchable = (Catchable) fish.getController();
        // The modifiers are told true here, meaning the player caught it; onFishEatenByShark
        // passes false.
        catchable.onCaught();
        for (Modifier modifier : gameSetup.getModifiers()) {
            modifier.onThingCaught(catchable, this.lakeController, true);
        }
        int points = catchable.getPoints();
        if (!gameSetup.isTutorial()) {
            // The value addPoints returns replaces the base points for the record, popup and
            // particles.
            points = ((ScoreComponent) score.getController()).addPoints(points);
            caughtFish.add(new CaughtFish(catchable.getScale(), points, fish.getGraphics()));
        } else {
            tutorialController.onSomethingCaught(catchable);
        }
        addEntity(entityFactory.createPointsPopup(fish.getX(), fish.getY(), points));
        decorationLayer.spawnParticles(Particles.SPLASH, fish.getX(), fish.getY(), 30);
        // Zero or negative points give the bad-catch particles; only points above 0 give the good
        // ones.
        decorationLayer.spawnParticles(points > 0 ? Particles.CATCH_GOOD : Particles.CATCH_BAD, fish.getX(), fish.getY(), 10);
        // The flung item reuses the fish's graphics before the fish entity is removed.
        addEntity(entityFactory.createFlungItem(fish.getX(), fish.getY(), fish.getGraphics()));
        fish.remove();
    }

    @Override
    public void onFishEatenByShark(Entity fish) {
        // A shark catch reaches the modifiers but scores nothing and makes no points popup.
        Catchable catchable = (Catchable) fish.getController();
        for (Modifier modifier : gameSetup.getModifiers()) {
            modifier.onThingCaught(catchable, this.lakeController, false);
        }
        decorationLayer.spawnParticles(Particles.SPLASH, fish.getX(), fish.getY(), 30);
        catchable.onCaught();
        fish.remove();
        AudioManager.playSound("shark-eat");
    }

    @Override
    public boolean keyUp(int keycode) {
        boolean handled;
        // Escape pauses only while playing; otherwise the key goes to the parent handler.
        if (keycode == Input.Keys.ESCAPE && playing) {
            showPauseMenu();
            handled = true;
        } else {
            handled = super.keyUp(keycode);
        }
        return handled;
    }

    @Override
    public boolean keyTyped(char character) {
        boolean handled;
        // With debug enabled, typing 'e' ends the game at once.
        if (Debug.isEnabled() && character == 'e') {
            gameOver();
            handled = true;
        } else {
            handled = super.keyTyped(character);
        }
        return handled;
    }


    ///////////////
    // Game Over //
    ///////////////

    public void gameOver() {
        // Ends play: lake, player and countdown are paused and the HUD hidden. Score, caught fish
        // and highest multiplier go to the result. Both score and countdown are dereferenced.
        playing = false;
        lakeLayer.pause();
        player.pause();
        score.setVisible(false);
        countdown.setVisible(false);
        countdown.pause();
        ScoreComponent scoreComponent = (ScoreComponent) score.getController();
        result.setFishCaught(caughtFish);
        result.setScore(scoreComponent.getScore());
        int highestMultiplier = scoreComponent.getHighestMultiplier();
        result.setHighestMultiplier(highestMultiplier);
        // Example: a highest multiplier of 5 or more unlocks COMBO and COMBO2; 3 unlocks only
        // COMBO.
        if (highestMultiplier >= 2) {
            result.unlockAchievement(GameServices.Achievement.COMBO);
        }
        if (highestMultiplier >= 5) {
            result.unlockAchievement(GameServices.Achievement.COMBO2);
        }
        for (Modifier modifier : result.getGameSetup().getModifiers()) {
            modifier.onGameOver(result);
        }
        Entity window = new Entity(0, 0, null,
                new GameOverWindowComponent(game, caughtFish.toArray(new CaughtFish[caughtFish.size()])),
                new CameraRelativePositionComponent(true));
        // Named so other code can look the window up by this name.
        window.setName("gameOverWindow");
        uiLayer.addActor(window);
    }

    @Override
    public void showSubmitScoreWindow() {
        // Opened from the game-over window's callback with the finished result.
        uiLayer.addActor(new Entity(0, 0, null, new SubmitScoreWindowComponent(
                game.getSkin(), game.getGameServices(), result, game.getAvatarManager()),
                new CameraRelativePositionComponent(true)));
    }


    ////////////////////
    // Start Game Win //
    ////////////////////

    @Override
    public void onGameStartWindowOpened() {
        // The water and pause layers stay running; every other layer is paused.
        backgroundLayer.pause();
        underwaterLayer.pause();
        lakeLayer.pause();
        fishLayer.pause();
        decorationLayer.pause();
        uiLayer.pause();
        this.playing = false;
    }

    @Override
    public void onGameStartWindowClosed() {
        backgroundLayer.unpause();
        underwaterLayer.unpause();
        lakeLayer.unpause();
        fishLayer.unpause();
        decorationLayer.unpause();
        uiLayer.unpause();
        // Layers are unpaused before startGame sets playing.
        startGame();
    }


    ////////////////
    // Pause Menu //
    ////////////////

    public void showPauseMenu() {
        // Only a game in play pauses: after game over the pause button does nothing.
        if (!playing) return;
        // Sounds and the same six layers are paused; the pause layer keeps running because the
        // menu's slide plays on it.
        AudioManager.pauseSounds();
        backgroundLayer.pause();
        underwaterLayer.pause();
        lakeLayer.pause();
        fishLayer.pause();
        decorationLayer.pause();
        uiLayer.pause();
        this.playing = false;
        pauseMenu.show();
    }

    @Override
    public void onHidePauseMenu() {
        // Called from PauseMenuWindow.hide, including just before a restart; it undoes
        // showPauseMenu step for step.
        AudioManager.resumeSounds();
        backgroundLayer.unpause();
        underwaterLayer.unpause();
        lakeLayer.unpause();
        fishLayer.unpause();
        decorationLayer.unpause();
        uiLayer.unpause();
        this.playing = true;
    }



    @Override
    public void restartGame() {
        // Builds a new scene from a copy of the setup for a restart.
        transitionTo(new PlayScene(game, gameSetup.copyForRestart()));
    }

    @Override
    public void restartWithNewLake() {
        // Takes a fresh setup of the same mode but keeps the player component, so the new scene
        // starts play without the start window.
        GameSetup newGameSetup = GameSetup.getInstance(gameSetup.getGameMode());
        newGameSetup.setPlayerComponent(gameSetup.getPlayerComponent());
        transitionTo(new PlayScene(game, newGameSetup));
    }

    @Override
    protected void onBackButtonPressed() {
        // Ignored during a transition. When not playing (paused, game over or start window) back
        // goes to the main menu; otherwise it pauses.
        if (!isTransitioning()) {
            if (!playing) {
                transitionTo(new MainMenuScene(getGame(), true));
            } else {
                showPauseMenu();
            }
        }
    }

    @Override
    protected void onMenuButtonPressed() {
        if (!isTransitioning()) {
            if (!playing) {
                // When not playing the menu is hidden; hide does nothing unless the menu is shown,
                // as after game over.
                pauseMenu.hide();
            } else {
                showPauseMenu();
            }
        }
    }

    @Override
    public void onControllerBackButtonPressed() {
        onBackButtonPressed();
    }

    @Override
    public void onControllerStartButtonPressed() {
        // Only the tutorial uses the start button, to advance its steps.
        if (gameSetup.isTutorial()) {
            tutorialController.goToNextState();
        }
    }

    public Entity getPlayer() {
        return player;
    }
}
