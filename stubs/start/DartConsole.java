// The start, part of the Flutter stand-in: MainActivity under Robolectric (Android's host here),
// and a console that is the Dart side of its engine. Each line of standard input is one call:
//   channel method [JSON arguments]
// where {"$file": "path"} in the arguments passes that file's bytes, as Dart's Uint8List does.
// Each reply is printed, and so is each call the platform side sends to Dart.

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralnemex.quokkapos.MainActivity;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DartConsole {
    public static void main(String[] args) {
        org.junit.runner.Result result = JUnitCore.runClasses(DartConsole.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void session() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DartExecutor dart = activity.getFlutterEngine().getDartExecutor();
        dart.setDartReceiver((channel, call) ->
                System.out.println("dart <- " + channel + " " + call.method + " " + show(call.arguments)));
        System.out.println("started; one call a line: channel method [JSON arguments]");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] parts = line.trim().split("\\s+", 3);
            if (parts[0].isEmpty() || parts[0].startsWith("#")) {
                continue;
            }
            if (parts.length < 2) {
                System.out.println("usage: channel method [JSON arguments]");
                continue;
            }
            try {
                Object arguments = parts.length > 2 ? fromJson(new JSONTokener(parts[2]).nextValue()) : null;
                send(dart, parts[0], new MethodCall(parts[1], arguments));
            } catch (Exception e) {
                System.out.println("bad arguments: " + e.getMessage());
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void send(DartExecutor dart, String channel, MethodCall call) {
        boolean[] answered = {false};
        boolean handled = dart.callFromDart(channel, call, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answered[0] = true;
                System.out.println("reply: " + show(result));
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                answered[0] = true;
                System.out.println("error: " + errorCode + " " + errorMessage);
            }

            @Override
            public void notImplemented() {
                answered[0] = true;
                System.out.println("not implemented");
            }
        });
        if (!handled) {
            System.out.println("no handler on channel " + channel);
        } else if (!answered[0]) {
            System.out.println("no reply");
        }
    }

    private static String show(Object value) {
        return value instanceof String ? JSONObject.quote((String) value) : String.valueOf(JSONObject.wrap(value));
    }

    private static Object fromJson(Object json) throws Exception {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            if (object.length() == 1 && object.has("$file")) {
                return Files.readAllBytes(Paths.get(object.getString("$file")));
            }
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(object.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.get(i)));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }
}
