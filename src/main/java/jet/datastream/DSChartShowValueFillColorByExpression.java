package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;

import jet.JRStopEngineException;

/**
 * This class is a simple Javabeans class. It  has one expression label,one
 * expression index and one color.
 */

public class DSChartShowValueFillColorByExpression {
	String expressionLabel = "";
	String color = "";
	String nodeColor="";
	int colorIndex = 0;
	int index = 0;
	/**
	 * Starts at -2 until setExpressionIndex is called; writeDS persists it and
	 * DSChartShowValueInfo.isExistDSExpression compares against it.
	 */
	int expressionIndex = -2;
	boolean isPercentage=false;
	/**
	 * set the expression label
	 */
	public void setExpressionLabel(String exprLb) {
		expressionLabel = exprLb;
	}

	/**
	 * set the expression's color.
	 */
	public void setColor(String color) {
		this.color = color;
	}

	/**
	 * set the color index.
	 */
	public void setColorIndex(int cIndex) {
		colorIndex = cIndex;
	}


	/**
	 * get the expression label
	 */
	public String getExpressionLabel() {
		return expressionLabel;
	}

	/**
	 * get the expression's color.
	 */
	public String getColor() {
		return color;
	}

	/**
	 * get the color index.
	 */
	public int getColorIndex() {
		return colorIndex;
	}
	
	/**
	 * set the expression index in parent list
	 * @param exprIndex
	 */
	public void setExpressionIndex(int exprIndex)
	{
		expressionIndex = exprIndex;
	}
	
	/**
	 * get the expression index in parent generated list
	 */
	public int getExpressionIndex()
	{
		return expressionIndex;
	}
  /**
   * Set the node color
   * @param nodeColor
   */
	public void setNodeColor(String nodeColor)
	{
	  this.nodeColor = nodeColor;
	}
	
  /**
   * get the node color.
   */
	public String getNodeColor()
	{
	  return nodeColor;
	}

	/**
	 * Write this object to the ObjectResult file.
	 *
	 * @exception java.io.IOException If an I/O error has occurred.
	 */
	protected void writeDS(DataOutput out) throws IOException {
		out.writeUTF(expressionLabel);
		out.writeUTF(color);
		out.writeInt(expressionIndex);
	}

	/**
	 * Read this object from the ObjectResult file.
	 *
	 * @exception java.io.IOException If an I/O error has occurred.
	 */
	protected void readDS(DataInput in, DSDataStreamable dis) throws IOException, JRStopEngineException {
		expressionLabel = in.readUTF();
		color = in.readUTF();
		expressionIndex = in.readInt();
	}

	/**
	 * This method returned the total length of variable.
	 * @return Total length of this object.
	 */
	protected int propLength() {
		// Must equal what writeDS emits: each writeUTF adds a 2-byte length prefix before its
		// bytes, and the int adds 4. If UTFLength gives 5 for the label and 0 for the color, the
		// total is 2+5+2+0+4 = 13.
		return 0 + 2 + JRObjectResult.UTFLength(expressionLabel) + 2 + JRObjectResult.UTFLength(color) + 4;
	}


	/**
	 * Clone this object.
	 * @return A cloned object.
	 */
	@Override
	public Object clone() {
		return dup(new DSChartShowValueFillColorByExpression());
	}

	/**
	 * Fills the given instance with the same three fields writeDS persists and returns it. The
	 * target's nodeColor, colorIndex and isPercentage are left as they were.
	 */
	public DSChartShowValueFillColorByExpression dup( DSChartShowValueFillColorByExpression dsSVFColorExpr ) {
		dsSVFColorExpr.expressionLabel = expressionLabel;		
		dsSVFColorExpr.color = color;		
		dsSVFColorExpr.expressionIndex = expressionIndex;		
		return dsSVFColorExpr;
	}

  public HashMap getAppletProperties() {
		HashMap hm = new HashMap();		
        hm.put("Expression", expressionLabel);
        hm.put("Color", color);
        // The int is autoboxed to an Integer in the map.
        hm.put("ExpressionIndex", expressionIndex);
		return hm;
	}
    
    /**
     * if the conditional format percentage or not
     * setter
     */
    public void setIsPercentage(boolean isP){
       isPercentage = isP;
    }
    
    /**
     * if the conditional format percentage or not 
     * getter
     */
    public boolean isPercentage(){
        return isPercentage;
    }
}
