/*
 * Stand-in for the Bluetooth POS printer SDK's DataForSendToPrinterPos80 (net.posprinter), a
 * device SDK no registry serves. Only the commands PrinterUtils uses, as standard ESC/POS bytes
 * for an 80 mm printer.
 */
package net.posprinter.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

public class DataForSendToPrinterPos80 {

    /**
     * ESC @
     */
    public static byte[] initializePrinter() {
        return new byte[]{0x1B, 0x40};
    }

    /**
     * ESC d n: prints the buffer and feeds n lines.
     */
    public static byte[] printAndFeedForward(int n) {
        return new byte[]{0x1B, 0x64, (byte) n};
    }

    /**
     * GS V m n. With m = 66 the paper is fed n dots and then cut.
     */
    public static byte[] selectCutPagerModerAndCutPager(int m, int n) {
        return new byte[]{0x1D, 0x56, (byte) m, (byte) n};
    }

    /**
     * GS a n: the status types the printer reports by itself (n is a bit mask, 0 turns it off).
     */
    public static byte[] openOrCloseAutoReturnPrintState(int n) {
        return new byte[]{0x1D, 0x61, (byte) n};
    }

    /**
     * GS v 0 m xL xH yL yH d1...dk: the bitmap as a raster image in mode m. A bitmap wider than
     * width dots is scaled down to it, keeping its proportions. A pixel prints black when its
     * grey level is below 128 and it is not transparent. Left alignment needs no padding.
     */
    public static byte[] printRasterBmp(int m, Bitmap bitmap, BitmapToByteData.BmpType bmpType,
                                        BitmapToByteData.AlignType alignType, int width) {
        if (bitmap.getWidth() > width) {
            int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int bytesPerRow = (w + 7) / 8;

        byte[] data = new byte[8 + bytesPerRow * h];
        data[0] = 0x1D;
        data[1] = 0x76;
        data[2] = 0x30;
        data[3] = (byte) m;
        data[4] = (byte) (bytesPerRow & 0xFF);
        data[5] = (byte) ((bytesPerRow >> 8) & 0xFF);
        data[6] = (byte) (h & 0xFF);
        data[7] = (byte) ((h >> 8) & 0xFF);

        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int pixel = pixels[y * w + x];
                int grey = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
                if (Color.alpha(pixel) >= 128 && grey < 128) {
                    data[8 + y * bytesPerRow + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return data;
    }
}
