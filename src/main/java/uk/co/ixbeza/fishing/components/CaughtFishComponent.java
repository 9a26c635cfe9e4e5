package uk.co.ixbeza.fishing.components;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;

import uk.co.ixbeza.Scene;
import uk.co.ixbeza.components.ControllerComponent;

/**
 * Moves a caught fish at a constant speed inside its parent group, bouncing off the walls and
 * turning to face the direction it swims.
 */
public class CaughtFishComponent extends ControllerComponent {

	private static final float SPEED = 30;

	private Group tank;
	private final float scale;
	// Fish movement velocity (units per second)
	private final Vector2 velocity;

	public CaughtFishComponent(float scale) {
		this.scale = scale;
		// Move the fish randomly between 0.5 and 1.5 times SPEED
		float speed = (float) (SPEED * (0.5 + Math.random()));
		// The angle is uniform over 0 to 360 degrees, so the starting direction is random while
		// the length stays at speed.
		velocity = new Vector2(speed, 0).setAngle((float) Math.random() * 360);
	}

	@Override
	public void onAddedToScene(Scene scene) {
		super.onAddedToScene(scene);

		// Scale the entity size for graphics display
		entity.setSize(8 * scale, 8 * scale);
		entity.setScale(scale);
		entity.setRotation(velocity.angle());
	}

	@Override
	public void act(float delta) {
		// The parent is fetched lazily on the first frame, because the entity is only added to the
		// tank after this component is built.
		if (tank == null) {
			tank = entity.getParent();
		}

		// Move the entity
		entity.moveBy(velocity.x * delta, velocity.y * delta);

		// Keep a margin of half the entity's size from each wall
		float halfWidth = entity.getWidth() / 2;
		float halfHeight = entity.getHeight() / 2;

		// Deflect if we hit a wall
		if (entity.getX() < halfWidth) {
			entity.setX(halfWidth);
			velocity.x = -velocity.x;
			entity.setRotation(velocity.angle());
		}
		else if (entity.getX() + halfWidth > tank.getWidth()) {
			// The fish is clamped back inside before its velocity is flipped, so it cannot stay
			// outside and flip again on every frame.
			entity.setX(tank.getWidth() - halfWidth);
			velocity.x = -velocity.x;
			entity.setRotation(velocity.angle());
		}
		if (entity.getY() < halfHeight) {
			entity.setY(halfHeight);
			velocity.y = -velocity.y;
			entity.setRotation(velocity.angle());
		}
		else if (entity.getY() + halfHeight > tank.getHeight()) {
			entity.setY(tank.getHeight() - halfHeight);
			velocity.y = -velocity.y;
			entity.setRotation(velocity.angle());
		}
	}
}
