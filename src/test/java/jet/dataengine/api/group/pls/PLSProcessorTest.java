/*
 * Builds a grouped result from four sales rows and checks which group values
 * PLSProcessor.getGroupByValueList returns to each user under a PLSInfo rule. groupSales feeds a
 * filled RelationPool through the RowsTask stub into a GroupQueryTask grouped by region, then by
 * rep, and waits for the whole tree. It also sets up security data in which carl is in staff, a
 * group whose parent is auditors. seen joins the returned group values for one group index and
 * user.
 */
package jet.dataengine.api.group.pls;

import static org.junit.Assert.assertEquals;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.swap.PooledRecord;
import com.mirevo.dataservice.relational.swap.RelationPool;

import java.sql.Types;
import java.util.Arrays;
import java.util.List;

import jet.acl.JetGroup;
import jet.acl.JetUser;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.cs.jacl.SecurityData;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.Group;
import jet.dataengine.api.query.GroupQueryOption;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.groupengine.GroupConstant;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupModel;
import jet.dataengine8.core.AQueryTask;
import jet.dataengine8.core.DataEngineImpl;
import jet.dataengine8.core.GroupQueryTask;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.query.GroupQuery;

import org.junit.Before;
import org.junit.Test;

public class PLSProcessorTest {

	/** Hands the group query its rows, as a raw data query's task would. */
	static class RowsTask extends AQueryTask {
		/**
		 * Filled before the task is made; doTask does nothing because the rows are already there.
		 */
		private final RelationPool rows;

		RowsTask(JQuery query, RelationPool rows) throws DSException {
			super("rows", query, new DataEngineOption());
			this.rows = rows;
		}

		protected void doTask() {
		}

		protected Object getCrroectResult() {
			return rows;
		}

		protected void onClose() {
		}

		protected int getQueryId() {
			return 1;
		}

		protected DbValue[] getConstantFormulaValues() {
			return new DbValue[0];
		}

		public FetchMessage getFetchMessage() {
			return new FetchMessage();
		}
	}

	private Group root;
	private SecurityData securityData;

	private static DbColDesc col(String name) {
		return new DbColDesc(name, Types.VARCHAR, 20, 0, 1);
	}

	/** Sales grouped by region (group index 1), then by rep (2); MANAGER names who runs a region. */
	@Before
	public void groupSales() throws Exception {
		// LEAF is set to null for each row; REGION, MANAGER and REP carry the data.
		RelationPool pool = new RelationPool("SALES", new RelationMetaData(new JAttribute[] {
				new Attribute("LEAF", Types.INTEGER, 10, 0, 4, 1, false),
				new Attribute("REGION", Types.VARCHAR, 20, 0, 20, 1, false),
				new Attribute("MANAGER", Types.VARCHAR, 20, 0, 20, 1, false),
				new Attribute("REP", Types.VARCHAR, 20, 0, 20, 1, false) }));
		PooledRecord rec = (PooledRecord) pool.createRecord();
		// Each row is region, manager, rep; "ann|eve" names two managers in one value, and eve
		// sees east through it.
		String[][] rows = { { "west", "bob", "wes" }, { "east", "ann|eve", "eli" }, { "east", "ann|eve", "ed" },
				{ "north", "bob", "nat" } };
		for (int i = 0; i < rows.length; i++) {
			// A single PooledRecord is refilled for each row, with its values put in column order
			// before appendRecord.
			rec.putNull(Types.INTEGER);
			rec.putString(rows[i][0]);
			rec.putString(rows[i][1]);
			rec.putString(rows[i][2]);
			pool.appendRecord(rec);
		}
		// The pool is marked complete before the group task reads it.
		pool.appendFinished();
		// The top level keeps the original order; below it regions and then reps sort ascending,
		// so region is group index 1 and rep is 2.
		GroupModel top = new GroupModel(col("REGION"), null, null, GroupConstant.ORIGINAL, 0, 0, 0, null);
		GroupModel region = new GroupModel(col("REGION"), null, top, GroupConstant.ASCENDING, 0, 0, 0, null);
		GroupModel rep = new GroupModel(col("REP"), null, region, GroupConstant.ASCENDING, 0, 0, 0, null);
		new LeafGroupModel(col("REP"), null, rep, GroupConstant.ORIGINAL, 0, 0, 0, null);
		GroupQuery query = (GroupQuery) new DataEngineImpl(new DataEngineOption()).createGroupQuery(2);
		query.setGroupModel(top);
		query.setOption(new GroupQueryOption());
		GroupQueryTask task = new GroupQueryTask(query, new DataEngineOption(), new RowsTask(query, pool), false);
		task.execute();
		root = (Group) task.getResult();
		// Blocks until the whole tree is built, so seen finds every group.
		root.waitWholeReady();

		// carl is in "staff", a group below "auditors"
		JetUser carl = new JetUser();
		carl.setName("carl");
		carl.addGroup("staff");
		JetGroup staff = new JetGroup("staff");
		staff.addParentGroup("auditors");
		// Both groups are listed, so the parent auditors of carl's group staff can be found.
		securityData = new SecurityData(Arrays.asList(carl), null, Arrays.asList(staff, new JetGroup("auditors")));
	}

	private String seen(PLSInfo info, int groupIndex, String user) {
		List groups = PLSProcessor.getGroupByValueList(new JGroupTreePLS(root, new PLSInfo[] { info }), -1,
				groupIndex, user, securityData);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < groups.size(); i++) {
			// Each value ends with ';', and the string is empty when no group is returned.
			sb.append(((Group) groups.get(i)).getGroupValue()).append(';');
		}
		return sb.toString();
	}

	/** The grant formula names the users of each region; the groups name a parent group of carl's. */
	@Test
	public void regionsShowToTheirManagersAndToAuditors() {
		// With MANAGER as the grant formula, eve gets east, and bob gets north and west in
		// ascending order; carl gets every region through staff's parent auditors, and dan gets
		// none.
		PLSInfo regions = new PLSInfo(1, new PLSGrant(true, "MANAGER"), new PLSGroup(false, "auditors"), null,
				new PLSCascade(false, "true"));
		assertEquals("east;", seen(regions, 1, "eve"));
		assertEquals("north;west;", seen(regions, 1, "bob"));
		assertEquals("east;north;west;", seen(regions, 1, "carl"));
		assertEquals("", seen(regions, 1, "dan"));
	}

	/** The region ann manages lets its reps through only when it cascades. */
	@Test
	public void repsShowBelowACascadingRegion() {
		// ann manages east, so its reps ed and eli show, in ascending order, only while the
		// cascade formula is "true"; with "false" none show.
		assertEquals("ed;eli;", seen(new PLSInfo(1, new PLSGrant(true, "MANAGER"), null, null,
				new PLSCascade(false, "true")), 2, "ann"));
		assertEquals("", seen(new PLSInfo(1, new PLSGrant(true, "MANAGER"), null, null,
				new PLSCascade(false, "false")), 2, "ann"));
	}
}
