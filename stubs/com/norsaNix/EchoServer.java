package com.norsaNix;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

/** Stand-in for the app's server: on 127.0.0.1, it records each text message and echoes it. */
public class EchoServer extends WebSocketServer {
  public final List<String> received = new CopyOnWriteArrayList<>();
  private final CountDownLatch started = new CountDownLatch(1);

  public EchoServer() {
    super(new InetSocketAddress("127.0.0.1", 0));
  }

  public String open() throws InterruptedException {
    start();
    started.await();
    return "ws://127.0.0.1:" + getPort();
  }

  public void onStart() {
    started.countDown();
  }

  public void onMessage(WebSocket conn, String message) {
    received.add(message);
    conn.send(message);
  }

  public void onOpen(WebSocket conn, ClientHandshake handshake) {}

  public void onClose(WebSocket conn, int code, String reason, boolean remote) {}

  public void onError(WebSocket conn, Exception ex) {}
}
