/*
 * Serves several unrelated interfaces from one class: a codec adapter factory, an emoji metadata
 * loader, an OAID getter and provider, and a token-saving callback. The constructor-set kind picks
 * the behaviour: doGet and supported switch on it to choose a device-ID source, and the Context
 * constructor treats kind 6 specially. The mutable context field is shared by every method that
 * reaches the package manager, content resolver or storage, and it is null when the int-only
 * constructor is used. buildComponent wires a graph of providers in dependency order, and
 * supportsFormat is a static capability check for image MIME types.
 */
package app.core;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.text.TextUtils;

import app.bridge.LoadTask;

import assembly.RuntimeFactory;

import codec.AsyncCodecAdapterFactory;
import codec.CodecAdapter;
import codec.CodecAdapterFactory;
import codec.CodecThreadSupplier;

import com.sina.weibo.sdk.auth.AccessTokenHelper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.weibo.ssosdk.MfpBuilder;
import com.weibo.ssosdk.oaid.IGetter;
import com.weibo.ssosdk.oaid.IOAID;
import com.weibo.ssosdk.oaid.OAIDException;
import com.weibo.ssosdk.oaid.OAIDRom;

import di.DoubleCheck;

import emoji.MetadataLoader;
import emoji.NamedThreadFactory;

import factory.InstanceFactory;

import holder.Uploader;

import inject.Provider;

import java.io.IOException;
import java.util.Objects;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import media.Format;
import media.MimeTypes;

import mediacodec.CodecConfiguration;

import oaid.AsusRemoteCaller;
import oaid.LenovoRemoteCaller;
import oaid.OaidServiceBinder;
import oaid.SamsungRemoteCaller;

import providers.ModuleFactory;

import recovery.WorkInitializer;

import renderer.Capabilities;

import runtime.Component;
import runtime.ExecutorFactory;

import scheduling.PairFactory;

import store.StoreConfig;

import support.DeviceIds;
import support.LoaderCallback;

import synccodec.SyncCodecAdapterFactory;

import upload.DefaultScheduler;

import util.Logger;
import util.Util;

import work.WorkScheduler;

public final class OaidProvider implements CodecAdapterFactory, MetadataLoader, IGetter, IOAID, com.sina.weibo.sdk.net.c_2 {
    /**
     * Set by every constructor except the int-only one; buildComponent throws and createAdapter
     * falls back to the synchronous adapter while it is null.
     */
    public Context context;
    // Selects which of the roles of this class the instance serves, e.g. the vendor in doGet().
    public final int kind;
    /**
     * Lazily filled by getInstance and shared by all its callers.
     */
    public static OaidProvider instance;

    public OaidProvider(Activity activity) {
        this.kind = 16;
        // The application context is stored so the activity itself is not held.
        this.context = activity.getApplicationContext();
    }

    public OaidProvider(int kind) {
        this.kind = kind;
    }

    /**
     * The flag argument is ignored; the context is stored exactly as given.
     */
    public OaidProvider(Context context, int kind, boolean flag) {
        this.kind = kind;
        this.context = context;
    }

    public OaidProvider(Context context, int kind) {
        this.kind = kind;
        // Kind 6 stores the application context, while every other kind requires a non-null
        // context and keeps it unchanged.
        switch (kind) {
            case 6:
                this.context = context.getApplicationContext();
                return;
            default:
                Objects.requireNonNull(context);
                this.context = context;
                return;
        }
    }

    /**
     * The first call creates a kind-4 instance without a context, and later calls return that same
     * object.
     */
    public static OaidProvider getInstance() {
        if (instance == null)
            instance = new OaidProvider(4);
        return instance;
    }

    /**
     * The first Capabilities argument is 4 for image types decodable on the running SDK, 1 for
     * other image types and 0 for anything else. For example, image/avif on SDK 33 breaks out of
     * the switch and gets 1, while on SDK 34 it gets 4.
     */
    public static int supportsFormat(Format format) {
        String mimeType = format.mimeType;
        // A null MIME type falls through to the non-image result.
        if (mimeType != null && MimeTypes.isImage(mimeType)) {
            switch (format.mimeType) {
                case "image/avif":
                    if (Build.VERSION.SDK_INT >= 34) {
                        return Capabilities.create(4, 0, 0, 0);
                    }
                    break;
                case "image/heic":
                case "image/heif":
                    if (Build.VERSION.SDK_INT >= 26) {
                        return Capabilities.create(4, 0, 0, 0);
                    }
                    break;
                case "image/jpeg":
                case "image/webp":
                case "image/bmp":
                case "image/png":
                    return Capabilities.create(4, 0, 0, 0);
                default:
                    break;
            }
            return Capabilities.create(1, 0, 0, 0);
        }
        return Capabilities.create(0, 0, 0, 0);
    }

    @Override
    public void a(Object params) {
        // The params must be a JSON string; the parsed token is written using the stored context.
        String jsonStr = (String) params;
        Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(jsonStr);
        AccessTokenHelper.writeAccessToken(context, token);
    }

    /**
     * Builds the dependency graph in order: the context factory feeds the backend registry and the
     * schema and store modules, those feed the event store, and the event store then feeds the
     * work scheduler, the scheduler, the uploader and the initializer.
     */
    public Component buildComponent() {
        Context context = this.context;
        // Fails fast before any provider is created if no context was supplied.
        if (context == null) {
            throw new IllegalStateException(Context.class.getCanonicalName() + " must be set");
        }
        Component component = new Component();
        component.executorProvider = DoubleCheck.provider(ExecutorFactory.INSTANCE);
        InstanceFactory contextFactory = new InstanceFactory(context);
        component.contextFactory = contextFactory;
        ModuleFactory registryModule = new ModuleFactory(contextFactory, 0);
        component.backendRegistryProvider = DoubleCheck.provider(new PairFactory(contextFactory, registryModule, 20));
        InstanceFactory registeredContext = component.contextFactory;
        component.schemaVersionFactory = new ModuleFactory(registeredContext, 2);
        Provider storeModule = DoubleCheck.provider(new ModuleFactory(registeredContext, 1));
        ModuleFactory schemaVersionFactory = component.schemaVersionFactory;
        Provider eventStoreProvider = DoubleCheck.provider(new PairFactory(schemaVersionFactory, storeModule, 28));
        component.eventStoreProvider = eventStoreProvider;
        StoreConfig storeConfig = new StoreConfig();
        InstanceFactory schedulerContext = component.contextFactory;
        WorkScheduler workScheduler = new WorkScheduler(schedulerContext, eventStoreProvider, storeConfig);
        Provider executorProvider = component.executorProvider;
        Provider backendRegistryProvider = component.backendRegistryProvider;
        // The same event store provider fills two constructor slots here.
        DefaultScheduler scheduler = new DefaultScheduler(executorProvider, backendRegistryProvider, workScheduler,
                eventStoreProvider, eventStoreProvider, 7);
        Uploader uploader = new Uploader(0);
        uploader.context = schedulerContext;
        uploader.backendRegistry = backendRegistryProvider;
        uploader.eventStore = eventStoreProvider;
        uploader.workScheduler = workScheduler;
        uploader.executor = executorProvider;
        // One event store provider also serves as the uploader's guard and client-health source.
        uploader.guard = eventStoreProvider;
        uploader.clientHealth = eventStoreProvider;
        WorkInitializer workInitializer = new WorkInitializer(executorProvider, eventStoreProvider, workScheduler,
                eventStoreProvider);
        component.runtimeProvider = DoubleCheck.provider(new RuntimeFactory(scheduler, uploader, workInitializer, 29));
        return component;
    }

    public String getDeviceId() {
        return DeviceIds.get(null, context);
    }

    /**
     * Kinds 8, 9 and 12 bind to a vendor service through OaidServiceBinder and pass the callback
     * on. Kind 10 and the default query a content provider synchronously. Kind 11 calls a provider
     * method only after supported() passes.
     */
    @Override
    public void doGet(IGetter callback) {
        switch (kind) {
            case 8: {
                Intent intent = new Intent("com.asus.msa.action.ACCESS_DID");
                intent.setComponent(new ComponentName("com.asus.msa.SupplementaryDID",
                        "com.asus.msa.SupplementaryDID.SupplementaryDIDService"));
                AsusRemoteCaller asusCaller = new AsusRemoteCaller();
                OaidServiceBinder.bind(context, intent, callback, asusCaller);
                break;
            }
            case 9: {
                Intent intent = new Intent();
                intent.setClassName("com.zui.deviceidservice", "com.zui.deviceidservice.DeviceidService");
                LenovoRemoteCaller lenovoCaller = new LenovoRemoteCaller();
                OaidServiceBinder.bind(context, intent, callback, lenovoCaller);
                break;
            }
            case 10: {
                Uri uri = Uri.parse("content://com.meizu.flyme.openidsdk/");
                // A null cursor makes requireNonNull throw, and that exception reaches the catch
                // below and becomes an error callback.
                try (Cursor cursor = context.getContentResolver().query(uri, null, null, new String[]{"oaid"}, null)) {
                    Objects.requireNonNull(cursor).moveToFirst();
                    String oaid = cursor.getString(cursor.getColumnIndex("value"));
                    // A missing or empty value counts as failure, so a successful callback always
                    // carries a non-empty OAID.
                    if (oaid == null || oaid.length() == 0) {
                        throw new OAIDException("OAID query failed");
                    }
                    callback.onOAIDGetComplete(oaid);
                } catch (Exception e) {
                    callback.onOAIDGetError(e);
                }
                break;
            }
            case 11: {
                if (!supported())
                    callback.onOAIDGetError(new OAIDException("Only supports Android 10.0 and above for Nubia"));
                else {
                    try {
                        Uri uri = Uri.parse("content://cn.nubia.identity/identity");
                        // When no client can be acquired, neither callback is invoked.
                        ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(uri);
                        if (client != null) {
                            String oaid = null;
                            BaseBundle bundle = client.call("getOAID", null, null);
                            client.close();
                            if (bundle == null) {
                                throw new OAIDException("OAID query failed: bundle is null");
                            }
                            // The id is read only when the bundle reports code 0; any other code
                            // leaves oaid null, and the bundle's message is put into the
                            // exception.
                            if (bundle.getInt("code", -1) == 0) {
                                oaid = bundle.getString("id");
                            }
                            if (oaid == null || oaid.length() == 0) {
                                throw new OAIDException("OAID query failed: " + bundle.getString("message"));
                            }
                            callback.onOAIDGetComplete(oaid);
                        }
                    } catch (Exception e) {
                        callback.onOAIDGetError(e);
                    }
                }
                break;
            }
            case 12: {
                Intent intent = new Intent();
                intent.setClassName("com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.DeviceIdService");
                SamsungRemoteCaller samsungCaller = new SamsungRemoteCaller();
                OaidServiceBinder.bind(context, intent, callback, samsungCaller);
                break;
            }
            // Every kind outside 8 to 12, including 4, 6 and 16, uses this identifier-provider
            // URI.
            default: {
                Uri uri = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID");
                try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                    Objects.requireNonNull(cursor).moveToFirst();
                    String oaid = cursor.getString(cursor.getColumnIndex("value"));
                    if (oaid == null || oaid.length() == 0) {
                        throw new OAIDException("OAID query failed");
                    }
                    callback.onOAIDGetComplete(oaid);
                } catch (Exception e) {
                    callback.onOAIDGetError(e);
                }
                break;
            }
        }
    }

    @Override
    public CodecAdapter createAdapter(CodecConfiguration trackInfo) throws IOException {
        // From API 31 the asynchronous adapter is always built. For example, API 29 without the
        // feature gets the synchronous adapter, and API 33 gets the asynchronous one whether or
        // not the feature is present.
        int sdkInt = Build.VERSION.SDK_INT;
        // Below API 31 the asynchronous adapter is only used on Amazon TV devices from API 28.
        if (sdkInt < 31) {
            Context context = this.context;
            // A missing context also forces the synchronous adapter, because the feature cannot be
            // checked without it.
            if (context == null || sdkInt < 28 ||
                    !context.getPackageManager().hasSystemFeature("com.amazon.hardware.tv_screen")) {
                return new SyncCodecAdapterFactory(1).createAdapter(trackInfo);
            }
        }
        // The configuration's format is cast to Format to get the track type used for thread
        // naming and logging.
        int trackType = MimeTypes.getTrackType(((Format) trackInfo.format).mimeType);
        Logger.log("DMCodecAdapterFactory", "Creating an asynchronous MediaCodec adapter for track type " + Util.getTrackTypeString(trackType));
        // Both thread suppliers share the track type and differ only in the second argument, one
        // for callbacks and one for queueing.
        CodecThreadSupplier callbackThreadSupplier = new CodecThreadSupplier(trackType, 0);
        CodecThreadSupplier queueingThreadSupplier = new CodecThreadSupplier(trackType, 1);
        AsyncCodecAdapterFactory asyncMediaCodecAdapterFactory = new AsyncCodecAdapterFactory();
        asyncMediaCodecAdapterFactory.callbackThreadSupplier = callbackThreadSupplier;
        asyncMediaCodecAdapterFactory.queueingThreadSupplier = queueingThreadSupplier;
        asyncMediaCodecAdapterFactory.flagEnabled = true;
        asyncMediaCodecAdapterFactory.flagEnabled = true;
        return asyncMediaCodecAdapterFactory.createAdapter(trackInfo);
    }

    @Override
    public void initialize(LoaderCallback delegate) {
        NamedThreadFactory threadFactory = new NamedThreadFactory("EmojiCompatInitializer", 0);
        // With a core size of zero, a maximum of one and an unbounded deque, tasks run one at a
        // time on a single worker thread.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 15L,
                TimeUnit.SECONDS, new LinkedBlockingDeque<>(), threadFactory);
        // The idle worker ends after 15 seconds, so no thread is kept once loading is done.
        executor.allowCoreThreadTimeOut(true);
        // The executor is passed to the task along with this instance and the delegate.
        executor.execute(new LoadTask(this, delegate, executor, 2));
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onOAIDGetComplete(String oaid) {
        // Null or empty identifiers are not saved, so an earlier stored value is not overwritten
        // with blank.
        if (!TextUtils.isEmpty(oaid)) {
            MfpBuilder.saveExtOaidString(context, oaid);
        }
    }

    @Override
    public void onOAIDGetError(Exception error) {

    }

    /**
     * Kinds 8, 9 and 12 check that a package is installed, kind 10 checks that a content provider
     * resolves, kind 11 checks the SDK level, and the default reads a system property. In every
     * try block, any exception, such as a missing package, yields false.
     */
    @Override
    public boolean supported() {
        switch (kind) {
            case 8:
                PackageInfo packageInfo;
                try {
                    packageInfo = context.getPackageManager().getPackageInfo("com.asus.msa.SupplementaryDID", 0);
                    if (packageInfo != null) {
                        return true;
                    }
                } catch (Exception e) {
                    return false;
                }
                return false;

            case 9:
                try {
                    packageInfo = context.getPackageManager().getPackageInfo("com.zui.deviceidservice", 0);
                    if (packageInfo != null) {
                        return true;
                    }
                } catch (Exception e) {
                    return false;
                }
                return false;

            case 10:
                try {
                    if (context.getPackageManager().resolveContentProvider("com.meizu.flyme.openidsdk", 0) != null) {
                        return true;
                    }
                } catch (Exception e) {
                    return false;
                }
                return false;

            case 11:
                return Build.VERSION.SDK_INT >= 29;

            case 12:
                try {
                    packageInfo = context.getPackageManager().getPackageInfo("com.samsung.android.deviceidservice", 0);
                    if (packageInfo != null) {
                        return true;
                    }
                } catch (Exception e) {
                    return false;
                }
                return false;

            default:
                // The value "0" is passed as the fallback, and only an exact "1" counts as
                // supported.
                return OAIDRom.sysProperty("persist.sys.identifierid.supported", "0").equals("1");
        }
    }
}
