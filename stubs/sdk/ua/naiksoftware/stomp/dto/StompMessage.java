// Stand-in for StompMessage of StompProtocolAndroid (ua.naiksoftware.stomp.dto): a STOMP 1.2 frame (command,
// headers, body) with its text form and parser.
package ua.naiksoftware.stomp.dto;

import java.util.ArrayList;
import java.util.List;

public class StompMessage {

    private final String stompCommand;
    private final List<StompHeader> stompHeaders;
    private final String payload;

    public StompMessage(String stompCommand, List<StompHeader> stompHeaders, String payload) {
        this.stompCommand = stompCommand;
        this.stompHeaders = stompHeaders;
        this.payload = payload;
    }

    public String getStompCommand() {
        return stompCommand;
    }

    public String getPayload() {
        return payload;
    }

    /** First value wins, as STOMP 1.2 says for repeated headers. */
    public String findHeader(String key) {
        for (StompHeader header : stompHeaders) {
            if (header.getKey().equals(key)) return header.getValue();
        }
        return null;
    }

    /** Frame text: command, headers, blank line, body, NUL. CONNECT headers are sent unescaped (1.2 rule). */
    public String compile() {
        // The escaping here differs from the library, whose compile writes every header key and
        // value as given.
        boolean escape = !"CONNECT".equals(stompCommand);
        StringBuilder frame = new StringBuilder(stompCommand).append('\n');
        for (StompHeader header : stompHeaders) {
            frame.append(escape ? escape(header.getKey()) : header.getKey()).append(':')
                    .append(escape ? escape(header.getValue()) : header.getValue()).append('\n');
        }
        frame.append('\n');
        if (payload != null) frame.append(payload);
        return frame.append('\0').toString();
    }

    /** Parses one frame (without its NUL); null for a heart-beat, which is only line ends. */
    public static StompMessage from(String frame) {
        String text = frame.replace("\r\n", "\n");
        int start = 0;
        while (start < text.length() && text.charAt(start) == '\n') start++;
        // Gives null here for a blank frame, whereas the library's from returns a message with the
        // UNKNOWN command.
        if (start == text.length()) return null;
        int bodyAt = text.indexOf("\n\n", start);
        String head = bodyAt < 0 ? text.substring(start) : text.substring(start, bodyAt);
        String body = bodyAt < 0 ? "" : text.substring(bodyAt + 2);
        String[] lines = head.split("\n");
        List<StompHeader> headers = new ArrayList<>();
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon < 0) continue;
            headers.add(new StompHeader(unescape(lines[i].substring(0, colon)),
                    unescape(lines[i].substring(colon + 1))));
        }
        return new StompMessage(lines[0], headers, body);
    }

    private static String escape(String value) {
        return value.replace("\\", "\\\\").replace("\r", "\\r").replace("\n", "\\n").replace(":", "\\c");
    }

    private static String unescape(String value) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' && i + 1 < value.length()) {
                char next = value.charAt(++i);
                out.append(next == 'n' ? '\n' : next == 'r' ? '\r' : next == 'c' ? ':' : next);
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    @Override
    public String toString() {
        return "StompMessage{command=" + stompCommand + ", headers=" + stompHeaders + ", payload=" + payload + "}";
    }
}
