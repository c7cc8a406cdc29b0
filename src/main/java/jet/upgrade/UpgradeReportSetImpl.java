/*
 * Upgrades a saved report set, and every object under it, to the current format, then stamps it
 * with the current version so a second call returns at once. upgrade() reads the stored version
 * and picks one of four recursive walks: tryUpgradeObjectB910To, tryUpgradeObject911To,
 * tryUpgradeObjectA910To or upgradeTree. Each walk visits children depth first. When a child comes
 * back as a different object, it is swapped in at the same position through componentLogic. The
 * per-type work is shared by applyCommonUpgrades, getSQLType, linkToReportUpgrade and
 * moveEmbedToProperty, which all read the universe that upgrade() stores in currentUniverse, so
 * they must run only inside an upgrade() call.
 */
package jet.upgrade;

import com.mirevo.util.JRLog;

import java.awt.Image;
import java.io.IOException;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

import jet.ReportEnv;
import jet.connect.DbColDesc;
import jet.controls.JetBoolean;
import jet.controls.JetBytes;
import jet.controls.JetContainable;
import jet.controls.JetMappingTable;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.report.JRObjectTemplate;
import jet.report.JetLink;
import jet.report.JetRptArea;
import jet.report.JetRptBnFilterCtrlContainer;
import jet.report.JetRptField;
import jet.report.JetRptFilterControl;
import jet.report.JetRptMap;
import jet.report.JetRptObject;
import jet.report.JetRptPicture;
import jet.report.JetRptSubLink;
import jet.report.OnScreenFilter;
import jet.report.chart.JetRptChartConvertTool;
import jet.report.chart.JetRptChartPlatform;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.JetRptTypedFilterExpression;
import jet.report.filter.tuple.JetLogicExpression;
import jet.report.mode.actions.JetRptAtomicAction;
import jet.report.onTheFlyFormula.JetRptFlyFormulaMeasureSet;
import jet.report.onTheFlyFormula.OnTheFlyFormulaCompilerContext;
import jet.report.onTheFlyFormula.Scope;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.JetFilterExpressionToolKit;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUDBField;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUProcParameter;
import jet.universe.JetUQueryField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.AggregationInfo;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.ImageLoader;

import toolkit.db.gui.MappingSQLType;

/**
 * This class is for ReportSet upgrade logic; Upgrade one class but touch its full
 * contents;
 */
public class UpgradeReportSetImpl implements UpgradeRpt {

    /**
     * Delegates for single object types. Each walk calls them through the UpgradeRpt interface and
     * uses the object they return in place of the old one.
     */
    private UpgradeRpt upgradeMapTo910 = new UpgradeMapTo910Impl();

    private UpgradeRpt upgradePicture8To910 = new UpgradePicture8To910Impl();

    private UpgradeRpt upgradeRptField8To910 = new UpgradeRptField8To910Impl();

    private UpgradeRpt upgradeTableTo10 = new UpgradeTableTo10Impl();

    private UpgradeRpt upgradeAtomicAction8 = new UpgradeAtomicAction8Impl();

    /**
     * All child removals and insertions during a walk go through this logic object rather than
     * editing the children list directly.
     */
    private BasicComponentLogic componentLogic = ObjectLogicFactory
            .getBasicComponentLogic();

    /**
     * Set at the start of each upgrade() call, from the report set or else the global current
     * universe. The SQL type lookup, link conversion and formula recompile all read it.
     */
    private JetUUniverse currentUniverse = null;

    /*
     * (non-Javadoc) @see jet.upgrade.UpgradeRpt#upgrade(jet.report.JetRptObject)
     */
    public JetRptObject upgrade(JetRptObject obj) {

        if (obj instanceof JetRptReportSet) {
            JetRptReportSet upgradeobj = (JetRptReportSet) obj;
            // Locks the report set itself, so two threads upgrading the same set run one after the
            // other; the second then sees SAME_VERSION and returns.
            synchronized (upgradeobj) { 
                if (getVersionInfo(upgradeobj) == SAME_VERSION)
                    return upgradeobj;

                currentUniverse = upgradeobj.getUniverse();
                if (currentUniverse == null)
                    currentUniverse = JetUUniverse.GetCurrentUniverse();

                // Routing examples: 8.x or 9.0.0 SP0 goes to the B910 walk; major 9 with SP1 and
                // build 901 goes to the 911 walk; other 9.x goes to the A910 walk; 10.x below
                // build 1010 goes to upgradeTree. Major 10 from build 1010 up only gets the new
                // version stamp.
                if (isLowerThan1000(upgradeobj)) {
                    if (isLowerThan910(upgradeobj))
                        tryUpgradeObjectB910To(upgradeobj);
                    else if (isEquals911(upgradeobj))
                        tryUpgradeObject911To(upgradeobj);
                    else
                        tryUpgradeObjectA910To(upgradeobj);
                } else if (isLowerThan1010(upgradeobj)) {
                    // The returned object is ignored here because a chart platform, the only case
                    // that may be replaced, is never the report set itself.
                    upgradeTree(upgradeobj);
                }
                // Runs on every path that passed the SAME_VERSION check, so the stored version is
                // overwritten even when no walk ran.
                updateVersionInfo(upgradeobj);
                return upgradeobj;
            }
        } else
            return null;

    }

    
    /**
     * Upgrades objects of reports older than 9.1.
     * 
     * @param obj
     * @return
     */
    protected JetObject tryUpgradeObjectB910To(JetObject obj) {

        // Maps, pictures and fields are handed whole to their own upgraders, and the walk does not
        // descend into their children.
        if (obj instanceof JetRptMap) {
            return upgradeMapTo910.upgrade((JetRptMap) obj);
        } else if (obj instanceof JetRptPicture) {
            return upgradePicture8To910.upgrade((JetRptPicture) obj);
        } else if (obj instanceof JetRptField) {
            return upgradeRptField8To910.upgrade((JetRptField) obj);
        } else {
            JetObject res = applyCommonUpgrades(obj);
            if (res instanceof JetRptFlyFormulaMeasureSet
                    || res instanceof JetRptTypedFilterExpression
                    || res instanceof JetRptAtomicAction) { // do nothing
                return res;
            } else if (res instanceof JetContainable) {

                // After each child is upgraded its index is looked up again and size re-read,
                // because upgrading can change this list. The replacement is inserted at the
                // child's current position, so order is kept.
                List clds = ((JetContainable) res).getChildren();
                int size = clds.size();
                for (int i = 0; i < size; i++) {
                    JetObject child = (JetObject) clds.get(i);

                    JetObject upgradechild = tryUpgradeObjectB910To(child);
                    i = getIndexInVector(child, clds);
                    size = clds.size();

                    if (child != upgradechild) {
                        componentLogic.remove(child);
                        componentLogic.add((JetContainable) res,
                                upgradechild, i);
                    }
                }

                // Each upgraded report gets a new editable filter control container appended as a
                // child, after its existing children have been walked.
                if (res instanceof JetRptReport) {
                    JetRptBnFilterCtrlContainer osf = new JetRptBnFilterCtrlContainer();
                    osf.setEditable();
                    componentLogic.add((JetRptReport) res, osf);
                }
            }
            return res;
        }
    }

    /**
     * Finds the child by identity (==), not equals(), so equal-looking siblings are not confused.
     * Returns -1 when absent, which sends the calling loop back to index 0 after its i++.
     */
    protected int getIndexInVector(JetObject child, List vec) {
        ListIterator ite = vec.listIterator();
        int ret = 0;
        while (ite.hasNext()) {
            Object obj = ite.next();
            if (obj == child)
                return ret;
            ret++;
        }
        return -1;
    }

    /**
     * For 9.x sets other than the 911 case, areas, pictures and fields get only the link
     * conversion (plus embedded image move for pictures). All other objects get the common
     * upgrades; every type except the skipped ones is then walked into.
     */
    protected JetObject tryUpgradeObjectA910To(JetObject obj) {
        if (obj instanceof JetRptArea || obj instanceof JetRptPicture
                || obj instanceof JetRptField) {
            linkToReportUpgrade((JRObjectTemplate) obj);
            if (obj instanceof JetRptPicture)
                moveEmbedToProperty((JetRptPicture) obj);
        } else {
            obj = applyCommonUpgrades(obj);
        }

        // These three types are returned without walking their children, which applyCommonUpgrades
        // already handled where needed.
        if (obj instanceof JetRptFlyFormulaMeasureSet
                || obj instanceof JetRptTypedFilterExpression
                || obj instanceof JetRptAtomicAction) {
            return obj;
        } else if (obj instanceof JetContainable) {

            List clds = ((JetContainable) obj).getChildren();
            int size = clds.size();
            for (int i = 0; i < size; i++) {
                JetObject child = (JetObject) clds.get(i);

                JetObject upgradechild = tryUpgradeObjectA910To(child);
                i = getIndexInVector(child, clds);
                size = clds.size();

                if (child != upgradechild) {
                    componentLogic.remove(child);
                    componentLogic.add((JetContainable) obj, upgradechild,
                            i);
                }
            }

            if (obj instanceof JetRptReport) {
                JetRptBnFilterCtrlContainer osf = new JetRptBnFilterCtrlContainer();
                osf.setEditable();
                componentLogic.add((JetRptReport) obj, osf);
            }
        }
        return obj;
    }

    /**
     * Same walk as the pre-9.1 path but with no special handling of maps, pictures or fields, so
     * every object goes through applyCommonUpgrades.
     */
    protected JetObject tryUpgradeObject911To(JetObject obj) {
        JetObject res = applyCommonUpgrades(obj);
        if (res instanceof JetRptFlyFormulaMeasureSet
                || res instanceof JetRptTypedFilterExpression
                || res instanceof JetRptAtomicAction) { // do nothing
            return res;
        } else if (res instanceof JetContainable) {

            List clds = ((JetContainable) res).getChildren();
            int size = clds.size();
            for (int i = 0; i < size; i++) {
                JetObject child = (JetObject) clds.get(i);

                JetObject upgradechild = tryUpgradeObject911To(child);
                i = getIndexInVector(child, clds);
                size = clds.size();

                if (child != upgradechild) {
                    componentLogic.remove(child);
                    componentLogic.add((JetContainable) res, upgradechild,
                            i);
                }
            }

            if (res instanceof JetRptReport) {
                JetRptBnFilterCtrlContainer osf = new JetRptBnFilterCtrlContainer();
                osf.setEditable();
                componentLogic.add((JetRptReport) res, osf);
            }
        }
        return res;
    }

    /**
     * Per-type upgrade shared by the three pre-10 walks. It returns either the same object,
     * changed in place, or a replacement that the caller swaps into the parent.
     */
    private JetObject applyCommonUpgrades(JetObject obj) {

        if (obj instanceof JetRptNewTable) {
            upgradeTableTo10.upgrade((JetRptNewTable) obj);
        } else if (obj instanceof JetRptFlyFormulaMeasureSet) {
            flyformulaRecomplie((JetRptFlyFormulaMeasureSet) obj, currentUniverse);

        } else if (obj instanceof JetRptReport) {
            ((JetRptReport) obj).getConditionalFormattingManager()
                    .forceRecompile(true);
        } else if (obj instanceof JetRptTypedFilterExpression) {
            JetRptTypedFilterExpression rtfe = (JetRptTypedFilterExpression) obj;
            // Only filters of searched type 257 get their expression simplified. When
            // simplification yields a new expression object, it replaces the old child of rtfe.
            if (rtfe.isSearchedType(257)) {
                JetFilterExpression jfe = rtfe.getJetFilterExpression();
                JetFilterExpression upjfe = this.drillFilterUpgrade(jfe,
                        null);
                if (upjfe != jfe) {
                    componentLogic.remove(jfe);
                    componentLogic.add(rtfe, upjfe);
                }
            }
            return rtfe;
        } else if (obj instanceof JetRptChartPlatform) {
            // The chart is converted with the flag false; upgradeTree passes true for 10.x sets.
            return JetRptChartConvertTool.upgradeChartPlatform8B1010(
                    (JetRptChartPlatform) obj, false);
        } else if (obj instanceof JetRptDataSet) {
            ((JetRptDataSet) obj).setCatalogName("");
        } else if (obj instanceof JetRptFilterControl) {
            JetRptFilterControl ctrl = (JetRptFilterControl) obj;
            // An ApplyToAll flag becomes the new apply-to-all setting. Otherwise the old
            // ApplyToInsts list is copied into a new Vector and registered under the literal key
            // "~@IDCURRENT@~".
            JetBoolean isApplyAll = (JetBoolean) ctrl
                    .getPropertyByName("ApplyToAll");
            if (isApplyAll.booleanValue()) {
                ctrl.setApplyToAll(true);
            } else {
                JetVector propertys = (JetVector) ctrl
                        .getPropertyByName("ApplyToInsts");
                ctrl.addApplyToInstName("~@IDCURRENT@~",
                        new Vector(propertys.get()));
            }
            // Only controls whose artificial data type is "String" and that have exactly one
            // filter entry get their type re-derived from the universe; every other control is
            // returned as is.
            String dataType = ctrl.getArtificialDataType();
            if (!"String".equals(dataType)) {
                return ctrl;
            }
            java.util.List entries = ctrl.getFilterEntries();
            if (entries.size() == 1) {
                OnScreenFilter.OSFEntry entry = (OnScreenFilter.OSFEntry) entries.get(0);
                // The entry's column name reaches the parameter blCol and its BL column name
                // reaches care.
                int type = getSQLType(currentUniverse, entry.getDataSourceName(),
                        entry.getQueryName(), entry.getBLName(), entry
                                .getColumnName(), entry.getBLColumnName(),
                        entry.getDataResourceType());
                ctrl.setArtificialDataType(MappingSQLType
                        .mapSQLTypeToString(type));
                return ctrl;
            } else {
                return ctrl;
            }
        }
        else if (obj instanceof JetRptAtomicAction) {
            JetRptAtomicAction a = (JetRptAtomicAction) obj;
            return upgradeAtomicAction8.upgrade(a);
        }

        return obj;
    }

    /**
     * Upgrades objects of 10.0 reports built before 1010.
     * 
     * @param obj
     * @return
     */
    private JetObject upgradeTree(JetObject obj) {
        if (obj instanceof JetRptChartPlatform) {
            return JetRptChartConvertTool.upgradeChartPlatform8B1010(
                    (JetRptChartPlatform) obj, true);
        }

        if (obj instanceof JetRptFlyFormulaMeasureSet) {
            flyformulaRecomplie((JetRptFlyFormulaMeasureSet) obj, currentUniverse);
        } else if (obj instanceof JetRptFlyFormulaMeasureSet
                || obj instanceof JetRptTypedFilterExpression) {// do nothing
            return obj;
        } else if (obj instanceof JetRptPicture) {
            moveEmbedToProperty((JetRptPicture) obj);
            return obj;
        } else if (obj instanceof JetRptDataSet) {
            ((JetRptDataSet) obj).setCatalogName("");

        } else if (obj instanceof JetRptFilterControl) {

            JetRptFilterControl ctrl = (JetRptFilterControl) obj;
            JetBoolean isApplyAll = (JetBoolean) ctrl
                    .getPropertyByName("ApplyToAll");
            if (isApplyAll.booleanValue()) {
                ctrl.setApplyToAll(true);
            } else {
                JetVector propertys = (JetVector) ctrl
                        .getPropertyByName("ApplyToInsts");
                ctrl.addApplyToInstName("~@IDCURRENT@~",
                        new Vector(propertys.get()));
            }
            String dataType = ctrl.getArtificialDataType();
            if (!"String".equals(dataType)) {
                return ctrl;
            }
            java.util.List entries = ctrl.getFilterEntries();
            if (entries.size() == 1) {
                OnScreenFilter.OSFEntry entry = (OnScreenFilter.OSFEntry) entries.get(0);
                int type = getSQLType(currentUniverse, entry.getDataSourceName(),
                        entry.getQueryName(), entry.getBLName(), entry
                                .getColumnName(), entry.getBLColumnName(),
                        entry.getDataResourceType());
                ctrl.setArtificialDataType(MappingSQLType
                        .mapSQLTypeToString(type));
                return ctrl;
            } else {
                return ctrl;
            }

        } else if (obj instanceof JetRptAtomicAction) {
            JetRptAtomicAction a = (JetRptAtomicAction) obj;
            return upgradeAtomicAction8.upgrade(a);
        }

        if (obj instanceof JetContainable) {

            List clds = ((JetContainable) obj).getChildren();
            int size = clds.size();
            for (int i = 0; i < size; i++) {
                JetObject child = (JetObject) clds.get(i);

                JetObject upgradechild = upgradeTree(child);
                i = getIndexInVector(child, clds);
                size = clds.size();

                if (child != upgradechild) {
                    componentLogic.remove(child);
                    componentLogic.add((JetContainable) obj, upgradechild,
                            i);
                }
            }
        }

        return obj;
    }

    /**
     * Resolves a column's SQL type from the universe by resource type: 0 looks up a query,
     * database, formula or procedure resource by ds, query and blCol, 2 looks in the BV map of the
     * queriable by care, and any other value looks in its BL map. Any failure on the way is caught
     * and logged, and 13 is returned, the same value used when nothing matches.
     */
    protected int getSQLType(JetUUniverse u, String ds, String query, String bl,
            String blCol, String care, int dataResourceType) {

        try {
            int sqlt = 13;
            if (dataResourceType == 0) {
                JetUResourceEntity ent = u.getResourceByName(ds, query, blCol);
                if (ent instanceof JetUQueryField)
                    sqlt = ((JetUQueryField) ent).getSqlType();
                else if (ent instanceof JetUDBField)
                    sqlt = ((JetUDBField) ent).getSqlType();
                else if (ent instanceof JetUFormula)
                    sqlt = ((JetUFormula) ent).getSqlType();
                else if (ent instanceof JetUProcParameter)
                    sqlt = ((JetUProcParameter) ent).getSQLType();
                else
                    sqlt = 13;
            } else if (dataResourceType == 2) {
                JetUDatabase jdb = u.getDatabase(ds);
                BLNode node = u.getQueriableByResourceName(ds, query).getBV().get(care);
                if (node instanceof DataElementInfo) {
                    DataElementInfo attr = (DataElementInfo) node;
                    String caseStr = attr.getRefMappingName();
                    DbColDesc colDesc = jdb.getSQLType(caseStr);
                    sqlt = colDesc.getSqlType();
                    // For an aggregated element the column's base type is passed with the
                    // aggregate function name to getFuncSqlType, which gives the final type.
                    if (attr instanceof AggregationInfo) {
                        String funcStr = ((AggregationInfo) attr)
                                .getAggFunction();
                        sqlt = com.mirevo.api.datatypes.Types.getFuncSqlType(
                                funcStr, sqlt);
                    }
                } else {
                    sqlt = 13;
                }
            } else {
                JetUDatabase jdb = u.getDatabase(ds);
                BLNode node = u.getQueriableByResourceName(ds, query).getBL().get(care);
                // temporally only return the one which is primitive.!!!

                if (node instanceof DataElementInfo) {
                    DataElementInfo attr = (DataElementInfo) node;
                    String caseStr = attr.getRefMappingName();
                    DbColDesc colDesc = jdb.getSQLType(caseStr);
                    sqlt = colDesc.getSqlType();
                    if (attr instanceof MeasureInfo) {
                        String funcStr = ((MeasureInfo) attr).getAggFunction();
                        sqlt = com.mirevo.api.datatypes.Types.getFuncSqlType(
                                funcStr, sqlt);
                    }
                } else {
                    sqlt = 13;
                }
            }
            return sqlt;
        } catch (Throwable t) {
            JRLog.trace(5, "Error on get "
                    + "ArtificialDataType from unv when Upgrading "
                    + "FilterControl from V10GA, return UNKOWN for it", t);
        }

        return 13;

    }

    // ///////////////////For FyFormula
    // /////////////////////////////////////////

    protected void flyformulaRecomplie(JetRptFlyFormulaMeasureSet rptfly,
            JetUUniverse up) {
        // The measure set's parent is cast to JetRptReport, so it must sit directly under a report
        // or a ClassCastException follows. Compilation uses a scope built from that report, the
        // given universe and the set's data source, query and RC name.
        JetRptReport rpt = (JetRptReport) (rptfly.getParent());
        Scope scope = new Scope(rpt, up, rptfly.getDatasourceName(), rptfly
                .getQueryName(), rptfly.getRCName());
        OnTheFlyFormulaCompilerContext otcpc = new OnTheFlyFormulaCompilerContext(
                scope);
        otcpc.compileOnTheFlyFormulas();
    }

    // ////////////////////////////////For RESET After New Links ////////////
    protected void linkToReportUpgrade(JRObjectTemplate jrTemplate) // for
    // Area,Field,Picture
    {
        // Converts old link settings of an area, field or picture. Sub-links whose sub column is
        // not found in currentUniverse are removed from the link and kept as condition strings
        // under key "0". The target component list is joined with ";" and its first entry becomes
        // the default target instance.
        JetLink jetLink = (JetLink) ((JRObjectTemplate) jrTemplate)
                .getLinkProperty();
        if (jetLink == null)
            return; // just before new linkType, there may be null property.

        if (jrTemplate.isLinkable()
                && (jetLink.getLinkType() == 2 || jetLink
                        .getLinkType() == 0)) {
            Vector linklinks = jetLink.getLink().links;
            Vector conditions = new Vector();
            int index = 0;
            // index only advances when the sub-link is kept, since removing an entry shifts the
            // next one into the same index.
            while (index < linklinks.size()) {
                JetRptSubLink subLink = (JetRptSubLink) linklinks.get(index);
                if (currentUniverse.getAnyResourceByName(subLink.getSubColumn()) != null)
                    index++;
                else { // remove it ,and change it to condition
                    conditions.add(JetLink.getString(subLink));
                    linklinks.remove(index);
                }
            }

            JetMappingTable table = (JetMappingTable) jrTemplate
                    .nameToProperty("LinkTargetCompCondition");
            table.addMapping(String.valueOf(0),
                    conditions);

            JetVector jetStrs = (JetVector) jrTemplate
                    .nameToProperty("LinkTargetComponent");
            Vector strs = jetStrs.get();
            if (strs.size() > 0) {
                // Example: targets ["A", "B", "C"] become the single string "A;B;C", and "A" is
                // written to LinkDefTargetCompInst.
                StringBuffer buf = new StringBuffer();
                String first = (String) strs.get(0);
                buf.append(first);
                for (int i = 1; i < strs.size(); i++)
                    buf.append(";").append(strs.get(i));

                jetStrs.set(buf.toString());
                ObjectLogicFactory.getViewLogic().setProperty(jrTemplate,
                        jetStrs, false);

                JetString linkTarget = (JetString) jrTemplate
                        .nameToProperty("LinkDefTargetCompInst");
                linkTarget.set(first);
            }
        }
    }

    protected JetFilterExpression drillFilterUpgrade(JetFilterExpression jfe,
            JetUUniverse universe) {
        // A null expression gives null, which applyCommonUpgrades treats as different from the old
        // one and swaps in. Logic filters are simplified; any other expression is returned
        // unchanged.
        if (jfe == null)
            return null;
        if (JetFilterExpressionToolKit.isLogicFilter(jfe)) {
            jfe = JetFilterExpressionToolKit
                    .simplifyLogicExpression((JetLogicExpression) jfe);
        }
        return jfe;
    }

    /**
     * Moves an embedded image held as byte chunks into the picture name property. Chunks are read
     * from the last array slot down and stop at the first empty one. Each is appended to what was
     * read so far, then cleared; for slots [A, B, C] the loaded bytes are C, B, A in that order.
     */
    protected void moveEmbedToProperty(JetRptPicture rptPic) {
        if (!rptPic.bEmbed.booleanValue())
            return;

        // move to property..
        JetBytes[] bytes = rptPic.image;
        byte[] image = null;
        for (int i = bytes.length; --i >= 0;) {
            byte[] b = bytes[i].get();
            if (b.length <= 0)
                break;

            if (image == null)
                image = b;
            else {
                byte[] bb = new byte[image.length + b.length];
                System.arraycopy(image, 0, bb, 0, image.length);
                System.arraycopy(b, 0, bb, image.length, b.length);
                image = bb;
            }
            bytes[i].set(new byte[0]);
        }

        // Fewer than 8 collected bytes counts as incomplete. If the picture name already holds an
        // embedded image it is kept and the method returns early without removing the view
        // property; otherwise the image is cleared.
        if (image == null || image.length < 8) {
            if (rptPic.pictureName.isImageEmbed())
                return;
            JRLog.error(3, "MoveEmbedToProperty, "
                    + "byte array not complete");
            rptPic.pictureName.setEmbedImage(null);
        } else
            try {
                // The loader returns the image in slot 0 and its type as an Integer in slot 1. A
                // null image is logged but still stored, along with its type.
                Object[] res = ImageLoader.loadImageFromBytes(image);
                rptPic.pictureName.setEmbedImage((Image) res[0]);
                rptPic.embedType = ((Integer) res[1]).intValue();
                rptPic.pictureName.setEmbedImageType(rptPic.embedType);

                if (res[0] == null)
                    JRLog.error(3, "MoveEmbedToProperty, "
                            + "Unkown Error on loading,"
                            + "may byte array not complete");
            } catch (IOException ioe) {
                rptPic.pictureName.setEmbedImage(null);
                JRLog.error(3, "MoveEmbedToProperty, "
                        + "IOException", ioe);
            } catch (Throwable th) {
                rptPic.pictureName.setEmbedImage(null);
                JRLog.error(3, "MoveEmbedToProperty:", th);
            }

        ObjectLogicFactory.getViewLogic().removeViewProperty(rptPic,
                rptPic.pictureName);
    }

    // //////////////////For report version /////////

    protected void updateVersionInfo(JetRptReportSet rptSet) {
        // Stamps 11.0.1, build 1101 and the running service pack, exactly the values
        // getVersionInfo checks for SAME_VERSION.
        rptSet.major.set(11);
        rptSet.minor.set(0);
        rptSet.dot3.set(1);
        rptSet.ServicePack.set(ReportEnv.servicepack);
        rptSet.BuildNumber.set(1101);
    }

    protected static int OLDER_VERSION = 1;

    protected static int HIGHER_VERSION = -1;

    protected static int SAME_VERSION = 0;

    protected static int getVersionInfo(JetRptReportSet rptSet) {

        // Any single component below the current stamp marks the set as older; for example, major
        // 10 gives OLDER_VERSION regardless of the rest. HIGHER_VERSION is returned when nothing
        // is lower but not every component matches.
        boolean isLessThanBasic = rptSet.major.intValue() < 11
                || rptSet.minor.intValue() < 0
                || rptSet.dot3.intValue() < 1
                || rptSet.BuildNumber.intValue() < 1101
                || rptSet.ServicePack.intValue() < ReportEnv.servicepack;

        if (isLessThanBasic)
            return OLDER_VERSION;

        if (rptSet.major.intValue() == 11
                && rptSet.minor.intValue() == 0
                && rptSet.dot3.intValue() == 1
                && rptSet.BuildNumber.intValue() == 1101
                && rptSet.ServicePack.intValue() == ReportEnv.servicepack)
            return SAME_VERSION;

        return HIGHER_VERSION;
    }

    /**
     * True for any major below 9, and for 9.0 only when dot3 and the service pack are both 0. For
     * example, 9.0.1 and 9.1 give false.
     */
    protected static boolean isLowerThan910(JetRptReportSet rpt) {
        if (rpt.major.intValue() < 9)
            return true;
        else if (rpt.major.intValue() == 9 && rpt.minor.intValue() == 0)
            return rpt.dot3.intValue() == 0 && rpt.ServicePack.intValue() == 0;
        return false;
    }

    /**
     * Checks for version 9, service pack 1, build 901.
     * 
     * @param rpt
     * @return
     */
    protected static boolean isEquals911(JetRptReportSet rpt) {
        // Checks only major 9, service pack 1 and build 901; minor and dot3 are not compared.
        if (rpt.major.intValue() == 9 && rpt.ServicePack.intValue() == 1
                && rpt.BuildNumber.intValue() == 901)
            return true;
        return false;
    }

    /**
     * Compares only major and minor: 8.x and 9.0 give true, 9.1 and 10.x give false.
     */
    protected static boolean isLowerThan910F(JetRptReportSet rpt) {
        if (rpt.major.intValue() < 9)
            return true;
        else if (rpt.major.intValue() == 9)
            return rpt.minor.intValue() < 1;
        return false;
    }

    protected static boolean isLowerThan1000(JetRptReportSet rpt) {
        if (rpt.major.intValue() < 10)
            return true;
        return false;
    }

    /**
     * True for every major below 10, and for major 10 only when the build is below 1010; for
     * example, build 1005 gives true and build 1010 gives false.
     */
    protected static boolean isLowerThan1010(JetRptReportSet rpt) {
        if (rpt.major.intValue() < 10)
            return true;
        else if (rpt.major.intValue() == 10)
            return rpt.BuildNumber.intValue() < 1010;
        return false;
    }

}
