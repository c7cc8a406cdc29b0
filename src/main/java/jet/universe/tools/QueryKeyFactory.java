/*
 * Builds an IQueryKey for a named query of a universe by passing the query string, special fields
 * and parameter values to QueryToolkits.create. The overloads differ only in how a connection is
 * given: none, a live java.sql.Connection, URL and credentials, or a Properties object. Each
 * non-default form first turns its input into a connection argument through QueryToolkits.create.
 * Every overload catches any exception and rethrows it as a DSException with code 0 and the
 * original as cause.
 */
package jet.universe.tools;

import java.sql.Connection;
import java.util.Properties;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.SpecialFields;
import jet.universe.JetUUniverse;
import jet.universe.tools.impl.QueryToolkits;

/**
 * <p>
 * <strong>文件说明 </strong>
 * </p> 
 * @see  IQueryKey
 * @see  jet.dataengine.api.query.ParameterValueList
 */
public class QueryKeyFactory {

    public static IQueryKey build(JetUUniverse universe,String universeQuery,   String queryString
    		, SpecialFields specialFields , ParameterValueList parameterValues ) throws DSException {
    	
    	// No connection is passed here, so the key gets only what QueryToolkits can derive from
    	// the universe and query.
    	try {
    		return QueryToolkits.create(universe, universeQuery, queryString,parameterValues,specialFields);
    	} catch (Exception e) { // TODO fillInstance  MDBException
    		// Wraps any Exception, checked or runtime, so callers need only handle DSException.
    		throw new DSException(0,e);
    	}
    }
    
    public static IQueryKey build(JetUUniverse universe,String universeQuery,   String queryString
    		,Connection conn
    		, SpecialFields specialFields, ParameterValueList parameterValues ) throws DSException {
    	
    	try {
    		// The live connection is converted first. If that conversion fails, it is wrapped the
    		// same way as a failure in building the key.
    		return QueryToolkits.create(universe, universeQuery, queryString,parameterValues,specialFields,
                    QueryToolkits.create(conn) );
    	} catch (Exception e) { // TODO fillInstance  MDBException
    		throw new DSException(0,e);
    	}
    }

    public static IQueryKey build(JetUUniverse universe,String universeQuery,   String queryString
    		,String url,String username,String password,String driverClassName
    		, SpecialFields specialFields, ParameterValueList parameterValues ) throws DSException {
    	
    	try {
    		// QueryToolkits.create takes these values in the order url, driverClassName, username,
    		// password, which differs from this method's parameter order.
    		return QueryToolkits.create(universe, universeQuery, queryString,parameterValues,specialFields,
                    QueryToolkits.create(url, driverClassName,username, password) );
    	} catch (Exception e) { // TODO fillInstance  MDBException
    		throw new DSException(0,e);
    	}
    }
    
    public static IQueryKey build(JetUUniverse universe,String universeQuery,   String queryString
    		,Properties prop
    		, SpecialFields specialFields, ParameterValueList parameterValues ) throws DSException {
    	
    	try {
    		// The connection details are read from prop by QueryToolkits. The keys it expects are
    		// not defined here.
    		return QueryToolkits.create(universe, universeQuery, queryString,parameterValues,specialFields,
                    QueryToolkits.create(prop));
    	} catch (Exception e) { // TODO fillInstance  MDBException
    		throw new DSException(0,e);
    	}
    }

}
