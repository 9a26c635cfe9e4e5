package uk.co.ixbeza.components.controller;

import uk.co.ixbeza.components.ControllerComponent;

/**
 * Moves its entity by (moveX, moveY) over duration seconds while fading it out, then removes the
 * entity; nothing else removes it.
 */
public class PopupController extends ControllerComponent {

    private final float moveX, moveY, duration;
    private float time;

    public PopupController(float moveX, float moveY, float duration) {
        this.moveX = moveX;
        this.moveY = moveY;
        this.duration = duration;
    }

    @Override
    public void act(float delta) {
        // Clamped to the time left so the total move is exactly (moveX, moveY) and alpha stops at
        // 0; e.g. duration 1, time 0.95, delta 0.1 moves by 0.05 of the distance.
        delta = Math.min(delta, duration - time);
        time += delta;
        entity.moveBy(moveX * delta / duration, moveY * delta / duration);
        entity.getColor().a = 1 - time / duration;
        if (time >= duration) {
            entity.remove();
        }
    }
}
