/*
 * Pairs an event source with a commons-net ListenerList whose listeners are notified for it.
 */
package app.socket;

import java.io.Serializable;

import org.apache.commons.net.util.ListenerList;

public final class ListenerHolder implements Serializable {
    public final ListenerList listeners = new ListenerList();
    public ListenerHolder(Object source) { this.source = source; }
    public final Object source;
}
