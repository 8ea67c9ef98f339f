/*
 * Holds the statistics of one processed log as CSV text, with the log's file name, path and begin
 * and end timestamps. The header row and data rows are parsed from that text on first request
 * unless a caller sets them directly. The duration is worked out from the two timestamp strings.
 */
package com.belsavex.shadowtail;

import au.com.bytecode.opencsv.CSVReader;

import java.io.IOException;
import java.io.StringReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
* AggregationReport is business class holding statistics information which is generated from input shadowtail log file
*/
public class AggregationReport {
	private String filename;
	private String filepath;
	private String csvStatistics;
	private List<String[]> entries;
	private String[] header;
	private String dateTimeBegin;
	private String dateTimeEnd;
	
	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void setCsvStatistics(String csvStatistics) {
		this.csvStatistics = csvStatistics;
	}
	
	public String getDateTimeBegin() {
		return dateTimeBegin;
	}

	public void setDateTimeBegin(String dateTimeBegin) {
		this.dateTimeBegin = dateTimeBegin;
	}

	public String getDateTimeEnd() {
		return dateTimeEnd;
	}

	public void setDateTimeEnd(String dateTimeEnd) {
		this.dateTimeEnd = dateTimeEnd;
	}
	
	/**
	 * Both timestamps must match "dd-MM-yyyy HH:mm:ss" or parse throws. Integer division truncates
	 * to whole minutes: a gap of 119 seconds is 119000 ms, then 119, then "1". The result is
	 * negative if the end is before the begin.
	 */
	public String getDuration() throws ParseException {
		DateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		Date begin = sdf.parse(dateTimeBegin);
		Date end = sdf.parse(dateTimeEnd);
		long difference = end.getTime() - begin.getTime();
		return Long.toString(((difference / 1000) / 60));
	}

	public void setHeader(String[] header) {
		this.header = header;
	}
	
	public String[] getHeader() {
		// A single parse fills both header and entries, so whichever getter is called first
		// triggers it and the other getter then reuses the result.
		if (header == null) {
			readFromCSV();
		}
		return header;
	}

	public void setEntries(List<String[]> entries) {
		this.entries = entries;
	}

	public List<String[]> getEntries() {
		if (entries == null) {
			readFromCSV();
		}
		return entries;
	}
	
	/**
	 * The first CSV row becomes the header and readAll returns only the rows after it. On an
	 * IOException the trace is printed and the fields may stay null.
	 */
	private void readFromCSV() {
		CSVReader csvReader = new CSVReader(new StringReader(csvStatistics));
		try {
			header = csvReader.readNext();
			entries = csvReader.readAll();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	@Override
	public String toString() {
		return csvStatistics;
	}
	
	
}
