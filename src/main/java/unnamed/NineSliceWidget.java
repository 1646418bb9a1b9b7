/*
 * Stretches an image to a new size by nine-slice tiling. stretchNineSlice cuts the source into
 * four corners, four edges and a center described by the border widths, and tileRegion repeats
 * each part across its destination area in a pixel array. The parts are painted in an order where
 * any tile that overruns its area is overwritten by a later part, and the result becomes an
 * alpha-enabled image. The widget keeps one such image, rebuilt in setSize, and paintContent draws
 * it at its own origin.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class NineSliceWidget extends Widget {
    private Image sliceImage;
    private int savedClipX;
    private int savedClipY;
    private int savedClipWidth;
    private int savedClipHeight;

    public NineSliceWidget(int tickInterval, boolean buffered, int originX, int originY, int width, int height) {
        super(tickInterval, buffered, originX, originY, width, height);
    }

    /**
     * Negative sizes leave the cached image as it was. The size is then passed on to Widget, which
     * may reallocate its buffer.
     */
    public final void setSize(int width, int height) {
        if (width >= 0 && height >= 0) {
            this.sliceImage = stretchNineSlice(null, 0, 0, 0, 0, width, height);
        }

        super.setSize(width, height);
    }

    // Repeats the source rectangle across the destination region; tiles may overrun the
    // region and are overwritten by the slices painted afterwards.
    private static void tileRegion(int[] destination, int[] source, int destX, int destY,
                                   int regionWidth, int regionHeight, int destWidth, int destHeight,
                                   int sourceX, int sourceY, int sourceRegionWidth, int sourceRegionHeight,
                                   int sourceWidth) {
        // Tiles advance by the tile size but always copy from the same source origin, so the
        // source rectangle repeats. For example, a 4-wide source over a 10-wide region starting at
        // 0 writes tiles at x 0, 4 and 8, and the last one reaches x 12 unless destWidth stops it.
        int tileWidth;
        for (int x = destX; x < regionWidth + destX; x += tileWidth) {
            // Tile width never exceeds the region, so a source wider than the region is cut to the
            // region width.
            tileWidth = Math.min(sourceRegionWidth, regionWidth);
            int tileHeight;
            for (int y = destY; y < regionHeight + destY; y += tileHeight) {
                tileHeight = Math.min(sourceRegionHeight, regionHeight);
                // When a tile spans full destination rows from column 0 and source rows have the
                // same width, rows are contiguous in both arrays. The whole tile then copies in
                // one call, limited to the rows left before destHeight.
                if (x == 0 && sourceX == 0 && destWidth == tileWidth && sourceWidth == destWidth) {
                    System.arraycopy(source, sourceY * tileWidth, destination, y * destWidth,
                            Math.min(destHeight - y, tileHeight) * destWidth);
                } else {
                    // General case: copies row by row, stepping each offset by its own array's
                    // width, and stops at the destination's right and bottom edges so writes stay
                    // inside the array.
                    int colCount = Math.min(destWidth - x, tileWidth);
                    int rowCount = Math.min(destHeight - y, tileHeight);
                    int srcOffset = sourceY * sourceWidth + sourceX;
                    int dstOffset = y * destWidth + x;

                    for (int row = 0; row < rowCount; ++row) {
                        System.arraycopy(source, srcOffset, destination, dstOffset, colCount);
                        srcOffset += sourceWidth;
                        dstOffset += destWidth;
                    }
                }
            }
        }
    }

    /**
     * Each slice is {x, y, width, height} in source pixels and stays empty when its border is 0.
     * The center is indexed without a check, so the source must be wider than leftWidth plus
     * rightWidth and taller than topHeight plus bottomHeight. Example: a 12 by 12 image with
     * 4-pixel borders stretched to 20 by 16 keeps each 4 by 4 corner as it is. It tiles the 4 by 4
     * center three times across and twice down the 12 by 8 middle, and repeats the edges likewise.
     */
    public static Image stretchNineSlice(Image image, int leftWidth, int rightWidth,
                                         int topHeight, int bottomHeight,
                                         int newWidth, int newHeight) {
        int[] topLeftSlice = new int[0];
        int[] topSlice = new int[0];
        int[] topRightSlice = new int[0];
        int[] leftSlice = new int[0];
        int[] centerSlice = new int[0];
        int[] bottomLeftSlice = new int[0];
        int[] bottomSlice = new int[0];
        int[] bottomRightSlice = new int[0];
        int[] rightSlice = new int[0];
        int originalWidth = image.getWidth();
        int originalHeight = image.getHeight();

        if (topHeight > 0) {
            if (leftWidth > 0) {
                topLeftSlice = new int[]{0, 0, leftWidth, topHeight};
            }
            if (rightWidth > 0) {
                topRightSlice = new int[]{originalWidth - rightWidth, 0, rightWidth, topHeight};
            }
            // The top and bottom edges span the width between the side borders, so with borders of
            // 4 and 4 on a 12-wide image they are 4 wide.
            topSlice = new int[]{leftWidth, 0, originalWidth - leftWidth - rightWidth, topHeight};
        }

        if (leftWidth > 0) {
            if (bottomHeight > 0) {
                bottomLeftSlice = new int[]{0, originalHeight - bottomHeight, leftWidth, bottomHeight};
            }
            leftSlice = new int[]{0, topHeight, leftWidth, originalHeight - topHeight - bottomHeight};
        }

        if (rightWidth > 0) {
            if (bottomHeight > 0) {
                bottomRightSlice = new int[]{originalWidth - rightWidth, originalHeight - bottomHeight, rightWidth, bottomHeight};
            }
            rightSlice = new int[]{originalWidth - rightWidth, topHeight, rightWidth, originalHeight - topHeight - bottomHeight};
        }

        if (bottomHeight > 0) {
            bottomSlice = new int[]{leftWidth, originalHeight - bottomHeight, originalWidth - leftWidth - rightWidth, bottomHeight};
        }

        if (originalWidth > leftWidth + rightWidth && originalHeight > topHeight + bottomHeight) {
            centerSlice = new int[]{leftWidth, topHeight, originalWidth - leftWidth - rightWidth, originalHeight - topHeight - bottomHeight};
        }

        // getRGB reads the whole source as ARGB with row stride originalWidth, which every
        // tileRegion call also passes as sourceWidth.
        int[] originalPixels = new int[originalWidth * originalHeight];
        image.getRGB(originalPixels, 0, originalWidth, 0, 0, originalWidth, originalHeight);

        int[] stretchedPixels = new int[newWidth * newHeight];

        // Pixels start at 0, fully transparent, so any part of the canvas that no slice reaches
        // stays clear in the alpha-enabled result.
        for (int i = 0; i < stretchedPixels.length; ++i) {
            stretchedPixels[i] = 0;
        }

        // The center goes first because it overruns to the right and downward into the edge areas.
        // The bottom edge, right edge and bottom-right corner painted later cover those overruns.
        tileRegion(
                stretchedPixels,
                originalPixels,
                leftWidth,
                topHeight,
                newWidth - leftWidth - rightWidth,
                newHeight - topHeight - bottomHeight,
                newWidth,
                newHeight,
                centerSlice[0],
                centerSlice[1],
                centerSlice[2],
                centerSlice[3],
                originalWidth
        );

        // The bottom edge overruns only to the right, into the bottom-right corner, which is
        // painted last.
        if (bottomHeight > 0) {
            tileRegion(
                    stretchedPixels,
                    originalPixels,
                    leftWidth,
                    newHeight - bottomHeight,
                    newWidth - leftWidth - rightWidth,
                    bottomHeight,
                    newWidth,
                    newHeight,
                    bottomSlice[0],
                    bottomSlice[1],
                    bottomSlice[2],
                    bottomSlice[3],
                    originalWidth
            );
        }

        // The top edge overruns into the top-right corner, which is drawn just after in this
        // block.
        if (topHeight > 0) {
            tileRegion(
                    stretchedPixels,
                    originalPixels,
                    leftWidth,
                    0,
                    newWidth - leftWidth - rightWidth,
                    topHeight,
                    newWidth,
                    newHeight,
                    topSlice[0],
                    topSlice[1],
                    topSlice[2],
                    topSlice[3],
                    originalWidth
            );

            // For a corner the region size equals the slice size, so it copies once without
            // repeating.
            if (leftWidth > 0) {
                tileRegion(
                        stretchedPixels,
                        originalPixels,
                        0,
                        0,
                        leftWidth,
                        topHeight,
                        newWidth,
                        newHeight,
                        topLeftSlice[0],
                        topLeftSlice[1],
                        topLeftSlice[2],
                        topLeftSlice[3],
                        originalWidth
                );
            }

            if (rightWidth > 0) {
                tileRegion(
                        stretchedPixels,
                        originalPixels,
                        newWidth - rightWidth,
                        0,
                        rightWidth,
                        topHeight,
                        newWidth,
                        newHeight,
                        topRightSlice[0],
                        topRightSlice[1],
                        topRightSlice[2],
                        topRightSlice[3],
                        originalWidth
                );
            }
        }

        // The side edges repeat downward only. Their overrun reaches the bottom corners, which
        // each block paints right after.
        if (leftWidth > 0) {
            tileRegion(
                    stretchedPixels,
                    originalPixels,
                    0,
                    topHeight,
                    leftWidth,
                    newHeight - topHeight - bottomHeight,
                    newWidth,
                    newHeight,
                    leftSlice[0],
                    leftSlice[1],
                    leftSlice[2],
                    leftSlice[3],
                    originalWidth
            );

            if (bottomHeight > 0) {
                tileRegion(
                        stretchedPixels,
                        originalPixels,
                        0,
                        newHeight - bottomHeight,
                        leftWidth,
                        bottomHeight,
                        newWidth,
                        newHeight,
                        bottomLeftSlice[0],
                        bottomLeftSlice[1],
                        bottomLeftSlice[2],
                        bottomLeftSlice[3],
                        originalWidth
                );
            }
        }

        if (rightWidth > 0) {
            tileRegion(
                    stretchedPixels,
                    originalPixels,
                    newWidth - rightWidth,
                    topHeight,
                    rightWidth,
                    newHeight - topHeight - bottomHeight,
                    newWidth,
                    newHeight,
                    rightSlice[0],
                    rightSlice[1],
                    rightSlice[2],
                    rightSlice[3],
                    originalWidth
            );

            if (bottomHeight > 0) {
                tileRegion(
                        stretchedPixels,
                        originalPixels,
                        newWidth - rightWidth,
                        newHeight - bottomHeight,
                        rightWidth,
                        bottomHeight,
                        newWidth,
                        newHeight,
                        bottomRightSlice[0],
                        bottomRightSlice[1],
                        bottomRightSlice[2],
                        bottomRightSlice[3],
                        originalWidth
                );
            }
        }

        // The final argument true keeps the alpha channel, so transparent source pixels and the
        // cleared background stay transparent.
        return Image.createRGBImage(stretchedPixels, newWidth, newHeight, true);
    }

    /**
     * The cached nine-slice image fills the widget from its top-left corner. With no image, the
     * saved clip is put back unchanged and nothing is drawn.
     */
    protected final void paintContent(Graphics graphics) {
        this.savedClipX = graphics.getClipX();
        this.savedClipY = graphics.getClipY();
        this.savedClipWidth = graphics.getClipWidth();
        this.savedClipHeight = graphics.getClipHeight();
        if (this.sliceImage != null) {
            graphics.drawImage(this.sliceImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        } else {
            graphics.setClip(this.savedClipX, this.savedClipY, this.savedClipWidth, this.savedClipHeight);
        }
    }

    /**
     * Returning false means tick never repaints the buffer on its own, so the image changes only
     * through setSize.
     */
    protected final boolean shouldRepaint() {
        return false;
    }
}
