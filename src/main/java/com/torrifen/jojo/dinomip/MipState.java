package com.torrifen.jojo.dinomip;

/**
 * Codes 0, 1 and 2 follow the declaration order.
 */
enum MipState {
    SEARCH(0),  // Looking for Mip
    CONNECTED(1), // Mip is connected
    DISCONNECTED(2);     // Mip is disconnected

    private int code;

    MipState(int code) {
        this.code = code;
    }
}
