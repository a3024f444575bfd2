/*
 * Exposes a label-building API to Flutter over a method channel: each call from Dart is decoded by
 * name and its arguments are forwarded to one shared LabelCommand buffer. The drawing and setup
 * handlers append to that buffer and answer true, while getCommand hands the accumulated bytes
 * back to Dart and cleanCommand resets it through clrCommand. Because the buffer lives in a
 * singleton, content persists across calls until cleanCommand runs. configureChannel must run
 * before any call can reach the handler.
 */
package com.obravik.plugin_infrastructure

import android.content.Context
import android.graphics.BitmapFactory
import com.gprinter.command.LabelCommand
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

/**
 * A Kotlin object, so every channel registration in the process shares the same handler state and
 * command buffer.
 */
object TSPLPrinterMethodChannel {
    private const val CHANNEL_NAME = "com.obravik.plugin_infrastructure/printer_tspl"
    /**
     * Held so the channel outlives configureChannel; each further configureChannel call replaces
     * it with a new channel bound to the same name.
     */
    private var methodChannel: MethodChannel? = null
    /**
     * Publicly writable, so code outside this object can read or swap the buffer that all handlers
     * below append to.
     */
    var tscCommand = LabelCommand()

    fun configureChannel(
            messenger: BinaryMessenger,
            context: Context
    ) {
        // The name must match the one used on the Dart side, or calls never reach this handler.
        methodChannel = MethodChannel(messenger, CHANNEL_NAME)
        methodChannel?.setMethodCallHandler { call, result ->
            when (call.method) {
                "connect" -> {
                    // A missing "type" argument makes the !! throw a NullPointerException inside
                    // the handler.
                    val type = call.argument<String>("type")!!
                    // A BT connection is only logged here and answered true
                    if (type == "BT") {
                        println("Connecting to TSPL BT Printer")
                        result.success(true)
                        return@setMethodCallHandler
                    }
                    // Any type other than "BT" is answered as not implemented rather than as
                    // false.
                    result.notImplemented()
                }
                "selfTest" -> result.success(selfTest())
                "cleanCommand" -> result.success(cleanCommand())
                "getCommand" -> result.success(getCommand())
                "print" -> result.success(print(
                        call.argument<Int>("copies")!!
                ))
                "gap" -> result.success(gap(
                        call.argument<Int>("gap")!!
                ))
                "speed" -> result.success(speed(
                        call.argument<Int>("speed")!!
                ))
                "density" -> result.success(density(
                        call.argument<Int>("density")!!
                ))
                "cls" -> result.success(cls())
                "size" -> result.success(size(
                        call.argument<Int>("width")!!,
                        call.argument<Int>("height")!!
                ))
                "text" -> result.success(text(
                        call.argument<Int>("xMulti")!!,
                        call.argument<Int>("yMulti")!!,
                        call.argument<Int>("rotation")!!,
                        call.argument<Int>("x")!!,
                        call.argument<Int>("y")!!,
                        call.argument<String>("content")!!
                ))
                "image" -> {
                    // The raw bytes are decoded into a bitmap by image() before the result is
                    // sent.
                    result.success(image(
                            call.argument<ByteArray>("image")!!,
                            call.argument<Int>("x")!!,
                            call.argument<Int>("y")!!
                    ))
                }
                "barCode" -> result.success(barCode(
                        call.argument<String>("codeType")!!,
                        call.argument<Boolean>("readable")!!,
                        call.argument<Int>("narrow")!!,
                        call.argument<Int>("wide")!!,
                        call.argument<Int>("rotation")!!,
                        call.argument<Int>("x")!!,
                        call.argument<Int>("y")!!,
                        call.argument<String>("content")!!,
                        call.argument<Int>("height")!!
                ))
                "qrCode" -> result.success(qrCode(
                        call.argument<Int>("cellWidth")!!,
                        call.argument<Int>("x")!!,
                        call.argument<Int>("y")!!,
                        call.argument<Int>("rotation")!!,
                        call.argument<String>("content")!!
                ))
                "bar" -> result.success(bar(
                        call.argument<Int>("x")!!,
                        call.argument<Int>("y")!!,
                        call.argument<Int>("width")!!,
                        call.argument<Int>("height")!!
                ))
                "box" -> result.success(box(
                        call.argument<Int>("x")!!,
                        call.argument<Int>("y")!!,
                        call.argument<Int>("endX")!!,
                        call.argument<Int>("endY")!!,
                        call.argument<Int>("linThickness")!!
                ))
                else -> result.notImplemented()
            }
        }
    }

    private fun selfTest(): Boolean {
        // Appends to the buffer like the other builders; the true result only means the append
        // call returned.
        tscCommand.addSelfTest()
        return true
    }

    private fun cleanCommand(): Boolean {
        tscCommand.clrCommand();
        return true
    }

    private fun getCommand(): ByteArray {
        // Reading does not clear the buffer, so Dart must call cleanCommand to avoid resending
        // earlier commands with the next label.
        return tscCommand.command!!.toByteArray();
    }

    private fun print(copies: Int): Boolean {
        // The first argument is fixed at 1, and only the copies value from Dart is passed through.
        tscCommand.addPrint(1, copies)
        return true
    }

    private fun gap(gap: Int): Boolean {
        tscCommand.addGap(gap)
        return true
    }

    // The numeric value is mapped to the LabelCommand enum constant name, e.g. SPEED4
    private fun speed(speed: Int): Boolean {
        // A value with no matching constant makes valueOf throw IllegalArgumentException.
        val speedName = "SPEED$speed"
        tscCommand.addSpeed(LabelCommand.SPEED.valueOf(speedName))
        return true
    }

    private fun density(density: Int): Boolean {
        // Same name mapping as speed: density 8 becomes "DENSITY8", and a value with no matching
        // constant makes valueOf throw.
        val densityName = "DENSITY$density"
        tscCommand.addDensity(LabelCommand.DENSITY.valueOf(densityName))
        return true
    }

    private fun cls(): Boolean {
        tscCommand.addCls()
        return true
    }

    private fun size(width: Int, height: Int): Boolean {
        tscCommand.addSize(width, height)
        return true;
    }

    private fun text(xMulti: Int, yMulti: Int, rotation: Int, x: Int, y: Int, content: String): Boolean {
        // Rotation 90 becomes "ROTATION_90" and a multiplier of 2 becomes "MUL_2". Each name must
        // match a constant, or valueOf throws before anything is added.
        val rotationName = "ROTATION_$rotation"
        val xMultiName = "MUL_$xMulti"
        val yMultiName = "MUL_$yMulti"

        // The font is fixed here and cannot be chosen from Dart; only position, rotation, scale
        // and text vary.
        tscCommand.addText(
            x, y,
            LabelCommand.FONTTYPE.SIMPLIFIED_24_CHINESE,
            LabelCommand.ROTATION.valueOf(rotationName),
            LabelCommand.FONTMUL.valueOf(xMultiName),
            LabelCommand.FONTMUL.valueOf(yMultiName),
            content
        )
        return true
    }

    private fun image(image: ByteArray, x: Int, y: Int): Boolean {
        // BitmapFactory.decodeByteArray returns null for bytes it cannot decode, and bitmap.width
        // would then throw a NullPointerException.
        val bitmap = BitmapFactory.decodeByteArray(image, 0, image.size)
        // The bitmap's own pixel width is passed as the width argument, so the image is not
        // rescaled here.
        tscCommand.addBitmap(x, y, LabelCommand.BITMAP_MODE.OVERWRITE, bitmap.width, bitmap)
        return true
    }

    private fun barCode(
        codeType: String,
        readable: Boolean,
        narrow: Int,
        wide: Int,
        rotation: Int,
        x: Int,
        y: Int,
        content: String,
        height: Int
    ): Boolean {
        val rotationName = "ROTATION_$rotation"
        // readable true selects EANBEL; false selects DISABLE.
        val readabel =
            if (readable) LabelCommand.READABEL.EANBEL else LabelCommand.READABEL.DISABLE;
        // codeType is passed unchanged to valueOf, so Dart must send the exact enum constant name,
        // with matching case, or an IllegalArgumentException is thrown.
        tscCommand.add1DBarcode(
            x,
            y,
            LabelCommand.BARCODETYPE.valueOf(codeType),
            height,
            readabel,
            LabelCommand.ROTATION.valueOf(rotationName),
            narrow,
            wide,
            content
        );
        return true
    }

    private fun qrCode(
        cellWidth: Int,
        x: Int,
        y: Int,
        rotation: Int,
        content: String
    ): Boolean {
        // Uses the same "ROTATION_<degrees>" mapping as text and barCode.
        val rotationName = "ROTATION_$rotation"
        // The error correction level is fixed at LEVEL_M; Dart controls only cell width, position,
        // rotation and content.
        tscCommand.addQRCode(
            x,
            y,
            LabelCommand.EEC.LEVEL_M,
            cellWidth,
            LabelCommand.ROTATION.valueOf(rotationName),
            content
        );
        return true
    }

    private fun bar(x: Int, y: Int, width: Int, height: Int): Boolean {
        tscCommand.addBar(x, y, width, height)
        return true
    }

    private fun box(x: Int, y: Int, xend: Int, yend: Int, thickness: Int): Boolean {
        // The Dart argument "linThickness" arrives here as thickness, and endX/endY become
        // xend/yend, the opposite corner of the box.
        tscCommand.addBox(x, y, xend, yend, thickness)
        return true
    }
}
