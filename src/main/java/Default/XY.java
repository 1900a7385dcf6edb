/*
 * Holds fixed layout positions and sizes, plus helpers returning ordinary coordinates unchanged.
 */
package Default;

public class XY {

	static short y_monster = 67;
	static short y_hero = 241;
	static short w_choose_hero_back = 200;
	static short h_choose_hero_back = 200;
	
	static int transplantX(int x) {
		return x * 240 / 240;
	}

	static int transplantY(int y) {
		return y ;
	}

}
