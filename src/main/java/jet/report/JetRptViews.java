package jet.report;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * @see JetRptReportPanel
 * @see JetRptView
 *
 */
public class JetRptViews extends JetRptContainer{
		
		/**
		 * Index of the current view among the children. -1 or a value past the end means there is
		 * no current view.
		 */
		private JetNumber curViewId=new JetNumber(this,"CurViewId",0);
		
		public JetRptViews()
		{
			
		}
						
		/**
		 *if this container has a view with specific name,return it,else return null.
		 *@param name the view name.
		 */
		public JetRptView getRptView(String name)
		{
			Vector children = getChildren();
			JetRptObject rptObj = null;
			for(int i=0;i<children.size();i++)
			{
				rptObj = (JetRptView)children.elementAt(i);
				if(rptObj.getInstName().compareTo(name)==0)
				{
					return (JetRptView)rptObj;
				}
			}
			return null;
		}


		/**
		 *the addRptView can add a view to this container,
		 *@param view the view you want to add in.
		 *@return the added view.
		 */
		public JetRptView addRptView(JetRptView view)
		{
			JetRptView insertedView = (JetRptView)ObjectLogicFactory.getBasicComponentLogic().add(this,view);
			// The first view added becomes current.
			if(children.size()==1)
			{
				this.curViewId.set(0);
			}
			return insertedView;
		}	
		
		
		public JetRptView removeView(String name)
		{
			Vector children = getChildren();
			JetRptObject rptObj = null;
			for(int i=0;i<children.size();i++)
			{
				rptObj = (JetRptView)children.elementAt(i);
				if(rptObj.getInstName().compareTo(name)==0)
				{
					JetRptView removedView = (JetRptView)ObjectLogicFactory.getBasicComponentLogic().remove(rptObj);
					// Removing a view at or before the current index shifts the index down so it
					// keeps the same view. With A, B, C and C current (2), removing A makes it 1.
					// Removing the current view selects the one before it, or -1 if it was first.
					if(i<=this.curViewId.intValue())
					{
						this.curViewId.set(this.curViewId.intValue()-1);
					}
					return removedView;
				}
			}
			return null;
		}		
		
		
		/**
		 * @return the current JetRptView, or null if the current index is out of range.
		 */
		
		public JetRptView getCurRptView()
		{
			int curViewId = this.curViewId.intValue();
			Vector children = this.getChildren();
			// Reached with -1 after the first view was current and then removed.
			if(curViewId<0||curViewId>=children.size())
			{
				return null;
			}
			else
			{
				return (JetRptView)children.get(curViewId);
			}
		}			
		
		/**
		 *@return the current JetRptView's name.
		 */
		public String getCurViewName()
		{
			JetRptView curRptView = this.getCurRptView();
			if(curRptView == null)
				return null;
			else
				return curRptView.getInstNameDirectly();
		}
		
		/**
		 *@return All views' name.
		 */
		public String[] getAllViewNames()
		{
			Vector children = getChildren();
			String[] result = new String[children.size()];
			JetRptObject rptObj = null;
			for(int i=0;i<children.size();i++)
			{
				rptObj = (JetRptView)children.elementAt(i);
				result[i]=rptObj.getInstName();
			}
			return result;
		}
		
		/**
		 * @return the names of the views whose status is 0.
		 */
		public String[] getOpenedViewNames()
		{
			Vector children = getChildren();
			String[] result = new String[children.size()];
			JetRptView rptObj = null;
			
			int count = 0;
			for(int i=0;i<children.size();i++)
			{
				rptObj = (JetRptView)children.elementAt(i);
				if( rptObj.getStatus() == 0 ) {
					result[count] = rptObj.getInstName();
					count++;
				}
			}
			// Copies only the matched names so the result has no null slots.
			String[] result2 = new String[count];
			for( int i=0; i < count; i++ )
				result2[i] = result[i];
			
			return result2;
		}
		
		/**
		 *Set the Current viewName
		 *@param name the viewName you want to set as current.
		 */
		public void setCurrentViewName(String name)
		{
			String[] allValue = getAllViewNames();
			for(int i=0;i<allValue.length;i++)
			{
				if(allValue[i].compareTo(name)==0)
				{
					this.curViewId.set(i);
					break;
				}
			}
		}
		
	public String getInstancePrefix(){return "Views";};
	
	public boolean canBeBrowse() {
		return false;
	}
	
	private static HashMap indexCache = null;
	public HashMap getIndecialMap() {
		if( indexCache == null ){
			synchronized( getClass() ) {
				if( indexCache != null )
					return indexCache;
				HashMap indexMap = new HashMap();
				HashMap map = super.getIndecialMap();
				indexMap.putAll(map);
				int index = map.size();
				indexMap.put("CurViewId", new Integer(index++));
				indexCache = indexMap;
			}
		}
		return indexCache;
	}
	
}
