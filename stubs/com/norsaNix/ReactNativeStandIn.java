package com.norsaNix;

import static net.bytebuddy.matcher.ElementMatchers.named;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import net.bytebuddy.ByteBuddy;
import net.bytebuddy.agent.ByteBuddyAgent;
import net.bytebuddy.dynamic.loading.ClassReloadingStrategy;
import net.bytebuddy.implementation.MethodDelegation;

/**
 * Stand-in for React Native's JavaScript side and JNI bridge: records each event sent, and makes
 * Arguments.createMap give a plain map for the whole JVM.
 */
public class ReactNativeStandIn {
  static {
    ByteBuddyAgent.install();
    new ByteBuddy().redefine(Arguments.class).method(named("createMap"))
        .intercept(MethodDelegation.to(ReactNativeStandIn.class)).make()
        .load(Arguments.class.getClassLoader(), ClassReloadingStrategy.fromInstalledAgent());
  }

  public final List<String> events = new CopyOnWriteArrayList<>();
  public final ReactApplicationContext context = mock(ReactApplicationContext.class);

  public ReactNativeStandIn() {
    RCTDeviceEventEmitter emitter = (channel, payload) -> events.add(channel + " " + payload);
    when(context.getJSModule(RCTDeviceEventEmitter.class)).thenReturn(emitter);
  }

  public static WritableMap createMap() {
    Map<String, Object> map = new TreeMap<>();
    // Every method other than toString stores its first two arguments as a key and value, unlike
    // React Native's map, whose getters read values rather than writing them.
    return (WritableMap) Proxy.newProxyInstance(WritableMap.class.getClassLoader(),
        new Class<?>[] {WritableMap.class}, (proxy, method, args) ->
            method.getName().equals("toString") ? map.toString() : map.put((String) args[0], args[1]));
  }

  public boolean await(String event) throws InterruptedException {
    for (int i = 0; i < 100 && !events.contains(event); i++) {
      Thread.sleep(50);
    }
    return events.contains(event);
  }
}
