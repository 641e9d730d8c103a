/*
 * An empty abstract class, visible only inside the base package.
 */
package base;

abstract class Base {
}
