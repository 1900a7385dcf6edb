/*
 * Static helpers for inclusive random integers and for testing whether two boxes overlap.
 */
package Default;

import java.util.Random;

public class CSMath {
	public static Random rand=new Random();
	
	public static int getRandomNum(int min,int max) {
		try {
			if(max==min)
				return min;
			if(max<min){
				int temp1=min;
				min=max;
				max=temp1;
			}
			int temp=max-min+1;
			// Example: min 3 and max 5 give a remainder of -2 to 2, abs makes 0 to 2, and the
			// result is 3 to 5.
			temp=Math.abs(rand.nextInt()%temp);
			temp+=min;
			return temp;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	public static boolean isHit(int ax,int ay,int aw,int ah,int bx,int by,int bw,int bh){
		// Boxes that merely touch at an edge still count as a hit.
		if(by+bh<ay||by>ay+ah||bx+bw<ax||bx>ax+aw)
			return false;
		return true;
	}
}
