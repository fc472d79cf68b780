package com.solretix.a;

final class RevealRunnable implements Runnable {
    // Counters that only drive the opaque branch checks below.
    private static int sequence;
    private static int seed = 1;
    private NativeChallengeScreen screen;

    RevealRunnable(NativeChallengeScreen screen) {
        this.screen = screen;
    }

    /**
     * Undoes HideRunnable: it re-enables controls, hides the access$2700 view and lets the window
     * take touches again. It restores exactly what HideRunnable changed only if access$3100 and
     * access$4200 return the same values for both runnables.
     */
    @Override
    public final void run() {
        // next works out to seed + 17. From the starting seed of 1 it is 18, which is even, so the
        // else-if check decides.
        int current = seed;
        int common = current & 0x11;
        int differing = (current | 0x11) & ~common;
        int carry = common << 1;
        int next = ((differing | carry) << 1) - (differing ^ carry);
        sequence = next % 128;
        check: {
            if ((next % 2 != 0 ? 27 : 99) != 99) {
                ActionButton button = NativeChallengeScreen.access$4100(this.screen);
                int present;
                try {
                    int trap = 46 / 0;
                    present = button != null ? 1 : 0;
                } catch (Throwable e) {
                    throw e;
                }
                if (present == 0) {
                    break check;
                }
            } else if ((NativeChallengeScreen.access$4100(this.screen) != null ? 77 : 86) == 86) {
                break check;
            }
            int currentSeed = seed;
            int step = ((currentSeed ^ 0x73 | currentSeed & 0x73) << 1) - ~-(~currentSeed & 0x73 | currentSeed & ~0x73) - 1;
            sequence = step % 128;
            int stepParity = step % 2;
            // The button is re-enabled only when access$3100 is true, the same condition under
            // which HideRunnable disabled it. A null button skips this.
            if ((NativeChallengeScreen.access$3100(this.screen) ? 52 : 91) == 52) {
                int currentSequence = sequence;
                int mixed = ((currentSequence ^ 0x57 | currentSequence & 0x57) << 1) - (~currentSequence & 0x57 | currentSequence & ~0x57);
                seed = mixed % 128;
                if (mixed % 2 == 0) {}
                NativeChallengeScreen.access$4100(this.screen).setEnabled(true);
                int latestSeed = seed;
                int shared = latestSeed & 0x4d;
                int doubled = (latestSeed ^ 0x4d | shared) << 1;
                int negated = -((latestSeed | 0x4d) & ~shared);
                int result = (doubled ^ negated) + ((negated & doubled) << 1);
                sequence = result % 128;
                int resultParity = result % 2;
            }
        }
        // Focusability of access$3400 comes back only when access$4200 equals "01", matching the
        // check HideRunnable uses to remove it.
        if ((NativeChallengeScreen.access$4200(this.screen).equals("01") ? 12 : 63) != 63) {
            int currentSequence = sequence;
            int overlap = currentSequence & 0x43;
            int rest = (currentSequence | 0x43) & ~overlap;
            int shifted = -(-(overlap << 1));
            int mixed = ((rest | shifted) << 1) - (rest ^ shifted);
            seed = mixed % 128;
            int mixedParity = mixed % 2;
            NativeChallengeScreen.access$3400(this.screen).setFocusable(true);
            int latestSequence = sequence;
            int result = (latestSequence & 0x2d) + (latestSequence | 0x2d);
            seed = result % 128;
            int resultParity = result % 2;
        }
        // 8 is View.GONE. Touches are accepted again only after this view is gone and before
        // access$4400 is enabled.
        NativeChallengeScreen.access$2700(this.screen).setVisibility(8);
        // 16 = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        this.screen.getWindow().clearFlags(16);
        NativeChallengeScreen.access$4400(this.screen).setEnabled(true);
        int finalSequence = sequence;
        int finalStep = (finalSequence & 0xe) + (finalSequence | 0xe) - 0 - 1;
        seed = finalStep % 128;
        int finalParity = finalStep % 2;
    }
}
