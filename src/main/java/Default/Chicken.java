/*
 * Wraps a chick Animation and steps its size index up as the chick approaches and down as it
 * leaves.
 */
package Default;

import LQ_animation.Animation;

public class Chicken {
	public Chicken(Animation animation) {
		ani = animation;
	}
	/**
	 * 小鸡数量
	 */
	public static byte numChick = 6;
	public byte spX;
	public byte spY;
	public Animation ani=null;
	
	/**
	 * 
	 * 小鸡飞进来立马改变动画实现慢慢变大
	 */
	public void come_near_largen(int width){
		// The thresholds are 18%, 40% and 68% of width; at width 240 they are 43, 95 and 162, and
		// at most one stage is advanced per call.
		int limitGroup_small=18*width/100;
		int limitGroup_mid=limitGroup_small+22*width/100;
		int limitGroup_big=limitGroup_mid+28*width/100;
			switch (ani.indexAnimate) {
			case 0:
				if(ani.y>limitGroup_small) {
					ani.set_indexAnimate(1);
				}
				break;
			case 1:
				if(ani.y>limitGroup_mid) {
					ani.set_indexAnimate(2);
				}
				break;
			case 2:
				if(ani.y>limitGroup_big) {
					ani.set_indexAnimate(3);
				}
				break;
			}
	}

	/**
	 * 小鸡离开时逐级变小
	 */
	public void go_away_reduce() {	
		switch (ani.indexAnimate) {
		case 0:
			ani.nextFrame_Cyc();
			break;
		case 1:
			if(ani.nextFrame_toEnd()){
				ani.set_indexAnimate(0);
			}
			break;
			
		// Stages 3 and 2 shrink once spY passes -12 and 0; stage 1 drops to 0 when nextFrame_toEnd
		// returns true.
		case 2:
			ani.nextFrame_Cyc();
			if(spY > 0){
				ani.set_indexAnimate(1);
			}
			break;
		case 3:
			ani.nextFrame_Cyc();
			if(spY > -12){
				ani.set_indexAnimate(2);
			}
			break;

		default:
			break;
		}
	}
	public void free() {
		ani.x = -1;
		ani.set_indexAnimate(1);
	}
	

}
