/*
 * Builds the Action that merges two paragraph objects. One ParagraphAction merges the given
 * paragraphs. A second merges their original counterparts when both originals are different
 * objects from the current ones.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.paragraph.build.JetRptParagraph;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ParagraphAction;

/**
 * 段落对象合并段落的ActionBuilder对象
 * 
 *
 */
public class MergeParagraphBuilder extends EditingActionBuilder {
    /**
     * 报表对象
     */
    private IReport report;

    /**
     * 第一个段落对象
     */
    private JetRptParagraph firstParagraph;

    /**
     * 第一个原始段落对象
     */
    private JetRptParagraph firstOriginal;

    /**
     * 第二个段落对象
     */
    private JetRptParagraph secondParagraph;

    /**
     * 第二个原始段落对象
     */
    private JetRptParagraph secondOriginal;

    /**
     * 构造函数
     * 
     * @param report Object
     * @param firstParagraph Object
     * @param secondParagraph Object
     */
    protected MergeParagraphBuilder(Object report, Object firstParagraph, Object secondParagraph) {
        super();
        // The originals are resolved here in the constructor, before build runs, and a null report
        // is passed on to getOriginalObject as null.
        this.report = report == null ? null : (IReport) report;
        this.firstParagraph = (JetRptParagraph) firstParagraph;
        this.firstOriginal = (JetRptParagraph) getOriginalObject(this.report, this.firstParagraph);
        this.secondParagraph = (JetRptParagraph) secondParagraph;
        this.secondOriginal = (JetRptParagraph) getOriginalObject(this.report, this.secondParagraph);
    }

    @Override
    public Action build() {
        ParagraphAction movePreviousAction = new ParagraphAction();
        //更新当前段落的信息
        movePreviousAction.prepareToMerge(firstParagraph, secondParagraph);
        getAction().addAtomicAction(movePreviousAction);
        //如果原始段落与当前段落不相同，需要另外处理一遍
        if (firstOriginal != firstParagraph && secondOriginal != secondParagraph) {
            ParagraphAction originalAction = new ParagraphAction();
            //更新原始段落的信息
            originalAction.prepareToMerge(firstOriginal, secondOriginal);
            getAction().addAtomicAction(originalAction);
        }
        return getAction();
    }

}
