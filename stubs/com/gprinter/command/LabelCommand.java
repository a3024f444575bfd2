// Replacement for the TSPL label printer SDK's LabelCommand: builds TSPL command lines (CR LF ended, text in
// GB18030) into a byte buffer.
package com.gprinter.command;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.nio.charset.Charset;
import java.util.Vector;

public class LabelCommand {
    private static final Charset CHARSET = Charset.forName("GB18030");

    public enum SPEED {
        SPEED1(1), SPEED2(2), SPEED3(3), SPEED4(4), SPEED5(5), SPEED6(6), SPEED8(8), SPEED10(10), SPEED12(12);

        private final int value;

        SPEED(int value) {
            this.value = value;
        }
    }

    public enum DENSITY {
        DENSITY0(0), DENSITY1(1), DENSITY2(2), DENSITY3(3), DENSITY4(4), DENSITY5(5), DENSITY6(6), DENSITY7(7),
        DENSITY8(8), DENSITY9(9), DENSITY10(10), DENSITY11(11), DENSITY12(12), DENSITY13(13), DENSITY14(14),
        DENSITY15(15);

        private final int value;

        DENSITY(int value) {
            this.value = value;
        }
    }

    public enum ROTATION {
        ROTATION_0(0), ROTATION_90(90), ROTATION_180(180), ROTATION_270(270);

        private final int value;

        ROTATION(int value) {
            this.value = value;
        }
    }

    public enum FONTMUL {
        MUL_1(1), MUL_2(2), MUL_3(3), MUL_4(4), MUL_5(5), MUL_6(6), MUL_7(7), MUL_8(8), MUL_9(9), MUL_10(10);

        private final int value;

        FONTMUL(int value) {
            this.value = value;
        }
    }

    public enum FONTTYPE {
        SIMPLIFIED_24_CHINESE("TSS24.BF2");

        private final String value;

        FONTTYPE(String value) {
            this.value = value;
        }
    }

    public enum BITMAP_MODE {
        OVERWRITE(0);

        private final int value;

        BITMAP_MODE(int value) {
            this.value = value;
        }
    }

    public enum READABEL {
        DISABLE(0), EANBEL(1);

        private final int value;

        READABEL(int value) {
            this.value = value;
        }
    }

    public enum BARCODETYPE {
        CODE128("128"), CODE128M("128M"), EAN128("EAN128"), ITF25("25"), ITF25C("25C"), CODE39("39"),
        CODE39C("39C"), CODE93("93"), EAN13("EAN13"), EAN13_2("EAN13+2"), EAN13_5("EAN13+5"), EAN8("EAN8"),
        EAN8_2("EAN8+2"), EAN8_5("EAN8+5"), CODABAR("CODA"), POST("POST"), UPCA("UPCA"), UPCA_2("UPCA+2"),
        UPCA_5("UPCA+5"), UPCE("UPCE"), UPCE_2("UPCE+2"), UPCE_5("UPCE+5"), CPOST("CPOST"), MSI("MSI"),
        MSIC("MSIC"), PLESSEY("PLESSEY"), ITF14("ITF14"), EAN14("EAN14");

        private final String value;

        BARCODETYPE(String value) {
            this.value = value;
        }
    }

    public enum EEC {
        LEVEL_M("M");

        private final String value;

        EEC(String value) {
            this.value = value;
        }
    }

    private final Vector<Byte> command = new Vector<>();

    public void addSize(int width, int height) {
        addLine("SIZE " + width + " mm," + height + " mm");
    }

    public void addGap(int gap) {
        addLine("GAP " + gap + " mm,0 mm");
    }

    public void addSpeed(SPEED speed) {
        addLine("SPEED " + speed.value);
    }

    public void addDensity(DENSITY density) {
        addLine("DENSITY " + density.value);
    }

    public void addCls() {
        addLine("CLS");
    }

    public void addText(int x, int y, FONTTYPE font, ROTATION rotation, FONTMUL xMul, FONTMUL yMul, String text) {
        addLine("TEXT " + x + "," + y + ",\"" + font.value + "\"," + rotation.value + "," + xMul.value + ","
                + yMul.value + ",\"" + text + "\"");
    }

    /**
     * Scales the bitmap to width dots (keeping its aspect) and appends its 1-bit rows, most significant bit
     * first: a dark pixel is a 0 bit, which TSPL prints; light, transparent and padding pixels are 1 bits.
     */
    public void addBitmap(int x, int y, BITMAP_MODE mode, int width, Bitmap bitmap) {
        if (width != bitmap.getWidth()) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, bitmap.getHeight() * width / bitmap.getWidth(), true);
        }
        int widthBytes = (width + 7) / 8;
        int height = bitmap.getHeight();
        add(("BITMAP " + x + "," + y + "," + widthBytes + "," + height + "," + mode.value + ",").getBytes(CHARSET));
        for (int row = 0; row < height; row++) {
            for (int column = 0; column < widthBytes * 8; column += 8) {
                int bits = 0xFF;
                for (int bit = 0; bit < 8 && column + bit < width; bit++) {
                    int pixel = bitmap.getPixel(column + bit, row);
                    int gray = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
                    if (Color.alpha(pixel) >= 128 && gray < 128) {
                        bits &= ~(0x80 >> bit);
                    }
                }
                command.add((byte) bits);
            }
        }
        addLine("");
    }

    public void add1DBarcode(int x, int y, BARCODETYPE type, int height, READABEL readable, ROTATION rotation,
            int narrow, int wide, String content) {
        addLine("BARCODE " + x + "," + y + ",\"" + type.value + "\"," + height + "," + readable.value + ","
                + rotation.value + "," + narrow + "," + wide + ",\"" + content + "\"");
    }

    public void addQRCode(int x, int y, EEC level, int cellWidth, ROTATION rotation, String content) {
        addLine("QRCODE " + x + "," + y + "," + level.value + "," + cellWidth + ",A," + rotation.value + ",\""
                + content + "\"");
    }

    public void addBar(int x, int y, int width, int height) {
        addLine("BAR " + x + "," + y + "," + width + "," + height);
    }

    public void addBox(int x, int y, int xEnd, int yEnd, int thickness) {
        addLine("BOX " + x + "," + y + "," + xEnd + "," + yEnd + "," + thickness);
    }

    public void addPrint(int sets, int copies) {
        addLine("PRINT " + sets + "," + copies);
    }

    public void addSelfTest() {
        addLine("SELFTEST");
    }

    public void clrCommand() {
        command.clear();
    }

    public Vector<Byte> getCommand() {
        return new Vector<>(command);
    }

    private void addLine(String line) {
        add((line + "\r\n").getBytes(CHARSET));
    }

    private void add(byte[] bytes) {
        for (byte b : bytes) {
            command.add(b);
        }
    }
}
