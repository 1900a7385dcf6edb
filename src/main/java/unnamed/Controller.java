/*
 * Manages a pool of walker slots held in GameManager's static arrays, plus one body animation that
 * the player moves left and right. Each slot owns three sprites, one per lane, and a sprite counts
 * as hidden while its x is -999. init fills the pool, tryPlace, clearSlot and alertNext change it,
 * and canAfford, countActive and hasReachedGoal read it. The body runs a small countdown machine:
 * step picks one of four state methods from the direction and body.isFaceX, and those methods and
 * update share counter. Together they walk the body's animation index through 2, 3, 4 and 5, using
 * timings from Balance.characterStats[GameManager.playerCharacter], called columns below by index.
 * init must run first, because every other walker method indexes the arrays it creates.
 */
package unnamed;

import LQ_animation.Animation;

public final class Controller {
    /**
     * Records which state method ran last (0 run, 1 wait, 2 hold, 3 brake); when the value
     * changes, the next state call only reinitializes counter and returns.
     */
    private byte phase;
    /**
     * Calls left in the current timed animation step, shared by the four state methods and update;
     * as a byte it holds at most 127.
     */
    private byte counter;

    public byte cooldown;
    public short pending;
    public Animation body;
    /**
     * Direction applied by update while the body plays animation 3 or 4: 2 nudges left, 3 nudges
     * right, any other value leaves it still.
     */
    public byte mode;

    public Controller(Animation typ, byte alertAnim) {
        cooldown = 0;
        pending = 0;
        body = null;
        body = typ;
    }

    /**
     * Initializes walker data and the pool of walker sprites.
     *
     * @param roleSprite The first set of walker sprites.
     * @param crecrunchSprite The second set of walker sprites.
     * @param anguishSprite The third set of walker sprites.
     */
    public final void init(Sprite[] roleSprite, Sprite[] crecrunchSprite, Sprite[] anguishSprite) {
        // Both pool arrays are sized from roleSprite, giving one slot per role sprite and three
        // lane sprites per slot.
        GameManager.walkerLanes = new byte[roleSprite.length];
        GameManager.walkers = new Sprite[roleSprite.length][3];
        // All three sprite arrays are read at the same indices, so crecrunchSprite and
        // anguishSprite must be at least as long as roleSprite or this loop throws
        // ArrayIndexOutOfBoundsException.
        for (int walkerIndex = 0; walkerIndex < GameManager.walkers.length; walkerIndex++) {
            // Every slot starts on lane 1 with all three sprites parked at x -999, the marker the
            // other methods treat as a free, hidden sprite.
            GameManager.walkerLanes[walkerIndex] = 1;

            GameManager.walkers[walkerIndex][0] = roleSprite[walkerIndex];
            GameManager.walkers[walkerIndex][0].anim.x = -999;
            GameManager.walkers[walkerIndex][1] = crecrunchSprite[walkerIndex];
            GameManager.walkers[walkerIndex][1].anim.x = -999;
            GameManager.walkers[walkerIndex][2] = anguishSprite[walkerIndex];
            GameManager.walkers[walkerIndex][2].anim.x = -999;
        }
    }

    /**
     * Tries to deploy a walker of the given lane, honoring cost and limits.
     *
     * @param type The lane (0..2) of the walker to deploy.
     * @param musicType The difficulty mode of the current level.
     * @return true if the deployment was rejected or could not be placed.
     */
    public final boolean tryPlace(int type, byte musicType) {
        // canAfford returns true when the cost would exceed the limit, so an over-budget request
        // is refused before any slot is searched.
        if (canAfford(type, musicType)) {
            return true;
        }
        for (int i = 0; i < GameManager.walkers.length; i++) {
            if (GameManager.walkers[i][0].anim.x == -999) {
                // A slot is free only when all three of its lane sprites are hidden, not just the
                // one for its current lane.
                if (GameManager.walkers[i][1].anim.x == -999 && GameManager.walkers[i][2].anim.x == -999) {
                    // type becomes the slot's lane and indexes its sprite row, so a value outside
                    // 0..2 throws ArrayIndexOutOfBoundsException here.
                    GameManager.walkerLanes[i] = (byte) type;
                    GameManager.walkers[i][GameManager.walkerLanes[i]].anim.x = 0;
                    // Animation 8 is used when the mode equals the player character, 14 otherwise.
                    if (musicType == GameManager.playerCharacter) {
                        GameManager.walkers[i][GameManager.walkerLanes[i]].anim.set_indexAnimate(8);
                    } else {
                        GameManager.walkers[i][GameManager.walkerLanes[i]].anim.set_indexAnimate(14);
                    }
                    // Only the first free slot is used, and each placement sets cooldown to 20;
                    // nothing in this class lowers it again.
                    cooldown = 20;
                    return false;
                }
            }
        }
        // Reached only when every slot has at least one visible sprite.
        return true;
    }

    /**
     * Switches the last active walker to the alert animation.
     *
     * @param bodyPartCorner The value used to select the alert animation.
     */
    public final void alertNext(byte bodyPartCorner) {
        // The alert animation is 12, or 15 when the argument is 12.
        int walkerAction = 12;
        if (bodyPartCorner == 12) {
            walkerAction = 15;
        }
        // Scanning from the highest slot down and breaking after one change means each call alerts
        // at most one walker. Repeated calls work down the pool because walkers already playing
        // the action are skipped, and only the sprite of each slot's current lane is checked.
        for (int i = GameManager.walkers.length - 1; i >= 0; i--) {
            if (GameManager.walkers[i][GameManager.walkerLanes[i]].anim.x != -999 && GameManager.walkers[i][GameManager.walkerLanes[i]].anim.indexAnimate != walkerAction) {
                GameManager.walkers[i][GameManager.walkerLanes[i]].anim.set_indexAnimate(walkerAction);
                break;
            }
        }
    }

    /**
     * Hides a walker slot by moving all of its sprites off-screen and resetting
     * their animation.
     *
     * @param slot The walker slot index to clear.
     */
    public final void clearSlot(int slot) {
        // indexAnimate is assigned directly, without set_indexAnimate, on all three lane sprites;
        // parking them at -999 makes the slot free for tryPlace and uncounted by countActive.
        GameManager.walkers[slot][0].anim.indexAnimate = 4;
        GameManager.walkers[slot][1].anim.indexAnimate = 4;
        GameManager.walkers[slot][2].anim.indexAnimate = 4;
        GameManager.walkers[slot][0].anim.x = -999;
        GameManager.walkers[slot][1].anim.x = -999;
        GameManager.walkers[slot][2].anim.x = -999;
    }

    /**
     * Checks whether a walker of the given lane would exceed the walker limit.
     *
     * @param walkerType The lane (0..2) of the walker about to be deployed.
     * @param musicType The difficulty mode providing the limit.
     * @return true if the walker would push the total over the limit.
     */
    public final boolean canAfford(int walkerType, byte musicType) {
        int walkCounts = 0;
        int walkerCounts = 0;
        // Lane 0 costs 2 units, lanes 1 and 2 cost 1, and any other type adds nothing.
        switch (walkerType) {
            case 0:
                walkCounts = 2;
                break;
            case 1:
                walkCounts = 1;
                break;
            case 2:
                walkCounts = 1;
                break;
        }
        for (int i = 0; i < GameManager.walkers.length; i++) {
            // Only the sprite of each slot's current lane is tested, and each visible one adds its
            // lane's cost.
            if (GameManager.walkers[i][GameManager.walkerLanes[i]].anim.x != -999) {
                switch (GameManager.walkerLanes[i]) {
                    case 0:
                        walkerCounts = 2;
                        break;
                    case 1:
                        walkerCounts = 1;
                        break;
                    case 2:
                        walkerCounts = 1;
                        break;
                }
                walkCounts += walkerCounts;
            }
        }
        // Example: with a limit of 4 and a lane-0 and a lane-1 walker active (2 + 1 = 3), a new
        // lane-0 walker gives 5, which is over 4. The result is then true and tryPlace refuses,
        // while a total of exactly 4 would pass.
        if (walkCounts > Balance.characterStats[musicType][0]) {
            return true;
        }
        return false;
    }

    /**
     * Counts the number of slots that currently have a walker in them.
     *
     * @return The number of occupied walker slots.
     */
    public final int countActive() {
        int count = 0;
        for (int i = 0; i < GameManager.walkers.length; i++) {
            // Unlike canAfford, a slot counts here if any of its three sprites is visible,
            // whatever its current lane.
            if (GameManager.walkers[i][0].anim.x != -999 || GameManager.walkers[i][1].anim.x != -999 || GameManager.walkers[i][2].anim.x != -999) {
                count++;
            }
        }
        return count;
    }

    /**
     * Checks whether any active walker is playing animation 12.
     *
     * @return true if such a walker exists.
     */
    public final boolean hasReachedGoal() {
        for (int i = 0; i < GameManager.walkers.length; i++) {
            if (GameManager.walkers[i][GameManager.walkerLanes[i]].anim.x != -999) {
                // 12 is also the default action set by alertNext, so any walker alerted that way
                // makes this return true.
                if (GameManager.walkers[i][GameManager.walkerLanes[i]].anim.indexAnimate == 12) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Slides the controller horizontally within the screen margins.
     *
     * @param musicType 2 to move left, 3 to move right; other values do nothing.
     */
    public final void nudge(byte musicType) {
        switch (musicType) {

            case 2: // left
                // The margin test runs before the move, so the body can end up one step past the
                // margin; for example, with margin 8 and a column-1 step of 3, x = 9 moves to 6.
                if (body.x > Balance.margin) {
                    body.x -= Balance.characterStats[GameManager.playerCharacter][1];
                }
                break;

            case 3: // right
                // The right limit is measured from x = 176, the same width GameUi draws to.
                if (body.x < 176 - Balance.margin) {
                    body.x += Balance.characterStats[GameManager.playerCharacter][1];
                }
                break;
        }
    }

    /**
     * Sets the body to animation 0 when no walker slot is occupied and to 1 otherwise; update
     * leaves both of these untouched.
     */
    public final void refreshSprite() {
        if (countActive() == 0) {
            body.set_indexAnimate(0);
        } else {
            body.set_indexAnimate(1);
        }
    }

    /**
     * Moves the body in the given direction (2 left, 3 right, other values ignored), then advances
     * one of the four state methods, chosen by direction and body.isFaceX.
     */
    public final void step(byte musicType) {
        switch (musicType) {

            case 2:
                nudge((byte) 2);

                // stateWait ends by setting isFaceX to true, so a held left direction passes from
                // stateWait to stateRun; on the right, stateHold clears it and hands over to
                // stateBrake.
                if (!body.isFaceX) {
                    stateWait();
                } else {
                    stateRun();
                }
                break;

            case 3:
                nudge((byte) 3);

                if (!body.isFaceX) {
                    stateBrake();
                } else {
                    stateHold();
                }
                break;
        }
    }

    public final void stateRun() {
        // entering run
        if (phase != 0) {
            phase = 0;
            if (counter <= Balance.characterStats[GameManager.playerCharacter][6]) {
                counter = Balance.characterStats[GameManager.playerCharacter][2];
            }
            return;
        }

        // Animations 0 and 1 set the facing and drop to the end, which starts animation 3;
        // animation 2 first waits out its counter. Any index with no case here, such as 5, also
        // restarts at animation 3.
        switch (body.indexAnimate) {
            case 0:
                body.isFaceX = true;
                break;
            case 1:
                body.isFaceX = true;
                break;
            case 2:
                if (--counter > 0) {
                    return;
                }
                body.isFaceX = true;
                break;
            // Example: if column 3 is 5 and column 4 is 10, animation 3 lasts five calls,
            // animation 4 lasts ten, and then animation 5 is set.
            case 3:
                if (--counter <= 0) {
                    counter = Balance.characterStats[GameManager.playerCharacter][4];
                    body.set_indexAnimate(4);
                }
                return;
            case 4:
                if (--counter <= 0) {
                    body.set_indexAnimate(5);
                }
                return;
        }
        counter = Balance.characterStats[GameManager.playerCharacter][3];
        body.set_indexAnimate(3);
    }

    /**
     * Winds the body back from animation 4 to 3 to 2, using columns 5 and 2. It sets isFaceX to
     * true on reaching animation 2 or on finding the body idle (0 or 1), so step calls stateRun
     * next.
     */
    public final void stateWait() {
        // entering wait
        if (phase != 1) {
            phase = 1;
            // Entry always reloads counter from column 6, whereas stateRun and stateBrake may keep
            // a larger leftover count.
            counter = Balance.characterStats[GameManager.playerCharacter][6];
            return;
        }

        switch (body.indexAnimate) {
            case 0:
                body.isFaceX = true;
                break;
            case 1:
                body.isFaceX = true;
                break;
            case 2:
                if (--counter > 0) {
                    return;
                } else {
                    body.isFaceX = true;
                }
                break;
            case 3:
                if (--counter <= 0) {
                    body.isFaceX = true;
                    counter = Balance.characterStats[GameManager.playerCharacter][2];
                    body.set_indexAnimate(2);
                } else {
                    return;
                }
                break;
            case 4:
                if (--counter <= 0) {
                    counter = Balance.characterStats[GameManager.playerCharacter][5];
                    body.set_indexAnimate(3);
                }
                return;
            // Animation 5 and any other index leave everything unchanged.
            default:
                return;
        }
    }

    /**
     * Works like stateWait for the right direction, with the same countdowns and animation order,
     * but it clears isFaceX, so step switches to stateBrake afterwards.
     */
    public final void stateHold() {
        // entering hold
        if (phase != 2) {
            phase = 2;
            counter = Balance.characterStats[GameManager.playerCharacter][6];
            return;
        }

        switch (body.indexAnimate) {
            case 0:
                body.isFaceX = false;
                break;
            case 1:
                body.isFaceX = false;
                break;
            case 2:
                if (--counter > 0) {
                    return;
                } else {
                    body.isFaceX = false;
                }
                break;
            case 3:
                if (--counter <= 0) {
                    body.isFaceX = false;
                    counter = Balance.characterStats[GameManager.playerCharacter][2];
                    body.set_indexAnimate(2);
                } else {
                    return;
                }
                break;
            case 4:
                if (--counter <= 0) {
                    counter = Balance.characterStats[GameManager.playerCharacter][5];
                    body.set_indexAnimate(3);
                }
                return;
            default:
                return;
        }
    }

    /**
     * Works like stateRun for the right direction, using phase 3 and setting isFaceX to false
     * instead of true.
     */
    public final void stateBrake() {
        // entering brake
        if (phase != 3) {
            phase = 3;
            if (counter <= Balance.characterStats[GameManager.playerCharacter][6]) {
                counter = Balance.characterStats[GameManager.playerCharacter][2];
            }
            return;
        }

        switch (body.indexAnimate) {
            case 0:
                body.isFaceX = false;
                break;
            case 1:
                body.isFaceX = false;
                break;
            case 2:
                // In animation 2 the facing is cleared on every call, before the countdown, not
                // only when the countdown expires.
                body.isFaceX = false;
                if (--counter > 0) {
                    return;
                } else {
                    body.isFaceX = false;
                }
                break;
            case 3:
                if (--counter <= 0) {
                    counter = Balance.characterStats[GameManager.playerCharacter][4];
                    body.set_indexAnimate(4);
                }
                return;
            case 4:
                if (--counter <= 0) {
                    body.set_indexAnimate(5);
                }
                return;
        }
        counter = Balance.characterStats[GameManager.playerCharacter][3];
        body.set_indexAnimate(3);
    }

    /**
     * Advances the body once per call without direction input. Idle animations 0 and 1 stay as
     * they are, and 3 and 4 count down while drifting in the direction stored in mode. Every other
     * index may flip the facing and then falls back to an idle frame.
     */
    public final void update() {
        switch (body.indexAnimate) {
            case 0:
                return;
            case 1:
                return;
            case 3:
                if (--counter <= 0) {
                    // When animation 3 expires, the body goes on to animation 4 only while exactly
                    // three walker slots are occupied; otherwise counter is reloaded from column 6
                    // and the body returns to idle.
                    if (countActive() == 3) {
                        counter = Balance.characterStats[GameManager.playerCharacter][4];
                        body.set_indexAnimate(4);
                    } else {
                        counter = Balance.characterStats[GameManager.playerCharacter][6];
                        refreshSprite();
                    }
                }
                switch (mode) {
                    case 2:
                        nudge((byte) 2);
                        break;
                    case 3:
                        nudge((byte) 3);
                        break;
                }
                return;
            case 4:
                if (--counter <= 0) {
                    body.set_indexAnimate(5);
                }
                switch (mode) {
                    case 2:
                        nudge((byte) 2);
                        break;
                    case 3:
                        nudge((byte) 3);
                        break;
                }
                return;
        }
        // The facing flips when any walker is active, or when the body is at least 36 pixels
        // inside both margins. Example with margin 8: x from 44 to 132 flips, while x = 20 with no
        // walkers does not.
        if (countActive() != 0 || (body.x >= Balance.margin + 36 && body.x <= 176 - Balance.margin - 36)) {
            body.isFaceX = !body.isFaceX;
        }
        refreshSprite();
        return;
    }
}
