/*
 * Both tests share one game started once and run in order, because the second depends on the cheat
 * that the first turns on.
 */
package Default;

import static Default.MicroEmuTestEnv.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.*;

/** The cheat code and its menu keys, then a tournament completed by the cheat unlocking the next animal. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CheatAndCompletionTest {
    @BeforeAll
    static void start() throws Exception { startGame("", false); }

    @Test @Order(1)
    void cheatCodeThenNineSavesAllAndSevenResets() throws Exception {
        keys("1", "1", "3", "7", "9");
        assertFalse(Common.isCheat, "a wrong key restarts the sequence");
        keys("1", "3", "7", "9");
        assertTrue(Common.isCheat);
        key("9");
        // Nine sets the first five bytes of the player record and leaves the last at 0, and seven
        // then clears all but the first.
        assertArrayEquals(new byte[] {1, 1, 1, 1, 1, 0}, record("player"));
        key("7");
        assertArrayEquals(new byte[] {1, 0, 0, 0, 0, 0}, record("player"));
    }

    @Test @Order(2)
    void completingTheTournamentUnlocksTheNextAnimal() throws Exception {
        newTournament();
        key("7");
        waitState(16);
        assertArrayEquals(new byte[] {1, 1, 0, 0, 0, 0}, record("player"));
        key("SELECT");
        waitState(17);
        assertNull(record("cjc"));
        key("SELECT");
        waitMainMenu();
        menu(0);
        waitState(7);
        key("RIGHT");
        assertEquals(1, GameCanvas.choose_hero);
        // From hero 1 the next animal is still locked, so RIGHT wraps back round to hero 0.
        key("RIGHT");
        assertEquals(0, GameCanvas.choose_hero, "locked animals are skipped");
    }
}
