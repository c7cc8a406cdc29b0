/*
 * Keeps child objects in a Vector and maintains both sides of the parent link: add first moves an
 * object out of any current parent, and remove detaches only objects it holds.
 */
package jet.report;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;

public abstract class JetRptTemplateContainer extends JRObjectTemplate implements JetContainable{
	Vector children = new Vector();
	public void broadcast(JetObject obj, int i){
	}
	
	public Vector getChildren(){
		return children;
	}
		
	public JetObject add(JetObject obj)
	{
		return add(obj, -1);
	}
	
	public JetObject add(JetObject obj, int index)
	{
		if(obj.getParent() != null)
			obj.getParent().remove(obj);
		// -1 appends; any other index inserts there.
		if(index == -1)
			children.addElement(obj);
		else
			children.insertElementAt(obj, index);
		obj.setParent(this);
	
		return obj;
	}	

	public JetObject remove(JetObject jetobject){
		if(children.contains(jetobject)){
			jetobject.beforeRemoved();
			jetobject.setParent(null);
			children.removeElement(jetobject);
		}
		return jetobject;
	}
}
