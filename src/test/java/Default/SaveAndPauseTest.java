/*
 * Starts the game once without sound; the three ordered tests share it and its memory record
 * stores. The first plays a tournament into the defend round, works through the pause menu and
 * leaves with the save kept. The second continues from that save, and the third deletes the save
 * by starting a new game.
 */
package Default;

import static Default.MicroEmuTestEnv.*;
import static org.junit.jupiter.api.Assertions.*;

import LQ_animation.Animation;
import org.junit.jupiter.api.*;

/** The pause menu in a round, then continuing and deleting the tournament save. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SaveAndPauseTest {
    @BeforeAll
    static void start() throws Exception { startGame("", false); }

    static void pauseAndPick(int item) throws InterruptedException {
        key("SOFT1");
        waitState(18);
        for (int i = 0; game.gamecanvas.menuChoose != item; i++) {
            assertTrue(i < 6, "pause item " + item + " not reached");
            key("DOWN");
        }
        key("SELECT");
    }

    @Test @Order(1)
    void pauseMenuResumesRestartsConfirmsExitAndLeaves() throws Exception {
        newTournament();
        key("SELECT");
        key("SOFT1");
        waitState(18);
        GameCanvas gc = game.gamecanvas;
        Animation coin = gc.yellowBoy[0];
        int starX = gc.star.x;
        gc.star.x = 0;
        // All coins are moved to x -999 so that a placed coin shows. The loop repeats until
        // make_yellowBoy has placed the first coin while it is still on animation 1 with no ticks
        // left.
        do {
            for (Animation c : gc.yellowBoy) c.x = -999;
            coin.set_indexAnimate(1);
            coin.ticksLeft = 0;
            gc.make_yellowBoy(10, 10);
        } while (coin.x == -999 || coin.indexAnimate != 1);
        assertEquals(coin.durations[1][0], coin.ticksLeft, "a coin dropped on the animation it ended on plays it again");
        for (Animation c : gc.yellowBoy) c.x = -999;
        gc.star.x = starX;
        key("SOFT2");
        waitState(13);
        GameCanvas.nums_star = 7;
        pauseAndPick(1);
        waitState(13);
        // Restart puts back the round's starting score, 0 here, not the 7 set during play.
        assertEquals(0, GameCanvas.nums_star, "restart puts back the score from the round's start");
        pauseAndPick(5);
        waitState(20);
        key("SOFT2");
        waitState(18);
        key("UP");
        key("SELECT");
        waitState(19);
        key("SOFT2");
        waitState(18);
        key("SELECT");
        waitState(19);
        key("SELECT");
        waitMainMenu();
    }

    @Test @Order(2)
    void continueGoesStraightToTheSavedRound() throws Exception {
        byte[] save = record("cjc");
        // Set before continuing so the check sees the monster taken from byte 1 of the save rather
        // than a value left from the last round.
        GameCanvas.choose_monster = 4;
        menu(0);
        waitState(5);
        keys("DOWN", "SELECT");
        waitState(13);
        assertEquals(save[1], GameCanvas.choose_monster);
        pauseAndPick(4);
        waitState(19);
        key("SELECT");
        waitMainMenu();
    }

    @Test @Order(3)
    void newGameDeletesTheSaveAfterConfirming() throws Exception {
        menu(0);
        waitState(5);
        key("SELECT");
        waitState(6);
        // SOFT2 declines the confirmation, so the save must still be there.
        key("SOFT2");
        waitMainMenu();
        assertNotNull(record("cjc"));
        menu(0);
        waitState(5);
        key("SELECT");
        waitState(6);
        key("SELECT");
        waitState(7);
        assertNull(record("cjc"));
        assertTrue(java.util.Arrays.asList(javax.microedition.rms.RecordStore.listRecordStores()).contains("player"), "only cjc is deleted");
    }
}
