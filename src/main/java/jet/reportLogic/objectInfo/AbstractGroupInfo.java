/*
 * Holds a report group's definition: the grouping field in two forms, the group and sort type,
 * sort list, filter list, special function, and options for specified-order and advanced grouping.
 * validate checks that the chosen group type has what it needs. isGroupIdentEquals compares two
 * definitions through the protected equality helpers, each of which treats two nulls as equal and
 * one null as different. The sort and filter lists are returned and replaced by reference, so
 * callers share the same Vector instances.
 */
package jet.reportLogic.objectInfo;

import java.util.Vector;

import jet.dataengine.groupengine.RangGroupBreaker;
import jet.report.specialFunc.SpecialFunction;

public abstract class AbstractGroupInfo extends AbstractObjectInfo
{
	/**
	 * Group type codes read by validate and isGroupIdentEquals; ADVANCEDSORT is 1 and
	 * SPECIFIEDORDER is 2, not in declaration order.
	 */
	public static final int NORMAL = 0;
	public static final int SPECIFIEDORDER = 2;
	public static final int ADVANCEDSORT = 1;
	
	/**
	 * groupBy is the data source field and blGroupBy the business logic field, as setGroupBy's
	 * parameter names show; only groupBy takes part in isGroupIdentEquals, compared ignoring case.
	 */
	private String groupBy;
	private String blGroupBy;
	private int sortType = 0;
	/**
	 * Starts at 0, so a new instance is a NORMAL group.
	 */
	private int groupType = 0;
	
	private SpecialFunction specialFunction;
	private Vector sortInfos;
	private AdvanceOption advOption;
	
	//if group type is 'specifieldOption'
	private SpecifieldOption specOption;
	 
	private Vector groupFilterInfos;
	
	public AbstractGroupInfo(String blGroupBy, String groupBy)
	{
		super();
		this.groupBy = groupBy;
		this.blGroupBy = blGroupBy;
		sortInfos = new Vector();
		groupFilterInfos = new Vector();
	}
	
	public String getGroupBy()
	{
		return groupBy;
	}
	
	public String getBLGroupBy()
	{
		return blGroupBy;
	}
	
	/**
	 * Same argument order as the constructor: business logic field first, data source field
	 * second.
	 */
	public void setGroupBy(String bizLogicGroupField, String dataSourceGroupField)
	{
		this.groupBy = dataSourceGroupField;
		this.blGroupBy = bizLogicGroupField;
	}
	
	public int getSortType()
	{
		return sortType;
	}
	
	public void setSortType(int sortType)
	{
		this.sortType = sortType;
	}
	
	public int getGroupType()
	{
		return groupType;
	}
	
	public void setGroupType(int groupTypeValue)
	{
		groupType = groupTypeValue;
		
	}
	
	public Vector getSortInfos()
	{
		return sortInfos;
	}
	
	/**
	 * Stores the given Vector itself; a null here makes the add, remove, clear and comparison
	 * methods throw.
	 */
	public void setSortInfos(Vector newSortInfos)
	{
		this.sortInfos = newSortInfos;
	}
	
	/**
	 * A negative index appends; any other index inserts there, and Vector throws if it is past the
	 * current size.
	 */
	public void addSortInfo(int index, SortInfo sortInfo)
	{
		if(index < 0)
			sortInfos.add(sortInfo);
		else
			sortInfos.add(index, sortInfo);
	}
	
	public boolean removeSortInfo(SortInfo info)
	{
		return sortInfos.remove(info);
	}
	
	public boolean addSortInfo(SortInfo info)
	{
		return sortInfos.add(info);
	}
	
	public void clearSortInfos()
	{
		sortInfos.clear();
	}
	
	public SortInfo getSortInfo(int index)
	{
		return (SortInfo)sortInfos.get(index);
	}
	
	public SortInfo removeSortInfo(int index)
	{
		return (SortInfo)sortInfos.remove(index);
	}
	
	public Vector getGroupFilterInfos()
	{
		return groupFilterInfos;
	}
	
	public void setGroupFilterInfos(Vector newFilterInfos)
	{
		this.groupFilterInfos = newFilterInfos;
	}
	
	public boolean addGroupFilterInfo(FilterInfo filterInfo)
	{
		return groupFilterInfos.add(filterInfo);
	}
	
	public boolean removeGroupFilterInfo(FilterInfo info)
	{
		return groupFilterInfos.remove(info);
	}
	
	/**
	 * Unlike addSortInfo(int, SortInfo), a negative index is not turned into an append, so Vector
	 * rejects it.
	 */
	public void addGroupFilterInfo(int index, FilterInfo filterInfo)
	{
		groupFilterInfos.add(index, filterInfo);
	}
	
	public void clearGroupFilterInfos()
	{
		groupFilterInfos.clear();
	}
	
	public FilterInfo removeGroupFilterInfo(int index)
	{
		return (FilterInfo)groupFilterInfos.remove(index);
	}
	
	public FilterInfo getGroupFilterInfo(int index)
	{
		return (FilterInfo)groupFilterInfos.get(index);
	}

	public SpecialFunction getSpecialFunction()
	{
		return specialFunction;
	}

	public void setSpecialFunction(SpecialFunction specialFunction)
	{
		this.specialFunction = specialFunction;
	}

	public AdvanceOption getAdvOption()
	{
		return advOption;
	}

	public void setAdvOption(AdvanceOption advOption)
	{
		this.advOption = advOption;
	}

	public SpecifieldOption getSpecOption()
	{
		return specOption;
	}
	
	public void setSpecOption(SpecifieldOption option)
	{
		specOption = option;
	}

	/**
	 * True for NORMAL. For SPECIFIEDORDER, true only when at least one description has an operator
	 * that RangGroupBreaker gives a presentation name and at least one operand. For ADVANCEDSORT,
	 * true only when the sort list is non-empty. False for any other type.
	 */
	public boolean validate()
	{
		switch(getGroupType())
		{
			case NORMAL:
				return true;
			case SPECIFIEDORDER:
				if(getSpecOption() == null)
					return false;
				Vector specifieldDescs = getSpecOption().getSpecifieldDescs();
				int cnt = (specifieldDescs == null)? 0 : specifieldDescs.size();
				for(int i = 0; i < cnt; i++)
				{
					SpecifieldDesc desc = (SpecifieldDesc)specifieldDescs.get(i);
					String op = RangGroupBreaker.getPresentationName(desc.getOperator());
					int operandCnt = desc.getOperands().size();
					if(op != null && operandCnt > 0)
						return true;
				}
				return false;
			case ADVANCEDSORT:
				return getSortInfos() != null && getSortInfos().size() > 0;
		}
		return false;
	}
	
	/**
	 * A standalone flag that has no effect on validate or on any equality check here.
	 */
	private boolean dataMatch = true;
	public void setDataMatch(boolean dataMatch)
	{
		this.dataMatch = dataMatch;
	}
	public boolean isDataMatch()
	{
		return dataMatch;
	}

	/**
	 * Stops at the first difference, checking group type, the group-by field, the type-specific
	 * options, the special function, then filters pairwise by position with equal counts required.
	 * The type-specific options are: the specified option for SPECIFIEDORDER; sort type and
	 * advanced option for NORMAL; the ordered sort list plus advanced option for ADVANCEDSORT.
	 * blGroupBy and dataMatch never count.
	 */
	public boolean isGroupIdentEquals(AbstractGroupInfo groupInfo)
	{
		if(groupInfo == null)
			return false;
		else
		{
			if(groupInfo.groupType != groupType) 
				return false;
			if(!isGroupbyFieldEquals(groupInfo))
				return false;
			// A group type outside the three constants leaves this false, so two such infos never
			// compare equal.
			boolean optSame = false;
			//compare group specified info
			if(groupType == SPECIFIEDORDER)
			{
				optSame = isSpecifieldOptionEquals(getSpecOption(), groupInfo.getSpecOption());
			}
			else if(groupType == NORMAL)
				optSame = (sortType == groupInfo.sortType) && isAdvanceOptionEquals(advOption, groupInfo.getAdvOption());
			else if (groupType == ADVANCEDSORT) 
			{
				int size = sortInfos.size();
				boolean result = (size == groupInfo.sortInfos.size());
				// Sorts must match in the same order: fields [A, B] against [B, A] give false.
				for (int i = 0; result && i < size; i++) 
				{
					SortInfo sort1 = (SortInfo)sortInfos.get(i);
					SortInfo sort2 = (SortInfo)groupInfo.sortInfos.get(i);
					result = isSortInfoEquals(sort1, sort2);
				}
				optSame = result && isAdvanceOptionEquals(advOption, groupInfo.getAdvOption());
			}
			
			if(!optSame)	return false;
			optSame&= isSpecialFunctionEquals(specialFunction, groupInfo.specialFunction);
			if(!optSame)	return false;
			//test filters
			int fsize = groupFilterInfos.size();
			if(fsize == groupInfo.groupFilterInfos.size()) 
			{
				for(int j = 0; optSame && j < fsize; j++) 
				 {
					FilterInfo filter1 = (FilterInfo)groupFilterInfos.get(j);
					FilterInfo filter2 = (FilterInfo)groupInfo.groupFilterInfos.get(j);
					optSame = optSame&&isGroupFilterInfoEquals(filter1, filter2);
				}
				if (!optSame)
					return false;// groupinfo changed
			}
			else
				return false; //groupinfo changed

			return true;
		}
	}
	
	protected boolean isGroupbyFieldEquals(AbstractGroupInfo groupInfo) 
	{
		return isStringEquals(groupBy,groupInfo.groupBy, true);
	}
	
	/**
	 * Compares select type, keep-others flag, the other-name only when keeping others, then the
	 * select-N parameter name, N and start position; strings here are case-sensitive.
	 */
	protected final boolean isAdvanceOptionEquals(AdvanceOption opt1, AdvanceOption otherOpt)
	{
		if(opt1 == null)
			return otherOpt == null;
		else if(otherOpt == null) 
			return false;
		boolean		ok = opt1.getSelectType() == (otherOpt.getSelectType());
		if(ok)
		{
			ok&= opt1.isKeepOthers() == otherOpt.isKeepOthers();
			if(ok && opt1.isKeepOthers())
				ok&= isStringEquals(opt1.getOtherName(), otherOpt.getOtherName(), false);
			if(ok)
				ok&= isStringEquals(opt1.getParameterNameForSelectN(), otherOpt.getParameterNameForSelectN(), false);
			if(ok)
				ok&= opt1.getSelectN() == otherOpt.getSelectN();
			if(ok)
				ok&= opt1.getSelectStartPosition() == otherOpt.getSelectStartPosition();
		}
		return ok;		
	}
	
	protected final boolean isSortInfoEquals(SortInfo sort1, SortInfo sort3) 
	{
		if(sort1 == null)
			return sort3 == null;
		else if(sort3 == null) 
			return false;
		return (sort1.getSortType() == sort3.getSortType())&&isStringEquals(sort1.getFieldName(), sort3.getFieldName(), true); 
	}
	
	/**
	 * The other-name counts only when keeping others and is compared ignoring case; descriptions
	 * must match one for one in order, with a null list treated like an empty one.
	 */
	protected final boolean isSpecifieldOptionEquals(SpecifieldOption option1, SpecifieldOption opt2)
	{
		if(option1 == null)
			return opt2 == null;
		else if(opt2 == null) 
			return false;
		boolean same = (option1.isKeepOthers() == opt2.isKeepOthers());
		if(same && option1.isKeepOthers())
			same&= isStringEquals(option1.getOtherName(),opt2.getOtherName(), true);
		if (same) {
		  Vector descs1  = option1.getSpecifieldDescs();
		  Vector descs2 = opt2.getSpecifieldDescs();		  
		  int size = (descs1 == null)?0:descs1.size();
		  if (size == ((descs2 == null)?0:descs2.size())) {
			for (int i = 0;same && i < size; i++) 
			{
				SpecifieldDesc desc1 = (SpecifieldDesc) descs1.get(i);
				SpecifieldDesc desc2 = (SpecifieldDesc) descs2.get(i);
				same = isSpecifieldDescEquals(desc1,desc2);
			}
		  }else 
		  	same = false;
		}
		return same;		
	}
	
	/**
	 * Group names are case-sensitive and operand lists are compared with the list's own equals
	 * after a size check; both descriptions must be non-null.
	 */
	protected final boolean isSpecifieldDescEquals(SpecifieldDesc desc1, SpecifieldDesc desc2) 
	{
		return isStringEquals(desc1.getGroupName(), desc2.getGroupName(), false)&&
				desc1.getOperator() == desc2.getOperator() &&
		 		desc1.getOperands().size() == desc2.getOperands().size() &&
		 		desc1.getOperands().equals(desc2.getOperands());
	}
	
	/**
	 * Identical references, including two nulls, are equal; otherwise the result comes from
	 * SpecialFunction.equals.
	 */
	protected final boolean isSpecialFunctionEquals(SpecialFunction func1, SpecialFunction func2) 
	{
		if (func1 == func2) 
			return true;
		else if (func1 == null || func2 == null)
			return false;
		return func1.equals(func2);
	}
	
	/**
	 * Compares the negation flag, then both field names, function, more, operator and value, all
	 * case-sensitive.
	 */
	protected final boolean isGroupFilterInfoEquals(FilterInfo filter1, FilterInfo filter2) 
	{
		if(filter1 == null)
			return filter2 == null;
		else if(filter2 == null) 
			return false;
		boolean			ok = filter1.isNot() == filter2.isNot();
		if(ok)
			ok&= isStringEquals(filter1.getFieldName1(), filter2.getFieldName1(), false);
		if(ok)
			ok&= isStringEquals(filter1.getFieldName2(), filter2.getFieldName2(), false);
		if(ok)
			ok&= isStringEquals(filter1.getFunction(), filter2.getFunction(), false);
		if(ok)
			ok&= isStringEquals(filter1.getMore(), filter2.getMore(), false);
		if(ok)
			ok&= isStringEquals(filter1.getOperator(), filter2.getOperator(), false);
		if(ok)
			ok&= isStringEquals(filter1.getValue(), filter2.getValue(), false);
		
		return ok;
	}
	
	/**
	 * Null matches only null; a non-null str1 against a null str2 gives false, since both String
	 * equality methods return false for null.
	 */
	protected final boolean isStringEquals(String str1, String str2, boolean ignorecase) 
	{
		if(str1 == null)
			return str2 == null;
		else
			return ignorecase ? str1.equalsIgnoreCase(str2) : str1.equals(str2);
	}
}
