/*
 * Builds the end-of-game window that shows the score and best combo above three overlapping
 * tables: signed out, signed in, and score submitted. Only one table is visible at a time, and
 * each has its own MenuNavigator for button navigation. Sign-in results arrive through
 * onSignInStatusChanged, which unlocks the game's achievements once and shows the signed-in table.
 * The Submit button calls gameServices.submitScore, whose onScoreSubmitted callback shows the
 * global rank and may unlock rank-based achievements. setEntity must run before the window can be
 * seen, and onAddedToScene must run before any Retry or New Lake button is pressed, because it
 * sets the scene callback those buttons use.
 */
package uk.co.ixbeza.fishing.components;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.TimeUtils;

import java.util.Calendar;
import java.util.Map;

import uk.co.ixbeza.Entity;
import uk.co.ixbeza.Scene;
import uk.co.ixbeza.components.ControllerComponent;
import uk.co.ixbeza.fishing.AvatarImage;
import uk.co.ixbeza.fishing.AvatarManager;
import uk.co.ixbeza.fishing.FishingGame;
import uk.co.ixbeza.fishing.FishingScene;
import uk.co.ixbeza.fishing.GameResult;
import uk.co.ixbeza.fishing.GameServices;
import uk.co.ixbeza.fishing.GameServices.Achievement;
import uk.co.ixbeza.fishing.MainMenuScene;
import uk.co.ixbeza.ui.ExtendedButton;
import uk.co.ixbeza.ui.ExtendedButton.ButtonListener;
import uk.co.ixbeza.ui.MenuNavigator;

public class SubmitScoreWindowComponent extends ControllerComponent implements GameServices.GameServicesCallbacks,
		GameServices.ScoreCallbacks {

	/**
	 * Implemented by the scene that holds this component; onAddedToScene casts the scene to this
	 * type, so any other scene would fail there with a ClassCastException.
	 */
	public static interface SubmitWindowCallbacks {
		void restartGame();
		void restartWithNewLake();
	}

	public static final String SIGNED_IN_AS = "Signed in as\n%s";
	public static final String X_POINTS = "%d points";
	public static final String BEST_COMBO = "Best combo: %dX";
	public static final String POSITION_GLOBALLY = "%s position globally";
	private final GameServices gameServices;
	private final Window window;
	private final GameResult result;
	/**
	 * The three tables and their navigators are built in the constructor, and the current one is
	 * chosen by setActiveTable.
	 */
	private Skin skin;
	private final Table signedOutTable, signedInTable, submittedTable;
	/**
	 * A single avatar image shared by the signed-in and submitted tables. Adding it to a Stack
	 * removes it from its previous parent, so it is re-added to whichever stack is about to be
	 * shown.
	 */
	private AvatarImage avatarImage;
	private Stack			avatarWrapperSignedIn, avatarWrapperSubmitted;
	/**
	 * Guards submitAchievements so the game's unlocks and increments are sent once, even if the
	 * player signs in again.
	 */
	private boolean haveSubmittedAchievements = false;
	/**
	 * currentMenuNavigator keeps the active navigator when no scene is attached yet, so
	 * onAddedToScene can apply it later.
	 */
	private MenuNavigator menuNavSignedOut, menuNavSignedIn, menuNavSubmitted, currentMenuNavigator;
	private Label labelGlobalRank;
	private Label labelSignedInAs;
	private final AvatarManager avatarManager;
	private SubmitWindowCallbacks callback;


	public SubmitScoreWindowComponent(Skin skin, GameServices gameServices, GameResult result,
									  AvatarManager avatarManager) {
		this.gameServices = gameServices;
		this.result = result;
		this.skin = skin;
		this.avatarManager = avatarManager;

		window = new Window("", skin);
		window.setMovable(false);
		window.setModal(false);
		// The window is centred on its entity, so keeping it within the stage would move it off centre.
		window.setKeepWithinStage(false);
		window.defaults().pad(5.0f);

		Label youScoredLabel = new Label("You Scored:", skin);
		youScoredLabel.setFontScale(1.5f);

		window.add(youScoredLabel).row();

		int score = result.getScore();
		// The style is chosen from the score's sign: -5 uses the negative style, while 0 and above
		// use the positive one.
		Label pointsLabel = new Label(String.format(X_POINTS, score), skin, score < 0 ? "game-over-score-negative" : "game-over-score-positive");
		pointsLabel.setFontScale(2.0f);
		window.add(pointsLabel).row();

		int bestCombo = result.getHighestMultiplier();
		// A best combo of 1X is not shown, so the combo row only appears from 2X upwards.
		if (bestCombo > 1) {
			Label comboLabel = new Label(String.format(BEST_COMBO, bestCombo), skin);
			comboLabel.setFontScale(1.5f);
			window.add(comboLabel).row();
		}

		signedOutTable = new Table(skin);
		signedInTable = new Table(skin);
		submittedTable = new Table(skin);

		// The three tables are stacked in one cell and share the same space; visibility decides
		// which one shows.
		window.stack(signedOutTable, signedInTable, submittedTable);

		boolean canSubmitScore = result.getGameSetup().canSubmitScore();
		boolean canStartNewLake = result.getGameSetup().canStartNewGame();

		populateTableSignedOut(canSubmitScore, canStartNewLake);
		populateTableSignedIn(canSubmitScore, canStartNewLake);
		populateTableSubmitted(canSubmitScore, canStartNewLake);

		// The signed-out table is shown first and then replaced at once if the player is already
		// signed in. The entity is still null here, so setMenuNavigator only stores the navigator.
		setActiveTable(signedOutTable);
		onSignInStatusChanged(gameServices.isSignedIn());
	}

	private void populateTableSignedOut(boolean submit, boolean newGame) {
		signedOutTable.setFillParent(true);
		signedOutTable.pad(1);

		// The bottom row holds Retry, then New Lake when allowed, then Menu, so the rows above
		// span 3 columns, or 2 without New Lake.
		int colspan = newGame ? 3 : 2;

		ExtendedButton signInButton = new ExtendedButton(skin, "gplus");
		signInButton.setSize(78, 22);
		signInButton.setListener(new ButtonListener() {
			@Override
			public void triggered() {
				gameServices.signInManually(SubmitScoreWindowComponent.this);
			}
		});
		signedOutTable.add(signInButton).center().colspan(colspan).row();

		Label signInReasonLabel = new Label("", skin);
		signInReasonLabel.setFontScale(1.5f);
		signInReasonLabel.setAlignment(Align.center);
		if (submit)
			signInReasonLabel.setText("... to submit your score\nand unlock achievements!");
		else
			signInReasonLabel.setText("... to unlock achievements!");
		signedOutTable.add(signInReasonLabel).colspan(colspan).expand().fill().row();

		ExtendedButton retryButton = new ExtendedButton("Retry", skin);
		retryButton.setListener(new ButtonListener() {
			@Override
			public void triggered() {
				callback.restartGame();
			}
		});
		signedOutTable.add(retryButton).left();

		ExtendedButton newLakeButton = null;
		if (newGame) {
			newLakeButton = new ExtendedButton("New Lake", skin);
			newLakeButton.setListener(new ButtonListener() {
				@Override
				public void triggered() {
					callback.restartWithNewLake();
				}
			});
			signedOutTable.add(newLakeButton).center();
		}

		ExtendedButton continueButton = new ExtendedButton("Menu", skin);
		// Given an empty shortcut list, so no key triggers Menu directly.
		continueButton.setShortcuts(new char[]{});
		continueButton.setListener(new ButtonListener() {
			@Override
			public void triggered() {
				hide();
			}
		});
		signedOutTable.add(continueButton).right().row();

		menuNavSignedOut = new MenuNavigator();
		// Each mapping links a button to its neighbours. Every bottom-row button leads up to the
		// sign-in button, and the sign-in button leads down to Menu.
		menuNavSignedOut.addMapping(signInButton, null, null, null, continueButton);
		menuNavSignedOut.addMapping(retryButton, null, newGame ? newLakeButton : continueButton, signInButton, null);
		if (newGame)
			menuNavSignedOut.addMapping(newLakeButton, retryButton, continueButton, signInButton, null);
		menuNavSignedOut.addMapping(continueButton, newGame ? newLakeButton : retryButton, null, signInButton, null);
	}

	private void populateTableSignedIn(boolean submit, boolean newGame) {
		signedInTable.setFillParent(true);
		signedInTable.pad(1);

		// Three empty cells give the table three columns from the start, so the avatar, the name
		// label (colspan 2) and the button rows line up.
		signedInTable.add();
		signedInTable.add();
		signedInTable.add().row();

		avatarWrapperSignedIn = new Stack();
		avatarImage = new AvatarImage(skin, avatarManager, 32, 32);
		avatarWrapperSignedIn.add(avatarImage);
		signedInTable.add(avatarWrapperSignedIn).right();

		labelSignedInAs = new Label(SIGNED_IN_AS, skin);
		labelSignedInAs.setFontScale(1.5f);
		signedInTable.add(labelSignedInAs).colspan(2).expand().row();

		ExtendedButton submitButton = null;
		// When both Submit and New Lake are offered, the bottom row is already full, so Submit
		// spans all three columns on its own row above it.
		if (submit && newGame) { // Submit button gets its own row above the others
			submitButton = new ExtendedButton(skin);
			submitButton.add(new Image(skin.getDrawable("highscores")));
			submitButton.add(" Submit Score");
			submitButton.setListener(new ButtonListener() {
				@Override
				public void triggered() {
					submitScore();
				}
			});
			signedInTable.add(submitButton).colspan(3).center().row();
		}

		ExtendedButton retryButton = new ExtendedButton("Retry", skin);
		retryButton.setListener(new ButtonListener() {
			@Override
			public void triggered() {
				callback.restartGame();
			}
		});
		signedInTable.add(retryButton).left();

		ExtendedButton newLakeButton = null;
		if (newGame) {
			newLakeButton = new ExtendedButton("New Lake", skin);
			newLakeButton.setListener(new ButtonListener() {
				@Override
				public void triggered() {
					callback.restartWithNewLake();
				}
			});
			signedInTable.add(newLakeButton).center();
		}
		else {
			// Without New Lake, the middle column holds Submit if scores can be submitted, or else
			// an empty cell that keeps Menu in the right-hand column.
			if (submit) {
				submitButton = new ExtendedButton(skin);
				submitButton.add(new Image(skin.getDrawable("highscores")));
				submitButton.add(" Submit Score");
				submitButton.setListener(new ButtonListener() {
					@Override
					public void triggered() {
						submitScore();
					}
				});
				signedInTable.add(submitButton).pad(0, 2, 0, 2).center();
			}
			else  {
				signedInTable.add();
			}
		}

		ExtendedButton continueButton = new ExtendedButton("Menu", skin);
		continueButton.setShortcuts(new char[]{});
		continueButton.setListener(new ButtonListener() {
			@Override
			public void triggered() {
				hide();
			}
		});
		signedInTable.add(continueButton).right().row();

		menuNavSignedIn = new MenuNavigator();

		// The mappings follow the three layouts above. With its own row, Submit is the target for
		// up from every bottom button; in the middle column it links left to Retry and right to
		// Menu.
		if (newGame) {
			if (submit)
				menuNavSignedIn.addMapping(submitButton, null, null, null, continueButton);
			menuNavSignedIn.addMapping(continueButton, newLakeButton, null, submitButton, null);
			menuNavSignedIn.addMapping(retryButton, null, newLakeButton, submitButton, null);
			menuNavSignedIn.addMapping(newLakeButton, retryButton, continueButton, submitButton, null);
		}
		else if (submit) {
			menuNavSignedIn.addMapping(submitButton, retryButton, continueButton, null, null);
			menuNavSignedIn.addMapping(continueButton, submitButton, null, null, null);
			menuNavSignedIn.addMapping(retryButton, null, submitButton, null, null);
		}
		else {
			menuNavSignedIn.addMapping(continueButton, retryButton, null, null, null);
			menuNavSignedIn.addMapping(retryButton, null, continueButton, null, null);
		}
	}

	private void populateTableSubmitted(boolean submit, boolean newGame) {
		// When scores cannot be submitted, the submitted table, its rank label and its navigator
		// are never built.
		if (submit) {
			submittedTable.setFillParent(true);
			submittedTable.pad(1);

			avatarWrapperSubmitted = new Stack();
			// The avatar is also added here, which moves it out of the signed-in stack.
			// onSignInStatusChanged puts it back when the signed-in table is shown.
			avatarWrapperSubmitted.add(avatarImage);
			submittedTable.add(avatarWrapperSubmitted);

			labelGlobalRank = new Label("Nth place globally", skin);
			labelGlobalRank.setFontScale(1.5f);
			// The rank label spans the columns that follow the avatar cell: two when New Lake is
			// present, otherwise one.
			submittedTable.add(labelGlobalRank).colspan(newGame ? 2 : 1).expand().padRight(15).row();

			ExtendedButton retryButton = new ExtendedButton("Retry", skin);
			retryButton.setListener(new ButtonListener() {
				@Override
				public void triggered() {
					callback.restartGame();
				}
			});
			submittedTable.add(retryButton).padLeft(15).left();


			ExtendedButton newLakeButton = null;
			if (newGame) {
				newLakeButton = new ExtendedButton("New Lake", skin);
				newLakeButton.setListener(new ButtonListener() {
					@Override
					public void triggered() {
						callback.restartWithNewLake();
					}
				});
				submittedTable.add(newLakeButton).center();
			}

			ExtendedButton continueButton = new ExtendedButton("Continue", skin);
			continueButton.setShortcuts(new char[]{});
			continueButton.setListener(new ButtonListener() {
				@Override
				public void triggered() {
					hide();
				}
			});
			submittedTable.add(continueButton).padRight(15).right().row();

			menuNavSubmitted = new MenuNavigator();

			if (newGame) {
				menuNavSubmitted.addMapping(continueButton, newLakeButton, null, null, null);
				menuNavSubmitted.addMapping(retryButton, null, newLakeButton, null, null);
				menuNavSubmitted.addMapping(newLakeButton, retryButton, continueButton, null, null);
			}
			else {
				menuNavSubmitted.addMapping(continueButton, retryButton, null, null, null);
				menuNavSubmitted.addMapping(retryButton, null, continueButton, null, null);
			}
		}
	}

	/**
	 * Comparison is by reference, so only the three tables held in the fields are accepted.
	 */
	private void setActiveTable(Table activeTable) {
		if (activeTable == signedOutTable) {
			signedOutTable.setVisible(true);
			signedInTable.setVisible(false);
			submittedTable.setVisible(false);
			setMenuNavigator(menuNavSignedOut);
		}
		else if (activeTable == signedInTable) {
			signedOutTable.setVisible(false);
			signedInTable.setVisible(true);
			submittedTable.setVisible(false);
			setMenuNavigator(menuNavSignedIn);
		}
		else if (activeTable == submittedTable) {
			signedOutTable.setVisible(false);
			signedInTable.setVisible(false);
			submittedTable.setVisible(true);
			setMenuNavigator(menuNavSubmitted);
		}
		else
			throw new RuntimeException("Invalid table supplied to setActiveTable()!");
		// Packs after the visibility change so the window fits the new table, then offsets it by
		// half its size so it is centred on the entity's origin. For example, a 200 by 100 window
		// is placed at (-100, -50).
		window.pack();
		window.setPosition(-window.getWidth() / 2, -window.getHeight() / 2);
	}

	private void setMenuNavigator(MenuNavigator menuNavigator) {
		currentMenuNavigator = menuNavigator;
		// Before the component is attached, the navigator is only stored; onAddedToScene then
		// passes it to the scene.
		if (entity != null && entity.getScene() != null)
			((FishingScene)entity.getScene()).setMenuNavigator(menuNavigator);
	}

	@Override
	public void onSignInStatusChanged(boolean signedIn) {
		if (signedIn) {
			// Achievements are sent first, once per window, whichever path led to sign-in.
			submitAchievements();

			GameServices.Player currentPlayer = gameServices.getPlayer();

			avatarImage.loadAvatar(currentPlayer.id, currentPlayer.avatarUrl);
			// Moves the shared avatar back into the signed-in stack in case the submitted table
			// had taken it.
			avatarWrapperSignedIn.add(avatarImage);

			labelSignedInAs.setText(String.format(SIGNED_IN_AS, currentPlayer.displayName));
			signedInTable.pack();

			setActiveTable(signedInTable);
		}
		else
			setActiveTable(signedOutTable);
	}


	private void submitScore() {
		// Passes this component as the score callback, so the result arrives in onScoreSubmitted
		// or onScoreNotSubmitted.
		gameServices.submitScore(result.getScore(), result.getGameSetup().getLeaderboardId(), this);
	}

	@Override
	public synchronized void onScoreSubmitted(long rank, String displayRank, boolean wasSignedIn)  {
		// Switches tables first, then moves the avatar into the submitted stack and repacks it for
		// the new content.
		setActiveTable(submittedTable);
		avatarWrapperSubmitted.add(avatarImage);

		submittedTable.pack();

		labelGlobalRank.setText(String.format(POSITION_GLOBALLY, displayRank));

		// Rank 1 meets both checks, so it unlocks CHAMPION and also counts towards FAMILIAR. Ranks
		// 2 to 10 count only towards FAMILIAR.
		if (rank == 1L) {
			gameServices.unlockAchievement(GameServices.Achievement.CHAMPION);
		}

		if (rank <= 10L) {
			incrementFamiliarFace();
		}
	}

	/**
	 * Limits FAMILIAR increments to one per calendar day in the default time zone, using the
	 * timestamp stored under "lastFamiliarFace".
	 */
	private void incrementFamiliarFace() {
		Preferences preferences = FishingGame.getPreferences();
		// With no stored value, the default 0 becomes the epoch, which is never today, so the
		// first top-ten result always counts.
		long lastIncrementedTimestamp = preferences.getLong("lastFamiliarFace", 0L);

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(lastIncrementedTimestamp);

		int lastDay = calendar.get(Calendar.DAY_OF_YEAR);
		int lastYear = calendar.get(Calendar.YEAR);

		long nowTimestamp = TimeUtils.millis();

		calendar.setTimeInMillis(nowTimestamp);

		// Both day of year and year are compared because day of year alone repeats each year. For
		// example, day 45 in two different years still counts as a new day.
		if (lastDay != calendar.get(Calendar.DAY_OF_YEAR) || lastYear != calendar.get(Calendar.YEAR)) {
			gameServices.incrementAchievement(GameServices.Achievement.FAMILIAR, 1);
			// The timestamp is saved and flushed only when an increment is sent, so several
			// top-ten results on the same day add just 1.
			preferences.putLong("lastFamiliarFace", nowTimestamp);
			preferences.flush();
		}
	}

	@Override
	public synchronized void onScoreNotSubmitted() {
		((FishingScene)getEntity().getScene()).toast("Your score could not be submitted.\nPlease check your internet connection and try again.");
	}

	private void hide() {
		FishingGame game = entity.getScene().getGame();
		FishingScene scene = (FishingScene)entity.getScene();
		// Clears the scene's navigator before the transition so this window's buttons no longer
		// take input.
		scene.setMenuNavigator(null);
		scene.transitionTo(new MainMenuScene(game, true));
	}

	@Override
	public void setEntity(Entity entity) {
		super.setEntity(entity);
		// The window is a child of the entity's actor, which is why setActiveTable positions it
		// relative to the entity's origin.
		entity.addActor(window);
	}

	@Override
	public void onAddedToScene(Scene scene) {
		super.onAddedToScene(scene);
		// Gives the entity keyboard focus, then pushes the navigator chosen while no scene was
		// attached, which may be the signed-in one if sign-in happened in the constructor.
		scene.setKeyboardFocus(entity);
		callback = (SubmitWindowCallbacks)scene;
		((FishingScene)scene).setMenuNavigator(currentMenuNavigator);
	}

	@Override
	public void act(float delta) {
	}

	private void submitAchievements() {
		if (!haveSubmittedAchievements) {
			// Replays the unlocks and increments recorded in the game result, which a signed-out
			// player could not have sent during play.
			for (Achievement achievement : result.getUnlockedAchievements()) {
				gameServices.unlockAchievement(achievement);
			}
			for (Map.Entry<Achievement, Integer> entry : result.getIncrementedAchievements().entrySet()) {
				gameServices.incrementAchievement(entry.getKey(), entry.getValue());
			}
			haveSubmittedAchievements = true;
		}
	}

}
