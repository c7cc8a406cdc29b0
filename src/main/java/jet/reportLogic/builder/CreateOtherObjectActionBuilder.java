/*
 * Builds a single Action that holds one atomic creation step for a report object, chosen by an
 * integer type code. The code is fixed in the constructor. build() picks the atomic action class
 * from the code, prepares that action for creation and appends it to the Action held by the
 * CreatingActionBuilder base. Page controller codes, paragraph, form and the ten header/footer
 * codes get their own action classes; every other code goes to OtherObjectAction.
 */
package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.AtomicAction;
import jet.reportLogic.action.FormAction;
import jet.reportLogic.action.OtherObjectAction;
import jet.reportLogic.action.PageContorllerAction;
import jet.reportLogic.action.PanelHeaderFooterAction;
import jet.reportLogic.action.ParagraphAction;

/**
 *
 * 用于创建其它对象,仅创建一个Action, 并且Action中仅有一个AtomicAction
 */
public class CreateOtherObjectActionBuilder extends CreatingActionBuilder {
    
    /**
     * Type codes accepted by the constructor. They are not contiguous, and only some of them have
     * their own case in build(); the rest reach the default branch.
     */
    public static final int OBJECT_TYPE_PAGE_START  =  16;
    public static final int OBJECT_TYPE_PAGE_END  =   17;
    public static final int OBJECT_TYPE_PAGE_BREAKER  =  18;
    public static final int OBJECT_TYPE_PARAGRAGH  =  35;
    public static final int OBJECT_TYPE_CHART_LABEL  =  38;
    public static final int OBJECT_TYPE_ARCSHAPE  =  39;
    public static final int OBJECT_TYPE_GTBOXSHAPE  =  40;
    public static final int OBJECT_TYPE_LINESHAPE  =  41;
    public static final int OBJECT_TYPE_OVALSHAPE  =  42;
    public static final int OBJECT_TYPE_ROUNDBOXSHAPE  =  43;
    public static final int OBJECT_TYPE_PICTURE  =  45;
    public static final int OBJECT_TYPE_MAP  =  46;
    public static final int OBJECT_TYPE_BARCODE  =  48;
    public static final int OBJECT_TYPE_GUIDELINE  =  49;
    public static final int OBJECT_TYPE_TEXTBOX  =  50;
    public static final int OBJECT_TYPE_FORM = 51;
    public static final int OBJECT_TYPE_REPORT_HEADER  =  57;
    public static final int OBJECT_TYPE_REPORT_FOOTER  =  58;
    public static final int OBJECT_TYPE_PAGE_HEADER  =  59;
    public static final int OBJECT_TYPE_PAGE_FOOTER  =  60;
    public static final int OBJECT_TYPE_SECTION_PAGE_HEADER  =  61;
    public static final int OBJECT_TYPE_SECTION_PAGE_FOOTER  =  62;
    public static final int OBJECT_TYPE_SECTION_HEADER  =  63;
    public static final int OBJECT_TYPE_SECTION_FOOTER  =  64;
    public static final int OBJECT_TYPE_GEOUP_HEADER  =  65;
    public static final int OBJECT_TYPE_GEOUP_FOOTER  =  66;
    public static final int OBJECT_TYPE_DHTMLVIEW  =  54;
    public static final int OBJECT_TYPE_CATEGORY_NODE  =  55;
    public static final int OBJECT_TYPE_BLNAME_NODE  =  56;

    
    /**
     * Holds the atomic action made by the latest build(). It is reset to null at the start of each
     * call.
     */
    private AtomicAction atomicAction;
    
    private int objectType;
    /**
     * 构造Builder
     * @param _objectType 对象类型, 如OBJECT_TYPE_ARCSHAPE;
     */
    public CreateOtherObjectActionBuilder(int _objectType){
        // No check is made here: any int is accepted, and an unlisted value is handled by the
        // default branch of build().
        objectType = _objectType;
    }
    
    @Override
    public Action build(){
        atomicAction = null;
        // Dispatches on the stored code; for example, OBJECT_TYPE_PAGE_END (17) yields a
        // PageContorllerAction prepared with prepareToCreatePageEnd().
        switch(objectType){
        case OBJECT_TYPE_PAGE_START:
            atomicAction = new PageContorllerAction();
            ((PageContorllerAction)atomicAction).prepareToCreatePageStart();
            break;
        case OBJECT_TYPE_PAGE_END:
            atomicAction = new PageContorllerAction();
            ((PageContorllerAction)atomicAction).prepareToCreatePageEnd();
            break;
        case OBJECT_TYPE_PAGE_BREAKER:
            atomicAction = new PageContorllerAction();
            ((PageContorllerAction)atomicAction).prepareToCreatePageBreaker();
            break;
        case OBJECT_TYPE_PARAGRAGH:
            atomicAction = new ParagraphAction();
            ((ParagraphAction) atomicAction).prepareToCreate();
            break;
        case OBJECT_TYPE_FORM:
            atomicAction = new FormAction();
            ((FormAction) atomicAction).prepareToCreate();
            break;
        // All ten header and footer codes share one action class, and the code itself is passed on
        // so the action knows which kind to create.
        case OBJECT_TYPE_REPORT_HEADER:
        case OBJECT_TYPE_REPORT_FOOTER:
        case OBJECT_TYPE_PAGE_HEADER:
        case OBJECT_TYPE_PAGE_FOOTER:
        case OBJECT_TYPE_SECTION_PAGE_HEADER:
        case OBJECT_TYPE_SECTION_PAGE_FOOTER:
        case OBJECT_TYPE_SECTION_HEADER:
        case OBJECT_TYPE_SECTION_FOOTER:
        case OBJECT_TYPE_GEOUP_HEADER:
        case OBJECT_TYPE_GEOUP_FOOTER:
            atomicAction = new PanelHeaderFooterAction();
            ((PanelHeaderFooterAction)atomicAction).prepareToCreate(objectType);
            break;
        // Shapes, picture, map, barcode, guideline, text box, chart label and the other listed
        // codes without a case fall here, as does any unlisted int; the raw code is passed to
        // OtherObjectAction.
        default:
            atomicAction = new OtherObjectAction();
            ((OtherObjectAction)atomicAction).prepareToCreate(objectType);
            break;
        }
        // getAction() returns the same Action object each time, so calling build() twice appends a
        // second atomic action to it rather than starting a new Action.
        getAction().addAtomicAction(atomicAction);
        return getAction();
    }

}
