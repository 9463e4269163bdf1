package de.solvovo.cad.dex.progress;

/**
 * Fortschrittsanzeige: hält den zuletzt gemeldeten Wert (0 bis 100).
 */
public class a {

    private static volatile int progress;

    /**
     * Reports the current progress.
     */
    public static void if__3(int value) {
        progress = value;
    }

    /**
     * The value last reported through if__3.
     */
    public static int getProgress() {
        return progress;
    }
}
