/*
 * Runs the main methods of the norm table classes and of two profile demos, and checks that each
 * left a readable file behind. Both tests delete the expected files first, so a file left over
 * from an earlier run cannot make them pass.
 */
package de.valmevel.wisciv;

import static org.junit.jupiter.api.Assertions.assertTrue;

import de.valmevel.wisciv.data.differences.AbsoluteIndexDifference;
import de.valmevel.wisciv.data.differences.AbsoluteSubtestDifference;
import de.valmevel.wisciv.data.differences.CummulatedPercentageIndex;
import de.valmevel.wisciv.data.differences.CummulatedPercentageSubtest;
import de.valmevel.wisciv.data.differences.LongestSpan;
import de.valmevel.wisciv.data.differences.LongestSpanDifference;
import de.valmevel.wisciv.data.differences.ProcessTable;
import de.valmevel.wisciv.data.differences.SubtestDifference;
import de.valmevel.wisciv.data.tables.IndexTable;
import de.valmevel.wisciv.data.tables.SubtestTable;
import de.valmevel.wisciv.gui.report.IndexScaleProfile;
import de.valmevel.wisciv.gui.report.ValuepointProfile;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

class NormTablesTest {

	@Test
	void mainMethodsSerializeEveryNormTable() throws Exception {
		String[] names = {"subtests", "index", "b1", "b2", "b3", "b4", "b5", "b7", "b8", "b10"};
		for (String name : names)
			new File("norms/" + name + ".ser").delete();
		String[] args = {};
		SubtestTable.main(args);
		IndexTable.main(args);
		AbsoluteIndexDifference.main(args);
		CummulatedPercentageIndex.main(args);
		SubtestDifference.main(args);
		CummulatedPercentageSubtest.main(args);
		AbsoluteSubtestDifference.main(args);
		LongestSpan.main(args);
		LongestSpanDifference.main(args);
		ProcessTable.main(args);
		// Each file must hold a non-null serialized object; the file name is the assertion
		// message, so a failure names the table.
		for (String name : names) {
			try (ObjectInputStream in = new ObjectInputStream(new FileInputStream("norms/" + name + ".ser"))) {
				assertTrue(in.readObject() != null, name);
			}
		}
	}

	@Test
	void profileDemosWriteTheirImage() throws Exception {
		File png = new File("test.png");
		for (Runnable demo : new Runnable[] {() -> IndexScaleProfile.main(null), () -> ValuepointProfile.main(null)}) {
			png.delete();
			demo.run();
			// ImageIO.read returns null for a file that no reader understands, and that would fail
			// here with an exception rather than an assertion.
			assertTrue(ImageIO.read(png).getWidth() > 0);
		}
	}
}
