package com.mirevo.css.regularlib;

import java.util.Hashtable;

// Builds the declaration set of each regulation and stores it in a table keyed by the regulation's number.
public class CSSRegulationLibV8 {
  /**
   * Keys are boxed Integer regulation numbers and values are the CSSRegulationV8 built for that
   * number. Hashtable matches keys with Integer.equals, so any Integer of the same value finds an
   * entry, but a Long or String key never will. Hashtable throws NullPointerException on a null
   * key or value. A second put under the same number replaces the earlier regulation rather than
   * merging the two sets.
   */
  private static Hashtable declarationSets = new Hashtable();

  /**
   * Every list here is strictly ascending, so no number is appended twice within one set. Keeping
   * that order when adding or removing a number lets two sets be compared line by line. 665 and
   * 895 appear in every set from 24 to 37, so a change to either touches every regulation stored
   * here.
   */
  private static void registerDeclarations24() {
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

    // The key must equal the number passed to the constructor on line 11. If the two drift apart,
    // a lookup for 24 returns a regulation built as another number. The put comes only after all
    // 75 appends, so the table never holds a half-filled set for 24.
    declarationSets.put(new Integer(24), regulation);

  }

  /**
   * 25 holds 53 numbers. It is the only set here with 2, and the only one without 313 and 314,
   * which every other set lists.
   */
  private static void registerDeclarations25() {
    CSSRegulationV8 regulation = new CSSRegulationV8(25);

    regulation.appendDeclaration(2);
    regulation.appendDeclaration(4);
    regulation.appendDeclaration(351);
    regulation.appendDeclaration(352);
    regulation.appendDeclaration(373);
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

    declarationSets.put(new Integer(25), regulation);

  }

  /**
   * 26 holds 49 numbers and ends with the same 1001, 1002, 1003 and 1006 run as 24 and 36.
   */
  private static void registerDeclarations26() {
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

    declarationSets.put(new Integer(26), regulation);

  }

  /**
   * 27 holds 26 numbers and has neither 4 nor 12.
   */
  private static void registerDeclarations27() {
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
    regulation.appendDeclaration(904);
    regulation.appendDeclaration(932);
    regulation.appendDeclaration(938);

    declarationSets.put(new Integer(27), regulation);

  }

  /**
   * 28 holds 25 numbers. It skips 323 through 327, which most other sets carry, and it is the only
   * set with 330 and 332 through 335.
   */
  private static void registerDeclarations28() {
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

    declarationSets.put(new Integer(28), regulation);

  }

  /**
   * 29 holds 27 numbers. 354, 779, 870 and 873 appear in no other set here.
   */
  private static void registerDeclarations29() {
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

    declarationSets.put(new Integer(29), regulation);

  }

  /**
   * 30 holds 34 numbers. 931 appears in no other set here.
   */
  private static void registerDeclarations30() {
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
    regulation.appendDeclaration(931);
    regulation.appendDeclaration(938);
    regulation.appendDeclaration(943);
    regulation.appendDeclaration(1001);

    declarationSets.put(new Integer(30), regulation);

  }

  /**
   * 31 holds the same 34 numbers as 30, except that it adds 725 and drops 931. A change meant for
   * both has to be made in both methods.
   */
  private static void registerDeclarations31() {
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

    declarationSets.put(new Integer(31), regulation);

  }

  /**
   * 32 holds 36 numbers. 329 and 849 appear in no other set here.
   */
  private static void registerDeclarations32() {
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

    declarationSets.put(new Integer(32), regulation);

  }

  /**
   * 33 is 30 without 343, 403, 599, 740 and 931 and with 394 and 905 added, so 34 - 5 + 2 gives 31
   * numbers. 905 appears in no other set here.
   */
  private static void registerDeclarations33() {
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
    regulation.appendDeclaration(1001);

    declarationSets.put(new Integer(33), regulation);

  }

  /**
   * 34 is 31 without 343, 403 and 740 and with 830 and 837 added, so 34 - 3 + 2 gives 33 numbers.
   */
  private static void registerDeclarations34() {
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

    declarationSets.put(new Integer(34), regulation);

  }

  /**
   * 35 is 32 without 329 and 849 and with 378, 394, 514, 719, 741, 820, 829 and 865 added, so 36 -
   * 2 + 8 gives 42 numbers.
   */
  private static void registerDeclarations35() {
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

    declarationSets.put(new Integer(35), regulation);

  }

  /**
   * This set and the one for 24 both hold 75 numbers but differ in six. 36 drops 371, 903 and 951
   * and adds 396, 399 and 718. The lists share no code, so a number meant for both must be
   * appended in each method.
   */
  private static void registerDeclarations36() {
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

    declarationSets.put(new Integer(36), regulation);

  }

  /**
   * 37 holds 18 numbers, the fewest of any set here. It has none of 4, 12 or 1001 through 1006.
   * 845 appears in no other set.
   */
  private static void registerDeclarations37() {
    CSSRegulationV8 regulation = new CSSRegulationV8(37);

    regulation.appendDeclaration(313);
    regulation.appendDeclaration(314);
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

    declarationSets.put(new Integer(37), regulation);

  }

}
