package unnamed;

import javax.microedition.lcdui.Graphics;
import com.raldania.text.LQFont;

/**
 * High score screen that shows the top plays.
 * 
 */
public final class HighScoreScreen extends CodeEntry {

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
     * @param url
     *            The score server's address
     */
    public HighScoreScreen(NameEntryScreen owner, int score, long time, String url) {
        // The superclass takes the owner's canvas and input, so a null owner throws before the
        // field is set.
        super(owner.canvas, owner.input, score, time, url);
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
        LQFont f = owner.canvas.getFont();

        f.drawString(g, Balance.titleRanking, 0, 0, 128, 32, Graphics.VCENTER
                | Graphics.HCENTER);


        // Draw the table
        x = 32;
        y = 32;
        // The columns are 32 px apart and centred at x 32, 64 and 96 across the 128-px screen.
        f.drawString(g, "TOP4", x, y, Graphics.TOP | Graphics.HCENTER);
        x += 32;
        f.drawString(g, Balance.labelName, x, y, Graphics.TOP | Graphics.HCENTER);
        x += 32;
        f.drawString(g, Balance.labelScore, x, y, Graphics.TOP | Graphics.HCENTER);

        x = 32;
        // Rows step 13 px, so the header is at y 32 and the four entries are at y 45, 58, 71 and
        // 84.
        y += 13;

        for (int i = 1; i <= 4; i++) {
            f.drawString(g, Integer.toString(i), x, y,
                    Graphics.TOP | Graphics.HCENTER);
            x += 32;
            // Table rows are 0-based, while the ranks on screen start at 1.
            f.drawString(g, highScores[i - 1][0] , x,
                    y, Graphics.TOP | Graphics.HCENTER);
            x += 32;
            // parseInt throws if the stored entry is not a decimal integer.
            f.drawString(g, Integer.parseInt(highScores[i - 1][1]) + "", x, y,
                    Graphics.TOP | Graphics.HCENTER);
            y += 13;
            x = 32;
        }

        // Show the player's own rank below the table when it is outside the top entries
        if (position != 0 && position > 4) {
            x = 64;
            f.drawString(g, ". . . . .", x, y,
                    Graphics.TOP | Graphics.HCENTER);
            y += 13;
            x = 32;
            f.drawString(g, String.valueOf(position), x, y, Graphics.RIGHT | Graphics.TOP);
            x = 64;
            f.drawString(g, String.valueOf(ownName), x, y,
                    Graphics.TOP | Graphics.LEFT);
            x += 32;
            f.drawString(g, ownScore + "", x, y, Graphics.TOP | Graphics.HCENTER);
        }
        

        // The overlay is anchored to the bottom-right corner of the 128x128 screen.
        owner.canvas.drawReturn(g,
                128 - owner.canvas.getSoftBtnW(),
                128 - owner.canvas.getSoftBtnH());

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
        switch (state) {
            // Modes not listed here draw only the black fill and the background.
            case 0:
            case 3:
                UiDraw.drawScreen(g, GameManager.cachedFont, Balance.errorConnectionText,
                        Balance.textYes, Balance.textNo, -1, 0);
                break;

            case 4:
            case 5:
            case 6:
                drawCenteredText(g, Balance.textWaiting);
            	break;

            case 7:
                drawTable(g);
                break;

            case 8:
                UiDraw.drawScreen(g, GameManager.cachedFont, Balance.confirmScoreText,
                        Balance.textYes, Balance.textNo, -1, 8);
                break;

            case 9:
                owner.drawNameDone(g, letterCodes, score, time, letterCursor, Balance.promptName);
                break;

            case 10:
                owner.drawNameEntry(g, digitCodes, score, time,
                        digitCursor, Balance.promptPhone);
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
        LQFont f = owner.canvas.getFont();
        x = 64;
        y = 64;
        f.drawString(g, s, x, y, Graphics.TOP | Graphics.HCENTER);
    
    }

    /**
     * Paints the screen background.
     * 
     * @param g
     *            Graphics context for drawing
     */
    public final void paintBackground(Graphics g) {
    	GameManager.drawScreenBackdrop();
    }
}
