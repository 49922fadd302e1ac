/*
 * Runs one of many small deferred actions, chosen by the integer kind given at construction,
 * against an untyped target and payload that run() casts to the types that kind expects. Most
 * kinds forward the payload to a single call on the target, such as a success result, a player
 * update or a stream copy. Kinds 24 to 28 delegate to private helpers, which post log messages
 * over named message channels, report an opened keyboard with its inset values, register a
 * lifecycle observer or forward a list. The largest branch, kind 3, handles one received RTSP
 * message split into lines: responses are matched to pending requests by CSeq and drive the
 * client's session state, while requests from the server get a 405 reply. Kind 1 runs a nested
 * LockTask while holding a shared lock, and every kind outside 0 to 28 runs the payload Runnable
 * and then calls the guard's a() in a finally block.
 */
package app.media.source;

import F0.E_2;
import F0.F_2;
import F0.G_2;
import F0.J_2;
import F0.M_2;
import F0.y_2;

import J0.Y;

import Q.B0_2;
import Q.L_2;
import Q.T_2;
import Q.y0_2;

import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import androidx.fragment.app.A_2;

import f4.I_2;
import f4.a0_2;
import f4.f0_2;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import m0.H_2;
import m0.b0_2;

import o.t1_2;

import org.apache.tika.embedder.ExternalEmbedder;

import p0.D_2;

import p5.C_2;

import app.bridge2.StandardCodec;
import app.bridge2.WrappedReply;
import app.intent.IntentFileReceiverPlugin;

public final class LockTask implements Runnable {
    // Selects which task run() performs.
    public final int kind;
    /**
     * Object the selected branch acts on; run() casts it to the type that kind expects, so a
     * target that does not match the kind fails with ClassCastException when run() executes.
     */
    public final Object target;
    /**
     * Argument for that action, cast per kind in the same way; a few branches pass it on without a
     * cast.
     */
    public final Object payload;

    /**
     * Only records the three values; no work happens until run() is invoked.
     */
    public LockTask(Object target, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Wraps the String payload in a one-element argument list and sends it on the log channel of
     * the api's messenger (api.b). The reply goes to a WrappedReply tagged 0, carrying the same
     * channel name and a fresh callback. A new channel object is built on every call.
     */
    private final void sendLog() {
        T2.l_2 api = ((c2.i_2) this.target).b;
        t3.g_2 callback = new t3.g_2(18);
        api.getClass();
        StandardCodec codec = StandardCodec.INSTANCE;
        H_2 messenger = (H_2) api.b;
        B2.a_2 channel = new B2.a_2(messenger, "dev.flutter.pigeon.bailing_mobile.WriteRoomFlutterApi.log", codec, null);
        List list = Collections.singletonList((String) payload);
        channel.S(new ArrayList<>(list), new WrappedReply(0, "dev.flutter.pigeon.bailing_mobile.WriteRoomFlutterApi.log", callback));
    }

    /**
     * Same flow as sendLog, but the payload is an ArrayList sent on the logs channel with reply
     * tag 2. The list itself becomes the single argument, so the receiving side gets a list whose
     * only element is that list.
     */
    private final void sendLogs() {
        T2.l_2 api = ((c2.i_2) this.target).b;
        w3.f_2 callback = new w3.f_2(18);
        api.getClass();
        StandardCodec codec = StandardCodec.INSTANCE;
        H_2 messenger = (H_2) api.b;
        B2.a_2 channel = new B2.a_2(messenger, "dev.flutter.pigeon.bailing_mobile.WriteRoomFlutterApi.logs", codec, null);
        List list = Collections.singletonList((ArrayList) payload);
        channel.S(new ArrayList<>(list), new WrappedReply(2, "dev.flutter.pigeon.bailing_mobile.WriteRoomFlutterApi.logs", callback));
    }

    private final void notifyKeyboardOpened() {
        // Logging happens only when n0.g_2.b is set: it goes through channel c as a "log" call
        // with level i when c exists, otherwise to Android's log under the super_keyboard tag.
        if (n0.g_2.b) {
            z5.p_2 logChannel = n0.g_2.c;
            if (logChannel == null) {
                Log.i("super_keyboard", "Sending new keyboard state: open");
            } else {
                logChannel.a("log",
                        U5.p_2.x(new T5.c_2("level", "i"), new T5.c_2("message", "Sending new keyboard state: open")),
                        null);
            }
        }
        // Insets are read from the decor view of the window belonging to the object held in the
        // target's a field.
        View decorView = ((A_2) ((t1_2) (w5.b_2) target).a).getWindow().getDecorView();
        WeakHashMap viewMap = T_2.a;
        B0_2 insets = L_2.a(decorView);
        c3.b_2 keyboard = (c3.b_2) payload;
        // When no insets are available, g and h keep their previous values. Otherwise each is the
        // d value of the insets for type mask 8 or 32, divided by f; for example d 840 with f 2.8
        // gives 300.
        if (insets != null) {
            y0_2 insetsImpl = insets.a;
            keyboard.g = insetsImpl.h(8).d / keyboard.f;
            keyboard.h = insetsImpl.h(32).d / keyboard.f;
        }
        // The state is set to Open before the keyboardOpened message is built from keyboard.g().
        keyboard.e = c3.a_2.Open;
        z5.p_2 channel = keyboard.a;
        // A null channel leads to f6.h_2.g being called with the field name, and then throw null
        // raises a NullPointerException, so nothing is sent.
        if (channel == null) {
            f6.h_2.g("channel");
            throw null;
        }
        channel.a("keyboardOpened", keyboard.g(), null);
    }

    /**
     * Wraps the payload and the owner in a Q.m_2 of mode 1 and registers it through the a method
     * of the owner's lifecycle.
     */
    private final void addLifecycleObserver() {
        e.k owner = (e.k) this.target;
        e.s_2 observed = (e.s_2) payload;
        owner.getLifecycle().a(new Q.m_2(observed, owner, 1));
    }

    /**
     * Passes the same list reference to b.b on the target's b field.
     */
    private final void forwardList() {
        ((g5.b_2) target).b.b((ArrayList) payload);
    }

    @Override
    public final void run() {
        // Each case casts target and payload only inside its own branch and then returns.
        switch (this.kind) {
            case 0:
                {
                    // The loader's i flag is cleared before the Uri reaches d, so d already sees
                    // the flag reset.
                    d_2 loader = (d_2) this.target;
                    loader.i = false;
                    loader.d((Uri) payload);
                    return;
                }
            case 1:
                {
                    // Calls j() on holder.e outside the lock. Then, while holding lockOwner.a, it
                    // calls b() and the nested task, so no other code synchronized on that object
                    // can run between those two calls.
                    C0.f_2 holder = (C0.f_2) this.target;
                    ((C0.q_2) holder.e).j();
                    C0.k lockOwner = (C0.k) holder.d;
                    LockTask task = (LockTask) payload;
                    synchronized (lockOwner.a) {
                        lockOwner.b();
                        task.run();
                    }
                    return;
                }
            case 2:
                {
                    // Stores the int result of y, called with the C_2 payload, state x and 0, into
                    // the atomic counter D, so other threads reading D see the new value.
                    C0.w_2 owner = (C0.w_2) this.target;
                    AtomicInteger counter = owner.D;
                    s0.f_2 state = owner.x;
                    counter.set(owner.y((C_2) payload, state, 0));
                    return;
                }
            case 3:
                {
                    // The payload lines form one received RTSP message whose blank separator line
                    // is an empty string. The first line alone decides whether the message is a
                    // response, matching the status pattern, or a request from the server.
                    m2.a_2 handler = (m2.a_2) this.target;
                    I_2 lines = (I_2) payload;
                    F0.p_2 client = (F0.p_2) handler.c;
                    client.getClass();
                    Pattern requestPattern = G_2.a_5;
                    CharSequence firstLine = (CharSequence) lines.get(0);
                    Pattern statusPattern = G_2.b;
                    // A matching status line marks the message as a response.
                    boolean isResponse = statusPattern.matcher(firstLine).matches();
                    D5.a_2 sender = client.g;
                    if (isResponse) {
                        Matcher matcher = statusPattern.matcher((CharSequence) lines.get(0));
                        a.a_2.l(matcher.matches());
                        String statusText = matcher.group(1);
                        statusText.getClass();
                        int status = Integer.parseInt(statusText);
                        int blankIndex = lines.indexOf("");
                        a.a_2.l(blankIndex > 0);
                        List headerLines = lines.subList(1, blankIndex);
                        A5.b_2 headersBuilder = new A5.b_2(7);
                        headersBuilder.t(headerLines);
                        F0.q_2 headers = new F0.q_2(headersBuilder);
                        T2.a_2 joiner = new T2.a_2(G_2.h);
                        blankIndex++;
                        String body = joiner.b(lines.subList(blankIndex, lines.size()));
                        // CSeq must be present: getClass() on a null value throws
                        // NullPointerException, and a non-numeric value makes parseInt throw. Both
                        // happen before the try below, so they leave run() unconverted.
                        String cSeqText = headers.b("CSeq");
                        cSeqText.getClass();
                        int cSeq = Integer.parseInt(cSeqText);
                        SparseArray pendingRequests = client.f;
                        // The pending request is looked up by CSeq and removed. A response whose
                        // CSeq matches nothing, or a second response for the same CSeq, is
                        // therefore ignored.
                        F0.H_2 request = (F0.H_2) pendingRequests.get(cSeq);
                        if (request != null) {
                            pendingRequests.remove(cSeq);
                            F0.s_2 listener = client.a_5;
                            int method = request.b;
                            Exception error;
                            try {
                                // Statuses other than 200: 401 may retry with credentials, 461 and
                                // 301/302 get their own handling, and any other status fails the
                                // client with an x_2 built from the method name and the status
                                // number.
                                if (status != 200) {
                                    if (status != 401) {
                                        if (status != 461) {
                                            if (status != 301 && status != 302) {
                                                F0.p_2.a(client, new x_2(G_2.g(method) + " " + status));
                                                return;
                                            }
                                            // Redirect: unless state o is -1, it returns to 0. The
                                            // Location value then becomes client.h, and any
                                            // credentials found in it replace j. Request 2 is sent
                                            // again to the new URI, with the current session id
                                            // and Accept: application/sdp.
                                            if (client.o != -1) {
                                                client.o = 0;
                                            }
                                            String location = headers.b("Location");
                                            if (location == null) {
                                                listener.f("Redirection without new location.", null);
                                                return;
                                            }
                                            E_2 credentials = G_2.d(client.h = Uri.parse(location));
                                            if (credentials != null) {
                                                client.j = credentials;
                                            }
                                            Uri uri = client.h;
                                            String sessionId = client.k;
                                            sender.getClass();
                                            sender.p(sender.k(2, sessionId, f0_2.b(1, new Object[]{"Accept", "application/sdp"}, null),
                                                    uri));
                                            return;
                                        }
                                        // For 461, a method-10 request whose Transport header
                                        // lacks TCP fails with y_2; every other case fails with
                                        // x_2.
                                        String message = G_2.g(method) + " " + status;
                                        String transport = request.c.b("Transport");
                                        transport.getClass();
                                        F0.p_2.a(client, method == 10 && !transport.contains("TCP") ? new y_2(message) : new x_2(message));
                                        return;
                                    }
                                    // A 401 is retried only once. The retry needs stored
                                    // credentials j and q still false; q is then set, so a second
                                    // 401 fails instead of retrying again.
                                    if (client.j != null && !client.q) {
                                        I_2 authHeaders = headers.a.g(F0.q_2.a("WWW-Authenticate"));
                                        if (authHeaders.isEmpty()) {
                                            throw m0.E_2.b("Missing WWW-Authenticate header in a 401 response.", null);
                                        }
                                        // Parses the WWW-Authenticate values in order into
                                        // client.n and stops at the first whose a_5 is 2; if none
                                        // is, n holds the last one parsed. The request is then
                                        // re-sent by sender.o().
                                        for (int i = 0; i < authHeaders.size() && (client.n = G_2.e((String) authHeaders.get(i))).a_5 != 2; i++) {}
                                        sender.o();
                                        client.q = true;
                                        return;
                                    }
                                    F0.p_2.a(client, new x_2(G_2.g(method) + " " + status));
                                    return;
                                }
                                // On status 200, the reaction depends on the method code of the
                                // matched request: codes 1, 3, 7, 8, 9, 11 and 12 need nothing
                                // further, and an unlisted code throws IllegalStateException.
                                switch (method) {
                                    case 1:
                                    case 3:
                                    case 7:
                                    case 8:
                                    case 9:
                                    case 11:
                                    case 12:
                                        return;
                                    case 2:
                                        // Method 2: the body is parsed by M_2.a and handed to the
                                        // handler, together with the headers, as an m2.a_2 of kind
                                        // 8.
                                        handler.L(new m2.a_2(headers, M_2.a(body), 8));
                                        return;
                                    case 4:
                                        {
                                            // Method 4: the Public header lists the supported
                                            // method codes. If the periodic task m already exists,
                                            // nothing is sent. An empty list counts as allowing
                                            // request 2, and a non-empty list without code 2 fails
                                            // with DESCRIBE not supported.
                                            I_2 publicMethods = I_2.m(G_2.b(headers.b("Public")));
                                            if (client.m != null) {
                                                return;
                                            }
                                            if (!publicMethods.isEmpty() && !publicMethods.contains(2)) {
                                                listener.f("DESCRIBE not supported.", null);
                                                return;
                                            }
                                            Uri uri = client.h;
                                            String sessionId = client.k;
                                            sender.getClass();
                                            sender.p(sender.k(2, sessionId, f0_2.b(1, new Object[]{"Accept", "application/sdp"}, null),
                                                    uri));
                                            return;
                                        }
                                    case 5:
                                        handler.M();
                                        return;
                                    case 6:
                                        {
                                            // Method 6: a missing Range header falls back to
                                            // F0.I_2.c, and a missing or unparsable RTP-Info
                                            // header yields an empty timing list instead of
                                            // failing.
                                            String rangeHeader = headers.b("Range");
                                            F0.I_2 range = rangeHeader == null ? F0.I_2.c : F0.I_2.a(rangeHeader);
                                            a0_2 trackTimings;
                                            try {
                                                String rtpInfo = headers.b("RTP-Info");
                                                if (rtpInfo == null) {
                                                    f4.G_2 emptyList = I_2.b;
                                                    trackTimings = a0_2.e;
                                                } else {
                                                    trackTimings = J_2.a(client.h, rtpInfo);
                                                }
                                            } catch (m0.E_2 parseError) {
                                                f4.G_2 emptyList = I_2.b;
                                                trackTimings = a0_2.e;
                                            }
                                            I_2 timings = I_2.m(trackTimings);
                                            int state = client.o;
                                            // Method 6 is accepted only in state 1 or 2 and moves
                                            // the state to 2.
                                            a.a_2.x(state == 1 || state == 2);
                                            client.o = 2;
                                            // On the first such response, schedules F0.o_2 on its
                                            // handler after half of l; for example, l 60000 gives
                                            // 30000. The c flag prevents a second post.
                                            if (client.m == null) {
                                                long keepAliveDelay;
                                                F0.o_2 keepAlive = new F0.o_2(client, keepAliveDelay = client.l / 2L);
                                                client.m = keepAlive;
                                                if (!keepAlive.c) {
                                                    keepAlive.c = true;
                                                    keepAlive.a.postDelayed(keepAlive, keepAliveDelay);
                                                }
                                            }
                                            client.s = -9223372036854775807L;
                                            // Passes D_2.M(range.a) and the per-track timings to
                                            // client.b.d.
                                            client.b.d(D_2.M(range.a), timings);
                                            return;
                                        }
                                    case 10:
                                        {
                                            // Method 10: both Session and Transport are required.
                                            // The parsed session's c becomes session id k and its
                                            // b becomes l, which later sets the method-6 delay.
                                            // The state must not be -1 and moves to 1 before
                                            // client.b() continues.
                                            String sessionHeader = headers.b("Session");
                                            String transportHeader = headers.b("Transport");
                                            if (sessionHeader == null || transportHeader == null) {
                                                throw m0.E_2.b("Missing mandatory session or transport header", null);
                                            }
                                            F_2 session = G_2.c(sessionHeader);
                                            a.a_2.x(client.o != -1);
                                            client.o = 1;
                                            client.k = (String) session.c;
                                            client.l = session.b;
                                            client.b();
                                            return;
                                        }
                                    default:
                                        throw new IllegalStateException();
                                }
                            } catch (m0.E_2 parseError) {
                                error = parseError;
                            } catch (IllegalArgumentException argumentError) {
                                error = argumentError;
                            }
                            F0.p_2.a(client, new x_2(error));
                        }
                    } else {
                        // Requests from the server are answered with 405 Method Not Allowed.
                        CharSequence requestLine = (CharSequence) lines.get(0);
                        // The request line's method and URI, the headers and the body are all
                        // parsed, but only CSeq is used to build the reply.
                        Matcher matcher = G_2.a_5.matcher(requestLine);
                        a.a_2.l(matcher.matches());
                        String methodText = matcher.group(1);
                        methodText.getClass();
                        G_2.a(methodText);
                        String uriText = matcher.group(2);
                        uriText.getClass();
                        Uri.parse(uriText);
                        int blankIndex = lines.indexOf("");
                        a.a_2.l(blankIndex > 0);
                        List headerLines = lines.subList(1, blankIndex);
                        A5.b_2 headersBuilder = new A5.b_2(7);
                        headersBuilder.t(headerLines);
                        F0.q_2 headers = new F0.q_2(headersBuilder);
                        T2.a_2 joiner = new T2.a_2(G_2.h);
                        blankIndex++;
                        joiner.b(lines.subList(blankIndex, lines.size()));
                        String cSeqText = headers.b("CSeq");
                        cSeqText.getClass();
                        int cSeq = Integer.parseInt(cSeqText);
                        F0.p_2 owner;
                        // Reply headers are built from the request's CSeq, owner.c and session id
                        // k.
                        A5.b_2 responseHeadersBuilder = new A5.b_2(cSeq, (owner = (F0.p_2) sender.c).c, owner.k);
                        F0.q_2 responseHeaders = new F0.q_2(responseHeadersBuilder);
                        D5.a_2 response = new D5.a_2();
                        response.a_5 = 405;
                        response.b = responseHeaders;
                        response.c = "";
                        F0.q_2 headersOfResponse = (F0.q_2) response.b;
                        a.a_2.l(headersOfResponse.b("CSeq") != null);
                        // The reply is serialized as a status line, one "name: value" line per
                        // header value, an empty line and then the body. Since the status is fixed
                        // at 405 with an empty body, the first line is always RTSP/1.0 405 Method
                        // Not Allowed.
                        f4.F_2 messageBuilder = new f4.F_2(4);
                        int statusCode = response.a_5;
                        String reason;
                        // Maps the status code to its RTSP reason phrase; a code outside this
                        // table throws IllegalArgumentException.
                        if (statusCode != 200) {
                            if (statusCode != 461) {
                                if (statusCode != 500) {
                                    if (statusCode != 505) {
                                        if (statusCode != 301) {
                                            if (statusCode != 302) {
                                                if (statusCode != 400) {
                                                    if (statusCode != 401) {
                                                        if (statusCode != 404) {
                                                            if (statusCode != 405) {
                                                                switch (statusCode) {
                                                                    case 454:
                                                                        reason = "Session Not Found";
                                                                        break;
                                                                    case 455:
                                                                        reason = "Method Not Valid In This State";
                                                                        break;
                                                                    case 456:
                                                                        reason = "Header Field Not Valid";
                                                                        break;
                                                                    case 457:
                                                                        reason = "Invalid Range";
                                                                        break;
                                                                    default:
                                                                        throw new IllegalArgumentException();
                                                                }
                                                            } else {
                                                                reason = "Method Not Allowed";
                                                            }
                                                        } else {
                                                            reason = "Not Found";
                                                        }
                                                    } else {
                                                        reason = "Unauthorized";
                                                    }
                                                } else {
                                                    reason = "Bad Request";
                                                }
                                            } else {
                                                reason = "Move Temporarily";
                                            }
                                        } else {
                                            reason = "Move Permanently";
                                        }
                                    } else {
                                        reason = "RTSP Version Not Supported";
                                    }
                                } else {
                                    reason = "Internal Server Error";
                                }
                            } else {
                                reason = "Unsupported Transport";
                            }
                        } else {
                            reason = "OK";
                        }
                        String unusedTag = D_2.a_5;
                        Locale locale = Locale.US;
                        messageBuilder.b("RTSP/1.0 " + statusCode + " " + reason);
                        f4.J_2 headerMap = headersOfResponse.a;
                        Iterator iterator = headerMap.d.keySet().j_4();
                        while (iterator.hasNext()) {
                            String name = (String) iterator.next();
                            I_2 values = headerMap.g(name);
                            for (int i = 0; i < values.size(); i++) {
                                Object[] formatArgs = {name, values.get(i)};
                                messageBuilder.b(String.format(Locale.US, "%s: %s", formatArgs));
                            }
                        }
                        messageBuilder.b("");
                        messageBuilder.b((String) response.c);
                        a0_2 message = messageBuilder.f();
                        // The assembled lines are handed to owner.i.b for sending.
                        owner.i.b(message);
                        // The next outgoing CSeq becomes at least one past the server's. For
                        // example, sender at 5 and request CSeq 7 gives 8, so later requests do
                        // not reuse that number.
                        int nextCSeq = sender.a_5;
                        cSeq++;
                        sender.a_5 = Math.max(nextCSeq, cSeq);
                    }
                    return;
                }
            case 4:
                {
                    // Kind 4 writes the whole byte array to writer.a; any exception is caught here
                    // and not rethrown from run().
                    F0.C_2 writer = (F0.C_2) this.target;
                    byte[] data = (byte[]) payload;
                    writer.getClass();
                    try {
                        writer.a.write(data);
                    } catch (Exception writeError) {
                        if (!writer.d.f) {
                            m2.a_2 errorHandler = writer.d.a;
                        }
                    }
                    return;
                }
            case 5:
                // Passes the input and output streams to ExternalEmbedder.a.
                ExternalEmbedder.a((InputStream) this.target, (OutputStream) payload);
                return;
            // Kind 6 hands the Typeface payload to f on the target.
            case 6:
                ((H.b_2) this.target).f((Typeface) payload);
                return;
            case 7:
                {
                    // Kind 7 reverses the roles: the payload's H method receives the holder d
                    // taken from the target.
                    C0.f_2 holder = ((H5.g_2) this.target).d;
                    ((H_2) payload).H(holder);
                    return;
                }
            // Kind 8 hands the payload, uncast, to the target's accept.
            case 8:
                ((p0.f_2) this.target).accept(payload);
                return;
            // Kind 9 passes the R0.D_2 payload to D on the target.
            case 9:
                ((Y) this.target).D((R0.D_2) payload);
                return;
            // Kinds 10 and 16 behave the same: the payload is delivered uncast as the success
            // result on the target's b.
            case 10:
                ((K4.k) this.target).b.success(payload);
                return;
            // Kind 11 passes the b0_2 payload to h.a on the P0.c_2 stored in the handler's c.
            case 11:
                ((P0.c_2) ((m2.a_2) this.target).c).h.a((b0_2) payload);
                return;
            case 12:
                {
                    // Kinds 12 to 15 all reach player a through the listener's wrapper b.
                    P0.G_2 listener = (P0.G_2) this.target;
                    listener.getClass();
                    String unusedTag = D_2.a_5;
                    // Kind 12 passes the player's H and the t0.b_2 payload to C_2.j.
                    C_2.j(listener.b.a.H, (t0.b_2) payload);
                    return;
                }
            case 13:
                {
                    P0.G_2 listener = (P0.G_2) this.target;
                    listener.getClass();
                    String unusedTag = D_2.a_5;
                    t0.A_2 player = listener.b.a;
                    // Kind 13 stores the b0_2 payload as g0 before queuing event 25 with it on n,
                    // so g0 already holds the value when e runs.
                    b0_2 size = player.g0 = (b0_2) payload;
                    t0.u_2 event = new t0.u_2(size);
                    player.n.e(25, event);
                    return;
                }
            case 14:
                {
                    P0.G_2 listener = (P0.G_2) this.target;
                    listener.getClass();
                    String unusedTag = D_2.a_5;
                    t0.A_2 player = listener.b.a;
                    // Kind 14 stores the payload as S and then reports event 1017 through the
                    // collector, at the time given by K().
                    player.S = (m0.o_2) payload;
                    u0.d_2 collector = player.t;
                    collector.L(collector.K(), 1017, new u0.b_2(21));
                    return;
                }
            case 15:
                {
                    P0.G_2 listener = (P0.G_2) this.target;
                    t0.c_2 counters = (t0.c_2) payload;
                    listener.getClass();
                    synchronized (counters) {}
                    t0.w_2 wrapper = listener.b;
                    String unusedTag = D_2.a_5;
                    t0.A_2 player = wrapper.a;
                    u0.d_2 collector = player.t;
                    // Kind 15 reports event 1020 with the counters, at the event time for the
                    // collector's d.e, and then clears S, undoing what kind 14 set.
                    u0.a_2 eventTime = collector.H((J0.D_2) collector.d.e);
                    collector.L(eventTime, 1020, new p1.g_2(eventTime, counters, 10));
                    player.S = null;
                    return;
                }
            case 16:
                ((K4.k) this.target).b.success(payload);
                return;
            // Kinds 17 to 19 make the same success call on the target and differ only in the cast
            // applied to the payload.
            case 17:
                ((y5.k) this.target).success((ArrayList) payload);
                return;
            case 18:
                ((y5.k) this.target).success(payload);
                return;
            case 19:
                ((y5.k) this.target).success((List) payload);
                return;
            case 20:
                {
                    // Kind 20 emits to sink h only when it is set; otherwise the payload is
                    // dropped.
                    z5.g_2 sink = ((R4.e_2) this.target).h;
                    if (sink != null) {
                        sink.b(payload);
                    }
                    return;
                }
            case 21:
                {
                    // Kind 21 runs the state's b before storing the state as the entry's f, then
                    // runs the entry's e, which therefore sees the new state.
                    W4.g_2 entry = (W4.g_2) this.target;
                    entry.getClass();
                    W4.f_2 state = (W4.f_2) payload;
                    state.b.run();
                    entry.f = state;
                    entry.e.run();
                    return;
                }
            case 22:
                {
                    W4.i_2 registry = (W4.i_2) this.target;
                    W4.g_2 entry = (W4.g_2) payload;
                    // Kind 22 works under the registry's monitor. It copies set e before moving
                    // the entry from f into e, so the snapshot holds only the entries that were
                    // already there.
                    synchronized (registry) {
                        HashSet snapshot = new HashSet<>((HashSet) registry.e);
                        ((HashSet) registry.f).remove(entry);
                        ((HashSet) registry.e).add(entry);
                        W4.f_2 state = entry.f;
                        T2.l_2 holder;
                        // Unless the entry's state has a holder whose b reports k() as true, the
                        // state's key from a() is removed from map g, provided such a key exists.
                        if (state == null || (holder = state.a) == null || !((W4.e_2) holder.b).k()) {
                            W4.f_2 currentState = entry.f;
                            if ((currentState != null ? currentState.a() : null) != null) {
                                HashMap keyedEntries = (HashMap) registry.g;
                                W4.f_2 latestState = entry.f;
                                keyedEntries.remove(latestState != null ? latestState.a() : null);
                            }
                        }
                        // Applies e to the moved entry first and then to each snapshot entry, all
                        // while still holding the lock.
                        registry.e(entry);
                        for (W4.g_2 other : (HashSet<W4.g_2>) snapshot) {
                            registry.e(other);
                        }
                    }
                    return;
                }
            // Kind 23 hands the file list to the plugin's sendFiles.
            case 23:
                ((IntentFileReceiverPlugin) this.target).sendFiles((ArrayList) payload);
                return;
            // Kinds 24 to 28 delegate to the private helpers above, which read target and payload
            // themselves.
            case 24:
                sendLog();
                return;
            case 25:
                sendLogs();
                return;
            case 26:
                notifyKeyboardOpened();
                return;
            case 27:
                addLifecycleObserver();
                return;
            case 28:
                forwardList();
                return;
            // Any other kind runs the payload first, and guard.a() follows in finally. The guard
            // is released even if the task throws, and the exception still propagates.
            default:
                {
                    Runnable task = (Runnable) payload;
                    j.D_2 guard = (j.D_2) this.target;
                    guard.getClass();
                    try {
                        task.run();
                    } finally {
                        guard.a();
                    }
                    return;
                }
        }
    }

    /**
     * Takes an extra argument but sets the same three fields as the three-argument constructor.
     */
    public LockTask(Object target, Object payload, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }
}
