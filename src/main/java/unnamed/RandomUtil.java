/*
 * Holds one shared Random, plus helpers for bounded random integers and rectangle overlap tests.
 */
package unnamed;

import java.util.Random;

public final class RandomUtil {
    public static Random random = new Random();

    /** Returns a random value between the specified bounds (inclusive). */
    public static final int randomBetween(int min, int max) {
        try {
            int value;

            if (max == min) {
                return min;
            }
            if (max < min) {
                int tmp = min;
                min = max;
                max = tmp;
            }
            // The remainder keeps the sign of nextInt, and abs turns it into 0 to max - min.
            // Example: bounds 3 and 5 give 0..2, and so 3..5.
            value = Math.abs(random.nextInt() % ((max - min) + 1));

            return min + value;
        } catch (Exception exception) {
            exception.printStackTrace();
            return -1;
        }
    }

    /**
     * Checks whether two axis-aligned rectangles overlap.
     *
     * @return true if the rectangles overlap.
     */
    public static final boolean rectsOverlap(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        // The comparisons are strict, so rectangles whose edges just touch count as overlapping;
        // for example, x1 = 0, w1 = 10 and x2 = 10 overlap.
        if ((y2 + h2 < y1) || (y2 > y1 + h1)) {
            return false;
        }
        if ((x2 + w2 < x1) || (x2 > x1 + w1)) {
            return false;
        }
        return true;
    }

    public RandomUtil() {
    }
}
