/*
 * Decodes a payload buffer in one of two ways chosen by kind. Kind 0 parses an application
 * information table section bit by bit and collects a ControlUrl for each application whose
 * descriptors give both a base URL and an application path. It returns null when the first byte
 * does not match or no application qualifies. Any other kind reads one SubtitleEntry with
 * readEntry and wraps it in a one-entry SubtitleTrack.
 */
package app.subtitle;

import bits.BitReader;

import app.compat.BaseDecoder;

import app.metadata.FrameCursor;

import event.SubtitleEntry;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import media.Payload;
import media.SubtitleTrack;

import bytes.ByteReader;

public final class SubtitleDecoder extends BaseDecoder {
    public final int kind;

    public SubtitleDecoder(int kind) {
        this.kind = kind;
    }

    /**
     * Reads two strings and then two longs, in that order; every byte left between position and
     * limit becomes the entry's data, so 10 unread bytes give a 10-byte copy.
     */
    public static SubtitleEntry readEntry(ByteReader reader) {
        String format = reader.readString();
        // getClass() on each string throws NullPointerException at once if readString returned
        // null.
        format.getClass();
        String text = reader.readString();
        text.getClass();
        long start = reader.readLong();
        long end = reader.readLong();
        byte[] data = Arrays.copyOfRange(reader.data, reader.position, reader.limit);
        return new SubtitleEntry(format, text, start, end, data);
    }

    @Override
    public final SubtitleTrack decode(FrameCursor meta, ByteBuffer value) {
        SubtitleTrack track;
        switch (this.kind) {
            case 0:
                // 116 marks an application information table
                if (value.get() != 116) {
                    return null;
                }
                // The reader covers the backing array up to limit; skipping 12 bits passes the
                // table id byte and the next four bits to reach the 12-bit length.
                BitReader bitReader = new BitReader(value.array(), value.limit());
                bitReader.skipBits(12);
                // The length counts the bytes after it, so section_end is just past the section
                // and the loop stops four bytes earlier: a length of 40 read at byte 3 gives an
                // end of 43 and a loop limit of 39.
                int length = bitReader.readBits(12);
                int read = bitReader.getBytePosition();
                int section_end = read + length;
                int section_end2 = section_end - 4;
                // 44 bits of fixed header are skipped, then as many bytes of common descriptors as
                // the 12-bit count gives, then 16 more bits; the application loop is bounded by
                // section_end2.
                bitReader.skipBits(44);
                bitReader.skipBytes(bitReader.readBits(12));
                bitReader.skipBits(16);
                ArrayList list = new ArrayList<>();
                while (bitReader.getBytePosition() < section_end2) {
                    // Passes 48 bits per application before reading its 8-bit control code, then 4
                    // bits before the 12-bit descriptor length.
                    bitReader.skipBits(48);
                    int controlCode = bitReader.readBits(8);
                    bitReader.skipBits(4);
                    int descLength = bitReader.readBits(12);
                    // desc_end bounds this application's descriptors; each descriptor is an 8-bit
                    // type, an 8-bit length, and that many bytes of body.
                    int read3 = bitReader.getBytePosition();
                    int desc_end = read3 + descLength;
                    // Reset for each application, so URL parts never carry over from one
                    // application to the next.
                    String basicUrl = null;
                    String appUrl = null;
                    while (bitReader.getBytePosition() < desc_end) {
                        int descType = bitReader.readBits(8);
                        int descLength2 = bitReader.readBits(8);
                        int read4 = bitReader.getBytePosition();
                        int desc_end2 = read4 + descLength2;
                        // For type 2, only a transport id of 3 is parsed for URL text; other ids
                        // are skipped by the seek to desc_end2.
                        if (descType == 2) {
                            int transportId = bitReader.readBits(16);
                            bitReader.skipBits(8);
                            if (transportId == 3) {
                                while (bitReader.getBytePosition() < desc_end2) {
                                    // Each entry is a length-prefixed ASCII URL followed by a
                                    // count of length-prefixed extension strings, which are
                                    // skipped; if several URLs appear, the last one wins.
                                    int urlLen = bitReader.readBits(8);
                                    Charset standardCharsets = StandardCharsets.US_ASCII;
                                    byte[] urlBytes = new byte[urlLen];
                                    bitReader.readBytes(urlBytes, urlLen);
                                    basicUrl = new String(urlBytes, standardCharsets);
                                    int extensionCount = bitReader.readBits(8);
                                    for (int i = 0; i < extensionCount; i++) {
                                        bitReader.skipBytes(bitReader.readBits(8));
                                    }
                                }
                            }
                        } else if (descType == 21) {
                            Charset standardCharsets2 = StandardCharsets.US_ASCII;
                            byte[] appBytes = new byte[descLength2];
                            bitReader.readBytes(appBytes, descLength2);
                            appUrl = new String(appBytes, standardCharsets2);
                        }
                        // Seeking to the recorded end keeps the reader aligned even when a
                        // descriptor was skipped or only partly read; setPosition takes bits,
                        // hence the multiply by 8.
                        bitReader.setPosition(desc_end2 * 8);
                    }
                    bitReader.setPosition(desc_end * 8);
                    // Both parts are required and joined directly: a base of "ab/" and a path of
                    // "c.html" give "ab/c.html".
                    if (basicUrl != null && appUrl != null) {
                        list.add(new ControlUrl(controlCode, basicUrl.concat(appUrl)));
                    }
                }
                // An empty result becomes null rather than an empty track.
                if (list.isEmpty()) {
                    track = null;
                } else {
                    track = new SubtitleTrack(list);
                }
                return track;
            default:
                // Passes the backing array and limit, the same way case 0 builds its BitReader.
                return new SubtitleTrack(new Payload[]{readEntry(new ByteReader(value.array(), value.limit()))});
        }
    }
}
