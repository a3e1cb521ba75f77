/*
 * Holds three integer coordinates; copyTo writes all three into another.
 */
package elnorel;

// three-component position class
final class Position {
    void copyTo(Position pos)
    {
        pos.x = x;
        pos.y = y;
        pos.z = z;
    }

    int x, y, z;
}
