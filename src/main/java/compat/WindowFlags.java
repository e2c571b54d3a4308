package compat;

import android.view.WindowManager;

/**
 * Window settings that only some API levels have.
 */
public class WindowFlags {

    /** Sets how the window meets the display cutout (API 28 and later). */
    public static void setCutoutMode(WindowManager.LayoutParams params, int mode) {
        // The field exists only from API 28, so callers must check the level first.
        params.layoutInDisplayCutoutMode = mode;
    }
}
