package Default;

import java.io.*;
import java.util.*;
import java.util.function.BooleanSupplier;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import org.microemu.*;

import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.*;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.*;

/** Runs the MIDlet in-process on MicroEmulator's headless device with memory RMS. */
public final class MicroEmuTestEnv {
    public static final List<String> platformRequests = Collections.synchronizedList(new ArrayList<>());
    static final NoUiDisplayComponent display = new NoUiDisplayComponent();
    static TestCommon common;

    static final class TestCommon extends org.microemu.app.Common {
        TestCommon(EmulatorContext c) { super(c); }
        void loadJad(InputStream in) throws IOException { jad.clear(); jad.read(in); }
    }

    public static synchronized void init() {
        if (common != null) return;
        EmulatorContext ctx = new EmulatorContext() {
            private final InputMethod im = new J2SEInputMethod();
            private final DeviceDisplay dd = new J2SEDeviceDisplay(this);
            private final FontManager fm = new J2SEFontManager();
            public DisplayComponent getDisplayComponent() { return display; }
            public InputMethod getDeviceInputMethod() { return im; }
            public DeviceDisplay getDeviceDisplay() { return dd; }
            public FontManager getDeviceFontManager() { return fm; }
            public InputStream getResourceAsStream(String n) { return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(n); }
            public boolean platformRequest(String url) { platformRequests.add(url); return false; }
        };
        common = new TestCommon(ctx);
        common.initParams(new ArrayList<>(List.of("--rms", "memory")),
            new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false), J2SEDevice.class);
    }

    public static void loadJad(String jad) throws IOException { init(); common.loadJad(new ByteArrayInputStream(jad.getBytes())); }

    public static <T extends MIDlet> T startMIDlet(Class<T> cls) throws Exception {
        init();
        MIDletContext c = new MIDletContext();
        MIDletBridge.setThreadMIDletContext(c);
        MIDletBridge.getRecordStoreManager().init(MIDletBridge.getMicroEmulator());
        try { T m = cls.getDeclaredConstructor().newInstance(); c.getMIDletAccess().startApp(); return m; }
        finally { MIDletBridge.setThreadMIDletContext(null); }
    }

    /** "0".."9","*","#","UP","DOWN","LEFT","RIGHT","SELECT","SOFT1","SOFT2" */
    static J2SEButton button(String name) {
        for (Object o : DeviceFactory.getDevice().getButtons())
            if (((J2SEButton) o).getName().equals(name)) return (J2SEButton) o;
        throw new IllegalArgumentException(name);
    }
    static J2SEInputMethod input() { return (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod(); }
    public static void pressButton(String name) { input().buttonPressed(button(name), '\0'); input().buttonReleased(button(name), '\0'); }

    static MainMIDlet game;

    /** Starts the game, answers the sound prompt and waits until the main menu takes keys. */
    public static MainMIDlet startGame(String jad, boolean sound) throws Exception {
        loadJad("MIDlet-Name: KOH\nMIDlet-Version: 1.0.0\n" + jad);
        game = startMIDlet(MainMIDlet.class);
        waitState(1);
        Thread.sleep(300);
        key(sound ? "SOFT1" : "SOFT2");
        waitMainMenu();
        return game;
    }

    public static void waitMainMenu() throws Exception {
        waitState(2);
        java.lang.reflect.Field open = GameCanvas.class.getDeclaredField("isOpen_MainMenu");
        open.setAccessible(true);
        await(() -> { try { return open.getBoolean(game.gamecanvas); } catch (Exception e) { throw new RuntimeException(e); } }, 10000);
    }

    /** Presses a button once the screen transition is over, then gives the game a few frames. */
    public static void key(String name) throws InterruptedException {
        await(() -> Draw.Transition_state == 2, 10000);
        pressButton(name);
        Thread.sleep(250);
        frames();
    }

    /** Waits until the game's frame in progress and the next have ended; the score screens and exit stop the frames. */
    static void frames() throws InterruptedException {
        for (int i = 0; i < 2; i++) {
            int t = GameCanvas.gameTime;
            await(() -> GameCanvas.gameTime != t || game.isTop_run || !MainMIDlet.running, 10000);
        }
    }

    public static void keys(String... names) throws InterruptedException { for (String n : names) key(n); }

    /** Waits for a game state; the error screen (99) fails at once. */
    public static void waitState(int state) throws InterruptedException {
        await(() -> {
            if (GameCanvas.game_state == 99) throw new AssertionError("error screen: " + Common.errorS1);
            return GameCanvas.game_state == state;
        }, 30000);
    }

    /**
     * The first record of a record store, or null when the store is missing or empty. Stores are
     * shared with the game, so it is read after the game's frame in progress, which may be saving
     * on the state change just seen, has ended.
     */
    public static byte[] record(String store) throws Exception {
        frames();
        String[] stores = RecordStore.listRecordStores();
        if (stores == null || !Arrays.asList(stores).contains(store)) return null;
        RecordStore rs = RecordStore.openRecordStore(store, false);
        try {
            RecordEnumeration e = rs.enumerateRecords(null, null, false);
            return e.hasNextElement() ? e.nextRecord() : null;
        } finally { rs.closeRecordStore(); }
    }

    /** From the main menu through hero and level choice (SELECT on each) and VS into the defend round. */
    public static void newTournament() throws InterruptedException {
        menu(0);
        waitState(7);
        key("SELECT");
        waitState(8);
        key("SELECT");
        waitState(11);
        Thread.sleep(2500);
        key("SELECT");
        waitState(13);
    }

    /** From the main menu through hero choice and ATTACK into a survival round. */
    public static void newSurvival() throws InterruptedException {
        menu(1);
        waitState(7);
        key("SELECT");
        waitState(10);
        key("SELECT");
        waitState(12);
    }

    /** Moves the main-menu cursor to the shown item and selects it. */
    public static void menu(int item) throws InterruptedException {
        waitState(2);
        for (int i = 0; game.gamecanvas.menuChoose != item; i++) {
            if (i > 10) throw new AssertionError("menu item " + item + " not reached");
            key("RIGHT");
        }
        key("SELECT");
    }

    public static void await(BooleanSupplier c, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!c.getAsBoolean()) { if (System.currentTimeMillis() > end) throw new AssertionError("timeout"); Thread.sleep(20); }
    }
}
