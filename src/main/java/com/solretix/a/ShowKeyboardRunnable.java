package com.solretix.a;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

final class ShowKeyboardRunnable implements Runnable {
    // Counters that only drive the opaque branch checks below.
    private static int sequence;
    private static int seed = 1;
    private FocusChangeListener group;

    ShowKeyboardRunnable(FocusChangeListener listener) {
        this.group = listener;
    }

    /**
     * Asks the input method to show the soft keyboard for access$3400. FocusChangeListener posts
     * it, so it runs after the focus callback has returned.
     */
    @Override
    public final void run() {
        int current = sequence;
        int step = ((current | 0x6e) << 1) - (current ^ 0x6e);
        int next = ((step | 0xffffffff) << 1) - ~step;
        seed = next % 128;
        int parity = next % 2;
        // "input_method" is Context.INPUT_METHOD_SERVICE. If the service is null, no keyboard is
        // requested.
        InputMethodManager inputMethodManager = (InputMethodManager) ((Context) NativeChallengeScreen.access$4600(this.group.outer)
                .get()).getSystemService("input_method");
        if ((inputMethodManager != null ? 13 : 71) != 71) {
            int currentSeed = seed;
            int mixed = ((currentSeed | 0x49) << 1) - ~-(~currentSeed & 0x49 | currentSeed & ~0x49) - 1;
            sequence = mixed % 128;
            if (mixed % 2 != 0) {}
            // Flag 1 is InputMethodManager.SHOW_IMPLICIT.
            inputMethodManager.showSoftInput(NativeChallengeScreen.access$3400(this.group.outer), 1);
        }
        int latestSeed = seed;
        int result = (latestSeed ^ 0x6f) + ((latestSeed & 0x6f) << 1);
        sequence = result % 128;
        int resultParity = result % 2;
    }
}
