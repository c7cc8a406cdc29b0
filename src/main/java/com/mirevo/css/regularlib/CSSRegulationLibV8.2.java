package com.mirevo.css.regularlib;

import java.util.Hashtable;

/**
 * Static table of CSSRegulationV8 objects for ids 9 through 23, with one init method per id. Every
 * method follows the same steps: construct with the id, append declaration ids in ascending order,
 * then store the object under that same id. Declarations 391, 394, 665 and 895 appear in all
 * fifteen regulations.
 */
public class CSSRegulationLibV8 {

	// Regulations keyed by their Integer id.
	private static Hashtable regulations = new Hashtable();

	/**
	 * Builds regulation 9, the longest list here at 78 declaration ids. It is the only one besides
	 * 14 with ids below 313 (4 and 12).
	 */
	private static void initRegulation9() {
		CSSRegulationV8 regulationV8 = new CSSRegulationV8(9);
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
		regulationV8.appendDeclaration(1001);
		regulationV8.appendDeclaration(1002);
		regulationV8.appendDeclaration(1003);
		regulationV8.appendDeclaration(1006);
		// The key must equal the id given to the constructor above. A mismatch would file
		// regulation 9 under another id and quietly replace whatever was stored there, because
		// Hashtable.put overwrites the entry for an equal key. Calling this method again builds a
		// fresh object and replaces the earlier one, while references taken before then still
		// point to the old object.
		regulations.put(new Integer(9), regulationV8);
	}

	/**
	 * Regulation 10 appends exactly the same 39 declaration ids as regulation 22. The two are
	 * built as separate objects, so editing one list leaves the other unchanged. Change both if
	 * they are meant to stay alike.
	 */
	private static void initRegulation10() {
		CSSRegulationV8 regulationV8 = new CSSRegulationV8(10);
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
		regulations.put(new Integer(10), regulationV8);
	}

	/**
	 * Regulation 11 shares the 921 to 930 run with regulation 23. This list has 928 but not 926,
	 * while 23 has 926 but not 928.
	 */
	private static void initRegulation11() {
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
		regulationV8.appendDeclaration(592);
		regulationV8.appendDeclaration(594);
		regulationV8.appendDeclaration(665);
		regulationV8.appendDeclaration(666);
		regulationV8.appendDeclaration(819);
		regulationV8.appendDeclaration(843);
		regulationV8.appendDeclaration(850);
		regulationV8.appendDeclaration(895);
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
		regulationV8.appendDeclaration(1001);
		regulationV8.appendDeclaration(1003);
		regulationV8.appendDeclaration(1006);
		regulations.put(new Integer(11), regulationV8);
	}

	/**
	 * Regulation 12 is the shortest list, 12 ids, and is mostly made of ids found in few other
	 * regulations, such as 375, 450 and 452 to 455.
	 */
	private static void initRegulation12() {
		CSSRegulationV8 regulationV8 = new CSSRegulationV8(12);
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
		regulationV8.appendDeclaration(717);
		regulationV8.appendDeclaration(895);
		regulations.put(new Integer(12), regulationV8);
	}

	/**
	 * Regulation 13 has the same 24 declaration ids as regulation 19. They are separate objects,
	 * so an edit here does not reach 19.
	 */
	private static void initRegulation13() {
		CSSRegulationV8 regulationV8 = new CSSRegulationV8(13);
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
		regulations.put(new Integer(13), regulationV8);
	}

	/**
	 * Regulation 14 is the only one here with declarations 1 and 2. Its 726 to 739 block runs in
	 * ascending order like the rest of the list.
	 */
	private static void initRegulation14() {
		CSSRegulationV8 regulationV8 = new CSSRegulationV8(14);
		regulationV8.appendDeclaration(1);
		regulationV8.appendDeclaration(2);
		regulationV8.appendDeclaration(313);
		regulationV8.appendDeclaration(314);
		regulationV8.appendDeclaration(347);
		regulationV8.appendDeclaration(374);
		regulationV8.appendDeclaration(387);
		regulationV8.appendDeclaration(391);
		regulationV8.appendDeclaration(393);
		regulationV8.appendDeclaration(394);
		regulationV8.appendDeclaration(514);
		regulationV8.appendDeclaration(588);
		regulationV8.appendDeclaration(665);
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
		regulationV8.appendDeclaration(909);
		regulationV8.appendDeclaration(920);
		regulationV8.appendDeclaration(950);
		regulationV8.appendDeclaration(1001);
		regulationV8.appendDeclaration(1003);
		regulationV8.appendDeclaration(1006);
		regulations.put(new Integer(14), regulationV8);
	}

	/**
	 * Regulation 15 is regulation 16 without 830, 831 and 837: 35 ids against 38. Keep the shared
	 * part of the two lists in step when editing either one.
	 */
	private static void initRegulation15() {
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
		regulationV8.appendDeclaration(843);
		regulationV8.appendDeclaration(871);
		regulationV8.appendDeclaration(895);
		regulationV8.appendDeclaration(899);
		regulationV8.appendDeclaration(901);
		regulationV8.appendDeclaration(902);
		regulationV8.appendDeclaration(938);
		regulationV8.appendDeclaration(943);
		regulationV8.appendDeclaration(1001);
		regulations.put(new Integer(15), regulationV8);
	}

	private static void initRegulation16() {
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
		regulations.put(new Integer(16), regulationV8);
	}

	/**
	 * Regulation 17 uses the 332 to 335 and 934 to 937 runs seen in 13 and 19. It lacks their 313,
	 * 314, 328, 330 and 331 and adds 699, 713 and 716.
	 */
	private static void initRegulation17() {
		CSSRegulationV8 regulationV8 = new CSSRegulationV8(17);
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
		regulations.put(new Integer(17), regulationV8);
	}

	/**
	 * Regulation 18 holds 40 declaration ids and, like 9, 11 and 23, ends with 1001, 1003 and
	 * 1006.
	 */
	private static void initRegulation18() {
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
		regulations.put(new Integer(18), regulationV8);
	}

	private static void initRegulation19() {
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
		regulations.put(new Integer(19), regulationV8);
	}

	/**
	 * Regulation 20 differs from regulation 21 only by declaration 905: 30 ids against 29.
	 */
	private static void initRegulation20() {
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
		regulationV8.appendDeclaration(905);
		regulationV8.appendDeclaration(938);
		regulationV8.appendDeclaration(943);
		regulations.put(new Integer(20), regulationV8);
	}

	private static void initRegulation21() {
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
		regulations.put(new Integer(21), regulationV8);
	}

	private static void initRegulation22() {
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
		regulations.put(new Integer(22), regulationV8);
	}

	/**
	 * Regulation 23 carries 926 in the 921 to 930 run but not 928, the reverse of regulation 11.
	 * Otherwise it adds 780 and 782 and drops several ids found in 11, such as 393, 444 and 446.
	 */
	private static void initRegulation23() {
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
		regulationV8.appendDeclaration(926);
		regulationV8.appendDeclaration(927);
		regulationV8.appendDeclaration(929);
		regulationV8.appendDeclaration(930);
		regulationV8.appendDeclaration(938);
		regulationV8.appendDeclaration(1001);
		regulationV8.appendDeclaration(1003);
		regulationV8.appendDeclaration(1006);
		regulations.put(new Integer(23), regulationV8);
	}

}
