/*
 * bStats pie chart reporting one string per call: the Callable's result is sent as {"value":
 * result}.
 */
package me.zenratro.rainbowspro.shaded.bstats.charts;

import java.util.concurrent.Callable;

import org.bstats.charts.CustomChart;
import org.bstats.json.JsonObjectBuilder;

public class SimplePie extends CustomChart {

    private final Callable<String> callable;

    public SimplePie(String chartId, Callable<String> callable) {
        super(chartId);
        this.callable = callable;
    }

    @Override
    protected JsonObjectBuilder.JsonObject getChartData() throws Exception {
        String value = callable.call();
        // A null or empty string yields null, so no value object is built.
        if ((value == null) || (value.isEmpty())) {

            return null;
        }
        return new JsonObjectBuilder().appendField("value", value).build();
    }
}
