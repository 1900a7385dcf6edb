package Default;

import java.io.*;
import java.util.*;
import java.util.function.BooleanSupplier;
import javax.microedition.midlet.MIDlet;
import org.microemu.*;
import org.microemu.app.Common;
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

    static final class TestCommon extends Common {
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
    public static void pressButton(String name) {
        J2SEInputMethod im = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
        for (Object o : DeviceFactory.getDevice().getButtons()) {
            J2SEButton b = (J2SEButton) o;
            if (b.getName().equals(name)) { im.buttonPressed(b, '\0'); im.buttonReleased(b, '\0'); return; }
        }
        throw new IllegalArgumentException(name);
    }

    public static void await(BooleanSupplier c, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!c.getAsBoolean()) { if (System.currentTimeMillis() > end) throw new AssertionError("timeout"); Thread.sleep(20); }
    }
}
