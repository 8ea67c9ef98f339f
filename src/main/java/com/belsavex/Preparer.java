/*
 * Drives one run of the report: a file processor reads the input into aggregation reports, and
 * each report is wrapped in a test. A collector then turns the tests into rows, and the same
 * processor writes them out. Every collaborator and setting arrives through setters and is
 * expected to be set before run is called. The name-to-metric map is passed by reference to both
 * the tests and the collector, and the collector adds entries to it.
 */
package com.belsavex;

import com.belsavex.shadowtail.AggregationReport;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Preparer {
    private Map<String, String> nameToMetricMap;
    private Map<String, String> genericNameToMetricMap;
    private List<Test> tests = new LinkedList<>();
    private Collector collector;
    private FileProcessor csvProcessor;
    private Set<String> predefinedHeaders;
    private Set<String> excludedHeaders;
    private Set<String> leadingHeaders;

    public void setNameToMetricMap(Map<String, String> nameToMetricMap) {
        this.nameToMetricMap = nameToMetricMap;
    }

    public void setGenericNameToMetricMap(Map<String, String> genericNameToMetricMap) {
        this.genericNameToMetricMap = genericNameToMetricMap;
    }

    public void setCsvProcessor(FileProcessor csvProcessor) {
        this.csvProcessor = csvProcessor;
    }

    public void setPredefinedHeaders(Set<String> predefinedHeaders) {
        this.predefinedHeaders = predefinedHeaders;
    }

    public void setExcludedHeaders(Set<String> excludedHeaders) {
        this.excludedHeaders = excludedHeaders;
    }

    public void setLeadingHeaders(Set<String> leadingHeaders) {
        this.leadingHeaders = leadingHeaders;
    }

    public void createTests() throws IOException {
        List<AggregationReport> reports = csvProcessor.processFiles();
        for (AggregationReport report : reports) {
            // Each test reuses the report's header and entries and keeps the report itself for the
            // file name and time columns.
            tests.add(new Test(report.getHeader(), report.getEntries(), this.nameToMetricMap, report));
        }
    }

    public void run() throws IOException {
        createTests();
        collector = new Collector(tests,predefinedHeaders,excludedHeaders,leadingHeaders,nameToMetricMap,genericNameToMetricMap);
        csvProcessor.writeCsvFile(collector.getOutput());
    }

}
