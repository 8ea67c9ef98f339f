/*
 * Drives the shadowtail entry points over small logs in a temporary folder and checks the
 * report.csv they write. BuildStartup and GroupShadowtailReports both aggregate a whole folder,
 * and the test expects the same rows from each. AppendStartup adds one log's row to an existing
 * report. ShadowtailLogAggregator is also checked for its printed statistics and for a header-only
 * log.
 */
package com.belsavex.shadowtail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ShadowtailStartsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File write(String name, String text) throws Exception {
		File file = new File(folder.getRoot(), name);
		Files.write(file.toPath(), text.getBytes());
		return file;
	}

	private List<String> report() throws Exception {
		return Files.readAllLines(new File(folder.getRoot(), "report.csv").toPath());
	}

	@Test
	public void bothBuildStartsAggregateEveryNonEmptyLog() throws Exception {
		// Expected for a.log: Begin and End are the first and last timestamps, Duration is 30
		// minutes, and cpu-AVG is (10+30)/2 = 20. For b.log the Duration is 60 and the average is
		// (5+15)/2 = 10.
		write("a.log", "Date Time cpu\n01-02-2026 10:00:00 10\n01-02-2026 10:30:00 30\n");
		write("b.log", "Date Time cpu\n02-02-2026 08:00:00 5\n02-02-2026 09:00:00 15\n");
		// Neither empty.log nor notes.txt appears in the expected rows.
		write("empty.log", "");
		write("notes.txt", "Date Time cpu\n01-02-2026 10:00:00 99\n");
		String[] expected = { "Filename,Begin-time,End-time,Duration-time,cpu-AVG",
				"a.log,01-02-2026 10:00:00,01-02-2026 10:30:00,30,20",
				"b.log,02-02-2026 08:00:00,02-02-2026 09:00:00,60,10" };
		BuildStartup.main(new String[] { folder.getRoot().getPath() });
		List<String> built = report();
		assertEquals(expected[0], built.get(0));
		assertEquals(new HashSet<>(Arrays.asList(expected)), new HashSet<>(built));
		// Deleting the report makes GroupShadowtailReports write it afresh. Its list must then
		// match BuildStartup's, row order included.
		assertTrue(new File(folder.getRoot(), "report.csv").delete());
		GroupShadowtailReports.main(new String[] { folder.getRoot().getPath() });
		assertEquals(built, report());
	}

	@Test
	public void appendAddsTheLogsRowAndItsNewColumns() throws Exception {
		// The x and y cells are placeholder strings; the old row is expected back unchanged.
		write("report.csv", "Filename,Begin-time,End-time,Duration-time,cpu-AVG\nold.log,x,y,1,7\n");
		File log = write("c.log", "Date Time disk cpu\n03-02-2026 12:00:00 7 40\n03-02-2026 12:10:00 9 60\n");
		AppendStartup.main(new String[] { log.getPath() });
		// c.log's cpu averages (40+60)/2 = 50 and its disk averages (7+9)/2 = 8. disk is new, so
		// it is appended after cpu-AVG.
		assertEquals(Arrays.asList("Filename,Begin-time,End-time,Duration-time,cpu-AVG,disk-AVG",
				"old.log,x,y,1,7", "c.log,03-02-2026 12:00:00,03-02-2026 12:10:00,10,50,8"), report());
	}

	@Test
	public void appendTakesABareNameFromTheWorkingFolder() throws Exception {
		// These relative paths resolve against the JVM's working directory, not the temporary
		// folder, so the finally block removes both files.
		File log = new File("bare.log"), report = new File("report.csv");
		Files.write(log.toPath(), "Date Time cpu\n03-02-2026 12:00:00 4\n".getBytes());
		try {
			AppendStartup.main(new String[] { "bare.log" });
			assertEquals(Arrays.asList("Filename,Begin-time,End-time,Duration-time,cpu-AVG",
					"bare.log,03-02-2026 12:00:00,03-02-2026 12:00:00,0,4"), Files.readAllLines(report.toPath()));
		} finally {
			log.delete();
			report.delete();
		}
	}

	@Test
	public void aLogWithOnlyItsHeaderGivesNoStatisticsRows() throws Exception {
		File log = write("h.log", "Date Time cpu\n");
		// Only one line is expected from the report's text, so a header-only log yields no
		// statistics rows.
		assertEquals(1, new ShadowtailLogAggregator().generateReport(log, " ").toString().split("\\R").length);
	}

	@Test
	public void aggregatorPrintsTheStatisticsAndAppendsTheRow() throws Exception {
		File log = write("d.log", "Date Time lat\n04-02-2026 09:00:00 1\n04-02-2026 09:01:00 2\n"
				+ "04-02-2026 09:02:00 3\n04-02-2026 09:03:00 4\n04-02-2026 09:04:00 5\n");
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream console = System.out;
		// System.out is swapped to capture what main prints. It is restored in finally even if
		// main throws.
		System.setOut(new PrintStream(printed));
		try {
			ShadowtailLogAggregator.main(new String[] { log.getPath() });
		} finally {
			System.setOut(console);
		}
		String[] lines = printed.toString().split("\\R");
		assertEquals("Name,MIN,AVG,ST_DEV,10th,20th,30th,40th,50th,60th,70th,80th,90th,99th,MAX", lines[0]);
		// For 1..5 the sample deviation is sqrt((4+1+0+1+4)/4) ≈ 1.58. The percentiles fit
		// position p(n+1) with linear interpolation, clamped to the ends. For example, the 20th is
		// position 1.2, giving 1.2, and the 90th is 5.4, clamped to 5.
		assertEquals("lat,1,3,1.58,1,1.2,1.8,2.4,3,3.6,4.2,4.8,5,5,5", lines[1]);
		// The report is expected in the log's own folder. Duration is the 4 minutes from 09:00 to
		// 09:04.
		assertEquals(Arrays.asList("Filename,Begin-time,End-time,Duration-time,lat-AVG",
				"d.log,04-02-2026 09:00:00,04-02-2026 09:04:00,4,3"), report());
	}
}
