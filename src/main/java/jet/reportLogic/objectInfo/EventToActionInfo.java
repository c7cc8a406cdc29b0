/*
 * Binds a report action to a trigger of one of two kinds: an event type with a list of integer
 * conditions, or a message given by ID and name. The mode is fixed at construction by forMessage.
 * eventType holds either the event type or the message ID, and content holds either an int array
 * or a String. Accessors of the other mode throw IllegalAccessError, so callers check
 * isForMessageAction first. Equality compares the mode, then the trigger, then the action by
 * identity or equals.
 */
package jet.reportLogic.objectInfo;

import jet.report.mode.common.RptAction;
import jet.report.mode.common.RptAtomicAction;
import jet.report.mode.common.RptEventToActionItem;
import jet.report.mode.common.cusAction.CustomAtomicAction;

public class EventToActionInfo implements RptEventToActionItem {

	private int eventType;
	private Object content;
	private boolean forMessage = false ;
	private RptAction action;

	public EventToActionInfo (int evType , RptAction act ){
		// Delegates with no conditions, which the next constructor turns into an empty array.
		this(evType , (int[])null , act );
	}
	public EventToActionInfo (int evType , int[] condition, RptAction act ){
		// A null action is refused. Null conditions become an empty array, so later code can read
		// the length without a null check.
		if (act==null) {
			throw new IllegalAccessError();
		}
		this.eventType = evType;
		this.content   = (condition==null)?new int[0]:condition;
		this.action    = act;
		this.forMessage=false;
	}
	public EventToActionInfo (int messageID , String messageName ,RptAction act ){
		// A null action fails through isAllowedAction returning false; a null message name becomes
		// the empty string.
		if (! isAllowedAction(act)) {
			throw new IllegalAccessError("Null Action or Contains SendMessage[Debug:Report created in developing version before 201105");
		}
		this.eventType = messageID;
		this.content   = (messageName==null)?"":messageName;
		this.action    = act;
		this.forMessage=true;
	}

	public boolean isForMessageAction(){
		return this.forMessage;
	}

	public int getEventType(){
		if ( this.forMessage ) throw new IllegalAccessError();
		return this.eventType;
	}
	public void setEventType(int evType){
		if ( this.forMessage ) throw new IllegalAccessError();
		this.eventType = evType;
	}
	public int[] getCondition(){
		if ( this.forMessage ) throw new IllegalAccessError();
		return (int[])(int[])this.content;
	}
	public void setContintion ( int[] condition ) {
		if ( this.forMessage ) throw new IllegalAccessError();
		this.content   =  (condition==null)?new int[0]:condition;
	}
	public void setMessage ( int messageID , String messageName) {
		if ( this.forMessage ){
			this.eventType = messageID;
			this.content   = (messageName==null)?"":messageName;
		} else {
			throw new IllegalAccessError();
		}
	}
	public int getMessageId ( ) {
		if ( this.forMessage ) return this.eventType;
		throw new IllegalAccessError();
	}
	public String getMessageName  ( ) {
		if ( this.forMessage ) return (String)this.content;
		throw new IllegalAccessError();
	}
	public RptAction getAction(){
		return this.action;
	}
	public void setAction(RptAction act){
		if ( act==null) throw new IllegalAccessError();
		this.action = act;
	}
	public boolean isEqualEventCondition(int evType, int[] condition){
		if ( this.forMessage ) return false;
		if ( this.eventType != evType ) return false;
		// Condition order does not matter: stored {1,2} matches given {2,1}, because the lengths
		// are equal and each stored element is found, giving a count of 2.
		int[] a1 = (int[])(int[])this.content;
		int[] a2 = condition;
		int len1 = a1.length;
		int len2 = (a2==null)?0:a2.length;
		if ( len1 != len2 ) return false;
		int count = 0;
		for ( int i=0; i<len1 ; i++ ){
			for ( int j=0; j<len2 ; j++ ){
				if ( a2[j] == a1[i] ){
					count++;
					break;
				}
			}
		}
		if ( count != len1) return false;
		return true;
	}
	public boolean isEqualMessageCondition( int messageID , String messageName ){
		if ( this.forMessage ) {
			if ( this.eventType != messageID ) return false;
			// Compared with equals on the stored name, which is never null, so a null name never
			// matches.
			return   this.content.equals(messageName);
		} else {
			return false;
		}
	}
	public boolean equals ( Object obi ) {
		if ( this==obi) return true ;
		if (  obi  instanceof  EventToActionInfo ){
			EventToActionInfo ob = (EventToActionInfo) obi;
			if ( ob.forMessage != this.forMessage ) return false;
			if ( ob.forMessage ) {
				if  ( this.isEqualMessageCondition( ob.getMessageId(), ob.getMessageName()) ){
					// Actions match when they are the same object or equal.
					return ( this.action==ob.action || this.action.equals(ob.action)  );
				} else {
					return false;
				}
			} else {
				if (  this.isEqualEventCondition(ob.getEventType(),ob.getCondition())  ){
					return ( this.action==ob.action || this.action.equals(ob.action)  );
				}
				return false;
			}
		} else {
			return false;
		}
	}
	public void appendCondition (int condition) {
		if ( this.forMessage ) throw new IllegalAccessError();
		int [] ia = ( int [] ) (int[])this.content;
		int  len = ia.length;
		// Copies into an array one longer, so {3} with 5 appended gives {3,5}.
		int  [] na = new int[len+1];
		System.arraycopy(ia, 0 , na, 0, len);
		na[len] = condition;
		this.content = na;
	}
	public RptAction getRefAction(){
		return getAction();
	}
	public void setRefAction(RptAction act ){
		setAction(act);
	}
	public boolean isThisItem(int evType, int[] condition ) {
		return isEqualEventCondition(evType, condition);
	}
	public boolean equalAs(RptEventToActionItem obi ) {
		if (this.forMessage) return false;
		// A message-mode item on either side gives false; otherwise the other item is read through
		// the interface getters.
		if (obi instanceof EventToActionInfo && ((EventToActionInfo) obi).forMessage) return false;
		if (   this.isEqualEventCondition(obi.getEventType(),obi.getCondition())  ){
			return ( this.action==obi.getRefAction() || this.action.equals(obi.getRefAction())  );
		}
		return false;
	}
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("[DebugInfo ");
		buf.append((this.forMessage)?"For Receive-Event]":"For Normal-Event]");
		if (! this.forMessage ) {
			buf.append( "event-type:" ).append(eventType);
		} else {
			buf.append( "message-Id:" ).append(eventType);
			buf.append(",message-Name:").append(this.content);
		}
		buf.append( ",action:" ).append(String.valueOf(action));
		return buf.toString();
	}
	// a message action must not contain a customized action of type 11
	private boolean isAllowedAction ( RptAction action ) {
		// Expands the action into its atomic parts and checks each one; an atomic action of type 4
		// is cast to CustomAtomicAction before its custom type is read.
		if ( action==null ) return false;
		for ( RptAtomicAction atm  : action.expandAndGetAllAtomicAction() ){
			if ( atm.getAtomicType() == 4) {
				if ( ((CustomAtomicAction)atm).getCustomizeActionType() == 11) {
					return false;
				}
			}
		}
		return true;
	}
}
