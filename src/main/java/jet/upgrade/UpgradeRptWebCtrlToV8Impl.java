/*
 * Converts older web form controls into report objects with a fuller property set. Input controls
 * become simple fields, select controls become multi-value containers holding one field per
 * option, and image group controls are returned unchanged. Each conversion creates the new object
 * through the shared logic helpers and then copies the source properties. A property goes to the
 * current renderer's property of the same name if there is one, otherwise to the object's own
 * property unless excluded, and non-empty "on..." string properties are kept as events. Event
 * scripts written as command(arg, ...) are parsed into JavaScript actions with named String
 * parameters and added to the object's current renderer.
 */
package jet.upgrade;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetEnumeration;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.naming.EnumerationConstant;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptControl;
import jet.report.JetRptField;
import jet.report.JetRptGroupControlImg;
import jet.report.JetRptInput;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptObject;
import jet.report.JetRptSelect;
import jet.report.mode.common.RptAtomicAction;
import jet.report.mode.common.RptRenderer;
import jet.report.mode.common.jsAction.JSAction;
import jet.report.mode.common.jsAction.JSActionParam;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.EventActionLogic;
import jet.reportLogic.objectLogic.ModeRendererLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.SimpleComponentLogic;

/**
 * <p>Title: WebFormObject Upgrade to V8 format</p>
 *
 * <p>Description: Because WebFormObject add many properties in V8, this class is
 *upgrade the Object to fit V8(so add nearly all properties) </p> 
 *
 */
public class UpgradeRptWebCtrlToV8Impl implements UpgradeRpt 
{
	/**
	 * Logic helpers come from the factory once per converter instance and are shared by all
	 * conversions it performs.
	 */
	private SimpleComponentLogic simpleLogic =
			ObjectLogicFactory.getSimpleComponentLogic();
	private ModeRendererLogic rendererLogic =
			ObjectLogicFactory.getModeRendererLogic();
	private EventActionLogic eventLogic =
			ObjectLogicFactory.getEventActionLogic();
	private BasicComponentLogic basicLogic =
			ObjectLogicFactory.getBasicComponentLogic();

	public UpgradeRptWebCtrlToV8Impl()
	{
	}

	//////////////////////////////////////
	//public methods
	//////////////////////////////////////
	public JetRptObject upgrade(JetRptObject obj)
	{
		Object rst = null;
		// Anything that is not a report control cannot be converted, so the caller gets null
		// rather than an object.
		if( !(obj instanceof JetRptControl) )
			return null;

		JetRptControl ctrl = (JetRptControl)obj;
		// Any control that is neither an input nor a select is cast to an image group control, so
		// that is a precondition for the last branch.
		if( ctrl instanceof JetRptInput )
			rst = convertInput( (JetRptInput)ctrl );
		else if( ctrl instanceof JetRptSelect )
			rst = convertSelect( (JetRptSelect)ctrl );
		else
			rst = convertImage( (JetRptGroupControlImg)ctrl );
		return (JetRptObject)rst;
	}
	
	//////////////////////////////////////
	//private methods
	//////////////////////////////////////
	private JetRptField convertInput( JetRptInput input )
	{
		// The numeric input type picks the new field's control type below; unmatched values fall
		// back to 4.
		int type = input.type.intValue();
		JetRptField field = null;
		String value = input.value.get();

		//set field type
		int controlType=-1;
		switch (type){
			case 2: controlType = 6; break;//input type=text
			case 3: controlType = 7; break;//input type=password
			case 4: controlType = 14; break;//input type=button submit / reset
		    case 5: controlType = 11; break;//textarea 
			default: controlType = 4; break;
		}

		// The field starts out holding the input's value; its properties are then overwritten by
		// the copy step.
		field = simpleLogic.createSimpleField( value, 9, controlType );

		String[] excProps = new String[] { PropertyNameConstant.getNameByID( 1977 ) };
		// The one excluded name is skipped only when it matches a field property, not a renderer
		// property.
		copyInputProperties( field, input, excProps );

		// These two settings come after the copy so that any copied value for them is overridden.
		field.autoFit.set( false );			//auto field will change the height
		field.wordWrap.set( false );		//need keep one line
		
		
		return field;
	}

	private JetRptMultiValueContainer convertSelect( JetRptSelect select )
	{
		JetRptMultiValueContainer mvc = null;
		// A multiple select becomes container kind 8 and a single select kind 9, as the branch
		// comments below mark.
		boolean multiple = select.multiple.booleanValue();
		// The loop below indexes both arrays by the length of texts, so the second array must have
		// at least as many entries.
		String[] texts = select.valItems.toStringArray();
		String[] values = select.textItems.toStringArray();

		if( multiple )		//list field
			mvc = simpleLogic.createMultiValueContainer( 8 );
		else				//select
			mvc = simpleLogic.createMultiValueContainer( 9 );

		//create options
		for( int i=0; i<texts.length; i++ )
		{
			JetRptField fld = simpleLogic.createSimpleField( texts[i], 9 );
			// Each option field gets its paired string from the other array as a renderer
			// property, set as a plain value (false).
			rendererLogic.setRenderProperty( fld, PropertyNameConstant.getNameByID( 637 ), values[i], false );
			fld.wordWrap.set( false );		//need keep one line
			fld.display.set( EnumerationConstant.FLOW_DISPLAY[0] );
			fld.position.set( EnumerationConstant.FLOW_POSITION[0] );

			// Options are added in array order, so the container keeps the original option order.
			basicLogic.add( mvc, fld );
		}

		// A title bound to another object is copied as that binding with the flag true; otherwise
		// its plain value is copied with false.
		if( select.title.isChangeByOther() )
			mvc.getJetRptMode().getCurrentRender().setRenderValueByProperty( PropertyNameConstant.getNameByID( 1975 ),  select.title.getChangeByObject(), true );
		else
			mvc.getJetRptMode().getCurrentRender().setRenderValueByProperty( PropertyNameConstant.getNameByID( 1975 ),  select.title.getObject(), false );
		
		// The select's own property names listed here are not copied onto container properties.
		// The title has already been moved to the renderer above.
		String[] excProps = new String[] { PropertyNameConstant.getNameByID( 1977 ), PropertyNameConstant.getNameByID( 1708 ),
											PropertyNameConstant.getNameByID( 504 ) };
		copySelectProperties( mvc, select, excProps );
		return mvc;
	}

	private JetRptObject convertImage( JetRptGroupControlImg img )
	{
		return img;
	}

	private void copyInputProperties( JetRptField field, JetRptInput input, String[] excludeProps )
	{
		// A null exclusion array is treated as empty.
		int excLen = excludeProps==null ? 0 : excludeProps.length;
		JetProperty renderProp = null;
		JetProperty fldProp = null;
		Vector evts = new Vector();
		boolean exclude = false;

		//scan input properties
		RptRenderer render = field.getJetRptMode().getCurrentRender();
		Hashtable fldProps = field.getProperties();
		Hashtable renderProps = render.getRenderProperties();
		Hashtable inputProps = input.getProperties();
		// Hashtable key order is unspecified, so properties are applied and events collected in no
		// fixed order.
		Enumeration keys = inputProps.keys();
		while( keys.hasMoreElements() )
		{
			String key = keys.nextElement().toString();
			// Source keys that already carry the two target names are dropped. Otherwise they
			// could overwrite the values renamed onto those names from the old keys just below.
			if( key.compareTo( PropertyNameConstant.getNameByID( 1923 ) )==0 
				|| key.compareTo( PropertyNameConstant.getNameByID( 1888 ) )==0 )	//avoid convert WBC
				continue;
			JetProperty srcProp = (JetProperty)inputProps.get( key );
			//rename properties whose name differs in V8
			if( key.compareTo( PropertyNameConstant.getNameByID( 988 ) )==0 )
			{
				key = PropertyNameConstant.getNameByID( 1923 );
			}
			else if( key.compareTo( PropertyNameConstant.getNameByID( 579 ) )==0 )
			{
				key = PropertyNameConstant.getNameByID( 1888 );
			}
			else if( key.compareTo( PropertyNameConstant.getNameByID( 1708 ) )==0 )
			{
				key = PropertyNameConstant.getNameByID( 1975 );
			}
			else if( key.compareTo( PropertyNameConstant.getNameByID( 577 ) ) == 0 )
			{
				key = PropertyNameConstant.getNameByID( 576 );
			}
			//renderProp
			renderProp = (JetProperty)renderProps.get( key );
			//fldProp
			fldProp = (JetProperty)fldProps.get( key );
			
			// This enumeration is never copied directly. Only its value 1, marked as radio button,
			// changes the renderer's text field type, and every other value is dropped.
			if( key.compareTo( PropertyNameConstant.getNameByID( 1723 ) )==0 )
			{
				int type = ((JetEnumeration)srcProp).intValue();
				if( type ==  1 )	//radio button
					render.setRenderValueByProperty( PropertyNameConstant.getNameByID( 1645 ),  EnumerationConstant.TEXTFIELD_TYPE_NAME[1], false );	
				continue;
			}
			
			// Renderer properties take precedence over field properties of the same name, and the
			// exclusion list does not apply to them.
			if( renderProp != null )	//use renderProp set it
			{
				renderProp.setEditorType( srcProp.getEditorType() );
				if( srcProp.isChangeByOther() )
					render.setRenderValueByProperty( key,  srcProp.getChangeByObject(), true );
				else
					render.setRenderValueByProperty( key,  srcProp.getObject(), false );
				continue;
			}
			// The editor type is copied before the exclusion check, so even an excluded property
			// gets the source's editor type.
			if( fldProp != null )	//use custom field property set it
			{
				fldProp.setEditorType( srcProp.getEditorType() );
				
				//if it is excluded skip it
				exclude = false;
				for( int i=0; i<excLen; i++ )
				{
					if( key.compareTo( excludeProps[i] )==0 )
					{
						exclude = true;
						break;
					}
				}
				if( exclude )
					continue;

				//set property
				UpgradeToV8Util.setProperty( field, srcProp );
				continue;
			}

			//rest is event 
			//check event is valid datatype
			if( srcProp.getName().startsWith( "on" ) )
			{
				// Only string event scripts with at least one character are kept. Other "on"
				// properties are silently dropped.
				if( !(srcProp instanceof JetString) )
					continue;
				if( ((JetString)srcProp).get()==null || ((JetString)srcProp).get().length()<=0 )
					continue;
				evts.add( srcProp );
			}
		}

		//add events
		addEventActionToCurrentRenderer( field, evts );
	}

	/**
	 * Works like copyInputProperties but without the skipped and renamed keys or the special
	 * enumeration case; properties that match neither target can only survive as events.
	 */
	private void copySelectProperties( JetRptMultiValueContainer mvc, JetRptSelect select, String[] excludeProps )
	{
		int excLen = excludeProps==null ? 0 : excludeProps.length;
		JetProperty renderProp = null;
		JetProperty multiProp = null;
		Vector evts = new Vector();
		boolean exclude = false;

		//set property
		RptRenderer render = mvc.getJetRptMode().getCurrentRender();
		Hashtable multiProps = mvc.getProperties();
		Hashtable renderProps = render.getRenderProperties();
		Hashtable selectProps = select.getProperties();
		Enumeration keys = selectProps.keys();
		while( keys.hasMoreElements() )
		{
			String key = keys.nextElement().toString();
			JetProperty srcProp = (JetProperty)selectProps.get( key );

			//renderProp
			renderProp = (JetProperty)renderProps.get( key );
			//multiProp
			multiProp = (JetProperty)multiProps.get( key );
			if( renderProp != null )	//use renderProp set it
			{
				renderProp.setEditorType( srcProp.getEditorType() );
				if( srcProp.isChangeByOther() )
					render.setRenderValueByProperty( key,  srcProp.getChangeByObject(), true );
				else
					render.setRenderValueByProperty( key,  srcProp.getObject(), false );
				continue;
			}
			if( multiProp != null )	//use custom field property set it
			{
				multiProp.setEditorType( srcProp.getEditorType() );
				
				//if it is excluded skip it
				exclude = false;
				for( int i=0; i<excLen; i++ )
				{
					if( key.compareTo( excludeProps[i] )==0 )
					{
						exclude = true;
						break;
					}
				}
				if( exclude )
					continue;

				//set property
				UpgradeToV8Util.setProperty( mvc, srcProp );
				continue;
			}

			//rest is event
			//check event is valid datatype
			if( srcProp.getName().startsWith( "on" ) )
			{
				if( !(srcProp instanceof JetString) )
					continue;
				if( ((JetString)srcProp).get()==null || ((JetString)srcProp).get().length()<=0 )
					continue;
				evts.add( srcProp );
			}
		}

		//add events
		addEventActionToCurrentRenderer( mvc, evts );
	}

	private void addEventActionToCurrentRenderer( JetRptObject owner, Vector evts )
	{
		// Each collected event becomes one JavaScript action in the default.js file, added to the
		// owner's current renderer.
		int count = evts.size();
		JetString str = null;
		int eventType = 0;
		
		//add them to render
		String[] subStrs = null;
		String[] argNames = null;
		String[] argTypes = null;
		String[] constExps = null;
		int len1 = 0;
		int len2 = 0;
		int len3 = 0;
		for( int i=0; i<count; i++ )
		{
			//convert event
			str = (JetString)evts.get( i );

			//get event type
			eventType = getEventType( str.getName() );

			//split arg
			subStrs = splitArgs( str.get() );
			// The split array has the command at index 0 followed by name/value pairs. Odd indexes
			// give the parameter names and even indexes from 2 give their values; every type is
			// String.
			argNames = argValues( subStrs );
			argTypes = argTypes( subStrs );
			constExps = constArgExps( subStrs );

			//invalid semantic
			len1 =  argNames.length;
			len2 = argTypes.length;
			len3 = constExps.length;
			// The counts differ only when the split array has an odd number of entries after the
			// command, and such an event is skipped.
			if( len1!=len2 || len2!=len3 )
				continue;

			//create js param
			JSActionParam[] jsParams = new JSActionParam[len1];
			for( int j=0; j<len1; j++ )
				jsParams[j] = eventLogic.createJSActionParam( argNames[j], argTypes[j], eventLogic.createConstArgExp( constExps[j] ) );
			JSAction action = eventLogic.createJSAction( firstPart(subStrs), "default.js", null, jsParams );
			
			// An unknown event name reaches the renderer as type -1. Each action is wrapped alone
			// in its own action list.
			rendererLogic.addEventActionToCurrentRenderer( owner, eventType, new int[0], eventLogic.createAction( new RptAtomicAction[]{ action } ) );
		}
	}

	//maps an event property name to its event type, -1 when unknown
	private int getEventType( String eventName )
	{
		int rst = -1;
		
		if( eventName==PropertyNameConstant.getNameByID( 1948 ) )
			rst = 38;
		else if( eventName==PropertyNameConstant.getNameByID( 1944 ) )
			rst = 13;
		else if( eventName==PropertyNameConstant.getNameByID( 1945 ) )
			rst = 16;
		else if( eventName==PropertyNameConstant.getNameByID( 1946 ) )
			rst = 17;
		else if( eventName==PropertyNameConstant.getNameByID( 1947 ) )
			rst = 25;
		else if( eventName==PropertyNameConstant.getNameByID( 1952 ) )
			rst = 48;
		else if( eventName==PropertyNameConstant.getNameByID( 1956 ) )
			rst = 54;
		else if( eventName==PropertyNameConstant.getNameByID( 1955 ) )
			rst = 53;
		else if( eventName==PropertyNameConstant.getNameByID( 1953 ) )
			rst = 51;
		else if( eventName==PropertyNameConstant.getNameByID( 1954 ) )
			rst = 52;
		else if( eventName==PropertyNameConstant.getNameByID( 1950 ) )
			rst = 43;
		else if( eventName==PropertyNameConstant.getNameByID( 1949 ) )
			rst = 42;
		else if( eventName==PropertyNameConstant.getNameByID( 1951 ) )
			rst = 44;
		else if( eventName==PropertyNameConstant.getNameByID( 1957 ) )
			rst = 71;

		return rst;
	}

	//command is format as this:  command(arg1, arg2, arg3, ...)
	private String[] splitArgs( String command )
	{
		// Collects the command followed by alternating parameter name and value; the vector is
		// only a local buffer.
		JetVector vc = new JetVector( null, "tempUse" );
		String trimStr = command.trim();
		int len = trimStr.length();

		//split command
		int pos = trimStr.indexOf( '(' );
		// Without an opening parenthesis the whole text is the command, and the result has no
		// arguments.
		if( pos < 0 )
		{
			vc.add( trimStr );
			return vc.toStringArray();
		}
		
		//command
		String cmd = trimStr.substring( 0, pos ).trim();
		vc.add( cmd );
		int index = 1;
		//split args
		String argStr = trimStr.substring( pos+1, len-1 ).trim();
		int i = 0;
		int argLen = argStr.length();
		// These counters track braces, parentheses and quote state, so only a comma outside all of
		// them separates arguments.
		int leftBrace = 0;	//{
		int leftPunct = 0;	//(
		int quoteSingle = 0;	//'
		int quoteDouble = 0;	//"
		char ch;
		// An empty argument string, as in "f()", skips the loop and yields just ["f"].
		while( argLen > 0 )
		{
			// Reaching the end of the remaining text means the rest is the last argument, which is
			// added whole.
			if( i >= argLen )
			{
				vc.add( argName( cmd, index ) );
				vc.add( argStr );
				argStr = "";
				break;
			}

			ch = argStr.charAt( i++ );
			if( ch == '{' )
			{
				leftBrace++;
				continue;
			}
			if( ch == '}' )
			{
				leftBrace--;
				continue;
			}
			if( ch=='(' )
			{
				leftPunct++;
				continue;
			}
			if( ch==')' )
			{
				leftPunct--;
				continue;
			}
			if( ch=='\'' )
			{
				quoteSingle = quoteSingle==0 ? 1 : 0;
				continue;
			}
			if( ch=='\"' )
			{
				quoteDouble = quoteDouble==0 ? 1 : 0;
				continue;
			}

			//ok it is , outside all quota and braces
			if( ch==',' && leftBrace==0 && leftPunct==0 && quoteSingle==0 && quoteDouble==0 )
			{
				vc.add( argName( cmd, index ) );
				// The text before the comma (index i-1) is the argument. Scanning restarts on the
				// trimmed remainder, so "f(a, 'x,y')" yields arg0 "a", then arg1 "'x,y'" because
				// that comma is inside quotes.
				vc.add( argStr.substring( 0, i-1 ).trim() );
				argStr = argStr.substring( i ).trim();
				argLen = argStr.length();
				i = 0;
				index++;
			}
		}

		return vc.toStringArray();
	}

	/**
	 * Gives known commands fixed parameter names by 1-based position; any other position falls
	 * back to a generic name.
	 */
	private String argName( String cmdName, int idx )
	{
		//special
		if( cmdName.compareTo( "searchNext" )==0 && idx==1 )
			return "isFindTxt";
		if( cmdName.compareTo( "zoom" )==0 && idx==1 )
			return "value";
		if( cmdName.compareTo( "exit" )==0 && idx==1 )
			return "popwin";
		if( cmdName.compareTo( "oneStepSort" )==0 )
		{
			if( idx==1 )
				return "columns";
			else if( idx==2 )
				return "sorts";
		}
		if( cmdName.compareTo( "oneStepfilter" )==0 )
		{
			if( idx==1 )
				return "columns";
			else if( idx==2 )
				return "operators";
			else if( idx==3 )
				return "values";
			else if( idx==4 )
				return "logics";
		}
		if( cmdName.compareTo( "oneStepSearch" )==0 )
		{
			if( idx==1 )
				return "value";
			else if( idx==2 )
				return "isContent";
			else if( idx==3 )
				return "colName";
			else if( idx==4 )
				return "isUp";
			else if( idx==5 )
				return "matchcase";
			else if( idx==6 )
				return "isWordOnly";
		}
		if( cmdName.compareTo( "downloadReport" )==0 && idx==1 )
			return "type";

		//common
		return "arg" + (idx-1);
	}

	private String firstPart( String[] subStrs )
	{
		// Element 0 of the split array is always the command name.
		return subStrs[0];
	}

	private String[] argValues( String[] subStrs )
	{
		JetVector vc = new JetVector( null, "tempUse");
		int count = subStrs.length;
		for( int index=1; index<count; index+=2 )
			vc.add( subStrs[index] );
		return vc.toStringArray();
	}

	private String[] argTypes( String[] subStrs )
	{
		JetVector vc = new JetVector( null, "tempUse" );
		int count = subStrs.length;
		for( int index=1; index<count; index+=2 )
			vc.add( "java.lang.String" );
		return vc.toStringArray();
	}

	private String[] constArgExps( String[] subStrs )
	{
		JetVector vc = new JetVector( null, "tempUse" );
		int count = subStrs.length;
		// Values start at index 2 because index 1 holds the first parameter name.
		for( int index=2; index<count; index+=2 )
			vc.add( subStrs[index] );
		return vc.toStringArray();
	}
}
