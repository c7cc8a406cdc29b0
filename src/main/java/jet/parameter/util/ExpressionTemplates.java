/*
 * Holds a fixed catalogue of named formula expressions for relative dates and times, such as
 * today, the start of a week or the end of a quarter, each listed with the type tags it is offered
 * for. A static initializer fills one shared list once, in display order. getTemplates filters
 * that list for a requested type and returns the names and expressions as two parallel arrays, and
 * usage prints them for the time, date and date-time tags. The expressions are only stored here as
 * formula text; nothing in this class evaluates them.
 */
package jet.parameter.util;

import java.util.Iterator;
import java.util.Vector;

/**
 * Defines the templates includes the name/expression pairs
 *
 *
 */
public class ExpressionTemplates {
	
	/**
	 * Upper-casing gives the tag values: "Date" becomes "DATE", "DateTime" becomes "DATETIME" and
	 * "Time" becomes "TIME"; these are the strings usage passes to getTemplates.
	 */
	private static final String DATE =  "Date".toUpperCase();
	
	private static final String DATE_TIME =  "DateTime".toUpperCase();
	
	private static final String TIME =  "Time".toUpperCase();
	
	/**
	 * Shared by every caller and only read after class loading; its insertion order is the order
	 * in which getTemplates returns matching entries.
	 */
	private static Vector canApplyTo = new Vector();
	
	static{
		
		// Each entry takes a display name, the formula text and its type tags. Entries built on
		// currenttime() carry the date-time and time tags, while those built on today() carry the
		// date and date-time tags.
		canApplyTo.add( new Template("Last 5 Minutes", "dateadd('n', -5, currenttime())", 
										DATE_TIME, TIME));
		
		canApplyTo.add( new Template("Today", "today()", 
										DATE, DATE_TIME));

		canApplyTo.add( new Template("Tomorrow", "dateadd('d' ,1 , today())", 
										DATE,  DATE_TIME));
		
		canApplyTo.add( new Template("Yesterday ", "dateadd('d', -1, today())", 
										DATE, DATE_TIME));
		
		canApplyTo.add( new Template("One Hour Ago", "dateadd('h', -1, currenttime())", 
										DATE_TIME, TIME));	
		
		canApplyTo.add( new Template("Twelve Hours Ago", "dateadd('h', -12, currenttime())", 
										DATE_TIME, TIME));
		
		canApplyTo.add( new Template("A Week Before Today", "dateadd('d', -7, today())", 
										DATE, DATE_TIME));
		
		canApplyTo.add( new Template("First Day Of This Week", "firstdayofweek(today())", 
										DATE, DATE_TIME));
		
		canApplyTo.add( new Template("Last Day Of This Week", "dateadd('d', 6, firstdayofweek(today()))", 
										DATE, DATE_TIME));
		
		canApplyTo.add( new Template("First Day Of Last Week", "dateadd('d', -7, firstdayofweek(today()))", 
										DATE, DATE_TIME));
		
		canApplyTo.add( new Template("Last Day Of Last Week", "dateadd('d', -1, firstdayofweek(today()))", 
										DATE, DATE_TIME));
		
		canApplyTo.add( new Template("First Day Of This Month", "firstdayofmonth(today())", 
										DATE, DATE_TIME));
		
		// End-of-period formulas step one day back from the first day of the next period: move
		// today forward one month, take that month's first day, then subtract one day.
		canApplyTo.add( new Template("Last Day Of This Month", "dateadd('d', -1, firstdayofmonth(dateadd('m', 1 ,today())))", 
										DATE, DATE_TIME));
		
		canApplyTo.add( new Template("First Sunday Of This Month", "firstsundayofmonth(today())", 
										DATE, DATE_TIME));
		
		// Previous-period starts first step one day back from the current period's first day,
		// which lands inside the previous period, and then take that period's first day.
		canApplyTo.add( new Template("First Day Of Last Month", "firstdayofmonth(dateadd('d', -1, firstdayofmonth(today())))", 
										DATE, DATE_TIME));
		
		canApplyTo.add( new Template("Last Day Of Last Month", "dateadd('d', -1, firstdayofmonth(today()))", 
										DATE, DATE_TIME));
		
		canApplyTo.add( new Template("First Day Of This Quarter", "firstdayofquarter(today())", 
										DATE, DATE_TIME));
		
		canApplyTo.add( new Template("Last Day Of This Quarter", "dateadd('d', -1, firstdayofquarter(dateadd('q', 1 ,today())))", 
										DATE, DATE_TIME));
		
		canApplyTo.add( new Template("First Day Of Last Quarter", "firstdayofquarter(dateadd('d', -1, " +
										"firstdayofquarter(today())))", 
										DATE, DATE_TIME));
		
		canApplyTo.add( new Template("Last Day Of Last Quarter", "dateadd('d', -1, firstdayofquarter(today()))", 
										 DATE, DATE_TIME));
		
		canApplyTo.add( new Template("First Day Of This Year", "firstdayofyear(today())", 
										 DATE, DATE_TIME));
		
		canApplyTo.add( new Template("Last Day Of This Year", "dateadd('d', -1, firstdayofyear(dateadd('yyyy', 1 ,today())))", 
										 DATE, DATE_TIME));
		
		canApplyTo.add( new Template("First Sunday Of This Year", "firstsundayofyear(today())", 
										 DATE, DATE_TIME));
		
		canApplyTo.add( new Template("First Day Of Last Year", "firstdayofyear(dateadd('d', -1, firstdayofyear(today())))", 
										DATE, DATE_TIME));
		
		canApplyTo.add( new Template("Last Day Of Last Year", "dateadd('d', -1, firstdayofyear(today()))", 
										 DATE, DATE_TIME));
		
		canApplyTo.add( new Template("First Day Of 1st Qtr Of This Year", "firstdayofyear(today())", 
										DATE, DATE_TIME));
		
		// Later quarters are reached by adding one, two or three quarters to the first day of the
		// year.
		canApplyTo.add( new Template("First Day Of 2st Qtr Of This Year", "dateadd('q', 1, firstdayofyear(today()))", 
					                    DATE, DATE_TIME));
		
		canApplyTo.add( new Template("First Day Of 3st Qtr Of This Year", "dateadd('q', 2, firstdayofyear(today()))", 
											DATE, DATE_TIME));
		
		canApplyTo.add( new Template("First Day Of 4st Qtr Of This Year", "dateadd('q', 3, firstdayofyear(today()))", 
										DATE, DATE_TIME));
		
		canApplyTo.add( new Template("First Day Of 1st Qtr Of Last Year", "firstdayofyear(dateadd('d', -1, firstdayofyear(today())))", 
										DATE, DATE_TIME));
		
		canApplyTo.add( new Template("First Day Of 2st Qtr Of Last Year", 
											"dateadd('q', 1, firstdayofyear(dateadd('d', -1, firstdayofyear(today()))))", 
					                          DATE, DATE_TIME));
		
		canApplyTo.add( new Template("First Day Of 3st Qtr Of Last Year",
										 "dateadd('q', 2, firstdayofyear(dateadd('d', -1, firstdayofyear(today()))))", 
										  DATE, DATE_TIME));
		
		canApplyTo.add( new Template("First Day Of 4st Qtr Of Last Year", 
					                       "dateadd('q', 3, firstdayofyear(dateadd('d', -1, firstdayofyear(today()))))", 
					                         DATE, DATE_TIME));
		
		// The only entry whose formula uses neither today() nor currenttime().
		canApplyTo.add( new Template("Selected Date in Calendar", "selecteddate()", 
										DATE, DATE_TIME));
	}
	
	/**
	 * Get archived Templates that name/expression pairs apply to
	 * the data type.
	 * 
	 * @param targetType
	 * @return name/expression pairs. name: index 0, expression: index 1
	 */
	public static String[][] getTemplates(String targetType){
		
		// The first pass collects matches so that the result rows can be sized exactly; the second
		// pass copies them in.
		Vector applied = new Vector();
		// Row 0 holds the names and row 1 the expressions, index-aligned, so rt[0][i] labels
		// rt[1][i]; when nothing matches, both rows are empty arrays, not null.
		String rt[][] = new String[2][];
		
		for(Iterator it = canApplyTo.iterator(); it.hasNext();){
			Template template = (Template) it.next();
			if(template.canApplyTo(targetType))
				applied.add(template);
		}
		
		rt[0] = new String[applied.size()];
		rt[1] = new String[applied.size()];
		
		int i=0;
		for(Iterator it = applied.iterator(); it.hasNext(); i++)
		{
			Template t = (Template) it.next();
			rt[0][i] = t.getExpressionName();
			rt[1][i] = t.getExpression();
		}
		
		return rt;
	}
	
	/**
	 * Display all templates.
	 *
	 */
	public static void usage(){
		// Prints each pair as "name: expression" to standard output, one group per tag, with a
		// separator line between groups.
		String templates[][] = getTemplates(TIME);
		for(int i=0; i<templates[0].length; i++){
			System.out.println(templates[0][i] + ": " + templates[1][i]);			
		}
			
		System.out.println("\n======================");
		
		templates = getTemplates(DATE);
		for(int i=0; i<templates[0].length; i++){
			System.out.println(templates[0][i] + ": " + templates[1][i]);			
		}
	
		System.out.println("\n======================");
		
		templates = getTemplates(DATE_TIME);
		for(int i=0; i<templates[0].length; i++){
			System.out.println(templates[0][i] + ": " + templates[1][i]);			
		}	
	}
}
