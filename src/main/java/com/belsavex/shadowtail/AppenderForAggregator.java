/*
 * Merges the rows of a single, already built report into a CSV file that sits beside that report's
 * source file. processFiles just wraps the report set by setAr, so setAr must be called first.
 * Writing works as in the path-based appender: the existing file is read, its header is widened
 * with new column names, appended rows are laid out by the index map that newHeader fills, and the
 * file is rewritten.
 */
package com.belsavex.shadowtail;

import au.com.bytecode.opencsv.CSVReader;
import au.com.bytecode.opencsv.CSVWriter;

import com.belsavex.FileProcessor;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class AppenderForAggregator implements FileProcessor {

	private AggregationReport ar;
	private String filename;

	// **** SETTER METHODS *****//
	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void setAr(AggregationReport ar) {
		this.ar = ar;
	}

	// **** OVERRIDEN METHODS *******//
	@Override
	public List<AggregationReport> processFiles() throws IOException {
		List<AggregationReport> lar = new ArrayList<AggregationReport>();
		lar.add(ar);
		return lar;
	}

	@Override
	public void writeCsvFile(List<String[]> source) throws IOException {
		// The target is filename inside the folder that contains the report's file path.
		File report = new File(new File(ar.getFilepath()).getParentFile(), filename);
		List<String[]> oldFile;
		// A missing or empty target file gives an empty header placeholder, so merge sees a first
		// row.
		if (report.length() != 0) {
			CSVReader csvReader = new CSVReader(new FileReader(report));
			oldFile = csvReader.readAll();
			csvReader.close();
		} else {
			oldFile = new ArrayList<String[]>();
			oldFile.add(new String[0]);
		}

		List<String[]> merged = merge(oldFile, source);
		// Overwrites the target with all merged rows, unquoted.
		CSVWriter csvWriter = new CSVWriter(new FileWriter(report), ',', CSVWriter.NO_QUOTE_CHARACTER);
		csvWriter.writeAll(merged);
		csvWriter.close();
	}

	// **** HELPER METHODS ****//
	private List<String[]> merge(List<String[]> old, List<String[]> toAppend) {
		String[] oldHeader = old.get(0);
		String[] appendedHeader = toAppend.get(0);
		String[] newHeader = newHeader(oldHeader, appendedHeader);
		old.set(0, newHeader);
		for (int i = 1; i < toAppend.size(); i++) {
			String[] temp = new String[newHeader.length];
			for (int j = 0; j < newHeader.length; j++) {
				// Uses the map just filled by newHeader; a cell lands at the merged-header
				// position of its column name.
				if (appendedToOldHeaderPositionMap.containsKey(j)) {
					temp[appendedToOldHeaderPositionMap.get(j)] = toAppend.get(i)[j];
				}
			}
			old.add(temp);
		}
		return old;
	}

	/**
	 * Instance state shared by newHeader and merge; entries are added or overwritten and never
	 * removed.
	 */
	private Map<Integer, Integer> appendedToOldHeaderPositionMap = new HashMap<Integer, Integer>();

	private String[] newHeader(String[] old, String[] append) {
		List<String> newHeads = new ArrayList<String>(Arrays.asList(old));
		for (int i = 0; i < append.length; i++) {
			if (!newHeads.contains(append[i])) {
				newHeads.add(append[i]);
			}
		}
		for (int i = 0; i < append.length; i++) {
			for (int j = 0; j < newHeads.size(); j++) {
				if (append[i].equals(newHeads.get(j))) {
					appendedToOldHeaderPositionMap.put(i, j);
				}
			}
		}
		return newHeads.toArray(new String[newHeads.size()]);
	}

}
