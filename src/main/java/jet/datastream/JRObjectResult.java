package jet.datastream;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Locale;

import jet.JRStopEngineException;
import jet.connect.DbChar;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.util.Containable;
import jet.util.DbValueFormat;
import jet.util.JRInterruptedException;
import jet.util.Propertiable;
import jet.util.PropertySetable;
import jet.util.ReportFormat;

/**
 * One laid-out object of a report result. It points to its template by index in the data stream,
 * and is written to and read from the result stream as: type, template index, flag byte, the link
 * target (when the template is linkable) and the properties of the subclass.
 */
public class JRObjectResult implements PropertySetable, Cloneable {
	protected DSTemplatible template;
	protected short modelIndex = -1;
	protected byte flag;
	protected int linkedCommIdx = -1;
	protected int linkedPageIdx = -1;
	protected int linkedCondition = -1;
	/** values of the fields at the level of the component (crosstab, tabular...), by name */
	protected Hashtable compLevelValues;
	Containable parent;

	/**
	 * Bytes that writeUTF writes for the string, without its two-byte length prefix.
	 */
	public static int UTFLength(String s) {
		if (s == null)
			return 0;
		int len = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c >= 0x0001 && c <= 0x007F)
				len++;
			else if (c > 0x07FF)
				len += 3;
			else
				len += 2;
		}
		return len;
	}

	public int getObjectType() {
		return template == null ? 1 : template.getObjectType();
	}

	public void setTemplate(DSTemplatible template) {
		this.template = template;
	}

	public DSEntry getTemplate() {
		return (DSEntry) template;
	}

	public short getTemplateIndex() {
		return modelIndex;
	}

	public void setTemplateIndex(short index) {
		modelIndex = index;
	}

	public Containable getParent() {
		return parent;
	}

	public void setParent(Containable parent) {
		this.parent = parent;
	}

	/**
	 * The page this object lies on, through its parents, or null.
	 */
	public DSPage getPage() {
		Containable c = parent;
		while (c instanceof JRObjectResult)
			c = ((JRObjectResult) c).parent;
		return c instanceof DSPage ? (DSPage) c : null;
	}

	/**
	 * The nearest section around this object, or null.
	 */
	public DSSection getSection() {
		Containable c = parent;
		while (c instanceof JRObjectResult) {
			if (c instanceof DSSection)
				return (DSSection) c;
			c = ((JRObjectResult) c).parent;
		}
		return null;
	}

	/** The nearest body (of the report or of a data component) around obj, or null. */
	public DSContainer findBody(JRObjectResult obj) {
		Containable c = obj.parent;
		while (c instanceof JRObjectResult) {
			if (c instanceof DSBody)
				return (DSBody) c;
			c = ((JRObjectResult) c).parent;
		}
		return null;
	}

	/** The table row this object lies in, or null. */
	public DSTableRow getTableRow() {
		Containable c = parent;
		while (c instanceof JRObjectResult) {
			if (c instanceof DSTableRow)
				return (DSTableRow) c;
			c = ((JRObjectResult) c).parent;
		}
		return null;
	}

	public Communicator getCommunicator() {
		DSPage page = getPage();
		if (page == null || page.getDataStream() == null)
			return null;
		return page.getDataStream().getCommunicator();
	}

	/**
	 * The text of a character value in this object's format and the locale of its communicator;
	 * the value as it is when it has no format.
	 */
	protected String getFormattedText(DbChar dc) {
		Propertiable format = getPropertyByName("Format");
		Communicator c = getCommunicator();
		DbValueFormat f = null;
		try {
			f = ReportFormat.getOneFormat(dc.getSqlType(), format == null ? null : (String) format.getObject(),
					c == null ? Locale.getDefault() : c.getLocale());
		} catch (JRInterruptedException e) {
			throw e;
		} catch (Exception e) {
			f = null;
		}
		return f != null ? f.format(dc) : dc.toString();
	}

	/**
	 * The resolution of the communicator that produced this object, else the default of Unit.
	 */
	public int getResolution() {
		Communicator c = getCommunicator();
		return c == null ? Unit.getResolution() : c.getResolution();
	}

	public Propertiable getPropertyByName(String name) {
		return getPropertyByName(name, (Record) null);
	}

	/**
	 * The template's property; one that is changed by a field, a format or business logic takes
	 * its value from that field of the record (the object's own record when rec is null).
	 */
	public Propertiable getPropertyByName(String name, Record rec) {
		if (template == null)
			return null;
		Propertiable p = template.getPropertyByName(name);
		if (p == null || !(p.isChangeByOther() || p.isChagneByFmtt() || p.isChangeByBL()))
			return p;
		Object ref = p.isChagneByFmtt() ? p.getUnifiedObject() : p.isChangeByOther() ? p.getObject() : p.getChangeByBL();
		if (ref == null)
			return p;
		String fieldName = ref.toString().toUpperCase();
		DbValue value = getDbValue(fieldName, rec);
		if (value == null)
			return p;
		return initialProperty(name, fieldName, p, value);
	}

	/**
	 * The value of the field of that name for this object: a value of its component level, of the
	 * page level, or else of the record (the object's own record when rec is null).
	 */
	public DbValue getDbValue(String fieldName, Record rec) {
		DbValue value = getCompLevelValue(fieldName);
		if (value == null) {
			DSSection section = getSection();
			if (section != null)
				value = getPagelevel(fieldName, section.getObjectType());
		}
		if (value == null) {
			if (rec == null)
				rec = getSynRecord();
			if (rec != null)
				value = rec.getCell(fieldName);
		}
		return value;
	}

	public boolean getBoolean(String fieldName, boolean def) {
		return getBoolean(fieldName, null, def);
	}

	/**
	 * The field's value as a boolean: true, a non-zero number or "true"; def when it has none.
	 */
	public boolean getBoolean(String fieldName, Record rec, boolean def) {
		DbValue v = getDbValue(fieldName, rec);
		if (v == null || v.isNull())
			return def;
		String s = v.toString().trim();
		try {
			return Double.parseDouble(s) != 0;
		} catch (NumberFormatException e) {
			return Boolean.valueOf(s).booleanValue();
		}
	}

	public String getString(String fieldName, String def) {
		return getString(fieldName, null, def);
	}

	public String getString(String fieldName, Record rec, String def) {
		DbValue v = getDbValue(fieldName, rec);
		return v == null || v.isNull() ? def : v.toString();
	}

	public Color getColor(String fieldName, Color def) {
		return getColor(fieldName, null, def);
	}

	/**
	 * The field's value as a colour, given as an RGB number (decimal, 0x or #); def when it has
	 * none or another text.
	 */
	public Color getColor(String fieldName, Record rec, Color def) {
		DbValue v = getDbValue(fieldName, rec);
		if (v == null || v.isNull())
			return def;
		String s = v.toString().trim();
		try {
			return new Color(s.startsWith("#") || s.startsWith("0x") ? Integer.decode(s).intValue()
					: (int) Double.parseDouble(s));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public Hashtable getProperties() {
		return template == null ? null : template.getProperties();
	}

	/** The instance name of the report object this result was made from. */
	public String getJetObjInstName() {
		return template == null ? null : template.getInstName();
	}

	/**
	 * A copy of the property p holding the value of the field fieldName; p itself when the field
	 * has no value.
	 */
	public Propertiable initialProperty(String name, String fieldName, Propertiable p, DbValue value) {
		if (value == null || value.isNull())
			return p;
		PropertyValue v = new PropertyValue(p.getPropType());
		v.set(value.toString());
		if (v.getObject() == null)
			v.setObject(value.toString());
		return v;
	}

	/**
	 * The value of a page-level field (page header and footer sections take the first and last
	 * value on the page, else the other one), or null.
	 */
	public DbValue getPagelevel(String fieldName, int sectionType) {
		DSPage page = getPage();
		if (page == null)
			return null;
		boolean footer = sectionType == 517 || sectionType == 2564;
		Object v = footer ? page.getFLevelValue(fieldName) : page.getHLevelValue(fieldName);
		if (v == null)
			v = footer ? page.getHLevelValue(fieldName) : page.getFLevelValue(fieldName);
		return (DbValue) v;
	}

	public DbValue getCompLevelValue(String name) {
		return compLevelValues == null ? null : (DbValue) compLevelValues.get(name);
	}

	public void addCompLevelValue(String name, DbValue value) {
		if (compLevelValues == null)
			compLevelValues = new Hashtable();
		compLevelValues.put(name, value);
	}

	public void setAllCompLevelValues(Hashtable values) {
		compLevelValues = values;
	}

	public Hashtable getAllCompLevelValues() {
		return compLevelValues;
	}

	/** The row of a table the object stands in, when it is nearer than a section; else null. */
	private DSTableRow getRecordRow() {
		Containable c = parent;
		while (c instanceof JRObjectResult && !(c instanceof DSSection)) {
			if (c instanceof DSTableRow)
				return (DSTableRow) c;
			c = ((JRObjectResult) c).parent;
		}
		return null;
	}

	// the record of an object is the one of the table row or the section it stands in

	public Record getSynRecord() {
		DSTableRow row = getRecordRow();
		if (row != null)
			return row.getSynRecord();
		DSSection section = getSection();
		return section == null ? null : section.getSynRecord();
	}

	public Record getSynRecord2() {
		DSTableRow row = getRecordRow();
		if (row != null)
			return row.getSynRecord2();
		DSSection section = getSection();
		return section == null ? null : section.getSynRecord2();
	}

	public JRecord getRecord() {
		DSTableRow row = getRecordRow();
		if (row != null)
			return row.getRecord();
		DSSection section = getSection();
		return section == null ? null : section.getRecord();
	}

	public JRecord getCalculateRecord() {
		DSTableRow row = getRecordRow();
		if (row != null)
			return row.getCalculateRecord();
		DSSection section = getSection();
		return section == null ? null : section.getCalculateRecord();
	}

	public boolean isDirty() {
		return false;
	}

	public void setLink(int commIdx, int pageIdx, int condition) {
		linkedCommIdx = commIdx;
		linkedPageIdx = pageIdx;
		linkedCondition = condition;
	}

	public int getLinkComm() {
		return linkedCommIdx;
	}

	public int getLinkPage() {
		return linkedPageIdx;
	}

	public int getLinkCondition() {
		return linkedCondition;
	}

	/** Called by write before anything goes out, to set the flag bits. */
	protected void beforeWrite() {
	}

	/**
	 * Reads what write writes after the type: the template index, the flag byte, the link and
	 * the properties.
	 */
	public void read(DataInput in, DSDataStreamable ds) throws IOException, JRStopEngineException {
		modelIndex = in.readShort();
		if (ds != null)
			template = ds.getTemplate(modelIndex);
		flag = in.readByte();
		if (template != null && template.isLinkable()) {
			linkedCommIdx = in.readInt();
			linkedPageIdx = in.readInt();
			linkedCondition = in.readInt();
		}
		if ((getObjectType() & 0x1000) != 0)
			in.readInt();
		readProperties(in, ds);
	}

	public void write(DataOutput out) throws IOException {
		beforeWrite();
		int type = getObjectType();
		out.writeInt(type);
		out.writeShort(modelIndex);
		out.writeByte(flag);
		if (template != null && template.isLinkable()) {
			out.writeInt(linkedCommIdx);
			out.writeInt(linkedPageIdx);
			out.writeInt(linkedCondition);
		}
		if ((type & 0x1000) != 0) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			writeProperties(new DataOutputStream(bos));
			byte buf[] = bos.toByteArray();
			out.writeInt(buf.length);
			out.write(buf);
		} else
			writeProperties(out);
	}

	/** Bytes that write writes. */
	public int length() {
		int length = 4 + 2 + 1;
		if (template != null && template.isLinkable())
			length += 12;
		if ((getObjectType() & 0x1000) != 0)
			length += 4;
		return length + propLength();
	}

	protected void readProperties(DataInput in, DSDataStreamable ds) throws IOException, JRStopEngineException {
	}

	protected void writeProperties(DataOutput out) throws IOException {
	}

	protected int propLength() {
		return 0;
	}

	public Object clone() {
		return dup(new JRObjectResult());
	}

	public JRObjectResult dup(JRObjectResult r) {
		r.template = template;
		r.modelIndex = modelIndex;
		r.flag = flag;
		r.linkedCommIdx = linkedCommIdx;
		r.linkedPageIdx = linkedPageIdx;
		r.linkedCondition = linkedCondition;
		r.compLevelValues = compLevelValues;
		return r;
	}
}
