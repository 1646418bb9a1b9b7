package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Font cut from one strip image. Row 0 is a marker row: its first pixel sets the background color,
 * and each pixel of another color marks the last column of one glyph, in charset order. Glyphs are
 * taken from row 1 down.
 */
public final class BitmapFont
{
    /**
     * Both tables are indexed by char code below 256 and by 256 plus the position in extraChars
     * above that. A value of -1 means the character has no glyph.
     */
    private int[] advances;
    private int[] offsets;

    private int height;
    private int width;

    private boolean indexed = false;
    /**
     * Sorted in descending order with no duplicates; it is searched linearly.
     */
    private char[] extraChars;

    private int[] pixels;

    public BitmapFont(Image bitmap, String charset)
    {
        indexed = true;

        height = bitmap.getHeight();
        width = bitmap.getWidth();

        int[] row = new int[width];
        bitmap.getRGB(row, 0, width, 0, 0, width, 1);
        int color = row[0];

        int charCount = 0;
        for (int i = 0; i < row.length; i++)
            if (row[i] != color) charCount++;
        // Each marker must pair with exactly one charset character, so a mismatch throws before
        // any table is built.
        if (charCount != charset.length())
            throw new IllegalArgumentException(
                "Number of character in string not equal to characters on image.");

        // Characters above 255 are kept in a separate lookup table
        char ch;
        Vector extraChars = new Vector();
        for (int i = 0; i < charset.length(); i++)
        {
            if ((ch = charset.charAt(i)) > 255)
            {
                boolean added = false;
                // A new character goes before the first smaller one, keeping the list descending.
                // A repeated character keeps one slot, and its later glyph overwrites the earlier
                // one.
                for (int ic = 0; ic < extraChars.size(); ic++)
                {
                    if (ch == ((Character)extraChars.elementAt(ic)).charValue())
                    {
                        added = true;
                        break;
                    }
                    else
                    if (ch < ((Character)extraChars.elementAt(ic)).charValue())
                        continue;
                    else
                    {
                        extraChars.insertElementAt(new Character(ch), ic);
                        added = true;
                        break;
                    }
                }

                if (added == false) extraChars.addElement(new Character(ch));
            }
        }

        this.extraChars = new char[extraChars.size()];
        for (int i = 0; i < this.extraChars.length; i++)
            this.extraChars[i] = ((Character)extraChars.elementAt(i)).charValue();

        advances = new int[256 + this.extraChars.length];
        offsets = new int[256 + this.extraChars.length];
        // Render paths treat a -1 entry as a space.
        for (int i = 0; i < advances.length; i++)
        {
            advances[i] = -1;
            offsets[i] = -1;
        }

        int ci = 0;
        if ((ch = charset.charAt(0)) > 255)
        {
            // The 256 default is never used, since every character above 255 was added to
            // extraChars above.
            int index = 256;
            for (int i = 0; i < this.extraChars.length; i++)
            {
                if (ch == this.extraChars[i])
                {
                    index = 256 + i;
                    break;
                }
            }

            offsets[index] = 0;
        }
        else offsets[ch] = 0;

        // A marker at column i closes the current glyph, and its width includes the marker column.
        // For "AB" with markers at 4 and 9: A has offset 0 and advance 5, B has offset 5 and
        // advance 5.
        for (int i = 0; i < row.length; i++)
        {
            if (row[i] != color)
            {
                if (ch > 255)
                {
                    int index = 256;
                    for (int i2 = 0; i2 < this.extraChars.length; i2++)
                    {
                        if (ch == this.extraChars[i2])
                        {
                            index = 256 + i2;
                            break;
                        }
                    }

                    advances[index] = i - offsets[index] + 1;
                }
                else advances[ch] = i - offsets[ch] + 1;

                ci++;
                if (ci < charset.length())
                {
                    if ((ch = charset.charAt(ci)) > 255)
                    {
                        int index = 256;
                        for (int i2 = 0; i2 < this.extraChars.length; i2++)
                        {
                            if (ch == this.extraChars[i2])
                            {
                                index = 256 + i2;
                                break;
                            }
                        }

                        offsets[index] = i + 1;
                    }
                    else offsets[ch] = i + 1;
                }
            }
        }

        // Without a space glyph, space advances 5 px but its offset stays -1, so a space must
        // never be copied.
        if (offsets[32] == -1)
            advances[32] = 5;

        // The whole bitmap is kept, marker row included; glyph copies start at row 1.
        pixels = new int[width * height];
        bitmap.getRGB(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * Wraps text to the given width and draws it into a new transparent image. Each line takes
     * height + spacing rows. Several lines keep the full width; a single line is trimmed to its
     * drawn width. Null or empty text throws.
     */
    public final Image renderText(String text, int width, int corner, int spacing)
    {
        if (text == null || text.equals(""))
            throw new IllegalArgumentException("String is null or emtpy");

        // In this branch the tables are addressed by code minus 32, so only printable ASCII
        // 32..126 is covered.
        if (indexed == false)
        {
            char c;

            if (text.trim().length() == 0) // blank text gives an empty glyph-sized image
            {
                // advances[0] is the slot for code 32, the space.
                int[] empty = new int[advances[0] * height];
                for (int i = 0; i < empty.length; i++)
                    empty[i] = 0;

                return Image.createRGBImage(empty, advances[0], height, true);
            }

            Vector wrapped = new Vector(); // transform string as it wraps

            int lineW = 0, wordW = 0;
            int tW1 = 0, tW2 = 0;
            int ws1 = 0, lineStart = 0;
            // tW1 - line width temporary   ws1 - start of word
            // tW2 - word width temporary   lineStart - start of current line

            for (int i = 0; i < text.length(); i++)
            {
                // Characters outside 32..126 become spaces, so they also act as word breaks.
                if ((c = text.charAt(i)) < ' ' || c > 126) c = ' ';

                tW1 = lineW + advances[c - 32]; // add current character width
                tW2 = wordW + advances[c - 32];

                // Only an overflowing non-space starts a new line; overflowing spaces stay at the
                // end of the current line. If the word began the line, so there is no space to
                // break at, the word is split before the current character.
                if (tW1 >= width)
                {
                    if (c != ' ')
                    {
                        if (ws1 == lineStart)
                        {
                            ws1 = i; // start new line with current word
                            tW2 = advances[c - 32];
                        }

                        // The emitted line keeps the spaces before the moved word; only the final
                        // line is trimmed.
                        wrapped.addElement(text.substring(lineStart, ws1));
                        lineStart = ws1; // new line has start of old word
                        tW1 = tW2; // new line has width of old word and current character
                    }
                }
                lineW = tW1; // commit new line width
                wordW = tW2; // commit word width

                if (c == ' ')
                {
                    ws1 = i + 1;
                    wordW = 0;
                }

                if (i == text.length() - 1) // if reached end of string
                    wrapped.addElement(text.substring(lineStart, text.length()).trim());
            }

            // Here width is the parameter, the target line width; this.width below is the bitmap's
            // row stride.
            int w = width, h = (height + spacing) * wrapped.size();
            int[] buffer = new int[w * h];

            // buffer image
            int x = 0, y = 0;
            String line;
            for (int i = 0; i < wrapped.size(); i++)
            {
                x = 0;
                line = (String)wrapped.elementAt(i); // get next text line

                for (int i2 = 0; i2 < line.length(); i2++)
                {
                    if ((c = line.charAt(i2)) < ' ' || c > 126) c = ' ';
                    if (c == ' ') x += advances[0]; // advance by the width of a space
                    else // paste font glyph onto buffer
                    {
                        // Source row 1 and height - 1 rows skip the marker row.
                        copyRegion(buffer, pixels, x, y, w, h,
                                   offsets[c - 32], 1,
                                   advances[c - 32], height - 1,
                                   this.width);

                        x += advances[c - 32];
                    }
                }
                y += spacing + height;
            }

            if (wrapped.size() > 1)
                return Image.createRGBImage(buffer, w, h, true);

            // trim white space of resulting image (one line only)
            int[] tb = new int[x * h];
            copyRegion(tb, buffer, 0, 0, x, h, 0, 0, x, h, w);
            return Image.createRGBImage(tb, x, h, true);
        }
        else // indexed font
        {
            if (text.trim().length() == 0) // blank text gives an empty glyph-sized image
            {
                // advances[32] is 5 when the charset has no space.
                int[] buffer = new int[advances[32] * height];
                for (int i = 0; i < buffer.length; i++)
                    buffer[i] = 0;

                return Image.createRGBImage(buffer, advances[32], height, true);
            }

            Vector wrapped = new Vector(); // transform string as it wraps

            int lineW = 0, wordW = 0;
            int tW1 = 0, tW2 = 0;
            int ws1 = 0, lineStart = 0;
            // tW1 - line width temporary   ws1 - start of word
            // tW2 - word width temporary   lineStart - start of current line

            int c = ' ';
            char ch;
            for (int i = 0; i < text.length(); i++)
            {
                // get char and determine correct index / glyph offsets
                if ((ch = text.charAt(i)) > 255)
                {
                    boolean found = false;
                    for (int i2 = 0; i2 < extraChars.length; i2++)
                    {
                        if (ch == extraChars[i2])
                        {
                            found = true;
                            c = i2 + 256;
                            break;
                        }
                    }

                    if (found == false)
                    {
                        ch = ' ';
                        c = ' ';
                    }
                }
                // chars below 256 are indexed by their code
                else
                if (offsets[ch] == -1)
                {
                    ch = ' ';
                    c = ' ';
                }
                else c = ch;

                tW1 = lineW + advances[c]; // add current character width
                tW2 = wordW + advances[c];

                if (tW1 >= width)
                {
                    if (ch != ' ')
                    {
                        if (ws1 == lineStart)
                        {
                            ws1 = i; // start new line with current word
                            tW2 = advances[c];
                        }

                        wrapped.addElement(text.substring(lineStart, ws1));
                        lineStart = ws1; // new line has start of old word
                        tW1 = tW2; // new line has width of old word and current character
                    }
                }
                lineW = tW1; // commit new line width
                wordW = tW2; // commit word width

                if (ch == ' ')
                {
                    ws1 = i + 1;
                    wordW = 0;
                }

                if (i == text.length() - 1) // if reached end of string
                    wrapped.addElement(text.substring(lineStart, text.length()).trim());
            }

            int w = width, h = (height + spacing) * wrapped.size();
            int[] buffer = new int[w * h];

            // buffer image
            int x = 0, y = 0;
            String line;
            for (int i = 0; i < wrapped.size(); i++)
            {
                x = 0;
                line = (String)wrapped.elementAt(i); // get next text line

                for (int i2 = 0; i2 < line.length(); i2++)
                {
                    // get char and determine correct index / glyph offsets
                    if ((ch = line.charAt(i2)) > 255)
                    {
                        boolean found = false;
                        for (int i3 = 0; i3 < extraChars.length; i3++)
                        {
                            if (ch == extraChars[i3])
                            {
                                found = true;
                                c = i3 + 256;
                                break;
                            }
                        }

                        if (found == false)
                        {
                            ch = ' ';
                            c = ' ';
                        }
                    }
                    // chars below 256 are indexed by their code
                    else
                    if (offsets[ch] == -1)
                    {
                        ch = ' ';
                        c = ' ';
                    }
                    else c = ch;

                    // Skipping the copy is also required, because a space without a glyph has
                    // offset -1.
                    if (ch == ' ') // dont waste cycles for spaces
                        x += advances[c]; // advance by the width of a space
                    else // paste font glyph onto buffer
                    {
                        copyRegion(buffer, pixels, x, y, w, h,
                                   offsets[c], 1,
                                   advances[c], height - 1,
                                   this.width);

                        x += advances[c];
                    }
                }
                y += spacing + height;
            }

            if (wrapped.size() > 1)
                return Image.createRGBImage(buffer, w, h, true);

            // trim white space of resulting image (one line only)
            int[] tb = new int[x * h];
            copyRegion(tb, buffer, 0, 0, x, h, 0, 0, x, h, w);
            return Image.createRGBImage(tb, x, h, true);
        }
    }

    /**
     * Uses the same wrapping rules as renderText without drawing. Every line but the last keeps
     * its trailing spaces.
     */
    public final String[] wrapText(String text, int width, int corner)
    {
        char c = ' ';

        if (text == null || text.equals(""))
            throw new IllegalArgumentException("String is null or emtpy");

        Vector vec = new Vector(); // transform string as it wraps

        if (indexed == false)
        {
            int ws1 = 0, lineStart = 0, width2 = width;
            int lineW = 0, wordW = 0;
            int tW1 = 0, tW2 = 0;
            // tW1 - line width temporary   ws1 - start of word
            // tW2 - word width temporary   lineStart - start of current line

            for (int i = 0; i < text.length(); i++)
            {
                if ((c = text.charAt(i)) < ' ' || c > 126) c = ' ';

                tW1 = lineW + advances[c - 32]; // add current character width
                tW2 = wordW + advances[c - 32];

                if (tW1 >= width2)
                {
                    if (c != ' ')
                    {
                        if (ws1 == lineStart)
                        {
                            ws1 = i; // start new line with current word
                            tW2 = advances[c - 32];
                        }

                        vec.addElement(text.substring(lineStart, ws1));
                        lineStart = ws1; // new line has start of old word
                        tW1 = tW2; // new line has width of old word and current character
                    }
                }
                lineW = tW1; // commit new line width
                wordW = tW2; // commit word width

                if (c == ' ')
                {
                    ws1 = i + 1;
                    wordW = 0;
                }

                if (i == text.length() - 1) // if reached end of string
                    vec.addElement(text.substring(lineStart, text.length()).trim());
            }
        }
        else
        {
            // c2 is the table index; c stays the character used for the space tests.
            int c2 = 32;
            int ws1 = 0, lineStart = 0, width2 = width;
            int lineW = 0, wordW = 0;
            int tW1 = 0, tW2 = 0;
            // tW1 - line width temporary   ws1 - start of word
            // tW2 - word width temporary   lineStart - start of current line

            for (int i = 0; i < text.length(); i++)
            {
                // get char and determine correct index / glyph offsets
                if ((c = text.charAt(i)) > 255)
                {
                    boolean found = false;
                    for (int i2 = 0; i2 < extraChars.length; i2++)
                    {
                        if (c == extraChars[i2])
                        {
                            found = true;
                            c2 = i2 + 256;
                            break;
                        }
                    }

                    if (found == false)
                    {
                        c = ' ';
                        c2 = ' ';
                    }
                }
                // chars below 256 are indexed by their code
                else
                if (offsets[c] == -1)
                {
                    c = ' ';
                    c2 = ' ';
                }
                else c2 = c;

                tW1 = lineW + advances[c2]; // add current character width
                tW2 = wordW + advances[c2];

                if (tW1 >= width2)
                {
                    if (c != ' ')
                    {
                        if (ws1 == lineStart)
                        {
                            ws1 = i; // start new line with current word
                            tW2 = advances[c2];
                        }

                        vec.addElement(text.substring(lineStart, ws1));
                        lineStart = ws1; // new line has start of old word
                        tW1 = tW2; // new line has width of old word and current character
                    }
                }
                lineW = tW1; // commit new line width
                wordW = tW2; // commit word width

                if (c == ' ')
                {
                    ws1 = i + 1;
                    wordW = 0;
                }

                if (i == text.length() - 1) // if reached end of string
                    vec.addElement(text.substring(lineStart, text.length()).trim());
            }
        }

        // copy vector onto array and return it
        String[] lines = new String[vec.size()];
        for (int i = 0; i < lines.length; i++)
            lines[i] = (String)vec.elementAt(i);

        return lines;
    }

    public final int getHeight() { return height; }

    /**
     * Copies an sW x sH block from src, whose rows are srcStrideW apart, into dest, whose rows are
     * dW apart, at dX, dY. The copy is clipped to the right and bottom edges of dest.
     */
    private static void copyRegion(int[] dest, int[] src,
                                   int dX, int dY, int dW, int dH,
                                   int sX, int sY, int sW, int sH, int srcStrideW)
    {
        // When both blocks start at column 0 and rows have the same width, the rows are contiguous
        // and one copy covers them all.
        if (dX == 0 && sX == 0 && dW == sW && srcStrideW == dW)
            System.arraycopy(src, sY * sW, dest, dY * dW, Math.min(dH - dY, sH - sY) * dW);
        else
        {
            // For a glyph at offset 10, 6 px wide, in a 200 px bitmap from row 1: start at 210,
            // copy 6 per row, step 200.
            final int cW = Math.min(dW - dX, sW), cH = Math.min(dH - dY, sH);
            int sP = sY * srcStrideW + sX;
            int dP = dY * dW + dX;
            for (int y = 0; y < cH; y++)
            {
                System.arraycopy(src, sP, dest, dP, cW);
                sP += srcStrideW;
                dP += dW;
            }
        }
    }
}
