package uk.co.ixbeza.fishing;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import uk.co.ixbeza.fishing.components.PlayerComponent;
import uk.co.ixbeza.fishing.modifiers.ClamSpawningModifier;
import uk.co.ixbeza.fishing.modifiers.FishSpawningModifier;
import uk.co.ixbeza.fishing.modifiers.JunkSpawningModifier;
import uk.co.ixbeza.fishing.modifiers.Modifier;
import uk.co.ixbeza.fishing.modifiers.SharkModifier;

/**
 * Decides a game before it starts: mode, lake seed, modifiers, time limit and the player's input.
 * Every setup is built at once, so it is always ready. Only the lake of the day submits scores, and
 * only the random and fixed modes offer a new lake.
 */
public class GameSetup {

    public enum Status { READY, FAILED }

    /** Placeholder like AndroidGameServices.LEADERBOARD_ID (the board it shows); both need the real id. */
    public static final String LAKE_OF_THE_DAY_LEADERBOARD_ID = "YOUR_LEADERBOARD_ID";

    private static final float TIME_LIMIT = 60;
    /**
     * Fixed, so every tutorial gets the same seed.
     */
    private static final long TUTORIAL_SEED = 0;
    /**
     * 86,400,000 ms, which fits in an int before it is widened to long.
     */
    private static final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000;

    private final GameMode gameMode;
    private final long seed;
    private final boolean forceNightMode;
    private final boolean forceDiscoMode;
    private final List<Modifier> modifiers;
    /**
     * Not final, because the input is chosen after construction, in GameStartWindow.
     */
    private PlayerComponent playerComponent;

    /**
     * Forced night or disco, for debugging the modifier shaders, on a random lake.
     */
    public static class DebugGameSetup extends GameSetup {
        public DebugGameSetup(boolean night, boolean disco) {
            // Each debug setup gets a fresh random seed.
            super(GameMode.DEBUG, MathUtils.random.nextLong(), night, disco);
        }
    }

    private GameSetup(GameMode gameMode, long seed, boolean forceNightMode, boolean forceDiscoMode) {
        this.gameMode = gameMode;
        this.seed = seed;
        this.forceNightMode = forceNightMode;
        this.forceDiscoMode = forceDiscoMode;
        // Modifiers are built once per setup, and getModifiers returns this same list.
        modifiers = createModifiers();
    }

    public static GameSetup getTutorialInstance() {
        return new GameSetup(GameMode.TUTORIAL, TUTORIAL_SEED, false, false);
    }

    /**
     * The seed is the UTC day number, mixed because Randoms seeded with consecutive numbers start
     * with almost the same values.
     */
    public static GameSetup getLakeOfTheDayInstance() {
        // Integer division gives whole days since the epoch in UTC: 90,000,000 ms gives day 1. The
        // lake changes at midnight UTC.
        long day = TimeUtils.millis() / MILLIS_PER_DAY;
        // The constant is odd, so the multiplication is one-to-one on 64-bit longs and each day
        // gets its own seed. Overflow only wraps.
        return new GameSetup(GameMode.LAKE_OF_THE_DAY, day * 0x9E3779B97F4A7C15L, false, false);
    }

    public static GameSetup getQuickPlayInstance() {
        return getInstance(GameMode.QUICK_PLAY);
    }

    /**
     * A new random lake on each call.
     */
    public static GameSetup getInstance(GameMode gameMode) {
        return new GameSetup(gameMode, MathUtils.random.nextLong(), false, false);
    }

    /**
     * The same lake and player component again with new modifiers, for restarting a game: the
     * modifiers are disposed with their PlayScene, and the night and disco modifiers keep uniform
     * locations of a single shader program.
     */
    public GameSetup copyForRestart() {
        GameSetup copy = new GameSetup(gameMode, seed, forceNightMode, forceDiscoMode);
        // The player component is shared, not copied, so the restarted game keeps the same input.
        copy.playerComponent = playerComponent;
        return copy;
    }

    private List<Modifier> createModifiers() {
        List<Modifier> list = new ArrayList<>();
        switch (gameMode) {
            case TUTORIAL:
                // The tutorial controller spawns everything itself.
                break;
            case JUNK:
                list.add(new FishSpawningModifier(seed));
                list.add(new JunkSpawningModifier(10, 15, 2));
                break;
            case SHARK:
                list.add(new FishSpawningModifier(seed));
                list.add(new SharkModifier());
                break;
            case CLAMS:
                list.add(new ClamSpawningModifier(seed, true));
                break;
            case EVERYTHING:
                list.add(new FishSpawningModifier(seed));
                list.add(new ClamSpawningModifier(seed));
                list.add(new JunkSpawningModifier(seed));
                list.add(new SharkModifier());
                break;
            // QUICK_PLAY, LAKE_OF_THE_DAY and DEBUG take their modifiers from the seed and pass on
            // the forced night and disco flags.
            default:
                list = Modifier.modifiersFromSeed(seed, forceNightMode, forceDiscoMode);
        }
        return list;
    }

    public boolean isReady() {
        return true;
    }

    public Status getStatus() {
        return Status.READY;
    }

    /**
     * Null, since a setup never fails.
     */
    public String getFailureMessage() {
        return null;
    }

    public boolean hasPlayerComponent() {
        // False until an input is chosen. copyForRestart carries the chosen input over.
        return playerComponent != null;
    }

    public PlayerComponent getPlayerComponent() {
        return playerComponent;
    }

    public void setPlayerComponent(PlayerComponent playerComponent) {
        this.playerComponent = playerComponent;
    }

    public List<Modifier> getModifiers() {
        return modifiers;
    }

    public boolean isTutorial() {
        return gameMode == GameMode.TUTORIAL;
    }

    /**
     * Seconds; the tutorial has no countdown.
     */
    public float getTimeLimit() {
        return TIME_LIMIT;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public long getSeed() {
        return seed;
    }

    /**
     * Only the lake of the day has a leaderboard, since everyone plays the same lake on it.
     */
    public boolean canSubmitScore() {
        return gameMode == GameMode.LAKE_OF_THE_DAY;
    }

    public boolean canStartNewGame() {
        return gameMode != GameMode.TUTORIAL && gameMode != GameMode.LAKE_OF_THE_DAY
                && gameMode != GameMode.DEBUG;
    }

    /**
     * Null unless canSubmitScore().
     */
    public String getLeaderboardId() {
        return canSubmitScore() ? LAKE_OF_THE_DAY_LEADERBOARD_ID : null;
    }
}
