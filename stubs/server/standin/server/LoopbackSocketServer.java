// Stand-in for the app's server (stubs/server): the common start of its websocket servers (chat socket, call signalling).
package standin.server;

import org.java_websocket.WebSocket;
import org.java_websocket.server.WebSocketServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

/**
 * A Java-WebSocket server on a free loopback port. {@link #start} builds it on a daemon thread (so
 * that the server's worker threads are daemons too), runs it there and returns once it listens.
 * Subclasses that override onError call super's.
 */
public abstract class LoopbackSocketServer extends WebSocketServer {

    private final CountDownLatch started = new CountDownLatch(1);

    protected LoopbackSocketServer() {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) started.countDown();
    }

    /** Makes the server with make on a daemon thread named threadName, runs it, waits until it listens. */
    public static <S extends LoopbackSocketServer> S start(String threadName, Supplier<S> make) {
        AtomicReference<S> made = new AtomicReference<>();
        CountDownLatch built = new CountDownLatch(1);
        Thread t = new Thread(() -> {
            S socket = make.get();
            made.set(socket);
            built.countDown();
            socket.setReuseAddr(true);
            socket.setConnectionLostTimeout(0); // its checker thread would keep the JVM alive
            socket.run();
        }, threadName);
        t.setDaemon(true);
        t.start();
        try {
            if (!built.await(10, TimeUnit.SECONDS) || !((LoopbackSocketServer) made.get()).started.await(10, TimeUnit.SECONDS)) {
                throw new IllegalStateException(threadName + " did not start");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
        return made.get();
    }
}
