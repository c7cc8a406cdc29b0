package com.mirevo.css.regularlib;

import java.util.Hashtable;

// Builds the declaration sets of CSS regulations and stores each set in a table keyed by its regulation number.
public class CSSRegulationLibV8
{
    /**
     * Shared by every regulation method and holds one entry per regulation number. Hashtable
     * rejects null keys and values and synchronizes each put, but a put with an existing key
     * silently replaces the earlier regulation.
     */
    private static Hashtable SEDU = new Hashtable();

	/**
	 * Registers regulation 38 with 33 declaration numbers, appended in ascending order from 4 to
	 * 1006.
	 */
	private static void registerRegulation38()
	{
		// The number given here must match the key used in the put at the end, or a lookup by
		// number would return a regulation built under a different number.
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
		
		// Storing only after all appends means the table never holds a half-built set from this
		// method. Calling the method again replaces the stored entry with a new object rather than
		// adding to the old one.
		SEDU.put(new Integer(38), regulation);
	}

	/**
	 * Registers regulation 39 with 76 declarations. It contains all 33 of regulation 38's numbers
	 * except 957, plus many more.
	 */
	private static void registerRegulation39()
	{
		// Keep this number and the key passed to the put at the end equal.
		CSSRegulationV8 regulation = new CSSRegulationV8(39);
		
		regulation.appendDeclaration(4);
		regulation.appendDeclaration(12);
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

		// The key matches the constructor argument 39. A second put under 39 would drop the
		// earlier entry.
		SEDU.put(new Integer(39), regulation);
	}

	/**
	 * Registers regulation 40 with 105 declarations. Most come from three unbroken runs: 556 to
	 * 586, 600 to 630 and 633 to 663, each 31 numbers.
	 */
	private static void registerRegulation40()
	{
		CSSRegulationV8 regulation = new CSSRegulationV8(40);
		
		regulation.appendDeclaration(337);
		regulation.appendDeclaration(391);
		regulation.appendDeclaration(514);
		
		// First run, 556 to 586 inclusive. The blank lines only split it into groups of ten and
		// carry no meaning for the set.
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
		
		// Second run, 600 to 630. Numbers 587 to 599 are not part of this regulation.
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

		// Third run, 633 to 663. This regulation leaves out 631, 632 and 664, although regulation
		// 41 includes them.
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
		regulation.appendDeclaration(667);

		// These eight trailing numbers end every regulation here with 1001, 1003 and 1006.
		// Regulations 38 and 39 end the same way.
		regulation.appendDeclaration(844);
		regulation.appendDeclaration(895);
		regulation.appendDeclaration(911);
		regulation.appendDeclaration(913);
		regulation.appendDeclaration(939);
		regulation.appendDeclaration(1001);
		regulation.appendDeclaration(1003);
		regulation.appendDeclaration(1006);

		// Key 40 matches the constructor argument above.
		SEDU.put(new Integer(40), regulation);
	}

	/**
	 * Registers regulation 41 with 94 declarations. It keeps only part of regulation 40's first
	 * run (556 to 564, 583, 585, 586). It extends the later ranges into one run from 631 to 664
	 * and a second from 667 to 698.
	 */
	private static void registerRegulation41()
	{
		// Keep this number and the key passed to the put at the end equal.
		CSSRegulationV8 regulation = new CSSRegulationV8(41);

		// Number 13 appears only in this regulation. Regulation 39 starts with 4 and 12 instead.
		regulation.appendDeclaration(13);
		regulation.appendDeclaration(337);
		regulation.appendDeclaration(391);
		regulation.appendDeclaration(514);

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

		// Run from 631 to 664 inclusive, 34 numbers, continued across the next blocks.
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
		// 665 and 666 are skipped. The following run, 667 to 698, holds 32 numbers.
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
		// After 698 the numbers are sparse again, ending with the 1001, 1003, 1006 tail shared by
		// all four regulations.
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

		// Key 41 matches the constructor argument above.
		SEDU.put(new Integer(41), regulation);
	}

}
