/*
 * Lets the player type a name for a four-entry high score table with phone-style multi-tap keys,
 * and saves the table. insertScore has to run first: it picks the slot for the new score and
 * shifts lower entries down. processInput then writes the score into that slot and drains the key
 * queue. Keys 2 to 9 pick a letter group, and a repeated key cycles within it. Other codes move
 * the cursor, append a letter, delete one, confirm or cancel. Confirm and cancel both create a
 * MessageScreen and set the canvas running, and only confirm saves the table. The draw methods lay
 * out prompt and key rows for that screen.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import com.raldania.text.LQFont;

/*
 * Hàm để thực hiên khi ghi tên nhân cao điểm vào bảng bằng phím
 * */
public final class NameEntry {
	/**
	 * Eight letter groups for keys 2 to 9. Groups 4, 5 and 7 have four entries, and group 4
	 * includes '?'.
	 */
	public static final char[][] letterGrid;
	public int rowIndex;
	public int colIndex;
	public char currentChar;
	public KeyQueue input;
	public BaseGameCanvas canvas;
	public MessageScreen screen;
	public StringBuffer nameBuffer;
	public String[] names;
	public int[] scores;
	public String url;
	public int score;
	public long time;
	public int slot;
	
	static {
		letterGrid = new char[][] { { 'A', 'B', 'C' }, { 'D', 'E', 'F' }, { 'G', 'H', 'I' },
			{ 'J', 'K', 'L' }, { 'M', 'N', '?', 'O' }, { 'P', 'Q', 'R', 'S' },
			{ 'T', 'U', 'V' }, { 'W', 'X', 'Y', 'Z' } };
	}
	
	public NameEntry(final BaseGameCanvas canvas) {
		this.screen = null;
		canvas.setFullScreenMode(true);
		this.canvas = canvas;
		this.input = new KeyQueue();
		// The table always has four slots. nameBuffer is not created here, so it has to be set
		// before processInput runs.
		this.scores = new int[4];
		this.names = new String[4];
	}
	
	public final void processInput() {
		// Each call writes the pending score into the slot chosen by insertScore.
		scores[slot] = score;
		while (this.input.hasKeys) {
			char c = this.input.next();
			// Keys whose lastKeyType is non-zero are skipped.
			if (this.input.lastKeyType != 0) {
				continue;
			}
			if (c >= '2' && c <= '9') {
				// c - 50 is c - '2', so '2' maps to group 0 and '9' to group 7. Pressing '5' once
				// selects J, and pressing it again selects K.
				final int n = c - 50;
				if (n != rowIndex) {
					this.colIndex = 0;
					this.rowIndex = n;
				} else {
					this.colIndex = this.nextIndex(this.colIndex, NameEntry.letterGrid[this.rowIndex].length);
				}
			} else if (c == '\0' || c == '\2') {
				this.nameBuffer.append(currentChar);
				this.names[this.slot] = this.nameBuffer.toString();
				this.saveScores();
				this.screen = new MessageScreen(this, this.score, this.time, this.url);
				this.canvas.setRunning();
			} else if (c == '\1') {
				this.screen = new MessageScreen(this, this.score, this.time, this.url);
				this.canvas.setRunning();
			} else if (c == '\5') {
				// Moving left from the first letter of a group jumps to the last letter of the
				// previous group. From A it wraps to Z. The loop would skip groups with no
				// letters.
				if (this.colIndex > 0) {
					--this.colIndex;
				} else {
					do {
						if (this.rowIndex > 0) {
							--this.rowIndex;
						} else {
							this.rowIndex = NameEntry.letterGrid.length - 1;
						}
					} while (NameEntry.letterGrid[this.rowIndex].length == 0);
					this.colIndex = NameEntry.letterGrid[this.rowIndex].length - 1;
				}
			} else if (c == '\6') {
				if (this.colIndex < NameEntry.letterGrid[this.rowIndex].length - 1) {
					++this.colIndex;
				} else {
					do {
						if (this.rowIndex < NameEntry.letterGrid.length - 1) {
							++this.rowIndex;
						} else {
							this.rowIndex = 0;
						}
					} while (NameEntry.letterGrid[this.rowIndex].length == 0);
					this.colIndex = 0;
				}
			} else if (c == '\4') {
				// Names are capped at seven characters.
				if (this.nameBuffer.length() < 7) {
					this.nameBuffer.append(this.currentChar);
				}
			} else if (c == '\3' && this.nameBuffer.length() > 0) {
				// Before deleting, the cursor moves to the deleted letter's place in the grid, so
				// the same letter can be entered again. The first match in the grid is used.
				this.locate(this.nameBuffer.charAt(this.nameBuffer.length() - 1), NameEntry.letterGrid);
				this.nameBuffer.deleteCharAt(this.nameBuffer.length() - 1);
			}
			// The highlighted letter is recomputed after every key, including skipped cases that
			// only moved the cursor.
			this.currentChar = NameEntry.letterGrid[this.rowIndex][this.colIndex];
		}
	}
	
	/**
	 * Steps an index and wraps it at n2. For example n=2 and n2=3 give 0.
	 */
	private final int nextIndex(final int n, final int n2) {
		int n3 = n + 1;
		if (n3 == n2) {
			n3 = 0;
		}
		return n3;
	}
	
	private final void locate(final char c, final char[][] array) {
		for (int i = 0; i < array.length; ++i) {
			for (int j = 0; j < array[i].length; ++j) {
				if (array[i][j] == c) {
					this.rowIndex = i;
					this.colIndex = j;
					return;
				}
			}
		}
	}
	
	/**
	 * Writes all four entries as one UTF string of the form score#name# repeated, for example
	 * "500#ABC#300#XY#...", and stores the bytes under "highscores". A name that was never set is
	 * written as "null", and any exception is silently ignored.
	 */
	private final void saveScores() {
		try {
			final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			final DataOutputStream dataOutputStream = new DataOutputStream(
				byteArrayOutputStream);
			final StringBuffer a = new StringBuffer();
			for (int i = 0; i < 4; ++i) {
				a.append(this.scores[i]);
				a.append("#");
				a.append(this.names[i]);
				a.append("#");
			}
			dataOutputStream.writeUTF(a.toString());
			com.raldania.utils.SSFunctions.store("highscores", byteArrayOutputStream);
			dataOutputStream.close();
		} catch (Exception ex) {
		}
	}
	
	/**
	 * Picks the first slot whose score the new score equals or beats, so a tie ranks above the old
	 * entry, and a score of 0 never qualifies. With {500,300,200,100} and score 300, the slot is
	 * 1. The entries then shift to {500,_,300,200}, and the last entry is dropped.
	 */
	public final boolean insertScore() {
		boolean b = false;
		for (int i = 0; i < 4; ++i) {
			if (this.score > 0 && this.score >= this.scores[i]) {
				b = true;
				this.slot = i;
				break;
			}
		}
		if (b) {
			for (int i = 3; i > this.slot; --i) {
				this.scores[i] = this.scores[i - 1];
				this.names[i] = this.names[i - 1];
			}
			this.scores[this.slot] = 0;
			this.names[this.slot] = "";
			return true;
		}
		return false;
	}
	
	public final void drawNameKeys(final Graphics g, final char[] array, final int n,
		final long n2, final int n3, final String enterName) {
		final LQFont menuFont = this.canvas.getFont();
		// Splits the prompt after 2 + length/2 characters, so a 10-character prompt breaks after
		// 7. A prompt shorter than three characters throws StringIndexOutOfBoundsException.
		menuFont.drawString(g,
			enterName.substring(0, 2 + (enterName.length() >> 1)), 88,
			60, 17);
		menuFont.drawString(
			g,
			enterName.substring(2 + (enterName.length() >> 1), enterName.length()),
			88, 80, 17);
		// Draws exactly nine characters 13 px apart from x=36, so the array needs at least nine
		// entries.
		menuFont.drawString(g, "" + array[0], 36, 110, 17);
		menuFont.drawString(g, "" + array[1], 36 + 13, 110, 17);
		menuFont.drawString(g, "" + array[2], 36 + 26, 110, 17);
		menuFont.drawString(g, "" + array[3], 36 + 39, 110, 17);
		menuFont.drawString(g, "" + array[4], 36 + 52, 110, 17);
		menuFont.drawString(g, "" + array[5], 36 + 65, 110, 17);
		menuFont.drawString(g, "" + array[6], 36 + 78, 110, 17);
		menuFont.drawString(g, "" + array[7], 36 + 91, 110, 17);
		menuFont.drawString(g, "" + array[8], 36 + 104, 110, 17);
		// The dash sits at x = 36 + 13*n3, so a cursor value of 1 underlines array[0].
		menuFont.drawString(g, new String("-"), 36 + 13 + (n3 - 1) * 13, 120, 17);
		
		final int iconw = this.canvas.getSoftBtnW();
		final int iconh = this.canvas.getSoftBtnH();
		this.canvas.drawOk(g, 0, 220 - iconh);
		this.canvas.drawCancel(g, 176 - iconw, 220 - iconh);
	}
	
	public final void drawShortNameKeys(final Graphics g, final char[] array, final int n,
		final long n2, final int n3, final String s) {
		final LQFont menuFont = this.canvas.getFont();
		menuFont.drawString(g, s, 88, 70, 17);
		// Draws three characters 20 px apart, centred on x=88.
		menuFont.drawString(g, "" + array[0], 68, 110, 17);
		menuFont.drawString(g, "" + array[1], 88, 110, 17);
		menuFont.drawString(g, "" + array[2], 108, 110, 17);
		// The dash sits at 88 + (n3 - 1)*20, so cursor values 0, 1 and 2 underline array[0],
		// array[1] and array[2].
		menuFont.drawString(g, new String("-"), 88 + (n3 - 1) * 20, 120, 17);
		
		this.canvas.drawOk(g, 0, 220 - this.canvas.getSoftBtnH());
		this.canvas.drawCancel(g, 176 - this.canvas.getSoftBtnW(), 220 - this.canvas.getSoftBtnH());
	}



}
