package jet.formula.syntaxtree;

/**
 * A node built from other nodes: the formula, its statements and expressions.
 */
public abstract class NonterminalSymbol extends Symbol {
}
