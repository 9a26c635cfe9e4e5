package uk.co.ixbeza.fishing;

/**
 * The 8x8 ground tiles of a lake; a null tile is water. The corners are the diagonal shore tiles
 * that LakeComponent picks from which neighbours are ground.
 */
public enum GroundTile {
    /**
     * Water is null rather than a constant, so a switch on a null tile throws
     * NullPointerException.
     */
    GRASS1, GRASS2, GRASS3, GRASS4, CORNER_TL, CORNER_TR, CORNER_BL, CORNER_BR
}
