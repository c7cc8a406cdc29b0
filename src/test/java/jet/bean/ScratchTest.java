package jet.bean;

import java.util.Vector;

import jet.controls.JetObject;
import jet.datastream.Communicator;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

import org.junit.Test;

public class ScratchTest {
	static void dump(Object o, String ind) {
		String extra = "";
		if (o instanceof jet.datastream.DSDBField) extra = " v=" + ((jet.datastream.DSDBField) o).getValue();
		if (o instanceof JetObject) extra += " " + ((JetObject) o).getInstName();
		System.out.println(ind + o.getClass().getName() + extra);
		try {
			Vector children = (Vector) o.getClass().getMethod("getChildren").invoke(o);
			for (int i = 0; children != null && i < children.size(); i++)
				dump(children.elementAt(i), ind + "  ");
		} catch (ReflectiveOperationException e) {
		}
	}

	@Test
	public void scratch() throws Exception {
		org.apache.log4j.BasicConfigurator.configure();
		com.mirevo.util.JRLogger.setLevels(Integer.getInteger("tl", 0), 3);
		TableReport run = new TableReport("scratch") {
			protected void shape(JetRptNewTable table) throws Exception {
				connection.createStatement().execute("INSERT INTO T VALUES (1, 'delta'), (2, 'eps')");
				ObjectLogicFactory.getTableLogic().addGroup(table, "ID", "ID", false);
				dump(table, "T ");
			}
		};
		System.out.println("ERR " + run.engine.getThreadError());
		if (run.engine.getThreadError() != null) run.engine.getThreadError().printStackTrace(System.out);
		Communicator comm = run.engine.getCommunicator(run.report.getInstName());
		System.out.println("pages " + comm.getNumberOfPages());
		if (comm.getNumberOfPages() > 0) dump(comm.getPage(1), "P ");
		run.connection.close();
	}
}
