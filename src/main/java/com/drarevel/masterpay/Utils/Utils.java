package com.drarevel.masterpay.Utils;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Image encoding for the built-in Mobiwire printer.
 */
public class Utils {

    /**
     * One bit per pixel, row by row from the top, each row padded to whole bytes and packed most
     * significant bit first. A dark pixel is 1: grey level (0.299 R + 0.587 G + 0.114 B) below 128
     * with alpha of at least 128. Transparent pixels stay white. A 10x2 bitmap gives 4 bytes.
     */
    public static byte[] decodeBitmap(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int bytesPerRow = (width + 7) / 8;
        byte[] data = new byte[bytesPerRow * height];

        int[] pixels = new int[width * height];
        bmp.getPixels(pixels, 0, width, 0, 0, width, height);

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = pixels[y * width + x];
                int grey = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
                if (Color.alpha(pixel) >= 128 && grey < 128) {
                    data[y * bytesPerRow + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return data;
    }
}
