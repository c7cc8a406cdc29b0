/*
 * Evaluates report formulas for one row at a time and stores their results, in one of two ways. In
 * record mode, the seven-argument constructor picks the formulas, orders them with sortFormulas
 * and binds the formula object to the caller's Record. That Record is wrapped in a MappingRecord
 * when dependent formulas need extra cells, and exec then writes each result back into it. In
 * tuple mode, the four-argument constructor is followed by init, which splits the output metadata
 * into formula columns and copied columns and builds a private DSTuple with input columns first
 * and formula columns after. Each execute call fills that tuple from the input row, runs the
 * formulas and writes every output column into the given AAdditionTuple. Both modes share the
 * parallel arrays callees, formulas and formulaCellIndexes, where index i refers to the same
 * formula in execution order.
 */
package com.mirevo.dataservice.relational.formulatool;

import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.AAdditionTuple;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.extendproject.function.jreportformula.DSColDesc;
import com.mirevo.dataservice.relational.extendproject.function.jreportformula.DSTuple;
import com.mirevo.dataservice.relational.extendproject.function.jreportformula.FunctionBase;
import com.mirevo.dataservice.relational.extendproject.function.jreportformula.Parameter;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoSqlBlob;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbNumber;
import jet.connect.DbReal;
import jet.connect.DbRecordModel;
import jet.connect.DbSmallInt;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.connect.Groupable;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.util.DSLog;
import jet.formula.DataType;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.formula.SymbolInfo;
import jet.util.HashVector;

public class RptFormulaExecutor extends FunctionBase implements IFormulaExecutor{
    static DSLog log = DSLog.getDSLog(com.mirevo.dataservice.relational.formulatool.RptFormulaExecutor.class.getName());

    /**
     * Constructor for the tuple path: it stores formulaClass and className, which createFormula
     * later uses to make a fresh formula instance during init.
     */
    public RptFormulaExecutor(HashVector functionTable, JavaFormula javaFormula, SpecialFields specialFields, Hashtable paramsTable) {
        this.functions = functionTable;
        sortAllFormulas();
        this.formula = javaFormula;
        this.formulaClass = javaFormula.getClass();
        this.className = this.formulaClass.getName();

        // Special fields are applied before the parameters here; the record-path constructor does
        // the reverse, and the two calls set separate state on the formula.
        applySpecialFields(specialFields);
        this.formula.setParameters(paramsTable);
    }


    //将特殊字段传给formula对象
    private void applySpecialFields(SpecialFields specialFields) {
        // With no special fields, the formula keeps whatever system values it already held.
        if (specialFields == null) {
            return;
        }
        this.formula.__sys__USERNAME(specialFields.getUserName());
        this.formula.__sys__PRINTDATE(specialFields.getPrintDate());
        this.formula.__sys__PRINTTIME(specialFields.getPrintTime());
        this.formula.__sys__FETCHDATE(specialFields.getFetchDate());
        this.formula.__sys__FETCHTIME(specialFields.getFetchTime());
        this.formula.__sys__MODIFIEDDATE(specialFields.getModifiedDate());
        this.formula.__sys__MODIFIEDTIME(specialFields.getModifiedTime());
        this.formula.__sys__RECORDNUMBER(specialFields.getRecordNumber());
        this.formula.__sys__GROUPNAME(specialFields.getGroupName());
        this.formula.__sys__GROUPNUMBER(specialFields.getGroupNumber());
        this.formula.__sys__TOTALGROUPNUMBER(specialFields.getTotalGroupNumber());
        this.formula.__sys__PAGENUMBER(specialFields.getPageNumber());
        this.formula.__sys__TOTALPAGENUMBER(specialFields.getTotalPageNumber());
        this.formula.__sys__SQLSTATEMENT(specialFields.getSQLStatement());
    }


    /**
     * Constructor for the record path: formulaNames must name entries in functionTable, and the
     * record must already hold a cell for each of them when checking is on.
     */
    public RptFormulaExecutor(HashVector functionTable, JavaFormula javaFormula, Record record, Hashtable paramsTable, String[] formulaNames, SpecialFields specialFields, boolean excludeConstants) {
        //1、参数校验
        check(functionTable, javaFormula, record, formulaNames, paramsTable);

        //2、公式对象初始化
        this.functions = functionTable;
        sortAllFormulas();
        this.formula = javaFormula;

        this.formula.setParameters(paramsTable);
        applySpecialFields(specialFields);

        //3、记录公式字段信息
        List requestedNames = new ArrayList();
        for (int i = 0; i < formulaNames.length; i++) {
            // The XOR keeps a name only when excludeConstants and isConstant differ: with
            // excludeConstants true, a non-constant formula gives true^false and is kept; with
            // excludeConstants false, only constant formulas pass. Kept names are upper-cased, so
            // later lookups in functions and the record use the upper-case form.
            if (excludeConstants ^ ((JetRptFormula) this.functions.get(formulaNames[i])).isConstant()) {
                requestedNames.add(formulaNames[i].toUpperCase());
            }
        }
        this.executableFunctions = new String[requestedNames.size()];
        requestedNames.toArray(this.executableFunctions);

        //4、排序公式
        ArrayList<String> list = null;
    	// The sorted list can be longer than executableFunctions, because it may add formula names
    	// that were not requested.
    	list = sortFormulas(this.executableFunctions);

        //5、处理recordModel，将没有的公式字段作为普通字段加入recordModel
        Record formulaRecord = null;
        // Equal sizes mean no name was added, so the caller's record already has every cell needed
        // and is used directly.
        if (list.size() == this.executableFunctions.length) {
            formulaRecord = record;
        } else {
            // One extra column is made for each sorted name that is missing from
            // executableFunctions; with 5 sorted names and 3 requested, 2 descriptors are built.
            DbColDesc[] extraColDescs = new DbColDesc[list.size() - this.executableFunctions.length];
            int i = 0;

            int k = list.size();
            for (int j = 0; j < k; j++) {
                String str = (String) list.get(j);

                //判断现有字段中是否不包含公式字段
                int m = 0;
                for (int n = 0; n < this.executableFunctions.length; n++) {
                    if (str.equals(this.executableFunctions[n])) {
                        m = 1;
                        break;
                    }
                }

                if (m == 0) {
                    JetRptFormula rptFormula = (JetRptFormula) this.functions.get(str);
                    // The extra column's SQL type comes from the formula's declared data type
                    // through FmlToSql, so the result the formula produces can be stored in it.
                    extraColDescs[(i++)] = new DbColDesc(str, DataType.FmlToSql(rptFormula.formulainfo.formulatype.getDataType()), 0, 0, 0, false);
                }
            }
            // MappingRecord puts the extra columns in front of the caller's record. Cell indexes
            // are therefore taken from formulaRecord, not from record.
            formulaRecord = new MappingRecord(record, extraColDescs);
        }

        //排除常量
        if(excludeConstants) {
            // This runs after formulaRecord is built, so extra columns for constant dependencies
            // still exist even when they are filtered out here.
            list = filterConstantCells(list, record);
        }

        //6、记录各公式的调用序号及其在record中的位置
        this.callees = new int[list.size()];
        // These three arrays have the same length and order as list after filtering, so entry i
        // always describes the same formula.
        this.formulas = new JetRptFormula[this.callees.length];
        this.formulaCellIndexes = new int[this.callees.length];
        for (int i = 0; i < this.callees.length; i++) {
            String str = (String) list.get(i);
            JetRptFormula rptFormula = (JetRptFormula) this.functions.get(str);

            this.callees[i] = rptFormula.formulainfo.callee;
            this.formulas[i] = rptFormula;

            // The index is read from formulaRecord, because it covers both the caller's cells and
            // any extra formula columns.
            this.formulaCellIndexes[i] = formulaRecord.indexOfCell(str);
        }

        // The formula reads its inputs from, and exec writes its results to, the same
        // formulaRecord.
        this.formula.setEnvironment(formulaRecord);
        this.formula.setRecord(formulaRecord);
    }

    /**
     * Drops constant formulas that already have a cell in the caller's record, since those values
     * are not recomputed. A constant dependency with no cell there (indexOfCell below 0) is kept
     * so it is still evaluated; for example, constant C1 present in the record is dropped, while
     * constant C2 that exists only as an extra column stays.
     */
    private ArrayList filterConstantCells(ArrayList sortedNames,
                                          Record record) {
        ArrayList kept = new ArrayList();

        int i = sortedNames.size();

        for (int j = 0; j < i; j++) {
            String str = (String) sortedNames.get(j);
            // Only the caller's record is tested, not formulaRecord, so extra columns count as
            // missing and their formulas are kept.
            if (!((JetRptFormula) this.functions.get(str)).isConstant() || record.indexOfCell(str) < 0) {
                kept.add(str);
            }
        }

        return kept;
    }


    @Override
    public void exec() {
        // Runs the formulas in the order kept from sortFormulas; each result is written into the
        // record the formula reads, so that order decides which computed cells are already filled
        // when a later formula runs.
        for (int i = 0; i < this.callees.length; i++) {
            // Global formulas are skipped here and their cells are left untouched.
            if (!this.formulas[i].isGlobal()) {
                this.formula.setCurrentExecutingFormula(this.formulas[i]);
                DbValue result = this.formula.schedule(this.callees[i]);
                // The cell is taken from the formula's current record, which the constructor set
                // to formulaRecord, at the index stored for formula i.
                this.formula.getRecord().getCell(this.formulaCellIndexes[i]).set(result);
            }
        }
    }

    // 参数校验
    private void check(HashVector functionTable, JavaFormula javaFormula, Record record, String[] formulaNames, Hashtable paramsTable) {
        // Field initializers run before a constructor body, so checkEnabled is true when the
        // constructor calls this.
        if (!this.checkEnabled) {
            return;
        }
        //1、非空校验
        assert (functionTable != null);
        assert (javaFormula != null);
        assert (formulaNames != null);
        assert (paramsTable != null);

        // functions is assigned before the field and parameter lookups below, which the
        // constructor would otherwise only set after check returns.
        this.functions = functionTable;

        //2、判断传入字段是否在recordModel中存在
        for (int i = 0; i < formulaNames.length; i++) {
            assert (functionTable.containsKey(formulaNames[i]));
            // record is dereferenced without a null check, so a null record throws here when
            // checking is on.
            assert (record.indexOfCell(formulaNames[i]) != -1);
        }

        //3、判断公式中的普通字段是否在recordModel中存在
        Set dbFields = collectDbFields(formulaNames);
        int j = dbFields.size();
        String[] dbFieldNames = new String[j];
        dbFields.toArray(dbFieldNames);
        for (int i = 0; i < j; i++) {
            assert (record.indexOfCell(dbFieldNames[i]) != -1);
        }

        //4. 判断公式参数是否匹配
        for (int i = 0; i < formulaNames.length; i++) {
            // Each parameter a formula references must be present in paramsTable as a DbValue.
            String[] parameterNames = getParameterRef(formulaNames[i]);
            for (int k = 0; k < parameterNames.length; k++) {
                Object parameterValue = paramsTable.get(parameterNames[k]);
                assert (parameterValue != null);
                assert (parameterValue instanceof DbValue);
            }
        }
    }


    //创建公式执行对象
    private void createFormula()
            throws DSException {
        try {
            // A fresh instance gives this executor its own formula state, not shared with the
            // instance passed to the constructor. The class needs an accessible no-argument
            // constructor; a container of formula classes is copied with the classes it holds.
            this.formula = (JavaFormula) (this.formula.isJavaFormulaContainer() ? this.formula.clone() : this.formulaClass.newInstance());
        } catch (IllegalAccessException e) {
            // Both reflective failures become a DSException that carries the formula class name,
            // 7001 for access and 7002 for instantiation.
            throw new DSException(7001, new Object[]{this.className});
        } catch (InstantiationException e) {
            throw new DSException(7002, new Object[]{this.className});
        }
    }

    // builds a tuple for giving to formula object
    private DSTuple buildTuple()
            throws DSException {
        // formulaSorted lists the formulas to compute, in execution order; it can include names
        // beyond the output formula columns.
        this.formulaSorted = sortFormulas(this.executableFunctions);
        ArrayList colDescs = new ArrayList();

        //1、将所有公式中包含的普通字段收集到dbFields中
        Set dbFields = collectDbFields(this.executableFunctions);
        int i = 0;


        //2、组装输入字段(源重视字段)，元数据，并放入DSColDesc初始化recordModel
        List dbColumns = new ArrayList();
        // Input metadata column numbers start at 1, while columnNames is indexed from 0, hence the
        // k - 1.
        int m = this.sqlMetaData.getColumnCount();
        for (int k = 1; k <= m; k++) {
            if (dbFields.contains(this.columnNames[(k - 1)])) {
                // Input columns keep their 1-based source column number (k), while their position
                // in the tuple, the cell index their descriptor holds, counts from 0.
                int j = Types.typeToSQLType(this.sqlMetaData.getColumnType(k));

                dbColumns.add(new Integer(k));

                // Type code 2004, the one readColumn copies through getBlob, gets precision 0;
                // every other column takes its precision from the input metadata.
                DSColDesc colDesc = new DSColDesc(this.columnNames[(k - 1)], j, (j == 2004) ? 0 : this.sqlMetaData.getPrecision(k), this.sqlMetaData.getScale(k), Types.typeIsNullableToSql(this.sqlMetaData.isNullable(k)), this.sqlMetaData.isCurrency(k));

                colDesc.setColIndex(i++);
                colDesc.isDBField = true;

                colDescs.add(colDesc);
            }
        }

        //3、记录输入字段在源元数据中的列号
        this.dbColumnIndexes = new int[dbColumns.size()];
        for (int k = 0; k < this.dbColumnIndexes.length; k++) {
            this.dbColumnIndexes[k] = ((Integer) dbColumns.get(k)).intValue();
        }

        //判断输入元数据metadata是否支持计算，不支持则记录错误
        if (dbColumns.size() != dbFields.size()) {
            StringBuffer message = new StringBuffer();
            message.append("need Attribute :\n");
            String[] neededNames = new String[dbFields.size()];
            dbFields.toArray(neededNames);
            for (int k = 0; k < neededNames.length; k++) {
                message.append("[");
                message.append(neededNames[k]);
                message.append("] ");
            }
            message.append("\n");
            message.append("support Attribute :\n");
            for (int n = 0; n < dbColumns.size(); n++) {
                message.append("[");
                message.append(this.columnNames[((Integer) dbColumns.get(n)).intValue() - 1]);
                message.append("] ");
            }
            message.append("\n");
            log.error(7101, new Object[]{message.toString()});
            // With assertions disabled, building goes on after the error is logged, and the
            // missing fields get no cell in the tuple.
            assert (false) : "intput metaData not support the calculate need ";
        }

        // Both collections have served their purpose; the column mapping now lives in
        // dbColumnIndexes.
        dbColumns.clear();
        dbFields.clear();


        DSColDesc colDesc = null;
        int j = this.formulaSorted.size();
        for (int k = 0; k < j; k++) {
            String str = (String) this.formulaSorted.get(k);
            JetRptFormula rptFormula = (JetRptFormula) this.functions.get(str);

            // A formula without formulainfo gets no column in the tuple.
            if (rptFormula.formulainfo == null) continue;
            SymbolInfo formulaType = rptFormula.formulainfo.formulatype;
            colDesc = new DSColDesc(str, DataType.FmlToSql(formulaType.getDataType()), formulaType.getPrecise(), formulaType.getScale(), 2);

            //将源元数据，和需新增的公式字段，合成新的metadata初始化recordModel，将新增的公式字段元数据作为普通字段放入metadata
            colDesc.setColIndex(i++);
            colDesc.isDBField = false;
            colDescs.add(colDesc);
        }


        DSColDesc[] colDescArray = new DSColDesc[colDescs.size()];
        colDescs.toArray(colDescArray);

        // The DSTuple's record model is built from input descriptors followed by formula
        // descriptors, in that order, which execute relies on.
        DSTuple tuple = new DSTuple(new DbRecordModel(colDescArray, (Groupable) null));
        DbRecordModel recordModel = tuple.getRecordModel();

        //5、按排序结果记录各公式的调用序号及其在recordModel中的位置
        this.callees = new int[this.formulaSorted.size()];
        this.formulas = new JetRptFormula[this.callees.length];
        this.formulaCellIndexes = new int[this.callees.length];
        // Cell indexes come from the new record model, so each formula's result lands in its own
        // column.
        for (int k = 0; k < this.callees.length; k++) {
            String str = (String) this.formulaSorted.get(k);

            JetRptFormula rptFormula = (JetRptFormula) this.functions.get(str);

            this.callees[k] = rptFormula.formulainfo.callee;
            this.formulas[k] = rptFormula;
            this.formulaCellIndexes[k] = recordModel.indexOfCell(str);
        }



        // Each output column gets exactly one source: a cell of the formula tuple or a column of
        // the incoming row.
        int n = this.resultMetaData.getColumnCount();
        this.groupCellIndexes = new int[n];
        this.groupColumnIndexes = new int[n];

        //6.设置输出
        for (int k = 0; k < n; k++) {
            String str = this.resultMetaData.getColumnName(k + 1);
            // Output names are upper-cased to match the keys used in functions.
            if (this.functions.containsKey(str.toUpperCase())) {
                this.groupCellIndexes[k] = recordModel.indexOfCell(str.toUpperCase());
            } else {
                this.groupCellIndexes[k] = this.noIndex;
                // Copied columns are found by name in the input metadata; for these,
                // groupCellIndexes holds noIndex, while for formula columns groupColumnIndexes
                // stays 0.
                this.groupColumnIndexes[k] = this.sqlMetaData.findColumn(str);
            }
        }

        return tuple;
    }

    /**
     * Returns the distinct database field names referenced by the given formulas; the HashSet
     * gives no order and removes duplicates.
     */
    private Set collectDbFields(String[] formulaNames) {
        Set dbFields = new HashSet();
        for (int i = 0; i < formulaNames.length; i++) {
            String[] fields = getDBFieldRef(formulaNames[i]);
            for (int j = 0; j < fields.length; j++) {
                dbFields.add(fields[j]);
            }
        }
        return dbFields;
    }


    /**
     * Builds the per-instance evaluation state from the input metadata, and needs prepareOutput to
     * have filled executableFunctions and resultMetaData first.
     */
    private void initSqlMetaData(JRelationMetaData metaData)
            throws DSException {
        this.sqlMetaData = metaData;
        this.columnNames = new String[this.sqlMetaData.getColumnCount()];
        for (int i = 0; i < this.columnNames.length; i++) {
            // Input names are stored upper-cased and compared in that form with the referenced
            // field names.
            this.columnNames[i] = metaData.getColumnName(i + 1).toUpperCase();
        }

        //创建新的公式执行对象
        createFormula();

        // The tuple must exist before the formula is bound to it as both environment and record.
        this.formulaTuple = buildTuple();
        this.formula.setEnvironment(this.formulaTuple);
        this.formula.setRecord(this.formulaTuple);
        // The formula gets a copy of parameters, so later changes through addParameter do not
        // reach it until updateParameter or another init pushes a new copy.
        this.formula.setParameters((Hashtable) parameters.clone());
    }

    /**
     * Splits the output columns by whether their upper-cased name is a formula, keeping output
     * order; formula names become executableFunctions, the rest needCopyFields.
     */
    private void prepareOutput(JRelationMetaData metaData)
            throws DSException {
        int i = metaData.getColumnCount();
        List formulaColumns = new ArrayList();
        List formulaColumnNumbers = new ArrayList();
        List copiedColumns = new ArrayList();

        //收集公式名字段放入formulaColumns（列号放入formulaColumnNumbers），其余字段放入copiedColumns
        for (int j = 0; j < i; j++) {
            String str = metaData.getColumnName(j + 1).toUpperCase();
            if (this.functions.containsKey(str)) {
                formulaColumns.add(str);
                formulaColumnNumbers.add(new Integer(j + 1));
            } else {
                copiedColumns.add(str);
            }
        }

        this.executableFunctions = new String[formulaColumns.size()];
        formulaColumns.toArray(this.executableFunctions);

        this.needCopyFields = new String[copiedColumns.size()];
        copiedColumns.toArray(this.needCopyFields);

        this.resultMetaData = metaData;

        //输出校验
        for (int j = 0; j < this.executableFunctions.length; j++) {
            // Each formula column's formula type, mapped to SQL, must equal the column's SQL type
            // in the output metadata; the check runs only with assertions enabled.
            int k = DataType.FmlToSql(((JetRptFormula) this.functions.get(this.executableFunctions[j])).formulainfo.formulatype.getDataType());

            int m = Types.typeToSQLType(metaData.getColumnType(((Integer) formulaColumnNumbers.get(j)).intValue()));

            assert (k == m) : ("col index - " + j + "\n" + "formula type - " + k + "\n" + "metadata sql type - " + m);
        }
    }

    /**
     * Looks up the name exactly as given, without upper-casing, and expects the stored entry to be
     * a Parameter.
     */
    public void setParameter(String name, DbValue value) {
        ((Parameter) parameters.get(name)).setValue(value);
    }

    //读取输入列的值并写入公式tuple的对应单元格
    private void readColumn(ITuple tuple, DbColDesc colDesc, DbValue value)
            throws DSException {
        // The descriptor's cell index selects the source column number through dbColumnIndexes, so
        // cell 1 with {2, 5} reads column 5 of the row.
        int i = this.dbColumnIndexes[colDesc.getColIndex()];

        switch (colDesc.sqlType) {
            case -7:
                ((DbBit) value).value = tuple.getBoolean(i);
                break;
            case -6:
                ((DbTinyInt) value).value = tuple.getByte(i);
                break;
            case 5:
                ((DbSmallInt) value).value = tuple.getShort(i);
                break;
            case 4:
                ((DbInteger) value).value = tuple.getInt(i);
                break;
            case -5:
                ((DbBigInt) value).value = tuple.getLong(i);
                break;
            case 6:
            case 7:
                // If the float getter throws, the column's string form is parsed instead; a string
                // that does not parse throws NumberFormatException.
                try {
                    ((DbReal) value).value = tuple.getFloat(i);
                } catch (DSException e) {
                    ((DbReal) value).value = Float.parseFloat(tuple.getString(i));
                }
                break;
            case 8:
                ((DbDouble) value).value = tuple.getDouble(i);
                break;
            case 1:
            case 12:
            case -1:
                ((DbChar) value).value = tuple.getString(i);
                break;
            case -2:
            case -3:
            case -4:
                ((DbBinary) value).value = tuple.getBytes(i);
                break;
            case 92:
                // For time, date and timestamp, a null read leaves the old millisecond value in
                // place; bNull below marks the cell as null anyway.
                Time time = tuple.getTime(i);
                if (time != null) {
                    ((DbTime) value).value = time.getTime();
                }
                break;
            case 91:
                Date date = tuple.getDate(i);
                if (date != null) {
                    ((DbDate) value).value = date.getTime();
                }
                break;
            case 93:
                Timestamp timestamp = tuple.getTimeStamp(i);
                if (timestamp != null) {
                    ((DbTimestamp) value).value = timestamp.getTime();
                }
                break;
            case 2:
            case 3:
                ((DbDecimal) value).value = tuple.getBigDecimal(i);
                break;
            case 2004:
                // The blob is fully copied into the cell's byte array, starting at position 1 as
                // java.sql.Blob positions do; the length is cast to int.
                if (tuple.getBlob(i) != null) {
                    com.mirevo.api.datatypes.Blob blob = tuple.getBlob(i);
                    Blob sqlBlob = new MirevoSqlBlob(blob);
                    try {
                        ((DbBinary) value).value = sqlBlob.getBytes(1L, (int) sqlBlob.length());
                    } catch (SQLException e) {
                        throw new DSException(7006, new Object[]{colDesc.colName, e.toString()});
                    }

                }

                break;
            default:
                // Any other type code fails the row with 7005, naming the code and the column.
                throw new DSException(7005, new Object[]{Integer.toString(colDesc.getSqlType()), colDesc.colName});
        }

        // The null flag follows wasNull, which reflects the last getter called on the tuple for
        // this column.
        if (tuple.wasNull())
            value.bNull = true;
        else
            value.bNull = false;
    }

    /**
     * Ignores its argument and only sets the user-name special field to a fixed DbChar value.
     */
    public void setSpicalFields(Object specialFields) {
        this.formula.__sys__USERNAME(new DbChar("userName"));
    }


    @Override
    public ITuple execute(ITuple tuple, AAdditionTuple additionTuple)
            throws DSException {
        // The descriptors come back in the order buildTuple added them, so the first
        // dbColumnIndexes.length entries are the input columns.
        DSColDesc[] colDescs = (DSColDesc[]) this.formulaTuple.getRecordModel().getColDescs();
        DbValue result = null;

        // Input cells must be filled before any formula runs, because formulas read them from
        // formulaTuple.
        for (int i = 0; i < this.dbColumnIndexes.length; i++) {
            readColumn(tuple, colDescs[i], this.formulaTuple.getCell(colDescs[i].getColIndex()));
        }

        // Same loop as exec, but results go to formulaTuple by cell index; global formulas are
        // skipped.
        for (int i = 0; i < this.callees.length; i++) {
            if (!this.formulas[i].isGlobal()) {
                this.formula.setCurrentExecutingFormula(this.formulas[i]);
                result = this.formula.schedule(this.callees[i]);
                this.formulaTuple.setCell(this.formulaCellIndexes[i], result);
            }
        }

        //顺着结果集结构，元数据+value ，构造输出tuple
        additionTuple.refresh();
        // The addition tuple is refreshed before writing, then filled column by column in output
        // order.
        writeOutput(tuple, additionTuple);

        // The caller's additionTuple is returned, now holding this row's output.
        return additionTuple;
    }


    /**
     * Writes one value per output column, in output order. Copied columns are read from the
     * incoming row, and formula columns from formulaTuple, by the indexes buildTuple prepared.
     */
    private void writeOutput(ITuple tuple, AAdditionTuple additionTuple)
            throws DSException {
        int i = this.groupCellIndexes.length;
        for (int j = 0; j < i; j++) {
            int k = this.resultMetaData.getColumnType(j + 1);
            // noIndex marks a column copied from the input row.
            if (this.groupCellIndexes[j] == this.noIndex) {
                switch (k) {
                    case 4:
                        int intValue = tuple.getInt(this.groupColumnIndexes[j]);
                        if (tuple.wasNull()) additionTuple.putNull(k);
                        else
                            additionTuple.putInt(intValue);
                        break;
                    case 5:
                        short shortValue = tuple.getShort(this.groupColumnIndexes[j]);
                        if (tuple.wasNull()) additionTuple.putNull(k);
                        else
                            additionTuple.putShort(shortValue);
                        break;
                    // A tiny-int value is widened and written with putShort.
                    case -6:
                        byte byteValue = tuple.getByte(this.groupColumnIndexes[j]);
                        if (tuple.wasNull()) additionTuple.putNull(k);
                        else
                            additionTuple.putShort(byteValue);
                        break;
                    case -5:
                        long longValue = tuple.getLong(this.groupColumnIndexes[j]);
                        if (tuple.wasNull()) additionTuple.putNull(k);
                        else
                            additionTuple.putLong(longValue);
                        break;
                    case 8:
                        double doubleValue = tuple.getDouble(this.groupColumnIndexes[j]);
                        if (tuple.wasNull()) additionTuple.putNull(k);
                        else
                            additionTuple.putDouble(doubleValue);
                        break;
                    case 6:
                        float floatValue = tuple.getFloat(this.groupColumnIndexes[j]);
                        if (tuple.wasNull()) additionTuple.putNull(k);
                        else
                            additionTuple.putFloat(floatValue);
                        break;
                    case 12:
                        String stringValue = tuple.getString(this.groupColumnIndexes[j]);
                        if (tuple.wasNull()) additionTuple.putNull(k);
                        else
                            additionTuple.putString(stringValue);
                        break;
                    case -7:
                        boolean booleanValue = tuple.getBoolean(this.groupColumnIndexes[j]);
                        if (tuple.wasNull()) additionTuple.putNull(k);
                        else
                            additionTuple.putBoolean(booleanValue);
                        break;
                    case 92:
                        Time timeValue = tuple.getTime(this.groupColumnIndexes[j]);
                        if (tuple.wasNull()) additionTuple.putNull(k);
                        else
                            additionTuple.putTime(timeValue);
                        break;
                    case 91:
                        Date dateValue = tuple.getDate(this.groupColumnIndexes[j]);
                        if (tuple.wasNull()) additionTuple.putNull(k);
                        else
                            additionTuple.putDate(dateValue);
                        break;
                    case 93:
                        Timestamp timestampValue = tuple.getTimeStamp(this.groupColumnIndexes[j]);
                        if (tuple.wasNull()) additionTuple.putNull(k);
                        else
                            additionTuple.putTimeStamp(timestampValue);
                        break;
                    case 3:
                        BigDecimal decimalValue = tuple.getBigDecimal(this.groupColumnIndexes[j]);
                        if (tuple.wasNull()) additionTuple.putNull(k);
                        else
                            additionTuple.putBigDecimal(decimalValue);
                        break;
                    case -2:
                        byte[] bytesValue = tuple.getBytes(this.groupColumnIndexes[j]);
                        if (tuple.wasNull()) additionTuple.putNull(k);
                        else
                            additionTuple.putBytes(bytesValue);
                        break;
                    case 2004:
                        com.mirevo.api.datatypes.Blob blobValue = tuple.getBlob(this.groupColumnIndexes[j]);
                        if (tuple.wasNull()) additionTuple.putNull(k);
                        else
                            additionTuple.putBlob(blobValue);
                        break;
                    case 2005:
                        Clob clobValue = tuple.getClob(this.groupColumnIndexes[j]);
                        if (tuple.wasNull()) additionTuple.putNull(k);
                        else
                            additionTuple.putClob(clobValue);
                        break;
                    // Any type not listed writes null when assertions are off; with assertions on
                    // it fails here.
                    default:
                        assert (false);
                        additionTuple.putNull(k);
                }
            } else {
                // Formula column: the cell type is cast according to the output column's SQL type,
                // which prepareOutput checked against the formula type.
                switch (k) {
                    case -7:
                        DbBit bitCell = (DbBit) this.formulaTuple.getCell(this.groupCellIndexes[j]);
                        // A missing cell and a cell flagged null both produce a null output value.
                        if ((bitCell == null) || (bitCell.bNull))
                            additionTuple.putNull(k);
                        else
                            additionTuple.putBoolean(bitCell.value);
                        break;
                    case -6:
                        // 断言关闭时按SMALLINT处理
                        assert (false);
                    case 5:
                        DbSmallInt smallIntCell = (DbSmallInt) this.formulaTuple.getCell(this.groupCellIndexes[j]);
                        if ((smallIntCell == null) || (smallIntCell.bNull))
                            additionTuple.putNull(k);
                        else
                            additionTuple.putShort(smallIntCell.shortValue());
                        break;
                    case 4:
                        DbInteger intCell = (DbInteger) this.formulaTuple.getCell(this.groupCellIndexes[j]);
                        if ((intCell == null) || (intCell.bNull))
                            additionTuple.putNull(k);
                        else
                            additionTuple.putInt(intCell.intValue());
                        break;
                    case -5:
                        DbBigInt bigIntCell = (DbBigInt) this.formulaTuple.getCell(this.groupCellIndexes[j]);
                        if ((bigIntCell == null) || (bigIntCell.bNull))
                            additionTuple.putNull(k);
                        else
                            additionTuple.putLong(bigIntCell.longValue());
                        break;
                    case 6:
                        DbReal realCell = (DbReal) this.formulaTuple.getCell(this.groupCellIndexes[j]);
                        if ((realCell == null) || (realCell.bNull))
                            additionTuple.putNull(k);
                        else
                            additionTuple.putFloat(realCell.floatValue());
                        break;
                    case 8:
                        // This type is read through DbNumber and doubleValue, a wider cast than
                        // the concrete cell class.
                        DbNumber numberCell = (DbNumber) this.formulaTuple.getCell(this.groupCellIndexes[j]);
                        if ((numberCell == null) || (numberCell.bNull))
                            additionTuple.putNull(k);
                        else
                            additionTuple.putDouble(numberCell.doubleValue());
                        break;
                    case 3:
                        DbDecimal decimalCell = (DbDecimal) this.formulaTuple.getCell(this.groupCellIndexes[j]);
                        if ((decimalCell == null) || (decimalCell.bNull))
                            additionTuple.putNull(k);
                        else
                            additionTuple.putBigDecimal(decimalCell.value);
                        break;
                    case 12:
                        DbChar charCell = (DbChar) this.formulaTuple.getCell(this.groupCellIndexes[j]);
                        if ((charCell == null) || (charCell.bNull))
                            additionTuple.putNull(k);
                        else
                            additionTuple.putString(charCell.value);
                        break;
                    case -2:
                    case 2004:
                    case 2005:
                        // 断言关闭时按DATE处理
                        assert (false);
                    case 91:
                        // The cell's millisecond value is wrapped in a new MirevoDate; time and
                        // timestamp below are handled the same way.
                        DbDate dateCell = (DbDate) this.formulaTuple.getCell(this.groupCellIndexes[j]);
                        if ((dateCell == null) || (dateCell.bNull))
                            additionTuple.putNull(k);
                        else
                            additionTuple.putDate(new MirevoDate(dateCell.value));
                        break;
                    case 92:
                        DbTime timeCell = (DbTime) this.formulaTuple.getCell(this.groupCellIndexes[j]);
                        if ((timeCell == null) || (timeCell.bNull))
                            additionTuple.putNull(k);
                        else
                            additionTuple.putTime(new MirevoTime(timeCell.value));
                        break;
                    case 93:
                        DbTimestamp timestampCell = (DbTimestamp) this.formulaTuple.getCell(this.groupCellIndexes[j]);
                        if ((timestampCell == null) || (timestampCell.bNull))
                            additionTuple.putNull(k);
                        else
                            additionTuple.putTimeStamp(new MirevoTimeStamp(timestampCell.value));
                        break;
                    // Any other output type is written as null.
                    default:
                        additionTuple.putNull(k);
                        break;
                }
            }
        }
    }

    /**
     * Stores the value under the upper-cased name; the formula sees it only after the next copy is
     * pushed by initSqlMetaData or updateParameter.
     */
    public void addParameter(String name, DbValue value) {
        this.parameters.put(name.toUpperCase(), value);
    }

    /**
     * Stores the name without upper-casing, then gives the formula a fresh copy of the whole
     * table.
     */
    public void updateParameter(String name, DbValue value) {
        this.parameters.put(name, value);
        this.formula.setParameters((Hashtable) this.parameters.clone());
    }

    /**
     * Hashtable.clone is shallow: callers get a new table, but the same value objects.
     */
    protected Hashtable getParameters() {
        return (Hashtable) this.parameters.clone();
    }

    @Override
    public String[] getDependentAllAttribute(JRelationMetaData metaData) throws DSException {
        // Every output column must be a formula; any other name fails with 7007. The result is the
        // distinct set of input fields those formulas reference, in no fixed order.
        int i = metaData.getColumnCount();
        String[] names = new String[i];
        for (int j = 0; j < i; j++) {
            names[j] = metaData.getColumnName(j + 1).toUpperCase();
        }

        //0.属性校验
        for (int j = 0; j < i; j++) {
            JetRptFormula rptFormula = (JetRptFormula) this.functions.get(names[j]);
            if (rptFormula == null) {
                throw new DSException(7007);
            }

            int k = DataType.FmlToSql(rptFormula.formulainfo.formulatype.getDataType());
            int l = Types.typeToSQLType(metaData.getColumnType(j + 1));
            // The type match is enforced only with assertions enabled.
            assert (k == l) : "attribute data type is not correct";
        }

        Set dbFields = collectDbFields(names);
        String[] result = new String[dbFields.size()];
        dbFields.toArray(result);
        return result;
    }

    /**
     * Must run before execute. prepareOutput runs first because buildTuple, reached through
     * initSqlMetaData, reads executableFunctions and resultMetaData.
     */
    @Override
    public void init(JRelationMetaData inputMetaData, JRelationMetaData outputMetaData) throws DSException {
        // A null input is replaced by empty metadata, so formulas that reference no input fields
        // can still be set up.
        if (inputMetaData == null) {
            JAttribute[] attributes = new JAttribute[0];
            inputMetaData = new RelationMetaData(attributes);
        }

        log.debug("init the RPTFormulaExecutor");
        log.debug("input Metadata:");
        // outputMetaData is dereferenced here, so it must not be null.
        inputMetaData.dump();
        log.debug("output Metadata:");
        outputMetaData.dump();

        //预处理输出公式元数据,检测公式字段和输出metada数据类型匹配问题,收集需复制的非公式字段
        prepareOutput(outputMetaData);
        //初始化公式元数据
        initSqlMetaData(inputMetaData);
    }

    /**
     * Set only by the four-argument constructor; createFormula instantiates it when the formula is
     * not a container.
     */
    private Class formulaClass = null;
    private JavaFormula formula = null;
    private JRelationMetaData sqlMetaData = null;
    private JRelationMetaData resultMetaData = null;
    /**
     * Scheduling numbers taken from each formula's formulainfo.callee, in execution order.
     */
    private int[] callees = null;
    private JetRptFormula[] formulas = null;
    private int[] formulaCellIndexes = null;
    /**
     * Tuple cell index to 1-based input column number, filled by buildTuple.
     */
    private int[] dbColumnIndexes = null;
    /**
     * For each output column, the formulaTuple cell index, or noIndex when the value is copied
     * from the input row.
     */
    private int[] groupCellIndexes = null;
    /**
     * For each copied output column, the input column found by name; unused entries stay 0.
     */
    private int[] groupColumnIndexes = null;
    /**
     * Private evaluation tuple owned by this executor: input cells first, formula cells after.
     */
    private DSTuple formulaTuple = null;
    /**
     * Upper-cased input column names; index i holds column i + 1.
     */
    private String[] columnNames;

    protected String[] executableFunctions = null;
    protected String[] needCopyFields = null;


    /**
     * Sentinel that writeOutput compares against to choose the copy branch.
     */
    private int noIndex = -1;
    /**
     * Gates check; true by default, so the record-path constructor validates its arguments.
     */
    private boolean checkEnabled = true;
}
