/*
 * Takes a snapshot of a data set center before an action, so that later calls can tell whether the
 * action changed what raw data or the cube depends on. The snapshot holds a duplicated data set,
 * sorted mapping-name arrays for five mapping types, the cube model and four refresh and init
 * flags. equalsForRawData and equalsForCube compare the snapshot with the center's state at the
 * time they are called. Every name array is sorted before comparison, so order does not matter.
 */
package jet.rptservice.design;

import com.mirevo.util.JRLog;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import jet.reportset.JetRptDataSet;
import jet.rptservice.api.infocenter.IDataSetCenter;
import jet.rptservice.engine.accessor.cube.CubeModel;
import jet.rptservice.engine.accessor.cube.subject.RptDimension;
import jet.rptservice.engine.accessor.cube.subject.RptMeasure;
import jet.rptservice.util.Tools;

public class BackupDataSetInfo {
	private JetRptDataSet originalDataSet;

	// mapping types whose names are compared before and after an action
	private int[] mappingTypes = { 0, 1, 2, 3, 4 };

	String[][] mappingNames;

	CubeModel cubeModel = null; 

	private boolean refresh = false;
	private boolean refreshCube = false;

	private boolean initQuery = false;
	private boolean initCubeQuery = false;

	/**
	 * Package-private. The baseline values compared later are read from the duplicate made here,
	 * not from the live data set.
	 */
	BackupDataSetInfo(IDataSetCenter dataSetCenter) { 
		this.originalDataSet = (JetRptDataSet) dataSetCenter.getDataSet().deepDupWithName();

		this.mappingNames = new String[mappingTypes.length][];

		for (int index = 0; index < this.mappingNames.length; index++) {
			this.mappingNames[index] = dataSetCenter.getMappingNames(this.mappingTypes[index]);
			// getMappingNames must return a non-null array without null elements, otherwise
			// Arrays.sort throws NullPointerException.
			Arrays.sort(this.mappingNames[index]);
		}

		this.cubeModel = dataSetCenter.getCubeModel();

		// These flags are captured at snapshot time; the getters below return these values, not
		// the center's current ones.
		this.refresh = dataSetCenter.needRefresh();
		this.refreshCube = dataSetCenter.needRefreshCube();

		this.initQuery = dataSetCenter.needInitQuery();
		this.initCubeQuery = dataSetCenter.needInitCubeQuery();

	}

	boolean needRefresh() {
		return refresh;
	}

	boolean needRefreshCube() {
		return refreshCube;
	}

	boolean needInitCubeQuery() {
		return initCubeQuery;
	}

	boolean needInitQuery() {
		return initQuery;
	}

	/**
	 * Checks the mapping names for each type first, then maxRecords, maxPageNumber,
	 * recordsPerPage, data source, query and catalog. The first difference is logged and returns
	 * false.
	 */
	public boolean equalsForRawData(IDataSetCenter dataSetCenter) {
		JRLog.trace(6, "ActionExecutor.equalsForRawData()..., dataSet: " + dataSetCenter.getDataSet().getName());

		String[][] newMappingNames = new String[this.mappingTypes.length][];
		for (int index = 0; index < newMappingNames.length; index++) {
			newMappingNames[index] = dataSetCenter.getMappingNames(this.mappingTypes[index]);
			Arrays.sort(newMappingNames[index]);

			if (!this.equalStringArrays(newMappingNames[index], this.mappingNames[index])) {
				JRLog.trace(6, "mapping names don't equal, type: " + this.mappingTypes[index]);

				JRLog.trace(6, "before do action: " + Tools.toString(mappingNames[index]));
				JRLog.trace(6, "after do action: " + Tools.toString(newMappingNames[index]));
				return false;
			}
		}
		JetRptDataSet newDataSet = dataSetCenter.getDataSet();
		if (originalDataSet.maxRecords.get() != newDataSet.maxRecords.get()) {
			JRLog.trace(6, "maxRecords don't equal, before do action: " + originalDataSet.maxRecords.get() + " after do action: " + newDataSet.maxRecords.get());
			return false;
		} else if (originalDataSet.maxPageNumber.get() != newDataSet.maxPageNumber.get()) {
			JRLog.trace(6, "maxPageNumber don't equal, before do action: " + originalDataSet.maxPageNumber.get() + " after do action: " + newDataSet.maxPageNumber.get());
			return false;
		} else if (originalDataSet.recordsPerPage.get() != newDataSet.recordsPerPage.get()) {
			JRLog.trace(6, "recordsPerPage don't equal, before do action: " + originalDataSet.recordsPerPage.get() + " after do action: " +newDataSet.recordsPerPage.get());
			return false;
		} else if (!originalDataSet.getDataSourceName().equals(newDataSet.getDataSourceName())) {
			JRLog.trace(6, "dataSourceName don't equal, before do action: " + originalDataSet.getDataSourceName() + " after do action: " + newDataSet.getDataSourceName());
			return false;
		} else if (!originalDataSet.getQueryName().equals(newDataSet.getQueryName())) {
			JRLog.trace(6, "queryName don't equal, before do action: " + originalDataSet.getQueryName() + " after do action: " + newDataSet.getQueryName());
			return false;
		} else if (!originalDataSet.getCatalogName().equals(newDataSet.getCatalogName())) {
			JRLog.trace(6, "catalogName don't equal, before do action: " + originalDataSet.getCatalogName() + " after do action: " + newDataSet.getCatalogName());
			return false;
		}

		JRLog.trace(6, "End of ActionExecutor.equalsForRawData()..., return true.");
		return true;
	}

	/**
	 * Two null models count as equal and one null model as different. Otherwise dimensions are
	 * compared, then measures.
	 */
	public boolean equalsForCube(IDataSetCenter dataSetCenter) {
		CubeModel newCubeModel = dataSetCenter.getCubeModel();

		if (this.cubeModel == null && newCubeModel != null) {
			return false;
		} else if (this.cubeModel != null && newCubeModel == null) {
			return false;
		} else if (this.cubeModel == null && newCubeModel == null) {
			return true;
		}

		if (!this.compareDimensions(this.cubeModel.getDimensions(), newCubeModel.getDimensions())) {
			return false;
		} else if (!this.compareMeasures(this.cubeModel.getMeasures(), newCubeModel.getMeasures())) {
			return false;
		}

		return true;
	}

	private boolean compareDimensions(RptDimension[] d1, RptDimension[] d2) {
		if (d1 == null && d2 != null) {
			return false;
		} else if (d1 != null && d2 == null) {
			return false;
		} else if (d1 == null && d2 == null) {
			return true;
		}

		// A length mismatch ends the check early. Names and mapping names are then sorted and
		// compared as two separate arrays, so [Region, Year] and [Year, Region] count as equal.
		if (d1.length != d2.length)
			return false;

		String[] iDimNames = this.getDimensionNames(d1);
		String[] nDimNames = this.getDimensionNames(d2);
		if (!this.equalStringArrays(iDimNames, nDimNames)) {
			return false;
		}

		String[] iDimMappingNames = this.getDimensionMappingNames(d1);
		String[] nDimMappingNames = this.getDimensionMappingNames(d2);
		if (!this.equalStringArrays(iDimMappingNames, nDimMappingNames)) {
			return false;
		}
		return true;
	}

	private boolean compareMeasures(RptMeasure[] m1, RptMeasure[] m2) {
		if (m1 == null && m2 != null) {
			return false;
		} else if (m1 != null && m2 == null) {
			return false;
		} else if (m1 == null && m2 == null) {
			return true;
		}

		// Same steps as compareDimensions, applied to measure names and then measure mapping
		// names.
		if (m1.length != m2.length)
			return false;

		String[] iMeasureNames = this.getMeasureNames(m1);
		String[] nMeasureNames = this.getMeasureNames(m2);
		if (!this.equalStringArrays(iMeasureNames, nMeasureNames)) {
			return false;
		}

		String[] iMeasureMappingNames = this.getMeasureMappingNames(m1);
		String[] nMeasureMappingNames = this.getMeasureMappingNames(m2);
		if (!this.equalStringArrays(iMeasureMappingNames, nMeasureMappingNames)) {
			return false;
		}
		return true;
	}

	private String[] getDimensionNames(RptDimension[] dims) {
		String[] result = new String[dims.length];
		for (int i = 0; i < dims.length; i++) {
			result[i] = dims[i].getName();
		}
		Arrays.sort(result);

		return result;
	}

	private String[] getDimensionMappingNames(RptDimension[] dims) {
		String[] result = new String[dims.length];
		for (int i = 0; i < dims.length; i++) {
			result[i] = dims[i].getmappingName();
		}
		Arrays.sort(result);

		return result;
	}

	private String[] getMeasureNames(RptMeasure[] measures) {
		String[] result = new String[measures.length];
		for (int i = 0; i < measures.length; i++) {
			result[i] = measures[i].getName();
		}
		Arrays.sort(result);

		return result;
	}

	private String[] getMeasureMappingNames(RptMeasure[] measures) {
		String[] result = new String[measures.length];
		for (int i = 0; i < measures.length; i++) {
			result[i] = measures[i].getmappingName();
		}
		Arrays.sort(result);

		return result;
	}

	/**
	 * Both arrays must be non-null. After the length check the lists are compared element by
	 * element with equals, so {"A","B"} against {"A","C"} gives false.
	 */
	private boolean equalStringArrays(String[] a1, String[] a2) {
		if (a1.length != a2.length)
			return false;
		else if (a1.length == 0)
			return true;

		return this.toList(a1).equals(this.toList(a2));
	}

	/**
	 * Wraps the array in a Vector so the two arrays can be compared with List.equals.
	 */
	private List toList(String[] array) {
		Vector result = new Vector();
		for (int index = 0; index < array.length; index++) {
			result.addElement((String) array[index]);
		}
		return result;
	}
}
