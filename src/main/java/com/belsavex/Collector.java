/*
 * Turns a list of tests into table rows: a title row of leading and metric columns, then one row
 * per test. The constructor first settles the metric columns. It merges every test's entry names
 * into the predefined set, drops excluded names, fills the shared name-to-metric map from prefix
 * rules, and keeps only mapped names. Only then does it build the rows, since each test reads the
 * same map when picking its values.
 */
package com.belsavex;

import java.text.ParseException;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Collector {
    private Set<String> leadingHeaders;
    private Set<String> header;
    private Set<String> excludedHeaders;
    private List<String[]> output = new LinkedList<>();
    private List<Test> tests;
    private Map<String, String> nameToMetricMap;
    private Map<String, String> genericNameToMetricMap;

    public Collector(List<Test> tests, Set<String> predefinedHeaders, Set<String> excludedHeaders, Set<String> leadingHeaders,
                     Map<String, String> nameToMetricMap, Map<String, String> genericNameToMetricMap) {
        this.tests = tests;
        this.header = predefinedHeaders;
        this.excludedHeaders = excludedHeaders;
        this.leadingHeaders = leadingHeaders;
        this.nameToMetricMap = nameToMetricMap;
        this.genericNameToMetricMap = genericNameToMetricMap;
        createMainHeader();
        constructValues();
    }

    private void createMainHeader(){
        for (Test t : tests) {
            header.addAll(t.getHeader());
        }
        for (String s : excludedHeaders) {
            header.remove(s);
        }
        //filling mapping report
        for(String s : header){
            // A name with no exact mapping takes the metric of each generic key it starts with, so
            // when several keys match, the last one iterated wins.
            if (!nameToMetricMap.containsKey(s)){
                for(String key: genericNameToMetricMap.keySet()){
                    if(s.startsWith(key)){
                        nameToMetricMap.put(s, genericNameToMetricMap.get(key));
                    }
                }
            }

        }
        // Names that matched neither an exact nor a generic key get no column.
        header.removeIf(s -> !nameToMetricMap.containsKey(s));
    }

    private void constructValues() {
        String[] allHeaders = getHeader();
        output.add(allHeaders);
        for (Test t : tests) {
            String[] s = new String[allHeaders.length];
            Map<String, String> values = t.getValuesMap();
            Iterator<String> iterator = header.iterator();
            try {
                // Leading columns hold the first positions of the title row; only the four names
                // below fill a cell, and any other leading column stays null.
                for (int i = 0; i < leadingHeaders.size(); i++) {
                    if (allHeaders[i].equals("Filename")) {
                        s[i] = t.getAr().getFilename();
                    } else if (allHeaders[i].equals("Begin-time")) {
                        s[i] = t.getAr().getDateTimeBegin();
                    } else if (allHeaders[i].equals("End-time")) {
                        s[i] = t.getAr().getDateTimeEnd();
                    }else if(allHeaders[i].equals("Duration-time")){
                        s[i] = t.getAr().getDuration();
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Metric cells are the last header.size() positions, taken in the same set order as
            // the title row, with "" for a missing value. For example, leading {Filename} and
            // header {Heap, Pause} give 3 cells, with values at positions 1 and 2.
            for (int i = allHeaders.length - header.size(); i < allHeaders.length; i++) {
                if (iterator.hasNext()) {
                    String temp = values.get(iterator.next());
                    if (temp != null) {
                        s[i] = temp;
                    } else {
                        s[i] = "";
                    }
                }
            }
            output.add(s);
        }
    }

    private String[] getHeader() {
        Set<String> headers = new LinkedHashSet<>();
        for (String s : leadingHeaders) {
            headers.add(s);
        }
        for (String s : this.header) {
            if (nameToMetricMap.containsKey(s)) {
                String metric = nameToMetricMap.get(s);
                String header = s;
                // A "noMetric" mapping leaves the name bare; otherwise the metric is appended, so
                // Heap mapped to MB becomes "Heap-MB".
                if(!metric.equals("noMetric")){
                    header+="-"+metric;
                }
                headers.add(header);
            }
        }
        return headers.toArray(new String[headers.size()]);
    }

    public List<String[]> getOutput() {
        return output;
    }
}
