package unnamed;

/** 
 *  Scaling Screen
 *
 */
public final class ScreenScale {

    /** opponent y */
    public static short opponentY = 52;

    /** player y */
    public static short playerY = 121;

    /** gui max width */
    public static short boxWidth = 124;
    
    /** gui max height */
    public static short boxHeight =100;

    
    /**
     * Scales to height
     * 
     * @param height
     *            Declared height
     * @return Scaled height
     */
    public static final int scaleHeight(int height) {
        // Maps a 240-tall layout onto 128 px, so 240 becomes 128 and 120 becomes 64. The integer
        // division rounds down.
        return height * 128 / 240;
    }

    /**
     * Scales to width
     * 
     * @param width
     *            Declared width
     * @return Scaled width
     */
    public static final int scaleWidth(int width) {
        // Maps a 320-wide layout onto 128 px, so 100 becomes 40.
        return width * 128 / 320;
    }

   
}
