/*
 * Runs a two-round arcade game on a MIDP canvas. The thread from startThread loops in run: each
 * frame it advances tick, calls tickScreen (input for the current screen, then the key state
 * machine, then the simulation of the active round) and repaints, and paint draws the same screen
 * from the shared static state. The byte screen selects both the draw method in paint and the
 * input handler in dispatchScreenUpdate, and setScreen is the transition that unloads the level,
 * reloads through the loading screen 98 and restarts the music. Rounds 12 and 13 share the player
 * and opponent controllers, the lane grid of fallers picked through laneSlots, the walker chains
 * and the item sprites, and roundType doubles as the screen number of the round being played.
 * While midlet.isTop_run is set, painting, keys and ticking go to the base canvas and the score
 * submission calls instead.
 */
package unnamed;

import Default.MainMIDlet;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.raldania.text.LQFont;
import LQ_animation.Animation;

public final class GameManager extends BaseGameCanvas implements Runnable {
    /**
     * Static so that static members such as returnFromGame can reach the MIDlet; the constructor
     * sets it, so a second GameManager would replace the reference that every static member uses.
     */
    public static MainMIDlet midlet;

    /**
     * Refreshed at the top of every paint call; the draw helpers, drawBackground and
     * ScorePopup.draw all paint through it, so they only work inside paint or a repaint it serves.
     */
    public static Graphics graphics;

    /**
     * Created on demand by goToMenu, startGameData or the cheat branch of updateMainMenu; the
     * save, name entry and score table screens call it directly, so one of those paths has to have
     * run first.
     */
    private SaveManager saveStore = null;

    /**
     * Target frame length in milliseconds. run sleeps out whatever part of it the update and paint
     * did not use, and getElapsedSeconds converts tick counts with it, so at 90 about 11 ticks
     * make a second.
     */
    public static int frameDelay = 90;

    /**
     * Frame counter, advanced once per run loop and wrapped at 1999999. Blinking effects test tick
     * % n, and rounds reset it to 0 so that getElapsedSeconds and isSecondTick count from the
     * round's start.
     */
    public static int tick = 0;

    /**
     * Copy of tick taken by setScreen(18) when the pause menu opens; resuming puts it back, so the
     * second boundaries that drive the countdown carry on where the round stopped.
     */
    public static int savedTick = 0;

    /**
     * Whole seconds left in the current round. updateRound12 and updateRound13 lower it by one on
     * each isSecondTick and end the round when it reaches 0; the HUD shows it only while it is
     * above 0.
     */
    public static int countdown = 0;

    /**
     * Filled steps of the loading bar, 0 to 10. setScreen(98) resets it, advanceLoading raises it
     * one step per repaint, and drawLoadingBar reveals loadProgress tenths of the bar image.
     */
    public byte loadProgress = 0;

    /**
     * Built on the first transition to screen 2 and kept afterwards; hideNotify, showNotify,
     * setScreen and stopMusic test it for null because they can run before that first menu load.
     */
    public SoundPlayer sound = null;

    /**
     * Track numbers shared by musicFiles, resNames and isMidi and passed to sound.play. Rounds
     * play themeIndex % 3, so only numbers 0 to 2 can be chosen as round music.
     */
    public static byte track0 = 0;
    public static byte track1 = 1;
    public static byte track2 = 2;
    public static byte track3 = 3;
    public static byte track4 = 4;
    public static byte track5 = 5;
    public static byte track6 = 6;
    public static byte track7 = 7;

    /**
     * Resource paths handed to the SoundPlayer constructor along with resNames and isMidi; all
     * three arrays are indexed by the same track number.
     */
    public String[] musicFiles = {"/Yellow_BG.mid", "/Blue_BG.mid", "/Red_BG.mid", "/Splash.mid", "/win.mid",
            "/lose.mid", "/winendgame.mid", "/sound_on.mid"};
    /**
     * One row per track, each starting with that track's number, in the same order as musicFiles.
     */
    public int[][] resNames = {{GameManager.track0, 0, 0}, {GameManager.track1, 0, 0}, {GameManager.track2, 0, 0},
            {GameManager.track3, 0, 0}, {GameManager.track4, 0, 0}, {GameManager.track5, 0, 0}, {GameManager.track6, 0, 0},
            {GameManager.track7, 0, 0}};
    public boolean[] isMidi = {true, true, true, true, true, true, true, false};

    public static byte MODE_A = 0;
    public static byte MODE_B = 1;
    public static byte MODE_C = 2;
    public static byte MODE_D = 3;

    /**
     * Index into the per-character tables: Balance.characterResNames, Balance.characterStats,
     * GameTexts.characterNames and SaveManager.unlockedCharacters. updateMapSelect lands it only
     * on unlocked entries.
     */
    public static byte playerCharacter = 0;
    /**
     * Same index space as playerCharacter; advanceLevel and skipSelectedLevel move it off
     * playerCharacter whenever the two coincide, so each side uses a different character's
     * sprites.
     */
    public static byte opponentCharacter = 0;
    public static int score = 0;
    /**
     * Score when the current round was set up; the retry dialog (screen 14) and the pause menu's
     * restart entry put score back to this value before reloading the round.
     */
    public static int startScore = 0;
    /**
     * 12 or 13 during play, and the same number is the screen id of that round, so
     * setScreen(roundType) starts it. A saved value of 0 is turned into 13 by loadProgress.
     */
    public static byte roundType;

    /**
     * Picks the background colour through Balance.themeOrder, the map sprite resource "map" +
     * (themeIndex + 1), and, taken modulo 3, the round music.
     */
    public static byte themeIndex = 0;
    /**
     * Selects rows of Balance.spawnWeights and scales points and spawn chances; menus keep it
     * within GameTexts.difficultyLevels. setScreen(8) resets it to 0 and initGameValues to 1.
     */
    public static byte difficulty = 0;

    /**
     * Only 0 and 2 are assigned here. 0 comes from the first main menu entry and plays opponents
     * one per round with saves; 2 comes from the second entry and replaces opponents inside a
     * round through flipPending.
     */
    public static byte gameMode = 0;
    /**
     * Id of the current screen. paint and dispatchScreenUpdate switch on it; it normally changes
     * through setScreen, and is assigned directly where the loaded level has to stay in memory.
     */
    public static byte screen = 0;

    /**
     * Number of times advanceLevel wrapped past the last character. In gameMode 2 each wrap takes
     * scorePerLoop seconds from a round-12 timer and adds them to a round-13 timer, so three wraps
     * mean 6 seconds.
     */
    public static byte loopCount = 0;
    public static byte scorePerLoop = 2;

    /**
     * Each flag shows a help scroll once for one pairing of gameMode (0 or 2) and round (12 or
     * 13). While the flag applies, the round update returns at once, input goes to handleRoundExit
     * and drawOverlay draws the scroll.
     */
    public static boolean showHelpAttackStory = true;
    public static boolean showHelpDefendStory = true;
    public static boolean showHelpAttackSurvival = true;
    public static boolean showHelpDefendSurvival = true;

    /**
     * Screen the pause menu goes back to; the round input handlers and hideNotify set it just
     * before opening screen 18.
     */
    public byte returnScreen = 0;
    /**
     * Screen that help, credits and the yes/no dialogs return to. On the score table (26) it also
     * records the origin: 2 when opened from the main menu, 26 when reached after name entry.
     */
    public static byte backScreen = 0;

    /**
     * Selected row in menus; on the name entry screen it is the letter column, 0 to 2.
     */
    public byte cursor;
    /**
     * Main menu selection kept while other screens run; setScreen(2) restores it once and then
     * clears it.
     */
    public byte savedCursor = 0;

    /**
     * The font used for all game text, loaded on the first paint of screen 0; other screens read
     * lineHeight from it, so they rely on that first paint having happened.
     */
    public static LQFont font;
    /**
     * Same object as font once cacheFont runs; used by the help scroll, the credits and the online
     * canvas buttons. unloadLevel and handleRoundExit set it back to null.
     */
    public static LQFont cachedFont;

    /**
     * Chains of sprites that trail the opponent (round 12) or the player (round 13). Slot i is
     * read as walkers[i][walkerLanes[i]], and an anim.x of -999 marks an empty slot.
     */
    public static Sprite[][] walkers = null;
    public static byte[] walkerLanes = null;

    /**
     * Controllers whose body animation index is the round's state: the update and draw methods
     * switch on body.indexAnimate, so renumbering an animation changes the game rules.
     */
    public static Controller player = null;
    public static Controller opponent = null;

    /**
     * Flying sprites, one row per lane with three variants. laneSlots[i] picks the live variant,
     * an anim.x of -1 marks an idle variant, and createFallers makes columns 1 and 2 the same
     * object.
     */
    public static Sprite[][] fallers = null;

    /**
     * Four coins used only in round 13; an x of -999 marks a coin that spawnCoin may reuse.
     */
    public Animation[] coinSprites = null;

    /**
     * Single bonus item used in both rounds; an x of -999 means none is on screen.
     */
    public Animation itemSprite = null;

    /**
     * Caps item drops in round 13: each index-1 drop adds 1, an index-0 drop sets it to 4, and
     * from 4 on spawnCoin places only coins until createItems or switchOpponent sets it back to 0.
     */
    public byte dropCounter;
    private ScorePopup scorePopup;

    /**
     * Per lane, which of the three fallers variants is live, 0 to 2.
     */
    public byte[] laneSlots = null;

    /**
     * Character portraits for the slide, save, score and map screens; setScreen and initMapNodes
     * rebuild the array for the screen that needs it.
     */
    public Animation[] uiSprites;

    /**
     * Screen position {x, y} of each character node on the map select screen, one row per entry of
     * Balance.characterResNames.
     */
    public short[][] mapNodes = null;

    /**
     * Background sprite of the current round, placed with y at the bottom edge 220 by
     * loadMapSprite; drawBackground draws it over the theme colour.
     */
    public static Animation mapSprite;

    /**
     * True until the first load of screen 2, the only time the logo drop animation is started.
     */
    public boolean firstLaunch = true;

    /**
     * Two decorative sprites launched over the main menu; an x of -999 marks one as resting.
     */
    public Sprite[] introBirds;

    /**
     * Logo position and velocity for updateIntro, which steps through the drop, bounce, pause and
     * float phases kept in introPhase (0 to 3).
     */
    private int introY;
    private int introVel;
    private int introPhase;

    /**
     * Set on the logo's first touch of its rest line; until then the main menu draws only the logo
     * and updateMainMenu ignores keys.
     */
    private boolean introSettled = false;

    /**
     * Set by buildMenu from the JAD property URL_HS_ONLINE; it adds the online ranking entry and
     * shifts how main menu positions map to actions.
     */
    private boolean onlineEnabled = false;

    /**
     * Set to true by buildMenu; it adds the sound toggle to the main and pause menus and affects
     * their index mapping.
     */
    private boolean hasAboutOption = false;

    /**
     * Set by buildMenu when MainMIDlet.URL is not "0"; it adds the link entry to the main menu.
     */
    private boolean hasWebOption = false;

    /**
     * Set by updateLeftMotion when the beaten opponent had no further opponent after it, and read
     * by updateRound12 on the next update to start the bonus sequence.
     */
    private boolean levelCleared = false;

    /**
     * Character index unlocked by allocSaveSlot, or -1 when none was left locked; it decides
     * whether screen 16 moves on to screen 17 or back to the menu.
     */
    private byte saveSlot = -1;

    /**
     * Time of the last accepted key press outside the rounds; keyPressed drops presses that follow
     * within 50 ms.
     */
    public static long lastKeyTime = 0L;

    /**
     * When false, keyPressed and keyReleased return before touching the key state.
     */
    public static boolean inputEnabled = true;

    /**
     * Ticks since the last new key press: updateKeys raises it, keyPressed and resetKeys set it to
     * 0.
     */
    public static int keyHoldFrames;

    /**
     * Last mapped key index accepted by keyPressed, or -1 after resetKeys.
     */
    public static int lastKey = -1;

    // 1 = just pressed, 2 = held, -1 = just released, 0 = idle
    public static byte[] keyState = new byte[14];

    /**
     * Holds a transition that arrives before updateKeys has consumed the previous one for the same
     * key: a press while the key still reads -1, or a release while it still reads 1. That way a
     * quick tap between two ticks is still seen as pressed for one tick.
     */
    public static byte[] keyPending = new byte[14];

    private Thread gameThread;

    /**
     * Set while the canvas is hidden; updateMusic stops rather than plays while it is true.
     */
    public static boolean paused = false;

    /**
     * Which action opened the online canvas: 2 for the main menu entry, 26 for the score table.
     * updateQuitInput passes 0 to changeCanvas_TOP for 2 and 1 for any other value.
     */
    private byte nextScreen = 0;

    /**
     * Pixels each portrait moves per frame on the slide screen 11.
     */
    private byte slideStep = 16;
    /**
     * Slide screen phase: 0 while the portraits move, 1 during the flash countdown, 2 while
     * waiting for input; -1 until the screen is first set up.
     */
    private short slideStage = -1;

    /**
     * Countdown for the flash phase; setScreen(11) sets it to -1 so no flash shows while the
     * portraits move.
     */
    private byte slideTimer;

    /**
     * Three letter codes for the high score name, each 0 to 26; 0 is drawn as a blank, and an
     * all-zero name cannot be saved.
     */
    private int[] digitValues = {0, 0, 0};

    /**
     * Allows one spawnWalkers call per throw of the round-13 opponent: set when the throw
     * animation starts, cleared once the throw releases.
     */
    private boolean spawnPending = true;

    /**
     * Makes drawLoading call buildMenu only once, because buildMenu rebuilds the shared text
     * arrays and a second pass would insert the optional entries again.
     */
    public boolean needsInit = true;

    /**
     * Printed in run's error report together with the exception and the screen.
     */
    public int debugCode = 10;

    /**
     * Set while the opponent's leaving animation (index 5) has carried it outside x 0 to 176; in
     * gameMode 2 the next round draw then brings in the following opponent through switchOpponent.
     */
    private boolean flipPending = false;

    /**
     * runGameTick acts on MainMIDlet.UD only while this is 0; submitScore and onReset set it to 0.
     */
    public int netBusy;

    /**
     * Only stores the MIDlet and requests full-screen mode; nothing runs until startThread.
     */
    public GameManager(MainMIDlet midlet) {
        GameManager.midlet = midlet;
        setFullScreenMode(true);
    }

    /**
     * Starts the thread that executes run; all game updates, and the repaints it forces through
     * serviceRepaints, happen on that thread.
     */
    public final void startThread() {
        gameThread = new Thread(this);
        gameThread.start();
    }

    /**
     * Called when the canvas is hidden: stops the music, clears the key state so no key stays
     * held, and moves an active round to the pause menu.
     */
    public final void hideNotify() {
        paused = true;
        resetKeys();
        if (sound != null) {
            sound.stopPlayback();
        }
        // On a round screen the pause menu opens only when no help scroll applies to the current
        // mode and round; with a scroll up, the round's update already returns early, so the
        // screen is left as it is.
        switch (screen) {
            case 12:
            case 13:
                if ((showHelpAttackStory && gameMode == 0 && roundType == 12)
                        || (showHelpDefendStory && gameMode == 0 && roundType == 13)
                        || (showHelpAttackSurvival && gameMode == 2 && roundType == 12)) {
                    break;
                }
                if (showHelpDefendSurvival && gameMode == 2 && roundType == 13) {
                    return;
                }
                // returnScreen is taken before setScreen(18) so the pause menu can come back to
                // this round.
                returnScreen = screen;
                setScreen((byte) 18);
                break;
            default:
                break;
        }
    }

    /**
     * Called when the canvas is shown again. Music resumes in a loop except on screens that play
     * none (0, the pause and dialog screens 18 to 21, progress 98) and on the score table reached
     * after name entry.
     */
    public final void showNotify() {
        paused = false;
        switch (screen) {
            case 0:
            case 18:
            case 19:
            case 20:
            case 21:
            case 98:
                return;
            case 26:
                if (backScreen == 26) {
                    return;
                }
                break;
            default:
                break;
        }
        if (sound != null) {
            sound.replayLooped();
        }
    }

    /**
     * Draws the current screen while the game owns the canvas; with midlet.isTop_run set, the base
     * class's paintFrame draws instead. Some draw methods also step animations, so those move once
     * per painted frame.
     */
    public final void paint(Graphics g) {
        graphics = g;
        // Exceptions from drawing are printed and the rest of the frame is skipped, so the loop in
        // run keeps going.
        if (!midlet.isTop_run) {
            try {
                switch (screen) {
                    case 0:
                        drawLoading();
                        break;
                    case 1:
                        drawTitle();
                        break;
                    case 2:
                        drawMainMenu();
                        break;
                    case 3:
                        graphics.drawImage(ImageBank.logoImage, 0, 0, 20);
                        Scroller.drawScroll(graphics, cachedFont, screen, tick);
                        Scroller.drawPageNumber(graphics, cachedFont, -999);
                        GameUi.drawArrow(graphics, GameUi.alignOffset(3, 1, 7), 212 + tick % 2, (byte) 1, 0, 20);
                        break;
                    case 4:
                        graphics.drawImage(ImageBank.logoImage, 0, 0, 20);
                        if (GameUi.drawScrollingItems(graphics, cachedFont, 176, 220)) {
                            GameUi.frameTick = 0;
                        }
                        GameUi.drawArrow(graphics, GameUi.alignOffset(3, 1, 7), 212 + tick % 2, (byte) 1, 0, 20);
                        break;
                    case 5:
                        drawLevelSelect();
                        break;
                    case 6:
                        drawModeSelect();
                        break;
                    case 7:
                        drawMapSelect();
                        break;
                    case 8:
                        drawDifficulty();
                        break;
                    case 9:
                        drawThemeSelect();
                        break;
                    case 10:
                        drawModeChoose();
                        break;
                    case 11:
                        drawSlideAnimation();
                        break;
                    case 12:
                        drawChickenRound();
                        break;
                    case 13:
                        drawCoinRound();
                        break;
                    case 14:
                        drawRoundStart();
                        break;
                    case 15:
                        drawRoundResult();
                        break;
                    case 16:
                        drawSaveDialog();
                        break;
                    case 17:
                        drawScoreDialog();
                        break;
                    case 18:
                        drawOptions();
                        break;
                    case 19:
                        drawSettings();
                        break;
                    case 20:
                        drawPauseScreen();
                        break;
                    case 21:
                        drawQuitConfirm();
                        break;
                    case 23:
                        drawScoreSummary();
                        break;
                    case 25:
                        drawNameEntry();
                        break;
                    case 26:
                        drawGameOver();
                        break;
                    case 98:
                        drawLoadingBar();
                        break;
                    case 99:
                        drawErrorScreen();
                        break;
                    default:
                        break;
                }
                // The grid overlay is drawn over any screen while GameUi.gridState is 1;
                // tickScreen runs game logic only when it is 2.
                switch (GameUi.gridState) {
                    case 1:
                        GameUi.drawGrid(graphics);
                        break;
                    default:
                        break;
                }
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        if (super.paintFrame(g)) {
            return;
        }
    }

    /**
     * Screen 19: the dialog built from GameTexts.returnToMenuPrompt over the backdrop.
     */
    private final void drawSettings() {
        drawScreenBackdrop();
        GameUi.drawDialog(graphics, font, GameTexts.returnToMenuPrompt, GameTexts.yesLabel, GameTexts.noLabel, -1, 19);
    }

    /**
     * Yes goes to the main menu through setScreen, which unloads the level. No sets screen back to
     * backScreen directly, skipping setScreen so the level and its state survive, and restarts
     * that screen's music.
     */
    private final void updateSettingsInput() {
        if (isKeyPressed(6) || isKeyPressed(4)) {
            setScreen((byte) 2);
        } else if (isKeyPressed(5)) {
            stopMusic();
            GameUi.wrappedLines = null;
            screen = backScreen;
            updateMusic();
        }
    }

    /**
     * Screen 21: the dialog built from GameTexts.uploadScorePrompt.
     */
    private final void drawQuitConfirm() {
        drawScreenBackdrop();
        GameUi.drawDialog(graphics, font, GameTexts.uploadScorePrompt, GameTexts.yesLabel, GameTexts.noLabel, -1, 21);
    }

    /**
     * Yes hands the canvas to the online screen with argument 0 when nextScreen is 2 and 1
     * otherwise; no returns to backScreen directly, keeping everything loaded.
     */
    private final void updateQuitInput() {
        if (isKeyPressed(6) || isKeyPressed(4)) {
            switch (nextScreen) {
                case 2:
                    midlet.changeCanvas_TOP(true, 0);
                    break;
                default:
                    midlet.changeCanvas_TOP(true, 1);
                    break;
            }
        } else if (isKeyPressed(5)) {
            stopMusic();
            GameUi.wrappedLines = null;
            screen = backScreen;
        }
    }

    /**
     * Screen 20: the dialog built from GameTexts.exitPrompt.
     */
    private final void drawPauseScreen() {
        drawScreenBackdrop();
        GameUi.drawDialog(graphics, font, GameTexts.exitPrompt, GameTexts.yesLabel, GameTexts.noLabel, -1, 20);
    }

    /**
     * Yes ends the game; no returns to backScreen directly and restarts music only when that
     * screen is the main menu.
     */
    private final void updatePauseInput() {
        if (isKeyPressed(6) || isKeyPressed(4)) {
            exitGame();
        } else if (isKeyPressed(5)) {
            stopMusic();
            screen = backScreen;
            switch (screen) {
                case 2:
                    updateMusic();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Screen 5 lists the new-game options; the dialog call adds only the back label.
     */
    private final void drawLevelSelect() {
        graphics.drawImage(ImageBank.logoImage, 0, 0, 20);
        GameUi.drawMenu(graphics, font, null, tick, cursor, GameTexts.newGameOptions, true, 0);
        GameUi.drawDialog(graphics, font, null, null, GameTexts.confirmOptions[1], -1, 5);
    }

    /**
     * Entry 0 starts over after the warning on screen 6; entry 1 restores the saved game through
     * loadProgress.
     */
    private final void updateLevelSelect() {
        moveSelection(GameTexts.newGameOptions.length);
        if (isKeyPressed(6) || isKeyPressed(4)) {
            switch (cursor) {
                case 0:
                    setScreen((byte) 6);
                    break;
                case 1:
                    loadProgress();
                    break;
                default:
                    break;
            }
        } else if (isKeyPressed(5)) {
            setScreen((byte) 2);
        }
    }

    /**
     * Screen 6 asks for confirmation with GameTexts.dataLossWarning before the save is wiped.
     */
    private final void drawModeSelect() {
        graphics.drawImage(ImageBank.logoImage, 0, 0, 20);
        GameUi.drawDialog(graphics, font, GameTexts.dataLossWarning, GameTexts.yesLabel, GameTexts.noLabel, -1, 6);
    }

    private final void updateModeSelect() {
        if (isKeyPressed(6) || isKeyPressed(4)) {
            // startGameData deletes the stored game and resets the saved values before map select,
            // so a new game always starts from an empty save.
            startGameData();
            setScreen((byte) 7);
        } else if (isKeyPressed(5)) {
            setScreen((byte) 2);
        }
    }

    /**
     * Screen 16 frames the portrait with a border 16 px wide on each side, centred on the 176 by
     * 220 screen: a 96 by 64 portrait gives a 128 by 96 frame at (24, 62).
     */
    private final void drawSaveDialog() {
        graphics.drawImage(ImageBank.logoImage, 0, 0, 20);
        int bw = ImageBank.backImages[0].getWidth() + 32;
        int bh = ImageBank.backImages[0].getHeight() + 32;
        int bx = (176 - bw) / 2;
        int by = (220 - bh) / 2;
        GameUi.drawFrame(graphics, bx, by, bw, bh, true);
        graphics.setClip(0, 0, 500, 500);
        graphics.drawImage(ImageBank.backImages[0], (176 - ImageBank.backImages[0].getWidth()) / 2, (220 - ImageBank.backImages[0].getHeight()) / 2, 20);
        uiSprites[0].set_indexAnimate(playerCharacter);
        uiSprites[0].x = 88;
        uiSprites[0].y = (220 - ImageBank.backImages[0].getHeight()) / 2 + ScreenScale.scaleHeight(14);
        uiSprites[0].draw(graphics);
        uiSprites[0].nextFrame_Cyc();
        font.drawString(graphics, GameTexts.resultMessages[2], 88, 14 + font.lineHeight, 17);
        // saveSlot -1 means nothing new was unlocked, so the dialog offers the menu label instead
        // of the next label.
        if (saveSlot == -1) {
            GameUi.drawDialog(graphics, font, null, GameTexts.menuLabel, null, -1, 16);
            return;
        }
        GameUi.drawDialog(graphics, font, null, GameTexts.nextLabel, null, -1, 16);
    }

    /**
     * Confirm clears loopCount and the stored game in both cases. With an unlocked character, that
     * character becomes the player's and screen 17 is set directly, keeping the portrait already
     * loaded.
     */
    private final void updateSaveDialog() {
        if (isKeyPressed(6) || isKeyPressed(4)) {
            loopCount = 0;
            saveStore.deleteGameSave();
            if (saveSlot == -1) {
                setScreen((byte) 2);
                return;
            }
            playerCharacter = saveSlot;
            screen = 17;
        }
    }

    /**
     * Screen 17 draws two messages: with lineHeight 12 they are passed y 26 and 43, and anchor 17
     * (HCENTER|TOP) makes LQFont lower each by one more line.
     */
    private final void drawScoreDialog() {
        graphics.drawImage(ImageBank.logoImage, 0, 0, 20);
        int bw = ImageBank.backImages[0].getWidth() + 32;
        int bh = ImageBank.backImages[0].getHeight() + 32;
        int bx = (176 - bw) / 2;
        int by = (220 - bh) / 2;
        GameUi.drawFrame(graphics, bx, by, bw, bh, true);
        graphics.setClip(0, 0, 500, 500);
        graphics.drawImage(ImageBank.backImages[0], (176 - ImageBank.backImages[0].getWidth()) / 2, (220 - ImageBank.backImages[0].getHeight()) / 2, 20);
        uiSprites[0].set_indexAnimate(playerCharacter);
        uiSprites[0].x = 88;
        uiSprites[0].y = (220 - ImageBank.backImages[0].getHeight()) / 2 + ScreenScale.scaleHeight(14);
        uiSprites[0].draw(graphics);
        uiSprites[0].nextFrame_Cyc();
        int textY = 14 + font.lineHeight;
        int textY2 = 15 + (2 + font.lineHeight) * 2;
        font.drawString(graphics, GameTexts.resultMessages[3], 88, textY, 17);
        font.drawString(graphics, GameTexts.resultMessages[4], 88, textY2, 17);
        GameUi.drawDialog(graphics, font, null, GameTexts.menuLabel, null, -1, 17);
    }

    private final void updateScoreDialog() {
        if (isKeyPressed(6) || isKeyPressed(4)) {
            setScreen((byte) 2);
        }
    }

    /**
     * Called from drawSlideAnimation, so it steps once per painted frame. The portraits start at x
     * -80 and 256 and move 16 px; after eight frames the left one reaches 48, passes 35, and the
     * right one stands at 128.
     */
    private final void updateSlideAnimation() {
        switch (slideStage) {
            case 0:
                uiSprites[0].x += slideStep;
                uiSprites[1].x -= slideStep;
                if (uiSprites[0].x > 35) {
                    // The eight-frame countdown drives the red flashes in drawSlideAnimation.
                    slideTimer = 8;
                    slideStage = 1;
                    return;
                }
                break;
            case 1:
                // The decrement is part of the test, so stage 2 begins on the frame where the
                // timer goes from 0 to -1, nine frames after stage 1 began.
                if (--slideTimer < 0) {
                    slideStage = 2;
                }
                break;
            default:
                break;
        }
    }

    private final void drawSlideAnimation() {
        updateSlideAnimation();
        graphics.drawImage(ImageBank.logoImage, 0, 0, 20);
        // The box spans from the top of the left portrait's back image to the bottom of the right
        // one, plus 40 px of margin added in two parts; the wallpaper is then centred in the 220
        // px height.
        int boxHeight = uiSprites[1].y - 16 + ImageBank.backImages[0].getHeight() - (uiSprites[0].y - 16) + 20;
        boxHeight += 20;
        GameUi.drawWallpaper(graphics, -8, (220 - boxHeight) / 2, 192, boxHeight);
        // Red full-screen frames appear while the timer is positive and even, that is at 8, 6, 4
        // and 2, alternating with normal frames.
        if (slideTimer > 0 && slideTimer % 2 == 0) {
            GameUi.fillRectColor(graphics, 0, 0, 500, 500, 0xFF0000);
        }
        graphics.setClip(0, 0, 500, 500);
        graphics.drawImage(ImageBank.backImages[0], uiSprites[0].x, uiSprites[0].y - 16, 17);
        uiSprites[0].draw(graphics);
        uiSprites[0].nextFrame_Cyc();
        // Anchor 6 sets LQFont's VCENTER bit but neither alignment bit, so the name is
        // left-aligned and lowered by half a line; it starts 8 px right of the right edge of the
        // left portrait's back image.
        font.drawString(graphics, GameTexts.characterNames[playerCharacter],
                uiSprites[0].x + ImageBank.backImages[0].getWidth() / 2 + 8, uiSprites[0].y - 16 + ImageBank.backImages[0].getHeight() / 2, 6);
        // The clip is opened again because LQFont leaves it set to the last glyph it drew.
        graphics.setClip(0, 0, 500, 500);
        graphics.drawImage(ImageBank.backImages[0], uiSprites[1].x, uiSprites[1].y - 16, 17);
        uiSprites[1].draw(graphics);
        uiSprites[1].nextFrame_Cyc();
        // The opponent name is moved left by its own measured width so that it ends 8 px left of
        // the right portrait's back image.
        font.drawString(graphics, GameTexts.characterNames[opponentCharacter],
                uiSprites[1].x - ImageBank.backImages[0].getWidth() / 2 - 8 - font.getLineWidth(GameTexts.characterNames[opponentCharacter].toCharArray()), uiSprites[1].y - 16 + ImageBank.backImages[0].getHeight() / 2, 6);
        graphics.setClip(0, 0, 500, 500);
        // The centre image appears only after the slide and flash are over.
        if (slideStage != 0 && slideStage != 1) {
            graphics.drawImage(ImageBank.warImage, 88, 110, 3);
        }
        GameUi.drawDialog(graphics, font, null, GameTexts.confirmOptions[0], GameTexts.confirmOptions[1], -1, 11);
    }

    /**
     * Input waits for stage 2. Confirm always starts screen 13 and saves afterwards, so
     * saveProgress stores the roundType 13 that setScreen(13) has just set.
     */
    private final void updateSlideDone() {
        if (slideStage == 2) {
            if (isKeyPressed(6) || isKeyPressed(4)) {
                setScreen((byte) 13);
                saveProgress();
            } else if (isKeyPressed(5)) {
                setScreen((byte) 19);
            }
        }
    }

    /**
     * Keeps the round moving behind the dialog by calling updateRoundAll from paint, since
     * tickScreen runs round updates only on screens 12 and 13.
     */
    private final void drawRoundResult() {
        switch (roundType) {
            case 12:
                updateRoundAll();
                drawChickenRound();
                break;
            case 13:
                updateRoundAll();
                drawCoinRound();
                break;
            default:
                break;
        }
        GameUi.drawDialog(graphics, font, GameTexts.resultMessages[0], GameTexts.continueLabel, GameTexts.confirmOptions[1], -1, 15);
    }

    /**
     * Screen 15 confirm: after round 12 the opponent advances and the slide screen introduces the
     * next one; after round 13, round 12 follows against the same opponent and the game is saved
     * with roundType 12.
     */
    private final void updateRoundResult() {
        if (isKeyPressed(6) || isKeyPressed(4)) {
            switch (roundType) {
                case 12:
                    advanceLevel();
                    setScreen((byte) 11);
                    break;
                case 13:
                    setScreen((byte) 12);
                    saveProgress();
                    break;
                default:
                    break;
            }
        } else if (isKeyPressed(5)) {
            setScreen((byte) 19);
        }
    }

    /**
     * Screen 23 shows the final score over the still-animating round.
     */
    private final void drawScoreSummary() {
        switch (roundType) {
            case 12:
                updateRoundAll();
                drawChickenRound();
                break;
            case 13:
                updateRoundAll();
                drawCoinRound();
                break;
            default:
                break;
        }
        String msg = GameTexts.scoreLabel + " : " + score;
        // With a score of 0 there is nothing to record, so only the menu label is offered and
        // updateScoreSummary ignores confirm.
        if (score == 0) {
            GameUi.drawDialog(graphics, font, GameTexts.resultMessages[1] + "^" + msg, null, GameTexts.menuLabel, -1, 23);
            return;
        }
        GameUi.drawDialog(graphics, font, GameTexts.resultMessages[1] + "^" + msg, GameTexts.nextLabel, GameTexts.menuLabel, -1, 23);
    }

    /**
     * Confirm with a non-zero score clears the three letters and sets screen 25 directly, without
     * the key reset and unloading that setScreen would do.
     */
    private final void updateScoreSummary() {
        if (isKeyPressed(6) || isKeyPressed(4)) {
            if (score != 0) {
                digitValues[0] = 0;
                digitValues[1] = 0;
                digitValues[2] = 0;
                screen = 25;
            } else {
                return;
            }
        } else if (isKeyPressed(5)) {
            setScreen((byte) 2);
        }
    }

    /**
     * Letters stand at the quarter points 44, 88 and 132 of the 176 px width; the underscore at
     * (cursor + 1) * 176 / 4 lands under the same points and shows on two of every three ticks.
     */
    private final void drawNameEntry() {
        drawScreenBackdrop();
        font.drawString(graphics, GameTexts.enterNamePrompt, 88, 94, 33);
        font.drawString(graphics, "" + Balance.letterAt(digitValues[0]), 44, 126, 17);
        font.drawString(graphics, "" + Balance.letterAt(digitValues[1]), 88, 126, 17);
        font.drawString(graphics, "" + Balance.letterAt(digitValues[2]), 132, 126, 17);
        if (tick % 3 < 2) {
            font.drawString(graphics, "_", (cursor + 1) * 176 / 4, 142, 17);
        }
        // The next label appears only once some letter is non-zero, the same rule updateNameEntry
        // applies to confirm.
        if (digitValues[0] != 0 || digitValues[1] != 0 || digitValues[2] != 0) {
            GameUi.drawDialog(graphics, font, null, GameTexts.nextLabel, null, -1, 25);
        }
        GameUi.drawDialog(graphics, font, null, null, GameTexts.confirmOptions[1], -1, 25);
    }

    private final void updateNameEntry() {
        if (isKeyPressed(2)) {
            // Adding length - 1 before the modulo steps back without a negative remainder: column
            // 0 goes to 2.
            cursor = (byte) ((cursor + (digitValues.length - 1)) % digitValues.length);
        } else if (isKeyPressed(3)) {
            cursor = (byte) ((cursor + 1) % digitValues.length);
        } else if (isKeyPressed(0)) {
            // Up counts down and wraps 0 to 26; down counts up modulo 27, so 26 goes back to 0,
            // the blank.
            digitValues[cursor]--;
            if (digitValues[cursor] < 0) {
                digitValues[cursor] = 26;
            }
        } else if (isKeyPressed(1)) {
            digitValues[cursor] = (digitValues[cursor] + 1) % 27;
        } else if ((isKeyPressed(6) || isKeyPressed(4))
                && (digitValues[0] != 0 || digitValues[1] != 0 || digitValues[2] != 0)) {
            // The name is stored with the score, then screen 26 is entered directly with
            // backScreen 26 so the table offers the follow-up options for a fresh entry.
            saveStore.insertHighScore(digitValues, score);
            cursor = 0;
            backScreen = 26;
            screen = 26;
        } else if (isKeyPressed(5)) {
            setScreen((byte) 19);
        }
    }

    /**
     * Screen 26 lists the high score table: each row holds three letter codes and, at index 3, the
     * score; rows are 26 px apart from y 58 and drawn TOP|LEFT.
     */
    private final void drawGameOver() {
        drawScreenBackdrop();
        font.drawString(graphics, GameTexts.mainMenuItems[2], 88, 32, 33);
        String entry = null;
        String value = null;
        for (int i = 0; i < SaveManager.highScores.length; i++) {
            // A row with all three letters zero is an empty slot and shows dashes; a single zero
            // letter shows as a blank inside the name.
            if (SaveManager.highScores[i][0] == 0 && SaveManager.highScores[i][1] == 0 && SaveManager.highScores[i][2] == 0) {
                entry = "---";
                value = "-";
            } else {
                entry = (SaveManager.highScores[i][0] == 0 ? " " : "" + Balance.letterAt(SaveManager.highScores[i][0]))
                        + (SaveManager.highScores[i][1] == 0 ? " " : "" + Balance.letterAt(SaveManager.highScores[i][1]))
                        + (SaveManager.highScores[i][2] == 0 ? " " : "" + Balance.letterAt(SaveManager.highScores[i][2]));
                value = "" + SaveManager.highScores[i][3];
            }
            font.drawString(graphics, entry, 44, 32 + 26 * (i + 1), 20);
            font.drawString(graphics, value, 117, 32 + 26 * (i + 1), 20);
        }
        // Opened from the main menu only the return arrow shows. After a new entry the next label
        // appears only when GameTexts.loseOptions kept more than one entry through trimLinks and
        // MainMIDlet.isCanUpLoad is set.
        switch (backScreen) {
            case 2:
                GameUi.drawArrow(graphics, GameUi.alignOffset(3, 1, 7), 212 + tick % 2, (byte) 1, 0, 20);
                return;
            case 26:
                if (GameTexts.loseOptions.length != 1 && MainMIDlet.isCanUpLoad) {
                    GameUi.drawDialog(graphics, font, null, GameTexts.nextLabel, GameTexts.menuLabel, -1, 26);
                    break;
                }
                GameUi.drawDialog(graphics, font, null, null, GameTexts.menuLabel, -1, 26);
                return;
            default:
                break;
        }
    }

    /**
     * Screen 26 input. Confirm after a new entry opens the online canvas under the same conditions
     * drawGameOver uses for its next label; back always returns to the menu. The key state is
     * cleared on every call.
     */
    private final void updateOptions() {
        if (isKeyPressed(6) || isKeyPressed(4)) {
            switch (backScreen) {
                case 2:
                    break;
                default:
                    if (GameTexts.loseOptions.length != 1 && MainMIDlet.isCanUpLoad) {
                        GameUi.wrappedLines = null;
                        midlet.changeCanvas_TOP(true, 1);
                        nextScreen = 26;
                    }
                    break;
            }
        } else if (isKeyPressed(5)) {
            switch (backScreen) {
                case 2:
                    setScreen((byte) 2);
                    break;
                default:
                    setScreen((byte) 2);
                    break;
            }
        }
        resetKeys();
    }

    /**
     * Screen 14, reached through completeRound in gameMode 0: the round keeps animating behind a
     * yes/no retry dialog. In other modes the screen draws nothing.
     */
    private final void drawRoundStart() {
        if (gameMode == 0) {
            switch (roundType) {
                case 12:
                    updateRoundAll();
                    drawChickenRound();
                    break;
                case 13:
                    updateRoundAll();
                    drawCoinRound();
                    break;
                default:
                    break;
            }
        }
        switch (gameMode) {
            case 0:
                GameUi.drawDialog(graphics, font, GameTexts.resultMessages[1] + "^" + GameTexts.retryLabel, GameTexts.yesLabel, GameTexts.noLabel, -1, 14);
                break;
            default:
                break;
        }
    }

    /**
     * Yes restores score to its value at the round's start and reloads the same round; no opens
     * the return-to-menu dialog (19).
     */
    private final void updateRoundStart() {
        switch (gameMode) {
            case 0:
                if (!isKeyPressed(6) && !isKeyPressed(4)) {
                    if (isKeyPressed(5)) {
                        setScreen((byte) 19);
                    }
                    break;
                }
                score = startScore;
                switch (roundType) {
                    case 12:
                        setScreen((byte) 12);
                        break;
                    case 13:
                        setScreen((byte) 13);
                        break;
                    default:
                        break;
                }
                return;
            default:
                break;
        }
    }

    /**
     * Screen 13. In gameMode 2 a pending flip first brings in the next opponent and resets the
     * player pose. Layers go background, opponent, fallers, items, player, the player's chain,
     * HUD, overlay.
     */
    private final void drawCoinRound() {
        if (flipPending && gameMode == 2) {
            switchOpponent();
            player.body.set_indexAnimate(0);
        }
        drawBackground();
        opponent.body.draw(graphics);
        for (int i = 0; i < fallers.length; i++) {
            if (fallers[i][laneSlots[i]].anim.x != -1) {
                fallers[i][laneSlots[i]].anim.draw(graphics);
            }
        }
        drawItems();
        drawPlayers();
        drawRightWalkers();
        drawHudCounter();
        drawOverlay();
    }

    /**
     * Screen 12. Fallers are split in two layers so the carried one (index 10) is drawn over the
     * player and the rest behind.
     */
    private final void drawChickenRound() {
        if (flipPending && gameMode == 2) {
            switchOpponent();
            player.body.set_indexAnimate(0);
        }
        drawBackground();
        drawItems();
        opponent.body.draw(graphics);
        // The opponent's chain is drawn after its body so it overlaps it.
        drawLeftWalkers();
        drawWalkersLayer();
        player.body.draw(graphics);
        drawFallersLayer();
        drawTimerHud();
        drawOverlay();
    }

    /**
     * Draws the help scroll when its flag applies; cacheFont makes sure the scroll has a font.
     */
    private final void drawOverlay() {
        if ((showHelpAttackStory && gameMode == 0 && roundType == 12)
                || (showHelpDefendStory && gameMode == 0 && roundType == 13)
                || (showHelpAttackSurvival && gameMode == 2 && roundType == 12)
                || (showHelpDefendSurvival && gameMode == 2 && roundType == 13)) {
            cacheFont();
            Scroller.drawScroll(graphics, cachedFont, screen, tick);
            return;
        }
        // The dialog screens that reuse the round drawing (14, 15, 18, 23) show their own buttons,
        // so the corner arrow is left out there.
        if (screen != 14 && screen != 15 && screen != 18 && screen != 23) {
            GameUi.drawArrow(graphics, GameUi.alignOffset(2, 2, 7), 204 + tick % 2, (byte) 1, 1, 20);
        }
    }

    /**
     * HUD for round 12: timer and score in the top-left corner, plus the floating points popup.
     */
    private final void drawTimerHud() {
        String hudText = GameTexts.scoreLabel + " : " + score;
        // the timer blinks during the last ten seconds
        if (countdown > 0 && (countdown > 10 || countdown <= 10 && tick % 4 < 2)) {
            // Anchor 20 (TOP|LEFT) makes LQFont add lineHeight to y, so the score line below ends
            // up lineHeight + 8 px under the timer line.
            font.drawString(graphics, GameTexts.timeLabel + countdown, 4, 4, 20);
        }
        font.drawString(graphics, hudText, 4, 4 + font.lineHeight + 4, 20);
        // A popup lives while x is not -999: fade lifts it 2 px per frame and resets it once the
        // shift passes -10, so it shows for five frames at shifts -2 to -10.
        if (scorePopup.x != -999) {
            scorePopup.fade();
            scorePopup.draw();
        }
    }

    /**
     * Draws every live faller except the carried one (index 10), which drawFallersLayer adds after
     * the player.
     */
    private final void drawWalkersLayer() {
        for (int i = 0; i < fallers.length; i++) {
            if (fallers[i][laneSlots[i]].anim.x != -1) {
                switch (fallers[i][laneSlots[i]].anim.indexAnimate) {
                    case 10:
                        break;
                    default:
                        fallers[i][laneSlots[i]].anim.draw(graphics);
                        break;
                }
            }
        }
    }

    /**
     * Draws only the carried faller (index 10), so it appears in front of the player.
     */
    private final void drawFallersLayer() {
        for (int i = 0; i < fallers.length; i++) {
            if (fallers[i][laneSlots[i]].anim.x != -1) {
                switch (fallers[i][laneSlots[i]].anim.indexAnimate) {
                    case 10:
                        fallers[i][laneSlots[i]].anim.draw(graphics);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * In round 12 the player faces one way in poses 0 and 7 and the other way in every other pose.
     */
    private final void drawPlayers() {
        switch (roundType) {
            case 12:
                switch (player.body.indexAnimate) {
                    case 0:
                    case 7:
                        player.body.isFaceX = true;
                        break;
                    default:
                        player.body.isFaceX = false;
                        break;
                }
                break;
            default:
                break;
        }
        // Poses 5, 6 and 11 end the round, so the hit cooldown is cleared and the player stops
        // blinking.
        switch (player.body.indexAnimate) {
            case 5:
            case 6:
            case 11:
                player.cooldown = 0;
                break;
            default:
                break;
        }
        // the player blinks while the hit cooldown runs
        if (player.cooldown > 0) {
            // While the cooldown runs, the player is skipped on every third tick.
            if (tick % 3 != 0) {
                player.body.draw(graphics);
                return;
            }
        } else {
            player.body.draw(graphics);
        }
    }

    /**
     * Static so drawScreenBackdrop can use it; the fill colour comes from Balance.colors through
     * the theme order.
     */
    public static final void drawBackground() {
        GameUi.fillRectColor(graphics, 0, 0, 500, 500, Balance.colors[Balance.themeOrder[themeIndex]]);
        mapSprite.draw(graphics);
    }

    /**
     * Uses the logo image when one is loaded and the round background otherwise; the clip is reset
     * first because LQFont leaves it narrowed.
     */
    public static final void drawScreenBackdrop() {
        graphics.setClip(0, 0, 500, 500);
        if (ImageBank.logoImage != null) {
            graphics.drawImage(ImageBank.logoImage, 0, 0, 20);
            return;
        }
        drawBackground();
    }

    /**
     * Steps and positions the opponent's chain. Each slot copies the opponent's facing before its
     * own animation advances.
     */
    private final void drawLeftWalkers() {
        Controller follower = GameManager.opponent;
        Sprite walker = null;
        for (int i = 0; i < walkers.length; i++) {
            walker = walkers[i][walkerLanes[i]];
            if (walker.anim.x == -999) {
                continue;
            }
            walker.anim.isFaceX = follower.body.isFaceX;
            // Pose 13 loops, 14 plays once and returns to 13, 15 plays once and then frees the
            // slot through clearSlot.
            switch (walker.anim.indexAnimate) {
                case 13:
                    walker.anim.nextFrame_Cyc();
                    break;
                case 14:
                    if (walker.anim.nextFrame_toEnd()) {
                        walker.anim.set_indexAnimate(13);
                    }
                    break;
                case 15:
                    if (walker.anim.nextFrame_toEnd()) {
                        follower.clearSlot(i);
                    }
                    break;
                default:
                    break;
            }
            // Checked again because the animation step above can call clearSlot for this slot.
            if (walker.anim.x == -999) {
                continue;
            }
            // Slot 0 hangs from the opponent's attack box and each later slot from the previous
            // slot's attack box, so one front-to-back pass places the whole chain.
            if (i == 0) {
                walker.anim.x = follower.body.x + follower.body.get_cBoxAtt_x();
                walker.anim.y = follower.body.y + follower.body.get_cBoxAtt_y();
            } else if (i > 0) {
                int prev = i - 1;
                walker.anim.x = walkers[prev][walkerLanes[prev]].anim.x + walkers[prev][walkerLanes[prev]].anim.get_cBoxAtt_x();
                walker.anim.y = walkers[prev][walkerLanes[prev]].anim.y + walkers[prev][walkerLanes[prev]].anim.get_cBoxAtt_y();
            }
            walker.anim.draw(graphics);
        }
    }

    /**
     * Steps and positions the player's chain; each slot copies the player's facing.
     */
    private final void drawRightWalkers() {
        Sprite walker = null;
        for (int i = 0; i < walkers.length; i++) {
            walker = walkers[i][walkerLanes[i]];
            if (walker.anim.x == -999) {
                continue;
            }
            walker.anim.isFaceX = player.body.isFaceX;
            // Pose 8 plays once then becomes 4, 12 plays once then frees the slot; any other pose
            // loops and follows the player's pose: 3 gives 5, 4 gives 6, anything else 4.
            switch (walker.anim.indexAnimate) {
                case 8:
                    if (walker.anim.nextFrame_toEnd()) {
                        walker.anim.set_indexAnimate(4);
                    }
                    break;
                case 12:
                    if (walker.anim.nextFrame_toEnd()) {
                        player.clearSlot(i);
                    }
                    break;
                default:
                    walker.anim.nextFrame_Cyc();
                    switch (player.body.indexAnimate) {
                        case 3:
                            walker.anim.set_indexAnimate(5);
                            break;
                        case 4:
                            walker.anim.set_indexAnimate(6);
                            break;
                        default:
                            walker.anim.set_indexAnimate(4);
                            break;
                    }
                    break;
            }
            if (walker.anim.x == -999) {
                continue;
            }
            // Every slot is first placed at the player's hit box, and slots after the first are
            // then moved to the previous slot's attack box.
            walker.anim.x = player.body.x + player.body.get_cBoxHit_x();
            walker.anim.y = player.body.y + player.body.get_cBoxHit_y();
            if (i > 0) {
                int prev = i - 1;
                walker.anim.x = walkers[prev][walkerLanes[prev]].anim.x + walkers[prev][walkerLanes[prev]].anim.get_cBoxAtt_x();
                walker.anim.y = walkers[prev][walkerLanes[prev]].anim.y + walkers[prev][walkerLanes[prev]].anim.get_cBoxAtt_y();
            }
            walker.anim.draw(graphics);
        }
    }

    /**
     * HUD for round 13, the same as drawTimerHud except that the timer does not blink.
     */
    private final void drawHudCounter() {
        String hudText = GameTexts.scoreLabel + " : " + score;
        if (countdown > 0) {
            font.drawString(graphics, GameTexts.timeLabel + countdown, 4, 4, 20);
        }
        font.drawString(graphics, hudText, 4, 4 + font.lineHeight + 4, 20);
        if (scorePopup.x != -999) {
            scorePopup.fade();
            scorePopup.draw();
        }
    }

    /**
     * The clip is opened because text drawn earlier in the frame leaves it narrowed.
     */
    private final void drawItems() {
        graphics.setClip(0, 0, 500, 500);
        if (itemSprite.x != -999) {
            itemSprite.draw(graphics);
        }
        // Round 12 uses the single item only; coins exist in round 13.
        if (roundType == 12) {
            return;
        }
        for (int i = 0; i < coinSprites.length; i++) {
            if (coinSprites[i].x != -999) {
                coinSprites[i].draw(graphics);
            }
        }
    }

    /**
     * Whole seconds since tick was last reset: tick 45 at 90 ms gives 4050 / 1000 = 4.
     */
    public final int getElapsedSeconds() {
        return tick * frameDelay / 1000;
    }

    /**
     * True on the tick where the whole second changes: tick 12 gives 1 while tick 11 gives 0, so
     * it is true; tick 13 also gives 1 and is false.
     */
    public final boolean isSecondTick() {
        if (getElapsedSeconds() != (tick - 1) * frameDelay / 1000) {
            return true;
        }
        return false;
    }

    /**
     * Round 12 simulation, called from tickScreen after input.
     */
    public final void updateRound12() {
        if ((showHelpAttackStory && gameMode == 0) || (showHelpAttackSurvival && gameMode == 2)) {
            return;
        }
        // The decrement runs only when the earlier conditions hold, so the clock stands still
        // while the opponent is in poses 5 or 2, and endRound fires on the tick it reaches 0.
        if (isSecondTick() && opponent.body.indexAnimate != 5 && opponent.body.indexAnimate != 2 && --countdown == 0) {
            endRound();
            return;
        }
        if (itemSprite.x != -999) {
            handleItemHit(itemSprite, 1);
        }
        updateLeftMotion();
        updateRightPlayerState();
        updateWalkers();
        if (levelCleared) {
            startBonusRound();
        }
    }

    /**
     * Round 13 simulation, called from tickScreen after input.
     */
    public final void updateRound13() {
        if ((showHelpDefendStory && gameMode == 0) || (showHelpDefendSurvival && gameMode == 2)) {
            return;
        }
        // Likewise the clock stands still while the player is in poses 5 or 11; at 0 every chain
        // slot gets an alertNext call.
        if (isSecondTick() && player.body.indexAnimate != 5 && player.body.indexAnimate != 11 && --countdown == 0) {
            player.cooldown = 0;
            for (int i = 0; i < walkers.length; i++) {
                player.alertNext(roundType);
            }
            // In gameMode 0 the tick ends here, skipping the other updates; in gameMode 2 the
            // opponent starts leaving (5) while the falling sprites flee, and the updates below
            // still run.
            switch (gameMode) {
                case 0:
                    player.body.set_indexAnimate(6);
                    opponent.body.set_indexAnimate(2);
                    return;
                case 2:
                    setWalkersFleeing();
                    player.body.set_indexAnimate(6);
                    opponent.body.set_indexAnimate(5);
                    break;
                default:
                    break;
            }
        }
        updateFallers();
        updateLeftPlayerState();
        updateItems();
        updateRightMotion();
    }

    /**
     * Light update used by the dialogs drawn over a round: items, fallers and the end poses keep
     * moving, but there is no input, timer or spawning of throws.
     */
    public final void updateRoundAll() {
        updateItems();
        switch (roundType) {
            case 12:
                updateWalkers();
                break;
            case 13:
                updateFallers();
                break;
            default:
                break;
        }
        switch (opponent.body.indexAnimate) {
            case 2:
                opponent.body.nextFrame_toEnd();
                break;
            case 3:
                opponent.body.nextFrame_Cyc();
                break;
            default:
                break;
        }
        // Pose 5 switches the opponent to pose 3 and plays once; pose 6 loops.
        switch (player.body.indexAnimate) {
            case 5:
                opponent.body.set_indexAnimate(3);
                player.body.nextFrame_toEnd();
                break;
            case 6:
                player.body.nextFrame_Cyc();
                break;
            default:
                break;
        }
        // In round 13 the chain is released while the player is in one of the ending poses.
        switch (roundType) {
            case 13:
                switch (player.body.indexAnimate) {
                    case 5:
                    case 6:
                    case 11:
                        dispatchWalkers();
                        return;
                    default:
                        return;
                }
            default:
                break;
        }
    }

    /**
     * Round-13 player motion; the hit cooldown drops by one per tick here.
     */
    public final void updateRightMotion() {
        if (player.cooldown > 0) {
            player.cooldown--;
        }
        // Pose 0 turns into 1 once the chain has members; 5 and 11 release the chain and finish
        // the round when the pose has played; 6 releases and loops.
        switch (player.body.indexAnimate) {
            case 0:
                if (player.countActive() > 0) {
                    player.body.set_indexAnimate(1);
                }
                break;
            case 1:
                break;
            case 5:
            case 11:
                dispatchWalkers();
                if (player.body.nextFrame_toEnd()) {
                    completeRound();
                }
                return;
            case 6:
                dispatchWalkers();
                player.body.nextFrame_Cyc();
                return;
            default:
                player.body.nextFrame_Cyc();
                return;
        }
        player.body.nextFrame_Cyc();
    }

    /**
     * The item is passed as kind 1 and coins as kind 0, which handleItemHit uses for points and
     * chain effects.
     */
    public final void updateItems() {
        if (itemSprite.x != -999) {
            handleItemHit(itemSprite, 1);
        }
        if (coinSprites != null) {
            for (int i = 0; i < coinSprites.length; i++) {
                if (coinSprites[i].x != -999) {
                    handleItemHit(coinSprites[i], 0);
                }
            }
        }
    }

    /**
     * Hides the sprites without freeing them, so spawnCoin can show them again.
     */
    private final void clearItems() {
        if (itemSprite != null) {
            itemSprite.x = -999;
        }
        if (coinSprites != null) {
            for (int i = 0; i < coinSprites.length; i++) {
                coinSprites[i].x = -999;
            }
        }
    }

    /**
     * Steps one item and applies its pickup against the controller on the ground.
     */
    private final void handleItemHit(Animation item, int kind) {
        // In round 12 items are caught by the opponent, in round 13 by the player.
        Controller target = (roundType == 12) ? opponent : player;
        // Pose 2 is the pickup animation and the item is hidden once it has played. In any other
        // pose the animation is its lifetime, and an unclaimed item is hidden when it ends.
        switch (item.indexAnimate) {
            case 2:
                if (item.nextFrame_toEnd()) {
                    item.x = -999;
                    return;
                }
                break;
            default:
                if (item.nextFrame_toEnd()) {
                    item.x = -999;
                    return;
                }
                // Only horizontal overlap counts: both boxes span y 0 to 400, and the item's box
                // is 12 px wide around item.x.
                if (RandomUtil.rectsOverlap(target.body.x + target.body.get_cBoxAtt_x(), 0, target.body.get_cBoxAtt_w(), 400, item.x - 6, 0, 12, 400)) {
                    if (roundType == 13) {
                        switch (item.indexAnimate) {
                            case 0:
                                // Round 13 points: 5 for index 0, 1 for index 1, times kind + 1
                                // and difficulty + 1. A coin of index 0 at difficulty 2 gives 15;
                                // the item of index 0 at difficulty 1 gives 20.
                                score += (kind + 1) * 5 * (difficulty + 1);
                                scorePopup.show(item.x, item.y - 16, (kind + 1) * 5 * (difficulty + 1));
                                break;
                            case 1:
                                score += (kind + 1) * 1 * (difficulty + 1);
                                scorePopup.show(item.x, item.y - 16, (kind + 1) * 1 * (difficulty + 1));
                                break;
                            default:
                                break;
                        }
                    }
                    // Only the item acts on the chain: index 0 calls alertNext once per walker
                    // slot, index 1 once.
                    switch (kind) {
                        case 1:
                            switch (item.indexAnimate) {
                                case 0:
                                    for (int i = 0; i < walkers.length; i++) {
                                        target.alertNext(roundType);
                                    }
                                    break;
                                case 1:
                                    target.alertNext(roundType);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                    // Switching to pose 2 marks the item as taken, so it cannot be collected
                    // twice.
                    item.set_indexAnimate(2);
                }
                break;
        }
    }

    /**
     * Round-13 fallers: flight, landing, bounce and the hit test against the player.
     */
    public final void updateFallers() {
        for (int i = 0; i < fallers.length; i++) {
            Sprite faller = fallers[i][laneSlots[i]];
            if (faller.anim.x == -1) {
                continue;
            }
            switch (faller.anim.indexAnimate) {
                case 0:
                case 1:
                case 2:
                // Airborne poses 0 to 3. Every path through this block ends in continue, so it
                // never runs into case 7.
                case 3: {
                    faller.anim.nextFrame_Cyc();
                    // Gravity adds 1 to the vertical speed before the move, and limitY keeps the
                    // sprite within 220.
                    faller.velocityY++;
                    faller.anim.x += faller.velocityX;
                    faller.anim.y += faller.velocityY;
                    faller.limitY(220);
                    // Crossing the player's line: variant 2 bounces toward the player with upward
                    // speed 6 + 2 × difficulty (10 at difficulty 2) and pose 17; the others land
                    // in pose 7.
                    if (faller.anim.y > ScreenScale.playerY) {
                        switch (laneSlots[i]) {
                            case 2:
                                if (player.body.x > faller.anim.x) {
                                    faller.anim.isFaceX = false;
                                    faller.velocityX = 2;
                                } else {
                                    faller.anim.isFaceX = true;
                                    faller.velocityX = -2;
                                }
                                faller.velocityY = (byte) (-6 - difficulty * 2);
                                faller.anim.y = ScreenScale.playerY;
                                faller.anim.set_indexAnimate(17);
                                continue;
                            default:
                                faller.anim.y = ScreenScale.playerY;
                                faller.anim.set_indexAnimate(7);
                                continue;
                        }
                    }
                    boolean hit = false;
                    switch (player.body.indexAnimate) {
                        case 5:
                        case 6:
                        case 11:
                            continue;
                        default:
                            // A hit needs the opponent at rest at x 88 and not in poses 4 or 5, no
                            // player cooldown, the player not at its goal, and overlap of the
                            // player's attack box with the faller's hit box.
                            if (opponent.body.indexAnimate != 5 && opponent.body.indexAnimate != 4 && opponent.body.x == 88 && player.cooldown == 0
                                    && !player.hasReachedGoal() && RandomUtil.rectsOverlap(player.body.x + player.body.get_cBoxAtt_x(), player.body.y + player.body.get_cBoxAtt_y(),
                                    player.body.get_cBoxAtt_w(), player.body.get_cBoxAtt_h(), faller.anim.x + faller.anim.get_cBoxHit_x(), faller.anim.y + faller.anim.get_cBoxHit_y(),
                                    faller.anim.get_cBoxHit_w(), faller.anim.get_cBoxHit_h())) {
                                hit = true;
                            }
                            if (hit) {
                                if (player.tryPlace(laneSlots[i], playerCharacter)) {
                                    endRound();
                                }
                                // The faller is reset after a hit whether or not tryPlace reported
                                // the end of the round.
                                faller.reset();
                            }
                            continue;
                    }
                }
                // Landed: when the landing animation ends a coin may appear (not on dialog screens
                // 14 and 15), then the whole lane is cleared.
                case 7:
                    if (faller.anim.nextFrame_toEnd()) {
                        if (screen != 14 && screen != 15) {
                            spawnCoin(faller.anim.x, faller.anim.y);
                        }
                        clearLaneRow(i);
                    }
                    break;
                case 16:
                    if (faller.anim.nextFrame_toEnd()) {
                        clearLaneRow(i);
                    }
                    break;
                // Pose 17 prepares the bounce and 18 flies it with the same gravity and the same
                // hit test as the airborne poses.
                case 17:
                    if (faller.anim.nextFrame_toEnd()) {
                        faller.anim.set_indexAnimate(18);
                    }
                    break;
                case 18:
                    faller.anim.nextFrame_Cyc();
                    faller.velocityY++;
                    faller.anim.x += faller.velocityX;
                    faller.anim.y += faller.velocityY;
                    if (faller.anim.y > ScreenScale.playerY) {
                        faller.anim.y = ScreenScale.playerY;
                        faller.anim.set_indexAnimate(7);
                    }
                    if (opponent.body.indexAnimate != 5 && opponent.body.indexAnimate != 4 && opponent.body.x == 88 && player.cooldown == 0 && !player.hasReachedGoal()
                            && RandomUtil.rectsOverlap(player.body.x + player.body.get_cBoxAtt_x(), player.body.y + player.body.get_cBoxAtt_y(),
                            player.body.get_cBoxAtt_w(), player.body.get_cBoxAtt_h(), faller.anim.x + faller.anim.get_cBoxHit_x(), faller.anim.y + faller.anim.get_cBoxHit_y(),
                            faller.anim.get_cBoxHit_w(), faller.anim.get_cBoxHit_h())) {
                        if (player.tryPlace(laneSlots[i], playerCharacter)) {
                            endRound();
                        }
                        faller.reset();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs when the opponent catches a faller; only when opponent.tryPlace reports true does the
     * round come to its end.
     */
    private final void handleWalkerCatch(int fallerLane) {
        if (opponent.tryPlace(fallerLane, opponentCharacter)) {
            player.cooldown = 0;
            // Each chain slot gets an alertNext call.
            for (int i = walkers.length - 1; i >= 0; i--) {
                opponent.alertNext(roundType);
            }
            Sprite faller = null;
            // A faller carried by the player (index 10) is hidden, since the round is ending.
            for (int i = 0; i < fallers.length; i++) {
                faller = fallers[i][laneSlots[i]];
                if (faller.anim.indexAnimate == 10) {
                    faller.anim.x = -1;
                }
            }
            // Same ending as the round-13 countdown reaching 0: gameMode 0 ends with player pose 6
            // and opponent pose 2, gameMode 2 sends the opponent away.
            switch (gameMode) {
                case 0:
                    player.body.set_indexAnimate(6);
                    opponent.body.set_indexAnimate(2);
                    return;
                case 2:
                    setWalkersFleeing();
                    player.body.set_indexAnimate(6);
                    opponent.body.set_indexAnimate(5);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Resets all three variants; columns 1 and 2 are the same object, so that one is reset twice.
     */
    private final void clearLaneRow(int i) {
        fallers[i][0].reset();
        fallers[i][1].reset();
        fallers[i][2].reset();
    }

    /**
     * Round-12 fallers: walking in, being carried, thrown flight, landing and the catch by the
     * opponent; ends by deciding on a new spawn.
     */
    public final void updateWalkers() {
        for (int i = 0; i < fallers.length; i++) {
            Sprite faller = fallers[i][laneSlots[i]];
            if (faller.anim.x == -1) {
                continue;
            }
            switch (faller.anim.indexAnimate) {
                case 0:
                case 1:
                case 2:
                case 3:
                    // faller.update runs before the move, and gravity is added after it.
                    faller.update();
                    faller.anim.x += faller.velocityX;
                    faller.anim.y += faller.velocityY;
                    faller.velocityY++;
                    // heavier birds fall faster once above the catcher
                    if (faller.anim.y < opponent.body.y - ScreenScale.scaleHeight(20)) {
                        switch (laneSlots[i]) {
                            case 0:
                                faller.velocityY++;
                                break;
                            case 1:
                                faller.velocityY += 3;
                                break;
                            case 2:
                                faller.velocityY += 2;
                                break;
                            default:
                                break;
                        }
                    }
                    // Falling past the opponent's line: variant 2 starts a bounce (19), the others
                    // land (11).
                    if (faller.velocityY > 0 && faller.anim.y >= ScreenScale.opponentY) {
                        faller.anim.y = ScreenScale.opponentY;
                        if (laneSlots[i] == 2) {
                            faller.anim.set_indexAnimate(19);
                            break;
                        }
                        faller.anim.set_indexAnimate(11);
                        break;
                    }
                    // Caught while falling: points are (difficulty + 1) × (1 + toLaneIndex), so
                    // variant 0 at difficulty 1 gives 2 × 3 = 6.
                    if (faller.velocityY > 0 && RandomUtil.rectsOverlap(opponent.body.x + opponent.body.get_cBoxHit_x(), opponent.body.y + opponent.body.get_cBoxHit_y(), opponent.body.get_cBoxHit_w(),
                            opponent.body.get_cBoxHit_h(), faller.anim.x + faller.anim.get_cBoxHit_x(), faller.anim.y + faller.anim.get_cBoxHit_y(), faller.anim.get_cBoxHit_w(), faller.anim.get_cBoxHit_h())) {
                        handleWalkerCatch((int) laneSlots[i]);
                        scorePopup.show(opponent.body.x, opponent.body.y - ScreenScale.scaleHeight(48), (difficulty + 1) * (1 + toLaneIndex(laneSlots[i])));
                        score += (difficulty + 1) * (1 + toLaneIndex(laneSlots[i]));
                        clearLaneRow(i);
                    }
                    break;
                case 7:
                case 16:
                    if (faller.anim.nextFrame_toEnd()) {
                        clearLaneRow(i);
                    }
                    break;
                // Walks left 3 px per tick from the right edge; past x 0 the lane is cleared. A
                // player in the grab pose (7) overlapping it picks it up: faller 10, player 9.
                case 9:
                    faller.anim.nextFrame_Cyc();
                    faller.anim.x -= 3;
                    if (faller.anim.x < 0) {
                        clearLaneRow(i);
                    } else if (player.body.indexAnimate == 7 && RandomUtil.rectsOverlap(player.body.x + player.body.get_cBoxHit_x(), player.body.y + player.body.get_cBoxHit_y(),
                            player.body.get_cBoxHit_w(), player.body.get_cBoxHit_h(), faller.anim.x + faller.anim.get_cBoxHit_x(), faller.anim.y + faller.anim.get_cBoxHit_y(), faller.anim.get_cBoxHit_w(), faller.anim.get_cBoxHit_h())) {
                        faller.anim.set_indexAnimate(10);
                        player.body.set_indexAnimate(9);
                    }
                    break;
                // The carried faller follows the player's attack box every tick until
                // updateRightPlayerState throws it.
                case 10:
                    fallers[i][laneSlots[i]].anim.nextFrame_Cyc();
                    fallers[i][laneSlots[i]].anim.x = player.body.x + player.body.get_cBoxAtt_x();
                    fallers[i][laneSlots[i]].anim.y = player.body.y + player.body.get_cBoxAtt_y();
                    break;
                // Landing on the ground leaves a chance of a coin before the lane is cleared.
                case 11:
                    if (faller.anim.nextFrame_toEnd()) {
                        spawnCoin(faller.anim.x, faller.anim.y);
                        clearLaneRow(i);
                    }
                    break;
                case 15:
                    if (faller.anim.nextFrame_Cyc()) {
                        clearLaneRow(i);
                    }
                    break;
                // After the bounce preparation it jumps toward the opponent at 2 px per tick with
                // upward speed 6, then flies in pose 20.
                case 19:
                    if (faller.anim.nextFrame_toEnd()) {
                        if (faller.anim.x > opponent.body.x) {
                            faller.velocityX = -2;
                        } else {
                            faller.velocityX = 2;
                        }
                        faller.velocityY = -6;
                        faller.anim.set_indexAnimate(20);
                    }
                    break;
                // Same flight as the airborne poses, landing in 11 or being caught by the
                // opponent.
                case 20:
                    faller.anim.nextFrame_Cyc();
                    faller.velocityY++;
                    faller.anim.x += faller.velocityX;
                    faller.anim.y += faller.velocityY;
                    if (faller.anim.y > ScreenScale.opponentY) {
                        faller.anim.y = ScreenScale.opponentY;
                        faller.anim.set_indexAnimate(11);
                    } else if (RandomUtil.rectsOverlap(opponent.body.x + opponent.body.get_cBoxHit_x(), opponent.body.y + opponent.body.get_cBoxHit_y(), opponent.body.get_cBoxHit_w(),
                            opponent.body.get_cBoxHit_h(), faller.anim.x + faller.anim.get_cBoxHit_x(), faller.anim.y + faller.anim.get_cBoxHit_y(), faller.anim.get_cBoxHit_w(), faller.anim.get_cBoxHit_h())) {
                        handleWalkerCatch((int) laneSlots[i]);
                        scorePopup.show(opponent.body.x, opponent.body.y - ScreenScale.scaleHeight(48), (difficulty + 1) * (1 + toLaneIndex(laneSlots[i])));
                        score += (difficulty + 1) * (1 + toLaneIndex(laneSlots[i]));
                        clearLaneRow(i);
                    }
                    break;
                default:
                    break;
            }
        }
        // Spawning is decided once per update, after all lanes have moved.
        updateSpawnState();
    }

    /**
     * No new fallers while the player is in an ending pose or the opponent in poses 2 or 3.
     */
    private final void updateSpawnState() {
        switch (player.body.indexAnimate) {
            case 5:
            case 6:
            case 11:
                return;
            default:
                break;
        }
        switch (opponent.body.indexAnimate) {
            case 2:
            case 3:
                return;
            default:
                break;
        }
        switch (screen) {
            case 12:
                // On screen 12 a spawn is tried every 20 ticks, about every 1.8 s at 90 ms per
                // tick.
                if (tick % 20 == 0) {
                    spawnFaller();
                }
                return;
            default:
                return;
        }
    }

    /**
     * Starts at most one faller per call, in the first lane whose three variants are all idle;
     * with no free lane nothing happens.
     */
    private final void spawnFaller() {
        for (int i = 0; i < fallers.length; i++) {
            if (fallers[i][0].anim.x == -1 && fallers[i][1].anim.x == -1 && fallers[i][2].anim.x == -1) {
                if (RandomUtil.randomBetween(0, 100) < 50) {
                    laneSlots[i] = 0;
                } else {
                    laneSlots[i] = 2;
                }
                // Enters at the right edge on the player's ground line in the walking pose 9,
                // which updateWalkers moves left.
                fallers[i][laneSlots[i]].anim.x = 176;
                fallers[i][laneSlots[i]].anim.y = ScreenScale.playerY;
                fallers[i][laneSlots[i]].anim.set_indexAnimate(9);
                return;
            }
        }
    }

    /**
     * Score factor per variant; after the + 1 in the callers variant 0 counts 3, variant 2 counts
     * 2 and variant 1 counts 1.
     */
    private final int toLaneIndex(byte side) {
        switch (side) {
            case 0:
                return 2;
            case 1:
                return 0;
            case 2:
                return 1;
            default:
                break;
        }
        return 0;
    }

    /**
     * Round-12 player poses: 7 grabbing, 9 carrying and 10 throwing are handled here alongside the
     * ending poses.
     */
    public final void updateRightPlayerState() {
        switch (player.body.indexAnimate) {
            case 0:
            case 2:
                player.body.nextFrame_Cyc();
                return;
            case 5:
            case 11:
                if (player.body.nextFrame_toEnd()) {
                    completeRound();
                    return;
                }
                break;
            case 6:
                player.body.nextFrame_Cyc();
                break;
            case 7:
                if (player.body.nextFrame_toEnd()) {
                    player.body.set_indexAnimate(0);
                    return;
                }
                break;
            case 9:
                player.body.nextFrame_Cyc();
                return;
            // The throw releases when the animation ends or when the attack box has moved left of
            // (x < 0) and below (y > 0) the body origin.
            case 10: {
                boolean done = false;
                if (player.body.nextFrame_toEnd()) {
                    done = true;
                    player.body.set_indexAnimate(0);
                }
                if (!done && (player.body.get_cBoxAtt_x() >= 0 || player.body.get_cBoxAtt_y() <= 0)) {
                    break;
                }
                // throw the carried bird back up
                for (int i = 0; i < fallers.length; i++) {
                    // Only the first carried faller is thrown: straight up from 80 scaled px
                    // higher at 16 px per tick, after which the opponent may turn toward it.
                    Sprite faller = fallers[i][laneSlots[i]];
                    if (faller.anim.indexAnimate != 10) {
                        continue;
                    }
                    faller.anim.x = player.body.x;
                    faller.anim.y -= ScreenScale.scaleHeight(80);
                    faller.anim.set_indexAnimate(3);
                    faller.velocityY = -16;
                    faller.velocityX = 0;
                    chooseWalkerTurn(player.body.x);
                    break;
                }
                return;
            }
            default:
                break;
        }
    }

    /**
     * Round-12 opponent: patrols, plays its end poses, or leaves the screen.
     */
    public final void updateLeftMotion() {
        switch (opponent.body.indexAnimate) {
            case 2:
                if (opponent.body.nextFrame_toEnd()) {
                    // With 10 characters, opponent 9 has no successor, and neither has opponent 8
                    // while the player is 9, since advanceLevel would skip 9 and wrap. Only those
                    // cases set levelCleared; otherwise failRound runs.
                    if (opponentCharacter != SaveManager.unlockedCharacters.length - 1
                            && (opponentCharacter != SaveManager.unlockedCharacters.length - 2 || playerCharacter != SaveManager.unlockedCharacters.length - 1)) {
                        levelCleared = false;
                        failRound();
                        return;
                    }
                    levelCleared = true;
                    return;
                }
                break;
            case 3:
                opponent.body.nextFrame_Cyc();
                return;
            // Pose 4 patrols at 4 px per tick and turns at 24 scaled px from either edge.
            case 4:
                opponent.body.nextFrame_Cyc();
                if (opponent.body.isFaceX) {
                    opponent.body.x -= 4;
                    if (opponent.body.x <= 0 + ScreenScale.scaleWidth(24)) {
                        opponent.body.isFaceX = false;
                        return;
                    }
                    break;
                }
                opponent.body.x += 4;
                if (opponent.body.x >= 176 - ScreenScale.scaleWidth(24)) {
                    opponent.body.isFaceX = true;
                    return;
                }
                break;
            // Pose 5 walks off; flipPending reports when it has left x 0 to 176.
            case 5:
                opponent.body.nextFrame_Cyc();
                if (opponent.body.isFaceX) {
                    opponent.body.x -= 4;
                } else {
                    opponent.body.x += 4;
                }
                if (opponent.body.x >= 0 && opponent.body.x <= 176) {
                    flipPending = false;
                    break;
                }
                flipPending = true;
                return;
            default:
                opponent.body.set_indexAnimate(4);
                return;
        }
    }

    /**
     * Turns the opponent toward the throw with a chance of 10 + 12 × difficulty +
     * opponentCharacter percent: 25 at difficulty 1 against opponent 3.
     */
    private final void chooseWalkerTurn(int targetX) {
        int roll = RandomUtil.randomBetween(0, 100);
        if (roll < 10 + 12 * difficulty + opponentCharacter) {
            if (targetX > opponent.body.x) {
                opponent.body.isFaceX = true;
                return;
            }
            opponent.body.isFaceX = false;
        }
    }

    /**
     * Places a drop where a faller landed; pick is drawn once and compared against growing
     * thresholds.
     */
    public final void spawnCoin(int x, int y) {
        int pick = RandomUtil.randomBetween(0, 100);
        if (roundType == 12) {
            // Round 12 at difficulty 1: pick below 11 shows item index 0, 11 to 39 index 1,
            // anything higher nothing. The item is placed even when one is already showing.
            if (pick < 6 + 5 * difficulty) {
                itemSprite.x = x;
                itemSprite.y = y;
                itemSprite.set_indexAnimate(0);
                itemSprite.reset();
                return;
            }
            if (pick < 30 + 10 * difficulty) {
                itemSprite.x = x;
                itemSprite.y = y;
                itemSprite.set_indexAnimate(1);
                itemSprite.reSetFrame();
            }
            return;
        }
        // Round 13 considers the item only after a fifth of the round has passed (countdown at or
        // below 48 of 60), below four drops, with no item showing and on a 65 percent roll.
        if (countdown <= Balance.roundTimes[opponentCharacter][0] * 4 / 5 && dropCounter < 4 && itemSprite.x == -999 && RandomUtil.randomBetween(0, 100) < 65) {
            // Below 20 gives index 0, 20 to 79 index 1; from 80 on this call places nothing, not
            // even a coin.
            if (pick < 20) {
                dropCounter = 4;
                itemSprite.set_indexAnimate(0);
                itemSprite.reset();
            } else {
                if (pick >= 80) {
                    return;
                }
                dropCounter++;
                itemSprite.set_indexAnimate(1);
                itemSprite.reSetFrame();
            }
            itemSprite.x = x;
            itemSprite.y = y;
            return;
        }
        // Otherwise the first free coin is used with a fresh roll and the same 20 and 80 split.
        for (int i = 0; i < coinSprites.length; i++) {
            if (coinSprites[i].x == -999) {
                int pick2 = RandomUtil.randomBetween(0, 100);
                if (pick2 < 20) {
                    coinSprites[i].set_indexAnimate(0);
                    coinSprites[i].reSetFrame();
                } else {
                    if (pick2 >= 80) {
                        return;
                    }
                    coinSprites[i].set_indexAnimate(1);
                    coinSprites[i].reSetFrame();
                }
                coinSprites[i].x = x;
                coinSprites[i].y = y;
                return;
            }
        }
    }

    /**
     * Round-13 opponent: waits, throws fallers, walks in after a switch, or leaves.
     */
    public final void updateLeftPlayerState() {
        // Turns toward the player's half of the screen unless walking in (4) or leaving (5).
        if (opponent.body.indexAnimate != 4 && opponent.body.indexAnimate != 5) {
            if (player.body.x >= 88) {
                opponent.body.isFaceX = false;
            } else {
                opponent.body.isFaceX = true;
            }
        }
        switch (opponent.body.indexAnimate) {
            case 0: {
                opponent.body.nextFrame_Cyc();
                // Seconds played so far, e.g. round time 60 with countdown 45 gives 15; once that
                // exceeds the current spawnTable row's threshold, the next row applies, at most
                // one row per tick.
                int spawnIdx = Balance.roundTimes[opponentCharacter][0] - countdown;
                if (spawnIdx > Balance.spawnTable[Balance.levelIndex][0]) {
                    Balance.levelIndex++;
                }
                // pending counts ticks down to the next throw.
                if (--opponent.pending <= 0) {
                    opponent.body.set_indexAnimate(1);
                    spawnPending = true;
                    return;
                }
                break;
            }
            case 1: {
                boolean finished = false;
                if (opponent.body.nextFrame_toEnd()) {
                    finished = true;
                }
                if (spawnPending) {
                    // Fallers are spawned once per throw, when the attack box passes left and
                    // below the origin or at the latest when the throw ends.
                    if ((opponent.body.get_cBoxAtt_x_noFace() < 0 && opponent.body.get_cBoxAtt_y_noFace() > 0) || finished) {
                        spawnWalkers();
                        spawnPending = false;
                    }
                }
                // After the throw the wait before the next one comes from column 1 of the current
                // spawnTable row.
                if (finished) {
                    opponent.body.set_indexAnimate(0);
                    opponent.pending = Balance.spawnTable[Balance.levelIndex][1];
                    return;
                }
                break;
            }
            case 2:
                if (opponent.body.nextFrame_toEnd()) {
                    failRound();
                    return;
                }
                break;
            case 3:
                opponent.body.nextFrame_Cyc();
                return;
            // Walks in from the right edge after switchOpponent and takes up its post at x 88.
            case 4:
                opponent.body.nextFrame_Cyc();
                opponent.body.x -= 4;
                if (opponent.body.x <= 88) {
                    opponent.body.x = 88;
                    opponent.body.set_indexAnimate(0);
                }
                break;
            case 5:
                opponent.body.nextFrame_Cyc();
                if (opponent.body.isFaceX) {
                    opponent.body.x -= 4;
                } else {
                    opponent.body.x += 4;
                }
                if (opponent.body.x >= 0 && opponent.body.x <= 176) {
                    flipPending = false;
                    return;
                }
                flipPending = true;
                return;
            default:
                break;
        }
    }

    /**
     * Spawns fallers from the round-13 opponent; how many depends on the current spawnTable row
     * and difficulty.
     */
    public final void spawnWalkers() {
        int count = 1;
        int roll = RandomUtil.randomBetween(0, 100);
        // Entries from index 2 on are rising thresholds: for 50, 80 and 100, a roll of 65 first
        // falls below 80 at index 3, giving count 2.
        for (int i = 2; i < Balance.spawnTable[Balance.levelIndex].length; i++) {
            if (roll < Balance.spawnTable[Balance.levelIndex][i]) {
                count = i - 1;
                break;
            }
        }
        // Difficulty 0 turns half of the triple throws into singles; difficulty 2 turns half of
        // the singles into triples.
        if (difficulty == 0) {
            if (count == 3 && RandomUtil.randomBetween(0, 100) < 50) {
                count = 1;
            }
        } else if (difficulty == 2 && count == 1 && RandomUtil.randomBetween(0, 100) < 50) {
            count = 3;
        }
        for (int n = 0; n < count; n++) {
            // Each faller takes the highest free lane; when no lane is free that faller is
            // skipped.
            for (int laneIdx = fallers.length - 1; laneIdx >= 0; laneIdx--) {
                if (!isLaneFree(laneIdx)) {
                    continue;
                }
                int pick = RandomUtil.randomBetween(0, 100);
                if (pick < Balance.spawnWeights[difficulty][0]) {
                    laneSlots[laneIdx] = 0;
                } else if (pick < Balance.spawnWeights[difficulty][1]) {
                    laneSlots[laneIdx] = 1;
                } else {
                    laneSlots[laneIdx] = 2;
                }
                // Variant 1 is always rerolled, 65 percent to variant 0 and otherwise to 2, so
                // this method never throws variant 1.
                if (laneSlots[laneIdx] == 1) {
                    if (RandomUtil.randomBetween(0, 100) < 65) {
                        laneSlots[laneIdx] = 0;
                    } else {
                        laneSlots[laneIdx] = 2;
                    }
                }
                fallers[laneIdx][laneSlots[laneIdx]].anim.set_indexAnimate(1);
                // Starts at the opponent's position, 10 scaled px above it.
                fallers[laneIdx][laneSlots[laneIdx]].anim.x = (short) opponent.body.x;
                fallers[laneIdx][laneSlots[laneIdx]].anim.y = (short) opponent.body.y - ScreenScale.scaleHeight(10);
                // most throws aim toward the player's side of the screen
                if (RandomUtil.randomBetween(0, 100) < 65) {
                    // With 65 percent chance the sideways speed points toward the side the player
                    // is on, a 24 scaled px dead zone around the centre allows either way, and
                    // variant 2 gets at least 2 px of speed toward that side.
                    if (player.body.x > 88 + ScreenScale.scaleWidth(24)) {
                        fallers[laneIdx][laneSlots[laneIdx]].velocityX = (byte) RandomUtil.randomBetween(0, 3);
                        if (laneSlots[laneIdx] == 2) {
                            fallers[laneIdx][laneSlots[laneIdx]].velocityX = (byte) RandomUtil.randomBetween(3, 2);
                        }
                    } else if (player.body.x < 88 - ScreenScale.scaleWidth(24)) {
                        fallers[laneIdx][laneSlots[laneIdx]].velocityX = (byte) RandomUtil.randomBetween(-3, 0);
                        if (laneSlots[laneIdx] == 2) {
                            fallers[laneIdx][laneSlots[laneIdx]].velocityX = (byte) RandomUtil.randomBetween(-3, -2);
                        }
                    } else {
                        fallers[laneIdx][laneSlots[laneIdx]].velocityX = (byte) RandomUtil.randomBetween(-3, 3);
                        if (laneSlots[laneIdx] == 2) {
                            if (fallers[laneIdx][laneSlots[laneIdx]].velocityX >= 0) {
                                fallers[laneIdx][laneSlots[laneIdx]].velocityX = (byte) RandomUtil.randomBetween(3, 2);
                            } else {
                                fallers[laneIdx][laneSlots[laneIdx]].velocityX = (byte) RandomUtil.randomBetween(-3, -2);
                            }
                        }
                    }
                } else {
                    fallers[laneIdx][laneSlots[laneIdx]].velocityX = (byte) RandomUtil.randomBetween(-3, 3);
                }
                // Upward launch speed between 8 and 12 px per tick; gravity in updateFallers
                // brings it down.
                fallers[laneIdx][laneSlots[laneIdx]].velocityY = (byte) RandomUtil.randomBetween(-12, -8);
                // One lane per faller; the outer loop adds the next.
                break;
            }
        }
    }

    /**
     * A lane is free only when all three variants are idle (x -1).
     */
    private final boolean isLaneFree(int laneIdx) {
        if (fallers[laneIdx][0].anim.x == -1 && fallers[laneIdx][1].anim.x == -1 && fallers[laneIdx][2].anim.x == -1) {
            return true;
        }
        return false;
    }

    /**
     * Releases chain slots from the front and stops at the first empty slot.
     */
    public final void dispatchWalkers() {
        for (int i = 0; i < walkers.length; i++) {
            if (walkers[i][walkerLanes[i]].anim.x == -999) {
                return;
            }
            assignWalker(i);
        }
    }

    /**
     * Turns a chain slot into a faller in the highest free lane, keeping the slot's variant and
     * position, then clears the slot from the player's chain.
     */
    public final void assignWalker(int laneIdx) {
        Sprite walker = walkers[laneIdx][walkerLanes[laneIdx]];
        for (int i = fallers.length - 1; i >= 0; i--) {
            if (isLaneFree(i)) {
                laneSlots[i] = walkerLanes[laneIdx];
                fallers[i][laneSlots[i]].anim.set_indexAnimate(3);
                fallers[i][laneSlots[i]].anim.x = (short) walker.anim.x;
                fallers[i][laneSlots[i]].anim.y = (short) walker.anim.y;
                // Sideways speed grows with the slot: slot 0 moves 3 px per tick, slot 2 moves 9;
                // the sign is negative when the player's isFaceX is set.
                fallers[i][laneSlots[i]].velocityX = (byte) ((3 + laneIdx * 3) * (player.body.isFaceX ? -1 : 1));
                fallers[i][laneSlots[i]].velocityY = 1;
                player.clearSlot(laneIdx);
                return;
            }
        }
    }

    /**
     * Copies the run's state into SaveManager and writes it through saveStore.
     */
    public final void saveProgress() {
        SaveManager.savedPlayerCharacter = playerCharacter;
        SaveManager.savedOpponentCharacter = opponentCharacter;
        SaveManager.savedScore = score;
        SaveManager.savedRoundType = roundType;
        SaveManager.savedTheme = themeIndex;
        SaveManager.savedDifficulty = difficulty;
        SaveManager.savedLoopCount = loopCount;
        saveStore.saveGame();
    }

    /**
     * Ends the flight of every live faller; on screen 13 it does nothing.
     */
    public final void setWalkersFleeing() {
        if (screen == 13) {
            return;
        }
        Sprite faller = null;
        for (int i = 0; i < fallers.length; i++) {
            faller = fallers[i][laneSlots[i]];
            if (faller.anim.x == -1) {
                continue;
            }
            // Airborne and bouncing fallers (0, 1, 19, 20) switch to 15, landed ones (7, 11) and
            // fleeing ones (15) are left alone, and every other pose switches to 16; both 15 and
            // 16 clear the lane when they end.
            switch (faller.anim.indexAnimate) {
                case 0:
                case 1:
                case 19:
                case 20:
                    faller.anim.set_indexAnimate(15);
                    break;
                case 7:
                case 11:
                case 15:
                    break;
                default:
                    faller.anim.set_indexAnimate(16);
                    break;
            }
        }
    }

    /**
     * Ends the round from the ground side: round 12 makes fallers flee and alerts the opponent's
     * chain, round 13 releases the player's chain. The player then plays pose 11, whose end leads
     * to completeRound.
     */
    public final void endRound() {
        switch (roundType) {
            case 12:
                setWalkersFleeing();
                for (int i = walkers.length - 1; i >= 0; i--) {
                    opponent.alertNext(roundType);
                }
                break;
            case 13:
                dispatchWalkers();
                break;
            default:
                break;
        }
        player.cooldown = 0;
        player.body.set_indexAnimate(11);
        opponent.body.set_indexAnimate(3);
    }

    /**
     * Reached when the player's pose 5 or 11 has played; gameMode 0 goes to the retry dialog 14
     * and gameMode 2 to the score summary 23, while track5 plays once.
     */
    public final void completeRound() {
        clearItems();
        cursor = 0;
        GameUi.wrappedLines = null;
        // screen is set directly, so the round stays loaded and keeps animating behind the dialog.
        switch (gameMode) {
            case 0:
                screen = 14;
                break;
            case 2:
                screen = 23;
                break;
            default:
                break;
        }
        sound.play(track5, 1);
    }

    /**
     * Reached when the opponent's pose 2 has played: screen 15 is set directly over the
     * still-loaded round and track4 plays once.
     */
    public final void failRound() {
        clearItems();
        setWalkersFleeing();
        cursor = 0;
        GameUi.wrappedLines = null;
        player.cooldown = 0;
        screen = 15;
        sound.play(track4, 1);
    }

    /**
     * Unlocks the first locked character, records it in saveSlot (or -1 when all were unlocked)
     * and saves the player data in either case.
     */
    public final void allocSaveSlot() {
        saveSlot = -1;
        for (int i = 0; i < SaveManager.unlockedCharacters.length; i++) {
            if (SaveManager.unlockedCharacters[i] == 0) {
                SaveManager.unlockedCharacters[i] = 1;
                saveSlot = (byte) i;
                break;
            }
        }
        saveStore.savePlayerData();
    }

    /**
     * Unlocks a character, restarts the opponent order at 0 with round 13 and saves before the
     * save dialog 16 shows.
     */
    public final void startBonusRound() {
        levelCleared = false;
        allocSaveSlot();
        opponentCharacter = 0;
        roundType = 13;
        saveProgress();
        setScreen((byte) 16);
    }

    /**
     * One tick while midlet.isTop_run is set: the base canvas updates itself, the score hand-off
     * is handled, and the frame is repainted at once.
     */
    public final void runGameTick() {
        // MainMIDlet.UD is read only when update() returns false and netBusy is 0: 0 and 1 start a
        // submission and set it back to -1, -1 does nothing, and any other value leaves the online
        // canvas.
        if (!update() && netBusy == 0) {
            switch (MainMIDlet.UD) {
                case -1:
                    break;
                case 0:
                    submitScoreNow();
                    MainMIDlet.UD = -1;
                    break;
                case 1:
                    submitScoreAsync();
                    MainMIDlet.UD = -1;
                    break;
                default:
                    returnFromGame();
                    break;
            }
        }
        repaint();
        serviceRepaints();
        try {
            Thread.sleep(10L);
        } catch (InterruptedException ignored) {
        }
    }

    /**
     * Main loop, running until MainMIDlet.running goes false and then closing the game.
     */
    public final void run() {
        Balance.debugStage = 1;
        long startTime = 0L;
        long endTime = 0L;
        while (MainMIDlet.running) {
            if (midlet.isTop_run) {
                runGameTick();
                continue;
            }
            try {
                startTime = System.currentTimeMillis();
                // The wrap keeps tick positive and within int range for the multiplications in
                // getElapsedSeconds.
                tick = (tick + 1) % 1999999;
                // The game advances only while the canvas is shown; tick still counts while it is
                // hidden.
                if (isShown()) {
                    tickScreen();
                    repaint();
                    serviceRepaints();
                }
                endTime = System.currentTimeMillis();
                // Sleeps out the rest of the frame: if update and paint took 25 ms, it sleeps 65;
                // a frame longer than frameDelay is not slept at all.
                if (endTime - startTime < frameDelay) {
                    Thread.sleep(frameDelay - (endTime - startTime));
                }
            } catch (Exception e) {
                System.out.println("e1:" + e.toString());
                System.out.println("e2:" + Balance.debugStage);
                System.out.println("state:" + screen);
                Balance.debugState = "" + screen;
                Balance.debugError = "" + e;
                System.out.println("a" + debugCode);
                // Any exception inside a frame switches to the error screen 99, which records the
                // screen and exception text for drawErrorScreen.
                screen = 99;
                e.printStackTrace();
            }
        }
        exitGame();
    }

    /**
     * Maps a device key code to one of 14 key indices and records the press for updateKeys.
     */
    public final void keyPressed(int keyCode) {
        // While the online canvas is up, raw key codes go to context.input unchanged.
        if (midlet.isTop_run) {
            context.input.pressKey(keyCode);
            return;
        }
        if (!inputEnabled) {
            return;
        }
        // Outside the rounds presses closer than 50 ms to the last accepted one are dropped; in
        // rounds every press counts.
        switch (screen) {
            case 12:
            case 13:
                break;
            default:
                if (System.currentTimeMillis() - lastKeyTime > 50L) {
                    lastKeyTime = System.currentTimeMillis();
                    break;
                }
                return;
        }
        // Mapping: index 0 from -1 or '2', 1 from -2 or '8', 2 from -3 or '4', 3 from -4 or '6', 4
        // from -5 or '5', 5 from -7, 6 from -6, 7 to 11 from '0', '1', '3', '7', '9', 12 from '*'
        // and 13 from '#'.
        int k = -1;
        switch (keyCode) {
            case -7:
                k = 5;
                break;
            case -6:
                k = 6;
                break;
            case -5:
            case 53:
                k = 4;
                break;
            case -4:
            case 54:
                k = 3;
                break;
            case -3:
            case 52:
                k = 2;
                break;
            case -2:
            case 56:
                k = 1;
                break;
            case -1:
            case 50:
                k = 0;
                break;
            case 35:
                k = 13;
                break;
            case 42:
                k = 12;
                break;
            case 48:
                k = 7;
                break;
            case 49:
                k = 8;
                break;
            case 51:
                k = 9;
                break;
            case 55:
                k = 10;
                break;
            case 57:
                k = 11;
                break;
            default:
                break;
        }
        // The cheat check sees every press, unmapped ones as -1.
        Balance.lastKeyCode = (byte) k;
        Balance.cheatKeyPressed = true;
        if (k > -1) {
            if (lastKey == k && (lastKey == -6 || lastKey == -7) && keyHoldFrames <= 4) {
                keyState[k] = 3;
                return;
            }
            // A new press restarts the hold count that updateKeys increases.
            keyHoldFrames = 0;
            lastKey = k;
            // A press that arrives while the key still reads -1 (released but not yet cleared) is
            // queued, so the release is seen first and the press on the next tick.
            if (keyState[k] == -1) {
                keyPending[k] = 1;
                return;
            }
            keyState[k] = 1;
            keyPending[k] = 0;
        }
    }

    /**
     * Records releases with the same code-to-index mapping as keyPressed.
     */
    public final void keyReleased(int keyCode) {
        if (midlet.isTop_run) {
            context.input.releaseKey(keyCode);
            return;
        }
        if (!inputEnabled) {
            return;
        }
        int k = -1;
        switch (keyCode) {
            case -7:
                k = 5;
                break;
            case -6:
                k = 6;
                break;
            case -5:
            case 53:
                k = 4;
                break;
            case -4:
            case 54:
                k = 3;
                break;
            case -3:
            case 52:
                k = 2;
                break;
            case -2:
            case 56:
                k = 1;
                break;
            case -1:
            case 50:
                k = 0;
                break;
            case 35:
                k = 13;
                break;
            case 42:
                k = 12;
                break;
            case 48:
                k = 7;
                break;
            case 49:
                k = 8;
                break;
            case 51:
                k = 9;
                break;
            case 55:
                k = 10;
                break;
            case 57:
                k = 11;
                break;
            default:
                break;
        }
        if (k > -1) {
            // A release before updateKeys has turned 1 into 2 is queued, so the press is still
            // seen: press sets 1, release queues -1, the next tick reads the press, updateKeys
            // sets -1, and the tick after reads 0.
            if (keyState[k] == 1) {
                keyPending[k] = -1;
                return;
            }
            keyState[k] = -1;
            keyPending[k] = 0;
        }
    }

    /**
     * Advances the key states once per tick, after the input handlers have read them.
     */
    public static final void updateKeys() {
        keyHoldFrames++;
        for (int i = 0; i <= 13; i++) {
            switch (i) {
                case 5:
                case 6:
                case 7:
                case 12:
                case 13:
                    break;
                default:
                    // With nothing queued, 1 becomes 2 (held) and -1 becomes 0; a queued value
                    // replaces the state and is consumed.
                    if (keyPending[i] == 0) {
                        if (keyState[i] == 1) {
                            keyState[i] = 2;
                            break;
                        }
                        if (keyState[i] == -1) {
                            keyState[i] = 0;
                        }
                        break;
                    }
                    keyState[i] = keyPending[i];
                    keyPending[i] = 0;
                    break;
            }
        }
        // soft keys and the extra keys only fire for a single frame
        for (int i = 5; i <= 7; i++) {
            // Keys 5, 6, 7, 12 and 13 skip that and are cleared every tick, so a press shows for
            // exactly one tick and isHeld on them acts like isKeyPressed.
            keyState[i] = 0;
        }
        for (int i = 12; i <= 13; i++) {
            keyState[i] = 0;
        }
    }

    /**
     * Clears both arrays and the hold tracking; setScreen calls it so a key pressed on one screen
     * does not fire on the next.
     */
    public static final void resetKeys() {
        keyHoldFrames = 0;
        lastKey = -1;
        for (int i = 0; i < keyState.length; i++) {
            keyState[i] = 0;
            keyPending[i] = 0;
        }
    }

    /**
     * Routes input to the handler of the current screen; screens without an entry take no input.
     */
    public final void dispatchScreenUpdate() {
        if (midlet.isTop_run) {
            return;
        }
        switch (screen) {
            case 1:
                updateTitle();
                return;
            case 2:
                updateMainMenu();
                return;
            case 3:
                updateHelp();
                return;
            case 4:
                updateCheatCode();
                return;
            case 5:
                updateLevelSelect();
                return;
            case 6:
                updateModeSelect();
                return;
            case 7:
                updateMapSelect();
                return;
            case 8:
                updateDifficulty();
                return;
            case 9:
                updateThemeSelect();
                return;
            case 10:
                updateModeChoose();
                return;
            case 11:
                updateSlideDone();
                return;
            case 12:
                handleLeftInput();
                return;
            case 13:
                handleRightInput();
                return;
            case 14:
                updateRoundStart();
                return;
            case 15:
                updateRoundResult();
                return;
            case 16:
                updateSaveDialog();
                return;
            case 17:
                updateScoreDialog();
                return;
            case 18:
                updatePauseMenu();
                return;
            case 19:
                updateSettingsInput();
                return;
            case 20:
                updatePauseInput();
                return;
            case 21:
                updateQuitInput();
                return;
            case 23:
                updateScoreSummary();
                return;
            case 25:
                updateNameEntry();
                return;
            case 26:
                updateOptions();
                return;
            case 99:
                // The error screen leaves the application on key index 9, the '3' key.
                if (isKeyPressed(9)) {
                    midlet.exit();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fills cachedFont from font only when it is empty.
     */
    public static final void cacheFont() {
        if (cachedFont != null) {
            return;
        }
        cachedFont = font;
    }

    /**
     * Screen 0 has no input handler, so this paint drives the start-up: the first call builds the
     * menu texts, loads the font from /text.ssf and the images, and draws nothing.
     */
    private final void drawLoading() {
        if (font == null) {
            if (needsInit) {
                buildMenu();
            }
            needsInit = false;
            font = new LQFont(new DataInputStream(getClass().getResourceAsStream("/text.ssf")));
            ImageBank.loadForState(screen);
            return;
        }
        // Later calls show the logo on a solid background until two seconds of ticks have passed
        // (tick 23 at 90 ms), then move to the title screen.
        if (getElapsedSeconds() < 2) {
            GameUi.fillRectColor(graphics, 0, 0, 500, 500, 0x700A31);
            graphics.drawImage(ImageBank.logoImage, 88, 110, 3);
            return;
        }
        setScreen((byte) 1);
    }

    private final void drawTitle() {
        GameUi.fillRectColor(graphics, 0, 0, 500, 500, 0);
        GameUi.drawDialog(graphics, font, GameTexts.welcomeText, GameTexts.yesLabel, GameTexts.noLabel, -1, 1);
    }

    /**
     * The title asks whether to play sound: yes enables it, no disables it, and both go on to the
     * menu.
     */
    private final void updateTitle() {
        if (isKeyPressed(6) || isKeyPressed(4)) {
            SoundPlayer.enabled = true;
            goToMenu();
        } else if (isKeyPressed(5)) {
            SoundPlayer.enabled = false;
            goToMenu();
        }
    }

    /**
     * Deletes the stored game and resets SaveManager's saved values for a new game.
     */
    private final void startGameData() {
        if (saveStore == null) {
            saveStore = new SaveManager(this);
        }
        saveStore.deleteGameSave();
        SaveManager.resetGameState();
    }

    /**
     * Loads the saved game and player data before the main menu so the continue option and
     * unlocked characters are known.
     */
    private final void goToMenu() {
        if (saveStore == null) {
            saveStore = new SaveManager(this);
        }
        saveStore.loadGame();
        setScreen((byte) 2);
    }

    /**
     * Screen 99 prints the values stored by run's error handler with the platform font.
     */
    private final void drawErrorScreen() {
        GameUi.fillRectColor(graphics, 0, 0, 176, 500, 0xFF00FF);
        graphics.setColor(0);
        graphics.drawString("err1:" + Balance.debugStage, 0, 20, 20);
        graphics.drawString("err2:" + Balance.debugError, 0, 40, 20);
        graphics.drawString("game_state:" + Balance.debugState, 0, 80, 20);
    }

    /**
     * Runs game logic only when GameUi.gridState is 2: input first, then the key state machine,
     * then the menu intro or the active round.
     */
    public final void tickScreen() {
        switch (GameUi.gridState) {
            case 2:
                dispatchScreenUpdate();
                // Because updateKeys runs after the handlers, a key set to 1 between ticks is seen
                // as pressed by exactly one dispatchScreenUpdate call.
                updateKeys();
                switch (screen) {
                    case 2:
                        updateIntro();
                        break;
                    case 12:
                        updateRound12();
                        return;
                    case 13:
                        updateRound13();
                        return;
                    default:
                        break;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Logo animation for the main menu, followed by the two sprites launched while the logo
     * floats.
     */
    public final void updateIntro() {
        switch (introPhase) {
            case 0:
                introVel += 2;
                introY += introVel;
                if (introY >= 110 - ScreenScale.scaleHeight(32) && introVel <= 3) {
                    introPhase = 3;
                    introVel = 10;
                    break;
                }
                // the logo bounces until the rebound is small enough
                if (introY >= 110 - ScreenScale.scaleHeight(32)) {
                    introSettled = true;
                    // Each bounce keeps two thirds of the speed and reverses it: 14 becomes 9,
                    // then 6, then 4, then 2, which ends the drop in phase 3.
                    introVel = introVel * 2 / 3;
                    if (introVel <= 3) {
                        introPhase = 3;
                        introVel = 10;
                        break;
                    }
                    // Putting the logo one pixel above the rest line keeps the next tick from
                    // counting the same impact again.
                    introY = 110 - ScreenScale.scaleHeight(32) - 1;
                    introVel *= -1;
                }
                break;
            // Phases 1 and 2 float the logo between 110 - scaleHeight(52) and 110 -
            // scaleHeight(16), one pixel per tick.
            case 1:
                introY--;
                if (introY <= 110 - ScreenScale.scaleHeight(52)) {
                    introPhase = 2;
                }
                break;
            case 2:
                introY++;
                if (introY >= 110 - ScreenScale.scaleHeight(16)) {
                    introPhase = 1;
                }
                break;
            // Phase 3 holds the logo for 10 ticks before floating starts.
            case 3:
                if (--introVel == 0) {
                    introPhase = 1;
                }
                break;
            default:
                break;
        }
        switch (introPhase) {
            case 0:
            case 3:
                return;
            default:
                break;
        }
        for (int i = 0; i < introBirds.length; i++) {
            // A new sprite is launched only when both rest, every 40 ticks: from the bottom edge
            // at x 40 to 136, drifting toward the centre, with upward speed 12 to 24 and gravity
            // 2.
            if (introBirds[0].anim.x == -999 && introBirds[1].anim.x == -999) {
                if (tick % 40 == 0) {
                    int which = RandomUtil.randomBetween(0, 1);
                    if (RandomUtil.randomBetween(0, 100) < 50) {
                        introBirds[which].anim.set_indexAnimate(3);
                    } else {
                        introBirds[which].anim.set_indexAnimate(2);
                    }
                    introBirds[which].anim.x = RandomUtil.randomBetween(40, 136);
                    introBirds[which].anim.y = 220;
                    if (introBirds[which].anim.x < 88) {
                        introBirds[which].velocityX = (byte) RandomUtil.randomBetween(0, 6);
                    } else {
                        introBirds[which].velocityX = (byte) RandomUtil.randomBetween(-6, 0);
                    }
                    introBirds[which].velocityY = (byte) RandomUtil.randomBetween(-24, -12);
                    return;
                }
            } else {
                introBirds[i].anim.nextFrame_Cyc();
                introBirds[i].velocityY += 2;
                introBirds[i].anim.y += introBirds[i].velocityY;
                introBirds[i].anim.x += introBirds[i].velocityX;
                if (introBirds[i].anim.y > 220) {
                    introBirds[i].anim.x = -999;
                }
            }
        }
    }

    /**
     * Loads /name.dat into a new Animation and attaches the given sheet; exceptions are printed,
     * so the returned Animation may lack its data or sheet.
     */
    public final Animation loadSprite(String resFile, Image sheet) {
        String path = "/" + resFile + ".dat";
        Animation anim = null;
        try {
            anim = new Animation();
            DataInputStream dis = new DataInputStream(getClass().getResourceAsStream(path));
            anim.loadAnimation(dis);
            dis.close();
            anim.s_images = sheet;
            anim.s_images.getWidth();
            anim.s_images.getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return anim;
    }

    private final void drawThemeSelect() {
        graphics.drawImage(ImageBank.logoImage, 0, 0, 20);
        GameUi.drawMenu(graphics, font, null, tick, themeIndex, GameTexts.terrainNames, true, 60);
        GameUi.drawDialog(graphics, font, null, GameTexts.confirmOptions[0], GameTexts.confirmOptions[1], -1, 9);
    }

    /**
     * Up and down cycle through the terrain names with wraparound.
     */
    private final void updateThemeSelect() {
        if (isKeyPressed(0)) {
            themeIndex = (byte) ((themeIndex + (GameTexts.terrainNames.length - 1)) % GameTexts.terrainNames.length);
        } else if (isKeyPressed(1)) {
            themeIndex = (byte) ((themeIndex + 1) % GameTexts.terrainNames.length);
        }
        // Soft keys are cleared every tick by updateKeys, so isHeld here fires once per press:
        // back returns to map select, confirm goes to the round choice (10).
        if (isHeld(5)) {
            setScreen((byte) 7);
        } else if (isHeld(6) || isHeld(4)) {
            setScreen((byte) 10);
        }
    }

    /**
     * Screen 7 shows the selected character's portrait, name and two star rows, then every
     * character node on the map with a bobbing cursor.
     */
    private final void drawMapSelect() {
        graphics.drawImage(ImageBank.logoImage, 0, 0, 20);
        short boxW = ScreenScale.boxWidth;
        short boxH = ScreenScale.boxHeight;
        int boxX = (176 - boxW) / 2;
        int boxY = (220 - boxH) / 2;
        GameUi.drawFrame(graphics, boxX - 20, boxY, boxW + 40, boxH, false);
        graphics.setClip(0, 0, 500, 500);
        graphics.drawImage(ImageBank.backImages[0], boxX + ScreenScale.scaleWidth(26), boxY + font.lineHeight + ScreenScale.scaleHeight(20) + 0, 20);
        uiSprites[0].x = boxX + ScreenScale.scaleWidth(26) + ImageBank.backImages[0].getWidth() / 2;
        uiSprites[0].y = boxY + font.lineHeight + ScreenScale.scaleHeight(36) + 0;
        uiSprites[0].set_indexAnimate(playerCharacter);
        uiSprites[0].isFaceX = true;
        uiSprites[0].draw(graphics);
        uiSprites[0].isFaceX = false;
        font.drawString(graphics, GameTexts.characterNames[playerCharacter], 88, boxY + 6, 17);
        int statX = boxX + ScreenScale.scaleWidth(32) + ImageBank.backImages[0].getWidth() + 16;
        int statY = boxY + ScreenScale.scaleHeight(24);
        statY += 4;
        int starW = ImageBank.starImage.getWidth();
        font.drawString(graphics, GameTexts.statNames[0], statX, statY, 20);
        graphics.setClip(0, 0, 500, 500);
        graphics.drawImage(ImageBank.backImages[1], statX - 4, statY + 4 + font.lineHeight - 2, 20);
        font.drawString(graphics, GameTexts.statNames[1], statX - 12, statY + (4 + font.lineHeight) * 2, 20);
        graphics.setClip(0, 0, 500, 500);
        graphics.drawImage(ImageBank.backImages[1], statX - 4, statY + (4 + font.lineHeight) * 3 - 2, 20);
        statY -= 2;
        graphics.setClip(0, 0, 500, 500);
        for (int i = 0; i < Balance.characterStats[playerCharacter][0]; i++) {
            graphics.drawImage(ImageBank.starImage, statX + starW * i, statY + 4 + font.lineHeight, 20);
        }
        int spdThresh = ScreenScale.scaleWidth(4);
        graphics.setClip(0, 0, 500, 500);
        for (int i = 0; i < Balance.characterStats[playerCharacter][1] - spdThresh; i++) {
            graphics.drawImage(ImageBank.starImage, statX + starW * i, statY + (4 + font.lineHeight) * 3, 20);
        }
        for (int i = 0; i < mapNodes.length; i++) {
            uiSprites[0].x = mapNodes[i][0];
            uiSprites[0].y = mapNodes[i][1];
            // Node 0 and unlocked characters show their own frame; locked ones show the frame at
            // characterResNames.length + i - 1.
            if (i != 0 && SaveManager.unlockedCharacters[i] == 1) {
                uiSprites[0].set_indexAnimate(i);
            } else {
                uiSprites[0].set_indexAnimate(i == 0 ? 0 : Balance.characterResNames.length + i - 1);
            }
            uiSprites[0].draw(graphics);
        }
        graphics.setClip(0, 0, 500, 500);
        // The cursor bobs one pixel with tick % 2 above the selected node.
        int ptrY = mapNodes[playerCharacter][1] - 4 + tick % 2;
        ptrY += 3;
        graphics.drawImage(ImageBank.cursorImage, mapNodes[playerCharacter][0], ptrY, 33);
        GameUi.drawDialog(graphics, font, null, GameTexts.confirmOptions[0], GameTexts.confirmOptions[1], -1, 7);
    }

    /**
     * Left and right step to the previous or next unlocked character with wraparound; the do-while
     * loops end as long as some character is unlocked.
     */
    private final void updateMapSelect() {
        if (isKeyPressed(2)) {
            do {
                playerCharacter = (byte) ((playerCharacter + (SaveManager.unlockedCharacters.length - 1)) % SaveManager.unlockedCharacters.length);
            } while (SaveManager.unlockedCharacters[playerCharacter] == 0);
        } else if (isKeyPressed(3)) {
            do {
                playerCharacter = (byte) ((playerCharacter + 1) % SaveManager.unlockedCharacters.length);
            } while (SaveManager.unlockedCharacters[playerCharacter] == 0);
        } else if (isKeyPressed(0)) {
            // Up and down jump a row of three; stepping up from 1 goes to the last index, down
            // from the last index goes to 0, and a locked target leaves the selection unchanged.
            byte prev = playerCharacter;
            playerCharacter = (byte) (playerCharacter - 3);
            if (playerCharacter < 0) {
                playerCharacter = (byte) (Balance.characterResNames.length - 1);
            }
            if (SaveManager.unlockedCharacters[playerCharacter] == 0) {
                playerCharacter = prev;
            }
        } else if (isKeyPressed(1)) {
            if (playerCharacter == Balance.characterResNames.length - 1) {
                playerCharacter = 0;
            } else {
                byte prev = playerCharacter;
                playerCharacter = (byte) (playerCharacter + 3);
                if (playerCharacter >= Balance.characterResNames.length) {
                    playerCharacter = (byte) (Balance.characterResNames.length - 1);
                }
                if (SaveManager.unlockedCharacters[playerCharacter] == 0) {
                    playerCharacter = prev;
                }
            }
        } else if (isHeld(5)) {
            setScreen((byte) 2);
        } else if (isHeld(4) || isHeld(6)) {
            // gameMode 0 chooses difficulty next (8), gameMode 2 a terrain (9).
            switch (gameMode) {
                case 0:
                    setScreen((byte) 8);
                    break;
                case 2:
                    setScreen((byte) 9);
                    break;
                default:
                    break;
            }
        }
    }

    private final void drawDifficulty() {
        graphics.drawImage(ImageBank.logoImage, 0, 0, 20);
        GameUi.drawMenu(graphics, font, null, tick, difficulty, GameTexts.difficultyLevels, true, 0);
        GameUi.drawDialog(graphics, font, null, GameTexts.confirmOptions[0], GameTexts.confirmOptions[1], -1, 8);
    }

    /**
     * Any direction cycles the difficulty; confirm goes to the slide screen 11.
     */
    private final void updateDifficulty() {
        if (isKeyPressed(0) || isKeyPressed(2)) {
            difficulty = (byte) ((difficulty + (GameTexts.difficultyLevels.length - 1)) % GameTexts.difficultyLevels.length);
        } else if (isKeyPressed(1) || isKeyPressed(3)) {
            difficulty = (byte) ((difficulty + 1) % GameTexts.difficultyLevels.length);
        } else if (isHeld(5)) {
            setScreen((byte) 7);
        } else if (isHeld(4) || isHeld(6)) {
            setScreen((byte) 11);
        }
    }

    private final void drawModeChoose() {
        graphics.drawImage(ImageBank.logoImage, 0, 0, 20);
        GameUi.drawMenu(graphics, font, null, tick, roundType - 12, GameTexts.abilityTypes, true, 0);
        GameUi.drawDialog(graphics, font, null, GameTexts.confirmOptions[0], GameTexts.confirmOptions[1], -1, 10);
    }

    /**
     * Up or down toggles between round 12 and 13; confirm starts the chosen round directly, since
     * roundType is also its screen id.
     */
    private final void updateModeChoose() {
        if (isKeyPressed(0) || isKeyPressed(1)) {
            switch (roundType) {
                case 12:
                    roundType = 13;
                    break;
                case 13:
                    roundType = 12;
                    break;
                default:
                    break;
            }
        } else if (isKeyPressed(5)) {
            setScreen((byte) 9);
        } else if (isKeyPressed(4) || isKeyPressed(6)) {
            setScreen(roundType);
        }
    }

    /**
     * Screen 2 draws the logo, the two launched sprites and the current menu entry between two
     * swinging arrows.
     */
    private final void drawMainMenu() {
        // The sound entry's text is rebuilt each frame from the current setting; it sits at index
        // 3, or 4 when the online entry comes first.
        if (hasAboutOption) {
            int idx = 3;
            if (onlineEnabled) {
                idx = 4;
            }
            GameTexts.mainMenuItems[idx] = GameTexts.soundOptions[0];
            if (!SoundPlayer.enabled) {
                GameTexts.mainMenuItems[idx] = GameTexts.mainMenuItems[idx] + GameTexts.soundOptions[2];
            } else {
                GameTexts.mainMenuItems[idx] = GameTexts.mainMenuItems[idx] + GameTexts.soundOptions[1];
            }
        }
        graphics.drawImage(ImageBank.logoImage, 0, 0, 20);
        graphics.drawImage(ImageBank.logo1Image, 88, introY, 3);
        // Until the logo first touches down only the backgrounds and logo are drawn.
        if (!introSettled) {
            return;
        }
        introBirds[0].anim.draw(graphics);
        introBirds[1].anim.draw(graphics);
        font.drawString(graphics, GameTexts.mainMenuItems[cursor], 88, 220 - (font.lineHeight + 16), 17);
        int menuWidth = font.getLineWidth(GameTexts.mainMenuItems[cursor].toCharArray());
        // The arrows stand 2 px beyond each end of the measured entry text and swing over 8 px
        // instead of 4 when Balance.cheatMode is set.
        GameUi.drawArrow(graphics, -tick % (Balance.cheatMode ? 8 : 4) + 88 - 2 - menuWidth / 2, 220 - (font.lineHeight / 2 + 16), (byte) 2, 1, 10);
        GameUi.drawArrow(graphics, tick % (Balance.cheatMode ? 8 : 4) + 88 + 2 + menuWidth / 2, 220 - (font.lineHeight / 2 + 16), (byte) 3, 1, 6);
        GameUi.drawArrow(graphics, GameUi.alignOffset(2, 1, 7), 212 + tick % 2, (byte) 1, 0, 20);
        graphics.setClip(0, 0, 500, 500);
        graphics.drawImage(ImageBank.copyrightImage, 88, 218 - ImageBank.copyrightImage.getHeight(), 17);
    }

    /**
     * Screen 18 draws the paused round with the pause menu over it; the sound entry's text is
     * refreshed first.
     */
    private final void drawOptions() {
        if (hasAboutOption) {
            GameTexts.pauseMenuItems[2] = GameTexts.soundOptions[0];
            if (!SoundPlayer.enabled) {
                GameTexts.pauseMenuItems[2] = GameTexts.pauseMenuItems[2] + GameTexts.soundOptions[2];
            } else {
                GameTexts.pauseMenuItems[2] = GameTexts.pauseMenuItems[2] + GameTexts.soundOptions[1];
            }
        }
        switch (roundType) {
            case 12:
                drawChickenRound();
                break;
            case 13:
                drawCoinRound();
                break;
            default:
                break;
        }
        GameUi.drawMenu(graphics, font, null, tick, cursor, GameTexts.pauseMenuItems, true, 0);
        GameUi.drawDialog(graphics, font, null, GameTexts.confirmOptions[0], GameTexts.confirmOptions[1], -1, 18);
    }

    /**
     * True while the key reads just pressed (1) or held (2).
     */
    public final boolean isHeld(int key) {
        if (keyState[key] != 1 && keyState[key] != 2) {
            return false;
        }
        return true;
    }

    /**
     * True only on the one tick a key reads 1.
     */
    public final boolean isKeyPressed(int key) {
        if (keyState[key] == 1) {
            return true;
        }
        return false;
    }

    /**
     * Input for screen 13.
     */
    private final void handleRightInput() {
        // Debug keys in cheat mode: index 8 forces pose 5, index 9 forces the round's end poses,
        // index 10 jumps to the bonus sequence outside gameMode 2.
        if (Balance.cheatMode) {
            if (isKeyPressed(8)) {
                player.body.set_indexAnimate(5);
            } else if (isKeyPressed(9)) {
                switch (gameMode) {
                    case 0:
                        player.body.set_indexAnimate(6);
                        opponent.body.set_indexAnimate(2);
                        break;
                    case 2:
                        opponent.body.set_indexAnimate(5);
                        break;
                    default:
                        break;
                }
            } else if (isKeyPressed(10)) {
                if (gameMode != 2) {
                    startBonusRound();
                }
                return;
            }
        }
        // While the help scroll is up, keys only scroll or close it.
        if ((showHelpDefendStory && gameMode == 0) || (showHelpDefendSurvival && gameMode == 2)) {
            handleRoundExit();
            return;
        }
        // The soft key opens the pause menu with this round as its return screen.
        if (isHeld(6)) {
            player.cooldown = 0;
            returnScreen = screen;
            setScreen((byte) 18);
            return;
        }
        switch (player.body.indexAnimate) {
            case 5:
            case 6:
            case 11:
                return;
            default:
                break;
        }
        // Left or right with an empty chain turns the player and nudges it; with members, step
        // moves the whole chain.
        if (isHeld(2)) {
            if (player.countActive() == 0) {
                player.body.isFaceX = true;
                player.body.set_indexAnimate(2);
                player.nudge((byte) 2);
            } else {
                player.step((byte) 2);
            }
            if (player.body.indexAnimate != 5 && player.body.indexAnimate != 11) {
                player.mode = 2;
            }
            return;
        }
        if (isHeld(3)) {
            if (player.countActive() == 0) {
                player.body.isFaceX = false;
                player.body.set_indexAnimate(2);
                player.nudge((byte) 3);
            } else {
                player.step((byte) 3);
            }
            if (player.body.indexAnimate != 5 && player.body.indexAnimate != 11) {
                player.mode = 3;
            }
            return;
        }
        // With no direction held the controller updates on its own.
        player.update();
    }

    /**
     * Scrolls the help text and closes it on confirm.
     */
    private final void handleRoundExit() {
        if (isKeyPressed(2)) {
            Scroller.scrollUp();
        } else if (isKeyPressed(3)) {
            Scroller.scrollDown();
        } else if (isKeyPressed(6) || isKeyPressed(4)) {
            // Confirm clears only the flag for the current mode and round and resets tick, so the
            // round timer starts when play begins.
            tick = 0;
            switch (gameMode) {
                case 0:
                    switch (roundType) {
                        case 12:
                            showHelpAttackStory = false;
                            break;
                        case 13:
                            showHelpDefendStory = false;
                            break;
                        default:
                            break;
                    }
                    break;
                case 2:
                    switch (roundType) {
                        case 12:
                            showHelpAttackSurvival = false;
                            break;
                        case 13:
                            showHelpDefendSurvival = false;
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
            cachedFont = null;
        }
        // Once no help scroll applies, the corner images are dropped and collected.
        if ((showHelpAttackStory && gameMode == 0 && roundType == 12)
                || (showHelpDefendStory && gameMode == 0 && roundType == 13)
                || (showHelpAttackSurvival && gameMode == 2 && roundType == 12)) {
        } else if (showHelpDefendSurvival && gameMode == 2 && roundType == 13) {
        } else {
            ImageBank.cornerImages = null;
            System.gc();
        }
    }

    /**
     * Input for screen 12.
     */
    private final void handleLeftInput() {
        if (Balance.cheatMode) {
            if (isKeyPressed(8)) {
                player.body.set_indexAnimate(5);
            } else if (isKeyPressed(9)) {
                switch (gameMode) {
                    case 0:
                        player.body.set_indexAnimate(6);
                        opponent.body.set_indexAnimate(2);
                        break;
                    case 2:
                        handleWalkerCatch(0);
                        handleWalkerCatch(0);
                        handleWalkerCatch(0);
                        break;
                    default:
                        break;
                }
            } else if (isKeyPressed(10)) {
                if (gameMode != 2) {
                    startBonusRound();
                }
                return;
            }
        }
        // While the help scroll is up, keys only scroll or close it.
        if ((showHelpAttackStory && gameMode == 0) || (showHelpAttackSurvival && gameMode == 2)) {
            handleRoundExit();
            return;
        }
        switch (player.body.indexAnimate) {
            case 5:
            case 6:
            case 11:
                return;
            default:
                break;
        }
        if (isHeld(2)) {
            // Direction keys are ignored while grabbing (7) or throwing (10); while carrying (9)
            // they move the player without leaving the carry pose.
            switch (player.body.indexAnimate) {
                case 7:
                case 10:
                    return;
                case 9:
                    player.body.isFaceX = false;
                    player.nudge((byte) 2);
                    return;
                default:
                    player.body.set_indexAnimate(2);
                    player.body.isFaceX = true;
                    player.nudge((byte) 2);
                    return;
            }
        } else if (isHeld(3)) {
            switch (player.body.indexAnimate) {
                case 7:
                case 10:
                    return;
                case 9:
                    player.body.isFaceX = false;
                    player.nudge((byte) 3);
                    return;
                default:
                    player.body.set_indexAnimate(2);
                    player.body.isFaceX = false;
                    player.nudge((byte) 3);
                    return;
            }
        } else if (isKeyPressed(4)) {
            // Fire from the idle pose grabs (7) after turning toward the closest faller by x; fire
            // while carrying throws (10).
            player.body.isFaceX = false;
            switch (player.body.indexAnimate) {
                case 0: {
                    // face the nearest bird before grabbing
                    int nearestDist = 999;
                    for (int i = 0; i < fallers.length; i++) {
                        int dist = Math.abs(fallers[i][laneSlots[i]].anim.x - player.body.x);
                        if (dist < nearestDist) {
                            nearestDist = dist;
                            if (player.body.x > fallers[i][laneSlots[i]].anim.x) {
                                player.body.isFaceX = true;
                            } else {
                                player.body.isFaceX = false;
                            }
                        }
                    }
                    player.body.set_indexAnimate(7);
                    break;
                }
                case 9:
                    player.body.set_indexAnimate(10);
                    break;
                default:
                    break;
            }
            return;
        } else if (isHeld(6)) {
            player.cooldown = 0;
            returnScreen = screen;
            setScreen((byte) 18);
            return;
        } else if (player.body.indexAnimate == 0) {
            // With no key, an idle player stays idle; a walking player flips its facing and
            // returns to idle, while grab, carry and throw poses play out.
            return;
        } else {
            switch (player.body.indexAnimate) {
                case 5:
                case 6:
                case 7:
                case 9:
                case 10:
                    return;
                default:
                    player.body.isFaceX = !player.body.isFaceX;
                    player.body.set_indexAnimate(0);
                    return;
            }
        }
    }

    /**
     * Moves a menu cursor with up and down, wrapping at count.
     */
    private final void moveSelection(int count) {
        if (isKeyPressed(0)) {
            cursor = (byte) ((cursor + (count - 1)) % count);
        } else if (isKeyPressed(1)) {
            cursor = (byte) ((cursor + 1) % count);
        }
    }

    /**
     * Reorders the character names by Balance.characterOrder: names[i] =
     * characterNames[characterOrder[i]], so order {2, 0, 1} turns A, B, C into C, A, B; an order
     * entry with no matching name leaves null.
     */
    private final void applyLevelOrder() {
        String[] names = new String[Balance.characterOrder.length];
        for (int i = 0; i < Balance.characterOrder.length; i++) {
            for (int j = 0; j < GameTexts.characterNames.length; j++) {
                if (Balance.characterOrder[i] == j) {
                    names[i] = GameTexts.characterNames[j];
                    break;
                }
            }
        }
        GameTexts.characterNames = null;
        GameTexts.characterNames = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            GameTexts.characterNames[i] = names[i];
        }
    }

    /**
     * Same reordering for the terrain names through Balance.themeOrder.
     */
    private final void applyThemeOrder() {
        String[] names = new String[Balance.themeOrder.length];
        for (int i = 0; i < Balance.themeOrder.length; i++) {
            for (int j = 0; j < GameTexts.terrainNames.length; j++) {
                if (Balance.themeOrder[i] == j) {
                    names[i] = GameTexts.terrainNames[j];
                    break;
                }
            }
        }
        GameTexts.terrainNames = null;
        GameTexts.terrainNames = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            GameTexts.terrainNames[i] = names[i];
        }
    }

    /**
     * Without online ranking only the first entry of GameTexts.loseOptions is kept, which the
     * score table's length test relies on.
     */
    private final void trimLinks() {
        if (!onlineEnabled) {
            String kept = GameTexts.loseOptions[0];
            GameTexts.loseOptions = null;
            GameTexts.loseOptions = new String[1];
            GameTexts.loseOptions[0] = kept;
        }
    }

    /**
     * Builds the credits from the text before the "^^PRODUCER" marker, Balance.versionText, and
     * the text after the marker's first character.
     */
    private final void insertProducerName() {
        int start = GameTexts.creditsText.indexOf("^^PRODUCER");
        GameTexts.creditsText = GameTexts.creditsText.substring(0, start) + Balance.versionText + GameTexts.creditsText.substring(start + 1, GameTexts.creditsText.length());
    }

    /**
     * Inserts the sound toggle after pause entry 1, giving resume, restart, sound, help, return to
     * menu and exit in the order updatePauseMenu expects.
     */
    private final void insertExtraOption() {
        if (!hasAboutOption) {
            return;
        }
        String[] names = new String[GameTexts.pauseMenuItems.length + 1];
        int pos = 0;
        for (int i = 0; i < GameTexts.pauseMenuItems.length; i++) {
            names[pos++] = GameTexts.pauseMenuItems[i];
            if (i == 1) {
                names[pos++] = GameTexts.soundOptions[0];
            }
        }
        GameTexts.pauseMenuItems = null;
        GameTexts.pauseMenuItems = new String[names.length];
        for (int i = 0; i < GameTexts.pauseMenuItems.length; i++) {
            GameTexts.pauseMenuItems[i] = names[i];
        }
    }

    /**
     * Builds the menu texts once, before the font is first used.
     */
    private final void buildMenu() {
        needsInit = false;
        onlineEnabled = false;
        hasAboutOption = false;
        hasWebOption = false;
        int count = GameTexts.mainMenuItems.length;
        // Each optional entry adds one slot to the new array before it is filled.
        if (!midlet.get_JAD_Property("URL_HS_ONLINE").equals("0")) {
            onlineEnabled = true;
            count++;
        }
        hasAboutOption = true;
        count++;
        midlet.getURL();
        if (!MainMIDlet.URL.equals("0")) {
            hasWebOption = true;
            count++;
        }
        String[] tmp = new String[count];
        int pos = 0;
        for (int i = 0; i < GameTexts.mainMenuItems.length; i++) {
            tmp[pos++] = GameTexts.mainMenuItems[i];
            // Entries are matched by text: after the entry equal to item 2 come the online and
            // sound entries, after item 3 the link entry. For six base entries with both options
            // on, the list reads m0, m1, m2, online, sound, m3, link, m4, m5, matching actions 0
            // to 8.
            if (GameTexts.mainMenuItems[i].equals(GameTexts.mainMenuItems[2])) {
                if (onlineEnabled) {
                    tmp[pos++] = GameTexts.onlineRankingLabel;
                }
                if (hasAboutOption) {
                    tmp[pos++] = GameTexts.soundOptions[0];
                }
            } else if (GameTexts.mainMenuItems[i].equals(GameTexts.mainMenuItems[3]) && hasWebOption) {
                tmp[pos++] = GameTexts.moreGamesLabel;
            }
        }
        GameTexts.mainMenuItems = null;
        GameTexts.mainMenuItems = new String[tmp.length];
        for (int i = 0; i < tmp.length; i++) {
            GameTexts.mainMenuItems[i] = tmp[i];
        }
        // These edits run only here, because they insert into and reorder shared arrays.
        insertProducerName();
        insertExtraOption();
        trimLinks();
        applyThemeOrder();
        applyLevelOrder();
    }

    /**
     * Screen 2 input, ignored until the logo has touched down.
     */
    private final void updateMainMenu() {
        if (!introSettled) {
            return;
        }
        if (isKeyPressed(2)) {
            cursor = (byte) ((cursor + (GameTexts.mainMenuItems.length - 1)) % GameTexts.mainMenuItems.length);
        } else if (isKeyPressed(3)) {
            cursor = (byte) ((cursor + 1) % GameTexts.mainMenuItems.length);
        } else if (isKeyPressed(6) || isKeyPressed(4)) {
            savedCursor = cursor;
            int idx = cursor;
            // map the visible entry to its action when optional entries are hidden
            if (!onlineEnabled && idx >= 3) {
                // Maps the visible position back to its action number by skipping absent entries:
                // with online off and the link on, position 3 becomes 4 (sound) and 5 becomes 6
                // (link).
                idx++;
            }
            if (!hasAboutOption && idx >= 4) {
                idx++;
            }
            if (!hasWebOption && idx >= 6) {
                idx++;
            }
            switch (idx) {
                case 0:
                    gameMode = 0;
                    roundType = 13;
                    // Without a saved game the first entry goes straight to map select; with one
                    // it offers continue or new game.
                    if (SaveManager.saveExists == 0) {
                        setScreen((byte) 7);
                        break;
                    }
                    setScreen((byte) 5);
                    break;
                case 1:
                    gameMode = 2;
                    setScreen((byte) 7);
                    break;
                case 2:
                    saveStore.loadHighScores();
                    backScreen = 2;
                    screen = 26;
                    break;
                case 3:
                    midlet.changeCanvas_TOP(true, 0);
                    nextScreen = 2;
                    break;
                case 4:
                    SoundPlayer.enabled = !SoundPlayer.enabled;
                    updateMusic();
                    break;
                case 5:
                    backScreen = 2;
                    setScreen((byte) 3);
                    break;
                case 6:
                    if (sound != null) {
                        sound.stopCurrent();
                    }
                    midlet.WebRequest(MainMIDlet.URL);
                    break;
                case 7:
                    backScreen = 2;
                    setScreen((byte) 4);
                    break;
                case 8:
                    setScreen((byte) 20);
                    break;
                default:
                    break;
            }
        }
        // The cheat keys act only while Balance.checkCheat returns true: index 10 recreates the
        // player store, index 11 unlocks every character.
        if (!Balance.checkCheat()) {
            return;
        }
        if (Balance.cheatMode) {
            if (isKeyPressed(10)) {
                if (saveStore == null) {
                    saveStore = new SaveManager(this);
                }
                saveStore.deletePlayerStore();
                saveStore.loadPlayerData();
                saveStore.savePlayerData();
                return;
            }
            if (isKeyPressed(11)) {
                for (int i = 0; i < SaveManager.unlockedCharacters.length; i++) {
                    SaveManager.unlockedCharacters[i] = 1;
                }
                saveStore.savePlayerData();
            }
        }
    }

    /**
     * Restores the saved run in gameMode 0 and starts the saved round.
     */
    private final void loadProgress() {
        playerCharacter = SaveManager.savedPlayerCharacter;
        opponentCharacter = SaveManager.savedOpponentCharacter;
        score = SaveManager.savedScore;
        roundType = SaveManager.savedRoundType;
        // A save with no round recorded starts with round 13.
        if (roundType == 0) {
            roundType = 13;
        }
        themeIndex = SaveManager.savedTheme;
        difficulty = SaveManager.savedDifficulty;
        loopCount = SaveManager.savedLoopCount;
        gameMode = 0;
        setScreen(roundType);
    }

    /**
     * Frees the sound, stops run's loop and exits the MIDlet.
     */
    public final void exitGame() {
        sound.dispose();
        screen = -1;
        MainMIDlet.running = false;
        midlet.exit();
    }

    /**
     * Resets the run to defaults on every load of the main menu.
     */
    private final void initGameValues() {
        difficulty = 1;
        playerCharacter = 0;
        opponentCharacter = 0;
        themeIndex = 0;
        score = 0;
        roundType = 13;
    }

    /**
     * Help screen 3: scrolls, and back returns to backScreen.
     */
    private final void updateHelp() {
        if (isKeyPressed(2)) {
            Scroller.scrollUp();
        } else if (isKeyPressed(3)) {
            Scroller.scrollDown();
        } else if (isKeyPressed(5)) {
            setScreen(GameManager.backScreen);
        }
    }

    /**
     * Credits screen 4: back returns to backScreen.
     */
    private final void updateCheatCode() {
        if (keyState[5] == 1) {
            setScreen(backScreen);
            return;
        }
        // Holding down speeds the scroll by adding three frames per tick.
        if (isHeld(1)) {
            GameUi.frameTick++;
            GameUi.frameTick++;
            GameUi.frameTick++;
        }
    }

    /**
     * Screen 18 input.
     */
    private final void updatePauseMenu() {
        byte count = (byte) GameTexts.pauseMenuItems.length;
        if (isKeyPressed(0) || isKeyPressed(2)) {
            cursor = (byte) ((cursor + (count - 1)) % count);
            return;
        }
        if (isKeyPressed(1) || isKeyPressed(3)) {
            cursor = (byte) ((cursor + 1) % count);
            return;
        }
        // Back resumes like the first entry: tick and the round screen are restored directly, so
        // the level stays loaded, and the music restarts.
        if (isKeyPressed(5)) {
            ImageBank.cornerImages = null;
            System.gc();
            tick = savedTick;
            screen = returnScreen;
            updateMusic();
            return;
        }
        if (isKeyPressed(4) || isKeyPressed(6)) {
            // With no sound entry, positions from 2 on shift up by one to match the actions.
            int idx = cursor;
            if (!hasAboutOption && idx >= 2) {
                idx++;
            }
            switch (idx) {
                case 0:
                    ImageBank.cornerImages = null;
                    System.gc();
                    tick = savedTick;
                    screen = returnScreen;
                    updateMusic();
                    return;
                case 1:
                    // Restart restores the score from the round's start and reloads the round
                    // through setScreen.
                    score = startScore;
                    setScreen(roundType);
                    return;
                case 2:
                    // Switching sound on plays track7 once as confirmation.
                    SoundPlayer.enabled = !SoundPlayer.enabled;
                    if (SoundPlayer.enabled) {
                        sound.play(track7, 1);
                        return;
                    }
                    break;
                case 3:
                    GameManager.backScreen = 18;
                    setScreen((byte) 3);
                    return;
                case 4:
                    setScreen((byte) 19);
                    return;
                case 5:
                    setScreen((byte) 20);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Screen 98: the second bar image is revealed left to right by loadProgress; a 120 px bar at
     * progress 4 shows 48 px.
     */
    private final void drawLoadingBar() {
        if (ImageBank.loadingImages == null) {
            ImageBank.loadingImages = new Image[2];
            ImageBank.loadingImages[0] = ImageBank.loadImage("loading1");
            ImageBank.loadingImages[1] = ImageBank.loadImage("loading2");
        }
        GameUi.fillRectColor(graphics, 0, 0, 500, 500, 0);
        graphics.drawImage(ImageBank.loadingImages[0], (176 - ImageBank.loadingImages[0].getWidth()) / 2, (220 - ImageBank.loadingImages[0].getHeight()) / 2, 20);
        // The clip limits the second image to the filled part of the bar.
        graphics.setClip((176 - ImageBank.loadingImages[1].getWidth()) / 2, (220 - ImageBank.loadingImages[1].getHeight()) / 2 + 14,
                ImageBank.loadingImages[1].getWidth() * loadProgress / 10, 500);
        graphics.drawImage(ImageBank.loadingImages[1], (176 - ImageBank.loadingImages[1].getWidth()) / 2, (220 - ImageBank.loadingImages[1].getHeight()) / 2 + 14, 20);
    }

    /**
     * Raises progress by amount, repainting after each step so the bar moves while loading
     * continues on the game thread.
     */
    public final void advanceLoading(int amount) {
        for (int i = 0; i < amount; i++) {
            // At 10 the bar images are dropped, so the next loading screen reloads them.
            if (loadProgress >= 10) {
                ImageBank.loadingImages = null;
                return;
            }
            loadProgress++;
            repaint();
            serviceRepaints();
        }
        if (loadProgress >= 10) {
            ImageBank.loadingImages = null;
        }
    }

    /**
     * Central screen change: stops the music, clears keys, scroll and wrapped text, frees the
     * level when needed, loads what the target needs and then sets screen.
     */
    public final void setScreen(byte target) {
        if (sound != null) {
            sound.stopCurrent();
        }
        resetKeys();
        Scroller.reset();
        GameUi.wrappedLines = null;
        // The help, credits, dialog, score table and progress screens keep the level loaded; any
        // other target unloads it and releases all images.
        switch (target) {
            case 3:
            case 4:
            case 18:
            case 19:
            case 20:
            case 21:
            case 26:
            case 98:
                break;
            default:
                unloadLevel();
                ImageBank.releaseAll();
                break;
        }
        switch (target) {
            case 2:
                // Loading targets first switch to the progress screen 98, whose nested call
                // neither unloads nor sets screen back; each target's advanceLoading steps add up
                // to 10.
                setScreen((byte) 98);
                advanceLoading(1);
                if (sound == null) {
                    sound = new SoundPlayer(musicFiles, resNames, isMidi, true);
                }
                advanceLoading(2);
                advanceLoading(1);
                cursor = savedCursor;
                savedCursor = 0;
                initGameValues();
                advanceLoading(2);
                ImageBank.loadForState(target);
                advanceLoading(2);
                createIntroBirds();
                advanceLoading(1);
                // The logo drop starts only on the first visit.
                if (firstLaunch) {
                    firstLaunch = false;
                    introPhase = 0;
                    introVel = 8;
                    introY = -ImageBank.logo1Image.getHeight() / 2 - 48;
                    GameUi.initGrid();
                }
                advanceLoading(1);
                break;
            case 3:
                setScreen((byte) 98);
                advanceLoading(5);
                cacheFont();
                ImageBank.loadForState(target);
                advanceLoading(5);
                break;
            case 4:
                setScreen((byte) 98);
                advanceLoading(2);
                ImageBank.loadForState(target);
                advanceLoading(4);
                cacheFont();
                GameUi.frameTick = 0;
                // Credits are wrapped to 168 px with the cached font.
                GameUi.items = Scroller.splitLines(GameTexts.creditsText, cachedFont, 168);
                advanceLoading(4);
                break;
            case 5:
            case 6:
                setScreen((byte) 98);
                advanceLoading(5);
                ImageBank.loadForState(target);
                advanceLoading(5);
                break;
            case 7:
                setScreen((byte) 98);
                advanceLoading(5);
                initMapNodes();
                playerCharacter = 0;
                advanceLoading(5);
                break;
            case 8:
                // The difficulty screen always starts at the first level.
                difficulty = 0;
                ImageBank.loadForState(target);
                break;
            case 9:
                setScreen((byte) 98);
                advanceLoading(5);
                ImageBank.loadForState(target);
                advanceLoading(5);
                break;
            case 10:
                setScreen((byte) 98);
                // The round choice starts on round 12.
                roundType = 12;
                advanceLoading(5);
                ImageBank.loadForState(target);
                advanceLoading(5);
                break;
            case 11:
                setScreen((byte) 98);
                advanceLoading(2);
                skipSelectedLevel();
                advanceLoading(2);
                ImageBank.loadForState(target);
                advanceLoading(2);
                uiSprites = new Animation[2];
                uiSprites[0] = loadSprite("Interface2", ImageBank.interfaceImage);
                uiSprites[1] = loadSprite("Interface2", ImageBank.interfaceImage);
                uiSprites[0].set_indexAnimate(playerCharacter);
                uiSprites[0].x = -80;
                uiSprites[0].y = 110 - ImageBank.backImages[0].getHeight() - 4;
                uiSprites[0].isFaceX = true;
                uiSprites[1].set_indexAnimate(opponentCharacter);
                uiSprites[1].x = 256;
                uiSprites[1].y = 110 + ScreenScale.scaleHeight(font.lineHeight + 22);
                uiSprites[1].y += 14;
                slideStage = 0;
                // -1 keeps the flash from showing until stage 1 sets the countdown.
                slideTimer = -1;
                advanceLoading(4);
                break;
            case 12:
                // Both rounds pass the opponent check, theme choice and loading before roundType
                // and startScore are set.
                MainMIDlet.isCanUpLoad = true;
                skipSelectedLevel();
                chooseTheme();
                startRound12();
                roundType = 12;
                startScore = score;
                GameUi.initGrid();
                break;
            case 13:
                MainMIDlet.isCanUpLoad = true;
                skipSelectedLevel();
                chooseTheme();
                startRound13();
                roundType = 13;
                startScore = score;
                GameUi.initGrid();
                break;
            case 16:
                setScreen((byte) 98);
                advanceLoading(2);
                ImageBank.loadForState(target);
                advanceLoading(4);
                initMapNodes();
                advanceLoading(4);
                break;
            case 17:
                setScreen((byte) 98);
                advanceLoading(2);
                ImageBank.loadForState(target);
                advanceLoading(4);
                initMapNodes();
                advanceLoading(4);
                break;
            case 18:
                // tick is kept so that resuming from the pause menu restores it.
                savedTick = tick;
                cursor = 0;
                break;
            case 19:
            case 20:
            case 21:
                // The dialogs remember the screen they were opened from.
                backScreen = screen;
                break;
            case 26:
                backScreen = screen;
                saveStore.loadHighScores();
                break;
            case 98:
                if (sound != null) {
                    sound.stopCurrent();
                }
                // Resets the bar for the loading that follows.
                loadProgress = 0;
                break;
            default:
                break;
        }
        System.gc();
        // screen is set only after loading, so repaints during advanceLoading show screen 98.
        screen = target;
        updateMusic();
    }

    /**
     * Plays the music for the current screen in a loop, or stops it when paused, muted or on a
     * screen without music.
     */
    public final void updateMusic() {
        if (!paused && SoundPlayer.enabled) {
            switch (screen) {
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 17:
                    sound.play(track3, -1);
                    return;
                case 12:
                case 13:
                    // Round music depends on the theme: themeIndex 4 plays track 1.
                    sound.play(themeIndex % 3, -1);
                    return;
                case 16:
                    sound.play(track6, -1);
                    return;
                default:
                    stopMusic();
                    return;
            }
        }
        stopMusic();
    }

    public final void stopMusic() {
        if (sound != null) {
            sound.stopCurrent();
        }
    }

    /**
     * Both sprites start resting, off screen at x -999.
     */
    private final void createIntroBirds() {
        introBirds = new Sprite[2];
        introBirds[0] = new Sprite(loadSprite(getSpriteName(0), ImageBank.chickenImages[0]));
        introBirds[0].anim.set_indexAnimate(3);
        introBirds[0].anim.x = -999;
        introBirds[1] = new Sprite(loadSprite(getSpriteName(0), ImageBank.chickenImages[0]));
        introBirds[1].anim.set_indexAnimate(3);
        introBirds[1].anim.x = -999;
    }

    /**
     * Loads the portrait and places one node per character.
     */
    private final void initMapNodes() {
        ImageBank.loadForState((byte) 7);
        short boxW = ScreenScale.boxWidth;
        short boxH = ScreenScale.boxHeight;
        int boxX = (176 - boxW) / 2;
        int boxY = (220 - boxH) / 2;
        uiSprites = new Animation[1];
        uiSprites[0] = loadSprite("Interface2", ImageBank.interfaceImage);
        mapNodes = new short[Balance.characterResNames.length][2];
        // three nodes per row, the tenth one centred on its own row
        for (int i = 0; i < mapNodes.length; i++) {
            // Three nodes per row at the quarter points of the box: with width 160, at 40, 80 and
            // 120 from its left edge; node 9 takes the middle column of its own row.
            mapNodes[i][0] = (short) (boxX + boxW / 4 * (i == 9 ? 2 : i % 3 + 1));
            mapNodes[i][1] = (short) (boxY + ScreenScale.scaleHeight(116) + i / 3 * ScreenScale.scaleHeight(42));
            mapNodes[i][1] += 8;
        }
    }

    /**
     * Loads round 12 behind the progress bar, then resets tick and the countdown.
     */
    private final void startRound12() {
        setScreen((byte) 98);
        Balance.levelIndex = 0;
        advanceLoading(2);
        ImageBank.loadForState((byte) 12);
        loadMapSprite();
        advanceLoading(2);
        setupWorld((byte) 12);
        createFallers();
        advanceLoading(2);
        createItems((byte) 12);
        advanceLoading(2);
        createScorePopup();
        tick = 0;
        // The round time is column 2 of the opponent's Balance.roundTimes row; gameMode 2 removes
        // loopCount × scorePerLoop seconds.
        countdown = Balance.roundTimes[opponentCharacter][2];
        if (gameMode == 2) {
            countdown -= loopCount * scorePerLoop;
        }
        advanceLoading(2);
    }

    /**
     * The popup is created once and reused across rounds.
     */
    private final void createScorePopup() {
        if (scorePopup == null) {
            scorePopup = new ScorePopup();
        }
    }

    /**
     * The map sprite is loaded per theme and placed at the bottom edge.
     */
    private final void loadMapSprite() {
        mapSprite = loadSprite("map" + (themeIndex + 1), ImageBank.mapImage);
        mapSprite.set_indexAnimate(0);
        mapSprite.y = 220;
    }

    /**
     * gameMode 0 derives the theme from the opponent: with five themes two opponents share one (0
     * and 1 use theme 0), otherwise opponent modulo the theme count. gameMode 2 keeps the theme
     * chosen on screen 9.
     */
    private final void chooseTheme() {
        if (gameMode == 0) {
            switch (Balance.themeOrder.length) {
                case 5:
                    themeIndex = (byte) (opponentCharacter / 2);
                    return;
                default:
                    themeIndex = (byte) (opponentCharacter % Balance.themeOrder.length);
                    break;
            }
        }
    }

    /**
     * Resource name of the player's (0) or opponent's (1) character; the opponent's name gets a
     * "2" suffix.
     */
    public static final String characterResName(int which) {
        String name = Balance.characterResNames[which == 1 ? opponentCharacter : playerCharacter];
        if (which == 1) {
            name = name + "2";
        }
        return name;
    }

    /**
     * Builds a controller's chain sprites: the opponent always gets 4 slots, the player as many as
     * its first Balance.characterStats value.
     */
    private final void createFollowers(byte character) {
        byte count = Balance.characterStats[character][0];
        // The count and the receiving controller are chosen by comparing the character with
        // opponentCharacter and playerCharacter, so the two have to differ.
        if (character == opponentCharacter) {
            count = 4;
        }
        Sprite[] first = new Sprite[count];
        Sprite[] second = new Sprite[count];
        Sprite[] third = new Sprite[count];
        for (int i = 0; i < first.length; i++) {
            Animation anim = loadSprite(getSpriteName(0), ImageBank.chickenImages[0]);
            first[i] = new Sprite(anim);
        }
        for (int i = 0; i < first.length; i++) {
            Animation anim = loadSprite(getSpriteName(2), ImageBank.chickenImages[2]);
            third[i] = new Sprite(anim);
        }
        // The middle variant reuses the third variant's sprites, as in createFallers.
        for (int i = 0; i < first.length; i++) {
            second[i] = third[i];
        }
        (character == playerCharacter ? player : opponent).init(first, second, third);
    }

    /**
     * Sprite resource names by variant index.
     */
    private final String getSpriteName(int index) {
        String[] names = new String[]{"chicken", "chicken2", "chicken3"};
        return names[index];
    }

    /**
     * Places the opponent at the centre x 88 on its line in the waiting pose; only round 12 gives
     * it a chain.
     */
    private final void createOpponent(byte mode, boolean withFollowers) {
        Animation anim = loadSprite(characterResName(1), ImageBank.opponentImage);
        opponent = new Controller(anim, (byte) 1);
        opponent.body.x = 88;
        opponent.body.y = ScreenScale.opponentY;
        opponent.body.set_indexAnimate(0);
        if (withFollowers) {
            switch (mode) {
                case 12:
                    createFollowers(opponentCharacter);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The opponent is built before the player.
     */
    private final void setupWorld(byte level) {
        createOpponent(level, true);
        createPlayer(level);
    }

    /**
     * Places the player at the centre on its line; only round 13 gives it a chain.
     */
    private final void createPlayer(byte level) {
        Animation anim = loadSprite(characterResName(0), ImageBank.playerImage);
        player = new Controller(anim, (byte) 0);
        player.body.x = 88;
        player.body.y = ScreenScale.playerY;
        switch (level) {
            case 13:
                createFollowers(playerCharacter);
                player.refreshSprite();
                break;
            default:
                break;
        }
    }

    /**
     * One row per Sprite.laneCount lane, all idle at x -1.
     */
    private final void createFallers() {
        fallers = new Sprite[Sprite.laneCount][3];
        laneSlots = new byte[Sprite.laneCount];
        for (int i = 0; i < fallers.length; i++) {
            Animation anim = loadSprite(getSpriteName(0), ImageBank.chickenImages[0]);
            fallers[i][0] = new Sprite(anim);
            fallers[i][0].anim.x = -1;
            anim = loadSprite(getSpriteName(2), ImageBank.chickenImages[2]);
            fallers[i][2] = new Sprite(anim);
            fallers[i][2].anim.x = -1;
            // Column 1 refers to the column 2 sprite, so both variants share position and
            // animation.
            fallers[i][1] = fallers[i][2];
        }
    }

    /**
     * Round 12 uses the single item, round 13 the item and four coins; all start hidden.
     */
    private final void createItems(byte level) {
        switch (level) {
            case 12:
                itemSprite = loadSprite("item2", ImageBank.itemImages[0]);
                break;
            case 13:
                itemSprite = loadSprite("item2", ImageBank.itemImages[0]);
                coinSprites = new Animation[4];
                for (int i = 0; i < coinSprites.length; i++) {
                    coinSprites[i] = new Animation();
                    coinSprites[i] = loadSprite("coin", ImageBank.itemImages[1]);
                    coinSprites[i].x = -999;
                    coinSprites[i].set_indexAnimate(1);
                }
                break;
            default:
                break;
        }
        // The item starts in pose 1 and hidden, and the drop count starts from zero.
        itemSprite.set_indexAnimate(1);
        itemSprite.x = -999;
        dropCounter = 0;
    }

    /**
     * Brings in the next opponent inside a round (gameMode 2): it enters from the right edge
     * walking (4) and the round timer restarts for it.
     */
    private final void switchOpponent() {
        dropCounter = 0;
        // In round 13 the player's chain is alerted first, once per slot.
        if (roundType == 13) {
            for (int i = 0; i < walkers.length; i++) {
                player.alertNext(roundType);
            }
        }
        // The opponent index advances before the sprite is reloaded, since characterResName reads
        // it.
        advanceLevel();
        Balance.levelIndex = 0;
        opponent = null;
        ImageBank.opponentImage = null;
        // The old image is released before loading the new one, and garbage is collected before
        // the new opponent is built.
        ImageBank.opponentImage = ImageBank.loadImage(characterResName(1));
        System.gc();
        createOpponent(roundType, false);
        opponent.body.isFaceX = true;
        opponent.body.x = 176;
        opponent.body.set_indexAnimate(4);
        // Round 12 restarts from column 2 of the roundTimes row minus the loop seconds; round 13
        // from column 0 plus them.
        switch (roundType) {
            case 12:
                countdown = Balance.roundTimes[opponentCharacter][2];
                countdown -= loopCount * scorePerLoop;
                break;
            case 13:
                countdown = Balance.roundTimes[opponentCharacter][0];
                countdown += loopCount * scorePerLoop;
                break;
            default:
                break;
        }
        flipPending = false;
    }

    /**
     * Moves to the next character, wrapping to 0 past the last one and counting the wrap in
     * loopCount, and skips the player's character: with 3 characters, player 2 and opponent 1, the
     * next opponent is 0.
     */
    private final void advanceLevel() {
        do {
            opponentCharacter++;
            if (opponentCharacter > SaveManager.unlockedCharacters.length - 1) {
                opponentCharacter = 0;
                loopCount++;
            }
        } while (opponentCharacter == playerCharacter);
    }

    /**
     * A single step: when the opponent equals the player it moves to the next index without
     * wrapping or counting a loop.
     */
    public final void skipSelectedLevel() {
        if (opponentCharacter == playerCharacter) {
            opponentCharacter++;
        }
    }

    /**
     * Loads round 13 behind the progress bar; the round time is column 0 of the opponent's
     * roundTimes row, plus the loop seconds in gameMode 2.
     */
    private final void startRound13() {
        setScreen((byte) 98);
        Balance.levelIndex = 0;
        advanceLoading(1);
        ImageBank.loadForState((byte) 13);
        advanceLoading(2);
        loadMapSprite();
        advanceLoading(2);
        setupWorld((byte) 13);
        advanceLoading(2);
        createFallers();
        advanceLoading(2);
        createItems((byte) 13);
        createScorePopup();
        tick = 0;
        countdown = Balance.roundTimes[opponentCharacter][0];
        if (gameMode == 2) {
            countdown += loopCount * scorePerLoop;
        }
        advanceLoading(1);
    }

    /**
     * Drops the level objects so they can be collected, including cachedFont; the next level
     * rebuilds them.
     */
    public final void unloadLevel() {
        walkers = null;
        walkerLanes = null;
        player = null;
        opponent = null;
        if (walkers != null) {
            for (int i = 0; i < walkers.length; i++) {
                for (int j = 0; j < walkers[i].length; j++) {
                    walkers[i][j] = null;
                }
            }
        }
        walkers = null;
        if (fallers != null) {
            for (int i = 0; i < fallers.length; i++) {
                for (int j = 0; j < fallers[i].length; j++) {
                    fallers[i][j] = null;
                }
            }
        }
        fallers = null;
        if (coinSprites != null) {
            for (int i = 0; i < coinSprites.length; i++) {
                coinSprites[i] = null;
            }
        }
        coinSprites = null;
        itemSprite = null;
        laneSlots = null;
        uiSprites = null;
        mapSprite = null;
        if (introBirds != null) {
            for (int i = 0; i < introBirds.length; i++) {
                introBirds[i] = null;
            }
        }
        introBirds = null;
        cachedFont = null;
        System.gc();
    }

    /**
     * Static variant that also drops the character images.
     */
    public final static void unloadAll() {
        player = null;
        opponent = null;
        if (walkers != null) {
            for (int i = 0; i < walkers.length; i++) {
                for (int j = 0; j < walkers[i].length; j++) {
                    walkers[i][j] = null;
                }
            }
        }
        walkers = null;
        if (fallers != null) {
            for (int i = 0; i < fallers.length; i++) {
                for (int j = 0; j < fallers[i].length; j++) {
                    fallers[i][j] = null;
                }
            }
        }
        fallers = null;
        if (ImageBank.chickenImages != null) {
            for (int i = 0; i < ImageBank.chickenImages.length; i++) {
                ImageBank.chickenImages[i] = null;
            }
        }
        ImageBank.chickenImages = null;
        ImageBank.playerImage = null;
        ImageBank.opponentImage = null;
        System.gc();
    }

    /**
     * Prepares a score submission; a null url is replaced by a fixed default before setUrl.
     */
    public final void submitScore(String url) {
        netBusy = 0;
        if (url == null) {
            url = "http://scores.example/processScore.php?idCompany=1";
        }
        setUrl(url);
    }

    public final void collectGarbage() {
        System.gc();
    }

    /**
     * Leaves the online canvas back to backScreen with a clean key state.
     */
    public final static void returnFromGame() {
        resetKeys();
        screen = backScreen;
        midlet.changeCanvas_TOP(false, -1);
    }

    /**
     * Runs startDownload on its own thread so the game thread keeps ticking and repainting
     * meanwhile.
     */
    public final void submitScoreAsync() {
        new Thread(new Runnable() {
            private final GameManager view;

            {
                view = GameManager.this;
            }

            public final void run() {
                view.startDownload();
            }
        }).start();
    }

    /**
     * Hands the current score to startGame as both of its arguments.
     */
    public final void submitScoreNow() {
        System.out.println("score:" + score);
        startGame(score, score);
    }

    /**
     * Clears netBusy so runGameTick may handle the next request.
     */
    public final void onReset() {
        netBusy = 0;
    }

    /**
     * The button draws ignore x and y and use the dialog's soft key positions; the clip is opened
     * first because earlier text leaves it narrowed.
     */
    public final void drawOk(Graphics g, int x, int y) {
        g.setClip(0, 0, 500, 500);
        GameUi.drawDialog(g, cachedFont, null, Balance.textOk, null, -1, 0);
    }

    public final void drawCancel(Graphics g, int x, int y) {
        g.setClip(0, 0, 500, 500);
        GameUi.drawDialog(g, cachedFont, null, null, Balance.textCancel, -1, 0);
    }

    public final void drawReturn(Graphics g, int x, int y) {
        g.setClip(0, 0, 500, 500);
        GameUi.drawDialog(g, cachedFont, null, null, Balance.textBack, -1, 0);
    }

    public final LQFont getFont() {
        return cachedFont;
    }

    /**
     * Fixed soft button size reported to the base canvas.
     */
    public final int getSoftBtnW() {
        return 22;
    }

    public final int getSoftBtnH() {
        return 21;
    }

    /**
     * Floating "+points" text that rises and vanishes; only one shows at a time.
     */
    private static final class ScorePopup {
        public int x;
        public int y;
        public byte yShift;
        public byte amount;

        public ScorePopup() {
            reset();
        }

        /**
         * Lifts the text 2 px per frame; past -10 it is reset, which hides it.
         */
        public final void fade() {
            yShift -= 2;
            if (yShift < -10) {
                reset();
            }
        }

        public final void reset() {
            x = -999;
            y = -999;
            yShift = 0;
        }

        /**
         * Starts the popup at the given point; amount is stored as a byte, so values above 127
         * wrap negative.
         */
        public final void show(int px, int py, int amt) {
            x = px;
            y = py;
            yShift = 0;
            amount = (byte) amt;
        }

        /**
         * Anchor 33 (HCENTER|BOTTOM) makes LQFont centre the text on x and raise it by the font's
         * baseline.
         */
        public final void draw() {
            String text = "+" + amount;
            GameManager.font.drawString(GameManager.graphics, text, x, y + yShift, 33);
        }
    }
}
