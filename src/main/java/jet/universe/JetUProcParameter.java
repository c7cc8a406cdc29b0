/*
 * Represents one stored-procedure parameter as a universe entity. Its attributes live in property
 * objects that are bound to this instance by name. The full constructor copies each attribute from
 * a ProcParaInfo and gives the SQL type and nullability properties combo-box choices. The getters
 * and setters read and write those same property objects, so the properties hold all of the
 * parameter's state. Direction checks compare the Type property with the JDBC DatabaseMetaData
 * procedure-column constants, and a static map gives each property name a fixed position.
 */
package jet.universe;

import com.mirevo.datatypes.DataTypeUtils;

import java.sql.DatabaseMetaData;
import java.util.HashMap;

import jet.connect.DbColDesc;
import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetProperty;
import jet.controls.JetString;

import toolkit.db.ParaInterface;
import toolkit.db.ProcParaInfo;

/**
 * Universe元件: Procedure Parameter
 * 
 */

public class JetUProcParameter extends JetUResourceEntity implements ParaInterface
{
    ////属性定义

    public JetNumber      index          = new JetNumber(this,             "Index");
    public JetString      parameterName  = new JetString(this,      "ParameterName");
    public JetEnumeration type           = new JetEnumeration(this,       "Type", 81);
    public JetNumber      sqlType        = new JetNumber(this,          "SQLType");
    public JetString      sqlTypeName    = new JetString(this,      "SQLTypeName");
    public JetNumber      precision      = new JetNumber(this,        "Precision");
    public JetNumber      length         = new JetNumber(this,           "Length");
    public JetNumber      scale          = new JetNumber(this,            "Scale");
    public JetNumber      radix          = new JetNumber(this,            "Radix");
    public JetNumber      nullable       = new JetNumber(this,         "Nullable");
    public JetString      value          = new JetString(this,            "Value");
    public JetBoolean      bIsNull      = new JetBoolean(this,         "BIsNull");

	public JetBoolean      bSpecialField = new JetBoolean(this,    "BSpecialField");

   ////构造器

    public JetUProcParameter()
    {
        super();
    }

    /**
     * The parent and name go to the superclass. para must not be null, because every attribute is
     * read from it.
     */
    public JetUProcParameter(String parent, String name, ProcParaInfo para)
    {
        super(parent, name);

        index.set(para.iIndex);
        parameterName.set(para.strName);
        // The direction is stored as a boxed Integer, the same form setType writes, so intValue
        // reads it back consistently.
        type.set(new Integer(para.iType));

        sqlType.set(para.iSQLType);
        // The choices from DataTypeUtils fill the combo editor, so the SQL type is picked from a
        // list instead of typed in.
        sqlType.setPropertyChoice(DataTypeUtils.getSQLTypeChoiceVector());
        sqlType.setEditorType(JetProperty.COMBO_EDITOR);

        sqlTypeName.set(para.strSQLTypeName);
        precision.set(para.iPrecision);
        length.set(para.iLength);
        scale.set(para.iScale);
        radix.set(para.iRadix);
        nullable.set(para.iNullable);
        // Nullability gets the same combo treatment as SQL type, with its own choice list.
        nullable.setPropertyChoice(DataTypeUtils.getNullableChoiceVector());
        nullable.setEditorType(JetProperty.COMBO_EDITOR);
        
        value.set(para.value);
        // The null flag is kept apart from the value string, so an empty value and a SQL NULL can
        // be told apart.
        bIsNull.set(para.getbNull());
        
        this.bSpecialField.set(para.getIsSpecialField());
    }


  ////逻辑方法 -- Get/Set

    public JetUProcedure getProcedure()
    {
        // The cast requires the parent to be a JetUProcedure; any other parent type throws
        // ClassCastException, while a null parent returns null.
        return (JetUProcedure)getParent();
    }

    public String getProcedureName()
    {
        JetUProcedure proc = getProcedure();

        // With no parent procedure, the name is null rather than an exception.
        if (proc != null)
        {
		    return proc.getResourceName();
                }

        return null;
    }

    public int getIndex()
    {
        return index.get();
    }

    public void setIndex(int i)
    {
        index.set(i);
    }


    public String getParameterName()
    {
        return parameterName.get();
    }

    /**
     * Despite its generic name, this writes the parameter name, not the value.
     */
    public void set(String str)
    {
	   this.parameterName.set(str);
    }

    public boolean isINParameter()
    {
    	// An InOut parameter counts as both input and output, so it passes this check and
    	// isOUTParameter. Return and unknown column types pass neither.
    	return (type.intValue() == DatabaseMetaData.procedureColumnIn) || (type.intValue() == DatabaseMetaData.procedureColumnInOut);
    }

    public boolean isOUTParameter()
    {
        return (type.intValue() == DatabaseMetaData.procedureColumnOut) || (type.intValue() == DatabaseMetaData.procedureColumnInOut);

    }

   public int getType()
   {
        return type.intValue();
   }

   public void setType(int i)
   {
        type.set(new Integer(i));
   }

   public int getSQLType()
   {
        return sqlType.get();
   }

   public void setSQLType(int i)
   {
        sqlType.set(i);
   }

   public String getSQLTypeName()
   {
        return sqlTypeName.get();
   }

   public void setSQLTypeName(String str)
   {
	    sqlTypeName.set(str);
   }

   public int getPrecision()
   {
        return precision.get();
   }

   public void setPrecision(int i)
   {
        precision.set(i);
   }


   public int getLength()
   {
        return length.get();
   }

   public void setLength(int i)
   {
        length.set(i);
   }


   public int getScale()
   {
        return scale.get();
   }

   public void setScale(int i)
   {
        scale.set(i);
   }


   public int getRadix()
   {
        return radix.get();
   }

   public void setRadix(int i)
   {
        radix.set(i);
   }


   public int getNullable()
   {
        return nullable.get();
   }

   public void setNullable(int i)
   {
        nullable.set(i);
   }

   
   public String getValue()
   {
       return value.get();
   }
   
   public void setValue(String val)
   {
       value.set(val);
   }

	public DbColDesc getColDesc()
	{
		return null;
	}


	public String getDefinition()
	{
		return null;
	}


	////JetUResourceEntity的方法来补充

	public String getName()
	{
	     return getParameterName();
	}

	public String getInstancePrefix()
	{
		return "ProcdureParameter";
	}

	public boolean isSimilar(JetUResourceEntity u)
	{
		if (!super.isSimilar(u))
			return false;

		// The cast requires u to be a JetUProcParameter; another entity type that passes the
		// superclass check would throw ClassCastException here.
		if (!index.equal(((JetUProcParameter)u).index))
			return false;

		if (!parameterName.equal(((JetUProcParameter)u).parameterName))
			return false;
               
        if (!type.equal(((JetUProcParameter)u).type))
            return false;

        if (!sqlType.equal(((JetUProcParameter)u).sqlType))
            return false;

        return true;
    }

    /**
     * This differs from isSimilar only in the superclass call; parameterName is still compared
     * below.
     */
    public boolean isSimilarExceptName(JetUResourceEntity u)
    {
        if (!super.isSimilarExceptName(u))
            return false;

        if (!index.equal(((JetUProcParameter)u).index))
            return false;

        if (!parameterName.equal(((JetUProcParameter)u).parameterName))
            return false;
               
        if (!type.equal(((JetUProcParameter)u).type))
            return false;

        if (!sqlType.equal(((JetUProcParameter)u).sqlType))
            return false;

        return true;
    }


	public String toString()
	{
	     return null;
	}

	/**
	 * Maps each property name to a fixed ordinal from 0 to 16. The 17 entries match the initial
	 * capacity, and some names, such as DisplayWidth and GUIField, are not declared in this class.
	 */
	private static final HashMap COMBO_EDITOR = new HashMap(17);

	static
	{
		COMBO_EDITOR.put("DisplayWidth", 0);
		COMBO_EDITOR.put("Name", 1);
		COMBO_EDITOR.put("ParameterName", 2);
		COMBO_EDITOR.put("Precision", 3);
		COMBO_EDITOR.put("SQLType", 4);
		COMBO_EDITOR.put("Description", 5);
		COMBO_EDITOR.put("Length", 6);
		COMBO_EDITOR.put("SQLTypeName", 7);
		COMBO_EDITOR.put("Radix", 8);
		COMBO_EDITOR.put("GUIField", 9);
		COMBO_EDITOR.put("Type", 10);
		COMBO_EDITOR.put("Value", 11);
		COMBO_EDITOR.put("Scale", 12);
		COMBO_EDITOR.put("Nullable", 13); 
		COMBO_EDITOR.put("Index", 14);
		COMBO_EDITOR.put("BIsNull", 15);
		COMBO_EDITOR.put("BSpecialField", 16);
	}

	/**
	 * The shared static map is returned itself, so a change made by any caller is seen by every
	 * instance.
	 */
	public HashMap getIndecialMap()
	{
		return COMBO_EDITOR;
	}

	/**
	 * Only the flag changes here; the Value string is left as it is.
	 */
	public void setbNull(boolean isNull) {
		bIsNull.set(isNull);
	}

	public boolean getbNull() {
		return bIsNull.get();
	}

	/**
	 * Reads the special-field flag that the constructor copied from ProcParaInfo.
	 */
	@Override
	public boolean getIsSpecialField()
	{		
		return  this.bSpecialField.get();
	}

	@Override
	public void setIsSpecialField(boolean isSpecialField)
	{		
		this.bSpecialField.set(isSpecialField);
	}
}
