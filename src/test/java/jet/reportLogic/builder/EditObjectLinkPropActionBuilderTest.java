/*
 * Builds link properties for one text field from two sub-link containers and checks where the
 * condition ends up. The first container has no target; the second targets Table2 and holds one
 * editable condition. After the action runs, the field must hold a single container that still
 * carries that condition.
 */
package jet.reportLogic.builder;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Vector;

import jet.report.JetRptSubLink;
import jet.report.JetRptSubLinkContainer;
import jet.report.JetRptTextField;

import org.junit.Test;

public class EditObjectLinkPropActionBuilderTest {

	/** A container without targets before one with targets leaves the conditions with their target. */
	@Test
	public void conditionsStayWithTheirTargetAfterAnEmptyContainer() {
		JetRptSubLinkContainer empty = new JetRptSubLinkContainer();
		JetRptSubLinkContainer linked = new JetRptSubLinkContainer();
		linked.addTargetComponetInstName("Table2");
		JetRptSubLink sub = new JetRptSubLink("A", "==", "B");
		sub.setEditable();
		linked.add(sub);
		// The empty container goes first, so the builder has to step past it without moving the
		// condition onto it.
		Vector containers = new Vector();
		containers.add(empty);
		containers.add(linked);
		JetRptTextField field = new JetRptTextField();
		Vector objects = new Vector();
		objects.add(field);
		new EditObjectLinkPropActionBuilder(null, objects, "linked.cls", "", containers, new Vector(), "Table2", false,
				0, "").build().doAction();
		List result = field.getSubLinkContainers();
		assertEquals(1, result.size());
		assertEquals(1, ((JetRptSubLinkContainer) result.get(0)).getSubLinks().size());
	}
}
