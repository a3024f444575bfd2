// Replacement for the serial-port library's ComBean: one chunk of bytes received from the port.
package tp.xmaihh.serialport.bean;

public class ComBean {
    public byte[] bRec;

    public ComBean(byte[] bRec) {
        this.bRec = bRec;
    }
}
