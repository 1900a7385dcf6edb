/*
 * Screen for a NameEntry owner that draws whichever view the inherited state selects. The views
 * are a connection error or score confirmation dialog, a waiting label, the top-four score table
 * and the two code entry key rows. paint first clears the area and draws the shared backdrop, then
 * draws the view.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import com.raldania.text.LQFont;

/*
Hàm liên quan đến chép lịch sử khi được cao điểm
 */
public final class MessageScreen extends CodeEntry {

	public NameEntry owner;

	/**
	 * Takes the owner's canvas and key queue, so keys go to the same queue the owner reads.
	 */
	public MessageScreen(final NameEntry nameEntry, final int score, final long time, final String url) {
		super(nameEntry.canvas, nameEntry.input, score, time, url);
		this.owner = nameEntry;
	}

    private final void drawHighScores(final Graphics g) {
        int ydis = 0;
        int ychu = 0;
        int xi = 0;
        int xdiem=0;
        int nudiem = 0;
    	final LQFont menuFont = owner.canvas.getFont();
        //bang diem
    	menuFont.drawString(g, Balance.titleRanking, 0, 0, 176, 55, 3);
    	//======khung diem
    	menuFont.drawString(g, "TOP4", 44, 55, 17);
    	menuFont.drawString(g, Balance.labelName, 88, 55, 17);
    	menuFont.drawString(g, Balance.labelScore, 132, 55, 17);
        // Row i is drawn at y = 55 + 22*i, so rows 1 to 4 fall at 77, 99, 121 and 143. The score
        // text is parsed as an integer, so a non-numeric score string throws
        // NumberFormatException.
        for (int i = 1; i <= 4; i++) {
        	menuFont.drawString(g, Integer.toString(i), 44, 55+(19+3)*i, 17);
        	menuFont.drawString(g, highScores[i-1][0], 88, 55+(19+3)*i, 17);
            menuFont.drawString(g, "" + Integer.parseInt(highScores[i-1][1]), 132, 55+(19+3)*i, 17);
        }
        // Only when the player ranked below fourth is their own rank, name and score drawn under a
        // dotted separator, at y 165 and 187.
        if (position != 0 && position > 4){
        	menuFont.drawString(g, ". . . . .", 88, 165, 17);
        	menuFont.drawString(g, String.valueOf(position), 44, 187, Graphics.TOP | Graphics.RIGHT);
        	menuFont.drawString(g, String.valueOf(ownName), 88, 187, Graphics.TOP | Graphics.LEFT);
        	menuFont.drawString(g, "" + ownScore, 132, 187, 17);
        }
		// Places the return button at the bottom-right corner of a 176 by 220 area.
		owner.canvas.drawReturn(g,176 - owner.canvas.getSoftBtnW(), 220 - owner.canvas.getSoftBtnH());
	}
	public final void paint(final Graphics g) {
		//finally clear the screen so we can redraw everything back to the same
		GameUi.fillRectColor(g, 0, 0, 500, 500, 0);
		refresh(g);
		// States 1 and 2 draw nothing beyond the backdrop.
		switch (state) {
		case 3:
		case 0:
			GameUi.drawDialog(g, GameManager.cachedFont, Balance.errorConnectionText,
					Balance.textYes, Balance.textNo, 0xFFFFFFFF, 0);
			break;
		case 4:
		case 5:
		case 6:
			drawLabel(g, Balance.textWaiting);
			break;
		case 7:
			drawHighScores(g);
			break;
		case 8:
			GameUi.drawDialog(g, GameManager.cachedFont, Balance.confirmScoreText,
					Balance.textYes, Balance.textNo, 0xFFFFFFFF, 8);
			break;
		case 9:
			owner.drawShortNameKeys(g, letterCodes, score,
					time, letterCursor, Balance.promptName);
			break;
		case 10:
			owner.drawNameKeys(g, digitCodes, score,
					time, digitCursor, Balance.promptPhone);
			break;
		}
	}
	private final void drawLabel(final Graphics g, final String s) {
		final LQFont menuFont = owner.canvas.getFont();
		menuFont.drawString(g, s, 88, 88, 17);
	}
	/**
	 * The Graphics argument is ignored, because the backdrop is drawn by GameManager.
	 */
	public final void refresh(final Graphics g) {
		GameManager.drawScreenBackdrop();
	}
}
