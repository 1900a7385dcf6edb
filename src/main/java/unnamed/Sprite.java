/*
 * Steps the owning Animation through four states. limitY moves forward one state per call
 * as drawY passes fractions of level, and update plays the current state and falls back one
 * state depending on velocityY.
 */
package unnamed;

import LQ_animation.Animation;

public final class Sprite {
  public Animation anim = null;
  public byte velocityX;
  public byte velocityY;
  public static byte laneCount = 6;

  
  public Sprite(Animation animation) {
    anim = animation;
  }
  // Cambia de animacion segun la altura alcanzada
  public final void limitY(int level){
    // Cumulative cut-offs at 18%, 40% and 68% of level using integer division: level 50 gives 9,
    // 20 and 34.
    int h1=level*18/100;
    int h2=h1+level*22/100;
    int h3=h2+level*28/100;
      switch (anim.indexAnimate) {
          case 0:
          if(anim.y>h1){
             anim.set_indexAnimate(1);
             return;
           }
           break;
          case 1:
          if (anim.y > h2) anim.set_indexAnimate(2);
           break;
          case 2:
          if (anim.y > h3) {
              anim.set_indexAnimate(3);
          }
           break;
      }
  }
  public final void update(){
      switch (anim.indexAnimate) {
          case 0:
          anim.nextFrame_Cyc();// Lo animas en bucle
            
          break;
          case 1:
            // State 1 plays once and returns to 0 when advanceOnce reports that it has finished.
            if(anim.nextFrame_toEnd()){
             anim.set_indexAnimate(0);
           }
          break;
          
          case 2:
              anim.nextFrame_Cyc();// Lo animas en bucle
              if (velocityY>0)
              {
                anim.set_indexAnimate(1);
              }
          break;
          case 3:
              anim.nextFrame_Cyc();// Lo animas en bucle
              if (velocityY>-12){ 
                anim.set_indexAnimate(2);
              }
          break;
      }
  }
  public final void reset(){
    anim.x=-1;
    anim.set_indexAnimate(1);
  }
}
