/*
 * Scans whole folders for non-empty files with enabled extensions, reads each into a report of
 * name/value pairs, and writes the finished table into every scanned folder. Reading follows the
 * appender format: semicolon-separated, first line skipped, rows under two fields dropped, commas
 * removed from values, and a fixed Name/noMetric header.
 */
package com.belsavex.gcviewer;

import au.com.bytecode.opencsv.CSVParser;
import au.com.bytecode.opencsv.CSVReader;
import au.com.bytecode.opencsv.CSVWriter;

import com.belsavex.FileProcessor;
import com.belsavex.shadowtail.AggregationReport;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Builder implements FileProcessor {
    private String[] foldersToReadFrom;
    /**
     * Maps an extension, lowercase and without the dot, to whether files with it are read; absent
     * keys count as not read.
     */
    private Map<String, Boolean> isExtensionSupported;
    private String filename;

    public void setFoldersToReadFrom(String[] foldersToReadFrom) {
        this.foldersToReadFrom = foldersToReadFrom;
    }

    public void setExtensionSupported(Map<String, Boolean> extensionSupported) {
        isExtensionSupported = extensionSupported;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    private String getExtension(String path) {
        String extension = "";

        int i = path.lastIndexOf('.');
        // With no dot, or only a dot at index 0, the extension is empty; "gc.CSV" gives "CSV",
        // which the caller lowercases.
        if (i > 0) {
            extension = path.substring(i + 1);
        }
        return extension;
    }


    @Override
    public List<AggregationReport> processFiles() throws IOException {
        List<AggregationReport> aggregationReports = new LinkedList<>();
        for (String folder : foldersToReadFrom) {
            File logFolder = new File(folder);
            // The platform does not fix the order of listFiles, so the order of reports and rows
            // can differ between systems.
            for (File file : logFolder.listFiles()) {
                if (file.length() != 0) {
                    String extension = getExtension(file.getPath()).toLowerCase();
                    // containsKey is checked first because unboxing the null returned for a
                    // missing key would fail.
                    if (isExtensionSupported.containsKey(extension) && isExtensionSupported.get(extension)) {
                        aggregationReports.add(readTxtFile(file));
                    }
                }
            }
        }
        return aggregationReports;
    }

    private AggregationReport readTxtFile(File file) throws IOException {
        AggregationReport ar = new AggregationReport();
        CSVReader csvReader = new CSVReader(new FileReader(file), ';', CSVParser.NULL_CHARACTER);
        csvReader.readNext();
        List<String[]> all = csvReader.readAll();
        String[] header = new String[]{"Name", "noMetric"};
        List<String[]> entries = new ArrayList<String[]>();
        for (int i = 0; i < all.size(); i++) {
            String[] row = all.get(i);
            if (row.length > 1) {
                entries.add(new String[]{row[0].trim(), formatValue(row[1].trim())});
            }
        }
        ar.setHeader(header);
        ar.setEntries(entries);
        ar.setFilepath(file.getPath());
        ar.setFilename(file.getName());
        return ar;
    }

    private String formatValue(String value) {
        return value.replace(",", "");
    }

    @Override
    public void writeCsvFile(List<String[]> source) throws IOException {
        for (String s : foldersToReadFrom) {
            // Each folder gets its own copy of the same rows, replacing any existing file of that
            // name.
            CSVWriter csvWriter = new CSVWriter(new FileWriter(s + "/" + filename), ',', CSVWriter.NO_QUOTE_CHARACTER);
            csvWriter.writeAll(source);
            csvWriter.close();
        }
    }
}
