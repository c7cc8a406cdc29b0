/*
 * Queues a ModeRendererAction that switches a template's renderer type. When getOriginalObject
 * maps the template to a different instance, it queues a second action with the same arguments for
 * that instance. The shorter constructors delegate to the full one, supplying new empty Hashtables
 * for any tables they omit. Arguments are cast without null checks, so a report or template of the
 * wrong type fails with ClassCastException during construction.
 */
package jet.reportLogic.builder;

import java.util.Hashtable;

import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ModeRendererAction;

/**
 * The builder for changing the renderer type of a report object.
 * 
 */
public class ChangeRendererTypeBuilder extends EditingActionBuilder{
    
    private IReport report;
    private JRObjectTemplate template;
    private int rendererType;
    
    /**
     * The three tables are passed to both actions as the same instances.
     */
    private Hashtable originalProperties;
    private Hashtable changedProperties;
    private Hashtable renderOptions;
    
    public ChangeRendererTypeBuilder(Object report,
            Object template,
            int rendererType){
        this(report,
                template,
                rendererType,
                new Hashtable(),
                new Hashtable(),
                new Hashtable());
    }
    
    public ChangeRendererTypeBuilder(Object report,
            Object template,
            int rendererType,
            Hashtable originalProperties,
            Hashtable changedProperties){
        this(report,
                template,
                rendererType,
                originalProperties,
                changedProperties,
                new Hashtable());
    }
    
    public ChangeRendererTypeBuilder(Object report,
            Object template,
            int rendererType,
            Hashtable originalProperties,
            Hashtable changedProperties,
            Hashtable renderOptions){
        this.report = (IReport) report;
        this.template = (JRObjectTemplate) template;
        this.rendererType = rendererType;
        this.originalProperties = originalProperties;
        this.changedProperties = changedProperties;
        this.renderOptions = renderOptions;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Action build() {
        ModeRendererAction action = new ModeRendererAction();
        action.prepareToChangeRenderer(template, rendererType, originalProperties,
                changedProperties, renderOptions);
        getAction().addAtomicAction(action);
        // The original object is looked up at build time; a reference comparison decides whether a
        // second action is needed.
        JRObjectTemplate to = (JRObjectTemplate)getOriginalObject(report, template);
        if(to != template){
            ModeRendererAction action2 = new ModeRendererAction();

            action2.prepareToChangeRenderer(to, rendererType, originalProperties,
                    changedProperties, renderOptions);
            getAction().addAtomicAction(action2);
        }
        return getAction();
    }
}
