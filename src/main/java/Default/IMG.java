/*
 * Loads and releases the game's PNG images, which are kept in static fields shared by all drawing
 * code. load picks images by game state in two passes. The first switch reads the art for that
 * state. The second switch makes sure the logo background exists for the menu-like screens,
 * loading it only if it is still null. free_All_img drops every reference before a new set is
 * loaded, so after a free each image is null until load runs again for the current state. loadImg
 * turns a bare name into a resource path and returns null when loading fails.
 */
package Default;

import javax.microedition.lcdui.Image;

public class IMG {

    static Image imgLogoBack = null;
    static Image imgLogoCaption = null;
    static Image imgMap = null;
    static Image imgHero = null;
    static Image imgMonster = null;
    static Image []imgChicken = null;
    static Image []imgItem = null;
    static Image []img_win = null;
    static Image []img_UI_back = null;
    static Image img_War= null;
    static Image img_UI_2 = null;
    static Image img_starAble= null;
    static Image img_cursor= null;
    static Image img_copyRight= null;
    static Image []img_loading = null;
    static Image []imgIconArrow = null;
    static Image img_MapSmall = null;
    
    /**
     * Builds the path by prefixing "/" and appending ".png", so "map2" becomes "/map2.png"; any
     * exception is printed and null is returned, so callers must tolerate null images and null
     * array slots.
     */
    static Image loadImg(String fileImg) {
        Image tempImg = null;
        try {
            tempImg = Image.createImage("/" + fileImg + ".png");
        } catch (Exception e) {
            System.out.println("loadImg err0:" + fileImg + ":" + e);
        }
        return tempImg;
    }
    
    // loads the images needed by the given game state
    static void load(byte state) {
        switch (state) {
            case Common.GAME_LOAD:
                imgLogoBack = loadImg("LQ");
                break;
            case Common.GAME_MENU_MAIN:
                img_copyRight = loadImg("CopyRight");
                imgLogoBack = loadImg("logo");
                imgLogoCaption = loadImg("logo1");
                // Three slots are allocated but only indices 0 and 1 are filled here, so index 2
                // stays null in the main menu state, unlike the run states below.
                imgChicken = new Image[3];
                imgChicken[0]=loadImg("chicken");
                imgChicken[1]=loadImg("chicken2");
                break;
            case Common.GAME_CHOOSE_HERO:
                img_UI_back =new Image[2];
                img_UI_back[0]=loadImg("back0");
                img_UI_back[1]=loadImg("back1");
                img_UI_2 = loadImg("Interface2");
                img_starAble= loadImg("star");
                img_cursor = loadImg("cursor");
                break;
            case Common.GAME_CHOOSE_MAP:
                img_MapSmall = loadImg("small stage");
                break;
            case Common.GAME_RUN_attack:
            case Common.GAME_RUN_defend:
                // The map file number is one higher than choose_map: choose_map 0 loads "map1",
                // choose_map 2 loads "map3".
                imgMap = loadImg("map" + (GameCanvas.choose_map + 1));
                imgChicken = new Image[3];
                imgChicken[0]=loadImg("chicken");
                imgChicken[1]=loadImg("chicken2");
                imgChicken[2]=loadImg("chicken3");
                // getPath_hero_monster is asked with 0 for the hero image name and 1 for the
                // monster image name.
                imgHero = loadImg(GameCanvas.getPath_hero_monster(0));
                imgMonster = loadImg(GameCanvas.getPath_hero_monster(1));
                imgItem = new Image[2];
                // Slot 0 differs by mode: attack loads "item2", defend loads "item"; slot 1 is the
                // coin in both modes.
                if (state == Common.GAME_RUN_attack) {
                    imgItem[0] = loadImg("item2");
                } else {
                    imgItem[0] = loadImg("item");
                }
                 imgItem[1] =loadImg("coin");
                break;
        }
        // This second switch runs after the first one for the same state, so GAME_CHOOSE_HERO and
        // GAME_CHOOSE_MAP get their own art and also the logo check.
        switch (state) {
            case Common.GAME_VS:
                img_War =loadImg("war");
                img_UI_2 = loadImg("Interface2");
                img_UI_back =new Image[2];
                img_UI_back[0]=loadImg("back0");
                img_UI_back[1]=loadImg("back1");
                // falls through to make sure the logo background is loaded
            case Common.GAME_HELP:
            case Common.GAME_ABOUT:
            case Common.GAME_Continue:
            case Common.GAME_DEL_RMS:
            case Common.GAME_CHOOSE_HERO:
            case Common.GAME_CHOOSE_LEVEL:
            case Common.GAME_CHOOSE_MAP:
            case Common.GAME_CHOOSE_att_def:
            case Common.GAME_ALL_WIN:
            case Common.GAME_NEW_PLAYER:
                // An image already in imgLogoBack is kept, for example the "LQ" image from
                // GAME_LOAD or "logo" from the main menu, so only a freed or never-loaded logo is
                // read again.
                if (imgLogoBack == null) {
                    imgLogoBack = loadImg("logo");
                }
                break;
        }
    }

    /**
     * Nulls every static image and every array slot, then calls System.gc() so the images can be
     * reclaimed; every field reads null afterwards, so screens must call load again before
     * drawing.
     */
    static void free_All_img() {
        imgLogoBack = null;
        imgLogoCaption = null;
        imgMap = null;
        imgHero = null;
        imgMonster= null;
        if (imgChicken!= null) {
                // The slots are cleared as well as the array reference, so the images are dropped
                // even if some other code still holds the array itself.
                for (int i = 0; i < imgChicken.length; i++) {
                    imgChicken[i]= null;
                }
            }
        imgChicken= null;
        if (imgItem!= null) {
                for (int i = 0; i < imgItem.length; i++) {
                    imgItem[i]= null;
                }
            }
        imgItem= null;
        if (img_win!= null) {
                for (int i = 0; i < img_win.length; i++) {
                    img_win[i]= null;
                }
            }
        img_win = null;
        if (img_UI_back!= null) {
                for (int i = 0; i < img_UI_back.length; i++) {
                    img_UI_back[i]= null;
                }
            }
        img_UI_back = null;
        img_War= null;
        img_UI_2 = null;
        img_starAble= null;
        img_cursor= null;
        img_copyRight= null;
        if (img_loading!= null) {
                for (int i = 0; i < img_loading.length; i++) {
                    img_loading[i]= null;
                }
            }
        img_loading = null;
        if (imgIconArrow!= null) {
                for (int i = 0; i < imgIconArrow.length; i++) {
                    imgIconArrow[i]= null;
                }
            }
        imgIconArrow = null;
        img_MapSmall = null;
        System.gc();
    }
}
