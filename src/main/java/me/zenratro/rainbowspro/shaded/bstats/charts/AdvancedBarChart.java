/*
 * bStats chart that calls the supplied Callable for a map of label to int array and wraps the
 * non-empty arrays as {"values": {label: [..]}}, returning null when there is nothing to send.
 */
package me.zenratro.rainbowspro.shaded.bstats.charts;

import java.util.Map;
import java.util.concurrent.Callable;

import org.bstats.charts.CustomChart;
import org.bstats.json.JsonObjectBuilder;

public class AdvancedBarChart extends CustomChart {

    private final Callable<Map<String, int[]>> callable;

    public AdvancedBarChart(String chartId, Callable<Map<String, int[]>> callable) {
        super(chartId);
        this.callable = callable;
    }

    @Override
    protected JsonObjectBuilder.JsonObject getChartData() throws Exception {
        JsonObjectBuilder valuesBuilder = new JsonObjectBuilder();
        Map<String, int[]> map = callable.call();
        // A null or empty map and a map whose arrays are all empty both produce null instead of an
        // empty values object.
        if ((map == null) || (map.isEmpty())) {

            return null;
        }
        boolean allSkipped = true;
        for (Map.Entry<String, int[]> entry : map.entrySet()) {
            // Empty arrays are dropped: {a:[1,2], b:[]} yields values {a:[1,2]}.
            if (entry.getValue().length == 0) {
                continue;
            }
            allSkipped = false;
            valuesBuilder.appendField(entry.getKey(), entry.getValue());
        }
        if (allSkipped) {

            return null;
        }
        return new JsonObjectBuilder().appendField("values", valuesBuilder.build()).build();
    }
}
