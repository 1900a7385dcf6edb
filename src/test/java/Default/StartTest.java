/*
 * Starts the game with sound on, then checks the main menu state, the sound flag, the menu tune
 * and that neither a save nor a score table exists.
 */
package Default;

import static Default.MicroEmuTestEnv.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void soundYesReachesMainMenuWithMenuMusic() throws Exception {
        startGame("", true);
        assertEquals(2, GameCanvas.game_state);
        assertTrue(LQSound.SOUND_ON);
        await(() -> game.gamecanvas.m_music_mid.m_cursoundID == GameCanvas.SND_SPLASH, 10000);
        assertNull(record("cjc"));
        assertNull(record("HIGHT"));
    }
}
