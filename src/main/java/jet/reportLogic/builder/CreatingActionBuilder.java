/*
 * Base for builders that create objects. Each instance owns one Action, made together with the
 * builder, which subclasses fill and return from build().
 */
package jet.reportLogic.builder;

import jet.reportLogic.action.Action;

public abstract class CreatingActionBuilder implements ActionBuilder {

    private int builderType = 1;
    private Action action =new Action();
    protected CreatingActionBuilder(){
        
    }
    
    @Override
    public int getBuilderType() {
        return builderType;
    }
    
    @Override
    public Action getAction(){
        return action;
    }

}
