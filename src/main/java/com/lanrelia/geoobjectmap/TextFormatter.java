package com.lanrelia.geoobjectmap;

import java.io.Serializable;

/**
 * Implementations must be serializable. format signals input it rejects by throwing
 * ServerErrors.ApiInputException.
 */
public interface TextFormatter extends Serializable {
    String format (String input) throws ServerErrors.ApiInputException;
}
