/*
 * Draws the online high-score screen for each state of the connection flow it inherits from
 * SHttpConn. paint clears the screen, then picks a view from getState(): a yes/no dialog for
 * errors and for the upload question, a wait message while a request runs, the ranking table once
 * scores arrive, and TopEngine's name or phone entry screens. The table reads highScores and the
 * player's row fields, which the inherited request methods fill in before switching to
 * GOT_HIGHSCORES.
 */
package com.raldania.top;

import Default.Common;
import Default.Draw;
import Default.GameCanvas;

import com.raldania.text.LQFont;

import javax.microedition.lcdui.Graphics;

public class DrawHttpTop extends SHttpConn
{
	TopEngine gEngine = null;
	
	public DrawHttpTop (TopEngine _gEngine, int score, long totalTime, String url)
	{
		super(_gEngine.canvas, _gEngine.keyboard, score, totalTime, url);
		gEngine = _gEngine;
	}

	private void paintErrorConnection(Graphics g, String option) {
		gEngine.paintConfirm(g, option);
	}
	
	private void paintHighscores(Graphics g)
	{
		final int x1 = 60;
		final int x2 = 120;
		final int x3 = 180;
		int yHIGHSCORE = 65;
		final int GAPYHIGHSCORE = 23;
		// The row gap ends up as 25 after the two increments below, so row i sits at 65 + 25*i:
		// rows 1 to 5 span y 90 to 190, the dots sit at 215 and the player's own row at 240.
		int yGAPYHIGHSCORE = GAPYHIGHSCORE;
		yGAPYHIGHSCORE++;
		yGAPYHIGHSCORE++;
		LQFont ft = gEngine.canvas.getFont();
		paintBackGroundStatic(g);		

		ft.drawString(g	, Common.t_title, 0, 0, 240, yHIGHSCORE, 3);
		ft.drawString(g, "TOP5", x1 , yHIGHSCORE, 17);
		ft.drawString(g, Common.TITLE_SCORE_ONLINE_NOMBRE, x2, yHIGHSCORE,
				17);
		ft.drawString(g, Common.TITLE_SCORE_ONLINE_PUNT, x3, yHIGHSCORE,
				17);

		// highScores needs five rows here; it is only drawn in GOT_HIGHSCORES, which is set after
		// loadHighscores has built them.
		for (int i = 1; i <= 5; i++) {
			ft.drawString(g, Integer.toString(i), x1, yHIGHSCORE + yGAPYHIGHSCORE * i,
					17);
			ft.drawString(g, highScores[i - 1][0], x2, yHIGHSCORE + yGAPYHIGHSCORE * i,
					17);
			// The score text goes through parseInt, so "007" is drawn as 7, and text that is not a
			// number throws.
			ft.drawString(g,
					"" + Integer.parseInt(highScores[i - 1][1]),
					x3, yHIGHSCORE + yGAPYHIGHSCORE * i, 17);
		}
		// The extra row appears only when the player ranks sixth or lower.
		if(myPosition != 0 && myPosition>5)
		{
			ft.drawString(g, ". . . . .", 120, yHIGHSCORE+yGAPYHIGHSCORE*6, 17);
			ft.drawString(g, String.valueOf(myPosition), x1, yHIGHSCORE + yGAPYHIGHSCORE * 7, 24);
			ft.drawString(g, String.valueOf(myName), x2, yHIGHSCORE + yGAPYHIGHSCORE * 7, 20);
			ft.drawString(g, myScore+"", x3, yHIGHSCORE + yGAPYHIGHSCORE * 7, 17);
		}
		// Places the return softkey flush with the bottom-right corner of the 240 by 260 area.
		gEngine.canvas.drawReturn(g, 240 - gEngine.canvas.getSoftBtnW(), 260 - gEngine.canvas.getSoftBtnH());
	}
	

	public void paint(Graphics g)
	{
		// Wipes the whole screen first so the previous state's view does not show through.
		Draw.drawFillRect(g, 0, 0, 500, 500, 0);
		drawBack(g);
		switch (getState())
		{
			case ERROR_TRANSMITTING:
			case ERROR_CONNECTING:			
				Draw.draw_YesNo_state(g, GameCanvas.font2, Common.t_error, Common.t_yes, Common.t_no, -1, 0);
				break;
			case ASK_TO_USE:
				Draw.draw_YesNo_state(g, GameCanvas.font2,Common.t_upload, Common.t_yes,	Common.t_no, -1, ASK_TO_USE);
				break;
			case GETTING_HIGHSCORES:
			case FINISHED:
			case CONNECTING:
				paintWaiting(g,Common.t_wait);
				break;
			case GOT_HIGHSCORES:
				paintHighscores(g);
				break;
			case SET_NAME:
				gEngine.paintSetHighscore(g, initials, scoreG, totalTimeG, indexPos, Common.t_name);
				break;
			case SET_TEL:
				gEngine.paintSetTel(g, initials_TEL, scoreG, totalTimeG, indexPos_TEL,Common.t_tel);
			break;				
		}
	}
	private void paintWaiting(Graphics g,String option) 
	{
		paintBackGroundStatic(g);
		int CUADROTEXTOX=30;
		int CUADROTEXTOY=40;
		int ANCHOCUADROTEXTO = 180;		
		LQFont ft = gEngine.canvas.getFont();
		// Centres the text at x 120 (30 + 180/2), half of the 240-wide layout, and at y 120.
		ft.drawString(g, option,
				CUADROTEXTOX + ANCHOCUADROTEXTO / 2, CUADROTEXTOY + 80,
				17);		
	}
	
	void drawBack(Graphics g) {
		GameCanvas.draw_publicBack();	
	}
	void paintBackGroundStatic(Graphics g) {	
	}
}
