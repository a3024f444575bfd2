package io.flutter.plugins;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Generated file. Registers the app's plugins on the engine; the Flutter tool writes it in a real
 * app.
 */
@Keep
public final class GeneratedPluginRegistrant {
    public static void registerWith(@NonNull FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new com.obravik.plugin_infrastructure.PluginInfrastructurePlugin());
        flutterEngine.getPlugins().add(new com.ralnemex.plugin_scale.PluginScalePlugin());
    }
}
