package elnorel;

import org.junit.Test;

// EXIT on the main menu saves the records and ends the MIDlet
public class ExitTest {

    @Test
    public void exitSavesAndEndsTheMidlet() throws Exception
    {
        Phone.start();
        Phone.set("GameData", "maxLevel", Byte.valueOf((byte) 12));
        for (int i = 0; i < 5; i++) Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.assertQuitAndSaved(12);
    }
}
