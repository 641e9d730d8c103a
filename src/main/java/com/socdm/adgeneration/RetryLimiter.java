/*
 * Counts attempts up to a cap of five; increment stops at the cap, so isLimitReached becomes true
 * after the fifth call and stays true.
 */
package com.socdm.adgeneration;

final class RetryLimiter {
    private final int maxCount;
    private int count;

    RetryLimiter() {
        this(0);
    }

    RetryLimiter(int initCount) {
        this.maxCount = 5;
        this.count = 0;
    }

    final void increment() {
        if (this.count < this.maxCount) {
            ++this.count;
        }

    }

    final boolean isLimitReached() {
        return this.count == this.maxCount;
    }
}
