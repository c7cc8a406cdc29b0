/*
 * String-list property whose choices its parent object supplies on first request.
 */
package jet.controls;

import java.util.Vector;

public class JetContextList extends JetStringList {

    public JetContextList(JetObject owner, String name)
    {
        super(owner,name);
        // A null list makes the next getList ask the parent's fillContextList for the choices.
        list = null;
        listFlag = false;
    }

    public JetContextList()
    {
        super();
        list = null;
    }

    public void setObject(Object obj)
    {
      // A Vector replaces the whole choice list; any other object goes through the normal
      // string-list path.
      if (obj instanceof Vector)
        super.setList((Vector)obj);
      else super.setObject(obj);
    }

    public Vector getList()
    {
      // the list is filled lazily by the owning object
      if(list==null)
      {
        JetObject po = getParent();
        po.fillContextList(this);
      }

      return super.getList();
    }
    
    public Vector getPropertyChoice()
    {
    		return getList();
    }
}
