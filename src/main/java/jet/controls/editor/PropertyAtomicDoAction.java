package jet.controls.editor;

import guitools.toolkit.Unit;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetUnitNumber;
import jet.util.Assertion;

/**
 * Each doAtomicAction applies the stored values and stores in their place what it overwrote, so
 * the same action serves for both undo and redo.
 */
public class PropertyAtomicDoAction extends AtomicDoAction implements PropertyAction {
    /**
     * the value need changed
     * key is property name, value is value
     * such as, object's title change to "test data" from "data", then:
     *      Hashtable(title = test data)
     * but, when look from Redo/Undo, the value org, means as oldValue.
     *
     * for common property, this value is not null,
     * and, changeByValues is null
     */
    Hashtable propertyValues = new Hashtable(15);


    /**
     * changeByValues,
     * properties value need recalculated
     * key is property name
     * value is changeBy
     * for example, When undo, this object not move, but be changeBy, EO object moved.
     *
     * for common property, this value is null
     * and propertyValues is not null
     */
    private Hashtable changeByValues = new Hashtable(10);

    public PropertyAtomicDoAction(JetObject eo){
        this.actionObject = eo;
    }

    /**
     * Names come from both tables, so a name present in both appears twice.
     */
    public Vector getPropertiesName(){
        Vector v = new Vector();
        Enumeration e = this.propertyValues.keys();
        while(e.hasMoreElements()){
            v.addElement(e.nextElement());
        }

        e = this.changeByValues.keys();
        while (e.hasMoreElements()) {
            v.addElement(e.nextElement());
        }
        return v;
    }

    /**
     * For a unit number, the stored value is a delta added to the current unit and then converted
     * to pixels. With unit 10 and stored "5", the result is convertUnitToPixel(15). Other
     * properties return the stored string, and an unknown property returns null.
     */
    public String getCurrentValue(String propName){
        String value = null;
        JetProperty property = actionObject.nameToProperty(propName);
        if (property != null){
            value = (String)propertyValues.get(propName);
            if(value != null && property instanceof JetUnitNumber){
                value = Integer.toString(Unit.convertUnitToPixel(((JetUnitNumber)property).getUnit()
                       + Integer.parseInt(value)));
            }
        }
        return value;
    }

    public Object getChangeByValue(String propName){
        return changeByValues.get(propName);
    }

    public boolean addProperty(String propName, String value){
        this.propertyValues.put(propName, value);
        return true;
    }

    public Object removeProperty(String propName){
        return this.propertyValues.remove(propName);
    }

    public boolean addChangeByProperty(String propName, Object changeByObject){
        this.changeByValues.put(propName, changeByObject);
        return true;
    }



  /**
   * there need careful!  be careful! these loops control very
   * complicated relation, you need carefully look when you alter or reEdit.
   */
  public void doAtomicAction() {
  	try{
  		
    // The clone is taken before loop 1 adds entries to changeByValues, so loop 2 visits only the
    // change-by entries that existed beforehand.
    Hashtable changeByValuesClone = (Hashtable)changeByValues.clone();
    Enumeration e = this.propertyValues.keys();
    //loop 1  this loop run foreach PropertyName-key,  propertyValue
    while (e.hasMoreElements()) {
      String propertyName = (String) e.nextElement();
      String propertyValue = (String) this.propertyValues.get(propertyName);
      JetProperty property = actionObject.nameToProperty(propertyName);

      if (property != null) {
        if (!property.isChangeByOther()) { //a common property, disturb others
          //when be influenced by others, UnitNumber property not be changed,
          //cause it value relate to transforming the grid space...
          if (property instanceof JetUnitNumber) {
            // Unit numbers store deltas. Applying +delta and storing -delta lets the next call
            // reverse it: unit 20 with delta "5" becomes 25, and "-5" is stored.
            int delta = Integer.parseInt((String) propertyValue);
            property.setUnitValue(Integer.toString(
                ( (JetUnitNumber) property).getUnit() + delta));
            propertyValue = Integer.toString( -delta); //when undo increase c as c = c + delta
          }
          else{
            // The current string is saved before the new one is applied, so the two are swapped
            // for the next call.
            String value = property.toString(); //not action object's, is property's
            property.set(propertyValue);
            propertyValue = value;
          }
          this.propertyValues.put(propertyName, propertyValue); //cause propertyValues represent org, and this represent new value, so change the key
        }
        else {
          // it-self is unit number and then influence others,
          // in addProperty proc[0], Unit influence string, and string not in.

          if (property instanceof JetUnitNumber) {
            int delta = Integer.parseInt((String) propertyValue);
            property.setUnitValue(Integer.toString(
                ( (JetUnitNumber) property).getUnit() + delta));
            propertyValue = Integer.toString( -delta); //when undo increase c as c = c + delta
            this.propertyValues.put(propertyName, propertyValue);
          }else{
          	// Here the entry in propertyValues is left unchanged.
          	property.set(propertyValue); //ins cause it value not org, its value is moved.... so set
          }
          // The property's change-by object is moved into changeByValues and cleared on the
          // property, so loop 2 of the next call can restore it.
          Object changeByObject = property.getChangeByObject();
          changeByValues.put(propertyName, changeByObject);

          property.setChangeByObject(null);
        }
      }
    } //loop1

    //当本身不变化, 而有变化被引起时
    //这里应注意, 这里处理的是属性变化, 而不是引起
    //All single-property changes, all disturb associative-property state change. herein, store the propertyState right.
    //here only when when redo, undo situation's, for single-property, jet's resource record record the property value it previous
    //value is: toString(), not 0. may be not right.... for the field length, it value is 0 alfter doAtomicAction.
    //loop2
    e = changeByValuesClone.keys();
    while (e.hasMoreElements()) {
      String propertyName = (String) e.nextElement();
      Object newChangeByObject = changeByValuesClone.get(propertyName);
      JetProperty property = actionObject.nameToProperty(propertyName);
      if (property != null) {
        if (!property.isChangeByOther()) { //its property is move, cause others is moved, con'd be changed by others, so update its propertyValues.
          // The property is no longer driven by others. Its current value, or a zero delta for
          // unit numbers, is recorded for the next call, its change-by object is restored, and the
          // entry leaves changeByValues.
          String value = property instanceof JetUnitNumber ? "0" :
              property.toString(); //not action object's, is property's
          this.propertyValues.put(propertyName, value);
          property.setChangeByObject(newChangeByObject);
          this.changeByValues.remove(propertyName);
        }
        else { //it property is move, cause himself is moved, so update its 'changeBy'
          //it is: not value it-self changed, but other's value changed,
          //turn reverse, turn back to origin situation, its value be changed
          this.changeByValues.put(propertyName, property.getChangeByObject());
          property.setChangeByObject(newChangeByObject);
        }
      }
    } //loop2
  	}catch(Exception ex){
  		// Any failure, such as a delta that is not an integer, becomes an ActionException carrying
  		// only the message text. Properties already changed stay changed.
  		throw new ActionException(ex.toString());
  	}
  }


    public void dump(){
        Assertion.INFO("PropertyAtomicDoAction, object is:" + this.actionObject + ", property is:" + this.propertyValues);
    }

  /**
   * after the object is added, converts the stored unit-number values from pixels to units
   */
  public void afterAdd(){
     Enumeration e = this.propertyValues.keys();
     while (e.hasMoreElements()) {
       String propertyName = (String) e.nextElement();
       String propertyValue = (String) this.propertyValues.get(propertyName);
       JetProperty property = actionObject.nameToProperty(propertyName);
       // Only unit numbers not driven by others are converted. Their stored value must be an
       // integer pixel string, which is replaced by convertPixelToUnit of it.
       if(property != null && property instanceof JetUnitNumber && !property.isChangeByOther()){
           //when be influenced by others, UnitNumber property not be changed,
           // cause it value relate to transforming the grid space...
           int oldPixel = Integer.parseInt(propertyValue);
           this.propertyValues.put(propertyName, Integer.toString(Unit.convertPixelToUnit(oldPixel)));
       }
   }
  }
}
