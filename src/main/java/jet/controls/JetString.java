package jet.controls;

import java.beans.PropertyChangeEvent;
import java.sql.Types;
import java.util.Vector;

import jet.connect.DbValue;
import jet.convert.StringInfo;

public class JetString extends JetProperty implements StringInfo {

  private Vector propertyChoice = null;

  public JetString() {
    super();
    defaultValue = "";
    value = "";
  }

  public JetString(JetObject EO, String name) {
    super(EO, name);
    defaultValue = "";
    value = "";
  }

  public JetString(JetObject EO, String name, String v) {
    super(EO, name);
    defaultValue = v;
    value = v;
  }

  public void set(String s) {
    setValue(s);
  }

  public void set(DbValue d) {
    setValue(d);
  }

  void setValue(String s) {
    Object OldValue = value;
    value = s;
    // isnull mirrors a null value, so that get() falls back to the default value rather than returning
    // null.
    this.isnull = (value == null);
    propertyChanged(new PropertyChangeEvent(this, name, OldValue, value));
    this.propertyChanged();
  }

  void setValue(DbValue d){
  	// A null DbValue and an SQL NULL both become a null string, so they read back as the default.
  	if (d == null || d.isNull()){
  		setValue((String)null);
  	}else{
  		setValue(d.toString());
  	}
  }

  /**
   * While isnull holds, this returns the default value, which the no-argument constructors set to "".
   */
  public String get() {
    return (String)(this.isnull ? defaultValue : value);
  }

  public String toString() {
    return get();
  }

  public int[] getMatchingSqlType(){
  	return new int[]{Types.CHAR, Types.VARCHAR, Types.LONGVARCHAR};
  }


  public Vector getPropertyChoice() {
    return propertyChoice;
  }

  public void setPropertyChoice(Vector v) {
    propertyChoice = v;
  }
}
