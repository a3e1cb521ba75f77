/*
 * Moving sprite placed by grid column and row, with a kind and a speed.
 */
package elnorel;

final class Sprite {
    int column;
    int row;
    int kind;
    int pixelX;
    int offsetX;
    int speed;
    int phase;
    int frame;
    int delay;
    int pixelY;
    int timer;
    int step;
    boolean visible;
    
    Sprite(int column, int row, int kind, int speed) {
        this.column = column;
        this.row = row;
        this.kind = kind;
        // x is column*cellWidth + 8 shifted into 8.8 fixed point, a fixed 8 rather than half a
        // cell as in GridCell.
        this.pixelX = (this.column * GameLogic.cellWidth + 8) << 8;
        this.offsetX = 0;
        this.speed = speed;
        this.timer = 0;
    }
}
