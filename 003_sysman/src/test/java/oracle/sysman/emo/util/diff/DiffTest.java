/*
 * Checks Diff on string arrays and on files. It covers the printed script, the hunk maps with
 * their line positions and counts, and the option that ignores spacing. It also covers the
 * reversed hunk order and the DiffException raised for missing files. write() puts each test's
 * files in a JUnit temporary folder, one array element per line.
 */
package oracle.sysman.emo.util.diff;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DiffTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File write(String name, String... lines) throws Exception {
		File f = tmp.newFile(name);
		Files.write(f.toPath(), Arrays.asList(lines));
		return f;
	}

	/** The source diff as DiffViewer runs it on two object sources. */
	@Test
	public void objectSourcesDiffAsDiffViewerReadsIt() throws Exception {
		String[] left = {"CREATE PROCEDURE p AS", "BEGIN", "  x := 1;", "END;"};
		String[] right = {"CREATE PROCEDURE p AS", "  y NUMBER;", "BEGIN", "  x := 2;", "  y := 3;", "END;"};
		Diff diff = new Diff(left, right);
		assertEquals("1a2\n>   y NUMBER;\n3c4,5\n<   x := 1;\n---\n>   x := 2;\n>   y := 3;\n",
				diff.getDifference());
		Map[] maps = diff.getMasterDiffPosition();
		assertEquals(2, maps.length);
		assertTrue(maps[0].isInsert());
		assertEquals(1, maps[0].getObject1LineStartAt());
		assertEquals(0, maps[0].getObject1TotalLine());
		assertEquals(1, maps[0].getObject2LineStartAt());
		assertEquals(1, maps[0].getObject2TotalLine());
		assertTrue(maps[1].isChange());
		assertEquals(2, maps[1].getObject1LineStartAt());
		assertEquals(1, maps[1].getObject1TotalLine());
		assertEquals(3, maps[1].getObject2LineStartAt());
		assertEquals(2, maps[1].getObject2TotalLine());
		// Totals count hunks, not lines: the change spans three lines yet counts once.
		assertEquals(1, diff.getTotalChange());
		assertEquals(1, diff.getTotalInsert());
		assertEquals(0, diff.getTotalDelete());
	}

	@Test
	public void identicalFilesAndSpaceOnlyChangesGiveNoDifference() throws Exception {
		File f1 = write("a.txt", "a", "b c", "d");
		File f2 = write("b.txt", "a", "b c", "d");
		Diff same = new Diff(f1, f2);
		assertEquals("", same.getDifference());
		assertEquals(0, same.getTotalMasterDiff());
		// The line count of the second file is kept even when there is no difference.
		assertEquals(3, same.getTotalLineOnFile2());

		File f3 = write("c.txt", "a", "  b   c", "d ");
		// Without the flag, leading, doubled and trailing spaces count as changes; passing true
		// makes these lines compare equal.
		assertEquals("2,3c2,3\n< b c\n< d\n---\n>   b   c\n> d \n", new Diff(f1, f3).getDifference());
		assertEquals("", new Diff(f1, f3, true).getDifference());
	}

	@Test
	public void insertOnlyAndDeleteOnly() throws Exception {
		File f1 = write("a.txt", "a", "b", "c");
		File f2 = write("b.txt", "a", "b", "x", "y", "c", "z");
		Diff ins = new Diff(f1, f2);
		// Two separate insert hunks add three lines, so getTotalInsert is 2.
		assertEquals("2a3,4\n> x\n> y\n3a6\n> z\n", ins.getDifference());
		assertEquals(2, ins.getTotalInsert());
		assertEquals(0, ins.getTotalChange() + ins.getTotalDelete());

		Diff del = new Diff(f2, f1);
		// Swapping the files turns each insert into a delete at the mirrored positions.
		assertEquals("3,4d2\n< x\n< y\n6d3\n< z\n", del.getDifference());
		assertEquals(2, del.getTotalDelete());
		assertEquals(0, del.getTotalChange() + del.getTotalInsert());
	}

	@Test
	public void reverseScriptListsTheLastHunkFirst() throws Exception {
		Diff diff = new Diff(new String[] {"a", "b", "c"}, new String[] {"x", "b", "c", "d"});
		// With true the hunks come last first, each keeping its own line numbers.
		assertEquals("3a4\n> d\n1c1\n< a\n---\n> x\n", diff.getDifference(true));
	}

	@Test
	public void missingFilesGiveDiffExceptionWithTheirMessages() throws Exception {
		File f1 = new File(tmp.getRoot(), "none1.txt");
		File f2 = new File(tmp.getRoot(), "none2.txt");
		Diff diff = new Diff(f1, f2);
		try {
			diff.getDifference();
			fail("expected DiffException");
		} catch (DiffException ex) {
			// Both files are checked before failing, so the exception carries a key for each and a
			// message joining their texts.
			assertEquals(Arrays.asList("NOT_FOUND_FILE1", "NOT_FOUND_FILE2"), ex.getErrorMessage());
			assertEquals("The first file was not found: The second file was not found: ", ex.getMessage());
		}
		// A failed run leaves no hunks.
		assertEquals(0, diff.getTotalMasterDiff());
	}
}
