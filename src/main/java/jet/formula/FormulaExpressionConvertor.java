/*
 * Rewrites a parsed formula's text with renamed references. Each special variable in its syntax
 * tree is renamed through the INameConvertor according to its type, and the tree is printed back
 * as text. A null or unparsed formula yields null.
 */
package jet.formula;

import java.util.Vector;

import jet.formula.syntaxtree.FormulaSymbol;
import jet.formula.syntaxtree.SpecialVariable;

public class FormulaExpressionConvertor {
	protected INameConvertor convertor;
	
	public FormulaExpressionConvertor(INameConvertor convertor){
		this.convertor = convertor;
	}
	
	public String convert(JetRptFormula formula){
		if(formula == null) return null;
		if( !formula.isparsedOK() ) return null;
		
		FormulaSymbol sym = (FormulaSymbol) formula.getSyntaxTree();
		
		Vector svs = sym.getAllSpecialVariables();
		String newName = "";
		
		for(int i=0; i<svs.size(); i++)
		{
			SpecialVariable sv = (SpecialVariable) svs.elementAt(i);
			// Types 0, 1 and 3 are converted; any other type keeps its current name.
			switch(sv.getType()){
			case 0 : // formula name
				newName= convertor.convertFormulaName(sv.getName());
				break;
			case 1 : // db field name
				newName= convertor.convertDbFieldName(sv.getName());
				break;
			case 3 : // measure name
				newName= convertor.convertMeasureName(sv.getName());
				break;
			default:
				newName= sv.getName();
			}
			// The node is renamed in place, so the formula's syntax tree keeps the converted names
			// after convert returns.
			sv.setName(newName); //更新为新的名字
		}

		return sym.toString(false);
	}

}
