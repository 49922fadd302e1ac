package app.bridge2;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import codec.MessageCodecBase;
import codec.MessageWriter;

public final class StandardCodec extends MessageCodecBase {
    public static final StandardCodec INSTANCE = new StandardCodec();

    @Override // codec.MessageCodecBase
    public final Object readObject(byte type, ByteBuffer byteBuffer) {
        // -127 and -126 are the signed bytes of tags 129 and 130 written by writeObject; the two
        // pairs must stay in step.
        if (type == -127) {
            ArrayList arrayList = (ArrayList) readValue(byteBuffer);
            ToggleValue toggleValue = new ToggleValue();
            // Fields are read by list position, in the order writeObject adds them. A null throws
            // rather than producing a half-filled object.
            Long l10 = (Long) arrayList.get(0);
            if (l10 == null) {
                throw new IllegalStateException("Nonnull field \"show\" is null.");
            }
            toggleValue.show = l10;
            Long l11 = (Long) arrayList.get(1);
            if (l11 == null) {
                throw new IllegalStateException("Nonnull field \"value\" is null.");
            }
            toggleValue.value = l11;
            return toggleValue;
        } else if (type != -126) {
            // Any other tag is left to the base codec.
            return super.readObject(type, byteBuffer);
        } else {
            ArrayList arrayList2 = (ArrayList) readValue(byteBuffer);
            AppSummary appSummary = new AppSummary();
            String str = (String) arrayList2.get(0);
            if (str == null) {
                throw new IllegalStateException("Nonnull field \"packageName\" is null.");
            }
            appSummary.packageName = str;
            String str2 = (String) arrayList2.get(1);
            if (str2 == null) {
                throw new IllegalStateException("Nonnull field \"appName\" is null.");
            }
            appSummary.appName = str2;
            return appSummary;
        }
    }

    @Override // codec.MessageCodecBase
    public final void writeObject(MessageWriter byteArrayOutputStream, Object obj) {
        if (obj instanceof ToggleValue) {
            // The tag byte precedes the field list; readObject reads it back as -127.
            byteArrayOutputStream.write(129);
            ToggleValue toggleValue = (ToggleValue) obj;
            toggleValue.getClass();
            ArrayList arrayList = new ArrayList(2);
            arrayList.add(toggleValue.show);
            arrayList.add(toggleValue.value);
            // The list goes back through this method, so the base codec's list encoding writes it.
            writeObject(byteArrayOutputStream, arrayList);
        } else if (obj instanceof AppSummary) {
            // Read back as -126; the fields follow in packageName, appName order.
            byteArrayOutputStream.write(130);
            AppSummary appSummary = (AppSummary) obj;
            appSummary.getClass();
            ArrayList arrayList2 = new ArrayList(2);
            arrayList2.add(appSummary.packageName);
            arrayList2.add(appSummary.appName);
            writeObject(byteArrayOutputStream, arrayList2);
        } else {
            super.writeObject(byteArrayOutputStream, obj);
        }
    }
}
