// PLACEHOLDER: compile-only skeleton, to be replaced by the working stand-in or replacement.
package tp.xmaihh.serialport;

import tp.xmaihh.serialport.bean.ComBean;

public abstract class SerialHelper {
    public SerialHelper(String port, int baudRate) { }
    protected abstract void onDataReceived(ComBean comBean);
    public void setStopBits(int stopBits) { }
    public void setDataBits(int dataBits) { }
    public void setParity(int parity) { }
    public void setFlowCon(int flowCon) { }
    public void open() { }
    public boolean isOpen() { return false; }
    public void close() { }
    public void sendHex(String hex) { }
}
