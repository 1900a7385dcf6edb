/*
 * The ordered tests continue one game started without sound. A survival run is played until lost,
 * a name goes into the local score table, the table is read again from the main menu, and a new
 * run must start over.
 */
package Default;

import static Default.MicroEmuTestEnv.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.ByteBuffer;
import org.junit.jupiter.api.*;

/** Survival with the attack/evade choice, name entry into the local table, and the table from the menu. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SurvivalTest {
    @BeforeAll
    static void start() throws Exception {
        startGame("", false);
        keys("1", "3", "7", "9");
    }

    @Test @Order(1)
    void survivalRotatesMonstersUntilLost() throws Exception {
        menu(1);
        waitState(7);
        key("SELECT");
        waitState(10);
        // 12 and 13 are the two values of the attack or evade choice; UP puts back 12.
        assertEquals(12, GameCanvas.game_att_def);
        key("DOWN");
        assertEquals(13, GameCanvas.game_att_def);
        key("UP");
        key("SELECT");
        waitState(12);
        key("SELECT");
        // Each press of 3 beats the current monster; the test waits for the next one, which is
        // never the chosen hero.
        for (int beaten = 0; beaten < 4; beaten++) {
            byte monster = GameCanvas.choose_monster;
            key("3");
            await(() -> GameCanvas.choose_monster != monster, 10000);
            assertNotEquals(GameCanvas.choose_hero, GameCanvas.choose_monster);
        }
        assertEquals(1, GameCanvas.game_round, "four monsters beaten wrap the rotation once");
        assertEquals(12, GameCanvas.game_state);
        GameCanvas.nums_star = 42;
        key("1");
        waitState(23);
    }

    @Test @Order(2)
    void nameEntryNeedsALetterAndWritesTheLocalTable() throws Exception {
        key("SELECT");
        waitState(25);
        key("SELECT");
        assertEquals(25, GameCanvas.game_state, "an all-blank name is not accepted");
        keys("DOWN", "SELECT");
        waitState(26);
        ByteBuffer hight = ByteBuffer.wrap(record("HIGHT"));
        // The table record is 81 bytes; its first four big-endian ints are 1, 0, 0 and the score
        // 42.
        assertEquals(81, hight.capacity());
        assertArrayEquals(new int[] {1, 0, 0, 42}, new int[] {hight.getInt(), hight.getInt(), hight.getInt(), hight.getInt()});
        key("SOFT2");
        waitMainMenu();
    }

    @Test @Order(3)
    void highScoresFromTheMenuShowTheTable() throws Exception {
        // Cleared so the table shown must be read back from the record store.
        RMS.HIGHT_SCORE = null;
        menu(2);
        waitState(26);
        assertArrayEquals(new int[] {1, 0, 0, 42}, RMS.HIGHT_SCORE[0]);
        key("SELECT");
        assertEquals(26, GameCanvas.game_state);
        key("SOFT2");
        waitMainMenu();
    }

    @Test @Order(4)
    void aNewSurvivalGameStartsAtRoundZero() throws Exception {
        newSurvival();
        assertEquals(0, GameCanvas.game_round);
    }
}
