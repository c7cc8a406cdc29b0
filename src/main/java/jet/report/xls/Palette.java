package jet.report.xls;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import util.RandomAccessStream;

/**
 * Palette record with opcode 146, holding 56 RGB entries that map to color indexes 8..63. Colors
 * beyond 56 are folded into slots by compact().
 */
class Palette extends Biff implements ColorConstants {

  public static final int DFCOLORCOUNT = 56; //default color count
  public static final int MINCELLSIZE = 48;
  int paletteColors[] =
  {
    0x000000, 0xffffff, 0xff0000, 0x00ff00, 0x0000ff, 0xffff00, 0xff00ff, 0x00ffff,
    0x800000, 0x008000, 0x000080, 0x808000, 0x800080, 0x008080, 0xc0c0c0, 0x808080,
    0x9999ff, 0xd8d8d8, 0xffffcc, 0xeeeeee, 0x660066, 0xff8080, 0x0066cc, 0xccccff,
    0x4b6685, 0x71abbd, 0xc1d6eb, 0xe4eef8, 0x4d6543, 0xab564b, 0xfbf8eb, 0xf5f5dc,
    0x00ccff, 0xccffff, 0xccffcc, 0xffff99, 0x99ccff, 0xff99cc, 0xcc99ff, 0xffcc99,
    0x3366ff, 0x33cccc, 0x99cc00, 0xffcc00, 0xff9900, 0xff6600, 0x666699, 0x969696,
    0x003366, 0x339966, 0x003300, 0x333300, 0x993300, 0x993366, 0x333399, 0x333333
  };

  boolean used[] = new boolean[DFCOLORCOUNT]; // color used flags
  Hashtable colorIndexes = new Hashtable(); //the color,index table

  public Palette()
  {
    // Fixed length of 226 is 2 bytes of count plus 56 entries of 4 bytes each.
    length = 226; //max length

    //the color added from 8, and added to the hashtable reverse
    for (int i = paletteColors.length; --i >= 2; )
      colorIndexes.put(new Integer(paletteColors[i]), new ColorIndex(i + 8, paletteColors[i]));
    // Black and white are put in last so they keep indexes 8 and 9 even if a later entry repeats
    // their RGB value. Filling from the end means an earlier duplicate overwrites a later one.
    colorIndexes.put(new Integer(paletteColors[1]), new ColorIndex(9, paletteColors[1]));
    colorIndexes.put(new Integer(paletteColors[0]), new ColorIndex(8, paletteColors[0]));

    //add two defualt color
    used[0] = true; //black 0
    used[1] = true; //white 1
  }//end method

  public final int opcode() { return 146; }

  public int output(RandomAccessStream o) throws IOException
  {
    super.output(o);

    // The record body is the 2-byte color count followed by 56 four-byte entries, in table order.
    writeShort(o, (short)DFCOLORCOUNT);
    for (int i = 0; i < DFCOLORCOUNT; i++)
      writeInt(o, swapRedBlue(paletteColors[i]));

    // The returned size adds 4 bytes for the record header written by super.output.
    return length + 4;
  }//end method

  /**
   * Table values are 0xRRGGBB, and output swaps them to 0xBBGGRR. For example, 0xff0000 becomes
   * 0x0000ff, so the little-endian bytes come out as R, G, B, 0.
   */
  int swapRedBlue(int color)
  {
    return ((color & 0xff) << 16) | (color & 0xff00) |
        ((color & 0xff0000) >> 16);
  }//end method

  public int getColor(int r, int g, int b)
  {
    return ( (b & 0xff) << 0) | ( (g & 0xff) << 8) | ( (r & 0xff) << 16);
  }

  public int getRed(int color)
  {
    return color >> 16 & 0xff;
  }

  public int getGreen(int color)
  {
    return color >> 8 & 0xff;
  }

  public int getBlue(int color)
  {
    return color & 0xff;
  }

  /**
   * Scales H, S and B from 0..1 to 0..240 and packs them as H<<16 | B<<8 | S. For example, pure
   * red gives H=0, S=240, B=240, which packs to 0x00f0f0.
   */
  public int RGBtoHBS(int color)
  {
    float[] n = Color.RGBtoHSB(getRed(color), getGreen(color), getBlue(color), new float[3]);
    int r = 240;
    int x = (int)(n[0] * r + 0.5D) & 0xFF;
    int y = (int)(n[1] * r + 0.5D) & 0xFF;
    int z = (int)(n[2] * r + 0.5D) & 0xFF;
    return z << 8 | y << 0 | x << 16;
  }

  int red(int color)
  {
    return color >> 16 & 0xFF;
  }

  int green(int color)
  {
    return color >> 8 & 0xFF;
  }

  int blue(int color)
  {
    return color >> 0 & 0xFF;
  }

  /**
   * Reads the packing made by RGBtoHBS, with H in the high byte, B in the middle byte and S in the
   * low byte. The 0.5 offset partly undoes the rounding done there.
   */
  public int HBStoRGB(int hbs)
  {
    int h = red(hbs);
    int s = blue(hbs);
    int b = green(hbs);
    return Color.HSBtoRGB((h - 0.5F) / 240, (s - 0.5F) / 240, (b - 0.5F) / 240) & 0xFFFFFF;
  }

  int getPaletteIndex(int color)
  {
    // Only the low 24 bits are used as the key. This throws an exception if the color was never
    // added.
    return ( (PaletteColorIndex)colorIndexes.get(new Integer(color & 0x00FFFFFF))).index;
  }

  void addColor(int color)
  {
    // After compact() has run, the palette is fixed and new colors are ignored.
    if (frozen) return;
    color = color & 0x00FFFFFF;
    Integer n = new Integer(color);
    ColorIndex ci = (ColorIndex)colorIndexes.get(n);
    if (ci == null) //add a new color item
    {
      // New colors get indexes past the 56 defaults. The +10 keeps them clear of the 8..63 range
      // while the table holds at least 46 entries.
      int index = colorIndexes.size() + 10 + 8;
      colorIndexes.put(n, new ColorIndex(index, color));
    }
    else
    {
      int arrayindex = ci.index - 8;
      // A color from the default table marks its slot as used, so compact() keeps that slot's
      // color.
      if (arrayindex < DFCOLORCOUNT) used[arrayindex] = true;
    }
  }//end method

  private int countUnused()
  {
    int count = 0;
    for (int i = 0; i < DFCOLORCOUNT; i++)
      count += used[i] ? 0 : 1;
    return count;
  }//end count unused

  private boolean frozen = false;
  /**
   * Runs at most once. It only acts when more than 56 distinct colors exist. Extra colors are then
   * either put into unused slots, or mapped to the nearest palette color when there are too few
   * free slots. Always returns true on its first call.
   */
  boolean compact()
  {
    if (frozen) return false;
    if (colorIndexes.size() > DFCOLORCOUNT)
    {
      frozen = true;
      int unusedCount = countUnused();
      //try to replace and substitute the used color in the palette,
      //that is adjust the near color in the colorIndexes and set the unused
      //slot the new color.
      if (colorIndexes.size() - unusedCount > DFCOLORCOUNT) //total colorsize-unused>56
      {
        Hashtable old = new Hashtable(); //used color table
        Hashtable olds = new Hashtable(); //unused color table
        for (int i = 0; i < DFCOLORCOUNT; i++)
        {
          Integer n = new Integer(paletteColors[i]);
          if (used[i])
          {
            // Default entries are taken out of colorIndexes, so that after the loop it holds only
            // the added colors.
            old.put(n, colorIndexes.remove(n));
          }
          else
          {
            olds.put(n, colorIndexes.remove(n)); //remove the unused color
          }
        }//end for i

        Hashtable dc = new Hashtable(); //destroy color table
        dc.putAll(colorIndexes);
        colorIndexes.clear(); //the old table is nonsense

        Enumeration enu = dc.keys(); //dc's keys are the colors outside the palette
        Vector distance = new Vector(); //the distance of all near used color
        Hashtable dis = new Hashtable(); //distance to the colors at that distance
        // For each added color this finds its smallest distance to any default color.
        // colorDistance also records the nearest match on the added color's ColorIndex, which is
        // read back through getNearestColor().
        while (enu.hasMoreElements())
        {
          Object key = enu.nextElement();
          ColorIndex cic = (ColorIndex)dc.get(key);
          float d = Float.MAX_VALUE;
          Enumeration e = old.keys(); //loop the color table
          while (e.hasMoreElements())
          {
            Object k = e.nextElement();
            if (key.equals(k)) continue;
            ColorIndex ci = (ColorIndex)old.get(k);
            float dd = colorDistance(cic, ci);
            if (dd < d) d = dd;
          }//end e
          Enumeration ek = olds.keys(); //loop the unused color table
          while (ek.hasMoreElements())
          {
            Object k = ek.nextElement();
            if (key.equals(k)) continue;
            ColorIndex ci = (ColorIndex)olds.get(k);
            float dd = colorDistance(cic, ci);
            if (dd < d) d = dd;

          }//end ek
          int index = 0;
          // Sorted insertion keeps the distance list in ascending order. Equal distances appear
          // more than once but share one list in dis.
          while (index < distance.size())
          {
            if (d <= ( (Float)distance.get(index)).floatValue())
              break;
            index++;
          }
          Float fn = new Float(d);
          distance.insertElementAt(fn, index);
          ArrayList al;
          if (dis.containsKey(fn))
            al = (ArrayList)dis.get(fn);
          else
            al = new ArrayList();
          al.add(key);
          dis.put(fn, al);
        }//end while enu.hasmoreelement

        colorIndexes.putAll(old);
        //The first distance index
        ArrayList al = null;
        int dindex = 0;
        Object obj = null;
        int size = olds.size();
        //spread one's colorIndex to near color,that is the old color.
        while (dc.size() > size)
        {
          obj = distance.get(dindex++);
          // Repeated distance values were already drained by their first occurrence, so later
          // occurrences are skipped.
          if (dis.containsKey(obj))
          {
            al = (ArrayList)dis.remove(obj); //the arraylist is key of dc
            for (int i = 0; i < al.size(); i++)
            {
              obj = al.get(i);  //replace it and the dc be empty
              ColorIndex ci = (ColorIndex)dc.remove(obj);
              Integer n = new Integer(ci.getNearestColor());
              if (colorIndexes.containsKey(n))
                colorIndexes.put(obj,
                                 new PaletteColorIndex(
                    ( (PaletteColorIndex)colorIndexes.get(n)).index));
              else
              {
                // The nearest color is an unused default slot. Taking it marks that slot used, so
                // one fewer slot is left for the remaining colors.
                if (!olds.containsKey(n))
                  System.out.println("(" + ci.getColor() + ")rf(" + ci.getNearestColor() + ")");
                int index = ( (PaletteColorIndex)olds.get(n)).index;
                colorIndexes.put(obj, new PaletteColorIndex(index));
                index = index - 8;
                size--;
                if (size < 0) size = 0;
                used[index] = true;
              }
            }
          }
        }//end while(dc.size()>size)
        //adjust the useless slot
        Enumeration ek = dc.keys();
        // The remaining added colors overwrite unused slots, filling from the highest slot down.
        for (int i = DFCOLORCOUNT - 1; i >= 0; i--)
        {
          if (!used[i])
          {
            if (ek.hasMoreElements())
            {
              Integer n = (Integer)ek.nextElement();
              int index = i + 8;
              colorIndexes.put(n, new PaletteColorIndex(index));
              paletteColors[i] = n.intValue();
            }
            else
              break;
          }
        }//end adjusting all useless slot
        dc.clear();
        return true;
      }//end spread(compact)

      //now just lost the unused slot
      Hashtable old = new Hashtable();
      for (int i = 0; i < DFCOLORCOUNT; i++)
      {
        Integer n = new Integer(paletteColors[i]);
        if (used[i])
          old.put(n, colorIndexes.remove(n)); //remove the used color
        else
          colorIndexes.remove(n); //remove the unused color
      }
      Enumeration e = colorIndexes.keys();
      // Every added color fits into the unused slots, so each one takes over a free slot, from
      // index 63 downward.
      for (int i = DFCOLORCOUNT - 1; i >= 0; i--)
        if (!used[i])
        {
          if (e.hasMoreElements())
          {
            Integer n = (Integer)e.nextElement();
            int index = i + 8;
            colorIndexes.put(n, new PaletteColorIndex(index));
            paletteColors[i] = n.intValue();
          }
          else
            break;
        }
      colorIndexes.putAll(old);
      return true;
    }

    return true;
  }//end method

  private float colorDistance(ColorIndex a, ColorIndex b)
  {
    // Hue difference wraps around at 1.0 and is squared. This assumes getHue, getSaturation and
    // getBrightness are in 0..1.
    float hd = a.getHue() - b.getHue();
    hd = hd < 0 ? -hd : hd;
    hd = hd > 0.5 ? (float) (1.0 - hd) : hd;
    hd *= hd;

    float sd = a.getSaturation() - b.getSaturation();
    sd *= sd;

    float bv = a.getBrightness() - b.getBrightness();
    bv *= bv;
    float d = (float) Math.sqrt(hd + sd + bv);
    // Records on a the closest b found so far, along with its color.
    if (a.getNearestDistance() > d)
    {
      a.setNearest(d, b.getColor());
    }
    return d;
  }//end method

}
