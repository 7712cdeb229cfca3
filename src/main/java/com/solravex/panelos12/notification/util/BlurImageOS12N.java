package com.solravex.panelos12.notification.util;

import android.graphics.Bitmap;

public class BlurImageOS12N {

    /**
     * Scales the bitmap by scale, then box-blurs its pixels with the given radius. Returns null
     * when the scaled size or the radius leaves nothing to blur.
     */
    public static Bitmap blur(Bitmap bitmap, float scale, int radius) {
        int width = Math.round(bitmap.getWidth() * scale);
        int height = Math.round(bitmap.getHeight() * scale);
        if (width < 1 || height < 1 || radius < 1) {
            return null;
        }
        Bitmap result = Bitmap.createScaledBitmap(bitmap, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[width * height];
        int[] temp = new int[width * height];
        result.getPixels(pixels, 0, width, 0, 0, width, height);
        // Each pass blurs the rows and writes them transposed, so two passes blur both directions.
        blurRows(pixels, temp, width, height, radius);
        blurRows(temp, pixels, height, width, radius);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    private static void blurRows(int[] in, int[] out, int width, int height, int radius) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, x - radius); k <= Math.min(width - 1, x + radius); k++) {
                    int c = in[y * width + k];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                out[x * height + y] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
            }
        }
    }
}
