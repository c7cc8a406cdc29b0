/*
 * Describes a cube over a base raw data query, made of dimensions, measure members, details, a
 * record level filter and a cube option. The array setters store clones and the getters hand out
 * clones, so callers never hold the arrays kept here. Null arrays are ignored by the setters, and
 * the fields start as shared empty arrays. check runs only after setCannotBeChange: it requires at
 * least one dimension and an open JRawDataQuery as base, checks that base, and rejects any name
 * used twice across dimensions, measures and details. clearMemory nulls all of these fields.
 */
package jet.dataengine8.query;

import java.util.HashMap;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.AQueryOption;
import jet.dataengine.api.query.CubeQueryOption;
import jet.dataengine.api.query.Detail;
import jet.dataengine.api.query.Dimension;
import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.MeasureMember;

public class CubeQuery extends AQuery implements JCubeQuery{

	/**
	 * The shared empty arrays give a new query zero-length, non-null defaults, so check and dump
	 * can read lengths before any setter runs.
	 */
	private static final Dimension[] EMPTY_DIMENSIONS = new Dimension[]{};
	private static final MeasureMember[] EMPTY_MEASURE_MEMBERS = new MeasureMember[]{};
	private static final Detail[] EMPTY_DETAILS = new Detail[]{};

	private static final String QUERY_NAME = "CubeQuery";

	private int baseId;
	private IExpression recordLevelFilter;
	private Dimension[] dimensions = EMPTY_DIMENSIONS;
	private MeasureMember[] measureMembers = EMPTY_MEASURE_MEMBERS;
	private Detail[] details = EMPTY_DETAILS;
	private CubeQueryOption option;

	public CubeQuery() {
	}

	public CubeQuery(QueryManager manager, int id) throws DSException {
		super(QUERY_NAME, manager, id);
		// Logs creation under message 1007 with the query name and id.
		log.externalDebug(1007, new Object[] { QUERY_NAME, String.valueOf(id) });
	}

	public void setCannotBeChange() {
		super.setCannotBeChange();
		if(this.option == null)
		{
			this.option = CubeQueryOption.defaultOption;
		}
		else
		{
			this.option.setCannotBeChange();
		}
	}

	public int getCubeQueryId() throws DSException {
		return super.getQueryId();
	}

	public int getBaseId() throws DSException {
		checkClose();
		return baseId;
	}

	public void setBaseID(int baseId) throws DSException {
		checkClose();
		checkCanBeChange();
		this.baseId = baseId;
	}

	public IExpression getRecordLevelFilter() throws DSException {
		checkClose();
		return recordLevelFilter;
	}

	public void setRecordLevelFilter(IExpression recordLevelFilter) throws DSException {
		checkClose();
		checkCanBeChange();
		this.recordLevelFilter = recordLevelFilter;
	}

	public void check() throws DSException,JRStopEngineException
	{
		checkClose();
		// If canBeChange is still true, setCannotBeChange has not been called yet, so check
		// refuses with error 1094.
		if (this.canBeChange)
		{
			throw new DSException(1094,new Object[]{String.valueOf(this.id)});
		}
		// A cube needs at least one dimension, while measures and details may be empty.
		if (this.dimensions.length < 1)
		{
			throw new DSException(1064);
		}
		JQuery baseQuery = this.manager.getQuery(this.baseId);
		// The base must exist, be a JRawDataQuery and still be open; errors 1065 and 1134 carry
		// the ids involved.
		if (baseQuery == null || !(baseQuery instanceof JRawDataQuery))
		{
			throw new DSException(1065,new Object []{String.valueOf(this.baseId)});
		}
		else if (baseQuery.isClosed()) {
			throw new DSException(1134, new Object []{this.id.toString(),String.valueOf(this.baseId)});
		}
		// The base is validated before this query's own names, so errors in the base surface
		// first.
		baseQuery.check();

		// A single map covers all three arrays, so names must be unique across them and not only
		// within each one. For example, a dimension and a measure both named Sales fail in the
		// measure loop with error 1066 carrying Sales. The map is sized to the total element
		// count.
		HashMap names = new HashMap(this.dimensions.length + this.measureMembers.length + this.details.length);
		int arrayLen = this.dimensions.length;
		for (int i = 0; i < arrayLen; i++)
		{
			String element = this.dimensions[i].getName();
			if (names.get(element) != null)
			{
				throw new DSException(1066,new Object[]{element});
			}else{
				names.put(element, element);
			}
		}
		arrayLen = this.measureMembers.length;
		for (int i = 0; i < arrayLen; i++)
		{
			String element = this.measureMembers[i].getName();
			if (names.get(element) != null)
			{
				throw new DSException(1066,new Object[]{element});
			}else{
				names.put(element, element);
			}
		}
		arrayLen = this.details.length;
		for (int i = 0; i < arrayLen; i++)
		{
			String element = this.details[i].getName();
			if (names.get(element) != null)
			{
				throw new DSException(1066,new Object[]{element});
			}else{
				names.put(element, element);
			}
		}
	}

	public JQuery copy(int id) throws DSException {
		checkClose();
		// The copy shares the three array references, the filter and the base id with this query.
		// Only the option is copied, and a null option stays null.
		CubeQuery clone = new CubeQuery(this.manager,id);
		clone.baseId = this.baseId;
		clone.recordLevelFilter = this.recordLevelFilter;
		clone.dimensions = this.dimensions;
		clone.measureMembers = this.measureMembers;
		clone.details = this.details;
		if(this.option != null)
		{
		clone.option = this.option.copy();
		}

		return clone;
	}

	public JQuery copy()throws DSException
	{
		checkClose();
		// Copies the same fields as copy(int), but builds the query with the no-argument
		// constructor.
		CubeQuery clone = new CubeQuery();
		clone.baseId = this.baseId;
		clone.recordLevelFilter = this.recordLevelFilter;
		clone.dimensions = this.dimensions;
		clone.measureMembers = this.measureMembers;
		clone.details = this.details;
		if(this.option != null)
		{
		clone.option = this.option.copy();
		}
			return clone;
	}
	
	public Dimension[] getDimensions() throws DSException {
		checkClose();
		// Returns a clone, so a caller can reorder or replace entries without affecting this
		// query; the elements themselves are shared.
		return (Dimension[]) this.dimensions.clone();
	}

	public void setDimensions(Dimension[] dimension) throws DSException {
		checkClose();
		checkCanBeChange();
		// A null argument leaves the current array in place instead of clearing it.
		if (dimension != null)
		{
			this.dimensions = (Dimension[]) dimension.clone();
		}
	}

	public MeasureMember[] getMeasureMembers() throws DSException {
		checkClose();
		return (MeasureMember[]) this.measureMembers.clone();
	}

	public void setMeasureMembers(MeasureMember[] members) throws DSException {
		checkClose();
		checkCanBeChange();
		if (members != null)
		{
			this.measureMembers = (MeasureMember[]) members.clone();
		}
	}

	public Detail[] getDetails() throws DSException {
		checkClose();
		return (Detail[]) this.details.clone();
	}

	public void setDetails(Detail[] details) throws DSException {
		checkClose();
		checkCanBeChange();
		if (details != null)
		{
			this.details = (Detail[]) details.clone();
		}
	}

	public CubeQueryOption getOption() throws DSException {
		checkClose();
		return this.option;
	}

	public void setOption(CubeQueryOption option) throws DSException {
		checkClose();
		checkCanBeChange();
		this.option = option;
		
		// Runs setCacheZip on the base class after the new option is stored.
		super.setCacheZip();
	}

	public void dump() throws DSException {
		checkClose();
		// Returns before any strings are built when debug logging is off.
		if (!log.isDebugEnabled())
		{
			return;
		}
		log.debug("cube query:");
		// Each indent has a matching deIndent: one wraps the whole cube, and one wraps each array
		// section.
		log.indent(QUERY_NAME);
		super.dump();

		log.debug("base query id: " + this.baseId);
		log.debug("recordLevelFilter: " + this.recordLevelFilter);

		log.debug("Dimensions:");
		log.indent(QUERY_NAME);
		log.debug("size = " + this.dimensions.length);
		int arrayLen = this.dimensions.length;
		for (int i = 0; i < arrayLen; i++)
		{
			this.dimensions[i].dump();
		}
		log.deIndent(QUERY_NAME);

		log.debug("Dimensions:");
		log.indent(QUERY_NAME);
		log.debug("size = " + this.measureMembers.length);
		arrayLen = this.measureMembers.length;
		for (int i = 0; i < arrayLen; i++)
		{
			this.measureMembers[i].dump();
		}
		log.deIndent(QUERY_NAME);

		log.debug("Dimensions:");
		log.indent(QUERY_NAME);
		log.debug("size = " + this.details.length);
		arrayLen = this.details.length;
		for (int i = 0; i < arrayLen; i++)
		{
			this.details[i].dump();
		}
		log.deIndent(QUERY_NAME);
		// With no option set, dumps the shared default that setCannotBeChange would put in its
		// place.
		if(this.option==null)
		{
			log.debug("use default option:");
			CubeQueryOption.defaultOption.dump();	
		}
		else
		{
			this.option.dump();
		}	
		log.deIndent(QUERY_NAME);
		log.debug("End cube query.");

	}
	
	/**
	 * Goes through getOption, so this read checks close and returns null before an option is set
	 * or the query is frozen.
	 */
	public AQueryOption getQueryOption() throws DSException
	{
		return getOption();
	}
	
	public void close() throws DSException {
		// A repeated close returns here and does not reach super.close again.
		if(this.isClose)return;
		super.close();
	}
	
	/**
	 * The array fields become null, not the empty defaults, so only the close-checked paths should
	 * read them afterwards.
	 */
	protected void clearMemory() {
		super.clearMemory();
		this.recordLevelFilter = null;
		this.dimensions = null;
		this.measureMembers = null;
		this.details = null;
		this.option = null;
	}
}
