/*
 * Hands out the expression, operator and operator-info factories used to build condition
 * expressions. The three no-argument getters each load a fixed implementation class by name
 * through reflection on the first call, keep the result in a static field and return that same
 * object afterwards. Every reflection failure is logged and rethrown as a ConditionException. The
 * getters that take a universe build a fresh ExpressionFactoryImpl on every call instead, and the
 * view-based one first resolves a business logic object from a named queriable. All getters are
 * static synchronized, so they share one class-wide lock.
 */
package jet.dataengine.api.expression;

import com.mirevo.dataservice.expression.ExpressionFactoryImpl;

import jet.dataengine.util.DSLog;
import jet.reportset.JetRptReport;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.JBusinessLogic;

/**
 * Static-only holder: the private constructor blocks instances, and final blocks subclasses.
 */
public final class ExpressionFactoryCreator
{
    private static DSLog LOG = DSLog.getDSLog(ExpressionFactoryCreator.class.getName());

    /**
     * Lazily filled caches, one per getter. Null means either not loaded yet or the last load
     * failed, and in both cases the next call tries the load again.
     */
    private static IExpressionFactory expressionFactory = null;
	private static IOperatorFactory operatorFactory = null;
	private static IOperatorInforFactory operatorInfoFactory = null;

    private ExpressionFactoryCreator(){}

    /**
     * Returns the shared expression factory and creates it on the first successful call. The
     * method lock makes the null check and the assignment one step, so concurrent first callers
     * still get a single instance.
     */
    public static synchronized IExpressionFactory getIExpressionFactory() throws ConditionException
    {
    	if(expressionFactory == null)
    	{
	        try
	        {
	            // Class.newInstance needs an accessible no-argument constructor. If the loaded
	            // class does not implement IExpressionFactory, the cast fails with an unchecked
	            // ClassCastException, which none of the catch blocks handle.
	            expressionFactory = (IExpressionFactory)Class.forName("com.mirevo.dataservice.expression.ExpressionFactoryImpl").newInstance();
	        }
	        catch (InstantiationException e)
	        {
	        	// Each catch logs the full exception under its own code and then throws a
	        	// ConditionException that carries only the message text. The stack trace therefore
	        	// survives only in the log.
	        	LOG.error(5130, new Object[] {
	            "Instantiation Exception when ExpressionFactory class loading"
	        }, e);
	            throw new ConditionException(8200, new Object[] {
	                "Instantiation Exception " + e.getMessage()
	            });
	        }
	        catch (IllegalAccessException e)
	        {
	        	LOG.error(5131, new Object[] {
	            "Illegal Access Exception when ExpressionFactory class loading"
	        }, e);
	            throw new ConditionException(8201, new Object[] {
	                "Illegal Access Exception " + e.getMessage()
	            });
	        }
	        catch (ClassNotFoundException e)
	        {
	        	LOG.error(5132, new Object[] {
	            "Class Not Found Exception when ExpressionFactory class loading"
	        }, e);
	            throw new ConditionException(8202, new Object[] {
	                "Class Not Found Exception " + e.getMessage()
	            });
	        }
    	}
        return expressionFactory;
    }

    /**
     * Unlike the no-argument getter, each call builds a new factory bound to the given universe
     * and database name, and nothing is cached.
     */
    public static synchronized IExpressionFactory getIExpressionFactory(JetUUniverse universe,String dbName)
    {
    	return new ExpressionFactoryImpl(universe,dbName);
    }
    
    /**
     * Same as the two-argument form, but it also binds the supplied business logic object.
     */
    public static synchronized IExpressionFactory getIExpressionFactory(JetUUniverse universe,String dbName, JBusinessLogic bl)
    {
    	return new ExpressionFactoryImpl(universe,dbName,bl);
    }

    /**
     * Resolves the business logic from a queriable in the universe and delegates to the
     * three-argument overload. Example: blType 1 for an existing view passes view.getBV() on,
     * while blType 2 logs and throws.
     */
    public static synchronized IExpressionFactory getIExpressionFactory(JetUUniverse universe, 
									String dbName, 
									String viewName, 
									int blType) 
    {
    	JetUQueriable view = universe.getQueriableByResourceName(dbName, viewName);
    	JBusinessLogic bl =null;
    	// A missing view counts as a caller error. It is logged at debug level and reported as an
    	// IllegalArgumentException with no message.
    	if(view ==null)
    	{
    		LOG.debug("Queriable which named "+ viewName+"in database "+dbName+ " no found!");
    		throw new IllegalArgumentException();
    	}
		// Only 0 (getBL) and 1 (getBV) are accepted, and any other value is rejected the same way
		// as a missing view.
		switch(blType) 
		{
			case 0: bl = view.getBL();
					break;
			case 1: bl = view.getBV();
					break;
			default: LOG.debug("Error bl type : "+ blType);
					 throw new IllegalArgumentException();
		}
		
		// The nested call re-enters the class lock this thread already holds, which Java monitors
		// allow.
		return getIExpressionFactory(universe,dbName, bl);
    }
    
    /**
     * Uses the same lazy, retry-on-failure loading as the expression factory, here for the
     * operator factory, with its own log and exception codes.
     */
    public static synchronized IOperatorFactory getIOperatorFactory() throws ConditionException
    {
    	if(operatorFactory == null)
    	{
	        try
	        {
	            operatorFactory = (IOperatorFactory)Class.forName("com.mirevo.dataservice.expression.OperatorFactoryImpl").newInstance();
	        }
	        catch (InstantiationException e)
	        {
	        	LOG.error(5133, new Object[] {
	            "Instantiation Exception when OperatorFactory class loading"
	        }, e);
	            throw new ConditionException(8203, new Object[] {
	                "Instantiation Exception " + e.getMessage()
	            });
	        }
	        catch (IllegalAccessException e)
	        {
	        	LOG.error(5134, new Object[] {
	            "Illegal Access Exception when OperatorFactory class loading"
	        }, e);
	            throw new ConditionException(8204, new Object[] {
	                "Illegal Access Exception " + e.getMessage()
	            });
	        }
	        catch (ClassNotFoundException e)
	        {
	        	LOG.error(5135, new Object[] {
	            "Class Not Found Exception when OperatorFactory class loading"
	        }, e);
	            throw new ConditionException(8205, new Object[] {
	                "Class Not Found Exception " + e.getMessage()
	            });
	        }
    	}
        return operatorFactory;
    }
    
    /**
     * Loads the operator info factory with the same pattern. The three caches are independent, so
     * a failed load of one leaves the others untouched.
     */
    public static synchronized IOperatorInforFactory getIOperatorInforFactory() throws ConditionException
    {
    	if(operatorInfoFactory == null)
    	{
	        try
	        {
	            operatorInfoFactory = (IOperatorInforFactory)Class.forName("com.mirevo.dataservice.expression.OperatorInfoFactoryImpl").newInstance();
	        }
	        catch (InstantiationException e)
	        {
	        	LOG.error(5136, new Object[] {
	            "Instantiation Exception when OperatorInfoFactory class loading"
	        }, e);
	            throw new ConditionException(8206, new Object[] {
	                "Instantiation Exception " + e.getMessage()
	            });
	        }
	        catch (IllegalAccessException e)
	        {
	        	LOG.error(5137, new Object[] {
	            "Illegal Access Exception when OperatorInfoFactory class loading"
	        }, e);
	            throw new ConditionException(8207, new Object[] {
	                "Illegal Access Exception " + e.getMessage()
	            });
	        }
	        catch (ClassNotFoundException e)
	        {
	        	LOG.error(5138, new Object[] {
	            "Class Not Found Exception when OperatorInfoFactory class loading"
	        }, e);
	            throw new ConditionException(8208, new Object[] {
	                "Class Not Found Exception " + e.getMessage()
	            });
	        }
    	}
        return operatorInfoFactory;
    }
    
    /**
     * Builds a new factory from a report, data source and view. blType is passed straight through
     * here, whereas the four-argument overload checks it itself.
     */
    public static synchronized IExpressionFactory getIExpressionFactory(JetUUniverse universe, JetRptReport report, String dbName, String dsName,
            		String viewName, int blType)
    {
    	return new ExpressionFactoryImpl(universe, report, dbName, dsName, viewName, blType);
    }
}
