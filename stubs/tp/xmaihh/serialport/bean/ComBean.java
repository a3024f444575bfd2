// PLACEHOLDER: compile-only skeleton, to be replaced by the working stand-in or replacement.
package tp.xmaihh.serialport.bean;

public class ComBean {
    public byte[] bRec;
}
