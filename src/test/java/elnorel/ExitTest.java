package elnorel;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

// EXIT on the main menu saves the records and ends the MIDlet
public class ExitTest {

    @Test
    public void exitSavesAndEndsTheMidlet() throws Exception
    {
        Phone.start();
        Phone.set("GameData", "maxLevel", Byte.valueOf((byte) 12));
        for (int i = 0; i < 5; i++) Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Thread.sleep(300);
        assertNull(Phone.get("ElnorelMidlet", "instance"));
        Phone.set("GameData", "maxLevel", Byte.valueOf((byte) 0));
        Phone.call("GameData", "loadRecords");
        assertEquals(12, Phone.getInt("GameData", "maxLevel"));
    }
}
