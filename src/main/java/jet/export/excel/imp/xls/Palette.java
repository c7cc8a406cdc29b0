/*
 * Maintains the workbook's 56-slot color palette and writes it as the 0x92 record. The indexes
 * table maps each RGB value, as an Integer, to an index object, and slot i of colorTable
 * corresponds to index i+8. The constructor registers the default colors. registerColor marks
 * default slots as used or appends new colors, and compact then fits everything into the 56 slots.
 * If it can, compact reuses unused slots; otherwise it maps extra colors to their nearest color by
 * HSB distance. Calls are expected in this order: registerColor for every color, then compact,
 * then getPaletteIndex and output.
 */
package jet.export.excel.imp.xls;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.report.xls.ColorConstants;
import jet.report.xls.ColorIndex;
import jet.report.xls.PaletteColorIndex;

import util.RandomAccessStream;

class Palette extends Biff implements ColorConstants
{
	public static final int	DFCOLORCOUNT = 56;
        public static final int MINCELLSIZE = 48;

        /** the colors that comprise the default PALETTE */
        int[] colorTable =
        {
                      0x000000,
                0xFFFFFF, 0xFF0000, 0x00FF00, 0x0000FF,
                0xFFFF00, 0xFF00FF, 0x00FFFF, 0x800000,
                0x008000, 0x000080, 0x808000, 0x800080,
                0x008080, 0xC0C0C0, 0x808080, 0x9999FF,
                0xD8D8D8, 0xFFFFCC, 0xEEEEEE, 0x660066,
                0xFF8080, 0x0066CC, 0xCCCCFF, 0x4B6685,
                0x71ABBD, 0xC1D6EB, 0xE4EEF8, 0x4D6543,
                0xAB564B, 0xFBF8EB, 0xF5F5DC, 0x00CCFF,
                0xCCFFFF, 0xCCFFCC, 0xFFFF99, 0x99CCFF,
                0xFF99CC, 0xCC99FF, 0xFFCC99, 0x3366FF,
                0x33CCCC, 0x99CC00, 0xFFCC00, 0xFF9900,
                0xFF6600, 0x666699, 0x969696, 0x003366,
                0x339966, 0x003300, 0x333300, 0x993300,
                0x993366, 0x333399, 0x333333
        };
        /** marks which slots of the colorTable are in use. */
        boolean[] usedSlots = new boolean[DFCOLORCOUNT];

        /** the hash map to associate a color (Integer) with a PaletteColorIndex */
        Hashtable indexes = new Hashtable();
        

        public Palette()
        {
        	super();
                int value = 0;
                
                // 2 bytes for the color count plus 4 bytes for each of the 56 colors.
                length = 2+4*DFCOLORCOUNT;
                int i = colorTable.length;
                // Slots 55 down to 2 are entered first, and slots 1 and 0 last. Because put
                // overwrites, indexes 9 and 8 win over any later slot holding the same RGB value.
                // Those two slots are always marked used.
                while (--i >= 2)
                {
                    value = colorTable[i];
                    indexes.put(new Integer(value), new ColorIndex(i+8, value));
                }
                indexes.put(new Integer(colorTable[1]), new ColorIndex(9, colorTable[1]));
                indexes.put(new Integer(colorTable[0]), new ColorIndex(8, colorTable[0]));
                usedSlots[0] = true;
                usedSlots[1] = true;
        }
        
        /**
         * Returns the opcode for the BIFF Palette record.
         * @return int
         */
        public final int opcode()
        {
            return 0x92;
        }
        public int output(RandomAccessStream outs) throws IOException
        {
            super.output(outs);
		writeShort(outs, (short)DFCOLORCOUNT);
		for (int i = 0; i < DFCOLORCOUNT; ++i)
			writeInt(outs, toBgr(colorTable[i]));
		// The extra 4 bytes are the record header written by super.output.
		return length + 4;
        }

        int toBgr(int rgb)
        {
		// Swaps the red and blue bytes: 0x112233 becomes 0x332211.
		return ((rgb & 0xFF) << 16) | (rgb & 0x00FF00) | ((rgb & 0xFF0000) >> 16);
        }


        public int getColor(int r, int g, int b)
        {
                return ((r & 0x000000ff) << 16) |
                       ((g & 0x000000ff) << 8) |
                       ((b & 0x000000ff) << 0);
        }

        /*	Access routines for RGB color.	*/
        public int getRed(int rgbColor)
        {
            return ((rgbColor >> 16) & 0x000000ff);
        }
        public int getGreen(int rgbColor)
        {
            return ((rgbColor >> 8) & 0x000000ff);
        }
        public int getBlue(int rgbColor)
        {
            return ((rgbColor >> 0) & 0x000000ff);
        }
        
        public int RGBtoHBS(int rgbColor)
        {
                float[] hbs = Color.RGBtoHSB(getRed(rgbColor), getGreen(rgbColor), getBlue(rgbColor), new float[3]);
                // The components from RGBtoHSB lie in 0..1, are scaled to 0..240 and rounded, then
                // packed as hue in bits 16-23, brightness in bits 8-15 and saturation in bits 0-7.
                // Pure red 0xFF0000 gives hue 0, saturation 1 and brightness 1, so 0x00F0F0.
                return (((int)(0.5+(hbs[0]*240)) & 0x000000ff) << 16) |  //Note: Packed as HBS.
                        (((int)(0.5+(hbs[2]*240)) & 0x000000ff) << 8) |
                        (((int)(0.5+(hbs[1]*240)) & 0x000000ff) << 0);
        }
        int redPart(int bhsColor)
        {
            return ((bhsColor >> 16) & 0x000000ff);
        }
        int greenPart(int bhsColor)
        {
            return ((bhsColor >> 8) & 0x000000ff);
        }
        int bluePart(int bhsColor)
        {
            return ((bhsColor >> 0) & 0x000000ff);
        }
        public int HBStoRGB(int bhsColor)
        {
                int h = redPart(bhsColor);
                int b = greenPart(bhsColor);
                int s = bluePart(bhsColor);
                // Unpacks in the same hue, brightness, saturation order. The mask drops the alpha
                // byte that HSBtoRGB sets.
                return Color.HSBtoRGB((h - 0.5f)/240f, (s - 0.5f)/240f, (b - 0.5f)/240f) & 0x00ffffff;
        }

        /**
         * Looks up the color index of the color.  The color must be entered by
         * the |registerColor(int)| method previously.
         */
        int getPaletteIndex(int rgbColor)
        {
                // The color must have been registered; looking up an unknown color yields null.
                PaletteColorIndex index = (PaletteColorIndex)indexes.get(new Integer(rgbColor));
                return index.index;
        }

        /**
         * Registers the colors for this workbook.  Each color is counted
         * as used.
         */
        void registerColor(int rgbColor)
        {
                // After compact has set full, further registrations are ignored.
                if (full)
                    return;
                ColorIndex index = (ColorIndex)indexes.get(new Integer(rgbColor));
                if (index == null)
                {
                    //Add the entry as it has not been entered into our palette...
                    int newIndex = indexes.size() + 18;
                    // New colors get a provisional index past the default slots. With 56 entries
                    // already present, the first new color gets 74.
                    indexes.put(new Integer(rgbColor), new ColorIndex(newIndex, rgbColor));
                }
                else
                {
                    int temp = index.index - 8;
                    // Only default slots can be marked. Provisional indexes of 74 and above give
                    // temp values of 66 and above, so they are skipped.
                    if (temp < DFCOLORCOUNT)
                            usedSlots[temp] = true;
                }
        }
        /**
         * Counts the number of unused color slots.
         */
        private int countUnused()
        {
                int size = 0;
                for (int i = 0; i < DFCOLORCOUNT; ++i)
                        size += usedSlots[i] ? 0 : 1;
                return size;
        }
        /**
         * Set once the Hashtable indexes has been compacted.
         */
        private boolean full = false;
        /**
         * Compacts the palette; returns false if it was already compacted.
         */
        boolean compact()
        {
                if (full)
                        return false;
                // When no more than 56 colors are registered, nothing needs to change; full stays
                // false, and the method returns true.
                if (indexes.size() > DFCOLORCOUNT)
                {
                        //We will compact the palette if we can.
                        int unused = 0;
                        full = true;
                        unused = countUnused();
                        Hashtable preserve;
                        // First case: when the colors actually used fit into 56 slots, every
                        // unused default is dropped. Each extra color then takes a free slot,
                        // starting from slot 55 and going down. For example, with 60 entries of
                        // which 10 defaults are unused, 50 remain; 10 slots are freed for the 4
                        // extra colors, which land in the highest free slots.
                        if ((indexes.size() - unused) <= DFCOLORCOUNT)
                        {
                        //We will preserve the used colors only...
                            preserve = new Hashtable();
                            Integer key = null;
                            for (int i = 0; i < DFCOLORCOUNT; ++i)
                            {
                                    key = new Integer(colorTable[i]);
                                    if (usedSlots[i])
                                            preserve.put(key, indexes.remove(key));
                                    else
                                            indexes.remove(key);
                            }
                            Enumeration e = indexes.keys();
                            for (int i = DFCOLORCOUNT - 1; i >= 0; --i)
                            {
                                    if (!usedSlots[i])
                                    {
                                            if (!e.hasMoreElements())
                                                    break;
                                            key = (Integer)e.nextElement();
                                            indexes.put(key, new PaletteColorIndex(i + 8));
                                            // colorTable is overwritten so that output writes the
                                            // new color into that slot.
                                            colorTable[i] = key.intValue();
                                    }
                              }
                              indexes.putAll(preserve);
                              return true;
                        }
                        //Need to use algorithm to reduce colors to required number...
                        preserve = new Hashtable();
                        Hashtable skipped = new Hashtable();
                        for (int i = 0; i < DFCOLORCOUNT; ++i)
                        {
                                Integer key = new Integer(colorTable[i]);
                                if (usedSlots[i])
                                        preserve.put(key, indexes.remove(key));
                                else
                                        skipped.put(key, indexes.remove(key));
                        }
                        Hashtable compress = new Hashtable();
                        compress.putAll(indexes);
                        indexes.clear();

                        //Now compare each color to the one's we need to preserve, find the one with the
                        //minimum absolute color distance...Sort these based on the smallest...
                        Enumeration nKeys = null, pKeys = compress.keys();
                        Vector sorted = new Vector();
                        Hashtable distances = new Hashtable();
                        ColorIndex color = null;
                        // For each extra color, finds its smallest distance to any preserved or
                        // skipped color, skipping its own key. colorDistance also records the
                        // closest match on the color object. Each distance is inserted into sorted
                        // in ascending order, and the color's key is added to that distance's list
                        // in distances.
                        while (pKeys.hasMoreElements())
                        {
                                Object value = pKeys.nextElement();
                                color = (ColorIndex)compress.get(value);
                                float distribution = Float.MAX_VALUE;
                                nKeys = preserve.keys();
                                while (nKeys.hasMoreElements())
                                {
                                        Integer index = (Integer)nKeys.nextElement();
                                        if (!value.equals(index))
                                        {
                                                float distance = colorDistance(color, (ColorIndex)preserve.get(index));
                                                if (distance < distribution)
                                                        distribution = distance;
                                        }
                                }                            

                                nKeys = skipped.keys();
                                while (nKeys.hasMoreElements())
                                {
                                        Integer index = (Integer)nKeys.nextElement();
                                        if (!value.equals(index))
                                        {
                                                float distance = colorDistance(color, (ColorIndex)skipped.get(index));
                                                if (distance < distribution)
                                                        distribution = distance;
                                        }
                                }                            



                                //Insert the distance into the sorted vector...
                                int j = 0;
                                for ( ; j < sorted.size(); ++j)
                                {
                                        if (distribution <= ((Float)sorted.get(j)).floatValue())
                                                break;
                                }
                                Float distanceKey = new Float(distribution);
                                sorted.insertElementAt(distanceKey, j);
                                ArrayList keep = null;
                                if (distances.containsKey(distanceKey))
                                        keep = (ArrayList)distances.get(distanceKey);
                                else
                                        keep = new ArrayList();
                                keep.add(value);
                                distances.put(distanceKey, keep);
                        }

                        //Now we re-seat the preserve into our original list...
                        indexes.putAll(preserve);
                        // Extra colors are merged with the smallest distances first, until no more
                        // remain than there are skipped slots (minSize).
                        int i = 0, j = 0, minSize = skipped.size();
                        while (compress.size() > minSize)
                        {
                                Object dist = sorted.get(i++);
                                // sorted holds one entry per color, so equal distances repeat. The
                                // first occurrence removes the whole list, and later duplicates
                                // are skipped.
                                if (!distances.containsKey(dist))
                                        continue;
                                ArrayList colorsMatch = (ArrayList)distances.remove(dist);
                                int size = colorsMatch.size();
                                for (j = 0; j < size; ++j)
                                {
                                        Object removeKey = colorsMatch.get(j);
                                        color = (ColorIndex)compress.remove(removeKey);
                                        Integer preceding = new Integer(color.getNearestColor());
                                        // If the nearest color is preserved, this color shares its
                                        // index. Otherwise the nearest color is a skipped default,
                                        // so its slot is claimed, marked used, and one fewer free
                                        // slot remains.
                                        if (indexes.containsKey(preceding))
                                        {
                                                //Reuse the index of the preserved color...
                                                PaletteColorIndex oldIdx = (PaletteColorIndex)indexes.get(preceding);
                                                indexes.put(removeKey, new PaletteColorIndex(oldIdx.index));
                                        }
                                        else
                                        {
                                                //We are potentially using a slot here...
                                                PaletteColorIndex oldIdx = (PaletteColorIndex)skipped.get(preceding);
                                                int newIndex = oldIdx.index;
                                                indexes.put(removeKey, new PaletteColorIndex(newIndex));
                                                int slot = newIndex - 8;
                                                if (--minSize < 0)
                                                    minSize = 0;                                                    
                                                usedSlots[slot] = true;
                                        }
                                }
                        }

                        //Update the remaining colors...
                        Enumeration e = compress.keys();
                        // Colors left in compress take the remaining unused slots, from 55
                        // downward, and colorTable is updated to match.
                        for (i = DFCOLORCOUNT - 1; i >= 0; --i)
                        {
                                if (!usedSlots[i])
                                {
                                        if (!e.hasMoreElements())
                                                break;
                                        Integer key = (Integer)e.nextElement();
                                        indexes.put(key, new PaletteColorIndex(i + 8));
                                        colorTable[i] = key.intValue();
                                }
                        }
                        compress.clear();
                        return true;
                }
                return true;
        }


	/*
	 * Splits an HBS color into three cell indexes from 0 to 47.
	 */
	void index(int rgb, int[] indexes)
	{
		// Each packed component in 0..240 is divided by 5 to give a cell from 0 to 47; 240 would
		// give 48, so it is clamped to 47. For example, 120 gives 24 and 239 gives 47.
		indexes[0] = (redPart(rgb)   == 240) ? 47 : redPart(rgb)   / 5;
		indexes[1] = (greenPart(rgb) == 240) ? 47 : greenPart(rgb) / 5;
		indexes[2] = (bluePart(rgb)  == 240) ? 47 : bluePart(rgb)  / 5;
	}

        /**
         * Returns the distance of the color from another color.
         */
        private float colorDistance(ColorIndex color, ColorIndex other)
        {
                // Hue differences wrap around, so 0.9 against 0.1 gives 0.8, which becomes 0.2.
                // The result is the Euclidean distance over hue, saturation and brightness as
                // ColorIndex reports them.
                float dbhs = color.getHue() - other.getHue();
                if (dbhs < 0f)
                        dbhs = -dbhs;
                // Differences above 0.5 wrap around, so the distance is taken the short way round
                // (1.0 minus the difference).
                if (dbhs > 0.5)   //distance wraps around
                        dbhs = (float)(1.0 - dbhs);

                float	dbh = dbhs*dbhs;

                float	ds  = color.getSaturation() - other.getSaturation();
                float	dl  = color.getBrightness() - other.getBrightness();

                float tempValue = (float)Math.sqrt(dbh + ds*ds + dl*dl);

                // Records the closest match on color itself, which compact later reads back
                // through getNearestColor.
                if (color.getNearestDistance() > tempValue)
                        color.setNearest(tempValue, other.getColor());
                return tempValue;                                                                                                                                                    
        }

}
