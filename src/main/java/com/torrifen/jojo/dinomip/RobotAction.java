/*
 * Names the robot actions and picks one at random.
 */
package com.torrifen.jojo.dinomip;

/**
 * Supported robot actions
 */
enum RobotAction {
    HELLO, GO, GO2, GO_BACK, TURN_RIGHT, TURN_LEFT,
    COLOR, DANCE, MUSIC, SPINNING,
    SQUARE, ROUND, CIRCLE, BEAUTIFUL, CUTE,
    TRIANGLE, NAME, RAINBOW, DEAD, WALK, HALF_TURN, FULL_TURN, CLOSE_EYES, SLEEP,
    TRUMPET, WHISTLE, SING, JOKE, SNEEZE, BLINK, EYES, MULTI, MULTI2, SPEED,
    OK,

    BOXING, EATING;

    /**
     * Math.random() is below 1, so 0.5 times 37 gives 18.5, cast down to index 18, DEAD.
     */
    public static RobotAction pickRandom() {
        return values()[(int) (Math.random() * values().length)];
    }

}
