package com.solretix.a;

import android.view.View;

final class FocusChangeListener implements ViewFocusListener {
    // Counters that only drive the opaque branch checks below.
    private static int sequence;
    private static int seed = 1;
    /**
     * Not private because ShowKeyboardRunnable reaches the screen through this field.
     */
    final NativeChallengeScreen outer;

    FocusChangeListener(NativeChallengeScreen screen) {
        this.outer = screen;
    }

    /**
     * Only gaining focus does anything here. Losing focus never hides the keyboard.
     */
    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        int current = sequence;
        int next = (current ^ 0x7a) + ((current & 0x7a) << 1) - 0 - 1;
        seed = next % 128;
        int parity = next % 2;
        check: {
            if ((hasFocus ? 1 : 0) != 0) {
                // These steps set seed to sequence + 23.
                current += 25;
                int step = current - 1;
                int following = (step & ~0) + (step | 0xffffffff);
                seed = following % 128;
                int followingParity = following % 2;
                // The keyboard is requested only when access$3400 is both enabled and focusable.
                // HideRunnable clears focusability in the "01" case, which blocks the request.
                if ((NativeChallengeScreen.access$3400(this.outer).isEnabled() ? 36 : 4) != 4) {
                    int currentSequence = sequence;
                    int mixed = ((currentSequence | 0x4e) << 1) - (currentSequence ^ 0x4e) - 0 - 1;
                    seed = mixed % 128;
                    if ((mixed % 2 == 0 ? 6 : 64) != 64) {
                        boolean focusable = NativeChallengeScreen.access$3400(this.outer).isFocusable();
                        try {
                            int trap = 81 / 0;
                        } catch (Throwable e) {
                            throw e;
                        }
                        if (!focusable) {
                            break check;
                        }
                    } else if (!NativeChallengeScreen.access$3400(this.outer).isFocusable()) {
                        break check;
                    }
                    // Posted to the view's queue instead of being shown here, so the request runs
                    // after this focus change has finished.
                    NativeChallengeScreen.access$3400(this.outer).post(new ShowKeyboardRunnable(this));
                    int currentSeed = seed;
                    int differing = currentSeed & ~0x7b | ~currentSeed & 0x7b;
                    int carry = -(-((currentSeed & 0x7b) << 1));
                    int result = (differing ^ carry) + ((carry & differing) << 1);
                    sequence = result % 128;
                    int resultParity = result % 2;
                }
            }
        }
        int latestSeed = seed;
        // finalStep works out to seed + 19. The method returns normally when it is even.
        int finalStep = (latestSeed & 0x13) + (latestSeed | 0x13);
        sequence = finalStep % 128;
        if ((finalStep % 2 != 0 ? 88 : 53) != 88) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }
}
