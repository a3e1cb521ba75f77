/*
 * Tests that run the real MIDlet through Phone, pressing keys and reading or setting GameLogic and
 * GameData static fields by class and field name. The phone starts once for the class, so every
 * test shares one running game and its static state. leaveGame restores that state after each
 * test. gameState 2, 3 and 4 are STATE_START, STATE_PLAY and STATE_PAGE; pages 0, 1 and 2 are
 * complete, scoring and unlock.
 */
package elnorel;

import java.lang.reflect.Array;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

// the game from the level select through levels, scoring and progress, driving the real MIDlet
public class GameTest {
    /**
     * Key codes as characters; the tests expect '2' to move the chicken up a row and '4' to move
     * it left a column.
     */
    static final int STAR = '*', KEY_4 = '4', KEY_2 = '2';

    @BeforeClass
    public static void startPhone() throws Exception
    {
        Phone.start();
    }

    @After
    public void leaveGame() throws Exception
    {
        // Leaves a running level and turns the cheat off and animations and sound back on, so the
        // next test starts from the same settings.
        if ("MainCanvas".equals(Phone.screen())) Phone.backToMenu();
        Phone.set("GameData", "cheatEnabled", Boolean.FALSE);
        Phone.set("GameData", "animSetting", Byte.valueOf((byte) 1));
        Phone.set("GameData", "soundSetting", Byte.valueOf((byte) 1));
    }

    static int logic(String field) throws Exception { return Phone.getInt("GameLogic", field); }
    static Object[] traffic() throws Exception { return (Object[]) Phone.get("GameLogic", "traffic"); }

    // EASY, with the banner cut short; with clear set the lanes are emptied. Returns the traffic
    static Object[] playEasy(boolean clear) throws Exception
    {
        Phone.playing();
        Object[] traffic = traffic();
        // An empty Sprite array makes the loops in moveTraffic, checkHit and drawTraffic run zero
        // times, so nothing can hit the chicken.
        if (clear) Phone.set("GameLogic", "traffic", Array.newInstance(Phone.type("Sprite"), 0));
        // This is the array from before clearing, so callers can still read the level's speeds.
        return traffic;
    }

    @Test
    public void easyStartsLevelOneWithBannerTrafficAndThreeLives() throws Exception
    {
        // Difficulty 0 gives level 0 * 10 + 1 = 1 in prepareScreen.
        Phone.play(0);
        assertEquals(1, logic("currentLevel"));
        assertEquals(3, Phone.getInt("GameData", "lives"));
        assertEquals(logic("startRow"), logic("chickenRow"));
        assertEquals(Boolean.TRUE, Phone.get("GameLogic", "bannerVisible"));
        Object[] traffic = traffic();
        assertTrue(traffic.length > 0);
        for (int i = 0; i < traffic.length; i++) {
            // Sprites are built on row startRow - 1 - lane, so this turns the row back into its
            // lane.
            int lane = logic("startRow") - 1 - ((Integer) Phone.field(traffic[i], "row")).intValue();
            int kind = ((Integer) Phone.field(traffic[i], "kind")).intValue();
            // cars and trucks on the roads, foxes and rats on every third lane
            assertEquals("lane " + lane + " kind " + kind, lane % 3 == 2, kind >= 4);
        }
        // traffic[0] and traffic[1] are both in lane 0; at level 1, perLane is 2, so their
        // constructors get columns 0 and (240 / 2) / 16 = 7.
        int x = ((Integer) Phone.field(traffic[0], "pixelX")).intValue();
        // a lane's traffic starts apart, each at its own column
        assertFalse(x == ((Integer) Phone.field(traffic[1], "pixelX")).intValue());
        Phone.waitInt("GameLogic", "gameState", 3, 4000);
        // moveTraffic also runs while the banner shows, so traffic has moved by the time gameState
        // reaches STATE_PLAY.
        assertFalse(x == ((Integer) Phone.field(traffic[0], "pixelX")).intValue());
        assertEquals(Boolean.FALSE, Phone.get("GameLogic", "bannerVisible"));
    }

    @Test
    public void chickenMovesOneCellAPressAndStaysOnTheField() throws Exception
    {
        playEasy(true);
        int row = logic("chickenRow"), column = logic("chickenColumn");
        Phone.press(Phone.UP);
        assertEquals(row - 1, logic("chickenRow"));
        Phone.press(KEY_2);
        assertEquals(row - 2, logic("chickenRow"));
        Phone.press(KEY_4);
        assertEquals(column - 1, logic("chickenColumn"));
        assertEquals(3, logic("moves"));
        // From column 0, LEFT would give -1, which the bounds check in tick rejects.
        Phone.set("GameLogic", "chickenColumn", Integer.valueOf(0));
        Phone.press(Phone.LEFT);
        assertEquals(0, logic("chickenColumn"));
        // From startRow, DOWN would go past startRow and is rejected the same way.
        Phone.set("GameLogic", "chickenRow", Integer.valueOf(row));
        Phone.press(Phone.DOWN);
        assertEquals(row, logic("chickenRow"));
    }

    @Test
    public void aHitCostsALifeAndPutsTheChickenBackAtTheStart() throws Exception
    {
        playEasy(false);
        Phone.press(Phone.UP);
        Phone.runOver();
        // Polls until lives drops from 3 to 2.
        Phone.waitInt("GameData", "lives", 2, 1000);
        assertEquals(1, logic("misses"));
        assertEquals(logic("startRow"), logic("chickenRow"));
    }

    @Test
    public void walkingOntoAWormEatsItForBonusPoints() throws Exception
    {
        playEasy(true);
        Object[] pickups = (Object[]) Phone.get("GameLogic", "pickups");
        // Only pickups[0] stays alive, so no other pickup adds to bonuses or the score.
        for (int i = 1; i < pickups.length; i++) Phone.setField(pickups[i], "alive", Boolean.FALSE);
        Object worm = pickups[0];
        Phone.setField(worm, "column", Integer.valueOf(logic("chickenColumn")));
        Phone.setField(worm, "row", Integer.valueOf(logic("chickenRow") - 1));
        Phone.setField(worm, "kind", Integer.valueOf(1));
        Phone.press(Phone.UP);
        assertEquals(Boolean.FALSE, Phone.field(worm, "alive"));
        assertEquals(1, logic("bonuses"));
        // 10 for reaching a new furthest row plus 100 for a worm (kind 1).
        assertEquals(10 + 100, logic("score"));
    }

    @Test
    public void theFarSideEndsTheLevelWithItsScoreThenAFasterLevel() throws Exception
    {
        // With maxLevel 0, completing level 1 must raise it to 1.
        Phone.set("GameData", "maxLevel", Byte.valueOf((byte) 0));
        int speed = Math.abs(((Integer) Phone.field(playEasy(true)[0], "speed")).intValue());
        // Row 2 lies just below GOAL_ROW, so one UP ends the level.
        Phone.set("GameLogic", "chickenRow", Integer.valueOf(2));
        Phone.press(Phone.UP);
        Phone.waitInt("GameLogic", "gameState", 4, 1000);
        assertEquals(0, logic("page"));
        // a new row and the crossing bonus, 50 + 10 a level
        assertEquals(10 + 60, logic("levelScore"));
        assertEquals(1, Phone.getInt("GameData", "maxLevel"));
        // FIRE turns PAGE_COMPLETE into PAGE_SCORING; the next FIRE starts level 2, since 1 % 10
        // is not 0.
        Phone.press(Phone.FIRE);
        assertEquals(1, logic("page"));
        Phone.press(Phone.FIRE);
        Phone.waitInt("GameLogic", "gameState", 2, 2000);
        assertEquals(2, logic("currentLevel"));
        assertEquals(0, logic("levelScore"));
        assertEquals(70, logic("score"));
        // Lane 0 speed is 150 + level * 12, so it goes from 162 to 174.
        assertTrue(Math.abs(((Integer) Phone.field(traffic()[0], "speed")).intValue()) > speed);
    }

    // finishes the level being played with the cheat and turns the pages up to the unlock page
    static void finishWithCheat(int level) throws Exception
    {
        // completeLevel records currentLevel as maxLevel, so this sets which level counts as done.
        Phone.set("GameLogic", "currentLevel", Integer.valueOf(level));
        Phone.press(STAR);
        Phone.waitInt("GameLogic", "gameState", 4, 1000);
        assertEquals(0, logic("page"));
        Phone.press(Phone.FIRE);
        // Two FIREs reach the unlock page only when level % 10 == 0; otherwise the next level
        // would start.
        Phone.press(Phone.FIRE);
        Phone.waitInt("GameLogic", "page", 2, 1000);
        assertEquals(level, Phone.getInt("GameData", "maxLevel"));
    }

    @Test
    public void cheatStarFinishesLevelsAndLevelsTenTwentyThirtyUnlock() throws Exception
    {
        playEasy(true);
        // With the cheat off, STAR is ignored and play goes on.
        Phone.press(STAR);
        assertEquals(3, logic("gameState"));
        Phone.set("GameData", "cheatEnabled", Boolean.TRUE);
        finishWithCheat(10);
        // On the unlock page of a level below LAST_LEVEL, FIRE starts the next level, here 11.
        Phone.press(Phone.FIRE);
        Phone.waitInt("GameLogic", "currentLevel", 11, 2000);
        Phone.waitInt("GameLogic", "gameState", 3, 4000);
        finishWithCheat(20);
        // kept in the record store
        Phone.set("GameData", "maxLevel", Byte.valueOf((byte) 0));
        Phone.call("GameData", "loadRecords");
        assertEquals(20, Phone.getInt("GameData", "maxLevel"));
        Phone.backToMenu();
        // Difficulty 2 starts at 2 * 10 + 1 = 21, and difficulty 1 at 11.
        Phone.play(2);
        assertEquals(21, logic("currentLevel"));
        Phone.backToMenu();
        Phone.play(1);
        assertEquals(11, logic("currentLevel"));
        assertEquals(4, Phone.getInt("MenuScreen", "itemCount"));
        // the last level ends the game; a total that places nowhere goes back to the menus
        Phone.set("GameLogic", "score", Integer.valueOf(0));
        finishWithCheat(30);
        // The completion bonus has just added 50 + 30 * 10 = 350, so the score is cleared again.
        // With 0, the search in pageTick passes every table entry that is 0 or more and sets
        // loopState instead of asking for a name.
        Phone.set("GameLogic", "score", Integer.valueOf(0));
        Phone.press(Phone.FIRE);
        Phone.waitScreen("MenuScreen", 2000);
    }

    // whether any of the game's sounds is playing
    static boolean soundPlays() throws Exception
    {
        Object[] players = (Object[]) Phone.get("SoundManager", "players");
        for (int i = 0; i < 9; i++) {
            Object state = players.getClass().getComponentType().getMethod("getState").invoke(players[i]);
            // 400 is the MMAPI Player.STARTED state.
            if (((Integer) state).intValue() == 400) return true;
        }
        return false;
    }

    @Test
    public void animsOffKeepsBannerAndSpritesStillAndSoundFollowsItsSetting() throws Exception
    {
        Phone.set("GameData", "animSetting", Byte.valueOf((byte) 0));
        Phone.set("GameData", "soundSetting", Byte.valueOf((byte) 0));
        Phone.play(0);
        // With animations off, the banner starts at 0 and its slide effect never runs.
        assertEquals(0, logic("bannerPos"));
        assertEquals(Boolean.FALSE, Phone.get("GameLogic", "effectActive"));
        Thread.sleep(500);
        Object[] traffic = traffic();
        // moveTraffic holds frame at 0 while animSetting is 0.
        for (int i = 0; i < traffic.length; i++) assertEquals(0, ((Integer) Phone.field(traffic[i], "frame")).intValue());
        Phone.set("GameData", "cheatEnabled", Boolean.TRUE);
        Phone.press(STAR);
        assertFalse(soundPlays());
        Phone.backToMenu();

        Phone.set("GameData", "animSetting", Byte.valueOf((byte) 1));
        Phone.set("GameData", "soundSetting", Byte.valueOf((byte) 1));
        Phone.play(0);
        assertEquals(Boolean.TRUE, Phone.get("GameLogic", "effectActive"));
        boolean moved = false;
        // With animations on, frame is (timer / 4) % (frames + 1), so it soon changes; this polls
        // up to 20 times, 50 ms apart.
        for (int tries = 0; tries < 20 && !moved; tries++) {
            Thread.sleep(50);
            for (int i = 0; i < traffic().length; i++) moved |= ((Integer) Phone.field(traffic()[i], "frame")).intValue() != 0;
        }
        assertTrue(moved);
        // The cheat set earlier in this test is still on until leaveGame runs, so STAR finishes
        // the level and its sound is expected to play.
        Phone.press(STAR);
        assertTrue(soundPlays());
    }
}
