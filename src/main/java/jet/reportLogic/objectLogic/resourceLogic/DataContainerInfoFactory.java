/*
 * Builds a DataContainerInfo tree for a data container or for a report object, through one
 * ResourceUtil held by the factory. The many overloads funnel into two worker methods. Each worker
 * initializes the ResourceUtil, parses, optionally initializes the root's data sets, clears the
 * helper and then returns its root info. Because the helper is reused, each build resets whatever
 * the previous build left in it, and getResourceUtil hands out that same helper.
 */
package jet.reportLogic.objectLogic.resourceLogic;

import jet.ireport.IReport;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.universe.JetUUniverse;

/**
 * 数据环境信息创建器
 */
public class DataContainerInfoFactory {
	ResourceUtil resourceUtil = null;

	/**
	 * Private, so instances come only from newInstance, each with its own ResourceUtil.
	 */
	private DataContainerInfoFactory() {
		this.resourceUtil = new ResourceUtil();
	}

	/**
	 * 创建并获取数据环境信息<br>
	 * 
	 * @param container
	 *            数据环境
	 * @return 数据环境信息
	 */
	public DataContainerInfo createDataContainerInfo(JetRptDataContainer container) {
		// Defaults the second flag to true.
		return createDataContainerInfo(container, true);
	}

	/**
	 * The strict flag is passed on as nestFilter, with useDefalutNullValue false.
	 */
	public DataContainerInfo createDataContainerInfo(JetRptDataContainer container, boolean strict) {
		return createDataContainerInfo(container, strict, false);
	}

	/**
	 * 创建并获取数据环境信息<br>
	 * 
	 * @param container
	 *            数据环境
	 * @return 数据环境信息
	 */
	public DataContainerInfo createDataContainerInfo(JetRptDataContainer container, boolean nestFilter, boolean useDefalutNullValue) {
		// Resolves to the JetRptObject overload with initFilterProcessor true, so the root's data
		// sets are initialized.
		return createDataContainerInfo(container, nestFilter, useDefalutNullValue, true);
	}

	/**
	 * The container is passed both as the container and as the object being parsed.
	 */
	public DataContainerInfo createDataContainerInfo(JetRptDataContainer childContainer, JetRptDataContainer container, boolean nestFilter, boolean useDefalutNullValue, boolean initFilterProcessor) {

		// Initializing first discards state left by an earlier build on this factory.
		resourceUtil.initialize();

		resourceUtil.parseContainer(childContainer, container, container, nestFilter, useDefalutNullValue, initFilterProcessor);

		if (initFilterProcessor) {
			resourceUtil.getRootInfo().initializeDataSets();
		}
		// The root info is read after clear, so the returned tree outlives the clear.
		resourceUtil.clear();
		return resourceUtil.getRootInfo();
	}

	/**
	 * Unlike the container overload, this one defaults initFilterProcessor to false.
	 */
	public DataContainerInfo createDataContainerInfo(JetRptObject object, boolean nestFilter, boolean useDefalutNullValue) {
		return createDataContainerInfo(object, nestFilter, useDefalutNullValue, false);
	};

	public DataContainerInfo createDataContainerInfo(JetRptObject object, boolean nestFilter, boolean useDefalutNullValue, boolean initFilterProcessor) {
		return createDataContainerInfo(null, null, object, nestFilter, useDefalutNullValue, initFilterProcessor);
	}

	/**
	 * uu and report may be null, as the overload above passes them.
	 */
	public DataContainerInfo createDataContainerInfo(JetUUniverse uu, IReport report, JetRptObject object, boolean nestFilter, boolean useDefalutNullValue, boolean initFilterProcessor) {
		// A null object returns null before the helper is touched.
		if (object == null) {
			return null;
		}
		resourceUtil.initialize();

		JetRptDataContainer childContainer = null;
		JetRptDataContainer container = null;
		if (object instanceof JetRptDataContainer) {
			container = (JetRptDataContainer) object;
		} else {
			container = ObjectLogicFactory.getDataContainerLogic().getDataContainer(object, true);
		}

		// When the object is itself a container, the container that the data container logic finds
		// for it is parsed as the child; otherwise childContainer stays null.
		if (container == object) {
			childContainer = ObjectLogicFactory.getDataContainerLogic().getDataContainer(container, true);
		}

		resourceUtil.parseContainer(uu, report, childContainer, container, object, nestFilter, useDefalutNullValue, initFilterProcessor);

		if (initFilterProcessor) {
			resourceUtil.getRootInfo().initializeDataSets();
		}
		resourceUtil.clear();
		return resourceUtil.getRootInfo();
	}

	public static DataContainerInfoFactory newInstance() {
		return new DataContainerInfoFactory();
	}

	public ResourceUtil getResourceUtil() {
		return resourceUtil;
	}
}
