/*
 * Converts a legacy report panel tree into a report set that holds one data set and one report,
 * whose body gets a single section object carrying all converted content. `upgrade` builds the
 * report set, data set, report and default section object first. Then, while holding the report
 * set's monitor, it walks the legacy children recursively through `convertChildren`, which picks a
 * converter per type in `convertObject` and places each result with `attachChild`. Filters, sorts,
 * the view and the TOC are added after that. The `currentReportSet` field is only set during
 * `upgrade`, so the private conversion methods depend on being reached from there.
 */
package jet.upgrade;

import com.mirevo.util.JRLog;

import java.awt.Image;
import java.io.IOException;
import java.util.Vector;

import jet.controls.JetBytes;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.naming.EnumerationConstant;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptChartPlatform;
import jet.report.JetRptCompDetailPanel;
import jet.report.JetRptCompFooterPanel;
import jet.report.JetRptCompGroupFooterPanel;
import jet.report.JetRptCompGroupHeaderPanel;
import jet.report.JetRptCompHeaderPanel;
import jet.report.JetRptControl;
import jet.report.JetRptDataContainer;
import jet.report.JetRptDataSource;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptFilterContainer;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptHDSDataSource;
import jet.report.JetRptMap;
import jet.report.JetRptObject;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPicture;
import jet.report.JetRptQueryComponent;
import jet.report.JetRptQueryFloat;
import jet.report.JetRptReportBody;
import jet.report.JetRptReportFooterPanel;
import jet.report.JetRptReportHeaderPanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionColumnInfo;
import jet.report.JetRptSectionFooter;
import jet.report.JetRptSectionHeader;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPageFooter;
import jet.report.JetRptSectionPageHeader;
import jet.report.JetRptSectionPagePanel;
import jet.report.JetRptSortContainer;
import jet.report.JetRptSubReport;
import jet.report.JetRptTOC;
import jet.report.JetRptTable;
import jet.report.JetRptTextBox;
import jet.report.JetRptTextObject;
import jet.report.JetRptView;
import jet.report.filter.JetFilterExpression;
import jet.report.specialFuncImpl.SpecialFunctionFactory;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.JetFilterExpLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ReportLogic;
import jet.reportLogic.objectLogic.ReportSetLogic;
import jet.reportLogic.objectLogic.SectionObjectLogic;
import jet.reportLogic.objectLogic.TabularLogic;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptHDSDataSet;
import jet.reportset.JetRptQueryDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;
import jet.util.ImageLoader;

/**
 * This is the class of upgrade implement.
 *
 */
class UpgradeRptToV8Impl implements UpgradeRpt {
    /**
     * Delegate upgraders, each converting one legacy object kind inside `convertObject`; field
     * initializers give every converter instance its own set.
     */
    UpgradeRpt chartUpgrader = new UpgradeChartToV8Impls();
    UpgradeRpt textObjUpgrader = new UpgradeTextObjToV8Impl();
    UpgradeRpt dataObjUpgrader = new UpgradeDataObjToV8Impl();
    UpgradeRpt subRptUpgrader = new UpgradeSubRptToV8Impl();
    UpgradeRpt fieldUpgrader = new UpgradeRptFieldToV8Impl();
    UpgradeRpt webCtrlUpgrader = new UpgradeRptWebCtrlToV8Impl();
    /**
     * Held as the concrete type and used only by `findFilterExpression`, whose result is cast to
     * `JetFilterExpression`.
     */
    UpgradeFilterToV8Impl filterUpgrader = new UpgradeFilterToV8Impl();
    UpgradeRpt mapUpgrader = new UpgradeMapTo910Impl();

    /**
     * Logic helpers from `ObjectLogicFactory`; all insertions of data sets, reports, views, panels
     * and components go through them rather than through child lists directly.
     */
    private ReportSetLogic reportSetLogic = ObjectLogicFactory.getReportSetLogic();
    private ReportLogic reportLogic = ObjectLogicFactory.getReportLogic();    
    private BasicComponentLogic componentLogic = ObjectLogicFactory.getBasicComponentLogic();    
    private SectionObjectLogic sectionObjectLogic = ObjectLogicFactory.getSectionObjectLogic();    
    TabularLogic tabularLogic = ObjectLogicFactory.getTabularLogic();
    /**
     * Non-null only between its assignment in `upgrade` and the reset before `upgrade` returns;
     * `convertChildren` reads it to register data sets carried by converted data containers.
     */
    private JetRptReportSet currentReportSet = null;

    /**
     * upgrade report.
     *
     * @param object  JetRptObject   the object that will be upgraded.
     * @return JetRptReportSet  the object that was upgraded.
     */
    @Override
    public JetRptObject upgrade(JetRptObject object) {
        JetRptReportSet rptSet = null;
        // Any object that is not a report panel yields null rather than an exception, so callers
        // must check the result.
        if (!(object instanceof JetRptReportPanel))
            return null;
        JetRptReportPanel rpt = (JetRptReportPanel)object;
        // The report set is created first because the data set and the report are both added into
        // it.
        rptSet = createReportSet(rpt);
        // Stamps the new report set with fixed major, minor, dot and build numbers.
        rptSet.major.set(11);        
        rptSet.minor.set(0);        
        rptSet.dot3.set(1);        
        rptSet.BuildNumber.set(1101);        

        // `createDataSet` builds either an HDS or a query data set from the panel's data source;
        // it is registered before the section object binds to it.
        JetRptDataSet data = (JetRptDataSet) createDataSet(rpt);
        reportSetLogic.addDataSet(rptSet, data);
        JetObject.afterNewTree(data);
        JetRptReport report = createReport(rpt);
        reportSetLogic.addReport(rptSet, report);
        JetRptReportBody reportBody = report.getRptBody();
        // `createSectionObject` copies section settings from the panel and sets `dataInherit` to
        // true; after the add, the next lines switch it to false and bind the new data set
        // explicitly.
        JetRptSectionObject defaultSectionObject = createSectionObject(rpt);
        componentLogic.add(reportBody, defaultSectionObject);
        defaultSectionObject.dataInherit.set(false);
        defaultSectionObject.dataSet.setObject(data);
        defaultSectionObject.setInstName("convert_sectionObject");
        // Must be assigned before `convertChildren`, which adds the data sets of non-inheriting
        // data containers into this report set.
        this.currentReportSet = rptSet;
        synchronized (currentReportSet)
        {
            // The report's `columned` flag is saved and cleared while content, filters, sorts,
            // view and TOC are added, then restored after the TOC step.
            boolean columned = report.columned.get();
            report.columned.set(false);
            // Order: content is converted first, then the filter and the sort container go onto
            // the same default section object, then the view and the TOC are set up.
            convertChildren(rpt, defaultSectionObject);
            convertFilters(defaultSectionObject, rpt.getDataSource());
            convertSortContainers(defaultSectionObject, rpt.getDataSource());
            attachView(report);

            JetRptTOC toc = report.getTOC();
            // An existing TOC is reused; otherwise a new editable one is added to the report, so
            // `copyTocProperties` always receives a non-null TOC here.
            if (toc == null) {
                toc = new JetRptTOC();
                toc.setEditable();
                componentLogic.add(report, toc);
            }
            copyTocProperties(toc, rpt);

            report.columned.set(columned);
        }
        // The field is cleared before returning, so the finished report set is not kept on the
        // converter.
        JetRptReportSet result = currentReportSet;
        this.currentReportSet = null;
        return result;
    }

    private void convertSortContainers(JetRptSectionObject defaultSectionObject, JetRptDataSource dataSource) {
        Vector children = dataSource.getChildren();
        JetRptSortContainer container = null;

        // Scans from the last child backwards, so when several sort containers exist the last one
        // is used; with none, nothing is added.
        for (int i = children.size(); i-- > 0;) {
            Object child = children.elementAt(i);
            if (child instanceof JetRptSortContainer) {
                container = (JetRptSortContainer) child;
                break;
            }
        }

        if (container != null)
        {
            // The container copy is attached to the section object before its children are
            // converted into it, so those children are placed under a parent already in the new
            // tree.
            JetRptSortContainer copy = (JetRptSortContainer)copyComponent(container);
            attachChild(defaultSectionObject, copy);
            convertChildren(container, copy);
        }
    }

    private void convertFilters(JetRptSectionObject defaultSectionObject, JetRptDataSource dataSource) {
        // Uses the upgraded expression of the last filter container in the data source; when there
        // is none, nothing happens.
        JetFilterExpression expression = findFilterExpression(dataSource);
        if (expression != null) {
            SectionObjectLogic sectionObjectLogic = ObjectLogicFactory.getSectionObjectLogic();
            // The expression is applied only when the section object logic also implements
            // `JetFilterExpLogic`; otherwise it is dropped without notice.
            if (sectionObjectLogic instanceof JetFilterExpLogic)
                ((JetFilterExpLogic)sectionObjectLogic).setBrowserJetFilterExpression(defaultSectionObject, expression,
                                                                                      4098);
        }
    }

    /**
     * Depth-first walk: each child is converted, attached under `copyParent`, then its own
     * children are converted under the copy. A child whose conversion returns null (data sources,
     * or a delegate returning null) is skipped together with its whole subtree.
     */
    private void convertChildren(JetRptObject parent, JetRptObject copyParent) {
        Vector children = parent.getChildren();
        // Objects without a children vector are leaves, so there is nothing to walk.
        if (children == null) return;
        
        for (int i = 0; i < children.size(); i++) {
            JetRptObject child = (JetRptObject)children.elementAt(i);
            JetRptObject object = null;
            JetRptObject copy = convertObject(child);
            if (copy != null) {
                if (copy instanceof JetRptDataContainer) {
                	// A data container that does not inherit data carries its own data set, which
                	// is added to the current report set so it is listed next to the default one.
                	if (!((JetRptDataContainer)copy).dataInherit.get()) {
                		JetRptDataSet dset = (JetRptDataSet) ((JetRptDataContainer) copy).dataSet.getObject();
                        if (dset != null) {
                        	reportSetLogic.addDataSet(this.currentReportSet, dset);
                        }
                	}
                }
                // Border and alignment normalisation is applied to every converted copy before it
                // is attached.
                UpgradeToV8Util.processBorder(copy);
                UpgradeToV8Util.processAlignment(copy);
                
				// A crosstab made from a legacy query component is wrapped in a 1x1 tabular sized
				// to the original's height and width. The original's properties are copied onto
				// both the cell and the tabular, and the tabular's border width is forced to 0.
				// The crosstab goes into the cell and the tabular goes into the parent.
				if (child instanceof JetRptQueryComponent && copy instanceof JetRptCTCrossTab) {
					JetRptTabular copyTab = this.tabularLogic.createTabular(1,1);
										
					tabularLogic.setTotalHeight(copyTab, ((JetRptQueryComponent)child).height.getUnit());
					tabularLogic.setTotalWidth(copyTab, ((JetRptQueryComponent)child).width.getUnit());
					UpgradeToV8Util.copyProperties(child, copyTab.getTabularCells()[0]);
					UpgradeToV8Util.copyProperties(child, copyTab);
					copyTab.borderWidth.set(0);
					UpgradeToV8Util.processBorder(copyTab.getTabularCells()[0]);					
					UpgradeToV8Util.processBorder(copyTab);
					componentLogic.add((JetContainable)copyTab.getTabularCells()[0], copy);
					componentLogic.add((JetContainable)copyParent, copyTab);
					
				} else {
					// All other copies are placed by `attachChild`, which routes panels to the
					// matching section-object operations.
					attachChild(copyParent, copy);
				}
				
                // Runs only after the column info has been attached, calling `afterInit` on it and
                // its direct children.
                if (copy instanceof JetRptSectionColumnInfo) {
                    initColumnInfo((JetRptSectionColumnInfo)copy);
                }
                object = copy;
                if (child instanceof JetRptQueryComponent
					&& copy instanceof JetRptCTCrossTab) {
					// For the wrapped crosstab, the children come from the crosstab held inside
					// the legacy query float rather than from the query component itself.
					convertChildren(
						UpgradeDataObjUtil.getCrosstab(
							(JetRptQueryFloat) child),
						copy);
                } else{
                	
                	// Pass-through copies are not descended into. For column info,
                	// `createColumnInfo` has already copied the table's children, so descending
                	// would add them a second time.
                	if(!isPassThrough(copy)){
                		convertChildren(child, object);
                	}
                }
            }
        }
    }
    
    /**
     * Picks a converter by legacy type, and the first matching `instanceof` wins, so branch order
     * decides for types that match several checks. Data sources return null here because
     * `createDataSet` handles them, which makes `convertChildren` skip them.
     */
    private JetRptObject convertObject(JetRptObject com) {
        JetRptObject object = null;
        if (com instanceof JetRptDataSource) {
            return object;
        }
        // Legacy report headers and component headers both become section headers; footers map the
        // same way on the next branch.
        if (com instanceof JetRptReportHeaderPanel || com instanceof JetRptCompHeaderPanel) {
            object = createSectionHeader(com);
        } else if (com instanceof JetRptReportFooterPanel || com instanceof JetRptCompFooterPanel) {
            object = createSectionFooter(com);
        } else if (com instanceof JetRptPagePanel) {
            object = createSectionPagePanel(com);
        } else if (com instanceof JetRptPageHeaderPanel) {
            object = createSectionPageHeader(com);
        } else if (com instanceof JetRptPageFooterPanel) {
            object = createSectionPageFooter(com);
        } else if (com instanceof JetRptCompGroupFooterPanel) {
            object = createGroupFooterPanel((JetRptCompGroupFooterPanel)com);
        } else if (com instanceof JetRptCompGroupHeaderPanel) {
            object = createGroupHeaderPanel((JetRptCompGroupHeaderPanel)com);
        } else if (com instanceof JetRptCompDetailPanel) {
            object = createDetailPanel((JetRptCompDetailPanel)com);
        } else if (com instanceof JetRptTextObject) {
            object = textObjUpgrader.upgrade(com);
        } else if (com instanceof JetRptTable) {
            object = createColumnInfo((JetRptTable)com);
        } else if (com instanceof JetRptChartPlatform) {
            object = chartUpgrader.upgrade(com);
        } else if (com instanceof JetRptQueryComponent) {
            object = dataObjUpgrader.upgrade(com);
            // Crosstab results from the data-object upgrader go through `copyComponent` as well,
            // so they get the same naming, top-N and data-source processing as plain copies.
            if (object instanceof JetRptCTCrossTab) {
                object = copyComponent(object);
            }
        } else if (com instanceof JetRptSubReport) {
            object = subRptUpgrader.upgrade(com);
        } else if (com instanceof JetRptField) {
            object = fieldUpgrader.upgrade(com);
        } else if (com instanceof JetRptControl) {
            object = webCtrlUpgrader.upgrade(com);
        } else if (com instanceof JetRptMap) {
            // upgrade a detached copy that still knows its original parent
            JetRptObject tmp = (JetRptMap)com.deepDupWithName();
            // The duplicate is given the original's parent before upgrading, and the upgraded
            // result's parent link is cleared afterwards so it can be placed freshly under the new
            // parent.
            tmp.setParentDirectly(com.getParent());
            object = (JetRptMap) mapUpgrader.upgrade(tmp);
            object.setParentDirectly(null);
        } else {
            // Types with no dedicated converter are duplicated, with only the adjustments made in
            // `copyComponent`.
            object = copyComponent(com);
        }
        return object;
    }
    
    private boolean isPassThrough(JetRptObject copy) {
    	// The chart check uses the type from the chart package, which is a different class from
    	// the imported legacy `JetRptChartPlatform` that `convertObject` tests against.
    	return (copy instanceof jet.report.chart.JetRptChartPlatform
    			|| copy instanceof JetRptTextBox
				|| copy instanceof JetRptSectionColumnInfo
				|| copy instanceof JetRptSubReport
				|| copy instanceof JetRptMap
				);
    }

    private void initColumnInfo(JetRptSectionColumnInfo column) {
        // Only the column and its direct children get `afterInit`; deeper descendants are not
        // visited.
        column.afterInit();
        Vector v = column.getChildren();
        for (int i = 0; i < v.size(); i++) {
            JetObject o = (JetObject) v.get(i);
            o.afterInit();
        }
    }

    /**
     * Builds a new editable panel of the target type, copies the legacy panel's properties and
     * keeps its instance name. Children are not copied here, because `convertChildren` adds them
     * after attaching; the two group panel builders below follow the same pattern.
     */
    private JetRptObject createDetailPanel(JetRptCompDetailPanel  panel) {
        JetRptObject object = new JetRptDetailPanel();
        object.setEditable();
        UpgradeToV8Util.copyProperties(panel, object);
        object.setInstNameDirectly(panel.getInstName());
        return object;
    }

    private JetRptObject createGroupFooterPanel(JetRptCompGroupFooterPanel  panel) {
        JetRptObject object = new JetRptGroupFooterPanel();
        object.setEditable();
        UpgradeToV8Util.copyProperties(panel, object);
        object.setInstNameDirectly(panel.getInstName());
        return object;
    }

    private JetRptObject createGroupHeaderPanel(JetRptCompGroupHeaderPanel  panel) {
        JetRptObject object = new JetRptGroupHeaderPanel();
        object.setEditable();
        UpgradeToV8Util.copyProperties(panel, object);
        object.setInstNameDirectly(panel.getInstName());
        return object;
    }

    /**
     * Unlike the other builders, this copies the table's direct children straight in with
     * `copyComponent`, without the specialised upgraders; that is why column info is pass-through
     * in `convertChildren`.
     */
    private JetRptObject createColumnInfo(JetRptTable  table) {
        JetRptObject object = new JetRptSectionColumnInfo();
        object.setEditable();
        UpgradeToV8Util.copyProperties(table, object);
        Vector v = table.getChildren();
        for (int i = 0; i < v.size(); i++) {
            JetRptObject child = (JetRptObject)v.elementAt(i);
            componentLogic.add((JetContainable)object, (JetRptObject)copyComponent(child));
        }
        return object;
    }

    /**
     * 
     * @param parent   parent section panel or section object or wrapper.
     * @param child    must be report object children.
     */
    private void attachChild(JetRptObject parent, JetRptObject child) {
    	if (child instanceof JetRptTOC) {
    		// A TOC is never placed under the given parent; it is moved up to the enclosing report
    		// panel found from that parent.
    		parent = JetRptReportPanel.getReportPanel(parent);
    	}
    	
    	// References in the child are processed against the root of the parent's tree, when that
    	// root is `JetRootable`, before the child is added anywhere.
    	JetObject root = JetObject.getRoot(parent);

    	if (root instanceof JetRootable) {
    		UpgradeToV8Util.processReference((JetRootable) root, child);    		
    	}

    	// A parent that is not containable gets nothing attached, and the method returns quietly.
    	if (!(parent instanceof JetContainable)) return;
    	// Under a group panel, nested group, detail, group header and group footer panels go
    	// through the dedicated section-object operations with index -1; anything else is added as
    	// a plain component.
    	if (parent instanceof JetRptGroupPanel) {
    		if (child instanceof JetRptGroupPanel) {
    			sectionObjectLogic.addGroupPanel((JetRptGroupPanel) parent, (JetRptGroupPanel) child, -1);
    		} else if (child instanceof JetRptDetailPanel) {
    			sectionObjectLogic.addDetailPanel((JetRptGroupPanel) parent, (JetRptDetailPanel)child, -1);
    		} else if (child instanceof JetRptGroupHeaderPanel) {
    			sectionObjectLogic.addGroupHeader((JetRptGroupPanel)parent, (JetRptGroupHeaderPanel)child, -1);
    		} else if (child instanceof JetRptGroupFooterPanel) {
    			sectionObjectLogic.addGroupFooter((JetRptGroupPanel)parent, (JetRptGroupFooterPanel)child, -1);
    		} else {
    			componentLogic.add((JetContainable) parent, child);
    		}
    	} else if (parent instanceof JetRptSectionPagePanel || parent instanceof JetRptSectionObject) {
    		// For section page panels and section objects, structural children are added to the
    		// owning section object. Page headers and footers only take the dedicated path when
    		// the parent is the page panel; under a plain section object they fall through to a
    		// plain add.
    		JetRptSectionObject sect = sectionObjectLogic.getSectionObject(parent);
    		if (child instanceof JetRptGroupPanel) {
    			sectionObjectLogic.addGroupPanel(sect, (JetRptGroupPanel) child, -1);
    		} else if (child instanceof JetRptDetailPanel) {
    			sectionObjectLogic.addDetailPanel(sect, (JetRptDetailPanel) child, -1);
    		} else if (child instanceof JetRptSectionHeader) {
    			sectionObjectLogic.addSectionHeader(sect, (JetRptSectionHeader) child, -1);
    		} else if (child instanceof JetRptSectionFooter) {
    			sectionObjectLogic.addSectionFooter(sect, (JetRptSectionFooter) child, -1);
    		} else if (child instanceof JetRptSectionPageHeader && parent instanceof JetRptSectionPagePanel) {
    			sectionObjectLogic.addSectionPageHeader(sect, (JetRptSectionPageHeader) child, -1);
    		} else if (child instanceof JetRptSectionPageFooter && parent instanceof JetRptSectionPagePanel) {
    			sectionObjectLogic.addSectionPageFooter(sect, (JetRptSectionPageFooter) child, -1);
    		} else {
    			componentLogic.add((JetContainable) parent, child);
    		}
    	} else {
    		componentLogic.add((JetContainable) parent, child);
    	}
    }

    /**
     * Copy component.
     */
    private JetRptObject copyComponent(JetRptObject object) {
        // Duplicates the object, then lets `processTopN` replace the copy, which is why `copy` is
        // reassigned. The data-source property is then processed on whatever object comes back.
        JetRptObject copy = (JetRptObject) object.dup();
        
        copy = UpgradeToV8Util.processTopN(copy);
        
        UpgradeToV8Util.processDatasourceProperty(copy);
        
        
        // Both the instance name and the display name of the copy are set from the source's
        // instance name.
        copy.setInstNameDirectly(object.getInstName());
        copy.displayName.set(object.getInstName());
        if (object instanceof JetRptSection) {
            ((JetRptSection)copy).position.set("static");
        } else if (object instanceof JetRptGroupPanel) {
            JetRptGroupPanel ogp = (JetRptGroupPanel)object;
            // The report panel itself is a group panel but is excluded, so only real group panels
            // get the anchor value taken from `groupMask` and the special-function conversion.
            if (!(object instanceof JetRptReportPanel)){
                copy.anchorDispValue.setUnitValue(
                    ogp.groupMask.toUnitString());
                
                // convert special function on group by
                if (((JetRptGroupPanel)copy).specFunc.intValue() != -1) {
                    int interval = -1;
                    switch (((JetRptGroupPanel)copy).specFunc.intValue()) {
                        case 0:
                            interval = 13; 
                            break;                        
                        case 1:
                            interval = 12;
                            break;                      
                        case 2:
                            interval = 10;
                            break;                       
                        case 10:
                            interval = 5; 
                            break;
                        case 11:
                            interval = 24;
                            break;
                        case 12:
                            interval = 21;
                            break;
                        case 13:
                            interval = 2;
                            break;
                        case 14:
                            interval = 22;
                            break;
                        case 15:
                            interval = 20;
                            break;
                        case 16:
                            interval = 1;
                            break;
                        case 17:
                            interval = 23;
                            break;
                            
                        default:
                            // An unlisted `specFunc` value returns the copy at once, keeping its
                            // original `specFunc` and adding no group-by function.
                            return copy;
                    }
                    
                    ((JetRptGroupPanel)copy).specFunc.set(-1);
                                        
                    // Every argument except the interval is passed as a fixed constant.
                    JetObject func = (JetObject)SpecialFunctionFactory.createDateIntervalGrpBy(0L, 1L, interval, false, "", 1, 0);
                    ObjectLogicFactory.getBasicComponentLogic().add(
                        (JetRptGroupPanel)copy, func);	
                }
                
                
                
            }
        }
        
        else if(object instanceof JetRptPicture){
        	((JetRptPicture)copy).scalingMode.set(EnumerationConstant.SCALING_MODE_STRNAME[4]);
        	// Pictures get the scaling mode at index 4 of the scaling-mode name table, and then
        	// their embedded bytes are moved into the picture-name property.
        	moveEmbedToProperty((JetRptPicture)copy);
        }
        
        return copy;
    }
    
    /**
     * Only embedded pictures are handled. Bytes are gathered from the `image` array, walking from
     * the last entry down to index 0. Each chunk is appended after the bytes collected so far:
     * with chunks of 4, 5 and 6 bytes at indices 0, 1 and 2, the data starts as the 6-byte chunk
     * and grows to 11 and then 15 bytes.
     */
    protected void moveEmbedToProperty(JetRptPicture pic){
    	if(!pic.bEmbed.booleanValue()) return;
    	JetBytes [] temp = pic.image;
    	int i = temp.length;
    	byte [] data = null;
    	while(--i >= 0){   			
    		byte[] tempData = temp[i].get();
    		// The first empty entry met in this downward walk stops it, leaving lower-index
    		// entries untouched; if the last entry is empty, no data is collected at all.
    		if(tempData.length == 0) break;    		
    		if(data == null){
    			data = tempData;
    		}
    		else{  
    			byte[] newData = new byte[data.length + tempData.length];
    			System.arraycopy(data, 0, newData, 0, data.length);
    			System.arraycopy(tempData, 0, newData, data.length, tempData.length);
    			data = newData;
    		}
    		// Each consumed entry is emptied, so its bytes remain only in the gathered array.
    		temp[i].set(new byte[0]);
    	}
    	// With no data, or fewer than 8 bytes in total, the embed image is cleared and an error is
    	// logged; any entries already consumed stay empty.
    	if(data == null || data.length < 8){
    		pic.pictureName.setEmbedImage(null);
    		JRLog.error(3, "MoveEmbedToProperty, byte array not complete");
    		return;
    	}
    	try{
    		// The loader returns the image at index 0 and its type as an `Integer` at index 1; the
    		// type is stored both in `embedType` and on the property.
    		Object[] objs = ImageLoader.loadImageFromBytes(data);    		
    		pic.pictureName.setEmbedImage((Image)objs[0]);
    		pic.pictureName.setEmbedImageType(pic.embedType = ((Integer)objs[1]).intValue());
    		// A null image is only logged; the type is still recorded.
    		if(objs[0] == null)
    			JRLog.error(3, "MoveEmbedToProperty, Unkown Error on loading, may byte array not complete");
    	}
    	catch(IOException e){
    		pic.pictureName.setEmbedImage(null);
    		JRLog.error(3, "MoveEmbedToProperty, IOException", e);
    	}
    	catch(Throwable ex){
    		pic.pictureName.setEmbedImage(null);
    		JRLog.error(3, "MoveEmbedToProperty:", ex);
    	}    	
    }

    /**
     * Same pattern as the panel builders: a new editable section of the target type, with copied
     * properties and the legacy instance name; the section builders below differ only in the type
     * created.
     */
    private JetRptObject createSectionHeader(JetRptObject  object) {
        JetRptObject section = new JetRptSectionHeader();
        section.setEditable();
        UpgradeToV8Util.copyProperties(object, section);
        section.setInstNameDirectly(object.getInstName());
        return section;
    }

    private JetRptObject createSectionFooter(JetRptObject  object) {
        JetRptObject section = new JetRptSectionFooter();
        section.setEditable();
        UpgradeToV8Util.copyProperties(object, section);
        section.setInstNameDirectly(object.getInstName());
        return section;
    }

    private JetRptObject createSectionPagePanel(JetRptObject  object) {
        JetRptObject section = new JetRptSectionPagePanel();
        section.setEditable();
        UpgradeToV8Util.copyProperties(object, section);
        section.setInstNameDirectly(object.getInstName());
        return section;
    }

    private JetRptObject createSectionPageHeader(JetRptObject  object) {
        JetRptObject section = new JetRptSectionPageHeader();
        section.setEditable();
        UpgradeToV8Util.copyProperties(object, section);
        section.setInstNameDirectly(object.getInstName());
        return section;
    }

    private JetRptObject createSectionPageFooter(JetRptObject  object) {
        JetRptObject section = new JetRptSectionPageFooter();
        section.setEditable();
        UpgradeToV8Util.copyProperties(object, section);
        section.setInstNameDirectly(object.getInstName());
        return section;
    }

    private void attachView(JetRptReport rpt) {
        // An existing current view is reused and renamed; otherwise a new editable view is added.
        // Either way it becomes the current view, named after the report; for example, report
        // `orders_report` gets view `orders_report_view`.
        JetRptView retView = rpt.getCurrentViewObject();
        if (retView != null) {
            retView.setInstNameDirectly(rpt.getInstName() + "_view");
        } else {
            retView = new JetRptView();
            retView.setEditable();
            retView.setInstNameDirectly(rpt.getInstName() + "_view");
            reportLogic.addView(rpt, retView);   
        }

        rpt.getViews().setCurrentViewName(retView.getInstName());
    }

    private JetRptSectionObject createSectionObject(JetRptReportPanel panel) {
        JetRptSectionObject section = new JetRptSectionObject();
        section.setEditable();
        // `dataInherit` starts as true here, but `upgrade` switches it to false and binds the
        // section object to the converted data set.
        section.dataInherit.set(true);
        section.position.set(new Integer(0));
        section.noRecordTip.set(panel.noRecordTip.get());
        section.compressIfNoRecord.set(panel.compressIfNoRecord.get());
        section.horizontal.set(panel.horizontal.get());
        section.showSubHeaderFooter.set(panel.showSubHeaderFooter.get());
        section.sortBy.set(panel.sortBy.get());
        section.sortOrder.set(panel.sortOrder.get());

        // Top-N moves from the legacy panel onto the section object. `selectType` becomes 1, and
        // `selectN` takes either the panel's binding object or its plain value. The legacy panel
        // is then changed in place: its binding is detached, `topN` is set to -1 and `needTopN` to
        // false.
        if (panel.needTopN.get()) {
            section.selectType.set(new Integer(1));
            if (panel.topN.isChangeByOther()) {
                section.selectN.setChangeByObject(panel.topN.getChangeByObject());
                panel.topN.setChangeByObject(null);
            } else {
                section.selectN.set(panel.topN.get());
            }
            
            panel.topN.set(-1);
            panel.needTopN.set(false);
        }
        
        
        section.branch.set(panel.branch.get());
        
        JetRptPagePanel page = panel.getPage();
        // The usable width is the page width minus both margins; for example, width 8500 with left
        // margin 500 and right margin 600 gives 7400.
        int width = page.width.get() - page.rightmargin.get() - page.leftmargin.get();
        section.width.set(width);
        // A columned panel puts the section object at row 1 and column 1; `createReport` does the
        // same for the report body.
        if (panel.columned.get()) {
            section.rowIndex.set(1);
            section.columnIndex.set(1);
        }
        section.cache.set(false);
        return section;
    }

    private JetRptReportSet createReportSet(JetRptReportPanel panel) {
        JetRptReportSet reportSet;
        // Bundled panels get a self-contained report set on the data source's bind universe, and
        // other panels a normal one on its universe; either way, a null universe falls back to the
        // current universe.
        if (panel.isBundled()) {
            JetUUniverse bindUniverse = panel.getDataSource().getBindUniverse();
            if (bindUniverse == null) {
                bindUniverse = JetUUniverse.GetCurrentUniverse();
            }
            reportSet = reportSetLogic.createSelfContainReportSet(bindUniverse);
        } else {
            JetUUniverse universe = panel.getDataSource().getUniverse();
            if (universe == null) {
                universe = JetUUniverse.GetCurrentUniverse();
            }
            reportSet = reportSetLogic.createReportSet(universe);
        }
        UpgradeToV8Util.setProperty(reportSet, panel.universeName);
        UpgradeToV8Util.setProperty(reportSet, panel.key);
        UpgradeToV8Util.setProperty(reportSet, panel.restrict);
        // The sort parameter is looked up by property name on the panel rather than through a
        // field.
        UpgradeToV8Util.setProperty(reportSet, panel.nameToProperty("SortParameter"));
        UpgradeToV8Util.setProperty(reportSet, panel.importParamValues);
        UpgradeToV8Util.setProperty(reportSet, panel.paraListAuto);
        reportSet.setInstName(panel.getInstName());

        return reportSet;
    }



    private JetRptReport createReport(JetRptReportPanel panel) {
        JetRptReport report = reportSetLogic.createReport();
        UpgradeToV8Util.copyProperties(panel, report);
        // The report is named after the panel with a `_report` suffix, which `attachView` then
        // extends for the view name.
        report.setInstName(panel.getInstName() + "_report");
        if (panel.columned.get()) {
            JetRptReportBody body = report.getRptBody();
            body.rowIndex.set(1);
            body.columnIndex.set(1);
        }
        // `beforeSave` is called on the new report before it is returned to `upgrade`.
        report.beforeSave();
        return report;
    }



    private DataSet createDataSet(JetRptReportPanel panel) {
        // `isHDS` alone decides which data-set builder runs; both builders name the result
        // `convert_dataset` and set mapping list type 1.
        if (panel.isHDS()) {
            return createHdsDataSet(panel);
        } else {
            return createQueryDataSet(panel);
        }
    }

    private DataSet createHdsDataSet(JetRptReportPanel panel) {
        JetRptDataSource source = panel.getDataSource();
        JetRptHDSDataSet data = (JetRptHDSDataSet) reportSetLogic.createHDSDataSet(panel.universeName.get(),
                        source.sourceName.get(), source.uQueryName.get());
        data.setInstName("convert_dataset");
        data.setMappingListType(1);
        // Paging, driver and record limits come from the panel before the data source's own
        // properties are copied.
        UpgradeToV8Util.setProperty(data, panel.recordsPerPage);
        UpgradeToV8Util.setProperty(data, panel.maxPageNumber);
        UpgradeToV8Util.setProperty(data, panel.dataDriver);
        UpgradeToV8Util.setProperty(data, panel.maxRecords);
        UpgradeToV8Util.copyProperties(source, data);
        Vector v = source.getChildren();
        for (int i = 0; i < v.size(); i++) {
            JetObject obj = (JetObject)v.get(i);
            // Nested HDS data sources are not added as children; their properties are merged into
            // the data set. Every other child, filter and sort containers included, is
            // deep-duplicated into it.
            if (obj instanceof JetRptHDSDataSource) {
                UpgradeToV8Util.copyProperties((JetRptObject)obj, data);
            } else {
                data.add(obj.deepDupWithName());
            }
        }
        return data;
    }

    private JetRptQueryDataSet createQueryDataSet(JetRptReportPanel panel) {

        JetRptDataSource source = panel.getDataSource();

        JetRptQueryDataSet data = (JetRptQueryDataSet) reportSetLogic.createQueryDataSet(
            panel.universeName.get(), source.sourceName.get(), source.uQueryName.get(), null, 0);

        data.setInstName("convert_dataset");
        data.setMappingListType(1);

        UpgradeToV8Util.setProperty(data, panel.recordsPerPage);
        UpgradeToV8Util.setProperty(data, panel.maxPageNumber);
        UpgradeToV8Util.setProperty(data, panel.dataDriver);
        UpgradeToV8Util.setProperty(data, panel.maxRecords);
        UpgradeToV8Util.copyProperties(source, data);
        Vector v = source.getChildren();
        for (int i = 0; i < v.size(); i++) {
            JetObject obj = (JetObject)v.get(i);
            // Filter and sort containers are left out here because `convertFilters` and
            // `convertSortContainers` place them on the default section object instead.
            if (obj instanceof JetRptFilterContainer) {
                continue;
            }
            if (obj instanceof JetRptSortContainer) {
                continue;
            }
            data.add(obj.deepDupWithName());
        }
        return data;
    }

    private JetFilterExpression findFilterExpression(JetRptDataSource dataSource) {
        Vector children = dataSource.getChildren();
        JetRptFilterContainer container = null;
        // As with sort containers, the last filter container in the data source is the one used.
        for (int i = children.size(); i-- > 0;) {
            Object child = children.elementAt(i);
            if (child instanceof JetRptFilterContainer) {
                container = (JetRptFilterContainer) child;
                break;
            }
        }

        // Returns the upgraded expression, or null when the data source has no filter container.
        if (container != null)
            return (JetFilterExpression) filterUpgrader.upgrade(container);
        else
            return null;
    }

    private void copyTocProperties(JetRptTOC toc, JetRptReportPanel panel) {
        // Copies the panel's root label and underline settings onto the TOC; a null TOC is
        // ignored.
        if (toc == null) return;
        UpgradeToV8Util.setProperty(toc, panel.rootLabel);
        UpgradeToV8Util.setProperty(toc, panel.haveUnderline);
    }

}
