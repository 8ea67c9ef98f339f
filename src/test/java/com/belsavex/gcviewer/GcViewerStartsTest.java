/*
 * Runs the gcviewer BuildStartup and AppendStartup entry points against summary text files in a
 * temporary folder. Each test then reads back the report.csv they leave beside those files. Build
 * is given the folder, and append is given one summary file plus an existing report.
 */
package com.belsavex.gcviewer;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GcViewerStartsTest {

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
    public void buildReadsEverySummaryOfTheFolder() throws Exception {
        // The expected "1024" shows the thousands comma dropped from the value. The "notes" line,
        // which has no semicolons, is expected to add no column.
        write("one.txt", "Summary\nfootprint; 1,024; M\nnotes\npause; 12.5; s\n");
        write("two.txt", "Summary\nfootprint; 2,048,000; M\npause; 3; s\n");
        // The expected rows leave out other.csv, so only the .txt summaries are read.
        write("other.csv", "Summary\nfootprint; 9; M\n");
        BuildStartup.main(new String[]{folder.getRoot().getPath()});
        List<String> built = report();
        assertEquals("Filename,footprint,pause", built.get(0));
        // Only the header's position is checked; the data rows are compared as a set because their
        // order is not fixed.
        assertEquals(new HashSet<>(Arrays.asList("Filename,footprint,pause", "one.txt,1024,12.5", "two.txt,2048000,3")),
                new HashSet<>(built));
    }

    @Test
    public void appendPutsEachValueUnderItsOwnName() throws Exception {
        write("report.csv", "Filename,footprint,pause\none.txt,1024,12.5\n");
        File summary = write("three.txt", "Summary\ngcCount; 7; -\nnotes\nfootprint; 512; M\n");
        AppendStartup.main(new String[]{summary.getPath()});
        // gcCount is expected as a new last column. three.txt leaves pause empty ("512,,7"), and
        // the old row stays unpadded.
        assertEquals(Arrays.asList("Filename,footprint,pause,gcCount", "one.txt,1024,12.5", "three.txt,512,,7"), report());
    }
}
