/*
 * Connection callbacks; SocketClient.notifyListeners calls onConnected on each registered
 * listener.
 */
package app.socket;

import java.util.EventListener;

public interface SocketListener extends EventListener {
    void onConnected();
    void onDisconnected();
}
