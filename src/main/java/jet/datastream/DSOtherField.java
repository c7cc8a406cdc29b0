/*
 * Turns a single database value into display text. getText formats it with the template's format
 * or the SQL type's default, substitutes a null display text, maps the result through an NLS
 * bundle or a data-mapping file, and converts its encoding. The value is stored after the parent's
 * properties in a layout read according to the stream's version, and valueLength counts the bytes
 * writeValue produces. getText(JRecord) resolves format, null text and mapping file against a
 * record; getText() works without one and never returns null.
 */
package jet.datastream;

import com.mirevo.datatypes.DataTypeUtils;
import com.mirevo.util.JRLog;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.DatabaseMetaData;
import java.sql.Types;
import java.util.TimeZone;

import jet.JRStopEngineException;
import jet.connect.DbArray;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.util.Converter;
import jet.util.DbValueFormat;
import jet.util.JFieldValueNLSManager;
import jet.util.JRInterruptedException;
import jet.util.Propertiable;
import jet.util.ReportFormat;
import jet.util.UpdLFString;
import jet.util.VersionControlable;

/**
 * Database field
 */
public class DSOtherField extends DSDBField
{

  public DSOtherField()
  {
    super();
  }

  /**
   * The value is cloned, so later changes to the argument do not reach the field; a null argument
   * throws NullPointerException.
   */
  public DSOtherField(DbValue value)
  {
    this.value = (DbValue) value.clone();
  }

  public DbValue getValue()
  {
    return value;
  }

  /**
   * A non-null value is stored as a clone, and null as is.
   */
  public void setValue(DbValue val)
  {
    value = (val == null) ? val : (DbValue) val.clone();
  }

  public String getText(JRecord data)
  {
    DbValue val = getValue();
    String txt = null;
    if (val != null && !val.isNull())
    {
      String format = getTemplate().getFormat(this, data);
      // An empty format means the SQL type's default. If the format is still null, empty or
      // "null", the value's own toString is printed.
      if ("".equals(format))
        format = DataTypeUtils.getDefaultFormat(val.getSqlType());
      if (format == null || format.equals("") || format.equalsIgnoreCase("null"))
      {
        txt = val.toString();
      }
      else
      {
        // The time zone is refreshed from the JVM default on each call.
        timezone = TimeZone.getTimeZone(TimeZone.getDefault().getID());
        DbValueFormat vf = null;
        // Interruption is logged and rethrown; any other failure leaves vf null, so the value's
        // toString is used below.
        try
        {
          vf = ReportFormat.getOneFormat(
            val.getSqlType(),
            format,
            getLocale(),
            timezone);
        }
        catch (JRInterruptedException ex)
        {
          if (JRLog.isError(2))
          {
            JRLog.error(
              2,
              "get JRInterruptedException ",
              ex);
          }
          throw ex;
        }
        catch (Exception ex)
        {
        }

        if (val instanceof DbArray)
        {
          // Array values are joined with the "ValueDelimiter" property after
          // UpdLFString.getUpdString processes it.
          String ud = (String) getPropertyByName("ValueDelimiter").getObject();
          ud = UpdLFString.getUpdString(ud);
          txt = vf != null ? vf.format(val, ud) : val.toString();
        }
        else
          txt = vf != null ? vf.format(val) : val.toString();
      }
    }
    else
    {
      // go to NULL
      try
      {
        // Uses the template's null display text, or "NULL" when it gives none or its lookup fails
        // with anything other than interruption.
        if (getTemplate().getDisplayNull(this, data) == null)
          txt = "NULL";
        else
          txt = getTemplate().getDisplayNull(this, data);
      }
      catch (JRInterruptedException ex)
      {
        if (JRLog.isError(2))
        {
          JRLog.error(
            2,
            "get JRInterruptedException ",
            ex);
        }
        throw ex;
      }
      catch (Exception ex)
      {
        if (JRLog.isError(2))
        {
          JRLog.error(2, ex);
        }
      }
      if (txt == null)
          txt = "NULL";
    }
    String dataMappingValue = null;

    // A bundle takes precedence, and any mapping it finds is also recorded in nlsManager as a
    // self-defined mapping.
    if (nlsBundle != null)
    {
      dataMappingValue = nlsBundle.getDataMapped(txt);

      if ((dataMappingValue != null) && (nlsManager != null))
      {
        nlsManager.putSelfDefinedMapping(txt, dataMappingValue);
      }
    }
    else
    {
      String dataMapFile = null;
      Propertiable p = getPropertyByName("DataMappingFile", data);

      if (p != null)
      {
        dataMapFile = (String) p.getObject();
      }

      // nlsManager is asked even for an empty file name, while the communicator's manager is used
      // only for a non-empty name on a field with a parent.
      if (dataMapFile != null)
      {
        if (nlsManager != null)
        {
          dataMappingValue = nlsManager.getFieldBindNLSValue(dataMapFile, txt );
        }
        else if ((dataMapFile.length() != 0) && (this.getParent() != null))
        {
          JFieldValueNLSManager dataMapMgr = null;

          dataMapMgr = getCommunicator().getFieldNLSManager();
          if (dataMapMgr != null)
          {
            dataMappingValue = dataMapMgr.getFieldBindNLSValue(dataMapFile, txt);
          }
        }
      }
    }

    if (dataMappingValue != null)
    {
      txt = dataMappingValue;
    }

    // With runtime conversion, the encodings already held in the fields are used; otherwise they
    // are fetched from the communicator and stored. A value of -1 for either skips conversion.
    if (isRuntimeConvert)
    {
      if (fromEncoding != -1 && toEncoding != -1)
      {
        txt = Converter.convertString(txt, fromEncoding, toEncoding);
      }
    }
    else
    {
      Communicator comm = getCommunicator();
      fromEncoding = comm.getFromEncoding();
      toEncoding = comm.getToEncoding();
      if (fromEncoding != -1 && toEncoding != -1)
        txt = Converter.convertString(txt, fromEncoding, toEncoding);
    }

    return txt;
  }

  /**
   * Same steps as getText(JRecord), but without a record, and a null result becomes "".
   */
  public String getText()
  {
    DbValue val = getValue();
    String txt = null;
    if (val != null && !val.isNull())
    {
      String format = getTemplate().getFormat(this);
      if ("".equals(format))
        format = DataTypeUtils.getDefaultFormat(val.getSqlType());
      if (format == null || format.equals("") || format.equalsIgnoreCase("null"))
      {
        txt = val.toString();
      }
      else
      {
        timezone = TimeZone.getTimeZone(TimeZone.getDefault().getID());
        DbValueFormat vf = null;
        try
        {
          vf = ReportFormat.getOneFormat(
            val.getSqlType(),
            format,
            getLocale(),
            timezone);
        }
        catch (JRInterruptedException ex)
        {
          if (JRLog.isError(2))
          {
            JRLog.error(
              2,
              "get JRInterruptedException ",
              ex);
          }
          throw ex;
        }
        catch (Exception ex)
        {
        }

        if (val instanceof DbArray)
        {
          String ud = (String) getPropertyByName("ValueDelimiter").getObject();
          ud = UpdLFString.getUpdString(ud);
          txt = vf != null ? vf.format(val, ud) : val.toString();
        }
        else
          txt = vf != null ? vf.format(val) : val.toString();
      }
    }
    else
    {
      // go to NULL
      try
      {
        if (getTemplate().getDisplayNull(this) == null)
          txt = "NULL";
        else
          txt = getTemplate().getDisplayNull(this);
      }
      catch (JRInterruptedException ex)
      {
        if (JRLog.isError(2))
        {
          JRLog.error(
            2,
            "get JRInterruptedException ",
            ex);
        }
        throw ex;
      }
      catch (Exception ex)
      {
        if (JRLog.isError(2))
        {
          JRLog.error(2, ex);
        }
      }
      if (txt == null)
          txt = "NULL";
    }
    String dataMappingValue = null;

    if (nlsBundle != null)
    {
      dataMappingValue = nlsBundle.getDataMapped(txt);

      if ((dataMappingValue != null) && (nlsManager != null))
      {
        nlsManager.putSelfDefinedMapping(txt, dataMappingValue);
      }
    }
    else
    {
      String dataMapFile = null;
      Propertiable p = getPropertyByName("DataMappingFile");

      if (p != null)
      {
        dataMapFile = (String) p.getObject();
      }

      if (dataMapFile != null)
      {
        if (nlsManager != null)
        {
          dataMappingValue = nlsManager.getFieldBindNLSValue(dataMapFile, txt );
        }
        else if ((dataMapFile.length() != 0) && (this.getParent() != null))
        {
          JFieldValueNLSManager dataMapMgr = null;

          dataMapMgr = getCommunicator().getFieldNLSManager();
          if (dataMapMgr != null)
          {
            dataMappingValue = dataMapMgr.getFieldBindNLSValue(dataMapFile, txt);
          }
        }
      }
    }

    if (dataMappingValue != null)
    {
      txt = dataMappingValue;
    }

    if (isRuntimeConvert)
    {
      if (fromEncoding != -1 && toEncoding != -1)
      {
        txt = Converter.convertString(txt, fromEncoding, toEncoding);
      }
    }
    else
    {
      Communicator comm = getCommunicator();
      fromEncoding = comm.getFromEncoding();
      toEncoding = comm.getToEncoding();
      if (fromEncoding != -1 && toEncoding != -1)
        txt = Converter.convertString(txt, fromEncoding, toEncoding);
    }

    if (txt == null)
        txt = "";

    return txt;
  }

  /**
   * Reads the properties of a V8 parameter field.
   */
  protected void readPorpertiesForV8ParameterField(
    DataInput dis,
    DSDataStreamable dataStream)
    throws JRStopEngineException, IOException
  {
    super.readPorpertiesForV8ParameterField(dis, dataStream);
  }

  /**  Load property need special treat. */
  protected void readProperties(DataInput dis, DSDataStreamable dataStream)
      throws IOException, JRStopEngineException
  {
    super.readProperties(dis, dataStream);
    // The value follows the parent's properties, matching writeProperties and propLength.
    value = readValue(dis);
  }

  /**  Save property need special treat. */
  protected void writeProperties(DataOutput dos) throws IOException
  {
    super.writeProperties(dos);
    writeValue(dos, value);
  }

  /**  Length property need special treat. */
  protected int propLength()
  {
    return super.propLength() + valueLength(value);
  }

  /**
   * Mirrors writeValue: 1 byte null flag, 4 bytes SQL type, 1 byte name flag, then 2 plus
   * UTFLength for a column name and for the text of a non-null value. Example: a non-null value
   * with no column name and text "12" costs 8 plus UTFLength("12"); a null reference costs 6.
   */
  static int valueLength(DbValue value)
  {
    boolean isNull;
    int len = 0;
    boolean hasColName = false;
    String colName = null;
    if (value == null)
      isNull = true;
    else
    {
      isNull = value.isNull();
      colName = value.desc.colName;
      hasColName = (colName == null) ? false : true;
    }
    len += 1; // isnull
    len += 4; // sqlType
    len += 1; // hasColName
    if (hasColName)
      len += 2 + UTFLength(colName);
    if (!isNull)
    {
      String txt = value.toString();
      if (txt == null)
          txt = "";
      len += 2 + UTFLength(txt);
    }
    return len;
  }

  static DbValue readValue(DataInput dis) throws IOException
  {
    DbValue val = null;
    DbColDesc cd = null;
    boolean isNull = dis.readBoolean();
    // The stream must implement VersionControlable, or the cast throws ClassCastException; version
    // 0 takes the newest branch at every check.
    int version = ((VersionControlable) dis).getVersion();
    // Below 131084, a null value has no stored type, and the method returns null.
    if (version >= 131084 || version == 0 || !isNull)
    {
      int sqlType = dis.readInt();
      // The column-name flag is read for 262656 and up or 0. It is absent for null values and for
      // versions below 262145, and read for non-null values from 262145 to 262655. Example:
      // version 262500, non-null, reaches the last branch and reads the flag.
      if (version >= 262656 || version == 0)
      {
        boolean hasColName = dis.readBoolean();
        if (hasColName)
        {
          String colName = dis.readUTF();
          cd = new DbColDesc(colName, sqlType, 0, 0, DatabaseMetaData.columnNullableUnknown);
        }
        else
        {
          cd = new DbColDesc(
            null,
            sqlType,
            0,
            0,
            DatabaseMetaData.columnNullableUnknown);
        }
      }
      else if (isNull || version < 262145 && version != 0)
      {
        cd = new DbColDesc(null, sqlType, 0, 0, DatabaseMetaData.columnNullableUnknown);
      }
      else
      {
        boolean hasColName = dis.readBoolean();
        if (hasColName)
        {
          String colName = dis.readUTF();
          cd = new DbColDesc(colName, sqlType, 0, 0, DatabaseMetaData.columnNullableUnknown);
        }
        else
        {
          cd = new DbColDesc(
            null,
            sqlType,
            0,
            0,
            DatabaseMetaData.columnNullableUnknown);
        }
      }

      val = DbValue.makeDbValue(cd);
    }
    if (!isNull)
    {
      String txt = null;
      // From 262400 (or 0), the text is one UTF string; from 131094, it is an encoding name, a
      // byte count and raw bytes.
      if (version >= 262400 || version == 0)
      {
        txt = dis.readUTF();
      }
      else if (version >= 131094)
      {
        String encodingName = dis.readUTF();
        // Encoding names starting with "X" are not applied to the descriptor.
        if (encodingName != null && (encodingName != "")
            && !encodingName.startsWith("X"))
        {
          cd.setEncodingName(encodingName);
        }
        int len = dis.readInt();
        byte[] byteBuffer = new byte[len];
        dis.readFully(byteBuffer, 0, len);
        String enc = cd.getEncodingName();
        // Without an encoding name, the bytes are decoded with the platform default charset; a
        // decoding failure other than interruption gives an empty string.
        if ((enc == null) || enc.equals(""))
        {
          txt = new String(byteBuffer);
        }
        else
        {
          try
          {
            txt = new String(byteBuffer, enc);
          }
          catch (JRInterruptedException ex)
          {
            if (JRLog.isError(2))
            {
              JRLog.error(
                2,
                "get JRInterruptedException ",
                ex);
            }
            throw ex;
          }
          catch (Exception ex)
          {
            txt = new String();
          }
        }
      }
      // A leading dollar sign is dropped from DECIMAL text, so "$12.50" becomes "12.50".
      if (cd.getSqlType() == Types.DECIMAL && txt.charAt(0) == '$')
        txt = txt.substring(1);
      if (val != null)
        val.setValue(txt);
    }
    else if (val != null)
      val.setNull();
    return val;
  }

  /**
   * Always writes the null flag, SQL type and name flag, which is the layout readValue expects for
   * version 0 or 262656 and up. A null reference is written as a null of type BIT, and a null
   * toString as "".
   */
  static void writeValue(DataOutput dos, DbValue value) throws IOException
  {
    boolean isNull;
    int sqlType = Types.BIT;
    boolean hasColName = false;
    String colName = null;
    if (value == null)
      isNull = true;
    else
    {
      isNull = value.isNull();
      sqlType = value.getSqlType();
      colName = value.desc.colName;
      hasColName = (colName == null) ? false : true;
    }
    dos.writeBoolean(isNull);
    dos.writeInt(sqlType);
    dos.writeBoolean(hasColName);
    if (hasColName)
      dos.writeUTF(colName);
    if (!isNull)
    {
      String txt = value.toString();
      if (txt == null)
          txt = "";
      dos.writeUTF(txt);
    }
  }

  public Object clone()
  {
    DSOtherField tmp = new DSOtherField();
    return (dup(tmp));
  }

  /**
   * The copy shares the same DbValue instance, unlike setValue, which clones.
   */
  public DSOtherField dup(DSOtherField tmp)
  {
    super.dup(tmp);
    tmp.value = this.value;
    return (tmp);
  }

}
