/*
 * Stand-in for the Bluetooth POS printer SDK's BitmapToByteData (net.posprinter), a device SDK no
 * registry serves. Only the enum constants PrinterUtils uses.
 */
package net.posprinter.utils;

public class BitmapToByteData {

    /**
     * How a colour image becomes black and white: Threshold cuts at mid grey.
     */
    public enum BmpType {
        Threshold
    }

    public enum AlignType {
        Left
    }
}
