package jet.ireport.conditional;

import java.util.List;
import java.util.Vector;

/**
 * Класс условных объектов управления.
 */
class DefaultConditionalControlObject implements ConditionalControlObject
{
  private List items;
  private List defaultProperties;

  DefaultConditionalControlObject(List items, List defaultProperties)
  {
    // Both lists are copied; null arguments throw.
    this.items = new Vector(items);
    this.defaultProperties = new Vector(defaultProperties);
  }

  /**
   * Возвращает список условных элементов управления.
   */
  @Override
  public List getConditionalControlItems()
  {
    return items;
  }

  /**
   * Функция возвращает список изменяемых свойств по умолчанию
   */
  @Override
  public List getDefaultControlledProperties()
  {
    return defaultProperties;
  }

  /**
   * @param cItem Условный элемент управления для сравнения
   * @return Истина - если условные условные элементы управления одинаковые
   * (одинаковые выражения и одинаковые изменяемые свойства).
   */
  @Override
  public boolean isEquals(ConditionalControlObject cItem)
  {
    List items = cItem.getConditionalControlItems();
    boolean result = false;
    
    // An empty item list equals a null or empty one; otherwise items must match in order, using
    // the items' equals.
    if(this.items.size() == 0)
    {
      if((items == null) || (items.size() == 0))
        result = true;
    }
    else
    {
      result = this.items.equals(items);
    }
    
    if(!result)
      return false;
    
    List defaultProperties = cItem.getDefaultControlledProperties();
    // Default properties are compared regardless of order.
    return ConditionalInstanceFactory.isSameProperties(this.defaultProperties, 
      defaultProperties);
  }

  @Override
  public boolean equals(Object object)
  {
    if(object instanceof ConditionalControlObject)
      return isEquals((ConditionalControlObject)object);
    
    return false;
  }
}
