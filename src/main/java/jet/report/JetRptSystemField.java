/*
 * Models a report system field whose kind is an integer type code, plus static helpers that map
 * codes to presentation names, column descriptors and back. The constructor sets up the
 * display-null, style, repeat and data-evaluation properties, while setEditable also creates the
 * enumerated FieldType property, and toPrimitive copies its value into the raw int iNFieldType.
 * That raw int is what writePrim serializes, what getInstancePrefix names instances by, and what
 * setPrimUnit updates from a display name. Property positions and property groups are derived from
 * the parent's once per class and kept in static caches shared by every instance.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetString;
import jet.datastream.JRObjectResult;
import jet.datastream.SystemVariableConstants;
import jet.ie.WriterTool;
import jet.naming.EnumerationConstant;
import jet.util.HashVector;

/**
 * Special (system) field of a report, holding the field type.
 */
public class JetRptSystemField extends JetRptField implements
        SystemVariableConstants {

    /**
     * The enumeration field type
     */
    public JetEnumeration fieldType;

    /** raw field type */
    public int iNFieldType = -1;

    /**
     * Attribute to identify that the primitive properties have been loaded.
     */
    private boolean primPropsLoaded = false;

    /**
     * Parent properties. Loaded on demand.
     */
    private Hashtable primProps = new Hashtable();


    /**
     * Property names handled by this class, mapped to their tag; only "FieldType" (tag 47) is
     * here, so toPrimitive and setPrimUnit pass every other name to the superclass.
     */
    private static Hashtable fieldTypeMap = new Hashtable();
    static {
        fieldTypeMap.put("FieldType", new Integer(47));
    }

    public JetString displayNull;
    private JetBoolean repeat;
    private JetEnumeration dataEvaluationSetting;

    public JetRptSystemField() {
        initSpecialFields();
        primProSize++;
        setObjectType(260);
    }

    /**
     * Built lazily on the first call: the parent's table is taken and FieldType is added to it,
     * and later calls return that same table without asking the parent again.
     */
    public Hashtable getPrimProp() {
        if (!primPropsLoaded) {
            primPropsLoaded = true;
            primProps = super.getPrimProp();
            primProps.put("FieldType", new Integer(47));
        }
        return primProps;
    }

    public void setEditable() {
        super.setEditable();
        initFieldType();
    }

    /**
     * Does nothing at all, not even for inherited names, while fieldType is null, which holds
     * until setEditable has run; for FieldType it copies the enumeration's int into iNFieldType so
     * that writePrim serializes the current choice.
     */
    public void toPrimitive(String propName) {
        if (fieldType == null) {
            return;
        }
        int tag = -1;
        Integer tg = (Integer) fieldTypeMap.get(propName);
        if (tg == null) {
            super.toPrimitive(propName);
            return;
        } else
            tag = tg.intValue();
        String value = null;
        switch (tag) {
        case 47:
            iNFieldType = fieldType.intValue();
            break;
        default:
            break;
        }
        if (value != null) {
            addPrimByF(value, tag);
        }
    }

    /**
     * The array has SYSTEM_FIELD_TYPE.length - 1 slots and 21 fixed codes are stored in display
     * order (2-5, 8-14, then 1, 6, 7, 15-21), so the constant must have at least 22 entries, and
     * any slots past the 21st stay 0.
     */
    public static final int[] getAvaliableTypes() {
        int[] types = new int[EnumerationConstant.SYSTEM_FIELD_TYPE.length - 1];
        int cnt = 0;
        types[cnt++] = 2;
        types[cnt++] = 3;
        types[cnt++] = 4;
        types[cnt++] = 5;
        types[cnt++] = 8;
        types[cnt++] = 9;
        types[cnt++] = 10;
        types[cnt++] = 11;
        types[cnt++] = 12;
        types[cnt++] = 13;
        types[cnt++] = 14;
        types[cnt++] = 1;
        types[cnt++] = 6;
        types[cnt++] = 7;
        types[cnt++] = 15;
        types[cnt++] = 16;
        types[cnt++] = 17;
        types[cnt++] = 18;
        types[cnt++] = 19;
        types[cnt++] = 20;
        types[cnt++] = 21;
        return types;
    }

    /**
     * Returns the presentation names of the available types;
     * "UnkownType" is used for unsupported ones.
     */
    public static final String[] getAvaliableNames() {
        // Names stay parallel to getAvaliableTypes by index; a code without a usable name gets the
        // placeholder "UnkownType" instead of aborting the whole list.
        int[] types = getAvaliableTypes();
        String[] names = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            try {
                names[i] = getPresentationName(types[i]);
            } catch (JRUnSupportedSpecialTypeException jrue) {
                names[i] = "UnkownType";
            }
        }
        return names;
    }

    /**
     * A code is usable only if it indexes SYSTEM_FIELD_TYPE and its entry is not BLANK_SEPARATOR,
     * compared by reference or by equals; for example -1, or a code past the end, throws with
     * error 215002 and the code.
     */
    public static final String getPresentationName(int type)
            throws JRUnSupportedSpecialTypeException {
        if ((type >= 0) && (type < EnumerationConstant.SYSTEM_FIELD_TYPE.length)) {
            String name = EnumerationConstant.SYSTEM_FIELD_TYPE[type];
            if (name == EnumerationConstant.BLANK_SEPARATOR
                    || name.equals(EnumerationConstant.BLANK_SEPARATOR)) {
                throw new JRUnSupportedSpecialTypeException(
                        215002, new Object[] { new Integer(type) },
                        null);
            }
            return name;
        }
        throw new JRUnSupportedSpecialTypeException(
                215002, new Object[] { new Integer(type) },
                null);
    }

    /**
     * Reverse of getPresentationName: scans in index order, skips blank-separator slots, and
     * returns the first index whose name equals displayName exactly and case-sensitively; when
     * nothing matches, it throws with the name.
     */
    public static final int getFormatType(String displayName)
            throws JRUnSupportedSpecialTypeException {
        for (int i = 0; i < EnumerationConstant.SYSTEM_FIELD_TYPE.length; i++) {
            String type = EnumerationConstant.SYSTEM_FIELD_TYPE[i];
            if (type != EnumerationConstant.BLANK_SEPARATOR
                    && !type.equals(EnumerationConstant.BLANK_SEPARATOR)) {

                if (displayName.equals(EnumerationConstant.SYSTEM_FIELD_TYPE[i]))
                    return i;
            }
        }
        throw new JRUnSupportedSpecialTypeException(
                215002, new Object[] { displayName }, null);
    }

    /**
     * Each supported code maps to a column descriptor: for example 6 gives DATE_DESC, 7 gives
     * TIME_DESC and 8 gives INTEGER_DESC, while 0 or any code above 21 throws.
     */
    public static DbColDesc getColDescForType(int type)
            throws JRUnSupportedSpecialTypeException {
        DbColDesc result = null;
        switch (type) {
        case 1:
        case 9:
        case 14:
        case 15:
        case 16:
        case 21:
            result = DbValue.CHAR_DESC;
            break;
        case 2:
        case 4:
        case 6:
            result = DbValue.DATE_DESC;
            break;
        case 3:
        case 5:
        case 7:
            result = DbValue.TIME_DESC;
            break;
        case 8:
        case 10:
        case 11:
        case 12:
        case 13:
        case 17:
        case 18:
        case 19:
        case 20:
            result = DbValue.INTEGER_DESC;
            break;
        default:
            throw new JRUnSupportedSpecialTypeException(
                    215002, new Object[] { new Integer(
                            type) }, null);
        }
        return result;
    }

    /**
     *  Set raw field type
     */
    public void setFieldType(int fldT) {
        iNFieldType = fldT;
    }

    /**
     * Return raw field type
     */
    public int getFieldType() {
        return iNFieldType;
    }

    /**
     * Sets field type by display name.
     * @param value the display value
     */
    public void setFieldType(String value) {
        // Uses the same scan as getFormatType, but when no name matches, iNFieldType keeps its old
        // value and nothing is thrown.
        for (int i = 0; i < EnumerationConstant.SYSTEM_FIELD_TYPE.length; i++) {
            String type = EnumerationConstant.SYSTEM_FIELD_TYPE[i];
            if (type != EnumerationConstant.BLANK_SEPARATOR && !type.equals(EnumerationConstant.BLANK_SEPARATOR)) {

                if (value.equals(type)) {
                    iNFieldType = i;
                    break;
                }
            }
        }
    }

    /**
     * -1 means no type has been set yet, which gives the generic "SpecialField"; a set but
     * unsupported code gives "UnkownType".
     */
    public String getInstancePrefix() {
        int type = getFieldType();
        if (type != -1) {
            try {
                return getPresentationName(type);
            } catch (JRUnSupportedSpecialTypeException jrue) {
                return "UnkownType";
            }
        } else
            return "SpecialField";
    }

    public String getPrefix() {
        return JResource.getMessage("SpecialField");
    }

    /**
     * The result argument is ignored; the stored raw type is returned.
     */
    public int getFieldType(JRObjectResult result) {
        return iNFieldType;
    }

    /**
     * Set primityve units for primitive properties.
     */
    public void setPrimUnit(String propName, String value) {
        // For FieldType, the display name is resolved into iNFieldType through
        // setFieldType(String).
        int tag = 0;
        boolean changed = false;
        Integer temp = (Integer) fieldTypeMap.get(propName);
        if (temp != null)
            tag = temp.intValue();
        else {
            super.setPrimUnit(propName, value);
        }
        switch (tag) {
        case 47:
            changed = true;
            setFieldType(value);
            break;
        default:
            break;
        }
        if (!changed)
            super.setPrimUnit(propName, value);
    }

    /**
     * Write primitive. Override method.
     * Override default implementation of this function to write unitsettings for primitive properties
     * @return the next unused tag
     */
    public short writePrim(short setShift,
            HashVector usedTags, DataOutput out) throws IOException {
        // The parent writes its units first and returns the next free tag; FieldType reuses a tag
        // already recorded in usedTags, or else takes that free tag. For example, if the parent
        // returns 10 and no tag is recorded, FieldType gets 10 and 11 is returned.
        short sh = super.writePrim(setShift, usedTags, out);
        Short tg;
        boolean written = false;
        tg = (Short) usedTags.get("FieldType");
        if (tg == null) {
            tg = new Short(sh++);
            usedTags.put("FieldType", tg);
        }
        WriterTool.writePrimUnit(tg, written, iNFieldType, null, out, 3);
        return sh;
    }

    /**
     * Creates a Hashmap which contains the following:
     *  key : name of property
     *  value : position in the HashMap
     * @return HashMap
     */
    private static HashMap indecialMapCache = null;

    /**
     * Double-checked creation under the class lock: the parent's map is copied and four names get
     * the next positions, so a parent of size 30 gives FieldType 30, DisplayNull 31, Repeat 32 and
     * DataEvaluationSetting 33.
     */
    public HashMap getIndecialMap() {
        if (indecialMapCache == null)
            synchronized (getClass()) {
                if (indecialMapCache == null) {
                    HashMap ht = new HashMap();
                    HashMap htParent = super.getIndecialMap();
                    ht.putAll(htParent);
                    int position = htParent.size();
                    ht.put("FieldType", position++);
                    ht.put("DisplayNull", position++);
                    ht.put("Repeat", position++);
                    ht.put("DataEvaluationSetting", position++);
                    indecialMapCache = ht;
                }
            }
        return indecialMapCache;
    }

    /**
     * Created only from setEditable, so toPrimitive and canDoConditionalFormatting depend on
     * setEditable having run first.
     */
    private void initFieldType() {
        fieldType = new JetEnumeration(this, "FieldType",
                93);
    }

    /**
     * SPECIALFIELD_STL becomes the default style and is guaranteed to be in the style list, at the
     * front if added to an existing list; Repeat defaults to true and is locked against changes
     * from every source; DataEvaluationSetting starts at 0.
     */
    private void initSpecialFields() {
        displayNull = new JetString(this, "DisplayNull");
        style.setDefault(SPECIALFIELD_STL);
        if (style.getList() == null) {
            Vector vStyles = new Vector();
            vStyles.add(SPECIALFIELD_STL);
            style.setList(vStyles);
        } else if (!style.getList().contains(
                SPECIALFIELD_STL)) {
            style.getList().insertElementAt(SPECIALFIELD_STL, 0);
        }
        repeat = new JetBoolean(this, "Repeat", true);
        repeat.setCanChangeByBL(false);
        repeat.setCanChangeByFmtt(false);
        repeat.setCanChangeByOthers(false);

        dataEvaluationSetting = new JetEnumeration(this, "DataEvaluationSetting",
                123);
        dataEvaluationSetting.set(new Integer(0));

    }

    /** property cache */
    private static HashVector propGroupsCache = null;

    /**
     * Only editable instances get groups; non-editable ones get null. The first editable call
     * copies the parent's groups, assumes an "Others" group exists, adds a TOC group and
     * re-inserts Accessibility so that it comes last; the result is shared statically by all
     * instances.
     */
    public HashVector getPropGrpsDescDirectly() {
        if (bEditable) {
            if ( propGroupsCache != null )
                return propGroupsCache;
            
            propGroupsCache = duplicatePropGrpsDesc(super.getPropGrpsDescDirectly());
            if( propGroupsCache == null )
                propGroupsCache = new HashVector();
            String str = "Others";
            List oth = (List) propGroupsCache.get(str);
            oth.add("FieldType");
            oth.add("DisplayNull");
            //  TOC properties
            {
                str = "TOC";
                List li = new Vector(2);
                li.add("TOCAnchor");
                li.add("AnchorDispValue");
                propGroupsCache.put(str, li);
            }
            {
                // Set Accessibility group to last
                str = "Accessibility";
                List li = (List) propGroupsCache.get(str);
                propGroupsCache.remove(str);
                propGroupsCache.put(str, li);
            }

            return propGroupsCache;
        } else
            return null;

    }

	/**
	 * Reads the enumeration rather than iNFieldType and allows conditional formatting only for
	 * codes 1, 9 and 12.
	 */
	@Override
	public boolean canDoConditionalFormatting(){
		int nType = fieldType.intValue();
		if( nType != 1 && nType != 12 && nType != 9 )
			return false;
		return true;
	}
}
