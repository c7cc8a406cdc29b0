package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;

import jet.JRStopEngineException;

/**
 * This class is a simple Javabeans class. It can save the
 *  static value 's range and color here.
 */

public class DSChartShowValueFillColorByRange {
	float startValue = 0;
	float endValue = 0;
	/**
	 * The two value types are stored, copied and serialized here but never interpreted by this
	 * class.
	 */
	int startValueType = 0;
	int endValueType = 0;
	String fillColor = "";
	String nodeColor = "";
	String showLabel = "";

	/**
	 * set start value
	 */
	public void setStartV(float sV) {
		startValue = sV;
	}

	/**
	 * set end value
	 */
	public void setEndV(float eV) {
		endValue = eV;
	}

	/**
	 * set fill color
	 */
	public void setFillColor(String color) {
		fillColor = color;
	}

	/**
	 * get start value
	 */
	public float getStartV() {
		return startValue;
	}

	/**
	 * get end value
	 */
	public float getEndV() {
		return endValue;
	}

	/**
	 * get fill color
	 */
	public String getColor() {
		return fillColor;
	}
    
    /**
     * set the start_value_type
     */
    public void setStartVType(int type){
        startValueType = type;
    }
    
    /**
     * set the end_value_type
     */
    public void setEndVType(int type){
        endValueType = type;
    }
    
    /**
     * get the start_value_type
     */
    public int getStartVType(){
        return startValueType;
    }
    
    /**
     * get the end_value_type
     */
    public int getEndVType(){
        return endValueType;
    }
    
    public void setShowLabel(String label){
    	showLabel = label;
    }
    
    public String getShowLabel(){
    	return showLabel;
    }    

	
    public String getNodeColor() {
      return nodeColor;
    }

    public void setNodeColor(String nodeColor) {
      this.nodeColor = nodeColor;
    }
	/**
	 * Write this object to the ObjectResult file.
	 *
	 * @exception java.io.IOException If an I/O error has occurred.
	 */
	protected void writeDS(DataOutput out) throws IOException {
		out.writeFloat(startValue);
		out.writeFloat(endValue);
        out.writeInt(startValueType);
        out.writeInt(endValueType);
		out.writeUTF(fillColor);
		out.writeUTF(showLabel);
	}

	/**
	 * Read this object from the ObjectResult file.
	 *
	 * @exception java.io.IOException If an I/O error has occurred.
	 */
	protected void readDS(DataInput in, DSDataStreamable dis) throws IOException, JRStopEngineException {
		startValue = in.readFloat();
		endValue = in.readFloat();
        startValueType = in.readInt();
        endValueType = in.readInt();
		fillColor = in.readUTF();
		showLabel = in.readUTF();
	}

	/**
	 * This method returned the total length of variable.
	 * @return Total length of this object.
	 */
	protected int propLength() {
		// Two floats and two ints are 4 bytes each, giving 8 + 8. Each string adds its 2-byte
		// length prefix. With UTFLength 7 for the fill color and 0 for the label: 16+2+7+2+0 = 27.
		return 0 + 8 + 8 + 2 + JRObjectResult.UTFLength(fillColor) 
			+ 2 + JRObjectResult.UTFLength(showLabel);
	}


	/**
	 * Clone this object.
	 * @return A cloned object.
	 */
	@Override
	public Object clone() {
		return dup(new DSChartShowValueFillColorByRange());
	}

	/**
	 * Copies every field except nodeColor, which keeps the target's value.
	 */
	public DSChartShowValueFillColorByRange dup( DSChartShowValueFillColorByRange dsSVFColorRange ) {
		dsSVFColorRange.startValue = startValue;
		dsSVFColorRange.endValue = endValue;
		dsSVFColorRange.startValueType = startValueType;
		dsSVFColorRange.endValueType = endValueType;		
		dsSVFColorRange.fillColor = fillColor;	
		dsSVFColorRange.showLabel = showLabel;	
		return dsSVFColorRange;
	}

  public HashMap getAppletProperties() {
		HashMap hm = new HashMap();		
        // The floats and ints are autoboxed to Float and Integer.
        hm.put("StartValue", startValue);
        hm.put("EndValue", endValue);        
        hm.put("StartValueType", startValueType);
        hm.put("EndValueType", endValueType);  
        hm.put("FillColor", fillColor);
        hm.put("ShowLabel", showLabel);
		return hm;
	}
}
