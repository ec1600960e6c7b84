/*
 * Runs the module end to end against a local echo server. It connects, sends each command-line
 * argument and waits for its echo, then closes the module, pushes one SMS message through the
 * static sm, waits for the close event and prints every recorded event.
 */
package com.norsaNix;

import java.util.Arrays;

public class SocketModuleExample {
  public static void main(String[] args) throws Exception {
    ReactNativeStandIn reactNative = new ReactNativeStandIn();
    EchoServer server = new EchoServer();
    String url = server.open();
    SocketModuleModule module =
        (SocketModuleModule) new SocketModulePackage().createNativeModules(reactNative.context).get(0);
    module.connect(url);
    for (String message : args) {
      module.send(message, error -> System.out.println("callback " + Arrays.toString(error)));
      reactNative.await("on {fn=message, message=" + message + "}");
    }
    module.close();
    SocketModuleModule.sm.newMessage("5550100", "from native code");
    reactNative.await("on {fn=close}");
    reactNative.events.forEach(System.out::println);
    server.stop();
    System.exit(0);
  }
}
