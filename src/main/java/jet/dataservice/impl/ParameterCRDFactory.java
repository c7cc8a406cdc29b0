/*
 * Builds a file of nested lookup blocks from relational data: rows are sorted on each level's key
 * column, each level's distinct values are gathered into a buffer, and every finished buffer is
 * written to the file as a result-set block whose starting byte offset is stored in the last
 * column of the parent level's record. createParameterCRD drives the single pass; addRecord
 * flushes a level's pending records, copyRecord snapshots records that are reused from row to row,
 * and writeBlock appends a block and returns its offset. A level's block is always written before
 * the parent record that points to it, and the root block's offset is written last as an int
 * trailer.
 */
package jet.dataservice.impl;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.ResultSetAdapterRelationData;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import jet.connect.DbColDesc;
import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.RecordConvertor;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.util.externalsort.MergerSort2;
import jet.dataengine8.dbbuffer.DbBufferDataAdapterRelation;
import jet.dataengine8.dbbuffer.DbBufferDataImpl;
import jet.dataengine8.dbbuffer.MetaDataTool;
import jet.dataengine8.dbbuffer.RecordImplCompareAble;
import jet.dataengine8.dbbuffer.RecordModel;
import jet.universe.resultfile.ResultSetTool;

public class ParameterCRDFactory {	
	/**
	 * Each element of settings is a String[] for one level, in order from the top: [0] names the
	 * level's key column and [1] names an optional second column or is null. The file is
	 * overwritten, and relationData is closed before returning.
	 */
	public static ParameterCRD createParameterCRD(IRelationData relationData,List settings,File file) throws DSException, IOException
    {
        int paramCount = settings.size();
        int[][] paramCols = new int[paramCount][2];
        RecordModelInfo[] crdrm = new RecordModelInfo[paramCount];
        RecordModelInfo[] drm = new RecordModelInfo[paramCount];
        JRelationMetaData metadata = relationData.getMetaData();
        DbColDesc[] colDescs = MetaDataTool.getCols(metadata);
        for (int i = 0; i < colDescs.length; i++) {
            // Every column's precision is capped at 512 before any record model is built, so every
            // model below uses the capped descriptors.
            if (colDescs[i].precision > 512) colDescs[i].precision = 512;
        }
        for (int j = 0; j < paramCount; j++) {
            String[] pdNames = (String[])settings.get(j);
            // findColumn's result is one-based here, so 1 is subtracted to index colDescs.
            paramCols[j][0] = metadata.findColumn(pdNames[0]) - 1;
            if (pdNames[1] != null) {
                paramCols[j][1] = metadata.findColumn(pdNames[1]) - 1;
                DbColDesc[] innerColDesc = new DbColDesc[3];
                innerColDesc[0] = colDescs[paramCols[j][0]];
                innerColDesc[1] = colDescs[paramCols[j][1]];
                // The crdrm model adds an unnamed trailing column that later code casts to
                // DbInteger and fills with the child block's offset; the drm model built next
                // omits it and is used only to compare and deduplicate values.
                innerColDesc[2] = new DbColDesc("", 4, 0, 0, 2);
                crdrm[j] = new RecordModelInfo(innerColDesc);
                innerColDesc = new DbColDesc[2];
                innerColDesc[0] = colDescs[paramCols[j][0]];
                innerColDesc[1] = colDescs[paramCols[j][1]];
                drm[j] = new RecordModelInfo(innerColDesc);
            }else{
            	DbColDesc[] innerColDesc = new DbColDesc[2];
                innerColDesc[0] = colDescs[paramCols[j][0]];
                innerColDesc[1] = new DbColDesc("", 4, 0, 0, 2);
                crdrm[j]  = new RecordModelInfo(innerColDesc);
                innerColDesc = new DbColDesc[1];
                innerColDesc[0] = colDescs[paramCols[j][0]];
                drm[j] = new RecordModelInfo(innerColDesc);
            }
        }
        // Rows are sorted on each level's key column in level order, so all rows sharing a level's
        // key arrive together; the key-change test in the main loop depends on this.
        int[] sort_cols = new int[paramCols.length];
        for (int j = 0; j < sort_cols.length; j++) {
            sort_cols[j] = paramCols[j][0];
        }
        MergerSort2 ms2 = new MergerSort2(new RecordModelInfo(colDescs), 4, sort_cols);
        JDbBufferCursor cursor = new DbBufferDataAdapterRelation(relationData, false, new DbValue[0]).createCursor();
        JRecord rd = cursor.createRecord();
        while (cursor.next()) {
            rd.setPosition(cursor.getPosition());
            rd.refresh();
            ms2.appendRecord(rd);
        }
        // From here on cursor walks the sorted rows, not relationData.
        cursor = ms2.finish();
        DataOutputStream t = new DataOutputStream(new FileOutputStream(file));
        DbBufferDataImpl[] dbBufferDatas = new DbBufferDataImpl[paramCount];
        RecordConvertor[] rcs = new RecordConvertor[paramCount];
        RecordImplCompareAble[] sourceRecord = new
        	RecordImplCompareAble[paramCount];
        RecordImplCompareAble[] targetRecord = new
        	RecordImplCompareAble[paramCount];
        RecordImplCompareAble[] cmpRecord = new
        	RecordImplCompareAble[paramCount];
        // set[j] holds the distinct values already placed in level j's current block; ids[j]
        // queues level j records that still wait for their child block's offset.
        HashSet[] set = new HashSet[paramCount];
        List[] ids = new List[paramCount];
        for (int j = 0; j < dbBufferDatas.length; j++) {
            dbBufferDatas[j] = new DbBufferDataImpl(crdrm[j], 0, 0);
            sourceRecord[j] = new RecordImplCompareAble(crdrm[j]);
            cmpRecord[j] = new RecordImplCompareAble(drm[j]);
            targetRecord[j] = new RecordImplCompareAble(drm[j]);
            rcs[j] = new RecordConvertor(cursor.getRecordModel(), new RecordModel(drm[j]));
            set[j] = new HashSet();
            ids[j] = new ArrayList();
        }
        JRecord temp = cursor.createRecord();
        // Stays true until the first row is read; the final flush also uses it to skip adding
        // uninitialised records when there were no rows.
        boolean x = true;
        while (cursor.next()) {
            temp.setPosition(cursor.getPosition());
            temp.refresh();
            if (x) {
                //第一条记录：初始化各层
                for (int j = 0; j < rcs.length; j++) {
                    rcs[j].Refresh(temp, sourceRecord[j]);
                    rcs[j].Refresh(temp, cmpRecord[j]);
                    rcs[j].Refresh(temp, targetRecord[j]);
                }
                for (int j = 0; j < dbBufferDatas.length; j++) {
                    set[j].add(copyRecord(targetRecord[j]));
                }
                x = false;
            }else{
                // Levels are visited from the top down, so a key change at one level closes every
                // deeper level's block within the same row.
                for (int nth = 0; nth < rcs.length; nth++) {
                    rcs[nth].Refresh(temp, targetRecord[nth]);
                    //即非最后一列
                    if (nth != rcs.length - 1) {
                        // The key changed at this level. Example with levels A and B and sorted
                        // rows (a1,b1),(a1,b2),(a2,b1): at the third row a2 differs from a1, so
                        // B's buffer receives b1 and b2 and is written at offset 0, A's record
                        // becomes (a1,0), and B restarts with b1; at the end B's block {b1} is
                        // written at offset N and A's buffer holds (a1,0),(a2,N).
                        if (!targetRecord[nth].getCell(0).equals(cmpRecord[nth].getCell(0))) {
                            set[nth].add(copyRecord(targetRecord[nth]));
                            //这一句便是说最后一层先开始处理
                            for (int nth1 = rcs.length - 1; nth1 > nth; nth1--) {
                                // The level is flushed and written before its parent record is
                                // touched, because the parent needs the offset that writeBlock
                                // returns.
                                addRecord(dbBufferDatas[nth1], ids[nth1], sourceRecord[nth1]);
                                dbBufferDatas[nth1].finish();
                                int newBlockId = writeBlock(dbBufferDatas[nth1], t);
                                dbBufferDatas[nth1].close();
                                //每个都给个新的实例等待灌入新数据
                                dbBufferDatas[nth1] = new DbBufferDataImpl(crdrm[nth1], 0, 0);
                                set[nth1] = new HashSet();
                                //上一层记录的最后一列写入新块的位置
                                ((DbInteger)sourceRecord[nth1 - 1].getCell(sourceRecord[nth1 - 1].columnCount() - 1)).set(newBlockId);
                                //确定ID后刷新的当前层用于写回文件的对应内容
                                rcs[nth1].Refresh(temp, sourceRecord[nth1]);
                                //确定ID后刷新的当前层用于以后判断的对应内容
                                rcs[nth1].Refresh(temp, cmpRecord[nth1]);
                                // Seeding the fresh set with the current row's value stops the
                                // same row from being added again when the outer loop reaches this
                                // level.
                                set[nth1].add(copyRecord(cmpRecord[nth1]));
                            }
                            // sourceRecord[nth] now carries the offset written for level nth+1 in
                            // the loop above, and every queued record in ids[nth] gets that same
                            // offset.
                            addRecord(dbBufferDatas[nth], ids[nth], sourceRecord[nth]);
                            rcs[nth].Refresh(temp, sourceRecord[nth]);
                            rcs[nth].Refresh(temp, cmpRecord[nth]);
                        }else{
                            // Same key, new second-column value: the earlier record is queued
                            // rather than written so it will share the child block's offset. For
                            // (a1,x) then (a1,y), (a1,x) waits in ids and both later point at one
                            // child block.
                            if(!set[nth].contains(targetRecord[nth])){
                                ids[nth].add(copyRecord(sourceRecord[nth]));
                                set[nth].add(copyRecord(targetRecord[nth]));
                                rcs[nth].Refresh(temp, sourceRecord[nth]);
                            }
                        }
                    }
                    // The last level has no child block, so a new distinct value makes the
                    // previous one go straight into the buffer and its trailing column is not set
                    // here; the current value stays pending until the next flush.
                    if (nth == rcs.length - 1) {
                        if (!set[nth].contains(targetRecord[nth])) {
                            set[nth].add(copyRecord(targetRecord[nth]));
                            dbBufferDatas[nth].addRecord(sourceRecord[nth]);
                            rcs[nth].Refresh(temp, sourceRecord[nth]);
                            rcs[nth].Refresh(temp, cmpRecord[nth]);
                        }
                    }
                }
                
            } 
        }
        // Closes the remaining blocks deepest first, storing each offset in the parent level's
        // pending record before that level is written.
        for (int i2 = rcs.length - 1; i2 > 0; i2--) {
        	// 需要更新到表格最后的数据
            if (!x) addRecord(dbBufferDatas[i2], ids[i2], sourceRecord[i2]);
            dbBufferDatas[i2].finish();
            int newBlockId = writeBlock(dbBufferDatas[i2], t);
            dbBufferDatas[i2].close();
            ((DbInteger)sourceRecord[i2 - 1].getCell(sourceRecord[i2 - 1].columnCount() - 1)).set(newBlockId);
        }
        if (!x) addRecord(dbBufferDatas[0], ids[0], sourceRecord[0]);
        dbBufferDatas[0].finish();
        int id = writeBlock(dbBufferDatas[0], t);
        dbBufferDatas[0].close();
        // The root block's offset goes last, after all blocks, so a reader can find the top level.
        t.writeInt(id);
        t.close();
        relationData.close();
        ms2.close();
        return new ParameterCRD(file) ;
	}
	/**
	 * 把temp最后一列的ID设给addData中的记录，依次加入后再加入temp，最后清空addData
	 * @param dbBufferData
	 * @param addData
	 * @param temp
	 * @throws DSException
	 */
	private static void addRecord(DbBufferDataImpl dbBufferData,List addData,RecordImplCompareAble temp) throws DSException{
		// temp's last cell must be a DbInteger; its value is copied into every queued record
		// before they are added, then temp is added after them.
		int addNum = ((DbInteger) temp.getCell(temp.columnCount()-1)).get();
		int num = addData.size();
		for (int i = 0; i < num; i++) {
			RecordImplCompareAble addRecord = (RecordImplCompareAble)addData.get(i);
			((DbInteger) addRecord.getCell(addRecord.columnCount()-1)).set(addNum);
			dbBufferData.addRecord(addRecord);
		}
		dbBufferData.addRecord(temp);
		addData.clear();
	}
	/**
	 * Returns a separate record with the same column descriptions and cell values; sets and queues
	 * need these snapshots because the source, target and compare records are overwritten by each
	 * Refresh.
	 */
	private static RecordImplCompareAble copyRecord(RecordImplCompareAble id) {
		RecordImplCompareAble compareAble = new RecordImplCompareAble(id.getRecordModel().getColDescs());
		for (int j = 0; j < id.columnCount(); j++) {
            DbValue dbValue = id.getCell(j);
            DbValue addDate = compareAble.getCell(j);
            addDate.set(dbValue);
        }
		return compareAble;
	}
	private static int writeBlock(DbBufferDataImpl dbBufferData,DataOutputStream t) throws DSException, IOException{
		// DataOutputStream.size() counts bytes written so far, so the offset is where this block
		// starts: 0 for the first block, then the sum of earlier block sizes.
		int newBlockId = t.size();
		try {
			ResultSetTool.writeResultSet(t,new ResultSetAdapterRelationData(dbBufferData.getRd()));
		} catch (SQLException e) {
		}
		return newBlockId;
	}
}
