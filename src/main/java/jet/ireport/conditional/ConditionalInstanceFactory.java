package jet.ireport.conditional;

import java.util.List;

import jet.dataengine.api.expression.IExpression;
import jet.icontrols.QueryInfo;

/**
 * Класс служит для создания всех объектов, используемых в условных форматах. 
 */

public class ConditionalInstanceFactory
{
  /**
   * Создает условное свойство.
   * @param type Тип свойства
   * @param mask Маска свойства
   */
  public static final ControlledProperty createControlledPropertyInst(int type, String mask)
  {
    // Only this overload rejects a null mask; the other one passes it through unchanged.
    if(mask == null)
      throw new NullPointerException();
    // A property without a value list: hasValueFromList false, continuity -1, no query info.
    return new DefaultControlledProperty(type, mask, false, -1, null);
  }

  /**
   * Создает условное свойство.
   * @param type Тип свойства
   * @param mask Маска свойства
   * @param hasValueFromList Флаг указывающий, будет ли значение взято из списка
   * @param continiuty Непрерывность, если значение будет взято из списка
   * @param queryInfo Информация запроса, если значение будет взято из списка
   */
  public static final ControlledProperty createControlledPropertyInst(int type, String mask,
    boolean hasValueFromList, int continiuty, QueryInfo queryInfo)
  {
    return new DefaultControlledProperty(type, mask, hasValueFromList, continiuty, queryInfo);
  }
  /**
   * Создает условный элемент управления.
   * @param expression Логическое выражение для данного условного элемента управления.
   * @param properties Информация об изменяемых свойствах.
   * @return Условный элемент управления.
   */
  public static final ConditionalControlItem createConditionalControlItemInst(IExpression expression, 
    List properties)
  {
    return new DefaultConditionalControlItem(expression, properties);
  }

  /**
   * Создает условный элемент с условными условиями.
   * @param items Информация об условных элементах управления.
   * @param defaultProperties Информация об изменяемых свойствах по умолчанию.
   * @return Условный элемент с условными условиями.
   */
  public static final ConditionalControlObject createConditionalControlObjectInst(List items, 
    List defaultProperties)
  {
    return new DefaultConditionalControlObject(items, defaultProperties);
  }

  /**
   * True when both lists hold the same properties in any order, matched one to one with isEquals;
   * two nulls are equal, one null is not. Duplicates must match in equal count, because each entry
   * of list2 is used only once.
   */
  static boolean isSameProperties(List list1, List list2)
  {
    if(list1 == null)
    {
      if(list2 == null)
        return true;
      else
        return false;
    }
    else if(list2 == null)
    {
      return false;
    }
    int size1 = list1.size();
    int size2 = list2.size();
    
    if(size1 != size2)
      return false;
    
    // Marks entries of list2 already paired so one entry cannot match two entries of list1.
    boolean[] used = new boolean[size2];
    
    for(int i = 0; i < size2; i++)
    {
      used[i] = false;
    }

    
    for(int i = 0; i < size1; i++)
    {
      ControlledProperty cProper = (ControlledProperty)list1.get(i);
     boolean find = false;
      
      for(int j = 0; j < size2; j++)
      {
       
        if(!used[j])
        {
          ControlledProperty property = 
            (ControlledProperty)list2.get(j);
          if(cProper.isEquals(property))
          {
            used[j] = true;
            find = true;
            break;
          }           
        }
      }
      
      if(!find)
        return false;
    }
    return true;
  }
}
