/*
 * Names the robot's actions and provides a random pick among them.
 */
package com.torrifen.jojo.dinomip;

enum MipAction {
    DANCE,
    SQUARE,
    SPINNING_TOP,
    WALK,
    TURN_AROUND,
    TRIANGLE,
    INFINITY,
    RAINBOW,
    MIPMIP,
    BORING,
    SNEEZE,
    HAPPY,
    SLEEP,
    BOXING,
    EATING,
    ATTACK,
    SIT_DOWN_ACTION,
    CACA,
    WAKEUP,
    PICKEDUP;

    // the last three actions are never picked
    public static MipAction randomAction() {
        // values() has 20 entries, so the index drawn is 0..16, which covers DANCE through
        // SIT_DOWN_ACTION.
        return MipAction.values()[(int) (Math.random() * (MipAction.values().length - 3))];
    }
}
