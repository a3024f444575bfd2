/*
 * Static helpers that each wrap one Android API call: building an ImageReader or TracingConfig
 * builder, creating a Binder, reading a FlutterActivity's back-invoked dispatcher, or setting a
 * FlutterView's autofill importance.
 */
package androidx.transition;

import android.media.ImageReader;
import android.os.Binder;
import android.webkit.TracingConfig;
import android.window.OnBackInvokedDispatcher;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.android.FlutterView;

public final /* synthetic */ class ViewUtilsApi19$$ExternalSyntheticApiModelOutline1 {
    public static /* synthetic */ ImageReader.Builder m(int i, int i2) {
        return new ImageReader.Builder(i, i2);
    }

    /**
     * The string is passed to Binder as its descriptor.
     */
    public static /* synthetic */ Binder m(String str) {
        return new Binder(str);
    }

    public static /* synthetic */ TracingConfig.Builder m() {
        return new TracingConfig.Builder();
    }

    public static /* synthetic */ OnBackInvokedDispatcher m(FlutterActivity flutterActivity) {
        return flutterActivity.getOnBackInvokedDispatcher();
    }

    public static /* synthetic */ void m_2() {
    }

    /**
     * The int is passed through unchanged as one of View's IMPORTANT_FOR_AUTOFILL modes.
     */
    public static /* synthetic */ void m(FlutterView flutterView, int i) {
        flutterView.setImportantForAutofill(i);
    }

    public static /* synthetic */ void m$1() {
    }

    public static /* synthetic */ void m$2() {
    }
}
