/*
 * Empty abstract class extending AbstractLockBase; it declares nothing.
 */
package util;

public abstract class AbstractLockLayer extends AbstractLockBase {
}
