/*
 * Holds the game's images in static fields and loads them from PNG resources at the jar root, a
 * set at a time, for a numbered game state. loadForState runs two switches one after the other on
 * the same state code. The first loads the images for states 0, 2, 7, 12 and 13. The second loads
 * the war, interface and back images for state 11, and a logo for that state and for a range of
 * other states. releaseAll drops every field and array slot, then asks for garbage collection. A
 * failed load leaves null in the target, so drawing code has to handle null images.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/*
Path Hình ảnh trong game
 */
public final class ImageBank {
	
	public static Image logoImage;
	public static Image logo1Image;
	public static Image mapImage;
	public static Image playerImage;
	public static Image opponentImage;
	public static Image[] chickenImages;
	public static Image[] itemImages;
	public static Image[] cornerImages;
	public static Image[] backImages;
	public static Image warImage;
	public static Image interfaceImage;
	public static Image starImage;
	public static Image cursorImage;
	public static Image copyrightImage;
	public static Image[] loadingImages;
	public static Image[] arrowImages;
	
	static {
		ImageBank.logoImage = null;
		ImageBank.logo1Image = null;
		ImageBank.mapImage = null;
		ImageBank.playerImage = null;
		ImageBank.opponentImage = null;
		ImageBank.chickenImages = null;
		ImageBank.itemImages = null;
		ImageBank.cornerImages = null;
		ImageBank.backImages = null;
		ImageBank.warImage = null;
		ImageBank.interfaceImage = null;
		ImageBank.starImage = null;
		ImageBank.cursorImage = null;
		ImageBank.copyrightImage = null;
		ImageBank.loadingImages = null;
		ImageBank.arrowImages = null;
	}
	
	/**
	 * Builds the path "/" + name + ".png", so "map2" becomes "/map2.png". Any exception is printed
	 * and null is returned, so a missing file leaves the field null instead of throwing.
	 */
	public static final Image loadImage(final String s) {
		Image createImage = null;
		try {
			createImage = Image.createImage("/" + s + ".png"); // load file jar cho co folder
		} catch (Exception ex) {
			System.out.println("loadImg err0:" + s + ":" + ex);
		}
		return createImage;
	}
	//load pic by title
	public static final void loadForState(final byte b) {
		// State codes not listed here, such as 1 or 11, load nothing in this first switch.
		switch (b) {
		case 0:
			ImageBank.logoImage = loadImage("LQ");
			break;
		case 2:
			ImageBank.copyrightImage = loadImage("CopyRight");
			ImageBank.logoImage = loadImage("logo");
			ImageBank.logo1Image = loadImage("logo1");
			// Three slots are made, but this state fills only slots 0 and 1, both with the same
			// image, and slot 2 stays null.
			ImageBank.chickenImages = new Image[3];
			ImageBank.chickenImages[0] = loadImage("chicken");
			ImageBank.chickenImages[1] = ImageBank.chickenImages[0];
			break;
		case 7:
			ImageBank.backImages = new Image[2];
			ImageBank.backImages[0] = loadImage("back0");
			ImageBank.backImages[1] = loadImage("back1");
			
			ImageBank.interfaceImage = loadImage("Interface2");
			ImageBank.starImage = loadImage("star");
			ImageBank.cursorImage = loadImage("cursor");
			
			break;
			
		case 12:
		case 13:
			//load map
			ImageBank.mapImage = loadImage("map" + (GameManager.themeIndex+1));
			ImageBank.chickenImages = new Image[3];
			ImageBank.chickenImages[0] = loadImage("chicken");
			ImageBank.chickenImages[1] = ImageBank.chickenImages[0];
			ImageBank.chickenImages[2] = loadImage("chicken3");
			//tile
			ImageBank.playerImage = loadImage(GameManager.characterResName(0));
			ImageBank.opponentImage = loadImage(GameManager.characterResName(1));
			//load item
			ImageBank.itemImages = new Image[2];
			if(b == 12)
			{
				ImageBank.itemImages[0] = loadImage("item2");
			}
			else
			{
				ImageBank.itemImages[0] = loadImage("item2");
			}
			ImageBank.itemImages[1] = loadImage("coin");
			break;
		}
		
		// This second switch runs after the first for the same state. State 7 therefore gets its
		// backs, interface, star and cursor from the first switch and its logo from this one.
		switch (b) {
		case 11:
			ImageBank.warImage = loadImage("war");
			ImageBank.interfaceImage = loadImage("Interface2");
			
			ImageBank.backImages = new Image[2];
			ImageBank.backImages[0] = loadImage("back0");
			ImageBank.backImages[1] = loadImage("back1");
			// falls through: these states also need the logo
		case 3: case 4: case 5: case 6: case 7: case 8: case 9: case 10: case 16: case 17:
			// A logo is loaded only if none is held yet. A logo from an earlier state is kept,
			// including the "LQ" image that state 0 puts in the same field, until releaseAll
			// clears it.
			if (ImageBank.logoImage == null) {
				ImageBank.logoImage = loadImage("logo");
			}
			break;
		}
	}
	public final static void releaseAll() {
		ImageBank.logoImage = null;
		ImageBank.logo1Image = null;
		ImageBank.mapImage = null;
		ImageBank.playerImage = null;
		ImageBank.opponentImage = null;
		// The arrays exist only after a state that created them, hence the null checks. Clearing
		// each slot also empties the array for any other code still holding a reference to it.
		if (ImageBank.chickenImages != null) {
			for (int i = 0; i < ImageBank.chickenImages.length; ++i) {
				ImageBank.chickenImages[i] = null;
			}
		}
		ImageBank.chickenImages = null;
		if (ImageBank.itemImages != null) {
			for (int i = 0; i < ImageBank.itemImages.length; ++i) {
				ImageBank.itemImages[i] = null;
			}
		}
		ImageBank.itemImages = null;
		if (ImageBank.cornerImages != null) {
			for (int i = 0; i < ImageBank.cornerImages.length; ++i) {
				ImageBank.cornerImages[i] = null;
			}
		}
		ImageBank.cornerImages = null;
		
		if (ImageBank.backImages != null) {
			for (int i = 0; i < ImageBank.backImages.length; ++i) {
				ImageBank.backImages[i] = null;
			}
		}
		ImageBank.backImages = null;
		
		ImageBank.warImage = null;
		ImageBank.interfaceImage = null;
		ImageBank.starImage = null;
		ImageBank.cursorImage = null;
		ImageBank.copyrightImage = null;
		if (ImageBank.loadingImages != null) {
			for (int j = 0; j < ImageBank.loadingImages.length; ++j) {
				ImageBank.loadingImages[j] = null;
			}
		}
		ImageBank.loadingImages = null;
		if (ImageBank.arrowImages != null) {
			for (int j = 0; j < ImageBank.arrowImages.length; ++j) {
				ImageBank.arrowImages[j] = null;
			}
		}
		ImageBank.arrowImages = null;
		// After every field is nulled, the collector is asked to reclaim the images.
		System.gc();
	}
}
