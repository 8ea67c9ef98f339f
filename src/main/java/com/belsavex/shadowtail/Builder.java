/*
 * Scans each configured folder and builds a report for every non-empty file whose lower-cased
 * extension maps to true. It then writes one CSV with the same rows into each of those folders,
 * replacing any earlier file of that name. The folder list, extension map and output file name are
 * set through setters before processFiles and writeCsvFile are called.
 */
package com.belsavex.shadowtail;

import au.com.bytecode.opencsv.CSVWriter;

import com.belsavex.FileProcessor;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Builder implements FileProcessor {

	private String[] foldersToReadFrom;
	private Map<String, Boolean> isExtensionSupported;
	private String filename;

	// **** SETTER METHODS *****//
	public void setFoldersToReadFrom(String[] folders) {
		foldersToReadFrom = folders;
	}

	public void setExtensionSupported(Map<String, Boolean> extensions) {
		isExtensionSupported = extensions;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	// **** HELPER METHODS *******//
	private String getExtension(String path) {
		// Example: "logs/run.LOG" gives "LOG". A path whose only dot is at index 0 gives "".
		int i = path.lastIndexOf('.');
		if (i > 0) {
			return path.substring(i + 1);
		}
		return "";
	}

	// **** OVERRIDEN METHODS *******//
	@Override
	public List<AggregationReport> processFiles() throws IOException  {
		List<AggregationReport> ar = new LinkedList<AggregationReport>();
		for (String folder : foldersToReadFrom) {
			File f = new File(folder);
			for (File file : f.listFiles()) {
				if (file.length() != 0) {
					// Lower-casing makes "LOG" and "log" match the same key in the extension map.
					String extension = getExtension(file.getPath()).toLowerCase();
					// An extension absent from the map, or mapped to false, is skipped.
					if (isExtensionSupported.containsKey(extension)) {
						if (isExtensionSupported.get(extension)) {
							ar.add(readLogFile(file));
						}
					}
				}
			}
		}
		return ar;
	}

	private AggregationReport readLogFile(File file) throws IOException {
		ShadowtailLogAggregator sla = new ShadowtailLogAggregator();
		AggregationReport ar = sla.generateReport(file, " ");
		return ar;
	}

	@Override
	public void writeCsvFile(List<String[]> source) throws IOException  {
		// Every folder receives the full row list, with all reports rather than only its own,
		// joined with "/" and written unquoted.
		for (String s : foldersToReadFrom) {
			CSVWriter csvWriter = new CSVWriter(new FileWriter(s + "/" + filename), ',',
					CSVWriter.NO_QUOTE_CHARACTER);
			csvWriter.writeAll(source);
			csvWriter.close();
		}
	}

}
