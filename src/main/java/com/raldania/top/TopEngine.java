/*
 * Runs the high-score entry flow and draws its screens. isHighScoreNew finds the rank a positive
 * totalPercentage earns and opens that slot. processKeysHighScoreNew then drains the SSKeyboard
 * queue and builds actualName from the letter groups using number keys and arrows. On confirm or
 * skip it builds a DrawHttpTop and switches the canvas to its online state. The key handler and
 * searchSymbol share the cursor fields posLetter, posSymbol and actualChar. The paint methods draw
 * over con's background, so con must exist before any of them runs, and actualName must be set
 * before keys are processed.
 */
package com.raldania.top;

import Default.Common;
import Default.Draw;
import Default.GameCanvas;

import com.raldania.text.LQFont;
import com.raldania.utils.SSFunctions;
import com.raldania.utils.SSKeyboard;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TopEngine
{
	/**
	 * Name entry is capped at this many characters, and RIGHT_ARROW stops appending once the limit
	 * is reached.
	 */
	public static final int MAX_NAME_LENGTH = 7;

	/**
	 * Horizontal pixel step between the nine characters drawn by paintSetTel.
	 */
	private static final int CHARACTER_SPACING = 13;

	public static final int POPUP_TILE_SIZE = 14;


	/**
	 * Score being entered, in hundredths: formatPercentage turns 1234 into "12.34".
	 */
	public int totalPercentage;

	public long totalTime;

	public String formatedPercentage;

	/**
	 * Letter groups for keys '2' to '9': key '2' selects row 0 and key '9' selects row 7, and each
	 * row holds three or four chars.
	 */
	public static final char[][] letters = { { 'A', 'B', 'C' },{ 'D', 'E', 'F' },{ 'G', 'H', 'I' },{ 'J', 'K', 'L' },{ 'M', 'N', '?', 'O' },{ 'P', 'Q', 'R', 'S' },{ 'T', 'U', 'V' },{ 'W', 'X', 'Y', 'Z' }, };


	public String[] highScoresNames;

	public int[] highScores;

	/**
	 * Rank index 0..4 chosen by isHighScoreNew, which is the slot that processKeysHighScoreNew
	 * fills.
	 */
	public int posHighScore;

	/**
	 * Row the cursor is on; together with posSymbol it selects actualChar.
	 */
	public int posLetter;

	public int posSymbol;

	public char actualChar;

	public StringBuffer actualName;

	public String url;

	public SSKeyboard keyboard;

	/**
	 * Online connection created when the name is confirmed or skipped; every paint method draws
	 * its background.
	 */
	public DrawHttpTop con = null;


	TopCanvas canvas;


	public TopEngine(TopCanvas canvas)
	{
		canvas.setFullScreenMode(true);
		this.canvas = canvas;
		keyboard = new SSKeyboard();
		// Five slots, matching the fixed loops in isHighScoreNew and saveHighscores.
		highScores = new int[5];
		highScoresNames = new String[5];

	}


	public void setUrl(String url)
	{

		this.url = url;
	}

	/**
	 * Splits a value in hundredths into whole and fraction parts and pads the fraction to two
	 * digits. For example, 1205 gives "12.05" and 1234 gives "12.34", while 1200 first gives
	 * "12.0" and the zero check then makes it "12.00". The result is also kept in
	 * formatedPercentage.
	 */
	public String formatPercentage(int figure)
	{
		int formatedPercentageDecimal = figure % 100;
		int formatedPercentageInteger = figure / 100;

		if (formatedPercentageDecimal > 0 && formatedPercentageDecimal < 10)
		{
			formatedPercentage = new StringBuffer().append(formatedPercentageInteger).append(".0").append(formatedPercentageDecimal).toString();

		}
		else
		{
			formatedPercentage = new StringBuffer().append(formatedPercentageInteger).append(".").append(formatedPercentageDecimal).toString();
		}

		if (formatedPercentageDecimal == 0)
		{
			formatedPercentage = new StringBuffer().append(formatedPercentage).append("0").toString();
		}

		return formatedPercentage;
	}


	public void processKeysHighScoreNew()
	{
		// The new score is written into its slot on every call, before any key is read.
		highScores[posHighScore] = totalPercentage;

		while (keyboard.getHasMoreKeys())
		{
			final char key = keyboard.nextChar();

			// getLastEvent reports the type of the event nextChar just returned, so it must follow
			// that call; release events are skipped.
			if (keyboard.getLastEvent() == SSKeyboard.KEY_PRESSED)
			{

				// keys '2'..'9' select the letter group, repeated presses cycle inside it
				if ((key >= '2' && key <= '9'))
				{
					// Subtracting 50 ('2') maps keys '2'..'9' onto rows 0..7. A different key
					// selects its row at the first letter, and the same key again advances one
					// place with wraparound, so in row 4 it goes from O back to M.
					final int posNewLetter = key - 50;
					if (posNewLetter != posLetter)
					{
						posSymbol = 0;
						posLetter = posNewLetter;
					}
					else
					{
						posSymbol = nextPart(posSymbol, letters[posLetter].length);
					}
				}
				else if (key == SSKeyboard.LEFT_BUTTON || key == SSKeyboard.FIRE_BUTTON)
				{
					// Confirm appends the char under the cursor as the final letter, stores the
					// table locally, then starts the online submission.
					actualName.append(actualChar);
					highScoresNames[posHighScore] = actualName.toString();
					saveHighscores();
					con = new DrawHttpTop(this, totalPercentage, totalTime, url);
					canvas.setStateHighScoreOnline();
				}
				else if (key == SSKeyboard.RIGHT_BUTTON)
				{
					// Starts the online submission without saving the table locally.
					con = new DrawHttpTop(this, totalPercentage, totalTime, url);
					canvas.setStateHighScoreOnline();

				}
				else if (key == SSKeyboard.UP_ARROW)
				{
					// UP steps back one symbol, and at a row's start it moves to the previous
					// row's last symbol, wrapping from row 0 to row 7; the loop passes over empty
					// rows.
					if (posSymbol > 0)
					{
						posSymbol--;
					}
					else
					{
						do
						{
							if (posLetter > 0)
							{
								posLetter--;
							}
							else
							{
								posLetter = letters.length - 1;
							}
						}
						while (letters[posLetter].length == 0);

						posSymbol = letters[posLetter].length - 1;
					}
				}
				else if (key == SSKeyboard.DOWN_ARROW)
				{
					// DOWN mirrors UP: past a row's end it moves to the next row's first symbol,
					// wrapping from row 7 to row 0.
					if (posSymbol < letters[posLetter].length - 1)
					{
						posSymbol++;
					}
					else
					{
						do
						{
							if (posLetter < letters.length - 1)
							{
								posLetter++;
							}
							else
							{
								posLetter = 0;
							}
						}
						while (letters[posLetter].length == 0);

						posSymbol = 0;
					}
				}
				else if (key == SSKeyboard.RIGHT_ARROW)
				{
					if (actualName.length() < MAX_NAME_LENGTH)
					{
						actualName.append(actualChar);
					}
				}
				else if (key == SSKeyboard.LEFT_ARROW)
				{
					// LEFT removes the last char and moves the cursor onto it so it can be edited
					// again; searchSymbol has to run before the delete, while the char is still
					// there.
					if (actualName.length() > 0)
					{
						searchSymbol(actualName.charAt(actualName.length() - 1), letters);
						actualName.deleteCharAt(actualName.length() - 1);
					}
				}

				// Recomputed after every pressed key so that actualChar always matches the cursor.
				actualChar = letters[posLetter][posSymbol];

			}
		}
	}

	/**
	 * Advances the index by one and wraps to 0 at maxPart, so nextPart(2, 3) returns 0.
	 */
	private int nextPart(final int posPart, final int maxPart)
	{
		int pos = posPart;
		if (++pos == maxPart)
		{
			pos = 0;
		}
		return pos;
	}

	/**
	 * Moves the cursor to the first row and column holding aux; if aux is absent, the cursor is
	 * left unchanged.
	 */
	private void searchSymbol(final char aux, final char[][] letters)
	{
		for (int j = 0; j < letters.length; j++)
		{
			for (int i = 0; i < letters[j].length; i++)
			{
				if (letters[j][i] == aux)
				{
					posLetter = j;
					posSymbol = i;
					return; // salgo de las 2 fors
				}
			}
		}
	}


	/**
	 * Writes all five entries as one UTF string of "score#name#" pairs, such as
	 * "900#ANA#700#BOB#...", and stores the bytes under the key "highscores". Any exception is
	 * caught and ignored.
	 */
	private void saveHighscores()
	{
		try
		{
			final ByteArrayOutputStream baos = new ByteArrayOutputStream();
			final DataOutputStream dos = new DataOutputStream(baos);

			final StringBuffer sb = new StringBuffer();

			for (int i = 0; i < 5; i++)
			{
				sb.append(highScores[i]);
				sb.append("#");
				sb.append(highScoresNames[i]);
				sb.append("#");
			}

			dos.writeUTF(sb.toString());

			SSFunctions.store("highscores", baos);

			dos.close();
		}
		catch (final Exception e)
		{}
	}


	/**
	 * Picks the first slot whose score is less than or equal to totalPercentage, and a total of
	 * zero or below never qualifies. For example, scores 900,700,500,300,100 with a total of 600
	 * give slot 2, and the table becomes 900,700,0,500,300, dropping the last entry. A tie places
	 * the new score above the old one.
	 */
	public boolean isHighScoreNew()
	{
		boolean isHighScoreNew = false;
		int i = 0;

		for (i = 0; i < 5; i++)
		{
			if (totalPercentage > 0)
			{
				if (totalPercentage >= highScores[i])
				{
					isHighScoreNew = true;
					posHighScore = i;
					break;
				}
			}
		}

		if (isHighScoreNew)
		{
			// shift lower entries down to make room for the new one
			for (i = 5 - 1; i > posHighScore; i--)
			{
				highScores[i] = highScores[i - 1];
				highScoresNames[i] = highScoresNames[i - 1];
			}
			// Clears the opened slot; processKeysHighScoreNew later fills in the score, and the
			// name on confirm.
			highScores[posHighScore] = 0;
			highScoresNames[posHighScore] = "";
			return true;
		}

		return false;
	}

	private void resetClip(Graphics g)
	{
		g.setClip(0, 0, 500, 500);
	}


	/**
	 * Draws the logo centred on x 120 when there is one, then the message below it, with the width
	 * capped at 240 and centred, then the yes/no prompt. For example, a logo 60 pixels tall leaves
	 * a 200-pixel text area starting at y 60.
	 */
	public void paintConfirm(final Graphics g, final String confirmacion)
	{
		con.paintBackGroundStatic(g);

		resetClip(g);
		final LQFont ft = canvas.getFont();
		final Image logo = canvas.getLogo();
		int newGameMenuWidth = 0;
		int newGameMenuHeight = 260;

		int xMainMenu = 0;
		int yMainMenu = 0;

		if (logo != null)
		{
			g.drawImage(logo, 120 - (logo.getWidth() / 2), 0, Graphics.TOP | Graphics.LEFT);
			newGameMenuHeight -= logo.getHeight();
			yMainMenu = logo.getHeight();
		}

		newGameMenuWidth = ft.getLineWidth(confirmacion.toCharArray());
		if (newGameMenuWidth > 240)
		{
			newGameMenuWidth = 240;
		}

		xMainMenu = 120 - (newGameMenuWidth / 2);

		ft.drawString(g, confirmacion, xMainMenu, yMainMenu, newGameMenuWidth, newGameMenuHeight, (1 | 2));
		paintYesOrNo(g, xMainMenu, yMainMenu + newGameMenuHeight, xMainMenu + newGameMenuWidth, yMainMenu + newGameMenuHeight);
	}

	private void paintYesOrNo(final Graphics g, final int x1, final int y1, final int x2, final int y2)
	{
		canvas.getFont();
		canvas.getSoftBtnW();
		canvas.getSoftBtnH();

		Draw.draw_YesNo_state(GameCanvas.gg, canvas.getFont(), null, Common.t_yes, Common.t_no, -1, 0);

	}


	/**
	 * Draws a nine-character field from x 68 to 172 in 13-pixel steps, with a dash under index
	 * pos: pos 0 lands at x 68 and pos 3 at x 107. text must hold at least nine chars, and the OK
	 * and Cancel buttons sit in the bottom corners of a 240 by 260 area.
	 */
	public void paintSetTel(final Graphics g, final char[] text, final int percentage, final long time, final int pos, String tituloTel)
	{

		con.paintBackGroundStatic(g);

		final LQFont ft = canvas.getFont();

		ft.drawString(g, tituloTel, 120, 100, 0x10 | 1);

		ft.drawString(g, "" + text[0], 68, 130, 0x10 | 1);
		ft.drawString(g, "" + text[1], 81, 130, 0x10 | 1);
		ft.drawString(g, "" + text[2], 94, 130, 0x10 | 1);
		ft.drawString(g, "" + text[3], 107, 130, 0x10 | 1);
		ft.drawString(g, "" + text[4], 120, 130, 0x10 | 1);
		ft.drawString(g, "" + text[5], 133, 130, 0x10 | 1);
		ft.drawString(g, "" + text[6], 146, 130, 0x10 | 1);
		ft.drawString(g, "" + text[7], 159, 130, 0x10 | 1);
		ft.drawString(g, "" + text[8], 172, 130, 0x10 | 1);
		ft.drawString(g, new String("-"), 81 + (pos - 1) * CHARACTER_SPACING, 140, 0x10 | 1);

		final int iconw = canvas.getSoftBtnW();

		final int iconh = canvas.getSoftBtnH();

		canvas.drawOk(g, 0, 260 - iconh);

		canvas.drawCancel(g, 240 - iconw, 260 - iconh);

	}

	/**
	 * Tiles the image across width w: with w of 100 and a 14-pixel tile it draws 8 tiles (112
	 * pixels), and the clip trims the overflow. The clip stays set afterwards.
	 */
	public void pintarBarraSeleccion(final Graphics g, final int x, final int y, final int w, final int h, final Image tile)
	{
		final int ciclos = (w / tile.getWidth()) + 1; // 1 = margen
		int xPintar = x;

		g.setClip(x, y, w, h + 2);

		for (int i = 0; i < ciclos; i++)
		{
			g.drawImage(tile, xPintar, y, Graphics.TOP | Graphics.LEFT);
			xPintar += tile.getWidth();
		}
	}

	public void paintHighScore(final Graphics g)
	{
	}

	/**
	 * Draws a three-character field centred on x 120 in 20-pixel steps; the dash under index pos
	 * falls at x 100 for pos 0 and x 140 for pos 2.
	 */
	public void paintSetHighscore(final Graphics g, final char[] text, final int percentage, final long time, final int pos, String titulo)
	{
		con.paintBackGroundStatic(g);

		final LQFont ft = canvas.getFont();
		final int h = 90;
		ft.drawString(g, titulo, 120, h, 0x10 | 1);

		ft.drawString(g, "" + text[0], 100, h + 40, 0x10 | 1);
		ft.drawString(g, "" + text[1], 120, h + 40, 0x10 | 1);
		ft.drawString(g, "" + text[2], 140, h + 40, 0x10 | 1);
		ft.drawString(g, new String("-"), 120 + ((pos - 1) * 20), h + 50, 0x10 | 1);

		canvas.drawOk(g, 0, 260 - canvas.getSoftBtnH());
		canvas.drawCancel(g, 240 - canvas.getSoftBtnW(), 260 - canvas.getSoftBtnH());

	}

}
