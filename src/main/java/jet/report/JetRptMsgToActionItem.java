/*
 * A report object that links a message, given as a numeric id and a name, to a referenced
 * RptAction. All three are held as properties of the object. The constructor and the reset methods
 * fill them. equals compares id and name first, then the referenced actions. The indexed property
 * map adds the three property names after the parent's and is cached statically on the first call.
 */
package jet.report;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.controls.JetQualifyReference;
import jet.controls.JetString;
import jet.report.mode.common.RptAction;

public class JetRptMsgToActionItem extends JetRptObject {
	
	public JetRptMsgToActionItem(){
		super();
	}
	
	private JetNumber messageId = new JetNumber(this, "MessageID");
	
	private JetString messageName = new JetString(this, "MessageName");
	
	private JetQualifyReference refAction = new JetQualifyReference(this, "RefAction");
	
	public JetRptMsgToActionItem(int messageId, String messageName,
			RptAction refAction){
		this();
		this.messageId.set(messageId);
		// A null name or action leaves that property at its default.
		if(messageName!= null){
			this.messageName.set(messageName);
		}
		if(refAction != null){
			this.refAction.setObject(refAction);
		}
	}
	
	public void resetRefAction(RptAction refAction){
		if(refAction == null){
			// A null action clears the reference by setting its text to null.
			this.refAction.set((String)null);
		}else{
			this.refAction.setObject(refAction);
		}
	}
	
	public void resetMessage(int messageId, String messageName){
		this.messageId.set(messageId);
		// Unlike the constructor, a null name is stored as an empty string.
		if(messageName == null) messageName = "";
		this.messageName.set(messageName);
	}

	
	public int getMessageId() {
		return messageId.intValue();
	}

	
	public String getMessageName() {
		return messageName.get();
	}
	
   	
	public RptAction getRefAction() {
		return (RptAction)refAction.getObject();
	}
	
	public boolean equals(Object obj){
		if(this == obj) return true;
		if(!(obj instanceof JetRptMsgToActionItem)) return false;
		JetRptMsgToActionItem msg = (JetRptMsgToActionItem)obj;
		// Id and name must match first. Then two absent actions count as equal, a single absent
		// action does not, and two present ones are compared with RptAction.isEqual.
		boolean param = (messageId.intValue() == msg.messageId.intValue()) && (messageName.get().equals(msg.messageName.get()));
		if(!param) return false;
		RptAction act = getRefAction(); RptAction act2 = msg.getRefAction();
		if( act == act2 ) return true;
		if(act == null || act2 == null) return false;
		return act.isEqual(act2);
		
	}

	/**
	 * Items of this kind are never browsable.
	 */
	public boolean canBeBrowse() { return false;}
	
	@Override
	public String getInstancePrefix() {
		return "JRMessageToAction";
	}
	
	private static HashMap indecialMapCache = null;
	public HashMap getIndecialMap()
	{
		if(indecialMapCache == null){
			synchronized (getClass()) {
				if(indecialMapCache == null){
					HashMap map = new HashMap();
					HashMap sp = super.getIndecialMap();
					map.putAll(sp);
					
					// With n inherited entries, MessageID is n, MessageName n+1 and RefAction n+2.
					int indec = sp.size();
					map.put("MessageID", new Integer(indec++));
					map.put("MessageName", new Integer(indec++));
					map.put("RefAction", indec++);
					indecialMapCache = map;
				}
			}
		}
		return indecialMapCache;
	}
}
