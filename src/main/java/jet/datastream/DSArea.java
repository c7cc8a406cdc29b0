/*
 * Holds one map-style area: its name, alt text, link, fill and outline colors, outline width and
 * style, a shape type, and a point list split into groups. It also paints the area. readProperties
 * and writeProperties stream the same fields in the same order, and propLength must count exactly
 * the bytes that writeProperties emits. paint picks its geometry by shape type: the stored points
 * for types 3 and 4, and the parsed "Coordinates" property for the others. It then scales that
 * geometry to the current bounds. getPropertyByName can replace a property with a record value
 * when the template follows a based area.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.StringTokenizer;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.util.Propertiable;
import jet.util.VersionControlable;

import util.RenderToolkit;

public class DSArea extends DSContainer
{
	/**
	 * Empty strings by default, so an area can be written even if no setter was ever called.
	 */
	String name = "", alt = "", link = "";

	/**
	 * Colors are packed RGB ints as produced by Color.getRGB; paint treats a boundaryStyle of 0 as
	 * no outline.
	 */
	int fillColor = Color.white.getRGB(), boundaryWidth = 0, boundaryStyle = -1,
		boundaryColor = Color.white.getRGB(), shapeType = 0;
	// used to keep group's poins; polygon[pointIndex][xy], pointIndex: internal coordinate index, starting from zero
	int[][] polygon = new int[0][2];
	int pageNum;

	public int[] getCoordParts() {
		return coordParts;
	}
	
	public void setCoordParts(int[] coordParts) {
		this.coordParts = coordParts;
	}

	// start index in polygon of each group's points
	int[] coordParts = new int[1];

	
	/**
	 * Cache for getGroupPolygon, built on the first call and reused afterwards.
	 */
	int[][][] groupPolygon;
	/**
	 * Cache for getGroupPoints, filled the same way.
	 */
	int[] groupPoints;

	/**
	 * Splits polygon into one point array per group, using coordParts as start indexes and
	 * getGroupPoints as lengths. The rows are the same int[2] arrays held in polygon, not copies.
	 * With no parts or no points the result is an empty array.
	 */
	public int[][][] getGroupPolygon(){
		if(groupPolygon == null){
			if (coordParts != null && coordParts.length != 0
					&& polygon != null && polygon.length != 0){
				groupPolygon = new int[coordParts.length][polygon.length][2];
				int gPoints[] = getGroupPoints();
				for(int i=0; i<coordParts.length; i++){
					groupPolygon[i] = new int[gPoints[i]][2];
					for(int j=0; j<gPoints[i]; j++){
						groupPolygon[i][j] = polygon[(coordParts[i]+j)];
					}
				}
			}else{
				groupPolygon = new int[0][0][2];
			}
		}
		return groupPolygon;
	}

	/**
	 * Each group's size is the gap to the next start index, and the last group runs to the end of
	 * polygon. For 10 points and coordParts {0, 4} the result is {4, 6}.
	 */
	public int[] getGroupPoints(){
		if(groupPoints == null){
			if (coordParts != null && coordParts.length != 0){
				groupPoints = new int[coordParts.length];
				for(int i=0; i<coordParts.length; i++){
					if(i==coordParts.length-1){
						groupPoints[i] = polygon.length - coordParts[i];
					}else{
						groupPoints[i] = coordParts[i+1]-coordParts[i];
					}
				}
			}else{
				groupPoints = new int[0];
			}
		}
		return groupPoints;
	}

	/**
	 * When a flag is true, the matching color getter returns null, and paint then skips that fill
	 * or outline.
	 */
	boolean fillColorTrans = false;
	boolean boundaryColorTrans = false;
	
	public boolean isFillColorTrans() {
		return fillColorTrans;
	}

	public void setFillColorTrans(boolean fillColorTrans) {
		this.fillColorTrans = fillColorTrans;
	}

	public boolean isBoundaryColorTrans() {
		return boundaryColorTrans;
	}

	public void setBoundaryColorTrans(boolean boundaryColorTrans) {
		this.boundaryColorTrans = boundaryColorTrans;
	}

	public void setGrouppathindex(int[][] groupPath) {
		this.groupPath = groupPath;
	}

	/**
	 * Row 0 holds x values and row 1 holds y values; they are read and written as x,y pairs. The
	 * default has two empty rows, so writeProperties writes a count of zero.
	 */
	int[][] groupPath = new int[2][0];

	public int[][] getPolygon() {
		return polygon;
	}     
	
	public void setPolygon(int[][] polygon) {
		this.polygon = polygon;
	}
	
	public int getFillColor() {
		return this.fillColor;
	}

	public Color getFillColorValue() {
		Color fc = null;
		if (!this.fillColorTrans)
	    	fc = new Color(fillColor);
	    return fc;
	}

	public void setFillColor(int value) {
		this.fillColor = value;
	}

	public Color getBoundaryColorValue() {
		Color bc = null;
		if (!this.boundaryColorTrans)
			bc = new Color(this.boundaryColor);

		return bc;
	}
	
	public int getBoundaryColor() {
		return this.boundaryColor;
	}

	public void setBoundaryColor(int value) {
		this.boundaryColor = value;
	}
	
	public int getBoundaryStyle() {
		return this.boundaryStyle;
	}

	public void setBoundaryStyle(int value) {
		this.boundaryStyle = value;
	}
	
	public int getShapeType() {
		return this.shapeType;
	}
	
	public void setShapeType(int type) {
		this.shapeType = type;
	}

	public int getBoundaryWidth() {
		return this.boundaryWidth;
	}

	public void setPageNum(int value) {
		this.pageNum = value;
	}
	
	public int getPageNum() {
		return this.pageNum;
	}
	
	public void setBoundaryWidth(int value) {
		this.boundaryWidth = value;
	}

	public String getName() {
		return this.name;
	}
	
	public void setName(String value) {
		this.name = value;
	}
	
	public String getAlt() {
		return this.alt;
	}
	
	public void setAlt(String value) {
		this.alt = value;
	}
	
	public String getLink() {
		return this.link;
	}
	
	public void setLink(String v) {
		this.link = v;
	}

	protected void readProperties(DataInput di, DSDataStreamable ds) throws IOException, JRStopEngineException {
		// The version is read before the superclass reads, and it decides which optional sections
		// follow. A version of 0 is treated like the newest format.
		int version = ((VersionControlable)di).getVersion();
		super.readProperties(di,ds);
		this.name = di.readUTF();
        this.alt = di.readUTF();
		this.link = di.readUTF();
		this.fillColor = di.readInt();

		this.boundaryWidth = di.readInt();
		this.boundaryStyle = di.readInt();
		this.boundaryColor = di.readInt();
		this.shapeType = di.readInt();
		int numofpolygon = di.readInt();
        this.polygon = new int[numofpolygon][2];
        for(int i=0;i<numofpolygon;i++){
        	this.polygon[i][0] = di.readInt();
        	this.polygon[i][1] = di.readInt();
        }      
		// Older streams carry no part list, so coordParts keeps its default {0}, which makes the
		// whole polygon one group.
		if (version >= 262656 || version == 0) {
			int numofparts = di.readInt();
			this.coordParts = new int[numofparts];
			for(int i=0;i<numofparts;i++){
				this.coordParts[i] = di.readInt();
			}  
		}

		this.pageNum = di.readInt();
		// A flag byte of 1 means an anchor string follows; any other value leaves anchor
		// unchanged.
		if ((version >= 262176 || version==0) && (di.readByte() == 1))
			this.anchor = di.readUTF();
		
		if (version >= 262416 || version==0) {
			int numofpoint = di.readInt();
			this.groupPath = new int[2][numofpoint];
			for(int i=0;i<numofpoint;i++) {
				this.groupPath[0][i] = di.readInt(); //extract x
				this.groupPath[1][i] = di.readInt(); //extract y
			}  
			this.fillColorTrans = di.readBoolean();
			this.boundaryColorTrans = di.readBoolean();
		}
	}

	protected void writeProperties(DataOutput d) throws IOException {
		// Always writes the newest layout with every optional section, in the order readProperties
		// expects. Changing the order or the fields means changing readProperties and propLength
		// as well.
		super.writeProperties(d);
		d.writeUTF(name);
        d.writeUTF(alt); 
		d.writeUTF(link);

		d.writeInt(this.fillColor);

		d.writeInt(boundaryWidth);
		d.writeInt(boundaryStyle);
		d.writeInt(boundaryColor);
		d.writeInt(shapeType);
		int numofpoint = this.polygon.length;
		d.writeInt(numofpoint);
		for(int i=0;i<numofpoint;i++){
			d.writeInt(this.polygon[i][0]);
			d.writeInt(this.polygon[i][1]);
		}
		
		numofpoint = this.coordParts.length;
		d.writeInt(numofpoint);
		for(int i=0;i<numofpoint;i++) {
			d.writeInt(this.coordParts[i]);
		}
		d.writeInt(pageNum);
		d.writeByte((anchor == null) ? 0 : 1);
		if (anchor != null)
			d.writeUTF(anchor);
		// group path points
		numofpoint = 0;
		if(this.groupPath != null){
			numofpoint = this.groupPath[0].length;
		}

		d.writeInt(numofpoint);
		for(int i=0;i<numofpoint;i++)
		{
			d.writeInt(this.groupPath[0][i]);
			d.writeInt(this.groupPath[1][i]);
		}
		d.writeBoolean(this.fillColorTrans);
		d.writeBoolean(this.boundaryColorTrans);
	}
	
	/**
	 * Must equal the bytes writeProperties adds after the superclass part. Example: 3 points, one
	 * part, empty strings, no anchor and an empty group path give 6+24+4+24+1+4+4+4+0+1+1 = 73
	 * bytes.
	 */
	protected int propLength() {
		int baseLength = super.propLength();
		int thisLength = UTFLength(name)+UTFLength(alt)+UTFLength(link);
		// Two-byte length prefix for each of name, alt and link.
		thisLength += 6; // UTF length prefixes
		// Six ints: fill color, boundary width, style, color, shape type and page number.
		thisLength += 24; // base values
		thisLength += 4; // count
		thisLength += polygon.length*4*2 ;// x,y
		// Anchor presence byte.
		thisLength += 1; 
		if (anchor != null)
			thisLength += 2 + UTFLength(anchor);
		// Count of coordParts entries.
		thisLength += 4;
		thisLength += coordParts.length*4;
		// Count of group path points; each point then adds 8 bytes.
		thisLength += 4;
		if (groupPath != null)
			thisLength += groupPath[0].length*4*2 ; // x,y
		// The two transparency booleans.
		thisLength += 1;
		thisLength += 1;
		return (baseLength+thisLength);
	}
	
	public Object clone() {
		return this.dup(new DSArea());
	}

	/**
	 * Copies every streamed field into a. The polygon, coordParts and groupPath arrays are shared
	 * with this area, not copied. The group caches are not set on a, so the copy rebuilds them on
	 * first use.
	 */
	public DSArea dup(DSArea a) {
		super.dup(a);
		a.name = this.name;
		a.alt = this.alt;
		a.link = this.link;
		a.fillColor = this.fillColor;
		a.boundaryWidth = this.boundaryWidth;
		a.boundaryStyle = this.boundaryStyle;
		a.boundaryColor = this.boundaryColor;
		a.shapeType = this.shapeType;
		a.polygon = this.polygon;
		a.pageNum = this.pageNum;
		a.coordParts = this.coordParts;
		a.groupPath = this.groupPath;
		a.fillColorTrans = this.fillColorTrans;
		a.boundaryColorTrans = this.boundaryColorTrans;
		return a;
	}

	public void paint(java.awt.Graphics g) {
		
		Rectangle bounds = this.getBounds();
		java.awt.Color c1 = getFillColorValue();
		java.awt.Color c2 = getBoundaryColorValue();
		int concoords[] = null;
		int concoorx[] = null, concoory[] = null, npts = 0;
		double ratiowh = 1.0;
		// Types 3 and 4 draw from the stored points, converted to pixels. The ratio compares the
		// bounds width with the width of the points' bounding box, and both axes use that width
		// ratio. Example: bounds 220 px wide and points 200 px wide give 1.1, so every x and y is
		// multiplied by 1.1.
		if (this.shapeType == 3 || this.shapeType == 4) {
			npts = this.polygon.length;
			concoorx = new int[npts];
			concoory = new int[npts];
			for (int i = 0; i < npts; i++) {
				concoorx[i] = guitools.toolkit.Unit.convertUnitToPixel(this.polygon[i][0]);
				concoory[i] = guitools.toolkit.Unit.convertUnitToPixel(this.polygon[i][1]);
			}
			Polygon pg = new Polygon (concoorx, concoory, npts);
			ratiowh = (double)bounds.width / (double)pg.getBounds().width;
			//if ratio is bigger than 3%, adjust the coordinates
			if (Math.abs(ratiowh-1.0) > 0.03) {
				for (int i = 0; i < npts; i++) {
					concoorx[i] = (int) Math.round(concoorx[i] * ratiowh);
					concoory[i] = (int) Math.round(concoory[i] * ratiowh);
				}
			}
		} else {
			// Other shapes take their size from the third value of the Coordinates property; for
			// type 2 that value is doubled before the ratio is taken.
			concoords = parseCoords(((String)getPropertyByName("Coordinates").getObject()));
			if (this.shapeType == 2)
				ratiowh = (double)bounds.width / (double)(concoords[2]*2);
			else 
				ratiowh = (double)bounds.width / (double)concoords[2];
			
		}
		//if ratio is bigger than 3%, adjust the border width
		int bw = this.boundaryWidth;
		// The outline width follows the same scaling: a width of 2 with a ratio of 1.5 becomes 3.
		if (Math.abs(ratiowh-1.0) > 0.03)
			bw = (int) Math.round(this.boundaryWidth * ratiowh);

		// A null fill color means the fill is transparent, so nothing is filled.
		if (c1 != null)	{
			g.setColor(c1);
			// Polygon
			if (this.shapeType == 3) {
				g.fillPolygon(concoorx, concoory, npts);
			} 
			else if (this.shapeType == 4){
				// For type 4, each group is filled as its own polygon, cut out of the scaled
				// arrays by its start index and point count. posdesty receives the x values and
				// posdestx the y values.
				int bbegin = 0;
				int groupPoints[] = getGroupPoints();
				for(int i=0;i<coordParts.length; i++){
					int resetPoints = groupPoints[i];
					int posdesty[] = new int[resetPoints];
					int posdestx[] = new int[resetPoints];
					System.arraycopy(concoorx, coordParts[i], posdesty, 0, resetPoints);
					System.arraycopy(concoory, coordParts[i], posdestx, 0, resetPoints);
					g.fillPolygon(posdesty,posdestx,resetPoints);
				}
			}
			else if (this.shapeType == 2) {
				g.fillOval( 0, 0, bounds.width,bounds.height);
			}
			else {
				g.fillRect( 0, 0, bounds.width - 1,bounds.height - 1);
			}
		}	
		// An outline needs a positive scaled width, a non-null color and a style other than 0.
		if (bw > 0 && c2 != null && this.boundaryStyle != 0) {
			if (this.shapeType == 3) 
			{
				for (int i = 0; i < npts-1; i++) {
					RenderToolkit.drawLine(g, concoorx[i], concoory[i], concoorx[i+1], 
						concoory[i+1], c2, bw, this.boundaryStyle);
				}
				// need to draw the line from the end point to the start point
				RenderToolkit.drawLine(g, concoorx[0], concoory[0], 
					concoorx[npts-1], concoory[npts-1], c2, bw, this.boundaryStyle);
			}
			else if (this.shapeType == 4)
			{
				int bbegin = 0;
				int groupPoints[] = getGroupPoints();
				for(int i=0;i<coordParts.length; i++){
					int resetPoints = groupPoints[i];
					int posdesty[] = new int[resetPoints];
					int posdestx[] = new int[resetPoints];
					System.arraycopy(concoorx, coordParts[i], posdesty, 0, resetPoints);
					System.arraycopy(concoory, coordParts[i], posdestx, 0, resetPoints);
					// Each group outline is closed from its last point back to its first.
					for (int ii = 0; ii < resetPoints - 1; ii++) {
						RenderToolkit.drawLine(g, posdesty[ii], posdestx[ii],
								posdesty[ii + 1], posdestx[ii + 1], c2, bw, this.boundaryStyle);
					}
					// A group with a single point has no closing edge to draw.
					if (resetPoints > 1)
						RenderToolkit.drawLine(g, posdesty[resetPoints - 1], posdestx[resetPoints - 1],
								posdesty[0], posdestx[0], c2, bw, this.boundaryStyle);
				}
			}
			else if (this.shapeType == 2) {
				RenderToolkit.drawOval(g, 0.0F, 0.0F, bounds.width, bounds.height, null, 
					c2,	bw, this.boundaryStyle);
			}
			else {
				RenderToolkit.drawBox(g, 0.0F, 0.0F, bounds.width -1, bounds.height-1, null, 
					c2,	bw, this.boundaryStyle);
			}
		}
	  	// The superclass paint runs after this area's fill and outline.
	  	super.paint(g);
	}
	
	/**
	 * Splits a comma-separated list, trims each entry and converts it to pixels. If an entry is
	 * not an integer, the error is logged and the remaining slots stay 0. For example, "10,x,30"
	 * gives three entries with only the first one converted.
	 */
	int[] parseCoords(String line)
	{
		int coords[];
		StringTokenizer ctizer = new StringTokenizer(line, new String(","));
		coords = new int[ctizer.countTokens()];
		try
		{
			for (int i = 0; i < coords.length; i++)
			{
				String tmp = ctizer.nextToken();
				coords[i] = guitools.toolkit.Unit.convertUnitToPixel((new Integer(tmp.trim())).intValue());
			}
		}
		catch (NumberFormatException nfe)
		{
			if(JRLog.isError(2))
				JRLog.error(2, nfe);
		}
		return coords;
	}


	/**
	 * Returns null when the area keeps no component-level values.
	 */
	public Record getSynRecord() {
		RecordWithFakeCursor rec = null;
		if (compLevelValues != null && compLevelValues.size() != 0)
			rec = new RecordWithFakeCursor(compLevelValues);
		return rec;
	}	
    
	public Record getSynRecord2() {
		return this.getSynRecord();
	}

	public int[][] getGroupPath() {
		return groupPath;
	}
	
	/**
	 * When the template uses defaults and has a based area, properties come from that area. Name,
	 * Coordinates and UseDefault always use this area's own lookup.
	 */
	public jet.util.Propertiable getPropertyByName(String name, Record rec) {
		Propertiable prop = null;
		if (((Boolean)template.getPropertyByName("UseDefault").getObject())
				&& template.getBasedArea() != null 
				&& !name.equals("Name") 
				&& !name.equals("Coordinates")
				&& !name.equals("UseDefault")) {
			Propertiable baseP = template.getBasedArea().getPropertyByName(name);
			if (baseP != null) {
				boolean flag1 = baseP.isChangeByOther();
				boolean flag2 = baseP.isChagneByFmtt();
				boolean flag3 = baseP.isChangeByBL();				
				// A base property with any of its three change flags set is bound to a field. The
				// unified object takes priority, then the plain object, then the BL value, and
				// that value's text in upper case becomes the field name.
				if (flag1 || flag2 || flag3)	{
					Object ouValue = null;
					if (flag2) {
						ouValue = baseP.getUnifiedObject();
					} else if (flag1) {
						ouValue = baseP.getObject(); 
					} else {
						ouValue = baseP.getChangeByBL(); 
					}
					
					//find corresponding field and value in the record
					try {
						String fieldName = ouValue.toString().toUpperCase();
						DbValue fv = null;
						//judge weather the unified value is a flag. 
						if (compLevelValues != null && compLevelValues.size() > 0 && compLevelValues.containsKey(fieldName))
							return super.getPropertyByName(name, rec);
						// When no record is passed in, the area's own synthetic record is used.
						if (rec == null) rec = this.getSynRecord();
						if (!flag2 || rec != null) {
							int type = 0;
							if (this.cachedSection == null)
								this.cachedSection = this.getSection();
							if (this.cachedSection != null)
							type = this.cachedSection.getObjectType();
							// For these section types a page-level value is looked up, and the
							// record cell is used only when none is found.
							if (type == 517
								|| type == 514
								|| type == 2564
								|| type == 2563)
								fv = this.getPagelevel(fieldName, type);
							else fv = null;
							if (fv == null)// check pagelevel first
								fv = rec.getCell(fieldName);
							// initialProperty builds the result from the base property and the
							// value found.
							prop = this.initialProperty(name, fieldName, baseP, fv);
							return prop;
						} else 
							return baseP;
					} catch(jet.util.JRInterruptedException e){
						if(JRLog.isError(2))
							JRLog.error(2,"get JRInterruptedException ", e);
						throw e;
					} catch(Exception e){
						if(JRLog.isError(2))
							JRLog.error(2,e);
					}
				}  } return baseP;
		} else prop = super.getPropertyByName(name, rec);
	   
		return prop;
    }

}
