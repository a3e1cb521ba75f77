/*
 * JUnit tests of game over with high-score entry, the pause page and its questions, and the phone
 * pausing the MIDlet, all driving the running MIDlet through Phone. Setup launches the MIDlet,
 * pauses and resumes it through MicroEmulator's MIDletBridge while it is still loading, keeps
 * anything thrown for a later test to assert, then waits for the menus. Each test enters EASY
 * through Phone.playing, and leaveGame returns to the menus whenever a test ends on the game
 * screen.
 */
package elnorel;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

// game over, high-score entry, pause and resume, driving the real MIDlet
public class PauseTest {

    /**
     * Null unless pausing or resuming during loading threw; a test checks it instead of setup
     * failing, so the other tests still run.
     */
    static Throwable pauseWhileLoading;

    @BeforeClass
    public static void startPhone() throws Exception
    {
        Phone.launch();
        // the phone pauses and resumes the MIDlet while it loads, before its menus exist
        try {
            // Both calls sit inside the try, so a throw from either one is kept, and toMenu still
            // has to see the menus come up.
            MIDletBridge.getMIDletAccess(Phone.midlet).pauseApp();
            MIDletBridge.getMIDletAccess(Phone.midlet).startApp();
        } catch (Throwable t) {
            pauseWhileLoading = t;
        }
        Phone.toMenu();
    }

    @After
    public void leaveGame() throws Exception
    {
        // Tests that already ended on the menus skip this.
        if ("MainCanvas".equals(Phone.screen())) Phone.backToMenu();
    }

    static int carX() throws Exception
    {
        // The first car's x in the fixed-point units runOver writes (column * 16 << 8).
        return ((Integer) Phone.field(((Object[]) Phone.get("GameLogic", "traffic"))[0], "pixelX")).intValue();
    }

    static boolean paused() throws Exception
    {
        return ((Boolean) Phone.get("GameData", "paused")).booleanValue();
    }

    @Test
    public void lastLifeLostEndsTheGameAndANewHighScoreIsEnteredAndKept() throws Exception
    {
        Phone.playing();
        // With one life, the hit in runOver ends the game; UP first moves the chicken a row up
        // from its start row.
        Phone.set("GameData", "lives", Byte.valueOf((byte) 1));
        Phone.press(Phone.UP);
        Phone.set("GameLogic", "score", Integer.valueOf(4200));
        Phone.runOver();
        // gameState 4 is game over on page 3; FIRE moves on to page 4, the name entry.
        Phone.waitInt("GameLogic", "gameState", 4, 3000);
        assertEquals(3, Phone.getInt("GameLogic", "page"));
        Phone.press(Phone.FIRE);
        Phone.waitInt("GameLogic", "page", 4, 1000);
        // 4200 beats CCC's 4000: third place
        assertEquals(2, Phone.getInt("GameLogic", "place"));
        // These keys enter the name CZA, which the expected table below holds in third place.
        Phone.press(Phone.UP);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.FIRE);
        Phone.waitScreen("MenuScreen", 2000);
        // CZA is inserted at index 2, the entries below it move down one place, and EEE's 3000
        // drops out.
        String[] names = {"AAA", "BBB", "CZA", "CCC", "DDD"};
        int[] scores = {5000, 4500, 4200, 4000, 3500};
        // Zeroes the scores in memory, so after loadRecords they can only come from the store.
        Phone.set("GameData", "highScores", new int[5]);
        Phone.call("GameData", "loadRecords");
        Object[] loaded = (Object[]) Phone.get("GameData", "highScoreNames");
        for (int i = 0; i < 5; i++) {
            assertEquals(names[i], loaded[i].toString());
            assertEquals(scores[i], ((int[]) Phone.get("GameData", "highScores"))[i]);
        }
    }

    @Test
    public void softKeyPausesEverythingAndResumes() throws Exception
    {
        // Sound on, so SoundManager reports playing once the chicken moves.
        Phone.set("GameData", "soundSetting", Byte.valueOf((byte) 1));
        Phone.playing();
        Phone.press(Phone.UP);
        assertTrue(((Boolean) Phone.call("SoundManager", "isPlaying", 5)).booleanValue());
        Phone.press(Phone.SOFT_RIGHT);
        assertTrue(paused());
        assertFalse(((Boolean) Phone.call("SoundManager", "isPlaying", 5)).booleanValue());
        // While paused the car stays put, and UP does not move the chicken: it stays one row above
        // its start.
        int x = carX();
        Phone.press(Phone.UP);
        Thread.sleep(200);
        assertEquals(x, carX());
        assertEquals(Phone.getInt("GameLogic", "startRow") - 1, Phone.getInt("GameLogic", "chickenRow"));
        Phone.press(Phone.SOFT_RIGHT);
        assertFalse(paused());
        assertTrue(((Boolean) Phone.call("SoundManager", "isPlaying", 5)).booleanValue());
        Thread.sleep(100);
        // After resuming, 100 ms is enough for the car to move again.
        assertTrue(x != carX());
        // CONTINUE on the pause page
        Phone.press(Phone.SOFT_RIGHT);
        // CONTINUE is the first item, so FIRE picks it without moving the cursor.
        Phone.press(Phone.FIRE);
        assertFalse(paused());
    }

    @Test
    public void endGameAsksAndNoReturnsYesEndsTheGame() throws Exception
    {
        // The pause page lists CONTINUE, END GAME (pendingCommand 1) and EXIT ELNOREL
        // (pendingCommand 2); in the question, DOWN then FIRE answers NO, clears pendingCommand
        // and stays paused with the cursor where it was.
        Phone.playing();
        Phone.press(Phone.SOFT_RIGHT);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals(1, Phone.getInt("GameData", "pendingCommand"));
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals(0, Phone.getInt("GameData", "pendingCommand"));
        assertTrue(paused());
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals(2, Phone.getInt("GameData", "pendingCommand"));
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals(0, Phone.getInt("GameData", "pendingCommand"));
        // UP goes back to END GAME; FIRE asks, and FIRE on the default YES ends the game:
        // unpaused, page 3, lives 0.
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        assertFalse(paused());
        assertEquals(3, Phone.getInt("GameLogic", "page"));
        assertEquals(0, Phone.getInt("GameData", "lives"));
    }

    @Test
    public void phonePausingTheMidletBringsTheGameBackPaused() throws Exception
    {
        // the pause and resume while it loaded threw nothing, and the menus came
        assertNull(pauseWhileLoading);
        Phone.playing();
        // The game comes back paused, with no open question, still on MainCanvas, and the car does
        // not move.
        MIDletBridge.getMIDletAccess(Phone.midlet).pauseApp();
        MIDletBridge.getMIDletAccess(Phone.midlet).startApp();
        assertTrue(paused());
        assertEquals(0, Phone.getInt("GameData", "pendingCommand"));
        assertEquals("MainCanvas", Phone.screen());
        int x = carX();
        Thread.sleep(200);
        assertEquals(x, carX());
    }
}
