package unnamed;

public final class TextWrapper
{
	/**
	 * With skipMatches true, returns the first index whose char is in chars; with false, the first
	 * whose char is not. Returns -1 if none from start on; throws on null text.
	 */
	private static int indexOfChars(String text, int start, char[] chars,
			boolean skipMatches)
	{
		int index = start;
		
		if (text != null)
		{
			for (index = start; index < text.length(); index++)
			{
				boolean match = false;
				
				for (int i = 0; i < chars.length; i++)
				{
					if (skipMatches)
					{
						if (text.charAt(index) == chars[i])
						{
							return index;
						}
					}
					else if (text.charAt(index) == chars[i])
					{
						match = true;
						break;
					}
				}
	
				if (!skipMatches && !match)
				{
					return index;
				}
			}
	
			index = -1;
		}
		else
		{
			throw PrebuiltExceptions.illegalArgumentError;
		}
		
		return index;
	}
	
	public static ObjectList wrapText(String src, int width, int offset, AppStrings stringItem)
	{
		if (src == null)
		{
			throw PrebuiltExceptions.illegalArgumentError;
		}
		
		if (stringItem == null)
		{
			throw PrebuiltExceptions.illegalArgumentError;
		}
		
		// leave 2 pixels of padding
		width = width - 2;
		
		int lineHeight = 0;
		
		int curwidth = 0;
		int avail = width;
		int curIdx = 0;
		int nlIdx = 0;
		int wordIdx = -1;
		int wordEnd = -1;
		int wordLen = 0;
		int nextIdx = -1;
		
		// Each entry is {start index, character count, line height}; counts are in characters
		// while avail is in pixels.
		ObjectList b = new ObjectList();
		char[] delim = { ' ', '\t', '\n' };
		
		b.setText(src);
		
		int srcLen = src.length();
		
		// go through the first line
		do
		{
			// get the next word
			if (wordEnd == -1)
			{
				wordIdx = indexOfChars(src, nextIdx + 1, delim, false);
			}
			
			// wordIdx == -1 means no other words could be found
			if (wordIdx == -1)
			{
				// get the next line break index
				if ((nlIdx = indexOfChars(src,
						 nextIdx + 1,
						 new char[] {'\n'}, true)) != -1)
				{
					nextIdx = nlIdx - 1;
					
					// scan through rest of line
					for (int i = nextIdx + 1; i < src.length(); i++)
					{
						// see if we have a newline
						if (src.charAt(i) == '\n')
						{								
							curwidth += i - (nextIdx + 1);
							
							// A '\r' right before the '\n' is not counted in the line.
							if (i > 0 && src.charAt(i - 1) == '\r')
								curwidth--;
							
							nextIdx = i;
							// Empty lines use getFontLineHeight, non-empty ones getFontHeight.
							lineHeight = (curwidth == 0 ? stringItem.getFontLineHeight() :
								stringItem.getFontHeight());
							
							if (curwidth >= 0)
							{
								b.add(new int[] {curIdx, curwidth, lineHeight});
							}
							else
							{
								// A negative count is stored as 0 characters, with the start moved
								// back by that amount.
								b.add(new int[] {(curIdx + curwidth), 0, lineHeight});
							}
							
							if (b.size() - 1 == 0)
								return b;
							
							curwidth = 0;		
							curIdx = nextIdx + 1;
						}
					}
					
					// handle the leftover string for this line
					if (nextIdx < src.length())
					{
						curwidth += (src.length() - (nextIdx + 2));
						lineHeight = (curwidth == 0 ? stringItem.getFontLineHeight() :
							stringItem.getFontHeight());
						
						if (curwidth >= 0)
						{
							b.add(new int[] {(curIdx), curwidth, lineHeight});
						}
						else
						{
							b.add(new int[] {(curIdx + curwidth), 0, lineHeight});
						}
					}
				} // otherwise, we've reached end of the text, and we are done!
				else 
				{
					lineHeight = (curwidth == 0 ? stringItem.getFontLineHeight() : stringItem.getFontHeight());
					b.add(new int[] {curIdx, (curwidth + (srcLen - nextIdx -1)), lineHeight});
				}
			}
			// found a word, so wrap what we've got
			else
			{		
				// wordEnd == -1 means the end of this word still has to be found
				if (wordEnd == -1)
				{
					// wordEnd is the word's last character: one before the next delimiter, or the
					// last character of the text.
					if ((wordEnd = indexOfChars(src, wordIdx, delim, true)) != -1)
					{
						wordEnd--;
					}
					else
					{
						wordEnd = srcLen - 1;
					}
				}
				
				wordLen = (wordEnd == -1 ? srcLen - wordIdx : (wordEnd - wordIdx) + 1);
				int wordWidth = stringItem.getStringWidth(src, wordIdx, wordLen);
				
				// check to see if there is a newline break in the text preceeding
				// the current word we just found. if so, we need to
				// handle that before going any further
				for (int i = nextIdx + 1; i < wordIdx; i++)
				{
					if (src.charAt(i) == '\n')
					{
						if (curwidth == 0)
						{
							curwidth = i - (nextIdx + 1);
						}
						
						if (i > 0 && src.charAt(i - 1) == '\r')
							curwidth--;
						
						nextIdx = i;
						
						lineHeight = (curwidth == 0 ? stringItem.getFontLineHeight() :
							stringItem.getFontHeight());
						
						// ok, set up the line info for this line
						b.add(new int[] {curIdx, curwidth, lineHeight});
						
						if (b.size() - 1 == 0)
							return b;
												
						avail = width;
						curwidth = 0;
						
						curIdx = nextIdx + 1;
					}
				}

				// now, check to see if the word won't fit on the current line
				if (wordWidth > avail)
				{
					// if the word is the first on the line, break it
					// after the last character that fits
					if (curwidth == 0)
					{
						// A word wider than the whole line is cut after the characters that fit;
						// clearing wordEnd makes the remainder a new word.
						int charsFit = stringItem.getCharsFittingWidth(src, wordIdx, -1, avail);
						int diff;
						
						if ((diff = wordIdx - nextIdx - 1) != 0)
						{
							// skip the whitespace before the word
							curIdx += diff;
						}

						// the line holds the characters that fit
						curwidth = charsFit;
						
						// set the next index
						nextIdx = ((wordIdx + charsFit) - 1);
						
						wordEnd = -1;
					}

					
					// A word that does not fit after others ends the line before it; curwidth
					// counts only the earlier words.
					lineHeight = stringItem.getFontHeight();
					
					// ok, set up the line info for this line
					b.add(new int[] {curIdx, curwidth, lineHeight});
					
					if (b.size() - 1 == 0)
						return b;
										
					avail = width;
					curwidth = 0;
					
					curIdx = nextIdx + 1;
				} // otherwise, it will fit, so continue adding to this line
				else
				{					
					int diff = wordIdx - nextIdx - 1;
					int strWidth = stringItem.getStringWidth(src, nextIdx + 1, diff);
					
					
					if (curwidth == 0 && diff != 0)
					{
						// at the start of a line, skip the whitespace
						// before the word
						
						curIdx = curIdx + diff;
						
						diff = 0;
						strWidth = 0;
					}
					
					// The gap before the word costs pixels from avail and characters in curwidth;
					// e.g. width 100 leaves avail 98, and a 30-pixel word after a 4-pixel space
					// leaves 64.
					avail -= (strWidth + wordWidth);
					curwidth += (diff + wordLen);
					
					nextIdx = wordEnd;
					wordEnd = -1;
				}
			}
		}
		while (wordIdx != -1);
			
		return b;
	}
}
