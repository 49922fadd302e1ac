/*
 * Holds a typed value with a state code and an expiry, and also works as a line-oriented header
 * parser. readLine pulls one CRLF-terminated line from a stream, and parseLine feeds such lines
 * into a state machine. Code 1 waits for a start line, and code 2 reads header lines, taking a
 * length value into expiry, until a blank line. At that blank line, a positive expiry moves to
 * code 3, where further parseLine calls throw. Otherwise the gathered lines are returned and the
 * state resets. Only the no-argument constructor creates the list that parseLine needs.
 */
package app.core;

import app.bridge.Charsets;
import app.bridge.HeaderPatterns;

import check.Assertions;

import collect.FrozenList;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Objects;
import java.util.regex.Matcher;

import media.ParserException;

public final class ValueData {
    public final int type;
    public int code;
    public Object value;
    public long expiry;

    public ValueData() {
        this.type = 1;
        // parseLine casts value to this list, so it works only on objects built with this
        // constructor.
        this.value = new ArrayList<String>();
        this.code = 1;
    }

    public ValueData(int code, long expiry) {
        this.type = 0;
        this.code = code;
        this.expiry = expiry;
    }

    public ValueData(int code, URL url, long expiry) {
        this.type = 3;
        this.code = code;
        this.value = url;
        this.expiry = expiry;
    }

    // Reads bytes up to and including the next CRLF, starting with the given byte.
    public static byte[] readLine(byte first, DataInputStream dataInputStream) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // A second byte is read at once, so every returned line has at least two bytes; end of
        // stream throws EOFException from readByte.
        byte[] window = new byte[]{first, dataInputStream.readByte()};
        baos.write(window);
        // Slides a two-byte window until it holds CR then LF. For example, bytes 'A','B',13,10
        // return all four bytes.
        while (window[0] != 13 || window[1] != 10) {
            window[0] = window[1];
            window[1] = dataInputStream.readByte();
            baos.write(window[1]);
        }
        return baos.toByteArray();
    }

    public FrozenList parseLine(byte[] dataLine) throws ParserException {
        // The line must end in CRLF, which is stripped before decoding.
        Assertions.checkState(dataLine.length >= 2 && dataLine[dataLine.length - 2] == 13 && dataLine[dataLine.length - 1] == 10);
        String line = new String(dataLine, 0, dataLine.length - 2, Charsets.DEFAULT);

        ArrayList<String> lines = (ArrayList<String>) this.value;
        // Every line, including lines before the start line and the final blank line, is kept in
        // the list.
        lines.add(line);
        switch (this.code) {
            case 1: {
                if (HeaderPatterns.startPattern.matcher(line).matches() || HeaderPatterns.altStartPattern.matcher(line).matches()) {
                    this.code = 2;
                }
                return null;
            }
            case 2: {
                long expiryMs = -1;
                try {
                    Matcher matcher = HeaderPatterns.lengthPattern.matcher(line);
                    // The first capture group is parsed as a long, and a malformed number becomes
                    // a ParserException naming the line.
                    if (matcher.find()) {
                        String expiryString = Objects.requireNonNull(matcher.group(1));
                        expiryMs = Long.parseLong(expiryString);
                    }
                } catch (NumberFormatException e) {
                    throw ParserException.createForMalformedData(line, e);
                }
                // Lines without a length keep the expiry found earlier in the block.
                if (expiryMs != -1) {
                    this.expiry = expiryMs;
                }
                if (!line.isEmpty()) {
                    return null;
                }
                // A positive length moves to code 3 without clearing the list, so the gathered
                // lines are not returned.
                if (this.expiry > 0) {
                    this.code = 3;
                    return null;
                }
                // With expiry 0, the blank line returns a copy of every line gathered since the
                // last reset, then the list, state and expiry are reset for the next block.
                FrozenList psshInfo = FrozenList.copyOf(lines);
                lines.clear();
                this.code = 1;
                this.expiry = 0;
                return psshInfo;
            }
            default: {
                // Code 3, or any other code, has no line handling here and throws.
                throw new IllegalStateException();
            }
        }
    }

    @Override
    public String toString() {
        switch (this.type) {
            default: {
                return super.toString();
            }
            // For type 4, value is cast to String, so it must hold a string.
            case 4: {
                return "ValueData{value='" + (String)this.value + '\'' + ", code=" + this.code + ", expired=" + this.expiry + '}';
            }
        }
    }

}
