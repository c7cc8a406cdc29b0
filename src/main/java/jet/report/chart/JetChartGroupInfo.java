/*
 * Mirrors a chart's grouping settings as named properties on the owner object, each named by the
 * prefix plus a fixed suffix, and converts them to and from a GroupInfo. setGroupInfo fills the
 * properties from a GroupInfo, and getGroupInfo builds a new one from them, choosing between an
 * order-based advanced option and a specified-group option by groupType and groupOrder. Specified
 * groups are kept flat: three vectors hold one name, one operator name and one operand count for
 * each group, and all operands are appended in order to specOprands. hasGroupInfo reports whether
 * any setting differs from the constructor defaults.
 */
package jet.report.chart;

import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColumnVector;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.dataengine.groupengine.GroupConstant;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.RangGroupBreaker;
import jet.naming.EnumerationConstant;
import jet.reportLogic.objectInfo.AdvanceOption;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.SortInfo;
import jet.reportLogic.objectInfo.SpecifieldDesc;
import jet.reportLogic.objectInfo.SpecifieldOption;

public class JetChartGroupInfo extends JetChartElement
{
    public JetString groupOrder = null;
    /**
     * 0 for a plain order and 1 once sort fields are present, both set by setGroupInfo; 2 for
     * specified groups, set by setSpecifieldOption; getGroupInfo treats only 2 specially.
     */
    public JetNumber groupType = null;
    public JetVector sortBy = null;
    public JetVector sortOrder = null;

    /**
     * Entry i of specNames, specOperators and specOpNum describes one group, and specOpNum[i] is a
     * decimal string giving how many consecutive specOprands entries belong to that group.
     */
    public JetVector specNames = null;
    public JetVector specOperators = null;
    public JetVector specOprands = null;
    public JetVector specOpNum = null;

    public JetBoolean keepOthers = null;
    public JetString othersName = null;

    public JetEnumeration selectType = null;
    public JetNumber selectN = null;
    public JetNumber selectStartPosition = null;
    public JetNumber selectSkip = null;

    public JetChartGroupInfo(JetObject owner, String prefix)
    {
        super(owner, prefix);
        groupOrder = new JetString(owner, prefix + "GroupOrder");
        // Starts at the string for order 0, the value hasGroupInfo compares against.
        groupOrder.set(GroupModel.getStringForOrder(0));
        groupType = new JetNumber(owner, prefix + "GroupType", 0);
        sortBy = new JetColumnVector(owner, prefix + "SortBy");
        sortOrder = new JetVector(owner, prefix + "SortOrder");
        specNames = new JetVector(owner, prefix + "SpecialNames");
        specOperators = new JetVector(owner, prefix + "SpecialOperators");
        specOprands = new JetVector(owner, prefix + "SpecialOperands");
        specOpNum = new JetVector(owner, prefix + "SpecialOpNum");
        keepOthers = new JetBoolean(owner, prefix + "KeepOthers", false);
        othersName = new JetString(owner, prefix + "OthersName", "Others");

        selectType = new JetEnumeration(owner, prefix + "SelectType", 87);
        // -1 is the unset value that hasGroupInfo checks for and clearSelectOption restores.
        selectN = new JetNumber(owner, prefix + "SelectN", -1);
        selectStartPosition = new JetNumber(owner, prefix + "SelectStartPosition", 1);
        // Overrides the enumeration to the first select type name; clearSelectOption resets it to
        // the same name.
        selectType.set(EnumerationConstant.SELECTTYPE_STR_NAMES[0]);
        selectSkip = new JetNumber(owner, prefix + "Skip");
    }

    public String getGroupName(){return null;}

    public void setGroupInfo(GroupInfo gi)
    {
        String groupOrderStr = GroupConstant.getStringForOrder(gi.getSortType());
        // A null order string means the sort type has no order name, so the group is read as
        // specified groups; otherwise the advanced select options apply and any leftover specified
        // groups are cleared.
        if(groupOrderStr != null)
        {
            groupOrder.set(groupOrderStr);
            groupType.set(0);
            clearSpecifieldOption();
            setAdvanceOption(gi.getAdvOption());
        }
        else
        {
            clearSelectOption();
            setSpecifieldOption(gi.getSpecOption());
        }
        // Sort fields are rebuilt from scratch, and any entry sets groupType to 1, replacing the 0
        // or 2 set above.
        List sortInfos = gi.getSortInfos();
        sortBy.clear();
        sortOrder.clear();
        if(sortInfos.size() > 0)
        {
            for(int i = 0; i < sortInfos.size(); i++)
            {
                SortInfo sortInfo = (SortInfo)sortInfos.get(i);
                sortBy.add(sortInfo.getFieldName());
                String order = GroupConstant.getStringForOrder(sortInfo.getSortType());
                sortOrder.add(order);
            }
            groupType.set(1);
        }
    }

    private void setAdvanceOption(AdvanceOption advOption)
    {
        // A null option leaves the keep-others and select properties as they were.
        if(advOption == null) return;
        keepOthers.set(advOption.isKeepOthers());
        othersName.set(advOption.getOtherName());
        String paraName = advOption.getParameterNameForSelectN();
        selectType.set(advOption.getSelectType());
        // With a parameter name, selectN is linked to that parameter and its literal value is left
        // as it was; otherwise any link is removed and the literal count is stored.
        if(paraName != null)
        {
            selectN.setChangeByObject(paraName);
        }
        else 
        {
            int sn = advOption.getSelectN();
            selectN.setChangeByObject(null);
            selectN.set(sn);
        }
        selectStartPosition.set(advOption.getSelectStartPosition());
        selectSkip.set(advOption.getSelectSkip());
    }

    private void clearSelectOption()
    {
        othersName.set("");
        selectType.set(EnumerationConstant.SELECTTYPE_STR_NAMES[0]);
        // The link is removed only if one exists, then selectN returns to -1; selectStartPosition
        // goes to -1 rather than the constructor's 1.
        if(selectN.isChangeByOther())
            selectN.setChangeByObject(null);
        selectN.set(-1);
        selectStartPosition.set(-1);
        selectSkip.set(0);
    }

    private void setSpecifieldOption(SpecifieldOption specOp)
    {
        if(specOp == null) return;
        // The local shadows the field, hence this.othersName below; keep-others and the name are
        // stored even when no group descriptors follow.
        String othersName = specOp.getOtherName();
        keepOthers.set(specOp.isKeepOthers());
        this.othersName.set(othersName);
        Vector descs = specOp.getSpecifieldDescs();
        // With no descriptors the vectors are emptied, but groupOrder and groupType stay
        // unchanged.
        if(descs == null || descs.size() <= 0)
        {
            specNames.clear();
            specOperators.clear();
            specOpNum.clear();
            specOprands.clear();
            return;
        }
        // Clearing groupOrder and setting type 2 makes getGroupInfo take the specified-option
        // path.
        groupOrder.set("");
        groupType.set(2);
        specNames.clear();
        specOperators.clear();
        specOpNum.clear();
        specOprands.clear();
        int size = descs.size();
        for(int i = 0; i < size; i++)
        {
            SpecifieldDesc sd = (SpecifieldDesc)descs.get(i);
            specNames.add(sd.getGroupName());
            // An operator with no presentation name is stored as an empty string, so specOperators
            // stays in step with specNames, and getSpecOption reads by index.
            String op = RangGroupBreaker.getPresentationName(sd.getOperator());
            specOperators.add(op != null ? op : "");
            Vector operands = sd.getOperands();
            int opNum = operands.size();
            // Every desc adds a count to specOpNum, even with no operands. getSpecOption expects
            // one count for every name.
            specOpNum.add("" + opNum);
            if(opNum > 0)
            {
                // Operands are appended flat: group A with operands a1, a2 then group B with b1
                // gives specOpNum "2", "1" and specOprands a1, a2, b1.
                for(int j = 0; j < opNum; j++)
                {
                    Object o = operands.get(j);
                    specOprands.add(o.toString());
                }
            }
        }
    }

    public void clearSpecifieldOption()
    {
        specNames.clear();
        specOperators.clear();
        specOpNum.clear();
        specOprands.clear();
    }

    public GroupInfo getGroupInfo()
    {
        int groupTypeNum = groupType.get();
        String gtStr = groupOrder.get();
        // Type 2 forces -1; otherwise the order is looked up from groupOrder, and a -1 from that
        // lookup also takes the specified-option branch below.
        int sortType = groupTypeNum==2? -1 : GroupConstant.getOrderForString(gtStr);
        GroupInfo gi = new GroupInfo(null, null, sortType);
        if(sortType != -1)
            gi.setAdvOption(this.createAdvanceOption());
        else
            gi.setSpecOption(this.getSpecOption());
        // Sort infos are attached in both branches.
        gi.setSortInfos(this.getSortInfos());
        return gi;
    }

    public Vector getSortInfos()
    {
        Vector sortInfos = new Vector();
        Vector sb = sortBy.get();
        Vector so = sortOrder.get();
        // Entries are paired by index, so sortOrder needs at least as many entries as sortBy, as
        // setGroupInfo keeps them.
        int size = sb.size();
        for(int i = 0; i < size; i++)
        {
            String sbStr = (String)sb.get(i);
            String soStr = (String)so.get(i);
            int sotype = GroupConstant.getOrderForString(soStr);
            SortInfo si = new SortInfo(sbStr, sotype);
            sortInfos.add(si);
        }
        return sortInfos;
    }

    public SpecifieldOption getSpecOption()
    {
        // The others name is passed only when keepOthers is on; otherwise the option gets null.
        String othersName = null;
        if(keepOthers.get())
            othersName = this.othersName.get();
        SpecifieldOption specOp = new SpecifieldOption(othersName);
        specOp.setKeepOthers(keepOthers.get());
        Vector names = specNames.get();
        Vector operators = specOperators.get();
        Vector opNum = specOpNum.get();
        Vector alloprands = specOprands.get();
        Vector descs = new Vector();
        // Running offset into the flat operand list: for groups with counts 2 and 1, the first
        // reads entries 0 and 1, the second entry 2.
        int getOpType = 0; 
        int size = names.size();
        for(int i = 0; i < size; i++)
        {
            String name = (String)names.get(i);
            String op = (String)operators.get(i);
            int realOp = RangGroupBreaker.getOperatorByName(op);
            // parseInt expects the decimal strings written by setSpecifieldOption; a non-numeric
            // entry throws NumberFormatException.
            int oprandNum = Integer.parseInt((String)opNum.get(i));
            Vector currentOps = new Vector(); 
            for(int j = 0; j < oprandNum; j++)
                currentOps.add(alloprands.get(getOpType + j));
            getOpType += oprandNum;
            SpecifieldDesc sd = new SpecifieldDesc(name, realOp, currentOps);
            descs.add(sd);
        }
        specOp.setSpecifieldDescs(descs);
        return specOp;
    }

    private AdvanceOption createAdvanceOption()
    {
        AdvanceOption ao = new AdvanceOption();
        String othernm = this.othersName.get();
        ao.setKeepOthers(keepOthers.get());
        // The others name is copied only when keepOthers is set, matching getSpecOption.
        if(ao.isKeepOthers()) ao.setOtherName(othernm);
        ao.setSelectType(selectType.intValue());
        ao.setSelectStartPosition(selectStartPosition.get());
        ao.setSelectN(selectN.get());
        // Null when selectN is not linked to a parameter, so the literal count applies.
        ao.setParameterNameForSelectN(selectN.getChangeByObjectName());
        ao.setSelectSkip(selectSkip.intValue());
        return ao;
    }

    public boolean hasGroupInfo()
    {
        // Any departure from the defaults counts: an order other than order 0, any sort field,
        // keep-others on, a parameter link on selectN, or a selectN other than -1.
        if((groupOrder.get() != null && !groupOrder.get().equals(GroupModel.getStringForOrder(0))) 
            || (sortBy.get() != null && sortBy.get().size() != 0)
            || keepOthers.get()
            || selectN.getChangeByObjectName() != null
            || selectN.get() != -1)
        {
            return true;
        }
        return false;
    }
}
