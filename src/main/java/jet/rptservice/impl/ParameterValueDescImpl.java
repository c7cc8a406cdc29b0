/*
 * Wraps one or more plain string values as UserInput objects so they can be passed where a
 * ParameterValueDesc is expected; it carries no time baseline.
 */
package jet.rptservice.impl;

import java.sql.Timestamp;
import java.util.ArrayList;

import jet.parameter.UserInput;
import jet.util.ParameterValueDesc;

public class ParameterValueDescImpl implements ParameterValueDesc{
	/**
	 * Created lazily by addUserInput and stays null until the first input is added.
	 */
	private ArrayList userInputs ;
	
	public ParameterValueDescImpl(String userInput){
		addUserInput(new UserInputImpl(userInput));
	}
	
	public ParameterValueDescImpl(String[] values){
		// An empty array adds nothing, so getUserInputValue then returns null; a null array throws
		// NullPointerException.
		for(int i=0;i<values.length;++i){
			addUserInput(new UserInputImpl(values[i]));
		}
	}
	/* (non-Javadoc)
	 * @see jet.util.ParameterValueDesc#getUserInputValue()
	 */
	public UserInput[] getUserInputValue() {
		// Null rather than an empty array signals that there are no inputs.
		if(userInputs ==null || userInputs.isEmpty()) return null;
		return (UserInput[])userInputs.toArray(new UserInput[0]);
	}
		
	/* (non-Javadoc)
	 * @see jet.util.ParameterValueDesc#getTimeBaseline()
	 */
	public Timestamp getTimeBaseline() {
		return null;
	}
	
	  public void addUserInput(UserInput input){
       if(userInputs ==null)
         userInputs =new ArrayList();
       userInputs.add(input);
    }
    
    /**
     * Prints the inputs one per line, or " null" when there are none, followed by the baseline,
     * which is always null.
     */
    public String toString(){
      StringBuffer sb =new StringBuffer();
      UserInput[] inputs =getUserInputValue();
      sb.append("userInputValues:");
      if(inputs ==null)
        sb.append(" null\n");
      else{
        sb.append("\n");
        for(int i=0;i<inputs.length;++i){
          sb.append("  ").append(inputs[i]).append("\n");
        }
      }
      sb.append("timeBaseline: ").append(getTimeBaseline());
      return sb.toString();
    }

}
