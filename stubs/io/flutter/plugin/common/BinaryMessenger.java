// Stand-in for the Flutter engine's BinaryMessenger. Calls pass as MethodCall objects, not as
// encoded bytes.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Sends a call from the platform to the Dart side. */
    void send(String channel, MethodCall call);
}
