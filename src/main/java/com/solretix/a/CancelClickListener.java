package com.solretix.a;

import android.view.View;

final class CancelClickListener implements ViewClickListener {
    // Counters that only drive the opaque branch checks below.
    private static int sequence;
    private static int seed = 1;
    private NativeChallengeScreen screen;

    CancelClickListener(NativeChallengeScreen screen) {
        this.screen = screen;
    }

    /**
     * Whichever branch runs, the cancel event is logged before access$3800 is called on the
     * screen, so the log entry never follows that call.
     */
    @Override
    public final void onClick(View view) {
        // These steps make next equal sequence + 7. From the starting 0 it is 7, which is odd, so
        // the first branch runs.
        int current = sequence;
        int low = current & 7;
        int high = -(-(current | 7));
        int next = (low ^ high) + ((high & low) << 1);
        seed = next % 128;
        if ((next % 2 == 0 ? 29 : 65) == 65) {
            Analytics.getInstance().log("Native Challenge Screen", "Cancel pressed", null);
            NativeChallengeScreen.access$3800(this.screen);
            // following works out to seed + 47. This path returns normally when it is even, for
            // example 7 gives 54.
            int currentSeed = seed;
            int sum = (currentSeed & 0x30) + (currentSeed | 0x30);
            int following = ((sum | 0xffffffff) << 1) - ~sum;
            sequence = following % 128;
            if ((following % 2 != 0 ? 0 : 1) == 1) {
                return;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
        Analytics.getInstance().log("Native Challenge Screen", "Cancel pressed", null);
        NativeChallengeScreen.access$3800(this.screen);
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }
}
