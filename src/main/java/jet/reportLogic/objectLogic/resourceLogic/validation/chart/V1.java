/*
 * Rejects formula items that don't fit a chart. Category and series formulas must be row-level.
 * Show-value formulas must be numeric, and then, depending on checkGroupBy, either row-level or
 * local numeric. A formula comes either from a JetUFormula entity directly or from a
 * JetRptFlyFormula's wrapped formula; any other entity passes untouched. Each failure clears the
 * item's effective flag and records this validator, and later tests skip an item that has already
 * failed.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.chart;

import com.mirevo.api.datatypes.Types;
import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;

import java.util.Vector;

import jet.connect.DbColDesc;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.universe.JetUFormula;
import jet.universe.JetUSummary;

public class V1 extends ChartValidator
{

  /**
   * When true, a show-value formula that has a group-by passes if it is local numeric instead of
   * having to be row-level; the no-argument constructor leaves it false.
   */
  private boolean checkGroupBy = false;

  public V1(boolean checkGroupBy)
  {
    super();

    this.checkGroupBy = checkGroupBy;
  }

  public V1()
  {
    super();
  }

  protected ValidationError check(ValidationContext context)
  {
    ChartValidationContext realContext = (ChartValidationContext) context;

    // make sure a formula category is a row level formula
    if (realContext.hasCategory && realContext.categoryEffective)
    {
      JetUFormula formula = null;

      // A category that resolves to neither kind of formula leaves formula null and is not
      // checked.
      if (realContext.categoryEntity instanceof JetUFormula)
      {
        formula = (JetUFormula) realContext.categoryEntity;
      }
      else if (realContext.categoryEntity instanceof JetRptFlyFormula)
        formula = ((JetRptFlyFormula) realContext.categoryEntity)
            .getJetUFormula();

      if (formula != null)
      {
        if (realContext.categoryEffective
            && !isRowLevelFormula(formula))
        {
          realContext.categoryEffective = false;
          realContext.categoryValidator = this;
        }
      }
    }

    // make sure a formula series is a row level formula
    if (realContext.hasSeries && realContext.seriesEffective)
    {
      JetUFormula formula = null;

      if (realContext.seriesEntity instanceof JetUFormula)
      {
        formula = (JetUFormula) realContext.seriesEntity;
      }
      else if (realContext.seriesEntity instanceof JetRptFlyFormula)
      {
        formula = ((JetRptFlyFormula) realContext.seriesEntity)
            .getJetUFormula();
      }

      if (formula != null)
      {
        if (realContext.seriesEffective
            && !isRowLevelFormula(formula))
        {
          realContext.seriesEffective = false;
          realContext.seriesValidator = this;
        }
      }
    }

    // make sure showvalues are numeric number, sum or formula
    for (int i = 0; i < realContext.showValuesCount; i++)
    {
      Object entity = realContext.showValuesEntity[i];

      if (realContext.showValuesEffective[i])
      {

        JetUFormula formula = null;
        // JetUSummary entities are excluded here, so summaries pass this validator.
        if (entity instanceof JetUFormula && !(entity instanceof JetUSummary))
        {
          formula = (JetUFormula) entity;
        }
        else if (entity instanceof JetRptFlyFormula)
        {
          formula = ((JetRptFlyFormula) entity).getJetUFormula();
        }

        if (formula != null)
        {
          // The numeric test runs first; if it fails, the later tests see the flag already false
          // and leave the stored validator as is.
          if (!Types.isNumeric(Types.sqlTypeToType(formula.getSqlType())))
          {
            realContext.showValuesEffective[i] = false;
            realContext.showValuesValidator[i] = this;
          }

          // check group by condition ,if formula is broken by sth. then the
          // formula should not has subsummaryfield
          if (checkGroupBy)
          {
            // With checkGroupBy set, a formula with no group-by must be row-level, while one with
            // a group-by must be local numeric.
            Vector vec = formula.getGroupByVector();
            if (vec == null || vec.size() == 0)
            {

              if (realContext.showValuesEffective[i]
                  && !isRowLevelFormula(formula))
              {
                realContext.showValuesEffective[i] = false;
                realContext.showValuesValidator[i] = this;
              }
            }
            else
            {
              if (realContext.showValuesEffective[i]
                  && !isLocalNumericFormula(formula))
              {
                realContext.showValuesEffective[i] = false;
                realContext.showValuesValidator[i] = this;
              }
            }
          }
          else
          {
            // Without checkGroupBy every show-value formula must be row-level, so any group-by
            // fails it.
            if (realContext.showValuesEffective[i]
                && !isRowLevelFormula(formula))
            {
              realContext.showValuesEffective[i] = false;
              realContext.showValuesValidator[i] = this;
            }
          }
        }
      }
    }
    return new ChartValidationError();
  }

  public String getDescription()
  {
    return "Resource item is a formula and can't be used here";
  }

  /**
   * A formula counts as row-level only when it parsed, its column description is missing or not
   * groupable, and its group-by vector is null or empty. Example: a parsed formula with a
   * groupable column returns false even with no group-by.
   */
  private boolean isRowLevelFormula(JetUFormula rf)
  {
    if (!rf.isParsedOK())
      return false;
    DbColDesc df=rf.getColDesc();
    if(df!=null&&df.isGroupable())
    {
      return false;
    }
    
    Vector vec = rf.getGroupByVector();
    if (vec == null || vec.size() == 0)
    {
   
      return true;
    }
    return false;
  }

  /**
   * True only for a parsed formula that has a column description whose SQL type is one of the
   * listed integer or decimal types, and whose formula info is not global. Any other type falls
   * through the switch to false.
   */
  private boolean isLocalNumericFormula(JetUFormula rf)
  {
    DbColDesc colDesc=rf.getColDesc();
    if (!rf.isParsedOK())
      return false;
    if(colDesc==null)
      return false;
    switch (colDesc.getSqlType())
    {
    case java.sql.Types.BIGINT:
    case java.sql.Types.DECIMAL:
    case java.sql.Types.DOUBLE:
    case java.sql.Types.FLOAT:
    case java.sql.Types.INTEGER:
    case java.sql.Types.NUMERIC:
    case java.sql.Types.REAL:
    case java.sql.Types.SMALLINT:
    case java.sql.Types.TINYINT:
      // The non-global test applies only inside the numeric cases; a global numeric formula falls
      // out of the switch to the final false.
      if(!rf.formulainfo.isGlobal)
      {
        return true;
      }
    }
    return false;
  }
}
