/*
 * Implements many unrelated callback interfaces in one class: the constructor stores a role code
 * in kind and the wrapped object in target, and each method casts target to the type its role
 * needs. The methods accept, execute and construct serve more than one role and switch on kind to
 * pick a branch, while the others assume a single target type. The roles include writing subtitle
 * cues, SQL upkeep of the event store and upload scheduling, gzip JSON log upload over HTTP,
 * reflective object construction, inserting IME content, billing replies over Flutter messaging,
 * launching URLs and toggling platform logging. If kind and target don't match, the cast fails
 * with a ClassCastException.
 */
package app.bridge;

import viewsupport.ViewKeyUtils;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.selnelio.write.MainActivity;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.google.crypto.tink.shaded.protobuf.h0_2;

import collect.FrozenCollection;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import media.TrackSet;
import storage.PrefsStore;

import org.json.JSONArray;
import org.json.JSONObject;

// Shared callback for several roles; "kind" selects the behaviour and "target" holds the wrapped object.
public final class DispatchingCallback implements trackselect.TrackInfoFactory, viewmatch.ViewMatcher, extract.SeekTimeConverter, channel.MessageHandler, channel.MethodCallHandler, com.google.gson.internal.ObjectConstructor, util.ValueConsumer, sync.CriticalSection {
    /**
     * Role code chosen by the creator; accept, execute and construct branch on it, and every other
     * method ignores it.
     */
    public final int kind;
    /**
     * Wrapped object whose runtime type must fit the role; each method casts it without checking
     * first.
     */
    public final Object target;

    public DispatchingCallback(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    /**
     * Treats target as a Class array and returns true at the first element the view is an instance
     * of; an empty array returns false. For example, with {TextView, Button} a Button view matches
     * at index 0, because Button is a subclass of TextView.
     */
    @Override
    public final boolean matchesAnyClass(View view) {
        int i = 0;
        while (true) {
            Object obj = this.target;
            Class[] clsArr = (Class[]) obj;
            if (i >= clsArr.length) {
                return false;
            }
            if (clsArr[i].isInstance(view)) {
                return true;
            }
            i++;
        }
    }

    /**
     * For kind 24 the cue group is encoded into one sample that always goes into the writer's
     * list; every other kind only appends the cue group to the list builder held in target.
     */
    @Override
    public final void accept(Object obj) {
        int i = this.kind;
        subtitle.TimedCues timedCues = (subtitle.TimedCues) obj;
        switch (i) {
            case 24:
                subtitle.SubtitleSampleWriter writer = (subtitle.SubtitleSampleWriter) this.target;
                writer.getClass();
                // The sample timestamp is the cue start, and the duration is passed into the
                // encoded bytes.
                long j = timedCues.startUs;
                collect.FrozenList cues = timedCues.cues;
                byte[] encoded = cueformat.ReplyHolder.encodeCues(timedCues.durationUs, cues);
                subtitle.SubtitleSample sample = new subtitle.SubtitleSample(j, encoded);
                writer.samples.add(sample);
                // A sample is written at once only when no seek time is set or the cues end at or
                // after it; with endUs 1000000 and seekUs 2000000 it is kept in the list but not
                // written.
                long seekTimeUs = writer.seekUs;
                // The large negative constant marks an unset seek time.
                if (seekTimeUs == -9223372036854775807L || timedCues.endUs >= seekTimeUs) {
                    writer.writeSample(sample);
                    return;
                }
                return;
            default:
                ((collect.FrozenListBuilder) this.target).add(timedCues);
                return;
        }
    }

    /**
     * Runs one unit of event-store work chosen by kind and returns its result. Kind 26 builds a
     * metrics snapshot from dropped-event counts, 27 runs clean-up and returns its count, and 28
     * clears the drop counters and stamps the upload time. Any other kind schedules each transport
     * context that still has stored events.
     */
    @Override
    public final Object execute() {
        Object obj = this.target;
        switch (this.kind) {
            case 26:
                eventstore.SqliteEventStore store = (eventstore.SqliteEventStore) ((eventstore.MetricsStore) obj);
                store.getClass();
                // Read only for its class-initialisation side effect.
                int marker = healthmetrics.MetricsSnapshot.marker;
                // The builder starts with empty fields and is passed, with the empty map, to the
                // cursor callback that reads each dropped-event row.
                messaging.MessageChannel metricsBuilder = new messaging.MessageChannel(14, false);
                metricsBuilder.window = null;
                metricsBuilder.entries = new ArrayList();
                metricsBuilder.globals = null;
                metricsBuilder.name = "";
                HashMap hashMap = new HashMap();
                SQLiteDatabase database = store.getDatabase();
                // The read runs inside a transaction; if the callback throws,
                // setTransactionSuccessful is skipped and endTransaction in finally rolls the
                // transaction back.
                database.beginTransaction();
                try {
                    healthmetrics.MetricsSnapshot snapshot = (healthmetrics.MetricsSnapshot) eventstore.SqliteEventStore.tryWithCursor(database.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", new String[0]), new source.SwitchFunction(store, hashMap, metricsBuilder, 5));
                    database.setTransactionSuccessful();
                    return snapshot;
                } finally {
                    database.endTransaction();
                }
            case 27:
                eventstore.SqliteEventStore cleanupStore = (eventstore.SqliteEventStore) ((eventstore.EventCleaner) obj);
                // The cut-off is the current time minus the configured age; for example, time
                // 10000000 with age 7000000 passes 3000000 to the clean-up task.
                Integer num = (Integer) cleanupStore.inTransaction(new eventstore.CleanUpTask(cleanupStore, cleanupStore.clock.getTime() - cleanupStore.config.cleanUpAgeMs));
                // Dereferencing the count makes a null result fail here with a
                // NullPointerException instead of in the caller.
                num.getClass();
                return num;
            case 28:
                eventstore.SqliteEventStore resetStore = (eventstore.SqliteEventStore) ((upload.UploadRunner) obj).metricsStore;
                SQLiteDatabase resetDb = resetStore.getDatabase();
                resetDb.beginTransaction();
                try {
                    // Both statements share one transaction, so the drop counters are cleared only
                    // if the timestamp update also succeeds.
                    resetDb.compileStatement("DELETE FROM log_event_dropped").execute();
                    resetDb.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + resetStore.clock.getTime()).execute();
                    resetDb.setTransactionSuccessful();
                    return null;
                } finally {
                    resetDb.endTransaction();
                }
            default:
                upload.ContextScheduler scheduler = (upload.ContextScheduler) obj;
                SQLiteDatabase contextDb = ((eventstore.SqliteEventStore) scheduler.eventStore).getDatabase();
                contextDb.beginTransaction();
                ArrayList contexts;
                try {
                    // The join with events returns only contexts that have at least one stored
                    // event, and distinct returns each context once.
                    Cursor rawQuery = contextDb.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]);
                    try {
                        contexts = new ArrayList();
                        while (rawQuery.moveToNext()) {
                            shared.ValueBuilder contextBuilder = transport.TransportTarget.builder();
                            contextBuilder.setBackendName(rawQuery.getString(1));
                            // Priority is stored as an integer code and mapped back; extras are
                            // stored as Base64 text, and a null column gives null data.
                            contextBuilder.value = priority.PriorityMapper.fromCode(rawQuery.getInt(2));
                            String string = rawQuery.getString(3);
                            contextBuilder.data = string == null ? null : Base64.decode(string, 0);
                            contexts.add(contextBuilder.build());
                        }
                    } finally {
                        // The cursor is closed before the transaction ends, even when a row fails
                        // to build.
                        rawQuery.close();
                    }
                    contextDb.setTransactionSuccessful();
                } finally {
                    contextDb.endTransaction();
                }
                // Scheduling runs after the transaction has ended, so no database transaction is
                // held while each context is handed to the work scheduler with the arguments 1 and
                // false.
                for (transport.TransportTarget transportContext : (ArrayList<transport.TransportTarget>) contexts) {
                    scheduler.workScheduler.schedule(transportContext, 1, false);
                }
                return null;
        }
    }

    /**
     * Creates one candidate per track, pairing index i2 with the matching entry of the parallel
     * formatSupport array and with the selector parameters in target. formatSupport must hold at
     * least trackSet.length entries, and the outer index i is passed to every candidate unchanged.
     */
    @Override
    public final FrozenCollection createTrackInfos(int i, TrackSet trackSet, int[] formatSupport) {
        collect.FrozenListBuilder builder = collect.FrozenList.builder();
        for (int i2 = 0; i2 < trackSet.length; i2++) {
            int support = formatSupport[i2];
            trackselect.SelectorParameters parameters = (trackselect.SelectorParameters) this.target;
            builder.add(new trackselect.TrackCandidate(i, trackSet, i2, parameters, support));
        }
        return builder.build();
    }

    /**
     * POSTs a log batch as gzip-compressed JSON and turns the outcome into an HttpResult of
     * status, redirect URL and wait time. request carries the URL in data, an optional API key in
     * key and the batch in value. Connection failures while writing map to 500, and encoding or
     * other I/O failures map to 400.
     */
    public final http.HttpResult postLogRequest(shared.ValueBuilder request) throws IOException {
        cct.LogTransport backend = (cct.LogTransport) this.target;
        String tag = h0_2.m("CctTransportBackend");
        if (Log.isLoggable(tag, 4)) {
            Log.i(tag, String.format("Making request to: %s", new Object[]{(URL) request.data}));
        }
        HttpURLConnection httpURLConnection = (HttpURLConnection) ((URL) request.data).openConnection();
        // The connect timeout is fixed at 30000 ms, while the read timeout comes from the backend.
        httpURLConnection.setConnectTimeout(30000);
        httpURLConnection.setReadTimeout(backend.readTimeout);
        httpURLConnection.setDoOutput(true);
        // Redirects are not followed here; they are returned below with their Location so the
        // caller decides whether to retry.
        httpURLConnection.setInstanceFollowRedirects(false);
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setRequestProperty("User-Agent", "datatransport/3.1.8 android/");
        httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
        httpURLConnection.setRequestProperty("Content-Type", "application/json");
        httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
        String str = (String) request.key;
        if (str != null) {
            httpURLConnection.setRequestProperty("X-Goog-Api-Key", str);
        }
        // Try-with-resources closes the gzip stream before the raw stream, which writes the gzip
        // trailer, so the request body is complete before the status code is read.
        try (OutputStream outputStream = httpURLConnection.getOutputStream();
             OutputStream gzipStream = new GZIPOutputStream(outputStream)) {
            common.Holder encoderHolder = backend.encoder;
            logmodel.LogBatch batch = (logmodel.LogBatch) request.value;
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(gzipStream));
            jsonencode.JsonEncoderConfig config = (jsonencode.JsonEncoderConfig) encoderHolder.content;
            jsonencode.JsonEncoderContext encoderContext = new jsonencode.JsonEncoderContext(writer, config.objectEncoders, config.valueEncoders, config.fallbackEncoder, config.ignoreNullValues);
            encoderContext.add(batch);
            encoderContext.close();
            encoderContext.jsonWriter.flush();
        } catch (ConnectException | UnknownHostException e) {
            h0_2.j(e, "CctTransportBackend", "Couldn't open connection, returning with 500");
            return new http.HttpResult(500, (URL) null, 0L);
        } catch (encodeerror.EncodeFailure | IOException e) {
            h0_2.j(e, "CctTransportBackend", "Couldn't encode request, returning with 400");
            return new http.HttpResult(400, (URL) null, 0L);
        }
        // Failures while reading the status are outside the catch blocks and propagate as
        // IOException to the caller.
        int responseCode = httpURLConnection.getResponseCode();
        Integer valueOf = Integer.valueOf(responseCode);
        String statusTag = h0_2.m("CctTransportBackend");
        if (Log.isLoggable(statusTag, 4)) {
            Log.i(statusTag, String.format("Status Code: %d", new Object[]{valueOf}));
        }
        String headerField = httpURLConnection.getHeaderField("Content-Type");
        h0_2.h("CctTransportBackend", "Content-Type: %s", headerField);
        String headerField2 = httpURLConnection.getHeaderField("Content-Encoding");
        h0_2.h("CctTransportBackend", "Content-Encoding: %s", headerField2);
        // Status 301, 302 or 307 returns the Location header as the next URL with zero wait.
        if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
            String headerField3 = httpURLConnection.getHeaderField("Location");
            return new http.HttpResult(responseCode, new URL(headerField3), 0L);
        } else if (responseCode != 200) {
            return new http.HttpResult(responseCode, (URL) null, 0L);
        } else {
            try (InputStream inputStream = httpURLConnection.getInputStream();
                 InputStream gZIPInputStream = "gzip".equals(httpURLConnection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(inputStream) : inputStream) {
                // Only nextRequestWaitMillis is kept from the parsed reply, as the wait the caller
                // should use before the next request.
                long j = logmodel.LogReply.fromJson(new BufferedReader(new InputStreamReader(gZIPInputStream))).nextRequestWaitMillis;
                return new http.HttpResult(responseCode, (URL) null, j);
            }
        }
    }

    /**
     * Opens the first argument as a URI through an ACTION_VIEW intent and replies with a
     * one-element list holding null on success, or with the error list made from any throwable.
     */
    @Override
    public final void launchUrl(Object obj, embedding.ReplyHandle reply) {
        // Here target is another DispatchingCallback, and its own target is the activity that
        // starts the intent.
        DispatchingCallback owner = (DispatchingCallback) this.target;
        ArrayList list = new ArrayList();
        String link = (String) ((ArrayList) obj).get(0);
        try {
            Context activity = (MainActivity) owner.target;
            // Read only for its class-initialisation side effect.
            int initFlag = MainActivity.initFlag;
            checks.NullSafety.checkParameter(link, "it");
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(link)));
            } catch (Exception e) {
                throw new Exception("\u65e0\u6cd5\u6253\u5f00");
            }
            list.add(0, null);
        } catch (Throwable e) {
            list = errors.ErrorLists.wrapError(e);
        }
        reply.reply(list);
    }

    /**
     * Converts the billing outcome and delivers it to the result callback held in target.
     */
    public final void replyWithResult(billing.BillingOutcome outcome) {
        purchase.CallbackBridge.deliver(convert.Converters.toResultData(outcome), (plugin.ResultCallback) this.target);
    }

    /**
     * Delivers the converted outcome wrapped as an error response with an empty message.
     */
    public final void replyWithError(billing.BillingOutcome outcome) {
        checks.NullSafety.checkParameter(outcome, "result");
        purchase.CallbackBridge.deliver(new purchase.ErrorResponse(convert.Converters.toResultData(outcome), ""), (plugin.ResultCallback) this.target);
    }

    /**
     * Same flow as replyWithError, but the outcome is wrapped in a failure response type.
     */
    public final void replyWithFailure(billing.BillingOutcome outcome) {
        checks.NullSafety.checkParameter(outcome, "result");
        purchase.CallbackBridge.deliver(new purchase.FailureResponse(convert.Converters.toResultData(outcome), ""), (plugin.ResultCallback) this.target);
    }

    /**
     * Kind 20 calls the stored no-argument constructor; any other kind allocates the stored class
     * without running a constructor. Failures are rethrown as RuntimeException, and an
     * InvocationTargetException is unwrapped to its cause, so the constructor's own exception is
     * reported.
     */
    @Override
    public final Object construct() {
        switch (this.kind) {
            case 20:
                Constructor constructor = (Constructor) this.target;
                try {
                    return constructor.newInstance(new Object[0]);
                } catch (InstantiationException e) {
                    throw new RuntimeException("Failed to invoke constructor '" + gsonreflect.ReflectionSupport.describeConstructor(constructor) + "' with no args", e);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException("Failed to invoke constructor '" + gsonreflect.ReflectionSupport.describeConstructor(constructor) + "' with no args", e.getCause());
                } catch (IllegalAccessException e) {
                    // Read only for its class-initialisation side effect.
                    records.RecordSupport recordSupport = gsonreflect.ReflectionSupport.recordSupport;
                    throw new RuntimeException("Unexpected IllegalAccessException occurred (Gson 2.13.2). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.", e);
                }
            default:
                Class cls = (Class) this.target;
                try {
                    return com.google.gson.internal.UnsafeAllocator.INSTANCE.newInstance(cls);
                } catch (Exception e) {
                    throw new RuntimeException("Unable to create instance of " + cls + ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.", e);
                }
        }
    }

    /**
     * Converts microseconds to a sample index clamped to 0 through totalSamples - 1. For example,
     * 44100 Hz at 500000 us gives 22050, and a time past the end gives the last sample.
     */
    @Override
    public final long timeUsToTargetTime(long j) {
        extract.StreamInfo streamInfo = (extract.StreamInfo) this.target;
        return util.MathUtil.constrain((streamInfo.sampleRate * j) / 1000000, 0, streamInfo.totalSamples - 1);
    }

    /**
     * Turns IME-committed content into a clip and hands it to the edit text in target. It returns
     * true when receiveContent returns null, meaning the view consumed everything. On API 25 and
     * later, bit 1 of i asks for read permission first, and if that request fails the method
     * returns false without inserting anything.
     */
    public final boolean commitContentFromIme(common.Holder holder, int i, Bundle bundle) {
        viewsupport.ContentInfoBuilder builder;
        if (Build.VERSION.SDK_INT >= 25 && (i & 1) != 0) {
            try {
                ((inputcontent.InputContentInfo) holder.content).requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            Parcelable parcelable = (Parcelable) ((inputcontent.InputContentInfo) holder.content).unwrap();
            Bundle extras;
            // The caller's bundle is copied rather than changed, so the extra added below does not
            // appear in it.
            if (bundle == null) {
                extras = new Bundle();
            } else {
                extras = new Bundle(bundle);
            }
            // The unwrapped platform object travels in the extras under this key, alongside the
            // clip.
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable);
            bundle = extras;
        }
        ClipData clipData = new ClipData(((inputcontent.InputContentInfo) holder.content).getDescription(), new ClipData.Item(((inputcontent.InputContentInfo) holder.content).getContentUri()));
        // API 31 and later use the platform-backed builder; older releases fill the compat builder
        // directly with the same clip and source 2.
        if (Build.VERSION.SDK_INT >= 31) {
            builder = new common.Holder(clipData, 2);
        } else {
            viewsupport.ContentInfoBuilderImpl builderImpl = new viewsupport.ContentInfoBuilderImpl();
            builderImpl.clip = clipData;
            builderImpl.source = 2;
            builder = builderImpl;
        }
        builder.setLinkUri(((inputcontent.InputContentInfo) holder.content).getLinkUri());
        builder.setExtras(bundle);
        if (ViewKeyUtils.receiveContent((widget.ContentEditText) this.target, builder.build()) == null) {
            return true;
        }
        return false;
    }

    /**
     * Converts each purchase history record from its parsed JSON into an entry and delivers the
     * list with the converted outcome. A null record list sends the empty items instance rather
     * than null.
     */
    public final void replyWithPurchases(billing.BillingOutcome outcome, ArrayList records) {
        List items;
        purchase.BillingResultData resultData = convert.Converters.toResultData(outcome);
        if (records != null) {
            ArrayList entries = new ArrayList(collections.CollectionUtils.sizeOrDefault(records));
            for (PurchaseHistoryRecord purchaseHistoryRecord : (ArrayList<PurchaseHistoryRecord>) records) {
                checks.NullSafety.checkParameter(purchaseHistoryRecord, "purchaseHistoryRecord");
                JSONObject json = purchaseHistoryRecord.c;
                // quantity defaults to 1 when absent, purchaseTime to 0 and developerPayload to an
                // empty string.
                long quantity = json.optInt("quantity", 1);
                long purchaseTime = json.optLong("purchaseTime");
                String developerPayload = json.optString("developerPayload");
                String originalJson = purchaseHistoryRecord.a;
                checks.NullSafety.checkReturned(originalJson, "getOriginalJson(...)");
                // token is read first, with purchaseToken as the fallback when token is missing.
                String purchaseToken = json.optString("token", json.optString("purchaseToken"));
                checks.NullSafety.checkReturned(purchaseToken, "getPurchaseToken(...)");
                String signature = purchaseHistoryRecord.b;
                checks.NullSafety.checkReturned(signature, "getSignature(...)");
                ArrayList productIds = new ArrayList();
                // A productIds array takes precedence over a single productId; a record with
                // neither gets an empty list.
                if (json.has("productIds")) {
                    JSONArray array = json.optJSONArray("productIds");
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            productIds.add(array.optString(i));
                        }
                    }
                } else if (json.has("productId")) {
                    productIds.add(json.optString("productId"));
                }
                entries.add(new purchase.PurchaseHistoryEntry(quantity, purchaseTime, developerPayload, originalJson, purchaseToken, signature, productIds));
            }
            items = entries;
        } else {
            items = collections.EmptyItems.INSTANCE;
        }
        purchase.CallbackBridge.deliver(new purchase.PurchaseHistoryResponse(resultData, items), (plugin.ResultCallback) this.target);
    }

    /**
     * Converts both the outcome and the product details list and delivers them as one response to
     * the callback in target.
     */
    public final void replyWithProductDetails(billing.BillingOutcome outcome, List list) {
        purchase.CallbackBridge.deliver(new purchase.ProductDetailsResponse(convert.Converters.toResultData(outcome), convert.Converters.toProductDetails(list)), (plugin.ResultCallback) this.target);
    }

    /**
     * Builds the user-choice info from the stored JSON and product list and sends it as a
     * single-element message on the alternative-billing callback channel of the Flutter messenger
     * held by target.
     */
    public final void sendUserSelectedAlternativeBilling(PrefsStore choiceDetails) {
        JSONObject json = (JSONObject) choiceDetails.data;
        String optString = json.optString("originalExternalTransactionId");
        // An empty original transaction id is sent as null.
        if (optString.isEmpty()) {
            optString = null;
        }
        String optString2 = json.optString("externalTransactionToken");
        checks.NullSafety.checkReturned(optString2, "getExternalTransactionToken(...)");
        ArrayList products = (ArrayList) choiceDetails.entries;
        checks.NullSafety.checkReturned(products, "getProducts(...)");
        ArrayList converted = new ArrayList(collections.CollectionUtils.sizeOrDefault(products));
        for (billing.ExternalProduct product : (ArrayList<billing.ExternalProduct>) products) {
            checks.NullSafety.checkParameter(product, "product");
            String str = product.id;
            checks.NullSafety.checkReturned(str, "getId(...)");
            String str2 = product.type;
            checks.NullSafety.checkReturned(str2, "getType(...)");
            // A type of inapp maps to INAPP and subs maps to SUBS; any other value falls back to
            // INAPP.
            converted.add(new purchase.UserChoiceProduct(str, product.offerToken, str2.equals("inapp") ? purchase.ProductType.INAPP : str2.equals("subs") ? purchase.ProductType.SUBS : purchase.ProductType.INAPP));
        }
        purchase.UserChoiceInfo choiceInfo = new purchase.UserChoiceInfo(optString, optString2, converted);
        purchase.CallbackWrapper wrapper = new purchase.CallbackWrapper(new purchase.ReplyAction(0), 0);
        purchase.CallbackApi api = (purchase.CallbackApi) this.target;
        api.getClass();
        // Appending an empty suffix leaves the base channel name unchanged.
        String channelName = new StringBuilder("dev.flutter.pigeon.in_app_purchase_android.InAppPurchaseCallbackApi.userSelectedalternativeBilling").append("").toString();
        new messaging.MessageChannel(api.messenger, channelName, (channel.MessageCodec) purchase.CallbackApi.codec.getValue(), null).send(pigeon.Wrapping.singletonList(choiceInfo), new purchase.ReplyAdapter(wrapper, channelName, 2));
    }

    /**
     * startLogging turns on the static platform logging state, and stopLogging turns it off and
     * clears the channel; both reply success with null, and any other method replies not
     * implemented. Because LogState is static, the latest call decides the state for every user of
     * it.
     */
    @Override
    public final void onMethodCall(channel.MethodCall call, channel.MethodResult result) {
        checks.NullSafety.checkParameter(call, "call");
        String str = call.method;
        if (checks.NullSafety.areEqual(str, "startLogging")) {
            Boolean bool = (Boolean) call.argument("sendPlatformLogsToDart");
            logging.LoggingPlugin loggingPlugin = (logging.LoggingPlugin) this.target;
            channel.MethodChannel methodChannel = null;
            // A missing argument counts as false, which leaves the channel null so logs are not
            // forwarded; when the argument is true, the plugin's channel must already be set or
            // the call throws.
            if (bool != null ? bool.booleanValue() : false) {
                methodChannel = loggingPlugin.channel;
                if (methodChannel == null) {
                    checks.NullSafety.throwUninitialized("channel");
                    throw null;
                }
            }
            platformlog.LogState.enabled = true;
            platformlog.LogState.channel = methodChannel;
            ((embedding.ResultWrapper) result).success((Object) null);
        } else if (checks.NullSafety.areEqual(str, "stopLogging")) {
            platformlog.LogState.enabled = false;
            platformlog.LogState.channel = null;
            ((embedding.ResultWrapper) result).success((Object) null);
        } else {
            ((embedding.ResultWrapper) result).notImplemented();
        }
    }
}
