/*
 * MIDlet entry point. The constructor publishes the static instance, builds the GameCanvas and
 * copies the URL_ECAP_GMG application property into URL, using "0" when it is absent. startApp
 * shows the canvas and starts it only on the first call. changeCanvas_TOP switches a "top" mode on
 * and off. Entering it closes music, frees animals, initialises the mode and records the action in
 * UD along with the current game state. Leaving it frees resources, restores the recorded state
 * and reopens music only for the main menu.
 */
package Default;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class MainMIDlet extends MIDlet implements CommandListener {
    
    private boolean FirstRun = true;
    public GameCanvas gamecanvas;
    public static MainMIDlet instance;
    public static boolean running = true;
    
    public static boolean isCanUpLoad = true;
    Command okC, quitC;
    
    public MainMIDlet() {
        instance = this;
        gamecanvas = new GameCanvas(this);
        //JAD
        
        if (this.getAppProperty("URL_ECAP_GMG") != null) {
            URL = this.getAppProperty("URL_ECAP_GMG");
        }
        if (URL == null) {
            URL = "0";
        }
    }
    
    private byte state_temp_TOP = 0;
    public boolean isTop_run = false;
    
    /**
     * Calls are expected to pair true then false, because the false branch restores
     * state_temp_TOP. Only the download and upload actions save the state; otherwise it keeps its
     * previous value, which starts at 0.
     */
    public void changeCanvas_TOP(boolean isTop, int actionID) {
        isTop_run = isTop;
        if (isTop) {
            gamecanvas.music_close();
            GameCanvas.free_animal();
            gamecanvas.init_Top(null);
            if (GameCanvas.font2 == null) {
                GameCanvas.load_font();
            }
            
            switch (actionID) {
                case act_DownLoad:
                    {
                        System.out.println("HS Down");
                        // UD is 1 for download and 0 for upload.
                        UD = 1;
                        state_temp_TOP = GameCanvas.game_state;
                    }
                    break;
                case act_UpLoad:
                    System.out.println("HS Up");
                    UD = 0;
                    state_temp_TOP = GameCanvas.game_state;
                    break;
            }
            
            
        } else {
            gamecanvas.free_res();
            System.gc();
            isCanUpLoad = false;
            GameCanvas.game_state = state_temp_TOP;
            switch (state_temp_TOP) {
                case Common.GAME_MENU_MAIN:
                    {
                        gamecanvas.music_open();
                    }
                    break;
                default:
                    gamecanvas.music_close();
                    break;
            }
        }
        
    }
    
    public static final int act_DownLoad = 0;
    public static final int act_UpLoad = 1;
    public static byte UD = 1;
    
    public void pauseApp() {
    }
    
    public void startApp() {
        // startApp can run again after a pause, and FirstRun keeps START from being called twice.
        if (FirstRun) {
            Display.getDisplay(this).setCurrent(gamecanvas);
            gamecanvas.START();
            FirstRun = false;
        }
        
    }
    
    public void exit() {
        System.gc();
        Display.getDisplay(this).setCurrent(null);
        destroyApp(true);
    }
    
    public void destroyApp(boolean parm1) {
        notifyDestroyed();
    }
    
    public void commandAction(Command c, Displayable d) {
    }
    
    /**
     * Returns "0" instead of null when the property is absent or reading it throws.
     */
    public String get_JAD_Property(String JAD_Property) {
        String get = null;
        try {
            get = this.getAppProperty(JAD_Property);
            if (get == null) {
                get = "0";
            }
        } catch (Exception ex) {
            get = "0";
            ex.printStackTrace();
        }
        return get;
    }
    
    public static String URL = null;
    
    public void getURL() {
        try {
            URL = this.getAppProperty("URL_ECAP_GMG");
            if (URL == null) {
                URL = "0";
            }
        } catch (Exception ex) {
            URL = "0";
            ex.printStackTrace();
        }
        
        System.out.println("URL = " + URL);
    }
    
    boolean isgmg = false;
    
    public void WebRequest(String url) {
        try {
            // isgmg becomes true only when platformRequest returns without throwing.
            this.platformRequest(url);
            isgmg = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
