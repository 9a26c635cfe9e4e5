package uk.co.ixbeza.fishing;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import java.util.LinkedList;
import java.util.Queue;

import uk.co.ixbeza.Scene;
import uk.co.ixbeza.actions.SoundAction;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

/**
 * Handles achievement popups during gameplay.
 *
 * <p>Each popup shows the achievement icon and name. The popups are hidden by default, and only appear when unlocking the achievement.</p>
 * <p>If multiple achievements are unlocked at the same time, the second achievement popup will be queued, and will be displayed directly
 * after the first faded out.</p>
 */
public class AchievementPopupManager extends Table implements Scene.ResizeListener, GameServices.AchievementCallbacks {
    private static final float POPUP_DISPLAY_TIME = 1.5f;
    private static final float POPUP_FADE_IN_TIME = 0.5f;
    private static final float POPUP_FADE_OUT_TIME = 0.5f;
    /**
     * Total time one popup occupies the screen, 0.5 + 1.5 + 0.5 = 2.5 seconds; the next queued
     * popup waits this long so two never overlap.
     */
    private static final float POPUP_TOTAL_TIME = POPUP_DISPLAY_TIME + POPUP_FADE_IN_TIME + POPUP_FADE_OUT_TIME;

    /**
     * Format string filled with the achievement's display name, giving the name on one line and
     * "UNLOCKED!" below it.
     */
    private static final String UNLOCKED_TEXT = "%s\nUNLOCKED!";

    private static final float TOP_PADDING = 5;

    /**
     * Seconds left before another popup may start; zero or below means the manager is idle.
     */
    private float nextAchievementCountdown = 0;

    private final Image image;
    private final Label label;
    private final Skin skin;

    private SoundAction soundAction;

    private Queue<GameServices.Achievement> achievementQueue;

    public AchievementPopupManager(Skin skin) {
        super(skin);
        this.skin = skin;
        achievementQueue = new LinkedList<GameServices.Achievement>();
        soundAction = new SoundAction("achievement-unlock");
        // The drawable name must exist in the skin passed in.
        setBackground("white-background");

        image = new Image();
        label = new Label(UNLOCKED_TEXT, skin);
        label.setAlignment(Align.center);

        add(image).size(32, 32);
        add(label).size(200, 32).row();

        // Sizes the table to its cells (32 + 200 wide, 32 high) so onResize can centre it using
        // getWidth and getHeight.
        pack();

        setVisible(false);
        // Starts fully transparent so the first popup's fade-in begins from zero alpha.
        addAction(alpha(0));
    }

    /*
    Listen for resize events.
    */
    @Override
    protected void setStage(Stage stage) {
        // The stage is assumed to be a Scene; any other Stage subclass would throw
        // ClassCastException here.
        super.setStage(stage);
        if (stage != null) {
            ((Scene) stage).addResizeListener(this);
        }
    }

    /**
     * Queues an achievement to be display in a popup.
     *
     * @param achievement The achievement to show
     */
    public void queueAchievementPopup(GameServices.Achievement achievement) {
        achievementQueue.add(achievement);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // Counts down only while a popup is running, so the value does not keep sinking while
        // idle.
        if (nextAchievementCountdown > 0) nextAchievementCountdown -= delta;
        // At most one popup starts per frame, and only after the previous one's full 2.5 seconds
        // have passed.
        if (nextAchievementCountdown <= 0 && !achievementQueue.isEmpty()) showNextAchievement();
    }

    private void showNextAchievement() {
        // Only called with a non-empty queue, so remove() does not throw here.
        GameServices.Achievement achievement = achievementQueue.remove();

        image.setDrawable(skin, achievement.textureName);
        label.setText(String.format(UNLOCKED_TEXT, achievement.displayName));
        // Re-packs because a longer name or new icon can change the table's size.
        pack();

        setVisible(true);

        // Configure the sound action ready to play the unlock sound
        soundAction.reset();
        // The sound plays first, then fade in, hold, and fade out. The table stays visible at
        // alpha zero afterwards.
        addAction(sequence(
                soundAction,
                alpha(1, POPUP_FADE_IN_TIME),
                delay(POPUP_DISPLAY_TIME),
                alpha(0, POPUP_FADE_OUT_TIME)
            )
        );

        nextAchievementCountdown = POPUP_TOTAL_TIME;
    }

    @Override
    public void onResize(float w, float h) {
        Camera cam = getStage().getCamera();
        // Centres horizontally on the camera and places the popup TOP_PADDING units below the top
        // edge of a view h high.
        setPosition(cam.position.x - getWidth() / 2, cam.position.y + h / 2 - getHeight() - TOP_PADDING);
    }

    @Override
    public void onAchievementUnlocked(GameServices.Achievement achievement) {
        // May be called more than once before the next act; each call only queues, so every unlock
        // gets its own popup in order.
        Gdx.app.debug("AchievementPopupManager","Showing achievement popup for " + achievement);
        queueAchievementPopup(achievement);
    }
}
