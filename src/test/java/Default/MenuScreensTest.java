/*
 * Main-menu screens are driven in a fixed order on one game, started with a get-more-games URL
 * that points at a local address. Each test returns to the main menu, state 2, before the next one
 * runs, and the exit test ends the MIDlet, so it must stay last.
 */
package Default;

import static Default.MicroEmuTestEnv.*;
import static org.junit.jupiter.api.Assertions.*;

import com.raldania.text.LQFont;
import java.io.DataInputStream;
import java.time.Duration;
import javax.microedition.lcdui.Image;
import org.junit.jupiter.api.*;

/** Main-menu screens: sound and volume, help, about, get more games and exit. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MenuScreensTest {
    static final String GMG = "http://127.0.0.1:18081/games";

    @BeforeAll
    static void start() throws Exception { startGame("URL_ECAP_GMG: " + GMG + "\n", false); }

    @Test @Order(1)
    void soundNoThenToggleOnAndVolume() throws Exception {
        assertFalse(LQSound.SOUND_ON);
        menu(3);
        assertTrue(LQSound.SOUND_ON);
        await(() -> game.gamecanvas.m_music_mid.m_cursoundID == GameCanvas.SND_SPLASH, 10000);
        key("UP");
        // Volume moves in steps of 20 between 20 and 100: from 100, four DOWNs reach 20 and the
        // fifth stays there, then one UP gives 40.
        assertEquals(100, LQSound.Volume);
        keys("DOWN", "DOWN", "DOWN", "DOWN", "DOWN");
        assertEquals(20, LQSound.Volume);
        key("UP");
        assertEquals(40, LQSound.Volume);
        // Select leaves this screen with sound off and returns straight to the main menu.
        key("SELECT");
        assertFalse(LQSound.SOUND_ON);
        assertEquals(2, GameCanvas.game_state);
    }

    @Test @Order(2)
    void helpPagesTurnAndWrap() throws Exception {
        menu(4);
        waitState(3);
        assertEquals(0, Help.indexPage);
        key("RIGHT");
        assertEquals(1, Help.indexPage);
        // From page 1 the first LEFT reaches page 0 and the second wraps to the last page.
        keys("LEFT", "LEFT");
        assertEquals(Help.maxPage - 1, Help.indexPage);
        key("RIGHT");
        assertEquals(0, Help.indexPage);
        key("SOFT2");
        waitMainMenu();

        LQFont small = new LQFont(new DataInputStream(GameCanvas.class.getResourceAsStream("/text_small.ssf")));
        String word = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".repeat(3);
        // The preemptive timeout stops the test if clipping a word wider than 120 never ends, and
        // the caret does not appear in the joined result.
        String[] lines = assertTimeoutPreemptively(Duration.ofSeconds(5), () -> Help.clipString("A B^" + word, small, 120),
            "a word wider than the line is cut where it overflows");
        assertEquals("A B" + word, String.join("", lines));
        // Middle lines must be full: one more Z would take each past 118, so every cut falls where
        // the word overflows.
        for (int i = 1; i < lines.length - 1; i++)
            assertTrue(small.getLineWidth((lines[i] + "Z").toCharArray()) > 118, "line " + i + " is cut short: " + lines[i]);
    }

    @Test @Order(3)
    void aboutShowsTheMidletVersion() throws Exception {
        menu(6);
        waitState(4);
        assertTrue(Text_KOH.ABOUT.contains("VERSION: 1.0.0"), Text_KOH.ABOUT);
        key("SOFT2");
        waitMainMenu();
        Draw.str_caption = new String[] {"VERSION: 1.0.0"};
        LQFont small = new LQFont(new DataInputStream(GameCanvas.class.getResourceAsStream("/text_small.ssf")));
        assertFalse(Draw.drawCaption(Image.createImage(240, 260).getGraphics(), small, 240, 260), "a one-line caption scrolls");
    }

    @Test @Order(4)
    void getMoreGamesRequestsTheJadUrl() throws Exception {
        menu(5);
        await(() -> platformRequests.contains(GMG), 5000);
        assertEquals(2, GameCanvas.game_state);
    }

    @Test @Order(5)
    void exitAsksThenEnds() throws Exception {
        menu(7);
        waitState(20);
        key("SOFT2");
        waitState(2);
        key("SELECT");
        waitState(20);
        key("SELECT");
        await(() -> !MainMIDlet.running, 5000);
    }
}
