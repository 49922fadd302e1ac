/*
 * One class implements many unrelated callback interfaces, and the integer kind fixed at
 * construction picks each method's behaviour through a switch. Callers must build it with a kind
 * that matches the interface they call, since any other kind falls through to that method's
 * default branch. The kind 6 branch of apply builds a second instance with kind 8 to map each
 * track descriptor to its id.
 */
package app.media.source;

import playback.TaskHolder;
import playback.TrackList;
import playback.TrackSource;

import android.content.Context;
import android.view.View;

import com.google.crypto.tink.internal.G_2;

import collect.IterableUtils;
import collect.ListUtils;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.ExecutorService;

import format.Descriptor;

public final class TypedDispatcher implements decoding.ValueMapper, decoding.DefaultSupplier, decoding.ValueConsumer, functions.Operation, common.Callback, views.ViewFilter, extractor.ExtractorFactory, com.google.crypto.tink.internal.h_2, com.google.gson.internal.ObjectConstructor {
    /**
     * Final, so one instance keeps the same branch in every method for its whole life.
     */
    public final int kind;

    public TypedDispatcher(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean isFocused(View view) {
        return view.hasFocus();
    }

    @Override
    public void accept(Object obj) {
        // Kind 2 rethrows the IOException unwrapped, kind 7 only dereferences the holder's target,
        // so a null target throws NullPointerException, and every other kind shuts the executor
        // down.
        int kind = this.kind;
        if (kind == 2) {
            // The helper always throws, so this throw is never reached; it only lets the branch
            // end without a return.
            throw TypedDispatcher.<RuntimeException>rethrowUnchecked((IOException) obj);
        }
        if (kind != 7) {
            ((ExecutorService) obj).shutdown();
        } else {
            ((TaskHolder) obj).target.getClass();
        }
    }

    @Override
    public Object apply(Object obj) {
        switch (this.kind) {
            case 4:
                return ListUtils.of(((metadata.MetadataGroup) obj).items);
            case 5:
                extractor.ContainerExtractor instance = (extractor.ContainerExtractor) obj;
                // This getClass call makes a null extractor fail with NullPointerException before
                // the name is read.
                instance.getClass();
                return instance.getClass().getSimpleName();
            case 6:
                TrackList tracks = ((TrackSource) obj).getTracks();
                // Each track descriptor passes through a kind 8 dispatcher, so the result is a
                // copied list of descriptor ids.
                return ListUtils.copyOf(IterableUtils.transform(tracks.items, new TypedDispatcher(8)));
            case 8:
                return ((Descriptor) obj).id;
            case 9:
                return ((entries.NamedValue) obj).name;
            default:
                // Any kind other than 4, 5, 6, 8 or 9 returns the entry's value.
                return ((entries.NamedValue) obj).value;
        }
    }

    public content.ContentExtractor createExtractor(Context context, options.ExtractorOptions extractorOptions) throws Exception {
        switch (this.kind) {
            case 11:
                return new extended.ExtendedContentExtractor(context, extractorOptions);
            case 12:
                return new content.AlternateContentExtractor(context, extractorOptions);
            default:
                return new content.DefaultContentExtractor(context, extractorOptions);
        }
    }

    @Override
    public Object getDefault(descriptors.ElementKey key) {
        // The key is ignored, so every element gets the same default instance.
        return descriptors.DefaultValue.INSTANCE;
    }

    public Constructor getExtractorConstructor() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Kind 19 needs the FLAC extension on the classpath, and a missing class throws
        // ClassNotFoundException rather than returning null.
        switch (this.kind) {
            case 19:
                Class libraryClass = Class.forName("androidx.media3.decoder.flac.FlacLibrary");
                Object available = libraryClass.getMethod("isAvailable", new Class[0]).invoke(null, new Object[0]);
                // Boolean.TRUE.equals treats a null or false result as unavailable, so the method
                // returns null.
                if (Boolean.TRUE.equals(available)) {
                    // The FLAC extractor's constructor takes one int argument, while the MIDI
                    // extractor below takes none.
                    return Class.forName("androidx.media3.decoder.flac.FlacExtractor").asSubclass(extractor.ContainerExtractor.class).getConstructor(Integer.TYPE);
                }
                return null;
            default:
                return Class.forName("androidx.media3.decoder.midi.MidiExtractor").asSubclass(extractor.ContainerExtractor.class).getConstructor(new Class[0]);
        }
    }

    @Override
    public G_2 e(keys.KeysetSource source) {
        // A source that is not a k instance throws ClassCastException here.
        G_2 keyset = ((com.google.crypto.tink.internal.k) source).d;
        com.google.crypto.tink.internal.k.v(keyset);
        return keyset;
    }

    @Override
    public extractor.ContainerExtractor[] createExtractors() {
        // Each call returns a new one-element array holding a fresh extractor.
        switch (this.kind) {
            case 21:
                return new extractor.ContainerExtractor[]{new primary.PrimaryExtractor()};
            case 22:
                return new extractor.ContainerExtractor[]{new secondary.SecondaryExtractor()};
            default:
                return new extractor.ContainerExtractor[]{new tertiary.TertiaryExtractor()};
        }
    }

    @Override
    public Object construct() {
        // Kinds 25 to 28 give map types, and every other kind gives an ArrayList.
        switch (this.kind) {
            case 25:
                return new LinkedHashMap();
            case 26:
                return new TreeMap();
            case 27:
                return new ConcurrentHashMap();
            case 28:
                return new ConcurrentSkipListMap();
            default:
                return new ArrayList();
        }
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable, checked or not,
        // propagates as it is.
        throw (T) thrown;
    }
}
