// Stand-in for the Flutter engine (a host program, not served here): the engine's side of the channels
// between Dart and the platform. Messages are method calls, not encoded bytes.
package io.flutter.plugin.common;

public interface BinaryMessenger {

    /** Sets the handler of a channel's incoming calls; null clears it. */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);
}
