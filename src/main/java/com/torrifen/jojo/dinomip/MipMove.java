package com.torrifen.jojo.dinomip;

/**
 * Single moves carried by MipCommand. FORWARD is its default.
 */
enum MipMove {
    PAUSE,
    FORWARD,
    BACK,
    RIGHT,
    LEFT,
    PLAY_SOUND,
    OPEN_EYES,
    CLOSE_EYES,
    BLINK_EYES_SLOW,
    BLINK_EYES_FAST,
    DRIVE,
    CHEST_FLASH_COLOR,
    FALL,
    SIT_DOWN,
    STAND_UP
}
