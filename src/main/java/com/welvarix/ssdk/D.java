package com.welvarix.ssdk;

/**
 * Receives a message (implemented by com.welvarix.ssdk.ces.b_2).
 */
public interface D {
    void a(String message);
}
