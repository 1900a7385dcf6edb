/*
 * Holds the game's English texts as public static strings and arrays: title, help pages, credits,
 * menu labels, result messages, prompts and ten character names. In the longer texts '^' separates
 * phrases, and '^^' separates credit sections. The fields are not final, so any code can reassign
 * them at runtime.
 */
package Default;

public class Text_KOH {
	// game-name
	public static String GameName="KING OF THE HILL";
	
	//game instructions
	public static String HELP_DEF_OP="EVASION ROUND:^PRESS 4 AND 6 TO MOVE LEFT AND RIGHT TO AVOID " +
			"THE CHICKENS. IF TOO MANY CHICKENS LAND ON YOUR HEAD, YOU WILL LOSE!^STARS WILL HELP TO " +
			"ELIMINATE CHICKENS ON YOUR HEAD.";
	/**
	 * Uses the same keypad digits 4, 5 and 6 that HELP_3 pairs with D-pad left, OK and right.
	 */
	public static String HELP_ATT_OP="ATTACK ROUND:^PRESS 4 AND 6 TO MOVE.^PRESS 5 TO GRAB A " +
			"CHICKEN. THROW IT TOWARDS YOUR OPPONENT BY PRESSING 5 AGAIN.";
	/**
	 * Contains no '^' markers, unlike the round help texts.
	 */
	public static String HELP_TOURNAMENT="WELCOME TO KING OF THE HILL! THIS IS A GRAND TOURNAMENT " +
			"THAT HAPPENS ONCE A YEAR, WHERE MANY ANIMALS COME TOGETHER TO COMPETE!";
	/**
	 * Paired with HELP_SURVIVAL_DEF: one text describes scoring by attacking, the other by
	 * surviving attacks.
	 */
	public static String HELP_SURVIVAL_ATT="YOU MUST DEFEAT YOUR OPPONENT BY KNOCKING HIM OVER " +
			"WITH CHICKENS TO EARN POINTS! USE GOOD TIMING!";
	public static String HELP_SURVIVAL_DEF="YOU MUST DEFEAT YOUR OPPONENT BY SURVIVING HIS " +
			"ATTACK TO EARN POINTS! GET READY TO DODGE!";
	/**
	 * Lists digit-to-D-pad pairs, each after a '^' marker; keep that pattern when adding a pair.
	 */
	public static String HELP_3="THE GAME CAN ALSO BE PLAYED ENTIRELY WITH THE D-PAD. CORRESPONDING" +
			" CONTROLS:  ^5 = D-PAD OK^4 = D-PAD LEFT^6 = D-PAD RIGHT^2 = D-PAD UP^8 = D-PAD DOWN";
	//about the game
	public static String ABOUT="KING OF THE HILL (C) ^^DEVELOPING AND DISTRIBUTING HIGH-QUALITY GAMES." +
			"^DEVELOPED AND PUBLISHED BY GAMESTUDIO - 100% GAME FUN^^INFO AND SUPPORT:^WWW.GAMESTUDIO.EXAMPLE^" +
			"SUPPORT@GAMESTUDIO.EXAMPLE^^VERSION^^PRODUCER^ALEX MORGAN^^GAME DESIGNER" +
			"^JORDAN REED^SAM COLE^^LEAD GRAPHIC ARTIST^TAYLOR BROOK^^GRAPHIC ARTISTS" +
			"^CASEY WOOD^ROBIN STONE^^LEAD PROGRAMMER^DREW FIELD^^PROGRAMMER^PAT GREEN^LEE PARKER" +
			"^^SOUND DESIGNER^CHRIS BELL^^MARKETING^JAMIE^^QUALITY ASSURANCE MANAGER^KIM FOSTER^" +
			"DANA HART^^QA SUPPORT^RILEY SHAW^^QUALITY ASSURANCE^AVERY PRICE^QUINN FORD^SKYLER DEAN^BLAKE TURNER^" +
			"REESE GRAY^JESSE LANE^^(C) 2008 GAMESTUDIO ^ - ALL RIGHTS RESERVED.";
	/**
	 * The trailing space separates an appended value from the colon.
	 */
	public static String TIME="TIME : ";
	// /choose mode
	public static String[] MENU_CHOOSE_MODE={"ATTACK","EVADE"};
	//PROPERTY FOR HERO AND ANIMAL
	public static String[] ABLE={"POWER:","SPEED:"};
	//tournament level
	public static String[] CHOOSE_LEVEL={"EASY","NORMAL","HARD"};
	//MAP
	public static String[] MENU_CHOOSE_MAP={"FOREST","GLACIER","VOLCANO","HIGH SEA","SAVANNA"};
	//story
	public static String MENU_GAME_WIN_STORY="CONTINUE";
	/**
	 * Same label as the first entry of MENU_GAME_LOST_LIFE; that menu adds a second choice for
	 * uploading the score.
	 */
	public static String MENU_GAME_LOST_STORY="TRY AGAIN";
	public static String[] MENU_GAME_LOST_LIFE={"TRY AGAIN","UPLOAD SCORE"};
	//continue or new
	public static String[] MENU_Continue={"NEW GAME","CONTINUE"};
	//MENU_MAIN
	public static String[] Menu_Main={"TOURNAMENT","SURVIVAL","HIGH SCORES","HELP","ABOUT","EXIT"};
	//SUBMENU
	public static String[] MENU_SUB={"RESUME","RESTART","HELP","MAIN MENU","EXIT"};
	// option
	public static String[] MENU_SUB_SOUND={"SOUND: ","ON","OFF"};
	//OK/BACK
	public static String[] BUTTON={"OK","BACK"};
	//game result
	public static String[] GAME_RESULT={"YOU WIN!","YOU LOSE!","KING OF THE HILL!","NEW CHARACTER","UNLOCKED!"};
	// More games
	public static String GET_MORE_GAMES="GET MORE GAMES";
	
	/**
	 * Answer labels that fit the yes/no questions below, such as QUIT_SURE and GAME_DATA.
	 */
	public static String YES="YES";
	public static String NO="NO";
	//LOAD
	public static String LOAD="LOADING";
	// SOUND BEGIN
	public static String SOUND_BEGIN="DO YOU WANT SOUND?";
	//SCORE
	public static String SCORE="SCORE";
	//CONTINUE
	public static String CONTINUE = "PRESS 5 TO CONTINUE";
	/*----------------------------------
	 * QUIT game requires confirm
	 -----------------------------------*/
	public static String QUIT_SURE="ARE YOU SURE YOU WANT TO QUIT?";
	public static String MAIN_MENU_SURE="ARE YOU SURE YOU WANT TO RETURN TO THE MENU?";
	//-- HIGH SCORE Enter NAME
	public static String ENTER_NAME="ENTER NAME";
	/**
	 * Texts for sending a score online: a confirmation, a phone number prompt, and the error and
	 * waiting states.
	 */
	public static String UPLOAD_SURE="ARE YOU SURE YOU WANT TO UPLOAD YOUR SCORE?";
	public static String ENTER_MOBILE_NUMBER="ENTER MOBILE NUMBER";
	public static String CON_ERROR="CONNECTION ERROR!";
	public static String WAITING="WAITING";
	public static String HIGH_SCORES_ONLINE="HIGH SCORES ONLINE";
	public static String HELP_caption="HELP";
	public static String RETRY="RETRY";
	/**
	 * Warning that asks the player to confirm permanent deletion of saved game data.
	 */
	public static String GAME_DATA="THE GAME DATA WILL BE PERMANENTLY DELETED. ARE YOU SURE?";
	public static String NEXT="NEXT";
	public static String SKIP="SKIP";
	
	/**
	 * Ten character names in a fixed order.
	 */
	public static String[] NAME={"SCUNNIE","SKIZOO","PHILIPPE","BURTON","TOBI",
		"RANDY","BURZZIE","HIPUX","LOKI","HANDY"};
	/**
	 * Same text as the "MAIN MENU" entry of MENU_SUB, kept as a separate field.
	 */
	public static String MAIN_MENU="MAIN MENU";
}
