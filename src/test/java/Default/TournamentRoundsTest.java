/*
 * Plays one tournament: hero and level choice, and the VS screen and the save it writes. A defend
 * round is lost, retried and won into an attack round, which is lost, retried and won into the
 * next VS.
 */
package Default;

import static Default.MicroEmuTestEnv.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** Tournament from the main menu: hero and level choice, VS and its save, defend and attack rounds won and lost. */
class TournamentRoundsTest {
    @Test
    void tournamentChoicesVsSaveAndRounds() throws Exception {
        startGame("", false);
        keys("1", "3", "7", "9");
        menu(0);
        waitState(7);
        key("RIGHT");
        assertEquals(1, GameCanvas.choose_hero);
        key("SELECT");
        waitState(8);
        key("DOWN");
        assertEquals(1, GameCanvas.game_level);
        key("SELECT");
        waitState(11);
        key("SELECT");
        assertEquals(11, GameCanvas.game_state, "VS ignores keys until the panels are in");
        Thread.sleep(2500);
        key("SELECT");
        waitState(13);
        // Index 6 of the save follows the round's state: 13 here, and 12 once the attack round
        // starts.
        assertArrayEquals(new byte[] {1, 0, 0, 0, 0, 0, 13, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, record("cjc"));

        key("SELECT");
        key("1");
        waitState(14);
        key("SELECT");
        waitState(13);
        key("3");
        waitState(15);
        key("SELECT");
        waitState(12);
        assertEquals(12, record("cjc")[6]);

        key("SELECT");
        waitState(14);
        key("SELECT");
        waitState(12);
        key("3");
        waitState(15);
        key("SELECT");
        waitState(11);
        // Winning the attack round leads to VS with monster 2.
        assertEquals(2, GameCanvas.choose_monster);
    }
}
