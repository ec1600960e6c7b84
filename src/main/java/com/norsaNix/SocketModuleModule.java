/*
 * A React Native module that keeps one WebSocket from the nv-websocket-client library and reports
 * its events to JavaScript as "on" device events. Each event is a map whose "fn" field names the
 * kind: open, message, error or close. Calling connect replaces any current socket, and send and
 * close act on whichever socket is held. newMessage emits on a separate "sms" channel. A static
 * field points at the latest instance so other Java code can reach it.
 */
package com.norsaNix;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class SocketModuleModule extends ReactContextBaseJavaModule {
  private ReactApplicationContext context;
  /**
   * Overwritten by every construction, so it refers to the most recently created module instance.
   */
  public static SocketModuleModule sm;
  /**
   * Null before connect, after close, and after a failed connect, because connectWs returns null
   * on failure.
   */
  private WebSocket ws;
  public SocketModuleModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.context = reactContext;
    sm = this;
  }

  /**
   * This is not a ReactMethod, so only Java code can call it. It emits on "sms" rather than "on",
   * with the same "fn" value of "message" plus the sender number.
   */
  public void newMessage(String number, String message){
    WritableMap params = Arguments.createMap();
    params.putString("fn", "message");
    params.putString("message", message);
    params.putString("number", number);
    context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
            .emit("sms", params);
  }

  private void sendEvent(WritableMap message) {
    context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
            .emit("on", message);
  }

  @ReactMethod
  public void connect(String url){
    // Disconnecting first keeps at most one socket live, so a reconnect does not leave the old one
    // open.
    if (ws != null) ws.disconnect();
    ws = connectWs(url);
  }

  private WebSocket connectWs(String url){

    try {

      // The connect() call blocks until the handshake finishes or fails, with a 5000 ms connection
      // timeout, and it offers permessage-deflate compression. Both caught exceptions return null,
      // and nothing is emitted from this catch path.
      return new WebSocketFactory().setConnectionTimeout(5000).createSocket(url).
              addListener(new WebSocketAdapter() {
                // A text message arrived from the server.
                public void onTextMessage(WebSocket websocket, String message) {
                  WritableMap map = Arguments.createMap();
                  map.putString("fn", "message");
                  map.putString("message", message);
                  sendEvent(map);

                }
                @Override
                public void onConnected(WebSocket websocket, Map<String, List<String>> headers) {
                  WritableMap map = Arguments.createMap();
                  map.putString("fn", "open");
                  sendEvent(map);
                }

                // This uses the same "error" payload as onError and carries no detail from the
                // exception.
                public void onConnectError(WebSocket websocket, WebSocketException exception) {
                  WritableMap map = Arguments.createMap();
                  map.putString("fn", "error");
                  sendEvent(map);
                }

                public void onDisconnected(WebSocket websocket,
                                           WebSocketFrame serverCloseFrame,
                                           WebSocketFrame clientCloseFrame,
                                           boolean closedByServer){
                  WritableMap map = Arguments.createMap();
                  map.putString("fn", "close");
                  sendEvent(map);
                }

                public void  onError  (WebSocket websocket,
                                        WebSocketException cause){

                  WritableMap map = Arguments.createMap();
                  map.putString("fn", "error");
                  sendEvent( map);

                }
              }).addExtension("permessage-deflate").connect();
    } catch (IOException e) {
      return null;
    } catch (WebSocketException e) {
      return null;
    }

  }
  @ReactMethod
  public void send(String message, Callback callback){
    try{
      // The outcome goes to JavaScript as an "on" event with "success" set to "1" or "0". The
      // callback runs only when an exception is thrown, receiving ("Error", null).
      WritableMap resposta = Arguments.createMap();

      if (null != ws) {
        ws.sendText(message);
        resposta.putString("success", "1");
      }else{
        resposta.putString("success", "0");
      }
      sendEvent( resposta);
    }catch(Exception e){
        callback.invoke("Error", null);
      }
  }

  @ReactMethod
  public void close(){
    try{
      if(ws!=null){
        ws.sendText("100");
        ws.disconnect();
        // Once this is cleared, any later send reports "success" as "0" until connect runs again.
        ws = null;
      }
    }catch(Exception e){
    }
  }
  @Override
  public String getName() {
    // JavaScript looks the module up under this name.
    return "SocketModule";
  }
}
