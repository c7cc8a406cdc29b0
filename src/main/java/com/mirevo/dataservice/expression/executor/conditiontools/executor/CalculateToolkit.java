/*
 * Converts single values between the engine's typed DbValue holders and the IVarNode values used
 * by filter expressions, choosing the conversion by a java.sql.Types code. getNewDataTypeVarNode
 * builds a fresh node from a DbValue, and setValue2DbValue writes a node's value back into an
 * existing DbValue. Both support the same eight types and throw FilterException for any other
 * code.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor;

import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.VarNodeImpl;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.sql.Types;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;

public class CalculateToolkit {
	static public IVarNode getNewDataTypeVarNode(int dataType, DbValue value) throws FilterException {
		IVarNode iVarNode = new VarNodeImpl();
		// A null input gives a node marked null and returns before setDataType, so no type is set
		// on this path.
		if (value.isNull()) {
			iVarNode.putNull();
			return iVarNode;
		}
		iVarNode.setDataType(dataType);
		// The dataType code must match the concrete DbValue class: for example, Types.BIGINT with
		// a DbChar value fails the cast with ClassCastException.
		switch (dataType) {
		case Types.BIGINT:
			iVarNode.putValue(((DbBigInt) value).get());
			break;
		case Types.VARCHAR:
			iVarNode.putValue(((DbChar) value).get());
			break;
		case Types.BIT:
			iVarNode.putValue(((DbBit) value).get());
			break;
		case Types.DECIMAL:
			iVarNode.putValue(((DbDecimal) value).get());
			break;
		case Types.DATE:
			// Date and time values are wrapped in the Mirevo types before being stored.
			iVarNode.putValue(new MirevoDate(((DbDate) value).get()));
			break;
		case Types.DOUBLE:
			iVarNode.putValue(((DbDouble) value).get());
			break;
		case Types.TIMESTAMP:
			iVarNode.putValue(new MirevoTimeStamp(((DbTimestamp) value).get()));
			break;
		case Types.TIME:
			iVarNode.putValue(new MirevoTime(((DbTime) value).get()));
			break;
		default:
			throw new FilterException(5835,
					new String[] { "Unsupport data type in filter expression!" });
		}
		return iVarNode;
	}

	static public void setValue2DbValue(IVarNode iVarNode, DbValue value) throws FilterException {
		// The branch is chosen by the node's own data type, and the target DbValue must be of the
		// matching class or the cast fails.
		switch (iVarNode.getDataType()) {
		case Types.BIGINT:
			((DbBigInt) value).set(iVarNode.getLong());
			break;
		case Types.VARCHAR:
			((DbChar) value).set(iVarNode.getString());
			break;
		case Types.BIT:
			((DbBit) value).set(iVarNode.getBoolean());
			break;
		case Types.DECIMAL:
			((DbDecimal) value).set(iVarNode.getBigDecimal());
			break;
		case Types.DATE:
			((DbDate) value).set(iVarNode.getDate().getTime());
			break;
		case Types.DOUBLE:
			((DbDouble) value).set(iVarNode.getDouble());
			break;
		case Types.TIMESTAMP:
			// The time value and the nanosecond part are copied by two separate calls, with set
			// first and setNanos after it.
			Timestamp timestamp = iVarNode.getTimestamp();
			((DbTimestamp) value).set(timestamp.getTime());
			((DbTimestamp) value).setNanos(timestamp.getNanos());
			break;
		case Types.TIME:
			((DbTime) value).set(iVarNode.getTime().getTime());
			break;
		// Any other type code, such as Types.INTEGER, is rejected even though the node may hold a
		// value.
		default:
			throw new FilterException(5835,
					new String[] { "Unsupport data type in filter expression!" });
		}
	}
}
