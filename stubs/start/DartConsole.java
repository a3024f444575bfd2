// The start, part of the Flutter stand-in: MainActivity under Robolectric (Android's host here),
// and a console that is the Dart side of its engine. Each line of standard input is one call:
//   channel method [JSON arguments]
// where {"$file": "path"} in the arguments passes that file's bytes, as Dart's Uint8List does.
// Each reply is printed, and so is each call the platform side sends to Dart. The console also
// does the host's part, the device around the app:
//   -Dbluetooth.paired=NAME=ADDRESS,...  turns Bluetooth on, grants BLUETOOTH_CONNECT and bonds
//                                        these devices (BluetoothPrinter is each one's printer);
//   -Dinstalled=PACKAGE,...              installs these apps, each with a launcher activity;
//   broadcast ACTION [JSON extras]       sends that broadcast, as the device's scanner does;
//   an empty line                        lets the main looper run.
// Activities and services the app starts are printed; its services are created, started and
// destroyed as Android does, and their foreground notifications printed. So are the built-in
// printer's jobs (SmartService.printed) and the key events the app injects (InjectedKeys).

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.histonepos.npsdk.bind.SmartService;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BluetoothPrinter.class, InjectedKeys.class})
public class DartConsole {
    private final Map<ComponentName, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;
    private int printed;

    public static void main(String[] args) {
        org.junit.runner.Result result = JUnitCore.runClasses(DartConsole.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void session() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        String paired = System.getProperty("bluetooth.paired", "");
        if (!paired.isEmpty()) {
            shadowOf(application).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            shadowOf(adapter).setEnabled(true);
            Set<BluetoothDevice> bonded = new HashSet<>();
            for (String pair : paired.split(",")) {
                int at = pair.lastIndexOf('=');
                BluetoothDevice device = ShadowBluetoothDevice.newInstance(pair.substring(at + 1).trim());
                shadowOf(device).setName(pair.substring(0, at).trim());
                bonded.add(device);
            }
            shadowOf(adapter).setBondedDevices(bonded);
        }
        for (String app : System.getProperty("installed", "").split(",")) {
            if (!app.trim().isEmpty()) {
                ComponentName main = new ComponentName(app.trim(), app.trim() + ".MainActivity");
                shadowOf(application.getPackageManager()).addActivityIfNotPresent(main);
                IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
                launcher.addCategory(Intent.CATEGORY_LAUNCHER);
                shadowOf(application.getPackageManager()).addIntentFilterForActivity(main, launcher);
            }
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DartExecutor dart = activity.getFlutterEngine().getDartExecutor();
        dart.setDartReceiver((channel, call) ->
                System.out.println("dart <- " + channel + " " + call.method + " " + show(call.arguments)));
        System.out.println("started; one call a line: channel method [JSON arguments]");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] parts = line.trim().split("\\s+", 3);
            if (parts[0].isEmpty() || parts[0].startsWith("#")) {
                // Nothing to send; the host still runs below.
            } else if (parts.length < 2) {
                System.out.println("usage: channel method [JSON arguments]");
            } else {
                try {
                    Object arguments = parts.length > 2 ? fromJson(new JSONTokener(parts[2]).nextValue()) : null;
                    if (parts[0].equals("broadcast")) {
                        broadcast(application, parts[1], (Map<?, ?>) arguments);
                    } else {
                        send(dart, parts[0], new MethodCall(parts[1], arguments));
                    }
                } catch (Exception e) {
                    System.out.println("bad arguments: " + e.getMessage());
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            host(application);
        }
    }

    private static void broadcast(Application application, String action, Map<?, ?> extras) {
        Intent intent = new Intent(action);
        if (extras != null) {
            for (Map.Entry<?, ?> extra : extras.entrySet()) {
                String key = String.valueOf(extra.getKey());
                Object value = extra.getValue();
                if (value instanceof Integer) {
                    intent.putExtra(key, (int) value);
                } else if (value instanceof Boolean) {
                    intent.putExtra(key, (boolean) value);
                } else if (value instanceof Double) {
                    intent.putExtra(key, (double) value);
                } else {
                    intent.putExtra(key, String.valueOf(value));
                }
            }
        }
        application.sendBroadcast(intent);
    }

    /** Starts the activities and services the app asked for, and shows what the devices received. */
    private void host(Application application) throws Exception {
        ShadowApplication shadow = shadowOf(application);
        for (Intent intent; (intent = shadow.getNextStartedActivity()) != null; ) {
            ComponentName component = intent.getComponent();
            System.out.println("activity <- " + (component != null ? component.flattenToShortString() : intent));
        }
        for (Intent intent; (intent = shadow.getNextStartedService()) != null; ) {
            ServiceController<? extends Service> service = services.get(intent.getComponent());
            if (service == null) {
                service = Robolectric.buildService(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent).create();
                services.put(intent.getComponent(), service);
            }
            service.withIntent(intent).startCommand(0, ++startId);
            Notification notification = shadowOf(service.get()).getLastForegroundNotification();
            if (notification != null) {
                System.out.println("notification <- " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + ": " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
        for (Intent intent; (intent = shadow.getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> service = services.remove(intent.getComponent());
            if (service != null) {
                service.destroy();
            }
        }
        while (printed < SmartService.printed.size()) {
            byte[] job = SmartService.printed.get(printed++);
            System.out.println("built-in printer <- " + octets(job, 0, job.length));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Bytes as a device receives them, 0 to 255. */
    static String octets(byte[] bytes, int offset, int length) {
        StringBuilder out = new StringBuilder("[");
        for (int i = offset; i < offset + length; i++) {
            out.append(i > offset ? "," : "").append(bytes[i] & 0xFF);
        }
        return out.append(']').toString();
    }

    private static void send(DartExecutor dart, String channel, MethodCall call) throws InterruptedException {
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
        // A reply that comes from another thread arrives through the main looper.
        for (int i = 0; handled && !answered[0] && i < 500; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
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
