/*
 * Tracks a carrying animal's sprite and the stack of chicks on its back, and steps its tipping and
 * walking animations. Chick slots live in the static GameCanvas.chickOnHead table: one row per
 * slot, holding three Chicken objects, one per chick kind, while GameCanvas.ID_onHead picks the
 * kind shown in each row. An x of Common.Nothing marks a chick as absent. initChickOnHead must run
 * before any other chick method because it allocates both tables. tip and inertia share the
 * delay_walk countdown, whose delays and speed come from the animal_able row of
 * GameCanvas.choose_hero rather than from ID.
 */
package Default;

import LQ_animation.Animation;

public class Animal {
	public byte ID;
	public Animal(Animation animation, byte id_temp) {
		ani = animation;
		ID = id_temp;
	}
	public byte noDieTime = 0;
	public short delay_monsterThrow = 0;
	public Animation ani;	
	public byte face;
	public boolean face_isRight=true;
	/**
	 * 
	 * 30度入下石头
	 */
	public final byte rock30_indexAnimate=1;
	public final byte rock45_indexAnimate=2;
	public final byte rock60_indexAnimate=3;
	/**
	 * Remembers which of the four tip handlers ran last, so that a change of direction or facing
	 * first only resets delay_walk and does not advance the animation.
	 */
	private byte tip_state;	//0左中，1左否，2右中，3右否
	private static final byte tip_left_true=0;
	private static final byte tip_left_false=1;
	private static final byte tip_right_true=2;
	private static final byte tip_right_false=3;
	/**
	 * Countdown in handler calls, shared by the tip handlers and inertia; each animation stage
	 * reloads it from the chosen hero's animal_able row.
	 */
	private byte delay_walk;
	
	/**
	 * 初始化背上小鸡
	 * @param chicks1背上第一个小鸡位置
	 * @param chicks2背上第二个小鸡位置
	 * @param chicks3背上第三个小鸡位置
	 */
	public void initChickOnHead(Chicken[] chicks1,Chicken[] chicks2,Chicken[] chicks3) {
		// The slot count comes from chicks1.length, so chicks2 and chicks3 must be at least that
		// long or the loop throws ArrayIndexOutOfBoundsException.
		GameCanvas.ID_onHead = new byte[chicks1.length];
		GameCanvas.chickOnHead = new Chicken[chicks1.length][3];
		for(int i = 0 ;i < GameCanvas.chickOnHead.length; i++) {
			// 默认为中间的小鸡
			GameCanvas.ID_onHead[i] = 1;
			
			// 将小鸡放置到指定位置（先将小鸡移出屏幕外）
			GameCanvas.chickOnHead[i][0] = chicks1[i];
			GameCanvas.chickOnHead[i][0].ani.x = Common.Nothing;
			
			GameCanvas.chickOnHead[i][1] = chicks2[i];
			GameCanvas.chickOnHead[i][1].ani.x = Common.Nothing;
			
			GameCanvas.chickOnHead[i][2] = chicks3[i];
			GameCanvas.chickOnHead[i][2].ani.x = Common.Nothing;
		}
	}
	
	/**
	 * 将小鸡放到背上
	 * @param chick 需要放置的小鸡ID
	 * @param who 哪一只动物
	 * @return true表示背上放不下（会倒），false表示已放置
	 */
	public boolean chickOnHead(int chick,byte who) {
		// A chick that is too heavy is rejected here; one that passes still gets true from the
		// final return when every slot is occupied.
		if(isFall(chick, who)) {
			return true;
		}	
		else {
			for (int i = 0; i < GameCanvas.chickOnHead.length; i++) {
				// A slot counts as free only when all three kind variants sit at Common.Nothing.
				// The lowest free slot is taken, so slots fill upward from 0, and chick becomes
				// the variant index, so it must be 0, 1 or 2.
				if(GameCanvas.chickOnHead[i][0].ani.x==Common.Nothing&&GameCanvas.chickOnHead[i][1].ani.x==Common.Nothing&&GameCanvas.chickOnHead[i][2].ani.x==Common.Nothing) {
					GameCanvas.ID_onHead[i]=(byte) chick;	//读取要落在头上的小鸡ID
					GameCanvas.chickOnHead[i][GameCanvas.ID_onHead[i]].ani.x = 0;	//放到背上

					// Only the selected hero gets the plain appear animation; any other who gets
					// the monster variant.
					if(who==GameCanvas.choose_hero) {
						GameCanvas.chickOnHead[i][GameCanvas.ID_onHead[i]].ani.set_indexAnimate(Common.indexAnimation_chick_appear);
					}
					else {
						GameCanvas.chickOnHead[i][GameCanvas.ID_onHead[i]].ani.set_indexAnimate(Common.indexAnimation_chick_appearOnMonster);
					}
					noDieTime = 20;
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * 扔已经在背上的且不会倒的小鸡
	 * @param model 模式
	 */
	public void chick_lessen(byte model) {
		byte index;
		// Only GAME_RUN_attack selects the monster-side delete animation; every other mode uses
		// indexAnimation_chick_del.
		if(model==Common.GAME_RUN_attack) {
			index=Common.indexAnimation_chick_delOnMonster;
		}
		else {
			index=Common.indexAnimation_chick_del;
		}
		// The scan runs from the highest slot down and marks only the first visible chick not
		// already being deleted, so each call starts removing one chick, topmost first. If every
		// slot is empty or already deleting, nothing happens.
		for (int i = GameCanvas.chickOnHead.length - 1; i >= 0; i--) {
			if((GameCanvas.chickOnHead[i][GameCanvas.ID_onHead[i]].ani.x!= Common.Nothing)&&(GameCanvas.chickOnHead[i][GameCanvas.ID_onHead[i]].ani.indexAnimate!=index)) {
				GameCanvas.chickOnHead[i][GameCanvas.ID_onHead[i]].ani.set_indexAnimate(index);
				break;
			}
		}
	}
	
	/**
	 * 使某个位置的小鸡离开背部
	 * @param i 小鸡位置
	 */
	public void chickOnHead_free(int i) {
		// All three variants are reset, not just the selected one, because chickOnHead treats a
		// slot as free only when every variant is at Common.Nothing. indexAnimate is written
		// directly here rather than through set_indexAnimate.
		GameCanvas.chickOnHead[i][0].ani.indexAnimate = Common.indexAnimation_chick_onHead90;
		GameCanvas.chickOnHead[i][1].ani.indexAnimate = Common.indexAnimation_chick_onHead90;
		GameCanvas.chickOnHead[i][2].ani.indexAnimate = Common.indexAnimation_chick_onHead90;
		GameCanvas.chickOnHead[i][0].ani.x = Common.Nothing;
		GameCanvas.chickOnHead[i][1].ani.x = Common.Nothing;
		GameCanvas.chickOnHead[i][2].ani.x = Common.Nothing;
	}
	
	/**
	 * 计算掉头的小鸡
	 * @param now_chick 现在的小鸡
	 * @param who 哪一只动物
	 * @return true表示超过坚持力会倒
	 */
	public boolean isFall(int now_chick,byte who) {
		// power starts with the incoming chick's weight; a now_chick outside 0 to 2 adds nothing.
		int power = 0, chickPower = 0;
		
		// 将现在的小鸡采用权值
		switch (now_chick) {
			case 0:	// 0号小鸡的权值为2，其他小鸡的权值为1
				power = 2;
				break;
			case 1:
			case 2:	power = 1;
		}
		
		// Each occupied slot adds the weight of its shown kind. Example: the dog (endurance 3)
		// carrying kinds 1 and 2 holds 2; a new kind 0 makes 4 > 3, so it falls, while a new kind
		// 1 makes 3, which is still allowed.
		for (int i = 0; i < GameCanvas.chickOnHead.length; i++) {
			// 当小鸡不在最初始的屏幕位置时，即有效位置
			if(GameCanvas.chickOnHead[i][GameCanvas.ID_onHead[i]].ani.x != Common.Nothing) {
				// 采用权值
				switch (GameCanvas.ID_onHead[i]) {
				case 0:
					chickPower = 2;
					break;
				case 1:
				case 2:	chickPower = 1;
				}
				power += chickPower;
			}
		}
		
		// 最后与最大坚持力进行比较
		if(power>Common.animal_able[who][0])
			return true;
		else
			return false;
	}
	
	/**
	 * 获取英雄动物背上小鸡数目
	 * @return num 小鸡数目
	 */
	public int getNum_chickOnHead() {
		// A slot counts as filled if any of its three variants is on screen, whereas isFall and
		// get_isDeling check only the variant picked by ID_onHead.
		int num=0;
		for (int i = 0; i < GameCanvas.chickOnHead.length; i++) {
			if((GameCanvas.chickOnHead[i][0].ani.x != Common.Nothing)||(GameCanvas.chickOnHead[i][1].ani.x != Common.Nothing)||(GameCanvas.chickOnHead[i][2].ani.x != Common.Nothing)) {
				num++;
			}
		}
		return num;
	}
	
	/**
	 * 返回动物处理当前小鸡的状态
	 * @return true正在扔小鸡，false反之
	 */
	public boolean get_isDeling(){
		for (int i = 0; i < GameCanvas.chickOnHead.length; i++) {
			// Only indexAnimation_chick_del counts here; a chick playing
			// indexAnimation_chick_delOnMonster does not make this return true.
			if((GameCanvas.chickOnHead[i][GameCanvas.ID_onHead[i]].ani.x!= Common.Nothing)&&(GameCanvas.chickOnHead[i][GameCanvas.ID_onHead[i]].ani.indexAnimate==Common.indexAnimation_chick_del)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The step size is the chosen hero's speed, whatever this animal's ID. Each bound is tested
	 * before stepping, so x can end up to one step past Limit or past 240 minus Limit. Direction
	 * codes other than Left and Right do nothing.
	 */
	public void move(byte where) {	//2左3右
		switch (where) {
		case Common.Left:
			if(ani.x>Common.Limit)
				ani.x-=Common.animal_able[GameCanvas.choose_hero][Common.index_speed];
			break;
		case Common.Right:
			if(ani.x<240-Common.Limit) {
				ani.x+=Common.animal_able[GameCanvas.choose_hero][Common.index_speed];
			}
			break;
		}
	}
	
	/**
	 * Animation 0 when the back is empty, 1 when at least one slot is filled.
	 */
	public void set_indexAnimate_stand() {
		if(getNum_chickOnHead()==0) {
			ani.set_indexAnimate(0);
		}
		else {
			ani.set_indexAnimate(1);
		}
	}

	/**
	 * Moves first, then picks one of four handlers by direction and ani.isFaceX. Left with isFaceX
	 * true and right with isFaceX false push toward a fall; the other two pairings bring the
	 * animal back toward walking.
	 */
	public void tip(byte goWhere) {	//2左，3右
		switch (goWhere) {
		case Common.Left:
			move(Common.Left);
			if(ani.isFaceX)
				tip_left_true();
			else
				tip_left_false();
			break;
		case Common.Right:
			move(Common.Right);
			if(ani.isFaceX){
				tip_right_true();
			}
			else{
				tip_right_false();
			}
			break;
		}
	}
	
	public void tip_left_true() {
		// On the first call after another handler ran, it only records the state and, if
		// delay_walk is at or below the restore-stand delay, reloads the walk delay.
		if(tip_state!=tip_left_true) {
			tip_state=tip_left_true;
			if(delay_walk<=Common.animal_able[GameCanvas.choose_hero][Common.index_delayMax_restoreStand])
				delay_walk=Common.animal_able[GameCanvas.choose_hero][Common.index_delayMax_walk];
		}
		else {
			// The stand cases fall through into default with no break, so a standing animal turns
			// and starts walk60. Stages run walk to walk60 to walk30 to fall. Dog example: walk60
			// lasts 8 calls (the decrement reaches 0 on the eighth), then walk30 lasts 6 calls
			// before fall.
			switch (ani.indexAnimate) {
			case Common.indexAnimation_hero_Stand://站立
			case Common.indexAnimation_hero_Stand2:
				ani.isFaceX=true;
			default://其他
				delay_walk=Common.animal_able[GameCanvas.choose_hero][Common.index_delayMax_walk60];
				ani.set_indexAnimate(Common.indexAnimation_hero_walk60);
				break;
			case Common.indexAnimation_hero_walk60:
				if(--delay_walk<=0) {
					delay_walk=Common.animal_able[GameCanvas.choose_hero][Common.index_delayMax_walk30];
					ani.set_indexAnimate(Common.indexAnimation_hero_walk30);
				}
				break;
			case Common.indexAnimation_hero_walk30:
				if(--delay_walk<=0) {
					ani.set_indexAnimate(Common.indexAnimation_hero_fall);
				}
				break;
			case Common.indexAnimation_hero_walk:
				if(--delay_walk<=0) {
					ani.isFaceX=true;
					delay_walk=Common.animal_able[GameCanvas.choose_hero][Common.index_delayMax_walk60];
					ani.set_indexAnimate(Common.indexAnimation_hero_walk60);
				}
				break;
			}
		}
	}
	
	public void tip_left_false() {
		if(tip_state!=tip_left_false) {
			tip_state=tip_left_false;
			// Unlike the two tipping handlers, entering this state always reloads the
			// restore-stand delay.
			delay_walk=Common.animal_able[GameCanvas.choose_hero][Common.index_delayMax_restoreStand];
		}
		else {
			// Steps back toward walking: walk30 returns to walk60 after the restore-walk60 delay,
			// walk60 returns to walk after its delay, and each stage ends with isFaceX true.
			switch (ani.indexAnimate) {
			case Common.indexAnimation_hero_Stand://站立
			case Common.indexAnimation_hero_Stand2:
				ani.isFaceX=true;
				break;
			case Common.indexAnimation_hero_walk:
				if(--delay_walk<=0) {
					ani.isFaceX=true;
				}
				break;
			case Common.indexAnimation_hero_walk60:
				if(--delay_walk<=0) {
					ani.isFaceX=true;
					delay_walk=Common.animal_able[GameCanvas.choose_hero][Common.index_delayMax_walk];
					ani.set_indexAnimate(Common.indexAnimation_hero_walk);
				}
				break;
			case Common.indexAnimation_hero_walk30:
				if(--delay_walk<=0) {
					delay_walk=Common.animal_able[GameCanvas.choose_hero][Common.index_delayMax_restoreWalk60];
					ani.set_indexAnimate(Common.indexAnimation_hero_walk60);
				}
				break;
			}
		}
	}
	
	/**
	 * Mirror of tip_left_false, with isFaceX set to false.
	 */
	public void tip_right_true() {
		if(tip_state!=tip_right_true) {
			tip_state=tip_right_true;
			delay_walk=Common.animal_able[GameCanvas.choose_hero][Common.index_delayMax_restoreStand];
		}
		else {
			switch (ani.indexAnimate) {
			case Common.indexAnimation_hero_Stand://站立
			case Common.indexAnimation_hero_Stand2:
				ani.isFaceX=false;
				break;
			case Common.indexAnimation_hero_walk:
				if(--delay_walk<=0) {
					ani.isFaceX=false;
				}
				break;
			case Common.indexAnimation_hero_walk60:
				if(--delay_walk<=0) {
					ani.isFaceX=false;
					delay_walk=Common.animal_able[GameCanvas.choose_hero][Common.index_delayMax_walk];
					ani.set_indexAnimate(Common.indexAnimation_hero_walk);
				}
				break;
			case Common.indexAnimation_hero_walk30:
				if(--delay_walk<=0) {
					delay_walk=Common.animal_able[GameCanvas.choose_hero][Common.index_delayMax_restoreWalk60];
					ani.set_indexAnimate(Common.indexAnimation_hero_walk60);
				}
				break;
			}
		}
	}
	
	/**
	 * Mirror of tip_left_true with isFaceX false, except that the walk case sets isFaceX false at
	 * once instead of after its countdown.
	 */
	public void tip_right_false() {
		if(tip_state!=tip_right_false) {
			tip_state=tip_right_false;
			if(delay_walk<=Common.animal_able[GameCanvas.choose_hero][Common.index_delayMax_restoreStand])
				delay_walk=Common.animal_able[GameCanvas.choose_hero][Common.index_delayMax_walk];
		}
		else {
			switch (ani.indexAnimate) {
			case Common.indexAnimation_hero_Stand://站立
			case Common.indexAnimation_hero_Stand2:
				ani.isFaceX=false;
			default://其他
				delay_walk=Common.animal_able[GameCanvas.choose_hero][Common.index_delayMax_walk60];
				ani.set_indexAnimate(Common.indexAnimation_hero_walk60);
				break;
			case Common.indexAnimation_hero_walk60:	//变小3
				if(--delay_walk<=0) {
					delay_walk=Common.animal_able[GameCanvas.choose_hero][Common.index_delayMax_walk30];
					ani.set_indexAnimate(Common.indexAnimation_hero_walk30);
				}
				break;
			case Common.indexAnimation_hero_walk30:	//变大2
				if(--delay_walk<=0) {
					ani.set_indexAnimate(Common.indexAnimation_hero_fall);
				}
				break;
			case Common.indexAnimation_hero_walk:	//变小1
				ani.isFaceX=false;
				if(--delay_walk<=0) {
					delay_walk=Common.animal_able[GameCanvas.choose_hero][Common.index_delayMax_walk60];
					ani.set_indexAnimate(Common.indexAnimation_hero_walk60);
				}
				break;
			}
		}
	}
	
	/**
	 * Advances delay_walk with no direction argument; the walk60 and walk30 cases keep stepping
	 * the animal in the direction stored in face, and only Left or Right moves it.
	 */
	public void inertia() {
		switch (ani.indexAnimate) {
		case Common.indexAnimation_hero_Stand:
		case Common.indexAnimation_hero_Stand2:
			break;
		case Common.indexAnimation_hero_walk60:
			if(--delay_walk<=0) {
				// When walk60 expires, the animal tips on to walk30 only with exactly
				// max_ablePower minus 1, that is 3, slots filled; otherwise it stands.
				if(getNum_chickOnHead()==Common.max_ablePower-1) {
					delay_walk=Common.animal_able[GameCanvas.choose_hero][Common.index_delayMax_walk30];
					ani.set_indexAnimate(Common.indexAnimation_hero_walk30);
				}
				else {
					delay_walk=Common.animal_able[GameCanvas.choose_hero][Common.index_delayMax_restoreStand];
					set_indexAnimate_stand();
				}
			}
			switch (face) {
			case Common.Left:
				move(Common.Left);
				break;
			case Common.Right:
				move(Common.Right);
				break;
			}
			break;
		case Common.indexAnimation_hero_walk30:
			if(--delay_walk<=0) {
				ani.set_indexAnimate(Common.indexAnimation_hero_fall);
			}
			switch (face) {
			case Common.Left:
				move(Common.Left);
				break;
			case Common.Right:
				move(Common.Right);
				break;
			}
			break;
		// Every other animation, walk and fall included, flips the facing and returns to stand.
		// With an empty back, the flip happens only when x is at least 36 inside the movement
		// limits.
		default:
			if(getNum_chickOnHead()==0) {
				if(ani.x>=Common.Limit+36&&ani.x<=240-Common.Limit-36) {
					ani.isFaceX = ani.isFaceX == true ? false : true; // 翻转
				}
			}
			else {
				ani.isFaceX = ani.isFaceX == true ? false : true; // 翻转
			}
			set_indexAnimate_stand();
			break;
		}
	}
}
