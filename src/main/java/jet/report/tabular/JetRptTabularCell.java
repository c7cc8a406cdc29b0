/*
 * Describes one cell of a tabular report element as a data container with id, position, span,
 * alignment and repeat-content properties. The constructor builds every property through
 * initProperties and then sets the object type. getInstName derives a name from the parent's name
 * and the cell id once, then stores it. getIndecialMap and getPropGrpsDesc each build their result
 * from the superclass's data on the first call and keep it in a static cache shared by all
 * instances.
 */
package jet.report.tabular;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptDataContainer;
import jet.util.HashVector;

public class JetRptTabularCell extends JetRptDataContainer
{
	//属性
	/**
	 * 分隔符
	 */
	public static final String TCELL_SEPARATER = "@TCell";
	/**
	 * Starts at -1, set in initProperties, until setTabularCellId assigns an id; getInstName
	 * embeds whatever value it holds when the name is first built.
	 */
	public JetNumber cellId;
	public JetBoolean repeatContent;
	public JetNumber startX;
	public JetNumber startY;
	public JetNumber gridWidth;
	public JetNumber gridHeight;
	public JetEnumeration horizontalAlignment;
	private JetEnumeration transientEnum;

	//方法
	public JetRptTabularCell()
	{
		initProperties();
		this.setObjectType(47);
	}
	
	public void setEditable()
	{
		super.setEditable();
	}
	
	/**
	 * 获得单元格ID
	 */
	public int getTabularCellId()
	{
		return((JetNumber)cellId).get();
	}
	
	/**
	 * 设置单元格ID
	 * @param cellId
	 */
	public void setTabularCellId( int cellId )
	{
		((JetNumber)(this.cellId)).set(cellId);
	}
	
	
	/////////oveide method
	public String getInstancePrefix()
	{
		return "TabularCell";
	}	
	
	/**
	 * The name is rebuilt only when the inherited name lacks the separator, as parent name +
	 * separator + cell id; parent "Table1" with id 3 gives "Table1@TCell3". Because the result is
	 * stored, later calls return it unchanged even if the id changes afterwards. The parent must
	 * be a JetObject.
	 */
	public String getInstName()
	{
		Object obj = null;
		String instName = super.getInstName();
		String tCell = TCELL_SEPARATER;
		
		if( instName.indexOf( tCell ) == -1 )
		{
			obj = this.getParent();
			instName = ((JetObject)obj).getInstName() + tCell 
					+ this.getTabularCellId( );
			this.setInstName( instName );
		}
		return instName;
	}	
	
	private static HashMap indexMapCache=null;
	/**
	 * Indexes continue after the superclass's entries: with 40 inherited entries, cellID gets 40
	 * and VerticalAlignment gets 47. The second null check inside the lock stops two threads that
	 * both saw null from each building the map.
	 */
	public HashMap getIndecialMap()
	{
		if(indexMapCache==null)
		{
			synchronized(getClass())
			{
				if(indexMapCache==null)
				{
					HashMap tempMap=new HashMap();
					HashMap father=super.getIndecialMap();
					tempMap.putAll(father);
					int index=father.size();
					tempMap.put("cellID",Integer.valueOf(index++));
					tempMap.put("startX",Integer.valueOf(index++));
					tempMap.put("repeatContent",Integer.valueOf(index++));
					tempMap.put("startY",Integer.valueOf(index++));
					tempMap.put("HorizontalAlignment",Integer.valueOf(index++));
					tempMap.put("gridHeight",Integer.valueOf(index++));
					tempMap.put("gridWidth",Integer.valueOf(index++));
					tempMap.put("VerticalAlignment",Integer.valueOf(index++));
					indexMapCache=tempMap;
				}
			}
		}
		return indexMapCache;
	}

	/**
	 * Each property registers under the name given here, and the same names are the keys in
	 * getIndecialMap. The four borders default to width 1 and horizontal alignment to 0.
	 */
	private void initProperties()
	{
		this.cellId = new JetNumber( this,"cellID",-1);
		this.repeatContent = new JetBoolean(this,"repeatContent",false);
		this.startX = new JetNumber( this,"startX");
		this.startY = new JetNumber( this,"startY");
		this.gridWidth = new JetNumber( this,"gridWidth");
		this.gridHeight = new JetNumber( this,"gridHeight");
		horizontalAlignment = 
			new JetEnumeration( this,"HorizontalAlignment",3);
		
		this.leftBorderWidth.set(1);
		this.rightBorderWidth.set(1);
		this.topBorderWidth.set(1);
		this.bottomBorderWidth.set(1);
		horizontalAlignment.set(new Integer(0));
		//非持久化的枚举属性，默认值为 1
		transientEnum = new JetEnumeration(this, PropertyNameConstant.getNameByID(1760), 6);
		transientEnum.setTransient( true );
		transientEnum.set(new Integer(1));
	}
	
	private static HashVector propGrpsCache=null;
	/**
	 * Returns null unless the cell is editable. The first editable call copies the superclass
	 * groups, adds the alignment and repeat properties to "Others", drops the layout and
	 * visibility entries from it and adds a "TOC" group. Later calls return that same cached
	 * object, so a change made by any caller shows up for every cell.
	 */
	public HashVector getPropGrpsDesc()
	{
		if(bEditable)
		{
			if(propGrpsCache!=null)
			{
				return propGrpsCache;
			}
			propGrpsCache=duplicatePropGrpsDesc(super.getPropGrpsDesc());
			if(propGrpsCache==null)
			{
				propGrpsCache=new HashVector();
			}
			List tempVector=null;
			String tempKey="Others";
			tempVector=(List)propGrpsCache.get(tempKey);
			tempVector.add("repeatContent");
			tempVector.add("HorizontalAlignment");
			tempVector.add("VerticalAlignment");
			tempVector.remove("direction");
			tempVector.remove("position");
			tempVector.remove("display");
			tempVector.remove("float");
			tempVector.remove("clear");
			tempVector.remove("Invisible");
			tempVector.remove("Suppressed");
			tempVector.remove("SuppressedIfNoRecords");
			tempVector.remove("RecordLocation");
			tempVector.remove("ExportToDHTML");
			tempKey="TOC";
			tempVector=new Vector(2);
			tempVector.add("TOCAnchor");
			tempVector.add("AnchorDispValue");
			propGrpsCache.put(tempKey,tempVector);
			//Accessibility要放到最后一个
			tempKey="Accessibility";
			// Removing the entry and putting it back moves it to the end, which relies on
			// HashVector keeping insertion order.
			tempVector=(List)propGrpsCache.get(tempKey);
			propGrpsCache.remove(tempKey);
			propGrpsCache.put(tempKey,tempVector);
			return propGrpsCache;
		}	
		return null;
	}
}
