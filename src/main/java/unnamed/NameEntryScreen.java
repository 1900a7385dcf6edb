package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import com.raldania.text.LQFont;

/**
 * This class controls the name entry text cursor.
 */
public final class NameEntryScreen {

    /** Letters available on the number keys 2 to 9 */
    public static final char[][] keyLetters = {

    { 'A', 'B', 'C' }, { 'D', 'E', 'F' }, { 'G', 'H', 'I' }, { 'J', 'K', 'L' },
            { 'M', 'N', '?', 'O' }, { 'P', 'Q', 'R', 'S' }, { 'T', 'U', 'V' },
            { 'W', 'X', 'Y', 'Z' } };

    public int col;

    public StringBuffer typed;

    public String[] names;

    public int score;

    public int slot;

    public int[] scores;

    public HighScoreScreen resultScreen = null;

    public char currentChar;

    public String url;

    public int row;

    public long time;

    public KeyQueue input;

    public BaseGameCanvas canvas;

    /**
     * Constructs a name entry text cursor.
     * 
     * @param canvas
     *            Canvas that shows the screen
     */
    public NameEntryScreen(BaseGameCanvas canvas) {
        canvas.setFullScreenMode(true);
        this.canvas = canvas;
        input = new KeyQueue();
        scores = new int[4];
        names = new String[4];
    }

    /**
     * Processes input from the text entry keys.
     */
    public final void processInput() {

        scores[slot] = score;
        // Get the keystroke from the user
        while (input.hasKeys) {
            char codeChar = input.next();
            if (input.lastKeyType != 0) {
                continue;
            }
            // Number keys select the current letter out of the group of 3 or 4
            // available
            if (codeChar >= '2' && codeChar <= '9') {
                // Number keys from 2 to 9 represent groups of letters
                int key = codeChar - '2';
                // If the existing key is not equal to the current key then
                // display the first letter of that group
                if (key != row) {
                    col = 0;
                    row = key;
                } else {
                    // If the same key is selected then select the next letter
                    // in that group
                    col = wrap(col, keyLetters[row].length);
                }
            } else if (codeChar != '\0'
                    && codeChar != '\u0002') {
                if (codeChar == '\u0001') {
                    // Shows the High Scores screen without saving the score
                    resultScreen = new HighScoreScreen(this,score,time,url);
                    canvas.setRunning();

                } else if (codeChar == '\u0005') {
                    // Left cycles through the characters in the existing group
                    // of characters
                    if (col > 0) {
                        col--;
                        // Wrap around the characters
                    } else {
                        do {
                            // Move to the previous key
                            if (row > 0) {
                                row--;
                                // Wrap around the keys
                            } else {
                                row = keyLetters.length - 1;
                            }
                            // Skip keys that have no characters
                        } while (keyLetters[row].length == 0);
                        col = keyLetters[row].length - 1;
                    }
                } else if (codeChar == '\u0006') {
                    // Move forward through the group of available characters
                    if (col < keyLetters[row].length - 1) {
                        col++;
                        // Wrap to the beginning of the character group
                    } else {
                        do {
                            // Move forward through the keys
                            if (row < keyLetters.length - 1) {
                                row++;
                                // Wrap around the keys
                            } else {
                                row = 0;
                            }
                            // Skip keys that have no characters
                        } while (keyLetters[row].length == 0);
                        col = 0;
                    }
                } else if (codeChar == '\u0004') {
                    // The OK key appends the current character to the name
                    // while it has fewer than 7 characters
                    if (typed.length() < 7) {
                        typed.append(currentChar);
                    }
                } else if (codeChar == '\u0003' && typed.length() > 0) {
                    // Backspace removes the last character of the name and
                    // moves the selection to that character
                    findChar(typed.charAt(typed.length() - 1), keyLetters);

                    typed.deleteCharAt(typed.length() - 1);
                }
            }
            else {

                // Saving the final score
                typed.append(currentChar);
                names[slot]=typed.toString();
                saveScores();
                resultScreen = new HighScoreScreen(this,score,time,url);
                canvas.setRunning();

            }
            // Find the character that is currently selected and store it for
            // painting
            currentChar = keyLetters[row][col];
        }
    }

    /**
     * Moves the caret of the keypad or array of characters forward and reset to
     * the first element if necessary.
     * 
     * @param index
     *            Current index
     * @param max
     *            Maximum index
     * @return New index
     */
    private final int wrap(int index, int max) {
        ++index;
        if (index == max) {// wrap
            index = 0;
        }
        return index;
    }

    /**
     * Finds a character in the character array.
     * 
     * @param c
     *            Character to find
     * @param theChars
     *            Character array to search
     */
    private final void findChar(char c, char[][] theChars) {
        for (int i = 0; i < theChars.length; i++) {
            for (int j = 0; j < theChars[i].length; j++) {
                if (theChars[i][j] == c) {
                    row = i;
                    col = j;
                    return;
                }
            }
        }
    }

    /**
     * Saves the high scores to storage.
     */
    private final void saveScores() {
        // Format the high scores and store them

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream(); // In-memory output stream
            DataOutputStream dos = new DataOutputStream(baos);
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < 4; i++) {
                // Store the high scores
                buffer.append(scores[i]);
                buffer.append("#");
                buffer.append(names[i]);
                buffer.append("#");
            }
            dos.writeUTF(buffer.toString()); // Write the string in modified UTF-8
            com.raldania.utils.SSFunctions.store("highscores", baos);

            dos.close();
        } catch (Exception e) {
        }

    }

    /**
     * Makes room for the latest score in the high scores list, if it is high
     * enough.
     * 
     * @return Whether the score is a high score
     */
    public final boolean insertScore() {
        // Find out if the latest score qualifies as a high score
    	boolean isHighScore = false;

        for (int i = 0; i < 4; i++) {

            if (score > 0 && score >= scores[i]) {
                isHighScore = true;

                // Save the place that the score should be placed in
                slot = i;

                break;
            }
        }

        // If the score was higher than an existing entry
        if (isHighScore) {
            // Shift all entries after that place down by one
            for (int i = 3; i > slot; i--) {
                scores[i] = scores[i - 1];
                names[i] = names[i - 1];
            }

            // Clear the new entry
            scores[slot] = 0;
            names[slot] = "";
        }

        return isHighScore;
    }

    /**
     * Draws the Name Entry screen.
     * 
     * @param g
     *            Graphics context for painting
     * @param name
     *            Letters to show
     * @param ltr
     *            Current character of the caret
     * @param currentTime
     *            Current time in milliseconds
     * @param position
     *            Position of the cursor
     * @param text
     *            Description text
     */
    public final void drawNameEntry(Graphics g, char[] name, int ltr,
            long currentTime, int position, String text) {

        // Display the text of the heading
        LQFont font = canvas.getFont();

        font.drawString(g, text.substring(0, (text.length() >> 1) + 2), 64,
                14, Graphics.TOP
                        | Graphics.HCENTER);
        font.drawString(g, text.substring((text.length() >> 1) + 2,
                text.length()), 64,
                34, Graphics.TOP
                        | Graphics.HCENTER);

        // Draw the letters
        font.drawString(g, new String("" + name[0]), 12,
                64, Graphics.TOP | Graphics.HCENTER);
        font.drawString(g, new String("" + name[1]), 25,
                64, Graphics.TOP | Graphics.HCENTER);
        font.drawString(g, new String("" + name[2]), 38,
                64, Graphics.TOP | Graphics.HCENTER);
        font.drawString(g, new String("" + name[3]), 51,
                64, Graphics.TOP | Graphics.HCENTER);
        font.drawString(g, new String("" + name[4]), 64,
                64, Graphics.TOP | Graphics.HCENTER);

        font.drawString(g, new String("" + name[5]), 77,
                64, Graphics.TOP | Graphics.HCENTER);
        font.drawString(g, new String("" + name[6]), 90,
                64, Graphics.TOP | Graphics.HCENTER);
        font.drawString(g, new String("" + name[7]), 103,
                64, Graphics.TOP | Graphics.HCENTER);
        font.drawString(g, new String("" + name[8]), 116,
                64, Graphics.TOP | Graphics.HCENTER);

        font.drawString(g, new String("-"), 25 + (position - 1) * 13,
                74, Graphics.TOP
                        | Graphics.HCENTER);
        // Display the footer graphics
        int overlayWidth = canvas.getSoftBtnW();
        int overlayHeight = canvas.getSoftBtnH();

        canvas.drawOk(g, 0, 128 - overlayHeight);
        canvas.drawCancel(g, 128 - overlayWidth,
                128 - overlayHeight);

    }

    /**
     * Draws the Save Prompt screen.
     * 
     * @param g
     *            Graphics context for painting
     * @param name
     *            Letters to show
     * @param ltr
     *            Current character of the caret
     * @param currentTime
     *            Current time in milliseconds
     * @param position
     *            Position of the cursor
     * @param text
     *            Description text
     */
    public final void drawNameDone(Graphics g, char[] name, int ltr,
            long currentTime, int position, String text) {

        // Display the text of the heading
        LQFont font = canvas.getFont();

        font.drawString(g, text, 64,
                24, Graphics.TOP
                        | Graphics.HCENTER);

        // Draw the letters
        font.drawString(g, new String("" + name[0]), 44,
                64, Graphics.TOP | Graphics.HCENTER);
        font.drawString(g, new String("" + name[1]), 64,
                64, Graphics.TOP | Graphics.HCENTER);
        font.drawString(g, new String("" + name[2]), 84,
                64, Graphics.TOP | Graphics.HCENTER);

        font.drawString(g, new String("-"), 64 + (position - 1) * 20,
                74, Graphics.TOP
                        | Graphics.HCENTER);

        // Display the footer graphics
        canvas.drawOk(g, 0, 128 - canvas.getSoftBtnH());

        canvas.drawCancel(g, 128 - canvas.getSoftBtnW(),
                128 - canvas.getSoftBtnH());

    }

}
