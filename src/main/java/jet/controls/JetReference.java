package jet.controls;

import java.beans.PropertyChangeEvent;
import java.util.Vector;

public class JetReference extends JetProperty {
	
	String pendingName = null;
	
    public JetReference() {
    }

    public JetReference(JetObject parent, String name) {
        super(parent, name);
    }

    /**
     * Records the name for lazy resolution and drops the current target, so the lookup by name
     * happens on the next getRefName or getObject call.
     */
    public void set(String referenceName) {
        pendingName = referenceName;
		JetObject old = null;
		if(value!=null){
			old = (JetObject)value;
			// The old target must forget the owning object as a referencer before the value is cleared.
			old.removeReferencer(parent);
		}
		this.value = null;
		propertyChanged(new PropertyChangeEvent(this,getName(),old,value));
		propertyChanged();
    }

    public String getRefName() {
		// Resolves a name stored by set() on first read; if no object with that name is found, the
		// name is still cleared and null is returned.
		if(pendingName != null && value == null){
			setInstanceName(pendingName);
			pendingName = null;
		}
        return (value != null) ? ((JetObject)value).getInstName() : null;
    } 

    public void setObject(Object o) {
        if ((value != o)) {
			if (value != null)
                ((JetObject)value).removeReferencer(parent);
            // A null argument unhooks the old target and clears the value.
            if (o != null) {
                ((JetObject)o).addReferencer(parent);
				isnull=false;
            }
            value = o;
        }
    }

    public void setReference(Object o) {
        Object oldValue = value;
        setObject(o);
        // Fires change events only when the target actually changed.
        if(oldValue!=o){
			propertyChanged(new PropertyChangeEvent(this,getName(),oldValue,value));
			propertyChanged();
		}
    }

    public String toString() {
		String refName = getRefName();
        return refName != null ? refName : "null";
    }

    public final boolean isChangeByOther(){
        return false;
    }
	
	public Object getObject(){
		if(pendingName != null && value == null){
			setInstanceName(pendingName);
			pendingName = null;
		}
		return(value);
	}
	
	/**
	 * 将属性值设置为指定名称的JetObject对象。并对自身和祖先对象及子对象进行搜索。有一个找到就停止。
	 */
	public boolean setInstanceName(String instName) {
        // Search order: the owning object itself if containable, otherwise its parent; then that
        // container's direct children; then outward to each ancestor. The first match wins.
        boolean isFound = false;
		// 检查自身祖先对象
		JetContainable obj;
		if(parent instanceof JetContainable){
			obj = (JetContainable)parent;
		} else {
			obj = parent.getParent();
		}
		while(obj!=null) {
			if (((JetObject)obj).getInstName().equals(instName)) {
				setObject(obj);
				isFound = true;
				break;
			}
			// 检查子对象
			Vector children = ((JetContainable)obj).getChildren();	
			for (int i = 0; i < children.size(); i++)
				if (((JetObject)children.elementAt(i)).getInstName().equals(instName)){
					setObject((JetObject)children.elementAt(i));
					isFound = true;
					break;
				}
			if (isFound)
				break;
			obj = ((JetObject)obj).getParent();
		}
        return(isFound);
    }
}
