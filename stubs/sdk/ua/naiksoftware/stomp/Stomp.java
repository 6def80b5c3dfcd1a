// Stand-in for Stomp of StompProtocolAndroid (ua.naiksoftware.stomp), which no Maven registry serves:
// the factory the chat uses to make its client.
package ua.naiksoftware.stomp;

public final class Stomp {

    /** Transport under the STOMP session; the chat asks for OkHttp's WebSocket. */
    public enum ConnectionProvider {
        OKHTTP
    }

    private Stomp() {
    }

    public static StompClient over(ConnectionProvider provider, String uri) {
        return new StompClient(uri);
    }
}
