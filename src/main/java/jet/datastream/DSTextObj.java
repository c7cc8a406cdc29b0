/*
 * Holds one piece of a text object: a container whose DSField children are also filed into lines
 * by their line number relative to startLine. Serialization writes startLine and finish, then a
 * document format and a list of paragraph formats as ints in the fixed key orders of
 * FMTMAPPINGNAMES_DOC and FMTMAPPINGNAMES_PARA, and reading gates the format block on the stream
 * version. paint draws the border, using the top line only for the piece at Y 0 and the bottom
 * line only when finish is set. CopyDocParaFormatInfo takes over another object's formats and
 * renumbers the children's paragraph indices against them.
 */
package jet.datastream;

import guitools.Painter;
import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.util.HashVector;
import jet.util.Propertiable;
import jet.util.VersionControlable;

/**
 * docFormat and paraFormats store the document and paragraph settings as named Integer values,
 * keyed by the strings in the two name arrays.
 */
public class DSTextObj extends DSContainer {    

	/**
	 * When false, paint draws no bottom line and passes false for the shadow flags tied to finish.
	 * The flag is serialized as a single boolean.
	 */
	boolean finish = true ;
	/**
	 * Serialized as a short, so writeProperties keeps only the low 16 bits. add subtracts it from
	 * each field's line number to index lines.
	 */
	int startLine = 0 ;
	Vector lines = new Vector() ;

	public void setStartLine( int line ) {
		this.startLine = line ;
	}

	public int getStartLine() {
		return this.startLine ;
	}

	public void setFinish( boolean value ) {
		finish = value ;
	}

	public boolean isFinish() {
		return finish ;
	}

	public Vector getLines() {
		return lines ;
	}

	// add child into dynamic text object
	public void add(JRObjectResult result) {
		// Every child is added to the container first; only DSField children are also placed in
		// lines.
		super.add(result) ;
		
		if ( result instanceof DSField ) {
			DSField field = null ;
			Vector currentLine = null ;
			field = (DSField) result ;
			 
			// A field whose line number is below startLine gives a negative index, and elementAt then
			// throws.
			int lineno = field.getLineNum() - startLine ;
			
			if ( lineno >= lines.size() ) {
				currentLine = new Vector() ;
				lines.setSize( lineno + 1 ) ;
				lines.setElementAt( currentLine, lineno ) ;
			}
			else {
				currentLine = (Vector) lines.elementAt( lineno ) ;
				if ( currentLine == null ) {
					currentLine = new Vector() ;
					lines.setElementAt( currentLine, lineno ) ;
				}
			}
			currentLine.addElement( result ) ;		
		}
	}
	// read data from DataInput
	protected void readProperties( DataInput in, DSDataStreamable dss ) throws IOException, JRStopEngineException {
		// The read order must mirror writeProperties: the short startLine, the boolean finish,
		// then the format block, then the container's own data.
		startLine = (int) in.readShort() ;
		finish = in.readBoolean() ;
		// The format block is read only from a versioned stream at 131098 or later, or at version
		// 0. Any other input leaves docFormat and paraFormats as they were.
		if(in instanceof VersionControlable){
			int version = ((VersionControlable)in).getVersion();
			if(version >= 131098 || version == 0){
				readDocFormat(in);
				paraFormatCount = in.readInt();
				readParaFormats(in,paraFormatCount);	
			}
		}
		super.readProperties( in, dss ) ;
	}
	// write data into DataOutput
	protected void writeProperties( DataOutput out ) throws IOException {
		out.writeShort( (short) startLine ) ;
		out.writeBoolean( finish ) ;
		writeDocFormat(out);
		// The count is taken from the list just before writing, so the int written agrees with the
		// number of paragraphs writeParaFormats emits.
		paraFormatCount = paraFormats.size();
		out.writeInt(paraFormatCount);
		writeParaFormats(out);
		super.writeProperties(out) ;
	}

	/**
	 * Counts the bytes writeProperties adds: 2 for the short, 1 for the boolean, 4 per document
	 * key, 4 for the count, and 4 per key per paragraph. For example, a paraFormatCount of 2 adds
	 * 3 + 36 + 4 + 72 = 115 bytes to the container's length.
	 */
	protected int propLength() {
		int len = super.propLength() ;
		len = len + 3;
		len = len + FMTMAPPINGNAMES_DOC.length * 4;
		len = len + 4;
		len = len + FMTMAPPINGNAMES_PARA.length * 4 * paraFormatCount;
		return len ;
	}

	public Object clone() {
		return dup( new DSTextObj() ) ;
	}	

	public DSTextObj dup( DSTextObj obj ) {
		// startLine goes first, so the cloned children that super.dup adds fill the copy's lines.
		obj.startLine = startLine ;
		super.dup( obj ) ;

		obj.finish = finish ;

		// Vector.clone is shallow, so the copy shares the format HashVectors with the original.
		obj.paraFormats =  paraFormats == null ? null : (Vector)paraFormats.clone();
		obj.docFormat = docFormat == null ? null : (HashVector)docFormat.clone();
		obj.paraFormatCount = paraFormatCount;
		return obj ;
	}

	/**
	 * Property values are read anew on every paint. Background may be absent and then gives null,
	 * while the other properties are unwrapped directly.
	 */
	public void paint(Graphics g) {
		// The top line is drawn only for the piece that starts at Y position 0; later pieces pass
		// 0.
		boolean isTop = getStartYPos() == 0 ;
		Propertiable backProp = getPropertyByName("Background");  
		Color background = backProp == null ? null : (Color)backProp.getObject();
		Color borderColor = (Color)getPropertyByName("BorderColor").getObject() ;
		int borderWidth = ((Integer)getPropertyByName("BorderWidth").getObject()).intValue() ;
		int leftLine  = ((Integer)getPropertyByName("LeftLine").getObject()).intValue() ;
		int topLine = isTop ? ((Integer)getPropertyByName("TopLine").getObject()).intValue() : 0;   
		int bottomLine = finish ?((Integer) getPropertyByName("BottomLine").getObject()).intValue() : 0;   
		int rightLine = ((Integer)getPropertyByName("RightLine").getObject()).intValue();
		boolean shadow = ((Boolean)getPropertyByName("Shadow").getObject()).booleanValue() ;
		Color shadowColor = (Color)getPropertyByName("ShadowColor").getObject() ; 
		// The border width and the default shadow width are in document units and are turned into
		// pixels at this object's resolution before drawing.
		int px = Unit.convertUnitToPixel(borderWidth, getResolution());
		int width = Unit.convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH, getResolution());
		// for the shadow of this object, only the last row has shadow.
		Rectangle r = getBounds() ;
		Painter.drawBorder(g,new Dimension( r.width,r.height ),background, borderColor,
			px, topLine, bottomLine, leftLine, rightLine,
			shadow && finish ,shadow, shadow && finish ,
			isTop, shadowColor, width) ;
		// Children paint after the border, so they draw over the background.
		super.paint(g);
	}
	
	 public static final String DEFAULT_PARA_FONT_FACE = "DefaultParaFontFace";
	 public static final String DEFAULT_PARA_FONT_SIZE = "DefaultParaFontSize";
	 /**
	  * Each name's index fixes its position in the stream. Reordering the names changes the wire
	  * layout, and adding one also changes propLength.
	  */
	 public static final String[] FMTMAPPINGNAMES_DOC =
				new String[] {
					"Default Tab",               //0
					"Paper Width",               //1
					"Paper Height",              //2
					"Left Margin",               //3
					"Right Margin",              //4
					"Top Margin",                //5
					"Bottom Margin",             //6
					"Text Vertical Alignment",   //7
					"Background"                 //8;
		   };
		 
	 public static final String[] FMTMAPPINGNAMES_PARA =
			new String[] {
				"para alignment",            //0
				"First-line indent",         //1
				"Left indent",               //2
				"Right indent",              //3
				"Space before",              //4
				"Space after",               //5
				"Line spacing",              //6
				DEFAULT_PARA_FONT_FACE,      //7 
				DEFAULT_PARA_FONT_SIZE       //8
		    };
	/**
	 * Starts at 1, so propLength called before any read or write counts one paragraph even when
	 * paraFormats is empty.
	 */
	private int paraFormatCount = 1;          
	 
	/**
	 * Each read builds a new HashVector, so an earlier docFormat is replaced rather than merged.
	 */
	private void readDocFormat(DataInput in)	throws IOException {
		docFormat = new HashVector(FMTMAPPINGNAMES_DOC.length);
		readValues(docFormat,FMTMAPPINGNAMES_DOC,in,0,FMTMAPPINGNAMES_DOC.length);
	 }
		
	private void writeParaFormats(DataOutput out) 
		throws IOException {
			for (int i = 0; i < paraFormatCount; i++) {
				writeParaFormat(out, ((HashVector)paraFormats.get(i)));
			}
	} 
	private void writeParaFormat(DataOutput out,HashVector paraFormatProps)
		throws IOException {
			writeValues(out,FMTMAPPINGNAMES_PARA,paraFormatProps);
	}
		 
	 private void writeDocFormat(DataOutput out) 
	   throws IOException {
		  writeValues(out,FMTMAPPINGNAMES_DOC,docFormat);
			
	 }
		 
	private void writeValues(DataOutput out,
			 String[] keys,HashVector formats)
			 throws IOException{
			
	  	for (String key : keys) {
	  		// A key without a value (the default font of a paragraph read from a 131098 stream)
	  		// is written as 0, as a prop that is not set counts; so is each key of a docFormat still
	  		// null (a new object, or one read from a stream older than 131098).
	  		Integer value = formats == null ? null : (Integer)formats.get(key);
	  		out.writeInt(value == null ? 0 : value.intValue());
			}
	} 
	private void readParaFormats(DataInput in, int num_para) 
		throws IOException {
			// Clearing first makes a second read replace the list instead of appending to it.
			paraFormats.clear();
			HashVector paraFormatProps;
			for (int i = 0; i < num_para; i++) {
				paraFormatProps = new HashVector(FMTMAPPINGNAMES_PARA.length);
				// Indices 0 to 6 are always read, which is seven ints. The two default font keys
				// at 7 and 8 follow only from version 131099 on, or at version 0. The cast holds
				// because readProperties calls this only inside its VersionControlable check.
				readValues(paraFormatProps,FMTMAPPINGNAMES_PARA,in,0,6);
				int version = ((VersionControlable)in).getVersion();
				if(version >= 131099 || version == 0){
					 readValues(paraFormatProps,FMTMAPPINGNAMES_PARA,in,7,8);
				}
				paraFormats.add(paraFormatProps);
			}
	} 
	 // reads the values for keys[start..end] (end inclusive)
	 private void readValues(HashVector formats,String[] keys,DataInput in,int start,int end)
			 throws IOException{
		// The loop stops at end or at the last key, whichever comes first, and stores each int as
		// an Integer under its key name.
		for (int i = start; i < keys.length; i++) {
			if(i>end){
				break;
			}
			String key = keys[i];
				int value = in.readInt();	
				formats.put(key,new Integer(value));	
		}
	 } 
		 

	/**
	 * setDocFormat runs first because it clears this object's paraFormats; run after the
	 * assignment, it would clear textobj's list instead. Afterwards both objects share the same
	 * docFormat and, until addElement replaces it, the same paraFormats vector.
	 */
	public void CopyDocParaFormatInfo(DSTextObj textobj){
		setDocFormat( textobj.docFormat);
		this.paraFormats = textobj.paraFormats;
		addElement();
	}

	/**
	 * The first child's paragraph number becomes the base. Formats below it are dropped, and every
	 * DSField and DSPicture child is shifted down by that base. For example, with five formats and
	 * a first child at 3, formats 3 and 4 are kept as 0 and 1, and a child at 4 becomes 1. A base
	 * of 0, or no children, leaves everything unchanged.
	 */
	private void addElement(){
		if(getChildren().size()<=0){
			return;
		}
		JRObjectResult or=(JRObjectResult)getChildren().get(0);
		int baseindex=getParaFmtNO(or);
		if(baseindex==0){
			return;
		}
		Vector newparas = new Vector();
		newparas.addAll(paraFormats.subList(baseindex, paraFormats.size()));
		paraFormats = newparas;
		for(int i=0;i<getChildren().size();i++){
			or=(JRObjectResult)getChildren().get(i);
			shiftParaFmtNO(or,baseindex);
		}
	}

	private void shiftParaFmtNO(JRObjectResult orchild, int baseindex){
		if(orchild instanceof DSField){
			DSField df = (DSField)orchild;
			int newso=df.getTextObjParaFmtNO()-baseindex;
			df.setTextObjParaFmtNO(newso);
		} else if ( orchild instanceof DSPicture ) {
			DSPicture df = (DSPicture)orchild;
			int newso=df.getTextObjParaFmtNO()-baseindex;
			df.setTextObjParaFmtNO(newso);
		}
	}

	/**
	 * Children that are neither DSField nor DSPicture count as paragraph 0, so such a first child
	 * stops addElement from shifting anything.
	 */
	private int getParaFmtNO(JRObjectResult orchild){
		if(orchild instanceof DSField){
			DSField df = (DSField)orchild;
			return df.getTextObjParaFmtNO();
		} else if ( orchild instanceof DSPicture ) {
			DSPicture df = (DSPicture)orchild;
			return df.getTextObjParaFmtNO();
		}else{
			return 0;
		}

	}

	private HashVector docFormat = null;
	private Vector paraFormats = new Vector();
 

//  Get all the paragraph format vector of this dynamic text object
	public Vector getAllParasFormat(){
	     return paraFormats;
	 }

//  Get a HashVector of the paragraph format at the specified index       
	public HashVector getParaFormat(int index){
	     return (HashVector)paraFormats.get(index);
	}

//  Add one HashVector to the paraFormats  
	public void addParaFormat(HashVector paraFmv){
	     paraFormats.add(paraFmv);
	 }

//  Get the doc format as a Hashvector  
	public HashVector getDocFormat(){
			return docFormat;        
	}

//  Set the doc format as a HashVector
	public void setDocFormat(HashVector docFmv){
		// Setting the document format discards all paragraph formats, so paragraphs must be added
		// after this call.
		paraFormats.clear(); 
		docFormat = docFmv;
	}

//	add for obtaining all the infomation of this dynamic 
//  text object
	public String getFormatString(){
		String nextl = System.getProperty("line.separator");
		StringBuffer buffer = new StringBuffer();
		buffer.append("Document Properies: "+nextl);
		buffer.append(clear(docFormat)).append(nextl);
		for(int i=0;i<paraFormats.size();i++){
			// Paragraphs are numbered from 1 in this text, while getParaFormat indexes them from
			// 0.
			buffer.append(i+1).append(" ").append("paragraph properties").append(nextl);
			buffer.append(clear((HashVector)paraFormats.get(i))).append(nextl);
		}
		return buffer.toString();
	}
	  
	private String clear(HashVector vs){
		String nextl= System.getProperty("line.separator");
		StringBuffer buffer = new StringBuffer();
		buffer.append("{"+nextl);
		buffer.append(nextl);
		// Each position's entry is taken as the key and then looked up again to get its value,
		// which is printed as "key= value".
		for(int i=0; i<vs.size();i++){
			Object key = vs.get(i);
			Object value = vs.get(key);
			buffer.append(key+"= "+value);
			buffer.append(nextl);
		}
		buffer.append("}"+nextl);
		return buffer.toString();
	}

}
