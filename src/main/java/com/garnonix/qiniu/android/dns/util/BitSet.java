/*
 * Packs up to 32 flags into one int; set and clear change the word and return this for chaining,
 * and the other methods only read it.
 */
package com.garnonix.qiniu.android.dns.util;

public final class BitSet {
    private int set = 0;

    public int value() {
        return set;
    }

    // Binary search for the highest set bit, working on a copy so the bits stay untouched
    public int leadingZeros() {
        // Example: set=256 fails the 16-bit test, the 8-bit test leaves x=1 and n=24, the
        // remaining tests fail, and 24-1=23 is returned; set=0 gives 32.
        int n = 32;
        int y = set >> 16;
        int x = set;
        if (y != 0) {
            n -= 16;
            x = y;
        }

        y = x >> 8;
        if (y != 0) {
            n -= 8;
            x = y;
        }

        y = x >> 4;
        if (y != 0) {
            n -= 4;
            x = y;
        }

        y = x >> 2;
        if (y != 0) {
            n -= 2;
            x = y;
        }

        y = x >> 1;
        if (y != 0) {
            return n - 2;
        } else {
            return n - x;
        }
    }

    public boolean allIsSet(int n) {
        // For n=3 this is true only when set is exactly 7, so every bit below n is set and none
        // above it.
        return (set + 1) == (1 << n);
    }

    public boolean noneIsSet(int n) {
        return set == 0;
    }

    public boolean isSet(int n) {
        // Java masks the shift count to its low five bits, so n=32 tests bit 0.
        return (set & (1 << n)) != 0;
    }

    public BitSet set(int n) {
        set |= (1 << n);
        return this;
    }

    public BitSet clear() {
        set = 0;
        return this;
    }
}
