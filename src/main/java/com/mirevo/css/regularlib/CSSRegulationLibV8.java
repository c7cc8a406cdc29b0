/*
 * Builds and hands out a static table that maps the numbers 0 to 58 to CSSRegulationV8 objects,
 * each given an ordered run of integer declaration codes through appendDeclaration. The table
 * starts empty and is filled on demand: getRegulationLibHash calls initRegulations when the table
 * has no entries, and initRegulations runs 59 register methods. Each of those methods builds one
 * regulation with its number, appends its codes, and puts it into the table under that same
 * number. The fields regulations, declarationSets, regulationTable and regulationLibHash all refer
 * to the one Hashtable made when the class loads, so every register method writes into the same
 * table whichever name it uses. Entry 0 lists every code from 0 to 1008, so it holds every code
 * used by entries 1 to 58.
 */
package com.mirevo.css.regularlib;

import java.util.Hashtable;

/**
 * Every member is static and every member except getRegulationLibHash is private. Code outside the
 * class can reach the regulations only through that method, which fills the table on first use.
 */
public class CSSRegulationLibV8 {

	/**
     * Hash table of regulations, keyed by regulation number.
	 */
	private static Hashtable regulations = new Hashtable();

    /**
     * Initialize regulations.
	 */
	private static void initRegulations() {
        // The calls run in name order, not key order. Each method puts under a key no other method
        // uses, so the order does not change the final table. The table is no longer empty once
        // this first call returns. If a later call threw, getRegulationLibHash would find a size
        // above zero and would not try again, leaving only the entries put so far.
        registerArcShapeRegulation();
        // BandedColumnInfos through BandedPageHeader, called here, store keys 29 to 34 in that
        // order. Names do not line up with key numbers: Box, called next, stores 13.
        registerBandedColumnInfosRegulation();
        registerBandedFooterRegulation();
        registerBandedHeaderRegulation();
        registerBandedObjectRegulation();
        registerBandedPageFooterRegulation();
        registerBandedPageHeaderRegulation();
        registerBoxRegulation();
        // The five CT methods called from here store keys 2 to 8 in a different order from these
        // calls: CTAggField 2, CTAggSpecialField 3, CTCrosstab 4, CTDBField 5, CTDBTitleField 6,
        // CTLabelField 7, CTTextField 8.
        registerCTAggFieldRegulation();
        registerCTAggSpecialFieldRegulation();
        registerCTCrosstabRegulation();
        registerCTDBFieldRegulation();
        registerCTDBTitleFieldRegulation();
        registerCTLabelFieldRegulation();
        registerCTTextFieldRegulation();
        // The chart methods store 40 (label), 41 (legend), 43 (object) and 42 (paper). The key
        // order does not follow the call order here.
        registerChartLabelObjectRegulation();
        registerChartLegendObjectRegulation();
        registerChartObjectRegulation();
        registerChartPaperObjectRegulation();
        registerDBFieldRegulation();
        registerDetailPanelRegulation();
        registerFilterControlRegulation();
        registerFormRegulation();
        registerGroupControlImgRegulation();
        registerGroupFooterPanelRegulation();
        registerGroupHeaderPanelRegulation();
        registerImageRegulation();
        // JBrowser, JHyperlink and JRotator store the three highest keys, 56, 57 and 58, even
        // though they are called in the middle of the list.
        registerJBrowserRegulation();
        registerJHyperlinkRegulation();
        registerJRotatorRegulation();
        registerLineRegulation();
        registerMultiValueContainerRegulation();
        registerNavigationCtrlRegulation();
        registerNavigationItemRegulation();
        registerOLEObjectRegulation();
        registerOvalShapeRegulation();
        registerPageFooterPanelRegulation();
        registerPageHeaderPanelRegulation();
        registerParallelDetailPanelRegulation();
        // RefParameterField (26), ReportBody (27) and RoundBoxShape (28) follow. SpecialField and
        // Subreport then store 36 and 35, in reverse order to these calls.
        registerParamFormRegulation();
        registerParameterFieldRegulation();
        registerRefParameterFieldRegulation();
        registerReportBodyRegulation();
        registerRoundBoxShapeRegulation();
        registerSpecialFieldRegulation();
        registerSubreportRegulation();
        registerTOCRegulation();
        // The table methods called from here store 48 (cell), 47 (comp) and 49 to 53 (detail,
        // footer, group footer, group header, header). Tabular and TabularCell follow with 54 and
        // 55.
        registerTableCellRegulation();
        registerTableCompRegulation();
        registerTableDetailRegulation();
        registerTableFooterRegulation();
        registerTableGroupFooterRegulation();
        registerTableGroupHeaderRegulation();
        registerTableHeaderRegulation();
        registerTabularRegulation();
        registerTabularCellRegulation();
        registerTextBoxRegulation();
        registerTextFieldRegulation();
        // The global entry is registered last and stored under key 0. It is the only entry whose
        // number is not between 1 and 58.
        registerGlobalRegulation();
    }

    /**
     * Stores key 1 with 21 codes. The list overlaps with Box (key 13) but is not the same. Both
     * have 313, 314, 328, 330, 331, 333, 334, 935 and 936. This one adds 9 and 890 and lacks 332,
     * 335, 389, 934 and 937.
     */
    private static void registerArcShapeRegulation() {
        // The number given to the constructor is the same number used as the table key below.
        // Keeping the two equal means the entry found under key n was built with number n.
        CSSRegulationV8 regulation = new CSSRegulationV8(1);

        // 9 is the only code below 313 in this list. Box, OvalShape and RoundBoxShape all begin
        // directly at 313.
        regulation.appendDeclaration(9);
        regulation.appendDeclaration(313);
        regulation.appendDeclaration(314);
        regulation.appendDeclaration(328);
        regulation.appendDeclaration(330);
        regulation.appendDeclaration(331);
        regulation.appendDeclaration(333);
        regulation.appendDeclaration(334);
        regulation.appendDeclaration(387);
        regulation.appendDeclaration(391);
        regulation.appendDeclaration(393);
        regulation.appendDeclaration(394);
        regulation.appendDeclaration(396);
        regulation.appendDeclaration(588);
        regulation.appendDeclaration(665);
        regulation.appendDeclaration(828);
        // 890 is found here and in no other list among keys 1 to 58.
        regulation.appendDeclaration(890);
        regulation.appendDeclaration(895);
        regulation.appendDeclaration(902);
        regulation.appendDeclaration(935);
        regulation.appendDeclaration(936);

        // The key is an Integer, so a lookup finds this entry with any Integer of value 1.
        // Hashtable.put replaces a value already stored under an equal key, so running this method
        // twice leaves one entry for key 1, holding the newer object.
        regulations.put(new Integer(1), regulation);
    }

    /**
     * Stores key 2 with 74 codes. The list matches CTAggSpecialField (key 3) code for code, but
     * the two are separate method bodies, so an edit made here does not reach key 3.
     */
    private static void registerCTAggFieldRegulation() {
        CSSRegulationV8 regulation = new CSSRegulationV8(2);

        // 0, 12 and 15 open this list. The CT title, label and text lists open with 0 and 15 only,
        // without 12. DBField and the parameter lists open with 4 and 12.
        regulation.appendDeclaration(0);
        regulation.appendDeclaration(12);
        regulation.appendDeclaration(15);
        regulation.appendDeclaration(313);
        regulation.appendDeclaration(314);
        regulation.appendDeclaration(322);
        regulation.appendDeclaration(323);
        regulation.appendDeclaration(324);
        regulation.appendDeclaration(325);
        regulation.appendDeclaration(326);
        regulation.appendDeclaration(327);
        regulation.appendDeclaration(328);
        regulation.appendDeclaration(331);
        regulation.appendDeclaration(336);
        // 342 is found only in keys 2, 3, 5 and 9. ParameterField, SpecialField and TextField,
        // which share much of the rest, do not carry it.
        regulation.appendDeclaration(342);
        regulation.appendDeclaration(350);
        regulation.appendDeclaration(371);
        regulation.appendDeclaration(373);
        regulation.appendDeclaration(376);
        regulation.appendDeclaration(381);
        regulation.appendDeclaration(382);
        regulation.appendDeclaration(383);
        regulation.appendDeclaration(386);
        regulation.appendDeclaration(387);
        regulation.appendDeclaration(388);
        regulation.appendDeclaration(389);
        regulation.appendDeclaration(390);
        regulation.appendDeclaration(391);
        regulation.appendDeclaration(392);
        regulation.appendDeclaration(393);
        regulation.appendDeclaration(394);
        regulation.appendDeclaration(395);
        regulation.appendDeclaration(396);
        // 444, 446, 448 and 449 appear together in most of the field lists. Only JBrowser,
        // JHyperlink and JRotator also carry 445 and 447 between them.
        regulation.appendDeclaration(444);
        regulation.appendDeclaration(446);
        regulation.appendDeclaration(448);
        regulation.appendDeclaration(449);
        regulation.appendDeclaration(451);
        regulation.appendDeclaration(508);
        regulation.appendDeclaration(513);
        // 514 is present here. CTDBField (key 5) has the same neighbours, 513 and 547, but not
        // 514.
        regulation.appendDeclaration(514);
        regulation.appendDeclaration(547);
        regulation.appendDeclaration(551);
        regulation.appendDeclaration(594);
        regulation.appendDeclaration(665);
        regulation.appendDeclaration(666);
        regulation.appendDeclaration(718);
        regulation.appendDeclaration(721);
        regulation.appendDeclaration(743);
        regulation.appendDeclaration(744);
        regulation.appendDeclaration(745);
        regulation.appendDeclaration(746);
        regulation.appendDeclaration(747);
        regulation.appendDeclaration(780);
        regulation.appendDeclaration(782);
        regulation.appendDeclaration(828);
        regulation.appendDeclaration(843);
        regulation.appendDeclaration(857);
        regulation.appendDeclaration(862);
        regulation.appendDeclaration(863);
        regulation.appendDeclaration(894);
        regulation.appendDeclaration(895);
        regulation.appendDeclaration(901);
        regulation.appendDeclaration(902);
        regulation.appendDeclaration(903);
        regulation.appendDeclaration(912);
        regulation.appendDeclaration(938);
        regulation.appendDeclaration(940);
        regulation.appendDeclaration(941);
        regulation.appendDeclaration(944);
        regulation.appendDeclaration(951);
        regulation.appendDeclaration(956);
        // The list ends with 1001 and 1002. CTDBField keeps 1002 and drops 1001, while DBField
        // goes on to 1003 and 1006.
        regulation.appendDeclaration(1001);
        regulation.appendDeclaration(1002);

        // Writes through the regulations field. The methods for keys 24 and above use alias fields
        // that name the same table.
        regulations.put(new Integer(2), regulation);
    }

    /**
     * Stores key 3 with the same 74 codes, in the same order, as key 2. A code added to one of
     * these two lists appears in the other only if it is added there too.
     */
    private static void registerCTAggSpecialFieldRegulation() {
        CSSRegulationV8 regulation = new CSSRegulationV8(3);

        // The opening 0, 12, 15 and the closing 1001, 1002 are the same as in key 2, so the two
        // lists stay equal end to end.
        regulation.appendDeclaration(0);
        regulation.appendDeclaration(12);
        regulation.appendDeclaration(15);
        regulation.appendDeclaration(313);
        regulation.appendDeclaration(314);
        regulation.appendDeclaration(322);
        regulation.appendDeclaration(323);
        regulation.appendDeclaration(324);
        regulation.appendDeclaration(325);
        regulation.appendDeclaration(326);
        regulation.appendDeclaration(327);
        regulation.appendDeclaration(328);
        regulation.appendDeclaration(331);
        regulation.appendDeclaration(336);
        regulation.appendDeclaration(342);
        regulation.appendDeclaration(350);
        regulation.appendDeclaration(371);
        regulation.appendDeclaration(373);
        regulation.appendDeclaration(376);
        regulation.appendDeclaration(381);
        regulation.appendDeclaration(382);
        regulation.appendDeclaration(383);
        regulation.appendDeclaration(386);
        regulation.appendDeclaration(387);
        regulation.appendDeclaration(388);
        regulation.appendDeclaration(389);
        regulation.appendDeclaration(390);
        regulation.appendDeclaration(391);
        regulation.appendDeclaration(392);
        regulation.appendDeclaration(393);
        regulation.appendDeclaration(394);
        regulation.appendDeclaration(395);
        regulation.appendDeclaration(396);
        regulation.appendDeclaration(444);
        regulation.appendDeclaration(446);
        regulation.appendDeclaration(448);
        regulation.appendDeclaration(449);
        regulation.appendDeclaration(451);
        regulation.appendDeclaration(508);
        regulation.appendDeclaration(513);
        regulation.appendDeclaration(514);
        regulation.appendDeclaration(547);
        regulation.appendDeclaration(551);
        regulation.appendDeclaration(594);
        regulation.appendDeclaration(665);
        regulation.appendDeclaration(666);
        regulation.appendDeclaration(718);
        regulation.appendDeclaration(721);
        regulation.appendDeclaration(743);
        regulation.appendDeclaration(744);
        regulation.appendDeclaration(745);
        regulation.appendDeclaration(746);
        regulation.appendDeclaration(747);
        regulation.appendDeclaration(780);
        regulation.appendDeclaration(782);
        regulation.appendDeclaration(828);
        regulation.appendDeclaration(843);
        regulation.appendDeclaration(857);
        regulation.appendDeclaration(862);
        regulation.appendDeclaration(863);
        regulation.appendDeclaration(894);
        regulation.appendDeclaration(895);
        regulation.appendDeclaration(901);
        regulation.appendDeclaration(902);
        regulation.appendDeclaration(903);
        regulation.appendDeclaration(912);
        regulation.appendDeclaration(938);
        regulation.appendDeclaration(940);
        regulation.appendDeclaration(941);
        regulation.appendDeclaration(944);
        regulation.appendDeclaration(951);
        regulation.appendDeclaration(956);
        regulation.appendDeclaration(1001);
        regulation.appendDeclaration(1002);

        // Stores key 3. The constructor argument above is also 3, which keeps the number built
        // into the regulation equal to its key.
        regulations.put(new Integer(3), regulation);

    }

    /**
     * Stores key 4 with 46 codes. Many of them, such as 3, 14, 321, 338, 344, 353, 369, 370, 379
     * and 958, appear in no other list among keys 1 to 58. That makes this list the one least like
     * the other CT lists.
     */
    private static void registerCTCrosstabRegulation() {
        CSSRegulationV8 regulation = new CSSRegulationV8(4);

        // Opens with 3 and 4, not with the 0, 12, 15 group used by the other CT field lists.
        regulation.appendDeclaration(3);
        regulation.appendDeclaration(4);
        regulation.appendDeclaration(14);
        regulation.appendDeclaration(313);
        regulation.appendDeclaration(314);
        regulation.appendDeclaration(321);
        regulation.appendDeclaration(328);
        regulation.appendDeclaration(338);
        regulation.appendDeclaration(340);
        regulation.appendDeclaration(344);
        regulation.appendDeclaration(351);
        regulation.appendDeclaration(353);
        regulation.appendDeclaration(369);
        regulation.appendDeclaration(370);
        regulation.appendDeclaration(379);
        regulation.appendDeclaration(386);
        regulation.appendDeclaration(387);
        regulation.appendDeclaration(389);
        regulation.appendDeclaration(391);
        regulation.appendDeclaration(393);
        regulation.appendDeclaration(394);
        // 511, 549 and 591 to 597 sit in the gap between 514 and 665 that most lists leave empty
        // apart from 547, 551, 588 and 594.
        regulation.appendDeclaration(511);
        regulation.appendDeclaration(549);
        regulation.appendDeclaration(588);
        regulation.appendDeclaration(591);
        regulation.appendDeclaration(593);
        regulation.appendDeclaration(596);
        regulation.appendDeclaration(597);
        regulation.appendDeclaration(665);
        // 819 and the 832 to 852 codes that follow are shared in part with DBField and the banded
        // object lists. 832, 838 and 852 occur only here.
        regulation.appendDeclaration(819);
        regulation.appendDeclaration(828);
        regulation.appendDeclaration(832);
        regulation.appendDeclaration(838);
        regulation.appendDeclaration(850);
        regulation.appendDeclaration(852);
        regulation.appendDeclaration(895);
        regulation.appendDeclaration(897);
        regulation.appendDeclaration(900);
        regulation.appendDeclaration(901);
        regulation.appendDeclaration(902);
        // 904 is also found in ReportBody, BandedObject, Subreport and TableComp. 906 is found
        // only here.
        regulation.appendDeclaration(904);
        regulation.appendDeclaration(906);
        regulation.appendDeclaration(932);
        regulation.appendDeclaration(958);
        // Ends with 1003 and 1006, the same pair that closes many object lists, but without 1001
        // before them.
        regulation.appendDeclaration(1003);
        regulation.appendDeclaration(1006);

        // Stores key 4.
        regulations.put(new Integer(4), regulation);
    }

    /**
     * Stores key 5 with 74 codes. The count matches CTAggField (key 2), but the lists differ: this
     * one adds 385 and 589 and lacks 514 and 1001.
     */
    private static void registerCTDBFieldRegulation() {
        CSSRegulationV8 regulation = new CSSRegulationV8(5);

        regulation.appendDeclaration(0);
        regulation.appendDeclaration(12);
        regulation.appendDeclaration(15);
        regulation.appendDeclaration(313);
        regulation.appendDeclaration(314);
        regulation.appendDeclaration(322);
        regulation.appendDeclaration(323);
        regulation.appendDeclaration(324);
        regulation.appendDeclaration(325);
        regulation.appendDeclaration(326);
        regulation.appendDeclaration(327);
        regulation.appendDeclaration(328);
        regulation.appendDeclaration(331);
        regulation.appendDeclaration(336);
        regulation.appendDeclaration(342);
        regulation.appendDeclaration(350);
        regulation.appendDeclaration(371);
        regulation.appendDeclaration(373);
        regulation.appendDeclaration(376);
        regulation.appendDeclaration(381);
        regulation.appendDeclaration(382);
        regulation.appendDeclaration(383);
        // 385 is found here and in no other list among keys 1 to 58. The neighbouring lists jump
        // straight from 383 to 386.
        regulation.appendDeclaration(385);
        regulation.appendDeclaration(386);
        regulation.appendDeclaration(387);
        regulation.appendDeclaration(388);
        regulation.appendDeclaration(389);
        regulation.appendDeclaration(390);
        regulation.appendDeclaration(391);
        regulation.appendDeclaration(392);
        regulation.appendDeclaration(393);
        regulation.appendDeclaration(394);
        regulation.appendDeclaration(395);
        regulation.appendDeclaration(396);
        regulation.appendDeclaration(444);
        regulation.appendDeclaration(446);
        regulation.appendDeclaration(448);
        regulation.appendDeclaration(449);
        regulation.appendDeclaration(451);
        regulation.appendDeclaration(508);
        regulation.appendDeclaration(513);
        // The 513, 547 step skips 514, which keys 2 and 3 have at this point.
        regulation.appendDeclaration(547);
        regulation.appendDeclaration(551);
        // 589 occurs only in this list, between the 551 and 594 that most field lists share.
        regulation.appendDeclaration(589);
        regulation.appendDeclaration(594);
        regulation.appendDeclaration(665);
        regulation.appendDeclaration(666);
        regulation.appendDeclaration(718);
        regulation.appendDeclaration(721);
        regulation.appendDeclaration(743);
        regulation.appendDeclaration(744);
        regulation.appendDeclaration(745);
        regulation.appendDeclaration(746);
        regulation.appendDeclaration(747);
        regulation.appendDeclaration(780);
        regulation.appendDeclaration(782);
        regulation.appendDeclaration(828);
        regulation.appendDeclaration(843);
        regulation.appendDeclaration(857);
        regulation.appendDeclaration(862);
        regulation.appendDeclaration(863);
        regulation.appendDeclaration(894);
        regulation.appendDeclaration(895);
        regulation.appendDeclaration(901);
        regulation.appendDeclaration(902);
        regulation.appendDeclaration(903);
        regulation.appendDeclaration(912);
        regulation.appendDeclaration(938);
        regulation.appendDeclaration(940);
        regulation.appendDeclaration(941);
        regulation.appendDeclaration(944);
        regulation.appendDeclaration(951);
        regulation.appendDeclaration(956);
        regulation.appendDeclaration(1002);

        // Stores key 5.
        regulations.put(new Integer(5), regulation);
    }

    /**
     * Stores key 6 with 71 codes. The list equals CTTextField (key 8) code for code. CTLabelField
     * (key 7) is the same list without 898.
     */
    private static void registerCTDBTitleFieldRegulation() {
        CSSRegulationV8 regulation = new CSSRegulationV8(6);

        regulation.appendDeclaration(0);
        regulation.appendDeclaration(15);
        regulation.appendDeclaration(313);
        regulation.appendDeclaration(314);
        // 320 occurs only in keys 6, 7, 8 and 39, the lists that also carry 404 and 885.
        regulation.appendDeclaration(320);
        regulation.appendDeclaration(322);
        regulation.appendDeclaration(323);
        regulation.appendDeclaration(324);
        regulation.appendDeclaration(325);
        regulation.appendDeclaration(326);
        regulation.appendDeclaration(327);
        regulation.appendDeclaration(328);
        regulation.appendDeclaration(331);
        regulation.appendDeclaration(336);
        regulation.appendDeclaration(350);
        regulation.appendDeclaration(373);
        regulation.appendDeclaration(381);
        regulation.appendDeclaration(382);
        regulation.appendDeclaration(383);
        regulation.appendDeclaration(386);
        regulation.appendDeclaration(387);
        regulation.appendDeclaration(388);
        regulation.appendDeclaration(389);
        regulation.appendDeclaration(390);
        regulation.appendDeclaration(391);
        regulation.appendDeclaration(392);
        regulation.appendDeclaration(393);
        regulation.appendDeclaration(394);
        regulation.appendDeclaration(395);
        regulation.appendDeclaration(396);
        // 404 replaces the 451 that ends the 444 to 451 group in CTAggField and CTDBField. Here
        // the group is 444, 446, 448, 449 only.
        regulation.appendDeclaration(404);
        regulation.appendDeclaration(444);
        regulation.appendDeclaration(446);
        regulation.appendDeclaration(448);
        regulation.appendDeclaration(449);
        regulation.appendDeclaration(508);
        regulation.appendDeclaration(513);
        regulation.appendDeclaration(547);
        regulation.appendDeclaration(551);
        regulation.appendDeclaration(588);
        regulation.appendDeclaration(594);
        regulation.appendDeclaration(665);
        regulation.appendDeclaration(666);
        regulation.appendDeclaration(718);
        regulation.appendDeclaration(721);
        regulation.appendDeclaration(743);
        regulation.appendDeclaration(744);
        regulation.appendDeclaration(745);
        regulation.appendDeclaration(746);
        regulation.appendDeclaration(747);
        regulation.appendDeclaration(780);
        regulation.appendDeclaration(782);
        regulation.appendDeclaration(828);
        regulation.appendDeclaration(843);
        regulation.appendDeclaration(857);
        regulation.appendDeclaration(862);
        regulation.appendDeclaration(863);
        // 885 occurs only in keys 6, 7, 8 and 39.
        regulation.appendDeclaration(885);
        regulation.appendDeclaration(894);
        regulation.appendDeclaration(895);
        // 898 is in this list and in key 8 only. Its absence is the sole difference between key 7
        // and these two.
        regulation.appendDeclaration(898);
        regulation.appendDeclaration(901);
        regulation.appendDeclaration(902);
        // 911 appears here and in keys 7, 8, 39, 40 and 45.
        regulation.appendDeclaration(911);
        regulation.appendDeclaration(912);
        regulation.appendDeclaration(938);
        regulation.appendDeclaration(940);
        regulation.appendDeclaration(941);
        regulation.appendDeclaration(944);
        regulation.appendDeclaration(956);
        regulation.appendDeclaration(1002);

        // Stores key 6.
        regulations.put(new Integer(6), regulation);
    }

    /**
     * Stores key 7 with 70 codes: the key 6 list with 898 left out.
     */
    private static void registerCTLabelFieldRegulation() {
        CSSRegulationV8 regulation = new CSSRegulationV8(7);

        regulation.appendDeclaration(0);
        regulation.appendDeclaration(15);
        regulation.appendDeclaration(313);
        regulation.appendDeclaration(314);
        regulation.appendDeclaration(320);
        regulation.appendDeclaration(322);
        regulation.appendDeclaration(323);
        regulation.appendDeclaration(324);
        regulation.appendDeclaration(325);
        regulation.appendDeclaration(326);
        regulation.appendDeclaration(327);
        regulation.appendDeclaration(328);
        regulation.appendDeclaration(331);
        regulation.appendDeclaration(336);
        regulation.appendDeclaration(350);
        regulation.appendDeclaration(373);
        regulation.appendDeclaration(381);
        regulation.appendDeclaration(382);
        regulation.appendDeclaration(383);
        regulation.appendDeclaration(386);
        regulation.appendDeclaration(387);
        regulation.appendDeclaration(388);
        regulation.appendDeclaration(389);
        regulation.appendDeclaration(390);
        regulation.appendDeclaration(391);
        regulation.appendDeclaration(392);
        regulation.appendDeclaration(393);
        regulation.appendDeclaration(394);
        regulation.appendDeclaration(395);
        regulation.appendDeclaration(396);
        regulation.appendDeclaration(404);
        regulation.appendDeclaration(444);
        regulation.appendDeclaration(446);
        regulation.appendDeclaration(448);
        regulation.appendDeclaration(449);
        regulation.appendDeclaration(508);
        regulation.appendDeclaration(513);
        regulation.appendDeclaration(547);
        regulation.appendDeclaration(551);
        regulation.appendDeclaration(588);
        regulation.appendDeclaration(594);
        regulation.appendDeclaration(665);
        regulation.appendDeclaration(666);
        regulation.appendDeclaration(718);
        regulation.appendDeclaration(721);
        regulation.appendDeclaration(743);
        regulation.appendDeclaration(744);
        regulation.appendDeclaration(745);
        regulation.appendDeclaration(746);
        regulation.appendDeclaration(747);
        regulation.appendDeclaration(780);
        regulation.appendDeclaration(782);
        regulation.appendDeclaration(828);
        regulation.appendDeclaration(843);
        regulation.appendDeclaration(857);
        regulation.appendDeclaration(862);
        regulation.appendDeclaration(863);
        // The list runs 885, 894, 895, 901 with no 898. That is where it parts from keys 6 and 8.
        regulation.appendDeclaration(885);
        regulation.appendDeclaration(894);
        regulation.appendDeclaration(895);
        regulation.appendDeclaration(901);
        regulation.appendDeclaration(902);
        regulation.appendDeclaration(911);
        regulation.appendDeclaration(912);
        regulation.appendDeclaration(938);
        regulation.appendDeclaration(940);
        regulation.appendDeclaration(941);
        regulation.appendDeclaration(944);
        regulation.appendDeclaration(956);
        regulation.appendDeclaration(1002);

        // Stores key 7.
        regulations.put(new Integer(7), regulation);

    }

    /**
     * Stores key 8 with 71 codes, the same list as key 6.
     */
    private static void registerCTTextFieldRegulation() {
        CSSRegulationV8 regulation = new CSSRegulationV8(8);

        regulation.appendDeclaration(0);
        regulation.appendDeclaration(15);
        regulation.appendDeclaration(313);
        regulation.appendDeclaration(314);
        regulation.appendDeclaration(320);
        regulation.appendDeclaration(322);
        regulation.appendDeclaration(323);
        regulation.appendDeclaration(324);
        regulation.appendDeclaration(325);
        regulation.appendDeclaration(326);
        regulation.appendDeclaration(327);
        regulation.appendDeclaration(328);
        regulation.appendDeclaration(331);
        regulation.appendDeclaration(336);
        regulation.appendDeclaration(350);
        regulation.appendDeclaration(373);
        regulation.appendDeclaration(381);
        regulation.appendDeclaration(382);
        regulation.appendDeclaration(383);
        regulation.appendDeclaration(386);
        regulation.appendDeclaration(387);
        regulation.appendDeclaration(388);
        regulation.appendDeclaration(389);
        regulation.appendDeclaration(390);
        regulation.appendDeclaration(391);
        regulation.appendDeclaration(392);
        regulation.appendDeclaration(393);
        regulation.appendDeclaration(394);
        regulation.appendDeclaration(395);
        regulation.appendDeclaration(396);
        regulation.appendDeclaration(404);
        regulation.appendDeclaration(444);
        regulation.appendDeclaration(446);
        regulation.appendDeclaration(448);
        regulation.appendDeclaration(449);
        regulation.appendDeclaration(508);
        regulation.appendDeclaration(513);
        regulation.appendDeclaration(547);
        regulation.appendDeclaration(551);
        regulation.appendDeclaration(588);
        regulation.appendDeclaration(594);
        regulation.appendDeclaration(665);
        regulation.appendDeclaration(666);
        regulation.appendDeclaration(718);
        regulation.appendDeclaration(721);
        regulation.appendDeclaration(743);
        regulation.appendDeclaration(744);
        regulation.appendDeclaration(745);
        regulation.appendDeclaration(746);
        regulation.appendDeclaration(747);
        regulation.appendDeclaration(780);
        regulation.appendDeclaration(782);
        regulation.appendDeclaration(828);
        regulation.appendDeclaration(843);
        regulation.appendDeclaration(857);
        regulation.appendDeclaration(862);
        regulation.appendDeclaration(863);
        regulation.appendDeclaration(885);
        regulation.appendDeclaration(894);
        regulation.appendDeclaration(895);
        // 898 sits here, as in key 6. Removing it would make this list equal to key 7.
        regulation.appendDeclaration(898);
        regulation.appendDeclaration(901);
        regulation.appendDeclaration(902);
        regulation.appendDeclaration(911);
        regulation.appendDeclaration(912);
        regulation.appendDeclaration(938);
        regulation.appendDeclaration(940);
        regulation.appendDeclaration(941);
        regulation.appendDeclaration(944);
        regulation.appendDeclaration(956);
        regulation.appendDeclaration(1002);

        // Stores key 8.
        regulations.put(new Integer(8), regulation);

    }    

	/**
	 * Stores key 9 with 78 codes, the most among the field lists. ParameterField (key 24) is
	 * exactly this list without 342, 396 and 718. The local variable name differs from the earlier
	 * methods but plays the same role.
	 */
	private static void registerDBFieldRegulation() {
		CSSRegulationV8 regulationV8 = new CSSRegulationV8(9);
		// Opens with 4 and 12 and has no 0 or 15. ParameterField, RefParameterField, SpecialField
		// and TextField open the same way.
		regulationV8.appendDeclaration(4);
		regulationV8.appendDeclaration(12);
		regulationV8.appendDeclaration(313);
		regulationV8.appendDeclaration(314);
		regulationV8.appendDeclaration(322);
		regulationV8.appendDeclaration(323);
		regulationV8.appendDeclaration(324);
		regulationV8.appendDeclaration(325);
		regulationV8.appendDeclaration(326);
		regulationV8.appendDeclaration(327);
		regulationV8.appendDeclaration(328);
		regulationV8.appendDeclaration(331);
		regulationV8.appendDeclaration(336);
		regulationV8.appendDeclaration(342);
		regulationV8.appendDeclaration(350);
		// 351 joins 350 here. The CT field lists above stop at 350.
		regulationV8.appendDeclaration(351);
		regulationV8.appendDeclaration(371);
		regulationV8.appendDeclaration(373);
		regulationV8.appendDeclaration(376);
		regulationV8.appendDeclaration(381);
		regulationV8.appendDeclaration(382);
		regulationV8.appendDeclaration(383);
		regulationV8.appendDeclaration(386);
		regulationV8.appendDeclaration(387);
		regulationV8.appendDeclaration(388);
		regulationV8.appendDeclaration(389);
		regulationV8.appendDeclaration(390);
		regulationV8.appendDeclaration(391);
		regulationV8.appendDeclaration(392);
		regulationV8.appendDeclaration(393);
		regulationV8.appendDeclaration(394);
		regulationV8.appendDeclaration(395);
		regulationV8.appendDeclaration(396);
		regulationV8.appendDeclaration(444);
		regulationV8.appendDeclaration(446);
		regulationV8.appendDeclaration(448);
		regulationV8.appendDeclaration(449);
		regulationV8.appendDeclaration(451);
		regulationV8.appendDeclaration(508);
		regulationV8.appendDeclaration(514);
		regulationV8.appendDeclaration(547);
		regulationV8.appendDeclaration(551);
		// 588 is present, unlike in CTAggField and CTDBField.
		regulationV8.appendDeclaration(588);
		regulationV8.appendDeclaration(594);
		regulationV8.appendDeclaration(665);
		regulationV8.appendDeclaration(666);
		regulationV8.appendDeclaration(718);
		regulationV8.appendDeclaration(721);
		regulationV8.appendDeclaration(743);
		regulationV8.appendDeclaration(744);
		regulationV8.appendDeclaration(745);
		regulationV8.appendDeclaration(746);
		regulationV8.appendDeclaration(747);
		regulationV8.appendDeclaration(780);
		regulationV8.appendDeclaration(782);
		// 819, 850 and 932 are not in the CT field lists but are in most of the object lists that
		// follow.
		regulationV8.appendDeclaration(819);
		regulationV8.appendDeclaration(828);
		regulationV8.appendDeclaration(843);
		regulationV8.appendDeclaration(850);
		regulationV8.appendDeclaration(862);
		regulationV8.appendDeclaration(863);
		regulationV8.appendDeclaration(894);
		regulationV8.appendDeclaration(895);
		regulationV8.appendDeclaration(901);
		regulationV8.appendDeclaration(902);
		regulationV8.appendDeclaration(903);
		regulationV8.appendDeclaration(912);
		regulationV8.appendDeclaration(932);
		regulationV8.appendDeclaration(938);
		regulationV8.appendDeclaration(940);
		regulationV8.appendDeclaration(941);
		regulationV8.appendDeclaration(944);
		regulationV8.appendDeclaration(951);
		regulationV8.appendDeclaration(956);
		// 1001, 1002, 1003 and 1006 close this list. The same four codes close ParameterField,
		// RefParameterField, SpecialField, TextField and JHyperlink.
		regulationV8.appendDeclaration(1001);
		regulationV8.appendDeclaration(1002);
		regulationV8.appendDeclaration(1003);
		regulationV8.appendDeclaration(1006);
		// Stores key 9.
		regulations.put(new Integer(9), regulationV8);
	}

	/**
	 * Stores key 10 with 39 codes. The list is identical to ParallelDetailPanel (key 22).
	 * TableDetail (key 49) is this list without 341, 343, 393, 394, 665, 830, 871, 899, 919 and
	 * 943.
	 */
	private static void registerDetailPanelRegulation() {
		CSSRegulationV8 regulationV8 = new CSSRegulationV8(10);
		// Opens with 313, 314, 323 to 328, 331 and 336. That ten-code run also opens the group,
		// page, banded and table panel lists, NavigationCtrl, ParamForm and ReportBody.
		regulationV8.appendDeclaration(313);
		regulationV8.appendDeclaration(314);
		regulationV8.appendDeclaration(323);
		regulationV8.appendDeclaration(324);
		regulationV8.appendDeclaration(325);
		regulationV8.appendDeclaration(326);
		regulationV8.appendDeclaration(327);
		regulationV8.appendDeclaration(328);
		regulationV8.appendDeclaration(331);
		regulationV8.appendDeclaration(336);
		// 341 is found only here and in key 22.
		regulationV8.appendDeclaration(341);
		regulationV8.appendDeclaration(343);
		// 368 is found only in keys 10, 22 and 49.
		regulationV8.appendDeclaration(368);
		regulationV8.appendDeclaration(386);
		regulationV8.appendDeclaration(387);
		regulationV8.appendDeclaration(389);
		regulationV8.appendDeclaration(391);
		regulationV8.appendDeclaration(393);
		regulationV8.appendDeclaration(394);
		regulationV8.appendDeclaration(403);
		regulationV8.appendDeclaration(514);
		regulationV8.appendDeclaration(588);
		regulationV8.appendDeclaration(595);
		regulationV8.appendDeclaration(599);
		regulationV8.appendDeclaration(665);
		regulationV8.appendDeclaration(666);
		regulationV8.appendDeclaration(740);
		regulationV8.appendDeclaration(828);
		regulationV8.appendDeclaration(830);
		regulationV8.appendDeclaration(843);
		regulationV8.appendDeclaration(871);
		regulationV8.appendDeclaration(895);
		regulationV8.appendDeclaration(899);
		regulationV8.appendDeclaration(901);
		regulationV8.appendDeclaration(902);
		// 919 is found only here and in key 22.
		regulationV8.appendDeclaration(919);
		regulationV8.appendDeclaration(938);
		regulationV8.appendDeclaration(943);
		regulationV8.appendDeclaration(1001);
		// Stores key 10.
		regulations.put(new Integer(10), regulationV8);
	}

	/**
	 * Stores key 11 with 49 codes. It shares the 921 to 930 block with ParamForm (key 23), but
	 * each skips a different code: this list has no 926, and ParamForm has no 928.
	 */
	private static void registerFilterControlRegulation() {
		CSSRegulationV8 regulationV8 = new CSSRegulationV8(11);
		regulationV8.appendDeclaration(313);
		regulationV8.appendDeclaration(314);
		regulationV8.appendDeclaration(322);
		regulationV8.appendDeclaration(323);
		regulationV8.appendDeclaration(324);
		regulationV8.appendDeclaration(325);
		regulationV8.appendDeclaration(326);
		regulationV8.appendDeclaration(327);
		regulationV8.appendDeclaration(328);
		regulationV8.appendDeclaration(331);
		regulationV8.appendDeclaration(336);
		regulationV8.appendDeclaration(350);
		// 351 comes straight after 350, as in the object lists. The 371 to 383 group that the
		// field lists carry next is absent.
		regulationV8.appendDeclaration(351);
		regulationV8.appendDeclaration(386);
		regulationV8.appendDeclaration(387);
		regulationV8.appendDeclaration(389);
		regulationV8.appendDeclaration(391);
		regulationV8.appendDeclaration(393);
		regulationV8.appendDeclaration(394);
		regulationV8.appendDeclaration(396);
		regulationV8.appendDeclaration(444);
		regulationV8.appendDeclaration(446);
		regulationV8.appendDeclaration(448);
		regulationV8.appendDeclaration(449);
		regulationV8.appendDeclaration(451);
		regulationV8.appendDeclaration(514);
		regulationV8.appendDeclaration(588);
		// 592 is found only here and in ParamForm.
		regulationV8.appendDeclaration(592);
		regulationV8.appendDeclaration(594);
		regulationV8.appendDeclaration(665);
		regulationV8.appendDeclaration(666);
		regulationV8.appendDeclaration(819);
		regulationV8.appendDeclaration(843);
		regulationV8.appendDeclaration(850);
		regulationV8.appendDeclaration(895);
		// 921 to 925, then 927 to 930. 926 is left out here but is in ParamForm.
		regulationV8.appendDeclaration(921);
		regulationV8.appendDeclaration(922);
		regulationV8.appendDeclaration(923);
		regulationV8.appendDeclaration(924);
		regulationV8.appendDeclaration(925);
		regulationV8.appendDeclaration(927);
		regulationV8.appendDeclaration(928);
		regulationV8.appendDeclaration(929);
		regulationV8.appendDeclaration(930);
		regulationV8.appendDeclaration(938);
		regulationV8.appendDeclaration(944);
		// Ends with the 1001, 1003, 1006 triple shared by most object lists.
		regulationV8.appendDeclaration(1001);
		regulationV8.appendDeclaration(1003);
		regulationV8.appendDeclaration(1006);
		// Stores key 11.
		regulations.put(new Integer(11), regulationV8);
	}

	/**
	 * Stores key 12 with 12 codes, the shortest list. 450 and 452 to 455 occur here and nowhere
	 * else among keys 1 to 58.
	 */
	private static void registerFormRegulation() {
		CSSRegulationV8 regulationV8 = new CSSRegulationV8(12);
		// No 313 or 314 opens this list. It starts at 375, which only Image (key 25) also carries.
		regulationV8.appendDeclaration(375);
		regulationV8.appendDeclaration(391);
		regulationV8.appendDeclaration(394);
		regulationV8.appendDeclaration(396);
		regulationV8.appendDeclaration(450);
		regulationV8.appendDeclaration(452);
		regulationV8.appendDeclaration(453);
		regulationV8.appendDeclaration(454);
		regulationV8.appendDeclaration(455);
		regulationV8.appendDeclaration(665);
		// 717 is also found in Image and ChartObject.
		regulationV8.appendDeclaration(717);
		regulationV8.appendDeclaration(895);
		// Stores key 12.
		regulations.put(new Integer(12), regulationV8);
	}

	/**
	 * Stores key 13 with 24 codes. OvalShape (key 19) has the identical list, and RoundBoxShape
	 * (key 28) is this list plus 367.
	 */
	private static void registerBoxRegulation() {
		CSSRegulationV8 regulationV8 = new CSSRegulationV8(13);
		regulationV8.appendDeclaration(313);
		regulationV8.appendDeclaration(314);
		regulationV8.appendDeclaration(328);
		regulationV8.appendDeclaration(330);
		regulationV8.appendDeclaration(331);
		// 332 to 335 form a run that Line (key 17) also has. ArcShape lacks 332 and 335.
		regulationV8.appendDeclaration(332);
		regulationV8.appendDeclaration(333);
		regulationV8.appendDeclaration(334);
		regulationV8.appendDeclaration(335);
		regulationV8.appendDeclaration(387);
		regulationV8.appendDeclaration(389);
		regulationV8.appendDeclaration(391);
		regulationV8.appendDeclaration(393);
		regulationV8.appendDeclaration(394);
		regulationV8.appendDeclaration(396);
		regulationV8.appendDeclaration(588);
		regulationV8.appendDeclaration(665);
		regulationV8.appendDeclaration(828);
		regulationV8.appendDeclaration(895);
		regulationV8.appendDeclaration(902);
		// 934 to 937 close the shape lists, except ArcShape, which has only 935 and 936.
		regulationV8.appendDeclaration(934);
		regulationV8.appendDeclaration(935);
		regulationV8.appendDeclaration(936);
		regulationV8.appendDeclaration(937);
		// Stores key 13.
		regulations.put(new Integer(13), regulationV8);
	}

	/**
	 * Stores key 14 with 36 codes. It shares most of its 726 to 739 run with Image (key 25). This
	 * list has 728 where Image has 729, and the two agree on the rest of the run.
	 */
	private static void registerGroupControlImgRegulation() {
		CSSRegulationV8 regulationV8 = new CSSRegulationV8(14);
		// Opens with 1 and 2. OLEObject (key 46) opens with 1, 2 and 10.
		regulationV8.appendDeclaration(1);
		regulationV8.appendDeclaration(2);
		regulationV8.appendDeclaration(313);
		regulationV8.appendDeclaration(314);
		// 347, 374 and 884 occur only in this list.
		regulationV8.appendDeclaration(347);
		regulationV8.appendDeclaration(374);
		regulationV8.appendDeclaration(387);
		regulationV8.appendDeclaration(391);
		regulationV8.appendDeclaration(393);
		regulationV8.appendDeclaration(394);
		regulationV8.appendDeclaration(514);
		regulationV8.appendDeclaration(588);
		regulationV8.appendDeclaration(665);
		// The run is 726, 727, 728, then 730 to 739. There is no 729, which is the code Image uses
		// instead of 728.
		regulationV8.appendDeclaration(726);
		regulationV8.appendDeclaration(727);
		regulationV8.appendDeclaration(728);
		regulationV8.appendDeclaration(730);
		regulationV8.appendDeclaration(731);
		regulationV8.appendDeclaration(732);
		regulationV8.appendDeclaration(733);
		regulationV8.appendDeclaration(734);
		regulationV8.appendDeclaration(735);
		regulationV8.appendDeclaration(736);
		regulationV8.appendDeclaration(737);
		regulationV8.appendDeclaration(738);
		regulationV8.appendDeclaration(739);
		regulationV8.appendDeclaration(819);
		regulationV8.appendDeclaration(884);
		regulationV8.appendDeclaration(895);
		regulationV8.appendDeclaration(901);
		// 909, 920 and 950 are shared with Image. 909 and 920 are also shared with OLEObject.
		regulationV8.appendDeclaration(909);
		regulationV8.appendDeclaration(920);
		regulationV8.appendDeclaration(950);
		regulationV8.appendDeclaration(1001);
		regulationV8.appendDeclaration(1003);
		regulationV8.appendDeclaration(1006);
		// Stores key 14.
		regulations.put(new Integer(14), regulationV8);
	}

	/**
	 * Stores key 15 with 35 codes. GroupHeaderPanel (key 16) is this list plus 830, 831 and 837.
	 */
	private static void registerGroupFooterPanelRegulation() {
		CSSRegulationV8 regulationV8 = new CSSRegulationV8(15);
		regulationV8.appendDeclaration(313);
		regulationV8.appendDeclaration(314);
		regulationV8.appendDeclaration(323);
		regulationV8.appendDeclaration(324);
		regulationV8.appendDeclaration(325);
		regulationV8.appendDeclaration(326);
		regulationV8.appendDeclaration(327);
		regulationV8.appendDeclaration(328);
		regulationV8.appendDeclaration(331);
		regulationV8.appendDeclaration(336);
		// 343 is shared with the detail, group and banded header and footer panels, but not with
		// the page panels.
		regulationV8.appendDeclaration(343);
		regulationV8.appendDeclaration(386);
		regulationV8.appendDeclaration(387);
		regulationV8.appendDeclaration(389);
		regulationV8.appendDeclaration(391);
		regulationV8.appendDeclaration(393);
		regulationV8.appendDeclaration(394);
		regulationV8.appendDeclaration(403);
		regulationV8.appendDeclaration(514);
		regulationV8.appendDeclaration(588);
		regulationV8.appendDeclaration(599);
		regulationV8.appendDeclaration(665);
		regulationV8.appendDeclaration(666);
		// 725 appears here and in keys 16, 31 and 34. BandedFooter (key 30) has 931 instead.
		regulationV8.appendDeclaration(725);
		regulationV8.appendDeclaration(740);
		regulationV8.appendDeclaration(828);
		regulationV8.appendDeclaration(843);
		regulationV8.appendDeclaration(871);
		regulationV8.appendDeclaration(895);
		regulationV8.appendDeclaration(899);
		regulationV8.appendDeclaration(901);
		regulationV8.appendDeclaration(902);
		regulationV8.appendDeclaration(938);
		regulationV8.appendDeclaration(943);
		regulationV8.appendDeclaration(1001);
		// Stores key 15.
		regulations.put(new Integer(15), regulationV8);
	}

	/**
	 * Stores key 16 with 38 codes: the key 15 list plus 830, 831 and 837.
	 */
	private static void registerGroupHeaderPanelRegulation() {
		CSSRegulationV8 regulationV8 = new CSSRegulationV8(16);
		regulationV8.appendDeclaration(313);
		regulationV8.appendDeclaration(314);
		regulationV8.appendDeclaration(323);
		regulationV8.appendDeclaration(324);
		regulationV8.appendDeclaration(325);
		regulationV8.appendDeclaration(326);
		regulationV8.appendDeclaration(327);
		regulationV8.appendDeclaration(328);
		regulationV8.appendDeclaration(331);
		regulationV8.appendDeclaration(336);
		regulationV8.appendDeclaration(343);
		regulationV8.appendDeclaration(386);
		regulationV8.appendDeclaration(387);
		regulationV8.appendDeclaration(389);
		regulationV8.appendDeclaration(391);
		regulationV8.appendDeclaration(393);
		regulationV8.appendDeclaration(394);
		regulationV8.appendDeclaration(403);
		regulationV8.appendDeclaration(514);
		regulationV8.appendDeclaration(588);
		regulationV8.appendDeclaration(599);
		regulationV8.appendDeclaration(665);
		regulationV8.appendDeclaration(666);
		regulationV8.appendDeclaration(725);
		regulationV8.appendDeclaration(740);
		regulationV8.appendDeclaration(828);
		// 830, 831 and 837 are the three codes added over key 15. 831 is also in the table cell
		// and table header lists.
		regulationV8.appendDeclaration(830);
		regulationV8.appendDeclaration(831);
		regulationV8.appendDeclaration(837);
		regulationV8.appendDeclaration(843);
		regulationV8.appendDeclaration(871);
		regulationV8.appendDeclaration(895);
		regulationV8.appendDeclaration(899);
		regulationV8.appendDeclaration(901);
		regulationV8.appendDeclaration(902);
		regulationV8.appendDeclaration(938);
		regulationV8.appendDeclaration(943);
		regulationV8.appendDeclaration(1001);
		// Stores key 16.
		regulations.put(new Integer(16), regulationV8);
	}

	/**
	 * Stores key 17 with 22 codes. It is the Box list (key 13) without 313, 314, 328, 330 and 331,
	 * plus 699, 713 and 716.
	 */
	private static void registerLineRegulation() {
		CSSRegulationV8 regulationV8 = new CSSRegulationV8(17);
		// Opens at 332. None of the 313 to 331 codes that start the other shape lists are here.
		regulationV8.appendDeclaration(332);
		regulationV8.appendDeclaration(333);
		regulationV8.appendDeclaration(334);
		regulationV8.appendDeclaration(335);
		regulationV8.appendDeclaration(387);
		regulationV8.appendDeclaration(389);
		regulationV8.appendDeclaration(391);
		regulationV8.appendDeclaration(393);
		regulationV8.appendDeclaration(394);
		regulationV8.appendDeclaration(396);
		regulationV8.appendDeclaration(588);
		regulationV8.appendDeclaration(665);
		// 699, 713 and 716 occur only in this list among keys 1 to 58.
		regulationV8.appendDeclaration(699);
		regulationV8.appendDeclaration(713);
		regulationV8.appendDeclaration(716);
		regulationV8.appendDeclaration(828);
		regulationV8.appendDeclaration(895);
		regulationV8.appendDeclaration(902);
		regulationV8.appendDeclaration(934);
		regulationV8.appendDeclaration(935);
		regulationV8.appendDeclaration(936);
		regulationV8.appendDeclaration(937);
		// Stores key 17.
		regulations.put(new Integer(17), regulationV8);
	}

	/**
	 * Stores key 18 with 40 codes. It shares the opening run and the 444 to 449 codes with
	 * FilterControl but has none of the 921 to 930 block.
	 */
	private static void registerMultiValueContainerRegulation() {
		CSSRegulationV8 regulationV8 = new CSSRegulationV8(18);
		regulationV8.appendDeclaration(313);
		regulationV8.appendDeclaration(314);
		regulationV8.appendDeclaration(322);
		regulationV8.appendDeclaration(323);
		regulationV8.appendDeclaration(324);
		regulationV8.appendDeclaration(325);
		regulationV8.appendDeclaration(326);
		regulationV8.appendDeclaration(327);
		regulationV8.appendDeclaration(328);
		regulationV8.appendDeclaration(331);
		regulationV8.appendDeclaration(336);
		regulationV8.appendDeclaration(350);
		regulationV8.appendDeclaration(351);
		regulationV8.appendDeclaration(386);
		regulationV8.appendDeclaration(387);
		regulationV8.appendDeclaration(388);
		regulationV8.appendDeclaration(389);
		regulationV8.appendDeclaration(391);
		// 388 and 389 come before 391, but there is no 390, and 393 is skipped before 394.
		regulationV8.appendDeclaration(394);
		regulationV8.appendDeclaration(396);
		regulationV8.appendDeclaration(444);
		regulationV8.appendDeclaration(446);
		regulationV8.appendDeclaration(448);
		regulationV8.appendDeclaration(449);
		regulationV8.appendDeclaration(514);
		regulationV8.appendDeclaration(588);
		regulationV8.appendDeclaration(594);
		regulationV8.appendDeclaration(665);
		regulationV8.appendDeclaration(666);
		regulationV8.appendDeclaration(819);
		regulationV8.appendDeclaration(828);
		regulationV8.appendDeclaration(843);
		regulationV8.appendDeclaration(850);
		regulationV8.appendDeclaration(895);
		regulationV8.appendDeclaration(901);
		regulationV8.appendDeclaration(902);
		regulationV8.appendDeclaration(938);
		regulationV8.appendDeclaration(1001);
		regulationV8.appendDeclaration(1003);
		regulationV8.appendDeclaration(1006);
		// Stores key 18.
		regulations.put(new Integer(18), regulationV8);
	}

	/**
	 * Stores key 19 with the same 24 codes as Box (key 13).
	 */
	private static void registerOvalShapeRegulation() {
		CSSRegulationV8 regulationV8 = new CSSRegulationV8(19);
		regulationV8.appendDeclaration(313);
		regulationV8.appendDeclaration(314);
		regulationV8.appendDeclaration(328);
		regulationV8.appendDeclaration(330);
		regulationV8.appendDeclaration(331);
		regulationV8.appendDeclaration(332);
		regulationV8.appendDeclaration(333);
		regulationV8.appendDeclaration(334);
		regulationV8.appendDeclaration(335);
		regulationV8.appendDeclaration(387);
		regulationV8.appendDeclaration(389);
		regulationV8.appendDeclaration(391);
		regulationV8.appendDeclaration(393);
		regulationV8.appendDeclaration(394);
		regulationV8.appendDeclaration(396);
		regulationV8.appendDeclaration(588);
		regulationV8.appendDeclaration(665);
		regulationV8.appendDeclaration(828);
		regulationV8.appendDeclaration(895);
		regulationV8.appendDeclaration(902);
		regulationV8.appendDeclaration(934);
		regulationV8.appendDeclaration(935);
		regulationV8.appendDeclaration(936);
		regulationV8.appendDeclaration(937);
		// Stores key 19.
		regulations.put(new Integer(19), regulationV8);
	}

	/**
	 * Stores key 20 with 30 codes. PageHeaderPanel (key 21) is this list without 905, and
	 * BandedPageFooter (key 33) is this list plus 1001.
	 */
	private static void registerPageFooterPanelRegulation() {
		CSSRegulationV8 regulationV8 = new CSSRegulationV8(20);
		regulationV8.appendDeclaration(313);
		regulationV8.appendDeclaration(314);
		regulationV8.appendDeclaration(323);
		regulationV8.appendDeclaration(324);
		regulationV8.appendDeclaration(325);
		regulationV8.appendDeclaration(326);
		regulationV8.appendDeclaration(327);
		regulationV8.appendDeclaration(328);
		regulationV8.appendDeclaration(331);
		regulationV8.appendDeclaration(336);
		regulationV8.appendDeclaration(386);
		regulationV8.appendDeclaration(387);
		regulationV8.appendDeclaration(389);
		regulationV8.appendDeclaration(391);
		regulationV8.appendDeclaration(393);
		regulationV8.appendDeclaration(394);
		regulationV8.appendDeclaration(514);
		regulationV8.appendDeclaration(588);
		regulationV8.appendDeclaration(665);
		regulationV8.appendDeclaration(666);
		regulationV8.appendDeclaration(828);
		regulationV8.appendDeclaration(843);
		regulationV8.appendDeclaration(871);
		regulationV8.appendDeclaration(895);
		regulationV8.appendDeclaration(899);
		regulationV8.appendDeclaration(901);
		regulationV8.appendDeclaration(902);
		// 905 occurs only here and in key 33.
		regulationV8.appendDeclaration(905);
		regulationV8.appendDeclaration(938);
		regulationV8.appendDeclaration(943);
		// Stores key 20.
		regulations.put(new Integer(20), regulationV8);
	}

	/**
	 * Stores key 21 with 29 codes.
	 */
	private static void registerPageHeaderPanelRegulation() {
		CSSRegulationV8 regulationV8 = new CSSRegulationV8(21);
		regulationV8.appendDeclaration(313);
		regulationV8.appendDeclaration(314);
		regulationV8.appendDeclaration(323);
		regulationV8.appendDeclaration(324);
		regulationV8.appendDeclaration(325);
		regulationV8.appendDeclaration(326);
		regulationV8.appendDeclaration(327);
		regulationV8.appendDeclaration(328);
		regulationV8.appendDeclaration(331);
		regulationV8.appendDeclaration(336);
		regulationV8.appendDeclaration(386);
		regulationV8.appendDeclaration(387);
		regulationV8.appendDeclaration(389);
		regulationV8.appendDeclaration(391);
		regulationV8.appendDeclaration(393);
		regulationV8.appendDeclaration(394);
		regulationV8.appendDeclaration(514);
		regulationV8.appendDeclaration(588);
		regulationV8.appendDeclaration(665);
		regulationV8.appendDeclaration(666);
		regulationV8.appendDeclaration(828);
		regulationV8.appendDeclaration(843);
		regulationV8.appendDeclaration(871);
		regulationV8.appendDeclaration(895);
		regulationV8.appendDeclaration(899);
		regulationV8.appendDeclaration(901);
		regulationV8.appendDeclaration(902);
		regulationV8.appendDeclaration(938);
		regulationV8.appendDeclaration(943);
		// Stores key 21.
		regulations.put(new Integer(21), regulationV8);
	}

	/**
	 * Stores key 22 with the same 39 codes as DetailPanel (key 10).
	 */
	private static void registerParallelDetailPanelRegulation() {
		CSSRegulationV8 regulationV8 = new CSSRegulationV8(22);
		regulationV8.appendDeclaration(313);
		regulationV8.appendDeclaration(314);
		regulationV8.appendDeclaration(323);
		regulationV8.appendDeclaration(324);
		regulationV8.appendDeclaration(325);
		regulationV8.appendDeclaration(326);
		regulationV8.appendDeclaration(327);
		regulationV8.appendDeclaration(328);
		regulationV8.appendDeclaration(331);
		regulationV8.appendDeclaration(336);
		regulationV8.appendDeclaration(341);
		regulationV8.appendDeclaration(343);
		regulationV8.appendDeclaration(368);
		regulationV8.appendDeclaration(386);
		regulationV8.appendDeclaration(387);
		regulationV8.appendDeclaration(389);
		regulationV8.appendDeclaration(391);
		regulationV8.appendDeclaration(393);
		regulationV8.appendDeclaration(394);
		regulationV8.appendDeclaration(403);
		regulationV8.appendDeclaration(514);
		regulationV8.appendDeclaration(588);
		regulationV8.appendDeclaration(595);
		regulationV8.appendDeclaration(599);
		regulationV8.appendDeclaration(665);
		regulationV8.appendDeclaration(666);
		regulationV8.appendDeclaration(740);
		regulationV8.appendDeclaration(828);
		regulationV8.appendDeclaration(830);
		regulationV8.appendDeclaration(843);
		regulationV8.appendDeclaration(871);
		regulationV8.appendDeclaration(895);
		regulationV8.appendDeclaration(899);
		regulationV8.appendDeclaration(901);
		regulationV8.appendDeclaration(902);
		regulationV8.appendDeclaration(919);
		regulationV8.appendDeclaration(938);
		regulationV8.appendDeclaration(943);
		regulationV8.appendDeclaration(1001);
		// Stores key 22.
		regulations.put(new Integer(22), regulationV8);
	}

	/**
	 * Stores key 23 with 40 codes. The list contains 926 and lacks 928, the reverse of
	 * FilterControl (key 11).
	 */
	private static void registerParamFormRegulation() {
		CSSRegulationV8 regulationV8 = new CSSRegulationV8(23);
		regulationV8.appendDeclaration(313);
		regulationV8.appendDeclaration(314);
		regulationV8.appendDeclaration(323);
		regulationV8.appendDeclaration(324);
		regulationV8.appendDeclaration(325);
		regulationV8.appendDeclaration(326);
		regulationV8.appendDeclaration(327);
		regulationV8.appendDeclaration(328);
		regulationV8.appendDeclaration(331);
		regulationV8.appendDeclaration(336);
		regulationV8.appendDeclaration(351);
		regulationV8.appendDeclaration(386);
		regulationV8.appendDeclaration(387);
		regulationV8.appendDeclaration(389);
		regulationV8.appendDeclaration(391);
		regulationV8.appendDeclaration(394);
		regulationV8.appendDeclaration(514);
		regulationV8.appendDeclaration(588);
		regulationV8.appendDeclaration(592);
		regulationV8.appendDeclaration(665);
		regulationV8.appendDeclaration(666);
		// 780 and 782 appear here without the 743 to 747 run that precedes them in the field
		// lists.
		regulationV8.appendDeclaration(780);
		regulationV8.appendDeclaration(782);
		regulationV8.appendDeclaration(819);
		regulationV8.appendDeclaration(843);
		regulationV8.appendDeclaration(850);
		regulationV8.appendDeclaration(895);
		regulationV8.appendDeclaration(921);
		regulationV8.appendDeclaration(922);
		regulationV8.appendDeclaration(923);
		regulationV8.appendDeclaration(924);
		regulationV8.appendDeclaration(925);
		// 926 occurs only in this list among keys 1 to 58.
		regulationV8.appendDeclaration(926);
		regulationV8.appendDeclaration(927);
		regulationV8.appendDeclaration(929);
		regulationV8.appendDeclaration(930);
		regulationV8.appendDeclaration(938);
		regulationV8.appendDeclaration(1001);
		regulationV8.appendDeclaration(1003);
		regulationV8.appendDeclaration(1006);
		// Stores key 23.
		regulations.put(new Integer(23), regulationV8);
	}
  /**
   * A second name for the same Hashtable as regulations. Static fields initialize in text order,
   * so regulations is already set when this runs. Moving this line above that declaration would
   * make the simple-name use an illegal forward reference, which the compiler rejects.
   */
  private static Hashtable declarationSets = regulations;

  /**
   * Stores key 24 with 75 codes: the DBField list (key 9) without 342, 396 and 718. Compared with
   * SpecialField (key 36), it has 371, 903 and 951 and lacks 396, 399 and 718.
   */
  private static void registerParameterFieldRegulation() {
    CSSRegulationV8 regulation = new CSSRegulationV8(24);

    regulation.appendDeclaration(4);
    regulation.appendDeclaration(12);
    regulation.appendDeclaration(313);
    regulation.appendDeclaration(314);
    regulation.appendDeclaration(322);
    regulation.appendDeclaration(323);
    regulation.appendDeclaration(324);
    regulation.appendDeclaration(325);
    regulation.appendDeclaration(326);
    regulation.appendDeclaration(327);
    regulation.appendDeclaration(328);
    regulation.appendDeclaration(331);
    regulation.appendDeclaration(336);
    regulation.appendDeclaration(350);
    regulation.appendDeclaration(351);
    regulation.appendDeclaration(371);
    regulation.appendDeclaration(373);
    regulation.appendDeclaration(376);
    regulation.appendDeclaration(381);
    regulation.appendDeclaration(382);
    regulation.appendDeclaration(383);
    regulation.appendDeclaration(386);
    regulation.appendDeclaration(387);
    regulation.appendDeclaration(388);
    regulation.appendDeclaration(389);
    regulation.appendDeclaration(390);
    regulation.appendDeclaration(391);
    regulation.appendDeclaration(392);
    regulation.appendDeclaration(393);
    // The run 386 to 395 stops here with no 396, which DBField and SpecialField both have.
    regulation.appendDeclaration(394);
    regulation.appendDeclaration(395);
    regulation.appendDeclaration(444);
    regulation.appendDeclaration(446);
    regulation.appendDeclaration(448);
    regulation.appendDeclaration(449);
    regulation.appendDeclaration(451);
    regulation.appendDeclaration(508);
    regulation.appendDeclaration(514);
    regulation.appendDeclaration(547);
    regulation.appendDeclaration(551);
    regulation.appendDeclaration(588);
    regulation.appendDeclaration(594);
    regulation.appendDeclaration(665);
    regulation.appendDeclaration(666);
    // 721 appears without the 718 that precedes it in DBField.
    regulation.appendDeclaration(721);
    regulation.appendDeclaration(743);
    regulation.appendDeclaration(744);
    regulation.appendDeclaration(745);
    regulation.appendDeclaration(746);
    regulation.appendDeclaration(747);
    regulation.appendDeclaration(780);
    regulation.appendDeclaration(782);
    regulation.appendDeclaration(819);
    regulation.appendDeclaration(828);
    regulation.appendDeclaration(843);
    regulation.appendDeclaration(850);
    regulation.appendDeclaration(862);
    regulation.appendDeclaration(863);
    regulation.appendDeclaration(894);
    regulation.appendDeclaration(895);
    regulation.appendDeclaration(901);
    regulation.appendDeclaration(902);
    regulation.appendDeclaration(903);
    regulation.appendDeclaration(912);
    regulation.appendDeclaration(932);
    regulation.appendDeclaration(938);
    regulation.appendDeclaration(940);
    regulation.appendDeclaration(941);
    regulation.appendDeclaration(944);
    regulation.appendDeclaration(951);
    regulation.appendDeclaration(956);
    regulation.appendDeclaration(1001);
    regulation.appendDeclaration(1002);
    regulation.appendDeclaration(1003);
    regulation.appendDeclaration(1006);

    // The put goes through declarationSets, but the entry lands in the same table that
    // getRegulationLibHash returns.
    declarationSets.put(new Integer(24), regulation);

  }

  /**
   * Stores key 25 with 53 codes. It shares the 726 to 739 run with GroupControlImg (key 14), with
   * 729 in place of 728.
   */
  private static void registerImageRegulation() {
    CSSRegulationV8 regulation = new CSSRegulationV8(25);

    // Opens with 2 and 4, not with the 313 and 314 pair that most lists start with after their low
    // codes.
    regulation.appendDeclaration(2);
    regulation.appendDeclaration(4);
    regulation.appendDeclaration(351);
    regulation.appendDeclaration(352);
    regulation.appendDeclaration(373);
    // 375 is also found in Form (key 12). 352 is also found in ChartObject and JHyperlink.
    regulation.appendDeclaration(375);
    regulation.appendDeclaration(387);
    regulation.appendDeclaration(389);
    regulation.appendDeclaration(390);
    regulation.appendDeclaration(391);
    regulation.appendDeclaration(393);
    regulation.appendDeclaration(394);
    regulation.appendDeclaration(508);
    regulation.appendDeclaration(514);
    regulation.appendDeclaration(547);
    regulation.appendDeclaration(551);
    regulation.appendDeclaration(588);
    regulation.appendDeclaration(665);
    regulation.appendDeclaration(717);
    regulation.appendDeclaration(718);
    // 720 occurs only here, between the 718 and 726 that this list shares with the field lists.
    regulation.appendDeclaration(720);
    regulation.appendDeclaration(726);
    regulation.appendDeclaration(727);
    regulation.appendDeclaration(729);
    regulation.appendDeclaration(730);
    regulation.appendDeclaration(731);
    regulation.appendDeclaration(732);
    regulation.appendDeclaration(733);
    regulation.appendDeclaration(734);
    regulation.appendDeclaration(735);
    regulation.appendDeclaration(736);
    regulation.appendDeclaration(737);
    regulation.appendDeclaration(738);
    regulation.appendDeclaration(739);
    regulation.appendDeclaration(819);
    regulation.appendDeclaration(828);
    // 847 and 856 occur only in this list.
    regulation.appendDeclaration(847);
    regulation.appendDeclaration(850);
    regulation.appendDeclaration(851);
    regulation.appendDeclaration(856);
    regulation.appendDeclaration(895);
    regulation.appendDeclaration(901);
    regulation.appendDeclaration(902);
    regulation.appendDeclaration(909);
    regulation.appendDeclaration(912);
    regulation.appendDeclaration(920);
    regulation.appendDeclaration(932);
    regulation.appendDeclaration(940);
    regulation.appendDeclaration(950);
    regulation.appendDeclaration(956);
    regulation.appendDeclaration(1001);
    regulation.appendDeclaration(1003);
    regulation.appendDeclaration(1006);

    // Stores key 25.
    declarationSets.put(new Integer(25), regulation);

  }

  /**
   * Stores key 26 with 49 codes. It opens like ParameterField (key 24) but has no 371 to 383 and
   * no 743 to 747 group.
   */
  private static void registerRefParameterFieldRegulation() {
    CSSRegulationV8 regulation = new CSSRegulationV8(26);

    regulation.appendDeclaration(4);
    regulation.appendDeclaration(12);
    regulation.appendDeclaration(313);
    regulation.appendDeclaration(314);
    regulation.appendDeclaration(322);
    regulation.appendDeclaration(323);
    regulation.appendDeclaration(324);
    regulation.appendDeclaration(325);
    regulation.appendDeclaration(326);
    regulation.appendDeclaration(327);
    regulation.appendDeclaration(328);
    regulation.appendDeclaration(331);
    regulation.appendDeclaration(336);
    regulation.appendDeclaration(350);
    regulation.appendDeclaration(351);
    // Goes from 351 straight to 386, skipping the 371 to 383 codes that ParameterField carries.
    regulation.appendDeclaration(386);
    regulation.appendDeclaration(387);
    regulation.appendDeclaration(389);
    regulation.appendDeclaration(391);
    regulation.appendDeclaration(394);
    regulation.appendDeclaration(396);
    regulation.appendDeclaration(444);
    regulation.appendDeclaration(446);
    regulation.appendDeclaration(448);
    regulation.appendDeclaration(449);
    regulation.appendDeclaration(451);
    regulation.appendDeclaration(514);
    regulation.appendDeclaration(547);
    regulation.appendDeclaration(588);
    regulation.appendDeclaration(594);
    regulation.appendDeclaration(665);
    regulation.appendDeclaration(666);
    regulation.appendDeclaration(780);
    regulation.appendDeclaration(782);
    regulation.appendDeclaration(819);
    regulation.appendDeclaration(843);
    regulation.appendDeclaration(850);
    regulation.appendDeclaration(862);
    regulation.appendDeclaration(863);
    regulation.appendDeclaration(895);
    regulation.appendDeclaration(912);
    regulation.appendDeclaration(932);
    regulation.appendDeclaration(938);
    regulation.appendDeclaration(944);
    regulation.appendDeclaration(956);
    regulation.appendDeclaration(1001);
    regulation.appendDeclaration(1002);
    regulation.appendDeclaration(1003);
    regulation.appendDeclaration(1006);

    // Stores key 26.
    declarationSets.put(new Integer(26), regulation);

  }

  /**
   * Stores key 27 with 26 codes. There is no 514 and no 588, both of which nearly all panel lists
   * carry.
   */
  private static void registerReportBodyRegulation() {
    CSSRegulationV8 regulation = new CSSRegulationV8(27);

    regulation.appendDeclaration(313);
    regulation.appendDeclaration(314);
    regulation.appendDeclaration(323);
    regulation.appendDeclaration(324);
    regulation.appendDeclaration(325);
    regulation.appendDeclaration(326);
    regulation.appendDeclaration(327);
    regulation.appendDeclaration(328);
    regulation.appendDeclaration(331);
    regulation.appendDeclaration(336);
    regulation.appendDeclaration(351);
    regulation.appendDeclaration(386);
    regulation.appendDeclaration(387);
    regulation.appendDeclaration(389);
    regulation.appendDeclaration(391);
    regulation.appendDeclaration(393);
    regulation.appendDeclaration(394);
    regulation.appendDeclaration(665);
    regulation.appendDeclaration(666);
    regulation.appendDeclaration(828);
    regulation.appendDeclaration(843);
    regulation.appendDeclaration(850);
    regulation.appendDeclaration(895);
    // 904 is shared with CTCrosstab, BandedObject, Subreport and TableComp.
    regulation.appendDeclaration(904);
    regulation.appendDeclaration(932);
    regulation.appendDeclaration(938);

    // Stores key 27.
    declarationSets.put(new Integer(27), regulation);

  }

  /**
   * Stores key 28 with 25 codes: the Box list plus 367.
   */
  private static void registerRoundBoxShapeRegulation() {
    CSSRegulationV8 regulation = new CSSRegulationV8(28);

    regulation.appendDeclaration(313);
    regulation.appendDeclaration(314);
    regulation.appendDeclaration(328);
    regulation.appendDeclaration(330);
    regulation.appendDeclaration(331);
    regulation.appendDeclaration(332);
    regulation.appendDeclaration(333);
    regulation.appendDeclaration(334);
    regulation.appendDeclaration(335);
    // 367 occurs only here and is the only difference from Box and OvalShape.
    regulation.appendDeclaration(367);
    regulation.appendDeclaration(387);
    regulation.appendDeclaration(389);
    regulation.appendDeclaration(391);
    regulation.appendDeclaration(393);
    regulation.appendDeclaration(394);
    regulation.appendDeclaration(396);
    regulation.appendDeclaration(588);
    regulation.appendDeclaration(665);
    regulation.appendDeclaration(828);
    regulation.appendDeclaration(895);
    regulation.appendDeclaration(902);
    regulation.appendDeclaration(934);
    regulation.appendDeclaration(935);
    regulation.appendDeclaration(936);
    regulation.appendDeclaration(937);

    // Stores key 28.
    declarationSets.put(new Integer(28), regulation);

  }

  /**
   * Stores key 29 with 27 codes. 354, 779, 870 and 873 occur in no other list among keys 1 to 58.
   */
  private static void registerBandedColumnInfosRegulation() {
    CSSRegulationV8 regulation = new CSSRegulationV8(29);

    regulation.appendDeclaration(313);
    regulation.appendDeclaration(314);
    regulation.appendDeclaration(323);
    regulation.appendDeclaration(324);
    regulation.appendDeclaration(325);
    regulation.appendDeclaration(326);
    regulation.appendDeclaration(327);
    regulation.appendDeclaration(328);
    regulation.appendDeclaration(331);
    regulation.appendDeclaration(336);
    regulation.appendDeclaration(354);
    regulation.appendDeclaration(386);
    regulation.appendDeclaration(387);
    regulation.appendDeclaration(389);
    regulation.appendDeclaration(391);
    regulation.appendDeclaration(393);
    // The list jumps from 393 to 665 and skips the 514 and 588 that the other banded lists carry.
    regulation.appendDeclaration(665);
    regulation.appendDeclaration(666);
    regulation.appendDeclaration(779);
    regulation.appendDeclaration(819);
    regulation.appendDeclaration(828);
    regulation.appendDeclaration(843);
    regulation.appendDeclaration(870);
    regulation.appendDeclaration(873);
    regulation.appendDeclaration(895);
    regulation.appendDeclaration(902);
    regulation.appendDeclaration(938);

    // Stores key 29.
    declarationSets.put(new Integer(29), regulation);

  }

  /**
   * Stores key 30 with 34 codes. It differs from BandedHeader (key 31) only in having 931 where
   * key 31 has 725.
   */
  private static void registerBandedFooterRegulation() {
    CSSRegulationV8 regulation = new CSSRegulationV8(30);

    regulation.appendDeclaration(313);
    regulation.appendDeclaration(314);
    regulation.appendDeclaration(323);
    regulation.appendDeclaration(324);
    regulation.appendDeclaration(325);
    regulation.appendDeclaration(326);
    regulation.appendDeclaration(327);
    regulation.appendDeclaration(328);
    regulation.appendDeclaration(331);
    regulation.appendDeclaration(336);
    regulation.appendDeclaration(343);
    regulation.appendDeclaration(386);
    regulation.appendDeclaration(387);
    regulation.appendDeclaration(389);
    regulation.appendDeclaration(391);
    regulation.appendDeclaration(393);
    regulation.appendDeclaration(403);
    regulation.appendDeclaration(514);
    regulation.appendDeclaration(588);
    regulation.appendDeclaration(599);
    regulation.appendDeclaration(665);
    regulation.appendDeclaration(666);
    regulation.appendDeclaration(740);
    regulation.appendDeclaration(828);
    regulation.appendDeclaration(843);
    regulation.appendDeclaration(871);
    regulation.appendDeclaration(895);
    regulation.appendDeclaration(899);
    regulation.appendDeclaration(901);
    regulation.appendDeclaration(902);
    // 931 occurs only in this list.
    regulation.appendDeclaration(931);
    regulation.appendDeclaration(938);
    regulation.appendDeclaration(943);
    regulation.appendDeclaration(1001);

    // Stores key 30.
    declarationSets.put(new Integer(30), regulation);

  }

  /**
   * Stores key 31 with 34 codes.
   */
  private static void registerBandedHeaderRegulation() {
    CSSRegulationV8 regulation = new CSSRegulationV8(31);

    regulation.appendDeclaration(313);
    regulation.appendDeclaration(314);
    regulation.appendDeclaration(323);
    regulation.appendDeclaration(324);
    regulation.appendDeclaration(325);
    regulation.appendDeclaration(326);
    regulation.appendDeclaration(327);
    regulation.appendDeclaration(328);
    regulation.appendDeclaration(331);
    regulation.appendDeclaration(336);
    regulation.appendDeclaration(343);
    regulation.appendDeclaration(386);
    regulation.appendDeclaration(387);
    regulation.appendDeclaration(389);
    regulation.appendDeclaration(391);
    regulation.appendDeclaration(393);
    regulation.appendDeclaration(403);
    regulation.appendDeclaration(514);
    regulation.appendDeclaration(588);
    regulation.appendDeclaration(599);
    regulation.appendDeclaration(665);
    regulation.appendDeclaration(666);
    // 725 here is the code that BandedFooter replaces with 931.
    regulation.appendDeclaration(725);
    regulation.appendDeclaration(740);
    regulation.appendDeclaration(828);
    regulation.appendDeclaration(843);
    regulation.appendDeclaration(871);
    regulation.appendDeclaration(895);
    regulation.appendDeclaration(899);
    regulation.appendDeclaration(901);
    regulation.appendDeclaration(902);
    regulation.appendDeclaration(938);
    regulation.appendDeclaration(943);
    regulation.appendDeclaration(1001);

    // Stores key 31.
    declarationSets.put(new Integer(31), regulation);

  }

  /**
   * Stores key 32 with 36 codes. 329 and 849 occur in no other list among keys 1 to 58.
   */
  private static void registerBandedObjectRegulation() {
    CSSRegulationV8 regulation = new CSSRegulationV8(32);

    regulation.appendDeclaration(4);
    regulation.appendDeclaration(313);
    regulation.appendDeclaration(314);
    regulation.appendDeclaration(323);
    regulation.appendDeclaration(324);
    regulation.appendDeclaration(325);
    regulation.appendDeclaration(326);
    regulation.appendDeclaration(327);
    regulation.appendDeclaration(328);
    // 329 sits inside the opening run, which in every other list goes straight from 328 to 331.
    regulation.appendDeclaration(329);
    regulation.appendDeclaration(331);
    regulation.appendDeclaration(336);
    regulation.appendDeclaration(340);
    regulation.appendDeclaration(351);
    regulation.appendDeclaration(386);
    regulation.appendDeclaration(387);
    regulation.appendDeclaration(389);
    regulation.appendDeclaration(391);
    regulation.appendDeclaration(393);
    regulation.appendDeclaration(588);
    regulation.appendDeclaration(665);
    regulation.appendDeclaration(666);
    regulation.appendDeclaration(819);
    regulation.appendDeclaration(828);
    regulation.appendDeclaration(843);
    regulation.appendDeclaration(849);
    regulation.appendDeclaration(850);
    regulation.appendDeclaration(895);
    regulation.appendDeclaration(901);
    regulation.appendDeclaration(902);
    regulation.appendDeclaration(904);
    regulation.appendDeclaration(932);
    regulation.appendDeclaration(938);
    regulation.appendDeclaration(1001);
    regulation.appendDeclaration(1003);
    regulation.appendDeclaration(1006);

    // Stores key 32.
    declarationSets.put(new Integer(32), regulation);

  }

  /**
   * Stores key 33 with 31 codes: PageFooterPanel's list (key 20) plus 1001.
   */
  private static void registerBandedPageFooterRegulation() {
    CSSRegulationV8 regulation = new CSSRegulationV8(33);

    regulation.appendDeclaration(313);
    regulation.appendDeclaration(314);
    regulation.appendDeclaration(323);
    regulation.appendDeclaration(324);
    regulation.appendDeclaration(325);
    regulation.appendDeclaration(326);
    regulation.appendDeclaration(327);
    regulation.appendDeclaration(328);
    regulation.appendDeclaration(331);
    regulation.appendDeclaration(336);
    regulation.appendDeclaration(386);
    regulation.appendDeclaration(387);
    regulation.appendDeclaration(389);
    regulation.appendDeclaration(391);
    regulation.appendDeclaration(393);
    regulation.appendDeclaration(394);
    regulation.appendDeclaration(514);
    regulation.appendDeclaration(588);
    regulation.appendDeclaration(665);
    regulation.appendDeclaration(666);
    regulation.appendDeclaration(828);
    regulation.appendDeclaration(843);
    regulation.appendDeclaration(871);
    regulation.appendDeclaration(895);
    regulation.appendDeclaration(899);
    regulation.appendDeclaration(901);
    regulation.appendDeclaration(902);
    regulation.appendDeclaration(905);
    regulation.appendDeclaration(938);
    regulation.appendDeclaration(943);
    // 1001 is the one code this list has beyond key 20.
    regulation.appendDeclaration(1001);

    // Stores key 33.
    declarationSets.put(new Integer(33), regulation);

  }

  /**
   * Stores key 34 with 33 codes. Against PageHeaderPanel (key 21), it drops 394 and adds 599, 725,
   * 830, 837 and 1001.
   */
  private static void registerBandedPageHeaderRegulation() {
    CSSRegulationV8 regulation = new CSSRegulationV8(34);

    regulation.appendDeclaration(313);
    regulation.appendDeclaration(314);
    regulation.appendDeclaration(323);
    regulation.appendDeclaration(324);
    regulation.appendDeclaration(325);
    regulation.appendDeclaration(326);
    regulation.appendDeclaration(327);
    regulation.appendDeclaration(328);
    regulation.appendDeclaration(331);
    regulation.appendDeclaration(336);
    regulation.appendDeclaration(386);
    regulation.appendDeclaration(387);
    regulation.appendDeclaration(389);
    regulation.appendDeclaration(391);
    regulation.appendDeclaration(393);
    regulation.appendDeclaration(514);
    regulation.appendDeclaration(588);
    regulation.appendDeclaration(599);
    regulation.appendDeclaration(665);
    regulation.appendDeclaration(666);
    regulation.appendDeclaration(725);
    regulation.appendDeclaration(828);
    // 830 and 837 are also in GroupHeaderPanel. 831, which that list has between them, is absent
    // here.
    regulation.appendDeclaration(830);
    regulation.appendDeclaration(837);
    regulation.appendDeclaration(843);
    regulation.appendDeclaration(871);
    regulation.appendDeclaration(895);
    regulation.appendDeclaration(899);
    regulation.appendDeclaration(901);
    regulation.appendDeclaration(902);
    regulation.appendDeclaration(938);
    regulation.appendDeclaration(943);
    regulation.appendDeclaration(1001);

    // Stores key 34.
    declarationSets.put(new Integer(34), regulation);

  }

  /**
   * Stores key 35 with 42 codes. 378, 719, 741, 820, 829 and 865 occur in no other list among keys
   * 1 to 58.
   */
  private static void registerSubreportRegulation() {
    CSSRegulationV8 regulation = new CSSRegulationV8(35);

    regulation.appendDeclaration(4);
    regulation.appendDeclaration(313);
    regulation.appendDeclaration(314);
    regulation.appendDeclaration(323);
    regulation.appendDeclaration(324);
    regulation.appendDeclaration(325);
    regulation.appendDeclaration(326);
    regulation.appendDeclaration(327);
    regulation.appendDeclaration(328);
    regulation.appendDeclaration(331);
    regulation.appendDeclaration(336);
    regulation.appendDeclaration(340);
    regulation.appendDeclaration(351);
    regulation.appendDeclaration(378);
    regulation.appendDeclaration(386);
    regulation.appendDeclaration(387);
    regulation.appendDeclaration(389);
    regulation.appendDeclaration(391);
    regulation.appendDeclaration(393);
    regulation.appendDeclaration(394);
    regulation.appendDeclaration(514);
    regulation.appendDeclaration(588);
    regulation.appendDeclaration(665);
    regulation.appendDeclaration(666);
    // 719 and 741 fall between codes that the other lists use. Image has 718 and 720, and the
    // panels have 740.
    regulation.appendDeclaration(719);
    regulation.appendDeclaration(741);
    regulation.appendDeclaration(819);
    regulation.appendDeclaration(820);
    regulation.appendDeclaration(828);
    regulation.appendDeclaration(829);
    regulation.appendDeclaration(843);
    regulation.appendDeclaration(850);
    regulation.appendDeclaration(865);
    regulation.appendDeclaration(895);
    regulation.appendDeclaration(901);
    regulation.appendDeclaration(902);
    regulation.appendDeclaration(904);
    regulation.appendDeclaration(932);
    regulation.appendDeclaration(938);
    regulation.appendDeclaration(1001);
    regulation.appendDeclaration(1003);
    regulation.appendDeclaration(1006);

    // Stores key 35.
    declarationSets.put(new Integer(35), regulation);

  }

  /**
   * Stores key 36 with 75 codes. It has the full 386 to 396 run and 399, and lacks 342, 371 and
   * 903, which DBField carries.
   */
  private static void registerSpecialFieldRegulation() {
    CSSRegulationV8 regulation = new CSSRegulationV8(36);

    regulation.appendDeclaration(4);
    regulation.appendDeclaration(12);
    regulation.appendDeclaration(313);
    regulation.appendDeclaration(314);
    regulation.appendDeclaration(322);
    regulation.appendDeclaration(323);
    regulation.appendDeclaration(324);
    regulation.appendDeclaration(325);
    regulation.appendDeclaration(326);
    regulation.appendDeclaration(327);
    regulation.appendDeclaration(328);
    regulation.appendDeclaration(331);
    regulation.appendDeclaration(336);
    regulation.appendDeclaration(350);
    regulation.appendDeclaration(351);
    regulation.appendDeclaration(373);
    regulation.appendDeclaration(376);
    regulation.appendDeclaration(381);
    regulation.appendDeclaration(382);
    regulation.appendDeclaration(383);
    regulation.appendDeclaration(386);
    regulation.appendDeclaration(387);
    regulation.appendDeclaration(388);
    regulation.appendDeclaration(389);
    regulation.appendDeclaration(390);
    regulation.appendDeclaration(391);
    regulation.appendDeclaration(392);
    regulation.appendDeclaration(393);
    regulation.appendDeclaration(394);
    regulation.appendDeclaration(395);
    regulation.appendDeclaration(396);
    // 399 occurs only in this list.
    regulation.appendDeclaration(399);
    regulation.appendDeclaration(444);
    regulation.appendDeclaration(446);
    regulation.appendDeclaration(448);
    regulation.appendDeclaration(449);
    regulation.appendDeclaration(451);
    regulation.appendDeclaration(508);
    regulation.appendDeclaration(514);
    regulation.appendDeclaration(547);
    regulation.appendDeclaration(551);
    regulation.appendDeclaration(588);
    regulation.appendDeclaration(594);
    regulation.appendDeclaration(665);
    regulation.appendDeclaration(666);
    regulation.appendDeclaration(718);
    regulation.appendDeclaration(721);
    regulation.appendDeclaration(743);
    regulation.appendDeclaration(744);
    regulation.appendDeclaration(745);
    regulation.appendDeclaration(746);
    regulation.appendDeclaration(747);
    regulation.appendDeclaration(780);
    regulation.appendDeclaration(782);
    regulation.appendDeclaration(819);
    regulation.appendDeclaration(828);
    regulation.appendDeclaration(843);
    regulation.appendDeclaration(850);
    regulation.appendDeclaration(862);
    regulation.appendDeclaration(863);
    regulation.appendDeclaration(894);
    regulation.appendDeclaration(895);
    regulation.appendDeclaration(901);
    regulation.appendDeclaration(902);
    regulation.appendDeclaration(912);
    regulation.appendDeclaration(932);
    regulation.appendDeclaration(938);
    regulation.appendDeclaration(940);
    regulation.appendDeclaration(941);
    regulation.appendDeclaration(944);
    regulation.appendDeclaration(956);
    regulation.appendDeclaration(1001);
    regulation.appendDeclaration(1002);
    regulation.appendDeclaration(1003);
    regulation.appendDeclaration(1006);

    // Stores key 36.
    declarationSets.put(new Integer(36), regulation);

  }

  /**
   * Stores key 37 with 18 codes. 845 occurs only here, and there are no codes from the 323 to 336
   * run.
   */
  private static void registerTOCRegulation() {
    CSSRegulationV8 regulation = new CSSRegulationV8(37);

    regulation.appendDeclaration(313);
    regulation.appendDeclaration(314);
    // 322 and 350 appear without the 323 to 336 codes that follow 322 in the field lists.
    regulation.appendDeclaration(322);
    regulation.appendDeclaration(350);
    regulation.appendDeclaration(391);
    regulation.appendDeclaration(393);
    regulation.appendDeclaration(394);
    regulation.appendDeclaration(396);
    regulation.appendDeclaration(444);
    regulation.appendDeclaration(446);
    regulation.appendDeclaration(448);
    regulation.appendDeclaration(449);
    regulation.appendDeclaration(594);
    regulation.appendDeclaration(665);
    regulation.appendDeclaration(845);
    regulation.appendDeclaration(894);
    regulation.appendDeclaration(895);
    regulation.appendDeclaration(944);

    // Stores key 37.
    declarationSets.put(new Integer(37), regulation);

  }
    /**
     * A third name for the same table as regulations. Like declarationSets, it picks up the
     * reference once at class load, because regulations is declared earlier in the text.
     */
    private static Hashtable regulationTable = regulations;

	/**
	 * Stores key 38 with 33 codes. 957 is shared only with Tabular (key 54). 665 is absent, though
	 * most panel lists carry it beside 666.
	 */
	private static void registerTextBoxRegulation()
	{
		CSSRegulationV8 regulation = new CSSRegulationV8(38);
		
		regulation.appendDeclaration(4);
		regulation.appendDeclaration(313);
		regulation.appendDeclaration(314);
		regulation.appendDeclaration(323);
		regulation.appendDeclaration(324);
		regulation.appendDeclaration(325);
		regulation.appendDeclaration(326);
		regulation.appendDeclaration(327);
		regulation.appendDeclaration(328);
		regulation.appendDeclaration(331);
		regulation.appendDeclaration(336);
		regulation.appendDeclaration(351);
		regulation.appendDeclaration(386);
		regulation.appendDeclaration(387);
		regulation.appendDeclaration(389);
		regulation.appendDeclaration(391);
		regulation.appendDeclaration(514);
		regulation.appendDeclaration(588);
		regulation.appendDeclaration(666);
		regulation.appendDeclaration(819);
		regulation.appendDeclaration(828);
		regulation.appendDeclaration(843);
		regulation.appendDeclaration(850);
		regulation.appendDeclaration(895);
		regulation.appendDeclaration(901);
		regulation.appendDeclaration(902);
		regulation.appendDeclaration(932);
		regulation.appendDeclaration(938);
		regulation.appendDeclaration(956);
		regulation.appendDeclaration(957);
		regulation.appendDeclaration(1001);
		regulation.appendDeclaration(1003);
		regulation.appendDeclaration(1006);
		
		// Uses regulationTable, the same table the other register methods fill.
		regulationTable.put(new Integer(38), regulation);
	}

	/**
	 * Stores key 39 with 76 codes. Alongside the DBField-style codes, it has 320, 404, 885 and
	 * 911, which otherwise appear together only in the CT title, label and text lists.
	 */
	private static void registerTextFieldRegulation()
	{
		CSSRegulationV8 regulation = new CSSRegulationV8(39);
		
		regulation.appendDeclaration(4);
		regulation.appendDeclaration(12);
		regulation.appendDeclaration(313);
		regulation.appendDeclaration(314);
		// 320 is one of the codes shared with keys 6, 7 and 8.
		regulation.appendDeclaration(320);
		regulation.appendDeclaration(322);
		regulation.appendDeclaration(323);
		regulation.appendDeclaration(324);
		regulation.appendDeclaration(325);
		regulation.appendDeclaration(326);
		regulation.appendDeclaration(327);
		regulation.appendDeclaration(328);
		regulation.appendDeclaration(331);
		regulation.appendDeclaration(336);
		regulation.appendDeclaration(350);
		regulation.appendDeclaration(351);
		regulation.appendDeclaration(373);
		regulation.appendDeclaration(381);
		regulation.appendDeclaration(382);
		regulation.appendDeclaration(383);
		regulation.appendDeclaration(386);
		regulation.appendDeclaration(387);
		regulation.appendDeclaration(388);
		regulation.appendDeclaration(389);
		regulation.appendDeclaration(390);
		regulation.appendDeclaration(391);
		regulation.appendDeclaration(392);
		regulation.appendDeclaration(393);
		regulation.appendDeclaration(394);
		regulation.appendDeclaration(395);
		regulation.appendDeclaration(396);
		regulation.appendDeclaration(404);
		regulation.appendDeclaration(444);
		regulation.appendDeclaration(446);
		regulation.appendDeclaration(448);
		regulation.appendDeclaration(449);
		regulation.appendDeclaration(508);
		regulation.appendDeclaration(514);
		regulation.appendDeclaration(547);
		regulation.appendDeclaration(551);
		regulation.appendDeclaration(588);
		regulation.appendDeclaration(594);
		regulation.appendDeclaration(665);
		regulation.appendDeclaration(666);
		regulation.appendDeclaration(718);
		regulation.appendDeclaration(721);
		regulation.appendDeclaration(743);
		regulation.appendDeclaration(744);
		regulation.appendDeclaration(745);
		regulation.appendDeclaration(746);
		regulation.appendDeclaration(747);
		regulation.appendDeclaration(780);
		regulation.appendDeclaration(782);
		regulation.appendDeclaration(819);
		regulation.appendDeclaration(828);
		regulation.appendDeclaration(843);
		regulation.appendDeclaration(850);
		regulation.appendDeclaration(862);
		regulation.appendDeclaration(863);
		regulation.appendDeclaration(885);
		regulation.appendDeclaration(894);
		regulation.appendDeclaration(895);
		regulation.appendDeclaration(901);
		regulation.appendDeclaration(902);
		regulation.appendDeclaration(911);
		regulation.appendDeclaration(912);
		regulation.appendDeclaration(932);
		regulation.appendDeclaration(938);
		regulation.appendDeclaration(940);
		regulation.appendDeclaration(941);
		regulation.appendDeclaration(944);
		regulation.appendDeclaration(956);
		regulation.appendDeclaration(1001);
		regulation.appendDeclaration(1002);
		regulation.appendDeclaration(1003);
		regulation.appendDeclaration(1006);

		// Stores key 39.
		regulationTable.put(new Integer(39), regulation);
	}

	/**
	 * Stores key 40 with 105 codes, mostly three unbroken runs of 31: 556 to 586, 600 to 630 and
	 * 633 to 663, followed by 667. The blank lines only split the runs into groups of ten.
	 */
	private static void registerChartLabelObjectRegulation()
	{
		CSSRegulationV8 regulation = new CSSRegulationV8(40);
		
		// 337 opens this list and also appears in ChartLegendObject and ChartPaperObject.
		regulation.appendDeclaration(337);
		regulation.appendDeclaration(391);
		regulation.appendDeclaration(514);
		
		// First run, 556 to 586, for 31 codes across this group and the next three.
		regulation.appendDeclaration(556);
		regulation.appendDeclaration(557);
		regulation.appendDeclaration(558);
		regulation.appendDeclaration(559);
		regulation.appendDeclaration(560);
		regulation.appendDeclaration(561);
		regulation.appendDeclaration(562);
		regulation.appendDeclaration(563);
		regulation.appendDeclaration(564);
		regulation.appendDeclaration(565);
		
		regulation.appendDeclaration(566);
		regulation.appendDeclaration(567);
		regulation.appendDeclaration(568);
		regulation.appendDeclaration(569);
		regulation.appendDeclaration(570);
		regulation.appendDeclaration(571);
		regulation.appendDeclaration(572);
		regulation.appendDeclaration(573);
		regulation.appendDeclaration(574);
		regulation.appendDeclaration(575);
		
		regulation.appendDeclaration(576);
		regulation.appendDeclaration(577);
		regulation.appendDeclaration(578);
		regulation.appendDeclaration(579);
		regulation.appendDeclaration(580);
		regulation.appendDeclaration(581);
		regulation.appendDeclaration(582);
		regulation.appendDeclaration(583);
		regulation.appendDeclaration(584);
		regulation.appendDeclaration(585);
		
		regulation.appendDeclaration(586);
		
		// Second run, 600 to 630, again 31 codes.
		regulation.appendDeclaration(600);
		regulation.appendDeclaration(601);
		regulation.appendDeclaration(602);
		regulation.appendDeclaration(603);
		regulation.appendDeclaration(604);
		regulation.appendDeclaration(605);
		regulation.appendDeclaration(606);
		regulation.appendDeclaration(607);
		regulation.appendDeclaration(608);
		regulation.appendDeclaration(609);
		
		regulation.appendDeclaration(610);
		regulation.appendDeclaration(611);
		regulation.appendDeclaration(612);
		regulation.appendDeclaration(613);
		regulation.appendDeclaration(614);
		regulation.appendDeclaration(615);
		regulation.appendDeclaration(616);
		regulation.appendDeclaration(617);
		regulation.appendDeclaration(618);
		regulation.appendDeclaration(619);
		
		regulation.appendDeclaration(620);
		regulation.appendDeclaration(621);
		regulation.appendDeclaration(622);
		regulation.appendDeclaration(623);
		regulation.appendDeclaration(624);
		regulation.appendDeclaration(625);
		regulation.appendDeclaration(626);
		regulation.appendDeclaration(627);
		regulation.appendDeclaration(628);
		regulation.appendDeclaration(629);

		regulation.appendDeclaration(630);

		// Third run, 633 to 663. 631 and 632, which ChartLegendObject includes, are absent here.
		regulation.appendDeclaration(633);
		regulation.appendDeclaration(634);
		regulation.appendDeclaration(635);
		regulation.appendDeclaration(636);
		regulation.appendDeclaration(637);
		regulation.appendDeclaration(638);
		regulation.appendDeclaration(639);
		regulation.appendDeclaration(640);
		regulation.appendDeclaration(641);
		regulation.appendDeclaration(642);
		
		regulation.appendDeclaration(643);
		regulation.appendDeclaration(644);
		regulation.appendDeclaration(645);
		regulation.appendDeclaration(646);
		regulation.appendDeclaration(647);
		regulation.appendDeclaration(648);
		regulation.appendDeclaration(649);
		regulation.appendDeclaration(650);
		regulation.appendDeclaration(651);
		regulation.appendDeclaration(652);
		
		regulation.appendDeclaration(653);
		regulation.appendDeclaration(654);
		regulation.appendDeclaration(655);
		regulation.appendDeclaration(656);
		regulation.appendDeclaration(657);
		regulation.appendDeclaration(658);
		regulation.appendDeclaration(659);
		regulation.appendDeclaration(660);
		regulation.appendDeclaration(661);
		regulation.appendDeclaration(662);
		regulation.appendDeclaration(663);
		// 667 follows 663 with 664 to 666 left out. ChartLegendObject does include 664.
		regulation.appendDeclaration(667);

		// 913 occurs only here. 844 and 939 are shared with the other chart lists.
		regulation.appendDeclaration(844);
		regulation.appendDeclaration(895);
		regulation.appendDeclaration(911);
		regulation.appendDeclaration(913);
		regulation.appendDeclaration(939);
		regulation.appendDeclaration(1001);
		regulation.appendDeclaration(1003);
		regulation.appendDeclaration(1006);

		// Stores key 40.
		regulationTable.put(new Integer(40), regulation);
	}

	/**
	 * Stores key 41 with 94 codes. After a short head, it is largely two runs: 631 to 664 (34
	 * codes) and 667 to 698 (32 codes).
	 */
	private static void registerChartLegendObjectRegulation()
	{
		CSSRegulationV8 regulation = new CSSRegulationV8(41);

		// 13 occurs only in this list.
		regulation.appendDeclaration(13);
		regulation.appendDeclaration(337);
		regulation.appendDeclaration(391);
		regulation.appendDeclaration(514);

		// 556 to 564, then only 583, 585 and 586. 565 to 582 and 584, which ChartLabelObject
		// carries, are skipped.
		regulation.appendDeclaration(556);
		regulation.appendDeclaration(557);
		regulation.appendDeclaration(558);
		regulation.appendDeclaration(559);
		regulation.appendDeclaration(560);
		regulation.appendDeclaration(561);
		regulation.appendDeclaration(562);
		regulation.appendDeclaration(563);
		regulation.appendDeclaration(564);
		regulation.appendDeclaration(583);
		regulation.appendDeclaration(585);
		regulation.appendDeclaration(586);

		// Start of the 631 to 664 run.
		regulation.appendDeclaration(631);
		regulation.appendDeclaration(632);
		regulation.appendDeclaration(633);
		regulation.appendDeclaration(634);
		regulation.appendDeclaration(635);
		regulation.appendDeclaration(636);
		regulation.appendDeclaration(637);
		regulation.appendDeclaration(638);
		regulation.appendDeclaration(639);
		regulation.appendDeclaration(640);

		regulation.appendDeclaration(641);
		regulation.appendDeclaration(642);
		regulation.appendDeclaration(643);
		regulation.appendDeclaration(644);
		regulation.appendDeclaration(645);
		regulation.appendDeclaration(646);
		regulation.appendDeclaration(647);
		regulation.appendDeclaration(648);
		regulation.appendDeclaration(649);
		regulation.appendDeclaration(650);

		regulation.appendDeclaration(651);
		regulation.appendDeclaration(652);
		regulation.appendDeclaration(653);
		regulation.appendDeclaration(654);
		regulation.appendDeclaration(655);
		regulation.appendDeclaration(656);
		regulation.appendDeclaration(657);
		regulation.appendDeclaration(658);
		regulation.appendDeclaration(659);
		regulation.appendDeclaration(660);

		regulation.appendDeclaration(661);
		regulation.appendDeclaration(662);
		regulation.appendDeclaration(663);
		// 664 ends the first run. 665 and 666 are skipped before the second run starts at 667.
		regulation.appendDeclaration(664);
		regulation.appendDeclaration(667);
		// 668 to 698 continue from 667 without gaps.
		regulation.appendDeclaration(668);
		regulation.appendDeclaration(669);
		regulation.appendDeclaration(670);
		regulation.appendDeclaration(671);
		regulation.appendDeclaration(672);

		regulation.appendDeclaration(673);
		regulation.appendDeclaration(674);
		regulation.appendDeclaration(675);
		regulation.appendDeclaration(676);
		regulation.appendDeclaration(677);
		regulation.appendDeclaration(678);
		regulation.appendDeclaration(679);
		regulation.appendDeclaration(680);
		regulation.appendDeclaration(681);
		regulation.appendDeclaration(682);

		regulation.appendDeclaration(683);
		regulation.appendDeclaration(684);
		regulation.appendDeclaration(685);
		regulation.appendDeclaration(686);
		regulation.appendDeclaration(687);
		regulation.appendDeclaration(688);
		regulation.appendDeclaration(689);
		regulation.appendDeclaration(690);
		regulation.appendDeclaration(691);
		regulation.appendDeclaration(692);

		regulation.appendDeclaration(693);
		regulation.appendDeclaration(694);
		regulation.appendDeclaration(695);
		regulation.appendDeclaration(696);
		regulation.appendDeclaration(697);
		regulation.appendDeclaration(698);
		// 786, 840, 877, 882 and 896 occur only in this list. 881 is shared with ChartPaperObject.
		regulation.appendDeclaration(786);
		regulation.appendDeclaration(840);
		regulation.appendDeclaration(844);
		regulation.appendDeclaration(877);
		regulation.appendDeclaration(881);
		regulation.appendDeclaration(882);
		regulation.appendDeclaration(895);
		regulation.appendDeclaration(896);
		regulation.appendDeclaration(939);
		regulation.appendDeclaration(1001);
		regulation.appendDeclaration(1003);
		regulation.appendDeclaration(1006);

		// Stores key 41.
		regulationTable.put(new Integer(41), regulation);
	}

    // Builds the regulation entry for code 42 from its list of declaration codes and stores it in regulationTable.
    private static void registerChartPaperObjectRegulation() {
        // 585 codes are appended, the most of any list except key 0. The single-letter local is
        // just this entry's regulation.
        CSSRegulationV8 v;
        v = new CSSRegulationV8(42);
        // 5, 6 and 7 come first. 8 to 15 are skipped before the run resumes at 16.
        v.appendDeclaration(5);
        v.appendDeclaration(6);
        v.appendDeclaration(7);
        // 16 to 312 form one unbroken run of 297 codes, which no other list between 1 and 58
        // touches.
        v.appendDeclaration(16);
        v.appendDeclaration(17);
        v.appendDeclaration(18);
        v.appendDeclaration(19);
        v.appendDeclaration(20);
        v.appendDeclaration(21);
        v.appendDeclaration(22);
        v.appendDeclaration(23);
        v.appendDeclaration(24);
        v.appendDeclaration(25);
        v.appendDeclaration(26);
        v.appendDeclaration(27);
        v.appendDeclaration(28);
        v.appendDeclaration(29);
        v.appendDeclaration(30);
        v.appendDeclaration(31);
        v.appendDeclaration(32);
        v.appendDeclaration(33);
        v.appendDeclaration(34);
        v.appendDeclaration(35);
        v.appendDeclaration(36);
        v.appendDeclaration(37);
        v.appendDeclaration(38);
        v.appendDeclaration(39);
        v.appendDeclaration(40);
        v.appendDeclaration(41);
        v.appendDeclaration(42);
        v.appendDeclaration(43);
        v.appendDeclaration(44);
        v.appendDeclaration(45);
        v.appendDeclaration(46);
        v.appendDeclaration(47);
        v.appendDeclaration(48);
        v.appendDeclaration(49);
        v.appendDeclaration(50);
        v.appendDeclaration(51);
        v.appendDeclaration(52);
        v.appendDeclaration(53);
        v.appendDeclaration(54);
        v.appendDeclaration(55);
        v.appendDeclaration(56);
        v.appendDeclaration(57);
        v.appendDeclaration(58);
        v.appendDeclaration(59);
        v.appendDeclaration(60);
        v.appendDeclaration(61);
        v.appendDeclaration(62);
        v.appendDeclaration(63);
        v.appendDeclaration(64);
        v.appendDeclaration(65);
        v.appendDeclaration(66);
        v.appendDeclaration(67);
        v.appendDeclaration(68);
        v.appendDeclaration(69);
        v.appendDeclaration(70);
        v.appendDeclaration(71);
        v.appendDeclaration(72);
        v.appendDeclaration(73);
        v.appendDeclaration(74);
        v.appendDeclaration(75);
        v.appendDeclaration(76);
        v.appendDeclaration(77);
        v.appendDeclaration(78);
        v.appendDeclaration(79);
        v.appendDeclaration(80);
        v.appendDeclaration(81);
        v.appendDeclaration(82);
        v.appendDeclaration(83);
        v.appendDeclaration(84);
        v.appendDeclaration(85);
        v.appendDeclaration(86);
        v.appendDeclaration(87);
        v.appendDeclaration(88);
        v.appendDeclaration(89);
        v.appendDeclaration(90);
        v.appendDeclaration(91);
        v.appendDeclaration(92);
        v.appendDeclaration(93);
        v.appendDeclaration(94);
        v.appendDeclaration(95);
        v.appendDeclaration(96);
        v.appendDeclaration(97);
        v.appendDeclaration(98);
        v.appendDeclaration(99);
        v.appendDeclaration(100);
        v.appendDeclaration(101);
        v.appendDeclaration(102);
        v.appendDeclaration(103);
        v.appendDeclaration(104);
        v.appendDeclaration(105);
        v.appendDeclaration(106);
        v.appendDeclaration(107);
        v.appendDeclaration(108);
        v.appendDeclaration(109);
        v.appendDeclaration(110);
        v.appendDeclaration(111);
        v.appendDeclaration(112);
        v.appendDeclaration(113);
        v.appendDeclaration(114);
        v.appendDeclaration(115);
        v.appendDeclaration(116);
        v.appendDeclaration(117);
        v.appendDeclaration(118);
        v.appendDeclaration(119);
        v.appendDeclaration(120);
        v.appendDeclaration(121);
        v.appendDeclaration(122);
        v.appendDeclaration(123);
        v.appendDeclaration(124);
        v.appendDeclaration(125);
        v.appendDeclaration(126);
        v.appendDeclaration(127);
        v.appendDeclaration(128);
        v.appendDeclaration(129);
        v.appendDeclaration(130);
        v.appendDeclaration(131);
        v.appendDeclaration(132);
        v.appendDeclaration(133);
        v.appendDeclaration(134);
        v.appendDeclaration(135);
        v.appendDeclaration(136);
        v.appendDeclaration(137);
        v.appendDeclaration(138);
        v.appendDeclaration(139);
        v.appendDeclaration(140);
        v.appendDeclaration(141);
        v.appendDeclaration(142);
        v.appendDeclaration(143);
        v.appendDeclaration(144);
        v.appendDeclaration(145);
        v.appendDeclaration(146);
        v.appendDeclaration(147);
        v.appendDeclaration(148);
        v.appendDeclaration(149);
        v.appendDeclaration(150);
        v.appendDeclaration(151);
        v.appendDeclaration(152);
        v.appendDeclaration(153);
        v.appendDeclaration(154);
        v.appendDeclaration(155);
        v.appendDeclaration(156);
        v.appendDeclaration(157);
        v.appendDeclaration(158);
        v.appendDeclaration(159);
        v.appendDeclaration(160);
        v.appendDeclaration(161);
        v.appendDeclaration(162);
        v.appendDeclaration(163);
        v.appendDeclaration(164);
        v.appendDeclaration(165);
        v.appendDeclaration(166);
        v.appendDeclaration(167);
        v.appendDeclaration(168);
        v.appendDeclaration(169);
        v.appendDeclaration(170);
        v.appendDeclaration(171);
        v.appendDeclaration(172);
        v.appendDeclaration(173);
        v.appendDeclaration(174);
        v.appendDeclaration(175);
        v.appendDeclaration(176);
        v.appendDeclaration(177);
        v.appendDeclaration(178);
        v.appendDeclaration(179);
        v.appendDeclaration(180);
        v.appendDeclaration(181);
        v.appendDeclaration(182);
        v.appendDeclaration(183);
        v.appendDeclaration(184);
        v.appendDeclaration(185);
        v.appendDeclaration(186);
        v.appendDeclaration(187);
        v.appendDeclaration(188);
        v.appendDeclaration(189);
        v.appendDeclaration(190);
        v.appendDeclaration(191);
        v.appendDeclaration(192);
        v.appendDeclaration(193);
        v.appendDeclaration(194);
        v.appendDeclaration(195);
        v.appendDeclaration(196);
        v.appendDeclaration(197);
        v.appendDeclaration(198);
        v.appendDeclaration(199);
        v.appendDeclaration(200);
        v.appendDeclaration(201);
        v.appendDeclaration(202);
        v.appendDeclaration(203);
        v.appendDeclaration(204);
        v.appendDeclaration(205);
        v.appendDeclaration(206);
        v.appendDeclaration(207);
        v.appendDeclaration(208);
        v.appendDeclaration(209);
        v.appendDeclaration(210);
        v.appendDeclaration(211);
        v.appendDeclaration(212);
        v.appendDeclaration(213);
        v.appendDeclaration(214);
        v.appendDeclaration(215);
        v.appendDeclaration(216);
        v.appendDeclaration(217);
        v.appendDeclaration(218);
        v.appendDeclaration(219);
        v.appendDeclaration(220);
        v.appendDeclaration(221);
        v.appendDeclaration(222);
        v.appendDeclaration(223);
        v.appendDeclaration(224);
        v.appendDeclaration(225);
        v.appendDeclaration(226);
        v.appendDeclaration(227);
        v.appendDeclaration(228);
        v.appendDeclaration(229);
        v.appendDeclaration(230);
        v.appendDeclaration(231);
        v.appendDeclaration(232);
        v.appendDeclaration(233);
        v.appendDeclaration(234);
        v.appendDeclaration(235);
        v.appendDeclaration(236);
        v.appendDeclaration(237);
        v.appendDeclaration(238);
        v.appendDeclaration(239);
        v.appendDeclaration(240);
        v.appendDeclaration(241);
        v.appendDeclaration(242);
        v.appendDeclaration(243);
        v.appendDeclaration(244);
        v.appendDeclaration(245);
        v.appendDeclaration(246);
        v.appendDeclaration(247);
        v.appendDeclaration(248);
        v.appendDeclaration(249);
        v.appendDeclaration(250);
        v.appendDeclaration(251);
        v.appendDeclaration(252);
        v.appendDeclaration(253);
        v.appendDeclaration(254);
        v.appendDeclaration(255);
        v.appendDeclaration(256);
        v.appendDeclaration(257);
        v.appendDeclaration(258);
        v.appendDeclaration(259);
        v.appendDeclaration(260);
        v.appendDeclaration(261);
        v.appendDeclaration(262);
        v.appendDeclaration(263);
        v.appendDeclaration(264);
        v.appendDeclaration(265);
        v.appendDeclaration(266);
        v.appendDeclaration(267);
        v.appendDeclaration(268);
        v.appendDeclaration(269);
        v.appendDeclaration(270);
        v.appendDeclaration(271);
        v.appendDeclaration(272);
        v.appendDeclaration(273);
        v.appendDeclaration(274);
        v.appendDeclaration(275);
        v.appendDeclaration(276);
        v.appendDeclaration(277);
        v.appendDeclaration(278);
        v.appendDeclaration(279);
        v.appendDeclaration(280);
        v.appendDeclaration(281);
        v.appendDeclaration(282);
        v.appendDeclaration(283);
        v.appendDeclaration(284);
        v.appendDeclaration(285);
        v.appendDeclaration(286);
        v.appendDeclaration(287);
        v.appendDeclaration(288);
        v.appendDeclaration(289);
        v.appendDeclaration(290);
        v.appendDeclaration(291);
        v.appendDeclaration(292);
        v.appendDeclaration(293);
        v.appendDeclaration(294);
        v.appendDeclaration(295);
        v.appendDeclaration(296);
        v.appendDeclaration(297);
        v.appendDeclaration(298);
        v.appendDeclaration(299);
        v.appendDeclaration(300);
        v.appendDeclaration(301);
        v.appendDeclaration(302);
        v.appendDeclaration(303);
        v.appendDeclaration(304);
        v.appendDeclaration(305);
        v.appendDeclaration(306);
        v.appendDeclaration(307);
        v.appendDeclaration(308);
        v.appendDeclaration(309);
        v.appendDeclaration(310);
        v.appendDeclaration(311);
        v.appendDeclaration(312);
        // 313 and 314, which nearly every other list carries, are skipped here. The list resumes
        // at 315.
        v.appendDeclaration(315);
        v.appendDeclaration(316);
        v.appendDeclaration(317);
        v.appendDeclaration(318);
        v.appendDeclaration(319);
        v.appendDeclaration(337);
        v.appendDeclaration(339);
        v.appendDeclaration(355);
        v.appendDeclaration(356);
        v.appendDeclaration(358);
        v.appendDeclaration(359);
        v.appendDeclaration(360);
        v.appendDeclaration(361);
        v.appendDeclaration(362);
        v.appendDeclaration(363);
        v.appendDeclaration(364);
        v.appendDeclaration(365);
        v.appendDeclaration(366);
        v.appendDeclaration(397);
        v.appendDeclaration(398);
        v.appendDeclaration(400);
        v.appendDeclaration(401);
        v.appendDeclaration(402);
        // 405 to 443 run for 39 codes. 404 and 444, which border this run, belong to the field
        // lists instead.
        v.appendDeclaration(405);
        v.appendDeclaration(406);
        v.appendDeclaration(407);
        v.appendDeclaration(408);
        v.appendDeclaration(409);
        v.appendDeclaration(410);
        v.appendDeclaration(411);
        v.appendDeclaration(412);
        v.appendDeclaration(413);
        v.appendDeclaration(414);
        v.appendDeclaration(415);
        v.appendDeclaration(416);
        v.appendDeclaration(417);
        v.appendDeclaration(418);
        v.appendDeclaration(419);
        v.appendDeclaration(420);
        v.appendDeclaration(421);
        v.appendDeclaration(422);
        v.appendDeclaration(423);
        v.appendDeclaration(424);
        v.appendDeclaration(425);
        v.appendDeclaration(426);
        v.appendDeclaration(427);
        v.appendDeclaration(428);
        v.appendDeclaration(429);
        v.appendDeclaration(430);
        v.appendDeclaration(431);
        v.appendDeclaration(432);
        v.appendDeclaration(433);
        v.appendDeclaration(434);
        v.appendDeclaration(435);
        v.appendDeclaration(436);
        v.appendDeclaration(437);
        v.appendDeclaration(438);
        v.appendDeclaration(439);
        v.appendDeclaration(440);
        v.appendDeclaration(441);
        v.appendDeclaration(442);
        v.appendDeclaration(443);
        // 456 to 507 run for 52 codes, directly after the 450 to 455 that Form uses.
        v.appendDeclaration(456);
        v.appendDeclaration(457);
        v.appendDeclaration(458);
        v.appendDeclaration(459);
        v.appendDeclaration(460);
        v.appendDeclaration(461);
        v.appendDeclaration(462);
        v.appendDeclaration(463);
        v.appendDeclaration(464);
        v.appendDeclaration(465);
        v.appendDeclaration(466);
        v.appendDeclaration(467);
        v.appendDeclaration(468);
        v.appendDeclaration(469);
        v.appendDeclaration(470);
        v.appendDeclaration(471);
        v.appendDeclaration(472);
        v.appendDeclaration(473);
        v.appendDeclaration(474);
        v.appendDeclaration(475);
        v.appendDeclaration(476);
        v.appendDeclaration(477);
        v.appendDeclaration(478);
        v.appendDeclaration(479);
        v.appendDeclaration(480);
        v.appendDeclaration(481);
        v.appendDeclaration(482);
        v.appendDeclaration(483);
        v.appendDeclaration(484);
        v.appendDeclaration(485);
        v.appendDeclaration(486);
        v.appendDeclaration(487);
        v.appendDeclaration(488);
        v.appendDeclaration(489);
        v.appendDeclaration(490);
        v.appendDeclaration(491);
        v.appendDeclaration(492);
        v.appendDeclaration(493);
        v.appendDeclaration(494);
        v.appendDeclaration(495);
        v.appendDeclaration(496);
        v.appendDeclaration(497);
        v.appendDeclaration(498);
        v.appendDeclaration(499);
        v.appendDeclaration(500);
        v.appendDeclaration(501);
        v.appendDeclaration(502);
        v.appendDeclaration(503);
        v.appendDeclaration(504);
        v.appendDeclaration(505);
        v.appendDeclaration(506);
        v.appendDeclaration(507);
        v.appendDeclaration(509);
        // 515 to 545 run for 31 codes, just past the 514 shared by most other lists.
        v.appendDeclaration(515);
        v.appendDeclaration(516);
        v.appendDeclaration(517);
        v.appendDeclaration(518);
        v.appendDeclaration(519);
        v.appendDeclaration(520);
        v.appendDeclaration(521);
        v.appendDeclaration(522);
        v.appendDeclaration(523);
        v.appendDeclaration(524);
        v.appendDeclaration(525);
        v.appendDeclaration(526);
        v.appendDeclaration(527);
        v.appendDeclaration(528);
        v.appendDeclaration(529);
        v.appendDeclaration(530);
        v.appendDeclaration(531);
        v.appendDeclaration(532);
        v.appendDeclaration(533);
        v.appendDeclaration(534);
        v.appendDeclaration(535);
        v.appendDeclaration(536);
        v.appendDeclaration(537);
        v.appendDeclaration(538);
        v.appendDeclaration(539);
        v.appendDeclaration(540);
        v.appendDeclaration(541);
        v.appendDeclaration(542);
        v.appendDeclaration(543);
        v.appendDeclaration(544);
        v.appendDeclaration(545);
        v.appendDeclaration(550);
        v.appendDeclaration(587);
        v.appendDeclaration(590);
        v.appendDeclaration(667);
        // 700 to 712 run for 13 codes. 699, 713 and 716, which Line uses, are left out.
        v.appendDeclaration(700);
        v.appendDeclaration(701);
        v.appendDeclaration(702);
        v.appendDeclaration(703);
        v.appendDeclaration(704);
        v.appendDeclaration(705);
        v.appendDeclaration(706);
        v.appendDeclaration(707);
        v.appendDeclaration(708);
        v.appendDeclaration(709);
        v.appendDeclaration(710);
        v.appendDeclaration(711);
        v.appendDeclaration(712);
        v.appendDeclaration(715);
        v.appendDeclaration(722);
        v.appendDeclaration(723);
        v.appendDeclaration(724);
        // 748 to 778 run for 31 codes, right after the 743 to 747 group of the field lists.
        v.appendDeclaration(748);
        v.appendDeclaration(749);
        v.appendDeclaration(750);
        v.appendDeclaration(751);
        v.appendDeclaration(752);
        v.appendDeclaration(753);
        v.appendDeclaration(754);
        v.appendDeclaration(755);
        v.appendDeclaration(756);
        v.appendDeclaration(757);
        v.appendDeclaration(758);
        v.appendDeclaration(759);
        v.appendDeclaration(760);
        v.appendDeclaration(761);
        v.appendDeclaration(762);
        v.appendDeclaration(763);
        v.appendDeclaration(764);
        v.appendDeclaration(765);
        v.appendDeclaration(766);
        v.appendDeclaration(767);
        v.appendDeclaration(768);
        v.appendDeclaration(769);
        v.appendDeclaration(770);
        v.appendDeclaration(771);
        v.appendDeclaration(772);
        v.appendDeclaration(773);
        v.appendDeclaration(774);
        v.appendDeclaration(775);
        v.appendDeclaration(776);
        v.appendDeclaration(777);
        v.appendDeclaration(778);
        v.appendDeclaration(783);
        v.appendDeclaration(784);
        v.appendDeclaration(785);
        // 821 to 827 run for 7 codes, between Subreport's 820 and the shared 828.
        v.appendDeclaration(821);
        v.appendDeclaration(822);
        v.appendDeclaration(823);
        v.appendDeclaration(824);
        v.appendDeclaration(825);
        v.appendDeclaration(826);
        v.appendDeclaration(827);
        v.appendDeclaration(841);
        v.appendDeclaration(844);
        v.appendDeclaration(848);
        v.appendDeclaration(853);
        v.appendDeclaration(854);
        v.appendDeclaration(855);
        v.appendDeclaration(858);
        v.appendDeclaration(864);
        v.appendDeclaration(866);
        v.appendDeclaration(867);
        v.appendDeclaration(868);
        v.appendDeclaration(869);
        v.appendDeclaration(872);
        v.appendDeclaration(874);
        v.appendDeclaration(876);
        v.appendDeclaration(878);
        v.appendDeclaration(879);
        v.appendDeclaration(880);
        v.appendDeclaration(881);
        v.appendDeclaration(883);
        v.appendDeclaration(888);
        v.appendDeclaration(891);
        v.appendDeclaration(892);
        v.appendDeclaration(893);
        v.appendDeclaration(907);
        v.appendDeclaration(914);
        v.appendDeclaration(915);
        v.appendDeclaration(916);
        v.appendDeclaration(917);
        v.appendDeclaration(918);
        v.appendDeclaration(939);
        v.appendDeclaration(946);
        v.appendDeclaration(947);
        v.appendDeclaration(948);
        v.appendDeclaration(952);
        v.appendDeclaration(953);
        v.appendDeclaration(954);
        v.appendDeclaration(959);
        // 962 to 1000 run for 39 codes. This is the last run before the put, and none of 1001 to
        // 1008 are included.
        v.appendDeclaration(962);
        v.appendDeclaration(963);
        v.appendDeclaration(964);
        v.appendDeclaration(965);
        v.appendDeclaration(966);
        v.appendDeclaration(967);
        v.appendDeclaration(968);
        v.appendDeclaration(969);
        v.appendDeclaration(970);
        v.appendDeclaration(971);
        v.appendDeclaration(972);
        v.appendDeclaration(973);
        v.appendDeclaration(974);
        v.appendDeclaration(975);
        v.appendDeclaration(976);
        v.appendDeclaration(977);
        v.appendDeclaration(978);
        v.appendDeclaration(979);
        v.appendDeclaration(980);
        v.appendDeclaration(981);
        v.appendDeclaration(982);
        v.appendDeclaration(983);
        v.appendDeclaration(984);
        v.appendDeclaration(985);
        v.appendDeclaration(986);
        v.appendDeclaration(987);
        v.appendDeclaration(988);
        v.appendDeclaration(989);
        v.appendDeclaration(990);
        v.appendDeclaration(991);
        v.appendDeclaration(992);
        v.appendDeclaration(993);
        v.appendDeclaration(994);
        v.appendDeclaration(995);
        v.appendDeclaration(996);
        v.appendDeclaration(997);
        v.appendDeclaration(998);
        v.appendDeclaration(999);
        v.appendDeclaration(1000);
        // Stores key 42 through regulationTable.
        regulationTable.put(new Integer(42), v);
    }
	/**
	 * Stores key 43 with 78 codes. 1004, 1005, 1007 and 1008 occur here and in no other list among
	 * keys 1 to 58.
	 */
	private static void registerChartObjectRegulation()
	{
		CSSRegulationV8 r = new CSSRegulationV8(43);
		r.appendDeclaration(2);
		r.appendDeclaration(4);
		// 8 occurs only in this list.
		r.appendDeclaration(8);
		r.appendDeclaration(340);
		r.appendDeclaration(345);
		r.appendDeclaration(346);
		r.appendDeclaration(351);
		r.appendDeclaration(352);
		r.appendDeclaration(386);
		r.appendDeclaration(387);
		r.appendDeclaration(389);
		r.appendDeclaration(391);
		r.appendDeclaration(393);
		r.appendDeclaration(396);
		r.appendDeclaration(508);
		r.appendDeclaration(510);
		r.appendDeclaration(514);
		// 510, 554 and 555 occur only in this list.
		r.appendDeclaration(554);
		r.appendDeclaration(555);
		r.appendDeclaration(588);
		r.appendDeclaration(717);
		r.appendDeclaration(718);
		r.appendDeclaration(781);
		// 787 to 819 form an unbroken run of 33 codes, ending at 819, which many object lists
		// share.
		r.appendDeclaration(787);
		r.appendDeclaration(788);
		r.appendDeclaration(789);
		r.appendDeclaration(790);
		r.appendDeclaration(791);
		r.appendDeclaration(792);
		r.appendDeclaration(793);
		r.appendDeclaration(794);
		r.appendDeclaration(795);
		r.appendDeclaration(796);
		r.appendDeclaration(797);
		r.appendDeclaration(798);
		r.appendDeclaration(799);
		r.appendDeclaration(800);
		r.appendDeclaration(801);
		r.appendDeclaration(802);
		r.appendDeclaration(803);
		r.appendDeclaration(804);
		r.appendDeclaration(805);
		r.appendDeclaration(806);
		r.appendDeclaration(807);
		r.appendDeclaration(808);
		r.appendDeclaration(809);
		r.appendDeclaration(810);
		r.appendDeclaration(811);
		r.appendDeclaration(812);
		r.appendDeclaration(813);
		r.appendDeclaration(814);
		r.appendDeclaration(815);
		r.appendDeclaration(816);
		r.appendDeclaration(817);
		r.appendDeclaration(818);
		r.appendDeclaration(819);
		r.appendDeclaration(839);
		r.appendDeclaration(842);
		r.appendDeclaration(850);
		r.appendDeclaration(851);
		// 859, 860, 861, 875, 886, 887 and 908 occur only in this list.
		r.appendDeclaration(859);
		r.appendDeclaration(860);
		r.appendDeclaration(861);
		r.appendDeclaration(875);
		r.appendDeclaration(886);
		r.appendDeclaration(887);
		r.appendDeclaration(895);
		r.appendDeclaration(901);
		r.appendDeclaration(902);
		r.appendDeclaration(908);
		r.appendDeclaration(932);
		r.appendDeclaration(1001);
		r.appendDeclaration(1003);
		// The tail 1001, 1003, 1004, 1005, 1006, 1007, 1008 holds the highest codes used anywhere
		// in the class.
		r.appendDeclaration(1004);
		r.appendDeclaration(1005);
		r.appendDeclaration(1006);
		r.appendDeclaration(1007);
		r.appendDeclaration(1008);
		// Stores key 43.
		regulationTable.put(new Integer(43), r);
	}
	/**
	 * Stores key 44 with 25 codes, built from the panel opening run and the common object tail,
	 * with no codes of its own.
	 */
	private static void registerNavigationCtrlRegulation()
	{
		CSSRegulationV8 r = new CSSRegulationV8(44);
		r.appendDeclaration(313);
		r.appendDeclaration(314);
		r.appendDeclaration(323);
		r.appendDeclaration(324);
		r.appendDeclaration(325);
		r.appendDeclaration(326);
		r.appendDeclaration(327);
		r.appendDeclaration(328);
		r.appendDeclaration(331);
		r.appendDeclaration(336);
		r.appendDeclaration(351);
		r.appendDeclaration(386);
		r.appendDeclaration(387);
		r.appendDeclaration(389);
		// The list jumps from 389 to 514 and has no 391, which almost every other list carries.
		r.appendDeclaration(514);
		r.appendDeclaration(588);
		r.appendDeclaration(666);
		r.appendDeclaration(819);
		r.appendDeclaration(843);
		r.appendDeclaration(850);
		r.appendDeclaration(895);
		r.appendDeclaration(938);
		r.appendDeclaration(1001);
		r.appendDeclaration(1003);
		r.appendDeclaration(1006);
		// Stores key 44.
		regulationTable.put(new Integer(44), r);
	}
	/**
	 * Stores key 45 with 34 codes. There are none of the 386 to 396 codes and none of the 1001,
	 * 1003, 1006 tail.
	 */
	private static void registerNavigationItemRegulation()
	{
		CSSRegulationV8 r = new CSSRegulationV8(45);
		r.appendDeclaration(313);
		r.appendDeclaration(314);
		r.appendDeclaration(322);
		r.appendDeclaration(323);
		r.appendDeclaration(324);
		r.appendDeclaration(325);
		r.appendDeclaration(326);
		r.appendDeclaration(327);
		r.appendDeclaration(328);
		r.appendDeclaration(331);
		r.appendDeclaration(336);
		r.appendDeclaration(350);
		r.appendDeclaration(444);
		r.appendDeclaration(446);
		r.appendDeclaration(448);
		r.appendDeclaration(449);
		r.appendDeclaration(547);
		r.appendDeclaration(594);
		r.appendDeclaration(666);
		r.appendDeclaration(743);
		r.appendDeclaration(744);
		r.appendDeclaration(745);
		r.appendDeclaration(746);
		r.appendDeclaration(747);
		r.appendDeclaration(780);
		r.appendDeclaration(782);
		r.appendDeclaration(843);
		r.appendDeclaration(862);
		r.appendDeclaration(863);
		// 911 and 912 also appear in the CT title, label and text lists and in TextField.
		r.appendDeclaration(911);
		r.appendDeclaration(912);
		r.appendDeclaration(938);
		r.appendDeclaration(944);
		r.appendDeclaration(956);
		// Stores key 45.
		regulationTable.put(new Integer(45), r);
	}
	/**
	 * Stores key 46 with 41 codes. 10, 348, 349, 372, 552, 889, 942, 949 and 961 occur in no other
	 * list among keys 1 to 58.
	 */
	private static void registerOLEObjectRegulation()
	{
		CSSRegulationV8 r = new CSSRegulationV8(46);
		// Opens with 1 and 2, like GroupControlImg, then adds 10.
		r.appendDeclaration(1);
		r.appendDeclaration(2);
		r.appendDeclaration(10);
		r.appendDeclaration(313);
		r.appendDeclaration(314);
		r.appendDeclaration(323);
		r.appendDeclaration(324);
		r.appendDeclaration(325);
		r.appendDeclaration(326);
		r.appendDeclaration(327);
		r.appendDeclaration(328);
		r.appendDeclaration(331);
		r.appendDeclaration(336);
		r.appendDeclaration(348);
		r.appendDeclaration(349);
		r.appendDeclaration(351);
		r.appendDeclaration(372);
		r.appendDeclaration(387);
		r.appendDeclaration(391);
		r.appendDeclaration(514);
		r.appendDeclaration(552);
		r.appendDeclaration(588);
		r.appendDeclaration(666);
		r.appendDeclaration(726);
		r.appendDeclaration(819);
		r.appendDeclaration(828);
		r.appendDeclaration(843);
		r.appendDeclaration(850);
		r.appendDeclaration(889);
		r.appendDeclaration(895);
		r.appendDeclaration(901);
		r.appendDeclaration(902);
		r.appendDeclaration(909);
		r.appendDeclaration(920);
		r.appendDeclaration(938);
		r.appendDeclaration(942);
		r.appendDeclaration(949);
		r.appendDeclaration(961);
		r.appendDeclaration(1001);
		r.appendDeclaration(1003);
		r.appendDeclaration(1006);
		// Stores key 46.
		regulationTable.put(new Integer(46), r);
	}
	/**
	 * Stores key 47 with 36 codes. 11 and 546 occur only here. 897 is shared only with CTCrosstab.
	 */
	private static void registerTableCompRegulation()
	{
		CSSRegulationV8 r = new CSSRegulationV8(47);
		r.appendDeclaration(4);
		r.appendDeclaration(11);
		r.appendDeclaration(313);
		r.appendDeclaration(314);
		r.appendDeclaration(323);
		r.appendDeclaration(324);
		r.appendDeclaration(325);
		r.appendDeclaration(326);
		r.appendDeclaration(327);
		r.appendDeclaration(328);
		r.appendDeclaration(331);
		r.appendDeclaration(336);
		r.appendDeclaration(340);
		r.appendDeclaration(386);
		r.appendDeclaration(387);
		r.appendDeclaration(389);
		r.appendDeclaration(391);
		r.appendDeclaration(393);
		r.appendDeclaration(394);
		r.appendDeclaration(514);
		r.appendDeclaration(546);
		r.appendDeclaration(588);
		r.appendDeclaration(666);
		r.appendDeclaration(819);
		r.appendDeclaration(828);
		r.appendDeclaration(843);
		r.appendDeclaration(895);
		r.appendDeclaration(897);
		r.appendDeclaration(901);
		r.appendDeclaration(902);
		r.appendDeclaration(904);
		r.appendDeclaration(932);
		r.appendDeclaration(938);
		r.appendDeclaration(1001);
		r.appendDeclaration(1003);
		r.appendDeclaration(1006);
		// Stores key 47.
		regulationTable.put(new Integer(47), r);
	}
	/**
	 * Stores key 48 with 32 codes. It opens with 0 and 15 like the CT title, label and text lists.
	 * 598 occurs only here.
	 */
	private static void registerTableCellRegulation()
	{
		CSSRegulationV8 r = new CSSRegulationV8(48);
		r.appendDeclaration(0);
		r.appendDeclaration(15);
		r.appendDeclaration(313);
		r.appendDeclaration(314);
		r.appendDeclaration(323);
		r.appendDeclaration(324);
		r.appendDeclaration(325);
		r.appendDeclaration(326);
		r.appendDeclaration(327);
		r.appendDeclaration(328);
		r.appendDeclaration(331);
		r.appendDeclaration(336);
		r.appendDeclaration(386);
		r.appendDeclaration(387);
		r.appendDeclaration(389);
		r.appendDeclaration(391);
		r.appendDeclaration(393);
		r.appendDeclaration(513);
		r.appendDeclaration(514);
		r.appendDeclaration(547);
		r.appendDeclaration(598);
		r.appendDeclaration(666);
		r.appendDeclaration(828);
		r.appendDeclaration(831);
		r.appendDeclaration(843);
		r.appendDeclaration(857);
		r.appendDeclaration(895);
		r.appendDeclaration(902);
		r.appendDeclaration(912);
		r.appendDeclaration(938);
		r.appendDeclaration(956);
		r.appendDeclaration(1001);
		// Stores key 48.
		regulationTable.put(new Integer(48), r);
	}
	/**
	 * Stores key 49 with 29 codes: DetailPanel's list (key 10) without 341, 343, 393, 394, 665,
	 * 830, 871, 899, 919 and 943.
	 */
	private static void registerTableDetailRegulation()
	{
		CSSRegulationV8 r = new CSSRegulationV8(49);
		r.appendDeclaration(313);
		r.appendDeclaration(314);
		r.appendDeclaration(323);
		r.appendDeclaration(324);
		r.appendDeclaration(325);
		r.appendDeclaration(326);
		r.appendDeclaration(327);
		r.appendDeclaration(328);
		r.appendDeclaration(331);
		r.appendDeclaration(336);
		r.appendDeclaration(368);
		r.appendDeclaration(386);
		r.appendDeclaration(387);
		r.appendDeclaration(389);
		r.appendDeclaration(391);
		r.appendDeclaration(403);
		r.appendDeclaration(514);
		r.appendDeclaration(588);
		r.appendDeclaration(595);
		r.appendDeclaration(599);
		r.appendDeclaration(666);
		r.appendDeclaration(740);
		r.appendDeclaration(828);
		r.appendDeclaration(843);
		r.appendDeclaration(895);
		r.appendDeclaration(901);
		r.appendDeclaration(902);
		r.appendDeclaration(938);
		r.appendDeclaration(1001);
		// Stores key 49.
		regulationTable.put(new Integer(49), r);
	}
	/**
	 * Stores key 50 with 30 codes. The list is identical to TableGroupFooter (key 51).
	 */
	private static void registerTableFooterRegulation()
	{
		CSSRegulationV8 r = new CSSRegulationV8(50);
		r.appendDeclaration(313);
		r.appendDeclaration(314);
		r.appendDeclaration(323);
		r.appendDeclaration(324);
		r.appendDeclaration(325);
		r.appendDeclaration(326);
		r.appendDeclaration(327);
		r.appendDeclaration(328);
		r.appendDeclaration(331);
		r.appendDeclaration(336);
		r.appendDeclaration(386);
		r.appendDeclaration(387);
		r.appendDeclaration(389);
		r.appendDeclaration(391);
		r.appendDeclaration(393);
		r.appendDeclaration(394);
		r.appendDeclaration(403);
		r.appendDeclaration(514);
		r.appendDeclaration(588);
		r.appendDeclaration(599);
		r.appendDeclaration(665);
		r.appendDeclaration(666);
		r.appendDeclaration(740);
		r.appendDeclaration(828);
		r.appendDeclaration(843);
		r.appendDeclaration(895);
		r.appendDeclaration(901);
		r.appendDeclaration(902);
		r.appendDeclaration(938);
		r.appendDeclaration(1001);
		// Stores key 50.
		regulationTable.put(new Integer(50), r);
	}
	/**
	 * Stores key 51 with the same 30 codes as key 50.
	 */
	private static void registerTableGroupFooterRegulation()
	{
		CSSRegulationV8 r = new CSSRegulationV8(51);
		r.appendDeclaration(313);
		r.appendDeclaration(314);
		r.appendDeclaration(323);
		r.appendDeclaration(324);
		r.appendDeclaration(325);
		r.appendDeclaration(326);
		r.appendDeclaration(327);
		r.appendDeclaration(328);
		r.appendDeclaration(331);
		r.appendDeclaration(336);
		r.appendDeclaration(386);
		r.appendDeclaration(387);
		r.appendDeclaration(389);
		r.appendDeclaration(391);
		r.appendDeclaration(393);
		r.appendDeclaration(394);
		r.appendDeclaration(403);
		r.appendDeclaration(514);
		r.appendDeclaration(588);
		r.appendDeclaration(599);
		r.appendDeclaration(665);
		r.appendDeclaration(666);
		r.appendDeclaration(740);
		r.appendDeclaration(828);
		r.appendDeclaration(843);
		r.appendDeclaration(895);
		r.appendDeclaration(901);
		r.appendDeclaration(902);
		r.appendDeclaration(938);
		r.appendDeclaration(1001);
		// Stores key 51.
		regulationTable.put(new Integer(51), r);
	}
	/**
	 * Stores key 52 with 29 codes. Against key 51, it drops 393 and 394 and adds 831.
	 */
	private static void registerTableGroupHeaderRegulation()
	{
		CSSRegulationV8 r = new CSSRegulationV8(52);
		r.appendDeclaration(313);
		r.appendDeclaration(314);
		r.appendDeclaration(323);
		r.appendDeclaration(324);
		r.appendDeclaration(325);
		r.appendDeclaration(326);
		r.appendDeclaration(327);
		r.appendDeclaration(328);
		r.appendDeclaration(331);
		r.appendDeclaration(336);
		r.appendDeclaration(386);
		r.appendDeclaration(387);
		r.appendDeclaration(389);
		// The list runs 391, 403 with no 393 or 394, which the table footer lists carry.
		r.appendDeclaration(391);
		r.appendDeclaration(403);
		r.appendDeclaration(514);
		r.appendDeclaration(588);
		r.appendDeclaration(599);
		r.appendDeclaration(665);
		r.appendDeclaration(666);
		r.appendDeclaration(740);
		r.appendDeclaration(828);
		r.appendDeclaration(831);
		r.appendDeclaration(843);
		r.appendDeclaration(895);
		r.appendDeclaration(901);
		r.appendDeclaration(902);
		r.appendDeclaration(938);
		r.appendDeclaration(1001);
		// Stores key 52.
		regulationTable.put(new Integer(52), r);
	}
	/**
	 * Stores key 53 with 32 codes. Against key 52, it adds 393 and 834 to 836 and drops 403.
	 */
	private static void registerTableHeaderRegulation()
	{
		CSSRegulationV8 r = new CSSRegulationV8(53);
		r.appendDeclaration(313);
		r.appendDeclaration(314);
		r.appendDeclaration(323);
		r.appendDeclaration(324);
		r.appendDeclaration(325);
		r.appendDeclaration(326);
		r.appendDeclaration(327);
		r.appendDeclaration(328);
		r.appendDeclaration(331);
		r.appendDeclaration(336);
		r.appendDeclaration(386);
		r.appendDeclaration(387);
		r.appendDeclaration(389);
		r.appendDeclaration(391);
		r.appendDeclaration(393);
		r.appendDeclaration(514);
		r.appendDeclaration(588);
		r.appendDeclaration(599);
		r.appendDeclaration(665);
		r.appendDeclaration(666);
		r.appendDeclaration(740);
		r.appendDeclaration(828);
		r.appendDeclaration(831);
		// 834, 835 and 836 occur only in this list.
		r.appendDeclaration(834);
		r.appendDeclaration(835);
		r.appendDeclaration(836);
		r.appendDeclaration(843);
		r.appendDeclaration(895);
		r.appendDeclaration(901);
		r.appendDeclaration(902);
		r.appendDeclaration(938);
		r.appendDeclaration(1001);
		// Stores key 53.
		regulationTable.put(new Integer(53), r);
	}
	/**
	 * Stores key 54 with 20 codes. 548 occurs only here, and there are no codes from the 323 to
	 * 336 run.
	 */
	private static void registerTabularRegulation()
	{
		CSSRegulationV8 r = new CSSRegulationV8(54);
		r.appendDeclaration(4);
		r.appendDeclaration(313);
		r.appendDeclaration(314);
		r.appendDeclaration(351);
		r.appendDeclaration(386);
		r.appendDeclaration(387);
		r.appendDeclaration(389);
		r.appendDeclaration(391);
		r.appendDeclaration(514);
		r.appendDeclaration(548);
		r.appendDeclaration(588);
		r.appendDeclaration(819);
		r.appendDeclaration(850);
		r.appendDeclaration(895);
		r.appendDeclaration(901);
		r.appendDeclaration(932);
		r.appendDeclaration(957);
		r.appendDeclaration(1001);
		r.appendDeclaration(1003);
		r.appendDeclaration(1006);
		// Stores key 54.
		regulationTable.put(new Integer(54), r);
	}
	/**
	 * Stores key 55 with 29 codes. 833 occurs only here. The list has 386 and 389 but no 387.
	 */
	private static void registerTabularCellRegulation()
	{
		CSSRegulationV8 r = new CSSRegulationV8(55);
		r.appendDeclaration(4);
		r.appendDeclaration(313);
		r.appendDeclaration(314);
		r.appendDeclaration(323);
		r.appendDeclaration(324);
		r.appendDeclaration(325);
		r.appendDeclaration(326);
		r.appendDeclaration(327);
		r.appendDeclaration(328);
		r.appendDeclaration(331);
		r.appendDeclaration(336);
		r.appendDeclaration(351);
		r.appendDeclaration(386);
		r.appendDeclaration(389);
		r.appendDeclaration(391);
		r.appendDeclaration(514);
		r.appendDeclaration(547);
		r.appendDeclaration(666);
		r.appendDeclaration(833);
		r.appendDeclaration(843);
		r.appendDeclaration(850);
		r.appendDeclaration(895);
		r.appendDeclaration(912);
		r.appendDeclaration(932);
		r.appendDeclaration(938);
		r.appendDeclaration(956);
		r.appendDeclaration(1001);
		r.appendDeclaration(1003);
		r.appendDeclaration(1006);
		// Stores key 55.
		regulationTable.put(new Integer(55), r);
	}
	/**
	 * Stores key 56 with 36 codes. 357, 380, 512, 955 and 960 occur in no other list among keys 1
	 * to 58. 945 is shared only with JHyperlink.
	 */
	private static void registerJBrowserRegulation()
	{
		CSSRegulationV8 r = new CSSRegulationV8(56);
		r.appendDeclaration(12);
		r.appendDeclaration(313);
		r.appendDeclaration(314);
		r.appendDeclaration(350);
		r.appendDeclaration(351);
		r.appendDeclaration(357);
		r.appendDeclaration(380);
		r.appendDeclaration(386);
		r.appendDeclaration(387);
		r.appendDeclaration(389);
		r.appendDeclaration(391);
		r.appendDeclaration(393);
		r.appendDeclaration(394);
		// 444 to 449 are all present. This full run is found only in keys 56, 57 and 58.
		r.appendDeclaration(444);
		r.appendDeclaration(445);
		r.appendDeclaration(446);
		r.appendDeclaration(447);
		r.appendDeclaration(448);
		r.appendDeclaration(449);
		r.appendDeclaration(512);
		r.appendDeclaration(514);
		r.appendDeclaration(588);
		r.appendDeclaration(665);
		r.appendDeclaration(726);
		r.appendDeclaration(819);
		r.appendDeclaration(828);
		r.appendDeclaration(850);
		r.appendDeclaration(895);
		r.appendDeclaration(901);
		r.appendDeclaration(902);
		r.appendDeclaration(945);
		r.appendDeclaration(955);
		r.appendDeclaration(960);
		r.appendDeclaration(1001);
		r.appendDeclaration(1003);
		r.appendDeclaration(1006);
		// Stores key 56.
		regulationTable.put(new Integer(56), r);
	}
	/**
	 * Stores key 57 with 45 codes. 384, 553, 742, 910 and 933 occur only here. 377 is shared only
	 * with JRotator.
	 */
	private static void registerJHyperlinkRegulation()
	{
		CSSRegulationV8 r = new CSSRegulationV8(57);
		r.appendDeclaration(2);
		r.appendDeclaration(12);
		r.appendDeclaration(313);
		r.appendDeclaration(314);
		r.appendDeclaration(350);
		r.appendDeclaration(351);
		r.appendDeclaration(352);
		r.appendDeclaration(377);
		r.appendDeclaration(381);
		r.appendDeclaration(382);
		r.appendDeclaration(383);
		// 384 extends the 381 to 383 group that many field lists carry.
		r.appendDeclaration(384);
		r.appendDeclaration(386);
		r.appendDeclaration(387);
		r.appendDeclaration(389);
		r.appendDeclaration(390);
		r.appendDeclaration(391);
		r.appendDeclaration(444);
		r.appendDeclaration(445);
		r.appendDeclaration(446);
		r.appendDeclaration(447);
		r.appendDeclaration(448);
		r.appendDeclaration(449);
		r.appendDeclaration(514);
		r.appendDeclaration(547);
		r.appendDeclaration(551);
		r.appendDeclaration(553);
		r.appendDeclaration(588);
		r.appendDeclaration(742);
		r.appendDeclaration(819);
		r.appendDeclaration(828);
		r.appendDeclaration(850);
		r.appendDeclaration(851);
		r.appendDeclaration(895);
		r.appendDeclaration(901);
		r.appendDeclaration(902);
		r.appendDeclaration(910);
		r.appendDeclaration(912);
		r.appendDeclaration(933);
		r.appendDeclaration(945);
		r.appendDeclaration(956);
		r.appendDeclaration(1001);
		r.appendDeclaration(1002);
		r.appendDeclaration(1003);
		r.appendDeclaration(1006);
		// Stores key 57.
		regulationTable.put(new Integer(57), r);
	}
	/**
	 * Stores key 58 with 30 codes. 846 occurs only here.
	 */
	private static void registerJRotatorRegulation()
	{
		CSSRegulationV8 r = new CSSRegulationV8(58);
		r.appendDeclaration(313);
		r.appendDeclaration(314);
		r.appendDeclaration(350);
		r.appendDeclaration(351);
		r.appendDeclaration(377);
		r.appendDeclaration(386);
		r.appendDeclaration(387);
		r.appendDeclaration(389);
		r.appendDeclaration(391);
		r.appendDeclaration(444);
		r.appendDeclaration(445);
		r.appendDeclaration(446);
		r.appendDeclaration(447);
		r.appendDeclaration(448);
		r.appendDeclaration(449);
		r.appendDeclaration(514);
		r.appendDeclaration(547);
		r.appendDeclaration(588);
		r.appendDeclaration(819);
		r.appendDeclaration(828);
		r.appendDeclaration(846);
		r.appendDeclaration(850);
		r.appendDeclaration(895);
		r.appendDeclaration(901);
		r.appendDeclaration(902);
		r.appendDeclaration(912);
		r.appendDeclaration(956);
		r.appendDeclaration(1001);
		r.appendDeclaration(1003);
		r.appendDeclaration(1006);
		// Stores key 58, the highest key in the table.
		regulationTable.put(new Integer(58), r);
	}

    /**
     * A fourth name for the table, used by registerGlobalRegulation and getRegulationLibHash. It
     * too is set once at class load from regulations, which is declared earlier in the text.
     */
    private static Hashtable regulationLibHash = regulations;

    /**
     * Stores key 0 with 1009 codes: every integer from 0 to 1008, each once, in ascending order.
     * Every code appended by the other 58 methods lies in that range, so each of those lists is a
     * subset of this one.
     */
    private static void registerGlobalRegulation() {
        CSSRegulationV8 regulation = new CSSRegulationV8(0);

        // The sequence has no gaps. A code added to any other list above 1008 would not be covered
        // here unless it is appended at the end as well.
        regulation.appendDeclaration(0);
        regulation.appendDeclaration(1);
        regulation.appendDeclaration(2);
        regulation.appendDeclaration(3);
        regulation.appendDeclaration(4);
        regulation.appendDeclaration(5);
        regulation.appendDeclaration(6);
        regulation.appendDeclaration(7);
        regulation.appendDeclaration(8);
        regulation.appendDeclaration(9);
        regulation.appendDeclaration(10);
        regulation.appendDeclaration(11);
        regulation.appendDeclaration(12);
        regulation.appendDeclaration(13);
        regulation.appendDeclaration(14);
        regulation.appendDeclaration(15);
        regulation.appendDeclaration(16);
        regulation.appendDeclaration(17);
        regulation.appendDeclaration(18);
        regulation.appendDeclaration(19);
        regulation.appendDeclaration(20);
        regulation.appendDeclaration(21);
        regulation.appendDeclaration(22);
        regulation.appendDeclaration(23);
        regulation.appendDeclaration(24);
        regulation.appendDeclaration(25);
        regulation.appendDeclaration(26);
        regulation.appendDeclaration(27);
        regulation.appendDeclaration(28);
        regulation.appendDeclaration(29);
        regulation.appendDeclaration(30);
        regulation.appendDeclaration(31);
        regulation.appendDeclaration(32);
        regulation.appendDeclaration(33);
        regulation.appendDeclaration(34);
        regulation.appendDeclaration(35);
        regulation.appendDeclaration(36);
        regulation.appendDeclaration(37);
        regulation.appendDeclaration(38);
        regulation.appendDeclaration(39);
        regulation.appendDeclaration(40);
        regulation.appendDeclaration(41);
        regulation.appendDeclaration(42);
        regulation.appendDeclaration(43);
        regulation.appendDeclaration(44);
        regulation.appendDeclaration(45);
        regulation.appendDeclaration(46);
        regulation.appendDeclaration(47);
        regulation.appendDeclaration(48);
        regulation.appendDeclaration(49);
        regulation.appendDeclaration(50);
        regulation.appendDeclaration(51);
        regulation.appendDeclaration(52);
        regulation.appendDeclaration(53);
        regulation.appendDeclaration(54);
        regulation.appendDeclaration(55);
        regulation.appendDeclaration(56);
        regulation.appendDeclaration(57);
        regulation.appendDeclaration(58);
        regulation.appendDeclaration(59);
        regulation.appendDeclaration(60);
        regulation.appendDeclaration(61);
        regulation.appendDeclaration(62);
        regulation.appendDeclaration(63);
        regulation.appendDeclaration(64);
        regulation.appendDeclaration(65);
        regulation.appendDeclaration(66);
        regulation.appendDeclaration(67);
        regulation.appendDeclaration(68);
        regulation.appendDeclaration(69);
        regulation.appendDeclaration(70);
        regulation.appendDeclaration(71);
        regulation.appendDeclaration(72);
        regulation.appendDeclaration(73);
        regulation.appendDeclaration(74);
        regulation.appendDeclaration(75);
        regulation.appendDeclaration(76);
        regulation.appendDeclaration(77);
        regulation.appendDeclaration(78);
        regulation.appendDeclaration(79);
        regulation.appendDeclaration(80);
        regulation.appendDeclaration(81);
        regulation.appendDeclaration(82);
        regulation.appendDeclaration(83);
        regulation.appendDeclaration(84);
        regulation.appendDeclaration(85);
        regulation.appendDeclaration(86);
        regulation.appendDeclaration(87);
        regulation.appendDeclaration(88);
        regulation.appendDeclaration(89);
        regulation.appendDeclaration(90);
        regulation.appendDeclaration(91);
        regulation.appendDeclaration(92);
        regulation.appendDeclaration(93);
        regulation.appendDeclaration(94);
        regulation.appendDeclaration(95);
        regulation.appendDeclaration(96);
        regulation.appendDeclaration(97);
        regulation.appendDeclaration(98);
        regulation.appendDeclaration(99);
        regulation.appendDeclaration(100);
        regulation.appendDeclaration(101);
        regulation.appendDeclaration(102);
        regulation.appendDeclaration(103);
        regulation.appendDeclaration(104);
        regulation.appendDeclaration(105);
        regulation.appendDeclaration(106);
        regulation.appendDeclaration(107);
        regulation.appendDeclaration(108);
        regulation.appendDeclaration(109);
        regulation.appendDeclaration(110);
        regulation.appendDeclaration(111);
        regulation.appendDeclaration(112);
        regulation.appendDeclaration(113);
        regulation.appendDeclaration(114);
        regulation.appendDeclaration(115);
        regulation.appendDeclaration(116);
        regulation.appendDeclaration(117);
        regulation.appendDeclaration(118);
        regulation.appendDeclaration(119);
        regulation.appendDeclaration(120);
        regulation.appendDeclaration(121);
        regulation.appendDeclaration(122);
        regulation.appendDeclaration(123);
        regulation.appendDeclaration(124);
        regulation.appendDeclaration(125);
        regulation.appendDeclaration(126);
        regulation.appendDeclaration(127);
        regulation.appendDeclaration(128);
        regulation.appendDeclaration(129);
        regulation.appendDeclaration(130);
        regulation.appendDeclaration(131);
        regulation.appendDeclaration(132);
        regulation.appendDeclaration(133);
        regulation.appendDeclaration(134);
        regulation.appendDeclaration(135);
        regulation.appendDeclaration(136);
        regulation.appendDeclaration(137);
        regulation.appendDeclaration(138);
        regulation.appendDeclaration(139);
        regulation.appendDeclaration(140);
        regulation.appendDeclaration(141);
        regulation.appendDeclaration(142);
        regulation.appendDeclaration(143);
        regulation.appendDeclaration(144);
        regulation.appendDeclaration(145);
        regulation.appendDeclaration(146);
        regulation.appendDeclaration(147);
        regulation.appendDeclaration(148);
        regulation.appendDeclaration(149);
        regulation.appendDeclaration(150);
        regulation.appendDeclaration(151);
        regulation.appendDeclaration(152);
        regulation.appendDeclaration(153);
        regulation.appendDeclaration(154);
        regulation.appendDeclaration(155);
        regulation.appendDeclaration(156);
        regulation.appendDeclaration(157);
        regulation.appendDeclaration(158);
        regulation.appendDeclaration(159);
        regulation.appendDeclaration(160);
        regulation.appendDeclaration(161);
        regulation.appendDeclaration(162);
        regulation.appendDeclaration(163);
        regulation.appendDeclaration(164);
        regulation.appendDeclaration(165);
        regulation.appendDeclaration(166);
        regulation.appendDeclaration(167);
        regulation.appendDeclaration(168);
        regulation.appendDeclaration(169);
        regulation.appendDeclaration(170);
        regulation.appendDeclaration(171);
        regulation.appendDeclaration(172);
        regulation.appendDeclaration(173);
        regulation.appendDeclaration(174);
        regulation.appendDeclaration(175);
        regulation.appendDeclaration(176);
        regulation.appendDeclaration(177);
        regulation.appendDeclaration(178);
        regulation.appendDeclaration(179);
        regulation.appendDeclaration(180);
        regulation.appendDeclaration(181);
        regulation.appendDeclaration(182);
        regulation.appendDeclaration(183);
        regulation.appendDeclaration(184);
        regulation.appendDeclaration(185);
        regulation.appendDeclaration(186);
        regulation.appendDeclaration(187);
        regulation.appendDeclaration(188);
        regulation.appendDeclaration(189);
        regulation.appendDeclaration(190);
        regulation.appendDeclaration(191);
        regulation.appendDeclaration(192);
        regulation.appendDeclaration(193);
        regulation.appendDeclaration(194);
        regulation.appendDeclaration(195);
        regulation.appendDeclaration(196);
        regulation.appendDeclaration(197);
        regulation.appendDeclaration(198);
        regulation.appendDeclaration(199);
        regulation.appendDeclaration(200);
        regulation.appendDeclaration(201);
        regulation.appendDeclaration(202);
        regulation.appendDeclaration(203);
        regulation.appendDeclaration(204);
        regulation.appendDeclaration(205);
        regulation.appendDeclaration(206);
        regulation.appendDeclaration(207);
        regulation.appendDeclaration(208);
        regulation.appendDeclaration(209);
        regulation.appendDeclaration(210);
        regulation.appendDeclaration(211);
        regulation.appendDeclaration(212);
        regulation.appendDeclaration(213);
        regulation.appendDeclaration(214);
        regulation.appendDeclaration(215);
        regulation.appendDeclaration(216);
        regulation.appendDeclaration(217);
        regulation.appendDeclaration(218);
        regulation.appendDeclaration(219);
        regulation.appendDeclaration(220);
        regulation.appendDeclaration(221);
        regulation.appendDeclaration(222);
        regulation.appendDeclaration(223);
        regulation.appendDeclaration(224);
        regulation.appendDeclaration(225);
        regulation.appendDeclaration(226);
        regulation.appendDeclaration(227);
        regulation.appendDeclaration(228);
        regulation.appendDeclaration(229);
        regulation.appendDeclaration(230);
        regulation.appendDeclaration(231);
        regulation.appendDeclaration(232);
        regulation.appendDeclaration(233);
        regulation.appendDeclaration(234);
        regulation.appendDeclaration(235);
        regulation.appendDeclaration(236);
        regulation.appendDeclaration(237);
        regulation.appendDeclaration(238);
        regulation.appendDeclaration(239);
        regulation.appendDeclaration(240);
        regulation.appendDeclaration(241);
        regulation.appendDeclaration(242);
        regulation.appendDeclaration(243);
        regulation.appendDeclaration(244);
        regulation.appendDeclaration(245);
        regulation.appendDeclaration(246);
        regulation.appendDeclaration(247);
        regulation.appendDeclaration(248);
        regulation.appendDeclaration(249);
        regulation.appendDeclaration(250);
        regulation.appendDeclaration(251);
        regulation.appendDeclaration(252);
        regulation.appendDeclaration(253);
        regulation.appendDeclaration(254);
        regulation.appendDeclaration(255);
        regulation.appendDeclaration(256);
        regulation.appendDeclaration(257);
        regulation.appendDeclaration(258);
        regulation.appendDeclaration(259);
        regulation.appendDeclaration(260);
        regulation.appendDeclaration(261);
        regulation.appendDeclaration(262);
        regulation.appendDeclaration(263);
        regulation.appendDeclaration(264);
        regulation.appendDeclaration(265);
        regulation.appendDeclaration(266);
        regulation.appendDeclaration(267);
        regulation.appendDeclaration(268);
        regulation.appendDeclaration(269);
        regulation.appendDeclaration(270);
        regulation.appendDeclaration(271);
        regulation.appendDeclaration(272);
        regulation.appendDeclaration(273);
        regulation.appendDeclaration(274);
        regulation.appendDeclaration(275);
        regulation.appendDeclaration(276);
        regulation.appendDeclaration(277);
        regulation.appendDeclaration(278);
        regulation.appendDeclaration(279);
        regulation.appendDeclaration(280);
        regulation.appendDeclaration(281);
        regulation.appendDeclaration(282);
        regulation.appendDeclaration(283);
        regulation.appendDeclaration(284);
        regulation.appendDeclaration(285);
        regulation.appendDeclaration(286);
        regulation.appendDeclaration(287);
        regulation.appendDeclaration(288);
        regulation.appendDeclaration(289);
        regulation.appendDeclaration(290);
        regulation.appendDeclaration(291);
        regulation.appendDeclaration(292);
        regulation.appendDeclaration(293);
        regulation.appendDeclaration(294);
        regulation.appendDeclaration(295);
        regulation.appendDeclaration(296);
        regulation.appendDeclaration(297);
        regulation.appendDeclaration(298);
        regulation.appendDeclaration(299);
        regulation.appendDeclaration(300);
        regulation.appendDeclaration(301);
        regulation.appendDeclaration(302);
        regulation.appendDeclaration(303);
        regulation.appendDeclaration(304);
        regulation.appendDeclaration(305);
        regulation.appendDeclaration(306);
        regulation.appendDeclaration(307);
        regulation.appendDeclaration(308);
        regulation.appendDeclaration(309);
        regulation.appendDeclaration(310);
        regulation.appendDeclaration(311);
        regulation.appendDeclaration(312);
        // 313 and 314 sit here in sequence. Most per-type lists open with this pair, while
        // ChartPaperObject skips it.
        regulation.appendDeclaration(313);
        regulation.appendDeclaration(314);
        regulation.appendDeclaration(315);
        regulation.appendDeclaration(316);
        regulation.appendDeclaration(317);
        regulation.appendDeclaration(318);
        regulation.appendDeclaration(319);
        regulation.appendDeclaration(320);
        regulation.appendDeclaration(321);
        regulation.appendDeclaration(322);
        regulation.appendDeclaration(323);
        regulation.appendDeclaration(324);
        regulation.appendDeclaration(325);
        regulation.appendDeclaration(326);
        regulation.appendDeclaration(327);
        regulation.appendDeclaration(328);
        regulation.appendDeclaration(329);
        regulation.appendDeclaration(330);
        regulation.appendDeclaration(331);
        regulation.appendDeclaration(332);
        regulation.appendDeclaration(333);
        regulation.appendDeclaration(334);
        regulation.appendDeclaration(335);
        regulation.appendDeclaration(336);
        regulation.appendDeclaration(337);
        regulation.appendDeclaration(338);
        regulation.appendDeclaration(339);
        regulation.appendDeclaration(340);
        regulation.appendDeclaration(341);
        regulation.appendDeclaration(342);
        regulation.appendDeclaration(343);
        regulation.appendDeclaration(344);
        regulation.appendDeclaration(345);
        regulation.appendDeclaration(346);
        regulation.appendDeclaration(347);
        regulation.appendDeclaration(348);
        regulation.appendDeclaration(349);
        regulation.appendDeclaration(350);
        regulation.appendDeclaration(351);
        regulation.appendDeclaration(352);
        regulation.appendDeclaration(353);
        regulation.appendDeclaration(354);
        regulation.appendDeclaration(355);
        regulation.appendDeclaration(356);
        regulation.appendDeclaration(357);
        regulation.appendDeclaration(358);
        regulation.appendDeclaration(359);
        regulation.appendDeclaration(360);
        regulation.appendDeclaration(361);
        regulation.appendDeclaration(362);
        regulation.appendDeclaration(363);
        regulation.appendDeclaration(364);
        regulation.appendDeclaration(365);
        regulation.appendDeclaration(366);
        regulation.appendDeclaration(367);
        regulation.appendDeclaration(368);
        regulation.appendDeclaration(369);
        regulation.appendDeclaration(370);
        regulation.appendDeclaration(371);
        regulation.appendDeclaration(372);
        regulation.appendDeclaration(373);
        regulation.appendDeclaration(374);
        regulation.appendDeclaration(375);
        regulation.appendDeclaration(376);
        regulation.appendDeclaration(377);
        regulation.appendDeclaration(378);
        regulation.appendDeclaration(379);
        regulation.appendDeclaration(380);
        regulation.appendDeclaration(381);
        regulation.appendDeclaration(382);
        regulation.appendDeclaration(383);
        regulation.appendDeclaration(384);
        regulation.appendDeclaration(385);
        regulation.appendDeclaration(386);
        regulation.appendDeclaration(387);
        regulation.appendDeclaration(388);
        regulation.appendDeclaration(389);
        regulation.appendDeclaration(390);
        regulation.appendDeclaration(391);
        regulation.appendDeclaration(392);
        regulation.appendDeclaration(393);
        regulation.appendDeclaration(394);
        regulation.appendDeclaration(395);
        regulation.appendDeclaration(396);
        regulation.appendDeclaration(397);
        regulation.appendDeclaration(398);
        regulation.appendDeclaration(399);
        regulation.appendDeclaration(400);
        regulation.appendDeclaration(401);
        regulation.appendDeclaration(402);
        regulation.appendDeclaration(403);
        regulation.appendDeclaration(404);
        regulation.appendDeclaration(405);
        regulation.appendDeclaration(406);
        regulation.appendDeclaration(407);
        regulation.appendDeclaration(408);
        regulation.appendDeclaration(409);
        regulation.appendDeclaration(410);
        regulation.appendDeclaration(411);
        regulation.appendDeclaration(412);
        regulation.appendDeclaration(413);
        regulation.appendDeclaration(414);
        regulation.appendDeclaration(415);
        regulation.appendDeclaration(416);
        regulation.appendDeclaration(417);
        regulation.appendDeclaration(418);
        regulation.appendDeclaration(419);
        regulation.appendDeclaration(420);
        regulation.appendDeclaration(421);
        regulation.appendDeclaration(422);
        regulation.appendDeclaration(423);
        regulation.appendDeclaration(424);
        regulation.appendDeclaration(425);
        regulation.appendDeclaration(426);
        regulation.appendDeclaration(427);
        regulation.appendDeclaration(428);
        regulation.appendDeclaration(429);
        regulation.appendDeclaration(430);
        regulation.appendDeclaration(431);
        regulation.appendDeclaration(432);
        regulation.appendDeclaration(433);
        regulation.appendDeclaration(434);
        regulation.appendDeclaration(435);
        regulation.appendDeclaration(436);
        regulation.appendDeclaration(437);
        regulation.appendDeclaration(438);
        regulation.appendDeclaration(439);
        regulation.appendDeclaration(440);
        regulation.appendDeclaration(441);
        regulation.appendDeclaration(442);
        regulation.appendDeclaration(443);
        regulation.appendDeclaration(444);
        regulation.appendDeclaration(445);
        regulation.appendDeclaration(446);
        regulation.appendDeclaration(447);
        regulation.appendDeclaration(448);
        regulation.appendDeclaration(449);
        regulation.appendDeclaration(450);
        regulation.appendDeclaration(451);
        regulation.appendDeclaration(452);
        regulation.appendDeclaration(453);
        regulation.appendDeclaration(454);
        regulation.appendDeclaration(455);
        regulation.appendDeclaration(456);
        regulation.appendDeclaration(457);
        regulation.appendDeclaration(458);
        regulation.appendDeclaration(459);
        regulation.appendDeclaration(460);
        regulation.appendDeclaration(461);
        regulation.appendDeclaration(462);
        regulation.appendDeclaration(463);
        regulation.appendDeclaration(464);
        regulation.appendDeclaration(465);
        regulation.appendDeclaration(466);
        regulation.appendDeclaration(467);
        regulation.appendDeclaration(468);
        regulation.appendDeclaration(469);
        regulation.appendDeclaration(470);
        regulation.appendDeclaration(471);
        regulation.appendDeclaration(472);
        regulation.appendDeclaration(473);
        regulation.appendDeclaration(474);
        regulation.appendDeclaration(475);
        regulation.appendDeclaration(476);
        regulation.appendDeclaration(477);
        regulation.appendDeclaration(478);
        regulation.appendDeclaration(479);
        regulation.appendDeclaration(480);
        regulation.appendDeclaration(481);
        regulation.appendDeclaration(482);
        regulation.appendDeclaration(483);
        regulation.appendDeclaration(484);
        regulation.appendDeclaration(485);
        regulation.appendDeclaration(486);
        regulation.appendDeclaration(487);
        regulation.appendDeclaration(488);
        regulation.appendDeclaration(489);
        regulation.appendDeclaration(490);
        regulation.appendDeclaration(491);
        regulation.appendDeclaration(492);
        regulation.appendDeclaration(493);
        regulation.appendDeclaration(494);
        regulation.appendDeclaration(495);
        regulation.appendDeclaration(496);
        regulation.appendDeclaration(497);
        regulation.appendDeclaration(498);
        regulation.appendDeclaration(499);
        regulation.appendDeclaration(500);
        regulation.appendDeclaration(501);
        regulation.appendDeclaration(502);
        regulation.appendDeclaration(503);
        regulation.appendDeclaration(504);
        regulation.appendDeclaration(505);
        regulation.appendDeclaration(506);
        regulation.appendDeclaration(507);
        regulation.appendDeclaration(508);
        regulation.appendDeclaration(509);
        regulation.appendDeclaration(510);
        regulation.appendDeclaration(511);
        regulation.appendDeclaration(512);
        regulation.appendDeclaration(513);
        regulation.appendDeclaration(514);
        regulation.appendDeclaration(515);
        regulation.appendDeclaration(516);
        regulation.appendDeclaration(517);
        regulation.appendDeclaration(518);
        regulation.appendDeclaration(519);
        regulation.appendDeclaration(520);
        regulation.appendDeclaration(521);
        regulation.appendDeclaration(522);
        regulation.appendDeclaration(523);
        regulation.appendDeclaration(524);
        regulation.appendDeclaration(525);
        regulation.appendDeclaration(526);
        regulation.appendDeclaration(527);
        regulation.appendDeclaration(528);
        regulation.appendDeclaration(529);
        regulation.appendDeclaration(530);
        regulation.appendDeclaration(531);
        regulation.appendDeclaration(532);
        regulation.appendDeclaration(533);
        regulation.appendDeclaration(534);
        regulation.appendDeclaration(535);
        regulation.appendDeclaration(536);
        regulation.appendDeclaration(537);
        regulation.appendDeclaration(538);
        regulation.appendDeclaration(539);
        regulation.appendDeclaration(540);
        regulation.appendDeclaration(541);
        regulation.appendDeclaration(542);
        regulation.appendDeclaration(543);
        regulation.appendDeclaration(544);
        regulation.appendDeclaration(545);
        regulation.appendDeclaration(546);
        regulation.appendDeclaration(547);
        regulation.appendDeclaration(548);
        regulation.appendDeclaration(549);
        regulation.appendDeclaration(550);
        regulation.appendDeclaration(551);
        regulation.appendDeclaration(552);
        regulation.appendDeclaration(553);
        regulation.appendDeclaration(554);
        regulation.appendDeclaration(555);
        regulation.appendDeclaration(556);
        regulation.appendDeclaration(557);
        regulation.appendDeclaration(558);
        regulation.appendDeclaration(559);
        regulation.appendDeclaration(560);
        regulation.appendDeclaration(561);
        regulation.appendDeclaration(562);
        regulation.appendDeclaration(563);
        regulation.appendDeclaration(564);
        regulation.appendDeclaration(565);
        regulation.appendDeclaration(566);
        regulation.appendDeclaration(567);
        regulation.appendDeclaration(568);
        regulation.appendDeclaration(569);
        regulation.appendDeclaration(570);
        regulation.appendDeclaration(571);
        regulation.appendDeclaration(572);
        regulation.appendDeclaration(573);
        regulation.appendDeclaration(574);
        regulation.appendDeclaration(575);
        regulation.appendDeclaration(576);
        regulation.appendDeclaration(577);
        regulation.appendDeclaration(578);
        regulation.appendDeclaration(579);
        regulation.appendDeclaration(580);
        regulation.appendDeclaration(581);
        regulation.appendDeclaration(582);
        regulation.appendDeclaration(583);
        regulation.appendDeclaration(584);
        regulation.appendDeclaration(585);
        regulation.appendDeclaration(586);
        regulation.appendDeclaration(587);
        regulation.appendDeclaration(588);
        regulation.appendDeclaration(589);
        regulation.appendDeclaration(590);
        regulation.appendDeclaration(591);
        regulation.appendDeclaration(592);
        regulation.appendDeclaration(593);
        regulation.appendDeclaration(594);
        regulation.appendDeclaration(595);
        regulation.appendDeclaration(596);
        regulation.appendDeclaration(597);
        regulation.appendDeclaration(598);
        regulation.appendDeclaration(599);
        regulation.appendDeclaration(600);
        regulation.appendDeclaration(601);
        regulation.appendDeclaration(602);
        regulation.appendDeclaration(603);
        regulation.appendDeclaration(604);
        regulation.appendDeclaration(605);
        regulation.appendDeclaration(606);
        regulation.appendDeclaration(607);
        regulation.appendDeclaration(608);
        regulation.appendDeclaration(609);
        regulation.appendDeclaration(610);
        regulation.appendDeclaration(611);
        regulation.appendDeclaration(612);
        regulation.appendDeclaration(613);
        regulation.appendDeclaration(614);
        regulation.appendDeclaration(615);
        regulation.appendDeclaration(616);
        regulation.appendDeclaration(617);
        regulation.appendDeclaration(618);
        regulation.appendDeclaration(619);
        regulation.appendDeclaration(620);
        regulation.appendDeclaration(621);
        regulation.appendDeclaration(622);
        regulation.appendDeclaration(623);
        regulation.appendDeclaration(624);
        regulation.appendDeclaration(625);
        regulation.appendDeclaration(626);
        regulation.appendDeclaration(627);
        regulation.appendDeclaration(628);
        regulation.appendDeclaration(629);
        regulation.appendDeclaration(630);
        regulation.appendDeclaration(631);
        regulation.appendDeclaration(632);
        regulation.appendDeclaration(633);
        regulation.appendDeclaration(634);
        regulation.appendDeclaration(635);
        regulation.appendDeclaration(636);
        regulation.appendDeclaration(637);
        regulation.appendDeclaration(638);
        regulation.appendDeclaration(639);
        regulation.appendDeclaration(640);
        regulation.appendDeclaration(641);
        regulation.appendDeclaration(642);
        regulation.appendDeclaration(643);
        regulation.appendDeclaration(644);
        regulation.appendDeclaration(645);
        regulation.appendDeclaration(646);
        regulation.appendDeclaration(647);
        regulation.appendDeclaration(648);
        regulation.appendDeclaration(649);
        regulation.appendDeclaration(650);
        regulation.appendDeclaration(651);
        regulation.appendDeclaration(652);
        regulation.appendDeclaration(653);
        regulation.appendDeclaration(654);
        regulation.appendDeclaration(655);
        regulation.appendDeclaration(656);
        regulation.appendDeclaration(657);
        regulation.appendDeclaration(658);
        regulation.appendDeclaration(659);
        regulation.appendDeclaration(660);
        regulation.appendDeclaration(661);
        regulation.appendDeclaration(662);
        regulation.appendDeclaration(663);
        regulation.appendDeclaration(664);
        regulation.appendDeclaration(665);
        regulation.appendDeclaration(666);
        regulation.appendDeclaration(667);
        regulation.appendDeclaration(668);
        regulation.appendDeclaration(669);
        regulation.appendDeclaration(670);
        regulation.appendDeclaration(671);
        regulation.appendDeclaration(672);
        regulation.appendDeclaration(673);
        regulation.appendDeclaration(674);
        regulation.appendDeclaration(675);
        regulation.appendDeclaration(676);
        regulation.appendDeclaration(677);
        regulation.appendDeclaration(678);
        regulation.appendDeclaration(679);
        regulation.appendDeclaration(680);
        regulation.appendDeclaration(681);
        regulation.appendDeclaration(682);
        regulation.appendDeclaration(683);
        regulation.appendDeclaration(684);
        regulation.appendDeclaration(685);
        regulation.appendDeclaration(686);
        regulation.appendDeclaration(687);
        regulation.appendDeclaration(688);
        regulation.appendDeclaration(689);
        regulation.appendDeclaration(690);
        regulation.appendDeclaration(691);
        regulation.appendDeclaration(692);
        regulation.appendDeclaration(693);
        regulation.appendDeclaration(694);
        regulation.appendDeclaration(695);
        regulation.appendDeclaration(696);
        regulation.appendDeclaration(697);
        regulation.appendDeclaration(698);
        regulation.appendDeclaration(699);
        regulation.appendDeclaration(700);
        regulation.appendDeclaration(701);
        regulation.appendDeclaration(702);
        regulation.appendDeclaration(703);
        regulation.appendDeclaration(704);
        regulation.appendDeclaration(705);
        regulation.appendDeclaration(706);
        regulation.appendDeclaration(707);
        regulation.appendDeclaration(708);
        regulation.appendDeclaration(709);
        regulation.appendDeclaration(710);
        regulation.appendDeclaration(711);
        regulation.appendDeclaration(712);
        regulation.appendDeclaration(713);
        regulation.appendDeclaration(714);
        regulation.appendDeclaration(715);
        regulation.appendDeclaration(716);
        regulation.appendDeclaration(717);
        regulation.appendDeclaration(718);
        regulation.appendDeclaration(719);
        regulation.appendDeclaration(720);
        regulation.appendDeclaration(721);
        regulation.appendDeclaration(722);
        regulation.appendDeclaration(723);
        regulation.appendDeclaration(724);
        regulation.appendDeclaration(725);
        regulation.appendDeclaration(726);
        regulation.appendDeclaration(727);
        regulation.appendDeclaration(728);
        regulation.appendDeclaration(729);
        regulation.appendDeclaration(730);
        regulation.appendDeclaration(731);
        regulation.appendDeclaration(732);
        regulation.appendDeclaration(733);
        regulation.appendDeclaration(734);
        regulation.appendDeclaration(735);
        regulation.appendDeclaration(736);
        regulation.appendDeclaration(737);
        regulation.appendDeclaration(738);
        regulation.appendDeclaration(739);
        regulation.appendDeclaration(740);
        regulation.appendDeclaration(741);
        regulation.appendDeclaration(742);
        regulation.appendDeclaration(743);
        regulation.appendDeclaration(744);
        regulation.appendDeclaration(745);
        regulation.appendDeclaration(746);
        regulation.appendDeclaration(747);
        regulation.appendDeclaration(748);
        regulation.appendDeclaration(749);
        regulation.appendDeclaration(750);
        regulation.appendDeclaration(751);
        regulation.appendDeclaration(752);
        regulation.appendDeclaration(753);
        regulation.appendDeclaration(754);
        regulation.appendDeclaration(755);
        regulation.appendDeclaration(756);
        regulation.appendDeclaration(757);
        regulation.appendDeclaration(758);
        regulation.appendDeclaration(759);
        regulation.appendDeclaration(760);
        regulation.appendDeclaration(761);
        regulation.appendDeclaration(762);
        regulation.appendDeclaration(763);
        regulation.appendDeclaration(764);
        regulation.appendDeclaration(765);
        regulation.appendDeclaration(766);
        regulation.appendDeclaration(767);
        regulation.appendDeclaration(768);
        regulation.appendDeclaration(769);
        regulation.appendDeclaration(770);
        regulation.appendDeclaration(771);
        regulation.appendDeclaration(772);
        regulation.appendDeclaration(773);
        regulation.appendDeclaration(774);
        regulation.appendDeclaration(775);
        regulation.appendDeclaration(776);
        regulation.appendDeclaration(777);
        regulation.appendDeclaration(778);
        regulation.appendDeclaration(779);
        regulation.appendDeclaration(780);
        regulation.appendDeclaration(781);
        regulation.appendDeclaration(782);
        regulation.appendDeclaration(783);
        regulation.appendDeclaration(784);
        regulation.appendDeclaration(785);
        regulation.appendDeclaration(786);
        regulation.appendDeclaration(787);
        regulation.appendDeclaration(788);
        regulation.appendDeclaration(789);
        regulation.appendDeclaration(790);
        regulation.appendDeclaration(791);
        regulation.appendDeclaration(792);
        regulation.appendDeclaration(793);
        regulation.appendDeclaration(794);
        regulation.appendDeclaration(795);
        regulation.appendDeclaration(796);
        regulation.appendDeclaration(797);
        regulation.appendDeclaration(798);
        regulation.appendDeclaration(799);
        regulation.appendDeclaration(800);
        regulation.appendDeclaration(801);
        regulation.appendDeclaration(802);
        regulation.appendDeclaration(803);
        regulation.appendDeclaration(804);
        regulation.appendDeclaration(805);
        regulation.appendDeclaration(806);
        regulation.appendDeclaration(807);
        regulation.appendDeclaration(808);
        regulation.appendDeclaration(809);
        regulation.appendDeclaration(810);
        regulation.appendDeclaration(811);
        regulation.appendDeclaration(812);
        regulation.appendDeclaration(813);
        regulation.appendDeclaration(814);
        regulation.appendDeclaration(815);
        regulation.appendDeclaration(816);
        regulation.appendDeclaration(817);
        regulation.appendDeclaration(818);
        regulation.appendDeclaration(819);
        regulation.appendDeclaration(820);
        regulation.appendDeclaration(821);
        regulation.appendDeclaration(822);
        regulation.appendDeclaration(823);
        regulation.appendDeclaration(824);
        regulation.appendDeclaration(825);
        regulation.appendDeclaration(826);
        regulation.appendDeclaration(827);
        regulation.appendDeclaration(828);
        regulation.appendDeclaration(829);
        regulation.appendDeclaration(830);
        regulation.appendDeclaration(831);
        regulation.appendDeclaration(832);
        regulation.appendDeclaration(833);
        regulation.appendDeclaration(834);
        regulation.appendDeclaration(835);
        regulation.appendDeclaration(836);
        regulation.appendDeclaration(837);
        regulation.appendDeclaration(838);
        regulation.appendDeclaration(839);
        regulation.appendDeclaration(840);
        regulation.appendDeclaration(841);
        regulation.appendDeclaration(842);
        regulation.appendDeclaration(843);
        regulation.appendDeclaration(844);
        regulation.appendDeclaration(845);
        regulation.appendDeclaration(846);
        regulation.appendDeclaration(847);
        regulation.appendDeclaration(848);
        regulation.appendDeclaration(849);
        regulation.appendDeclaration(850);
        regulation.appendDeclaration(851);
        regulation.appendDeclaration(852);
        regulation.appendDeclaration(853);
        regulation.appendDeclaration(854);
        regulation.appendDeclaration(855);
        regulation.appendDeclaration(856);
        regulation.appendDeclaration(857);
        regulation.appendDeclaration(858);
        regulation.appendDeclaration(859);
        regulation.appendDeclaration(860);
        regulation.appendDeclaration(861);
        regulation.appendDeclaration(862);
        regulation.appendDeclaration(863);
        regulation.appendDeclaration(864);
        regulation.appendDeclaration(865);
        regulation.appendDeclaration(866);
        regulation.appendDeclaration(867);
        regulation.appendDeclaration(868);
        regulation.appendDeclaration(869);
        regulation.appendDeclaration(870);
        regulation.appendDeclaration(871);
        regulation.appendDeclaration(872);
        regulation.appendDeclaration(873);
        regulation.appendDeclaration(874);
        regulation.appendDeclaration(875);
        regulation.appendDeclaration(876);
        regulation.appendDeclaration(877);
        regulation.appendDeclaration(878);
        regulation.appendDeclaration(879);
        regulation.appendDeclaration(880);
        regulation.appendDeclaration(881);
        regulation.appendDeclaration(882);
        regulation.appendDeclaration(883);
        regulation.appendDeclaration(884);
        regulation.appendDeclaration(885);
        regulation.appendDeclaration(886);
        regulation.appendDeclaration(887);
        regulation.appendDeclaration(888);
        regulation.appendDeclaration(889);
        regulation.appendDeclaration(890);
        regulation.appendDeclaration(891);
        regulation.appendDeclaration(892);
        regulation.appendDeclaration(893);
        regulation.appendDeclaration(894);
        regulation.appendDeclaration(895);
        regulation.appendDeclaration(896);
        regulation.appendDeclaration(897);
        regulation.appendDeclaration(898);
        regulation.appendDeclaration(899);
        regulation.appendDeclaration(900);
        regulation.appendDeclaration(901);
        regulation.appendDeclaration(902);
        regulation.appendDeclaration(903);
        regulation.appendDeclaration(904);
        regulation.appendDeclaration(905);
        regulation.appendDeclaration(906);
        regulation.appendDeclaration(907);
        regulation.appendDeclaration(908);
        regulation.appendDeclaration(909);
        regulation.appendDeclaration(910);
        regulation.appendDeclaration(911);
        regulation.appendDeclaration(912);
        regulation.appendDeclaration(913);
        regulation.appendDeclaration(914);
        regulation.appendDeclaration(915);
        regulation.appendDeclaration(916);
        regulation.appendDeclaration(917);
        regulation.appendDeclaration(918);
        regulation.appendDeclaration(919);
        regulation.appendDeclaration(920);
        regulation.appendDeclaration(921);
        regulation.appendDeclaration(922);
        regulation.appendDeclaration(923);
        regulation.appendDeclaration(924);
        regulation.appendDeclaration(925);
        regulation.appendDeclaration(926);
        regulation.appendDeclaration(927);
        regulation.appendDeclaration(928);
        regulation.appendDeclaration(929);
        regulation.appendDeclaration(930);
        regulation.appendDeclaration(931);
        regulation.appendDeclaration(932);
        regulation.appendDeclaration(933);
        regulation.appendDeclaration(934);
        regulation.appendDeclaration(935);
        regulation.appendDeclaration(936);
        regulation.appendDeclaration(937);
        regulation.appendDeclaration(938);
        regulation.appendDeclaration(939);
        regulation.appendDeclaration(940);
        regulation.appendDeclaration(941);
        regulation.appendDeclaration(942);
        regulation.appendDeclaration(943);
        regulation.appendDeclaration(944);
        regulation.appendDeclaration(945);
        regulation.appendDeclaration(946);
        regulation.appendDeclaration(947);
        regulation.appendDeclaration(948);
        regulation.appendDeclaration(949);
        regulation.appendDeclaration(950);
        regulation.appendDeclaration(951);
        regulation.appendDeclaration(952);
        regulation.appendDeclaration(953);
        regulation.appendDeclaration(954);
        regulation.appendDeclaration(955);
        regulation.appendDeclaration(956);
        regulation.appendDeclaration(957);
        regulation.appendDeclaration(958);
        regulation.appendDeclaration(959);
        regulation.appendDeclaration(960);
        regulation.appendDeclaration(961);
        regulation.appendDeclaration(962);
        regulation.appendDeclaration(963);
        regulation.appendDeclaration(964);
        regulation.appendDeclaration(965);
        regulation.appendDeclaration(966);
        regulation.appendDeclaration(967);
        regulation.appendDeclaration(968);
        regulation.appendDeclaration(969);
        regulation.appendDeclaration(970);
        regulation.appendDeclaration(971);
        regulation.appendDeclaration(972);
        regulation.appendDeclaration(973);
        regulation.appendDeclaration(974);
        regulation.appendDeclaration(975);
        regulation.appendDeclaration(976);
        regulation.appendDeclaration(977);
        regulation.appendDeclaration(978);
        regulation.appendDeclaration(979);
        regulation.appendDeclaration(980);
        regulation.appendDeclaration(981);
        regulation.appendDeclaration(982);
        regulation.appendDeclaration(983);
        regulation.appendDeclaration(984);
        regulation.appendDeclaration(985);
        regulation.appendDeclaration(986);
        regulation.appendDeclaration(987);
        regulation.appendDeclaration(988);
        regulation.appendDeclaration(989);
        regulation.appendDeclaration(990);
        regulation.appendDeclaration(991);
        regulation.appendDeclaration(992);
        regulation.appendDeclaration(993);
        regulation.appendDeclaration(994);
        regulation.appendDeclaration(995);
        regulation.appendDeclaration(996);
        regulation.appendDeclaration(997);
        regulation.appendDeclaration(998);
        regulation.appendDeclaration(999);
        regulation.appendDeclaration(1000);
        // 1001 to 1008 close the sequence. They cover the tails of the object lists and the 1004,
        // 1005, 1007 and 1008 used only by ChartObject.
        regulation.appendDeclaration(1001);
        regulation.appendDeclaration(1002);
        regulation.appendDeclaration(1003);
        regulation.appendDeclaration(1004);
        regulation.appendDeclaration(1005);
        regulation.appendDeclaration(1006);
        regulation.appendDeclaration(1007);
        regulation.appendDeclaration(1008);

        // Key 0 sits alongside keys 1 to 58, giving the table 59 entries once initRegulations has
        // finished.
        regulationLibHash.put(new Integer(0), regulation);
    }

    /**
     * Returns the shared table itself, not a copy. Entries a caller removes or replaces stay that
     * way for later callers. The Hashtable is raw, so values come back as Object and must be cast
     * to CSSRegulationV8.
     */
    public static Hashtable getRegulationLibHash() {
        // The size test is the only guard. The first call finds 0 entries and fills all 59, and
        // later calls find 59 and skip initRegulations. If a caller empties the table, the next
        // call refills it with newly built regulation objects.
        if (regulationLibHash.size() == 0) {
            // This is the only call to initRegulations in the class, so the register methods run
            // only from here.
            initRegulations();
        }
        // The same object is returned whether or not initRegulations ran on this call.
        return regulationLibHash;
    }
}
