/*
 * Binds a report field to a data column and turns its value into display text. getValue picks a
 * column name by stream version, then takes the value from getPagelevel for page-level section
 * types or from a record cell. getText returns the stored text when set, then defers to a
 * paragraph's dirty-field manager, and otherwise formats the value, applies data mapping and
 * converts encodings. The flagDsDb byte carries three bits (text present, saved value present,
 * paragraph split). beforeWrite sets these bits, writeProperties writes them and readProperties
 * decodes them, so beforeWrite has to run before writeProperties for the byte to match the data
 * written after it.
 */
package jet.datastream;

import com.mirevo.datatypes.DataTypeUtils;
import com.mirevo.util.JRLog;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.List;

import jet.JRStopEngineException;
import jet.connect.DbArray;
import jet.connect.DbBinary;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.group.GroupInfo;
import jet.rptservice.api.design.ActionWithValueInfo;
import jet.util.Converter;
import jet.util.DbValueFormat;
import jet.util.JFieldValueNLSManager;
import jet.util.JRInterruptedException;
import jet.util.Propertiable;
import jet.util.ReportFormat;
import jet.util.UpdLFString;
import jet.util.VersionControlable;

/**
 * Its value, available values and group chain come from the enclosing table row or section, which
 * serves the ActionWithValueInfo contract.
 */
public class DSDBField extends DSField implements ActionWithValueInfo
{
  /**
   * Fixed text; when non-null, both getText overloads return it without formatting, and it is
   * serialized under flag bit 1.
   */
  private String text = null;
  /**
   * Preset value; when non-null, both getValue overloads return it without looking at any record,
   * and it is the value serialized when convertString is set.
   */
  protected DbValue value = null;

  /**
   * Stream version captured in readProperties; 0 is handled like the newest format, so
   * RuntimeColumnName is used unless the version is non-zero and below 262145.
   */
  private int fileVersion = 0;

  /**
   * Set through setCanBeSaveDbValue; when true, value is written, read and cloned with the field,
   * and flag bit 2 is set.
   */
  private boolean convertString = false;
  /**
   * Paragraph split flag, exposed through isParagraphSplitField and stored as flag bit 4.
   */
  private boolean dup = false;

  /**
   * Consumed by getPreviousText; null there means the current text is used instead.
   */
  protected DbValue previousValue = null;


  /**
   * Bit 1 means text follows, bit 2 means a value follows, bit 4 is the paragraph split flag;
   * higher bits are kept as read.
   */
  protected byte flagDsDb = 0;

  /**
   * Resolution order is: preset value, then page-level value for section types 517, 514, 2564 and
   * 2563, then the cell of the given record, then the cell of getRecord(). A null from
   * getPagelevel falls through to the record lookup.
   */
  public DbValue getValue( JRecord record )
    {
      if ( value != null )
        return value;
      DbValue value = null;
      String fieldName = null;
      // Example: fileVersion 131094 reads ColumnName, while 262145 or 0 reads RuntimeColumnName.
      if ( fileVersion < 262145 && fileVersion != 0 )
        fieldName = ( String ) getPropertyByName( "ColumnName", record ).getObject();
      else
        fieldName = ( String ) getPropertyByName( "RuntimeColumnName", record ).getObject();
      DbValue dbValue = null;
      // page-level section types take the value through getPagelevel
      int type = 0;
      // The section is looked up once and kept in cachedSection for later calls.
      if (cachedSection ==null)
        cachedSection = getSection();
      if(cachedSection !=null)
      {
        type = cachedSection.getObjectType();
      }
      if( type ==517 
          || type ==514
          || type ==2564
          || type ==2563
          )
          {
        dbValue = getPagelevel(fieldName,type);
          }
      if(dbValue !=null)
        return dbValue;
      else
      {
        value = record.getCell( fieldName );
        {
          // fall back to the current record when the given one has no such cell
          if ( value == null )
          {
            return getRecord().getCell( fieldName );
          }
          return value;
        }
      }
    }

  /**
   * Same resolution as getValue(JRecord), but properties are read without a record and the cell
   * always comes from getRecord().
   */
  public DbValue getValue()
    {
      if ( value != null )
        return value;
      DbValue value = null;
      String fieldName = null;
      if ( fileVersion < 262145 && fileVersion != 0 )
        fieldName = ( String ) getPropertyByName( "ColumnName" ).getObject();
      else
        fieldName = ( String ) getPropertyByName( "RuntimeColumnName" ).getObject();
      DbValue dbValue = null;
      // page-level section types take the value through getPagelevel
      int type = 0;
      if (cachedSection ==null)
        cachedSection = getSection();
      if(cachedSection !=null)
      {
        type = cachedSection.getObjectType();
      }
      if( type ==517 
          || type ==514 
          || type ==2564
          || type ==2563)
          {
        dbValue = getPagelevel(fieldName,type);
          }
      if(dbValue !=null)
        return dbValue;
      else
      {
        return getRecord().getCell( fieldName );
      }
    }
  /**
   * Non-null text overrides all formatting in getText; passing null restores the computed text.
   */
  public void setStringValue( String v )
    {
      text = v;
    }

  /**
   * Inside a DSParagraph, the dirty-field manager is created on first use and stored on the
   * communicator, so later fields share it. A field it marks dirty returns the manager's true
   * text. Any exception other than JRInterruptedException falls back silently to formatText.
   */
  public String getText()
    {
      if ( text != null )
        return text;
      try
      {
        if ( getParent() != null && getParent() instanceof DSParagraph )
        {
          DirtyFieldInParagraphManager manager = ( getCommunicator() ).getDirtyFieldInParagraphLayoutManager();
          if ( manager == null )
          {
            manager = new DirtyFieldInParagraphManager();
            ( getCommunicator() ).setDirtyFieldInParagraphLayoutManager( manager );
          }
          if ( manager.isDirtyFInP( this ) )
            return manager.getTrueText( this );
        }
      }
      catch ( JRInterruptedException e )
      {
        if ( JRLog.isError( 2 ) )
          JRLog.error( 2, "get JRInterruptedException ", e );
        // Interruption is logged and rethrown so it reaches the caller instead of being turned
        // into formatted text by the general catch.
        throw e;
      }
      catch ( Exception e )
      {
        return formatText();
      }
      return formatText();
    }

  /**
   * Differs from getText() by logging other exceptions at level 3 and by formatting the given
   * record's value through formatRecordText.
   */
  public String getText( JRecord record )
    {
      if ( text != null )
        return text;
      try
      {
        if ( getParent() != null && getParent() instanceof DSParagraph )
        {
          DirtyFieldInParagraphManager manager = getCommunicator()
              .getDirtyFieldInParagraphLayoutManager();
          if ( manager == null )
          {
            manager = new DirtyFieldInParagraphManager();
            getCommunicator().setDirtyFieldInParagraphLayoutManager( manager );
          }
          if ( manager.isDirtyFInP( this ) )
            return manager.getTrueText( this );
        }
      }
      catch ( JRInterruptedException e )
      {
        if ( JRLog.isError( 2 ) )
          JRLog.error( 2, "get JRInterruptedException ", e );
        throw e;
      }
      catch ( Exception e )
      {
        if ( JRLog.isError( 3 ) )
          JRLog.trace( 3, e );
      }
      return formatRecordText( record );
    }

  /**
   * Bypasses both the stored text and the paragraph manager, always formatting the current value.
   */
  public String getDirtyTextInParagraph()
    {
      return formatText();
    }

  /**
   * Formats the record's value, then maps it through nlsBundle. Without a bundle, it maps through
   * nlsManager, or else through the communicator's field NLS manager when DataMappingFile is set.
   * Encodings are converted last. A null mapping result keeps the formatted string.
   */
  private String formatRecordText( JRecord record )
    {
      String value = formatValueToString( this, getValue( record ) );
      Propertiable p = null;
      String mapPath;
      String newValue = null;

      if ( nlsBundle != null )
      {
        newValue = nlsBundle.getDataMapped( value );
      }
      else
      {
        p = getPropertyByName( "DataMappingFile" );
        if ( p != null )
        {
          mapPath = ( String ) getPropertyByName( "DataMappingFile" ).getObject();
        }
        else
          mapPath = null;
        if ( mapPath != null )
        {
          // An empty map path still reaches nlsManager; only the communicator fallback requires a
          // non-empty path.
          if ( nlsManager != null )
          {
            newValue = nlsManager.getFieldBindNLSValue( mapPath, value );
          }
          else
          {
            if ( mapPath.length() != 0 )
            {
              JFieldValueNLSManager fieldNLS = getCommunicator().getFieldNLSManager();
              if ( fieldNLS != null )
              {
                newValue = fieldNLS.getFieldBindNLSValue( mapPath, value );
              }
            }
          }
        }
      }
      if ( newValue != null )
      {
        value = newValue;
      }
      // With isRuntimeConvert, the encodings already held in the fields are used; otherwise they
      // are refreshed from the communicator on every call. A value of -1 on either side skips
      // conversion.
      if ( isRuntimeConvert )
      {
        if ( fromEncoding != -1 && toEncoding != -1 )
        {
          value = Converter.convertString( value, fromEncoding, toEncoding );
        }
      }
      else
      {
        Communicator comm = getCommunicator();
        fromEncoding = comm.getFromEncoding();
        toEncoding = comm.getToEncoding();
        if ( fromEncoding != -1 && toEncoding != -1 )
        {
          value = Converter.convertString( value, fromEncoding, toEncoding );
        }
      }
      return value;
    }

  /**
   * Same pipeline as formatRecordText but on getValue(); a field with no parent returns the
   * formatted value with no mapping or encoding conversion.
   */
  private String formatText()
    {
      String value = formatValueToString( this, getValue() );
      if ( getParent() == null )
        return value;
      Propertiable p = null;
      String mapPath;
      String newValue = null;
      if ( nlsBundle != null )
      {
        newValue = nlsBundle.getDataMapped( value );
      }
      else
      {
        p = getPropertyByName( "DataMappingFile" );
        if ( p != null )
        {
          mapPath = ( String ) getPropertyByName( "DataMappingFile" ).getObject();
        }
        else
          mapPath = null;
        if ( mapPath != null )
        {
          if ( nlsManager != null )
          {
            newValue = nlsManager.getFieldBindNLSValue( mapPath, value );
          }
          else
          {
            if ( mapPath.length() != 0 )
            {
              JFieldValueNLSManager fieldNLS = getCommunicator().getFieldNLSManager();
              if ( fieldNLS != null )
              {
                newValue = fieldNLS.getFieldBindNLSValue( mapPath, value );
              }
            }
          }
        }
      }
      if ( newValue != null )
      {
        value = newValue;
      }
      if ( isRuntimeConvert )
      {
        if ( fromEncoding != -1 && toEncoding != -1 )
        {
          value = Converter.convertString( value, fromEncoding, toEncoding );
        }
      }
      else
      {
        Communicator comm = getCommunicator();
        fromEncoding = comm.getFromEncoding();
        toEncoding = comm.getToEncoding();
        if ( fromEncoding != -1 && toEncoding != -1 )
        {
          value = Converter.convertString( value, fromEncoding, toEncoding );
        }
      }
      return value;
    }

  /**
   * The text, value and split bits are cleared and then set again from the current state.
   */
  protected void beforeWrite()
    {
      super.beforeWrite();
      // Only the low three bits change; bits above them keep their previous state.
      flagDsDb &= ~7;
      flagDsDb |= ( text != null ) ? 1 : 0;
      flagDsDb |= ( convertString ) ? 2 : 0;
      flagDsDb |= ( dup ) ? 4 : 0;
    }

  /**
   * Null values show the DisplayNull property, binary values show an empty string, and other
   * values use the Format property. An empty Format takes the default for the SQL type, and a
   * null, empty or "null" format falls back to toString. Arrays are joined with the ValueDelimiter
   * property after UpdLFString processing. A null result becomes an empty string.
   */
  public static String formatValueToString( DSField f, DbValue value )
    {
      String formattedValue;
      if ( value == null || value.isNull() )
      {
        formattedValue = null;
        try
        {
          formattedValue = ( String ) f.getPropertyByName( "DisplayNull" ).getObject();
        }
        catch ( JRInterruptedException e )
        {
          if ( JRLog.isError( 2 ) )
            JRLog.error( 2, "get JRInterruptedException ", e );
          throw e;
        }
        catch ( Exception e )
        {
          // A failing DisplayNull lookup is logged and leaves null, which ends as an empty string.
          if ( JRLog.isError( 2 ) )
            JRLog.error( 2, e );
        }
      }
      else if ( value instanceof DbBinary )
      {
        return "";
      }
      else
      {
        String format = ( String ) f.getPropertyByName( "Format" ).getObject();
        if ( "".equals( format ) )
        {
          format = DataTypeUtils.getDefaultFormat( value.getSqlType() );
        }
        if ( format == null || format.equals( "" ) || format.equalsIgnoreCase( "null" ) )
        {
          formattedValue = value.toString();
        }
        else
        {
          DbValueFormat dvf = null;
          try
          {
            // If no formatter can be built, the error is logged and dvf stays null, so
            // value.toString() is used below.
            dvf = ReportFormat.getOneFormat( value.getSqlType(), format, f.getLocale(), f.getTimeZone() );
          }
          catch ( JRInterruptedException e )
          {
            if ( JRLog.isError( 2 ) )
              JRLog.error( 2, "get JRInterruptedException ", e );
            throw e;
          }
          catch ( Exception e )
          {
            if ( JRLog.isError( 3 ) )
              JRLog.error( 3, e );
          }
          if ( value instanceof DbArray )
          {
            String delim = ( String ) f.getPropertyByName( "ValueDelimiter" ).getObject();
            String updDelim = UpdLFString.getUpdString( delim );
            formattedValue = ( dvf != null ) ? dvf.format( value, updDelim ) : value.toString();
          }
          else
          {
            formattedValue = ( dvf != null ) ? dvf.format( value ) : value.toString();
          }
        }
      }
      if ( formattedValue == null )
        formattedValue = "";
      return formattedValue;
    }

  public Object clone()
    {
      return dup( new DSDBField() );
    }

  /**
   * Copies the base state through super.dup, then convertString; value is cloned only when
   * convertString is set, and text, dup, previousValue and fileVersion are not copied here.
   */
  public DSDBField dup( DSDBField field )
    {
      super.dup( field );
      field.convertString = convertString;
      if ( convertString )
        field.value = ( DbValue ) value.clone();
      return field;
    }

  /**
   * Reads only the base properties, skipping this class's flag byte, text and value.
   */
  protected void readPorpertiesForV8ParameterField( DataInput in, DSDataStreamable parent )
      throws JRStopEngineException, IOException
  {
    super.readProperties( in, parent );
  }

  /**
   * Reads nothing extra unless the input is VersionControlable; version 0 is read like the newest
   * layout. From 131094 to 262160, a boolean precedes text, and text is read only when that
   * boolean is false. From 262145 to 262160, explicit booleans for convertString and dup follow,
   * with the value between them. Above 262160 or at 0, a leading flag byte decides whether text
   * and value follow.
   */
  protected void readProperties( DataInput in, DSDataStreamable parent ) throws IOException, JRStopEngineException
    {
      super.readProperties( in, parent );
      if ( in instanceof VersionControlable )
      {
        // The version is kept in fileVersion for getValue's choice of column property.
        int version = ( fileVersion = ( ( VersionControlable ) in ).getVersion() );
        if ( version > 262160 || version == 0 )
          flagDsDb = in.readByte();
        if ( version >= 131094 && version <= 262160 )
        {
          if ( !in.readBoolean() )
            text = in.readUTF();
        }
        else if ( ( version > 262160 || version == 0 ) && ( flagDsDb & 1 ) != 0 )
          text = in.readUTF();
        if ( version >= 262145 && version <= 262160 )
        {
          convertString = in.readBoolean();
          if ( convertString )
            value = DSOtherField.readValue(in);
          dup = in.readBoolean();
        }
        else if ( version > 262160 || version == 0 )
        {
          convertString = ( flagDsDb & 2 ) != 0;
          if ( convertString )
            value = DSOtherField.readValue(in);
          dup = ( flagDsDb & 4 ) != 0;
        }
      }
    }

  /**
   * Always writes the newest layout: flag byte, text if present, then value if convertString is
   * set. The byte comes from beforeWrite, so a stale byte would make readers skip or misread the
   * text and value.
   */
  protected void writeProperties( DataOutput out ) throws IOException
    {
      super.writeProperties( out );
      out.writeByte( flagDsDb );
      if ( text != null )
      {
        out.writeUTF( text );
      }
      if ( convertString )
        DSOtherField.writeValue(out, value);
    }

  /**
   * Must match writeProperties byte for byte: one for the flag, 2 for writeUTF's length prefix
   * plus UTFLength(text), and valueLength for a saved value.
   */
  protected int propLength()
    {
      int size = super.propLength();
      size++;
      if ( text != null )
      {
        size += 2 + UTFLength( text );
      }
      if ( convertString )
      {
        size += DSOtherField.valueLength(value);
      }
      return size;
    }

  /**
   * Normalizes empty and "null" (any case) to null, whereas formatValueToString swaps an empty
   * Format for the type default.
   */
  public String getFormat()
    {
      String format = ( String ) getPropertyByName( "Format" ).getObject();
      if ( format == null || format.equals( "" ) || format.equalsIgnoreCase( "null" ) )
        format = null;
      return format;
    }

  public void setValue( DbValue val )
    {
      value = val;
    }

  public String getObjectName()
    {
      DSEntry entry = getTemplate();
      return entry.getInstName();
    }

  /**
   * Prefers the enclosing table row and falls back to the section when the field is not in one.
   */
  public List getAvailableValues()
    {
      DSTableRow row = getTableRow();
      if ( row != null )
      {
        return row.getAvailableValues();
      }
      else
        return getSection().getAvailableValues();
    }

  /**
   * Same row-then-section lookup as getAvailableValues.
   */
  public GroupInfo[] getGroupInfoChain()
    {
      DSTableRow row = getTableRow();
      if ( row != null )
      {
        return row.getGroupInfoChain();
      }
      else
        return getSection().getGroupInfoChain();
    }

  /**
   * Controls whether value is serialized and cloned with the field.
   */
  public void setCanBeSaveDbValue( boolean bsave )
    {
      convertString = bsave;
    }

  public void setIsParapraphSplitField( boolean bsave )
    {
      dup = bsave;
    }

  public boolean isParagraphSplitField()
    {
      return dup;
    }

  public void setPreviousValue( DbValue v )
    {
      previousValue = v;
    }

  public DbValue getPreviousValue()
    {
      return previousValue;
    }

  /**
   * Formats previousValue without mapping or encoding conversion; with no previous value it
   * returns getText(), which does apply them.
   */
  public String getPreviousText()
    {
      String v;
      if ( previousValue != null )
      {
        v = formatValueToString( this, previousValue );
      }
      else
      {
        v = getText();
      }
      return v;
    }

  public boolean isCanBeSaveDbValue()
    {
      return convertString;
    }
}
