/*
 * Builds the evaluation context for a conditional-format check. It joins two arrays of column
 * values into one ConvertingRecord and wraps that record in a TupleAdapterRecord for its tuple and
 * metadata. It also records which combined positions belong to each source array. Those
 * name-to-position tables and the outer records feed the reference context. updateRecordVlaues
 * later swaps in new values without rebuilding the record, tuple or metadata.
 */
package jet.datastream.chartConditionFC.context;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.context.IExpressionContext;
import com.mirevo.dataservice.relational.ITuple;

import java.util.Hashtable;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine8.dbbuffer.TupleAdapterRecord;

/**
 * 具体实现控件的ExpressionContext的获取
 * 
 *
 */
public class ExpressionContextImpl implements ExpressionContext {

    /**
     * 第一个表的字段显示顺序指针 
     */
    private Hashtable firstIndexes;

    /**
     * 第二个表的字段显示顺序指针 
     */
    private Hashtable secondIndexes;

    /**
     * 记录
     */
    private JRecord record;

    /**
     * 记录,事实上是record的代理器
     */
    private ITuple tuple;

    /**
     * 记录所包含的字段信息
     */
    private JRelationMetaData metaData;

    /**
     * 引用上下文
     */
    private IExpressionContext refContext;

    /**
     * 构建记录
     */
    public ExpressionContextImpl(DbValue[] cfd1, DbValue[] cfd2, Hashtable outerRecords) throws DSException {
        // The order matters: buildRecord fills the index tables and creates the record,
        // initMetaData needs the record, and the reference context needs the filled tables.
        firstIndexes = new Hashtable();
        secondIndexes = new Hashtable();
        buildRecord(cfd1, cfd2);
        initMetaData();
        createRefContext(outerRecords);
    }

    /**
     * 创建引用上下文
     */
    private void createRefContext(Hashtable outerRecords) {
        refContext = new IExpressionContextImpl(firstIndexes, secondIndexes, outerRecords);
    }

    /**
     * 用记录的代理器初始化字段信息
     * @throws DSException
     */
    private void initMetaData() throws DSException {
        //1.得到当前记录
        TupleAdapterRecord adapterRecord = new TupleAdapterRecord(record);
        metaData = adapterRecord.getMetaData();
        tuple = adapterRecord;
    }

    /**
     * 构建JRecord
     * @param cfd1 第一表字段
     * @param cfd2 第二表的字段
     */
    private void buildRecord(DbValue[] cfd1, DbValue[] cfd2) {
        int count1 = 0;
        if (null != cfd1) {
            count1 = cfd1.length;
        }

        int count2 = 0;
        if (null != cfd2) {
            count2 = cfd2.length;
        }

        // A null array counts as empty. With two first-table values and three second-table values,
        // the record has five columns and the second table's names map to positions 2, 3 and 4.
        int count = count1 + count2;
        DbValue[] cfds = new DbValue[count];
        for (int i = 0; i < count; i++) {
            if (i < count1) {
                cfds[i] = cfd1[i];
                // Hashtable rejects null keys, so every column name must be non-null; a name
                // repeated within one table keeps only its last position.
                firstIndexes.put(cfds[i].getColDesc().getColName(), new Integer(i));
            } else {
                cfds[i] = cfd2[i - count1];
                secondIndexes.put(cfds[i].getColDesc().getColName(), new Integer(i));
            }
        }
        record = new ConvertingRecord(cfds);
    }

    /**
     * @see ExpressionContext#getITuple()
     */
    public ITuple getITuple() {
        return tuple;
    }

    /**
     * @see ExpressionContext#getRefContext()
     */
    public IExpressionContext getRefContext() {
        return refContext;
    }

    /**
     * @see ExpressionContext#getMetaData()
     */
    public JRelationMetaData getMetaData() {
        return metaData;
    }

    /**
     * 更新记录
     * @param cfd1 第一表字段
     * @param cfd2 第二表的字段
     */
    public void updateRecordVlaues(DbValue[] cfd1, DbValue[] cfd2) {
        // Writes straight into the record's own cell array, so the array sizes must not exceed
        // those given to the constructor. The values should keep the same column layout, since the
        // metadata is not rebuilt.
        DbValue[] cfds = record.getValueArray();
        int count1 = 0;
        if (null != cfd1) {
            count1 = cfd1.length;
        }
        for (int i = 0; i < count1; i++) {
            cfds[i] = cfd1[i];
        }

        int count2 = 0;
        if (null != cfd2) {
            count2 = cfd2.length;
        }
        for (int i = 0; i < count2; i++) {
            cfds[i + count1] = cfd2[i];
        }
    }
}
