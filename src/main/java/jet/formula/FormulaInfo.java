/*
 * Holds what analysing one formula produced: whether parsing succeeded, the result type, a byte of
 * flags, and lists of the formulas, fields, parameters, aggregations, system and global variables,
 * functions, UDF classes and prototypes it refers to. toByteArray writes these into a versioned
 * binary layout (a signature int, then major and minor shorts, then every field in a fixed order),
 * and setByteArray reads them back, skipping sections that older versions lack. toString and set
 * wrap that byte form as an uppercase hex string. The read order in setByteArray must mirror the
 * write order in toByteArray exactly. clone copies the scalars and deep-clones the type,
 * aggregations and aggregation description, but shares most lists with the copy.
 */
package jet.formula;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.controls.BytedProperty;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.formula.syntaxtree.Symbol;
import jet.log.JRLogger;

public class FormulaInfo extends JetProperty implements BytedProperty {

	/**
	 * Each flag is a distinct bit of the state byte, so flags combine; USE_SYSVAR together with
	 * USE_PAGEVAR gives 0x05.
	 */
	static public byte USE_SYSVAR = 0x01; 
	static public byte NEXT_PREV = 0x02;
	static public byte USE_PAGEVAR = 0x04;
	static public byte NO_RECORD_CALLED = 0x08;
	
	/**
	 * Sets or clears only the NO_RECORD_CALLED bit and leaves the other flags in state as they
	 * are.
	 */
	public void setIsNoRecordCalled(boolean is) {
		if(is) {
			state |= NO_RECORD_CALLED;
		} else {
			// ~NO_RECORD_CALLED is the int 0xFFFFFFF7; the compound &= narrows it back to a byte,
			// so only bit 3 is cleared.
			state &= (~NO_RECORD_CALLED);
		}
	}
	
	public boolean isNoRecordCalled() {
		return (state & NO_RECORD_CALLED) == NO_RECORD_CALLED;
	}

	// attributes
	/**
	 * Parse is successful
	 */
	public boolean parseOK = false;

	/**
	 * return datatype
	 */
	public SymbolInfo formulatype;

	/*
	 * bit flags: USE_SYSVAR, NEXT_PREV, USE_PAGEVAR, NO_RECORD_CALLED
	 */
	private byte state = 0;
	
	public boolean isGlobal = false;

	public boolean isGroupby = false;

	/**
	 * column container for the aggregation
	 */
	public Vector GroupbyNames = new Vector();

	/**
	 * reference formulas
	 */
	public Vector refFormula = new Vector();

	/**
	 * refreneces aggregation function i. e. sum(amount) / avg(amount)
	 */
	public Vector refAggregation = new Vector();

	/**
	 * Table fields, excluding aliasname and table
	 */
	public Vector refDBfield = new Vector();

	/**
	 * reference parameter list
	 */
	public Vector refParameter = new Vector();

	/**
	 * aggregation description of this formula, null if there is none
	 */
	public AggDesc aggdesc = null;
	
	public SqlwNode root;
	
	/**
	 * Serialized as a plain int, straight after isGroupby and before the string lists.
	 */
	public int callee;

	// English names, mapped by index to the names in refFormula, refDBfield
	// and refParameter.
	public Vector refEnFormula = new Vector();

	/**
	 * Lines up by index with refDBfield only while both are filled through the two-argument
	 * addRefDbField.
	 */
	public Vector refEnDbField = new Vector();

	public Vector refEnParameter = new Vector();

	public Vector refUDFClass = new Vector();
	/**
	 * De-duplicates with Vector.contains, so by equals(); a null vector is ignored. For the
	 * Object[] prototypes, equals is identity, so two arrays with equal contents are both kept.
	 */
	public void nonDuplicateAdd(Vector v, Object obj) {
		if(v == null)
			return;
		if (!v.contains(obj))
			v.addElement(obj);
	}
	public void addRefAggregation(Aggregation agg) {
		nonDuplicateAdd(this.refAggregation, agg);
	}
	
	public Vector refBuildInFunctions = new Vector();
	/**
	 * Same de-duplication as nonDuplicateAdd, but without the null check.
	 */
	public void addRefBuildInFunctions(String funcName) {
		if(!this.refBuildInFunctions.contains(funcName)) {
			this.refBuildInFunctions.add(funcName);
		}
	}
	
	public Vector getRefBuildInFunctions() {
		return this.refBuildInFunctions;
	}
	
	public void addRefUDFClass(String className) {
		nonDuplicateAdd(this.refUDFClass,className);
	}
	
	/**
	 * Add a reference formula name
	 */
	public void addRefFormula(String formula) {
		nonDuplicateAdd(this.refFormula, formula);
	}

	/**
	 * Add a reference field name
	 */
	public void addRefDbField(String DbField) {
		nonDuplicateAdd(this.refDBfield, DbField);
	}

	/**
	 * Add a reference parameter name
	 */
	public void addRefParameter(String parameter) {
		nonDuplicateAdd(this.refParameter, parameter);
	}

	/**
	 * Add a reference formula name, with English name and real name
	 */
	public void addRefFormula(String EnFormula, String formula) {
		// Both names are appended without de-duplication so that equal indexes stay paired; a
		// one-argument addRefFormula in between would add to refFormula alone and shift the
		// pairing for later entries.
		this.refEnFormula.addElement(EnFormula);
		this.refFormula.addElement(formula);

	}

	/**
	 * Add a reference field name, with English name and real name
	 */
	public void addRefDbField(String EnDbField, String DbField) {
		this.refEnDbField.addElement(EnDbField);
		this.refDBfield.addElement(DbField);
	}

	/**
	 * Add a reference parameter name, with English name and real name
	 */
	public void addRefParameter(String EnParameter, String Parameter) {
		this.refEnParameter.addElement(EnParameter);
		this.refParameter.addElement(Parameter);
	}

	/**
	 * used in aggregation, to get the real table field name
	 */
	public String getRealDbFieldName(String EnAlias) {
		// Searches formulas, then fields, then parameters, and the first match wins. If "Amt" is
		// in both refEnFormula and refEnDbField, the formula's real name is returned. An alias
		// found nowhere comes back unchanged.
		int idx = refEnFormula.indexOf(EnAlias);

		if (idx >= 0)
			return (String) refFormula.elementAt(idx);

		idx = refEnDbField.indexOf(EnAlias);

		if (idx >= 0)
			return (String) refDBfield.elementAt(idx);

		idx = refEnParameter.indexOf(EnAlias);

		if (idx >= 0)
			return (String) refParameter.elementAt(idx);

		// if not found
		return EnAlias;
	}
	
	public Vector refMeasure = new Vector();
	public void addRefMeasure(String measureName) {
		nonDuplicateAdd(this.refMeasure, measureName);
	}

	/**
	 * Logger
	 */
	private static JRLogger LOG = JRLogger.getLogger(FormulaInfo.class
			.getName());

	public FormulaInfo() {
		super();
	}

	public FormulaInfo(JetObject jo, String s) {
		super(jo, s);
	}

	/**
	 * a simple reader/writer
	 */
	void writeStringList(Vector vec, DataOutputStream dos) throws IOException {
		// Layout is an int count followed by each element written with writeUTF. Each element must
		// be a String, and writeUTF throws if its encoded form exceeds 65535 bytes.
		int size = vec.size();
		dos.writeInt(size);
		for (int i = 0; i < size; i++) {
			dos.writeUTF((String) vec.elementAt(i));
		}
	}

	void readStringList(Vector vec, DataInputStream dis) throws IOException {
		// Appends to whatever the vector already holds; it does not clear it first.
		int sz = dis.readInt();
		for (int i = 0; i < sz; i++)
			vec.addElement(dis.readUTF());
	}

	private void writeGlobalVars(Hashtable ht, DataOutputStream dos)
		throws IOException {
		Enumeration e = ht.keys();
		dos.writeInt(ht.size());
		Integer integer;
		Vector v;
		int l;
		while (e.hasMoreElements()) {
			integer = (Integer) e.nextElement();
			v = (Vector) ht.get(integer);
			if (v == null)
				continue;
			// Each entry written is the key, the list length and then the names. Hashtable key
			// order is unspecified, so entry order in the bytes can differ between runs.
			l = v.size();
			if (l > 0) {
				dos.writeInt(integer.intValue());
				dos.writeInt(l);
				for (int i = 0; i < l; i++) {
					dos.writeUTF((String) v.elementAt(i));
				}
			}
		}
	}

	private void readGlobalVars(Hashtable ht, DataInputStream dis)
		throws IOException {
		// Each entry read is put into the table, replacing any list already stored under that line
		// number.
		int size = dis.readInt();
		int lineNum, size1;
		Vector v;
		for (int i = 0; i < size; i++) {
			lineNum = dis.readInt();
			size1 = dis.readInt();
			v = new Vector();
			for (int j = 0; j < size1; j++) {
				v.addElement(dis.readUTF());
			}
			ht.put(new Integer(lineNum), v);
		}
	}
	
	public Vector importInfo = new Vector();
	public void addImportInfo(String className) {
		nonDuplicateAdd(this.importInfo,className);
	}
	public Vector getImportInfo() {
		return this.importInfo;
	}
	
	public Vector UDFPrototypes = new Vector();
	public void addUDFPrototype(Object[] prototype) {
		nonDuplicateAdd(this.UDFPrototypes,prototype);
	}
	
	public Vector getUDFPrototypes() {
		return this.UDFPrototypes;
	}
	
	/**
	 * Joins each prototype's elements with commas using toString, then trims the trailing comma,
	 * so {"f", 2, "int", 1} becomes "f,2,int,1". The trim assumes each prototype has at least one
	 * element.
	 */
	private void writeUDFPrototypes(Vector v, DataOutputStream dos) throws IOException {
		int size = v.size();
		dos.writeInt(size);

		Object val;

		for (int i = 0; i < size; i++) {

			val = v.elementAt(i);

			Object[] prototype = (Object[]) val;

			String prototypeStr = "";

			for (int j = 0; j < prototype.length; j++) {
				prototypeStr = prototypeStr + prototype[j].toString() + ",";
			}
			dos.writeUTF(prototypeStr.substring(0, prototypeStr.length() - 1));
		} // end for i loop
	}
	
	/**
	 * StringTokenizer splits on commas and drops empty tokens, so "f,2,int,1" becomes {"f", 2,
	 * "int", 1}. A comma inside a string element would split it into extra tokens. A non-numeric
	 * token in a number position makes Integer.valueOf throw, and setByteArray's catch logs it.
	 */
	private void readUDFPrototypes(Vector v, DataInputStream dis) throws IOException {
		int sz = dis.readInt();
		for (int i = 0; i < sz; i++) {
			String val = dis.readUTF();
			StringTokenizer st = new StringTokenizer(val,",",false);
			int subScr = 0;
			Object[] prototype = new Object[st.countTokens()];
			while(st.hasMoreTokens()) {
				// tokens 1 and 3 onwards are numbers, tokens 0 and 2 are strings
				if(subScr == 1||subScr > 2) {
					prototype[subScr] = Integer.valueOf(st.nextToken());
				} else {
					prototype[subScr] = st.nextToken();
				}
				subScr++;
			}
			v.addElement(prototype);
		}
	}
	public Vector refFormulaByUDF = new Vector();
	public void addRefFormulaByUDF(String formulaName) {
		nonDuplicateAdd(this.refFormulaByUDF,formulaName);
	}
	public Vector getRefFormulaByUDF() {
		return this.refFormulaByUDF;
	}
	
	
	// interface method: BytedProperty
	@Override
	public byte[] toByteArray() {
		// Returns null when writing fails, because every exception is caught and logged here.
		byte ret[] = null;

		// write out data
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream(100);

			DataOutputStream dos = new DataOutputStream(baos);

			// write out the signature and the version
			dos.writeInt(-5583634);
			// Version 1.8. setByteArray rejects any major above 1 and any 1.x above 8, so a layout
			// change needs this pair and the reader's version gates updated together.
			dos.writeShort(1);
			dos.writeShort(8);

			// write out the state
			dos.writeBoolean(parseOK);

			// When parsing failed, only the header and false are written. When it succeeded,
			// formulatype must be non-null.
			if (parseOK) {

				dos.writeUTF(formulatype.getSymName());
				dos.writeInt(formulatype.getAttr());
				dos.writeInt(formulatype.getDataType());
				dos.writeBoolean(formulatype.IsSum());
				dos.writeInt(formulatype.getPrecise());
				dos.writeInt(formulatype.getScale());
				

				// The state byte comes right after the type fields; the reader expects it only
				// when the major version is at least 1.
				dos.writeByte(state);

				dos.writeBoolean(isGlobal);

				dos.writeBoolean(isGroupby);

				dos.writeInt(callee);
				
				writeStringList(GroupbyNames, dos);

				writeStringList(refFormula, dos);

				writeStringList(refDBfield, dos);

				writeStringList(refParameter, dos);

				writeStringList(refEnFormula, dos);

				writeStringList(refEnDbField, dos);

				writeStringList(refEnParameter, dos);
				
				writeStringList(refUDFClass, dos);
				
				writeStringList(refSysVars, dos);
				
				writeGlobalVars(this.globalVars, dos);
				
				writeStringList(this.refBuildInFunctions,dos);
				
				writeStringList(this.importInfo,dos);
				
				writeUDFPrototypes(this.UDFPrototypes,dos);
				
				writeStringList(this.refMeasure,dos);
				
				writeStringList(this.refFormulaByUDF,dos);
				

				// Aggregations come after all string lists. Each writes its own description, and
				// the reader rebuilds it through Aggregation.makeAgg.
				int size = refAggregation.size();

				Aggregation aggref;

				dos.writeInt(size);

				for (int i = 0; i < size; i++) {

					aggref = (Aggregation) refAggregation.elementAt(i);

					// write the aggregation description
					aggref.writeDescToStream(dos);

				} // end for i loop

				// -1 marks an absent description, so the reader treats an aggCode of -1 as "none".
				if (this.aggdesc == null)
					dos.writeInt(-1);
				else {
					dos.writeInt(aggdesc.aggCode);
					dos.writeUTF(aggdesc.fieldname);
					dos.writeUTF(aggdesc.groupname);
				}
				
				// A second marker and a sub-version of 0.1 guard the syntax-tree section; the
				// reader requires this marker, a sub-major of 0 and a sub-minor of at most 1.
				dos.writeInt(1410895008);
				dos.writeShort(0);
				dos.writeShort(1);
				
				// The short 0 or 1 tells the reader whether SqlwNode bytes follow.
				if (this.root == null)
					dos.writeShort(0);
				else {
					dos.writeShort(1);
					this.root.toByteArray(dos);
				}
			}

			// Closing the DataOutputStream flushes it, so baos holds every byte before toByteArray
			// copies them.
			dos.close();

			ret = baos.toByteArray();

			baos.close();

		} catch (UnsupportedEncodingException ue) {
			if(LOG.isErrorEnabled()) {
				LOG.error("",ue);
			}
		} catch (Exception e) {
			if(LOG.isErrorEnabled()) {
				LOG.error("",e);
			}
		}

		return ret;

	}

	@Override
	public void setByteArray(byte ba[]) {
		
		// read data from the stream
		try {

			// Reads into this object and appends to its existing vectors. Signature and version
			// failures are thrown as Error, which catch (Exception) does not catch, so they reach
			// the caller. Stream and parse exceptions are only logged, which can leave the object
			// partly filled.
			ByteArrayInputStream bais = new ByteArrayInputStream(ba);

			DataInputStream dis = new DataInputStream(bais);

			if (-5583634 != dis.readInt())
				throw (new Error("Formula Signature Error"));

			short majorVerion = dis.readShort();
			short minorVersion = dis.readShort();

			// Accepts versions 0.0 to 0.9 and 1.0 to 1.8; for example 1.9 is rejected and 0.9 is
			// accepted.
			if ((majorVerion > 1) || (majorVerion == 0 && minorVersion > 9)
				|| (majorVerion == 1 && minorVersion > 8))
				throw (new Error("Cannot handle this version" + " : "
					+ majorVerion + "." + minorVersion));

			parseOK = dis.readBoolean();

			if (parseOK) {
				formulatype = new SymbolInfo();
				formulatype.setSymName(dis.readUTF());
				formulatype.setAttr(dis.readInt());
				formulatype.setDataType(dis.readInt());
				formulatype.setSum(dis.readBoolean());

				// Precision and scale exist only in major 1 or in 0.8 and later.
				if (majorVerion > 0 || minorVersion > 7) {
					formulatype.setPrecise(dis.readInt());
					formulatype.setScale(dis.readInt());
				}

				// the state byte is only present from major version 1 on
				if (majorVerion > 0) {
					state = dis.readByte();
				}

				isGlobal = dis.readBoolean();

				isGroupby = dis.readBoolean();
				
				callee = dis.readInt();

				readStringList(GroupbyNames, dis);

				readStringList(refFormula, dis);

				readStringList(refDBfield, dis);

				readStringList(refParameter, dis);

				// English-name lists exist only in 1.1 and later.
				if (majorVerion == 1 && minorVersion > 0) {
					readStringList(refEnFormula, dis);
					readStringList(refEnDbField, dis);
					readStringList(refEnParameter, dis);
				}


				// The gates from here on test the minor version alone, so a 0.5 stream also reads
				// the UDF classes, system variables, global variables and built-in functions.
				if (minorVersion >= 2) {
					readStringList(refUDFClass, dis);
				}

				if (minorVersion >= 3) {
					readStringList(refSysVars, dis);
				}

				if (minorVersion >= 4) {
					readGlobalVars(this.globalVars, dis);
				}
				
				if (minorVersion >= 5) {
					readStringList(this.refBuildInFunctions,dis);
				}
				
				if (minorVersion >= 6) {
					readStringList(this.importInfo,dis);
					readUDFPrototypes(this.UDFPrototypes,dis);
				}
				if (minorVersion >= 7) {
					readStringList(this.refMeasure,dis);
				}
				if (minorVersion >= 8) {
					readStringList(this.refFormulaByUDF,dis);
				}
				// Aggregation count, followed by one description per aggregation in write order.
				int size = dis.readInt();

				Aggregation aggref;

				// After the loop this holds the specFunc of the last description read, which is
				// passed into the formula-level AggDesc below.
				String specFunc = null;
				
				for (int i = 0; i < size; i++) {
					
					
					AggDesc desc = new AggDesc();
					desc.readFromStream(dis);
					 specFunc = desc.specFunc;
					aggref = Aggregation.makeAgg(desc);

					refAggregation.addElement(aggref);
					
					// A compound aggregation reads an extra description. Slots 1 onward of its
					// used aggregations are then replaced by entries already in refAggregation at
					// clearIdxs, with aggidx set to that index. Those entries must therefore
					// appear earlier in the list. Slot 0 is left as makeAgg built it.
					if (aggref instanceof CompondAggregation) {

						((CompondAggregation) aggref).readDescFromStream(dis);

						int[] clearIdxs = ((CompondAggregation) aggref).clearIdxs();

						Aggregation[] aggs = ((CompondAggregation) aggref).getUsedAggs();

						for (int j = 1; j < aggs.length; j++) {

							aggs[j] = (Aggregation) refAggregation.elementAt(clearIdxs[j]);

							aggs[j].aggDesc.aggidx = clearIdxs[j];

						} // end for j loop

					}
					
				} // end for i loop

				// The formula-level aggregation description exists only in major 1 or in 0.9.
				if (majorVerion > 0 || minorVersion > 8) {
					int aggCode = dis.readInt();
					if (aggCode == -1)
						this.aggdesc = null;
					else
						this.aggdesc = new AggDesc(dis.readUTF(), dis
								.readUTF(), aggCode, specFunc);
				}
				
				// The tree section exists only in major 1 or in 0.7 and later. A wrong marker or
				// an unsupported sub-version throws Error.
				if (majorVerion > 0 || minorVersion >= 7) {
					
					int magic = dis.readInt();
					
					if (1410895008 != magic)
						throw (new Error("Met dirty data (version mismatch), current formula version is : " + majorVerion + "." + minorVersion));
					
					int major = dis.readShort();
					
					if (0 < major) 
						throw (new Error("Met dirty data (version mismatch), current formula version is : " + majorVerion + "." + minorVersion));
					
					int minor = dis.readShort();
					
					if (minor > 1)
						throw (new Error("Met dirty data (version mismatch), current formula version is : " + majorVerion + "." + minorVersion));
					
					// 1 means SqlwNode bytes follow; SqlwNode.setByteArray returns the node it
					// filled.
					int preservedImpl = dis.readShort();
					
					if (preservedImpl == 1)
						this.root = new SqlwNode().setByteArray(dis);
				}
					
			}

			dis.close();
			bais.close();
		} catch (Exception e) {
			if(LOG.isErrorEnabled()) {
				LOG.error("",e);
			}

		}

	}

	@Override
	public void set(String buf) {
		// Decodes two characters per byte using the default charset; the loop advances i twice per
		// pass, and i >> 1 indexes the output.
		byte ba[] = buf.getBytes();
		int length = ba.length;
		byte by[] = new byte[length / 2];
		for (int i = 0; i < length; i++) {
			byte b = ba[i++];
			byte highbyte, lowbyte;
			// Codes above '9' (57) are read as uppercase letters: 'C' (67) gives 12 and '7' (55)
			// gives 7, so "1F" decodes to 0x1F.
			highbyte = (byte) (b > 57 ? (b - 65 + 10) : (b - 48));
			b = ba[i];
			lowbyte = (byte) (b > 57 ? (b - 65 + 10) : (b - 48));
			by[i >> 1] = (byte) ((highbyte << 4) | lowbyte);
		}
		setByteArray(by);
	}

	@Override
	public String toString() {
		// Emits two uppercase hex digits per byte, high nibble first.
		byte[] ba = toByteArray();
		StringBuffer buf = new StringBuffer();
		int i = 0, length = ba.length;

		for (; i < length; i++) {
			byte b = ba[i];
			byte highbyte, lowbyte;
			// Masking with 0xff stops sign extension; without it, byte -1 would shift to a
			// negative high nibble instead of 15, so 0xFF prints as "FF".
			highbyte = (byte) ((b & 0xff) >> 4);
			buf.append((char) (highbyte > 9 ? (highbyte - 10 + 65)
					: (highbyte + 48)));
			lowbyte = (byte) (b & 0x0f);
			buf.append((char) (lowbyte > 9 ? (lowbyte - 10 + 65)
					: (lowbyte + 48)));
		}

		return buf.toString();
	}

	@Override
	public Object clone() {
		// Built with the no-argument constructor. Because most lists are the same objects as this
		// one's, adding a reference through the copy also changes the original.
		FormulaInfo fi = new FormulaInfo();

		// simple objects
		fi.parseOK = this.parseOK;

		// symbolinfo: datatype
		if (this.formulatype != null)
			fi.formulatype = (SymbolInfo) this.formulatype.clone();

		// state flags
		fi.state = this.state;
		// isGlobal
		fi.isGlobal = this.isGlobal;

		fi.isGroupby = this.isGroupby;

		/*
		 * string lists are shared, not copied
		 */
		fi.GroupbyNames = this.GroupbyNames;

		fi.refFormula = this.refFormula;

		// Each aggregation is deep-cloned in order, so the copy gets its own objects while the
		// positions used by compound aggregations stay the same.
		for (int i = 0; i < this.refAggregation.size(); i++) {
			fi.refAggregation.addElement((Aggregation) ((Aggregation) this.refAggregation
					.elementAt(i)).deepClone());
		}

		fi.refDBfield = this.refDBfield;

		fi.refParameter = this.refParameter;

		fi.refEnFormula = this.refEnFormula;

		fi.refEnDbField = this.refEnDbField;

		fi.refEnParameter = this.refEnParameter;

		fi.refUDFClass = this.refUDFClass;

		fi.refSysVars = this.refSysVars;
		
		fi.refBuildInFunctions = this.refBuildInFunctions;
		
		fi.globalVars = this.globalVars;
		
		fi.importInfo = this.importInfo;
		
		fi.UDFPrototypes = this.UDFPrototypes;
		
		// The SqlwNode tree is shared, not copied.
		fi.root = this.root;
		
		fi.callee = this.callee;

		if(this.aggdesc != null)
			fi.aggdesc = (AggDesc) this.aggdesc.clone();

		fi.refMeasure = this.refMeasure;
		
		fi.refFormulaByUDF = this.refFormulaByUDF;
		
		return (Object) fi;
	}
	

	public void setUseSysVar(boolean tof) {
		if(tof) {
			state |= USE_SYSVAR;
		} else {
			state &= (~USE_SYSVAR);
		}
	}
	public boolean isSysVar() {
		return (state & USE_SYSVAR) == USE_SYSVAR;
	}
	
	public void setNextPrev(boolean tof) {
		if (tof) {
			state |= NEXT_PREV;
		} else {
			state &= (~NEXT_PREV);
		}
	}
	public boolean isNextPrev() {
		return (state & NEXT_PREV) == NEXT_PREV;
	}
	
	public byte getState() {
		return state;
	}
	
	/**
	 * Replaces every flag at once, unlike mergeState.
	 */
	public void setState(byte state) {
		this.state = state;
	}
	
	/**
	 * ORs flags in and never clears any; merging 0x04 into 0x01 gives 0x05.
	 */
	public void mergeState(byte state) {
		this.state |= state;
	}
	
	public void setUsePageVar(boolean tof) {
		if (tof) {
			state |= USE_PAGEVAR;
		} else {
			state &= (~USE_PAGEVAR);
		}
	}
	
	public boolean isUsePageVar() {
		return (state & USE_PAGEVAR) == USE_PAGEVAR;
	}

	// syntax tree
	private Symbol syntaxTree = null;
	public void setSyntaxTree(Symbol symbol) {
		this.syntaxTree = symbol;
	}
	
	public Symbol getSyntaxTree() {
		return this.syntaxTree;
	}
	
	
	/**
	 * contains the system/execute variables refereed by this formula
	 */
	public Vector refSysVars = new Vector();
	
	public void addRefSysVar(String refSysVarName) {
		nonDuplicateAdd(this.refSysVars,refSysVarName);
	}
	public Vector getRefSysVars() {
		return this.refSysVars;
	}
	
	/**
	 * Compares names ignoring case, so "PageNumber" matches "pagenumber". A null name throws
	 * NullPointerException once the list is non-empty.
	 */
	public boolean isSysVarReferred(String sysVarName) {
		for(int i = 0;i < this.refSysVars.size();i++) {
			if(sysVarName.equalsIgnoreCase( (String) this.refSysVars.elementAt(i))) {
				return true;
			}
		}
		return false;		
	}
	
	public Hashtable globalVars = new Hashtable(); // Hashtable (lineNum -> Vector(String globalVar) )
	/**
	 * 
	 * @param funcStartLineNumInOriginalSource key of the variable list
	 * @param globalVarName name of the global variable, added once per key
	 */
	public void addRefGlobalVar(int funcStartLineNumInOriginalSource,String globalVarName) {
		// The list for a line number is created the first time a name is added under it. The local
		// globalVars hides the field of the same name.
		Integer key = new Integer(funcStartLineNumInOriginalSource);
		Vector globalVars = (Vector) this.globalVars.get(key);
		if(globalVars == null) {
			globalVars = new Vector();
			this.globalVars.put(key,globalVars);
		} 
		if(!globalVars.contains(globalVarName)) {
			globalVars.addElement(globalVarName);
		}
	}
	
	/**
	 * Returns null, not an empty Vector, when no name was added under that line number.
	 */
	public Vector getRefGlobalVar(int lineNumInOriginalSource) {
		Integer key = new Integer(lineNumInOriginalSource);
		return (Vector) this.globalVars.get(key);
	}
	
	public void viewRefNames() {
		// formulatype must be non-null here, because its name starts the printed text.
		System.out.println(formulatype.name + ": " +
				"\nrefAggregation = " + this.refAggregation +
				"\nrefBuildInFunctions = " + this.refBuildInFunctions +
				"\nrefDBfield = " + this.refDBfield +
				"\nrefFormula = " + this.refFormula +
				"\nrefFormulaByUDF = " + this.refFormulaByUDF +
				"\nrefMeasure = " + this.refMeasure +
				"\nrefParameter = " + this.refParameter +
				"\nrefSysVars = " + this.refSysVars +
				"\nrefUDFClass = " + this.refUDFClass +
				"\nUDFPrototypes = " + this.UDFPrototypes);
	}

}
