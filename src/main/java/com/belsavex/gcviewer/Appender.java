/*
 * Reads the named semicolon-separated files into reports and appends the resulting table to an
 * existing comma-separated report. Each input yields name/value pairs under a fixed two-column
 * header. On writing, the old report's header is widened with any new column names, and each new
 * row is placed below the old rows through a map from appended to widened column positions. That
 * map is a field filled by newHeader and read by merge, so newHeader must run first.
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class Appender implements FileProcessor {

    private String[] filesToRead;
    private String filename;
    void setFilesToRead(String[] filesToRead) {
        this.filesToRead = filesToRead;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    @Override
    public List<AggregationReport> processFiles() throws IOException {
        List<AggregationReport> aggregationReports = new LinkedList<>();
        for(String file : filesToRead){
            aggregationReports.add(readTxtFile(new File(file)));
        }
        return aggregationReports;
    }
    private AggregationReport readTxtFile(File file) throws IOException {
        AggregationReport aggregationReport = new AggregationReport();
        // With no quote character, quotes stay part of the text; the first line is skipped and
        // rows with fewer than two fields are dropped.
        CSVReader csvReader = new CSVReader(new FileReader(file), ';', CSVParser.NULL_CHARACTER);
        csvReader.readNext();
        List<String[]> allEntries = csvReader.readAll();
        String[] newHeader = new String[]{"Name", "noMetric"};
        List<String[]> newEntries = new ArrayList<String[]>();
        for(int i = 0; i<allEntries.size(); i++){
            String[]row = allEntries.get(i);
            if(row.length > 1){
                newEntries.add(new String[]{row[0].trim(),formatValue(row[1].trim())});
            }
        }
        aggregationReport.setHeader(newHeader);
        aggregationReport.setEntries(newEntries);
        aggregationReport.setFilepath(file.getPath());
        aggregationReport.setFilename(file.getName());
        return aggregationReport;
    }

    private String formatValue(String value){
        // Removes every comma, so "1,234" becomes "1234".
        return value.replace(",", "");
    }

    @Override
    public void writeCsvFile(List<String[]> newFile) throws IOException {
        File firstFile = new File(this.filesToRead[0]);
        File parent = firstFile.getParentFile();
        // The report sits next to the first input file; if that path has no parent, it resolves
        // against the working directory.
        File report = new File(parent, this.filename);
        List<String[]> oldFile;
        // A missing or empty report has length 0 and starts from one empty header row, so the
        // merged header is just the new one.
        if(report.length() != 0){
            CSVReader csvReader = new CSVReader(new FileReader(report));
            oldFile = csvReader.readAll();
            csvReader.close();
        } else{
            oldFile = new ArrayList<String[]>();
            oldFile.add(new String[0]);
        }
        List<String[]> merged = merge(oldFile, newFile);
        CSVWriter csvWriter = new CSVWriter(new FileWriter(report), ',', CSVWriter.NO_QUOTE_CHARACTER);
        csvWriter.writeAll(merged);
        csvWriter.close();

    }
    private List<String[]> merge(List<String[]> old, List<String[]> toAppend){
        String[]oldHeader = old.get(0);
        String[]appendedHeader = toAppend.get(0);
        String[]newHeader = newHeader(oldHeader, appendedHeader);
        old.set(0, newHeader);
        for(int i = 1; i<toAppend.size(); i++){
            String[]temp = new String[newHeader.length];
            for(int j = 0; j<newHeader.length;j++){
                // Cells move from their appended column to their widened position. For example,
                // old [Filename, A] and new [Filename, B, A] widen to [Filename, A, B], and the
                // new row [f, b, a] becomes [f, a, b]. Existing rows keep their length.
                if(appendedToOldHeaderPositionMap.containsKey(j)){
                    temp[appendedToOldHeaderPositionMap.get(j)] = toAppend.get(i)[j];
                }
            }
            old.add(temp);
        }
        return old;
    }

    private Map<Integer, Integer> appendedToOldHeaderPositionMap = new HashMap<>();


    private String[]newHeader(String[]old, String[]append){
        List<String> newHeads = new ArrayList<>(Arrays.asList(old));
        for(int i = 0; i<append.length; i++){
            if(!newHeads.contains(append[i])){
                newHeads.add(append[i]);
            }
        }
        for(int i = 0; i<append.length; i++){
            for(int j = 0; j<newHeads.size();j++){
                if(append[i].equals(newHeads.get(j))){
                    appendedToOldHeaderPositionMap.put(i, j);
                }
            }
        }
        return newHeads.toArray(new String[newHeads.size()]);
    }

}
