package elnorel;

import java.util.TimerTask;

// task timer class - used for storing timer events
class FrameTask extends TimerTask {
    // increments frame time counter
    public void run()
    {
        // Runs on the frame timer every 50 ms and also stirs the random seed each tick.
        ElnorelMidlet.frameCount++;
        GameData.mixRandomSeed();
    }
}
