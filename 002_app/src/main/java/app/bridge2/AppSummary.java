/*
 * Value type pairing a package name with an app name, carried by StandardCodec under type byte
 * 130; equality and hashing both use the two fields together.
 */
package app.bridge2;

import java.util.Objects;

public final class AppSummary {
    public String packageName;
    public String appName;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || AppSummary.class != obj.getClass()) {
            return false;
        }
        AppSummary appSummary = (AppSummary) obj;
        // Both fields of this instance must be non-null here, which StandardCodec.readObject
        // ensures for every instance it decodes.
        return this.packageName.equals(appSummary.packageName) && this.appName.equals(appSummary.appName);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(this.packageName, this.appName);
    }
}
