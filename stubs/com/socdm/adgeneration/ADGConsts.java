// Stand-in for Ad Generation's ADGConsts (the Ad Generation SDK is not served here): its error
// codes.
package com.socdm.adgeneration;

public final class ADGConsts {
    private ADGConsts() {
    }

    public enum ADGErrorCode {
        NO_AD,
        NEED_CONNECTION,
        EXCEED_LIMIT
    }
}
