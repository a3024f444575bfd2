// Bluetooth printer stand-in for the start: a Robolectric shadow of BluetoothDevice whose RFCOMM
// sockets, secure and insecure, are each a new connection to a printer, as on a device. The
// printer prints each write as it arrives and never blocks; a socket that is not connected
// refuses writes.

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.IOException;
import java.io.PipedOutputStream;
import java.util.UUID;

@Implements(BluetoothDevice.class)
public class BluetoothPrinter extends ShadowBluetoothDevice {
    @Implementation
    @Override
    protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) {
        return connection();
    }

    @Implementation
    protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) {
        return connection();
    }

    private static BluetoothSocket connection() {
        BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
        shadowOf(socket).setOutputStream(new PipedOutputStream() {
            @Override
            public void write(int b) throws IOException {
                write(new byte[] {(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                if (!socket.isConnected()) {
                    throw new IOException("socket not connected");
                }
                System.out.println("printer <- " + DartConsole.octets(b, off, len));
            }
        });
        return socket;
    }
}
