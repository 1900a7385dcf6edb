/*
 * Draws the game's interface on a 176 by 220 pixel area, sizes hard-coded throughout, using static
 * helpers that keep their state in static fields between calls. drawScrollingItems scrolls the
 * items array upward one step per call. initGrid and drawGrid run an effect in which a screen of
 * black squares opens from the centre outward until gridState returns to 2. drawFrame,
 * drawWallpaper, drawMenu and drawDialog build panels, menus and text boxes from lazily loaded
 * images and an LQFont. Images are placed through computeAnchor and drawRegionAnchored, which clip
 * to each image's destination rectangle, leaving the clip changed after drawing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.raldania.text.LQFont;

public final class GameUi {
    /**
     * Top of the scrolling view used by drawScrollingItems.
     */
    public static short originY = 0;
    /**
     * Scroll step as a left shift of frameTick: with 1, the items rise 2 pixels per call.
     */
    public static short scrollShift = 1;
    /**
     * Call count for drawScrollingItems; nothing here resets it, so a new scroll continues from
     * the count left by the last one.
     */
    public static int frameTick = 0;
    public static String[] items = null;
    /**
     * Current square side for each grid cell, indexed [row][column]; cellSize means untouched, and
     * a value at or below zero means the cell is fully open.
     */
    public static int[][] cellValues = null;
    /**
     * Marks cells already changed during the current drawGrid pass, so a neighbour updated ahead
     * of the scan does not spread again in the same frame.
     */
    public static boolean[][] cellVisited = null;
    public static byte cellSize = 20;
    /**
     * 1 while the grid effect runs, as set by initGrid; 2 once drawGrid finds every cell open.
     */
    public static byte gridState = 2;
    private static int gridWidth = 176;

    private static int gridHeight = 220;
    public static int selection = -1;
    /**
     * Cached result of Scroller.splitLines for drawDialog, cleared whenever setSelection receives
     * a different value.
     */
    public static String[] wrappedLines = null;

    /**
     * Draws a vertically scrolling list of menu items.
     *
     * @param g The graphics context.
     * @param menu The font used for rendering text.
     * @param viewWidth The visible width of the content area.
     * @param viewHeight The visible height of the content area.
     * @return True if scrolling has finished.
     */
    public static final boolean drawScrollingItems(Graphics g, LQFont menu, int viewWidth, int viewHeight) {
        frameTick++;
        // The offset frameTick << scrollShift grows each call, and scrolling ends once it exceeds
        // the list height plus the view height minus 32. Example: three items with lineHeight 10
        // (22-pixel spacing), viewHeight 200 and originY 0 finish when the offset passes 66 + 168
        // = 234, at frameTick 118 with a shift of 1.
        if ((frameTick << scrollShift) > originY + (menu.lineHeight + 12) * items.length + (viewHeight - 32)) return true;

        for (int i = 0; i < items.length; i++) {
            char[] tmpChars = new char[items[i].length()];
            items[i].getChars(0, items[i].length(), tmpChars, 0);
            // Items start below the view and move up, and each is drawn only when fully inside the
            // view. Example: at offset 20, item 0 sits at y = 180 and is drawn, while item 1 at
            // 202 is still below.
            int y = originY + viewHeight - (frameTick << scrollShift) + i * (menu.lineHeight + 12);
            if (y >= originY && y + menu.lineHeight <= originY + viewHeight) {
                menu.drawString(g, items[i], viewWidth / 2, y, Graphics.TOP | Graphics.HCENTER);
            } else if (y + 16 > originY + viewHeight) {
                return false;
            }
        }
        return false;
    }

    /** Initializes the expanding-cell grid effect. */
    public static final void initGrid() {
        gridState = 1;
        cellSize = 20;

        int totalCols, totalRows;
        // Cells per axis are rounded up so the grid covers the whole area, and cellSize drops by
        // one until both counts are even. Example: size 20 gives 9 columns and 11 rows, both odd,
        // so it tries 19, which gives 10 columns and 12 rows and stops.
        do {
            totalCols = gridWidth / cellSize;
            if (gridWidth % totalCols != 0) totalCols++;
            totalRows = gridHeight / cellSize;
            if (gridHeight % totalRows != 0) totalRows++;
            // shrink the cells until both grid dimensions are even
            if (totalCols % 2 != 0 || totalRows % 2 != 0) {
                cellSize--;
                continue;
            }
            break;
        } while (true);

        cellVisited = new boolean[totalRows][totalCols];
        for (int x = 0; x < totalRows; x++) {
            for (int y = 0; y < totalCols; y++) {
                cellVisited[x][y] = false;
            }
        }

        // Every cell starts at the full cellSize, which drawGrid treats as not yet started.
        cellValues = new int[totalRows][totalCols];
        for (int x = 0; x < totalRows; x++) {
            for (int y = 0; y < totalCols; y++) {
                cellValues[x][y] = cellSize;
            }
        }
        // The cells around the centre are seeded one step (cellSize / 8, which is 2 for size 19)
        // below full, and that seed starts the spread in drawGrid.
        if (totalRows % 2 == 0 && totalCols % 2 == 0) {
            cellValues[totalRows / 2 - 1][totalCols / 2 - 1] -= cellSize / 8;
            cellValues[totalRows / 2 - 1][totalCols / 2] -= cellSize / 8;
            cellValues[totalRows / 2][totalCols / 2 - 1] -= cellSize / 8;
            cellValues[totalRows / 2][totalCols / 2] -= cellSize / 8;
        } else if (totalRows % 2 == 0) {
            cellValues[totalRows / 2 - 1][totalCols / 2] -= cellSize / 8;
            cellValues[totalRows / 2][totalCols / 2] -= cellSize / 8;
        } else if (totalCols % 2 == 0) {
            cellValues[totalRows / 2][totalCols / 2 - 1] -= cellSize / 8;
            cellValues[totalRows / 2][totalCols / 2] -= cellSize / 8;
        } else {
            cellValues[totalRows / 2][totalCols / 2] -= cellSize / 8;
        }
    }

    /** Draws the grid effect on the screen. */
    public static final void drawGrid(Graphics g) {
        boolean allZero = true;
        g.setClip(0, 0, gridWidth, gridHeight);
        g.setColor(0);

        // This must reproduce initGrid's rounding so the loops stay inside the arrays it created,
        // so cellSize must not change between the two calls.
        int col = gridWidth / cellSize;
        int row = gridHeight / cellSize;
        if (gridWidth % col != 0) col++;
        if (gridHeight % row != 0) row++;

        // Visited marks last for one pass only.
        for (int x = 0; x < row; x++) {
            for (int y = 0; y < col; y++) {
                cellVisited[x][y] = false;
            }
        }

        for (int x = 0; x < row; x++) {
            for (int y = 0; y < col; y++) {
                // A cell takes part once it differs from cellSize, meaning it was seeded or
                // reached earlier, and has not been touched in this pass.
                if (cellValues[x][y] != cellSize && !cellVisited[x][y]) {
                    // Spreading only moves away from the centre: down in the lower half, up in the
                    // upper half, right in the right half and left in the left half. Neighbours
                    // below or to the right get the value plus one step, and those above or to the
                    // left get an equal value.
                    if (x + 1 < row && cellValues[x + 1][y] > 0 && row / 2 <= x) {
                        if (cellValues[x + 1][y] == cellSize) {
                            // Marking the neighbour stops it from spreading again in this pass,
                            // since the scan reaches lower and further-right cells later.
                            cellVisited[x + 1][y] = true;
                        }
                        cellValues[x + 1][y] = cellValues[x][y] + cellSize / 8;
                    }
                    if (x - 1 >= 0 && cellValues[x - 1][y] > 0 && row / 2 > x) {
                        if (cellValues[x - 1][y] == cellSize) {
                            cellVisited[x - 1][y] = true;
                        }
                        cellValues[x - 1][y] = cellValues[x][y];
                    }
                    if (y + 1 < col && cellValues[x][y + 1] > 0 && col / 2 <= y) {
                        if (cellValues[x][y + 1] == cellSize) {
                            cellVisited[x][y + 1] = true;
                        }
                        cellValues[x][y + 1] = cellValues[x][y] + cellSize / 8;
                    }
                    if (y - 1 >= 0 && cellValues[x][y - 1] > 0 && col / 2 >= y) {
                        if (cellValues[x][y - 1] == 0) {
                            cellVisited[x][y - 1] = true;
                        }
                        cellValues[x][y - 1] = cellValues[x][y];
                    }

                    // Each active cell then shrinks by one step; full-size cells are skipped.
                    if (cellValues[x][y] < cellSize) {
                        cellValues[x][y] -= cellSize / 8;
                    }
                }
                // Each square is centred in its cell. At full size it fills the cell, and at zero
                // or below fillRect draws nothing.
                g.fillRect(y * cellSize + cellSize / 2 - cellValues[x][y] / 2, x * cellSize + cellSize / 2 - cellValues[x][y] / 2, cellValues[x][y], cellValues[x][y]);
                if (cellValues[x][y] > 0) {
                    allZero = false;
                }
            }
        }
        // Once no square has a positive size the effect is done: GameManager.tick is reset and
        // gridState goes to 2.
        if (allZero) {
            GameManager.tick = 0;
            gridState = 2;
        }
    }

    /**
     * Draws the repeating ornate frame border.
     *
     * @param g The graphics context.
     * @param x Top-left x coordinate.
     * @param y Top-left y coordinate.
     * @param width Frame width.
     * @param height Frame height.
     * @param loadImages Not used.
     */
    public static final void drawFrame(Graphics g, int x, int y, int width, int height, boolean loadImages) {
        // The three border images are loaded once and shared with drawWallpaper through
        // ImageBank.cornerImages.
        if (ImageBank.cornerImages == null) {
            ImageBank.cornerImages = new Image[3];
            ImageBank.cornerImages[0] = ImageBank.loadImage("w1");
            ImageBank.cornerImages[1] = ImageBank.loadImage("w2");
            ImageBank.cornerImages[2] = ImageBank.loadImage("w3");
        }
        // Resetting the clip first matters because drawRegionAnchored leaves the clip set to the
        // last image it drew.
        g.setClip(0, 0, 400, 400);
        g.setColor(0xFFC600);
        // The inner fill leaves a 4-pixel band on each side for the strips.
        g.fillRect(x + 4, y + 4, width - 8, height - 8);

        // Top and bottom strips are tiled across the full 176 width plus two spare tiles, clipped
        // 4 pixels in from each side of the frame.
        g.setClip(x + 4, y, width - 8, height);
        for (int i = 0; i < 176 / ImageBank.cornerImages[1].getWidth() + 2; i++) {
            g.drawImage(ImageBank.cornerImages[1], x + i * ImageBank.cornerImages[1].getWidth(), y, Graphics.LEFT | Graphics.TOP);
            g.drawImage(ImageBank.cornerImages[1], x + i * ImageBank.cornerImages[1].getWidth(), y + height - ImageBank.cornerImages[1].getHeight(), Graphics.LEFT | Graphics.TOP);
        }

        // Side strips are tiled down the 220 height and clipped 4 pixels in from the top and
        // bottom.
        g.setClip(x, y + 4, width, height - 8);
        for (int i = 0; i < 220 / ImageBank.cornerImages[2].getWidth() + 1; i++) {
            g.drawImage(ImageBank.cornerImages[2], x, y + i * ImageBank.cornerImages[2].getHeight(), Graphics.LEFT | Graphics.TOP);
            g.drawImage(ImageBank.cornerImages[2], x + width - ImageBank.cornerImages[2].getWidth(), y + i * ImageBank.cornerImages[2].getHeight(), Graphics.LEFT | Graphics.TOP);
        }

        // One corner image serves all four corners through drawRegion transforms: 0 unchanged at
        // top-left, 5 (TRANS_ROT90) at top-right, 6 (TRANS_ROT270) at bottom-left and 3
        // (TRANS_ROT180) at bottom-right.
        drawRegionAnchored(g, ImageBank.cornerImages[0], 0, 0, ImageBank.cornerImages[0].getWidth(), ImageBank.cornerImages[0].getHeight(), 0, x, y, Graphics.LEFT | Graphics.TOP);
        drawRegionAnchored(g, ImageBank.cornerImages[0], 0, 0, ImageBank.cornerImages[0].getWidth(), ImageBank.cornerImages[0].getHeight(), 5, x + width - ImageBank.cornerImages[0].getWidth(), y, Graphics.LEFT | Graphics.TOP);
        drawRegionAnchored(g, ImageBank.cornerImages[0], 0, 0, ImageBank.cornerImages[0].getWidth(), ImageBank.cornerImages[0].getHeight(), 6, x, y + height - ImageBank.cornerImages[0].getHeight(), Graphics.LEFT | Graphics.TOP);
        drawRegionAnchored(g, ImageBank.cornerImages[0], 0, 0, ImageBank.cornerImages[0].getWidth(), ImageBank.cornerImages[0].getHeight(), 3, x + width - ImageBank.cornerImages[0].getWidth(), y + height - ImageBank.cornerImages[0].getHeight(), Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Draws a plain background panel with the top and bottom border strips.
     *
     * @param g The graphics context.
     * @param x Top-left x coordinate.
     * @param y Top-left y coordinate.
     * @param width Panel width.
     * @param height Panel height.
     */
    public static final void drawWallpaper(Graphics g, int x, int y, int width, int height) {
        if (ImageBank.cornerImages == null) {
            ImageBank.cornerImages = new Image[3];
            ImageBank.cornerImages[0] = ImageBank.loadImage("w1");
            ImageBank.cornerImages[1] = ImageBank.loadImage("w2");
            ImageBank.cornerImages[2] = ImageBank.loadImage("w3");
        }
        g.setClip(0, 0, 400, 400);
        g.setColor(0xFFC600);
        g.fillRect(x + 4, y + 4, width - 8, height - 8);

        g.setClip(x + 4, y, width - 8, height);
        // Unlike drawFrame, the tile count follows the given width, and no side strips or corners
        // are drawn.
        for (int i = 0; i < width / ImageBank.cornerImages[1].getWidth() + 2; i++) {
            g.drawImage(ImageBank.cornerImages[1], x + i * ImageBank.cornerImages[1].getWidth(), y, Graphics.LEFT | Graphics.TOP);
            g.drawImage(ImageBank.cornerImages[1], x + i * ImageBank.cornerImages[1].getWidth(), y + height - ImageBank.cornerImages[1].getHeight(), Graphics.LEFT | Graphics.TOP);
        }
    }

    /**
     * Draws a menu panel with selectable items and a bottom softkey label.
     *
     * @param g The graphics context.
     * @param menu The font used for text.
     * @param cursorImg Not used.
     * @param cursorStep The current animation step of the cursor.
     * @param selected The currently selected index.
     * @param items The menu entries.
     * @param active Passed on to drawFrame.
     * @param y The panel's top y, or 0 to center it.
     * @return The top y coordinate the panel was drawn at.
     */
    public static final int drawMenu(Graphics g, LQFont menu, Image cursorImg, int cursorStep, int selected, String[] items, boolean active, int y) {
        // Each item takes lineHeight + 8 pixels, plus 8 of padding. Example: three items with
        // lineHeight 12 give 68, and y = 0 centres that at (220 - 68) / 2 = 76.
        int panelHeight = items.length * (8 + menu.lineHeight) + 8;
        if (y == 0) y = (220 - panelHeight) / 2;
        int panelTop = y;

        // The frame reaches 12 pixels above and below the item area and spans the whole 176 width.
        drawFrame(g, 0, panelTop - 12, 176, panelHeight + 24, active);

        for (int i = 0; i < items.length; i++) {
            if (selected == i) {
                // The arrow sits left of the centred text, since 68 is 20 pixels left of the
                // centre 88, and is mirrored by type 3. cursorStep % 4 shifts it 0 to 3 pixels,
                // cycling through four positions.
                drawArrow(g, 68 - menu.getLineWidth(items[i].toCharArray()) / 2 + (cursorStep % 4), panelTop + 8 + i * (8 + menu.lineHeight) + 2, (byte) 3, 1, Graphics.LEFT | Graphics.TOP);
            }
            menu.drawString(g, items[i], 88, panelTop + 8 + i * (8 + menu.lineHeight), Graphics.TOP | Graphics.HCENTER);
        }

        // The first confirm option is drawn as a bottom-left soft key label, 2 pixels from the
        // left and bottom edges.
        menu.drawString(g, GameTexts.confirmOptions[0], alignOffset(2, 2, menu.getLineWidth(GameTexts.confirmOptions[0].toCharArray())), 220 - menu.lineHeight - 2, Graphics.LEFT | Graphics.TOP);
        return panelTop;
    }

    /**
     * wrappedLines is cached by selection alone, so drawDialog re-wraps text only after the
     * selection changes or wrappedLines is cleared.
     */
    public static final void setSelection(int selection) {
        if (GameUi.selection != selection) {
            wrappedLines = null;
        }
        GameUi.selection = selection;
    }

    /**
     * Draws wrapped text with soft key labels in the bottom corners; a y below zero centres the
     * text vertically, and a null text or label is skipped.
     */
    public static final void drawDialog(Graphics g, LQFont menu, String text, String softLeft, String softRight, int y, int selection) {
        setSelection(selection);
        if (text != null) {
            if (wrappedLines == null) {
                // Lines are wrapped to 132 pixels once and reused on later calls until
                // setSelection clears the cache.
                wrappedLines = Scroller.splitLines(text, menu, 132);
            }
            // Lines are spaced lineHeight + 4 apart. Example: four lines of height 12 centre at
            // (220 - 64) / 2 = 78.
            int top = y < 0 ? (220 - (4 + menu.lineHeight) * wrappedLines.length) / 2 : y;
            for (int i = 0; i < wrappedLines.length; i++) {
                menu.drawString(g, wrappedLines[i], 88, top + (4 + menu.lineHeight) * i, Graphics.TOP | Graphics.HCENTER);
            }
        }

        String leftLabel = null;
        String rightLabel = null;
        int dim = 0;

        leftLabel = softLeft;
        rightLabel = softRight;
        dim = 0;

        if (leftLabel != null) {
            menu.drawString(g, leftLabel, 2 + dim, 220 - menu.lineHeight - 2, Graphics.TOP | Graphics.LEFT);
        }
        if (rightLabel != null) {
            // The right label ends 2 pixels from the right edge, matching the left label's 2-pixel
            // inset.
            menu.drawString(g, rightLabel, 174 - menu.getLineWidth(rightLabel.toCharArray()) - dim, 220 - menu.lineHeight - 2, Graphics.TOP | Graphics.LEFT);
        }
    }

    public static final void fillRectColor(Graphics g, int x, int y, int w, int h, int color) {
        g.setColor(color);
        g.fillRect(x, y, w, h);
    }

    /**
     * One image fills both array entries, so images 0 and 1 draw the same picture. type selects
     * the transform: 0 rotates 90 degrees, 1 rotates 270, 3 mirrors, and 2 or any other type
     * leaves it unchanged.
     */
    public static final void drawArrow(Graphics g, int x, int y, byte type, int images, int anchor) {
        if (ImageBank.arrowImages == null) {
            ImageBank.arrowImages = new Image[2];
            ImageBank.arrowImages[0] = ImageBank.loadImage("ArrowLeft");
            ImageBank.arrowImages[1] = ImageBank.arrowImages[0];
        }
        int transform = 0;
        switch (type) {
            case 0:
                transform = 5;
                break;
            case 1:
                transform = 6;
                break;
            case 2:
                transform = 0;
                break;
            case 3:
                transform = 2;
                break;
        }
        drawRegionAnchored(g, ImageBank.arrowImages[images], 0, 0, ImageBank.arrowImages[images].getWidth(), ImageBank.arrowImages[images].getHeight(), transform, x, y, anchor);
    }

    /**
     * Returns the x for text of the given width. Align 2 places it offset pixels from the left, 3
     * places its right end offset pixels from 176, and other values give 0; example: width 40,
     * offset 2 and align 3 give 134.
     */
    public static final int alignOffset(int align, int offset, int textWidth) {
        int x = 0;
        switch (align) {
            case 2:
                x = offset;
                break;
            case 3:
                x = 176 - offset - textWidth;
                break;
        }
        return x;
    }

    // ------------------------------------------------------------------
    // Anchored image drawing helpers.

    /**
     * Computes the top-left corner for placing a rectangle of the given size at
     * (x, y) with the specified anchor point.
     */
    public static final int[] computeAnchor(int anchor, int x, int y, int width, int height) {
        int[] xy = new int[2];
        // RIGHT wins over HCENTER, and BOTTOM over VCENTER; LEFT, TOP and unhandled flags such as
        // BASELINE leave the point as given. Example: width 20 with HCENTER at x = 88 gives 78.
        if ((anchor & Graphics.RIGHT) != 0) {
            x -= width;
        } else if ((anchor & Graphics.HCENTER) != 0) {
            x -= width / 2;
        }
        if ((anchor & Graphics.BOTTOM) != 0) {
            y -= height;
        } else if ((anchor & Graphics.VCENTER) != 0) {
            y -= height / 2;
        }
        xy[0] = x;
        xy[1] = y;
        return xy;
    }

    /**
     * Draws a rectangular region of a source image with a transform and anchor,
     * clipped to the region's on-screen rectangle.
     */
    public static final void drawRegionAnchored(Graphics g, Image src, int x_src, int y_src, int width, int height, int transform, int x, int y, int anchor) {
        int[] xy = computeAnchor(anchor, x, y, width, height);
        int drawX = xy[0];
        int drawY = xy[1];
        // Transforms 4 to 7 turn the region a quarter turn, so the clip swaps width and height;
        // the clip stays set to this rectangle afterwards.
        if (transform < 4) {
            g.setClip(drawX, drawY, width, height);
            g.clipRect(drawX, drawY, width, height);
        } else {
            g.setClip(drawX, drawY, height, width);
            g.clipRect(drawX, drawY, height, width);
        }
        g.drawRegion(src, x_src, y_src, width, height, transform, drawX, drawY, Graphics.LEFT | Graphics.TOP);
    }
}
