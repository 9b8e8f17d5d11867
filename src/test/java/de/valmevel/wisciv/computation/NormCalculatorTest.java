/*
 * Tests norm calculation end to end. Each test stores a fresh person and session, overwrites
 * chosen raw scores, normalizes by the session id and checks the scaled scores, index scales and
 * remarks. In these tests a raw value of -1 stands for a missing subtest and 0 for a real score of
 * zero.
 */
package de.valmevel.wisciv.computation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.valmevel.wisciv.Gui;
import de.valmevel.wisciv.data.TestSession;
import de.valmevel.wisciv.data.tables.IndexTable;

import org.junit.jupiter.api.Test;

class NormCalculatorTest {

	/**
	 * The arguments come in pairs of subtest index and raw value, so normalize(1, 0, 5, 0) sets
	 * subtests 1 and 5 to zero. An odd count throws ArrayIndexOutOfBoundsException at the last
	 * pair.
	 */
	private TestSession normalize(int... changes) {
		long id = DatabaseConnector.getInstance().insertPerson(Gui.person("Norm", "Kind", 2016, 1, 10));
		TestSession s = Gui.session(id, new int[] {2025, 6, 20}, new int[] {9, 5, 10});
		for (int i = 0; i < changes.length; i += 2)
			s.setRawData(changes[i], changes[i + 1]);
		long sessionId = DatabaseConnector.getInstance().insertTestSession(s);
		return NormCalculator.normalize(sessionId);
	}

	@Test
	void allRawScoresGiveScaledScoresIndexValuesAndIq() {
		// A raw score of 68 on subtest 0 must reach the top scaled score of 19. Every other
		// subtest must stay within 1 to 19.
		TestSession s = normalize(0, 68);
		assertEquals(19, s.getIndexData(0));
		for (int i = 1; i < 20; i++)
			assertTrue(s.getIndexData(i) >= 1 && s.getIndexData(i) <= 19, "subtest " + i);
		for (int i = 0; i < 5; i++)
			assertTrue(s.getIndexScale(i).getIndex() > 0, "scale " + i);
		assertFalse(s.getRemarks().contains("fehlt"));
		// IndexTable lookups for scale 0 with 30 and for scale 4 with 100 must both give index
		// 100.
		assertEquals(100, IndexTable.getIndexValue(0, 30).getIndex());
		assertEquals(100, IndexTable.getIndexValue(4, 100).getIndex());
	}

	@Test
	void missingCoreTestIsReplacedByTheOptionalOne() {
		TestSession s = normalize(1, -1);
		assertTrue(s.getRemarks().contains("optionale Untertest Allgemeines Wissen"));
		assertTrue(s.getIndexScale(0).getIndex() > 0);
		assertTrue(s.getIndexScale(4).getIndex() > 0);
	}

	@Test
	void twoZeroScoresInSvLeaveSvAndIqOut() {
		TestSession s = normalize(1, 0, 5, 0);
		// An index of -1 marks a scale that was left out. Both the SV scale (0) and the IQ (4)
		// must be dropped, while scale 1 is still computed.
		assertEquals(-1, s.getIndexScale(0).getIndex());
		assertEquals(-1, s.getIndexScale(4).getIndex());
		assertTrue(s.getIndexScale(1).getIndex() > 0);
		assertTrue(s.getRemarks().contains("0 Rohpunkten"));
	}

	@Test
	void tooManySubstitutionsLeaveTheIqOut() {
		// With subtests 1, 0 and 2 all missing, scales 0 and 2 are still computed, but the IQ is
		// not and the remarks must say so.
		TestSession s = normalize(1, -1, 0, -1, 2, -1);
		assertTrue(s.getIndexScale(0).getIndex() > 0 && s.getIndexScale(2).getIndex() > 0);
		assertEquals(-1, s.getIndexScale(4).getIndex());
		assertTrue(s.getRemarks().contains("Gesamt-IQ nicht berechnet"));
	}
}
