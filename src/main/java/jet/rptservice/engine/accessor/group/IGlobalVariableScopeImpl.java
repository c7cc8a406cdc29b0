package jet.rptservice.engine.accessor.group;

import jet.formula.IGlobalVariableScope;

/**
 * One scope of global formula variables: the engine makes one per report and one per data
 * container (or shares one under a key) and sets it on the formula objects that run there.
 */
public class IGlobalVariableScopeImpl implements IGlobalVariableScope {
}
