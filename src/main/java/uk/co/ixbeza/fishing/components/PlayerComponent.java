package uk.co.ixbeza.fishing.components;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.SnapshotArray;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import uk.co.ixbeza.AudioManager;
import uk.co.ixbeza.Entity;
import uk.co.ixbeza.Scene;
import uk.co.ixbeza.components.ControllerComponent;
import uk.co.ixbeza.components.graphics.SpriteComponent;
import uk.co.ixbeza.fishing.Particles;
import uk.co.ixbeza.fishing.components.fish.Catchable;

/**
 * Controller component that Players use to interact with the scene. An abstract parent to allow controllers to implement
 * custom behaviour.
 */
public abstract class PlayerComponent extends ControllerComponent {

	/** How much their velocity should be decreased per second. */
	protected static final float FRICTION_SPEED_REDUCTION = 0.9f;
	/** The maximum allowable velocity of the player. */
	protected static final float MAX_VELOCITY = 180.0f;
	/** The minimum velocity along each axis for the player to turn. */
	private static final float MIN_TURN_VELOCITY = 0.1f;

	/** A listener that receives player-specific events. */
	private PlayerActionListener listener;

	protected PlayerAnimationComponent sprite;

	/** Whether or not the player is currently dipping. */
	protected boolean dipping;

	/** The player's acceleration. */
	private final Vector2 acceleration;


	protected boolean usePhysics = false;

	private float particleDelta;


	/**
	 * Create a new PlayerComponent.
	 *
	 * @param usePhysics If true, the acceleration is applied to the velocity with friction. Otherwise the acceleration
	 *                   sets the velocity directly.
	 */
	protected PlayerComponent(boolean usePhysics) {
		this.usePhysics = usePhysics;
		dipping = false;
		acceleration = new Vector2(0f, 0f);
		particleDelta = 0f;
	}

	/**
	 * Returns an appropriate PlayerComponent for the current platform.
	 *
	 * @return A subclass of PlayerComponent appropriate to the target device.
	 */
	@Deprecated
	public static PlayerComponent getInstance() {
		PlayerComponent component;
		if (Gdx.input.isPeripheralAvailable(Input.Peripheral.Accelerometer)) {
			// Accelerometer-based controller
			component = new CompassPlayerComponent();
		}
		else if (Gdx.input.isPeripheralAvailable(Input.Peripheral.HardwareKeyboard)) {
			// Keyboard-based controller
			component = new KeyboardPlayerComponent();
		}
		else {
			// Devices with neither input type cannot get a controller.
			throw new RuntimeException("No Accelerometer or hardware keyboard available!");
		}
		return component;
	}

	@Override
	public void onAddedToScene(Scene scene) {
		super.onAddedToScene(scene);
		// Catches are reported through the scene, so any other scene type is rejected at once.
		if (!(scene instanceof PlayerActionListener)) {
			throw new RuntimeException("Scene containing a Player must implement PlayerActionListener!");
		}
		listener = (PlayerActionListener) scene;

		// The entity's graphics must be a PlayerAnimationComponent; sprite is null until this
		// runs, so setAcceleration must not be called earlier.
		this.sprite = (PlayerAnimationComponent) entity.getGraphics();


		// Add the arrow that announces the player's position
		Entity arrow = new Entity(0, 16, new SpriteComponent(scene.getGame().getSkin().getRegion("arrow"), true, false), null, null);
		float arrowBobDistance = 16f;
		float arrowBobTime = 0.3f;
		Interpolation interpolation = Interpolation.sine;
		// Three up-and-down bobs of 0.3 s each way, 1.8 s in all, then the arrow removes itself.
		arrow.addAction(Actions.sequence(
				Actions.moveBy(0, arrowBobDistance, arrowBobTime, interpolation),
				Actions.moveBy(0, -arrowBobDistance, arrowBobTime, interpolation),
				Actions.moveBy(0, arrowBobDistance, arrowBobTime, interpolation),
				Actions.moveBy(0, -arrowBobDistance, arrowBobTime, interpolation),
				Actions.moveBy(0, arrowBobDistance, arrowBobTime, interpolation),
				Actions.moveBy(0, -arrowBobDistance, arrowBobTime, interpolation),
				Actions.removeActor()
		));
		entity.addActor(arrow);
	}

	/**
	 * Receive this method whenever an input signals that the player should start or stop dipping.
	 *
	 * @param inputPressed <code>true</code> if the input means the player should start dipping, <code>false</code> otherwise.
	 */
	protected void setDipping(boolean inputPressed) {
		// Input arriving before the component is attached or while paused is ignored, leaving the
		// dipping state unchanged.
		if (entity == null || entity.isPaused()) {
			return;
		}

		// Only transitions act, so repeated presses or releases do not replay sounds or catch
		// twice.
		if (inputPressed && !dipping) {
			// Start dipping
			dipping = true;
			AudioManager.playSound("plop");
			sprite.playAnimation("dip");
		}
		else if (!inputPressed && dipping) {
			// Stop dipping
			dipping = false;
			catchThings();
		}
	}

	private void catchThings() {
		// Determine which fish are caught
		SnapshotArray<Actor> fish = entity.getScene().getLayer("fish").getChildren();
		List<Entity> fishCaught = new ArrayList<>();

		for (Actor a : fish) {
			if (a instanceof Entity) {
				Entity fishEntity = (Entity) a;
				// Every Entity on the "fish" layer must have a Catchable controller or this cast
				// throws.
				Catchable catchable = ((Catchable) fishEntity.getController());
				// A fish counts only when it is catchable, overlapping the player, and either
				// fully spawned or worth non-negative points.
				if (catchable.isCatchable() && fishEntity.getPhysics().doesOverlap(entity.getPhysics())
						&& (catchable.hasFinishedSpawning() || catchable.getPoints() >= 0)) {
					fishCaught.add(fishEntity);
				}
			}
		}
		if (fishCaught.isEmpty()) {
			sprite.playAnimation("idle");
			AudioManager.playSound("plip");
		}
		else {
			sprite.playAnimation("catch");
			AudioManager.playSound("catch");
			listener.onThingsCaught(fishCaught);
			Gdx.app.debug("Player", "Caught " + fishCaught.size() + " fish!");
		}
	}


	/**
	 * Sets the player's acceleration along each axis;
	 *
	 * @param x The acceleration along the x-axis.
	 * @param y The acceleration along the y-axis.
	 */
	protected void setAcceleration(float x, float y) {
		acceleration.set(x, y);
		// Only the dominant axis turns the sprite, and values within MIN_TURN_VELOCITY keep the
		// current facing; on a tie the horizontal axis wins.
		if (Math.abs(acceleration.y) > Math.abs(acceleration.x)) {
			// Greater vertical movement, update vertical facing only
			if (acceleration.y < -MIN_TURN_VELOCITY) {
				sprite.setDirection(PlayerAnimationComponent.Direction.DOWN);
			}
			else if (acceleration.y > MIN_TURN_VELOCITY) {
				sprite.setDirection(PlayerAnimationComponent.Direction.UP);
			}
		}
		else {
			// Greater horizontal movement, update horizontal facing only
			if (acceleration.x < -MIN_TURN_VELOCITY) {
				sprite.setDirection(PlayerAnimationComponent.Direction.LEFT);
			}
			else if (acceleration.x > MIN_TURN_VELOCITY) {
				sprite.setDirection(PlayerAnimationComponent.Direction.RIGHT);
			}
		}
	}

	@Override
	public final void act(float delta) {
		// Subclasses set acceleration in update before it is applied this frame.
		update(delta);
		if (usePhysics) {
			// Acceleration is scaled by delta, clamped to MAX_VELOCITY, then damped; e.g. at delta
			// 0.1 the velocity is multiplied by 1 - 0.09 = 0.91.
			entity.velocity
					.add(acceleration.x * delta, acceleration.y * delta)
					.limit(MAX_VELOCITY)
					.scl(1 - FRICTION_SPEED_REDUCTION * delta);
		}
		else {
			// Non-physics controls allow total control over velocity
			entity.velocity.set(acceleration);
		}

		// Add particles
		float particlesPerSecond = Interpolation.pow3In.apply(0, 300, entity.movementLastFrame.len() / delta / MAX_VELOCITY);
		// The fractional remainder is carried between frames, so 2.5 particles per frame alternate
		// between 2 and 3 without being lost.
		particleDelta += particlesPerSecond * delta;
		int particles = (int) particleDelta;
		particleDelta -= particles;

		float xOffset = 0;
		float yOffset = 0;
		// The splash spawns behind the player; UP keeps both offsets at zero.
		switch (sprite.getDirection()) {
			case LEFT:
				xOffset = entity.getWidth() / 2;
				break;
			case RIGHT:
				xOffset = -entity.getWidth() / 2;
				break;
			case DOWN:
				yOffset = entity.getHeight() / 2;
				break;
		}

		entity.getLayer().spawnParticles(Particles.SPLASH_UP, entity.getX() + xOffset, entity.getY() + yOffset, particles);
	}

	/**
	 * Update this controller's behaviour.
	 *
	 * @param delta The number of seconds that have passed since the last update.
	 */
	protected abstract void update(float delta);

	public void dispose() {
	}

	public interface PlayerActionListener {

		void onThingsCaught(Collection<Entity> entities);

	}
}
