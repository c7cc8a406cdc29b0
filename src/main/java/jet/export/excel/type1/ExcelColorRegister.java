/*
 * Registers every color that a page's exported objects need before the Excel sheet is written, by
 * walking the page tree depth-first from registerColorForPage. Each object is first resolved
 * through ExportUtil.getRealObject and skipped unless the ExcelCache marks it exported. Tables are
 * walked row by row through VisibleRowTable, while subreports and plain containers are walked
 * through their children. Fields also hand their summary information to the ExcelFomular, whose
 * current key is set to the enclosing table or subreport before and after each child, so a key set
 * by a nested table or subreport is replaced again. Split subreports are also handed to the
 * exporter as sheets during the walk.
 */
package jet.export.excel.type1;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.datastream.DSCTField;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSGMap;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSPage;
import jet.datastream.DSParagraphText;
import jet.datastream.DSParameterForm;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableObject;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.excel.ExcelCache;
import jet.export.excel.v7x.xlsAffix.ExcelChartWriter;
import jet.export.relayout.table.LogicObj;
import jet.export.relayout.table.LogicRow;
import jet.export.relayout.table.VisibleRowTable;
import jet.export.util.CCUtil;
import jet.export.util.ExportUtil;

//---------------------------------------------------------------------------------------------------
// ExcelColorRegister class
//---------------------------------------------------------------------------------------------------
public class ExcelColorRegister
{ 
	// field
	ExcelColor          color;
	private ExcelFomular formular;
	private ExportToXlsType1	   exporter;
	/**
	 * Decides which objects are exported and which subreports are split, and is also handed to
	 * VisibleRowTable and the chart writer.
	 */
	private ExcelCache  cache;

	/**
	 * Constructor
	 */
	public ExcelColorRegister(ExportToXlsType1 exporter, ExcelColor color, ExcelFomular formular, ExcelCache cache)
	{
		this.exporter = exporter;
		this.color    = color;
		this.formular = formular;
		this.cache    = cache;
	}


	/**
	 * register all the colors for page
	 */
	public void registerColorForPage(DSPage page) throws IOException
	{
		processPage(page);
	}

	/**
	 * Only containers and shapes are handled at the page's top level; top-level objects of other
	 * kinds register no color here. Top-level tables and subreports start with tableChild true,
	 * while other containers get false and a subIdx of -1.
	 */
	private void processPage(DSPage page) throws IOException
	{
		int index = -1;
		for (int i = 0; i < page.size(); ++i)
		{
			JRObjectResult obj = page.getObject(i);
			obj =resolve(obj);

			int objType = obj.getObjectType();
			if (isExported(obj))
			{
				if (obj instanceof DSContainer)
				{
					if (obj instanceof DSTableObject)
					{
						DSTableObject table = (DSTableObject)obj;
						processTable(table,true);
					}
					else if (obj instanceof DSSubReport)
					{
						processSubReport((DSSubReport)obj,true);
					}
					else
					{
						processContainer((DSContainer)obj,false,index);
					}
				}
				else if (obj instanceof DSShape)
				{
					color.registerColor(color.getShapeColor((DSShape)obj, objType));
				}
			}
		}
	}

	private void processSubReport(DSSubReport subReport,boolean tableChild) throws IOException
	{
		int subIdx = subReport.getSubIdx();

		formular.setCurrentKey(subReport);

		// When the cache splits this subreport, the exporter adds it as a sheet and switches to
		// logic split before the children are walked.
		if (cache.isSplit(subReport))
		{
			try
			{
				exporter.addToSheet(subReport);
				exporter.setIsLogicSplit(true);
			}
			catch (JRStopEngineException e)
			{
				// A stop from the engine is logged and reported to each listener, and the children
				// are still walked afterwards.
				if (JRLog.isError(2))
				{
					JRLog.error(2, 2405101, e);
				}

				if (exporter.getListeners() != null)
				{
					for (int i = 0; i < exporter.getListeners().length; i++)
					{
						exporter.getListeners()[i].noteError(Thread.currentThread(), e, 0, "");
					}
				}
			}
		}

		processSubReportChildren(subReport,tableChild,subIdx);

		formular.setCurrentKey(subReport);
	}

	private void processSubReportChildren(DSSubReport subReport,boolean tableChild,int subIdx)throws IOException
	{
		Vector children = subReport.getChildren();

		for (int i = 0; i < children.size(); ++i)
		{
			JRObjectResult obj = (JRObjectResult) children.elementAt(i);
			obj = resolve(obj);

			// Setting the key before and after every child means each child starts with this
			// subreport's key, and so does the next sibling.
			formular.setCurrentKey(subReport);
			processObject(subReport,tableChild,subIdx,obj);
			formular.setCurrentKey(subReport);
		}
	}

	private void processTable(DSTableObject table,boolean tableChild) throws IOException
	{
		int subIdx = table.getSubIdx();

		formular.setCurrentKey(table);

		VisibleRowTable visibleTable = VisibleRowTable.getInstance(table, cache, (byte) 1);

		// Logic children of any type other than 0 are skipped, so only row content registers
		// colors.
		while (visibleTable.hasMoreChild())
		{
			LogicObj logicChild = visibleTable.nextChild();

			// type 0 is a row
			if (logicChild.getType() == 0)
			{
				LogicRow row = (LogicRow)logicChild;

				while (row.hasMoreChild())
				{
					// Each row child carries a list of report objects, which are resolved and
					// handled like any other table child.
					List children = row.nextChild().getChildren();
					int nLogicChild = children.size();

					for (int i=0; i<nLogicChild; i++)
					{
						JRObjectResult logicObj = (JRObjectResult)children.get(i);
						logicObj = ExportUtil.getRealObject(logicObj);

						formular.setCurrentKey(table);
						processObject(table,tableChild,subIdx,logicObj);
					}
				}
			}
		}

		formular.setCurrentKey(table);
	}

	private void processContainer(DSContainer container,boolean tableChild,int subIdx) throws IOException
	{
		// Multi-value containers and maps are skipped whole, so neither their own colors nor those
		// of their children are registered.
		if (container instanceof DSMultiValueContainer )
		{
			// do nothing
		}
		else if (container instanceof DSMap || container instanceof DSGMap)
		{
			// do nothing
		}
		else if(container instanceof DSParameterForm)
		{
			DSParameterForm parameterForm = (DSParameterForm) container;
			boolean isShowTitle  = CCUtil.getBooleanPropertyByName(parameterForm,"IsShowTitle");

			// Title colors are registered only when IsShowTitle is set; the children are walked
			// either way.
			if(isShowTitle)
			{
				Color	titleBackground = CCUtil.getColorPropertyByName(parameterForm,"TitleBackground");
				Color	titleForeground = CCUtil.getColorPropertyByName(parameterForm,"TitleForeground");

				Color patternColor = CCUtil.getColorPropertyByName(parameterForm, "PatternColor");
				Color[] colors = {titleBackground,titleForeground,null,patternColor};

				color.registerColor(colors);

			}

			processChildren(container,tableChild,subIdx);
		}
		else
		{
			processChildren(container,tableChild,subIdx);
		}
	}

	private void processChildren(DSContainer container,boolean tableChild,int subIdx) throws IOException
	{
		// Children are visited in the order ExcelFomular.sort returns, not in their stored order.
		Vector objs = ExcelFomular.sort(container.getChildren());

		for (int i = 0; i < objs.size(); ++i)
		{
			JRObjectResult obj = (JRObjectResult) objs.elementAt(i);
			obj = resolve(obj);

			processObject(container,tableChild,subIdx,obj);
		}
	}

	private void processObject(DSContainer container, boolean tableChild, int subIdx, JRObjectResult obj) throws IOException
	{
		int objType = obj.getObjectType();
		if (isExported(obj))
		{
			// Branches are tried in order and the first match wins, so the type bit tests run
			// before the instanceof tests for shapes, paragraph text and containers. An object
			// with several of the bits 0x40, 0x80 and 0x100 set takes the earliest branch.
			if (obj instanceof DSCrossTab)
			{
				processCrossTab((DSCrossTab)obj);
			}
			else if ((objType & 0x40) == 64)
			{
				// Within the 0x40 family only type 71 builds chart information; other types in it
				// register nothing.
				if (objType == 71)
				{
					ExcelChartWriter chart = new ExcelChartWriter(color.getExcelFactory().getChartFactory(), cache);
					chart.createChartInfo((DSChartPlatform)obj);
				}
			}
			else if ((objType & 0x80) == 128 )
			{
				color.registerColor(color.getPictureColor((DSPicture)obj, objType));
			}
			else if ((objType & 0x100) == 256)
			{
				if (isExported(obj))
				{
					DSField field = (DSField) obj;

					// Inside a section, a field registers its color only when its start line is 0,
					// but its summary info is gathered in every case.
					if(container instanceof DSSection)
					{
						if( field.getStartLine()== 0 )
							color.registerColor(color.getFieldColor(field));
					}
					else
						color.registerColor(color.getFieldColor(field));

					formular.getSumInfo(field, tableChild, subIdx);
				}
			}
			else if (objType == 4096)
			{
				color.registerColor(color.getUDOColor((JRVisiableResult)obj));
			}
			else if (obj instanceof DSShape)
			{
				color.registerColor(color.getShapeColor((DSShape)obj, objType));
			}
			else if (obj instanceof DSParagraphText)
			{
				color.registerColor(color.getParaTextColor((DSParagraphText)obj));
			}
			else if (obj instanceof DSContainer)
			{
				// Nested tables and subreports always mark their children as table children; other
				// containers pass the caller's tableChild and subIdx on.
				if (obj instanceof DSTableObject)
				{
					processTable((DSTableObject)obj,true);
				}
				else if (obj instanceof DSSubReport)
				{
					processSubReport((DSSubReport)obj,true);
				}
				else
				{
					processContainer((DSContainer)obj,tableChild,subIdx);
				}
			}
			else if( objType == 65540 || objType == 65541 )
			{
				//supported
			}
			else
			{
				JRLog.print("Preserver format, reigister color do not handle this object, "+"its type("+objType+")" );
			}
		}
	}

	private void processCrossTab(DSCrossTab crosstab)
	{
		Vector crossTabChildren = crosstab.getChildren();

		for (int i = 0; i < crossTabChildren.size(); ++i)
		{
			JRObjectResult crosstabChild = (JRObjectResult)crossTabChildren.elementAt(i);

			// Every exported crosstab child is cast to DSCTField, so those children must be of
			// that type.
			if (isExported(crosstabChild))
			{
				color.registerColor(color.getCrosstabFieldColor((DSCTField)crosstabChild));
			}
		}
	}

	private boolean isExported(JRObjectResult object)
	{
		return cache.isExport(object);
	}

	private JRObjectResult resolve(JRObjectResult obj)
	{
		// The type tests and casts in the callers act on what getRealObject returns, not on the
		// wrapper.
		obj = ExportUtil.getRealObject(obj);
		return obj;
	}
}
