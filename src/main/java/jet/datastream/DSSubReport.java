/*
 * Holds one placed sub report: it is read from and written to a versioned binary stream, lays out
 * and paints its child sections, tables and attached shapes, and can reorder detail sections by a
 * column value. readProperties resolves the communicator and data stream from the parent before
 * the container's own properties are read. writeProperties and propLength must stay in step with
 * the newest layout that readProperties accepts. sort reaches neighbouring pages through the
 * communicator, moves field objects between sections and then saves the pages it touched.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.ie.PJFCommunicator;
import jet.naming.PropertyNameConstant;
import jet.util.Containable;
import jet.util.JRInterruptedException;
import jet.util.Propertiable;
import jet.util.QuickSorter;
import jet.util.VersionControlable;

public class DSSubReport extends DSContainer {
  /**
   * -1 until a page number is set or read.
   */
  int pageNumber = -1;
  /**
   * A negative value means not yet resolved, and checkTotalPageNum passes its magnitude to the
   * communicator, so -3 becomes the call getTotalPageNumber(3).
   */
  int totalPageNumber = -1;
  Communicator communicator;
  DSDataStreamable dataStream;
  /**
   * Index of this sub report's own data stream in the communicator, or -1 when it reads from the
   * parent's stream (see resolveDataStream).
   */
  int subIdx = -1;
  /**
   * When set, readProperties stops right after the flag and writeProperties writes nothing, so an
   * errored sub report carries no other state through the stream.
   */
  boolean errorFlag = false;
  /**
   * begRecord is written in every layout, while endRecord is only read from streams inside an
   * older version window and is never written back.
   */
  private int begRecord = 0;
  private int endRecord = 0;

  /**
   * Created lazily, so null means no entries; addHLevelValue keeps the first value stored for each
   * key.
   */
  public Hashtable pageHLevelValues;

  /**
   * Created lazily like the header map, but a later add overwrites an earlier value for the same
   * key.
   */
  public Hashtable pageFLevelValues;

  private int totalBlockNum = -1;

  private String blockedInstName = null;

  private int gRootIdx = -1;

  /**
   * setEngineKeyWord ignores null, so writeUTF in writeProperties has a string to write.
   */
  private String engineKeyWord = "";

  /**
   * Read from newer streams; for older streams readProperties copies it from getStartYPos().
   */
  private int startLocation = 0;
  
  /**
   * hasParameterKey decides whether parameterKey is written and read at all; setParameterKey keeps
   * the two in step, with -1 meaning no key.
   */
  private boolean hasParameterKey = false;

  private int parameterKey = -1;
  
  private boolean firstPart = false;
  
  public boolean isFirstPart() {
  	return firstPart;
  }

  public void setFirstPart(boolean firstPart) {
  	this.firstPart = firstPart;
  }

  public void setGRootIdx(int rootIdx)
  {
    gRootIdx = rootIdx;
  }

  public int getGRootIdx()
  {
    return gRootIdx;
  }


  public void setPageNumber(int pageNum) {
    pageNumber = pageNum;
  }

  public int getPageNum() {
    return pageNumber;
  }

  public void setTotalPageNumber(int num) {
    totalPageNumber = num;
  }

  /**
   * Uses this object's communicator, which stays null until readProperties or sort sets it or dup
   * copies it.
   */
  public int getTotalPageNum() {
    return checkTotalPageNum(communicator);
  }

  /**
   * Resolves a pending total lazily and caches the answer in the field. With a null communicator
   * or a total that is already non-negative, the field is returned unchanged and no call is made.
   */
  public int checkTotalPageNum(Communicator comm)
  {
    if (totalPageNumber < 0 && comm != null) {
      // Not resolved yet: ask the communicator for the real value
     totalPageNumber = comm.getTotalPageNumber(-totalPageNumber);
    } 
    return totalPageNumber;
  }

  public void setSubIdx(int idx) {
    subIdx = idx;
  }

  public int getSubIdx() {
    return subIdx;
  }

  /**
   * Needs communicator to be set first, as readProperties does. The index comes from this sub
   * report's template, and the chosen stream is the one the container's properties are then read
   * against.
   */
  private void resolveDataStream(DSDataStreamable parent) throws JRStopEngineException {
    subIdx = communicator.getSubIdx(template);
    if(subIdx == -1)
    {
      //no own index: use the parent's data stream
      dataStream = parent;
    }
    else
    {
      dataStream=communicator.getDataStream(subIdx);
    }
  }

  public boolean isError() {
    return errorFlag;
  }

  public void setError(boolean isError) {
    errorFlag = isError;
  }

  public int getBegRecord()
  {
    return begRecord;
  }
  public void setBegRecord(int beginNo)
  {
    begRecord = beginNo;
  }

  public int getEndRecord()
  {
    return endRecord;
  }
  public void setEndRecord(int endNO)
  {
    endRecord = endNO;
  }
  /**
   * Later adds for a key that already has a value are ignored.
   */
  public void addHLevelValue(String key, DbValue value)
  {
    if (pageHLevelValues == null)
    {
      pageHLevelValues = new Hashtable();
    }
    if (pageHLevelValues.get(key) == null)
    {
    	pageHLevelValues.put(key, value);
    }
  }
  /**
   * Replaces any earlier value for the key, so the last add wins.
   */
  public void addFLevelValue(String key, DbValue value)
  {
    if (pageFLevelValues == null )
    {
      pageFLevelValues = new Hashtable();
    }
    pageFLevelValues.put(key,value);
  }
  /**
   * Returns null both when the map was never created and when the key is absent.
   */
  public Object getHLevelValue(String key)
  {
    if (pageHLevelValues == null)
    {
      return null;
    }
    return pageHLevelValues.get(key);
  }
  public Object getFLevelValue(String key)
  {
    if (pageFLevelValues == null)
      return null;
    return pageFLevelValues.get(key);
  }
  /**
   * Reads fields in the order writeProperties writes them, skipping any field that a stream
   * version lacks. Version 0 takes every newest branch. A stream that is not VersionControlable
   * yields only the container's properties and leaves the sub report fields at their defaults.
   */
  protected void readProperties(DataInput in, DSDataStreamable parent) throws IOException, JRStopEngineException {
    if (in instanceof VersionControlable) {
      int version = ((VersionControlable) in).getVersion();
      // Only streams below this version carry the error flag ahead of everything else; if it is
      // true, nothing more was written for this object.
      if (version < 262176 && version != 0) {
        errorFlag = in.readBoolean();
      }
    }
    if (errorFlag) {
      return;
    }
    // The communicator and data stream must be resolved before super.readProperties, because the
    // container's properties are read against dataStream rather than against parent.
    communicator = parent.getCommunicator();
    resolveDataStream(parent);
    super.readProperties(in, dataStream);

    if (in instanceof VersionControlable) {
      int version = ((VersionControlable) in).getVersion();
      if (version >= 131075 ||
          version == 0) {
        begRecord = in.readInt();
      }

      if (version >= 131080 ||
          version == 0) {
        pageNumber = in.readInt();
        totalPageNumber = in.readInt();
        // Resolves a negative stored total right away when a communicator is at hand.
        checkTotalPageNum(communicator);

        // Older versions also stored header and footer sizes, which are not used
        if (version < 262176 && version != 0) {
          in.readInt(); // Skip the header size.
          in.readInt(); // Skip the footer size.
        }
      }
      if (version >= 131082 ||
          version == 0) {
        // read Hash value of header
        int hregNum = in.readShort();
        // Counts are shorts, matching writeShort in writeProperties; a count of 0 creates no map.
        if (hregNum > 0)
        {
          if (pageHLevelValues == null)
          {
            pageHLevelValues = new Hashtable();
          }
          for (int i = 0; i < hregNum; i++)
          {
            String key = in.readUTF();
            DbValue value = DSOtherField.readValue(in);
            pageHLevelValues.put(key,value);
          }
        }
        // read Hash value of footer
        int fregNum = in.readShort();
        if (fregNum > 0)
        {
          if (pageFLevelValues == null)
          {
            pageFLevelValues = new Hashtable();
          }
          for (int i = 0; i < fregNum; i++)
          {
            String key = in.readUTF();
            DbValue value = DSOtherField.readValue(in);
            pageFLevelValues.put(key,value);
          }
        }
      }
      if (version >= 131092 ||
          version == 0) {
        // endRecord exists only in streams inside this version window; newer layouts leave it out,
        // as writeProperties does.
        if ((version < 262176 && version != 0) ) {
          endRecord = in.readInt();
        }
      }
      if (version >= 0x040001 || version == 0) {
        gRootIdx = in.readInt();
        engineKeyWord = in.readUTF();
      }

      // Streams older than this carry no start location, so it falls back to the start Y position.
      if (version >= 262160 || version == 0) {
        startLocation = in.readInt();
      } else {
        startLocation = getStartYPos();
      }

      if (version >= 262176 || version == 0) {
        hasParameterKey = in.readBoolean();
        if(hasParameterKey)
        {
          parameterKey = in.readInt();
        }
      }

      if (version >= 262656 || version == 0) {
        firstPart = in.readBoolean();
      }
    }
  }

  /**
   * Writes the newest layout, the one readProperties reads for version 0; any change here must be
   * mirrored in readProperties and in propLength.
   */
  protected void writeProperties(DataOutput out) throws IOException {
    if (errorFlag) {
      return;
    }
    super.writeProperties(out);

    out.writeInt(begRecord);

    out.writeInt(pageNumber);
    // The total is resolved only after the communicator reports it has finished, so the value
    // written may still be negative and is then resolved after reading.
    Communicator comm = getCommunicator();
    if(comm != null && comm.isFinish())
    {
      checkTotalPageNum(comm);
    }
    out.writeInt(totalPageNumber);

    //add hash values of header
    out.writeShort(pageHLevelValues == null ? 0 : pageHLevelValues.size());
    // Entries go out in Hashtable enumeration order; the reader puts them back by key, so their
    // order does not matter.
    if (pageHLevelValues != null)
    {
      for (Enumeration p_enum = pageHLevelValues.keys(); p_enum.hasMoreElements();)
      {
        String keyStr = (String)p_enum.nextElement();
        DbValue fieldValue = (DbValue)pageHLevelValues.get(keyStr);
        out.writeUTF(keyStr);
        DSOtherField.writeValue(out, fieldValue);
      }
    }
    //add hash values of footer
    out.writeShort(pageFLevelValues == null ? 0 : pageFLevelValues.size());
    if (pageFLevelValues != null)
    {
      for (Enumeration p_enum = pageFLevelValues.keys(); p_enum.hasMoreElements();)
      {
        String keyStr = (String)p_enum.nextElement();
        DbValue fieldValue = (DbValue)pageFLevelValues.get(keyStr);
        out.writeUTF(keyStr);
        DSOtherField.writeValue(out, fieldValue);
      }
    }
    out.writeInt(gRootIdx);
    out.writeUTF(engineKeyWord);
    out.writeInt(startLocation);
    
    out.writeBoolean(hasParameterKey);
    if(hasParameterKey)
    {
      out.writeInt(parameterKey);
    }
    
    out.writeBoolean(firstPart);
  }

  /**
   * Must equal the number of bytes writeProperties emits. The 2 added per entry and for the
   * keyword is the length prefix that writeUTF writes before the bytes counted by UTFLength.
   * Example: no map entries, no parameter key and a keyword with UTFLength 3 give 20 + 2 + 2 + (2
   * + 3) + 1 + 1 = 31 bytes plus super.propLength().
   */
  protected int propLength() {
    int len = 0;
    // Five ints of 4 bytes each: begRecord, pageNumber, totalPageNumber, gRootIdx and
    // startLocation.
    int pageNumAndsizeNum = 4 * 5;
    // The two 2s are the header and footer entry counts written with writeShort.
    len += (pageNumAndsizeNum + super.propLength() + 2 + 2);
    if(pageHLevelValues != null)
    {
      for (Enumeration p_enum = pageHLevelValues.keys(); p_enum.hasMoreElements();)
      {
        String keyName = (String)p_enum.nextElement();
        DbValue fieldValue = (DbValue)pageHLevelValues.get(keyName);
        int keyLength = UTFLength(keyName);
        int valueLength = DSOtherField.valueLength(fieldValue);
        len += (2 + keyLength + valueLength);
      }
    }
    if (pageFLevelValues != null)
    {
      for (Enumeration p_enum = pageFLevelValues.keys(); p_enum.hasMoreElements();)
      {
    	String keyName = (String)p_enum.nextElement();
        DbValue fieldValue = (DbValue)pageFLevelValues.get(keyName);
        int keyLength = UTFLength(keyName);
        int valueLength = DSOtherField.valueLength(fieldValue);
        len += (2 + keyLength + valueLength);
      }
    }
    len += (2 + UTFLength(engineKeyWord));
    // One byte for hasParameterKey, 4 more only when the key is written, then one byte for
    // firstPart.
    len += 1;
    if(hasParameterKey)
    {
      len += 4;
    }
    len += 1;
    return len;
  }

  public Object clone() {
    return dup(new DSSubReport());
  }

  /**
   * Copies this object's state into copy after the container copy. The header and footer maps are
   * shared rather than cloned, so a value added through either object shows up in both.
   */
  public DSSubReport dup(DSSubReport copy) {
    super.dup(copy);
    copy.communicator = communicator;
    copy.dataStream = dataStream;
    copy.subIdx = subIdx;
    copy.errorFlag = errorFlag;
    copy.begRecord = begRecord;
    copy.endRecord = endRecord;
    copy.pageNumber = pageNumber;
    copy.totalPageNumber = totalPageNumber;
    copy.gRootIdx = gRootIdx;
    copy.engineKeyWord = engineKeyWord;
    copy.startLocation = startLocation;
    copy.hasParameterKey = hasParameterKey;
    copy.parameterKey = parameterKey;
    copy.pageHLevelValues = pageHLevelValues;
    copy.pageFLevelValues = pageFLevelValues;
    copy.firstPart = firstPart;
    return copy;
  }

  /**
   * Works in three stages. First it sets the Y and height of sections flagged for adjustment. Then
   * it fills backgrounds and sorts the visible children by kind. Last it paints the table, shape
   * interiors, sections and shape outlines in that order, so shape fills sit under sections and
   * outlines sit over them.
   */
  public void paint(Graphics g) {
    //set the height
    Vector children = getChildren();
    int idx = children.size();
    // Walks the children from last to first.
    while (--idx>=0) {
      JRObjectResult child = (JRObjectResult) children.elementAt(idx);
      if (child instanceof DSSection) {
        int topAttachedChildY = -1;
        int bottomAttachedChildHeight = 0;
        // For a section reached through a DSReference, needChildAd is false, so
        // bottomAttachedChildHeight stays 0 and that is the height set below.
        boolean needChildAd = true;

        JRVisiableResult section;
        if (child instanceof DSReference)
        {
          needChildAd = false;
          section =(JRVisiableResult)((DSReference)child).getRefData();
        }
        else
        {
          section=(JRVisiableResult)child;
        }
        int sectionY = section.getY();
        if(section.isNeedAd())
        {
          // A non-zero start Y position resets the section's Y to 0. Inside an embedded sub report
          // parent, it is reset instead to its offset within that parent when that offset is
          // positive.
          if( section.getStartYPos() != 0)
          {
            int embededInitPos = 0;
            if(child instanceof DSSection) {
              JRObjectResult parent = (JRObjectResult)((DSSection)section).getParent();
              // 33: embedded sub report
              if(parent.getObjectType() == 33
                  && (Boolean)((DSSubReport)parent).getPropertyByName("Embedded").getObject())
              {
                // Offset of the section below the parent's start position, clamped at 0.
                embededInitPos = Math.max(0, ((DSSection)section).getY() - ((DSSubReport)parent).getStartYPos() );
              }
            }
            topAttachedChildY = Math.max(topAttachedChildY, embededInitPos);
            if(topAttachedChildY > 0)
            {
              sectionY = topAttachedChildY;
            }
            else
            {
              sectionY = 0;
            }
          }
          else
          {
            //directly under sub report
            sectionY = section.getY()-this.getStartYPos();
          }
          // Height is clipped to what is left of this sub report. Example: for a section directly
          // under it with Y 250, start Y position 100, this height 300 and section height 200,
          // sectionY is 150 and the height becomes min(300 - 150, 200) = 150.
          if(needChildAd)
          {
            if(topAttachedChildY > 0)
            {
              bottomAttachedChildHeight = Math.min(getHeight(), section.getHeight());
            }
            else
            {
              bottomAttachedChildHeight = Math.min(getHeight() - sectionY, section.getHeight());
            }
          }
          section.setY(sectionY);
          section.setHeight(bottomAttachedChildHeight);
          // Clearing the flag makes later paints skip this adjustment until the flag is set again.
          section.setAd(false);
        }
      }
    }

    // Width of the last table met so far in the reverse walk; sections met after it receive this
    // width through setTableWidth.
    int attached = -1;
    Propertiable bkType = getPropertyByName("Background");
    Color c = bkType == null ? null : (Color) bkType.getObject();

    // Only children whose bounds intersect the current clip are collected; with no clip, no
    // section or table is painted.
    Rectangle gClip = g.getClipBounds();
    Rectangle cClip = getBounds();
    if (c != null) {
      g.setColor(c);
      g.fillRect(0, 0, cClip.width - 1, cClip.height - 1);
    }

    int childrenNo = children.size();
    Vector shapes = new Vector();
    Vector sections = new Vector();
    DSTable table = null;
    layoutAttachedShapes();

    // Also a reverse walk, so when several tables are visible, the one with the lowest child index
    // ends up in table.
    for (int i = childrenNo; --i >= 0; ) {
      Object child = children.elementAt(i);
      if (child instanceof JRVisiableResult) {
        JRVisiableResult v = (JRVisiableResult) child;
        Rectangle r = v.getBounds();

        Propertiable invisible = v.getPropertyByName("Invisible");
        if (!((Boolean) invisible.getObject()).booleanValue())
        {
          if (gClip != null && gClip.intersects(r))
          {
            Propertiable bkType2 = v.getPropertyByName("Background");
            Color c2 = (Color) bkType2.getObject();
            Rectangle clip;
            if (child instanceof DSSection) {
              clip = gClip.intersection(r);
              sections.addElement(v);
              if (c2 != null) {
                g.setColor(c2);
                g.fillRect(clip.x, clip.y, clip.width, clip.height);
              }
              if (attached != -1) {
                ( (DSSection) child).setTableWidth(attached);
              }
            }
            else if (child instanceof DSTable) {
              table = (DSTable) child;
              attached = r.width;
              if (c2 != null) {
                g.setColor(c2);
                clip = gClip.intersection(r);
                g.fillRect(clip.x, clip.y, clip.width, clip.height);
              }
            }
          }
        }
      }
      else if (child instanceof DSShape) {
        // These children are not JRVisiableResult, so they are gathered without the visibility and
        // clip checks above.
        shapes.addElement(child);
      }
    }

    if (table != null) {
      Rectangle bc = table.getBounds();
      // Each child paints on a Graphics translated to its bounds and sized to them, and that
      // Graphics is disposed in finally even if painting throws.
      Graphics childGraph = g.create(bc.x, bc.y, bc.width, bc.height);
      try {
        table.paint(childGraph);
      }
      finally {
        childGraph.dispose();
      }
    }

    JRVisiableResult cur = null;
    int shapeSize = shapes.size();
    int SectionSize = sections.size();
    // First shape pass: fills interiors, only for shapes that have a background.
    for (int idx2 = 0; idx2 < shapeSize; idx2++) {
      DSShape shape = (DSShape) shapes.elementAt(idx2);
      Propertiable cType = shape.getPropertyByName("Background");
      if (cType.getObject() == null) ;
      else {
        Rectangle bc = shape.getBounds();
        Graphics shapeG = g.create(bc.x, bc.y, bc.width, bc.height);
        try {
          shape.paintInterior(shapeG);
        }
        finally {
          shapeG.dispose();
        }
      }
    }

    for (idx = 0; idx < SectionSize; idx++) {
      Propertiable cType = ( (JRVisiableResult) sections.elementAt(idx)).getPropertyByName(
          "Background");
      cType.getObject();
      cur = (DSSection) sections.elementAt(idx);
      Rectangle bc = cur.getBounds();
      Graphics sectionG = g.create(bc.x, bc.y, bc.width, bc.height);
      try {
        cur.paint(sectionG);
      }
      finally {
        sectionG.dispose();
      }
    }

    // Outlines go last so they stay visible over the sections.
    for (idx = 0; idx < shapeSize; idx++) {
      DSShape shape = (DSShape) shapes.elementAt(idx);
      Rectangle bc = shape.getBounds();
      Graphics shapeOG = g.create(bc.x, bc.y, bc.width, bc.height);
      try {
        shape.paintShape(shapeOG);
      }
      finally {
        shapeOG.dispose();
      }
    }
  }

  /**
   * Places each visible attached shape between two visible sections. Its top comes from the
   * section at its top attach index, and its bottom and right come from the section at its bottom
   * attach index, each plus the template's attach offsets converted with Unit.convertUnitToPixel
   * at resolution dpi. Attach indexes count only visible sections, in child order.
   */
  private void layoutAttachedShapes() {
    Vector children = getChildren();
    Vector sections = new Vector();
    // tY and bY carry over from one shape to the next, while lX and rX are reset for each shape,
    // so a shape without a top or bottom attachment takes the previous shape's value.
    int tY = 0;//top
    int rX = 0;//right
    int bY = getBounds().height - 1;//bottom
    int lX = 0;//left
    DSSection specialSection = null;
    int dpi = getResolution();

    DSSubReport subReport =null;
    if(this instanceof  DSSubReport)
    {
      subReport = ((DSSubReport)this);
    }
    int childrenNo = children.size();
    for (int i = 0; i < childrenNo; i++) {
      JRObjectResult child = (JRObjectResult)children.elementAt(i);
      int type = child.getObjectType();
      // 0x200: any kind of section
      if ( (type & 0x200) == 0x200)
      {
        Propertiable invisible = child.getPropertyByName("Invisible");
        if (!((Boolean) invisible.getObject()).booleanValue())
        {
          sections.addElement(child);
        }
      }
      else if (type == 18
               || type == 23
               || type == 22
               || type == 19
               || type == 20) {
        DSShape shape = (DSShape) child;
        DSTemplatible template = shape.getTemplate();
        // An invisible shape is skipped. Any failure reading the property other than an interrupt
        // is only logged, and the shape is still laid out.
        try {
          Propertiable invisibleProp = child.getPropertyByName("Invisible");
          if ( ( (Boolean) invisibleProp.getObject()).booleanValue()) {
            continue;
          }
        }
        catch (JRInterruptedException e) {
          if (JRLog.isError(2)) {
            JRLog.error(2, "get JRInterruptedException ",
                        e);
          }
          throw e;
        }
        catch (Exception e) {
          if (JRLog.isError(2)) {
            JRLog.error(2, e);
          }
        }

        lX = rX = 0;

        int t = shape.getTopAttachIndex();
        int b = shape.getBottomAttachIndex();

        // Set when a section lookup fails. The search then tries the following sections for the
        // top, and earlier ones down to index 1 for the bottom. The shape is placed only if error
        // is clear at the end.
        boolean error = false;
        if (t != -1) {
          try {
            specialSection = (DSSection) sections.elementAt(t);
          }
          catch (JRInterruptedException e) {
            if (JRLog.isError(2)) {
              JRLog.error(2, "get JRInterruptedException ", e);
            }
            throw e;
          }
          catch (Exception e) {
            error= true;
          }
          for(int j = t + 1; error&& j < sections.size();j++)
          {
            try {
              specialSection = (DSSection) sections.elementAt(j);
              error = false;
            }
            catch (JRInterruptedException e) {
              if (JRLog.isError(2)) {
                JRLog.error(2, "get JRInterruptedException ", e);
              }
              throw e;
            }
            catch (Exception e) {
              error= true;
            }
          }
          if (!error) {
            Rectangle r = specialSection.getBounds();
            lX = r.x;
            // Example: a section at Y 40 with start Y position 0 and a top attach Y of 10 pixels
            // after conversion gives tY 50.
            tY = r.y +
                Unit.convertUnitToPixel( ( (Integer) template.getPropertyByName(
                    "TopAttachPosY").
                                           getObject()).intValue(),
                                        dpi) - specialSection.getStartYPos();
          }
        }

        if (b != -1) {
          try {
            specialSection = (DSSection) sections.elementAt(b);
          }
          catch (JRInterruptedException e) {
            if (JRLog.isError(2)) {
              JRLog.error(2, "get JRInterruptedException ",
                          e);
            }
            throw e;
          }
          catch (Exception e) {
            error= true;
          }
          for(int j = b - 1; error&& j > 0; j--)
          {
            try {
              specialSection = (DSSection) sections.elementAt(j);
              error = false;
            }
            catch (JRInterruptedException e) {
              if (JRLog.isError(2)) {
                JRLog.error(2, "get JRInterruptedException ", e);
              }
              throw e;
            }
            catch (Exception e) {
              error= true;
            }
          }
          if (!error ) {
            Rectangle r = specialSection.getBounds();
            rX = r.x;
            bY = r.y +
                Unit.convertUnitToPixel( ( (Integer) template.getPropertyByName(
                    "BottomAttachPosY").
                                           getObject()).intValue(),
                                        dpi)- specialSection.getStartYPos();
          }
        }

        //add the horizontal attach offsets and place the shape
        if (!error) {
          // Horizontal offsets are added to the attached sections' X positions.
          int leftPos = Unit.convertUnitToPixel( ( (Integer) template.getPropertyByName(
              "TopAttachPosX").
                                         getObject()).intValue(), dpi);
          int rightPos = Unit.convertUnitToPixel( ( (Integer) template.getPropertyByName(
              "BottomAttachPosX").
                                         getObject()).intValue(), dpi);
          lX += leftPos;
          rX += rightPos;
          // 22: line
          if (type == 22) {
            // A line takes the two corners directly as its end points.
            shape.setCoordinates(lX, tY, rX, bY);
          }
          else {
            // Width is rX - leftPos + 1 and height is bY - tY + 1. Example: sections at X 0 with
            // leftPos 10 and rightPos 110 give lX 10 and width 101; tY 50 and bY 149 give height
            // 100.
            shape.setBounds(lX, tY, rX - leftPos + 1, bY - tY + 1);
          }
        }
      }
    }
  }
    public void setTotalBlockNum(int n)
    {
    	totalBlockNum=n;
    }
    
    public int getTotalBlockNum()
    {
    	return totalBlockNum;
    }
    
    public void setBlockedInstName(String name)
    {
    	blockedInstName=name;
    }
    
    public String getBlockedInstName()
    {
    	return blockedInstName;
    }
	
	/**
	 * Climbs the parent chain until it reaches a DSPage; the sub report must lie under one.
	 */
	private DSPage findPage(DSSubReport subReport)
	{
		Containable parent=subReport.getParent();  

		while(! (parent instanceof DSPage )  )
		{
			parent=((JRObjectResult)parent).getParent();
		}
		return (DSPage)parent;
		
	}

	  /**
	   * Key of the detail template being sorted; sort sets it before collectBefore and
	   * collectAfter compare each detail against it.
	   */
	  private int clipBoundsKey=-1;

	/**
		Sorts the detail sections that share the template of the given detail,
		also on the neighbouring pages, by the given column value.
		*/
	public void sort(DSSection detail, DSSubReport subReport, DbValue columnValue,
                   boolean descending) throws JRStopEngineException {
    Vector neighbors = new Vector(20);
    // The backward walk starts at this position, so the detail itself is collected.
    int idx = subReport.getChildren().indexOf(detail);
    short id = subReport.getTemplateIndex();
    clipBoundsKey = ( (Number) detail.getTemplate().getPropertyByName(PropertyNameConstant.getNameByID(540)).
                         getObject()).intValue();

	    DSPage page=null;
	    if(page==null){   page=findPage(subReport);}
    DSDataStreamable ds = page.getDataStream();
    // Takes dataStream and communicator from the detail when they were not set by reading from a
    // stream.
    if (dataStream == null) {
      dataStream = detail.getDataStream();
    }
    if (communicator == null) {
      communicator = dataStream.getCommunicator();
    }
    // A false return means the walk reached the first child without meeting a bounding section.
    // The search then continues backward through earlier pages, using the last sub report with the
    // same template index on each, until a page has none or a bound is met. For a PJFCommunicator
    // this step is skipped.
    if (!collectBefore(idx, subReport, neighbors) && !(communicator instanceof PJFCommunicator)) {
      //continue on the previous pages
      int pageNum = page.getPageNum();
      if (pageNum != 1) {
        for (int i = pageNum - 1; i > 0; --i) {
          DSPage p = communicator.getPage(i);
          DSSubReport other = p.searchLastSubReport(id);
          if (other == null) {
            break;
          }
          else {
            if (collectBefore( -1, other, neighbors)) {
              break;
            }
          }
        }
      }
    }
  // The same search forward: from the entry after the detail, then the first matching sub report
  // on each later page up to communicator.getPageNum().
  if (!collectAfter(idx + 1, subReport, neighbors)) {
    int pageTotal = communicator.getPageNum();
    int pageNum = page.getPageNum();
    if (pageNum != pageTotal && !(communicator instanceof PJFCommunicator)) {
      for (int i = pageNum + 1; i <= pageTotal; ++i) {
        DSPage p = communicator.getPage(i);
        DSSubReport other = p.searchFirstSubReport(id);
        if (other == null) {
          break;
        }
        else {
          if (collectAfter(0, other, neighbors)) {
            break;
          }
        }
      }
    }
  }
  DbColDesc colDesc = columnValue.getColDesc();

    // Holds the collected details' record indexes in document order; the record from the first
    // section's cursor and the column description decide how they compare. If createRecord fails,
    // the error is logged and a null record is passed.
    QuickSortIntVector offset = null;
  for (int i = 0; i < neighbors.size(); i++) {
    DSSection section = (DSSection) neighbors.elementAt(i);
    if (offset == null) {
      JDbBufferCursor cursor = section.getRecord().getDependCursor();
      JRecord record=null;
      try {
        record=cursor.createRecord();
      }
      catch (DSException e) {
        if (JRLog.isError(2)) {
          JRLog.error(2, e);
        }
      }
      offset = new QuickSortIntVector(20, record, colDesc);
    }
    offset.addElement(section.getRecordIndex());
  }
    // After sorting, offset.elementAt(i) is the record index that belongs at position i.
    QuickSorter sorter = new QuickSorter(offset, descending);
    sorter.sort();
    int len = neighbors.size();
    // Snapshot of each section's DSDBField children, keyed by record index and taken before any
    // field moves. If two sections share a record index, the later one's fields replace the
    // earlier entry.
    Hashtable ht = new Hashtable( len );
    for( int i = 0; i < len; i++ ) {
        DSSection section = ( DSSection ) neighbors.elementAt( i );
        int index = section.getRecordIndex();
        Vector partsV = new Vector(5);
        Vector children = section.getChildren();
        for( int j = 0; j < children.size(); j++ ) {
            Object field = children.elementAt(j);
            if( field instanceof DSDBField ) {
                partsV.addElement( field );
            }
        }
        ht.put( new Integer( index ), partsV );
    }
  int oldPageNumber = -1;
    DSPage ppp=null;
    DSPage pp=null;
  // Reassigns record indexes and fields by position. Example: details holding records 7, 3 and 5,
  // sorted ascending, give offset 3, 5, 7. The first section then takes index 3 and the fields
  // that sat in the section for record 3.
  for( int i = 0; i < len; i++ ) {
    int newidx = offset.elementAt(i);
    DSSection intoSec = (DSSection) neighbors.elementAt( i );
      intoSec.setRecordIndex(newidx);
      Vector partsV = (Vector)ht.get( new Integer( newidx ) );
    for (int j = 0; j < partsV.size(); j++) {
      JRVisiableResult section = (JRVisiableResult) partsV.elementAt(j);
        DSContainer sec =(DSContainer)section.getParent();
        if( sec != null ) {
            sec.remove(section);
        }
        intoSec.add(section);
    }
    subReport = (DSSubReport) intoSec.getParent();
      // pp is the page of the current section and ppp the page before it, so on a page change the
      // page just left can still be saved.
      if(pp!=findPage(subReport))
      {
      	ppp=pp;
      	pp=findPage(subReport);
      }
    int nowPageNumber = pp.getPageNum();
    if (subReport != null && oldPageNumber == -1) {
      oldPageNumber = nowPageNumber;
    }
    // Each page is saved once the loop moves past it; the last page is saved after the loop.
    if (subReport != null && oldPageNumber != nowPageNumber) {
      	((DataStream) ds).savePageIfInDisk(oldPageNumber,ppp);
      oldPageNumber = nowPageNumber;
    }
  }
  	((DataStream) ds).savePageIfInDisk(oldPageNumber,pp);
}


  /**
   * Walks backward from idx, or from the last child when idx is -1, inserting matching details at
   * the front so neighbors stays in document order. Group header and footer sections and
   * non-sections are passed over. Returns true on reaching any other section, which bounds the
   * run, and false when the first child is passed.
   */
  private boolean collectBefore(int idx, DSSubReport tmp, Vector neighbors) {
    boolean match = false;
    final Vector children = tmp.getChildren();
    int id = clipBoundsKey;
    if (idx == -1) {
      idx = children.size() - 1;
    }
    for (int i = idx; i >= 0; --i) {
      JRObjectResult obj = (JRObjectResult) children.elementAt(i);
      int type = obj.getObjectType();
      if ( (type & 0x200) == 0x200) {
        // 514 and 517: group header and footer sections
        if (type != 514
            &&type != 517) {
          // 519: detail section
          if (type != 519) {
            return true;
          }
          else { //detail
            Propertiable idprop = obj.getTemplate().
                getPropertyByName(PropertyNameConstant.getNameByID(540));
            int tmpid = ( (Number) idprop.getObject()).intValue();
            if (tmpid == id) {
              neighbors.insertElementAt(obj, 0);
            }
            else { //other detail
              continue;
            }
          }
        }
      }
      else { //not a section
        continue;
      }
    }
    return match;
  }
  /**
   * Forward counterpart of collectBefore that appends matching details; true means a bounding
   * section was met, false that the end was reached.
   */
  private boolean collectAfter( int idx,DSSubReport tmp,Vector neighbors)
  {
	  boolean match = false;
	  Vector children = tmp.getChildren();
		int len = children.size();
		int id = clipBoundsKey;
		JRObjectResult obj = null;
		if (idx == -1) {
			idx = children.size() - 1;
		}
		for( int i = idx; i < len; i++ ){
			obj = (JRObjectResult)children.elementAt( i );
			int type = obj.getObjectType();
			if( (type & 0x200) == 0x200 ){ //section of some kind
				// 514 and 517: group header and footer sections
				if( type == 514 
						|| type == 517 )
				{
					continue;
				}else{
					if( type != 519 ) //not a detail section
					{
						return true;
					}else{
						Propertiable idprop = obj.getTemplate().getPropertyByName(
							PropertyNameConstant.getNameByID(540) );
						int tmpid = ((Number)idprop.getObject()).intValue();
						if( id != tmpid ){ //other detail
							continue;
						}else{
							neighbors.addElement( obj );
						}
					}
				}
			}else{ //not a section
				continue;
			}
		}
		return match;
  }
    public String getEngineKeyWord()
    {
        return engineKeyWord;
    }
    
    /**
     * A null key word is logged with a stack trace and ignored, so the previous value is kept.
     */
    public void setEngineKeyWord(String keyWord)
    {
        if(keyWord==null)
        {
        	Exception e = new Exception(" who set a null engine key word !!");
        	if (JRLog.isError(3)) {
        	JRLog.error(3, e);
          }
        }
        else
        {
        	engineKeyWord=keyWord;
        }
    }
    public int getStartLocation() {
        return startLocation;
      }

      public void setStartLocation(int startLocation) {
        this.startLocation = startLocation;
      }
      
      public int getParameterKey() {
		return parameterKey;
	}

	/**
	 * Passing -1 clears hasParameterKey, so writeProperties writes no key and propLength counts 4
	 * fewer bytes.
	 */
	public void setParameterKey(int parameterKey) {
		hasParameterKey = parameterKey != -1;
		this.parameterKey = parameterKey;
	}
}
