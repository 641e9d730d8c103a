/*
 * Appends an Optional's orNull value and then a separator to a builder, returning that builder so
 * calls can chain.
 */
package com.socdm.d.adgeneration.adresponse;

import jp.obnotia.sscore.type.Optional;

public abstract class ResponseStringHelper {

    public static StringBuilder appendOptional(Optional/*<*>*/ optional, StringBuilder into, String after) {
        into.append(optional.orNull());
        into.append(after);
        return into;
    }

    /**
     * Identical to appendOptional; it only delegates.
     */
    public static StringBuilder appendValue(Optional/*<*>*/ optional, StringBuilder into, String after) {
        return appendOptional(optional, into, after);
    }
}
