/*
 * Extends the base message codec with two custom types, ToggleValue under type byte 129 and
 * AppSummary under 130, each encoded as a two-element list of its fields. writeObject emits the
 * type byte and then the list; readObject reads the list back, rejects null fields and rebuilds
 * the object. Every other value is handled by MessageCodecBase.
 */
package app.bridge2;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import codec.MessageCodecBase;
import codec.MessageWriter;

public final class StandardCodec extends MessageCodecBase {
    /**
     * Shared instance; the class holds no state of its own.
     */
    public static final StandardCodec INSTANCE = new StandardCodec();

    @Override // codec.MessageCodecBase
    public final Object readObject(byte type, ByteBuffer byteBuffer) {
        // Java bytes are signed, so the 129 written below arrives here as -127 and 130 arrives as
        // -126.
        if (type == -127) {
            // Fields are taken by position, show first and then value, matching the order
            // writeObject uses.
            ArrayList fields = (ArrayList) readValue(byteBuffer);
            ToggleValue toggleValue = new ToggleValue();
            Long show = (Long) fields.get(0);
            if (show == null) {
                // These checks reject a list that carries null, so decoded instances always have
                // both fields set, which equals and hashCode rely on.
                throw new IllegalStateException("Nonnull field \"show\" is null.");
            }
            toggleValue.show = show;
            Long value = (Long) fields.get(1);
            if (value == null) {
                throw new IllegalStateException("Nonnull field \"value\" is null.");
            }
            toggleValue.value = value;
            return toggleValue;
        } else if (type != -126) {
            return super.readObject(type, byteBuffer);
        } else {
            ArrayList fields = (ArrayList) readValue(byteBuffer);
            AppSummary appSummary = new AppSummary();
            String packageName = (String) fields.get(0);
            if (packageName == null) {
                throw new IllegalStateException("Nonnull field \"packageName\" is null.");
            }
            appSummary.packageName = packageName;
            String appName = (String) fields.get(1);
            if (appName == null) {
                throw new IllegalStateException("Nonnull field \"appName\" is null.");
            }
            appSummary.appName = appName;
            return appSummary;
        }
    }

    @Override // codec.MessageCodecBase
    public final void writeObject(MessageWriter writer, Object value) {
        if (value instanceof ToggleValue) {
            writer.write(129);
            ToggleValue toggleValue = (ToggleValue) value;
            ArrayList fields = new ArrayList(2);
            fields.add(toggleValue.show);
            fields.add(toggleValue.value);
            // The list is neither a ToggleValue nor an AppSummary, so this recursive call falls
            // through to super.writeObject.
            writeObject(writer, fields);
        } else if (value instanceof AppSummary) {
            writer.write(130);
            AppSummary appSummary = (AppSummary) value;
            ArrayList fields = new ArrayList(2);
            fields.add(appSummary.packageName);
            fields.add(appSummary.appName);
            writeObject(writer, fields);
        } else {
            super.writeObject(writer, value);
        }
    }
}
