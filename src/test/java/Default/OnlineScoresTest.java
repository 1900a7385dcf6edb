/*
 * Starts the score server script in a child JVM on a free port and keeps every line it prints in
 * serverLog. Once the server reports it is listening, it becomes the HTTP proxy, and the game is
 * started once for the whole class. The ordered tests share that game and the server's in-memory
 * table: the first uploads 1042 as A--, which the second and third then expect at the top. The
 * fourth points the proxy at an in-process server with scripted replies and restores the old port
 * afterwards.
 */
package Default;

import static Default.MicroEmuTestEnv.*;
import static org.junit.jupiter.api.Assertions.*;

import com.raldania.top.DrawHttpTop;
import com.raldania.top.SHttpConn;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.*;
import java.util.function.Consumer;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.jupiter.api.*;

/** The online score screens against the stand-in server in stubs/, reached through a proxy setting. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class OnlineScoresTest {
    static Process server;
    static final List<String> serverLog = Collections.synchronizedList(new ArrayList<>());

    @BeforeAll
    static void startServer() throws Exception {
        int port;
        // The port is found by binding port 0 and closing the socket at once, so the child can
        // bind the same number.
        try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ScoreServer.java", "" + port)
            .redirectErrorStream(true).start();
        // Drains the child's merged output so tests can match lines such as the one the server
        // prints for each stored score; as a daemon it does not keep the test JVM alive.
        Thread reader = new Thread(() -> {
            try (BufferedReader r = new BufferedReader(new InputStreamReader(server.getInputStream()))) {
                for (String l; (l = r.readLine()) != null; ) serverLog.add(l);
            } catch (IOException e) { }
        });
        reader.setDaemon(true);
        reader.start();
        await(() -> serverLog.stream().anyMatch(l -> l.startsWith("score server on")), 30000);
        // With these properties the game's HTTP requests go to the local server whatever host they
        // name.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + port);
        startGame("URL_HS_ONLINE: 1\n", false);
    }

    @AfterAll
    static void stopServer() { server.destroy(); }

    /**
     * This is null until the game opens an online screen, which is why waitOnline checks it before
     * reading the state.
     */
    static DrawHttpTop con() { return game.gamecanvas.ge.con; }

    static void waitOnline(int state) throws InterruptedException {
        await(() -> game.isTop_run && con() != null && con().getState() == state, 10000);
    }

    /** A survival game lost with the given score, its name entered, then NEXT on the local table. */
    static void survivalScoreToUploadPrompt(int score) throws InterruptedException {
        newSurvival();
        key("SELECT");
        // The score is set directly just before the losing key, so the score reaching the tables
        // is exactly the argument.
        GameCanvas.nums_star = score;
        key("1");
        waitState(23);
        key("SELECT");
        waitState(25);
        // DOWN changes the first letter so the name is not all blank, which name entry refuses.
        keys("DOWN", "SELECT");
        waitState(26);
        key("SOFT1");
        waitOnline(SHttpConn.ASK_TO_USE);
    }

    /** Leftmost to rightmost white pixel at x 150..239, y 90..114: the score column of the table's first row. */
    static int scoreWidth(Consumer<Graphics> paint) {
        Image img = Image.createImage(240, 260);
        Graphics g = img.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, 240, 260);
        paint.accept(g);
        int[] px = new int[90 * 25];
        img.getRGB(px, 0, 90, 150, 90, 90, 25);
        // With no white pixel, left stays 90 and right stays -1, giving -90, which no real width
        // matches; white at columns 10 and 40 gives 31.
        int left = 90, right = -1;
        for (int i = 0; i < px.length; i++)
            if ((px[i] & 0xFFFFFF) == 0xFFFFFF) { left = Math.min(left, i % 90); right = Math.max(right, i % 90); }
        return right - left + 1;
    }

    @Test @Order(1)
    void survivalScoreIsUploadedAndShownWithItsRank() throws Exception {
        keys("1", "3", "7", "9");
        survivalScoreToUploadPrompt(1042);
        key("SOFT1");
        waitOnline(SHttpConn.SET_NAME);
        key("SELECT");
        Thread.sleep(500);
        // Pressing SELECT with the name untouched must neither move on nor send anything.
        assertEquals(SHttpConn.SET_NAME, con().getState(), "a name left as --- is not sent");
        assertTrue(serverLog.stream().noneMatch(l -> l.startsWith("POST")));
        keys("DOWN", "SELECT");
        waitOnline(SHttpConn.SET_TEL);
        keys("DOWN", "DOWN", "DOWN", "RIGHT", "DOWN", "UP", "SELECT");
        waitOnline(SHttpConn.GOT_HIGHSCORES);
        assertTrue(serverLog.contains("stored A-- 1042 tel 1+------- at rank 1"), serverLog.toString());
        // The server answered rank 0, and the client holds it as position 1.
        assertEquals(1, con().myPosition);
        assertArrayEquals(new String[] {"A--", "1042"}, Arrays.copyOf(con().highScores[0], 2));
        // Compares the lit width of the table's first score with 1042 drawn by the game's font,
        // horizontally centred at the same spot, so digits cut off in the table make the widths
        // differ.
        assertEquals(scoreWidth(g -> game.gamecanvas.getFont().drawString(g, "1042", 180, 90, 17)), scoreWidth(con()::paint), "the table shows the whole score");
        key("SOFT2");
        await(() -> !game.isTop_run, 10000);
        waitState(26);
        key("SOFT2");
        waitMainMenu();
    }

    @Test @Order(2)
    void mainMenuHighScoresOnlineShowsTheStoredScores() throws Exception {
        menu(3);
        waitOnline(SHttpConn.GOT_HIGHSCORES);
        assertEquals("A--", con().highScores[0][0]);
        assertEquals("---", con().highScores[1][0]);
        key("SOFT2");
        await(() -> !game.isTop_run, 10000);
        waitMainMenu();
    }

    @Test @Order(3)
    void answeringNoLeavesTheTableFromTheMenuWorking() throws Exception {
        survivalScoreToUploadPrompt(5);
        key("SOFT2");
        await(() -> !game.isTop_run, 10000);
        waitState(26);
        key("SOFT2");
        waitMainMenu();
        menu(3);
        waitOnline(SHttpConn.GOT_HIGHSCORES);
        assertEquals("A--", con().highScores[0][0]);
        key("SOFT2");
        await(() -> !game.isTop_run, 10000);
        waitMainMenu();
    }

    @Test @Order(4)
    void aRetryAfterABadUploadReplyReadsTheNewReplyFromItsStart() throws Exception {
        // Each request takes the next reply in turn: the first has a non-number where a number
        // belongs, the second puts B-- at rank 1, and the third is the table.
        List<String> replies = new ArrayList<>(List.of("0#B--#X#", "1#B--#5#5#0#", "\nA--#9#9#0#B--#5#5#0#---#0#0#0#---#0#0#0#---#0#0#0#"));
        HttpServer bad = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        bad.createContext("/", ex -> {
            byte[] body = replies.remove(0).getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        bad.start();
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "" + bad.getAddress().getPort());
        try {
            survivalScoreToUploadPrompt(5);
            key("SOFT1");
            waitOnline(SHttpConn.SET_NAME);
            keys("DOWN", "DOWN", "SELECT");
            waitOnline(SHttpConn.SET_TEL);
            keys("DOWN", "DOWN", "DOWN", "SELECT");
            // The bad first reply leaves the client in its error state, and SOFT1 there sends the
            // upload again.
            waitOnline(SHttpConn.ERROR_CONNECTING);
            key("SOFT1");
            waitOnline(SHttpConn.GOT_HIGHSCORES);
            // Rank 1 from the second reply, rather than anything left from the first, gives
            // position 2.
            assertEquals(2, con().myPosition);
            assertEquals("B--", con().myName);
        } finally {
            // The old port is restored even when an assertion fails, so the server started for the
            // class is reached again.
            System.setProperty("http.proxyPort", port);
            bad.stop(0);
        }
    }
}
