/*
 * Draws a 4 by 4 game of 2048 and plays it from swipes. onTouchEvent records where a touch starts
 * and, on release, turns a long enough drag into a direction for MainGame.move. move rewrites the
 * tile grid, keeps the previous board and score for undo, adds a tile, sets the game state and
 * asks the view to redraw. onDraw paints the grid, the scores and, once the game is won or lost, a
 * veil, all scaled from the view's smaller side.
 */
package de.obviza.sync2.ui.play.game_2048;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import de.obviza.freeversion.beta.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The 2048 board: draws the tiles of its game and turns swipes into moves
 * (0 up, 1 right, 2 down, 3 left).
 */
public class GameView extends View {

    /**
     * MainGame is an inner class, so its move can call this view's invalidate. Its constructor
     * places the first two tiles when the view is built.
     */
    public final MainGame game = new MainGame();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX;
    private float downY;

    public GameView(Context context) {
        super(context);
    }

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX;
            float dy = event.getY() - downY;
            // A drag no longer than a tenth of the view width in either axis is ignored. For
            // example, on a 1000 px wide board the drag must exceed 100 px.
            if (Math.max(Math.abs(dx), Math.abs(dy)) > getWidth() / 10f) {
                // The larger axis decides the direction, and a tie counts as vertical. A drag with
                // dx 150 and dy -40 is right (1), and one with dx 30 and dy -120 is up (0).
                game.move(Math.abs(dx) > Math.abs(dy) ? (dx > 0 ? 1 : 3) : (dy > 0 ? 2 : 0));
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = game.grid.field.length;
        // Cells are square and sized from the smaller side, so an 800 by 1200 view gives 200 px
        // cells.
        float cell = Math.min(getWidth(), getHeight()) / (float) size;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(cell / 3);
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                Tile tile = game.grid.field[x][y];
                // The green channel drops by 15 for each doubling and stops dropping after 10
                // doublings. A 2 gets 213, and a 1024 or higher gets 78.
                paint.setColor(tile == null ? Color.LTGRAY : Color.rgb(238, 228 - Math.min(10, log2(tile.getValue())) * 15, 200));
                canvas.drawRect(x * cell + 4, y * cell + 4, (x + 1) * cell - 4, (y + 1) * cell - 4, paint);
                if (tile != null) {
                    paint.setColor(Color.DKGRAY);
                    canvas.drawText(String.valueOf(tile.getValue()), (x + 0.5f) * cell, (y + 0.6f) * cell, paint);
                }
            }
        }
        // Below the board its score and best score; a won or lost game ends under a veil.
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(getContext().getString(R.string.txt_current_score) + ": " + game.score, 4, (size + 0.5f) * cell, paint);
        canvas.drawText(getContext().getString(R.string.txt_best_score, String.valueOf(game.highScore)), 4, (size + 1) * cell, paint);
        if (game.gameState != MainGame.GAME_NORMAL) {
            paint.setColor(Color.argb(160, 255, 255, 255));
            canvas.drawRect(0, 0, size * cell, size * cell, paint);
        }
    }

    private static int log2(int value) {
        // Returns the index of the highest set bit. For example, 8 has 28 leading zeros, giving 3,
        // and a zero value gives -1.
        return 31 - Integer.numberOfLeadingZeros(value);
    }

    /** The tiles of the board and of the position before the last move. */
    public static class Grid {
        public Tile[][] field;
        public Tile[][] undoField;

        Grid(int size) {
            field = new Tile[size][size];
            undoField = new Tile[size][size];
        }
    }

    /** Tile animations; the board draws its moves at once, so there is nothing to cancel. */
    public static class AnimationGrid {
        public void cancelAnimations() {
        }
    }

    /**
     * The rules: a move slides all tiles to one side and merges equal neighbours once; then a new
     * 2 (or, one time in ten, a 4) appears. Reaching 2048 wins (state 1), no possible move loses
     * (state -1).
     */
    public class MainGame {
        private static final int SIZE = 4;
        private static final int WINNING_VALUE = 2048;
        public static final int GAME_NORMAL = 0;
        public static final int GAME_WIN = 1;
        public static final int GAME_LOST = -1;

        public final Grid grid = new Grid(SIZE);
        public final AnimationGrid aGrid = new AnimationGrid();
        public long score = 0;
        public long highScore = 0;
        public long lastScore = 0;
        public int gameState = GAME_NORMAL;
        public int lastGameState = GAME_NORMAL;
        private final Random random = new Random();

        MainGame() {
            addRandomTile();
            addRandomTile();
        }

        private void addRandomTile() {
            List<int[]> free = new ArrayList<>();
            for (int x = 0; x < SIZE; x++) {
                for (int y = 0; y < SIZE; y++) {
                    if (grid.field[x][y] == null) {
                        free.add(new int[]{x, y});
                    }
                }
            }
            if (!free.isEmpty()) {
                int[] cell = free.get(random.nextInt(free.size()));
                // One draw in ten, where random.nextInt(10) == 0, gives a 4. A full board gets no
                // new tile.
                grid.field[cell[0]][cell[1]] = new Tile(cell[0], cell[1], random.nextInt(10) == 0 ? 4 : 2);
            }
        }

        public void move(int direction) {
            // A won or lost game ignores every swipe, and nothing in this class sets the state
            // back.
            if (gameState != GAME_NORMAL) {
                return;
            }
            // The rows are copied so the undo board stays separate. The Tile objects themselves
            // are shared, which works because a Tile never changes.
            Tile[][] before = new Tile[SIZE][SIZE];
            for (int x = 0; x < SIZE; x++) {
                before[x] = grid.field[x].clone();
            }
            long scoreBefore = score;
            boolean moved = false;
            for (int line = 0; line < SIZE; line++) {
                // Reading from the side the tiles move toward squeezes out the gaps. For example,
                // a left move on the row 2, _, 2, 4 reads [2, 2, 4].
                List<Integer> values = new ArrayList<>();
                for (int i = 0; i < SIZE; i++) {
                    Tile tile = at(direction, line, i);
                    if (tile != null) {
                        values.add(tile.getValue());
                    }
                }
                List<Integer> merged = new ArrayList<>();
                for (int i = 0; i < values.size(); i++) {
                    // Each tile merges at most once, and the pair nearest the target side merges
                    // first. So [2, 2, 2] becomes [4, 2], and [2, 2, 2, 2] becomes [4, 4] and adds
                    // 8 to the score.
                    if (i + 1 < values.size() && values.get(i).equals(values.get(i + 1))) {
                        merged.add(values.get(i) * 2);
                        score += values.get(i) * 2;
                        i++;
                    } else {
                        merged.add(values.get(i));
                    }
                }
                for (int i = 0; i < SIZE; i++) {
                    int[] cell = cell(direction, line, i);
                    Integer value = i < merged.size() ? merged.get(i) : null;
                    Tile old = grid.field[cell[0]][cell[1]];
                    // A cell counts as moved if it gains or loses a tile or its value changes. A
                    // merge always shrinks the line, so every move that scores also counts as
                    // moved.
                    if (value == null ? old != null : old == null || old.getValue() != value) {
                        moved = true;
                    }
                    grid.field[cell[0]][cell[1]] = value == null ? null : new Tile(cell[0], cell[1], value);
                }
            }
            // A swipe that changes nothing keeps the old undo board, adds no tile and leaves the
            // state as it was.
            if (!moved) {
                return;
            }
            grid.undoField = before;
            lastScore = scoreBefore;
            lastGameState = gameState;
            highScore = Math.max(highScore, score);
            addRandomTile();
            // The win check comes before the loss check, so a full board that holds 2048 counts as
            // a win.
            gameState = hasValue(WINNING_VALUE) ? GAME_WIN : canMove() ? GAME_NORMAL : GAME_LOST;
            invalidate();
        }

        /** Cell number i of a line, counted from the side the tiles move to. */
        private int[] cell(int direction, int line, int i) {
            // Direction 0 runs down column line from the top, 1 runs along row line from the
            // right, and 2 runs up the column from the bottom. Any other value runs along the row
            // from the left.
            switch (direction) {
                case 0:
                    return new int[]{line, i};
                case 1:
                    return new int[]{SIZE - 1 - i, line};
                case 2:
                    return new int[]{line, SIZE - 1 - i};
                default:
                    return new int[]{i, line};
            }
        }

        private Tile at(int direction, int line, int i) {
            int[] cell = cell(direction, line, i);
            return grid.field[cell[0]][cell[1]];
        }

        private boolean hasValue(int value) {
            for (Tile[] column : grid.field) {
                for (Tile tile : column) {
                    // Any tile at or above the value counts, so a tile past 2048 also wins.
                    if (tile != null && tile.getValue() >= value) {
                        return true;
                    }
                }
            }
            return false;
        }

        private boolean canMove() {
            for (int x = 0; x < SIZE; x++) {
                for (int y = 0; y < SIZE; y++) {
                    Tile tile = grid.field[x][y];
                    if (tile == null) {
                        return true;
                    }
                    // Checking only the right and the lower neighbour covers every adjacent pair
                    // exactly once.
                    if (x + 1 < SIZE && grid.field[x + 1][y] != null && grid.field[x + 1][y].getValue() == tile.getValue()) {
                        return true;
                    }
                    if (y + 1 < SIZE && grid.field[x][y + 1] != null && grid.field[x][y + 1].getValue() == tile.getValue()) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
