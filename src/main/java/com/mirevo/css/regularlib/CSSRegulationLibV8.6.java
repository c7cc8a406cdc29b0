package com.mirevo.css.regularlib;

import java.util.Hashtable;

// Registers regulations 43 through 58 into the shared lookup table.
public class CSSRegulationLibV8
{
	/**
	 * Shared by every register method and keyed by the regulation number as an Integer. Integer
	 * keys compare by value, so a lookup with any Integer of the same number finds the entry.
	 * Hashtable rejects null keys and values, and a second put under an existing number silently
	 * replaces the earlier regulation.
	 */
	private static Hashtable SEDU = new Hashtable();
	/**
	 * Builds regulation 43, by far the longest list here at 78 declaration codes. It includes the
	 * unbroken run 787 through 819, which is 33 codes.
	 */
	private static void registerRegulation43()
	{
		// The number given to the constructor must match the key in the put at the end of the
		// method. If one is changed without the other, the regulation is stored under a number
		// that differs from its own.
		CSSRegulationV8 r = new CSSRegulationV8(43);
		// Within every method the codes are appended in ascending order with no repeats. Inserting
		// new codes in sequence keeps the lists easy to compare across regulations.
		r.appendDeclaration(2);
		r.appendDeclaration(4);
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
		r.appendDeclaration(554);
		r.appendDeclaration(555);
		r.appendDeclaration(588);
		r.appendDeclaration(717);
		r.appendDeclaration(718);
		r.appendDeclaration(781);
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
		r.appendDeclaration(1004);
		r.appendDeclaration(1005);
		r.appendDeclaration(1006);
		r.appendDeclaration(1007);
		r.appendDeclaration(1008);
		// The regulation stays local until it is fully populated, so no lookup through the table
		// can reach a half-built one. Moving this put above the appends would break that.
		SEDU.put(new Integer(43), r);
	}
	/**
	 * Builds regulation 44 with 25 codes. It uses the ten-code block 313, 314, 323 to 328, 331,
	 * 336 that regulations 44 to 53 and 55 all begin their shared part with.
	 */
	private static void registerRegulation44()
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
		SEDU.put(new Integer(44), r);
	}
	/**
	 * Builds regulation 45 with 34 codes. It is the only one in 44 to 53 that adds 322 inside the
	 * shared block, and it omits 386, 387, 389 and 514.
	 */
	private static void registerRegulation45()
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
		r.appendDeclaration(911);
		r.appendDeclaration(912);
		r.appendDeclaration(938);
		r.appendDeclaration(944);
		r.appendDeclaration(956);
		SEDU.put(new Integer(45), r);
	}
	/**
	 * Builds regulation 46 with 41 codes. It starts with 1, 2 and 10 ahead of the shared block.
	 */
	private static void registerRegulation46()
	{
		CSSRegulationV8 r = new CSSRegulationV8(46);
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
		SEDU.put(new Integer(46), r);
	}
	/**
	 * Builds regulation 47 with 36 codes. It starts with 4 and 11 ahead of the shared block.
	 */
	private static void registerRegulation47()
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
		SEDU.put(new Integer(47), r);
	}
	/**
	 * Builds regulation 48 with 32 codes. It is the only list here that includes code 0.
	 */
	private static void registerRegulation48()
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
		SEDU.put(new Integer(48), r);
	}
	/**
	 * Builds regulation 49 with 29 codes. It differs from regulation 50 by having 368 and 595 and
	 * by lacking 393, 394 and 665.
	 */
	private static void registerRegulation49()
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
		SEDU.put(new Integer(49), r);
	}
	/**
	 * Builds regulation 50 with 30 codes. The list is identical to regulation 51, so a change
	 * meant for both must be made in both methods.
	 */
	private static void registerRegulation50()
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
		SEDU.put(new Integer(50), r);
	}
	/**
	 * Builds regulation 51 with 30 codes, the same list as regulation 50.
	 */
	private static void registerRegulation51()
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
		SEDU.put(new Integer(51), r);
	}
	/**
	 * Builds regulation 52 with 29 codes. Compared with regulation 50 it drops 393 and 394 and
	 * adds 831.
	 */
	private static void registerRegulation52()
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
		SEDU.put(new Integer(52), r);
	}
	/**
	 * Builds regulation 53 with 32 codes. Compared with regulation 50 it drops 394 and 403 and
	 * adds 831, 834, 835 and 836.
	 */
	private static void registerRegulation53()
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
		r.appendDeclaration(834);
		r.appendDeclaration(835);
		r.appendDeclaration(836);
		r.appendDeclaration(843);
		r.appendDeclaration(895);
		r.appendDeclaration(901);
		r.appendDeclaration(902);
		r.appendDeclaration(938);
		r.appendDeclaration(1001);
		SEDU.put(new Integer(53), r);
	}
	/**
	 * Builds regulation 54, the shortest list here at 20 codes. It keeps only 313 and 314 from the
	 * shared block.
	 */
	private static void registerRegulation54()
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
		SEDU.put(new Integer(54), r);
	}
	/**
	 * Builds regulation 55 with 29 codes. It has the full shared block but lacks 387, which
	 * regulations 43 to 54 all include.
	 */
	private static void registerRegulation55()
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
		SEDU.put(new Integer(55), r);
	}
	/**
	 * Builds regulation 56 with 36 codes. Like 57 and 58, it has only 313 and 314 from the shared
	 * block and adds the 444 to 449 group.
	 */
	private static void registerRegulation56()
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
		SEDU.put(new Integer(56), r);
	}
	/**
	 * Builds regulation 57 with 45 codes. It is the only list here containing 1002.
	 */
	private static void registerRegulation57()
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
		SEDU.put(new Integer(57), r);
	}
	/**
	 * Builds regulation 58 with 30 codes. It is the only list here containing 846.
	 */
	private static void registerRegulation58()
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
		SEDU.put(new Integer(58), r);
	}
}
