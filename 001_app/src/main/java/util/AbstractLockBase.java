/*
 * Empty abstract class over b.a_2 that adds no members.
 */
package util;

public abstract class AbstractLockBase extends b.a_2 {
}
