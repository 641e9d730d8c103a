package com.welvarix.ssdk.ces;

/**
 * Holds the switch that b_2 turns on when it receives a message.
 */
final class d_2 {

    private static volatile boolean on;

    private d_2() {
    }

    static void a(boolean value) {
        on = value;
    }
}
