/*
 * Holds one input report and extracts its values. The entry names in the first column form the
 * header, and each name's value is taken from the column whose header equals the metric that name
 * maps to. Column positions are indexed at construction, while values are resolved on each
 * getValuesMap call, so they reflect the name-to-metric map at that moment.
 */
package com.belsavex;

import com.belsavex.shadowtail.AggregationReport;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Test {
    private Map<String, String> nameToMetricsMap;
    private String[] header;
    private List<String[]> entries;
    private AggregationReport ar;

    private Map<String, String> valuesMap = new HashMap<>(70);
    private Map<String, Integer> headerMapping = new HashMap<>(70);

    Test(String[] header, List<String[]> entries, Map<String, String> nameProperty, AggregationReport ar)
            throws IOException {
        this.entries = entries;
        this.header = header;
        this.nameToMetricsMap = nameProperty;
        this.ar = ar;
        mapHeaders(this.header);
    }

    public AggregationReport getAr() {
        return ar;
    }

    private void mapHeaders(String[] headers) {
        for (int i = 0; i < headers.length; i++) {
            headerMapping.put(headers[i], i);

        }
    }

    private String getValueFromLine(String[] line) {
        String metricName = nameToMetricsMap.get(line[0]);
        Integer index = headerMapping.get(metricName);
        // A name whose metric is not a column header, or that has no mapping at all, yields "F".
        // With the header Name, noMetric, a name mapped to noMetric reads column 1.
        if (headerMapping.containsKey(metricName)) {
            return line[index];
        }

        return "F";
    }


    public Set<String> getHeader() {
        Set<String> temp = new LinkedHashSet<>();
        for (String[] s : this.entries) {
            temp.add(s[0]);
        }
        return temp;
    }

    public Map<String, String> getValuesMap() {
        for (String[] line : this.entries) {
            valuesMap.put(line[0], getValueFromLine(line));
        }
        return valuesMap;
    }
}
