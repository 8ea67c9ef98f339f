package com.belsavex;

import com.belsavex.shadowtail.AggregationReport;

import java.io.IOException;
import java.util.List;

/**
 * Preparer calls processFiles first and writeCsvFile afterwards. The data it passes has the header
 * as its first row.
 */
public interface FileProcessor {

    /**
     * This method is responsible for actual processing of files.
     * @return List of AggregationReport, each report holds information about one input file
     * @throws IOException Exception thrown if any errors occur during processing of input
     */
    public List<AggregationReport> processFiles() throws IOException;

    /**
     * This method is responsible for creating output report
     * @param data List of String arrays, holds data that will be put into output format
     * @throws IOException Exception thrown if any errors occur during processing of input
     */
    public void writeCsvFile(List<String[]> data) throws IOException;

}
