// Stands in for the Flutter engine's embedding: the byte sink a message codec writes into.
package codec;

import java.io.ByteArrayOutputStream;

public class MessageWriter extends ByteArrayOutputStream {
}
