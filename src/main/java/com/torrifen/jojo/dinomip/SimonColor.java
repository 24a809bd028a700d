package com.torrifen.jojo.dinomip;

/**
 * List of supported color
 */
enum SimonColor {
    RED(0xFFFF0000),
    BLUE(0xFF0000FF),
    YELLOW(0xED7F10),
    GREEN(0xFF00FF00);


    /**
     * Colour as a 32-bit int, passed unchanged to CHEST_FLASH_COLOR commands.
     */
    private int value = 0;

    /**
     * Define enum and value
     *
     * @param value a value as int
     */
    SimonColor(int value) {
        this.value = value;
    }

    /**
     * Select a random value from the enum
     *
     * @return the picked value
     */
    public static SimonColor pickRandom() {
        // Uniform pick over the four colours; the index stays below values().length because
        // Math.random() is under 1.
        return values()[(int) (Math.random() * values().length)];
    }

    public int getValue() {
        return value;
    }
}
