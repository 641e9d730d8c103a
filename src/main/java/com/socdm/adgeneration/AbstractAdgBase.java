/*
 * Declares an abstract class that has no fields or methods of its own.
 */
package com.socdm.adgeneration;

public abstract class AbstractAdgBase {
}
