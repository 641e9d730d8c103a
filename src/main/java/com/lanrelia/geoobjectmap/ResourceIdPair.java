/*
 * Holds two fixed int constants, firstId and secondId, which differ by one.
 */
package com.lanrelia.geoobjectmap;

public abstract class ResourceIdPair {
	public final static int firstId = 2131623936;
	public final static int secondId = 2131623937;
}
