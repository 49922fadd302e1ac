/*
 * Decodes one compressed image per input buffer into a Bitmap through BitmapDecoding, inside the
 * SimpleDecoder buffer framework. The constructor and the create methods supply the buffer
 * instances. decode picks a size limit, decodes the backing byte array and copies the input
 * timestamp onto the output. Decode failures are returned as ImageDecoderException values instead
 * of being thrown.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;

import app.compat.BitmapDecoding;

import check.Assertions;

import decoder.DecoderException;
import decoder.DecoderInputBuffer;
import decoder.DecoderOutputBuffer;
import decoder.SimpleDecoder;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Objects;

import media.ParserException;

import util.Util;

public final class ImageDecoder extends SimpleDecoder {

    public final Context context;
    // -1 means the limit is derived from the display size of the context.
    public final int sampleSize;

    public ImageDecoder(Context context) {
        // Arrays of length one are handed to the superclass for the input and output buffer slots.
        super(new DecoderInputBuffer[1], new BitmapOutputBuffer[1]);
        this.context = context;
        this.sampleSize = -1;
    }

    @Override
    public final DecoderInputBuffer createInputBuffer() {
        return new DecoderInputBuffer(1);
    }

    @Override
    public final DecoderOutputBuffer createOutputBuffer() {
        return new BitmapOutputBuffer(this);
    }

    @Override
    public final DecoderException createException(Throwable error) {
        return new ImageDecoderException("Unexpected decode error", error);
    }

    @Override
    public final DecoderException decode(
            DecoderInputBuffer inputBuffer, DecoderOutputBuffer outputBuffer, boolean reset) {
        BitmapOutputBuffer outputBitmapBuffer = (BitmapOutputBuffer) outputBuffer;
        ByteBuffer inputBitmapData = Objects.requireNonNull(inputBuffer.data);
        // The whole backing array is passed to the decoder below, so the data must be array-backed
        // and start at offset zero.
        Assertions.checkArgument(inputBitmapData.hasArray());
        Assertions.checkState(inputBitmapData.arrayOffset() == 0);
        int sampleSize = this.sampleSize;
        try {
            // A fixed sampleSize other than -1 is used as given and skips the display lookup.
            if (sampleSize == -1) {
                if (context != null) {
                    Point screenSize = Util.getDisplaySize(context);
                    int screenWidth = screenSize.x;
                    int screenHeight = screenSize.y;
                    // Scale the display size by the tile counts of the image, where known.
                    if (inputBuffer.format != null) {
                        if (inputBuffer.format.horizontalTiles != -1) {
                            screenWidth *= inputBuffer.format.horizontalTiles;
                        }
                        if (inputBuffer.format.verticalTiles != -1) {
                            screenHeight *= inputBuffer.format.verticalTiles;
                        }
                    }
                    // The limit is twice the larger scaled dimension minus one. For example, a
                    // 1080x1920 display with 2 horizontal tiles and unknown vertical tiles gives
                    // width 2160 and height 1920, so the limit is 2160*2-1 = 4319.
                    sampleSize = Math.max(screenWidth, screenHeight) * 2 - 1;
                } else {
                    // Without a context there is no display to measure, so a fixed limit of 4096
                    // is used.
                    sampleSize = 4096;
                }
            }
            Bitmap decoded = BitmapDecoding.decode(inputBitmapData.remaining(), inputBitmapData.array(), sampleSize);
            outputBitmapBuffer.bitmap = decoded;
        } catch (ParserException ex) {
            // Parser and I/O failures are returned to the framework, not thrown, and the output
            // timestamp is left unset.
            return new ImageDecoderException("Could not decode image data with BitmapFactory.", ex);
        } catch (IOException ex) {
            return new ImageDecoderException(ex);
        }
        // This is reached only after a successful decode, so each decoded bitmap carries the time
        // of its input.
        outputBitmapBuffer.timeUs = inputBuffer.timeUs;

        return null;
    }

}
