package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * High score screen that shows the top plays.
 * 
 */
public final class HighScoreScreen extends BaseScreen {

    /** The NameEntryScreen that owns this screen. */
    public NameEntryScreen owner = null;

    /**
     * Constructs a high score screen.
     * 
     * @param owner
     *            The NameEntryScreen that owns this screen.
     * @param score
     *            The score to be displayed
     * @param time
     *            The elapsed time
     * @param name
     *            The player's name to be displayed
     */
    public HighScoreScreen(NameEntryScreen owner, int score, long time, String name) {
        // The superclass takes the owner's canvas and input, so a null owner throws before the
        // field is set.
        super(owner.canvas, owner.input, score, time, name);
        this.owner = owner;
    }

    /**
     * Draws the high score table.
     * 
     * @param g
     *            Graphics context for drawing
     */
    private final void drawTable(Graphics g) {
        int x = 0;
        int y = 0;
        int width = 0;
        int anchor = 0;
        int font = 0;
        TextFont f = owner.canvas.getFont();

        f.drawTextBox(g, Texts.TITLE, 0, 0, 128, 32, Graphics.VCENTER
                | Graphics.HCENTER);


        // Draw the table
        x = 32;
        y = 32;
        // The columns are 32 px apart and centred at x 32, 64 and 96 across the 128-px screen.
        f.drawText(g, "TOP4", x, y, Graphics.TOP | Graphics.HCENTER);
        x += 32;
        f.drawText(g, Texts.HEADER_NAME, x, y, Graphics.TOP | Graphics.HCENTER);
        x += 32;
        f.drawText(g, Texts.HEADER_SCORE, x, y, Graphics.TOP | Graphics.HCENTER);

        x = 32;
        // Rows step 13 px, so the header is at y 32 and the four entries are at y 45, 58, 71 and
        // 84.
        y += 13;

        for (int i = 1; i <= 4; i++) {
            f.drawText(g, Integer.toString(i), x, y,
                    Graphics.TOP | Graphics.HCENTER);
            x += 32;
            // Table rows are 0-based, while the ranks on screen start at 1.
            f.drawText(g, table[i - 1][0] , x,
                    y, Graphics.TOP | Graphics.HCENTER);
            x += 32;
            // Only the last three digits of the score are shown, so "12345" appears as 345.
            // parseInt throws if the stored entry is not a decimal integer.
            f.drawText(g, Integer.parseInt(table[i - 1][1]) % 1000 + "", x, y,
                    Graphics.TOP | Graphics.HCENTER);
            y += 13;
            x = 32;
        }

        // Show the player's own rank below the table when it is outside the top entries
        if (rank != 0 && rank > 5) {
            x = 64;
            f.drawText(g, ". . . . .", x, y,
                    Graphics.TOP | Graphics.HCENTER);
            y += 13;
            x = 32;
            f.drawText(g, String.valueOf(rank), x, y, Graphics.RIGHT | Graphics.TOP);
            x = 64;
            f.drawText(g, String.valueOf(name), x, y,
                    Graphics.TOP | Graphics.LEFT);
            x += 32;
            f.drawText(g, score + "", x, y, Graphics.TOP | Graphics.HCENTER);
        }
        

        // The overlay is anchored to the bottom-right corner of the 128x128 screen.
        owner.canvas.drawOverlay(g,
                128 - owner.canvas.getOverlayWidth(),
                128 - owner.canvas.getOverlayHeight());

    }

    /**
     * Paints the screen.
     * 
     * @param g
     *            Graphics context for drawing
     */
    public final void paintScreen(Graphics g) {

        // Fill screen buffer with black
        UiDraw.fillColorRect(g, 0, 0, 500,
                500, 0);

        // Draw the background
        paintBackground(g);

        // The name entry and save prompt screens have some additional graphics
        // that need to be drawn
        switch (mode) {
            // Modes not listed here draw only the black fill and the background.
            case 0:
            case 3:
                UiDraw.drawScreen(g, Game.font, Texts.BODY,
                        Texts.LEFT, Texts.RIGHT, -1, 0);
                break;

            case 4:
            case 5:
            case 6:
                drawCenteredText(g, Texts.MESSAGE);
            	break;

            case 7:
                drawTable(g);
                break;

            case 8:
                UiDraw.drawScreen(g, Game.font, Texts.BODY_ALT,
                        Texts.LEFT, Texts.RIGHT, -1, 8);
                break;

            case 9:
                owner.drawNameDone(g, letters, cursor, time, position, Texts.NAME_TITLE);
                break;

            case 10:
                owner.drawNameEntry(g, typed, cursor, time,
                        offset, Texts.SAVE_TITLE);
                break;
        }

	
    }

    /**
     * Draws centered text on the screen.
     * 
     * @param g
     *            Graphics context for drawing
     * @param s
     *            String to draw
     */
    private final void drawCenteredText(Graphics g, String s) {
    	int x = 0;
        int y = 0;
        TextFont f = owner.canvas.getFont();
        x = 64;
        y = 64;
        f.drawText(g, s, x, y, Graphics.TOP | Graphics.HCENTER);
    
    }

    /**
     * Paints the screen background.
     * 
     * @param g
     *            Graphics context for drawing
     */
    public final void paintBackground(Graphics g) {
    	Game.refresh();
    }
}
