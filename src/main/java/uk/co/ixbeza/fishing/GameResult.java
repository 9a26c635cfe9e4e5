package uk.co.ixbeza.fishing;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What one game produced: score, best combo, caught fish and achievement progress. Achievements
 * are only recorded here; SubmitScoreWindowComponent sends them on once the player is signed in.
 */
public class GameResult {
    private final GameSetup gameSetup;
    /**
     * An EnumSet, so each achievement is held once and iterated in declaration order.
     */
    private final Set<GameServices.Achievement> unlockedAchievements = EnumSet.noneOf(GameServices.Achievement.class);
    private final Map<GameServices.Achievement, Integer> incrementedAchievements = new EnumMap<>(GameServices.Achievement.class);
    /**
     * May be null. Unlocks made before it is set are not reported.
     */
    private GameServices.AchievementCallbacks achievementCallbacks;
    private List<PlayScene.CaughtFish> fishCaught;
    private int score;
    private int highestMultiplier;

    public GameResult(GameSetup gameSetup) {
        this.gameSetup = gameSetup;
    }

    /**
     * Told about each achievement the first time it is unlocked in this result, e.g. to show a
     * popup.
     */
    public void setAchievementCallbacks(GameServices.AchievementCallbacks callbacks) {
        this.achievementCallbacks = callbacks;
    }

    public void unlockAchievement(GameServices.Achievement achievement) {
        // add returns false for a repeat, so the callback fires at most once per achievement per
        // result.
        if (unlockedAchievements.add(achievement) && achievementCallbacks != null) {
            achievementCallbacks.onAchievementUnlocked(achievement);
        }
    }

    /**
     * Adds to the total for the achievement; zero is recorded too.
     */
    public void incrementAchievement(GameServices.Achievement achievement, int incrementBy) {
        Integer total = incrementedAchievements.get(achievement);
        // Calls add up: +2 and then +3 records 5.
        incrementedAchievements.put(achievement, total == null ? incrementBy : total + incrementBy);
    }

    public void setFishCaught(List<PlayScene.CaughtFish> fishCaught) {
        this.fishCaught = fishCaught;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setHighestMultiplier(int highestMultiplier) {
        this.highestMultiplier = highestMultiplier;
    }

    public GameSetup getGameSetup() {
        return gameSetup;
    }

    public int getScore() {
        return score;
    }

    public int getHighestMultiplier() {
        return highestMultiplier;
    }

    public Iterable<GameServices.Achievement> getUnlockedAchievements() {
        // The live set, not a copy.
        return unlockedAchievements;
    }

    public Map<GameServices.Achievement, Integer> getIncrementedAchievements() {
        // The live map, so changes by the caller show up in this result.
        return incrementedAchievements;
    }
}
