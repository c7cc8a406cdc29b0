/*
 * Flattens a set of top-level groups into a buffer holding one record per group, at the level of
 * the group that grpPath selects, then pages through that buffer from the record the context
 * points at. buildBuffer numbers the records 1 to recordCount in visiting order and sets
 * matchPosition to the slot of the context record. next and prev move matchPosition and read that
 * slot through the cursor.
 */
package jet.dataengine.groupengine.group;

import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.DbBufferDataFactory;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.group.MContextInfo;
import jet.dataengine.api.group.MastDetailExecutor;
import jet.dataengine.groupengine.GroupImpl;

public class MastDetailExecutorImpl extends MDImpl implements MastDetailExecutor {

	private JDbBufferData dataBuffer;
	private JDbBufferCursor cursor;
	private int matchPosition = 0;
	private int recordCount = 0;

	public MastDetailExecutorImpl(MContextInfo contextInfo) throws DSException {
		groups = contextInfo.getGroups();
		grpIndex = contextInfo.getGrpIndex();
		type = contextInfo.getType();
		grpPath = contextInfo.getGrpPath();
		buildBuffer(contextInfo.getRecord().getPosition());
		// matchPosition 0 means no record in the group at grpIndex had the context record's
		// position.
		if (this.matchPosition == 0)
			throw new DSException(4151);
	}

	private void buildBuffer(int position) throws DSException {
		if (grpIndex >= 0 && grpIndex < groups.length) {
			Group tmpGroup = groups[grpIndex];
			tmpGroup = tmpGroup.peek(grpPath, true);
			if (tmpGroup == null)
				throw new DSException(4150, new Object[]{new Integer(grpIndex), grpPath});
			int num = tmpGroup.getGroupModel().getGroupIndex();
			DbBufferDataFactory factory = new DbBufferDataFactory();
			this.dataBuffer = factory.createDbBufferData(tmpGroup.getGroupModel().getRecordModelInfo(), -1L, -1L);
			this.cursor = dataBuffer.createCursor();
			for (int kk = 0; kk < groups.length; kk++) {
				Group group = groups[kk];
				if (group.getGroupType() == 1) {
					GroupImpl groupImpl = (GroupImpl) group;
					JRecord rec = null;
					switch (type) {
					case 0:
						rec = groupImpl.getFirstAvailRecord(groupImpl.getBranchIdx());
						break;
					case 1:
						rec = groupImpl.getLastAvailRecord(groupImpl.getBranchIdx());
						break;
					}
					recordCount += 1;
					// The old position is compared here before setPosition overwrites it with the
					// slot number; swapping these steps would make the test see the slot number
					// instead.
					if (this.matchPosition == 0) {
						if (grpIndex == kk) {
							if (position == rec.getPosition()) {
								matchPosition = recordCount;
							}
						}
					}
					rec.setPosition(recordCount);
					dataBuffer.addRecord(rec);
				} else
					addGroupRecords(group, kk, 0, num, position);
			}
			dataBuffer.finish();
		} else
			throw new DSException(4149, new Object[]{new Integer(grpIndex), new Integer(groups.length)});
	}

	/**
	 * Descends through first subgroups to level num, then adds each forward neighbour in turn;
	 * findNeighbor returns null past this group's root, so the walk stays inside one top-level
	 * group.
	 */
	private void addGroupRecords(Group group, int idx, int mode, int num, int pos) throws DSException
	{
		JRecord rec = null;
		while (!matchesGroupIndex(group, num))
			group = (Group) group.getAvailSubgroups().firstElement();
		while (group != null) {
			GroupImpl groupImpl = (GroupImpl) group;
			switch (type) {
			case 0:
				rec = groupImpl.getFirstAvailRecord(groupImpl.getBranchIdx());
				break;
			case 1:
				rec = groupImpl.getLastAvailRecord(groupImpl.getBranchIdx());
				break;
			}
			recordCount += 1;
			if (matchPosition == 0) {
				if (grpIndex == idx)
					if (pos == rec.getPosition())
						matchPosition = recordCount;

			}
			rec.setPosition(recordCount);
			dataBuffer.addRecord(rec);
			group = findNeighbor(group, 0, false, num);
		}
	}

	public boolean hasNext() throws DSException {
		return matchPosition < recordCount;
	}

	public boolean hasPrev() throws DSException {
		return matchPosition > 1;
	}

	/**
	 * matchPosition is raised before the read and is not bounded here, so hasNext must hold first;
	 * for example, with recordCount 5 and matchPosition 5, next would ask for slot 6.
	 */
	public JRecord next() throws DSException {
		JRecord record = cursor.createRecord();
		record.setPosition(++matchPosition);
		record.refresh(true);
		return record;
	}

	public JRecord prev() throws DSException {
		JRecord record = cursor.createRecord();
		record.setPosition(--matchPosition);
		record.refresh(true);
		return record;
	}

	/**
	 * The fields are nulled after closing, so next and prev cannot be used after close.
	 */
	public void close() throws DSException {
		cursor.close();
		dataBuffer.close();
		this.cursor = null;
		this.dataBuffer = null;
	}

}
