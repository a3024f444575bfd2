// PLACEHOLDER: compile-only skeleton, to be replaced by the working stand-in or replacement.
package com.gprinter.command;

import android.graphics.Bitmap;

import java.util.Vector;

public class LabelCommand {
    public enum SPEED { SPEED1, SPEED2, SPEED3, SPEED4 }
    public enum DENSITY { DENSITY0, DENSITY8, DENSITY15 }
    public enum ROTATION { ROTATION_0, ROTATION_90, ROTATION_180, ROTATION_270 }
    public enum FONTMUL { MUL_1, MUL_2 }
    public enum FONTTYPE { SIMPLIFIED_24_CHINESE }
    public enum BITMAP_MODE { OVERWRITE }
    public enum READABEL { DISABLE, EANBEL }
    public enum BARCODETYPE { CODE128 }
    public enum EEC { LEVEL_M }
    public void addSize(int width, int height) { }
    public void addGap(int gap) { }
    public void addSpeed(SPEED speed) { }
    public void addDensity(DENSITY density) { }
    public void addCls() { }
    public void addText(int x, int y, FONTTYPE font, ROTATION rotation, FONTMUL xMul, FONTMUL yMul, String text) { }
    public void addBitmap(int x, int y, BITMAP_MODE mode, int width, Bitmap bitmap) { }
    public void add1DBarcode(int x, int y, BARCODETYPE type, int height, READABEL readable, ROTATION rotation, int narrow, int wide, String content) { }
    public void addQRCode(int x, int y, EEC level, int cellWidth, ROTATION rotation, String content) { }
    public void addBar(int x, int y, int width, int height) { }
    public void addBox(int x, int y, int xEnd, int yEnd, int thickness) { }
    public void addPrint(int sets, int copies) { }
    public void addSelfTest() { }
    public void clrCommand() { }
    public Vector<Byte> getCommand() { return new Vector<>(); }
}
