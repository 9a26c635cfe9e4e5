package uk.co.ixbeza.fishing;

/**
 * The kind of game a GameSetup builds: the tutorial, the lake of the day, a random game, the fixed
 * modes of the play menu, or the debug setups with forced night or disco.
 */
public enum GameMode {
    /**
     * TUTORIAL, LAKE_OF_THE_DAY and DEBUG offer no new lake after a game.
     */
    TUTORIAL, LAKE_OF_THE_DAY, QUICK_PLAY, JUNK, SHARK, CLAMS, EVERYTHING, DEBUG
}
