/*
 * Holds the game's shared constants and a little global state: state codes, per-animal ability
 * rows, animation indices, direction codes, tuning tables and UI text, plus a cheat-key matcher
 * and a letter lookup. Several values are scaled through XY.transplantX during class
 * initialization. Edition reads the MIDlet-Version property through MainMIDlet.instance, so that
 * instance must be set before Common is first used.
 */
package Default;

public class Common {
	public static final String Edition=": "+MainMIDlet.instance.getAppProperty("MIDlet-Version");
		
	/**
	 * The state codes are distinct bytes; 22 and 24 are unassigned, and GAME_LOADING and
	 * GAME_ERROR sit apart at 98 and 99.
	 */
	public static final byte GAME_LOAD=0;
	public static final byte GAME_OPEN_SOUND=1;
	public static final byte GAME_MENU_MAIN=2;
	public static final byte GAME_HELP=3;
	public static final byte GAME_ABOUT=4;
	public static final byte GAME_Continue=5;
	public static final byte GAME_DEL_RMS=6;
	public static final byte GAME_CHOOSE_HERO=7;
	public static final byte GAME_CHOOSE_LEVEL=8;
	public static final byte GAME_CHOOSE_MAP=9;
	public static final byte GAME_CHOOSE_att_def=10;
	public static final byte GAME_VS=11;	//VS画面
	public static final byte GAME_RUN_attack=12;
	public static final byte GAME_RUN_defend=13;
	public static final byte GAME_LOST=14;
	public static final byte GAME_WIN=15;
	public static final byte GAME_ALL_WIN=16;
	public static final byte GAME_NEW_PLAYER=17;
	public static final byte GAME_IN_GAME_MENU=18;
	public static final byte GAME_SURE_MainMenu=19;
	public static final byte GAME_SURE_EXIT=20;
	public static final byte GAME_SURE_UPLOAD=21;
	public static final byte GAME_YOU_LOSE_LIFE=23;
	public static final byte GAME_INPUT_NAME = 25;
	public static final byte GAME_HIGHT_SCORE=26;

	
	public static final byte GAME_LOADING=98;			//loading
	public static final byte GAME_ERROR=99;				//error
	
	public static final byte GAME_MODE_STORY=0;
	public static final byte GAME_MODE_LIFE=2;
	
	/**
	 * Animal names listed in the same order as the rows of animal_able.
	 */
	static final String[] kind_animal={"dog","Rabbit","Monkey","Bear","lion"};
	static final byte[] nameIndex_animal={0,2,3,6,8};
	
	/**
	 * Column indices into an animal_able row; column 0, the endurance limit compared in
	 * Animal.isFall, has no named constant.
	 */
	public static final byte index_speed=1;	//速度值为各自比例乘设置屏幕宽后的值
	public static final byte index_delayMax_walk=2;				//一次走动时间
	public static final byte index_delayMax_walk60=3;			//一次变小时间3->2
	public static final byte index_delayMax_walk30=4;			//一次变大时间2->1
	public static final byte index_delayMax_restoreWalk60=5;	//恢复走时间，t1+t2->3
	public static final byte index_delayMax_restoreStand=6;		//恢复站立时间t1+t2->1
	
	/**
	 * Animal.inertia lets walk60 tip on to walk30 only when exactly max_ablePower minus 1 slots
	 * are filled.
	 */
	public static final byte max_ablePower=4;
	/**
	 * One row per animal. The delays count calls to Animal's tip and inertia handlers, and speed
	 * is the x step used by Animal.move. Bears and lions have endurance 4, so they carry one more
	 * unit of chick weight than the others.
	 */
	public static final byte[][] animal_able={
		//最大坚持 移动速度     走动时间	变小时间	变大时间	恢复走时间	恢复站立时间
		{3,(byte)XY.transplantX(8),6,8,6,4,3},//阿狗
		{3,(byte)XY.transplantX(9),6,8,4,4,4},//兔子
		{3,(byte)XY.transplantX(8),6,8,4,4,4},//猴子
		{4,(byte)XY.transplantX(9),8,10,14,6,4},//熊
		{4,(byte)XY.transplantX(9),8,12,14,5,3},//狮子
	};
	
	/** 时间 赛道偏移 小鸡 */
	public static final byte[][] gate_time={
		{20,-1,20},
		{25,-1,25},
		{30,-1,25},
		{35,-1,35},
		{40,-1,40},
	};
	
	public static final byte[] map={
		0,
	};
	
	static final int[] color_mapBack={
		0xFEFB9F,
		0x0054A3,
		0xF9C181,
		0x017BF6,
		0xD05C07,
	};
	/**
	 * 小鸡掉落数率2只一只鸡的概率(90并不是一定)
	 */
	public static final byte[][] shootChick_random={
		{20,95},
		{35,88},
		{60,80},
	};
	
	/**
	 * Direction codes; Animal's move, tip and inertia act only on Left and Right.
	 */
	static final byte Up=0;
	static final byte Down=1;
	static final byte Left=2;
	static final byte Right=3;
	static final byte Gravity = 1;
	/**
	 * Sentinel x coordinate meaning a chick is absent; Animal's slot logic tests for this exact
	 * value.
	 */
	static final int Nothing=-999;
	
	/**
	 * Horizontal margin: Animal.move keeps x between Limit and 240 minus Limit, and inertia adds
	 * 36 more for an empty-backed flip.
	 */
	static final byte Limit=(byte) XY.transplantX(30);
	static final byte shootY_power_min=-12;//投掷初始Y力
	static final byte shootY_power_max=-8;
	static final byte shootX_power=3;
	
	//动物动画帧索引
	public static final byte indexAnimation_hero_Stand=0;
	public static final byte indexAnimation_hero_Stand2=1;
	public static final byte indexAnimation_hero_walk=2;
	public static final byte indexAnimation_hero_walk60=3;
	public static final byte indexAnimation_hero_walk30=4;
	public static final byte indexAnimation_hero_fall=5;
	public static final byte indexAnimation_hero_win=6;
	public static final byte indexAnimation_hero_Att_catch=7;
	public static final byte indexAnimation_hero_Att_catch_false=8;
	public static final byte indexAnimation_hero_Att_hold=9;
	public static final byte indexAnimation_hero_Att_throw=10;
	public static final byte indexAnimation_hero_gameLose=11;
	/**
	 * Shares the value 0 with indexAnimation_hero_Stand, so a switch on the index cannot tell the
	 * two apart.
	 */
	public static final byte indexAnimation_hero_Att_stand=0;
	
	
	public static final byte indexAnimation_monster_stand=0;
	public static final byte indexAnimation_monster_throw=1;
	public static final byte indexAnimation_monster_lose=2;
	public static final byte indexAnimation_monster_win=3;
	public static final byte indexAnimation_monster_walk=4;
	public static final byte indexAnimation_monster_escape=5;
	
	//小鸡动画帧索引
	public static final byte indexAnimation_chick_min=0;
	public static final byte indexAnimation_chick_small=1;
	public static final byte indexAnimation_chick_mid=2;
	public static final byte indexAnimation_chick_big=3;
	/**
	 * The indices 0 to 3 above are the size stages that Chicken.come_near_largen grows through and
	 * go_away_reduce shrinks back through.
	 */
	public static final byte indexAnimation_chick_onHead90=4;
	public static final byte indexAnimation_chick_onHead60=5;
	public static final byte indexAnimation_chick_onHead30=6;
	
	public static final byte indexAnimation_chick_leave=7;
	public static final byte indexAnimation_chick_appear=8;
	public static final byte indexAnimation_chick_move=9;
	public static final byte indexAnimation_chick_catched=10;
	public static final byte indexAnimation_chick_leaveAtt=11;
	public static final byte indexAnimation_chick_del=12;
	public static final byte indexAnimation_chick_onHead=13;
	public static final byte indexAnimation_chick_appearOnMonster=14;
	public static final byte indexAnimation_chick_delOnMonster=15;
	public static final byte indexAnimation_chick_gameOver=16;
	
	public static final byte indexAnimation_chick_ready=17;
	public static final byte indexAnimation_chick_jump=18;
	
	public static final byte indexAnimation_chick_ready2=19;
	public static final byte indexAnimation_chick_jump2=20;
	
	//食物动画帧索引
	public static final byte indexAnimation_food_star_big=0;
	public static final byte indexAnimation_food_star_small=1;
	public static final byte indexAnimation_food_star_dieAway=2;
	
	static final short timeLong_onceGame=180;
	
	static byte index_monster_throwRock=0;
	static final short[][] monster_throwRock={
	//duration    fps  double    tri            once
		{10,14,50,90,100},//越来越小
		{15,12,40,80,100},
		{20,11,40,70,100},
		{25,10,20,60,100},
		{35,9,20,55,100},
		{45,8,20,50,100},
		{9999,2,30,60,100},//保持
	};
	
	static byte error;
	static String errorS;
	
	static String errorS1;
	
	///////////////////////
	public static boolean isDrawDebug=false;
	/**
	 * key_cheat clears this after reading keyCode, so each key is examined only once.
	 */
	public static boolean isNew=false;
	public static boolean isCheat=false;
	public static byte[] Cheat_key={8,9,10,11};
	public static byte index_Cheat_key=0;
	/** -1无行为 */
	public static byte keyCode=-1;
	
	/**
	 * Takes at most one key per call, and only when isNew is set. A key equal to the next
	 * Cheat_key entry advances the match; any other key resets the match to the start without
	 * being tested against the first entry. Completing the sequence sets isCheat and every
	 * RMS.hold_animal entry to 1. That completing call still returns false, and later calls return
	 * true at once.
	 */
	public static boolean key_cheat(){
		if(isCheat)//已激活
			return true;
			
		if(!isNew)//按键未更新
			return false;
		isNew=false;
			System.out.println("index_Cheat_key:"+index_Cheat_key);
		System.out.println("keyCode:"+keyCode);
				if(Cheat_key[index_Cheat_key]==keyCode)
				{
					if(++index_Cheat_key==Cheat_key.length)
					{
						index_Cheat_key=0;
						isCheat=true;
						for (int i = 0; i < RMS.hold_animal.length; i++) {
							RMS.hold_animal[i]=1;
						}
						System.out.println("isCheat:"+isCheat);
					}
				}
				else
					index_Cheat_key=0;
			
		return false;
	}
		/**
		 * Maps 0 to '-' and 1 through 26 to 'A' through 'Z', so 3 gives 'C'; any other value
		 * throws ArrayIndexOutOfBoundsException.
		 */
		static char translateChar(int i){
			char[] letter={
			'-','A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P','Q','R','S','T','U','V','W','X','Y','Z',
		};
		return letter[i];
	}
	//record
	// Strings//////
	public static String t_yes = "YES", t_no = "NO", t_tel = "INPUT TELEPHONE", t_name = "INPUT NAME";
	/**
	 * These text fields, like those on the line above, are not final, so they can be reassigned at
	 * run time.
	 */
	public static String t_upload = "ARE YOU SURE TO UPLOAD?", t_error = "CONNECT ERROR! AGAIN?", t_wait = "WAITING...";
	public static String t_title = "HIGH SCORE ONLINE";
	public static String TITLE_SCORE_ONLINE_NOMBRE = "NAME",TITLE_SCORE_ONLINE_PUNT = "SCORE",TITLE_SCORE_ONLINE_DIAS = "DIAS";
	public static String B_OK = "OK",B_CANCEL = "CANCEL",B_RETURN = "RETURN";
			
}
