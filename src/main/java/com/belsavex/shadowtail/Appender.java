/*
 * Turns each given log path into a report, then writes rows by merging them into an existing CSV
 * in the first input file's folder. The merge widens the existing header with any new column names
 * and places each appended cell under its matching column. newHeader fills
 * appendedToOldHeaderPositionMap, which merge then reads, so newHeader must run first. The map is
 * an instance field, kept across calls.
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
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class Appender implements FileProcessor {

	private String[] filesToRead;
	private String filename;

	// **** SETTER METHODS *****//
	void setFilesToRead(String[] files) {
		filesToRead = files;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	// **** OVERRIDEN METHODS *******//
	@Override
	public List<AggregationReport> processFiles() throws IOException {
		List<AggregationReport> lar = new LinkedList<AggregationReport>();
		for (String file : filesToRead) {
			// Each path gets its own report, in argument order; a space is passed as the second
			// argument to generateReport.
			lar.add(readLogFile(new File(file)));
		}
		return lar;
	}

	private AggregationReport readLogFile(File file) throws IOException {
		ShadowtailLogAggregator sla = new ShadowtailLogAggregator();
		AggregationReport ar = sla.generateReport(file, " ");
		return ar;
	}

	@Override
	public void writeCsvFile(List<String[]> newFile) throws IOException  {
		// Needs at least one input path; the output goes into that file's absolute parent folder.
		String folderPath = new File(filesToRead[0]).getAbsoluteFile().getParent();
		String filePath = folderPath + File.separator + filename;
		File report = new File(filePath);
		List<String[]> oldFile;
		// length() is 0 for a missing or empty file. Either way a single empty header row is used,
		// so merge can still read old.get(0).
		if (report.length() != 0) {
			CSVReader csvReader = new CSVReader(new FileReader(filePath));
			oldFile = csvReader.readAll();
			csvReader.close();
		} else {
			oldFile = new ArrayList<String[]>();
			oldFile.add(new String[0]);
		}

		List<String[]> merged = merge(oldFile, newFile);

		// FileWriter replaces the file's contents with the merged rows, written without quote
		// characters.
		CSVWriter csvWriter = new CSVWriter(new FileWriter(filePath), ',', CSVWriter.NO_QUOTE_CHARACTER);
		csvWriter.writeAll(merged);
		csvWriter.close();
	}

	// **** HELPER METHODS ****//

	private List<String[]> merge(List<String[]> old, List<String[]> toAppend) {
		// Example: old header [a,b] and appended header [b,c] give header [a,b,c] and map {0→1,
		// 1→2}. An appended row [x,y] then becomes [null,x,y]. Existing rows keep their original
		// length.
		String[] oldHeader = old.get(0);
		String[] appendedHeader = toAppend.get(0);
		String[] newHeader = newHeader(oldHeader, appendedHeader);
		old.set(0, newHeader);
		for (int i = 1; i < toAppend.size(); i++) {
			String[] temp = new String[newHeader.length];
			for (int j = 0; j < newHeader.length; j++) {
				if (appendedToOldHeaderPositionMap.containsKey(j)) {
					temp[appendedToOldHeaderPositionMap.get(j)] = toAppend.get(i)[j];
				}
			}
			old.add(temp);
		}
		return old;
	}

	private Map<Integer, Integer> appendedToOldHeaderPositionMap = new HashMap<Integer, Integer>();

	private String[] newHeader(String[] old, String[] append) {
		// Copied into an ArrayList because the list from Arrays.asList is fixed-size and cannot
		// grow.
		List<String> newHeads = new ArrayList<String>(Arrays.asList(old));
		for (int i = 0; i < append.length; i++) {
			// A name already present, in the old header or earlier in the appended one, is not
			// added again.
			if (!newHeads.contains(append[i])) {
				newHeads.add(append[i]);
			}
		}
		// Maps each appended column index to its position in the merged header. If a name occurs
		// more than once, the later position wins because the inner loop keeps overwriting.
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
