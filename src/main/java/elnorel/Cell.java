/*
 * Holds a kind and index fixed at construction, plus mutable hp, speed, timer and active.
 */
package elnorel;

// cell class 
final class Cell {

    Cell(int kind, int index) {
        this.kind   = kind;
        this.index  = index;
    }

    int     kind;
    int     index;
    int     hp;
    int     speed;
    int     timer;
    boolean active;

}
