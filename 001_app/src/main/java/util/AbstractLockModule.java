/*
 * Empty abstract subclass of AbstractLockLayer, extended by StringUtils.
 */
package util;

public abstract class AbstractLockModule extends AbstractLockLayer {
}
