// Keyboard stand-in for the start: a Robolectric shadow of InputManagerGlobal that prints each key
// event the app injects, as it happens, e.g. "key <- ACTION_DOWN KEYCODE_1".

import android.hardware.input.InputManagerGlobal;
import android.view.InputEvent;
import android.view.KeyEvent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputManagerGlobal;

import java.lang.reflect.Field;

@Implements(InputManagerGlobal.class)
public class InjectedKeys extends ShadowInputManagerGlobal {
    @Implementation
    protected boolean injectInputEvent(InputEvent event, int mode) {
        if (event instanceof KeyEvent) {
            KeyEvent key = (KeyEvent) event;
            System.out.println("key <- " + KeyEvent.actionToString(key.getAction()) + " " + name(key.getKeyCode()));
        }
        return true;
    }

    /** The KEYCODE_ constant's name; KeyEvent.keyCodeToString needs the native key tables. */
    private static String name(int keyCode) {
        for (Field field : KeyEvent.class.getFields()) {
            try {
                if (field.getName().startsWith("KEYCODE_") && field.getInt(null) == keyCode) {
                    return field.getName();
                }
            } catch (IllegalAccessException e) {
                // A public constant is always readable.
            }
        }
        return String.valueOf(keyCode);
    }
}
