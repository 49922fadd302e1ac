/*
 * Collects static helpers for an SDK layer: result-status strings, event and error logging through
 * a BizContext's recorder, and Base64 encoding and decoding against the tables in Base64Tables. It
 * also lazily creates the shared SdkHelper and PrefsStore, checks a runtime permission together
 * with its app op, and offers small numeric and byte tests. Each logging helper does nothing when
 * its BizContext is null, and otherwise writes through that context's recorder field. The class is
 * abstract, with one abstract scroll method and empty onStart and onStop callbacks.
 */
package app.compat;

import entries.EntryList;

import fallback.EntryCountResult;

import ui.LifecycleListener;

import logging.ErrorLogger;

import biz.BizContext;

import codec.Base64Tables;

import sdk.LayoutParams;
import sdk.SdkHelper;

import store.PrefsStore;

import permission.PackageNameUtils;

import text.BuilderUtils;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.os.SystemClock;

import java.io.UnsupportedEncodingException;
import java.util.Objects;

public abstract class SdkUtils implements LifecycleListener {
    public static boolean isInitialized;
    public static String lastMessage;

    /**
     * The code from a_2.a(6001) is passed to a_2.h and a_2.i to supply the status and memo
     * arguments; the result part is left empty.
     */
    public static String getResultStatusString() {
        int code = com.umeng.commonsdk.a_2.a(6001);
        return formatResultString(com.umeng.commonsdk.a_2.h(code), com.umeng.commonsdk.a_2.i(code), "");
    }

    /**
     * Example: status 9000 with memo "ok" puts "resultStatus={9000};memo={ok};result={" in the
     * builder before BuilderUtils.appendAll receives the result text and the closing brace.
     */
    public static String formatResultString(int status, String memo, String result) {
        return BuilderUtils.appendAll(new StringBuilder("resultStatus={").append(status).append("};memo={").append(memo).append("};result={"),
                result, "}");
    }

    /**
     * Being static synchronized, calls for all BizContexts are serialised on the class. Any
     * Throwable from formatting or saving goes to ErrorLogger instead of propagating, and a null
     * context or bizContext skips the write.
     */
    public static synchronized void reportEventSafely(BizContext bizContext, Context context, String key, String value) {
        if (context != null && bizContext != null) {
            try {
                CommonUtils.saveRecord(context, bizContext.recorder.format(key), value);
            } catch (Throwable th) {
                ErrorLogger.logException(th);
            }
        }
    }

    public static void logBizEvent(BizContext bizContext, String message) {
        if (bizContext == null) {
            return;
        }
        bizContext.recorder.addEvent("biz", message);
    }

    /**
     * Example: first "a" and second "b" record the value "a|b" under key.
     */
    public static void logBizEventPair(BizContext bizContext, String key, String first, String second) {
        if (bizContext == null) {
            return;
        }
        EventRecorder recorder = bizContext.recorder;
        recorder.addEvent(key, first + "|" + second);
    }

    public static void logBizError(BizContext bizContext, String category, String message, Throwable th) {
        if (bizContext == null) {
            return;
        }
        EventRecorder recorder = bizContext.recorder;
        recorder.addError(category, message, EventRecorder.describe(th));
    }

    /**
     * Records under the fixed category "biz"; the detail comes from a_2.o given prefix, ": " and
     * the recorder's description of th.
     */
    public static void logBizErrorWithMessage(BizContext bizContext, String message, Throwable th, String prefix) {
        if (bizContext == null) {
            return;
        }
        EventRecorder recorder = bizContext.recorder;
        recorder.addError("biz", message, com.umeng.commonsdk.a_2.o(prefix, ": ", EventRecorder.describe(th)));
    }

    /**
     * Decodes with a state machine over Base64Tables.decodeTable. The output buffer holds len*3/4
     * bytes (8 input bytes allow 6) and is trimmed to the bytes actually written. Skipped
     * characters (-1) are ignored anywhere, while any other negative code outside the padding
     * rules throws "bad base-64".
     */
    public static byte[] base64Decode(byte[] src) {
        int inBuffLength = src.length;
        int maxLength = inBuffLength * 3 / 4;
        byte[] dst = new byte[maxLength];
        int[] base64Codes = Base64Tables.decodeTable;
        int inBuffIx = 0;
        // state counts the sextets gathered for the current group (0 to 3). State 4 means one
        // padding character followed two sextets, and state 5 means padding is complete, so only
        // skipped characters may follow.
        int state = 0;
        int outBuffBitWorkingRecord = 0;
        int outOff = 0;
        while (true) {
            tail: {
                if (inBuffIx < inBuffLength) {
                    if (state == 0) {
                        // Fast path: decode whole groups of four valid characters.
                        while (inBuffIx + 4 <= inBuffLength && (outBuffBitWorkingRecord = (base64Codes[src[inBuffIx] & 255] << 18) | (base64Codes[src[inBuffIx + 1] & 255] << 12) | (base64Codes[src[inBuffIx + 2] & 255] << 6) | base64Codes[src[inBuffIx + 3] & 255]) >= 0) {
                            dst[outOff + 2] = (byte) outBuffBitWorkingRecord;
                            dst[outOff + 1] = (byte) (outBuffBitWorkingRecord >> 8);
                            dst[outOff] = (byte) (outBuffBitWorkingRecord >> 16);
                            outOff += 3;
                            inBuffIx += 4;
                        }
                        if (inBuffIx >= inBuffLength) {
                            break tail;
                        }
                    }
                    // -1 marks a skipped character, -2 the padding character.
                    int ordinal = base64Codes[src[inBuffIx] & 255];
                    if (state == 0) {
                        if (ordinal >= 0) {
                            outBuffBitWorkingRecord = ordinal;
                            state = 1;
                        } else if (ordinal != -1) {
                            break;
                        }
                    } else if (state == 1) {
                        if (ordinal >= 0) {
                            outBuffBitWorkingRecord = (outBuffBitWorkingRecord << 6) | ordinal;
                            state = 2;
                        } else if (ordinal != -1) {
                            break;
                        }
                    } else if (state == 2) {
                        if (ordinal >= 0) {
                            outBuffBitWorkingRecord = (outBuffBitWorkingRecord << 6) | ordinal;
                            state = 3;
                        } else if (ordinal == -2) {
                            // Two sextets hold 12 bits, of which the top 8 form one byte; for
                            // example codes 16 and 16 give 1040, and 1040 >> 4 is 65.
                            dst[outOff] = (byte) (outBuffBitWorkingRecord >> 4);
                            outOff++;
                            state = 4;
                        } else if (ordinal != -1) {
                            break;
                        }
                    } else if (state == 3) {
                        if (ordinal >= 0) {
                            int out = (outBuffBitWorkingRecord << 6) | ordinal;
                            dst[outOff + 2] = (byte) out;
                            dst[outOff + 1] = (byte) (out >> 8);
                            dst[outOff] = (byte) (out >> 16);
                            outOff += 3;
                            // After a full group the state returns to 0, so the next iteration can
                            // re-enter the fast path.
                            state = 0;
                            outBuffBitWorkingRecord = out;
                        } else if (ordinal == -2) {
                            // Three sextets hold 18 bits; shifting by 10 and by 2 drops the 2
                            // padding bits and yields two bytes.
                            dst[outOff + 1] = (byte) (outBuffBitWorkingRecord >> 2);
                            dst[outOff] = (byte) (outBuffBitWorkingRecord >> 10);
                            outOff += 2;
                            state = 5;
                        } else if (ordinal != -1) {
                            break;
                        }
                    } else if (state == 4) {
                        if (ordinal == -2) {
                            state = 5;
                        } else if (ordinal != -1) {
                            break;
                        }
                    } else if (state == 5 && ordinal != -1) {
                        break;
                    }
                    inBuffIx++;
                    continue;
                }
            }
            // Input that ends after a lone sextet, or after one padding character where two were
            // needed, leaves the loop and reaches the exception.
            if (state == 1 || state == 4) {
                break;
            }
            // Unpadded input is accepted: two or three trailing sextets still yield one or two
            // bytes.
            if (state == 2) {
                dst[outOff] = (byte) (outBuffBitWorkingRecord >> 4);
                outOff++;
            } else if (state == 3) {
                dst[outOff] = (byte) (outBuffBitWorkingRecord >> 10);
                dst[outOff + 1] = (byte) (outBuffBitWorkingRecord >> 2);
                outOff += 2;
            }
            if (outOff == maxLength) {
                return dst;
            }
            byte[] tmp = new byte[outOff];
            System.arraycopy(dst, 0, tmp, 0, outOff);
            return tmp;
        }
        throw new IllegalArgumentException("bad base-64");
    }

    /**
     * Returns null for a null context. On first use it creates the PrefsStore singleton under the
     * PrefsStore class lock, using apiName and mode 0, and stores it in SdkHelper.store before
     * creating SdkHelper.instance. apiName has no effect once PrefsStore exists, and later calls
     * return the existing helper.
     */
    public static SdkHelper getHelperInstance(Context context, String apiName) {
        if (context == null) {
            return null;
        }
        if (SdkHelper.instance == null) {
            PrefsStore store;
            synchronized (PrefsStore.class) {
                if (PrefsStore.instance == null) {
                    PrefsStore.instance = new PrefsStore(context, apiName, 0);
                }
                store = PrefsStore.instance;
            }
            SdkHelper.store = store;
            SdkHelper.instance = new SdkHelper();
        }
        return SdkHelper.instance;
    }

    /**
     * Does nothing unless both context and bizContext are present; the class lock serialises calls
     * into RecordUploader.upload.
     */
    public static synchronized void logWithContext(BizContext bizContext, Context context, String key, String value) {
        if (context != null && bizContext != null) {
            RecordUploader.upload(context, bizContext.recorder, key, value);
        }
    }

    public static void logBizFields(BizContext bizContext, String category, String key, String value) {
        if (bizContext == null) {
            return;
        }
        bizContext.recorder.addError(category, key, value);
    }

    /**
     * Encodes three bytes as four characters and pads the final group with '=' (byte 61). The
     * output size rounds the group count up, so 5 input bytes give 4 + 4 = 8.
     */
    public static byte[] base64Encode(byte[] src) {
        int out = 0;
        byte[] alphabet = Base64Tables.encodeTable;
        byte[] encoded = new byte[(src.length / 3) * 4];
        if (src.length % 3 > 0) {
            encoded = new byte[encoded.length + 4];
        }
        int lastPairStart = src.length - 2;
        // Starts below zero, so no line breaks are written.
        int lineCount = -1;
        int inOff = 0;
        while (inOff + 3 <= src.length) {
            // The three bytes are packed big-endian into 24 bits and split into four 6-bit indexes
            // into Base64Tables.encodeTable.
            int rawData = ((src[inOff + 1] & 255) << 8) | ((src[inOff] & 255) << 16) | (src[inOff + 2] & 255);
            encoded[out + 0] = alphabet[(rawData >> 18) & 63];
            encoded[out + 1] = alphabet[(rawData >> 12) & 63];
            encoded[out + 2] = alphabet[(rawData >> 6) & 63];
            encoded[out + 3] = alphabet[rawData & 63];
            out += 4;
            if (--lineCount == 0) {
                encoded[out] = 10;
                out++;
                lineCount = 19;
            }
            inOff += 3;
        }
        // One leftover byte is shifted left by 4 to make 12 bits, giving two characters and two
        // '='. Two leftover bytes become 18 bits through shifts of 10 and 2, giving three
        // characters and one '='. Empty input matches neither branch and yields an empty array.
        if (inOff == src.length - 1) {
            int rawData = (src[inOff] & 255) << 4;
            encoded[out + 0] = alphabet[(rawData >> 6) & 63];
            encoded[out + 1] = alphabet[rawData & 63];
            encoded[out + 2] = 61;
            encoded[out + 3] = 61;
        } else if (inOff == lastPairStart) {
            int rawData = ((src[inOff + 1] & 255) << 2) | ((src[inOff] & 255) << 10);
            encoded[out + 0] = alphabet[(rawData >> 12) & 63];
            encoded[out + 1] = alphabet[(rawData >> 6) & 63];
            encoded[out + 2] = alphabet[rawData & 63];
            encoded[out + 3] = 61;
        }
        return encoded;
    }

    public static String base64EncodeToString(byte[] src) {
        try {
            // US-ASCII is a charset every Java platform must support, so the AssertionError path
            // is not reached.
            return new String(base64Encode(src), "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Returns 0 when both the runtime permission and its app op allow access. It returns -1 when
     * checkPermission gives -1 or no package is found for the uid, and -2 when the app op mode is
     * not 0. A permission with no mapped app op returns the plain checkPermission result.
     */
    public static int checkOpPermission(Context context, String permissionName) {
        int myUid = android.os.Process.myUid();
        String packageName = context.getPackageName();
        int permission = context.checkPermission(permissionName, android.os.Process.myPid(), myUid);
        if (permission == -1) {
            return permission;
        }
        String permissionToOp = AppOpsManager.permissionToOp(permissionName);
        if (permissionToOp == null) {
            return permission;
        }
        if (packageName == null) {
            String[] pkgs = context.getPackageManager().getPackagesForUid(myUid);
            if (pkgs != null && pkgs.length > 0) {
                packageName = pkgs[0];
            } else {
                return -1;
            }
        }
        int sdkInt = Build.VERSION.SDK_INT;
        int mode;
        // Both uid reads come from the same process, so this branch turns on whether packageName
        // differs from the context's, as when it was filled from getPackagesForUid.
        if (android.os.Process.myUid() != myUid || !Objects.equals(context.getPackageName(), packageName)) {
            mode = context.getSystemService(AppOpsManager.class).noteProxyOpNoThrow(permissionToOp, packageName);
        } else if (sdkInt >= 29) {
            AppOpsManager appOpsManager = context.getSystemService(AppOpsManager.class);
            // A missing AppOpsManager counts as mode 1, which ends as -2. An allowed result is
            // checked a second time against the app's own uid and the op package name from
            // PackageNameUtils.
            mode = appOpsManager == null ? 1 : appOpsManager.checkOpNoThrow(permissionToOp, Binder.getCallingUid(), packageName);
            if (mode == 0) {
                String opPackageName = PackageNameUtils.getOpPackageName(context);
                mode = appOpsManager != null ? appOpsManager.checkOpNoThrow(permissionToOp, myUid, opPackageName) : 1;
            }
        } else {
            mode = context.getSystemService(AppOpsManager.class).noteProxyOpNoThrow(permissionToOp, packageName);
        }
        return mode != 0 ? -2 : 0;
    }

    /**
     * Counts entries whose isExcluded is true at one elapsedRealtime read, so all entries are
     * judged against the same instant. The total and that count go into the EntryCountResult.
     */
    public static EntryCountResult countActiveEntries(EntryList entryList) {
        int count = 0;
        long elapsedRealtime = SystemClock.elapsedRealtime();
        int length = entryList.length();
        for (int i = 0; i < length; i++) {
            if (entryList.isExcluded(i, elapsedRealtime)) {
                count++;
            }
        }
        return new EntryCountResult(1, 0, length, count);
    }

    /**
     * -65 is 0xBF as a signed byte, the top of the UTF-8 continuation range 0x80..0xBF
     * (-128..-65). Any byte above it returns true, including all ASCII and lead bytes such as 0xC3
     * (-61).
     */
    public static boolean isNotContinuationByte(byte b) {
        return b > -65;
    }

    /**
     * Values beyond the int range, infinities included, clamp before Math.round, so the long
     * result fits the cast. For example, 3.0E9 gives Integer.MAX_VALUE, 2.5 gives 3 and -2.5 gives
     * -2, because Math.round rounds halves up.
     */
    public static int roundToInt(double value) {
        if (Double.isNaN(value)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
        }
        return value > 2.147483647E9d ? Integer.MAX_VALUE : value < -2.147483648E9d ? Integer.MIN_VALUE : (int) Math.round(value);
    }

    /**
     * Subclasses supply the scroll behaviour from the two float values; the lifecycle callbacks
     * below stay empty unless overridden.
     */
    public abstract void applyScroll(LayoutParams layoutParams, float f, float f2);

    /**
     * Start and stop notifications do nothing here.
     */
    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }
}
