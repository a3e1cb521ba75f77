package elnorel;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

// EXIT ELNOREL on the pause page, answered YES, saves the records and ends the MIDlet
public class PauseExitTest {

    @Test
    public void exitFromThePausePageSavesAndEnds() throws Exception
    {
        Phone.start();
        Phone.play(0);
        Phone.set("GameData", "maxLevel", Byte.valueOf((byte) 7));
        Phone.press(Phone.SOFT_RIGHT);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals(2, Phone.getInt("GameData", "pendingCommand"));
        Phone.press(Phone.FIRE);
        Phone.assertQuitAndSaved(7);
    }
}
