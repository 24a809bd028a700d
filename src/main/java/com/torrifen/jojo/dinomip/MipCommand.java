/*
 * Bundles a move with a duration and a speed, which default to FORWARD, 350 and 15; each
 * constructor overrides a leading subset of those fields, and randomDrive separately yields random
 * turn and forward values.
 */
package com.torrifen.jojo.dinomip;

public class MipCommand {
    MipMove action = MipMove.FORWARD;
    int duration = 350;
    int speed = 15;

    MipCommand() {
    }

    MipCommand(MipMove action) {
        this.action = action;
    }

    MipCommand(MipMove action, int duration) {
        this.action = action;
        this.duration = duration;
    }

    MipCommand(MipMove action, int duration, int speed) {
        this.action = action;
        this.duration = duration;
        this.speed = speed;
    }

    /**
     * A random {turn, forward} pair in the range MipController.drive takes: -8..8 and -9..9.
     */
    static float[] randomDrive() {
        // Math.random is in [0,1), so the upper bounds 8 and 9 are never actually reached.
        return new float[] {(float) (Math.random() * 16 - 8), (float) (Math.random() * 18 - 9)};
    }

    int getSpeed() {
        return speed;
    }

    void setSpeed(int speed) {
        this.speed = speed;
    }

    void setAction(MipMove action, int duration) {
        this.action = action;
        this.duration = duration;
    }
}
