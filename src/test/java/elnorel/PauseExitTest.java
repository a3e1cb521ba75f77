package elnorel;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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
        Thread.sleep(300);
        assertNull(Phone.get("ElnorelMidlet", "instance"));
        Phone.set("GameData", "maxLevel", Byte.valueOf((byte) 0));
        Phone.call("GameData", "loadRecords");
        assertEquals(7, Phone.getInt("GameData", "maxLevel"));
    }
}
