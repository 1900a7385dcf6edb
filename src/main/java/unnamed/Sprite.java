/*
 * Steps the owning Animation through four states. checkThreshold moves forward one state per call
 * as drawY passes fractions of level, and onAction plays the current state and falls back one
 * state depending on bonus.
 */
package unnamed;

public final class Sprite {
  public Animation owner = null;
  public byte timeLeft;
  public byte bonus;
  public static byte maxTurns = 6;

  
  public Sprite(Animation animation) {
    owner = animation;
  }
  // Cambia de animacion segun la altura alcanzada
  public final void checkThreshold(int level){
    // Cumulative cut-offs at 18%, 40% and 68% of level using integer division: level 50 gives 9,
    // 20 and 34.
    int h1=level*18/100;
    int h2=h1+level*22/100;
    int h3=h2+level*28/100;
      switch (owner.currentAnim) {
          case 0:
          if(owner.drawY>h1){
             owner.setAnimation(1);
             return;
           }
           break;
          case 1:
          if (owner.drawY > h2) owner.setAnimation(2);
           break;
          case 2:
          if (owner.drawY > h3) {
              owner.setAnimation(3);
          }
           break;
      }
  }
  public final void onAction(){
      switch (owner.currentAnim) {
          case 0:
          owner.advanceLoop();// Lo animas en bucle
            
          break;
          case 1:
            // State 1 plays once and returns to 0 when advanceOnce reports that it has finished.
            if(owner.advanceOnce()){
             owner.setAnimation(0);
           }
          break;
          
          case 2:
              owner.advanceLoop();// Lo animas en bucle
              if (bonus>0)
              {
                owner.setAnimation(1);
              }
          break;
          case 3:
              owner.advanceLoop();// Lo animas en bucle
              if (bonus>-12){ 
                owner.setAnimation(2);
              }
          break;
      }
  }
  public final void startLevel(){
    owner.drawX=-1;
    owner.setAnimation(1);
  }
}
