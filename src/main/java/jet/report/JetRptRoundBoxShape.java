/*
 * Defines a round-cornered box report object that adds one primitive property, CornerFactor, to
 * the box. The value lives in the int iNCornerFactor in report units, and it defaults to 20 pixels
 * converted to units. The cornerFactor editor wrapper is created only by setEditable, and
 * toPrimitive copies its unit value back into the int. setInt loads the value and writePrim
 * serializes it after the superclass properties. getIndecialMap and getPropGrpsDesc extend the
 * superclass property index and editor groups, and both results are cached statically and shared
 * by all instances.
 */
package jet.report;

import guitools.toolkit.Unit;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetUnitNumber;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;

public class JetRptRoundBoxShape extends JetRptGTBox
{
	public JetUnitNumber cornerFactor;
	public int iNCornerFactor;

	// 基本属性Java缓存
	private boolean primPropInitialized = false;
	private Hashtable primPropCache = new Hashtable();
	/**
	 * Maps the extra property name to ID 108. When a name is not found here, toPrimitive and
	 * setInt fall back to the superclass.
	 */
	private static Hashtable primPropKeys = new Hashtable();
	static
	{
		primPropKeys.put("CornerFactor", new Integer(108));
	}

    public JetRptRoundBoxShape()
	{
		primProSize++; //矩形控件新增基本属性，在超类的基础上递增，由于先执行超类构造，故+1直接在此处执行；
		iNCornerFactor = Unit.convertPixelToUnit(20);
		setObjectType(20);
		String stlRoundBoxShape = ROUNDBOXSHAPE_STL;
		style.setDefault(stlRoundBoxShape);
		// The round-box style becomes the default and is put first in the style list, which is
		// created if absent, without adding it twice.
		if (style.getList() == null) {
			Vector stlRound = new Vector();
			stlRound.add(stlRoundBoxShape);
			style.setList(stlRound);
		}
		else if (!style.getList().contains(stlRoundBoxShape)) {
			style.getList().insertElementAt(stlRoundBoxShape, 0);
		}
		closeAllPropertyChangeByOfGeometryObject();
	}
	public Hashtable getPrimProp()
	{
		// Built once per instance: the superclass table is taken and CornerFactor is added, so
		// later calls return the same table.
		if(primPropInitialized == false)
		{
			primPropInitialized=true;
			primPropCache=super.getPrimProp();;

			primPropCache.put("CornerFactor", new Integer(108));
		}

		return primPropCache;
	}
	public void setEditable() {
		super.setEditable();
		// toPrimitive has no effect until this has created the cornerFactor wrapper.
		initCornerFactor();
		closeAllPropertyChangeByOfGeometryObject();
	}
	public void toPrimitive(String sPropName) {
		// Without an editor wrapper there is nothing to copy back, so the call is ignored.
		if (cornerFactor == null)
			return;
		String sName = null;
		Integer ID = null;

		ID = (Integer)primPropKeys.get(sPropName);
		if (ID == null) {
			super.toPrimitive(sPropName);
			return;
		}
		int iID = ID.intValue();
		switch (iID) {
		case 108 : iNCornerFactor = cornerFactor.getUnit();
													   break;
		}
		if (sName != null)
			addPrimByF(sName, iID);
	}

	public String getInstancePrefix()
	{
		return "RoundBoxShape";
	}
	public String getPrefix()
	{
		return JResource.getMessage("RoundBoxShape");
	}

	// 获得圆角系数。
	public int getCornerFactor(JRObjectResult ro)
    {
		return iNCornerFactor;
    }
	
	public void setInt(String propName, int v, int unit)
	{
		int iId = 0;
		boolean tag = false;
		Integer id = (Integer)primPropKeys.get(propName);
		if(id!=null)
			iId = id.intValue();
		else
			super.setInt(propName,v,unit);
		switch(iId)
		{
			case 108 : 
					iNCornerFactor = Unit.upgrade(v,unit,false);
					tag = true;
				break;
		}
		if(!tag)
			super.setInt(propName,v,unit);		
	}
	
	public short writePrim(short n, HashVector ids, DataOutput ds)throws IOException
	{
		// The superclass writes its properties first and returns the next free ID. CornerFactor
		// reuses an ID already in ids or takes that next one; for example, n=12 with no entry
		// gives ID 12 and the method returns 13.
		n = super.writePrim(n, ids, ds);
		Short id;
		id = (Short) ids.get("CornerFactor");
		if (id == null) {
			id = new Short(n++);
			ids.put("CornerFactor", id);
		}
		WriterTool.writePrimUnit(id, false, iNCornerFactor, null, ds, 4);
		
		return n;
	}
	
	private static HashMap indecialMapCache = null;
	public HashMap getIndecialMap()
	{
		// Double-checked under the class lock so the map is built once. CornerFactor gets the
		// index equal to the superclass map size, e.g. 30 entries give it 30.
		if(indecialMapCache==null)
		{
            synchronized(getClass())
			{
				if(indecialMapCache==null)
				{
					HashMap map2 = new HashMap();
					HashMap field2 = super.getIndecialMap();
					map2.putAll(field2);
					int iFields = field2.size();

					map2.put("CornerFactor",new Integer(iFields++));

					indecialMapCache = map2;
				}
			}
		}
		return indecialMapCache;
	}
	
	/**
	 *  init property
	 */
	private void initCornerFactor(){
		cornerFactor = new JetUnitNumber(this,"CornerFactor");
		cornerFactor.setUnitValue(iNCornerFactor);
	}
	
	private static HashVector propGrpsDescCache = null;

	public HashVector getPropGrpsDesc() {
		if (!bEditable)
			return null; // do not support.

		// The cache is static, so the first editable instance builds the groups and every later
		// call returns the same object.
		if (propGrpsDescCache != null)
			return propGrpsDescCache;

		propGrpsDescCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
		if (propGrpsDescCache == null) {
			propGrpsDescCache = new HashVector();
		}

		final String others = "BoxProperty";
		// The plain box group is replaced by RoundBoxProperty, which lists CornerFactor ahead of
		// the three border settings.
		propGrpsDescCache.remove(others);
		final String roundShape = "RoundBoxProperty";
		List list = new Vector(4);
		list.add("CornerFactor");
		list.add("BorderColor");
		list.add("BorderStyle");
		list.add("BorderWidth");
		propGrpsDescCache.put(roundShape, list);
		// 重新把"access"属性组置于HashVector的末尾
		final String strAccessibility = "Accessibility";
		List vecFinal = (List) propGrpsDescCache.get(strAccessibility);
		propGrpsDescCache.remove(strAccessibility); // 先移除
		propGrpsDescCache.put(strAccessibility, vecFinal); // 再添加

		return propGrpsDescCache;
	}
}
