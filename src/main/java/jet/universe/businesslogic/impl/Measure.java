/*
 * Models a measure that owns a list of detail informations, all kept in the one `infos` vector.
 * That vector is read and changed by two sets of methods: the business-logic ones (addInfo,
 * removeInfoByName, getBLChildren, removeChildren) and the container ones (add, remove,
 * getChildren). Name lookups are case-insensitive linear scans returning the first match. addInfo
 * rejects a clashing name or display name, while add appends with no check. Property names map to
 * fixed indices and one "General" group through static tables shared by every instance.
 */
package jet.universe.businesslogic.impl;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.universe.businesslogic.BLDupleNameException;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DetailInformation;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.HashVector;

public class Measure extends DataElement implements MeasureInfo, JetContainable
{

	public Measure()
	{
		super();
		// element type code of a measure
		this.setElementType(5);

		// The aggregation function is held as a JetString bound to this measure under the
		// "AggregationFunction" attribute, which is also a key in indexMap and propGroups.
		aggregationFunction = new JetString(this,attr_AggFunction);
	}

	/**
	 * Empties the vector directly, so the removed children keep their parent link; removeChildren
	 * resets it first.
	 */
	public void clear()
	{
		infos.clear();
	}

	/**
	 * Each child is cast, so a child that is not a DetailInformation makes this throw
	 * ClassCastException.
	 */
	public DetailInformation[] getInformations()
	{
		BLNode[] nodes = this.getBLChildren();
		DetailInformation[] infos = new DetailInformation[nodes.length];
		for(int i = 0;i<nodes.length;i++)
		{
			infos[i] = (DetailInformation)nodes[i];
		}
		return infos;
	}

	/**
	 * Copies this measure's own properties, then adds a copy of each information in order. If
	 * addInfo rejects one as a duplicate, the stack trace is printed and that information is left
	 * out of the copy.
	 */
	public MeasureInfo copy()
	{
		Measure measure = new Measure();
		copyProperties(measure,this);
		DetailInformation[] informations = this.getInformations();
		for(int i =0;i<informations.length;i++)
		{
			DetailInformation info = informations[i].copy();
			try
			{
				measure.addInfo(info);
			}
			catch(BLDupleNameException ex)
			{
				ex.printStackTrace();
			}
		}
		return measure;
	}

	/**
	 * The name is checked before the display name, and both ignore case. For example, an existing
	 * child "Sales" makes a new "sales" throw with that name. The parent link is set only after
	 * the information is stored.
	 */
	public DetailInformation addInfo(DetailInformation inform) throws BLDupleNameException
	{
		if(this.isUsedName(inform.getName()))
		{
			throw new BLDupleNameException(inform.getName());
		}
		
		if(this.isUsedDisplayName(inform.getDisplayName()))
		{
			throw new BLDupleNameException(inform.getDisplayName());
		}
		
		infos.add(inform);
		inform.setBLParent(this);
		return inform;
	}

	/**
	 * Returns null when no child matches, ignoring case. Otherwise the parent link is cleared
	 * before the information leaves the vector.
	 */
	public DetailInformation removeInfoByName(String name)
	{
		DetailInformation inform = (DetailInformation)this.getChildByName(name);
		if(inform != null)
		{
			inform.setBLParent(null);
			infos.remove(inform);
		}

		return inform;
	}


	public DetailInformation getInfoByName(String name)
	{
		DetailInformation info = null;
		info = (DetailInformation)this.getChildByName(name);
		return info;
	}

	/**
	 * Builds a new array in vector order, so changing the array does not change this measure's
	 * children.
	 */
	public BLNode[] getBLChildren()
	{
		int size = infos.size();
		Enumeration infoEnum = infos.elements();
		BLNode[] nodes = new BLNode[size];
		int idx = 0;
		while(infoEnum.hasMoreElements())
		{
			BLNode info = (BLNode)infoEnum.nextElement();
			nodes[idx++] = info;
		}
		return nodes;
	}

	public boolean isUsedName(String name) {
		boolean isUse=false;
		BLNode info=this.getChildByName(name);
		if(info!=null){
		   isUse=true;
		   return isUse;
		}

		return isUse;
	}


	public boolean isUsedDisplayName(String displayName)
	{
		boolean isUse=false;
		BLNode info=this.getChildByDisplayName(displayName);
		if(info!=null){
		   isUse=true;
		   return isUse;
		}

		return isUse;
	}

	/**
	 * Returns the first match or null. A null argument matches nothing, because
	 * equalsIgnoreCase(null) is false.
	 */
	public BLNode getChildByName(String name)
	{
		BLNode bNode=null;
		for(BLNode node:(Vector<BLNode>)infos){
			if(node.getName().equalsIgnoreCase(name)){
			   bNode=node;
			   break;
			}
		}
		return bNode;
	}

	public BLNode getChildByDisplayName(String displayName){
		BLNode bNode=null;
		for(BLNode node:(Vector<BLNode>)infos){
			if(node.getDisplayName().equalsIgnoreCase(displayName)) {
			   bNode=node;
			   break;
			}
		}
		return bNode;
	}

	/**
	 * Detaches every child and returns them in their former order.
	 */
	public BLNode[] removeChildren()
	{
	    BLNode[] children = this.getBLChildren();
	    for(int i=0;i<children.length;i++)
	    {
	        children[i].setBLParent(null);
	    }
	    infos.clear();
	    return children;
	}

	public BLNode removeChildByName(String name)
	{

		 BLNode removedInfo = this.removeInfoByName(name);
		 return removedInfo;
	}

	/**
	 * Unlike addInfo, this applies no duplicate check and sets the JetObject parent rather than
	 * the business-logic parent.
	 */
	public JetObject add(JetObject obj)
    {
        obj.setParent(this);
        infos.add(obj);
        return obj;
    }

    /**
     * Only DetailInfo objects are removed. They are matched by name, ignoring case, not by
     * identity. Any other object gives null.
     */
    public JetObject remove(JetObject obj)
    {
        DetailInfo removeInfo = null;
        if(obj instanceof DetailInfo)
            removeInfo = (DetailInfo)removeInfoByName(((DetailInfo)obj).getName());
        return removeInfo;
    }

    public void broadcast(JetObject startPoint, int event)
    {
    }

    /**
     * Returns the live vector itself, so changes made through it change this measure's children.
     */
    public Vector getChildren()
    {
       return infos;
    }


	/**
	 * The base properties are compared first. Only when they match is another cast to MeasureInfo
	 * and its informations compared with this measure's.
	 */
	public boolean isSimilar(BLNode another)
	{
		boolean isSimilar = super.isSimilar(another);
		if(!isSimilar)
			return false;

		MeasureInfo mea = (MeasureInfo)another;
		isSimilar = BLNodeImpl.isSimilar(this.getInformations(),mea.getInformations());
		return isSimilar;
	}


    private static final String attr_AggFunction="AggregationFunction";

	Vector infos = new Vector();
    JetString aggregationFunction;

    public void setAggFunction(String agg)
    {
			aggregationFunction.set(agg);
    }

    public String getAggFunction()
    {
			return aggregationFunction.get();
    }

    public String getInstancePrefix(){
		   return "Measure";
		}


	/**
	 * Maps the seven property names to positions 0 to 6. propGroups lists the same seven under the
	 * single "General" key, with DisplayName last.
	 */
	private static final HashMap indexMap=new HashMap(7);
	private static final HashVector propGroups;
	static
	{
		indexMap.put("name",new Integer(0));
		indexMap.put("AggregationFunction",new Integer(1));
		indexMap.put("BLElementType",new Integer(2));
		indexMap.put("Description",new Integer(3));
		indexMap.put("DisplayName",new Integer(4));
		indexMap.put("Prompt",new Integer(5));
		indexMap.put("RefMappingName",new Integer(6));
		propGroups = new HashVector(1);
		String groupKey = null;
		 groupKey = "General"; //$NON-NLS-1$
		Vector peropertyKeys = new Vector(7);
		peropertyKeys.add("name"); //$NON-NLS-1$
		peropertyKeys.add("AggregationFunction"); //$NON-NLS-1$
		peropertyKeys.add("BLElementType"); //$NON-NLS-1$
		peropertyKeys.add("Description"); //$NON-NLS-1$
		peropertyKeys.add("Prompt"); //$NON-NLS-1$
		peropertyKeys.add("RefMappingName"); //$NON-NLS-1$
		peropertyKeys.add("DisplayName"); //$NON-NLS-1$
		propGroups.put(groupKey,peropertyKeys);
	}

	public HashMap getIndecialMap()
	{
		return indexMap;
	}

	public HashVector getPropGrpsDesc()
	{
		return propGroups;
	}

	/**
	 * A null or empty name is returned unchanged. Dots, tabs and newlines become underscores, then
	 * 1, 2 and so on are appended until the display name is unused. For example, "a.b" with "a_b"
	 * and "a_b1" taken gives "a_b2".
	 */
	public String getRecommendedDisplayName(String adminName)
	{
		String base = adminName;
		if (base == null || base.equals("")) { //$NON-NLS-1$
			return base;
		}

		String[] replaces = new String[] {".", "\t", "\n"}; //$NON-NLS-1$
		for (int i = 0; i < replaces.length; i++) {
			base = base.replace(replaces[i], "_"); //$NON-NLS-1$
		}

		int idx = 1;
		String resultName = base;
		while (isUsedDisplayName(resultName)) {
			resultName = base + (idx++);
		}

		return resultName;

	}

}
