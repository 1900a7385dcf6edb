/*
 * Runs a two-sided chick-throwing arcade game on a MIDP canvas as a state machine keyed by
 * game_state. The thread started by START loops about every TIME_PER_FRAME milliseconds:
 * processEvent dispatches keys, ages the key states and runs the current state's logic, then a
 * synchronous repaint makes paint call the draw_ method for the same state. Go is the single
 * transition point: it stops music, clears keys, usually frees assets, shows a ten-step loading
 * bar while loading the target's resources, and only then sets game_state and starts its music. In
 * a defend half the monster throws chicks that pile on the hero's head until the countdown runs
 * out; in an attack half the hero catches running chicks and throws them at the monster. Nearly
 * all state sits in static fields shared with helper classes, drawing assumes a 240 by 260 logical
 * area, and while the MIDlet's isTop_run is set the loop, paint and keys hand over to the
 * inherited online-score canvas.
 */
package Default;

import LQ_animation.Animation;

import com.raldania.text.LQFont;
import com.raldania.top.TopCanvas;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Extends the online-score canvas so one Displayable serves both modes, and implements Runnable so
 * START can run the frame loop on its own thread.
 */
public class GameCanvas extends TopCanvas implements Runnable
{
    /**
     * Owning MIDlet, set by the constructor; static so static helpers such as EXIT_HS_online can
     * reach changeCanvas_TOP.
     */
    static MainMIDlet main;
    /**
     * Graphics of the paint in progress, stored at the top of paint so the draw helpers and the
     * inner CUE class can draw without a parameter; only meaningful during a paint.
     */
    public static Graphics gg;

    /* ********************S: RECORD ************************** */
    private RMS rms = null;
    /* ********************S: TIME ************************** */
    public static int TIME_PER_FRAME = 90;
    /**
     * Frame counter, raised once per loop pass and wrapped at 1999999 so gameTime * TIME_PER_FRAME
     * (at most 179999910) stays inside int range; it drives blinking, spawn timing and the
     * one-second clock in getTime.
     */
    public static int gameTime = 0;
    /**
     * Value of gameTime when the in-game menu opened; resuming restores it so gameTime carries on
     * from the pause point.
     */
    public static int gameTime_copy = 0;
    /**
     * Seconds left in the current round; set from Common.gate_time when a round loads and lowered
     * by one each time isNextTime reports a new second.
     */
    public static int time = 0;

    /********************S: Loading ************************** */
    public byte loading = 0;

    /********************S: LQSound ************************** */
    public LQSound m_music_mid = null;
    public LQSound m_music_amr = null;
    //S: MID
    public static byte SND_MAP1 = 0;          //随机关卡1
    public static byte SND_MAP2 = 1;          //随机关卡2
    public static byte SND_MAP3 = 2;          //随机关卡3
    public static byte SND_SPLASH = 3;        //menu界面
    public static byte SND_WIN = 4;           //赢动画
    public static byte SND_LOSE = 5;          //输动画
    public static byte SND_WINENDGAME = 6;    //全部赢动画
    public static byte SND_SOUDN_ON = 7;      //开启声音
    public String[] SND_CONTENT_MID =
    {
        "/Yellow_BG.mid",
        "/Blue_BG.mid",
        "/Red_BG.mid",
        "/Splash.mid",
        "/win.mid",
        "/lose.mid",
        "/winendgame.mid",
        "/sound_on.mid"
    };
    /**
     * One row per entry of SND_CONTENT_MID in the same order, first column the sound id; this
     * table, the file list and NEED_RESUME_MID are handed together to the LQSound constructor in
     * Go.
     */
    public int[][] TOTAL_SOUND_MID =
    {
        {SND_MAP1, 0, 0},
        {SND_MAP2, 0, 0},
        {SND_MAP3, 0, 0},
        {SND_SPLASH, 0, 0},
        {SND_WIN, 0, 0},
        {SND_LOSE, 0, 0},
        {SND_WINENDGAME, 0, 0},
        {SND_SOUDN_ON, 0, 0},
    };
    /**
     * One flag per sound, in the order of SND_CONTENT_MID; only the last entry, the sound-on cue,
     * is false.
     */
    public boolean[] NEED_RESUME_MID =
    {
        true,
        true,
        true,
        true,
        true,
        true,
        true,
        false
    };
    //S: AMR
    public static byte SND_catch = 0;  //抓到食物
    public static byte SND_throw = 1;  //扔动画
    public static byte SND_bonus = 2;  //获得分数的音效
    public static byte SND_hit = 3;    //被击中

    // AMR effects are disabled
    public void amr_play(byte sound)
    {
    }

    public void amr_stop_all()
    {
    }

    /************************ S: 游戏参数 ****************************/
    //S: 选择英雄序号
    static byte choose_hero = 0;
    /**
     * Index of the current opponent in the same animal list as choose_hero; Monster_next and
     * Monster_check_Story step it past choose_hero.
     */
    static byte choose_monster = 0;
    //S: 游戏成绩：RMS
    static int nums_star = 0;
    static int nums_star_last = 0;//保存前一场攻或守的成绩
    /**
     * Which half is being played, holding Common.GAME_RUN_attack or Common.GAME_RUN_defend;
     * because it holds a game_state value it is passed straight to Go to restart or continue that
     * half.
     */
    static byte game_att_def;
    //S:选择地图
    static byte choose_map = 0;
    //S:选择游戏方式
    static byte game_level = 0;
    /**
     * Story or life mode; decides timers, what the end of a round leads to and which help flags
     * apply.
     */
    static byte game_mode = Common.GAME_MODE_STORY;
    //S:游戏进行状况
    static byte game_state = Common.GAME_LOAD;
    //S: 游戏进行回合数
    static byte game_round = 0;
    static byte timeAdd_round = 2;//增加的倒数时间
    //S: 说明：是否显示攻方帮助
    static boolean isShowHelp_Att_STORY = true;
    //S: 说明：是否显示守方帮助
    static boolean isShowHelp_Def_STORY = true;
    /**
     * Help flags, one per mode and half, true until the player dismisses that page in
     * key_ShowHelp; while the flag for the current mode and half is set, the round logic returns
     * early and draw_cue draws the help overlay.
     */
    static boolean isShowHelp_Att_LIFE = true;
    static boolean isShowHelp_Def_LIFE = true;
    public static byte telState = 0;
    /**
     * Running state the pause menu was opened from, so Continue can put game_state back without
     * reloading.
     */
    byte PAUSE_StateTemp_comeFrom = 0;
    /**
     * State to return to from help, about, confirmation dialogs and the high-score list;
     * GAME_HIGHT_SCORE stored here marks a list reached by entering a name after a life-mode game.
     */
    static byte HELP_StateTemp_comeFrom = 0;
    /**
     * Highlighted row of whichever menu is showing; on the name-entry screen it is the letter
     * column 0..2.
     */
    public byte menuChoose;
    /**
     * Main-menu row last confirmed; Go restores it into menuChoose when the main menu is entered
     * again and then zeroes it.
     */
    public byte mainMenuChooseLastTime = 0;
    public static LQFont font;//正常字体
    public static LQFont font2;//小字体
    /**
     * Stack of chicks on a head, read as chickOnHead[level][ID_onHead[level]] with level 0 at the
     * bottom; an x of -999 marks an empty level.
     */
    public static Chicken[][] chickOnHead = null;
    /**
     * For each stack level, which of the three chick kinds is the live one.
     */
    public static byte[] ID_onHead = null;
    /**
     * Player's animal, rebuilt by load_hero for each round and dropped by free_memory.
     */
    static Animal hero = null;
    static Animal monster = null;
    /**
     * Loose chicks: one row per slot, three prebuilt Chicken objects per row, one per kind;
     * ID_chick picks the live one, and a slot counts as free only when all three have x == -1.
     */
    static Chicken[][] chick = null;
    /**
     * Four coin pickups, created only for defend rounds; x == -999 marks an unused one.
     */
    public Animation[] yellowBoy = null;
    /**
     * Single bonus pickup used in both halves; x == -999 means none is on screen.
     */
    public Animation star = null;
    /**
     * Stars handed out in the current defend round; make_yellowBoy stops offering them once this
     * reaches maxNumsStar.
     */
    public byte numsStar;
    public final byte maxNumsStar = 4;
    /**
     * Floating "+points" label, created once by load_info and reused for every score event.
     */
    private CUE cue_score;
    /**
     * Kind (0..2) of the live chick in each slot of chick.
     */
    public byte[] ID_chick = null;
    /**
     * Portrait animations for the chooser, VS and result screens: two entries on the VS screen
     * (hero, monster), one elsewhere.
     */
    public Animation[] UI_2;
    /**
     * Grid position of each animal's portrait on the chooser, filled by load_GAME_CHOOSE_HERO.
     */
    public short[][] xy_UI = null;
    /**
     * Background animation of the current arena, loaded from map<n>.dat with n = choose_map + 1.
     */
    public static Animation map;

    //S: MENU ANIMATION
    public boolean isNeedAnimation_MainMenu = true;
    /**
     * Two decorative chicks that pop up from the bottom edge on the main menu.
     */
    public Chicken[] MainMenu_Chick;
    /**
     * Vertical centre of the title caption on the main menu.
     */
    private int y_MainMenuWord;
    /**
     * Caption speed during the drop, reused as a countdown of frames in the resting phase.
     */
    private int sp_MainMenuWord;
    /**
     * Caption phase: 0 dropping and bouncing, 3 resting, then 1 and 2 alternating upward and
     * downward drift.
     */
    private int state_MainMenuWord;
    //S: OPEN MENU
    private boolean isOpen_MainMenu = false;
    //S: ABOUT MENU
    private boolean isMainMenu_HS = false;
    /**
     * This flag and the HS and GMG flags record which optional rows initMainMenu inserted into the
     * menus; the key handlers use them to map shown rows back to fixed positions.
     */
    private boolean isMainMenu_Sound = false;
    private boolean isMainMenu_GMG = false;
    //S: IS ALLWIN
    private boolean isNeed_Go_GAME_ALL_WIN = false;
    private byte newPlayer = -1;//-1：无；非-1：新人编号

    /*************************************
     *  CUE
     ************************************* */
    class CUE
    {
        int x;//screenX
        int y;//screenY
        /**
         * Upward offset added to y while drawing; lowered by two per frame until it passes -10.
         */
        byte up;
        byte point;

        /**
         * Starts hidden, so draw_info does nothing with it until set is called.
         */
        public CUE()
        {
            die();
        }

        /**
         * Called once per drawn frame before draw; from 0 it goes -2, -4 ... -10, -12, so die runs
         * on the sixth call and the label is visible for five frames.
         */
        public void up()
        {
            up -= 2;

            if (up < -10)
            {
                die();
            }
        }

        /**
         * x == -999 is the hidden marker tested by draw_info and draw_info_attack.
         */
        public void die()
        {
            x = -999;
            y = -999;
            up = 0;
        }

        /**
         * Restarts the rise from the given screen point with the given value.
         */
        public void set(int x, int y, int point)
        {
            this.x = x;
            this.y = y;
            this.up = 0;
            this.point = (byte) point;
        }

        /**
         * Anchored bottom-centre at y + up, so a falling up moves the label upward on screen.
         */
        public void draw()
        {
            String get_point = "+" + point;
            //S: CUE
            GameCanvas.font.drawString(GameCanvas.gg, get_point, x, y + up, Graphics.BOTTOM | Graphics.HCENTER);
        }
    }

    /*************************************
     *  KEY
     ************************************* */
    static long lastPressedTime = 0;
    /**
     * Minimum gap in milliseconds between accepted presses outside running rounds.
     */
    final static long DELAY_KEY = 50;
    /**
     * When false, keyPressed and keyReleased ignore all input.
     */
    static boolean isActiveKey = true;
    /**
     * Frames counted by resetKeyCode since the last new key; zeroed by keyPressed and
     * key_clearKeycode.
     */
    static int keyHits;
    /**
     * Last two distinct key indices accepted by keyPressed, newest in last_1key.
     */
    static int last_1key = -1;
    static int last_2key = -1;
    /**
     * Indices into the two key-state arrays; resetKeyCode and its clearing loops depend on this
     * exact order.
     */
    final static byte i_key_Up = 0;
    final static byte i_key_Down = 1;
    final static byte i_key_Left = 2;
    final static byte i_key_Right = 3;
    final static byte i_key_softMid = 4;
    final static byte i_key_softRight = 5;
    final static byte i_key_softLeft = 6;
    final static byte i_key_num0 = 7;
    final static byte i_key_num1 = 8;
    final static byte i_key_num3 = 9;
    final static byte i_key_num7 = 10;
    final static byte i_key_num9 = 11;
    final static byte i_key_star = 12;
    final static byte i_key_jing = 13;
    /**
     * Per key: 1 pressed and not yet seen by a frame, 2 still held, -1 released, 0 idle.
     */
    static byte[] keyPressedByteArray = new byte[14];
    /**
     * Per key, a change that arrived while the pressed slot was still waiting for a frame: 1 for a
     * re-press after an unseen release, -1 for a release after an unseen press; resetKeyCode moves
     * it into keyPressedByteArray one frame later.
     */
    static byte[] keyReleasedByteArray = new byte[14];
    /**
     * Frame-loop thread created by START.
     */
    private Thread thread;

    // S1: constructor
    public GameCanvas(MainMIDlet game)
    {
        main = game;
        // Asks MIDP for full-screen mode, giving the canvas the whole display area.
        setFullScreenMode(true);
    }

    // S2: START
    public void START()
    {
        // Called once after construction; the new thread runs run(), which loops until
        // MainMIDlet.running turns false.
        thread = new Thread(this);
        thread.start();
    }

    /**
     * True while the platform has hidden the canvas; set and cleared by hideNotify and showNotify,
     * and checked by music_open and the wait at the end of loadingGo.
     */
    static boolean hideNotify = false;
    private boolean isGoGMG = false;
    /**
     * Records how the online-score view was last opened: 2 after the main-menu online row, which
     * key_GAME_SURE_UPLOAD uses to pick the mode passed to changeCanvas_TOP.
     */
    private byte SURE_UPLOAD_state = 0;

    //S: VS
    private byte vs_sp = 16, vs_flash;
    /**
     * VS intro phase: 0 portraits sliding in, 1 red flashing, 2 finished and accepting keys; -1
     * until Go sets up the screen.
     */
    private short vs_state = -1;
    //S: Name
    private int[] inputName = new int[]
    {0, 0, 0};
    //S: Throw Round
    private boolean isNewThrowRound = true;
    //S: last raw key code
    int lastKeyCode = 0;
    /**
     * Guards initMainMenu, whose helpers rewrite the shared text arrays in place, so the menus are
     * built only once.
     */
    boolean is_initMainMenu = true;
    /**
     * Printed in the error log and set to 100 when the volume is raised on the main menu.
     */
    int volume = 10;
    //S:Survival
    private boolean isNeed_Survival_nextMonster = false;
    /**
     * Fields used by the inherited online-score canvas; top_run acts on MainMIDlet.UD only while
     * state equals STATE_MAIN_MENU.
     */
    public static final int STATE_MAIN_MENU = 0;
    public boolean running;
    public int state;
    public int lastState;

    /**
     * MIDP calls this when the canvas leaves the screen. It clears keys so nothing stays held,
     * suspends music, and pauses a running round into the in-game menu unless that round's help
     * page is up, since help already freezes the round.
     */
    protected void hideNotify()
    {
        hideNotify = true;
        isGoGMG = true;
        key_clearKeycode();

        if (m_music_mid != null)
        {
            m_music_mid.Suspend();
        }

        switch (game_state)
        {
            case Common.GAME_RUN_attack:
            case Common.GAME_RUN_defend:
                if (isShowHelp_Att_STORY && game_mode == Common.GAME_MODE_STORY && game_att_def == Common.GAME_RUN_attack ||
                        isShowHelp_Def_STORY && game_mode == Common.GAME_MODE_STORY && game_att_def == Common.GAME_RUN_defend ||
                        isShowHelp_Att_LIFE && game_mode == Common.GAME_MODE_LIFE && game_att_def == Common.GAME_RUN_attack ||
                        isShowHelp_Def_LIFE && game_mode == Common.GAME_MODE_LIFE && game_att_def == Common.GAME_RUN_defend)
                {
                    break;
                }

                // Recorded before Go so Continue can return to this half.
                PAUSE_StateTemp_comeFrom = game_state;
                Go(Common.GAME_IN_GAME_MENU);
                break;
        }
    }

    /**
     * Clears the hidden flag and resumes music, except on screens that run without music or manage
     * it themselves: loading, the pause menu, the confirmation dialogs, and a high-score list
     * reached after a finished game.
     */
    protected void showNotify()
    {
        hideNotify = false;

        switch (game_state)
        {
            case Common.GAME_LOAD:
            case Common.GAME_IN_GAME_MENU:
            case Common.GAME_SURE_MainMenu:
            case Common.GAME_SURE_EXIT:
            case Common.GAME_SURE_UPLOAD:
            case Common.GAME_LOADING:
                break;
            case Common.GAME_HIGHT_SCORE:
                // A high-score list reached from the main menu falls through to default and
                // resumes music; the one reached after name entry stays silent.
                if (HELP_StateTemp_comeFrom == Common.GAME_HIGHT_SCORE)
                {
                    break;
                }
            default:
                if (m_music_mid != null)
                {
                    m_music_mid.Resume();
                }
                break;
        }
    }

    //S: DRAW FUNCTION
    protected final void paint(Graphics g)
    {
        // Stored for the helpers; every draw_ method below uses gg rather than g.
        gg = g;
        //S: TopCanvas
        if (main.isTop_run)
        {
            if (super.draw(g))
            {
                return;
            }
        }
        else//S:Game Canvas
        {
            // Exceptions here are printed and swallowed so one bad frame does not stop painting;
            // errors in game logic are caught in run instead.
            try
            {
                switch (game_state)
                {
                    //S1：Loading Page
                    case Common.GAME_LOAD:
                        draw_GAME_LOAD();
                        break;
                    case Common.GAME_OPEN_SOUND:
                        draw_GAME_OPEN_SOUND();
                        break;
                    //S2: MainMenu
                    case Common.GAME_MENU_MAIN:
                        draw_GAME_MENU_MAIN();
                        break;
                    //S: Help
                    case Common.GAME_HELP:
                        gg.drawImage(IMG.imgLogoBack, 0, 0, Graphics.TOP | Graphics.LEFT);
                        // Help text uses the small font; the back arrow below bobs one pixel every
                        // other frame through gameTime % 2.
                        Help.draw_GAME_HELP(gg, font2, game_state, gameTime);
                        Help.draw_Page(gg, font2, -999);
                        Draw.drawIcon_Arrow(gg, Draw.getX_ArrowIcon(3, 1, 7), 252 + gameTime % 2, (byte) 1, 0, Graphics.TOP | Graphics.LEFT);
                        break;
                    //S: About
                    case Common.GAME_ABOUT:
                        gg.drawImage(IMG.imgLogoBack, 0, 0, Graphics.TOP | Graphics.LEFT);
                        // rockCaption goes back to 0 whenever drawCaption returns true;
                        // key_GAME_ABOUT raises it by three per frame while Down is held.
                        if (Draw.drawCaption(gg, font2, 240, 260))
                        {
                            Draw.rockCaption = 0;
                        }
                        Draw.drawIcon_Arrow(gg, Draw.getX_ArrowIcon(3, 1, 7), 252 + gameTime % 2, (byte) 1, 0, Graphics.TOP | Graphics.LEFT);
                        break;
                    case Common.GAME_Continue:
                        draw_GAME_Continue();
                        break;
                    case Common.GAME_DEL_RMS:
                        draw_GAME_DEL_RMS();
                        break;
                    case Common.GAME_CHOOSE_HERO:
                        draw_GAME_CHOOSE_HERO();
                        break;
                    case Common.GAME_CHOOSE_LEVEL:
                        draw_GAME_CHOOSE_LEVEL();
                        break;
                    case Common.GAME_CHOOSE_MAP:
                        draw_GAME_CHOOSE_MAP();
                        break;
                    case Common.GAME_CHOOSE_att_def:
                        draw_GAME_CHOOSE_att_def();
                        break;
                    case Common.GAME_VS:
                        draw_GAME_VS();
                        break;
                    case Common.GAME_RUN_attack:
                        draw_GAME_RUN_attack();
                        break;
                    case Common.GAME_RUN_defend:
                        draw_GAME_RUN_defend();
                        break;
                    case Common.GAME_LOST:
                        draw_GAME_LOST();
                        break;
                    case Common.GAME_WIN:
                        draw_GAME_WIN();
                        break;
                    case Common.GAME_ALL_WIN:
                        draw_GAME_ALL_WIN();
                        break;
                    case Common.GAME_NEW_PLAYER:
                        draw_GAME_NEW_PLAYER();
                        break;
                    case Common.GAME_IN_GAME_MENU:
                        draw_GAME_IN_GAME_MENU();
                        break;
                    case Common.GAME_SURE_MainMenu:
                        draw_GAME_SURE_MainMenu();
                        break;
                    case Common.GAME_SURE_EXIT:
                        draw_GAME_SURE_EXIT();
                        break;
                    case Common.GAME_SURE_UPLOAD:
                        draw_GAME_SURE_UPLOAD();
                        break;
                    case Common.GAME_YOU_LOSE_LIFE:
                        draw_GAME_YOU_LOSE_LIFE();
                        break;
                    case Common.GAME_INPUT_NAME:
                        draw_GAME_INPUT_NAME();
                        break;
                    case Common.GAME_HIGHT_SCORE:
                        draw_GAME_HIGH_SCORE();
                        break;
                    //S3：LOADING
                    case Common.GAME_LOADING:
                        draw_GAME_LOADING();
                        break;
                    //S4：ERROR
                    case Common.GAME_ERROR:
                        draw_GAME_ERROR();
                        break;
                }

                //S: DRAW BLACK MASK IN TRANSITION
                switch (Draw.Transition_state)
                {
                    case 1:
                        Draw.paintBlackStripesIn(gg);
                        break;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    //S:SURE MAIN MENU
    private void draw_GAME_SURE_MainMenu()
    {
        draw_publicBack();
        //S: Select
        Draw.draw_YesNo_state(gg, font, Text_KOH.MAIN_MENU_SURE, Text_KOH.YES, Text_KOH.NO, -1, Common.GAME_SURE_MainMenu);
    }

    /**
     * Yes goes through Go, which frees the round and reloads the main menu. No puts back the state
     * saved in HELP_StateTemp_comeFrom directly, keeping everything loaded, then lets music_open
     * choose music for that state.
     */
    private void key_GAME_SURE_MainMenu()
    {
        if (isPress_once(i_key_softLeft) || isPress_once(i_key_softMid))
        {
            Go(Common.GAME_MENU_MAIN);
        }
        //S: Select
        else if (isPress_once(i_key_softRight))
        {
            music_close();
            Draw.strMain_YesNo_state = null;
            game_state = HELP_StateTemp_comeFrom;
            music_open();
        }
    }

    //S:SURE UPLOAD
    private void draw_GAME_SURE_UPLOAD()
    {
        draw_publicBack();
        //S: Select
        Draw.draw_YesNo_state(gg, font, Text_KOH.UPLOAD_SURE, Text_KOH.YES, Text_KOH.NO, -1, Common.GAME_SURE_UPLOAD);
    }

    /**
     * Yes switches to the online-score canvas: mode 0 when SURE_UPLOAD_state is 2 (set by the
     * main-menu online row), mode 1 otherwise. No restores the saved state without reloading and
     * leaves music stopped.
     */
    private void key_GAME_SURE_UPLOAD()
    {
        if (isPress_once(i_key_softLeft) || isPress_once(i_key_softMid))
        {
            switch (SURE_UPLOAD_state)
            {
                case 2:
                    main.changeCanvas_TOP(true, 0);
                    break;
                default:
                    main.changeCanvas_TOP(true, 1);
                    break;
            }
        }
        //S: Select
        else if (isPress_once(i_key_softRight))
        {
            music_close();
            Draw.strMain_YesNo_state = null;
            game_state = HELP_StateTemp_comeFrom;
        }
    }

    //S:SURE EXIT
    private void draw_GAME_SURE_EXIT()
    {
        draw_publicBack();
        //S: Select
        Draw.draw_YesNo_state(gg, font, Text_KOH.QUIT_SURE, Text_KOH.YES, Text_KOH.NO, -1, Common.GAME_SURE_EXIT);
    }

    /**
     * Yes ends the application through EXIT. No restores the previous state without reloading;
     * music restarts only when that state is the main menu.
     */
    private void key_GAME_SURE_EXIT()
    {
        if (isPress_once(i_key_softLeft) || isPress_once(i_key_softMid))
        {
            EXIT();
        }
        //S: Select
        else if (isPress_once(i_key_softRight))
        {
            music_close();
            game_state = HELP_StateTemp_comeFrom;
            switch (game_state)
            {
                case Common.GAME_MENU_MAIN:
                    music_open();
                    break;
            }
        }
    }

    //Continue
    private void draw_GAME_Continue()
    {
        gg.drawImage(IMG.imgLogoBack, 0, 0, Graphics.TOP | Graphics.LEFT);
        // Only the right soft key is labelled here; menuChoose moves between the MENU_Continue
        // rows.
        Draw.draw_Menu_inGame(gg, font, null, gameTime, menuChoose, Text_KOH.MENU_Continue, true, 0);
        Draw.draw_YesNo_state(gg, font, null, null, Text_KOH.BUTTON[1], -1, Common.GAME_Continue);
    }

    /**
     * Shown from the main menu when a saved story exists: row 0 leads to the delete confirmation
     * and a fresh start, row 1 restores the save through ContinueGame.
     */
    private void key_GAME_Continue()
    {
        key_UpDown_Menu(Text_KOH.MENU_Continue.length);

        //S: Select
        if (isPress_once(i_key_softLeft) || isPress_once(i_key_softMid))
        {
            switch (menuChoose)
            {
                case 0://S: DEL Record
                    Go(Common.GAME_DEL_RMS);
                    break;
                case 1: //S: ContinueGame
                    ContinueGame();
                    break;
            }
        }
        //S: Select
        else if (isPress_once(i_key_softRight))
        {
            Go(Common.GAME_MENU_MAIN);
        }
    }

    //S:GAME_DEL_RMS
    private void draw_GAME_DEL_RMS()
    {
        gg.drawImage(IMG.imgLogoBack, 0, 0, Graphics.TOP | Graphics.LEFT);
        Draw.draw_YesNo_state(gg, font, Text_KOH.GAME_DATA, Text_KOH.YES, Text_KOH.NO, -1, Common.GAME_DEL_RMS);
    }

    /**
     * Yes wipes the saved story and resets RMS data before the hero chooser; No returns to the
     * main menu.
     */
    private void key_GAME_DEL_RMS()
    {
        //S: Select
        if (isPress_once(i_key_softLeft) || isPress_once(i_key_softMid))
        {
            del_RMS();
            Go(Common.GAME_CHOOSE_HERO);
        }
        //S: Select
        else if (isPress_once(i_key_softRight))
        {
            Go(Common.GAME_MENU_MAIN);
        }
    }

    //S:ALL WIN
    private void draw_GAME_ALL_WIN()
    {
        // The frame is the portrait background plus 16 pixels on each side, centred in the 240 by
        // 260 area, with the chosen hero's portrait animating inside it.
        gg.drawImage(IMG.imgLogoBack, 0, 0, Graphics.TOP | Graphics.LEFT);
        int w_back = IMG.img_UI_back[0].getWidth() + 32;
        int h_back = IMG.img_UI_back[0].getHeight() + 32;
        int x_back = (240 - w_back) / 2;
        int y_back = (260 - h_back) / 2;
        Draw.draw_Window(gg, x_back, y_back, w_back, h_back, true);

        gg.setClip(0, 0, 500, 500);
        //WIN HERO
        gg.drawImage(IMG.img_UI_back[0], (240 - IMG.img_UI_back[0].getWidth()) / 2, (260 - IMG.img_UI_back[0].getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
        UI_2[0].set_indexAnimate(choose_hero);
        UI_2[0].x = 120;
        UI_2[0].y = (260 - IMG.img_UI_back[0].getHeight()) / 2 + XY.transplantY(14);
        UI_2[0].draw(gg);
        UI_2[0].nextFrame_Cyc();
        font.drawString(gg, Text_KOH.GAME_RESULT[2], 120, 14 + font.getFontHeight(), Graphics.HCENTER | Graphics.TOP);
        // The soft key reads Main menu when nothing was unlocked (newPlayer -1) and Next when
        // key_GAME_ALL_WIN will go on to show the newly unlocked animal.
        if (newPlayer == -1)
        {
            Draw.draw_YesNo_state(gg, font, null, Text_KOH.MAIN_MENU, null, -1, Common.GAME_ALL_WIN);
        }
        else
        {
            Draw.draw_YesNo_state(gg, font, null, Text_KOH.NEXT, null, -1, Common.GAME_ALL_WIN);
        }
    }

    /**
     * The saved story is deleted and the lap counter zeroed, since the campaign is complete. With
     * a new unlock, choose_hero is set to it and the state switched without Go, so the assets
     * loaded for this screen are reused by draw_GAME_NEW_PLAYER.
     */
    private void key_GAME_ALL_WIN()
    {
        //S: Select
        if (isPress_once(i_key_softLeft) || isPress_once(i_key_softMid))
        {
            game_round = 0;
            rms.Del_RMS_Game();
            if (newPlayer == -1)
            {
                Go(Common.GAME_MENU_MAIN);
            }
            else
            {
                choose_hero = newPlayer;
                game_state = Common.GAME_NEW_PLAYER;
            }
        }
    }

    //S:NEW PLAYER
    private void draw_GAME_NEW_PLAYER()
    {
        gg.drawImage(IMG.imgLogoBack, 0, 0, Graphics.TOP | Graphics.LEFT);
        int w_back = IMG.img_UI_back[0].getWidth() + 32;
        int h_back = IMG.img_UI_back[0].getHeight() + 32;
        int x_back = (240 - w_back) / 2;
        int y_back = (260 - h_back) / 2;
        Draw.draw_Window(gg, x_back, y_back, w_back, h_back, true);

        gg.setClip(0, 0, 500, 500);
        //NEW HERO
        gg.drawImage(IMG.img_UI_back[0], (240 - IMG.img_UI_back[0].getWidth()) / 2, (260 - IMG.img_UI_back[0].getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
        // choose_hero now holds the unlocked animal, so its portrait is the one shown in the same
        // frame as the all-win screen.
        UI_2[0].set_indexAnimate(choose_hero);
        UI_2[0].x = 120;
        UI_2[0].y = (260 - IMG.img_UI_back[0].getHeight()) / 2 + XY.transplantY(14);
        UI_2[0].draw(gg);
        UI_2[0].nextFrame_Cyc();
        int y_newP1 = 14 + font.getFontHeight();
        int y_newP2 = 15 + (2 + font.getFontHeight()) * 2;
        font.drawString(gg, Text_KOH.GAME_RESULT[3], 120, y_newP1, Graphics.HCENTER | Graphics.TOP);
        font.drawString(gg, Text_KOH.GAME_RESULT[4], 120, y_newP2, Graphics.HCENTER | Graphics.TOP);
        Draw.draw_YesNo_state(gg, font, null, Text_KOH.MAIN_MENU, null, -1, Common.GAME_NEW_PLAYER);
    }

    private void key_GAME_NEW_PLAYER()
    {
        //S: Select
        if (isPress_once(i_key_softLeft) || isPress_once(i_key_softMid))
        {
            Go(Common.GAME_MENU_MAIN);
        }
    }

    //VS
    private void run_GAME_VS()
    {
        // Called from draw_GAME_VS, so the intro advances once per paint. Phase 0 moves both
        // portraits 16 px per frame: from -80 the hero first passes 48 on the ninth frame (at 64),
        // with the monster then at 320 - 144 = 176. Phase 1 counts vs_flash from 8 down below 0,
        // nine frames, before phase 2 shows the banner and enables keys.
        switch (vs_state)
        {
            case 0:
                UI_2[0].x += vs_sp;
                UI_2[1].x -= vs_sp;
                if (UI_2[0].x > 48)
                {
                    vs_flash = 8;
                    vs_state = 1;
                }
                break;
            case 1:
                if (--vs_flash < 0)
                {
                    vs_state = 2;
                }
                break;
        }
    }

    private void draw_GAME_VS()
    {
        run_GAME_VS();
        gg.drawImage(IMG.imgLogoBack, 0, 0, Graphics.TOP | Graphics.LEFT);
        // Window height spans from the top of the hero's portrait background to the bottom of the
        // monster's, plus 20 pixels, and is centred vertically.
        int w_vs = UI_2[1].y - 16 + IMG.img_UI_back[0].getHeight() - (UI_2[0].y - 16) + 20;
        Draw.draw_Window2(gg, -8, (260 - w_vs) / 2, 256, w_vs);
        // Red fill on even values of vs_flash above zero (8, 6, 4, 2), so the screen flashes every
        // other frame.
        if (vs_flash > 0 && vs_flash % 2 == 0)
        {
            Draw.drawFillRect(gg, 0, 0, 500, 500, 0xFF0000);
        }

        gg.setClip(0, 0, 500, 500);
        int y_vs = 16;
        gg.drawImage(IMG.img_UI_back[0], UI_2[0].x, UI_2[0].y - y_vs, Graphics.HCENTER | Graphics.TOP);
        UI_2[0].draw(gg);
        UI_2[0].nextFrame_Cyc();
        // Hero name to the right of its portrait; the monster name below is measured with
        // getLineWidth so its right edge stays 8 px left of its portrait.
        font.drawString(gg, Text_KOH.NAME[choose_hero], UI_2[0].x + IMG.img_UI_back[0].getWidth() / 2 + 8, UI_2[0].y - y_vs + IMG.img_UI_back[0].getHeight() / 2, Graphics.VCENTER | Graphics.LEFT);

        gg.setClip(0, 0, 500, 500);
        gg.drawImage(IMG.img_UI_back[0], UI_2[1].x, UI_2[1].y - y_vs, Graphics.HCENTER | Graphics.TOP);
        UI_2[1].draw(gg);
        UI_2[1].nextFrame_Cyc();
        font.drawString(gg, Text_KOH.NAME[choose_monster], UI_2[1].x - IMG.img_UI_back[0].getWidth() / 2 - 8 - font.getLineWidth(Text_KOH.NAME[choose_monster].toCharArray()), UI_2[1].y - y_vs + IMG.img_UI_back[0].getHeight() / 2, Graphics.VCENTER | Graphics.LEFT);

        gg.setClip(0, 0, 500, 500);
        // The battle banner appears only once the intro reaches phase 2.
        if (vs_state != 0 && vs_state != 1)
        {
            gg.drawImage(IMG.img_War, 120, 130, Graphics.HCENTER | Graphics.VCENTER);
        }

        //S: Select
        Draw.draw_YesNo_state(gg, font, null, Text_KOH.BUTTON[0], Text_KOH.BUTTON[1], -1, Common.GAME_VS);
    }

    /**
     * Keys are ignored until the intro finishes. Start enters the defend half first; SaveGame runs
     * after Go so it stores the monster index that Monster_check_Story may have bumped.
     */
    private void key_GAME_VS()
    {
        if (vs_state == 2)
        {
            //S: Select
            if (isPress_once(i_key_softLeft) || isPress_once(i_key_softMid))
            {
                Go(Common.GAME_RUN_defend);
                SaveGame();
            }
            //S: Select
            else if (isPress_once(i_key_softRight))
            {
                Go(Common.GAME_SURE_MainMenu);
            }
        }
    }

    //S: WIN
    private void draw_GAME_WIN()
    {
        // The round keeps animating under the dialog: run_GAME_WIN_defend advances pickups, chicks
        // and the end animations, then the matching round scene is drawn.
        switch (game_att_def)
        {
            case Common.GAME_RUN_attack:
                run_GAME_WIN_defend();
                draw_GAME_RUN_attack();
                break;
            case Common.GAME_RUN_defend:
                run_GAME_WIN_defend();
                draw_GAME_RUN_defend();
                break;
        }

        Draw.draw_YesNo_state(gg, font, Text_KOH.GAME_RESULT[0], Text_KOH.MENU_GAME_WIN_STORY, Text_KOH.BUTTON[1], -1, Common.GAME_WIN);
    }

    /**
     * A won defend half leads to the attack half against the same monster, saved after Go. A won
     * attack half moves to the next monster and back to the VS screen.
     */
    private void key_GAME_WIN()
    {
        //S: Select
        if (isPress_once(i_key_softLeft) || isPress_once(i_key_softMid))
        {
            switch (game_att_def)
            {
                case Common.GAME_RUN_attack:
                    Monster_next();
                    Go(Common.GAME_VS);
                    break;
                case Common.GAME_RUN_defend:
                    Go(Common.GAME_RUN_attack);
                    SaveGame();
                    break;
            }
        }
        //S: Select
        else if (isPress_once(i_key_softRight))
        {
            Go(Common.GAME_SURE_MainMenu);
        }
    }

    //S: LOSE (LIFE)
    private void draw_GAME_YOU_LOSE_LIFE()
    {
        switch (game_att_def)
        {
            case Common.GAME_RUN_attack:
                run_GAME_WIN_defend();
                draw_GAME_RUN_attack();
                break;
            case Common.GAME_RUN_defend:
                run_GAME_WIN_defend();
                draw_GAME_RUN_defend();
                break;
        }

        String str_score = Text_KOH.SCORE + " : " + nums_star;
        // With a score of 0 the Next key is not offered, and key_GAME_YOU_LOSE_LIFE ignores it as
        // well, so empty scores never reach name entry.
        if (nums_star == 0)
        {
            Draw.draw_YesNo_state(gg, font, Text_KOH.GAME_RESULT[1] + "^" + str_score, null, Text_KOH.MAIN_MENU, -1, Common.GAME_YOU_LOSE_LIFE);
        }
        else
        {
            Draw.draw_YesNo_state(gg, font, Text_KOH.GAME_RESULT[1] + "^" + str_score, Text_KOH.NEXT, Text_KOH.MAIN_MENU, -1, Common.GAME_YOU_LOSE_LIFE);
        }
    }

    private void key_GAME_YOU_LOSE_LIFE()
    {
        //S: Select
        if (isPress_once(i_key_softLeft) || isPress_once(i_key_softMid))
        {
            if (nums_star != 0)
            {
                // Letters start at 0, which the high-score list shows as a space. The state is set
                // without Go so the round stays loaded; draw_publicBack paints the arena if the
                // logo image is not loaded.
                inputName[0] = 0;
                inputName[1] = 0;
                inputName[2] = 0;
                game_state = Common.GAME_INPUT_NAME;
            }
        }
        //S: Select
        else if (isPress_once(i_key_softRight))
        {
            Go(Common.GAME_MENU_MAIN);
        }
    }

    //S: INPUT NAME
    private void draw_GAME_INPUT_NAME()
    {
        draw_publicBack();

        font.drawString(gg, Text_KOH.ENTER_NAME, 120, 114, Graphics.HCENTER | Graphics.BOTTOM);
        font.drawString(gg, "" + Common.translateChar(inputName[0]), 60, 146, Graphics.HCENTER | Graphics.TOP);
        font.drawString(gg, "" + Common.translateChar(inputName[1]), 120, 146, Graphics.HCENTER | Graphics.TOP);
        font.drawString(gg, "" + Common.translateChar(inputName[2]), 180, 146, Graphics.HCENTER | Graphics.TOP);

        // The cursor blinks: shown on two frames out of three.
        if (gameTime % 3 < 2)
        {
            // Cursor x is (menuChoose + 1) * 60, matching the letters drawn at 60, 120 and 180.
            font.drawString(gg, "_", (menuChoose + 1) * 240 / 4, 162, Graphics.HCENTER | Graphics.TOP);
        }
        //S: Select
        if (inputName[0] != 0 || inputName[1] != 0 || inputName[2] != 0)
        {
            Draw.draw_YesNo_state(gg, font, null, Text_KOH.NEXT, null, -1, Common.GAME_INPUT_NAME);
        }
        Draw.draw_YesNo_state(gg, font, null, null, Text_KOH.BUTTON[1], -1, Common.GAME_INPUT_NAME);
    }

    /**
     * Left and right move between the three letters with wrap-around; Up and Down step the letter
     * through 27 values, 0 to 26, where 0 is blank. Example: Up on 0 gives 26, Down on 26 gives 0.
     */
    private void key_GAME_INPUT_NAME()
    {
        //向左
        if (isPress_once(i_key_Left))
        {
            menuChoose =
                    (byte) ((menuChoose
                    + (inputName.length - 1))
                    % inputName.length);
        }
        //向右
        else if (isPress_once(i_key_Right))
        {
            menuChoose =
                    (byte) ((menuChoose + 1) % inputName.length);
        }
        //向上
        else if (isPress_once(i_key_Up))
        {
            if (--inputName[(int) menuChoose] < 0)
            {
                inputName[(int) menuChoose] = 26;
            }
        }
        //向下
        else if (isPress_once(i_key_Down))
        {
            inputName[(int) menuChoose] = (inputName[(int) menuChoose] + 1) % 27;
        }
        //S: Select, only with a non-empty name
        else if ((isPress_once(i_key_softLeft) || isPress_once(i_key_softMid))
                && (inputName[0] != 0 || inputName[1] != 0 || inputName[2] != 0))
        {
            //S: RMS Score
            rms.Top5(inputName, nums_star);
            // Confirm stores the name and score through rms.Top5 and shows the list directly;
            // setting HELP_StateTemp_comeFrom to GAME_HIGHT_SCORE marks the list as reached after
            // a game.
            menuChoose = 0;
            HELP_StateTemp_comeFrom = Common.GAME_HIGHT_SCORE;
            game_state = Common.GAME_HIGHT_SCORE;
        }
        //S: Select
        else if (isPress_once(i_key_softRight))
        {
            Go(Common.GAME_SURE_MainMenu);
        }
    }

    //S: HIGH SCORE
    private void draw_GAME_HIGH_SCORE()
    {
        // Entry i is drawn at 48 + 32 * (i + 1), one 32 px row below the title baseline at 48, so
        // entry 0 sits at 80 and entry 2 at 144.
        int y1 = 48;
        int h1 = 32;

        draw_publicBack();
        font.drawString(gg, Text_KOH.Menu_Main[2], 120, y1,
                Graphics.HCENTER | Graphics.BOTTOM);
        String name = null;
        String score = null;
        for (int i = 0; i < RMS.HIGHT_SCORE.length; i++)
        {
            // A row whose three letter codes are all 0 is drawn as dashes; otherwise column 3
            // holds the score and each 0 letter becomes a space.
            if (RMS.HIGHT_SCORE[i][0] == 0
                    && RMS.HIGHT_SCORE[i][1] == 0
                    && RMS.HIGHT_SCORE[i][2] == 0)
            {
                name = "---";
                score = "-";
            }
            else
            {
                name =
                        (RMS.HIGHT_SCORE[i][0] == 0 ? " " : ("" + Common.translateChar(RMS.HIGHT_SCORE[i][0]))) + (RMS.HIGHT_SCORE[i][1] == 0 ? " " : ("" + Common.translateChar(RMS.HIGHT_SCORE[i][1]))) + (RMS.HIGHT_SCORE[i][2] == 0 ? " " : ("" + Common.translateChar(RMS.HIGHT_SCORE[i][2])));
                score = "" + RMS.HIGHT_SCORE[i][3];
            }
            font.drawString(gg, name, 60, y1 + h1 * (i + 1), Graphics.TOP | Graphics.LEFT);
            font.drawString(gg, score, 160, y1 + h1 * (i + 1), Graphics.TOP | Graphics.LEFT);
        }

        //S: Select
        switch (HELP_StateTemp_comeFrom)
        {
            case Common.GAME_MENU_MAIN:
                Draw.drawIcon_Arrow(gg, Draw.getX_ArrowIcon(3, 1, 7), 252 + gameTime % 2, (byte) 1, 0, Graphics.TOP | Graphics.LEFT);
                break;
            case Common.GAME_HIGHT_SCORE:
                // After a game, Next (upload) is offered only when the lost-life text list kept
                // more than one entry, which init_MENU_GAME_LOST_LIFE allows only with the online
                // score row, and MainMIDlet.isCanUpLoad is set.
                if (Text_KOH.MENU_GAME_LOST_LIFE.length == 1 || !MainMIDlet.isCanUpLoad)
                {
                    Draw.draw_YesNo_state(gg, font, null, null, Text_KOH.MAIN_MENU, -1, Common.GAME_HIGHT_SCORE);
                }
                else
                {
                    Draw.draw_YesNo_state(gg, font, null, Text_KOH.NEXT, Text_KOH.MAIN_MENU, -1, Common.GAME_HIGHT_SCORE);
                }
                break;
        }
    }

    /**
     * From the main menu only Back does anything. After a game, Next switches to the online-score
     * canvas in mode 1 under the same condition the screen used to show the key. Keys are cleared
     * on every pass here, so each press counts for a single frame.
     */
    private void key_GAME_HIGHT_SCORE()
    {
        //S: Select
        if (isPress_once(i_key_softLeft) || isPress_once(i_key_softMid))
        {
            switch (HELP_StateTemp_comeFrom)
            {
                case Common.GAME_MENU_MAIN:
                    break;
                default:
                    if (Text_KOH.MENU_GAME_LOST_LIFE.length != 1 && MainMIDlet.isCanUpLoad)
                    {
                        Draw.strMain_YesNo_state = null;
                        main.changeCanvas_TOP(true, 1);
                        SURE_UPLOAD_state = 26;
                    }
                    break;
            }
        }
        //S: Select
        else if (isPress_once(i_key_softRight))
        {
            switch (HELP_StateTemp_comeFrom)
            {
                case Common.GAME_MENU_MAIN:
                    Go(Common.GAME_MENU_MAIN);
                    break;
                default:
                    Go(Common.GAME_MENU_MAIN);
                    break;
            }
        }
        key_clearKeycode();
    }

    //S: GAME_LOST
    private void draw_GAME_LOST()
    {
        // Only story mode uses this screen; life mode ends in GAME_YOU_LOSE_LIFE.
        if (game_mode == Common.GAME_MODE_STORY)
        {
            switch (game_att_def)
            {
                case Common.GAME_RUN_attack:
                    run_GAME_WIN_defend();
                    draw_GAME_RUN_attack();
                    break;
                case Common.GAME_RUN_defend:
                    run_GAME_WIN_defend();
                    draw_GAME_RUN_defend();
                    break;
            }
        }

        switch (game_mode)
        {
            case Common.GAME_MODE_STORY:
                Draw.draw_YesNo_state(gg, font, Text_KOH.GAME_RESULT[1] + "^" + Text_KOH.MENU_GAME_LOST_STORY, Text_KOH.YES, Text_KOH.NO, -1, Common.GAME_LOST);
                break;
        }
    }

    //S: LOSE
    private void key_GAME_LOST()
    {
        switch (game_mode)
        {
            case Common.GAME_MODE_STORY:
                //S: Select
                if (isPress_once(i_key_softLeft) || isPress_once(i_key_softMid))
                {
                    // A retry restores the score held at the start of this half, dropping points
                    // won in the lost attempt, and Go reloads the same half.
                    nums_star = nums_star_last;
                    switch (game_att_def)
                    {
                        case Common.GAME_RUN_attack:
                            Go(Common.GAME_RUN_attack);
                            break;
                        case Common.GAME_RUN_defend:
                            Go(Common.GAME_RUN_defend);
                            break;
                    }
                }
                //S: Select
                else if (isPress_once(i_key_softRight))
                {
                    Go(Common.GAME_SURE_MainMenu);
                }
                break;
        }
    }

    //S1: defend
    private void draw_GAME_RUN_defend()
    {
        // In life mode a monster that has walked off is replaced here, during drawing, before
        // anything is drawn, and the hero is put back to animation 0.
        if (isNeed_Survival_nextMonster && game_mode == Common.GAME_MODE_LIFE)
        {
            Survival_nextMonster();
            hero.ani.set_indexAnimate(0);
        }
        // Defend draw order: map, monster, loose chicks, pickups, hero, the stack on the hero's
        // head, then score and overlays, so the stack covers the hero.
        draw_map();

        monster.ani.draw(gg);
        for (int i = 0; i < chick.length; i++)
        {
            // x == -1 is the free-slot marker; only the live kind of each slot is drawn.
            if (chick[i][ID_chick[i]].ani.x != -1)
            {
                chick[i][ID_chick[i]].ani.draw(gg);
            }
        }
        draw_food();
        draw_hero();

        draw_chick_onHeroHead();

        draw_info();
        draw_cue();
    }

    private void draw_GAME_RUN_attack()
    {
        if (isNeed_Survival_nextMonster && game_mode == Common.GAME_MODE_LIFE)
        {
            Survival_nextMonster();
            hero.ani.set_indexAnimate(0);
        }
        // Carried chicks (animation 10) are drawn after the hero through draw_chick_catched so
        // they appear in front of it; other chicks go through draw_chick_attack behind it.
        draw_map();

        draw_food();
        monster.ani.draw(gg);
        draw_chick_onMonsterHead();
        draw_chick_attack();
        hero.ani.draw(gg);
        draw_chick_catched();
        draw_info_attack();
        draw_cue();
    }

    /**
     * Draws the help overlay when the current mode and half still has help pending, loading the
     * small font on demand; otherwise the pause icon, except on the result and menu screens.
     */
    private void draw_cue()
    {
        if (isShowHelp_Att_STORY && game_mode == Common.GAME_MODE_STORY &&
                game_att_def == Common.GAME_RUN_attack ||
                isShowHelp_Def_STORY && game_mode == Common.GAME_MODE_STORY &&
                game_att_def == Common.GAME_RUN_defend ||
                isShowHelp_Att_LIFE && game_mode == Common.GAME_MODE_LIFE &&
                game_att_def == Common.GAME_RUN_attack ||
                isShowHelp_Def_LIFE && game_mode == Common.GAME_MODE_LIFE &&
                game_att_def == Common.GAME_RUN_defend)
        {
            //S: HELP
            load_font();
            Help.draw_GAME_HELP(gg, font2, game_state, gameTime);
        }
        else
        {
            if (game_state == Common.GAME_LOST ||
                    game_state == Common.GAME_WIN ||
                    game_state == Common.GAME_IN_GAME_MENU ||
                    game_state == Common.GAME_YOU_LOSE_LIFE)
            {
            }
            else
            {
                //S: PAUSE ICON
                Draw.drawIcon_Arrow(gg, Draw.getX_ArrowIcon(2, 2, 19), 244 + gameTime % 2, (byte) 1, 1, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /**
     * Same layout as draw_info, but the timer shows only above 0 and blinks in its last ten
     * seconds. Example: with time 8 it is drawn when gameTime % 4 is 0 or 1 and hidden at 2 and 3.
     */
    private void draw_info_attack()
    {
        String str_score = Text_KOH.SCORE + " : " + nums_star;
        if (time > 0)
        {
            // blink in the last 10 seconds
            if (time > 10 || time <= 10 && gameTime % 4 < 2)
            {
                font.drawString(gg, Text_KOH.TIME + time, 4, 4, Graphics.TOP | Graphics.LEFT);
            }
        }
        font.drawString(gg, str_score, 4, 4 + font.getFontHeight() + 4,
                Graphics.TOP | Graphics.LEFT);
        //S: CUE
        if (cue_score.x != -999)
        {
            cue_score.up();
            cue_score.draw();
        }
    }

    /**
     * Draws every live loose chick except carried ones (animation 10), which draw_chick_catched
     * draws after the hero.
     */
    private void draw_chick_attack()
    {
        for (int i = 0; i < chick.length; i++)
        {
            if (chick[i][ID_chick[i]].ani.x == -1)
            {
                continue;
            }

            switch (chick[i][ID_chick[i]].ani.indexAnimate)
            {
                case 10:
                    break;
                default:
                    chick[i][ID_chick[i]].ani.draw(gg);
                    break;
            }
        }
    }

    /**
     * Counterpart of draw_chick_attack: draws only carried chicks.
     */
    private void draw_chick_catched()
    {
        for (int i = 0; i < chick.length; i++)
        {
            if (chick[i][ID_chick[i]].ani.x == -1)
            {
                continue;
            }
            switch (chick[i][ID_chick[i]].ani.indexAnimate)
            {
                case 10:
                    chick[i][ID_chick[i]].ani.draw(gg);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * In the attack half the facing is set from the animation at draw time: 0 and 7 draw with
     * isFaceX true and all others with false, overriding what the key handler set.
     */
    private void draw_hero()
    {
        switch (game_att_def)
        {
            case Common.GAME_RUN_attack:
                switch (hero.ani.indexAnimate)
                {
                    case 0:
                    case 7:
                        hero.ani.isFaceX = true;
                        break;
                    default:
                        hero.ani.isFaceX = false;
                        break;
                }
                break;
        }

        // Animations 5, 6 and 11 cancel invincibility at once, so the hero is drawn steadily
        // during them.
        switch (hero.ani.indexAnimate)
        {
            case 5:
            case 6:
            case 11:
                hero.noDieTime = 0;
                break;
        }
        // blink while invincible
        if (hero.noDieTime > 0)
        {
            // While invincible the hero is skipped whenever gameTime % 3 is 0, hiding it one frame
            // in three.
            if (gameTime % 3 == 0)
            {
            }
            else
            {
                hero.ani.draw(gg);
            }
        }
        else
        {
            hero.ani.draw(gg);
        }
    }

    /**
     * Fills the whole area with the background colour for the current map, looked up through
     * Common.map, before drawing the map animation over it.
     */
    static void draw_map()
    {
        Draw.drawFillRect(gg, 0, 0, 500, 500, Common.color_mapBack[Common.map[(int) choose_map]]);
        map.draw(gg);
    }

    /**
     * Background for dialogs: the logo image if loaded, otherwise the arena, which is what dialogs
     * opened from a round without Go get.
     */
    public static void draw_publicBack()
    {
        gg.setClip(0, 0, 500, 500);
        if (IMG.imgLogoBack != null)
        {
            gg.drawImage(IMG.imgLogoBack, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        else
        {
            draw_map();
        }
    }

    /**
     * Advances and draws the monster's stack. Each chick copies the monster's facing; the bottom
     * one sits at the monster's attack-box offset and each higher one at the attack-box offset of
     * the chick below, so the pile follows the monster. Animation 14 returns to 13 at its end and
     * 15 frees its level when done.
     */
    private void draw_chick_onMonsterHead()
    {
        Animal who = monster;
        Chicken c_temp = null;
        int i;
        for (i = 0; i < chickOnHead.length; i++)
        {
            c_temp = chickOnHead[i][ID_onHead[i]];
            // x == -999 marks an empty level.
            if (c_temp.ani.x == -999)
            {
                continue;
            }

            c_temp.ani.isFaceX = who.ani.isFaceX;

            switch (c_temp.ani.indexAnimate)
            {
                case 13:
                    c_temp.ani.nextFrame_Cyc();
                    break;
                case 14:
                    if (c_temp.ani.nextFrame_toEnd())
                    {
                        c_temp.ani.set_indexAnimate(13);
                    }
                    break;
                case 15:
                    if (c_temp.ani.nextFrame_toEnd())
                    {
                        who.chickOnHead_free(i);
                    }
                    break;
                default:
                    break;
            }

            // Checked again after the switch, which can free this level through chickOnHead_free.
            if (c_temp.ani.x != -999)
            {
                //S: stack on the monster or on the chick below
                if (i == 0)
                {
                    c_temp.ani.x = who.ani.x + who.ani.get_cBoxAtt_x();
                    c_temp.ani.y = who.ani.y + who.ani.get_cBoxAtt_y();
                }
                else if (i > 0)
                {
                    int lastTime = i - 1;
                    c_temp.ani.x = chickOnHead[lastTime][ID_onHead[lastTime]].ani.x + chickOnHead[lastTime][ID_onHead[lastTime]].ani.get_cBoxAtt_x();
                    c_temp.ani.y = chickOnHead[lastTime][ID_onHead[lastTime]].ani.y + chickOnHead[lastTime][ID_onHead[lastTime]].ani.get_cBoxAtt_y();
                }
                c_temp.ani.draw(gg);
            }
        }
    }

    /**
     * Same stacking as on the monster, but the bottom chick sits at the hero's hit-box offset.
     * Animations 8 and 12 play to their end (8 then returns to 4, 12 frees the level); otherwise
     * the chick's animation follows the hero: 5 while the hero plays 3, 6 while it plays 4, else
     * 4.
     */
    private void draw_chick_onHeroHead()
    {
        Chicken c_temp = null;
        int i;
        for (i = 0; i < chickOnHead.length; i++)
        {
            c_temp = chickOnHead[i][ID_onHead[i]];
            if (c_temp.ani.x == -999)
            {
                continue;
            }
            c_temp.ani.isFaceX = hero.ani.isFaceX;
            switch (c_temp.ani.indexAnimate)
            {
                case 8:
                    if (c_temp.ani.nextFrame_toEnd())
                    {
                        c_temp.ani.set_indexAnimate(4);
                    }
                    break;
                case 12:
                    if (c_temp.ani.nextFrame_toEnd())
                    {
                        hero.chickOnHead_free(i);
                    }
                    break;
                default:
                    c_temp.ani.nextFrame_Cyc();
                    switch (hero.ani.indexAnimate)
                    {
                        case 3:
                            c_temp.ani.set_indexAnimate(5);
                            break;
                        case 4:
                            c_temp.ani.set_indexAnimate(6);
                            break;
                        default:
                            c_temp.ani.set_indexAnimate(4);
                            break;
                    }
                    break;
            }

            if (c_temp.ani.x != -999)
            {
                // Every level first takes the hero-based position; levels above 0 are then moved
                // onto the chick below.
                c_temp.ani.x = hero.ani.x + hero.ani.get_cBoxHit_x();
                c_temp.ani.y = hero.ani.y + hero.ani.get_cBoxHit_y();

                //S: stack on the chick below
                int k;
                if (i > 0)
                {
                    k = i - 1;
                    c_temp.ani.x = chickOnHead[k][ID_onHead[k]].ani.x + chickOnHead[k][ID_onHead[k]].ani.get_cBoxAtt_x();
                    c_temp.ani.y = chickOnHead[k][ID_onHead[k]].ani.y + chickOnHead[k][ID_onHead[k]].ani.get_cBoxAtt_y();
                }

                c_temp.ani.draw(gg);
            }
        }
    }

    /**
     * Timer (while above 0) and score in the top-left corner, then the floating score label, which
     * is advanced here once per paint.
     */
    private void draw_info()
    {
        String str_score = Text_KOH.SCORE + " : " + nums_star;
        if (time > 0)
        {
            font.drawString(gg, Text_KOH.TIME + time, 4, 4, Graphics.TOP | Graphics.LEFT);
        }
        font.drawString(gg, str_score, 4, 4 + font.getFontHeight() + 4, Graphics.TOP | Graphics.LEFT);
        //S: CUE
        if (cue_score.x != -999)
        {
            cue_score.up();
            cue_score.draw();
        }
    }

    /**
     * The star is drawn in both halves; coins exist only in the defend half, so the attack half
     * returns after the star.
     */
    private void draw_food()
    {
        gg.setClip(0, 0, 500, 500);
        if (star.x != -999)
        {
            star.draw(gg);
        }

        if (game_att_def == Common.GAME_RUN_attack)
        {
            return;
        }

        for (int i = 0; i < yellowBoy.length; i++)
        {
            if (yellowBoy[i].x != -999)
            {
                yellowBoy[i].draw(gg);
            }
        }
    }

    //S2: Run GAME
    public int getTime()
    {
        // Whole seconds since gameTime was last reset, from frame count times frame length.
        // Example: frame 12 gives 12 * 90 / 1000 = 1.
        return gameTime * TIME_PER_FRAME / 1000;
    }

    /**
     * True on the frame where the whole-second count changes. Example: at frame 12 getTime is 1
     * while frame 11 gives 990 / 1000 = 0, so it is true; at frame 13 both give 1. At frame 0 the
     * previous value is -90 / 1000, which Java truncates to 0, so no tick is reported.
     */
    public boolean isNextTime()
    {
        if (getTime() != (gameTime - 1) * TIME_PER_FRAME / 1000)
        {
            return true;
        }

        return false;
    }

    /**
     * One frame of the attack half. Nothing moves while help is up. Once a second the timer drops
     * unless the monster is in animation 5 or 2, and reaching 0 calls gameLost. Star, monster,
     * hero and chicks then update in that order, and a campaign end flagged by run_monster_attack
     * is acted on after the chicks have moved.
     */
    public void run_GAME_RUN_attack()
    {
        //S: Show Tip -> no run
        if (isShowHelp_Att_STORY && game_mode == Common.GAME_MODE_STORY ||
                isShowHelp_Att_LIFE && game_mode == Common.GAME_MODE_LIFE)
        {
            return;
        }

        //S: TIME-1s
        if (isNextTime())
        {
            if (monster.ani.indexAnimate != 5 &&
                    monster.ani.indexAnimate != 2)
            {
                if (--time == 0)//S: GameLost
                {
                    gameLost();
                    return;
                }
            }
        }

        //S2: Food
        if (star.x != -999)
        {
            run_food(star, 1);
        }
        //S: Monster
        run_monster_attack();
        //S: Hero
        run_hero_attack();
        //S: Chicken
        run_chick_attack();
        if (isNeed_Go_GAME_ALL_WIN)
        {
            gameAllWin();
        }
    }

    /**
     * One frame of the defend half. The timer drops each second unless the hero is in animation 5
     * or 11; at 0 the hero has survived: the head stack is cleared, and in story mode the hero
     * plays 6 and the monster 2, whose end calls GameWin, while in life mode the monster walks off
     * (5) to be replaced. Story mode returns at once, skipping this frame's updates.
     */
    public void run_GAME_RUN_defend()
    {
        //S: Show Tip ->no run
        if (isShowHelp_Def_STORY && game_mode == Common.GAME_MODE_STORY ||
                isShowHelp_Def_LIFE && game_mode == Common.GAME_MODE_LIFE)
        {
            return;
        }

        //S: TIME-1s
        if (isNextTime())
        {
            if (hero.ani.indexAnimate != 5 &&
                    hero.ani.indexAnimate != 11)
            {
                if (--time == 0)
                {
                    hero.noDieTime = 0;
                    for (int i = 0; i < chickOnHead.length; i++)
                    {
                        hero.chick_lessen(game_att_def);
                    }
                    switch (game_mode)
                    {
                        case Common.GAME_MODE_STORY:
                            hero.ani.set_indexAnimate(6);
                            monster.ani.set_indexAnimate(2);
                            return;
                        case Common.GAME_MODE_LIFE:
                            chick_leave_Attack();
                            hero.ani.set_indexAnimate(6);
                            monster.ani.set_indexAnimate(5);
                            break;
                    }
                }
            }
        }

        //Chicken
        run_chick_defend();
        //Monster
        run_monster_defend();
        //food
        run_yellowBoy();
        //Hero
        run_hero_defend();
    }

    /**
     * Keeps the scene moving under the result dialogs: pickups and chicks of the current half, the
     * monster's animation 2 to its end or 3 looping, the hero's 5 to its end (switching the
     * monster to 3) or 6 looping; in the defend half head chicks keep falling while the hero is in
     * 5, 6 or 11. It does not touch the timer, GameWin or GameLose.
     */
    public void run_GAME_WIN_defend()
    {
        //S2: Food
        run_yellowBoy();

        //S: Chicken
        switch (game_att_def)
        {
            case Common.GAME_RUN_attack:
                run_chick_attack();
                break;
            case Common.GAME_RUN_defend:
                run_chick_defend();
                break;
        }
        //S: Monster
        switch (monster.ani.indexAnimate)
        {
            case 2:
                monster.ani.nextFrame_toEnd();
                break;
            case 3:
                monster.ani.nextFrame_Cyc();
                break;
        }
        //S: Hero
        switch (hero.ani.indexAnimate)
        {
            case 5:
                monster.ani.set_indexAnimate(3);
                hero.ani.nextFrame_toEnd();
                break;
            case 6:
                hero.ani.nextFrame_Cyc();
                break;
        }
        switch (game_att_def)
        {
            case Common.GAME_RUN_defend:
                switch (hero.ani.indexAnimate)
                {
                    case 5:
                    case 6:
                    case 11:
                        chick_OnHead_fall();
                        break;
                }
                break;
        }
    }

    /**
     * noDieTime counts down one per frame. Animation 0 switches to 1 as soon as a chick is on the
     * head and falls through to advance it. In 5 or 11 the head stack keeps falling off and the
     * end of the animation calls GameLose; in 6 it falls off while looping.
     */
    public void run_hero_defend()
    {
        if (hero.noDieTime > 0)
        {
            --hero.noDieTime;
        }

        switch (hero.ani.indexAnimate)
        {
            case 0:
                if (hero.getNum_chickOnHead() > 0)
                {
                    hero.ani.set_indexAnimate(1);
                }
            case 1:
                hero.ani.nextFrame_Cyc();
                break;
            case 5:
            case 11:
                chick_OnHead_fall();
                if (hero.ani.nextFrame_toEnd())
                {
                    GameLose();
                }
                break;
            case 6:
                chick_OnHead_fall();
                hero.ani.nextFrame_Cyc();
                break;
            default:
                hero.ani.nextFrame_Cyc();
                break;
        }
    }

    /**
     * Advances the star, then every active coin; the null check covers the attack half, which has
     * no coins.
     */
    public void run_yellowBoy()
    {
        if (star.x != -999)
        {
            run_food(star, 1);
        }

        if (yellowBoy == null)
        {
            return;
        }
        for (int i = 0; i < yellowBoy.length; i++)
        {
            if (yellowBoy[i].x != -999)
            {
                run_food(yellowBoy[i], 0);
            }
        }
    }

    /**
     * Hides all pickups by setting x to -999, used when a round ends so none keeps moving under
     * the result dialog.
     */
    private void food_free()
    {
        if (star != null)
        {
            star.x = -999;
        }
        if (yellowBoy != null)
        {
            for (int i = 0; i < yellowBoy.length; i++)
            {
                yellowBoy[i].x = -999;
            }
        }
    }

    /**
     * anim is whoever can collect: the monster in the attack half, the hero in the defend half.
     * Animation 2 is a pickup being collected and ends by hiding it; any other animation expires
     * at its end. The hit test is horizontal only: both boxes span y 0 to 400, the collector's
     * attack box against a 12 px strip centred on food.x.
     */
    private void run_food(Animation food, int what)
    {
        Animal anim = game_att_def == Common.GAME_RUN_attack ? monster : hero;
        switch (food.indexAnimate)
        {
            case 2:
                if (food.nextFrame_toEnd())
                {
                    food.x = -999;
                }
                break;
            default:
                if (food.nextFrame_toEnd())
                {
                    food.x = -999;
                    break;
                }
                //S: CHECK
                if (CSMath.isHit(
                        anim.ani.x + anim.ani.get_cBoxAtt_x(), 0,
                        anim.ani.get_cBoxAtt_w(), 400,
                        food.x - 6, 0,
                        12, 400))
                {
                    amr_play(SND_bonus);
                    // Points only in the defend half: (what + 1) * 5 * (game_level + 1) for
                    // animation 0, (what + 1) * (game_level + 1) for animation 1. Example: a star
                    // (what 1) in animation 0 at level 1 gives 2 * 5 * 2 = 20; a coin (what 0) in
                    // animation 1 at level 0 gives 1.
                    if (game_att_def == Common.GAME_RUN_defend)
                    {
                        switch (food.indexAnimate)
                        {
                            case 0:
                                nums_star += (what + 1) * 5 * (game_level + 1);
                                cue_score.set(food.x, food.y - 16, (what + 1) * 5 * (game_level + 1));
                                break;
                            case 1:
                                nums_star += (what + 1) * 1 * (game_level + 1);
                                cue_score.set(food.x, food.y - 16, (what + 1) * 1 * (game_level + 1));
                                break;
                        }
                    }

                    // Only the star affects chicks: animation 0 calls chick_lessen on the
                    // collector once per stack level, animation 1 once. In the attack half the
                    // collector is the monster.
                    switch (what)
                    {
                        case 1:
                            switch (food.indexAnimate)
                            {
                                case 0:
                                    for (int n = 0; n < chickOnHead.length; n++)
                                    {
                                        anim.chick_lessen(game_att_def);
                                    }
                                    break;
                                case 1:
                                    anim.chick_lessen(game_att_def);
                                    break;
                            }
                            break;
                    }

                    //S: SET
                    food.set_indexAnimate(2);
                }
                break;
        }
    }

    //S: Chicken
    //S: DEFEND
    public void run_chick_defend()
    {
        Chicken c_temp1 = null;
        boolean isHeroHead_hit_chick;
        // Walks every slot's live chick through its state: 0 to 3 falling under gravity, 7 dying
        // on the ground, 16 leaving, 17 taking off and 18 bouncing. Only 0 to 3 and 18 can hit the
        // hero.
        for (int i = 0; i < chick.length; i++)
        {
            c_temp1 = chick[i][ID_chick[i]];

            if (c_temp1.ani.x != -1)
            {
                switch (c_temp1.ani.indexAnimate)
                {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        c_temp1.ani.nextFrame_Cyc();
                        // Gravity adds 1 to spY before moving, so a chick launched with spY -10
                        // rises 9, 8 ... 1 pixels and peaks on the tenth frame.
                        c_temp1.spY++;
                        c_temp1.ani.x += c_temp1.spX;
                        c_temp1.ani.y += c_temp1.spY;

                        c_temp1.come_near_largen(260);

                        //S1: landed
                        if (c_temp1.ani.y > XY.y_hero)
                        {
                            switch (ID_chick[i])
                            {
                                case 2://S： 小鸡落地->飞
                                    // Kind 2 bounces toward the hero at 2 px per frame with an
                                    // upward speed of -6 - 2 * game_level, so -10 at level 2;
                                    // other kinds switch to 7 and stay where they landed.
                                    if (hero.ani.x > c_temp1.ani.x)
                                    {
                                        c_temp1.ani.isFaceX = false;
                                        c_temp1.spX = 2;
                                    }
                                    else
                                    {
                                        c_temp1.ani.isFaceX = true;
                                        c_temp1.spX = -2;
                                    }
                                    c_temp1.spY = (byte) (-6 - game_level * 2);
                                    c_temp1.ani.y = XY.y_hero;
                                    c_temp1.ani.set_indexAnimate(17);
                                    continue;
                                default:
                                    c_temp1.ani.y = XY.y_hero;
                                    c_temp1.ani.set_indexAnimate(7);
                                    continue;
                            }
                        }

                        //S2: CHECK COLLISION
                        isHeroHead_hit_chick = false;
                        // No hit while the hero is already in 5, 6 or 11.
                        switch (hero.ani.indexAnimate)
                        {
                            case 5:
                            case 6:
                            case 11:
                                continue;
                        }

                        // A hit needs the monster standing at the centre (x 120, not walking in or
                        // out), the hero not invincible, get_isDeling false, and the hero's attack
                        // box overlapping the chick's hit box.
                        if (monster.ani.indexAnimate != 5 &&
                                monster.ani.indexAnimate != 4 &&
                                monster.ani.x == 120 &&
                                hero.noDieTime == 0 &&
                                !hero.get_isDeling() &&
                                CSMath.isHit(
                                hero.ani.x + hero.ani.get_cBoxAtt_x(), hero.ani.y +
                                hero.ani.get_cBoxAtt_y(), hero.ani.get_cBoxAtt_w(),
                                hero.ani.get_cBoxAtt_h(),
                                c_temp1.ani.x + c_temp1.ani.get_cBoxHit_x(), c_temp1.ani.y +
                                c_temp1.ani.get_cBoxHit_y(), c_temp1.ani.get_cBoxHit_w(),
                                c_temp1.ani.get_cBoxHit_h()))
                        {
                            isHeroHead_hit_chick = true;
                        }

                        if (isHeroHead_hit_chick)
                        {
                            // The chick is handed to hero.chickOnHead; when that returns true the
                            // round is lost through gameLost. The loose copy is freed in both
                            // cases.
                            if (hero.chickOnHead(ID_chick[i], choose_hero))
                            {
                                gameLost();
                            }
                            amr_play(SND_hit);
                            c_temp1.free();
                        }
                        break;
                    case 7://S: Dead
                        if (c_temp1.ani.nextFrame_toEnd())
                        {
                            // A chick that dies after the round is decided leaves no coin or star.
                            if (game_state != Common.GAME_LOST &&
                                    game_state != Common.GAME_WIN)
                            {
                                make_yellowBoy(c_temp1.ani.x, c_temp1.ani.y);
                            }
                            chick_free(i);
                        }
                        break;
                    case 16:
                        if (c_temp1.ani.nextFrame_toEnd())
                        {
                            chick_free(i);
                        }
                        break;
                    case 17://S: take off -> fly
                        if (c_temp1.ani.nextFrame_toEnd())
                        {
                            c_temp1.ani.set_indexAnimate(18);
                        }
                        break;
                    case 18://S: FLY
                        c_temp1.ani.nextFrame_Cyc();
                        c_temp1.spY++;
                        c_temp1.ani.x += c_temp1.spX;
                        c_temp1.ani.y += c_temp1.spY;

                        if (c_temp1.ani.y > XY.y_hero)
                        {
                            c_temp1.ani.y = XY.y_hero;
                            c_temp1.ani.set_indexAnimate(7);
                        }
                        //S2: CHECK COLLISION
                        if (monster.ani.indexAnimate != 5 &&
                                monster.ani.indexAnimate != 4 &&
                                monster.ani.x == 120 &&
                                hero.noDieTime == 0 &&
                                !hero.get_isDeling() &&
                                CSMath.isHit(
                                hero.ani.x + hero.ani.get_cBoxAtt_x(), hero.ani.y +
                                hero.ani.get_cBoxAtt_y(), hero.ani.get_cBoxAtt_w(),
                                hero.ani.get_cBoxAtt_h(),
                                c_temp1.ani.x + c_temp1.ani.get_cBoxHit_x(), c_temp1.ani.y +
                                c_temp1.ani.get_cBoxHit_y(), c_temp1.ani.get_cBoxHit_w(),
                                c_temp1.ani.get_cBoxHit_h()))
                        {
                            if (hero.chickOnHead(ID_chick[i], choose_hero))
                            {
                                gameLost();
                            }
                            c_temp1.free();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Hands a landed chick to the monster's stack; when monster.chickOnHead returns true the
     * monster is beaten: hero invincibility ends, the monster's stack is emptied, any carried
     * chick is dropped by marking it free, and the end sequence starts. Story: hero 6 and monster
     * 2, whose end in run_monster_attack leads to GameWin or the all-win screen. Life: remaining
     * chicks leave and the monster walks off (5) to be replaced.
     */
    private void monster_hurt(int chick_kind)
    {
        if (monster.chickOnHead(chick_kind, choose_monster))
        {
            hero.noDieTime = 0;
            for (int i = chickOnHead.length - 1; i >= 0; i--)
            {
                monster.chick_lessen(game_att_def);
            }
            Chicken c = null;
            for (int i = 0; i < chick.length; i++)
            {
                c = chick[i][ID_chick[i]];
                if (c.ani.indexAnimate == 10)
                {
                    c.ani.x = -1;
                }
            }
            switch (game_mode)
            {
                case Common.GAME_MODE_STORY:
                    hero.ani.set_indexAnimate(6);
                    monster.ani.set_indexAnimate(2);
                    break;
                case Common.GAME_MODE_LIFE:
                    chick_leave_Attack();
                    hero.ani.set_indexAnimate(6);
                    monster.ani.set_indexAnimate(5);
                    break;
            }
        }
    }

    /**
     * All three kinds are freed so chick_isFree sees the whole slot as empty, whichever kind was
     * live.
     */
    private void chick_free(int i)
    {
        chick[i][0].free();
        chick[i][1].free();
        chick[i][2].free();
    }

    //S: ATTACK
    public void run_chick_attack()
    {
        Chicken c_temp1 = null;
        // States: 0 to 3 thrown by the hero, 7 and 16 vanishing, 9 running left along the ground,
        // 10 carried, 11 landed, 15 leaving, 19 taking off, 20 bouncing. After all slots,
        // chick_born may add a new runner.
        for (int i = 0; i < chick.length; i++)
        {
            c_temp1 = chick[i][ID_chick[i]];

            if (c_temp1.ani.x != -1)
            {
                switch (c_temp1.ani.indexAnimate)
                {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        //S1: Move
                        c_temp1.go_away_reduce();

                        // Position moves before gravity here, the reverse of the defend half;
                        // above the monster's y minus 20 scaled pixels each kind gets extra pull:
                        // +2, +3 and +2 for kinds 0, 1 and 2.
                        c_temp1.ani.x += c_temp1.spX;
                        c_temp1.ani.y += c_temp1.spY;
                        c_temp1.spY++;
                        if (c_temp1.ani.y < (monster.ani.y - XY.transplantY(20)))
                        {
                            switch (ID_chick[i])
                            {
                                case 0:
                                    c_temp1.spY += 2;
                                    break;
                                case 1:
                                    c_temp1.spY += 3;
                                    break;
                                case 2:
                                    c_temp1.spY += 2;
                                    break;
                            }
                        }
                        //S: 自由落体
                        if (c_temp1.spY > 0 && c_temp1.ani.y >= XY.y_monster)
                        {
                            // Throws that reach the monster's ground line: kind 2 takes off again
                            // (19), the others die (11) and may drop a star at their end.
                            c_temp1.ani.y = XY.y_monster;
                            if (ID_chick[i] == 2)
                            {
                                c_temp1.ani.set_indexAnimate(19);
                                break;
                            }
                            c_temp1.ani.set_indexAnimate(11);
                            break;
                        }
                        //S2: CHECK COLLISION
                        if (c_temp1.spY > 0 && CSMath.isHit(
                                monster.ani.x + monster.ani.get_cBoxHit_x(), monster.ani.y +
                                monster.ani.get_cBoxHit_y(), monster.ani.get_cBoxHit_w(),
                                monster.ani.get_cBoxHit_h(),
                                c_temp1.ani.x + c_temp1.ani.get_cBoxHit_x(), c_temp1.ani.y +
                                c_temp1.ani.get_cBoxHit_y(), c_temp1.ani.get_cBoxHit_w(),
                                c_temp1.ani.get_cBoxHit_h()))
                        {
                            //S: 怪物伤害
                            monster_hurt(ID_chick[i]);
                            //S: SCORE
                            cue_score.set(monster.ani.x, monster.ani.y - XY.transplantY(48),
                                    (game_level + 1) * (1 + chickSize(ID_chick[i])));
                            // Points are (game_level + 1) * (1 + chickSize): kind 0 is worth three
                            // times the level factor, kind 2 twice, kind 1 once. Example: kind 0
                            // at level 1 gives 2 * 3 = 6.
                            nums_star += (game_level + 1) * (1 + chickSize(ID_chick[i]));
                            chick_free(i);
                        }
                        break;
                    case 7:
                    case 16:
                        if (c_temp1.ani.nextFrame_toEnd())
                        {
                            chick_free(i);
                        }
                        break;
                    case 9://S:Move
                        c_temp1.ani.nextFrame_Cyc();
                        // Runners enter at x 240 and move 3 px left per frame, so one crosses the
                        // area in 80 frames unless caught; a catch needs the hero to be in
                        // animation 7 with its hit box on the chick.
                        c_temp1.ani.x -= 3;
                        if (c_temp1.ani.x < 0)
                        {
                            chick_free(i);
                        }
                        else if (hero.ani.indexAnimate == 7 &&
                                CSMath.isHit(
                                hero.ani.x + hero.ani.get_cBoxHit_x(), hero.ani.y +
                                hero.ani.get_cBoxHit_y(), hero.ani.get_cBoxHit_w(),
                                hero.ani.get_cBoxHit_h(),
                                c_temp1.ani.x + c_temp1.ani.get_cBoxHit_x(), c_temp1.ani.y +
                                c_temp1.ani.get_cBoxHit_y(), c_temp1.ani.get_cBoxHit_w(),
                                c_temp1.ani.get_cBoxHit_h()))
                        {
                            c_temp1.ani.set_indexAnimate(10);
                            hero.ani.set_indexAnimate(9);
                        }
                        break;
                    case 10://S: carried by the hero
                        // A carried chick is pinned to the hero's attack-box offset every frame.
                        chick[i][ID_chick[i]].ani.nextFrame_Cyc();
                        chick[i][ID_chick[i]].ani.x = hero.ani.x + hero.ani.get_cBoxAtt_x();
                        chick[i][ID_chick[i]].ani.y = hero.ani.y + hero.ani.get_cBoxAtt_y();
                        break;
                    case 11:
                        if (c_temp1.ani.nextFrame_toEnd())
                        {
                            make_yellowBoy(c_temp1.ani.x, c_temp1.ani.y);
                            chick_free(i);
                        }
                        break;
                    case 15:
                        if (c_temp1.ani.nextFrame_Cyc())
                        {
                            chick_free(i);
                        }
                        break;
                    case 19:  //S0: take off
                        if (c_temp1.ani.nextFrame_toEnd())
                        {
                            // After take-off the chick heads back toward the monster at 2 px per
                            // frame with spY -6.
                            if (c_temp1.ani.x > monster.ani.x)
                            {
                                c_temp1.spX = -2;
                            }
                            else
                            {
                                c_temp1.spX = 2;
                            }
                            c_temp1.spY = -6;
                            c_temp1.ani.set_indexAnimate(20);
                        }
                        break;
                    case 20:        //S1: FLY
                        c_temp1.ani.nextFrame_Cyc();
                        c_temp1.spY++;
                        c_temp1.ani.x += c_temp1.spX;
                        c_temp1.ani.y += c_temp1.spY;
                        if (c_temp1.ani.y > XY.y_monster)
                        {
                            c_temp1.ani.y = XY.y_monster;
                            c_temp1.ani.set_indexAnimate(11);
                            break;
                        }
                        //S2: CHECK COLLISION
                        if (CSMath.isHit(
                                monster.ani.x + monster.ani.get_cBoxHit_x(),
                                monster.ani.y + monster.ani.get_cBoxHit_y(),
                                monster.ani.get_cBoxHit_w(), monster.ani.get_cBoxHit_h(),
                                c_temp1.ani.x + c_temp1.ani.get_cBoxHit_x(),
                                c_temp1.ani.y + c_temp1.ani.get_cBoxHit_y(),
                                c_temp1.ani.get_cBoxHit_w(), c_temp1.ani.get_cBoxHit_h()))
                        {
                            //S: 怪物伤害
                            monster_hurt(ID_chick[i]);
                            //S: SCORE
                            cue_score.set(monster.ani.x, monster.ani.y - XY.transplantY(48), (game_level + 1) * (1 + chickSize(ID_chick[i])));
                            nums_star += (game_level + 1) * (1 + chickSize(ID_chick[i]));
                            chick_free(i);
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        chick_born();
    }

    /**
     * New runners are blocked while the hero is in 5, 6 or 11 or the monster in 2 or 3, and appear
     * only in the running attack state on every 30th frame, 30 * 90 ms or about 2.7 s apart.
     * Because game_state is checked, run_GAME_WIN_defend spawns nothing.
     */
    private void chick_born()
    {
        switch (hero.ani.indexAnimate)
        {
            case 5:
            case 6:
            case 11:
                return;
        }

        switch (monster.ani.indexAnimate)
        {
            case 2:
            case 3:
                return;
        }

        switch (game_state)
        {
            case Common.GAME_RUN_attack:
                if (gameTime % 30 == 0)
                {
                    chick_born_attack();
                }
                break;
        }
    }

    /**
     * Fills only the first fully free slot with a random kind, entering at the right edge on the
     * hero's ground line as a runner (animation 9); with no free slot nothing spawns.
     */
    private void chick_born_attack()
    {
        for (int i = 0; i < chick.length; i++)
        {
            if (chick[i][0].ani.x != -1 ||
                    chick[i][1].ani.x != -1 ||
                    chick[i][2].ani.x != -1)
            {
                continue;
            }

            ID_chick[i] = (byte) CSMath.getRandomNum(0, 2);//S: 随机鸡
            chick[i][ID_chick[i]].ani.x = 240;
            chick[i][ID_chick[i]].ani.y = XY.y_hero;
            chick[i][ID_chick[i]].ani.set_indexAnimate(9);
            break;
        }
    }

    /**
     * Size rank per kind used in scoring: kind 0 is 2, kind 2 is 1, kind 1 and any other value 0.
     */
    private int chickSize(byte id)
    {
        int size = 0;
        switch (id)
        {
            case 0:
                size = 2;
                break;
            case 1:
                size = 0;
                break;
            case 2:
                size = 1;
                break;
        }
        return size;
    }

    //S: ATTACK HERO
    public void run_hero_attack()
    {
        // Animations 0 and 2 loop; 5 and 11 end in GameLose; 7 (the catch) returns to 0 when done;
        // 9 loops while carrying; 10 is the throw.
        switch (hero.ani.indexAnimate)
        {
            case 0:
            case 2:
                hero.ani.nextFrame_Cyc();
                break;
            case 5:
            case 11:
                if (hero.ani.nextFrame_toEnd())
                {
                    GameLose();
                }
                break;
            case 6:
                hero.ani.nextFrame_Cyc();
                break;
            case 7:
                if (hero.ani.nextFrame_toEnd())
                {
                    hero.ani.set_indexAnimate(0);
                }
                break;
            case 9:
                hero.ani.nextFrame_Cyc();
                break;
            case 10://S: throw
                boolean isMustThrow = false;
                if (hero.ani.nextFrame_toEnd())
                {
                    isMustThrow = true;
                    hero.ani.set_indexAnimate(0);
                }

                // The chick leaves the hand on the frame whose attack-box offset has negative x
                // and positive y, or at the end of the throw at the latest. Only the first carried
                // chick found is thrown: 80 scaled pixels above its position, straight up at spY
                // -16, after which the monster may react through monsterAI_attack.
                if (isMustThrow ||
                        hero.ani.get_cBoxAtt_x() < 0 &&
                        hero.ani.get_cBoxAtt_y() > 0)
                {
                    Chicken c = null;
                    int i;
                    for (i = 0; i < chick.length; i++)
                    {
                        c = chick[i][ID_chick[i]];
                        if (c.ani.indexAnimate == 10)
                        {
                            c.ani.x = hero.ani.x;
                            c.ani.y -= XY.transplantY(80);
                            c.ani.set_indexAnimate(3);
                            c.spY = -16;
                            c.spX = 0;

                            monsterAI_attack(hero.ani.x);
                            break;
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Animation 2 is the defeat: at its end the campaign ends if this was the last animal, or the
     * second-to-last while the hero is the last one, so the hero never faces itself; otherwise
     * GameWin. Animation 4 paces 4 px per frame between 24 scaled pixels from each edge. Animation
     * 5 walks off and raises isNeed_Survival_nextMonster once x leaves 0..240. Any other
     * animation, including the initial 0, becomes 4.
     */
    public void run_monster_attack()
    {
        switch (monster.ani.indexAnimate)
        {
            case 2:
                if (monster.ani.nextFrame_toEnd())
                {
                    if (choose_monster == (RMS.hold_animal.length - 1))
                    {
                        isNeed_Go_GAME_ALL_WIN = true;
                    }
                    else if (choose_monster == RMS.hold_animal.length - 2 &&
                            choose_hero == RMS.hold_animal.length - 1)
                    {
                        isNeed_Go_GAME_ALL_WIN = true;
                    }
                    else
                    {
                        isNeed_Go_GAME_ALL_WIN = false;
                        GameWin();
                    }
                }
                break;
            case 3:
                monster.ani.nextFrame_Cyc();
                break;
            case 4: // S1: walk back and forth
                byte sp_monster_walk = 4;

                monster.ani.nextFrame_Cyc();
                if (monster.ani.isFaceX)            //S: 左
                {
                    monster.ani.x -= sp_monster_walk;
                    if (monster.ani.x <=
                            0 + XY.transplantX(24))
                    {
                        monster.ani.isFaceX = false;
                    }
                }
                else //S1: 右
                {
                    monster.ani.x += sp_monster_walk;
                    if (monster.ani.x >=
                            240 - XY.transplantX(24))
                    {
                        monster.ani.isFaceX = true;
                    }
                }
                break;
            case 5:
                monster.ani.nextFrame_Cyc();
                if (monster.ani.isFaceX)            //S: 左
                {
                    monster.ani.x -= 4;
                }
                else //S1: 右
                {
                    monster.ani.x += 4;
                }
                if (monster.ani.x < 0 ||
                        monster.ani.x > 240)
                {
                    isNeed_Survival_nextMonster = true;
                }
                else
                {
                    isNeed_Survival_nextMonster = false;
                }
                break;
            default:
                monster.ani.set_indexAnimate(4);
                break;
        }
    }

    /**
     * With a chance of about (10 + 12 * game_level + choose_monster) in 100 the monster turns to
     * walk away from danger_x, because isFaceX true makes run_monster_attack move it left.
     * Example: level 2, monster 3 gives 10 + 24 + 3 = 37.
     */
    private void monsterAI_attack(int danger_x)
    {
        int random = CSMath.getRandomNum(0, 100);

        if (random < (10 + 12 * game_level + choose_monster))
        {
            if (danger_x > monster.ani.x)
            {
                monster.ani.isFaceX = true;
            }
            else
            {
                monster.ani.isFaceX = false;
            }
        }
    }

    /**
     * Called where a chick dies. Attack half: only the star, animation 0 when the roll is below 6
     * + 5 * level, animation 1 below 30 + 10 * level, else nothing; at level 1 that is rolls 0..10
     * and 11..39. Defend half: a star is tried first, otherwise a coin.
     */
    public void make_yellowBoy(int x, int y)
    {
        int random = CSMath.getRandomNum(0, 100);

        if (game_att_def == Common.GAME_RUN_attack)
        {
            if (random < 6 + 5 * game_level)
            {
                star.x = x;
                star.y = y;
                star.set_indexAnimate(0);
                star.reSetFrame();
            }
            else if (random < 30 + 10 * game_level)
            {
                star.x = x;
                star.y = y;
                star.set_indexAnimate(1);
                star.reSetFrame();
            }
        }
        else
        {
            // A star needs the timer at or below four fifths of the round length, fewer than
            // maxNumsStar stars so far, no star on screen, and a 65 percent roll. Example: in a 50
            // s round stars start once time is 40. A big star (roll under 20) also sets numsStar
            // to the maximum, ending stars for the round; a roll of 80 or more gives nothing and
            // skips the coin.
            if (time <= Common.gate_time[choose_monster][0] * 4 / 5 &&
                    numsStar < maxNumsStar &&
                    star.x == -999 &&
                    CSMath.getRandomNum(0, 100) < 65)
            {
                if (random < 20)
                {
                    numsStar =
                            maxNumsStar;

                    star.set_indexAnimate(0);
                    star.reSetFrame();
                }
                else if (random < 80)
                {
                    numsStar++;
                    star.set_indexAnimate(1);
                    star.reSetFrame();
                }
                else
                {
                    return;
                }
                star.x = x;
                star.y = y;
                return;
            }
            else//S: yellowBoy
            {
                // First free coin only: roll below 20 gives animation 0, below 80 animation 1,
                // otherwise no coin; with all four coins out nothing is added.
                for (int i = 0; i < yellowBoy.length; i++)
                {
                    if (yellowBoy[i].x == -999)
                    {
                        int roll = CSMath.getRandomNum(0, 100);
                        if (roll < 20)
                        {
                            yellowBoy[i].set_indexAnimate(0);
                            yellowBoy[i].reSetFrame();
                        }
                        else if (roll < 80)
                        {
                            yellowBoy[i].set_indexAnimate(1);
                            yellowBoy[i].reSetFrame();
                        }
                        else
                        {
                            return;
                        }
                        yellowBoy[i].x = x;
                        yellowBoy[i].y = y;
                        return;
                    }
                }
            }
        }
    }

    /**
     * The monster faces the hero unless walking in or out. 0 waits, moving through
     * Common.monster_throwRock as the round goes on and counting delay_monsterThrow down; 1
     * throws; 2 ends in GameWin; 4 walks in from the right to x 120; 5 walks off for life mode's
     * next opponent.
     */
    public void run_monster_defend()
    {
        if (monster.ani.indexAnimate != 4 &&
                monster.ani.indexAnimate != 5)
        {
            if (hero.ani.x >= 120)
            {
                monster.ani.isFaceX = false;
            }
            else
            {
                monster.ani.isFaceX = true;
            }
        }
        switch (monster.ani.indexAnimate)
        {
            case 0://S: stand, wait to throw
                monster.ani.nextFrame_Cyc();

                // Elapsed seconds in this round; each time it passes the current row's first
                // column the row index moves on by one, so later rows take over as time passes.
                int time1 = Common.gate_time[choose_monster][0] - time;

                if (time1 > Common.monster_throwRock[Common.index_monster_throwRock][0])
                {
                    Common.index_monster_throwRock++;
                }

                if (--monster.delay_monsterThrow <= 0)
                {
                    monster.ani.set_indexAnimate(1);

                    isNewThrowRound = true;
                }
                break;
            case 1://S: throw chick
                boolean isEnd = false;
                if (monster.ani.nextFrame_toEnd())
                {
                    isEnd = true;
                }

                // isNewThrowRound makes each throw animation release chicks once: on the frame
                // whose unfaced attack offset has negative x and positive y, or at the end if no
                // such frame came.
                if (isNewThrowRound)
                {
                    if (monster.ani.get_cBoxAtt_x_noFace() < 0 &&
                            monster.ani.get_cBoxAtt_y_noFace() > 0 ||
                            isEnd)
                    {
                        monsterShootChick();
                        isNewThrowRound = false;
                    }
                }

                if (isEnd)
                {
                    monster.ani.set_indexAnimate(0);
                    // The wait before the next throw comes from column 1 of the current row.
                    monster.delay_monsterThrow = Common.monster_throwRock[Common.index_monster_throwRock][1];
                }
                break;
            case 2:
                if (monster.ani.nextFrame_toEnd())
                {
                    GameWin();
                }
                break;
            case 3:
                monster.ani.nextFrame_Cyc();
                break;
            case 4://S: walk in to the middle
                monster.ani.nextFrame_Cyc();
                monster.ani.x -= 4;
                // Stopping at exactly 120 matters: run_chick_defend lets chicks hit the hero only
                // while monster.ani.x == 120.
                if (monster.ani.x <= 120)
                {
                    monster.ani.x = 120;
                    monster.ani.set_indexAnimate(0);
                }
                break;
            case 5://S: leave the screen
                monster.ani.nextFrame_Cyc();
                if (monster.ani.isFaceX)            //S: 左
                {
                    monster.ani.x -= 4;
                }
                else //S1: 右
                {
                    monster.ani.x += 4;
                }
                if (monster.ani.x < 0 ||
                        monster.ani.x > 240)
                {
                    isNeed_Survival_nextMonster = true;
                }
                else
                {
                    isNeed_Survival_nextMonster = false;
                }
                break;
        }
    }

    /**
     * Columns 2 onward of the current throw row are read as thresholds: the first column i whose
     * value exceeds the roll gives i - 1 chicks, and 1 if none does. Level 0 turns a three-chick
     * throw into one half the time; level 2 turns a single into three half the time. Each chick
     * takes the highest free slot.
     */
    public void monsterShootChick()
    {
        int shootX_power_small = 2;
        int aTemp;
        int loopTemp = 1;

        aTemp = CSMath.getRandomNum(0, 100); //1,2,3-chick

        for (int i = 2; i < Common.monster_throwRock[Common.index_monster_throwRock].length; i++)
        {
            if (aTemp < Common.monster_throwRock[Common.index_monster_throwRock][i])
            {
                //S: loop time
                loopTemp = i - 1;
                break;
            }
        }

        if (game_level == 0)
        {
            if (loopTemp == 3)
            {
                if (CSMath.getRandomNum(0, 100) < 50)
                {
                    loopTemp = 1;
                }
            }
        }
        else if (game_level == 2)
        {
            if (loopTemp == 1)
            {
                if (CSMath.getRandomNum(0, 100) < 50)
                {
                    loopTemp = 3;
                }
            }
        }

        int j;
        int random;

        for (int m = 0; m < loopTemp; m++)
        {
            for (j = chick.length - 1; j >= 0; j--)
            {
                if (!chick_isFree(j))
                {
                    continue;
                }

                //S: RANDOM CHICK TYPE
                random = CSMath.getRandomNum(0, 100);
                // Kind thresholds per level: below the first value kind 0, below the second kind
                // 1, otherwise kind 2.
                if (random < Common.shootChick_random[game_level][0])
                {
                    ID_chick[j] = 0;
                }
                else if (random < Common.shootChick_random[game_level][1])
                {
                    ID_chick[j] = 1;
                }
                else
                {
                    ID_chick[j] = 2;
                }
                //S: SHOOT ANIMATION
                chick[j][ID_chick[j]].ani.set_indexAnimate(1);

                chick[j][ID_chick[j]].ani.x = (short) monster.ani.x;
                chick[j][ID_chick[j]].ani.y =
                        (short) monster.ani.y - XY.transplantY(10);
                // 65 percent of throws aim: horizontal speed 0..3 when the hero is more than 24
                // scaled pixels right of centre, -3..0 when as far left, -3..3 in between; the
                // other 35 percent are random in -3..3.
                if (CSMath.getRandomNum(0, 100) < 65)//S: 根据英雄位置丢
                {
                    if (hero.ani.x >
                            120 + XY.transplantX(24))
                    {
                        chick[j][ID_chick[j]].spX = (byte) CSMath.getRandomNum(0, 3);
                        if ((ID_chick[j] == 2))
                        {
                            chick[j][ID_chick[j]].spX =
                                    (byte) CSMath.getRandomNum(3, shootX_power_small);
                        }
                    }
                    else if (hero.ani.x <
                            120 - XY.transplantX(24))
                    {
                        chick[j][ID_chick[j]].spX = (byte) CSMath.getRandomNum(-3, 0);
                        if ((ID_chick[j] == 2))
                        {
                            chick[j][ID_chick[j]].spX =
                                    (byte) CSMath.getRandomNum(-3, -shootX_power_small);
                        }
                    }
                    else
                    {
                        chick[j][ID_chick[j]].spX =
                                (byte) CSMath.getRandomNum(-3, 3);
                        if ((ID_chick[j] == 2))
                        {
                            if (chick[j][ID_chick[j]].spX >= 0)
                            {
                                chick[j][ID_chick[j]].spX =
                                        (byte) CSMath.getRandomNum(3, shootX_power_small);
                            }
                            else//S0: 负数
                            {
                                chick[j][ID_chick[j]].spX =
                                        (byte) CSMath.getRandomNum(-3, -shootX_power_small);
                            }
                        }
                    }
                }
                else
                {
                    chick[j][ID_chick[j]].spX = (byte) CSMath.getRandomNum(-3, 3);
                }

                // Upward launch speed of 8 to 12 px per frame, bent back by gravity in
                // run_chick_defend.
                chick[j][ID_chick[j]].spY =
                        (byte) CSMath.getRandomNum(-12, -8);
                // One chick per pass of m; if no slot is free, that chick is not thrown.
                break;
            }
        }
    }

    private boolean chick_isFree(int i)
    {
        if (chick[i][0].ani.x == -1 &&
                chick[i][1].ani.x == -1 &&
                chick[i][2].ani.x == -1)
        {
            return true;
        }
        return false;
    }

    /**
     * Knocks the hero's stack off from the bottom level up, stopping at the first empty level.
     */
    public void chick_OnHead_fall()
    {
        for (int i = 0; i < chickOnHead.length; i++)
        {
            if (chickOnHead[i][ID_onHead[i]].ani.x == -999)
            {
                return;
            }

            chick_OnHead_fall2(i);
        }
    }

    /**
     * Turns head level i into a loose falling chick (animation 3) in the highest free slot,
     * keeping its kind. It flies against the hero's facing, faster the higher it sat: spX = 3 + 3
     * * i, so 3, 6, 9 px per frame for levels 0 to 2, negated when isFaceX is true. With no free
     * slot the chick stays on the head.
     */
    public void chick_OnHead_fall2(int i)
    {
        Chicken c_temp = chickOnHead[i][ID_onHead[i]];//头上小鸡

        for (int j = chick.length - 1; j >= 0; j--)
        {
            if (!chick_isFree(j))
            {
                continue;
            }

            ID_chick[j] = ID_onHead[i];//S:Chick ID
            chick[j][ID_chick[j]].ani.set_indexAnimate(3);

            chick[j][ID_chick[j]].ani.x = (short) c_temp.ani.x;
            chick[j][ID_chick[j]].ani.y = (short) c_temp.ani.y;
            chick[j][ID_chick[j]].spX = (byte) ((3 + i * 3) * (hero.ani.isFaceX ? -1 : 1));
            chick[j][ID_chick[j]].spY = 1;

            //S: 移除头小鸡
            hero.chickOnHead_free(i);
            break;
        }
    }

    //SaveGame
    public void SaveGame()
    {
        // Copies the story progress into RMS's static fields, which rms.Save then writes;
        // ContinueGame reads the same fields back.
        RMS.index_hero = choose_hero;
        RMS.index_monster = choose_monster;
        RMS.nums_star = nums_star;
        RMS.game_att_def = game_att_def;
        RMS.choose_map = choose_map;
        RMS.game_level = game_level;
        RMS.game_round = game_round;
        //S: save
        rms.Save();
    }

    //S: chick leave game
    public void chick_leave_Attack()
    {
        // Sends loose chicks off in the attack half: flying ones (0, 1, 19, 20) switch to 15, and
        // the rest not already dying or leaving to 16; it does nothing while game_state is the
        // defend round.
        if (game_state == Common.GAME_RUN_defend)
        {
            return;
        }

        Chicken c_temp1 = null;
        for (int i = 0; i < chick.length; i++)
        {
            c_temp1 = chick[i][ID_chick[i]];
            if (c_temp1.ani.x == -1)
            {
                continue;
            }
            switch (c_temp1.ani.indexAnimate)
            {
                case 0:
                case 1:
                case 19:
                case 20:
                    c_temp1.ani.set_indexAnimate(15);
                    break;
                case 7:
                case 11:
                case 15:
                    break;
                default:
                    c_temp1.ani.set_indexAnimate(16);
                    break;
            }
        }
    }

    /**
     * Starts the losing sequence without changing game_state: in the attack half chicks leave and
     * the monster's stack is emptied, in the defend half the hero's stack falls off. The hero then
     * plays 11, whose end calls GameLose, and the monster plays 3.
     */
    public void gameLost()
    {
        switch (game_att_def)
        {
            case Common.GAME_RUN_attack:
                chick_leave_Attack();
                for (int i = chickOnHead.length - 1; i >= 0; i--)
                {
                    monster.chick_lessen(game_att_def);
                }
                break;
            case Common.GAME_RUN_defend:
                chick_OnHead_fall();
                break;
        }
        hero.noDieTime = 0;
        hero.ani.set_indexAnimate(11);
        monster.ani.set_indexAnimate(3);
    }

    /**
     * Ends a round as lost: pickups hidden, menu row reset, then the story retry dialog or the
     * life-mode score screen. game_state is set directly, without Go, so the round stays loaded as
     * the dialog's background.
     */
    public void GameLose()
    {
        food_free();

        menuChoose = 0;
        Draw.strMain_YesNo_state = null;

        switch (game_mode)
        {
            case Common.GAME_MODE_STORY:
                game_state = Common.GAME_LOST;
                break;
            case Common.GAME_MODE_LIFE:
                game_state = Common.GAME_YOU_LOSE_LIFE;
                break;
        }
        //S: AMR
        amr_stop_all();
        m_music_mid.PlaySound(SND_LOSE, 1);
    }

    //S: GAME WIN
    public void GameWin()
    {
        // Same pattern as GameLose: game_state changes directly so the round scene stays loaded
        // under the dialog, and the win tune plays once.
        food_free();
        chick_leave_Attack();

        menuChoose = 0;
        Draw.strMain_YesNo_state = null;
        hero.noDieTime = 0;
        game_state = Common.GAME_WIN;
        //S: AMR
        amr_stop_all();
        m_music_mid.PlaySound(SND_WIN, 1);
    }

    //S: GAME ALL WIN
    public void GetNewPlayer()
    {
        // Unlocks the first locked animal in RMS.hold_animal (0 becomes 1) and remembers it in
        // newPlayer; with everything unlocked newPlayer stays -1. The roster is saved either way.
        newPlayer = -1;
        //S: Add Role
        for (int i = 0; i <
                RMS.hold_animal.length; i++)
        {
            if (RMS.hold_animal[i] == 0)
            {
                RMS.hold_animal[i] = 1;

                newPlayer = (byte) i;
                break;
            }
        }
        rms.Save_Player();
    }

    /**
     * Clears the flag first so it acts once, unlocks an animal, resets the campaign to monster 0
     * in the defend half and saves before showing the all-win screen.
     */
    public void gameAllWin()
    {
        isNeed_Go_GAME_ALL_WIN = false;
        GetNewPlayer();

        //S: RESET MONSTER&HERO
        choose_monster = 0;
        game_att_def = Common.GAME_RUN_defend;
        SaveGame();

        Go(Common.GAME_ALL_WIN);
    }

    //S: TOP
    public void top_run()
    {
        // process belongs to the online-score canvas; when it returns false in its main-menu
        // state, MainMIDlet.UD picks the action: 0 upload, 1 download, -1 nothing, any other value
        // returns to the game. Only upload and download reset UD to -1.
        if (!process())
        {
            if (state == STATE_MAIN_MENU)
            {
                switch (MainMIDlet.UD)
                {
                    case -1:
                        break;
                    case 0:
                        UpLoad();
                        MainMIDlet.UD = -1;
                        break;
                    case 1:
                        DownLoad();
                        MainMIDlet.UD = -1;
                        break;
                    default://S: back
                        EXIT_HS_online();
                        break;
                }
            }
        }

        repaint();
        serviceRepaints();
        try
        {
            // Sleeps 10 ms per pass, much shorter than a game frame.
            Thread.sleep(10);
        }
        catch (InterruptedException ex)
        {
        }
    }

    /**
     * The frame loop. Each pass advances gameTime, runs processEvent and a synchronous repaint
     * while shown, then sleeps what is left of TIME_PER_FRAME: a pass taking 70 ms sleeps 20. An
     * exception moves the game to GAME_ERROR, whose screen shows the stored details and whose only
     * key, 3, exits. When MainMIDlet.running turns false the loop ends and EXIT runs.
     */
    public final void run()
    {
        // Shown as err1 on the error screen.
        Common.error = 1;
        long starttime = 0, timetaken = 0;
        while (MainMIDlet.running)
        {
            if (main.isTop_run)
            {
                top_run();
                continue;
            }
            /*S: Game ONLY */
            try
            {
                starttime = System.currentTimeMillis();
                gameTime = (gameTime + 1) % 1999999;

                // Logic and painting are skipped while the canvas is not shown, though gameTime
                // still advances.
                if (isShown())
                {
                    // S: Game Logic - control keyboard & etc.
                    processEvent();
                    repaint();
                    serviceRepaints();
                }

                timetaken = (System.currentTimeMillis() - starttime);

                //S: a very slow frame pauses the running game
                if (timetaken > 2000)
                {
                    // A frame over two seconds pauses a running round through the in-game menu,
                    // unless help is up, a result screen is showing, or a transition is still
                    // running (Transition_state other than 2).
                    if (isShowHelp_Att_STORY && game_mode == Common.GAME_MODE_STORY &&
                            game_att_def == Common.GAME_RUN_attack ||
                            isShowHelp_Def_STORY && game_mode == Common.GAME_MODE_STORY &&
                            game_att_def == Common.GAME_RUN_defend ||
                            isShowHelp_Att_LIFE && game_mode == Common.GAME_MODE_LIFE &&
                            game_att_def == Common.GAME_RUN_attack ||
                            isShowHelp_Def_LIFE && game_mode == Common.GAME_MODE_LIFE &&
                            game_att_def == Common.GAME_RUN_defend)
                    {
                    }
                    else if (game_state == Common.GAME_LOST ||
                            game_state == Common.GAME_WIN ||
                            game_state == Common.GAME_ALL_WIN ||
                            game_state == Common.GAME_NEW_PLAYER)
                    {
                    }
                    else if (game_state == Common.GAME_RUN_attack ||
                            game_state == Common.GAME_RUN_defend)
                    {
                        switch (Draw.Transition_state)
                        {
                            case 2:
                                PAUSE_StateTemp_comeFrom = game_state;
                                Go(Common.GAME_IN_GAME_MENU);
                                break;
                        }
                    }
                }

                if (timetaken < TIME_PER_FRAME)
                {
                    Thread.sleep(TIME_PER_FRAME - timetaken);
                }
            }
            catch (Exception ex)
            {
                System.out.println("e1:" + ex.toString());
                System.out.println("e2:" + Common.error);
                System.out.println("state:" + game_state);
                Common.errorS = "" + game_state;
                Common.errorS1 = "" + ex;
                System.out.println("a" + volume);
                game_state = Common.GAME_ERROR;
                ex.printStackTrace();
            }
        }//S: loop while
        EXIT();
    }

    //S3 : KeyBoard
    public void keyPressed(int keyCode)
    {
        // Raw code kept before any filtering.
        lastKeyCode = keyCode;
        // In online-score mode keys go to the inherited keyboard handler.
        if (main.isTop_run)
        {
            ge.keyboard.keyPressed(keyCode);
            return;
        }

        if (!isActiveKey)
        {
            return;
        }

        //S1 : REPEAT BLOCK
        switch (game_state)
        {
            // Running rounds take every press; elsewhere a press within DELAY_KEY ms of the last
            // accepted one is dropped, and the timestamp only moves on accepted presses.
            case Common.GAME_RUN_attack:
            case Common.GAME_RUN_defend:
                break;
            default:
                if (System.currentTimeMillis() - lastPressedTime > DELAY_KEY)
                {
                    lastPressedTime = System.currentTimeMillis();
                }
                else
                {
                    return;
                }
                break;
        }

        //S2 : Game Logic - control keyboard & etc.
        byte tempKeyCode = -1;
        // Maps device codes to key indices: negative codes -1 to -7 give up, down, left, right,
        // centre, left soft and right soft, and the 2, 4, 5, 6 and 8 keys double as the arrows and
        // centre. Unmapped codes leave -1 and only touch Common.keyCode and Common.isNew.
        switch (keyCode)
        {
            case -7:
                tempKeyCode = i_key_softRight;
                break;
            case -6:
                tempKeyCode = i_key_softLeft;
                break;
            case -5:
            case KEY_NUM5:
                tempKeyCode = i_key_softMid;
                break;
            case -4:
            case KEY_NUM6:
                tempKeyCode = i_key_Right;
                break;
            case -3:
            case KEY_NUM4:
                tempKeyCode = i_key_Left;
                break;
            case -2:
            case KEY_NUM8:
                tempKeyCode = i_key_Down;
                break;
            case -1:
            case KEY_NUM2:
                tempKeyCode = i_key_Up;
                break;
            case KEY_POUND:
                tempKeyCode = i_key_jing;
                break;
            case KEY_STAR:
                tempKeyCode = i_key_star;
                break;
            case KEY_NUM0:
                tempKeyCode = i_key_num0;
                break;
            case KEY_NUM1:
                tempKeyCode = i_key_num1;
                break;
            case KEY_NUM3:
                tempKeyCode = i_key_num3;
                break;
            case KEY_NUM7:
                tempKeyCode = i_key_num7;
                break;
            case KEY_NUM9:
                tempKeyCode = i_key_num9;
                break;
        }
        //S: Common KEY FILTER
        Common.keyCode = tempKeyCode;
        Common.isNew = true;

        if (tempKeyCode > -1)
        {
            if (last_1key == tempKeyCode &&
                    (last_1key == -6 || last_1key == -7) &&
                    keyHits <= 4)
            {
                keyPressedByteArray[tempKeyCode] = 3;
            }
            else
            {
                keyHits = 0;
                last_2key = last_1key;
                last_1key = tempKeyCode;
                // A press arriving while the key's release has not been seen by a frame is parked
                // in keyReleasedByteArray as 1; otherwise the key reads 1 at once.
                if (keyPressedByteArray[tempKeyCode] == -1)
                {
                    keyReleasedByteArray[tempKeyCode] = 1;
                }
                else
                {
                    keyPressedByteArray[tempKeyCode] = 1;
                    keyReleasedByteArray[tempKeyCode] = 0;
                }
            }
        }
    }

    public void keyReleased(int keyCode)
    {
        if (main.isTop_run)
        {
            ge.keyboard.keyReleased(keyCode);
            return;
        }

        if (!isActiveKey)
        {
            return;
        }

        byte tempKeyCode = -1;
        switch (keyCode)
        {
            case -7:
                tempKeyCode = i_key_softRight;
                break;
            case -6:
                tempKeyCode = i_key_softLeft;
                break;
            case -5:
            case KEY_NUM5:
                tempKeyCode = i_key_softMid;
                break;
            case -4:
            case KEY_NUM6:
                tempKeyCode = i_key_Right;
                break;
            case -3:
            case KEY_NUM4:
                tempKeyCode = i_key_Left;
                break;
            case -2:
            case KEY_NUM8:
                tempKeyCode = i_key_Down;
                break;
            case -1:
            case KEY_NUM2:
                tempKeyCode = i_key_Up;
                break;
            case KEY_POUND:
                tempKeyCode = i_key_jing;
                break;
            case KEY_STAR:
                tempKeyCode = i_key_star;
                break;
            case KEY_NUM0:
                tempKeyCode = i_key_num0;
                break;
            case KEY_NUM1:
                tempKeyCode = i_key_num1;
                break;
            case KEY_NUM3:
                tempKeyCode = i_key_num3;
                break;
            case KEY_NUM7:
                tempKeyCode = i_key_num7;
                break;
            case KEY_NUM9:
                tempKeyCode = i_key_num9;
                break;
        }

        if (tempKeyCode > -1)
        {
            // A release arriving before any frame has seen the press is parked as -1, so the press
            // still counts for one frame; otherwise the key reads -1.
            if (keyPressedByteArray[tempKeyCode] == 1)
            {
                keyReleasedByteArray[tempKeyCode] = -1;
            }
            else
            {
                keyPressedByteArray[tempKeyCode] = -1;
                keyReleasedByteArray[tempKeyCode] = 0;
            }
        }
    }

    /**
     * Ages key states after each frame's key handling. For most keys 1 becomes 2 (held) and -1
     * becomes 0, or a parked change is applied instead. Example: Up pressed between frames reads
     * 1, so isPress_once is true for one frame, then 2. Left and right soft, 0, star and pound
     * skip that step and are zeroed by the loops below, so each press of them counts for one frame
     * even if held, and isPress on them acts like isPress_once.
     */
    static void resetKeyCode()
    {
        keyHits++;
        for (int i = 0; i <= i_key_jing; i++)
        {
            switch (i)
            {
                //S: these keys only count once
                case i_key_softLeft:
                case i_key_softRight:
                case i_key_num0:
                case i_key_star:
                case i_key_jing:
                    break;
                default:
                    if (keyReleasedByteArray[i] == 0)
                    {
                        if (keyPressedByteArray[i] == 1)
                        {
                            //S: Be press once
                            keyPressedByteArray[i] = 2;
                        }//S: Not press
                        else if (keyPressedByteArray[i] == -1)
                        {
                            keyPressedByteArray[i] = 0;
                        }
                    }//S: SET key again
                    else
                    {
                        keyPressedByteArray[i] = keyReleasedByteArray[i];
                        keyReleasedByteArray[i] = 0;
                    }
                    break;
            }
        }

        for (int i = i_key_softRight; i <= i_key_num0; i++)
        {
            keyPressedByteArray[i] = 0;
        }
        for (int i = i_key_star; i <= i_key_jing; i++)
        {
            keyPressedByteArray[i] = 0;
        }
    }

    /**
     * Forgets every key state; used on every screen change and when the canvas is hidden, so a key
     * held across a transition does not act on the new screen until pressed again.
     */
    static void key_clearKeycode()
    {
        keyHits = 0;
        last_1key = -1;
        for (int i = 0; i < keyPressedByteArray.length; i++)
        {
            keyPressedByteArray[i] = 0;
            keyReleasedByteArray[i] = 0;
        }
    }

    //S3: Key Process
    public final void keyProcess()
    {
        if (main.isTop_run)
        {
            return;
        }

        // Per-state key handler dispatch; processEvent calls it only once a transition has
        // finished.
        switch (game_state)
        {
            case Common.GAME_OPEN_SOUND:
                key_GAME_OPEN_SOUND();
                break;
            case Common.GAME_MENU_MAIN:
                key_GAME_MENU_MAIN();
                break;
            case Common.GAME_HELP:
                key_GAME_HELP();
                break;
            case Common.GAME_ABOUT:
                key_GAME_ABOUT();
                break;
            case Common.GAME_Continue:
                key_GAME_Continue();
                break;
            case Common.GAME_DEL_RMS:
                key_GAME_DEL_RMS();
                break;
            case Common.GAME_CHOOSE_HERO:
                key_GAME_CHOOSE_HERO();
                break;
            case Common.GAME_CHOOSE_LEVEL:
                key_GAME_CHOOSE_LEVEL();
                break;
            case Common.GAME_CHOOSE_MAP:
                key_GAME_CHOOSE_MAP();
                break;
            case Common.GAME_CHOOSE_att_def:
                key_GAME_CHOOSE_att_def();
                break;
            case Common.GAME_VS:
                key_GAME_VS();
                break;
            case Common.GAME_RUN_attack:
                key_GAME_RUN_attack();
                break;
            case Common.GAME_RUN_defend:
                key_GAME_RUN_defend();
                break;
            case Common.GAME_LOST:
                key_GAME_LOST();
                break;
            case Common.GAME_WIN:
                key_GAME_WIN();
                break;
            case Common.GAME_ALL_WIN:
                key_GAME_ALL_WIN();
                break;
            case Common.GAME_NEW_PLAYER:
                key_GAME_NEW_PLAYER();
                break;
            case Common.GAME_IN_GAME_MENU:
                key_GAME_IN_GAME_MENU();
                break;
            case Common.GAME_SURE_MainMenu:
                key_GAME_SURE_MainMenu();
                break;
            case Common.GAME_SURE_EXIT:
                key_GAME_SURE_EXIT();
                break;
            case Common.GAME_SURE_UPLOAD:
                key_GAME_SURE_UPLOAD();
                break;
            case Common.GAME_YOU_LOSE_LIFE:
                key_GAME_YOU_LOSE_LIFE();
                break;
            case Common.GAME_INPUT_NAME:
                key_GAME_INPUT_NAME();
                break;
            case Common.GAME_HIGHT_SCORE:
                key_GAME_HIGHT_SCORE();
                break;
            //S: ERROR
            case Common.GAME_ERROR:
                // On the error screen only key 3 does anything: it quits.
                if (isPress_once(i_key_num3))
                {
                    main.exit();
                }
                break;
        }
    }

    /**
     * Loads the small font on first use; callers set font2 to null to release it, and the next
     * call reloads it.
     */
    static void load_font()
    {
        if (font2 != null)
        {
            return;
        }
        font2 = new LQFont(new DataInputStream("".getClass().
                getResourceAsStream("/text_small.ssf")));
    }

    /**
     * The first paint in the loading state builds the menu text once, loads the normal font and
     * the images for this state. Later paints show the logo on a solid fill until getTime reaches
     * 2, which with 90 ms frames is frame 23 (2070 / 1000), then move on to the sound question.
     */
    private void draw_GAME_LOAD()
    {
        if (font == null)
        {
            if (is_initMainMenu)
            {
                initMainMenu();
            }
            is_initMainMenu = false;
            font = new LQFont(new DataInputStream(((Object) this).getClass().
                    getResourceAsStream("/text.ssf")));
            IMG.load(game_state);
        }
        else
        {
            if (getTime() < 2)
            {
                Draw.drawFillRect(gg, 0, 0, 500, 500, 0x700A31);
                gg.drawImage(IMG.imgLogoBack, 120, 130,
                        Graphics.HCENTER | Graphics.VCENTER);
            }
            else
            {
                Go(Common.GAME_OPEN_SOUND);
            }
        }
    }

    //S: OPEN_SOUND
    private void draw_GAME_OPEN_SOUND()
    {
        Draw.drawFillRect(gg, 0, 0, 500, 500, 0);
        //S: Select
        Draw.draw_YesNo_state(gg, font, Text_KOH.SOUND_BEGIN, Text_KOH.YES, Text_KOH.NO, -1, Common.GAME_OPEN_SOUND);
    }

    /**
     * Both answers set the sound switch, then read saved data before the first main menu.
     */
    private void key_GAME_OPEN_SOUND()
    {
        //S: Select
        if (isPress_once(i_key_softLeft) || isPress_once(i_key_softMid))
        {
            LQSound.SOUND_ON = true;
            ReadRMS_GoMainMenu();
        }
        //S: Select
        else if (isPress_once(i_key_softRight))
        {
            LQSound.SOUND_ON = false;
            ReadRMS_GoMainMenu();
        }
    }

    //S: DEL_RMS
    private void del_RMS()
    {
        // RMS is created lazily wherever it is first needed.
        if (rms == null)
        {
            rms = new RMS(this);
        }
        rms.Del_RMS_Game();
        RMS.init_GameData();
    }

    /**
     * Reads the record store before the first main menu, where RMS.isBe_RMS decides between a new
     * story and Continue.
     */
    private void ReadRMS_GoMainMenu()
    {
        if (rms == null)
        {
            rms = new RMS(this);
        }

        rms.Read();
        Go(Common.GAME_MENU_MAIN);
    }

    //S: error
    private void draw_GAME_ERROR()
    {
        //S0: BACKGROUND
        Draw.drawFillRect(gg, 0, 0, 240, 500, 0xFF00FF);
        // Shows the values stored by run's exception handler.
        gg.setColor(0);
        gg.drawString("err1:" + Common.error,
                0, 20, Graphics.LEFT | Graphics.TOP);
        gg.drawString("err2:" + Common.errorS1,
                0, 40, Graphics.LEFT | Graphics.TOP);
        gg.drawString("game_state:" + Common.errorS,
                0, 80, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Paints blue over whatever lies outside the 240 by 260 game area, then clips drawing to that
     * area.
     */
    private void drawDebug()
    {
        Translate_setOrigin();
        int W = getWidth();
        int H = getHeight();
        //S1: LINE
        gg.setClip(0, 0, 500, 500);
        Draw.drawFillRect(gg, 240, 0, W - 240, 260, 0x0000ff);
        Draw.drawFillRect(gg, 0, 260, W, H - 260, 0x0000ff);
        //S2: CLIP
        gg.setClip(0, 0, 240, 260);
    }

    /**
     * Undoes any translation left on gg so absolute coordinates apply.
     */
    public void Translate_setOrigin()
    {
        if (gg.getTranslateX() != 0 || gg.getTranslateY() != 0)
        {
            gg.translate(-gg.getTranslateX(),
                    -gg.getTranslateY());
        }
    }

    /**
     * Game logic runs only when Draw.Transition_state is 2; during a transition nothing moves and
     * keys stay untouched. Order matters: keys are handled before resetKeyCode ages them, and the
     * state's logic runs after its key handler in the same frame.
     */
    protected void processEvent()
    {
        switch (Draw.Transition_state)
        {
            case 2:
            {
                keyProcess();
                resetKeyCode();
                switch (game_state)
                {
                    //S1: MAIN MENU
                    case Common.GAME_MENU_MAIN:
                        run_GAME_MENU_MAIN();
                        break;
                    case Common.GAME_RUN_attack:
                        run_GAME_RUN_attack();
                        break;
                    case Common.GAME_RUN_defend:
                        run_GAME_RUN_defend();
                        break;
                }
                break;
            }
            default:
                break;
        }//S: transition
    }

    /**
     * Animates the title. Phase 0 falls with speed growing by 2 per frame; on reaching the floor
     * at 130 minus 32 scaled pixels it opens the menu and bounces back with two thirds of its
     * speed (30 becomes 20, sent upward) until the speed is 3 or less. Phase 3 then rests 10
     * frames, and phases 1 and 2 drift it between 52 and 16 scaled pixels above 130.
     */
    public void run_GAME_MENU_MAIN()
    {
        switch (state_MainMenuWord)
        {
            case 0: //S: caption drops in and bounces
                sp_MainMenuWord += 2;
                y_MainMenuWord += sp_MainMenuWord;
                if (y_MainMenuWord >=
                        130 - XY.transplantY(32) && sp_MainMenuWord <= 3)
                {
                    state_MainMenuWord = 3;
                    sp_MainMenuWord = 10;
                }
                else if (y_MainMenuWord >=
                        130 - XY.transplantY(32))
                {
                    isOpen_MainMenu = true;
                    sp_MainMenuWord *= 2;
                    sp_MainMenuWord /= 3;
                    if (sp_MainMenuWord <= 3)
                    {
                        state_MainMenuWord = 3;
                        sp_MainMenuWord = 10;
                    }
                    else
                    {
                        y_MainMenuWord =
                                130 - XY.transplantY(32) - 1;
                        sp_MainMenuWord *= -1;
                    }
                }
                break;
            case 1:
                //S: UP
                y_MainMenuWord--;
                if (y_MainMenuWord <=
                        130 - XY.transplantY(52))
                {
                    state_MainMenuWord = 2;
                }
                break;
            case 2:
                //S: DOWN
                y_MainMenuWord++;
                if (y_MainMenuWord >=
                        130 - XY.transplantY(16))
                {
                    state_MainMenuWord = 1;
                }
                break;
            case 3:
                if (--sp_MainMenuWord == 0)
                {
                    state_MainMenuWord = 1;
                }
                break;
        }

        // The pop-up chicks start only after the caption has settled.
        switch (state_MainMenuWord)
        {
            case 0:
            case 3:
                return;
        }

        //S2: menu_chick
        for (int i = 0; i < MainMenu_Chick.length; i++)
        {
            //S: NO CHICK ON SCREEN
            if (MainMenu_Chick[0].ani.x == -999 &&
                    MainMenu_Chick[1].ani.x == -999)
            {
                // With both chicks off screen, a new one launches every 40th frame: one of the two
                // at random, from the bottom edge at x 40..200, drifting toward the centre at up
                // to 6 px per frame and rising at 12 to 24 px per frame, slowed by 2 each frame.
                // The loop index is reused for the chosen chick and the loop ends there.
                if (gameTime % 40 != 0)
                {
                    continue;
                }

                //S: init
                i = CSMath.getRandomNum(0, 1);
                if (CSMath.getRandomNum(0, 100) < 50)
                {
                    MainMenu_Chick[i].ani.set_indexAnimate(3);
                }
                else
                {
                    MainMenu_Chick[i].ani.set_indexAnimate(2);
                }

                MainMenu_Chick[i].ani.x = CSMath.getRandomNum(40, 200);
                MainMenu_Chick[i].ani.y = 260;
                if (MainMenu_Chick[i].ani.x < 120)
                {
                    MainMenu_Chick[i].spX = (byte) CSMath.getRandomNum(0, 6);
                }
                else
                {
                    MainMenu_Chick[i].spX = (byte) CSMath.getRandomNum(-6, 0);
                }

                MainMenu_Chick[i].spY = (byte) CSMath.getRandomNum(-24, -12);
                break;
            }
            MainMenu_Chick[i].ani.nextFrame_Cyc();

            //S1: Move
            MainMenu_Chick[i].spY += 2;
            MainMenu_Chick[i].ani.y += MainMenu_Chick[i].spY;
            MainMenu_Chick[i].ani.x += MainMenu_Chick[i].spX;
            // Leaving through the bottom edge marks the chick as off screen again.
            if (MainMenu_Chick[i].ani.y > 260)//S: off screen
            {
                MainMenu_Chick[i].ani.x = -999;
            }
        }//S: for
    }//S: RUN MENU

    /**
     * Loads the image from a resource path, then delegates; errors are printed and the returned
     * value may be null.
     */
    public Animation initAnimation(String animFile, String imgFile)
    {
        Animation anim = null;
        try
        {
            anim = initAnimation(animFile, Image.createImage(imgFile));
            anim.simaWidth = anim.s_images.getWidth();
            anim.simaHeight = anim.s_images.getHeight();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return anim;
    }

    /**
     * Loads frame data from /<name>.dat and attaches the given image; exceptions are printed and
     * whatever was built so far, possibly null, is returned.
     */
    public Animation initAnimation(String animFile, Image img_a)
    {
        //S: DAT
        animFile = "/" + animFile + ".dat";
        Animation anim = null;
        try
        {
            anim = new Animation();
            DataInputStream is = new DataInputStream(((Object) this).getClass().getResourceAsStream(animFile));
            anim.loadAnimation(is);
            is.close();

            anim.s_images = img_a;
            anim.simaWidth = anim.s_images.getWidth();
            anim.simaHeight = anim.s_images.getHeight();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return anim;
    }

    //S1: CHOOSE MAP
    private void draw_GAME_CHOOSE_MAP()
    {
        gg.drawImage(IMG.imgLogoBack, 0, 0, Graphics.TOP | Graphics.LEFT);
        int y_LEVEL = 60;
        Draw.draw_Menu_inGame(gg, font, null, gameTime, choose_map, Text_KOH.MENU_CHOOSE_MAP, true, y_LEVEL);
        //S: Select
        Draw.draw_YesNo_state(gg, font, null, Text_KOH.BUTTON[0], Text_KOH.BUTTON[1], -1, Common.GAME_CHOOSE_MAP);
    }

    /**
     * Up and down cycle through the maps with wrap-around; the soft keys go back to the hero
     * chooser or on to the attack or defend choice.
     */
    private void key_GAME_CHOOSE_MAP()
    {
        if (isPress_once(i_key_Up))
        {
            choose_map = (byte) ((choose_map + (Text_KOH.MENU_CHOOSE_MAP.length - 1)) %
                    Text_KOH.MENU_CHOOSE_MAP.length);
        }
        else if (isPress_once(i_key_Down))
        {
            choose_map = (byte) ((choose_map + 1) % Text_KOH.MENU_CHOOSE_MAP.length);
        }
        //S: Select
        if (isPress(i_key_softRight))
        {
            Go(Common.GAME_CHOOSE_HERO);
        }
        //S: Select
        else if (isPress(i_key_softLeft) || isPress(i_key_softMid))
        {
            Go(Common.GAME_CHOOSE_att_def);
        }
    }

    //S: CHOOSE HERO
    private void draw_GAME_CHOOSE_HERO()
    {
        // Window with the chosen animal's portrait and name, two ability bars of stars from
        // Common.animal_able, then the portrait grid with a cursor over the chosen cell.
        gg.drawImage(IMG.imgLogoBack, 0, 0, Graphics.TOP | Graphics.LEFT);
        //S0: DRAW CHOOSE BACK
        int w_back = XY.w_choose_hero_back;
        int h_back = XY.h_choose_hero_back;
        int x_back = (240 - w_back) / 2;
        int y_back = (260 - h_back) / 2;
        Draw.draw_Window(gg, x_back, y_back, w_back, h_back, false);

        gg.setClip(0, 0, 500, 500);
        //S1: IMAGE
        int y_choosed = 0;
        gg.drawImage(IMG.img_UI_back[0], x_back + XY.transplantX(26), y_back + font.getFontHeight() + XY.transplantY(20) + y_choosed, Graphics.TOP | Graphics.LEFT);
        UI_2[0].x = x_back + XY.transplantX(26) + IMG.img_UI_back[0].getWidth() / 2;
        UI_2[0].y = y_back + font.getFontHeight() + XY.transplantY(36) + y_choosed;
        UI_2[0].set_indexAnimate(choose_hero);
        UI_2[0].isFaceX = true;
        UI_2[0].draw(gg);
        UI_2[0].isFaceX = false;

        //S2: WORD
        font.drawString(gg, Text_KOH.NAME[(int) choose_hero], 120, y_back + 6, Graphics.TOP | Graphics.HCENTER);

        int x_able = x_back + XY.transplantX(32) + IMG.img_UI_back[0].getWidth() + 16;
        int y_able = y_back + XY.transplantY(24);
        //S3: ability stars
        int w_star = IMG.img_starAble.getWidth();
        font.drawString(gg, Text_KOH.ABLE[0], x_able, y_able,
                Graphics.TOP | Graphics.LEFT);
        gg.setClip(0, 0, 500, 500);
        gg.drawImage(IMG.img_UI_back[1], x_able - 4,
                y_able + 4 + font.getFontHeight() - 2,
                Graphics.TOP | Graphics.LEFT);
        font.drawString(gg, Text_KOH.ABLE[1], x_able, y_able +
                (4 + font.getFontHeight()) * 2, Graphics.TOP | Graphics.LEFT);
        gg.setClip(0, 0, 500, 500);
        gg.drawImage(IMG.img_UI_back[1], x_able - 4,
                y_able + (4 + font.getFontHeight()) * 3 - 2, Graphics.TOP | Graphics.LEFT);
        gg.setClip(0, 0, 500, 500);
        for (int i = 0; i < Common.animal_able[choose_hero][0]; i++)
        {
            gg.drawImage(IMG.img_starAble, x_able + w_star * i,
                    y_able + 4 + font.getFontHeight(), Graphics.TOP | Graphics.LEFT);
        }

        int reduce = XY.transplantX(4);
        gg.setClip(0, 0, 500, 500);
        // The second bar shows animal_able[hero][1] minus transplantX(4) stars.
        for (int i = 0; i < (Common.animal_able[choose_hero][1] - reduce); i++)
        {
            gg.drawImage(IMG.img_starAble, x_able + w_star * i, y_able +
                    (4 + font.getFontHeight()) * 3, Graphics.TOP | Graphics.LEFT);
        }

        int p;

        //S4: animal
        for (p = 0; p < xy_UI.length; p++)
        {
            // Animal 0 and unlocked animals use their own frame p; locked ones use frame
            // kind_animal.length + p - 1, after the normal frames. Example: with 10 animals a
            // locked animal 4 uses frame 13.
            UI_2[0].x = xy_UI[p][0];
            UI_2[0].y = xy_UI[p][1];

            //S: HOLD ANIMAL, otherwise the locked frame
            if (p != 0 &&
                    RMS.hold_animal[p] == 1)
            {
                UI_2[0].set_indexAnimate(p);
            }
            else
            {
                UI_2[0].set_indexAnimate(p == 0 ? 0 : Common.kind_animal.length + p - 1);
            }
            UI_2[0].draw(gg);
        }//S: for
        gg.setClip(0, 0, 500, 500);
        // The cursor bobs one pixel every other frame above the chosen cell.
        int y_cursor = xy_UI[(int) choose_hero][1] - 4 +
                gameTime % 2;
        gg.drawImage(IMG.img_cursor,
                xy_UI[(int) choose_hero][0], y_cursor,
                Graphics.BOTTOM | Graphics.HCENTER);
        //S: Select
        Draw.draw_YesNo_state(gg, font, null, Text_KOH.BUTTON[0], Text_KOH.BUTTON[1], -1, Common.GAME_CHOOSE_HERO);
    }

    private void key_GAME_CHOOSE_HERO()
    {
        //向左
        if (isPress_once(i_key_Left))
        {
            // Left and right step through all animals with wrap-around, skipping locked ones
            // (hold_animal 0).
            do
            {
                choose_hero = (byte) ((choose_hero + (RMS.hold_animal.length - 1)) % RMS.hold_animal.length);
            }
            while (RMS.hold_animal[choose_hero] == 0);

            amr_play(SND_bonus);
        }
        //向右
        else if (isPress_once(i_key_Right))
        {
            do
            {
                choose_hero = (byte) ((choose_hero + 1) % RMS.hold_animal.length);
            }
            while (RMS.hold_animal[choose_hero] == 0);

            amr_play(SND_bonus);
        }
        //上
        else if (isPress_once(i_key_Up))
        {
            // Up and Down move one row of three in the grid laid out by load_GAME_CHOOSE_HERO.
            // Above the first row jumps to the last animal, Down from the last goes to 0, and a
            // move past the end stops on the last one; a locked target cancels the move. Example
            // with 10 animals: from 7 Down gives 10, clamped to 9; from 1 Up gives -2, so 9.
            byte temp2 = choose_hero;
            choose_hero -= 3;
            if (choose_hero < 0)
            {
                choose_hero =
                        (byte) (Common.kind_animal.length - 1);
            }

            if (RMS.hold_animal[choose_hero] == 0)
            {
                choose_hero = temp2;
            }
            else
            {
                amr_play(SND_bonus);
            }
        }
        //向下
        else if (isPress_once(i_key_Down))
        {
            if (choose_hero == Common.kind_animal.length - 1)
            {
                choose_hero = 0;
                return;
            }
            byte temp1 = choose_hero;
            choose_hero += 3;
            if (choose_hero >=
                    Common.kind_animal.length)
            {
                choose_hero = (byte) (Common.kind_animal.length - 1);
            }

            if (RMS.hold_animal[choose_hero] == 0)
            {
                choose_hero = temp1;
            }
            else
            {
                amr_play(SND_bonus);
            }
        }
        //S: Select
        else if (isPress(i_key_softRight))
        {
            Go(Common.GAME_MENU_MAIN);
        }
        //S: Select
        else if (isPress(i_key_softMid) || isPress(i_key_softLeft))
        {
            // Story mode picks a difficulty next; life mode picks attack or defend.
            switch (game_mode)
            {
                case Common.GAME_MODE_STORY:
                    Go(Common.GAME_CHOOSE_LEVEL);
                    break;
                case Common.GAME_MODE_LIFE:
                    Go(Common.GAME_CHOOSE_att_def);
                    break;
            }
        }
    }//S: CHOOSE HERO

    //S: CHOOSE LEVEL
    private void draw_GAME_CHOOSE_LEVEL()
    {
        gg.drawImage(IMG.imgLogoBack, 0, 0, Graphics.TOP | Graphics.LEFT);
        Draw.draw_Menu_inGame(gg, font, null, gameTime, game_level, Text_KOH.CHOOSE_LEVEL, true, 0);
        //S: Select
        Draw.draw_YesNo_state(gg, font, null, Text_KOH.BUTTON[0], Text_KOH.BUTTON[1], -1, Common.GAME_CHOOSE_LEVEL);
    }

    /**
     * Difficulty cycles through CHOOSE_LEVEL, starting from 0 because Go resets game_level on
     * entry; confirm goes to the VS screen.
     */
    private void key_GAME_CHOOSE_LEVEL()
    {
        if (isPress_once(i_key_Up) ||
                isPress_once(i_key_Left))
        {
            game_level =
                    (byte) ((game_level +
                    (Text_KOH.CHOOSE_LEVEL.length - 1)) % Text_KOH.CHOOSE_LEVEL.length);
        }
        else if (isPress_once(i_key_Down) ||
                isPress_once(i_key_Right))
        {
            game_level = (byte) ((game_level + 1) % Text_KOH.CHOOSE_LEVEL.length);
        }
        //S: Select
        else if (isPress(i_key_softRight))
        {
            Go(Common.GAME_CHOOSE_HERO);
        }
        //S: Select
        else if (isPress(i_key_softMid) || isPress(i_key_softLeft))
        {
            Go(Common.GAME_VS);
        }
    }

    //S: 鸡攻防
    private void draw_GAME_CHOOSE_att_def()
    {
        gg.drawImage(IMG.imgLogoBack, 0, 0, Graphics.TOP | Graphics.LEFT);
        Draw.draw_Menu_inGame(gg, font, null, gameTime, (game_att_def - 12), Text_KOH.MENU_CHOOSE_MODE, true, 0);
        //S: Select
        Draw.draw_YesNo_state(gg, font, null, Text_KOH.BUTTON[0], Text_KOH.BUTTON[1], -1, Common.GAME_CHOOSE_att_def);
    }

    /**
     * Up or down toggles the half; confirm passes game_att_def to Go as the target state, so it
     * must hold one of the two round states. Go starts this screen on attack.
     */
    private void key_GAME_CHOOSE_att_def()
    {
        if (isPress_once(i_key_Up) || isPress_once(i_key_Down))
        {
            switch (game_att_def)
            {
                case Common.GAME_RUN_attack:
                    game_att_def = Common.GAME_RUN_defend;
                    break;
                case Common.GAME_RUN_defend:
                    game_att_def = Common.GAME_RUN_attack;
                    break;
            }
        }
        //S: Select
        else if (isPress_once(i_key_softRight))
        {
            Go(Common.GAME_CHOOSE_HERO);
        }
        //S: Select
        else if (isPress_once(i_key_softMid) || isPress_once(i_key_softLeft))
        {
            Go(game_att_def);
        }
    }

    /*||||||||||||||||||||||||||||||| MENU_MAIN |||||||||||||||||||||||||||||||*/
    private void draw_GAME_MENU_MAIN()
    {
        // The sound row's text is rebuilt every frame as the base label plus an on or off suffix;
        // its row is 3, or 4 when the online score row sits before it.
        if (isMainMenu_Sound)
        {
            int index_sound = 3;
            if (isMainMenu_HS)
            {
                index_sound++;
            }

            Text_KOH.Menu_Main[index_sound] = Text_KOH.MENU_SUB_SOUND[0];

            if (!LQSound.SOUND_ON)
            {
                Text_KOH.Menu_Main[index_sound] += Text_KOH.MENU_SUB_SOUND[2];
            }
            else
            {
                Text_KOH.Menu_Main[index_sound] += Text_KOH.MENU_SUB_SOUND[1];
            }
        }
        //S0: MAINLOGO
        gg.drawImage(IMG.imgLogoBack, 0, 0, Graphics.TOP | Graphics.LEFT);
        gg.drawImage(IMG.imgLogoCaption, 120, y_MainMenuWord, Graphics.HCENTER | Graphics.VCENTER);

        //S: ANIMATION
        if (!isOpen_MainMenu)
        {
            // Until the caption first lands only the logo and caption are drawn.
            return;
        }
        //S1: menu_chick
        MainMenu_Chick[0].ani.draw(gg);
        MainMenu_Chick[1].ani.draw(gg);

        draw_Volume();
        //S3: word
        int y_word = 32;
        // Only the highlighted row is shown, as a left-right carousel above the bottom edge.
        font.drawString(gg, Text_KOH.Menu_Main[(int) menuChoose],
                120, 260 - (font.getFontHeight() + y_word),
                Graphics.HCENTER | Graphics.TOP);
        //S4: arrows beside the item
        int w_temp = font.getLineWidth(Text_KOH.Menu_Main[(int) menuChoose].toCharArray());
        // The arrows shake by gameTime % 4 pixels, or % 8 with cheats on.
        Draw.drawIcon_Arrow(gg, -gameTime % (Common.isCheat ? 8 : 4) + 120 - 2 - w_temp / 2, (260 - (font.getFontHeight() / 2 + 32)) +
                2, (byte) 2, 1, Graphics.VCENTER | Graphics.RIGHT);
        Draw.drawIcon_Arrow(gg, gameTime % (Common.isCheat ? 8 : 4) + 120 + 2 + w_temp / 2, (260 - (font.getFontHeight() / 2 + 32)) +
                2, (byte) 3, 1, Graphics.VCENTER | Graphics.LEFT);

        //S: Select
        Draw.drawIcon_Arrow(gg, Draw.getX_ArrowIcon(2, 1, 7), 252 + gameTime % 2, (byte) 1, 0, Graphics.TOP | Graphics.LEFT);
        gg.setClip(0, 0, 500, 500);
        //S4: COPYRIGHT
        gg.drawImage(IMG.img_copyRight, 120, 258 - IMG.img_copyRight.getHeight(), Graphics.HCENTER | Graphics.TOP);
    }

    /**
     * Under the sound row, when sound is on and music exists, a 120 by 20 bar is filled in
     * proportion to (LQSound.Volume - 20) / 80: Volume 60 fills 60 px, 100 fills all of it.
     */
    private void draw_Volume()
    {
        if (LQSound.SOUND_ON)
        {
            int index_sound = 3;
            if (isMainMenu_HS)
            {
                index_sound++;
            }
            if (menuChoose == index_sound)
            {
                if (m_music_mid != null)
                {
                    int w_v = 120;
                    int h_v = 20;
                    int x_v = (240 - w_v) / 2;
                    int y_v = 260 - (font.getFontHeight() + 32) + 1;
                    gg.setClip(0, 0, 500, 500);
                    Draw.drawFillRect(gg, x_v, y_v, w_v, h_v, 0xFF3E59);
                    Draw.drawFillRect(gg, x_v, y_v, w_v * (LQSound.Volume - 20) / 80, h_v, 0x3ECAFF);
                    gg.setColor(0x01348f);
                    gg.drawRect(-1 + x_v, -1 + y_v, w_v + 1, h_v + 1);
                    //S: ICON
                    Draw.drawIcon_Arrow(gg, 120, -gameTime % 3 + y_v - 7, (byte) 0, 0, Graphics.HCENTER | Graphics.TOP);
                    Draw.drawIcon_Arrow(gg, 120, gameTime % 3 + y_v + font.getFontHeight() + 7, (byte) 1, 0, Graphics.HCENTER | Graphics.TOP);
                }
            }
        }
    }

    //S: IN GAME MENU
    private void draw_GAME_IN_GAME_MENU()
    {
        // The in-game sound row is index 2, where initSubMenu inserted it.
        if (isMainMenu_Sound)
        {
            Text_KOH.MENU_SUB[2] = Text_KOH.MENU_SUB_SOUND[0];

            if (!LQSound.SOUND_ON)
            {
                Text_KOH.MENU_SUB[2] += Text_KOH.MENU_SUB_SOUND[2];
            }
            else
            {
                Text_KOH.MENU_SUB[2] += Text_KOH.MENU_SUB_SOUND[1];
            }
        }

        // The paused round is drawn frozen behind the menu.
        switch (game_att_def)
        {
            case Common.GAME_RUN_attack:
                draw_GAME_RUN_attack();
                break;
            case Common.GAME_RUN_defend:
                draw_GAME_RUN_defend();
                break;
        }

        Draw.draw_Menu_inGame(gg, font, null, gameTime, menuChoose, Text_KOH.MENU_SUB, true, 0);
        //S: Select
        Draw.draw_YesNo_state(gg, font, null, Text_KOH.BUTTON[0], Text_KOH.BUTTON[1], -1, Common.GAME_IN_GAME_MENU);
    }

    //S: KEY STATE
    public boolean isPress(int index)
    {
        // True while held: on the first frame (1) and the frames after (2).
        if (keyPressedByteArray[index] == 1 ||
                keyPressedByteArray[index] == 2)
        {
            return true;
        }
        return false;
    }

    public boolean isPress_once(int index)
    {
        // True only on the first frame after the press.
        if (keyPressedByteArray[index] == 1)
        {
            return true;
        }
        return false;
    }

    //S: 防守
    private void key_GAME_RUN_defend()
    {
        //S: CHEAT
        if (Common.isCheat)
        {
            // Cheat keys: 1 starts the hero's losing animation, 3 forces a win in story mode or
            // sends the monster off in life mode, 7 jumps to the campaign end in story mode.
            if (isPress_once(i_key_num1))
            {
                hero.ani.set_indexAnimate(5);
            }
            else if (isPress_once(i_key_num3))
            {
                switch (game_mode)
                {
                    case Common.GAME_MODE_STORY:
                        hero.ani.set_indexAnimate(6);
                        monster.ani.set_indexAnimate(2);
                        break;
                    case Common.GAME_MODE_LIFE:
                        monster.ani.set_indexAnimate(5);
                        break;
                }
            }
            else if (isPress_once(i_key_num7))
            {
                if (game_mode != Common.GAME_MODE_LIFE)
                {
                    gameAllWin();
                }
                return;
            }
        }

        //S: Show Help
        if (isShowHelp_Def_STORY && game_mode == Common.GAME_MODE_STORY ||
                isShowHelp_Def_LIFE && game_mode == Common.GAME_MODE_LIFE)
        {
            key_ShowHelp();
            return;
        }

        // Pause is tested with isPress, which for the left soft key lasts one frame because
        // resetKeyCode zeroes it.
        if (isPress(i_key_softLeft))
        {
            hero.noDieTime = 0;
            PAUSE_StateTemp_comeFrom = game_state;
            Go(Common.GAME_IN_GAME_MENU);
            return;
        }

        // No control while the hero is in 5, 6 or 11.
        switch (hero.ani.indexAnimate)
        {
            case 5:
            case 6:
            case 11:
                return;
        }
        //S: Hero LEFT
        if (isPress(i_key_Left))
        {
            // With chicks on its head the hero does not walk; hero.tip receives the direction
            // instead.
            if (hero.getNum_chickOnHead() == 0)
            {
                hero.ani.isFaceX = true;

                hero.ani.set_indexAnimate(2);
                hero.move((byte) 2);
            }
            else
            {
                hero.tip((byte) 2);
            }
            if (hero.ani.indexAnimate != 5 &&
                    hero.ani.indexAnimate != 11)
            {
                hero.face = 2;
            }
        }
        //S: Hero RIGHT
        else if (isPress(i_key_Right))
        {
            if (hero.getNum_chickOnHead() == 0)
            {
                hero.ani.isFaceX = false;

                hero.ani.set_indexAnimate(2);
                hero.move((byte) 3);
            }
            else
            {
                hero.tip((byte) 3);
            }
            if (hero.ani.indexAnimate != 5 &&
                    hero.ani.indexAnimate != 11)
            {
                hero.face = 3;
            }
        }
        else
        {
            // No direction held: hero.inertia runs.
            hero.inertia();
        }
    }

    //S: help page keys
    private void key_ShowHelp()
    {
        //S1: Left Right flip page
        if (isPress_once(i_key_Left))
        {
            Help.key_PageUp();
        }
        else if (isPress_once(i_key_Right))
        {
            Help.key_PageDown();
        }
        else if (isPress_once(i_key_softLeft) || isPress_once(i_key_softMid))
        {
            // Dismissing help clears the flag for the current mode and half and resets gameTime,
            // so the round clock and spawn timing start from zero; font2 is released and reloaded
            // when next needed.
            gameTime = 0;
            switch (game_mode)
            {
                case Common.GAME_MODE_STORY:
                    switch (game_att_def)
                    {
                        case Common.GAME_RUN_attack:
                            isShowHelp_Att_STORY = false;
                            break;
                        case Common.GAME_RUN_defend:
                            isShowHelp_Def_STORY = false;
                            break;
                    }
                    break;
                case Common.GAME_MODE_LIFE:
                    switch (game_att_def)
                    {
                        case Common.GAME_RUN_attack:
                            isShowHelp_Att_LIFE = false;
                            break;
                        case Common.GAME_RUN_defend:
                            isShowHelp_Def_LIFE = false;
                            break;
                    }
                    break;
            }

            font2 = null;
        }

        // Once no help is pending for the current mode and half, IMG.img_win is dropped and the
        // collector is run.
        if (!(isShowHelp_Att_STORY && game_mode == Common.GAME_MODE_STORY &&
                game_att_def == Common.GAME_RUN_attack ||
                isShowHelp_Def_STORY && game_mode == Common.GAME_MODE_STORY &&
                game_att_def == Common.GAME_RUN_defend ||
                isShowHelp_Att_LIFE && game_mode == Common.GAME_MODE_LIFE &&
                game_att_def == Common.GAME_RUN_attack ||
                isShowHelp_Def_LIFE && game_mode == Common.GAME_MODE_LIFE &&
                game_att_def == Common.GAME_RUN_defend))
        {
            IMG.img_win = null;
            System.gc();
        }
    }

    private void key_GAME_RUN_attack()
    {
        // Same cheat keys as the defend half, except that in life mode key 3 calls monster_hurt
        // three times with kind 0.
        if (Common.isCheat)
        {
            if (isPress_once(i_key_num1))
            {
                hero.ani.set_indexAnimate(5);
            }
            else if (isPress_once(i_key_num3))
            {
                switch (game_mode)
                {
                    case Common.GAME_MODE_STORY:
                        hero.ani.set_indexAnimate(6);
                        monster.ani.set_indexAnimate(2);
                        break;
                    case Common.GAME_MODE_LIFE:
                        monster_hurt(0);
                        monster_hurt(0);
                        monster_hurt(0);
                        break;
                }
            }
            else if (isPress_once(i_key_num7))
            {
                if (game_mode != Common.GAME_MODE_LIFE)
                {
                    gameAllWin();
                }
                return;
            }
        }

        //S: Show Help
        if (isShowHelp_Att_STORY && game_mode == Common.GAME_MODE_STORY ||
                isShowHelp_Att_LIFE && game_mode == Common.GAME_MODE_LIFE)
        {
            key_ShowHelp();
            return;
        }

        switch (hero.ani.indexAnimate)
        {
            case 5:
            case 6:
            case 11:
                return;
        }

        // Left and right do nothing during the catch (7) or throw (10); while carrying (9) the
        // hero walks without changing animation.
        if (isPress(i_key_Left))
        {
            switch (hero.ani.indexAnimate)
            {
                case 7:
                case 10:
                    break;
                case 9:
                    hero.ani.isFaceX = false;

                    hero.move((byte) 2);
                    break;
                default:
                    hero.ani.set_indexAnimate(2);
                    hero.ani.isFaceX = true;

                    hero.move((byte) 2);
                    break;
            }
        }
        else if (isPress(i_key_Right))
        {
            switch (hero.ani.indexAnimate)
            {
                case 7:
                case 10:
                    break;
                case 9:
                    hero.ani.isFaceX = false;

                    hero.move((byte) 3);
                    break;
                default:
                    hero.ani.set_indexAnimate(2);
                    hero.ani.isFaceX = false;

                    hero.move((byte) 3);
                    break;
            }
        }
        else if (isPress_once(i_key_softMid))
        {
            hero.ani.isFaceX = false;

            // Centre key: standing (0) sets isFaceX toward the nearest chick by x distance across
            // all slots and starts the catch; carrying (9) starts the throw.
            switch (hero.ani.indexAnimate)
            {
                case 0://S: face the nearest chick and catch
                {
                    int far_next = 999;
                    int far1 = 999;
                    for (int i = 0; i < chick.length; i++)
                    {
                        far1 =
                                Math.abs(chick[i][ID_chick[i]].ani.x -
                                hero.ani.x);

                        if (far1 < far_next)
                        {
                            far_next = far1;
                            if (hero.ani.x >
                                    chick[i][ID_chick[i]].ani.x)
                            {
                                hero.ani.isFaceX = true;
                            }
                            else
                            {
                                hero.ani.isFaceX = false;
                            }
                        }
                    }
                    hero.ani.set_indexAnimate(7);
                    //S: AMR
                    amr_play(SND_catch);
                }
                break;
                case 9: //S3: throw
                    hero.ani.set_indexAnimate(10);
                    amr_play(SND_throw);
                    break;
                default:
                    break;
            }
        }
        else//S0: run->STAND
        {
            //S1: Pause Menu
            if (isPress(i_key_softLeft))
            {
                // Same pause as in the defend half; the invincibility counter is zeroed first.
                hero.noDieTime = 0;
                PAUSE_StateTemp_comeFrom = game_state;
                Go(Common.GAME_IN_GAME_MENU);
                return;
            }

            // Without a direction the hero returns to standing with its facing flipped, except
            // during 5, 6, 7, 9 and 10.
            if (hero.ani.indexAnimate != 0)
            {
                switch (hero.ani.indexAnimate)
                {
                    case 5:
                    case 6:
                    case 7:
                    case 9:
                    case 10:
                        break;
                    default:
                        hero.ani.isFaceX = !hero.ani.isFaceX;
                        hero.ani.set_indexAnimate(0);
                        break;
                }
            }
        }
    }

    //S;Key UP and Down
    private void key_UpDown_Menu(int maxChoose)
    {
        // Wrap-around step: adding maxChoose - 1 instead of subtracting 1 keeps the result
        // non-negative. Example with 2 rows: Up from 0 gives 1.
        if (isPress_once(i_key_Up))
        {
            menuChoose =
                    (byte) ((menuChoose + (maxChoose - 1)) % maxChoose);
        }
        else if (isPress_once(i_key_Down))
        {
            menuChoose = (byte) ((menuChoose + 1) % maxChoose);
        }
    }

    //S: reorder the animal names by Common.nameIndex_animal
    private void init_NameAnimal()
    {
        // Entry i of the new NAME array is the old entry at position nameIndex_animal[i]; an index
        // with no match leaves null. The array is replaced, so it runs once, through the
        // is_initMainMenu guard.
        String[] MENU_CHOOSE_NAME_copy = new String[Common.nameIndex_animal.length];
        for (int i = 0; i < Common.nameIndex_animal.length; i++)
        {
            for (int j = 0; j < Text_KOH.NAME.length; j++)
            {
                if (Common.nameIndex_animal[i] == j)
                {
                    MENU_CHOOSE_NAME_copy[i] = Text_KOH.NAME[j];
                    break;
                }
            }
        }
        Text_KOH.NAME = null;
        Text_KOH.NAME =
                new String[MENU_CHOOSE_NAME_copy.length];

        //S: copy
        for (int i = 0; i < MENU_CHOOSE_NAME_copy.length; i++)
        {
            Text_KOH.NAME[i] =
                    MENU_CHOOSE_NAME_copy[i];
        }
    }

    //S: reorder the map names by Common.map
    private void init_MENU_CHOOSE_MAP()
    {
        // Same reordering for map names through Common.map, also run once.
        String[] MENU_CHOOSE_MAP_copy = new String[Common.map.length];
        for (int i = 0; i < Common.map.length; i++)
        {
            for (int j = 0; j < Text_KOH.MENU_CHOOSE_MAP.length; j++)
            {
                if (Common.map[i] == j)
                {
                    MENU_CHOOSE_MAP_copy[i] = Text_KOH.MENU_CHOOSE_MAP[j];
                    break;
                }
            }
        }
        Text_KOH.MENU_CHOOSE_MAP = null;
        Text_KOH.MENU_CHOOSE_MAP =
                new String[MENU_CHOOSE_MAP_copy.length];

        //S: copy
        for (int i = 0; i < MENU_CHOOSE_MAP_copy.length; i++)
        {
            Text_KOH.MENU_CHOOSE_MAP[i] =
                    MENU_CHOOSE_MAP_copy[i];
        }
    }

    /**
     * Without the online score row the list is cut to its first entry; draw_GAME_HIGH_SCORE and
     * key_GAME_HIGHT_SCORE read a length of 1 as no upload.
     */
    private void init_MENU_GAME_LOST_LIFE()
    {
        //S: NON_ONLINE MSG
        if (!isMainMenu_HS)
        {
            String HS_temp = Text_KOH.MENU_GAME_LOST_LIFE[0];
            Text_KOH.MENU_GAME_LOST_LIFE = null;
            Text_KOH.MENU_GAME_LOST_LIFE = new String[1];
            Text_KOH.MENU_GAME_LOST_LIFE[0] = HS_temp;
        }
    }

    /**
     * Splices Common.Edition into the ABOUT text at the index where the marker starts.
     */
    private void initAbout()
    {
        int i = Text_KOH.ABOUT.indexOf("^^PRODUCER");
        Text_KOH.ABOUT = (Text_KOH.ABOUT.substring(0, i) + Common.Edition + Text_KOH.ABOUT.substring(i + 1, Text_KOH.ABOUT.length()));
    }

    /**
     * Inserts the sound row after row 1 of the in-game menu when sound control is enabled;
     * key_GAME_IN_GAME_MENU's remapping relies on that position.
     */
    private void initSubMenu()
    {
        if (!isMainMenu_Sound)
        {
            return;
        }

        String[] SubMenu_temp = new String[Text_KOH.MENU_SUB.length + 1];
        int i_new = 0;
        for (int i = 0; i < Text_KOH.MENU_SUB.length; i++)
        {
            SubMenu_temp[i_new++] = Text_KOH.MENU_SUB[i];
            if (i == 1)//S: sound entry after the second item
            {
                SubMenu_temp[i_new++] = Text_KOH.MENU_SUB_SOUND[0];
            }
        }

        Text_KOH.MENU_SUB = null;
        Text_KOH.MENU_SUB = new String[SubMenu_temp.length];
        //S: copy
        for (int i = 0; i < Text_KOH.MENU_SUB.length; i++)
        {
            Text_KOH.MENU_SUB[i] = SubMenu_temp[i];
        }
    }

    /**
     * Builds the main menu once from Text_KOH.Menu_Main: after the row matching Menu_Main[2] it
     * inserts the online score row when the URL_HS_ONLINE JAD property is not 0, and the sound
     * row; after the row matching Menu_Main[3] it inserts the more-games row when MainMIDlet.URL
     * is not 0. It then runs the other text preparations, each of which replaces arrays in place.
     */
    private void initMainMenu()
    {
        is_initMainMenu = false;
        isMainMenu_HS = false;
        isMainMenu_Sound = false;
        isMainMenu_GMG = false;

        int length = Text_KOH.Menu_Main.length;

        //S0: HIGH SCORE ONLINE
        if (!GameCanvas.main.get_JAD_Property("URL_HS_ONLINE").equals("0"))
        {
            isMainMenu_HS = true;
            length++;
        }

        //S0: SOUND
        isMainMenu_Sound = true;
        length++;

        //S0: MORE GAME
        GameCanvas.main.getURL();
        if (!MainMIDlet.URL.equals("0"))
        {
            isMainMenu_GMG = true;
            length++;
        }

        //S: change
        String[] Menu_Main = new String[length];
        int i_new = 0;
        for (int i = 0; i < Text_KOH.Menu_Main.length; i++)
        {
            Menu_Main[i_new++] = Text_KOH.Menu_Main[i];
            //S1: HIGH SCORE
            if (Text_KOH.Menu_Main[i].equals(Text_KOH.Menu_Main[2]))
            {
                if (isMainMenu_HS)
                {
                    Menu_Main[i_new++] = Text_KOH.HIGH_SCORES_ONLINE;
                }
                if (isMainMenu_Sound)
                {
                    Menu_Main[i_new++] = Text_KOH.MENU_SUB_SOUND[0];
                }
            }
            //S2: MORE GAME
            else if (Text_KOH.Menu_Main[i].equals(Text_KOH.Menu_Main[3]) && isMainMenu_GMG)
            {
                Menu_Main[i_new++] = Text_KOH.GET_MORE_GAMES;
            }
        }

        Text_KOH.Menu_Main = null;
        Text_KOH.Menu_Main = new String[Menu_Main.length];

        //S: copy
        for (int j = 0; j < Menu_Main.length; j++)
        {
            Text_KOH.Menu_Main[j] = Menu_Main[j];
        }

        initAbout();
        initSubMenu();
        init_MENU_GAME_LOST_LIFE();
        init_MENU_CHOOSE_MAP();
        init_NameAnimal();
    }

    //S: MAINMENU
    private void key_GAME_MENU_MAIN()
    {
        // Ignored until the caption first lands.
        if (!isOpen_MainMenu)
        {
            return;
        }

        //S: volume down and up on the sound entry
        int index_sound = 3;
        if (isMainMenu_HS)
        {
            index_sound++;
        }
        // On the sound row Down calls setVolume with 0 and Up with 1, both only while sound is on.
        if (menuChoose == index_sound)
        {
            if (isPress_once(i_key_Down))
            {
                if (LQSound.SOUND_ON && m_music_mid != null)
                {
                    m_music_mid.setVolume((byte) 0);
                }
            }
            else if (isPress_once(i_key_Up))
            {
                if (LQSound.SOUND_ON)
                {
                    if (m_music_mid != null)
                    {
                        m_music_mid.setVolume((byte) 1);
                    }
                    volume = 100;
                }
            }
        }

        if (isPress_once(i_key_Left))
        {
            menuChoose = (byte) ((menuChoose + (Text_KOH.Menu_Main.length - 1)) % Text_KOH.Menu_Main.length);
        }
        else if (isPress_once(i_key_Right))
        {
            menuChoose = (byte) ((menuChoose + 1) % Text_KOH.Menu_Main.length);
        }
        else if (isPress_once(i_key_softLeft) || isPress_once(i_key_softMid))
        {
            mainMenuChooseLastTime = menuChoose;

            // The shown row is mapped onto the full layout 0 story, 1 life, 2 high scores, 3
            // online scores, 4 sound, 5 help, 6 more games, 7 about, 8 exit by stepping past each
            // optional row that is absent. Example without online scores and more games: shown row
            // 3 becomes 4 (sound); shown row 5 becomes 6, then 7 (about).
            int mainMenuChoose = menuChoose;
            int index_HS = 3;
            int index_Sound = 4;
            int index_GMG = 6;

            //S1: map the shown entry to the full menu index
            if (!isMainMenu_HS && mainMenuChoose >= index_HS)
            {
                mainMenuChoose++;
            }
            if (!isMainMenu_Sound && mainMenuChoose >= index_Sound)
            {
                mainMenuChoose++;
            }
            if (!isMainMenu_GMG && mainMenuChoose >= index_GMG)
            {
                mainMenuChoose++;
            }
            switch (mainMenuChoose)
            {
                case 0://S: story mode
                    game_mode = Common.GAME_MODE_STORY;
                    game_att_def = Common.GAME_RUN_defend;
                    // A saved story (RMS.isBe_RMS not 0) is offered through the Continue screen.
                    if (RMS.isBe_RMS == 0)
                    {
                        Go(Common.GAME_CHOOSE_HERO);
                    }
                    else
                    {
                        Go(Common.GAME_Continue);
                    }
                    break;
                case 1://S: life mode
                    game_mode = Common.GAME_MODE_LIFE;
                    Go(Common.GAME_CHOOSE_HERO);
                    break;
                case 2://S: high score
                    rms.Read_HIGHT();
                    HELP_StateTemp_comeFrom = Common.GAME_MENU_MAIN;
                    game_state = Common.GAME_HIGHT_SCORE;
                    break;
                case 3://S: high score online
                    // Online scores switch the whole canvas to its online mode 0;
                    // SURE_UPLOAD_state 2 records this for key_GAME_SURE_UPLOAD.
                    main.changeCanvas_TOP(true, 0);
                    SURE_UPLOAD_state = 2;
                    break;
                case 4://S: sound
                    LQSound.SOUND_ON = !LQSound.SOUND_ON;
                    music_open();
                    break;
                case 5://S: help
                    HELP_StateTemp_comeFrom = Common.GAME_MENU_MAIN;
                    Go(Common.GAME_HELP);
                    break;
                case 6://S: get more games
                    if (m_music_mid != null)
                    {
                        m_music_mid.StopCurrentSound();
                    }
                    // More games stops the music and hands MainMIDlet.URL to WebRequest.
                    isGoGMG = true;
                    main.WebRequest(MainMIDlet.URL);
                    break;
                case 7://S: about
                    HELP_StateTemp_comeFrom = Common.GAME_MENU_MAIN;
                    Go(Common.GAME_ABOUT);
                    break;
                case 8://S: exit
                    Go(Common.GAME_SURE_EXIT);
                    break;
            }
        }
        // Cheat keys are read only after Common.key_cheat returns true.
        if (!Common.key_cheat())
        {
            return;
        }

        if (Common.isCheat)
        {
            // Key 7 resets the saved roster; key 9 unlocks every animal and saves.
            if (isPress_once(i_key_num7))
            {
                //S: init player
                if (rms == null)
                {
                    rms = new RMS(this);
                }
                rms.Del_RMS_Player();
                rms.Read_Player();
                rms.Save_Player();
            }
            else if (isPress_once(i_key_num9))//S: unlock all roles
            {
                for (int i = 0; i < RMS.hold_animal.length; i++)
                {
                    RMS.hold_animal[i] = 1;
                }
                rms.Save_Player();
            }
        }
    }

    private void ContinueGame()
    {
        // Restores the fields SaveGame stored and goes straight into the saved half; a stored half
        // of 0 is read as the defend half.
        choose_hero = RMS.index_hero;

        choose_monster = RMS.index_monster;
        nums_star = RMS.nums_star;
        game_att_def = RMS.game_att_def;
        if (game_att_def == 0)
        {
            game_att_def = Common.GAME_RUN_defend;
        }
        choose_map = RMS.choose_map;
        game_level = RMS.game_level;
        game_round = RMS.game_round;
        game_mode = Common.GAME_MODE_STORY;
        //S: Go GAME
        Go(game_att_def);
    }

    //S: Exit
    public void EXIT()
    {
        // Closes music and stops the loop before asking the MIDlet to exit; run also calls EXIT
        // once its loop ends.
        m_music_mid.Close();
        game_state = -1;
        MainMIDlet.running = false;
        main.exit();
    }

    private void initGame()
    {
        // Defaults reset on every main-menu load; the level chooser sets game_level to 0 on entry.
        game_level = 1;
        choose_hero = 0;
        choose_monster = 0;
        choose_map = 0;
        nums_star = 0;
        game_round = 0;
        game_att_def = Common.GAME_RUN_defend;
    }

    //S: HELP
    private void key_GAME_HELP()
    {
        //S: Check Left and Right
        if (isPress_once(i_key_Left))
        {
            Help.key_PageUp();
        }
        else if (isPress_once(i_key_Right))
        {
            Help.key_PageDown();
        }
        //S: Select
        else if (isPress_once(i_key_softRight))
        {
            // Back returns to whichever screen opened help: the main menu or the pause menu.
            Go(HELP_StateTemp_comeFrom);
        }
    }

    //S: ABOUT
    private void key_GAME_ABOUT()
    {
        // Raw test for a fresh right soft press, the same as isPress_once.
        if (keyPressedByteArray[i_key_softRight] == 1)
        {
            Go(HELP_StateTemp_comeFrom);
        }
        else if (isPress(i_key_Down))
        {
            // Holding Down scrolls the credits three steps per frame.
            Draw.rockCaption++;
            Draw.rockCaption++;
            Draw.rockCaption++;
        }
    }

    //S: IN_GAME_MENU
    private void key_GAME_IN_GAME_MENU()
    {
        // Wraps over however many rows initSubMenu left.
        byte length_PAUSE = (byte) Text_KOH.MENU_SUB.length;
        if (isPress_once(i_key_Up) ||
                isPress_once(i_key_Left))
        {
            menuChoose = (byte) ((menuChoose + (length_PAUSE - 1)) % length_PAUSE);
        }
        else if (isPress_once(i_key_Down) ||
                isPress_once(i_key_Right))
        {
            menuChoose = (byte) ((menuChoose + 1) % length_PAUSE);
        }
        else if (isPress_once(i_key_softRight))
        {
            // Back and Continue resume the paused half directly, restoring gameTime and music
            // without reloading.
            IMG.img_win = null;
            System.gc();
            gameTime = gameTime_copy;
            game_state = PAUSE_StateTemp_comeFrom;
            music_open();
        }
        else if (isPress_once(i_key_softMid) || isPress_once(i_key_softLeft))
        {
            int inGameMenuChoose = menuChoose;

            // Without the sound row, rows from 2 on shift up by one so cases keep fixed meanings:
            // 0 continue, 1 restart, 2 sound, 3 help, 4 main menu, 5 exit.
            if (!isMainMenu_Sound && inGameMenuChoose >= 2)
            {
                inGameMenuChoose++;
            }
            switch (inGameMenuChoose)
            {
                case 0://S: continue
                    IMG.img_win = null;
                    System.gc();
                    gameTime = gameTime_copy;
                    game_state = PAUSE_StateTemp_comeFrom;
                    music_open();
                    break;
                case 1://S: restart
                    // Restart goes back to the score held when this half began and reloads it
                    // through Go.
                    nums_star = nums_star_last;
                    Go(game_att_def);
                    break;
                case 2://S: sound
                    LQSound.SOUND_ON = !LQSound.SOUND_ON;
                    if (LQSound.SOUND_ON)
                    {
                        m_music_mid.PlaySound(SND_SOUDN_ON, 1);
                    }
                    break;
                case 3://S: help
                    HELP_StateTemp_comeFrom = Common.GAME_IN_GAME_MENU;
                    Go(Common.GAME_HELP);
                    break;
                case 4://S: main menu
                    Go(Common.GAME_SURE_MainMenu);
                    break;
                case 5://S: exit
                    Go(Common.GAME_SURE_EXIT);
                    break;
            }
        }
    }

    //S: LOADING
    private void draw_GAME_LOADING()
    {
        // Bar images load on demand and loadingGo releases them at 10. The bar is revealed by
        // clipping its width to loading tenths: a 150 px bar at loading 4 shows 60 px.
        if (IMG.img_loading == null)
        {
            IMG.img_loading = new Image[2];
            IMG.img_loading[0] = IMG.loadImg("loading1");
            IMG.img_loading[1] = IMG.loadImg("loading2");
        }
        Draw.drawFillRect(gg, 0, 0, 500, 500, 0);
        gg.drawImage(IMG.img_loading[0], (240 - IMG.img_loading[0].getWidth()) / 2,
                (260 - IMG.img_loading[0].getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
        int y = 14;
        //S: progress bar clipped by loading / 10
        gg.setClip((240 - IMG.img_loading[1].getWidth()) / 2, (260 - IMG.img_loading[1].getHeight()) / 2 + y,
                IMG.img_loading[1].getWidth() * loading / 10, 500);
        gg.drawImage(IMG.img_loading[1], (240 - IMG.img_loading[1].getWidth()) / 2,
                (260 - IMG.img_loading[1].getHeight()) / 2 + y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Adds loop steps to the progress, up to 10, repainting synchronously after each so the bar
     * moves while the caller keeps loading. Every sequence in Go that shows the loading screen
     * sums to 10 steps, for example 2 + 2 + 2 + 4 for VS, so the bar fills as loading ends. It
     * then waits while the canvas is hidden.
     */
    public void loadingGo(int loop)
    {
        for (int i = 0; i < loop; i++)
        {
            if (loading >= 10)
            {
                IMG.img_loading = null;
                return;
            }
            loading++;
            repaint();
            serviceRepaints();
        }
        // wait while the canvas is hidden
        while (hideNotify)
        {
        }
        if (loading >= 10)
        {
            IMG.img_loading = null;
        }
    }

    // S: TRANSITION
    public void Go(byte state)
    {
        // Single entry point for screen changes. It stops music and clears keys; for full screens
        // it also drops the round's objects and all images, while overlays (help, about, pause,
        // dialogs, scores, loading) keep them. Many targets first call Go(GAME_LOADING) so the bar
        // shows while resources load; game_state becomes the target only at the end, followed by
        // its music.
        if (m_music_mid != null)
        {
            m_music_mid.StopCurrentSound();
        }

        key_clearKeycode();
        Help.free();
        Draw.strMain_YesNo_state = null;

        switch (state)
        {
            case Common.GAME_HELP:
            case Common.GAME_ABOUT:
            case Common.GAME_IN_GAME_MENU:
            case Common.GAME_SURE_MainMenu:
            case Common.GAME_SURE_EXIT:
            case Common.GAME_SURE_UPLOAD:
            case Common.GAME_HIGHT_SCORE:
            case Common.GAME_LOADING:
                break;
            default:
                free_memory();
                IMG.free_All_img();
                break;
        }

        switch (state)
        {
            case Common.GAME_MENU_MAIN://S: main menu
                // Main menu: creates the music player once, resets game data, loads images and the
                // pop-up chicks, and on the first visit starts the caption drop and the
                // transition. Steps 1 + 2 + 1 + 2 + 2 + 1 + 1 = 10.
                Go(Common.GAME_LOADING);
                loadingGo(1);
                if (m_music_mid == null)
                {
                    m_music_mid = new LQSound(SND_CONTENT_MID, TOTAL_SOUND_MID, NEED_RESUME_MID, true);
                }
                loadingGo(2);
                loadingGo(1);

                menuChoose = mainMenuChooseLastTime;
                mainMenuChooseLastTime = 0;
                //S0: init Game data
                initGame();
                loadingGo(2);

                IMG.load(state);
                loadingGo(2);
                load_chick_MainMenu();
                loadingGo(1);
                if (isNeedAnimation_MainMenu)
                {
                    isNeedAnimation_MainMenu = false;
                    state_MainMenuWord = 0;
                    sp_MainMenuWord = 8;
                    y_MainMenuWord = -(IMG.imgLogoCaption.getHeight() / 2) - 48;
                    Draw.initTransitionIn();
                }
                loadingGo(1);
                break;
            case Common.GAME_HELP://S: help
                Go(Common.GAME_LOADING);
                loadingGo(5);

                load_font();
                IMG.load(state);
                loadingGo(5);
                break;
            case Common.GAME_ABOUT://S: about
                Go(Common.GAME_LOADING);
                loadingGo(2);

                IMG.load(state);
                loadingGo(4);

                load_font();
                Draw.rockCaption = 0;
                Draw.str_caption = Help.clipString(Text_KOH.ABOUT, font2, 232);
                loadingGo(4);
                break;
            case Common.GAME_Continue:
            case Common.GAME_DEL_RMS:
                Go(Common.GAME_LOADING);
                loadingGo(5);
                IMG.load(state);
                loadingGo(5);
                break;
            case Common.GAME_CHOOSE_HERO://S: choose hero
                Go(Common.GAME_LOADING);
                loadingGo(5);
                load_GAME_CHOOSE_HERO();
                choose_hero = 0;
                loadingGo(5);
                break;
            // The level chooser loads without a loading screen.
            case Common.GAME_CHOOSE_LEVEL://S: choose level
                game_level = 0;
                IMG.load(state);
                break;
            case Common.GAME_CHOOSE_MAP://S: choose map
                Go(Common.GAME_LOADING);
                loadingGo(5);
                IMG.load(state);
                loadingGo(5);
                break;
            case Common.GAME_CHOOSE_att_def://S: choose attack/defend
                Go(Common.GAME_LOADING);
                game_att_def = Common.GAME_RUN_attack;
                loadingGo(5);
                IMG.load(state);
                loadingGo(5);
                break;
            case Common.GAME_VS://S: VS
                Go(Common.GAME_LOADING);
                loadingGo(2);
                // The monster is moved off the hero before the VS portraits are set.
                Monster_check_Story();
                loadingGo(2);
                IMG.load(state);
                loadingGo(2);

                //S: HERO VS MONSTER
                UI_2 = new Animation[2];
                UI_2[0] = initAnimation("Interface2", IMG.img_UI_2);
                UI_2[1] = initAnimation("Interface2", IMG.img_UI_2);
                //HERO VS
                UI_2[0].set_indexAnimate(choose_hero);
                // The hero portrait starts off the left edge and the monster's off the right;
                // run_GAME_VS slides them in.
                UI_2[0].x = -80;
                UI_2[0].y = 130 - IMG.img_UI_back[0].getHeight() - 4;
                UI_2[0].isFaceX = true;
                //MONSTER VS
                UI_2[1].set_indexAnimate(choose_monster);
                UI_2[1].x = 320;
                UI_2[1].y = 130 + XY.transplantY(font.getFontHeight() + 22);
                vs_state = 0;
                // vs_flash -1 keeps the red flash off during the slide.
                vs_flash = -1;
                loadingGo(4);
                break;
            case Common.GAME_RUN_attack://S: attack
                // Entering a round allows a later score upload; the starting score is kept in
                // nums_star_last for retries and restarts.
                MainMIDlet.isCanUpLoad = true;
                Monster_check_Story();
                change_map_STORY();
                load_GAME_RUN_attack();
                game_att_def = Common.GAME_RUN_attack;

                //S: Keep nums_star_last for a restart
                nums_star_last = nums_star;
                Draw.initTransitionIn();
                break;
            case Common.GAME_RUN_defend://S: defend
                MainMIDlet.isCanUpLoad = true;
                Monster_check_Story();
                change_map_STORY();
                load_GAME_RUN_defend();
                game_att_def = Common.GAME_RUN_defend;
                //S: Keep nums_star_last for a restart
                nums_star_last = nums_star;
                Draw.initTransitionIn();
                break;
            case Common.GAME_ALL_WIN://S: all win
                Go(Common.GAME_LOADING);
                loadingGo(2);
                IMG.load(state);
                loadingGo(4);
                load_GAME_CHOOSE_HERO();
                loadingGo(4);
                break;
            case Common.GAME_NEW_PLAYER://S: new player
                Go(Common.GAME_LOADING);
                loadingGo(2);
                IMG.load(state);
                loadingGo(4);
                load_GAME_CHOOSE_HERO();
                loadingGo(4);
                break;
            case Common.GAME_IN_GAME_MENU://S: in game menu
                // Pause remembers gameTime so resuming can restore it.
                gameTime_copy = gameTime;
                menuChoose = 0;
                break;
            case Common.GAME_SURE_MainMenu:
            case Common.GAME_SURE_EXIT:
            case Common.GAME_SURE_UPLOAD:
                //S: SAVE HELP_StateTemp_comeFrom
                HELP_StateTemp_comeFrom = game_state;
                break;
            case Common.GAME_HIGHT_SCORE://S: high score
                HELP_StateTemp_comeFrom = game_state;
                rms.Read_HIGHT();
                break;
            case Common.GAME_LOADING://S: loading
                if (m_music_mid != null)
                {
                    m_music_mid.StopCurrentSound();
                }
                // Resets progress for the loading sequence that follows.
                loading = 0;
                break;
        }
        System.gc();
        // Set after loading, with the loading state covering the screen in between.
        game_state = state;
        music_open();
    }

    /**
     * Picks music for game_state: silence when hidden or sound is off; the menu tune, with -1, on
     * menus, choosers, VS and the unlock screen; the tune for choose_map % 3 (SND_MAP1 to
     * SND_MAP3) in rounds, so map 4 plays SND_MAP2; the final tune on the all-win screen; nothing
     * elsewhere.
     */
    public void music_open()
    {
        if (hideNotify || !LQSound.SOUND_ON)
        {
            music_close();
            return;
        }
        switch (game_state)
        {
            case Common.GAME_MENU_MAIN:
            case Common.GAME_HELP:
            case Common.GAME_ABOUT:
            case Common.GAME_Continue:
            case Common.GAME_DEL_RMS:
            case Common.GAME_CHOOSE_HERO:
            case Common.GAME_CHOOSE_LEVEL:
            case Common.GAME_CHOOSE_MAP:
            case Common.GAME_CHOOSE_att_def:
            case Common.GAME_VS:
            case Common.GAME_NEW_PLAYER:
                amr_stop_all();
                m_music_mid.PlaySound(SND_SPLASH, -1);
                break;
            case Common.GAME_RUN_attack:
            case Common.GAME_RUN_defend:
                m_music_mid.PlaySound(choose_map % 3, -1);
                break;
            case Common.GAME_ALL_WIN:
                amr_stop_all();
                m_music_mid.PlaySound(SND_WINENDGAME, -1);
                break;
            default:
                music_close();
                break;
        }
    }

    public void music_close()
    {
        if (m_music_mid != null)
        {
            m_music_mid.StopCurrentSound();
        }
    }

    /**
     * Kinds 0 and 1, both parked off screen at x -999 until run_GAME_MENU_MAIN launches them.
     */
    private void load_chick_MainMenu()
    {
        MainMenu_Chick = new Chicken[2];
        //S1: CHICK
        MainMenu_Chick[0] = new Chicken(initAnimation(getPath_Chick(0), IMG.imgChicken[0]));
        MainMenu_Chick[0].ani.set_indexAnimate(3);
        MainMenu_Chick[0].ani.x = -999;

        //S1: CHICK
        MainMenu_Chick[1] = new Chicken(initAnimation(getPath_Chick(1), IMG.imgChicken[1]));
        MainMenu_Chick[1].ani.set_indexAnimate(3);
        MainMenu_Chick[1].ani.x = -999;
    }

    //GAME_CHOOSE_HERO
    private void load_GAME_CHOOSE_HERO()
    {
        // Also used by the all-win and unlock screens for the portrait animation. Cells sit at
        // quarter widths of the window, columns 1 to 3 from i % 3, rows 42 scaled pixels apart
        // starting 116 down; animal 9 is centred in the fourth row. Example: animal 4 is column 2,
        // row 1.
        IMG.load(Common.GAME_CHOOSE_HERO);
        int w_back = XY.w_choose_hero_back;
        int h_back = XY.h_choose_hero_back;
        int x_back = (240 - w_back) / 2;
        int y_back = (260 - h_back) / 2;
        UI_2 = new Animation[1];
        UI_2[0] = initAnimation("Interface2", IMG.img_UI_2);
        //S: xy
        xy_UI = new short[Common.kind_animal.length][2];
        for (int i = 0; i < xy_UI.length; i++)
        {
            //S: three columns, the tenth one centered
            xy_UI[i][0] = (short) (x_back + (w_back / 4) *
                    ((i == 9) ? 2 : ((i % 3) + 1)));
            xy_UI[i][1] = (short) (y_back + XY.transplantY(116) + (i / 3) * XY.transplantY(42));
        }
    }

    //S: Story Run
    private void load_GAME_RUN_attack()
    {
        // Loads an attack round under the loading bar in 2 + 2 + 2 + 2 + 2 steps: map, monster
        // with its head stack, hero, loose chicks, star and score label. The monster throw table
        // restarts at row 0.
        Go(Common.GAME_LOADING);
        //S: MONSTER THROW
        Common.index_monster_throwRock = 0;

        loadingGo(2);
        IMG.load(Common.GAME_RUN_attack);
        //S: MAP
        load_map();
        //S: LOAD HERO and MONSTER
        loadingGo(2);
        load_hero_monster((byte) 12);
        //S: LOAD CHICK
        load_chick();
        //S: LOAD FOOD
        loadingGo(2);
        load_food((byte) 12);
        //S: LOAD INFO
        loadingGo(2);
        load_info();

        // gameTime resets so the one-second ticks count from the round's start; in life mode each
        // finished lap of opponents shortens attack time by timeAdd_round seconds, so two laps
        // take 4 seconds off.
        gameTime = 0;
        time = Common.gate_time[(int) choose_monster][2];
        if (game_mode == Common.GAME_MODE_LIFE)
        {
            time -= game_round * timeAdd_round;
        }
        loadingGo(2);
    }

    private void load_info()
    {
        if (cue_score == null)
        {
            cue_score = new CUE();
        }
    }

    private void load_map()
    {
        // Resource names are 1-based: map 0 loads map1.
        map = initAnimation("map" + (choose_map + 1), IMG.imgMap);
        map.set_indexAnimate(0);
        map.y = 260;
    }

    /**
     * In story mode the arena follows the opponent: with five maps two consecutive monsters share
     * one (monster 7 gets map 3), otherwise monsters cycle through the maps.
     */
    private void change_map_STORY()
    {
        if (game_mode == Common.GAME_MODE_STORY)
        {
            switch (Common.map.length)
            {
                case 5:
                    choose_map =
                            (byte) (choose_monster / 2);
                    break;
                default:
                    choose_map =
                            (byte) (choose_monster % Common.map.length);
                    break;
            }
        }
    }

    /**
     * who 1 names the monster's resource, the animal's name with 2 appended; any other value names
     * the hero's.
     */
    public static String getPath_hero_monster(int who)
    {
        String Path = Common.kind_animal[who == 1 ? choose_monster : choose_hero];

        if (who == 1)
        {
            Path += "2";
        }

        return Path;
    }

    /**
     * Builds the head stack for one side: three arrays, one per chick kind, each as long as the
     * animal's capacity from animal_able, or 4 for the monster. They go to initChickOnHead in kind
     * order 0, 1, 2; hero or monster receives them depending on whether ID matches choose_hero.
     */
    private void load_ChickOnHead(byte ID)
    {
        byte ablePower = Common.animal_able[ID][0];
        if (ID == choose_monster)
        {
            ablePower = 4;
        }
        Chicken[] onHeadChick_1 = new Chicken[ablePower];
        Chicken[] onHeadChick_2 = new Chicken[ablePower];
        Chicken[] onHeadChick_3 = new Chicken[ablePower];

        Animation chickAnim;

        //S0: 在头顶上
        for (int i = 0; i < onHeadChick_1.length; i++)
        {
            chickAnim = initAnimation(getPath_Chick(0), IMG.imgChicken[0]);
            onHeadChick_1[i] = new Chicken(chickAnim);
        }
        for (int i = 0; i < onHeadChick_1.length; i++)
        {
            chickAnim = initAnimation(getPath_Chick(2), IMG.imgChicken[2]);
            onHeadChick_3[i] = new Chicken(chickAnim);
        }
        for (int i = 0; i < onHeadChick_1.length; i++)
        {
            chickAnim = initAnimation(getPath_Chick(1), IMG.imgChicken[1]);
            onHeadChick_2[i] =
                    new Chicken(chickAnim);
        }
        (ID == choose_hero ? hero : monster).initChickOnHead(onHeadChick_1, onHeadChick_2, onHeadChick_3);
    }

    /**
     * Resource base names for chick kinds 0, 1 and 2.
     */
    private String getPath_Chick(int i_chick)
    {
        String[] str_path_chick =
        {
            "chicken",
            "chicken2",
            "chicken3"
        };
        return str_path_chick[i_chick];
    }

    //S: LOAD MONSTER
    private void load_monster(byte model, boolean is_load_onHead)
    {
        // The monster starts centred on its ground line in animation 0; head chicks load only for
        // model 12, the attack round, where the hero fills the monster's stack.
        Animation monsterAnim =
                initAnimation(getPath_hero_monster(1), IMG.imgMonster);
        monster = new Animal(monsterAnim, (byte) 1);
        monster.ani.x = 120;
        monster.ani.y = XY.y_monster;
        monster.ani.set_indexAnimate(0);
        if (is_load_onHead)
        {
            switch (model)
            {
                case 12:
                    load_ChickOnHead(choose_monster);
                    break;
            }
        }
    }

    //S: hero
    private void load_hero_monster(byte model)
    {
        // Monster first, then hero; with model 13 the hero gets the head stack.
        load_monster(model, true);
        load_hero(model);
    }

    private void load_hero(byte model)
    {
        Animation heroAnim = initAnimation(getPath_hero_monster(0), IMG.imgHero);
        hero = new Animal(heroAnim, (byte) 0);
        hero.ani.x = 120;
        hero.ani.y = XY.y_hero;

        switch (model)
        {
            case 13:
                load_ChickOnHead(choose_hero);
                hero.set_indexAnimate_stand();
                break;
        }
    }

    //S: CHICKEN
    private void load_chick()
    {
        // Chicken.numChick slots, each with all three kinds prebuilt and parked at x -1, so throws
        // only reposition existing objects.
        chick = new Chicken[Chicken.numChick][3];
        ID_chick = new byte[Chicken.numChick];
        for (int i = 0; i < chick.length; i++)
        {
            Animation chickAnim0 = initAnimation(getPath_Chick(0), IMG.imgChicken[0]);
            chick[i][0] =
                    new Chicken(chickAnim0);
            chick[i][0].ani.x = -1;
            Animation chickAnim2 = initAnimation(getPath_Chick(2), IMG.imgChicken[2]);
            chick[i][2] = new Chicken(chickAnim2);
            chick[i][2].ani.x = -1;
            Animation chickAnim1 = initAnimation(getPath_Chick(1), IMG.imgChicken[1]);
            chick[i][1] = new Chicken(chickAnim1);
            chick[i][1].ani.x = -1;
        }
    }

    //S: FOOD
    private void load_food(byte model)
    {
        // Model 12 (attack) has only a star; 13 (defend) has a star and four coins. All start
        // hidden, with no stars given out yet.
        switch (model)
        {
            case 12:
                star = initAnimation("item2", IMG.imgItem[0]);
                break;
            case 13:
                star = initAnimation("item", IMG.imgItem[0]);
                yellowBoy = new Animation[4];
                for (int i = 0; i < yellowBoy.length; i++)
                {
                    yellowBoy[i] = new Animation();
                    yellowBoy[i] = initAnimation("coin", IMG.imgItem[1]);
                    yellowBoy[i].x = -999;
                    yellowBoy[i].set_indexAnimate(1);
                }
                break;
        }
        star.set_indexAnimate(1);
        star.x = -999;
        numsStar = 0;
    }

    /**
     * Life-mode swap once the beaten monster has walked off: the hero's stack is cleared in the
     * defend half, the next opponent is picked, its image reloaded, and it enters from the right
     * edge walking left. Its timer grows with laps in defend (gate_time[m][0] plus 2 per lap) and
     * shrinks in attack (gate_time[m][2] minus 2 per lap), so with 3 laps by 6 seconds either way.
     */
    private void Survival_nextMonster()
    {
        numsStar = 0;

        if (game_att_def == Common.GAME_RUN_defend)
        {
            for (int i = 0; i < chickOnHead.length; i++)
            {
                hero.chick_lessen(game_att_def);
            }
        }

        //S: NEXT
        Monster_next();

        Common.index_monster_throwRock = 0;

        monster = null;

        IMG.imgMonster = null;
        IMG.imgMonster = IMG.loadImg(getPath_hero_monster(1));
        System.gc();

        // load_monster gets game_att_def as the model and false, so no head stack is built for the
        // newcomer.
        load_monster(game_att_def, false);

        monster.ani.isFaceX = true;
        monster.ani.x = 240;
        monster.ani.set_indexAnimate(4);

        switch (game_att_def)
        {
            case Common.GAME_RUN_attack:
                time = Common.gate_time[choose_monster][2];
                time -= game_round * timeAdd_round;
                break;
            case Common.GAME_RUN_defend:
                time = Common.gate_time[choose_monster][0];
                time += game_round * timeAdd_round;
                break;
        }

        isNeed_Survival_nextMonster = false;
    }

    //S: next monster, skipping the hero
    private void Monster_next()
    {
        // Advances the opponent, wrapping after the last animal and counting a lap in game_round,
        // and skips the hero's own index. Example with 10 animals and hero 9: from 8 it reaches 9,
        // skips it, and wraps to 0 with one more lap.
        do
        {
            if (++choose_monster > RMS.hold_animal.length - 1)
            {
                choose_monster = 0;
                game_round++;
            }
        }
        while (choose_monster == choose_hero);
    }

    //S: avoid the hero fighting itself in STORY
    public void Monster_check_Story()
    {
        // Steps once past the hero if the two match.
        if (choose_monster == choose_hero)
        {
            choose_monster++;
        }
    }

    //S: Story defend
    private void load_GAME_RUN_defend()
    {
        // Defend counterpart of load_GAME_RUN_attack in 1 + 2 + 2 + 2 + 2 + 1 steps: the hero gets
        // the head stack and the pickups include coins. Life mode adds timeAdd_round seconds of
        // survival time per lap.
        Go(Common.GAME_LOADING);
        //S: MONSTER THROW
        Common.index_monster_throwRock = 0;

        loadingGo(1);
        IMG.load(Common.GAME_RUN_defend);
        //S: MAP
        loadingGo(2);
        load_map();
        //S: LOAD HERO and MONSTER
        loadingGo(2);
        load_hero_monster((byte) 13);
        //S: LOAD CHICK
        loadingGo(2);
        load_chick();
        //S: LOAD FOOD
        loadingGo(2);
        load_food((byte) 13);
        //S: LOAD INFO
        load_info();

        gameTime = 0;
        time = Common.gate_time[(int) choose_monster][0];

        if (game_mode == Common.GAME_MODE_LIFE)
        {
            time += game_round * timeAdd_round;
        }
        loadingGo(1);
    }

    //S: DELETE MEMO
    public void free_memory()
    {
        // Drops every round and menu object and the small font so the collector can reclaim them
        // before the next screen loads; Go calls it for every full screen change.
        chickOnHead = null;
        ID_onHead = null;
        hero = null;
        monster = null;
        if (chickOnHead != null)
        {
            for (int i = 0; i < chickOnHead.length; i++)
            {
                for (int j = 0; j < chickOnHead[i].length; j++)
                {
                    chickOnHead[i][j] = null;
                }
            }
        }
        chickOnHead = null;

        //S: chick
        if (chick != null)
        {
            for (int i = 0; i < chick.length; i++)
            {
                for (int j = 0; j < chick[i].length; j++)
                {
                    chick[i][j] = null;
                }
            }
        }
        chick = null;

        //S: FOOD
        if (yellowBoy != null)
        {
            for (int i = 0; i < yellowBoy.length; i++)
            {
                yellowBoy[i] = null;
            }
        }
        yellowBoy = null;
        star = null;
        ID_chick = null;
        UI_2 = null;
        map = null;

        if (MainMenu_Chick != null)
        {
            for (int i = 0; i < MainMenu_Chick.length; i++)
            {
                MainMenu_Chick[i] = null;
            }
        }
        MainMenu_Chick = null;
        font2 = null;

        System.gc();
    }

    /**
     * Static variant that drops the animals, chicks and their images.
     */
    static void free_animal()
    {
        hero = null;
        monster = null;
        if (chickOnHead != null)
        {
            for (int i = 0; i < chickOnHead.length; i++)
            {
                for (int j = 0; j < chickOnHead[i].length; j++)
                {
                    chickOnHead[i][j] = null;
                }
            }
        }
        chickOnHead = null;

        //S: chick
        if (chick != null)
        {
            for (int i = 0; i < chick.length; i++)
            {
                for (int j = 0; j < chick[i].length; j++)
                {
                    chick[i][j] = null;
                }
            }
        }
        chick = null;

        if (IMG.imgChicken != null)
        {
            for (int i = 0; i < IMG.imgChicken.length; i++)
            {
                IMG.imgChicken[i] = null;
            }
        }
        IMG.imgChicken = null;

        IMG.imgHero = null;
        IMG.imgMonster = null;

        System.gc();
    }

    //S: TOP
    public void init_Top(String url)
    {
        // Puts the online-score canvas in its main-menu state, with a default score address when
        // none is given.
        state = STATE_MAIN_MENU;

        if (url == null)
        {
            url = "http://scores.example/koh/processScore.php?idCompany=1";
        }

        setUrl(url);

        running = true;
    }

    public void free_res()
    {
        System.gc();
    }

    /**
     * Leaves online-score mode back to the screen saved in HELP_StateTemp_comeFrom, with keys
     * cleared so the last press there does not carry over.
     */
    public static void EXIT_HS_online()
    {
        key_clearKeycode();
        game_state = HELP_StateTemp_comeFrom;
        main.changeCanvas_TOP(false, -1);
    }

    /**
     * Runs the download on its own thread so top_run's loop keeps repainting meanwhile.
     */
    public void DownLoad()
    {
        new Thread(new Runnable()
        {
            public void run()
            {
                GameCanvas.this.downHighScoreOnline();
            }
        }).start();
    }

    /**
     * Passes the current score as both arguments.
     */
    public void UpLoad()
    {
        System.out.println("score:" + nums_star);
        uploadHighScore(nums_star, nums_star);
    }

    /**
     * Returns the online-score canvas to its main-menu state, remembering the previous one in
     * lastState.
     */
    public void setStateMainMenu()
    {
        lastState = state;
        state = STATE_MAIN_MENU;
    }

    /**
     * Soft-key labels for the online-score canvas, drawn with the small font through the same
     * dialog helper as the game; the icon coordinates are not used.
     */
    public void drawOk(Graphics g, int iconoX, int iconoY)
    {
        g.setClip(0, 0, 500, 500);
        //S: Select
        Draw.draw_YesNo_state(g, font2, null, Common.B_OK, null, -1, 0);
    }

    public void drawCancel(Graphics g, int iconoX, int iconoY)
    {
        g.setClip(0, 0, 500, 500);
        Draw.draw_YesNo_state(g, font2, null, null, Common.B_CANCEL, -1, 0);
    }

    public void drawReturn(Graphics g, int iconoX, int iconoY)
    {
        g.setClip(0, 0, 500, 500);
        Draw.draw_YesNo_state(g, font2, null, null, Common.B_RETURN, -1, 0);
    }

    /**
     * No background or logo image is supplied to the online-score canvas.
     */
    public Image getBackGround()
    {
        return null;
    }

    public Image getLogo()
    {
        return null;
    }

    /**
     * The online-score canvas draws with the small font.
     */
    public LQFont getFont()
    {
        return font2;
    }

    /**
     * Fixed soft-button size of 22 by 21 pixels reported to the online-score canvas.
     */
    public int getSoftBtnW()
    {
        return 22;
    }

    public int getSoftBtnH()
    {
        return 21;
    }
}
