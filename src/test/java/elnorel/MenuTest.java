/*
 * JUnit tests that drive the main menu and its sub-screens of the running MIDlet with simulated
 * key presses, checking the static state of MenuScreen and GameData through Phone's reflection
 * helpers. One phone is started for the whole class, so the tests share one MIDlet and its
 * statics, and each test begins by waiting for the main menu (screenType 0). Tests that open a
 * sub-screen leave it again before they end, so the next test finds the main menu with its cursor
 * at the top.
 */
package elnorel;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

// the menus, one test a job, driving the real MIDlet
public class MenuTest {

    /**
     * Runs once for the class: launches the MIDlet with a fresh record store and skips the intros.
     */
    @BeforeClass
    public static void startPhone() throws Exception
    {
        Phone.start();
    }

    /**
     * Waits for MenuScreen, then for its screenType; the tests reach 1 help, 2 credits, 3 options
     * and 4 high scores through items 1 to 4, and 5, the level select, through item 0.
     */
    static void waitMenu(int screenType, long millis) throws Exception
    {
        Phone.waitScreen("MenuScreen", millis);
        Phone.waitInt("MenuScreen", "screenType", screenType, millis);
    }

    static int selected() throws Exception { return Phone.getInt("MenuScreen", "selectedIndex"); }

    // opens main menu item n
    static void open(int n) throws Exception
    {
        waitMenu(0, 3000);
        for (int i = 0; i < n; i++) Phone.press(Phone.DOWN);
        // Checks that the cursor started at 0, so item n really is the one opened.
        assertEquals(n, selected());
        Phone.press(Phone.FIRE);
    }

    @Test
    public void mainMenuCursorStopsAtTheEnds() throws Exception
    {
        waitMenu(0, 3000);
        // UP on the first item does not wrap.
        Phone.press(Phone.UP);
        assertEquals(0, selected());
        // Seven DOWNs over six items stop at index 5, again without wrapping.
        for (int i = 0; i < 7; i++) Phone.press(Phone.DOWN);
        assertEquals(5, selected());
        // Leaves the cursor on item 0, where open() expects to find it.
        for (int i = 0; i < 5; i++) Phone.press(Phone.UP);
        assertEquals(0, selected());
    }

    @Test
    public void helpTurnsFivePagesThenReturns() throws Exception
    {
        open(1);
        waitMenu(1, 2000);
        // Help pages sit 7 apart: 97, 104, 111, 118, 125; the fifth FIRE returns to the main menu.
        assertEquals(97, Phone.getInt("MenuScreen", "scrollPos"));
        for (int page = 1; page < 5; page++) {
            Phone.press(Phone.FIRE);
            assertEquals(97 + page * 7, Phone.getInt("MenuScreen", "scrollPos"));
        }
        Phone.press(Phone.FIRE);
        waitMenu(0, 2000);
    }

    @Test
    public void creditsTurnByThemselvesAndFireEndsThem() throws Exception
    {
        open(2);
        waitMenu(2, 2000);
        int first = Phone.getInt("MenuScreen", "scrollPos");
        // No key is pressed, so a larger scrollPos after 2.5 s shows that the credits scrolled on
        // a timer.
        Thread.sleep(2500);
        assertTrue(Phone.getInt("MenuScreen", "scrollPos") > first);
        Phone.press(Phone.FIRE);
        waitMenu(0, 2000);
    }

    @Test
    public void optionsToggleAndAreSaved() throws Exception
    {
        open(3);
        waitMenu(3, 2000);
        int sound = Phone.getInt("GameData", "soundSetting");
        Phone.press(Phone.FIRE);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals(1 - sound, Phone.getInt("GameData", "soundSetting"));
        // Expects the animation setting toggled from 1, the value this test restores at its end.
        assertEquals(0, Phone.getInt("GameData", "animSetting"));
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        waitMenu(0, 2000);
        // read back from the record store
        Phone.set("GameData", "soundSetting", Byte.valueOf((byte) 7));
        Phone.set("GameData", "animSetting", Byte.valueOf((byte) 7));
        Phone.call("GameData", "loadRecords");
        assertEquals(1 - sound, Phone.getInt("GameData", "soundSetting"));
        assertEquals(0, Phone.getInt("GameData", "animSetting"));
        // Restores the in-memory value only; nothing is saved here.
        Phone.set("GameData", "animSetting", Byte.valueOf((byte) 1));
    }

    @Test
    public void highScoresShowTheDefaultTable() throws Exception
    {
        open(4);
        waitMenu(4, 2000);
        // Read through toString, with no assumption about the element type.
        Object[] names = (Object[]) Phone.get("GameData", "highScoreNames");
        int[] scores = (int[]) Phone.get("GameData", "highScores");
        assertEquals("AAA", names[0].toString());
        assertEquals("EEE", names[4].toString());
        assertEquals(5000, scores[0]);
        assertEquals(3000, scores[4]);
        Phone.press(Phone.FIRE);
        waitMenu(0, 2000);
    }

    @Test
    public void cheatSequenceAndAnyOtherKeyRestartsIt() throws Exception
    {
        waitMenu(0, 3000);
        int[] keys = {Phone.LEFT, Phone.LEFT, Phone.RIGHT, Phone.RIGHT, Phone.LEFT, Phone.RIGHT, Phone.LEFT, Phone.RIGHT};
        for (int i = 0; i < 4; i++) Phone.press(keys[i]);
        // UP after the first four keys breaks the sequence, so the last four alone do not switch
        // the cheat on.
        Phone.press(Phone.UP);
        for (int i = 4; i < 8; i++) Phone.press(keys[i]);
        assertEquals(Boolean.FALSE, Phone.get("GameData", "cheatEnabled"));
        for (int i = 0; i < 8; i++) Phone.press(keys[i]);
        assertEquals(Boolean.TRUE, Phone.get("GameData", "cheatEnabled"));
        assertTrue(Phone.getInt("MenuScreen", "cheatMessageTimer") > 0);
    }

    @Test
    public void playOpensLevelSelectAndEasyStartsTheGame() throws Exception
    {
        open(0);
        waitMenu(5, 2000);
        // The level select has two items; the second leads back to the main menu.
        assertEquals(2, Phone.getInt("MenuScreen", "itemCount"));
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        waitMenu(0, 2000);
        open(0);
        waitMenu(5, 2000);
        Phone.press(Phone.FIRE);
        Phone.waitScreen("MainCanvas", 3000);
        assertEquals(0, Phone.getInt("GameData", "difficulty"));
        // The game is running, so return to the menus for the tests that follow.
        Phone.backToMenu();
    }
}
