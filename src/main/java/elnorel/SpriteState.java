/*
 * Holds a sprite's position, frame, size, offsets, alpha and image; copyTo copies every field into
 * another instance, which then shares the same Image reference.
 */
package elnorel;

import javax.microedition.lcdui.Image;

// sprite states
final class SpriteState {

    // constructor
    SpriteState() { }
    
    // copy to another object
    void copyTo(SpriteState ss)
    {
        ss.x = x;
        ss.y = y;
        ss.frame = frame;
        ss.width = width;
        ss.height = height;
        ss.offsetX = offsetX;
        ss.offsetY = offsetY;
        ss.alpha = alpha;
        ss.image = image;
    }

    int   x, y;
    int   frame;
    int   width;
    int   height;
    int   offsetX, offsetY;
    int   alpha;
    Image image;
}
