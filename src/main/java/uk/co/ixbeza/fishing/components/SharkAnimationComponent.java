/*
 * Chooses which sprite-sheet row the shark's animation draws from, based on the way the shark
 * faces. getFrame writes the direction's row into the requested position before delegating, so the
 * facing picks the row and the parent animation picks the frame within it.
 */
package uk.co.ixbeza.fishing.components;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import uk.co.ixbeza.components.graphics.AnimatedSpriteComponent;

public class SharkAnimationComponent extends AnimatedSpriteComponent {


	public enum Direction {
		/**
		 * RIGHT is row 0 and LEFT is row 1, the reverse of the player's ordering.
		 */
		RIGHT(0), LEFT(1);

		final int row;

		Direction(int row) {
			this.row = row;
		}
	}

	/**
	 * Starts facing LEFT, so frames come from row 1 until setDirection changes it.
	 */
	private Direction direction = Direction.LEFT;


	public SharkAnimationComponent(TextureRegion textureRegion, int frameWidth, int frameHeight, float offsetX, float offsetY) {
		super(textureRegion, frameWidth, frameHeight, offsetX, offsetY);
	}

	@Override
	public void playAnimation(String name, boolean resetToStart) {
		// Only delegates, so switching animation keeps the current facing and its row.
		super.playAnimation(name, resetToStart);

	}

	@Override
	public TextureRegion getFrame(Coord position) {
		position.y = direction.row;
		return super.getFrame(position);
	}


	/**
	 * Set the direction for the shark to face.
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
