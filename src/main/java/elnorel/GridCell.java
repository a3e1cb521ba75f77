/*
 * Grid cell holding its column, row and a centre position in fixed point.
 */
package elnorel;

final class GridCell {
    int drawX;
    int drawY;
    int tileW;
    int pixelX;
    int pixelY;
    int column;
    int row;
    int tileH;
    int moveX;
    int moveY;
    int kind;
    int age;
    boolean occupied;
    boolean alive;

    GridCell(int column, int row) {
        this.column = column;
        this.row = row;
        // Centre in 8.8 fixed point: with a cellWidth of 16, column 3 gives (48 + 8) << 8 = 14336.
        this.pixelX = (this.column * GameLogic.cellWidth + (GameLogic.cellWidth / 2)) << 8;
        this.pixelY = (this.row * GameLogic.cellHeight + (GameLogic.cellHeight / 2)) << 8;
        this.occupied = false;
        this.alive = false;
    }
}
