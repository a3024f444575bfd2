// Replacement for the serial-port library's SerialHelper: sets the line up with stty (baud rate,
// stop and data bits, parity, flow control), opens the serial device node for reading and writing
// with plain file I/O, hands each chunk its reader thread receives to onDataReceived and writes hex
// commands to the node.
package tp.xmaihh.serialport;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Paths;
import java.util.Arrays;

import static java.nio.file.StandardOpenOption.READ;
import static java.nio.file.StandardOpenOption.WRITE;

import tp.xmaihh.serialport.bean.ComBean;

public abstract class SerialHelper {
    private final String port;
    private final int baudRate;
    private int stopBits = 1;
    private int dataBits = 8;
    private int parity;
    private int flowCon;
    private FileChannel in;
    private FileChannel out;
    private Thread reader;
    private volatile boolean open;

    public SerialHelper(String port, int baudRate) {
        this.port = port;
        this.baudRate = baudRate;
    }

    protected abstract void onDataReceived(ComBean comBean);

    public void setStopBits(int stopBits) {
        this.stopBits = stopBits;
    }

    public void setDataBits(int dataBits) {
        this.dataBits = dataBits;
    }

    public void setParity(int parity) {
        this.parity = parity;
    }

    public void setFlowCon(int flowCon) {
        this.flowCon = flowCon;
    }

    /**
     * Opens the node (twice: a channel serializes its reads and writes, and the reader blocks in
     * read) and starts the reader; a node that can't be opened leaves the port closed.
     */
    public void open() {
        try {
            configure();
            in = FileChannel.open(Paths.get(port), READ, WRITE);
            out = FileChannel.open(Paths.get(port), READ, WRITE);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        open = true;
        reader = new Thread(this::read, "serial reader " + port);
        reader.start();
    }

    /** Applies the line settings; parity 1 is odd and 2 even, flow control 1 RTS/CTS and 2 XON/XOFF. */
    private void configure() throws IOException {
        Process stty = new ProcessBuilder("stty", "-F", port, "raw", "-echo", String.valueOf(baudRate),
                "cs" + dataBits, stopBits == 2 ? "cstopb" : "-cstopb", parity == 0 ? "-parenb" : "parenb",
                parity == 1 ? "parodd" : "-parodd", flowCon == 1 ? "crtscts" : "-crtscts",
                flowCon == 2 ? "ixon" : "-ixon").inheritIO().start();
        try {
            stty.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Runs until the port is closed: closing the channel wakes the blocked read. */
    private void read() {
        ByteBuffer buffer = ByteBuffer.allocate(1024);
        try {
            int n;
            while ((n = in.read(buffer)) >= 0) {
                if (n > 0) onDataReceived(new ComBean(Arrays.copyOf(buffer.array(), n)));
                buffer.clear();
            }
        } catch (IOException e) {
            if (open) e.printStackTrace();
        }
    }

    public boolean isOpen() {
        return open;
    }

    /** Closes the node and waits for the reader to stop. */
    public void close() {
        open = false;
        try {
            in.close();
            out.close();
            reader.join();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Writes the bytes that hex text (two digits a byte) stands for. */
    public void sendHex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        try {
            ByteBuffer buffer = ByteBuffer.wrap(bytes);
            while (buffer.hasRemaining()) out.write(buffer);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
