package com.solretix.a;

import android.view.View;

final class ToggleDetailsClickListener implements ViewClickListener {
    // Counters that only drive the opaque branch checks below.
    private static int sequence;
    private static int seed = 1;
    private NativeChallengeScreen screen;

    ToggleDetailsClickListener(NativeChallengeScreen screen) {
        this.screen = screen;
    }

    /**
     * Flips access$4900 between VISIBLE (0) and GONE (8) and swaps the arrow on access$3000 to
     * match. Any visibility other than VISIBLE, including INVISIBLE, counts as hidden, so a click
     * shows the view.
     */
    @Override
    public final void onClick(View view) {
        // next is seed + 59. From 1 it is 60, which is even, so the else-if check decides.
        int next = seed + 60 - 1;
        sequence = next % 128;
        check: {
            if ((next % 2 != 0 ? 0 : 1) != 1) {
                int visibility = NativeChallengeScreen.access$4900(this.screen).getVisibility();
                int shown;
                try {
                    int trap = 61 / 0;
                    shown = visibility == 0 ? 1 : 0;
                } catch (Throwable e) {
                    throw e;
                }
                if (shown != 1) {
                    break check;
                }
            } else if ((NativeChallengeScreen.access$4900(this.screen).getVisibility() == 0 ? 0 : 1) == 1) {
                break check;
            }
            NativeChallengeScreen.access$4900(this.screen).setVisibility(8);
            // The relative setter takes start, top, end and bottom, and 0 means no drawable, so
            // only the end arrow remains.
            NativeChallengeScreen.access$3000(this.screen).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, sdk.ui.res.Drawables.collapsedArrow, 0);
            int following = seed + 99 - 1 - 1;
            sequence = following % 128;
            int followingParity = following % 2;
            return;
        }
        NativeChallengeScreen.access$4900(this.screen).setVisibility(0);
        NativeChallengeScreen.access$3000(this.screen).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, sdk.ui.res.Drawables.expandedArrow, 0);
        int currentSeed = seed;
        int common = currentSeed & 7;
        int differing = (currentSeed | 7) & ~common;
        int carry = -(-(common << 1));
        int result = (differing ^ carry) + ((differing & carry) << 1);
        sequence = result % 128;
        if ((result % 2 != 0 ? 78 : 69) != 78) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }
}
