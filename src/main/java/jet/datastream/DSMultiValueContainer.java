/*
 * Holds option values and their display texts for a list or drop-down form control, writes them
 * with a form index after the parent's properties, and builds the Render chosen by the integer
 * "renderType" property. getRender takes the preselection from the communicator's run-time list
 * info, while getConfigRender uses the stored "SelectedValues" or "SelectedValue" property
 * instead. setInfo then sizes the render and gives it its font. Clones share the value, text and
 * selection vectors with their source.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.datastream.render.Render;
import jet.datastream.render.RenderDropDownList;
import jet.datastream.render.RenderList;
import jet.util.FontSets;
import jet.util.IntVector;

public class DSMultiValueContainer extends DSContainer
{
  /**
   * Last render built; a renderType other than 8 or 9 returns it unchanged, possibly null.
   */
  private Render render = null;

  /**
   * Parallel with texts by position; add appends to both, but addValue and addText append to one
   * only, so the two sizes can differ.
   */
  private Vector values = new Vector();
  private Vector texts = new Vector();
  private Vector selectedValues = new Vector();

  private int formIndex = -1;

  private IntVector nothingIndexes = null;

  public void add(String sdata)
  {
    values.add(sdata);
    texts.add(sdata);
  }

  public void addValue(String sdata)
  {
    values.add(sdata);
  }

  public void addText(String sdata)
  {
    texts.add(sdata);
  }

  /**
   * Returns the live vector, so changes the caller makes reach rendering and serialization.
   */
  public Vector getTexts()
  {
    return texts;
  }

  public Vector getValues()
  {
    return values;
  }

  /**
   * Only the reference is kept; a later list render with run-time info clears and refills this
   * same vector.
   */
  public void setSelectedValues(Vector values)
  {
    selectedValues = values;
  }

  /** Reads value of to the Properties object from input stream. */
  protected void readProperties(DataInput dis, DSDataStreamable dataStream)
      throws IOException, JRStopEngineException
  {
    super.readProperties(dis, dataStream);
    // Each list is a count followed by that many UTF strings, and formIndex comes last, in the
    // order writeProperties uses.
    int size = dis.readInt();
    values = new Vector(size);
    if (size != 0)
    {
      for (int i = 0; i < size; i++)
        values.add(dis.readUTF());
    }

    size = dis.readInt();
    texts = new Vector(size);
    if (size != 0)
    {
      for (int i = 0; i < size; i++)
        texts.add(dis.readUTF());
    }

    formIndex = dis.readInt();
  }

  /** Writes value of to the Properties object to output stream. */
  protected void writeProperties(DataOutput dos) throws IOException
  {
    super.writeProperties(dos);
    int size = values.size();
    dos.writeInt(size);
    for (int i = 0; i < size; i++)
    {
      dos.writeUTF((String) values.get(i));
    }

    size = texts.size();
    dos.writeInt(size);
    for (int i = 0; i < size; i++)
    {
      dos.writeUTF((String) texts.get(i));
    }

    dos.writeInt(formIndex);
  }

  /** Returns the length of the Property object. */
  protected int propLength()
  {
    // Each count and formIndex take 4 bytes, and each string takes 2 prefix bytes plus its
    // UTFLength. For example, two values and one text add 12 + 6 bytes plus three UTFLength
    // results.
    int len = super.propLength();
    // values
    len += 4;
    int size = values.size();
    for (int i = 0; i < size; i++)
    {
      len += UTFLength((String) values.get(i)) + 2;
    }
    // texts
    len += 4;
    size = texts.size();
    for (int i = 0; i < size; i++)
    {
      len += UTFLength((String) texts.get(i)) + 2;
    }
    // formIndex
    len += 4;
    return len;
  }

  /**
   * Passing false makes createRender use the stored selection properties.
   */
  public Render getConfigRender()
  {
    return createRender(false, new Vector());
  }

  public Render getRender()
  {
    DSBody b = (DSBody) findBody(this);
    Vector various_values = new Vector();
    // The enclosing body's sub-index and the template instance name together key the run-time
    // list.
    int index = b.getDataStream().getSubIndex();
    String fieldName = getTemplate().getInstName();
    Communicator comm = getCommunicator();
    if (comm.getListRunTimeInfo(index, fieldName) != null)
    {
      various_values.addAll(comm.getListRunTimeInfo(index, fieldName));
      // marker value standing for "All"
      String s = "all_value_nvieoe23i13fc132huiwoqhcbzl00999874eifgjue999000";
      // Every occurrence of the marker is swapped for the literal "All".
      if (various_values.contains(s))
      {
        int varai_s = various_values.size();
        for (int i = 0; i < varai_s; i++)
        {
          if (various_values.get(i).equals(s))
          {
            various_values.setElementAt("All", i);
          }
        }
      }
    }
    // A non-empty run-time list switches to run-time selection; otherwise the stored properties
    // apply.
    boolean selected =
      (various_values != null && various_values.size() != 0) ? true : false;
    return createRender(selected, various_values);
  }

  private Render createRender(boolean selected, Vector various_values)
  {
    String fmt = null;
    switch (((Integer) getPropertyByName("renderType").getObject()).intValue())
    {
      case 8 :
        RenderList lr = new RenderList(this);
        lr.setValues(values);
        lr.setTexts(texts);

        if (selected)
        {
          if (selectedValues == null)
            selectedValues = new Vector();
          if (selectedValues.size() == 0)
          {
            selectedValues.addAll(various_values);
          }
          else
          {
            selectedValues.clear();
            selectedValues.addAll(various_values);
          }
        }
        else
        {
          selectedValues =(Vector)(getPropertyByName("SelectedValues")).getObject();
        }

        // Each selected value takes the text at its first matching position in values; no match,
        // or no text at that position, adds nothing. Example: values [a,b,c], texts [A,B] and
        // selected [b,c,z] give texts [B], with all three values kept.
        if (selectedValues != null && selectedValues.size() > 0)
        {
          Vector selectedTexts = new Vector();
          int j1 = values.size();
          int j2 = texts.size();
          for (int i = 0, isize = selectedValues.size(); i < isize; i++)
          {
            String s = (String) selectedValues.get(i);
            for (int j = 0; j < j1; j++)
            {
              String t = (String) values.get(j);
              if (t.equals(s))
              {
                if (j2 > j)
                  selectedTexts.add(texts.get(j));
                break;
              }
            }
          }
          // If nothing matched, both the field and the render's selection become null.
          if (selectedTexts.size() == 0)
          {
            selectedTexts = null;
            selectedValues = null;
          }
          lr.setSelectedText(selectedTexts);
          lr.setSelectedValues(selectedValues);
        }
        render = setInfo(lr);
        break;

      case 9 :
        RenderDropDownList lr1 = new RenderDropDownList(this);
        lr1.setValues(values);
        lr1.setTexts(texts);
        fmt = selected?(String)various_values.get(0):
          (String) getPropertyByName("SelectedValue").getObject();
        if (!fmt.equals(""))
        {
          String s = fmt;
          // A value missing from values leaves index at 0. So values [a,b], texts [A,B] and value
          // "z" show text A with value z.
          int index = 0;
          for (int j = 0, isize = values.size(); j < isize; j++)
          {
            String t = (String) values.get(j);
            if (t.equals(s))
            {
              index = j;
              break;
            }
          }
          if (index < texts.size())
            lr1.setSelectedTexts((String) texts.get(index));
          lr1.setSelectedValues(s);
        }
        else
        {
          // With no selection, the first entry is preselected when any text exists.
          if (texts.size() > 0)
          {
            lr1.setSelectedTexts((String) texts.get(0));
            lr1.setSelectedValues((String) values.get(0));
          }
        }
        render = setInfo(lr1);
        break;
      default :
        if (JRLog.isError(3))
          JRLog.error(
            3,
            new Exception("MultiValueContainer only can be applied to "
              + "ListRender or DropDownListRender "));
        break;
    }
    return render;
  }

  public Render setInfo(Render r)
  {
    render = r;
    render.setHeight(this.getHeight());
    render.setWidth(this.getWidth());
    int resolution = getResolution();
    String fontFace = (String) getPropertyByName("FontFace").getObject();
    int fontStyle = java.awt.Font.PLAIN;
    if (((Boolean) getPropertyByName("Bold").getObject()).booleanValue())
      fontStyle |= java.awt.Font.BOLD;
    if (((Boolean) getPropertyByName("Italic").getObject()).booleanValue())
      fontStyle |= java.awt.Font.ITALIC;
    // The size is converted by Unit.convertUnitToPixel at this container's resolution before the
    // font lookup; bold plus italic gives style BOLD | ITALIC.
    int fontSize =
      ((Integer) getPropertyByName("FontSize").getObject()).intValue();
    fontSize = Unit.convertUnitToPixel(fontSize, resolution);
    render.setFont(FontSets.getFont(fontFace, fontStyle, fontSize));
    return render;
  }

  public void setFormIndex(int index)
  {
    formIndex = index;
  }

  public int getFormIndex()
  {
    return formIndex;
  }

  public Object clone()
  {
    DSMultiValueContainer tmp = new DSMultiValueContainer();
    return dup(tmp);
  }

  /**
   * Shallow copy: the vectors and render are shared, so adding a value to the clone also adds it
   * to the source.
   */
  public DSMultiValueContainer dup(DSMultiValueContainer tmp)
  {
    super.dup(tmp);
    tmp.render = this.render;
    tmp.values = this.values;
    tmp.texts = this.texts;
    tmp.selectedValues = this.selectedValues;
    tmp.formIndex = this.formIndex;
    return tmp;
  }

  public int[] getNothingIndex()
  {
    // Returns null, not an empty array, before any add or when the list is empty; otherwise a new
    // array in insertion order, duplicates included.
    if (nothingIndexes == null)
      return null;

    int size = nothingIndexes.size();

    if (size == 0)
      return null;

    int[] result = new int[size];
    for (int i = 0; i < size; i++)
    {
      result[i] = nothingIndexes.elementAt(i);
    }
    return result;
  }

  public void addNothingIndex(int s)
  {
    if (nothingIndexes == null)
    {
      nothingIndexes = new IntVector();
    }
    nothingIndexes.addElement(s);
  }

}
