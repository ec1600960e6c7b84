package com.norsaNix;

import static java.util.Collections.singletonList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.when;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SocketModuleModuleTest {
  private final ReactNativeStandIn reactNative = new ReactNativeStandIn();
  private final EchoServer server = new EchoServer();
  private String url;
  private SocketModuleModule module;

  @Before
  public void setUp() throws Exception {
    url = server.open();
    module = (SocketModuleModule) new SocketModulePackage().createNativeModules(reactNative.context).get(0);
  }

  @After
  public void tearDown() throws Exception {
    server.stop();
  }

  @Test
  public void connectOpens() throws Exception {
    module.connect(url);
    assertTrue(reactNative.await("on {fn=open}"));
  }

  @Test
  public void sendReachesServerAndEchoComesBack() throws Exception {
    module.connect(url);
    module.send("hello", null);
    // This is checked without waiting, so the module must report success before send returns; the
    // echo comes back later and is awaited.
    assertTrue(reactNative.events.contains("on {success=1}"));
    assertTrue(reactNative.await("on {fn=message, message=hello}"));
    assertEquals(singletonList("hello"), server.received);
  }

  @Test
  public void closeSends100ThenCloses() throws Exception {
    module.connect(url);
    module.close();
    assertTrue(reactNative.await("on {fn=close}"));
    // Exactly one message, "100", reaches the server, because close sends it before closing the
    // socket.
    assertEquals(singletonList("100"), server.received);
  }

  @Test
  public void newMessageGoesOutOnSms() {
    SocketModuleModule.sm.newMessage("5550100", "text");
    assertEquals(singletonList("sms {fn=message, message=text, number=5550100}"), reactNative.events);
  }

  @Test
  public void sendWithoutSocketReportsFailure() throws Exception {
    // The server is stopped first, so the connection fails and send finds no socket; success=0 is
    // then the only event recorded.
    server.stop();
    module.connect(url);
    module.send("hello", null);
    assertEquals(singletonList("on {success=0}"), reactNative.events);
  }

  @Test
  public void undeliverableSendCallsBack() {
    Object[][] callback = new Object[1][];
    // Every getJSModule call now throws, so send cannot emit and instead calls back with "Error"
    // and null.
    when(reactNative.context.getJSModule(any())).thenThrow(new IllegalStateException());
    module.send("hello", args -> callback[0] = args);
    assertArrayEquals(new Object[] {"Error", null}, callback[0]);
  }
}
