// Stand-in for StompClient of StompProtocolAndroid (ua.naiksoftware.stomp), which no Maven registry serves:
// a small STOMP 1.2 client over OkHttp's WebSocket with the members the chat calls. It uses RxJava 3, because
// the chat adds the returned disposables to an io.reactivex.rxjava3 CompositeDisposable.
package ua.naiksoftware.stomp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.processors.FlowableProcessor;
import io.reactivex.rxjava3.processors.PublishProcessor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import ua.naiksoftware.stomp.dto.LifecycleEvent;
import ua.naiksoftware.stomp.dto.StompHeader;
import ua.naiksoftware.stomp.dto.StompMessage;

public class StompClient {

    private static final OkHttpClient HTTP = new OkHttpClient();

    private final String uri;
    private final FlowableProcessor<LifecycleEvent> lifecycle = PublishProcessor.<LifecycleEvent>create().toSerialized();
    private final FlowableProcessor<StompMessage> messages = PublishProcessor.<StompMessage>create().toSerialized();
    private final AtomicInteger subscriptionIds = new AtomicInteger();
    /** The live socket's session; callbacks of a replaced or closed socket are ignored. */
    private volatile Session session;
    private volatile boolean connected;

    StompClient(String uri) {
        this.uri = uri;
    }

    /** OPENED once the server answers CONNECTED; ERROR on a failed socket or an ERROR frame; CLOSED after a close. */
    public Flowable<LifecycleEvent> lifecycle() {
        return lifecycle;
    }

    public boolean isConnected() {
        return connected;
    }

    /** Opens a new socket (dropping any old one); the CONNECT frame carries the caller's headers. */
    public void connect(List<StompHeader> headers) {
        Session old = session;
        session = null;
        if (old != null) old.socket.cancel();
        connected = false;
        Request request = new Request.Builder().url(uri).build();
        List<StompHeader> connectHeaders = new ArrayList<>();
        connectHeaders.add(new StompHeader("accept-version", "1.2"));
        connectHeaders.add(new StompHeader("host", request.url().host()));
        connectHeaders.add(new StompHeader("heart-beat", "0,0"));
        connectHeaders.addAll(headers);
        Session next = new Session(new StompMessage("CONNECT", connectHeaders, null));
        session = next;
        next.socket = HTTP.newWebSocket(request, next);
    }

    /** Sends a frame the caller built (e.g. SEND with its destination); fails when there is no live session. */
    public Completable send(StompMessage message) {
        // Fails at once when no CONNECTED frame has come yet, whereas the library's send waits for
        // the connection before it sends.
        return Completable.fromAction(() -> {
            Session current = session;
            if (!connected || current == null || !current.socket.send(message.compile())) {
                throw new IllegalStateException("STOMP session is not connected");
            }
        });
    }

    public Flowable<StompMessage> topic(String destination) {
        return topic(destination, Collections.emptyList());
    }

    /** SUBSCRIBE on subscription, UNSUBSCRIBE on dispose; delivers the MESSAGE frames of that subscription id. */
    public Flowable<StompMessage> topic(String destination, List<StompHeader> headers) {
        // Each subscriber here sends its own SUBSCRIBE with a counter id, whereas the library
        // shares one subscription per destination among its subscribers and gives it a random id.
        return Flowable.defer(() -> {
            String id = String.valueOf(subscriptionIds.incrementAndGet());
            List<StompHeader> subscribeHeaders = new ArrayList<>();
            subscribeHeaders.add(new StompHeader("id", id));
            subscribeHeaders.add(new StompHeader("destination", destination));
            subscribeHeaders.addAll(headers);
            return messages
                    .filter(message -> id.equals(message.findHeader("subscription")))
                    .doOnSubscribe(s -> sendFrame(new StompMessage("SUBSCRIBE", subscribeHeaders, null)))
                    .doOnCancel(() -> sendFrame(new StompMessage("UNSUBSCRIBE",
                            Collections.singletonList(new StompHeader("id", id)), null)));
        });
    }

    /** Says DISCONNECT when a session is up, closes the socket and reports CLOSED. */
    public void disconnect() {
        Session current = session;
        if (current == null) return;
        if (connected) current.socket.send(new StompMessage("DISCONNECT", Collections.emptyList(), null).compile());
        session = null;
        connected = false;
        current.socket.close(1000, null);
        lifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.CLOSED));
    }

    private void sendFrame(StompMessage message) {
        Session current = session;
        if (current != null) current.socket.send(message.compile());
    }

    private final class Session extends WebSocketListener {

        private final StompMessage connectFrame;
        volatile WebSocket socket;

        Session(StompMessage connectFrame) {
            this.connectFrame = connectFrame;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            socket = webSocket;
            webSocket.send(connectFrame.compile());
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            if (session != this) return;
            for (String part : text.split("\0")) {
                StompMessage frame = StompMessage.from(part);
                if (frame == null) continue;
                switch (frame.getStompCommand()) {
                    case "CONNECTED":
                        // Connected once the OPENED observers have subscribed, so no SEND can overtake their SUBSCRIBEs.
                        lifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.OPENED));
                        connected = true;
                        break;
                    case "MESSAGE":
                        messages.onNext(frame);
                        break;
                    case "ERROR":
                        // The server closes after an ERROR frame; the session ends here so only ERROR is reported.
                        end(new IllegalStateException("STOMP ERROR: " + frame.findHeader("message")));
                        webSocket.close(1000, null);
                        return;
                    default:
                        break;
                }
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            if (session != this) return;
            session = null;
            connected = false;
            lifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.CLOSED));
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            if (session != this) return;
            end(t instanceof Exception ? (Exception) t : new Exception(t));
        }

        private void end(Exception cause) {
            session = null;
            connected = false;
            lifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.ERROR, cause));
        }
    }
}
