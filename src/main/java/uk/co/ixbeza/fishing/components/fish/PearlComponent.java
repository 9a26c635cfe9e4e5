/*
 * Catchable side of a clam's pearl. It is worth a fixed 100 points at scale 1, counts as spawned
 * at once, and can be caught only while its clam reports open. Being caught tells the clam to
 * close and drop its reference.
 */
package uk.co.ixbeza.fishing.components.fish;

import uk.co.ixbeza.components.ControllerComponent;

public class PearlComponent extends ControllerComponent implements Catchable {

    private final ClamComponent clam;

    public PearlComponent(ClamComponent clam) {
        this.clam = clam;
    }

    @Override
    public void act(float delta) {
        // Nothing to manage, really
    }

    @Override
    public float getScale() {
        return 1f;
    }

    @Override
    public CatchableType getType() {
        return CatchableType.Pearl;
    }

    @Override
    public boolean isCatchable() {
        return clam.canCatchPearlNow();
    }

    @Override
    public boolean hasFinishedSpawning() {
        return true;
    }

    @Override
    public void onCaught() {
        clam.onPearlCaught();
    }

    @Override
    public int getPoints() {
        return 100;
    }
}
