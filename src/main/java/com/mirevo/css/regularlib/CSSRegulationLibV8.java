package com.mirevo.css.regularlib;

import java.util.Hashtable;

/**
 * Static registry mapping a regulation number to its CSSRegulationV8, where each regulation holds
 * an ordered list of declaration numbers. The table is shared by the whole class. Hashtable
 * synchronizes each single put and get, but a multi-step fill like initRegulations is not atomic
 * as a whole.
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
        // Calls run in this fixed order, not in numeric order. Hashtable.put replaces any entry
        // already stored under the same key, so if two steps register the same number, the later
        // step's entry is the one kept. Moving a call can change which entry survives.
        registerRegulation1();
        registerDeclarations29();
        registerDeclarations30();
        registerDeclarations31();
        registerDeclarations32();
        registerDeclarations33();
        registerDeclarations34();
        initRegulation13();
        registerRegulation2();
        registerRegulation3();
        registerRegulation4();
        registerRegulation5();
        registerRegulation6();
        registerRegulation7();
        registerRegulation8();
        registerRegulation40();
        registerRegulation41();
        registerRegulation43();
        initRegulationTable();
        initRegulation9();
        initRegulation10();
        initRegulation11();
        initRegulation12();
        initRegulation14();
        initRegulation15();
        initRegulation16();
        registerDeclarations25();
        registerRegulation56();
        registerRegulation57();
        registerRegulation58();
        initRegulation17();
        initRegulation18();
        registerRegulation44();
        registerRegulation45();
        registerRegulation46();
        initRegulation19();
        initRegulation20();
        initRegulation21();
        initRegulation22();
        initRegulation23();
        registerDeclarations24();
        registerDeclarations26();
        registerDeclarations27();
        registerDeclarations28();
        registerDeclarations36();
        registerDeclarations35();
        registerDeclarations37();
        registerRegulation48();
        registerRegulation47();
        registerRegulation49();
        registerRegulation50();
        registerRegulation51();
        registerRegulation52();
        registerRegulation53();
        registerRegulation54();
        registerRegulation55();
        registerRegulation38();
        registerRegulation39();
        // This runs after every registration above. Moving it earlier changes which entries are
        // present in the table when it runs.
        populateDefaultDeclarations();
    }

    /**
     * Regulation 1 has 21 declaration numbers. Unlike regulations 2 to 8, it has neither 0 nor 15.
     * Every regulation shown here builds its own list: 313, 314, 328, 387, 391, 393, 394, 665,
     * 828, 895 and 902 appear in all seven, so changing one of those means editing each method.
     */
    private static void registerRegulation1() {
        // The number passed to the constructor must match the key used in the put below. A
        // mismatch would file this regulation under a number other than its own, with no error
        // raised.
        CSSRegulationV8 regulation = new CSSRegulationV8(1);

        // Numbers are appended in ascending order here, as in every list in this class. Keeping
        // new numbers in sequence lets the lists be compared line by line.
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
        regulation.appendDeclaration(890);
        regulation.appendDeclaration(895);
        regulation.appendDeclaration(902);
        regulation.appendDeclaration(935);
        regulation.appendDeclaration(936);

        // This uses Integer keys, so lookups must also use an Integer of the same value. An int
        // wrapped in any other type will not match. Putting an existing key replaces the earlier
        // entry.
        regulations.put(new Integer(1), regulation);
    }

    /**
     * Regulation 2 has 74 declaration numbers. Its list matches regulation 3 number for number.
     * Regulation 5 differs only by two numbers added and two removed.
     */
    private static void registerRegulation2() {
        CSSRegulationV8 regulation = new CSSRegulationV8(2);

        // Zero is a real declaration number here and is appended like any other value. It does not
        // mark an empty or default slot.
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

        // Keyed by 2, the same number given to the constructor above.
        regulations.put(new Integer(2), regulation);
    }

    /**
     * Regulation 3 uses the same 74 numbers as regulation 2, in the same order, but builds its own
     * object. An edit to one list does not reach the other, so a change meant for both must be
     * made twice.
     */
    private static void registerRegulation3() {
        CSSRegulationV8 regulation = new CSSRegulationV8(3);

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

        // Keyed by 3, the same number given to the constructor above.
        regulations.put(new Integer(3), regulation);

    }

    /**
     * Regulation 4 has 46 declaration numbers and no 0 or 15. It is the only regulation shown with
     * 3, 4, 14, 321, 338, 340, 344, 351, 353, 369, 370, 379 and the 1003 and 1006 pair. It shares
     * a smaller core with the others.
     */
    private static void registerRegulation4() {
        CSSRegulationV8 regulation = new CSSRegulationV8(4);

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
        regulation.appendDeclaration(511);
        regulation.appendDeclaration(549);
        regulation.appendDeclaration(588);
        regulation.appendDeclaration(591);
        regulation.appendDeclaration(593);
        regulation.appendDeclaration(596);
        regulation.appendDeclaration(597);
        regulation.appendDeclaration(665);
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
        regulation.appendDeclaration(904);
        regulation.appendDeclaration(906);
        regulation.appendDeclaration(932);
        regulation.appendDeclaration(958);
        regulation.appendDeclaration(1003);
        regulation.appendDeclaration(1006);

        // Keyed by 4, the same number given to the constructor above.
        regulations.put(new Integer(4), regulation);
    }

    /**
     * Regulation 5 starts from regulation 2's list of 74 numbers. It adds 385 and 589 and drops
     * 514 and 1001, which leaves the count at 74. Check these four places first when comparing it
     * against regulations 2 and 3.
     */
    private static void registerRegulation5() {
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
        // This number is present here but absent from regulations 2 and 3.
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
        regulation.appendDeclaration(547);
        regulation.appendDeclaration(551);
        // This number is present here but absent from regulations 2 and 3.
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
        // This list ends at 1002. Regulations 2 and 3 end with 1001 and then 1002.
        regulation.appendDeclaration(1002);

        // Keyed by 5, the same number given to the constructor above.
        regulations.put(new Integer(5), regulation);
    }

    /**
     * Regulation 6 has 71 declaration numbers and is identical to regulation 8. Compared with
     * regulation 2, it lacks 12, 342, 371, 376, 451, 514, 903, 951 and 1001. It adds 320, 404,
     * 588, 885, 898 and 911.
     */
    private static void registerRegulation6() {
        CSSRegulationV8 regulation = new CSSRegulationV8(6);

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
        // Regulations 6 and 8 both include this number. Regulation 7 does not, and that is the
        // only difference among the three lists.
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

        // Keyed by 6, the same number given to the constructor above.
        regulations.put(new Integer(6), regulation);
    }

    /**
     * Regulation 7 is regulation 6's list minus 898, which leaves 70 numbers. Every other value
     * and its position matches regulations 6 and 8.
     */
    private static void registerRegulation7() {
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

        // Keyed by 7, the same number given to the constructor above.
        regulations.put(new Integer(7), regulation);

    }

    /**
     * Regulation 8 repeats regulation 6's 71 numbers exactly, including 898, but as a separate
     * object. Edits must be made in both places to keep the two lists equal.
     */
    private static void registerRegulation8() {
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

        // Keyed by 8, the same number given to the constructor above.
        regulations.put(new Integer(8), regulation);

    }    
}
