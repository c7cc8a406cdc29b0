/*
 * Keeps the cube instances built from relation data and turns group queries into cursors or views
 * over one of them. buildCubeInstance derives cube metadata from the query's dimensions and
 * measures. It wraps that metadata with the relation data in a CubeInstance and appends it to a
 * list, and later calls find the instance by its ID. For a cursor, buildGroupInfo walks the group
 * model chain into a GroupInfo of dimensions and measure field names, which CubeRelationData
 * combines with the instance before it is adapted into a buffer cursor. close empties the list,
 * after which lookups by ID fail.
 */
package jet.dataengine8.olap.core;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.IRelationData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.query.ADimensionKeyDescription;
import jet.dataengine.api.query.Dimension;
import jet.dataengine.api.query.DimensionNameBindInfo;
import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.MeasureMember;
import jet.dataengine.api.schema.olap.CubeImpl;
import jet.dataengine.api.schema.olap.JCube;
import jet.dataengine.api.schema.olap.metadata.DimensionImpl;
import jet.dataengine.api.schema.olap.metadata.JMeasure;
import jet.dataengine.api.schema.olap.metadata.MeasureImpl;
import jet.dataengine.api.schema.olap.query.querycoremodel.CubeView;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.util.MapList;
import jet.dataengine8.dbbuffer.DbBufferDataAdapterRelation;
import jet.dataengine8.olap.query.querycoremodel.CubeViewImpl;
import jet.dataengine8.olap.relational.CubeRelationData;
import jet.formula.FormulaQueue;

public class CubeInstanceManager {

	/**
	 * Registered CubeInstance objects in creation order; searched linearly by ID and shrunk only
	 * by removeCubeInstance or close.
	 */
	private final LinkedList instances;

	public CubeInstanceManager() {
		this.instances = new LinkedList();
	}

	public void buildCubeInstance(IRelationData relationData, JCubeQuery cubeQuery)
		throws DSException {

		JCube cube = CubeInstanceManager.buildCube(cubeQuery, relationData.getMetaData());

		// The instance receives this manager as well as the cube, the data and the query.
		CubeInstance cubeInstance = new CubeInstance(cube, relationData, cubeQuery, this);

		this.instances.add(cubeInstance);

	}

	public JDbBufferCursor createDbBufferCursor(int cubeInstanceID, JGroupQuery groupQuery)
		throws DSException {
		GroupInfo groupParam = CubeInstanceManager.buildGroupInfo(groupQuery);

		return createRelationCursor(cubeInstanceID, groupParam);
	}

	JDbBufferCursor createRelationCursor(int cubeInstanceID, GroupInfo groupParam)
		throws DSException {

		CubeInstance cube = getCubeInstance(cubeInstanceID);

		CubeRelationData cubeRelationData = new CubeRelationData(cube, groupParam, "");

		// The relation view is adapted with an empty DbValue array, so no parameter values are
		// supplied.
		JDbBufferData dbbufferData = new DbBufferDataAdapterRelation(cubeRelationData, false,
			new DbValue[0]);

		JDbBufferCursor cursor = dbbufferData.createCursor();

		// The adapter is closed once the cursor has been obtained; the cursor is what the caller
		// receives.
		dbbufferData.close();

		return cursor;
	}

	public CubeView createCubeView(int cubeInstanceID)
		throws DSException {

		return new CubeViewImpl(getCubeInstance(cubeInstanceID));

	}

	public CubeInstance getCubeInstance(int cubeInstanceID)
		throws DSException {

		// Linear scan comparing each instance's ID field; the first match wins, so a duplicated ID
		// returns the earliest-added instance.
		for (int i = 0, size = this.instances.size(); i < size; i++) {
			CubeInstance inst = (CubeInstance) this.instances.get(i);
			if (cubeInstanceID == inst.ID)
				return inst;
		}
		// No instance has that ID: error 3019 carries the requested ID as its only argument.
		throw new DSException(3019, new String[] { String
			.valueOf(cubeInstanceID) });
	}

	/**
	 * Each query dimension becomes a DimensionImpl whose default attribute is the relation column
	 * named by its key description's mapping name, and which carries the key description and the
	 * detail column names. Each measure member's mapping column becomes a MeasureImpl named by the
	 * column's alias.
	 */
	static JCube buildCube(JCubeQuery cubeQuery, JRelationMetaData metaData)
		throws DSException {
		CubeImpl cube = new CubeImpl("");
		Dimension[] dimensions = cubeQuery.getDimensions();
		for (int i = 0, size = dimensions.length; i < size; i++) {

			ADimensionKeyDescription keyDesc = dimensions[i].getKeyDescription();
			JAttribute defaultAttribute = metaData.getAttribute(metaData.findColumn(keyDesc
				.getMappingName()));

			DimensionImpl d = new DimensionImpl(dimensions[i].getName());
			d.setDefaultAttribute(defaultAttribute);
			d.setDimensionKeyDescription(keyDesc);
			d.setDetails(dimensions[i].getDetailMappingNames());

			cube.addCubeMetaData(d);
		}

		MeasureMember[] measures = cubeQuery.getMeasureMembers();
		MapList mapList = new MapList();

		for (int i = 0, size = measures.length; i < size; i++) {
			JAttribute attribute = metaData.getAttribute(metaData.findColumn(measures[i]
				.getMappingName()));
			// Measure attributes are gathered under their upper-cased alias, and measures are then
			// created from the collection's values in its iteration order.
			mapList.put(attribute.getAliasName().toUpperCase(), attribute);
		}

		for (Iterator iter = mapList.values().iterator(); iter.hasNext();) {
			JAttribute attribute = (JAttribute) iter.next();
			JMeasure measure = new MeasureImpl(attribute.getAliasName());
			measure.setDefaultAttribute(attribute);
			cube.addCubeMetaData(measure);
		}

		return cube;
	}

	/**
	 * Builds the GroupInfo for a group query by mapping each group level's grouping column back to
	 * the dimension it is bound to, and by collecting the measure fields of every level's sum
	 * functions.
	 */
	static GroupInfo buildGroupInfo(JGroupQuery groupQuery)
		throws DSException {
		GroupModel groupModel = groupQuery.getGroupModel();
		FormulaQueue fq = groupQuery.getFormulaQueue();

		GroupInfo groupInfo = new GroupInfo();

		DimensionNameBindInfo[] bInfo = groupQuery.getDimensionNameBindInfos();

		// Maps a column mapping name to the dimension bound to it; a repeated mapping name keeps
		// the last binding.
		Map dimNameMap = new HashMap();
		for (int i = 0, size = bInfo.length; i < size; i++) {
			dimNameMap.put(bInfo[i].getMappingName(), bInfo[i].getDimensionName());
		}
		// move cursor to start
		while (true) {
			GroupModel g = groupModel.prevGroupModel();
			if (g == null) {
				break;
			} else {
				groupModel = g;
			}
		}

		// Walks every level from the first to the last. Each level adds the fields of its sum
		// functions; level 0 adds no dimension, and every other level contributes one DimInfo for
		// its grouping column.
		do {
			Vector sumEntryIndex = fq.getSumFuncQueue(0, groupModel.getGroupIndex());
			groupInfo.addAggregations(sumEntryIndex);

			if (groupModel.getGroupIndex() != 0) {
				DbColDesc dimFunc;
				// A preprocess column, when present, takes precedence over the special function
				// column as the level's grouping column.
				if (groupModel.getPreprocess() == null) {
					dimFunc = groupModel.getSpecFunc();
				} else {
					dimFunc = groupModel.getPreprocess();
				}

				String dimensionName = (String) dimNameMap.get(dimFunc.getColName());
				// A grouping column with no dimension binding is rejected with error 3020, which
				// names the column.
				if (dimensionName == null) {
					throw new DSException(3020, new String[] { dimFunc
						.getColName() });
				}

				groupInfo.add((new GroupInfo.DimInfo(dimensionName, dimFunc.getColName(),
					groupModel.getOrderBeforeGrouping())));

			}

		} while ((groupModel = groupModel.nextGroupModel()) != null);

		return groupInfo;
	}

	public boolean removeCubeInstance(CubeInstance cubeInstance) {
		// Removal locks the list itself and reports whether the instance was present.
		synchronized (this.instances) {
			return this.instances.remove(cubeInstance);
		}
	}

	public void close()
		throws DSException {
		this.instances.clear();
	}
}
