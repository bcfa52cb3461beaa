/*
 * bStats multi-line chart that calls the supplied Callable for a map of line name to value and
 * sends the non-zero values as {"values": {name: value}}, returning null when the map is null,
 * empty or all zero.
 */
package me.zenratro.rainbowspro.shaded.bstats.charts;

import java.util.Map;
import java.util.concurrent.Callable;

import org.bstats.charts.CustomChart;
import org.bstats.json.JsonObjectBuilder;

public class MultiLineChart extends CustomChart {

    private final Callable<Map<String, Integer>> callable;

    public MultiLineChart(String chartId, Callable<Map<String, Integer>> callable) {
        super(chartId);
        this.callable = callable;
    }

    @Override
    protected JsonObjectBuilder.JsonObject getChartData() throws Exception {
        JsonObjectBuilder valuesBuilder = new JsonObjectBuilder();
        Map<String, Integer> map = callable.call();
        if ((map == null) || (map.isEmpty())) {

            return null;
        }
        boolean allSkipped = true;
        for (Map.Entry<String, Integer> entry : map.entrySet()) {
            // Zero values are left out, so a line at 0 is absent from the payload rather than sent
            // as 0; {a:3, b:0} sends only a.
            if (entry.getValue() == 0) {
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
