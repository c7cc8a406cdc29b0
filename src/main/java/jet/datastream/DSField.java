/*
 * Represents one report field in the data stream: it reads and writes its own properties after
 * those of the superclass, works out its display text with optional encoding conversion, and
 * paints itself through a Render object. Reading depends on the stream version, which picks short
 * or int layouts and decides which optional sections are present. For newer streams, the flag bits
 * set in beforeWrite tell the reader which optional sections writeProperties emitted. propLength
 * must count exactly the bytes writeProperties writes. The render is built from the renderType
 * property when first needed, and a cached record, once set, takes priority over the inherited
 * synchronized record.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbChar;
import jet.connect.Record;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.render.Render;
import jet.datastream.render.RenderBarCode;
import jet.datastream.render.RenderCreator;
import jet.datastream.render.RenderGraphicsToolkit;
import jet.datastream.render.RenderText;
import jet.util.Containable;
import jet.util.Converter;
import jet.util.DbValueFormat;
import jet.util.HashVector;
import jet.util.JFieldValueNLSManager;
import jet.util.JRInterruptedException;
import jet.util.NLSBundleInfo;
import jet.util.Propertiable;
import jet.util.ReportFormat;
import jet.util.VersionControlable;

public class DSField extends JRVisiableResult {
	/**
	 * Null until a render is read from the stream, created by getRender(ImageObserver) or
	 * getRenderWithCascade, or set directly; getRender() without an observer does not store what
	 * it creates.
	 */
	Render render = null;
	/**
	 * Cached value of the renderType property, filled by getRenderType or createRender; null means
	 * no property was found.
	 */
	Integer renderType = null;

	public DSField() {
	}

	public void setStringValue(String text) {
	}

	public void setLineBreakPos(int pos[][]) {
		// An empty array is ignored, so the previous positions are kept.
		if (pos.length > 0)
			lineBreakPos = pos;
	}

	public int[][] getLineBreakPos() {
		return lineBreakPos;
	}

	public void setStartLine(int start_line) {
		startLine = start_line;
	}
	public void setStartLine_split(int start_line) {
		// Stores one more than the given value, so passing 4 gives startLine 5.
		startLine = 1 + start_line;
	}

	public int getStartLine() {
		return startLine;
	}

	public void setEndLine(int end_line) {
		endLine = end_line;
	}

	public int getEndLine() {
		return endLine;
	}

	protected void beforeWrite() {
        super.beforeWrite();
		// Bit 0x40 marks that a formIndex follows, and -128 sets every bit from 0x80 upward to
		// mark that line-break data follows. readFieldData tests these same bits for streams newer
		// than 262160, so they must match the conditions used in writeProperties.
		flag |= (formIndex == -1 ? 0 : 0x40);
		flag |= (lineBreakPos == null ? 0 : -128);
	}
    
	public String getText(JRecord r) {
		// Only object types 257 and 393473 carry text, and any other type throws.
		if (getObjectType() != 257 && getObjectType() != 393473)
			throw new RuntimeException();

		String text;
		
		Propertiable prop = getPropertyByName("DispTextInfo", r);
		// A non-empty DispTextInfo property overrides the plain Text property.
		if (prop == null || prop.getObject().equals("")) {
			text = (String) getPropertyByName("Text", r).getObject();
		} else {
			text = (String) prop.getObject();
		}
		
		// In runtime mode the encodings come from setFromEncoding and setToEncoding. Otherwise
		// they are reloaded from the communicator on every call and written back into the fields.
		// In both modes conversion happens only when neither encoding is -1.
		if(isRuntimeConvert){
			if(fromEncoding != -1 && toEncoding != -1){
				text = Converter.convertString(text, fromEncoding, toEncoding);
			}
		}else{
	        Communicator communicator = getCommunicator();
	        fromEncoding = communicator.getFromEncoding();
	        toEncoding = communicator.getToEncoding();       

			if(fromEncoding != -1 && toEncoding != -1){
				text = Converter.convertString(text, fromEncoding, toEncoding);
			}
		}
		
		return text;
	}
	
	/**
	 * Same resolution as getText(JRecord), but the properties are looked up without a record.
	 */
	public String getText() {
		if (getObjectType() != 257 && getObjectType() != 393473)
			throw new RuntimeException();

		String text;
		
		Propertiable prop = getPropertyByName("DispTextInfo");
		if (prop == null || prop.getObject().equals("")) {
			text = (String) getPropertyByName("Text").getObject();
		} else {
			text = (String) prop.getObject();
		}
		
		if(isRuntimeConvert){
			if(fromEncoding != -1 && toEncoding != -1)
				text = Converter.convertString(text, fromEncoding, toEncoding);
		}else{
	        Communicator communicator = getCommunicator();
	        fromEncoding = communicator.getFromEncoding();
	        toEncoding = communicator.getToEncoding();
	        
			if(fromEncoding != -1 && toEncoding != -1)
				text = Converter.convertString(text, fromEncoding, toEncoding);
		}
		return text;
	}

	public void setStretchHeight(int h) {
		stretchHeight = h;
	}

	public int getStretchHeight() {
		// -1 is the "not stretched" value, so the field's own height is returned instead.
		return (stretchHeight == -1 ? getHeight() : stretchHeight);
	}

	public void setLineNum(int i) {
		lineNum = i;
	}

	public int getLineNum() {
		return lineNum;
	}

	public void setStartChar(short i) {
		startChar = i;
	}

	public int getStartChar() {
		return startChar;
	}

	public void setCharLength(short i) {
		charLength = i;
	}

	public int getCharLength() {
		return charLength;
	}

	public void setBaseline(int round3) {
		baseline = round3;
	}

	public int getBaseline() {
		// The baseline is kept in units and converted to pixels at the current resolution on each
		// call; the three getters below work the same way.
		return Unit.convertUnitToPixel(baseline, getResolution());
	}

	public void setUnderlineWidth(int round3) {
		underlineWidth = round3;
	}

	public int getUnderlineWidth() {
		return Unit.convertUnitToPixel(underlineWidth, getResolution());
	}

	public void setStrikeline(int round3) {
		strikeline = round3;
	}

	public int getStrikeline() {
		return Unit.convertUnitToPixel(strikeline, getResolution());
	}

	public void setStrikelineWidth(int round3) {
		strikelineWidth = round3;
	}

	public int getStrikelineWidth() {
		return Unit.convertUnitToPixel(strikelineWidth, getResolution());
	}

	public final static String convertTextForTextObject(String text) {
		// Tabs, carriage returns and newlines each become one space, so the length and the
		// character offsets stay the same.
		return text.replace('\t', ' ').replace('\r', ' ').replace('\n', ' ');	
	}
	
	public String toString() {
		String text = getText();
		
		// For text-object fields, only the slice starting at startChar with length charLength is
		// returned. If startChar is at or past the end of the text, the whole text is returned.
		if (isTextobjFieldable()) {
			text = convertTextForTextObject(text);
			int len = text.length();

			if (startChar < len && (startChar + charLength) <= len) {
				text = text.substring(startChar, startChar + charLength);
			} else if (getObjectType() == 257 && startChar < len && (startChar + charLength) > len) {
				// repeat the text until the requested range is covered
				String tmpText = text;
				// The loop appends a copy of the text for each len-sized step. For example, "abc"
				// with startChar 1 and charLength 5 grows to "abcabcabc", and the substring from 1
				// to 6 gives "bcabc".
				for (int i = startChar; i < (startChar + charLength); i+=len) {
					tmpText = tmpText + text; 
				}
				text = tmpText.substring(startChar, startChar + charLength);
			}
		}
		return text;
	}

	int lineNum;
	int startChar;
	int charLength;
	int baseline; 
	int underlineWidth;
	int strikeline;
	int strikelineWidth;
	/**
	 * Each entry is a pair of ints; it is written as a count, the pairs, and then startLine and
	 * endLine.
	 */
	int lineBreakPos[][] = null;
	int stretchHeight = -1;
	int startLine;
	int endLine;
	protected Locale locale;
	protected int resolution = -1;
	protected TimeZone timezone;  
	private boolean error = false;
	private int beforeRotationWidth = 0;
	private int beforeRotationHeight = 0;

	/**
	 * Calls must follow readProperties on the superclass, because the order of reads mirrors
	 * writeProperties. The local flag hides the inherited field, so the bit tests further down use
	 * this.flag explicitly.
	 */
	private void readFieldData(DataInput in, DSDataStreamable streamable) throws IOException, JRStopEngineException {
		/* field info */
		boolean flag = true;

		// old field info is only present in versions up to 262160
		if (in instanceof VersionControlable) {
			int jsrFormat = ((VersionControlable)in).getVersion();
			// A version of 0 is handled like versions above 262160 here and in every check below.
			if (0 == jsrFormat || jsrFormat > 262160) {
				flag = false;
			}
		}

		// The legacy block is also read when the input is not VersionControlable, but then a
		// text-object field reads nothing from it.
		if (flag) {
			if (isTextobjFieldable()) {
				if (in instanceof VersionControlable) {
					int jsrFormat = ((VersionControlable)in).getVersion();
					if (jsrFormat < 131072 && jsrFormat != 0) {
						lineNum = in.readShort();
						startChar = in.readShort();
						charLength = in.readShort();
						baseline = in.readShort();
						underlineWidth = in.readShort();
						strikeline = in.readShort();
						strikelineWidth = in.readShort();
					} else {
						lineNum = in.readInt();
						startChar = in.readInt();
						charLength = in.readInt();
						baseline = in.readInt();
						underlineWidth = in.readInt();
						strikeline = in.readInt();
						strikelineWidth = in.readInt();
						if (jsrFormat < 131087 && jsrFormat != 0) {
							// Older streams stored these four metrics on a 65535 scale, which is
							// rescaled to 5760. For example, 65535 becomes 5760 and 32768 becomes
							// 2880.
							baseline = (int) Math.round(baseline * 5760.0 / 65535.0);
							underlineWidth = (int) Math.round(underlineWidth * 5760.0 / 65535.0);
							strikeline = (int) Math.round(strikeline * 5760.0 / 65535.0);
							strikelineWidth = (int) Math.round(strikelineWidth * 5760.0 / 65535.0);
						}
					}
				}
			} else {
				stretchHeight = in.readInt();
			}
		}

		if (in instanceof VersionControlable) {
			int jsrVersion = ((VersionControlable)in).getVersion();
			// Versions from 7 up to but not including 131076 carry two ints that are read and
			// discarded to keep the stream aligned.
			if (jsrVersion >= 7 && jsrVersion < 131076) {
				// skip obsolete data
				for (int i = 0; i < 2; i++)
					in.readInt();
			}

			if (jsrVersion >= 10 && jsrVersion < 131085) {
				short lineCount = in.readShort();
				// startLine and endLine are present only when at least one position was written.
				if(lineCount!=0){
					lineBreakPos = readLinePositions(in, lineCount, true);
					startLine = in.readShort();
					endLine = in.readShort();
				}
			}else if(jsrVersion >= 131085 && jsrVersion <= 262160){
				int lineCount = in.readInt();
				if(lineCount!=0){
					lineBreakPos = readLinePositions(in, lineCount, false);
					startLine = in.readInt();
					endLine = in.readInt();
				}
			}else if ((jsrVersion > 262160 || jsrVersion == 0) && (this.flag & ~0x7f) != 0){
				int lineCount = in.readInt();
				if(lineCount!=0){
					lineBreakPos = readLinePositions(in, lineCount, false);
					startLine = in.readInt();
					endLine = in.readInt();
				}
			}

			if(jsrVersion >= 131098 && jsrVersion <= 262160){
				// The paragraph-format number exists only in this version range; newer streams do
				// not carry it.
				this.paraFmtNo = in.readInt();
			}

			if (jsrVersion >= 262145 || jsrVersion == 0) {
				// The boolean matches oldRenderPropFlag in writeProperties; when true, a text
				// render follows.
				if(in.readBoolean()){                   
					readRenderText(in);
				}
				// Versioned streams up to 262160 always carry formIndex, while newer ones carry it
				// only when flag bit 0x40 is set.
				if (jsrVersion > 0 && jsrVersion <= 262160) {
					formIndex = in.readInt();
				} else if ((this.flag & 0x40) != 0) {
					formIndex = in.readInt();
				}
			}
		}

		// A field-level NLS manager is taken from the communicator only if none is set yet and
		// that manager defines its own mappings.
		if(nlsManager==null && streamable.getCommunicator()!=null){
			JFieldValueNLSManager mgr = streamable.getCommunicator().getFieldNLSManager();
			if(mgr!=null && mgr.isContainSelfDefinedMapping()){
				nlsManager = mgr;
			}    		
		}
	}

	protected void readProperties(DataInput in, DSDataStreamable streamable) throws IOException, JRStopEngineException {
		// The superclass properties come first, matching the order in writeProperties.
		super.readProperties(in, streamable);
		readFieldData(in, streamable);
	}

	public int getRenderType() {
		// Returns 0 when neither the cache nor the renderType property gives a value; a found
		// value is cached for later calls.
		int tmpRenderType = 0;
		if(this.renderType!=null){
			tmpRenderType = this.renderType.intValue();
		}else{
			Propertiable prop =getPropertyByName("renderType");
			if(prop!=null){
				renderType = (Integer)prop.getObject();
				tmpRenderType =  renderType.intValue();
			}
		}
		return tmpRenderType;
	}

	/** (overwrite) */
	protected void writeProperties(DataOutput out) throws IOException {
		super.writeProperties(out);
		/* line break position */
		if ( lineBreakPos != null ) {
			out.writeInt(lineBreakPos.length);
			for(int i=0;i<lineBreakPos.length;i++){
				out.writeInt(lineBreakPos[i][0]);
				out.writeInt(lineBreakPos[i][1]);
			}
			out.writeInt(startLine);
			out.writeInt(endLine);
		}
		boolean oldRenderPropFlag = true;
		// Render data is written only when a render exists and the render type is unset or 0. This
		// boolean must always be written so the reader stays in step.
		if(render==null|| (renderType != null && renderType.intValue()!=0 ) )
			oldRenderPropFlag = false;
		out.writeBoolean(oldRenderPropFlag);
		if(oldRenderPropFlag)
			writeRenderTextProperties(out);
		// Written only when set, which matches bit 0x40 from beforeWrite.
		if(formIndex != -1)
			out.writeInt(formIndex);
	}

	protected void writeRenderTextProperties(DataOutput out) throws IOException{
		// Assumes render is a RenderText. Writes its bounds, then the line count, all line
		// strings, and then one position pair per line, in the order readRenderText reads them
		// back.
		RenderText fText = (RenderText)render;
		out.writeInt(render.getX());
		out.writeInt(render.getY());
		out.writeInt(render.getWidth());
		out.writeInt(render.getHeight());

		Vector vLines  = fText.getVLines();
		int    lNum    = (vLines == null) ? 0 : vLines.size();
		out.writeInt(lNum);
		if(lNum!=0){
			for(int i=0;i<lNum;i++){
				out.writeUTF((String)vLines.get(i));
			}
			int pos[][]  = fText.getEveryLinePos();
			for(int i=0;i<lNum;i++){
				out.writeInt(pos[i][0]);
				out.writeInt(pos[i][1]);
			}
		}
	}

	private void readRenderText(DataInput in) throws IOException{
		render = new RenderText(this);
		render.setX(in.readInt());
		render.setY(in.readInt());
		render.setWidth(in.readInt());
		render.setHeight(in.readInt());
		int lineCount = in.readInt();
		// A negative count is rejected before any further reads.
		if (lineCount < 0) {
			throw new IOException("Invalid line count: " + lineCount);
		}
		if(lineCount!=0){
			// With zero lines, no strings or positions follow in the stream, and the render keeps
			// no line data.
			Vector vLines = new Vector();
			for(int i=0;i<lineCount;i++)
				vLines.add(in.readUTF());
			((RenderText)render).setVLines(vLines);
			int[][] pos = readLinePositions(in, lineCount, false);
			((RenderText)render).setEveryLinePos(pos);
		}
	}

	/**
	 * Reads count pairs of values, using two shorts per pair for old streams and two ints
	 * otherwise; shorts are widened to int. A count of 0 gives an empty array.
	 */
	private static int[][] readLinePositions(DataInput in, int count, boolean shortValues) throws IOException {
		if (count < 0) {
			throw new IOException("Invalid line count: " + count);
		}
		ArrayList list = new ArrayList();
		for (int i = 0; i < count; i++) {
			int[] p = new int[2];
			p[0] = shortValues ? in.readShort() : in.readInt();
			p[1] = shortValues ? in.readShort() : in.readInt();
			list.add(p);
		}
		return (int[][]) list.toArray(new int[list.size()][]);
	}

	private int UTFLength(Render r){
		int len = 0;
		if (r == null || !(r instanceof RenderText)) {
			return len;
		}

		// Four ints for x, y, width and height, followed by one int for the line count.
		len = len + 4 * 4;

		Vector vLines = ((RenderText) r).getVLines();
		int lNum = (vLines == null) ? 0 : vLines.size();
		len += 4;
		if (lNum == 0) {
			return len;
		}

		for (int i = 0; i < lNum; i++) {
			// Each line adds its encoded length plus the 2-byte prefix that writeUTF puts in front
			// of every string.
			len += (UTFLength((String) vLines.get(i)) + 2);
		}

		// two ints per line position
		len += lNum * 2 * 4;
		return len;
	}
	/** (overwrite) */
	protected int propLength() {
		int len = super.propLength();
		if(lineBreakPos!=null){
			// 0x04:line number
			// 0x04:start line 0x04:end line
			// 0x08:each position pair
			len += (4 + 4 + 4) + 8 * lineBreakPos.length;
		}

		// One byte for the boolean that writeProperties always writes before the optional render
		// data.
		len++;//boolean
		len += UTFLength(render);

		if(formIndex != -1)
			len += 4;//int
		return len;
	}
	public boolean isTextobjFieldable() {
		// The template must implement TextobjFieldable, or the cast throws.
		TextobjFieldable tmpl = (TextobjFieldable)getTemplate();
		return tmpl.isTextobjFieldable();
	}
	public void setLocale(Locale locale){
		this.locale = locale;
	}
	public Locale getLocale(){
		if (locale != null) {
			return locale;
		}
		// With no communicator, the NullPointerException leaves locale null, so a later call tries
		// again.
		try {
			locale = getCommunicator().getLocale();
		} catch (NullPointerException ex) {
			this.locale = null;
		}
		return locale;
	}
	public void setTimeZone(TimeZone timezone){
		this.timezone = timezone;
	}
	public TimeZone getTimeZone(){
		return timezone;
	}
	public Object clone() {
		return dup(new DSField());
	}

	/**
	 * Copies the field state into df and returns it. lineBreakPos is assigned by reference, so
	 * both fields share the same array. A render is copied only when it is a RenderText; other
	 * render kinds are left null in the copy.
	 */
	public DSField dup(DSField df) {
		super.dup(df);
		df.stretchHeight = stretchHeight;
		df.lineNum = lineNum;
		df.startChar = startChar;
		df.charLength = charLength;
		df.baseline = baseline;
		df.underlineWidth = underlineWidth;
		df.strikeline = strikeline;
		df.strikelineWidth = strikelineWidth;
		df.lineBreakPos = lineBreakPos;
		df.startLine = startLine;
		df.endLine = endLine;
		df.locale = locale;
		df.timezone = timezone;
		df.paraFmtNo = paraFmtNo;
		
		if (render != null && render instanceof RenderText) {
			df.render = dupRenderText(new RenderText(df));
		}
		
		df.formIndex = formIndex;
		return df;
	}
	public Render dupRenderText(RenderText ct){
		ct.setX(render.getX());
		ct.setY(render.getY());
		ct.setWidth(render.getWidth());
		ct.setHeight(render.getHeight());
		ct.setVLines(((RenderText)render).getVLines());
		ct.setEveryLineHeight(((RenderText)render).getEveryLineHeight());
		ct.setEveryLinePos(((RenderText)render).getEveryLinePos());
		return ct;
	}

	protected  String getFormattedText(DbChar dc) {		
		// Uses the locale field directly, without going through getLocale, so it may still be null
		// here.
		String format = (String) getPropertyByName("Format").getObject(); 

		DbValueFormat f = null;
		try
		{
			f = ReportFormat.getOneFormat(dc.getSqlType(), format, locale);
		}
		catch (JRInterruptedException e){
			if(JRLog.isError(2)){
				JRLog.error(2, "get JRInterruptedException ", e);
			}
			throw e;
		}
		catch (Exception e)	{
			f = null;
		}
		return (f != null ? f.format(dc) : dc.toString());
	}
	
	/**
	 * Switches the field to pipe mode and returns its text.
	 */
	boolean pipeMode = false;
	public String toStringPipe(){
		// Nothing in this class resets pipeMode, so it stays true after the first call.
		pipeMode = true;
		return toString();
	}
	
	private int paraFmtNo = -1;

	public int getTextObjParaFmtNO(){
		return paraFmtNo;
	}

	public void setTextObjParaFmtNO(int paraFmtNo){
		this.paraFmtNo = paraFmtNo; 
	}  

	public HashVector getTextObjParaFmts(){
		Containable parent = getParent();
		// A format is returned only for a non-negative number on a field whose parent is a
		// DSTextObj; otherwise the result is null.
		if(paraFmtNo>=0 && parent!=null && parent instanceof DSTextObj){
			DSTextObj dsTextObj = (DSTextObj)parent;
			return dsTextObj.getParaFormat(paraFmtNo);
		}
		return null;
	}

	protected Render createRender(){
		Propertiable pp = getPropertyByName("renderType");
		// With no renderType property, a type-0 render is created and the cached type is cleared.
		if(pp==null){
			if(JRLog.isAd()){
				JRLog.print("RenderType is null or the report you opened is not version8 or earlier, It will provide Text Type to this field.");
			}
			renderType = null;
			return RenderCreator.createConcreteRender(0,this);
		}
		else{
			renderType = (Integer)pp.getObject();
			return RenderCreator.createConcreteRender(renderType.intValue(),this);
		}
	}
	public Record getSynRecord(){
		// A cached record, once set, takes priority over the synchronized record of the
		// superclass; getRender clears it.
		if(cacheRecord!=null) return cacheRecord;
		return super.getSynRecord();
	}
	public Record getSynRecord2() {
		if(cacheRecord!=null) return cacheRecord;
		return super.getSynRecord2();
	}
	
	private Record cacheRecord = null;

	public void clearCacheRecord() {
		cacheRecord = null;

	}
	private boolean paragraphField = false;
	public Render getRenderWithCascade() {
		// Marks the field as a paragraph field and always replaces any existing render with a
		// freshly created one.
		this.paragraphField = true;
		return render = createRender();

	}
	public Render getRender() {
		// A render created here is returned but not stored, so each call creates a new one until
		// render is set. An existing render is rebound to this field and refreshed with the common
		// properties.
		if(render==null){
			Render newRender = createRender();
			clearCacheRecord();
			return newRender;
		}else{
			render.setField(this);
			RenderCreator.setCommonRenderProperteis(render,this);			
			clearCacheRecord();
			return render;
		}
	}
	public boolean hasRender() {
		return render != null;
	}

	public Render getRender(ImageObserver o) {
		if(render==null){
			// Unlike getRender(), this stores the created render, then passes the resolution and
			// observer to it.
			render = createRender();
		}
		render.setResolution(getResolution());
		render.setImageObserver(o);
		imageObserver = o;
		return render;
	}
	public void paint(Graphics g) {
		Render r = getRender();// do createRender
		// The paint-called-by-field marker is held only for the duration of this call and reset at
		// the end.
		r.setPaintCalledByField(true);
		
		double rotation = r.getRotation();
		// In the error case, drawing goes into an image of the field bounds when one can be made,
		// and otherwise straight onto g. The rotation about the render's pivot is undone
		// afterwards, so g and the image end up unrotated.
		if (error) {
			BufferedImage bfi = RenderGraphicsToolkit.convertGraphicsToGraphics2D(g, this.getBounds());
			Graphics2D gdi = null;
			if (bfi != null) {
				gdi = (Graphics2D) bfi.getGraphics();
			} else {
				gdi = (Graphics2D) g;
			}

			gdi.rotate(rotation, r.getRotationX(), r.getRotationY());
			r.paintFieldBackground(gdi);
			r.paint(gdi);
			r.paintFieldBorder(gdi);
			gdi.rotate(-rotation, r.getRotationX(), r.getRotationY());
			if (bfi != null) {
				g.drawImage(bfi, 0, 0, null);
			}
		}else if (r instanceof RenderBarCode && !error) {
			Rectangle bounds = new Rectangle(0, 0, 1, 1);
			// A field with no positive width draws into a 1x1 area instead of its bounds.
			if (this.getWidth() <= 0) {
				bounds.setBounds(0, 0, 1, 1);
			} else {
				bounds = this.getBounds();
			}
			BufferedImage bfi = RenderGraphicsToolkit.convertGraphicsToGraphics2D(g, bounds);
			Graphics2D gdi = null;
			if (bfi != null) {
				gdi = (Graphics2D) bfi.getGraphics();
			} else {
				gdi = (Graphics2D) g;
			}
			r.paintFieldBackground(gdi);
			r.paint(gdi);
			r.paintFieldBorder(gdi);
			if (bfi != null) {
				g.drawImage(bfi, 0, 0, null);
			}
		}else{
			// Any other render draws the background, then the content, then the border directly on
			// g, the same order as the other branches.
			r.paintFieldBackground(g);
			r.paint(g);
			r.paintFieldBorder(g);
		}

		r.setPaintCalledByField(false);
	}

	public int getBeforeRotationHeight() {
		return beforeRotationHeight;
	}
	public void setBeforeRotationHeight(int beforeRotationHeight) {
		this.beforeRotationHeight = beforeRotationHeight;
	}
	public int getBeforeRotationWidth() {
		return beforeRotationWidth;
	}
	public void setBeforeRotationWidth(int beforeRotationWidth) {
		this.beforeRotationWidth = beforeRotationWidth;
	}
	public void setFormIndex(int formIndex) {
		this.formIndex = formIndex;

	}
	public int getFormIndex() {
		return this.formIndex;
	}
	public String getPreviousText() {
		return this.getText();

	}
	public void setCacheRecord(Record cacheRecord) {
		this.cacheRecord = cacheRecord;

	}
	public Record getCacheRecord() {
		return cacheRecord;
	}
	public void setRender(Render render){
		this.render = render; 
	} 
	/**
	 * -1 means no form index; it controls both flag bit 0x40 and whether four bytes are written.
	 */
	private int formIndex = -1;
	protected JFieldValueNLSManager nlsManager;

	public void setNLSManager(JFieldValueNLSManager nlsManager) {
		this.nlsManager = nlsManager;
	}
	private ImageObserver imageObserver;

	public void setImageObserver(ImageObserver imOb){
		imageObserver = imOb;
	}
	public ImageObserver getImageObserver(){
		return imageObserver;
	}

	protected NLSBundleInfo nlsBundle;
	public NLSBundleInfo getNlsBundle() {
		return nlsBundle;
	}

	public void setNlsBundle(NLSBundleInfo nlsBundle) {
		this.nlsBundle = nlsBundle;
	}

	/**
	 * When true, getText uses the encodings set through the setters below instead of reloading
	 * them from the communicator.
	 */
	protected boolean isRuntimeConvert = false;   
	protected int fromEncoding = -1;
	protected int toEncoding   = -1;

	public void setRuntimeComvert(boolean converter){   
		this.isRuntimeConvert = converter;   
	}   
	public void setFromEncoding(int fromEncoding){   
		this.fromEncoding = fromEncoding;   
	}   
	public void setToEncoding(int toEncoding){   
		this.toEncoding = toEncoding;   
	} 
	
	public int getResolution() {
		// -1 means no own resolution, so the inherited resolution applies.
		if (resolution != -1)
			return resolution;
		return super.getResolution();
	}
	
	public void setResolution(int res) {
		this.resolution = res;
	}

	public boolean isParagraphField() {
		return this.paragraphField;
	}
	private Rectangle autoExpandedRec = null;
	public Rectangle getAutoExpandedRec()	{
		return autoExpandedRec;
	}
	public void setAutoExpandedRec(Rectangle rec)
	{
		autoExpandedRec = rec;
	}
	 public boolean isValid()
	   {
	       return true;
	   }
}
