/*
 * Holds one condition of a conditional format together with the properties it changes, and
 * compares items by their condition and by their property lists, in any order.
 */
package jet.ireport.conditional;

import java.util.List;
import java.util.Vector;

import jet.dataengine.api.expression.IExpression;

/**
 * Класс для условных объектов управления.
 */
class DefaultConditionalControlItem implements ConditionalControlItem
{
  private IExpression expression;
  private List properties;

  DefaultConditionalControlItem(IExpression expression, List properties)
  {
    this.expression = expression;
    // Copied into a Vector, so later changes to the caller's list do not reach this item; a null
    // list throws.
    this.properties = new Vector(properties);
  }

  /**
   * Функция возвращает условное выражение.
   */
  @Override
  public IExpression getCondition()
  {
    return expression;
  }

  /**
   * Возвращает изменяемые свойства.
   */
  @Override
  public List getControlledProperties()
  {
    return properties;
  }

  /**
   * @param cItem Условный элемент управления для сравнения
   * @return Истина - если условные объекты управления одинаковые.
   */
  @Override
  public boolean isEquals(ConditionalControlItem cItem)
  {
    IExpression expression = cItem.getCondition();
    // Conditions match when they are the same reference (both null included) or when this
    // condition equals the other one. Properties are then paired one to one, in any order, by
    // isSameProperties.
    if(this.expression != expression && !(this.expression != null && this.expression.equals(expression)))
      return false;

    List properties = cItem.getControlledProperties();
    return ConditionalInstanceFactory.isSameProperties(this.properties, properties);
  }

  @Override
  public boolean equals(Object object)
  {
    if(object instanceof ConditionalControlItem)
      return isEquals((ConditionalControlItem)object);
    
    return false;
  }
}
