/*
 * Hands out one shared instance of each report-object logic interface, building its implementation
 * only when it is first asked for. Every getter is static synchronized, so all of them lock the
 * same class object. Two threads therefore cannot both see null and build two instances, and a
 * field set by one getter is visible to callers of any other. No field is ever set back to null,
 * so an instance, once built, is returned for as long as the class stays loaded. A logic may ask
 * for another while it is being built; the lock is reentrant, so that call nests inside the outer
 * getter instead of blocking.
 */
package jet.reportLogic.objectLogic;

/**
 * Hands out the logic of each kind of report object. Each logic is stateless, so one instance of
 * each is created on first use and shared.
 */
public final class ObjectLogicFactory {
	/**
	 * Each field is null until its getter first runs and from then on holds that one instance;
	 * only its own getter writes it, and always under the class lock.
	 */
	private static BasicComponentLogic basicComponentLogic;
	private static ChartComponentLogic chartComponentLogic;
	private static ConditionalFormattingLogic conditionalFormattingLogic;
	private static ControlObjectLogic controlObjectLogic;
	private static CrosstabLogic crosstabLogic;
	private static DataContainerLogic dataContainerLogic;
	private static DataSetLogic dataSetLogic;
	private static EventActionLogic eventActionLogic;
	private static FormLogic formLogic;
	private static GMapLogic gmapLogic;
	private static MapLogic mapLogic;
	private static ModeRendererLogic modeRendererLogic;
	private static NLSLogic nlsLogic;
	private static OLEObjectLogic oleObjectLogic;
	private static OnTheFlyFormulaMeasureLogic onTheFlyFormulaMeasureLogic;
	private static PageLogic pageLogic;
	private static ParagraphLogic paragraphLogic;
	private static ReportLogic reportLogic;
	private static ReportSetLogic reportSetLogic;
	private static SectionObjectLogic sectionObjectLogic;
	private static SimpleComponentLogic simpleComponentLogic;
	private static TableLogic tableLogic;
	private static TabularLogic tabularLogic;
	private static ViewLogic viewLogic;

	/**
	 * Never instantiated; the class is used only through its static getters.
	 */
	private ObjectLogicFactory() {
	}

	/**
	 * The null test and the assignment both run under the class lock, so a second caller waits and
	 * then finds the field already set instead of building its own instance.
	 */
	public static synchronized BasicComponentLogic getBasicComponentLogic() {
		if (basicComponentLogic == null) {
			basicComponentLogic = new BasicComponentLogicImpl();
		}
		return basicComponentLogic;
	}

	public static synchronized ChartComponentLogic getChartComponentLogic() {
		if (chartComponentLogic == null) {
			chartComponentLogic = new ChartComponentLogicImpl();
		}
		return chartComponentLogic;
	}

	public static synchronized ConditionalFormattingLogic getConditionalFormattingLogic() {
		if (conditionalFormattingLogic == null) {
			conditionalFormattingLogic = new ConditionalFormattingLogicImpl();
		}
		return conditionalFormattingLogic;
	}

	public static synchronized ControlObjectLogic getControlObjectLogic() {
		if (controlObjectLogic == null) {
			controlObjectLogic = new ControlObjectLogicImpl();
		}
		return controlObjectLogic;
	}

	public static synchronized CrosstabLogic getCrosstabLogic() {
		if (crosstabLogic == null) {
			crosstabLogic = new CrosstabLogicImpl();
		}
		return crosstabLogic;
	}

	public static synchronized DataContainerLogic getDataContainerLogic() {
		if (dataContainerLogic == null) {
			dataContainerLogic = new DataContainerLogicImpl();
		}
		return dataContainerLogic;
	}

	public static synchronized DataSetLogic getDataSetLogic() {
		if (dataSetLogic == null) {
			dataSetLogic = new DataSetLogicImpl();
		}
		return dataSetLogic;
	}

	public static synchronized EventActionLogic getEventActionLogic() {
		if (eventActionLogic == null) {
			eventActionLogic = new EventActionLogicImpl();
		}
		return eventActionLogic;
	}

	public static synchronized FormLogic getFormLogic() {
		if (formLogic == null) {
			formLogic = new FormLogicImpl();
		}
		return formLogic;
	}

	public static synchronized GMapLogic getGMapLogic() {
		if (gmapLogic == null) {
			gmapLogic = new GMapLogicImpl();
		}
		return gmapLogic;
	}

	public static synchronized MapLogic getMapLogic() {
		if (mapLogic == null) {
			mapLogic = new MapLogicImpl();
		}
		return mapLogic;
	}

	public static synchronized ModeRendererLogic getModeRendererLogic() {
		if (modeRendererLogic == null) {
			modeRendererLogic = new ModeRendererLogicImpl();
		}
		return modeRendererLogic;
	}

	public static synchronized NLSLogic getNLSLogic() {
		if (nlsLogic == null) {
			nlsLogic = new NLSLogicImpl();
		}
		return nlsLogic;
	}

	/**
	 * The OLE implementation declares no fields, so its one shared instance can serve every caller
	 * at once. The getter keeps its own spelling, getOleObjectLogic.
	 */
	public static synchronized OLEObjectLogic getOleObjectLogic() {
		if (oleObjectLogic == null) {
			oleObjectLogic = new OLEObjectLogicImpl();
		}
		return oleObjectLogic;
	}

	public static synchronized OnTheFlyFormulaMeasureLogic getOnTheFlyFormulaMeasureLogic() {
		if (onTheFlyFormulaMeasureLogic == null) {
			onTheFlyFormulaMeasureLogic = new OnTheFlyFormulaMeasureLogicImpl();
		}
		return onTheFlyFormulaMeasureLogic;
	}

	public static synchronized PageLogic getPageLogic() {
		if (pageLogic == null) {
			pageLogic = new PageLogicImpl();
		}
		return pageLogic;
	}

	/**
	 * The paragraph implementation extends the data-container implementation, but it is a separate
	 * instance from the one getDataContainerLogic returns.
	 */
	public static synchronized ParagraphLogic getParagraphLogic() {
		if (paragraphLogic == null) {
			paragraphLogic = new ParagraphLogicImpl();
		}
		return paragraphLogic;
	}

	public static synchronized ReportLogic getReportLogic() {
		if (reportLogic == null) {
			reportLogic = new ReportLogicImpl();
		}
		return reportLogic;
	}

	/**
	 * The report-set implementation's field initializer calls getBasicComponentLogic while this
	 * lock is held. Because the lock is reentrant, that call nests here; this getter must not be
	 * called from a constructor that getBasicComponentLogic itself runs.
	 */
	public static synchronized ReportSetLogic getReportSetLogic() {
		if (reportSetLogic == null) {
			reportSetLogic = new ReportSetLogicImpl();
		}
		return reportSetLogic;
	}

	public static synchronized SectionObjectLogic getSectionObjectLogic() {
		if (sectionObjectLogic == null) {
			sectionObjectLogic = new SectionObjectLogicImpl();
		}
		return sectionObjectLogic;
	}

	public static synchronized SimpleComponentLogic getSimpleComponentLogic() {
		if (simpleComponentLogic == null) {
			simpleComponentLogic = new SimpleComponentLogicImpl();
		}
		return simpleComponentLogic;
	}

	public static synchronized TableLogic getTableLogic() {
		if (tableLogic == null) {
			tableLogic = new TableLogicImpl();
		}
		return tableLogic;
	}

	public static synchronized TabularLogic getTabularLogic() {
		if (tabularLogic == null) {
			tabularLogic = new TabularLogicImpl();
		}
		return tabularLogic;
	}

	public static synchronized ViewLogic getViewLogic() {
		if (viewLogic == null) {
			viewLogic = new ViewLogicImpl();
		}
		return viewLogic;
	}
}
