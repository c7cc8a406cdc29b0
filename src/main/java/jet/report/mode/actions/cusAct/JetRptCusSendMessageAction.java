/*
 * Defines the send-message custom action, identified by a message number and a message name kept
 * in a JetNumber and a JetString property. The no-argument constructor creates those properties,
 * and the two-argument constructor calls it before filling them in. Equality builds on the
 * superclass check, then compares ids, and compares names only for high ids.
 */
package jet.report.mode.actions.cusAct;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.report.mode.common.RptAtomicAction;
import jet.report.mode.common.cusAction.CusSendMessageAction;

public class JetRptCusSendMessageAction extends JetRptCustomAtomicAction implements CusSendMessageAction{

    private JetNumber messageIdValue;
    private JetString messageNameValue;
	
    /**
     * The properties are created here rather than at declaration, so the two-argument constructor
     * must call this() before setting them.
     */
    public JetRptCusSendMessageAction() {
        messageIdValue=new JetNumber(this,"MessageID");
        messageNameValue=new JetString(this,"MessageName");
    }
    
	public JetRptCusSendMessageAction(int messageId, String messageName){
		this();
		messageIdValue.set(messageId);
		messageNameValue.set(messageName);
	}
    /**
     * Changes only the name; the id set at construction stays.
     */
    public void resetMessageName(String messageName) {
        messageNameValue.set(messageName);
    }

    public int getMessageID() {
        return messageIdValue.intValue();
    }

    public String getMessageName() {
        return messageNameValue.get();
    }

    public int getCustomizeActionType() {
        return 11;
    }

	public String getInstancePrefix() {
		return "CusActSendMessage";
	}
	
	public boolean isEqual(RptAtomicAction action){
	    // The superclass result decides whether the cast below is attempted.
	    boolean isEqual=super.isEqual(action);
	    
	    if(isEqual){
	        CusSendMessageAction otherAction=(CusSendMessageAction)action;
	        
	        // Below 1000 the id alone decides: ids 5 and 5 with names a and b compare equal, while
	        // ids 1200 and 1200 with those names do not.
	        isEqual=getMessageID()==otherAction.getMessageID();
	        
	        if(isEqual){
	            
	            // message names are compared only for ids from 1000 on
	            if(getMessageID()>=1000){
	                
		            isEqual=getMessageName().equals(otherAction.getMessageName());
		        }
	        }
	    }
	    
	    return isEqual;
	}
    private static HashMap indexMap=null;
    public HashMap getIndecialMap() {
        if (indexMap == null) {
            synchronized( getClass()) {
                if (indexMap == null) {
					HashMap tempIndex=new HashMap();
					HashMap superOne=super.getIndecialMap();
					tempIndex.putAll(superOne);
						int from=superOne.size();
						// MessageID and MessageName take the next two positions after the
						// inherited keys.
						tempIndex.put("MessageID", new Integer(from++));
						tempIndex.put("MessageName", new Integer(from++));
						indexMap = tempIndex;
				}
            }
        }
        return indexMap;
    }

}
