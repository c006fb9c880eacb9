package de.obviza.sync2.ui.play.game_2048;

/**
 * A numbered tile of the 2048 board at column x, row y.
 */
public class Tile {

    private final int x;
    private final int y;
    private final int value;

    public Tile(int x, int y, int value) {
        this.x = x;
        this.y = y;
        this.value = value;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getValue() {
        return value;
    }
}
