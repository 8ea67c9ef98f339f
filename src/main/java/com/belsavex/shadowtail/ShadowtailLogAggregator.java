package com.belsavex.shadowtail;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringWriter;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;

import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;

/**
 * ShadowtailLogAggregator is used to collect descriptive statistics per column
 * of input shadowtail log file. The Date, Time and Date-Time columns are excluded.
 */
public class ShadowtailLogAggregator {

	/**
	 * The first line names the columns. Each later row feeds its values, by position, into
	 * per-column statistics, except Date, Time and Date-Time. Every row needs at least as many
	 * fields as the header, and each value must parse as a Double.
	 */
	public AggregationReport generateReport(File input, String separator) throws IOException {

		AggregationReport ar = new AggregationReport();
		
		StringWriter out = new StringWriter();
		BufferedWriter reportWriter = new BufferedWriter(out);

		BufferedReader reader = new BufferedReader(new FileReader(input));
		String line = reader.readLine();

		// The separator is a regular expression for String.split. With " ", two adjacent spaces
		// produce an empty field.
		String[] columns = line.split(separator);

		// one DescriptiveStatistics per column
		HashMap<String, DescriptiveStatistics> values = new HashMap<String, DescriptiveStatistics>();

		String dateBegin = null;
		String timeBegin = null;
		String dateEnd = null;
		String timeEnd = null;
		
		// read all file line by line, split columns and store values in
		// respective column statistics.
		line = reader.readLine();
		
		// Fields 0 and 1 of the first data row are taken as the begin date and time. With no data
		// rows, begin and end stay null.
		if(line!=null)
		{
			String[] split = line.split(separator);
			dateBegin = split[0];
			timeBegin = split[1];
		}
		
		while (line != null) {
			String[] split = line.split(separator);
			for (int i = 0; i < columns.length; i++) {
				String column = columns[i];
				String value = split[i];
				if (!column.equals("Date") && !column.equals("Time") && !column.equals("Date-Time")) {
					DescriptiveStatistics descriptiveStatistics = values.get(column);
					if (descriptiveStatistics == null) {
						descriptiveStatistics = new DescriptiveStatistics();
						values.put(column, descriptiveStatistics);
					}
					// A non-numeric value throws NumberFormatException and aborts the report.
					descriptiveStatistics.addValue(Double.valueOf(value));
				}
			}
			line = reader.readLine();
			// split still refers to the row just processed, so after the loop these hold the last
			// row's date and time.
			dateEnd = split[0];
			timeEnd = split[1];
		}
		
		reader.close();

		// print header of aggregation report CSV file
		reportWriter.append("Name").append(",");
		reportWriter.append("MIN").append(",");
		reportWriter.append("AVG").append(",");
		reportWriter.append("ST_DEV").append(",");
		// Nine columns from 10th to 90th, then 99th, to match the per-row percentile loop below.
		for (double d = 10.0; d < 100.0; d += 10.0) {
			reportWriter.append(((int) d) + "th").append(",");
		}
		reportWriter.append("99th").append(",");
		reportWriter.append("MAX");
		reportWriter.newLine();
		
		// set values in report object
		ar.setFilename(input.getName());
		ar.setFilepath(input.getPath());
		ar.setDateTimeBegin(dateBegin + " " + timeBegin);
		ar.setDateTimeEnd(dateEnd + " " + timeEnd);

		// for each column with values create aggregation entry
		for (int i = 0; i < columns.length; i++) {
			String column = columns[i];
			// Statistics are keyed by name, so duplicate column names pool into one set and are
			// emitted once per occurrence. Rows follow header order.
			if (!column.equals("Date") && !column.equals("Time") && !column.equals("Date-Time") && values.containsKey(column)) {
				StringBuilder sb = new StringBuilder();
				sb.append(column).append(",");
				DescriptiveStatistics statistics = values.get(columns[i]);
				double min = statistics.getMin();
				double mean = statistics.getMean();
				// Commons Math gives the sample standard deviation, which is 0 for a single value.
				double standardDeviation = statistics.getStandardDeviation();
				// Locale.US keeps the decimal point from clashing with the comma delimiter. "0.##"
				// prints at most two decimals, for example 3.14159 as "3.14" and 2.0 as "2".
				DecimalFormat decimalFormat = new DecimalFormat("0.##");
				decimalFormat.setMaximumFractionDigits(2);
				decimalFormat.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
				sb.append(decimalFormat.format(min)).append(",");
				sb.append(decimalFormat.format(mean)).append(",");
				sb.append(decimalFormat.format(standardDeviation)).append(",");
				for (double d = 10.0; d < 100.0; d += 10.0) {
					sb.append(decimalFormat.format(statistics.getPercentile(d))).append(",");
				}
				sb.append(decimalFormat.format(statistics.getPercentile(99.0))).append(",");
				double max = statistics.getMax();
				sb.append(decimalFormat.format(max));
				reportWriter.append(sb.toString());
				reportWriter.newLine();
			}

		}
		reportWriter.flush();
		reportWriter.close();
		// Header and entries are parsed from this text only when first requested.
		ar.setCsvStatistics(out.toString());
		
		return ar;
	}

	// args[0]: path of the space-separated log file to aggregate
	public static void main(String[] args) throws Exception {
		String file = args[0];
		// The report is appended through the aggregator config before its CSV is printed.
		AggregationReport report = new ShadowtailLogAggregator().generateReport(new File(file), " ");
		AppendStartupAggregator.append(report);
		System.out.print(report.toString());
	}

}
