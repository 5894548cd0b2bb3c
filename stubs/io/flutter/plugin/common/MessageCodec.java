// Stand-in for Flutter's MessageCodec: only the type that PlatformViewFactory takes.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
