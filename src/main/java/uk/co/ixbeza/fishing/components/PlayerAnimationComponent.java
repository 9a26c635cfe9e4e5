/*
 * Chooses which sprite-sheet row the player's animation draws from, based on the way the player
 * faces. Each frame lookup writes the current direction's row into the requested position before
 * the parent picks the frame. The animation therefore sets the column and the facing sets the row.
 */
package uk.co.ixbeza.fishing.components;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import uk.co.ixbeza.components.graphics.AnimatedSpriteComponent;

public class PlayerAnimationComponent extends AnimatedSpriteComponent {

	public enum Direction {
		/**
		 * Each constant's number is the sheet row used for that facing.
		 */
		LEFT(0), RIGHT(1), UP(2), DOWN(3);

		final int row;

		Direction(int row) {
			this.row = row;
		}
	}

	/**
	 * Starts facing LEFT, so frames come from row 0 until setDirection is called.
	 */
	private Direction direction = Direction.LEFT;


	public PlayerAnimationComponent(TextureRegion textureRegion, int frameWidth, int frameHeight, float offsetX, float offsetY) {
		super(textureRegion, frameWidth, frameHeight, offsetX, offsetY);
	}

	@Override
	public TextureRegion getFrame(Coord position) {
		// Changes the caller's Coord, so any row it passed in is replaced.
		position.y = direction.row;
		return super.getFrame(position);
	}


	/**
	 * Set the direction for the player to face.
	 *
	 * @param direction The new direction.
	 */
	public void setDirection(Direction direction) {
		this.direction = direction;
	}

	public Direction getDirection() {
		return direction;
	}


}
