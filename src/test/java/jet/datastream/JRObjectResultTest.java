package jet.datastream;

import static org.junit.Assert.assertSame;

import jet.connect.DbChar;

import org.junit.Test;

public class JRObjectResultTest {

    /**
     * On a page whose records ran from "first" to "last", a page footer section (517) shows the
     * last value and a page header section (514) the first.
     */
    @Test
    public void pageFooterTakesTheLastValueOfThePage() {
        DSPage page = new DSPage(null, 1);
        DbChar first = new DbChar("first");
        DbChar last = new DbChar("last");
        page.addHLevelValue("NAME", first);
        page.addFLevelValue("NAME", first);
        page.addHLevelValue("NAME", last);
        page.addFLevelValue("NAME", last);
        JRObjectResult field = new JRObjectResult();
        page.add(field);

        assertSame(first, field.getPagelevel("NAME", 514));
        assertSame(last, field.getPagelevel("NAME", 517));
    }
}
