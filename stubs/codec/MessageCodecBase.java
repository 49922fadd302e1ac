// Stands in for the Flutter engine's embedding: a message codec with a byte format of its own.
package codec;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tags: 0 null, 1 true, 2 false, 3 whole number (8 bytes, read back as Long), 4 Double, 5 String,
 * 6 byte[], 7 List, 8 Map; sizes are 4-byte ints. Tags from 128 on are left to subclasses, which
 * read them back as signed bytes.
 */
public class MessageCodecBase {
    public ByteBuffer encode(Object value) {
        MessageWriter writer = new MessageWriter();
        writeObject(writer, value);
        return ByteBuffer.wrap(writer.toByteArray());
    }

    /**
     * Unlike Flutter's StandardMessageCodec, which throws when bytes remain after the top value,
     * this stub leaves any trailing bytes unread and unchecked.
     */
    public Object decode(ByteBuffer message) {
        return message == null ? null : readValue(message);
    }

    public void writeObject(MessageWriter out, Object value) {
        if (value == null) {
            out.write(0);
        } else if (value instanceof Boolean) {
            out.write((Boolean) value ? 1 : 2);
        } else if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            out.write(3);
            // Values go out in ByteBuffer's default big-endian order, where Flutter's codec uses
            // the platform's native byte order.
            writeBytes(out, ByteBuffer.allocate(8).putLong(((Number) value).longValue()).array());
        } else if (value instanceof Number) {
            out.write(4);
            writeBytes(out, ByteBuffer.allocate(8).putDouble(((Number) value).doubleValue()).array());
        } else if (value instanceof String) {
            out.write(5);
            writeSized(out, ((String) value).getBytes(StandardCharsets.UTF_8));
        } else if (value instanceof byte[]) {
            out.write(6);
            writeSized(out, (byte[]) value);
        } else if (value instanceof List) {
            out.write(7);
            writeSize(out, ((List<?>) value).size());
            for (Object item : (List<?>) value) {
                writeObject(out, item);
            }
        } else if (value instanceof Map) {
            out.write(8);
            writeSize(out, ((Map<?, ?>) value).size());
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                writeObject(out, entry.getKey());
                writeObject(out, entry.getValue());
            }
        } else {
            throw new IllegalArgumentException("Unsupported value: " + value.getClass());
        }
    }

    public Object readValue(ByteBuffer in) {
        return readObject(in.get(), in);
    }

    public Object readObject(byte type, ByteBuffer in) {
        switch (type) {
            case 0: return null;
            case 1: return Boolean.TRUE;
            case 2: return Boolean.FALSE;
            case 3: return in.getLong();
            case 4: return in.getDouble();
            case 5: return new String(readSized(in), StandardCharsets.UTF_8);
            case 6: return readSized(in);
            case 7: {
                int size = in.getInt();
                ArrayList<Object> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    list.add(readValue(in));
                }
                return list;
            }
            case 8: {
                int size = in.getInt();
                HashMap<Object, Object> map = new HashMap<>();
                for (int i = 0; i < size; i++) {
                    map.put(readValue(in), readValue(in));
                }
                return map;
            }
            default: throw new IllegalArgumentException("Message corrupted, tag " + type);
        }
    }

    private static void writeBytes(MessageWriter out, byte[] bytes) {
        out.write(bytes, 0, bytes.length);
    }

    private static void writeSize(MessageWriter out, int size) {
        // Sizes always take four bytes here, unlike Flutter's codec, which writes small sizes in a
        // single byte.
        writeBytes(out, ByteBuffer.allocate(4).putInt(size).array());
    }

    private static void writeSized(MessageWriter out, byte[] bytes) {
        writeSize(out, bytes.length);
        writeBytes(out, bytes);
    }

    private static byte[] readSized(ByteBuffer in) {
        byte[] bytes = new byte[in.getInt()];
        in.get(bytes);
        return bytes;
    }
}
