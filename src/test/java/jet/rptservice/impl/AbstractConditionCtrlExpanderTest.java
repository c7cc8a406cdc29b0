/*
 * Writes a minimal catalog file: database Sales with stored procedure P, which holds business
 * logic BL and view BV. It loads the catalog without caching and adds a data element mapped to
 * COLOR to BL. It then checks that getMappingNames on an anonymous expander maps the controlled
 * property named after that element to COLOR. Every hook of the expander returns null except
 * getUniverse, which supplies the loaded catalog, so the catalog is the only non-null input the
 * hooks give.
 */
package jet.rptservice.impl;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.util.Collections;

import jet.controls.QueryInfoImpl;
import jet.formula.ParamDesc;
import jet.ireport.conditional.ConditionalControlItem;
import jet.ireport.conditional.ConditionalInstanceFactory;
import jet.reportset.JetRptReport;
import jet.rptservice.api.RawDataQueryCreator;
import jet.universe.JetUProcedure;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.impl.BusinessLogic;
import jet.universe.businesslogic.impl.DataElement;

import org.junit.Test;

public class AbstractConditionCtrlExpanderTest {

	/** A property changed by a business logic column of a stored procedure maps to that column. */
	@Test
	public void mapsAScopeOnAStoredProcedureThroughItsBusinessLogic() throws Exception {
		File f = File.createTempFile("catalog", ".cat");
		FileWriter w = new FileWriter(f);
		w.write("class Catalog1 extends jet.universe.JetUUniverse {\n"
				+ " add jet.universe.JetUDatabase Sales = {\n  set Name = \"Sales\";\n"
				+ "  add jet.universe.JetUJDBCConnection C = {\n"
				+ "  add jet.universe.JetUProcedure P = {\n   set Name = \"P\";\n"
				+ "   add jet.universe.businesslogic.impl.BusinessLogic BL = {\n    set Name = \"BL\";\n   };\n"
				+ "   add jet.universe.businesslogic.impl.BusinessView BV = {\n    set Name = \"BV\";\n   };\n"
				+ "  };\n  };\n };\n}\n");
		// The writer is closed before loading so the catalog text is flushed to the file.
		w.close();
		final JetUUniverse catalog = JetUUniverse.LoadNoCache(f.getPath());
		BusinessLogic bl = (BusinessLogic) ((JetUProcedure) catalog.getQueriableByResourceName("Sales", "P")).getBL();
		DataElement color = (DataElement) bl.getNewNode(bl, 4);
		// This mapping name, COLOR, is what the expander is expected to report for the element.
		color.setRefMappingName("COLOR");
		bl.addNode(bl.getName(), color);
		// The property is named as the logic's name, a dot, then the element's name, and this same
		// string is the key looked up in the result map.
		String attribute = bl.getName() + "." + color.getName();
		ConditionalControlItem item = ConditionalInstanceFactory.createConditionalControlItemInst(null,
				Collections.singletonList(ConditionalInstanceFactory.createControlledPropertyInst(0, attribute, true, 2,
						new QueryInfoImpl("cat", "Sales", "P", null, 1))));
		AbstractConditionCtrlExpander expander = new AbstractConditionCtrlExpander(null, null, null, null) {
			protected RawDataQueryCreator getRawDataQueryCreator(String objName) {
				return null;
			}

			protected JetRptReport getReport() {
				return null;
			}

			protected JetUUniverse getUniverse() {
				return catalog;
			}

			protected ParamDesc[] getParamDescs() {
				return null;
			}
		};
		assertEquals("COLOR", expander.getMappingNames(ConditionalInstanceFactory.createConditionalControlObjectInst(
				Collections.singletonList(item), Collections.emptyList())).get(attribute));
	}
}
