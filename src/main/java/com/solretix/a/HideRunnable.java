package com.solretix.a;

final class HideRunnable implements Runnable {
    // Counters that only drive the opaque branch checks below.
    private static int sequence;
    private static int seed = 1;
    private NativeChallengeScreen screen;

    HideRunnable(NativeChallengeScreen screen) {
        this.screen = screen;
    }

    /**
     * Inverse of RevealRunnable: it disables controls, shows the access$2700 view and makes the
     * window ignore touches until RevealRunnable clears the flag.
     */
    @Override
    public final void run() {
        // next works out to sequence + 103.
        int current = sequence;
        int common = current & 0x67;
        int either = current | 0x67;
        int next = ((common | either) << 1) - (either ^ common);
        seed = next % 128;
        int parity = next % 2;
        ActionButton button = NativeChallengeScreen.access$4100(this.screen);
        int fallback = 0;
        check: {
            if ((button != null ? 1 : 0) == 1) {
                int currentSeed = seed;
                int overlap = currentSeed & 0x75;
                int step = overlap - ~-(-(currentSeed ^ 0x75 | overlap)) - 1;
                sequence = step % 128;
                if ((step % 2 != 0 ? 39 : 67) != 67) {
                    boolean condition = NativeChallengeScreen.access$3100(this.screen);
                    int flag;
                    try {
                        int trap = 84 / 0;
                        flag = condition ? 4 : 65;
                    } catch (Throwable e) {
                        throw e;
                    }
                    if (flag != 4) {
                        break check;
                    }
                } else if ((NativeChallengeScreen.access$3100(this.screen) ? 0 : 1) == 1) {
                    break check;
                }
                // Disabled only when the button exists and access$3100 is true. Otherwise the
                // button keeps its current state.
                NativeChallengeScreen.access$4100(this.screen).setEnabled(false);
                int latestSeed = seed;
                int doubled = (latestSeed ^ 0x7d | latestSeed & 0x7d) << 1;
                int negated = -(~latestSeed & 0x7d | latestSeed & ~0x7d);
                int result = (doubled & negated) + (negated | doubled);
                sequence = result % 128;
                int resultParity = result % 2;
            }
        }
        // access$3400 loses focusability only for the "01" value, the same check RevealRunnable
        // uses to restore it.
        if ((NativeChallengeScreen.access$4200(this.screen).equals("01") ? 0 : 1) != 1) {
            int currentSeed = seed;
            int differing = currentSeed ^ 0x2f;
            int carry = (currentSeed & 0x2f) << 1;
            int mixed = ((differing | carry) << 1) - (carry ^ differing);
            sequence = mixed % 128;
            int mixedParity = mixed % 2;
            NativeChallengeScreen.access$3400(this.screen).setFocusable(false);
            int following = sequence + 101 - 1 - 1;
            seed = following % 128;
            int followingParity = following % 2;
        }
        NativeChallengeScreen.access$4400(this.screen).setEnabled(false);
        // 0 is View.VISIBLE. In setFlags(16, 16) the second argument is the mask, so only
        // FLAG_NOT_TOUCHABLE is set and other window flags stay as they are.
        NativeChallengeScreen.access$2700(this.screen).setVisibility(0);
        // 16 = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        this.screen.getWindow().setFlags(16, 16);
        // finalStep works out to seed + 11. The method returns normally when it is even.
        int finalSeed = seed;
        int finalOverlap = finalSeed & 0xb;
        int finalStep = finalOverlap + (finalSeed ^ 0xb | finalOverlap);
        sequence = finalStep % 128;
        if ((finalStep % 2 != 0 ? 1 : fallback) != 1) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }
}
