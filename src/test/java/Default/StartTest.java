package Default;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void startsAndReachesMainMenu() throws Exception {
        MicroEmuTestEnv.loadJad("MIDlet-Name: KOH\nMIDlet-Version: 1.0.0\n");
        MicroEmuTestEnv.startMIDlet(MainMIDlet.class);
        MicroEmuTestEnv.await(() -> GameCanvas.game_state == 1, 10000);
        Thread.sleep(300);
        MicroEmuTestEnv.pressButton("SOFT1");
        MicroEmuTestEnv.await(() -> GameCanvas.game_state == 2 || GameCanvas.game_state == 99, 10000);
        Thread.sleep(1000);
        assertEquals(2, GameCanvas.game_state);
    }
}
