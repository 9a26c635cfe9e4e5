/*
 * Runs an in-game tutorial as a fixed sequence of steps, each shown as a panel of an input icon, a
 * text hint and a Next button attached to this controller's entity. getInstance picks one of three
 * text-and-icon sets from the kind of player input. onAddedToScene builds the panel, looks up the
 * player, lake and fish layer, then enters the first step. Each State spawns its own fish, junk,
 * clam or shark through the lake on entry, checks every frame whether its goal is met, and names
 * the step that follows. setState swaps the panel contents halfway through a one-second fade, and
 * Next presses are ignored until the fade ends.
 */
package uk.co.ixbeza.fishing.components;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import uk.co.ixbeza.Entity;
import uk.co.ixbeza.Layer;
import uk.co.ixbeza.Scene;
import uk.co.ixbeza.XBOX360Mapping;
import uk.co.ixbeza.components.ControllerComponent;
import uk.co.ixbeza.components.graphics.AnimatedSpriteComponent;
import uk.co.ixbeza.fishing.FishingScene;
import uk.co.ixbeza.fishing.MainMenuScene;
import uk.co.ixbeza.fishing.components.fish.Catchable;
import uk.co.ixbeza.ui.ExtendedButton;

public class TutorialController extends ControllerComponent {
    /**
     * Weights handed to the lake's spawnRandomFish in the last two steps; the four values sum to
     * 100.
     */
    private static final float[] fishPercentages = new float[] {35, 30, 25, 10};
    /**
     * Seconds passed as the first and second arguments of spawnClam in the clam step.
     */
    private static final float clamOpenTime = 4;
    private static final float clamClosedTime = 4;
    /**
     * Set in onAddedToScene from the scene's "player" entity, the "lake" entity's controller and
     * the "fish" layer; the State constants read these, so they must be set before the first
     * setState.
     */
    Entity player;
    LakeComponent lake;
    Layer fishLayer;
    /**
     * True from each setState until the fade-in finishes; goToNextState does nothing while it is
     * set.
     */
    private boolean isAnimating = false;
    /**
     * Only true for a gamepad recognised by XBOX360Mapping; it adds a "(Start)" line under the
     * Next button text.
     */
    private final boolean usingXBOX360Controller;

    /**
     * Chooses the Type from the concrete player component class; any other PlayerComponent
     * subclass ends in a RuntimeException, so a new input method needs both a branch here and a
     * Type.
     */
    public static TutorialController getInstance(PlayerComponent playerComponent) {
        if (playerComponent instanceof CompassPlayerComponent) {
            return new TutorialController(Type.ACCELEROMETER, playerComponent);
        } else if (playerComponent instanceof KeyboardPlayerComponent) {
            return new TutorialController(Type.KEYBOARD, playerComponent);
        } else if (playerComponent instanceof ControllerPlayerComponent) {
            return new TutorialController(Type.GAMEPAD, playerComponent);
        } else {
            throw new RuntimeException("Unrecognised controller type for tutorial: " + playerComponent.toString());
        }

    }

    /**
     * Private so the Type always matches the player component; the GAMEPAD cast holds because
     * getInstance passes only a ControllerPlayerComponent with that type.
     */
    private TutorialController(Type type, PlayerComponent playerComponent) {
        this.type = type;
        if (type == Type.GAMEPAD) {
            usingXBOX360Controller = XBOX360Mapping.isInstanceOf(((ControllerPlayerComponent) playerComponent).getController());
        } else {
            usingXBOX360Controller = false;
        }
    }

    /**
     * Per-input-method text and icon for each step. Row i of each table belongs to the State whose
     * index is i, so all three tables need exactly 11 rows in State order; a null icon name hides
     * the icon for that step.
     */
    private enum Type {
        ACCELEROMETER(
                new String[][]{
                        {"tilt",        "Tilt to move."},
                        {"tap",         "Tap anywhere to dip, then\nrelease to catch things."},
                        {null,          "Catching junk items will make\nyou lose points."},
                        {null,          "Small fish are worth more points\nthan larger ones."},
                        {null,          "Green fish are worth very few points."},
                        {null,          "Red fish are worth a little more."},
                        {null,          "Purple fish are worth more again."},
                        {null,          "Yellow fish are hardest to catch,\nand are worth lots of points!"},
                        {null,          "Some lakes have clams, which open\nto reveal valuable pearls if\nyou're not too close!"},
                        {null,          "Some lakes have sharks, which eat\nfish, and cannot be caught!"},
                        {null,          "Keep practicing if you want,\nthen tap to end the tutorial."}
                }
        ),
        KEYBOARD(
                new String[][]{
                        {"arrows",      "Press the arrow keys to move."},
                        {"spacebar",    "Press space to dip, then\nrelease to catch things."},
                        {null,          "Catching junk items will make\nyou lose points."},
                        {null,          "Small fish are worth more points\nthan larger ones."},
                        {null,          "Green fish are worth very few points."},
                        {null,          "Red fish are worth a little more."},
                        {null,          "Purple fish are worth more again."},
                        {null,          "Yellow fish are hardest to catch,\nand are worth lots of points!"},
                        {null,          "Some lakes have clams, which open\nto reveal valuable pearls if\nyou're not too close!"},
                        {null,          "Some lakes have sharks, which eat\nfish, and cannot be caught!"},
                        {null,          "Keep practicing if you want,\nthen click to end the tutorial."}
                }
        ),
        GAMEPAD(
                new String[][] {
                        {"stick",       "Move any analogue\nstick to move."},
                        {"button",      "Press any button to dip, then\nrelease to catch things."},
                        {null,          "Catching junk items will make\nyou lose points."},
                        {null,          "Small fish are worth more points\nthan larger ones."},
                        {null,          "Green fish are worth very few points."},
                        {null,          "Red fish are worth a little more."},
                        {null,          "Purple fish are worth more again."},
                        {null,          "Yellow fish are hardest to catch,\nand are worth lots of points!"},
                        {null,          "Some lakes have clams, which open\nto reveal valuable pearls if\nyou're not too close!"},
                        {null,          "Some lakes have sharks, which eat\nfish, and cannot be caught!"},
                        {null,          "Keep practicing if you want,\nthen click to end the tutorial."}
                }
        );

        /**
         * Splits each two-element row into the parallel animations and descriptions arrays, both
         * the same length as the table.
         */
        Type(String[][] animsAndDescriptions) {
            animations = new String[animsAndDescriptions.length];
            descriptions = new String[animsAndDescriptions.length];
            for (int i = 0; i < animsAndDescriptions.length; i++) {
                animations[i] = animsAndDescriptions[i][0];
                descriptions[i] = animsAndDescriptions[i][1];
            }
        }
        final String[] animations;
        final String[] descriptions;

    }

    /**
     * Fixed at construction; selects which Type tables the panel reads.
     */
    private Type type;

    private Table table;
    private Label label;
    private AnimatedSpriteComponent animatedSpriteComponent;
    private Entity animationEntity;
    private ExtendedButton nextButton;

    /**
     * Builds the panel as a table of icon, label and Next button inside this entity. The order
     * matters: the scene lookups and the widgets must exist before setState, since the first
     * step's entry and the fade both use them. Needs entities named "player" and "lake", the
     * lake's controller being a LakeComponent, and a "fish" layer.
     */
    @Override
    public void onAddedToScene(Scene scene) {
        super.onAddedToScene(scene);
        Skin skin = scene.getGame().getSkin();
        // Kept hidden so the empty panel never shows; the Actions.visible(true) in setState's
        // sequence reveals it only after the first content is filled in.
        this.entity.setVisible(false);
        table = new Table(skin);
        table.setBackground("white-background");
        this.entity.addActor(table);

        // add the animation
        animatedSpriteComponent = new AnimatedSpriteComponent(skin.getRegion("tutorial-icons"), 64, 48);

        // add the animations
        animatedSpriteComponent.addAnimation("stick", new int[][] {{0, 0}, {1, 0}}, 2, true);
        // Each name registered here must match an icon name in the Type tables, since
        // showNextStateAction plays them by name; the pairs are cell coordinates within the 64 by
        // 48 grid of the region.
        animatedSpriteComponent.addAnimation("button", new int[][] {{2, 0}, {3, 0}}, 2, true);
        animatedSpriteComponent.addAnimation("tilt", new int[][] {{0, 1}, {1, 1}}, 2, true);
        animatedSpriteComponent.addAnimation("tap", new int[][] {{2, 1}, {3, 1}}, 2, true);
        animatedSpriteComponent.addAnimation("arrows", new int[][] {{0, 2}, {1, 2}}, 2, true);
        animatedSpriteComponent.addAnimation("spacebar", new int[][] {{2, 2}, {3, 2}}, 2, true);

        // create the entity and add the animation component
        animationEntity = new Entity(0, 0, animatedSpriteComponent, null, null);
        // Matches the 64 by 48 frame size; the width is later toggled between 0 and 64 to collapse
        // or restore this table cell.
        animationEntity.setSize(64, 48);

        table.add(animationEntity);

        label = new Label("", skin, "tutorial");
        // Padding keeps the text clear of the icon and button; fill lets the label take its whole
        // cell.
        table.add(label).padLeft(5).padRight(5).fill();

        nextButton = new ExtendedButton(skin);
        // Clicks go through goToNextState, so clicks during a fade are dropped.
        nextButton.setListener(new ExtendedButton.ButtonListener() {
            @Override
            public void triggered() {
                goToNextState();
            }
        });

        table.add(nextButton);
        player = scene.findEntityWithName("player");
        // Throws ClassCastException if the lake entity's controller is not a LakeComponent.
        lake = (LakeComponent) scene.findEntityWithName("lake").getController();
        fishLayer = scene.getLayer("fish");

        setState(State.MOVEMENT);
    }

    /**
     * Public entry for skipping ahead; each State's next chooses the following step, or for
     * FINISHED leaves the tutorial.
     */
    public void goToNextState() {
        if (!isAnimating) {
            state.next(this);
        }
    }

    /**
     * Tutorial steps. start runs once on entry, act each frame from the controller's act, and next
     * moves on, either from act when the goal is met or from a Next press. Per-step fields live on
     * the enum constant itself, so they are shared by every controller and start must reset them.
     */
    private enum State {
        MOVEMENT(0, "Next") {
            boolean triggered = false;
            float countdown = 0;
            @Override
            public void start(TutorialController tutorialController) {
                triggered = false;
                countdown = 0;
            }

            @Override
            public void act(TutorialController tutorialController, float delta) {
                // Waits for the first movement, then lets three more seconds of play pass before
                // moving on.
                if (triggered) {
                    countdown -= delta;
                    if (countdown <= 0) {
                        next(tutorialController);
                    }
                } else if (tutorialController.player.velocity.len2() > 1) {
                    // len2 is the squared speed, so the test means speed above 1: a velocity of
                    // (0.8, 0.8) gives 1.28 and triggers, while (0.6, 0.6) gives 0.72 and does
                    // not.
                    triggered = true;
                    countdown = 3;
                }
            }

            @Override
            public void next(TutorialController tutorialController) {
                tutorialController.setState(CATCHING);
            }
        },
        CATCHING(1, "Next") {
            @Override
            public void start(TutorialController tutorialController) {
                // Three fish of the Constant kind, all with second argument 1; act moves on once
                // the fish layer has no children.
                for (int i = 0; i < 3; i++) {
                    tutorialController.lake.spawnFish(Catchable.CatchableType.Constant, 1);
                }
            }

            @Override
            public void act(TutorialController tutorialController, float delta) {
                if (!tutorialController.fishLayer.hasChildren()) {
                    next(tutorialController);
                }
            }

            @Override
            public void next(TutorialController tutorialController) {
                tutorialController.setState(JUNK);
            }
        },
        JUNK(2, "Next") {
            @Override
            public void start(TutorialController tutorialController) {
                // Four junk items at spawn locations chosen by the lake, passing 0 to 3 as
                // spawnJunk's second argument.
                for (int i = 0; i < 4; i++) {
                    tutorialController.lake.spawnJunk(tutorialController.lake.findSpawnLocation(), i);
                }
            }

            @Override
            public void act(TutorialController tutorialController, float delta) {
                // Advances on the fish layer emptying, the same test the fish steps use.
                if (!tutorialController.fishLayer.hasChildren()) {
                    next(tutorialController);
                }
            }

            @Override
            public void next(TutorialController tutorialController) {
                tutorialController.setState(SIZE);
            }
        },
        SIZE(3, "Next") {
            @Override
            public void start(TutorialController tutorialController) {
                // Same kind of fish at three values of spawnFish's second argument, 0.75, 1 and
                // 1.25, paired with the hint about small and larger fish.
                tutorialController.lake.spawnFish(Catchable.CatchableType.Constant, 0.75f);
                tutorialController.lake.spawnFish(Catchable.CatchableType.Constant, 1f);
                tutorialController.lake.spawnFish(Catchable.CatchableType.Constant, 1.25f);
            }

            @Override
            public void act(TutorialController tutorialController, float delta) {
                if (!tutorialController.fishLayer.hasChildren()) {
                    next(tutorialController);
                }
            }

            @Override
            public void next(TutorialController tutorialController) {
                tutorialController.setState(GREEN);
            }
        },
        GREEN(4, "Next") {
            @Override
            public void start(TutorialController tutorialController) {
                // Repeats SIZE's spawns exactly; this step pairs the Constant kind with the
                // green-fish hint.
                tutorialController.lake.spawnFish(Catchable.CatchableType.Constant, 0.75f);
                tutorialController.lake.spawnFish(Catchable.CatchableType.Constant, 1f);
                tutorialController.lake.spawnFish(Catchable.CatchableType.Constant, 1.25f);
            }

            @Override
            public void act(TutorialController tutorialController, float delta) {
                if (!tutorialController.fishLayer.hasChildren()) {
                    next(tutorialController);
                }
            }

            @Override
            public void next(TutorialController tutorialController) {
                tutorialController.setState(RED);
            }
        },
        RED(5, "Next") {
            @Override
            public void start(TutorialController tutorialController) {
                // RandomMovement fish at the same three values, paired with the red-fish hint.
                tutorialController.lake.spawnFish(Catchable.CatchableType.RandomMovement, 0.75f);
                tutorialController.lake.spawnFish(Catchable.CatchableType.RandomMovement, 1f);
                tutorialController.lake.spawnFish(Catchable.CatchableType.RandomMovement, 1.25f);
            }

            @Override
            public void act(TutorialController tutorialController, float delta) {
                if (!tutorialController.fishLayer.hasChildren()) {
                    next(tutorialController);
                }
            }

            @Override
            public void next(TutorialController tutorialController) {
                tutorialController.setState(PURPLE);
            }
        },
        PURPLE(6, "Next") {
            @Override
            public void start(TutorialController tutorialController) {
                // Darting fish at the same three values, paired with the purple-fish hint.
                tutorialController.lake.spawnFish(Catchable.CatchableType.Darting, 0.75f);
                tutorialController.lake.spawnFish(Catchable.CatchableType.Darting, 1f);
                tutorialController.lake.spawnFish(Catchable.CatchableType.Darting, 1.25f);
            }

            @Override
            public void act(TutorialController tutorialController, float delta) {
                if (!tutorialController.fishLayer.hasChildren()) {
                    next(tutorialController);
                }
            }

            @Override
            public void next(TutorialController tutorialController) {
                tutorialController.setState(YELLOW);
            }
        },
        YELLOW(7, "Next") {
            @Override
            public void start(TutorialController tutorialController) {
                // Fleeing fish at the same three values, paired with the yellow-fish hint.
                tutorialController.lake.spawnFish(Catchable.CatchableType.Fleeing, 0.75f);
                tutorialController.lake.spawnFish(Catchable.CatchableType.Fleeing, 1f);
                tutorialController.lake.spawnFish(Catchable.CatchableType.Fleeing, 1.25f);
            }

            @Override
            public void act(TutorialController tutorialController, float delta) {
                if (!tutorialController.fishLayer.hasChildren()) {
                    next(tutorialController);
                }
            }

            @Override
            public void next(TutorialController tutorialController) {
                tutorialController.setState(CLAMS);
            }
        },
        CLAMS(8, "Next") {
            // Set by onThingCaught when a pearl is caught; act then moves on during the next
            // frame.
            boolean caughtPearl;

            @Override
            public void start(TutorialController tutorialController) {
                // The clam is the only thing spawned; this step waits for a pearl, not for the
                // fish layer to empty.
                tutorialController.lake.spawnClam(clamOpenTime, clamClosedTime);
                caughtPearl = false;
            }

            @Override
            public void act(TutorialController tutorialController, float delta) {
                if (caughtPearl) {
                    next(tutorialController);
                }
            }

            @Override
            public void onThingCaught(TutorialController tutorialController, Catchable catchable) {
                super.onThingCaught(tutorialController, catchable);
                if (catchable.getType() == Catchable.CatchableType.Pearl) {
                    caughtPearl = true;
                }
            }

            @Override
            public void next(TutorialController tutorialController) {
                tutorialController.setState(SHARKS);
            }
        },
        SHARKS(9, "Next") {
            // Seconds left before moving on; start sets it to 10.
            float countdown = 0;

            @Override
            public void start(TutorialController tutorialController) {
                // This step is timed rather than goal-based: a shark and five random fish are
                // added, and act moves on after 10 seconds whatever is caught.
                countdown = 10;
                tutorialController.lake.spawnShark();
                for (int i = 0; i < 5; i++) {
                    tutorialController.lake.spawnRandomFish(fishPercentages);
                }
            }

            @Override
            public void act(TutorialController tutorialController, float delta) {
                countdown -= delta;
                // Strictly below zero, so the step lasts just over 10 seconds of accumulated
                // delta.
                if (countdown < 0) {
                    next(tutorialController);
                }
            }

            @Override
            public void next(TutorialController tutorialController) {
                tutorialController.setState(FINISHED);
            }
        },
        FINISHED(10, "End") {
            @Override
            public void start(TutorialController tutorialController) {
                // Ten random fish for free practice; this step never advances by itself, only the
                // End button leaves it.
                for (int i = 0; i < 10; i++) {
                    tutorialController.lake.spawnRandomFish(fishPercentages);
                }
            }

            @Override
            public void act(TutorialController tutorialController, float delta) {
                // do nothing
            }

            @Override
            public void next(TutorialController tutorialController) {
                // Assumes the entity's scene is a FishingScene; the cast fails otherwise.
                FishingScene scene = (FishingScene) tutorialController.getEntity().getScene();
                scene.transitionTo(new MainMenuScene(scene.getGame()));
            }

            @Override
            public void onThingCaught(TutorialController tutorialController, Catchable catchable) {
                // Keeps the practice lake stocked: each caught fish of the four moving kinds
                // brings one new random fish and caught junk brings new junk; any other type, such
                // as a pearl, is not replaced.
                switch (catchable.getType()) {
                    case Constant:
                    case RandomMovement:
                    case Darting:
                    case Fleeing:
                        tutorialController.lake.spawnRandomFish(fishPercentages);
                        break;
                    case Junk:
                        tutorialController.lake.spawnRandomJunk();
                        break;
                }
            }
        };

        /**
         * Every constant passes non-null text, so displayNextButton is true for each of them as
         * written.
         */
        State(int index, String nextButtonText) {
            this.index = index;
            this.displayNextButton = nextButtonText != null;
            this.nextButtonText = nextButtonText;
        }

        public abstract void start(TutorialController tutorialController);
        public abstract void act(TutorialController tutorialController, float delta);
        public abstract void next(TutorialController tutorialController);
        /**
         * Optional hook; does nothing unless a step overrides it.
         */
        public void onThingCaught(TutorialController tutorialController, Catchable catchable) {}

        /**
         * Row into the Type tables for this step's text and icon.
         */
        private final int index;
        private final boolean displayNextButton;
        private final String nextButtonText;
    }

    private State state;
    /**
     * Switches step and runs its start at once, then fades the panel out for half a second, swaps
     * in the new content, and fades back in for half a second, with a matching fade on the icon.
     * isAnimating stays true until the last action in the sequence, about one second later.
     * Because start runs before the fade, new fish appear while the old text is still showing.
     */
    private void setState(State newState) {
        this.state = newState;

        // run any state setup that needs to be done
        newState.start(this);

        // animate the transition from state to newState
        this.isAnimating = true;
        animationEntity.addAction(Actions.sequence(
                Actions.fadeOut(0.5f),
                Actions.fadeIn(0.5f)
        ));
        entity.addAction(Actions.sequence(
                Actions.fadeOut(0.5f),
                showNextStateAction,
                Actions.visible(true),
                Actions.fadeIn(0.5f),
                enableNextButtonAction
        ));

    }

    /**
     * Reused by every transition; it reads the current state when it runs, so it shows whichever
     * step is active when the fade-out ends. Returning true ends the action after one call.
     */
    private Action showNextStateAction = new Action() {
        @Override
        public boolean act(float delta) {
            label.setText(type.descriptions[state.index]);
            // With no icon the entity is hidden and shrunk to width 0 so pack gives the table no
            // space for it; width 64 restores the icon cell.
            if (type.animations[state.index] == null) {
                animationEntity.setVisible(false);
                animationEntity.setWidth(0);
            } else {
                animationEntity.setVisible(true);
                animationEntity.setWidth(64);
                animatedSpriteComponent.playAnimation(type.animations[state.index]);
            }

            if (state.displayNextButton) {
                nextButton.setDisabled(false);
                // Rebuilds the button content each time so the "(Start)" row is not added twice.
                nextButton.clearChildren();
                nextButton.add(state.nextButtonText);
                if (usingXBOX360Controller) {
                    nextButton.row();
                    nextButton.add("(Start)", 1f);
                }
                nextButton.setVisible(true);
            } else {
                nextButton.setVisible(false);
            }
            // Pack sizes the table to its new content, then it is centred horizontally on the
            // entity's origin and placed just below it: a 300 by 80 table goes to (-150, -80).
            table.pack();
            table.setPosition(-table.getWidth()/2, -table.getHeight());
            return true;
        }
    };

    private Action enableNextButtonAction = new Action() {
        @Override
        public boolean act(float delta) {
            // Last step of setState's sequence; from here goToNextState works again.
            isAnimating = false;
            return true;
        }
    };

    /**
     * Forwarded to the current step; only CLAMS and FINISHED react, the others ignore catches.
     */
    public void onSomethingCaught(Catchable catchable) {
        state.onThingCaught(this, catchable);
    }

    /**
     * Runs the current step's per-frame check without looking at isAnimating, so goal-based steps
     * can advance even while a fade is running.
     */
    @Override
    public void act(float delta) {
        state.act(this, delta);
    }
}
