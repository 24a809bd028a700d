package com.torrifen.jojo.dinomip;

/**
 * Every call is a no-op; the log text is still built by callers and then discarded.
 */
public class DebugLog {

    /**
     * Log wrapper; logging is disabled in this build.
     *
     * @param caller  a caller class
     * @param logtext The Text to display
     */
    public static void log(String caller, String logtext) {
    }

}
