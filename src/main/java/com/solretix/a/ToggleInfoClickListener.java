package com.solretix.a;

import android.view.View;

final class ToggleInfoClickListener implements ViewClickListener {
    // Counters that only drive the opaque branch checks below.
    private static int sequence;
    private static int seed = 1;
    private NativeChallengeScreen screen;

    ToggleInfoClickListener(NativeChallengeScreen screen) {
        this.screen = screen;
    }

    /**
     * The same toggle as ToggleDetailsClickListener, applied to access$3700 and the arrow on
     * access$4800.
     */
    @Override
    public final void onClick(View view) {
        int current = sequence;
        // next works out to sequence + 111.
        int next = (current & ~0x6f | ~current & 0x6f) + ((current & 0x6f) << 1);
        seed = next % 128;
        int parity = next % 2;
        // Visibility other than VISIBLE (0) means collapsed, so a click on a GONE or INVISIBLE
        // view expands it and returns.
        if ((NativeChallengeScreen.access$3700(this.screen).getVisibility() == 0 ? 21 : 40) != 21) {
            NativeChallengeScreen.access$3700(this.screen).setVisibility(0);
            NativeChallengeScreen.access$4800(this.screen).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, sdk.ui.res.Drawables.expandedArrow, 0);
            int currentSeed = seed;
            int overlap = currentSeed & 0x27;
            int result = overlap + (currentSeed ^ 0x27 | overlap);
            sequence = result % 128;
            int resultParity = result % 2;
            return;
        }
        int step = sequence + 107 - 1;
        // Or-ing with -1 gives -1, so following is sequence + 105.
        int following = (step & ~0) + (step | 0xffffffff);
        seed = following % 128;
        if ((following % 2 == 0 ? 0 : 1) != 0) {
            NativeChallengeScreen.access$3700(this.screen).setVisibility(8);
            NativeChallengeScreen.access$4800(this.screen).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, sdk.ui.res.Drawables.collapsedArrow, 0);
        } else {
            NativeChallengeScreen.access$3700(this.screen).setVisibility(49);
            NativeChallengeScreen.access$4800(this.screen).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, sdk.ui.res.Drawables.collapsedArrow, 1);
        }
        int latestSeed = seed;
        int common = latestSeed & 0x49;
        int finalResult = ((latestSeed ^ 0x49 | common) << 1) - ~-((latestSeed | 0x49) & ~common) - 1;
        sequence = finalResult % 128;
        int finalParity = finalResult % 2;
    }
}
