package jet.util;

/**
 * A property value of a report object, together with what changed it: another object, a
 * format, a business logic, or a change at run time.
 */
public interface Propertiable {
	/**
	 * The value as it is in effect now.
	 */
	public Object getObject();

	/**
	 * The value in the form that is the same for every kind of property.
	 */
	public Object getUnifiedObject();

	/**
	 * The value as it was set, before any change by another object.
	 */
	public Object getNormalObject();

	public void setObject(Object object);

	/**
	 * Sets the value from its text form.
	 */
	public void set(String str);

	public int getPropType();

	public void setChangeByObject(Object changeByOther);

	public void setChangeByFmtt(Object changeByFmtt);

	public void setChangeByBL(Object changeByBL);

	public Object getChangeByFmtt();

	public Object getChangeByBL();

	public boolean isChangeByOther();

	public boolean isChagneByFmtt();

	public boolean isChangeByBL();

	/**
	 * The changes of the value, in the text form that the template stores.
	 */
	public String saveFullChangeBy();

	public Object getRuntimeChangeBy();

	public void setRuntimeChangeBy(Object changeBy);

	public boolean isSetRuntimeChgBy();
}
