package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Image loading, scaling and pixel alpha effect helpers.
 */
public final class ImageEffects {

    /* Used by scaleImage method. Do not delete! */
    private static int[] sourcePixels;
    private static int[] scaledPixels;
    private static int cachedWidth = 0;
    private static int cachedHeight = 0;
    private static int scaledWidth = 0;
    private static int scaledHeight = 0;

    /* Used by the applyOpacity method. Do not delete! */
    private static int[] alphaSourcePixels;
    private static int[] alphaPixels;
    private static int[] alphaTable = new int[256];
    private static int imageWidth;
    private static int imageHeight;

    public static Image loadImage(String imgName) {
        try {
            return Image.createImage(imgName);
        } catch (IOException ex) {
            // Null means the resource could not be loaded.
            return null;
        }
    }

    public static Image createTextImage(String[] text, FontBase font, int textColor, int bgColor, int lineSpacing) {
        if (text == null) {
            throw PrebuiltExceptions.illegalArgumentError;
        }
        if (font == null) {
            throw PrebuiltExceptions.illegalArgumentError;
        }

        int lineHeight = font.getHeight();
        int totalHeight = 0;
        int width = 0;

        for (int i = 0, len = text.length; i < len; i++) {
            int lineWidth;
            if ((lineWidth = font.stringWidth(text[i])) > width) {
                width = lineWidth;
            }
        }
        // Three lines of height 12 with spacing 2 give 36 + 4 = 40.
        totalHeight = lineHeight * text.length + lineSpacing * (text.length - 1);

        Graphics g;
        Image txtImg;
        (g = (txtImg = Image.createImage(width, totalHeight)).getGraphics()).setColor(bgColor);
        g.fillRect(0, 0, width, totalHeight);
        g.setColor(textColor);
        for (int i = 0, len = text.length; i < len; i++) {
            font.drawString(g, text[i], 0, i * (lineHeight + lineSpacing), Graphics.TOP | Graphics.LEFT);
        }
        return txtImg;
    }

    /** Creates an image containing a single color, filling the specified width & height. */
    public static Image createFilledImage(int width, int height, byte opacity, int color) {
        if (opacity < 0 || opacity > 100) {
            throw PrebuiltExceptions.illegalArgumentError;
        }
        int alpha;
        // Converts the 0..100 percentage to a device alpha level, then stretches it to 0..255;
        // with 16 levels, 50 gives 8, then 8 * 255 / 15 = 136, and 100 gives 16, which becomes
        // 255.
        if ((alpha = opacity * AppHost.getDisplay().numAlphaLevels() / 100) >= AppHost.getDisplay().numAlphaLevels() - 1) {
            alpha = 255;
        } else if (alpha > 0) {
            alpha = alpha * 255 / (AppHost.getDisplay().numAlphaLevels() - 1);
        }
        // The colour's top byte must be zero, or its bits are ORed into the alpha.
        color = alpha << 24 | color;
        int[] argb = new int[width * height];

        for (int i = 0; i < argb.length; ++i) {
            argb[i] = color;
        }
        Image resImg;
        return (resImg = Image.createRGBImage(argb, width, height, true));
    }

    /** Rotates a two dimensional vector about the origin.
    Vector data is expected in array elements 0 and 1.
    The angle of rotation is in units of degrees, positive and negative.
    The center coordinates are not used. */
    public static void rotatePoint(int[] vectorSrc, int[] vectorDest, float xCenter, float yCenter, float angle) {
        // Any exception, such as arrays shorter than two, is swallowed and leaves vectorDest as it
        // was.
        try {
            //precalculate sin and cos  of angle
            float sinAngle = (float) Math.sin(angle * 3.1415926534 / 180.0);
            float cosAngle = (float) Math.cos(angle * 3.1415926534 / 180.0);
            // Adding 0.5 then casting rounds positive values but truncates negatives toward zero,
            // so -2.7 becomes -2.
            vectorDest[0] = (int) (1.0f * (cosAngle * vectorSrc[0] - sinAngle * vectorSrc[1]) + 0.5f);
            vectorDest[1] = (int) (1.0f * (sinAngle * vectorSrc[0] + cosAngle * vectorSrc[1]) + 0.5f);
        } catch (Exception e) {
        }
    }

    /** Scales specified image to the new specified width and height. */
    public static Image scaleImage(Image img, int w, int h) {
        if (img == null || w <= 0 || h <= 0) {
            throw PrebuiltExceptions.illegalArgumentError;
        }

        // Returns the same instance when no scaling is needed.
        if (w == img.getWidth() && h == img.getHeight()) {
            return img;
        }
        // These static buffers are shared by all calls and kept between them; they are reallocated
        // only when the source or target size differs from the previous call.
        if (cachedWidth != img.getWidth() || cachedHeight != img.getHeight()) {
            cachedWidth = img.getWidth();
            cachedHeight = img.getHeight();
            sourcePixels = null;
            sourcePixels = new int[cachedWidth * cachedHeight];
        }
        if (scaledWidth != w || scaledHeight != h) {
            scaledWidth = w;
            scaledHeight = h;
            scaledPixels = null;
            scaledPixels = new int[scaledWidth * scaledHeight];
        }

        //look up table of the source column for each destination column
        int[] temp = new int[w];
        for (int i = 0; i < w; ++i) {
            // Bit-shift precedence makes this ((i*cachedWidth + 2) << 2) / w >>> 2, a
            // nearest-pixel column lookup; for cachedWidth 100 and w 50, i = 10 gives 4008 / 50 =
            // 80, shifted to column 20.
            temp[i] = (i * cachedWidth + 2 << 2) / w >>> 2;
        }
        img.getRGB(sourcePixels, 0, cachedWidth, 0, 0, cachedWidth, cachedHeight);
        for (int y = 0; y < h; ++y) {
            // Same mapping for rows; for cachedHeight 60 and h 120, y = 7 gives (422 << 2) / 120 =
            // 14, shifted to row 3.
            int dy = (y * cachedHeight + 2 << 2) / h >>> 2;
            int off = y * scaledWidth;
            int doff = dy * cachedWidth;
            for (int x = 0; x < w; ++x) {
                scaledPixels[off + x] = sourcePixels[doff + temp[x]];
            }
        }

        Image resImg;
        return resImg=Image.createRGBImage(scaledPixels, w, h, true);
    }

    /** Applies master opacity level to specified image. Returns a new image with alpha applied. */
    public static Image applyOpacity(Image image, int opacity, boolean isImgWebTransparent) {
        //Uses a translation table for the alpha values
        if (opacity >= 100) {
            // Returns the same instance, not a copy.
            return image;
        } else if (opacity <= 0) {
            // Callers must handle null for zero or negative opacity.
            return null;
        }
        //Get image width and height
        imageWidth = image.getWidth();
        imageHeight = image.getHeight();
        //Create a spot for the original source image
        alphaSourcePixels = null;
        alphaSourcePixels = new int[imageWidth * imageHeight];
        //Create a spot for the new alpha data
        alphaPixels = null;
        alphaPixels = new int[imageWidth * imageHeight];
        //Extract source image pixel data (including alpha)
        image.getRGB(alphaSourcePixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);
        //Get device alpha range
        int numAlphaLevels = AppHost.getDisplay().numAlphaLevels();
        //Populate a translation table for the alpha values
        for (int i = 0; i < 256; ++i) {
            //Use opacity to calculate a new alpha
            alphaTable[i] = i * opacity * numAlphaLevels / 25500;
            //Scale up translated alpha levels to the max alpha levels of the device
            if (alphaTable[i] >= numAlphaLevels - 1) {
                alphaTable[i] = 255;
            } else if (alphaTable[i] > 0) {
                // With 256 levels and opacity 50, source alpha 255 maps to 255 * 50 * 256 / 25500
                // = 128, then 128 * 255 / 255 = 128.
                alphaTable[i] = 255 * alphaTable[i] / (numAlphaLevels - 1);
            }
        }
        //Insert each new alpha into the pixel data
        for (int i = 0; i < alphaSourcePixels.length; ++i) {
            int alpha = (alphaSourcePixels[i] & 0xff000000) >>> 24;
            alpha = alphaTable[alpha];
            alphaPixels[i] = (((alpha) & 0xFF) << 24) |
                    (alphaSourcePixels[i] & 0x00FFFFFF);
        }
        //Create a new image using the pixels from the new alpha
        Image resImg;
        return (resImg = Image.createRGBImage(alphaPixels, imageWidth, imageHeight, true));
    }

    public static Image fadeEdges(Image img, int centreX, int width) {
        int imgW = img.getWidth();
        int imgH = img.getHeight();
        int[] imgAlphaPixels = new int[img.getWidth() * img.getHeight()];

        double f[] = new double[imgW];
        img.getRGB(imgAlphaPixels, 0, imgW, 0, 0, imgW, imgH);

        for (int x = centreX; x < centreX + width; ++x) {
            if (x < imgW && x >= 0) {
                // The integer division happens before toRadians, so angles step in whole degrees;
                // with width 10 and x three past centreX, 90 * 7 / 10 = 63 degrees, about 0.89.
                f[x] = Math.sin(Math.toRadians(90 * (width + centreX - x) / width));
            }
        }
        for (int x = centreX; x > centreX - width; --x) {
            if (x >= 0 && x < imgW) {
                f[x] = Math.sin(Math.toRadians(90 * (x - centreX + width) / width));
            }
        }
        for (int x = 0; x < centreX - width; ++x) {
            f[x] = 0;
        }
        for (int x = centreX + width; x < imgW; ++x) {
            f[x] = 0;
        }
        for (int y = 0; y < imgH; ++y) {
            for (int x = 0; x < imgW; ++x) {
                int alpha = (imgAlphaPixels[x + y * imgW] & 0xff000000) >>> 24;
                // f stays within 0..1, so the scaled alpha never exceeds 255 and RGB is kept.
                imgAlphaPixels[x + y * imgW] = ((int) (f[x] * alpha) << 24)
                        | (imgAlphaPixels[x + y * imgW] >>> 16 & 0xFF) << 16
                        | (imgAlphaPixels[x + y * imgW] >>> 8 & 0xFF) << 8
                        | (imgAlphaPixels[x + y * imgW]) & 0xFF;
            }
        }
        Image resImg;
        return (resImg = Image.createRGBImage(imgAlphaPixels, imgW, imgH, true));
    }
}
