/*
 * Holds a rectangle's size and position with type, id and solid flag.
 */
package elnorel;

final class Hitbox {
    int width;
    int height;
    int posX;
    int posY;
    int type;
    int id;
    boolean solid;
}
