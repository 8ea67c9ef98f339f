/*
 * Checks how Preparer turns one fixed three-row report into CSV rows. Each test builds
 * name-to-metric maps and passes them to run. run feeds Preparer an in-memory FileProcessor, then
 * hands back the rows Preparer wrote through it. Each test then compares the header row and the
 * single data row against the expected columns.
 */
package com.belsavex;

import static org.junit.Assert.assertArrayEquals;

import com.belsavex.shadowtail.AggregationReport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class CollectorRulesTest {

    /**
     * Filled by the anonymous FileProcessor's writeCsvFile during preparer.run(). JUnit 4 makes a
     * new test instance for each test method, so rows never carry over between tests.
     */
    private List<String[]> written;

    // Runs Preparer as the starts do, over one report whose columns are Name, MIN and AVG.
    private List<String[]> run(Map<String, String> nameToMetric, Map<String, String> generic, String... excluded)
            throws Exception {
        AggregationReport report = new AggregationReport();
        report.setFilename("run.log");
        report.setHeader(new String[]{"Name", "MIN", "AVG"});
        // Each entry is Name, MIN, AVG. For example, net.in has MIN 3 and AVG 4, and the tests
        // pick one of these by the metric mapped to the name.
        report.setEntries(new ArrayList<>(Arrays.asList(
                new String[]{"cpu", "1", "2"}, new String[]{"net.in", "3", "4"}, new String[]{"skip", "5", "6"})));
        Preparer preparer = new Preparer();
        preparer.setCsvProcessor(new FileProcessor() {
            public List<AggregationReport> processFiles() {
                return Arrays.asList(report);
            }

            public void writeCsvFile(List<String[]> data) {
                written = data;
            }
        });
        preparer.setNameToMetricMap(nameToMetric);
        preparer.setGenericNameToMetricMap(generic);
        preparer.setPredefinedHeaders(new LinkedHashSet<>());
        preparer.setExcludedHeaders(new LinkedHashSet<>(Arrays.asList(excluded)));
        // "Filename" is the only leading header, so every expected row starts with the report's
        // file name "run.log".
        preparer.setLeadingHeaders(new LinkedHashSet<>(Arrays.asList("Filename")));
        preparer.run();
        return written;
    }

    @org.junit.Test
    public void namesMapDirectlyOrThroughAPrefixAndExcludedNamesAreLeftOut() throws Exception {
        Map<String, String> direct = new HashMap<>();
        direct.put("cpu", "MIN");
        Map<String, String> generic = new HashMap<>();
        generic.put("net.", "AVG");
        // Traced: "cpu" maps directly to MIN, giving 1. "net.in" matches the prefix "net.", which
        // maps to AVG, giving 4. "skip" is passed as excluded and is expected to get no column.
        List<String[]> out = run(direct, generic, "skip");
        assertArrayEquals(new String[]{"Filename", "cpu-MIN", "net.in-AVG"}, out.get(0));
        assertArrayEquals(new String[]{"run.log", "1", "4"}, out.get(1));
    }

    @org.junit.Test
    public void namesWithoutAMetricAreLeftOutWithoutShiftingTheRow() throws Exception {
        Map<String, String> generic = new HashMap<>();
        generic.put("net.", "AVG");
        // Here only net.in gets a metric. The expected row holds just "run.log" and "4", so the
        // unmapped cpu and skip take no cell and net.in's value stays under its own header.
        List<String[]> out = run(new HashMap<>(), generic);
        assertArrayEquals(new String[]{"Filename", "net.in-AVG"}, out.get(0));
        assertArrayEquals(new String[]{"run.log", "4"}, out.get(1));
    }

    @org.junit.Test
    public void aMetricThatIsNotAColumnOfTheReportGivesF() throws Exception {
        Map<String, String> generic = new HashMap<>();
        // The empty prefix is expected to match all three names. P95 is not among the report's
        // columns (Name, MIN, AVG), so each of their cells is expected to read "F".
        generic.put("", "P95");
        List<String[]> out = run(new HashMap<>(), generic);
        assertArrayEquals(new String[]{"Filename", "cpu-P95", "net.in-P95", "skip-P95"}, out.get(0));
        assertArrayEquals(new String[]{"run.log", "F", "F", "F"}, out.get(1));
    }
}
