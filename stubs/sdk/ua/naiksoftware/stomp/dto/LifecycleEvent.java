// Stand-in for LifecycleEvent of StompProtocolAndroid (ua.naiksoftware.stomp.dto): what the client reports about
// its session (opened, closed, failed with the cause).
package ua.naiksoftware.stomp.dto;

public class LifecycleEvent {

    public enum Type {
        /**
         * There is no FAILED_SERVER_HEARTBEAT type here, unlike the library's LifecycleEvent.Type.
         */
        OPENED, CLOSED, ERROR
    }

    private final Type type;
    private final Exception exception;

    public LifecycleEvent(Type type) {
        this(type, null);
    }

    public LifecycleEvent(Type type, Exception exception) {
        this.type = type;
        this.exception = exception;
    }

    public Type getType() {
        return type;
    }

    public Exception getException() {
        return exception;
    }
}
