/*
 * Defines one adapter class that carries an integer kind and an untyped delegate. Each constructor
 * picks the kind and builds or stores the delegate. Each interface method casts the delegate to
 * the one type it needs, such as MediaCodec, ContentInfo, ContentInfo.Builder, LocaleSync,
 * PluginBinding or XmlPullParserFactory. A holder therefore works only through the methods that
 * match how it was built; other calls fail with ClassCastException. setListener, onCancel and
 * toString also branch on kind.
 */
package compat;

import platform.ContentInfoApi;
import platform.InputBufferQueue;

import control.LockController;

import billing.PurchaseCallbackApi;
import billing.PurchasesUpdate;
import billing.ReplyCallback;
import billing.ReplyDispatcher;
import billing.ResultMessage;
import billing.VoidReply;

import flowops.CollectorAdapter;

import events.EventBridge;
import events.SinkHolder;

import view.ContentBuilder;
import view.ContentInfoWrapper;
import view.ContentSource;
import view.InsetsImpl;
import view.InsetsListener;
import view.ViewKeyUtils;
import view.WindowInsetsWrapper;

import accessibility.NodeInfo;
import accessibility.NodeProvider;
import accessibility.NodeProviderV26;
import accessibility.ViewCommand;

import common.BillingOutcome;
import common.PluginBinding;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ContentInfo;
import android.view.PointerIcon;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.profileinstaller.ProfileInstallReceiver;

import sdk.SdkHelper;

import com.google.android.material.behavior.SwipeDismissBehavior;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;

import multimap.Checks;
import multimap.EmptyList;
import multimap.EntryMap;
import multimap.ListFactory;
import multimap.ListValuesBuilder;
import multimap.ValuesBuilder;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import errors.ParseFailure;
import store.PrefsStore;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import rtsp.RtspMessages;

import datasource.SourceInputStream;

import flow.DataCollector;
import flow.DataFlow;

import plugin.Codec;
import plugin.EventEmitter;
import plugin.ListenHandler;
import plugin.MethodInvoker;
import plugin.Messenger;

import loader.StreamParser;

import playback.PlaybackComponent;

import profile.InstallCallback;

import decoder.CryptoData;

import mouse.CursorMap;
import mouse.CursorView;

import engine.HostView;

import share.ShareSession;

import sharing.SharePlugin;

import async.Resumable;

import suspension.SuspendState;

import base.UnitValue;

import inputcontent.PlatformInputContent;

import holders.ContentHolder;

import convert.PurchaseConverters;

import util.ListUtil;

import messaging.MessageChannel;

import manifest.ManifestParser;

import headers.HeaderNames;

import layout.ChildParams;

public class MultiTypeHolder implements InputBufferQueue, InsetsListener, LockController, StreamParser, DataFlow, ListenHandler, PlaybackComponent, ViewCommand, InstallCallback, ContentBuilder, ContentSource, WbShareCallback {

  /**
   * The runtime type depends on the constructor used, and every cast below assumes the matching
   * type.
   */
  public Object delegate;
  /**
   * Read by setListener, onCancel and toString to choose a branch; other methods ignore it.
   */
  public int kind;

  /**
   * Builds the delegate from kind: 24 gives an accessibility node provider chosen by SDK level, 15
   * gives an SdkHelper, 17 gives a copy-on-write list, and 12 gives the XML factory that parseXml
   * needs. Any other kind gets a PluginBinding, which addHeader casts to.
   */
  public MultiTypeHolder(int kind) { 
    this.kind = kind;
    switch (kind) {
    case 24:
      if (Build.VERSION.SDK_INT >= 26) {
        delegate = new NodeProviderV26(this);
      } else {
        delegate = new NodeProvider(this);
      }
      break;
    case 15:
      delegate = new SdkHelper();
      break;
    case 17:
      delegate = new CopyOnWriteArrayList();
      break;
    case 12:
      try {
        delegate = XmlPullParserFactory.newInstance();
      } catch (XmlPullParserException e) {
        // Rethrowing unchecked means a kind-12 holder is never left with a null factory.
        throw new RuntimeException("Couldn't create XmlPullParserFactory instance", e);
      }
      break;
    default:
      delegate = new PluginBinding(19, false);
    }
  }

  /**
   * Sets only kind; delegate stays null until the public field is assigned.
   */
  public MultiTypeHolder(int kind, boolean flag) {
    this.kind = kind;
  }

  public MultiTypeHolder(int[] values) {
    this.kind = 27;
    // The clone keeps later writes to the caller's array out of this holder.
    this.delegate = values.clone();
  }

  /**
   * this(7) falls to the default branch, so the delegate is the PluginBinding that addHeader
   * needs. Session is added only when non-null.
   */
  public MultiTypeHolder(int cseq, String userAgent, String session) {
    this(7);
    addHeader("User-Agent", userAgent);
    addHeader("CSeq", String.valueOf(cseq));
    if (session != null) {
      addHeader("Session", session);
    }
  }

  public MultiTypeHolder(Object target, int kind) {
    this.kind = kind;
    delegate = target;
  }

  // Packs eight 4-bit values into one int, lowest nibble first.
  public static int packNibbles(int nibble0, int nibble1, int nibble2, int nibble3, int nibble4, int nibble5, int nibble6, int nibble7) {
    // Inputs are not masked, so each must lie in 0–15 or it spills into the next nibble. Example:
    // nibbles 1 through 8 pack to 0x87654321.
    return nibble0 | nibble1 << 4 | (nibble3 << 4 | nibble2) << 8 | ((nibble7 << 4 | nibble6) << 8 | (nibble5 << 4 | nibble4)) << 16;
  }

  public static MultiTypeHolder collectionItemInfo(boolean selected, int rowIndex, int rowSpan, int columnIndex, int columnSpan) {
    // Wraps the platform item info as kind 23; the heading argument is always false, and selected
    // is passed last, as obtain expects.
    return new MultiTypeHolder(AccessibilityNodeInfo.CollectionItemInfo.obtain(rowIndex, rowSpan, columnIndex, columnSpan, false, selected), 23);
  }

  /**
   * Trims and canonicalizes the name through HeaderNames, trims the value, then appends the value
   * to that name's list. A repeated name keeps all of its values in insertion order.
   */
  public void addHeader(String key, String value) {
    String canonicalValue = HeaderNames.canonical(key.trim());
    String trimmedValue = value.trim();
    PluginBinding binding = (PluginBinding) this.delegate;
    Checks.checkEntry(canonicalValue, trimmedValue);

    EntryMap map = (EntryMap) binding.entries;
    // The map is created lazily on the first header, so a fresh binding needs no setup.
    if (map == null) {
        map = EntryMap.create();
        binding.entries = map;
    }
    ValuesBuilder values = (ValuesBuilder) map.get(canonicalValue);
    if (values == null) {
        EmptyList empty = ListFactory.EMPTY;
        Checks.checkNonNegative(4, "expectedSize");
        // New per-name value list with an initial capacity of 4; the second map lookup below sees
        // the map stored just above.
        values = new ListValuesBuilder(4);
        EntryMap map2 = (EntryMap) binding.entries;
        if (map2 == null) {
            map2 = EntryMap.create();
            binding.entries = map2;
        }
        map2.put(canonicalValue, values);
    }
    values.add(trimmedValue);
  }

  /**
   * Splits each line at its first colon plus at most one space; the limit of 2 keeps later colons
   * in the value. "CSeq: 3" gives CSeq and 3, and a line with no colon is skipped.
   */
  public void addHeaders(List headers) {
    for (int i = 0; i < headers.size(); i++) {
      String header = (String) headers.get(i);
      String separator = RtspMessages.SEPARATOR;
      String[] sa = header.split(":\\s?", 2);
      if (sa.length == 2) {
        addHeader(sa[0], sa[1]);
      }
    }
  }

  /**
   * Always reports the command as not handled.
   */
  public boolean handleCommand(int one, int packed1, Bundle bundle) {
    return false;
  }

  /**
   * On SDK 25 and above the delegate is the platform-backed input content; below that it is a
   * ContentHolder.
   */
  public MultiTypeHolder(Uri uri, ClipDescription clipDescription, Uri uri2) {
    kind = 28;
    if (Build.VERSION.SDK_INT >= 25) {
      delegate = new PlatformInputContent(uri, clipDescription, uri2);
    } else {
      delegate = new ContentHolder(uri, clipDescription, uri2, 17);
    }
  }

  public MultiTypeHolder(ContentInfo contentInfo) {
    this.kind = 21;
    // getClass() throws on null before the value is stored.
    contentInfo.getClass();
    this.delegate = (ContentInfo) contentInfo;
  }

  /**
   * The offset is always 0, packed1 is passed as the size, and packed2 as the presentation time.
   */
  @Override
  public void queueInputBuffer2(int one, int packed1, long packed2, int flags) {
    ((MediaCodec) delegate).queueInputBuffer(one, 0, packed1, packed2, flags);
  }

  @Override
  public void setParameters2(Bundle bundle) {
    ((MediaCodec) delegate).setParameters(bundle);
  }

  /**
   * Secure variant: the CryptoInfo comes from the given CryptoData, and the offset is again 0.
   */
  @Override
  public void queueSecureInputBuffer2(int one, CryptoData fe, long packed2, int flags) {
    MediaCodec.CryptoInfo ci = fe.cryptoInfo;
    ((MediaCodec) delegate).queueSecureInputBuffer(one, 0, ci, packed2, flags);
  }

  @Override
  public void start() {}

  @Override
  public void reset() {}

  @Override
  public void flush() {}

  @Override
  public void shutdown() {}

  public NodeInfo findItemAt(int a) { return null; }

  public NodeInfo findItem(int a) { return null; }

  /**
   * Maps the result code to a label for logging. Codes 6, 7 and 8 are logged as errors, while
   * others are logged at debug level. Every code, known or not, is then stored as the receiver's
   * result code.
   */
  @Override
  public void onInstallResult(int code, Serializable data) {
    String codeLabel;
    switch (code) {
      case 1:
          codeLabel = "RESULT_INSTALL_SUCCESS";
          break;
      case 2:
          codeLabel = "RESULT_ALREADY_INSTALLED";
          break;
      case 3:
          codeLabel = "RESULT_UNSUPPORTED_ART_VERSION";
          break;
      case 4:
          codeLabel = "RESULT_NOT_WRITABLE";
          break;
      case 6:
          codeLabel = "RESULT_BASELINE_PROFILE_NOT_FOUND";
          break;
      case 5:
          codeLabel = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
          break;
      case 7:
          codeLabel = "RESULT_IO_EXCEPTION";
          break;
      case 8:
          codeLabel = "RESULT_PARSE_EXCEPTION";
          break;
      case 10:
          codeLabel = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
          break;
      case 11:
          codeLabel = "RESULT_DELETE_SKIP_FILE_SUCCESS";
          break;
      default:
          codeLabel = "";
          break;
    }
    // For these codes data is cast to Throwable, so the caller must pass one.
    if (code == 6 || code == 7 || code == 8) {
      Log.e("ProfileInstaller", codeLabel, (Throwable) data);
    } else {
      Log.d("ProfileInstaller", codeLabel);
    }
    ((ProfileInstallReceiver) delegate).setResultCode(code);
  }

  @Override
  public void logDiagnosticCompressed() {
    Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
  }

  /**
   * Looks up a string resource by name in the app package. When a language tag is given, a
   * configuration context for that locale does the lookup, so localized values win. Returns null
   * when getIdentifier returns 0, meaning no such resource.
   */
  public String getStringByName(String name, String language) {
    LocaleSync ls = (LocaleSync)delegate;
    Context c = ls.context; 
    if (language != null) {
      Locale l = LocaleSync.parseLocale(language);
      Configuration conf =  new Configuration(ls.context.getResources().getConfiguration());
      conf.setLocale(l);
      c = ls.context.createConfigurationContext(conf); 
  }
    // The package name comes from the base context; the localized context shares it.
    String packageName = ls.context.getPackageName();
    int aresID = c.getResources().getIdentifier(name, "string", packageName);
    if (aresID != 0) {
        return c.getResources().getString(aresID);
    }
    return null;
  }


  /**
   * Sets the view's pointer icon from a cursor kind name. The name-to-id map is built once into
   * the static PrefsStore.cursorIcons and reused by later calls. Unknown names fall back to 1000,
   * the "basic" entry. For example, "grab" yields 1020, which is passed to
   * PointerIcon.getSystemIcon.
   */
  public void applyCursor(String kind) {
    CursorView titi = (CursorView) ((PrefsStore)delegate).value;
    CursorMap toto = PrefsStore.cursorIcons;
    Integer basic = 1000;
    if (toto == null) {
      CursorMap toto2 = new CursorMap(0);
      toto2.put("alias", 1010);
      // Several names share an id, such as move and allScroll, or resizeLeft and resizeRight.
      toto2.put("allScroll", 1013);
      toto2.put("basic", basic);
      toto2.put("cell", 1006);
      toto2.put("click", 1002);
      toto2.put("contextMenu", 1001);
      toto2.put("copy", 1011);
      toto2.put("forbidden", 1012);
      toto2.put("grab", 1020);
      toto2.put("grabbing", 1021);
      toto2.put("help", 1003);
      toto2.put("move", 1013);
      toto2.put("none", 0);
      toto2.put("noDrop", 1012);
      toto2.put("precise", 1007);
      toto2.put("text", 1008);
      toto2.put("resizeColumn", 1014);
      toto2.put("resizeDown", 1015);
      toto2.put("resizeDownLeft", 1016);
      toto2.put("resizeDownRight", 1017);
      toto2.put("resizeLeft", 1014);
      toto2.put("resizeLeftRight", 1014);
      toto2.put("resizeRight", 1014);
      toto2.put("resizeRow", 1015);
      toto2.put("resizeUp", 1015);
      toto2.put("resizeUpDown", 1015);
      toto2.put("resizeUpLeft", 1017);
      toto2.put("resizeUpRight", 1016);
      toto2.put("resizeUpLeftDownRight", 1017);
      toto2.put("resizeUpRightDownLeft", 1016);
      toto2.put("verticalText", 1009);
      toto2.put("wait", 1004);
      toto2.put("zoomIn", 1018);
      toto2.put("zoomOut", 1019);
      PrefsStore.cursorIcons = toto2;
    }
    int tata = (Integer) PrefsStore.cursorIcons.getOrDefault(kind, basic);
    titi.setPointerIcon(PointerIcon.getSystemIcon(((HostView) (CursorView) ((PrefsStore)delegate).value).getContext(), tata));
  }

  @Override
  public void setListener(EventEmitter resumeEventConsumer) {
    switch (this.kind) {
    case 14:
      SinkHolder holder = new SinkHolder();
      holder.sink = resumeEventConsumer;
      PrefsStore x = ((EventBridge)delegate).store;
      x.value = holder;
      x.update();
      break;
    default:
      ((ShareSession)delegate).eventSink = resumeEventConsumer;
    }
  }

  @Override
  public void onCancel() {
    switch (this.kind) {
    case 22:      
      ((ShareSession)delegate).eventSink = null;
      break;
    default:
      HashMap o1 = new HashMap();
      o1.put("errorCode", Integer.valueOf(-1));
      MethodInvoker p = ((SharePlugin)delegate).channel;
      if (p != null) {
        p.invoke("onShareMsgResp", o1, null);
      }
      break;
    case 14:
      PrefsStore x = ((EventBridge)delegate).store;
      x.value = null;
      x.update();
    }
  }

  @Override
  public void onComplete() {
    HashMap o1 = new HashMap();
    o1.put("errorCode", Integer.valueOf(0));
    MethodInvoker p = ((SharePlugin)delegate).channel;
    if (p != null) {
      p.invoke("onShareMsgResp", o1, null);
    }
  }

  @Override
  public void onError(UiError error) {
    HashMap o1 = new HashMap();
    o1.put("errorCode", Integer.valueOf(-8));
    MethodInvoker p = ((SharePlugin)delegate).channel;
    if (p != null) {
      p.invoke("onShareMsgResp", o1, null);
    }
  }

  @Override
  public Object collect(DataCollector perhapsUnsafeFlowCollector, Resumable continuation) {
    CollectorAdapter adapter = new CollectorAdapter(perhapsUnsafeFlowCollector, 0);
    Object result = ((DataFlow)delegate).collect(adapter, continuation);
    return result == SuspendState.COROUTINE_SUSPENDED ? result : UnitValue.INSTANCE;
  }

  @Override
  public int getSource() {
    return ((ContentInfo) delegate).getSource();
  }

  @Override
  public ClipData clip() {
    return ((ContentInfo) delegate).getClip();
  }

  @Override
  public int getFlags() {
    return ((ContentInfo) delegate).getFlags();
  }

  @Override
  public Object parseXml(Uri nrsUri, SourceInputStream inputStream) throws IOException {
    try {
      XmlPullParser parser = ((XmlPullParserFactory)delegate).newPullParser();
      parser.setInput(inputStream, null);
      return new ManifestParser(nrsUri.toString()).parse(parser);
    } catch (XmlPullParserException ex) {
      Throwable inner = ex.getDetail();
      if (inner instanceof IOException) {
          throw (IOException) inner;
      }
      throw ParseFailure.malformed(null, ex);
    }
  }

  @Override
  public String toString() {
    switch (this.kind) {
      case 21:
        return "ContentInfoCompat{" + ((ContentInfo) this.delegate) + "}";
      default:
        return super.toString();
    }
  }

  /**
   * Kind 20 holds a ContentInfo.Builder. The setters below forward to it, and build() wraps the
   * result in a new kind-21 holder.
   */
  public MultiTypeHolder(ClipData clip, int source) {
    this.kind = 20;
    this.delegate = ContentInfoApi.newBuilder(clip, source);
  }

  @Override
  public ContentInfoWrapper build() {
    return new ContentInfoWrapper(new MultiTypeHolder(((ContentInfo.Builder) this.delegate).build()));
  }

  @Override
  public void setExtras(Bundle extras) {
    ContentInfoApi.setExtras((ContentInfo.Builder) this.delegate, extras);
  }

  @Override
  public void setFlags(int extras) {
    ContentInfoApi.setFlags((ContentInfo.Builder) this.delegate, extras);
  }

  @Override
  public void setLinkUri(Uri uri) {
    ContentInfoApi.setLinkUri((ContentInfo.Builder) this.delegate, uri);
  }
  
  @Override
  public ContentInfo getContentInfo() {
    return (ContentInfo) this.delegate;
  }

  @Override
  public boolean dismissView(View v) {
    SwipeDismissBehavior sdb = (SwipeDismissBehavior) delegate;
    if (sdb.canSwipeDismissView(v)) {
      WeakHashMap weakHashMap = ViewKeyUtils.viewMap;
      boolean isRtl = v.getLayoutDirection() == 1;
      int direction = sdb.swipeDirection;
      v.offsetLeftAndRight((direction == 0 && isRtl) || (direction == 1 && !isRtl) ? -v.getWidth() : v.getWidth());
      v.setAlpha(0.0f);
      return true;
    }
    return false;
  }
    
  @Override
  public WindowInsetsWrapper applyWindowInsets(View v, WindowInsetsWrapper insets) {
    CoordinatorLayout c = (CoordinatorLayout) delegate;
    if (!Objects.equals(c.mLastInsets, insets)) {
        c.mLastInsets = insets;
        boolean z = insets.topInset() > 0;
        c.mDrawStatusBarBackground = z;
        c.setWillNotDraw(!z && c.getBackground() == null);
        InsetsImpl insetsImpl = insets.impl;
        if (!insetsImpl.isConsumed()) {
            int childCount = c.getChildCount();
            for (int i2 = 0; i2 < childCount; i2++) {
                View childAt = c.getChildAt(i2);
                WeakHashMap weakHashMap = ViewKeyUtils.viewMap;
                if (childAt.getFitsSystemWindows() && ((ChildParams) childAt.getLayoutParams()).behavior != null && insetsImpl.isConsumed()) {
                    break;
                }
            }
        }
        c.requestLayout();
    }
    return insets;
  }

  /**
   * Converts the billing outcome and purchases to message types. It then sends them as a
   * one-element list on a fixed channel name, using the callback API's shared codec and messenger.
   * The reply goes to a ReplyDispatcher.
   */
  public void sendPurchasesUpdated(BillingOutcome result, List purchasesList) {
    ResultMessage res = PurchaseConverters.toResultMessage(result);
    List list = PurchaseConverters.toPurchaseList(purchasesList);
    PurchasesUpdate v = new PurchasesUpdate(res, list);
    VoidReply reply = new VoidReply(new ReplyCallback(2), 0);
    PurchaseCallbackApi api = (PurchaseCallbackApi) delegate;
    api.getClass();
    String channelName = new StringBuilder("dev.flutter.pigeon.in_app_purchase_android.InAppPurchaseCallbackApi.onPurchasesUpdated").append("").toString();
    Codec codec = (Codec) PurchaseCallbackApi.codec.get();
    Messenger messenger = api.messenger;
    new MessageChannel(messenger, channelName, codec, null).send(ListUtil.singletonList(v), new ReplyDispatcher(reply, channelName, 0));
  }
}
