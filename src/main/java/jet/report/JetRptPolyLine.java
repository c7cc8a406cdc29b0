/*
 * Describes a polyline drawn from a comma-separated coordinate string, with its own line color,
 * style and width properties. The constructor builds those properties, and parsePointsInUnit turns
 * the coordinates into integers. The index map and property groups extend the inherited ones and
 * are cached in static fields.
 */
package jet.report;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.controls.JetColor;
import jet.controls.JetString;
import jet.util.HashVector;

public class JetRptPolyLine extends JetRpt2DGeometryObject
{
	public JetRptPolyLine()
	{
		super();
		setObjectType(0x60016);

		lineColor = new JetColor(this, "LineColor");
		lineStyle = new JetRptLineStyle(this, "LineStyle");
		lineWidth = new JetRptLineWidth(this, "LineWidth");
		points = new JetString(this, "Coordinates");

		lineColor.set(Color.black);
		lineStyle.set(new Integer(1));
		// Coordinates cannot be changed through the BL, Fmtt or other routes.
		points.setCanChangeByBL(false);
		points.setCanChangeByFmtt(false);
		points.setCanChangeByOthers(false);
	}

	public String getInstancePrefix()
	{
		return "PolyLine";
	}
	private static HashMap indecialMapCache = null;
	public HashMap getIndecialMap()
	{
		// Indices continue after the superclass entries: 30 superclass entries make LineStyle 30
		// and Coordinates 33.
		if (indecialMapCache == null) {
			synchronized(getClass()){
				if ( indecialMapCache == null ){			 	
					HashMap temp = new HashMap();
					HashMap superMap = super.getIndecialMap();
					temp.putAll(superMap);
					int iStart = superMap.size();
				
					temp.put("LineStyle", new Integer(iStart ++));
					temp.put("LineColor", new Integer(iStart ++));
					temp.put("LineWidth", new Integer(iStart ++));
					temp.put("Coordinates", new Integer(iStart ++));
				
					indecialMapCache = temp;
				}			 	
			}
		}
		return indecialMapCache; 
	}

	protected JetColor lineColor;
	protected JetRptLineStyle lineStyle;
	protected JetRptLineWidth lineWidth;
	protected JetString points;

	public int[] parsePointsInUnit()
	{     
		// StringTokenizer skips empty tokens, so "1,,2" yields two values. A token that is not an
		// integer stops parsing after it is logged, and it and all later slots stay 0: "10,
		// 20,x,40" gives [10, 20, 0, 0].
		StringTokenizer st = new StringTokenizer(this.points.get(), new String(","));
		int[] xy = new int[st.countTokens()];
		try{
			for (int i=0; i<xy.length; i++){
				String val = st.nextToken();      
				xy[i] = (new Integer(val.trim())).intValue();
			}
		}catch(NumberFormatException ex){
			if(JRLog.isError(2)) JRLog.error(2, ex);
		}
		return xy;
	}

	private static HashVector propGrpsCache = null;
	public HashVector getPropGrpsDesc()
	{
		// Editable objects only. The cached copy drops four inherited groups, keeps only Invisible
		// under Others, adds a LineProperty group and appends ExternalTitle to Accessibility.
		if(bEditable)
		{
			if(propGrpsCache != null)
				return propGrpsCache;

			HashVector temp = duplicatePropGrpsDesc(super.getPropGrpsDesc());
			if(temp == null)
				temp = new HashVector();
			propGrpsCache = temp;

			temp.remove("Geometry");
			temp.remove("Excel");
			temp.remove("CSS");
			temp.remove("Color");

			List ar = (List) temp.get("Others");
			ar.clear();
			ar.add("Invisible");

			String s = "LineProperty";
			List v = new Vector(3);
			temp.put(s, v);
			v.add("LineColor");
			v.add("LineStyle");
			v.add("LineWidth");

			s = "Accessibility";
			List v1 = (List) temp.get(s);
			v1.add("ExternalTitle");
			temp.remove(s);
			temp.put(s, v1);

			return propGrpsCache;
		}
		return null;
	}
}
