/*
 * Defines a summary formula built from an element type, a field symbol and a group code passed to
 * setExpression, not from parsed text, so setExpression must run before parseFormula and exec.
 * parseFormula resolves both symbols and derives the result type. It then registers the needed
 * Aggregation objects in formulainfo.refAggregation and records an AggDesc. exec then stores into
 * the record either the raw field value, for element type NONE, or the aggregator's value for that
 * AggDesc.
 */
package jet.formula;

import java.util.Vector;

import jet.JResource;
import jet.connect.DbValue;
import jet.exception.FormulaSyntaxErrorException;

public class JetRptSummary extends JetRptFormula {

  AggDesc sumDesc = null;

  private String elementType;
  private String aggFunction;
  private String aggCode;
  private String aggdesc = null;

  public JetRptSummary() {
  }

  public JetRptSummary(String formulaName, String expression, 
    FormulaContainer container, FormulaInfo formulainfo) {
    this(formulaName, expression, container);
    this.formulainfo = formulainfo;
  }

  public JetRptSummary(String formulaName, String expression, 
      FormulaContainer container) {
    this.name.set(formulaName);
    this.expr.set(expression);
    this.container = container;
  }

  @Override
  public void exec(JavaFormula env) {
    DbValue val = null;
    try {
    	val = env.rec.getCell(colDesc);
    } catch(Exception ex) {
        val = env.rec.getCell(name.get());
        colDesc.setColIndex(val.getColDesc().getColIndex());
    }
	// Without an AggDesc the cell is marked null; NONE copies the named field straight from the
	// record.
	if (formulainfo.aggdesc == null) val.bNull = true;
	else if(elementType.equalsIgnoreCase("NONE"))
		val.set(env.rec.getCell(formulainfo.aggdesc.fieldname));
	else
		val.set(env.agg.getAggValue(formulainfo.aggdesc));
  }

  public void setExpression(String elementType, String aggFunction, 
    String code) {
    // All three parts are stored uppercase. code may be null, which parseFormula treats like an
    // empty code.
    this.elementType = elementType.toUpperCase();
    this.aggFunction = aggFunction.toUpperCase();
    this.aggCode = code == null ? null : code.toUpperCase();
  }
  
  public void setExpression(String elementType, String aggFunction, 
          String code,String aggdesc) {
	  setExpression(elementType,aggFunction,code);
	  this.aggdesc= aggdesc;
	    
  }

  @Override
  public Vector getFullGroup() {
    // With an aggdesc, AggDesc.delim and aggdesc are appended to each group name, so group G1 with
    // aggdesc X gives G1 + delim + X. Otherwise a shallow copy is returned, so callers cannot
    // change formulainfo's list.
    if (aggdesc!=null) {
      Vector v1 = new Vector(formulainfo.GroupbyNames.size());
      for (int i=0;i<formulainfo.GroupbyNames.size();i++) {
        Object name = formulainfo.GroupbyNames.elementAt(i);
        v1.addElement(name+AggDesc.delim+aggdesc);
      }
      return v1;
    }
    return (Vector)formulainfo.GroupbyNames.clone();
  }

  @Override
  public void parseFormula(FormulatoJava fg) throws FormulaSyntaxErrorException {
    if (parseDone == true)
      return;
    if (parsing == true) {
      throw new FormulaSyntaxErrorException(getName(),
        JResource.getMessage("FML_38", getName()));
    }

    // Set before the symbols are resolved, so a chain of formulas that leads back to this summary
    // hits the FML_38 check above.
    parsing = true;
    try {
      // Each parse starts from a fresh FormulaInfo, so references and group names from an earlier
      // parse are dropped.
      formulainfo = new FormulaInfo();

      SymbolInfo inner = resolveSymbol(aggFunction, fg);
      SymbolInfo outer = null;
      // A group code that cannot be resolved is ignored only when it is null or empty; otherwise
      // parsing stops with that message.
      try {
        outer = resolveSymbol(aggCode, fg);
      } catch(Exception ex) {
        if ((aggCode != null) && (aggCode.length() > 0)) {
          parseDone = false;
          parsing = false;
          sumDesc = null;
          throw (new FormulaSyntaxErrorException(getName(), ex.getMessage()));
        }
      }

      formulainfo.formulatype = resolveAggType(inner, outer);

      String code;
      // An empty code gives REPORT, a code that was not resolved is used as given, and a resolved
      // one uses its symbol name; the name is added to GroupbyNames at most once.
      if ( (aggCode == null) || (aggCode.equals(""))) {
        code = "REPORT";
      } else {
        if (outer == null) {
          code = aggCode.toUpperCase();
        } else {
          code = outer.getSymName().toUpperCase();
        }
      }
      if (! (formulainfo.GroupbyNames.contains(code))) {
        formulainfo.GroupbyNames.addElement(code);
      }

      int codeRows = 0;
      boolean count;
      // count is true when aggCode is an integer literal such as 5. A name such as G1, or null,
      // makes parseInt throw and leaves count false.
      try {
        Integer.parseInt(aggCode);
        count = true;
      } catch(Exception ex1) {
        count = false;
      }

      // Array fields are rejected with FML_43 and are not aggregated.
      if(DataTypeDef.isArray(inner.type))
      	throw new FormulaSyntaxErrorException(getName(),
      		JResource.getMessage("FML_43", new Object[]{
      			elementType,inner.getSymName()}));

      Aggregation[] agg;
      if(aggdesc!=null)
    	  agg= Aggregation.mapCode(elementType, inner.getSymName().toUpperCase(), code,
        		 (inner.getAttr() == 6), aggdesc, count);      
      else
    	  agg = Aggregation.mapCode(elementType, inner.getSymName().toUpperCase(), code,
          		 (inner.getAttr() == 6), count);
      AggDesc sumDesc = agg[0].getAggDesc();

      int idx = -1;
      // Walking from the end, each Aggregation that indexOf (and so equals) does not find in
      // refAggregation is appended. For a compound one, the aggregations it uses after index 0 get
      // their aggidx set to their position in that list. An Aggregation already present replaces
      // the array entry, so equal aggregations share one instance.
      for (int i = agg.length - 1; i >= 0; i--) {
        if ((idx = formulainfo.refAggregation.indexOf(agg[i])) == -1) {
          formulainfo.refAggregation.addElement(agg[i]);
          if (agg[i] instanceof CompondAggregation) {
            Aggregation [] realagg = ( (CompondAggregation) agg[i]).getUsedAggs();
            for (int j = 1; j < realagg.length; j++) {
              realagg[j].getAggDesc().aggidx = formulainfo.refAggregation.indexOf(realagg[
                  j]);
            }
          }
        } else {
          agg[i] = (Aggregation) formulainfo.refAggregation.elementAt(idx);
        }
      }

      // rebuild formula definition
      formulainfo.isGroupby = true;
      
      if(aggdesc!=null)
    	 formulainfo.aggdesc = new AggDesc(sumDesc.fieldname, sumDesc.groupname, sumDesc.aggCode,aggdesc);
      else
    	 formulainfo.aggdesc = new AggDesc(sumDesc.fieldname, sumDesc.groupname, sumDesc.aggCode);

      parseDone = true;
      parsing = false;
      formulainfo.parseOK = parseDone;

    } catch (Exception ex) {
      parseDone = false;
      parsing = false;
      sumDesc = null;
      throw (new FormulaSyntaxErrorException(getName(), ex.getMessage()));
    }
  }

  private SymbolInfo resolveSymbol(String fieldName, FormulatoJava fg) throws
      Exception {
    SymbolInfo inner = null;

    // A summary that names itself, compared ignoring case, is rejected with FML_44.
    if ( (fieldName != null) && (fieldName.equalsIgnoreCase(getName()))) {
      throw new Exception(JResource.getMessage("FML_44", new Object[] {
                          fieldName}));
    }

    // Lookup tries a formula, then a database field, then a parameter, then an integer literal.
    // The first that does not throw wins, and its name goes into the matching reference list. A
    // referenced formula is parsed if needed, and its global and group-by flags and its group
    // names are merged in, duplicates included.
    try { //formula
    FormulaInfo formulaInfo = getFormula(fieldName).getFormulaInfo(fg);
      inner = (SymbolInfo) formulaInfo.formulatype;
      formulainfo.refFormula.addElement(fieldName);
      formulainfo.isGlobal = formulainfo.isGlobal ? true :
          formulaInfo.isGlobal;
      formulainfo.isGroupby = formulainfo.isGroupby ? true :
          formulaInfo.isGroupby;
      int size = formulaInfo.GroupbyNames.size();
      for (int i = 0; i < size; i++) {
        formulainfo.GroupbyNames.addElement( (String) formulaInfo.GroupbyNames.
                                            elementAt(i));
      }
    } catch (Exception ex) {
      try { //database
      inner = getDbFieldInfo(fieldName);
        formulainfo.refDBfield.addElement(fieldName);
      } catch (Exception ey) {
        try {
          //parameter
          inner = getParameterInfo(fieldName);
          formulainfo.refParameter.addElement(fieldName);
        } catch (Exception ez) {
          //integer
          try {
            Integer.parseInt(fieldName);
            inner = new SymbolInfo(fieldName, null, 5, -1,
                                   1, -1, true);
          } catch (Exception eu) {
            throw new Exception(JResource.getMessage("FML_31",
                new Object[] {
                fieldName}));
          }
        }
      }
    }
    return inner;
  }

  private SymbolInfo resolveAggType(SymbolInfo inner, SymbolInfo outer) {
    int dataType = 0;
    // One argument type for the field, plus a second fixed at 5 when a group code resolved.
    int argType[] = new int[outer == null ? 1 : 2];
    argType[0] = inner.getDataType();
    if (outer != null) {
      argType[1] = 5;
    }

    try {
      // The first element of the built-in entry is the result type, and a variance type takes the
      // field's type instead. If the lookup fails, NONE keeps the field type and any other element
      // type leaves the type at 0.
      Object[] obj = formula.findBuiltIn(elementType, argType, formula.functions2);
      dataType = ( (Integer) obj[0]).intValue();
      dataType = DataTypeDef.isVariance(dataType) ? argType[0] : dataType;
    } catch (Exception ex) {
      if (elementType.equalsIgnoreCase("NONE")) {
	  	 dataType = inner.getDataType();
      }
    } 

    return new SymbolInfo(getName().toUpperCase(), null, dataType,
                          -1, 6, -1, true);
  }
}
