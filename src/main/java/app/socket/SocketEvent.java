/*
 * EventObject carrying only its source; the three-argument constructor takes retry and message but
 * keeps neither.
 */
package app.socket;

import java.util.EventObject;

public final class SocketEvent extends EventObject {
    public SocketEvent(Object source) {
        super(source);
    }
    public SocketEvent(Object source, int retry, String message) {super(source);}
}
