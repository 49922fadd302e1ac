/*
 * Static string equality that ignores case and treats two nulls as equal.
 */
package util;

public abstract class StringUtils extends AbstractLockModule {

    public static final boolean equalsIgnoreCaseNullSafe(String x, String check) {
        return x == null ? (check == null) : x.equalsIgnoreCase(check);
    }
}
