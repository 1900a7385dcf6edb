package Default;

import static Default.MicroEmuTestEnv.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class TournamentRoundsTest {
    @Test
    void tournamentReachesDefendAndAttackRoundsAndTheirResults() throws Exception {
        startGame("", false);
        keys("1", "3", "7", "9");
        assertTrue(Common.isCheat);
        menu(0);
        waitState(7);
        key("SELECT");
        waitState(8);
        key("SELECT");
        waitState(11);
        Thread.sleep(2500);
        key("SELECT");
        waitState(13);
        key("SELECT");
        key("3");
        waitState(15);
        key("SELECT");
        waitState(12);
        key("SELECT");
        key("1");
        waitState(14);
    }
}
