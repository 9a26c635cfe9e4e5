/*
 * Builds the game's main menu and its play submenu as one scene laid out around a logical origin
 * at the screen centre, with the corner buttons anchored by onResize. The main button table and
 * the play table sit one logical width apart. showPlayMenu, hidePlayMenu and the loading panel
 * slide them sideways by that width and swap the active keyboard navigator. Game buttons go
 * through loadGame, which either starts a PlayScene at once or shows a loading panel that act
 * polls each frame until the setup reports ready or failed. showingPlayMenu is shared state that
 * show, the back handling and the loading slides all read to decide which panel is on screen.
 */
package uk.co.ixbeza.fishing;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import uk.co.ixbeza.AudioManager;
import uk.co.ixbeza.Scene;
import uk.co.ixbeza.actions.SoundAction;
import uk.co.ixbeza.ui.ExtendedButton;
import uk.co.ixbeza.ui.MenuNavigator;

/**
 * Registers itself as a resize listener in the constructor so onResize can re-anchor the corner
 * buttons whenever the window changes size.
 */
public class MainMenuScene extends FishingScene implements Scene.ResizeListener {
    /**
     * Logical size of the menu. The background is sized to it and centred on the origin, and the
     * play group and loading panel start WIDTH to the right, so one slide of -WIDTH brings each to
     * the centre.
     */
    public static final int WIDTH = 448;
    public static final int HEIGHT = 240;
    /**
     * Gap that onResize keeps between the anchored corner buttons and the screen edges.
     */
    public static final int BUTTON_PADDING = 5;
    /**
     * Setup still loading while the loading panel is up. act polls it each frame while it is
     * non-null, and both the ready path and hideLoadingScreen clear it so polling stops.
     */
    private GameSetup loadingSetup;
    /**
     * Windowed size saved just before switching to fullscreen and restored when leaving it;
     * static, so the value outlives any one instance of this scene.
     */
    private static int windowWidth;
    private static int windowHeight;
    private Table loadingTable;
    /**
     * True while the play submenu is on screen; it decides which of exit and back is visible,
     * which panel the loading slide moves, and what the back key does.
     */
    private boolean showingPlayMenu = false;
    private final GameServices gameServices;

    private final Image logo;
    private final ExtendedButton creditsButton;
    private final ExtendedButton exitButton;
    private ExtendedButton backButton;
    private final VolumeWindow volumeWindow;
    private final ExtendedButton volumeButton;
    private final ExtendedButton fullscreenButton;
    private GoogleSignInButton googleButtons;
    private final Table centreTable;
    private final Group playGroup;

    private MenuNavigator generalMenuNavigator;
    private MenuNavigator playMenuNavigator;

    public MainMenuScene(FishingGame game) {
        this(game, false);
    }

    public MainMenuScene(final FishingGame game, boolean showPlayMenu) {
        super(game);
        this.showingPlayMenu = showPlayMenu;
        Skin skin = game.getSkin();
        gameServices = game.getGameServices();

        // Static image
        Image background = new Image(skin, "mainmenu");
        // Sized to the logical screen and offset by half its size so it is centred on the origin,
        // e.g. 448x240 drawn from (-224,-120) to (224,120).
        background.setSize(WIDTH, HEIGHT);
        background.setPosition(-WIDTH/2, -HEIGHT/2);
        addActor(background);

        // Logo
        logo = new Image(skin, "logo");
        logo.setSize(logo.getPrefWidth(), logo.getPrefHeight());
        // Centres the logo horizontally and puts its bottom edge 12 units above the middle of the
        // screen.
        logo.setPosition(-logo.getPrefWidth()/2, 12);
        addActor(logo);

        // Credits Button
        creditsButton = new ExtendedButton("Credits", skin);
        creditsButton.setListener(new ExtendedButton.ButtonListener() {
            @Override public void triggered() { transitionTo(new CreditsScene(game)); }
        });
        creditsButton.pack();
        addActor(creditsButton);

        // Exit Button
        exitButton = new ExtendedButton("Exit", skin);
        exitButton.setShortcuts();
        exitButton.setListener(new ExtendedButton.ButtonListener() {
            // Exit shares the back-key handling, so pressing it first closes an open volume window
            // or leaves the play submenu before it exits.
            @Override public void triggered() { onBackButtonPressed(); }
        });
        exitButton.pack();
        exitButton.setVisible(!showingPlayMenu);
        addActor(exitButton);

        // Make the buttons the same width
        float width = Math.max(creditsButton.getWidth(), exitButton.getWidth());
        creditsButton.setWidth(width);
        exitButton.setWidth(width);

        // Button that switches back from the "Play!" menu to the main menu
        backButton = new ExtendedButton(skin);
        backButton.add(new Image(skin.getDrawable("back"))).left().padRight(2);
        backButton.add("Back").center();
        backButton.setListener(new ExtendedButton.ButtonListener() {
            @Override public void triggered() { hidePlayMenu(); }
        });
        backButton.pack();

        // Make the back button take up the same space as the exit button
        backButton.setBounds(exitButton.getX(), exitButton.getY(), exitButton.getWidth(), exitButton.getHeight());
        backButton.setVisible(showingPlayMenu);
        addActor(backButton);

        // Volume control window
        volumeWindow = new VolumeWindow(skin);

        // Button to show the VolumeWindow
        volumeButton = new ExtendedButton(skin.getDrawable("volume"), skin);
        volumeButton.setListener(new ExtendedButton.ButtonListener() {
            @Override public void triggered() { volumeWindow.show(); }
        });
        addActor(volumeButton);

        // Fullscreen button; only for desktop
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            fullscreenButton = new ExtendedButton(skin.getDrawable("fullscreen"), skin);
            fullscreenButton.setListener(new ExtendedButton.ButtonListener() {
                @Override public void triggered() { toggleFullscreen(); }
            });
            addActor(fullscreenButton);
        } else {
            fullscreenButton = null;
        }

        // Google Sign-in/Sign-out buttons
        googleButtons = new GoogleSignInButton(skin, getGame().getGameServices());
        addActor(googleButtons);

        // Foreground buttons
        centreTable = new Table(skin);
        // Sits 15% of the logical height below centre, i.e. at y = -36 for a height of 240. The
        // play group uses the same y so the two line up when slid.
        centreTable.setPosition(0, -HEIGHT*.15f);
        centreTable.center();
        // Uniform, filled cells give every stacked button the same width and height.
        centreTable.defaults().pad(2).fill().uniform();
        addActor(centreTable);

        // Play!
        ExtendedButton playButton = new ExtendedButton("Play", skin);
        playButton.setShortcuts();
        playButton.setListener(new ExtendedButton.ButtonListener() {
            @Override public void triggered() { showPlayMenu(false); }
        });
        centreTable.add(playButton).row();

        // [ Tutorial ]
        ExtendedButton tutorialButton = new ExtendedButton("Tutorial", skin);
        tutorialButton.setListener(new ExtendedButton.ButtonListener() {
            @Override public void triggered() { loadGame(GameSetup.getTutorialInstance()); }
        });
        centreTable.add(tutorialButton).row();

        // [   Achievements   ]
        ExtendedButton achievementsButton = new ExtendedButton(skin);
        achievementsButton.add(new Image(skin.getDrawable("gplaygames"))).left().padRight(2);
        achievementsButton.add("Achievements").expand().center();
        achievementsButton.setListener(new ExtendedButton.ButtonListener() {
            @Override public void triggered() { gameServices.showAchievements(MainMenuScene.this); }
        });
        centreTable.add(achievementsButton).row();

        // [  Leaderboards  ]
        ExtendedButton leaderboardsButton = new ExtendedButton(skin);
        leaderboardsButton.add(new Image(skin.getDrawable("gplaygames"))).left().padRight(2);
        leaderboardsButton.add("Leaderboards").expand().center();
        leaderboardsButton.setListener(new ExtendedButton.ButtonListener() {
            @Override public void triggered() { gameServices.showLeaderboards(MainMenuScene.this); }
        });
        centreTable.add(leaderboardsButton).row();

        // Secondary foreground buttons, i.e. the "Play!" menu
        ExtendedButton lakeOfTheDayButton = new ExtendedButton("Lake of the Day", skin);
        lakeOfTheDayButton.setListener(new ExtendedButton.ButtonListener() {
            @Override public void triggered() { loadGame(GameSetup.getLakeOfTheDayInstance()); }
        });
        ExtendedButton randomGameButton = new ExtendedButton("Random Game", skin);
        randomGameButton.setListener(new ExtendedButton.ButtonListener() {
            @Override public void triggered() { loadGame(GameSetup.getQuickPlayInstance()); }
        });
        ExtendedButton junkGameButton = new ExtendedButton("Junk!", skin);
        junkGameButton.setListener(new ExtendedButton.ButtonListener() {
            @Override public void triggered() { loadGame(GameSetup.getInstance(GameMode.JUNK)); }
        });
        ExtendedButton sharkGameButton = new ExtendedButton("Shark!", skin);
        sharkGameButton.setListener(new ExtendedButton.ButtonListener() {
            @Override public void triggered() { loadGame(GameSetup.getInstance(GameMode.SHARK)); }
        });
        ExtendedButton clamsGameButton = new ExtendedButton("Clams!", skin);
        clamsGameButton.setListener(new ExtendedButton.ButtonListener() {
            @Override public void triggered() { loadGame(GameSetup.getInstance(GameMode.CLAMS)); }
        });
        ExtendedButton everythingGameButton = new ExtendedButton("EVERYTHING!", skin);
        everythingGameButton.setListener(new ExtendedButton.ButtonListener() {
            @Override public void triggered() { loadGame(GameSetup.getInstance(GameMode.EVERYTHING)); }
        });

        // Add the "Play!" table to playGroup, so it can be moved left/right easily
        playGroup = new Group();
        // Starts one logical width to the right of the main table, at x = 448, so it stays off
        // screen until showPlayMenu slides both left by WIDTH.
        playGroup.setPosition(WIDTH, -HEIGHT*.15f);
        addActor(playGroup);

        // Add the table itself to playGroup
        Table playTable = new Table(skin);
        playTable.center();
        playTable.defaults().pad(2).fill().uniform();
        playGroup.addActor(playTable);

        // Add the buttons to playTable
        playTable.add(lakeOfTheDayButton).colspan(2).row();
        playTable.add(randomGameButton).colspan(2).row();
        playTable.add(junkGameButton).uniform();
        playTable.add(sharkGameButton).uniform().row();
        playTable.add(clamsGameButton);
        playTable.add(everythingGameButton).row();

        // Menu navigators
        generalMenuNavigator = new MenuNavigator();
        if (fullscreenButton != null) {
            generalMenuNavigator.addMapping(playButton,     exitButton,       creditsButton,   fullscreenButton,    tutorialButton);
            generalMenuNavigator.addMapping(volumeButton,   null,             playButton,      null,                fullscreenButton);
            generalMenuNavigator.addMapping(fullscreenButton,null,              playButton,       volumeButton,   playButton);
        } else {
            generalMenuNavigator.addMapping(playButton,     exitButton,       creditsButton,   volumeButton,        tutorialButton);
            generalMenuNavigator.addMapping(volumeButton,   null,             playButton,      null,                playButton);
        }
        generalMenuNavigator.addMapping(tutorialButton,     exitButton,       creditsButton,   playButton,        achievementsButton);
        generalMenuNavigator.addMapping(achievementsButton, exitButton,       creditsButton,   tutorialButton,    leaderboardsButton);
        generalMenuNavigator.addMapping(leaderboardsButton, exitButton,       creditsButton,   achievementsButton,googleButtons);
        // The sign-in control gets its own mapping type, built from the same kind of neighbour
        // targets instead of plain buttons.
        generalMenuNavigator.addMapping(googleButtons,      new GoogleSignInButton.GoogleSignInButtonMapping(googleButtons, exitButton, creditsButton, leaderboardsButton, null));
        generalMenuNavigator.addMapping(exitButton,         null,             googleButtons,   leaderboardsButton, null);
        generalMenuNavigator.addMapping(creditsButton,      googleButtons,    null,            leaderboardsButton, null);

        // Same scheme for the play submenu: backButton takes the exit button's place, and the play
        // buttons replace the main table's.
        playMenuNavigator = new MenuNavigator();
        if (fullscreenButton != null) {
            playMenuNavigator.addMapping(lakeOfTheDayButton,    backButton,         creditsButton,  fullscreenButton,   randomGameButton);
            playMenuNavigator.addMapping(volumeButton,          null,               lakeOfTheDayButton, null,           fullscreenButton);
            playMenuNavigator.addMapping(fullscreenButton,      null,               lakeOfTheDayButton, volumeButton,   lakeOfTheDayButton);
        } else {
            playMenuNavigator.addMapping(lakeOfTheDayButton,    backButton,         creditsButton,  volumeButton,       randomGameButton);
            playMenuNavigator.addMapping(volumeButton,          null,               lakeOfTheDayButton, null,           lakeOfTheDayButton);
        }
        playMenuNavigator.addMapping(randomGameButton,      backButton,         creditsButton,  lakeOfTheDayButton, junkGameButton);
        playMenuNavigator.addMapping(junkGameButton,        backButton,         sharkGameButton,randomGameButton,   clamsGameButton);
        playMenuNavigator.addMapping(sharkGameButton,       junkGameButton,     creditsButton,  randomGameButton,   everythingGameButton);
        playMenuNavigator.addMapping(clamsGameButton,       backButton,         everythingGameButton,junkGameButton,backButton);
        playMenuNavigator.addMapping(everythingGameButton,  clamsGameButton,    creditsButton,  sharkGameButton,    creditsButton);
        playMenuNavigator.addMapping(googleButtons,         new GoogleSignInButton.GoogleSignInButtonMapping(googleButtons, backButton, creditsButton, clamsGameButton, null));
        playMenuNavigator.addMapping(backButton,            null,               googleButtons,  clamsGameButton,    null);
        playMenuNavigator.addMapping(creditsButton,         googleButtons,      null,           everythingGameButton,null);

        // Start listening for resizes, so that we position things correctly on window change
        addResizeListener(this);

        // Add windows as the last thing to get on-top of everything else
        addActor(volumeWindow);

        // showPlayMenu also installs the play navigator, so only the other branch sets the general
        // one. With instant set, the slide has zero duration and no swoosh, so the scene opens
        // already on the submenu.
        if (showPlayMenu) {
            // Show play menu immediately, no animation
            showPlayMenu(true);
        } else {
            // Start with the main menu navigation
            setMenuNavigator(generalMenuNavigator);
        }

        // Add extra buttons if debug enabled
        if (Debug.isEnabled()) {
            ExtendedButton discoButton = new ExtendedButton("Disco!", skin);
            discoButton.setListener(new ExtendedButton.ButtonListener() {
                @Override
                public void triggered() {
                    loadGame(new GameSetup.DebugGameSetup(false, true));
                }
            });
            discoButton.pack();
            // Logical coordinates put this button's right edge on the centre line at the top of
            // the logical screen, with the night button starting at x = 0 beside it.
            discoButton.setPosition(-discoButton.getWidth(), HEIGHT/2 - discoButton.getHeight());
            addActor(discoButton);

            ExtendedButton nightButton = new ExtendedButton("Night!", skin);
            nightButton.setListener(new ExtendedButton.ButtonListener() {
                @Override
                public void triggered() {
                    loadGame(new GameSetup.DebugGameSetup(true, false));
                }
            });
            nightButton.pack();
            nightButton.setPosition(0, HEIGHT/2 - nightButton.getHeight());
            addActor(nightButton);
        }
    }

    /**
     * Remembers the current window size before entering fullscreen at the current display mode,
     * and restores that size when returning to a window.
     */
    private void toggleFullscreen() {
        if (Gdx.graphics.isFullscreen()) {
            Gdx.graphics.setWindowedMode(windowWidth, windowHeight);
        } else {
            windowWidth = Gdx.graphics.getWidth();
            windowHeight = Gdx.graphics.getHeight();
            Gdx.graphics.setFullscreenMode(Gdx.graphics.getDisplayMode());
        }
    }

    @Override
    public void show() {
        super.show();

        // Play the main menu theme
        AudioManager.playMusic("and-now-for-this");

        // Show the buttons with a fancy animation
        float animationTime = 0.5f;
        // Each element is hidden first. Its action sequence then shifts it off its resting place
        // instantly, makes it visible, and swings it back by the same amount over half a second,
        // so it ends where onResize or the constructor placed it.
        logo.setVisible(false);
        centreTable.setVisible(false);
        exitButton.setVisible(false);
        backButton.setVisible(false);
        creditsButton.setVisible(false);
        volumeButton.setVisible(false);
        googleButtons.setVisible(false);
        logo.addAction(Actions.sequence(Actions.moveBy(0f, 50f), Actions.visible(true), Actions.moveBy(0f, -50f, animationTime, Interpolation.swingOut)));
        centreTable.addAction(Actions.sequence(Actions.moveBy(0f, -150f), Actions.visible(true), Actions.moveBy(0f, 150f, animationTime, Interpolation.swingOut)));
        // The play group rises the same 150 units as the main table so the two stay level.
        playGroup.addAction(Actions.sequence(Actions.moveBy(0f, -150f), Actions.visible(true), Actions.moveBy(0f, 150f, animationTime, Interpolation.swingOut)));
        // Exit and back take their visibility from showingPlayMenu, because both were hidden above
        // and only the button for the current panel should reappear.
        exitButton.addAction(Actions.sequence(Actions.moveBy(-50f, 0f), Actions.visible(!showingPlayMenu), Actions.moveBy(50f, 0f, animationTime, Interpolation.swingOut)));
        backButton.addAction(Actions.sequence(Actions.moveBy(-50f, 0f), Actions.visible(showingPlayMenu), Actions.moveBy(50f, 0f, animationTime, Interpolation.swingOut)));
        creditsButton.addAction(Actions.sequence(Actions.moveBy(50f, 0f), Actions.visible(true), Actions.moveBy(-50f, 0f, animationTime, Interpolation.swingOut)));
        volumeButton.addAction(Actions.sequence(Actions.moveBy(-50f, 0f), Actions.visible(true), Actions.moveBy(50f, 0f, animationTime, Interpolation.swingOut)));
        if (fullscreenButton != null) {
            fullscreenButton.setVisible(false);
            fullscreenButton.addAction(Actions.sequence(Actions.moveBy(-50f, 0f), Actions.visible(true), Actions.moveBy(50f, 0f, animationTime, Interpolation.swingOut)));
        }
        googleButtons.addAction(Actions.sequence(Actions.moveBy(0f, -30f), Actions.visible(true), Actions.moveBy(0f, 30f, animationTime, Interpolation.swingOut)));

    }

    /**
     * Slides both tables left by WIDTH, moving the main table from 0 to -448 and the play group
     * from 448 to 0. With instant true the duration stays zero and no swoosh is queued.
     */
    private void showPlayMenu(boolean instant) {
        showingPlayMenu = true;
        backButton.setVisible(true);
        exitButton.setVisible(false);

        float animationTime = 0f;
        if (!instant) {
            // Animate the menu transition
            animationTime = 0.8f;
            // The swoosh plays 0.1 seconds after the slide starts.
            addAction(Actions.delay(0.1f, new SoundAction("swoosh")));
        }
        centreTable.addAction(Actions.moveBy(-WIDTH, 0f, animationTime, Interpolation.swing));
        playGroup.addAction(Actions.moveBy(-WIDTH, 0f, animationTime, Interpolation.swing));

        // Switches keyboard navigation to the play submenu's mappings.
        setMenuNavigator(playMenuNavigator);
    }

    /**
     * Mirrors the animated path of showPlayMenu: it slides both tables right by WIDTH and restores
     * the general navigator. It has no instant variant.
     */
    private void hidePlayMenu() {
        showingPlayMenu = false;
        backButton.setVisible(false);
        exitButton.setVisible(true);

        // Animate the menu transition
        float animationTime = 0.8f;
        addAction(Actions.delay(0.1f, new SoundAction("swoosh")));
        centreTable.addAction(Actions.moveBy(WIDTH, 0f, animationTime, Interpolation.swing));
        playGroup.addAction(Actions.moveBy(WIDTH, 0f, animationTime, Interpolation.swing));

        setMenuNavigator(generalMenuNavigator);
    }

    private void playGame(GameSetup gameSetup) {
        transitionTo(new PlayScene(game, gameSetup));
    }

    /**
     * Starts play at once when the setup is already ready. Otherwise it shows the loading panel
     * and leaves act to start the game once loading finishes.
     */
    private void loadGame(GameSetup gameSetup) {
        if (gameSetup.isReady()) {
            playGame(gameSetup);
        } else {
            showLoadingScreen(gameSetup);
        }
    }

    /**
     * Builds a fresh loading panel on each call and slides it in from the right together with
     * whichever menu panel is showing.
     */
    private void showLoadingScreen(GameSetup gameSetup) {
        Skin skin = game.getSkin();
        loadingTable = new Table(skin);
        loadingSetup = gameSetup;
        loadingTable.setBackground("white-background");
        loadingTable.center();
        loadingTable.defaults().pad(5);

        // Loading...
        Label loadingLabel = new Label("Loading...", skin);
        loadingLabel.setColor(Color.BLACK);
        loadingLabel.setFontScale(1.5f);
        loadingTable.add(loadingLabel).row();

        // [Cancel]
        ExtendedButton cancelButton = new ExtendedButton("Cancel", skin);
        cancelButton.setShortcut('\u0083');
        cancelButton.setListener(new ExtendedButton.ButtonListener() {
            @Override public void triggered() { hideLoadingScreen(); }
        });
        loadingTable.add(cancelButton).right().row();

        // Add the table on the right-hand side off-screen
        loadingTable.pack();
        // The x value is the panel's left edge. Starting at WIDTH minus half the panel's width
        // means the later -WIDTH slide leaves it centred, e.g. a 120-wide panel moves from x = 388
        // to x = -60.
        loadingTable.setPosition(WIDTH - loadingTable.getWidth()/2, -48);
        addActor(loadingTable);

        // Add a menu navigator with a sole cancel button mapping
        MenuNavigator loadingTableNavigator = new MenuNavigator();
        loadingTableNavigator.addMapping(cancelButton, null, null, null, null);
        // Pushed rather than set, so hideLoadingScreen can pop it and return to the navigator the
        // current menu had.
        pushMenuNavigator(loadingTableNavigator);

        float animationTime = 0.8f;
        addAction(Actions.delay(0.1f, new SoundAction("swoosh")));
        (showingPlayMenu ? playGroup : centreTable).addAction(Actions.moveBy(-WIDTH, 0f, animationTime, Interpolation.swing));
        loadingTable.addAction(Actions.moveBy(-WIDTH, 0f, animationTime, Interpolation.swing));
    }

    /**
     * Clearing loadingSetup first stops act from polling a cancelled or failed setup. The panel
     * and the menu then slide back right by WIDTH.
     */
    private void hideLoadingScreen() {
        loadingSetup = null;
        popMenuNavigator();

        float animationTime = 0.8f;
        addAction(Actions.delay(0.1f, new SoundAction("swoosh")));
        (showingPlayMenu ? playGroup : centreTable).addAction(Actions.moveBy(WIDTH, 0f, animationTime, Interpolation.swing));
        loadingTable.addAction(Actions.moveBy(WIDTH, 0f, animationTime, Interpolation.swing));
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // If we're on the loading screen watch for when it's ready to play
        if (loadingSetup != null) {
            // Any status other than READY or FAILED leaves the panel up, and the status is checked
            // again next frame.
            switch (loadingSetup.getStatus()) {
                case READY:
                    // loadingSetup is cleared after starting play so the next frame does not start
                    // a second transition for the same setup.
                    playGame(loadingSetup);
                    loadingSetup = null;
                    break;

                case FAILED:
                    // The failure message is read before hideLoadingScreen, because that method
                    // nulls loadingSetup.
                    toast(loadingSetup.getFailureMessage());
                    hideLoadingScreen();
            }
        }
    }

    /**
     * Positions are measured from the centre, so each corner sits at plus or minus half the new
     * width and height.
     */
    @Override
    public void onResize(float width, float height) {
        // Make sure the logical coordinates of the centre of the logical screen are always 0,0
        getCamera().position.set(0f, 0f, 0f);

        // Make sure the buttons keep a certain position on the screen
        float halfWidth = width/2;
        float halfHeight = height/2;
        // With a 448x240 view, halfWidth is 224 and halfHeight 120, so exit and back sit at (-219,
        // -115) in the bottom-left corner.
        exitButton.setPosition(-halfWidth + BUTTON_PADDING, -halfHeight + BUTTON_PADDING);
        backButton.setPosition(-halfWidth + BUTTON_PADDING, -halfHeight + BUTTON_PADDING);
        // Subtracting the button's own width keeps its right edge BUTTON_PADDING in from the right
        // side.
        creditsButton.setPosition(halfWidth - creditsButton.getWidth() - BUTTON_PADDING, -halfHeight + BUTTON_PADDING);
        volumeButton.setPosition(-halfWidth + BUTTON_PADDING, halfHeight - BUTTON_PADDING - volumeButton.getHeight());
        if (fullscreenButton != null) {
            // Sits two button heights plus two paddings below the top. With a 20-high button, y =
            // 120 - 50 = 70, so its top at 90 leaves a 5-unit gap under a volume button of the
            // same height, whose bottom edge is at 95.
            fullscreenButton.setPosition(-halfWidth + BUTTON_PADDING, halfHeight - (fullscreenButton.getHeight() + BUTTON_PADDING)*2);
        }
    }

    /**
     * Handles one level per press, checked in order: an open volume window, then the play submenu,
     * then the main panel.
     */
    @Override
    protected void onBackButtonPressed() {
        if (volumeWindow.isShown()) {
            // Close any open windows
            volumeWindow.hide();
        } else if (showingPlayMenu) {
            // We're on the play menu, so go back to the main menu
            hidePlayMenu();
        } else {
            // We're on the main menu, so exit
            transitionTo(null);
        }
    }

    /**
     * Toggles the window, so the menu key both opens and closes it, while the volume button only
     * calls show.
     */
    @Override
    protected void onMenuButtonPressed() {
        // Open/close the volume window
        if (volumeWindow.isShown()) {
            volumeWindow.hide();
        } else {
            volumeWindow.show();
        }
    }
}
