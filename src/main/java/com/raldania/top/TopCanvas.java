/*
 * Hosts the high-score flow inside an abstract MIDP Canvas that owns a TopEngine and forwards raw
 * key events to its keyboard. A private state picks the view: online mode sends process and draw
 * to the engine's connection object ge.con, new-score mode to the engine's own handlers, and any
 * other state returns false so the caller runs its own loop. uploadHighScore and
 * downHighScoreOnline must build ge.con before entering online mode, because process and draw use
 * it from then on. Subclasses supply the images, font, softkey sizes and the main-menu transition.
 */
package com.raldania.top;

import Default.GameCanvas;

import com.raldania.text.LQFont;
import com.raldania.utils.SSFunctions;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class TopCanvas extends Canvas {
	private static final int STATE_HIGHSCORE_ONLINE = 1001;
	private static final int STATE_HIGHSCORE_NEW    = 1002;
	private int s_state;
	public TopEngine ge;
	public long lastProcessTime;
	private String highscoreSaveName = "highscore_yours";

	public boolean isStateHighScoreOnline() {
		return s_state == STATE_HIGHSCORE_ONLINE;
	}

	public boolean isStateHighScoreNew() {
		return s_state == STATE_HIGHSCORE_NEW;
	}

	public void setStateHighScoreOnline() {
		s_state = STATE_HIGHSCORE_ONLINE;
	}

	public void setStateHighScoreNew() {
		s_state = STATE_HIGHSCORE_NEW;
	}

	/**
	 * Clears queued keys so presses left from this screen do not reach the menu, and sets the
	 * state to -1 so that process and draw return false.
	 */
	private void out() {
		ge.keyboard.removeAllEvents();
		s_state = -1;		
		setStateMainMenu();
		GameCanvas.EXIT_HS_online();
	}
	abstract public void setStateMainMenu();
	abstract public Image getBackGround();
	abstract public Image getLogo();
	abstract public LQFont getFont();
	abstract public int getSoftBtnW();
	abstract public int getSoftBtnH();
	abstract public void drawReturn(Graphics g, int x, int y);
	abstract public void drawOk(Graphics g, int x, int y);
	abstract public void drawCancel(Graphics g, int x, int y);

	public void setUrl(String u) {
		ge.setUrl(u);
	}

	public TopCanvas() {
		ge = new TopEngine(this);
	}

	public void keyPressed(int keyCode) {
		ge.keyboard.keyPressed(keyCode);
	}

	public void keyReleased(int keyCode) {
		ge.keyboard.keyReleased(keyCode);
	}

	public boolean process() {
		lastProcessTime = System.currentTimeMillis();
		if (isStateHighScoreOnline()) {

			// The finished check runs before process, so a FINISHED state leaves on the next
			// frame.
			if (ge.con.isFinished()) {
				out();
			}
			else {
				ge.con.process();
			}

			return true;
		}

		if (isStateHighScoreNew())
		{
			ge.processKeysHighScoreNew();
			return true;
		}

		return false;
	}

	/**
	 * Negative values are raised to 1, so -5 becomes 1; after this the score is zero only when 0
	 * was passed.
	 */
	public void uploadHighScore(int score, int time) {
		if (score < 0) {
			score = 1;
		}
		if (time < 0) {
			time = 1;
		}


		ge.totalPercentage = score;
       ge.totalTime = time;

		// The stored high-score record is deleted on every upload.
		SSFunctions.deleteRecordStore(highscoreSaveName);

		// With the clamp above, this path leaves at once only for a score of 0 that isNewHighScore
		// rejects.
		if ( !ge.isHighScoreNew() && ge.totalPercentage <= 0) 
		{
			out();
		} else 
		{
			ge.keyboard.removeAllEvents();
			ge.actualName = new StringBuffer();
			// The connection starts in ASK_TO_USE, and setState also repaints, so the upload
			// question shows right away.
			ge.con = new DrawHttpTop(ge, ge.totalPercentage, ge.totalTime, ge.url);
			setStateHighScoreOnline();
			ge.con.setState(SHttpConn.ASK_TO_USE);
		}
	}

	public boolean draw(Graphics g) {
		if (isStateHighScoreOnline()) {
			ge.con.paint(g);
			return true;
		}

		if (isStateHighScoreNew()) {
			ge.paintHighScore(g);
			return true;
		}

		return false;
	}

	public void downHighScoreOnline() {
		ge.con = null;
		// Score and time are 0 because this only downloads; getHighscores then runs the request on
		// the caller's thread and returns when it is done.
		ge.con = new DrawHttpTop(ge, 0, 0, ge.url);
		setStateHighScoreOnline();
		ge.con.getHighscores();
		System.out.println("download==============================");
	}

}
