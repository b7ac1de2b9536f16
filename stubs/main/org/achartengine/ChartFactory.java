/*
 * Stand-in for AChartEngine, the chart library, which the registries do not serve. Only the members
 * that the app calls, with the library's signatures; GraphicalView draws the charts.
 */
package org.achartengine;

import android.content.Context;

import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {

	public static GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer) {
		return new GraphicalView(context, dataset, renderer, false);
	}

	public static GraphicalView getBarChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, BarChart.Type type) {
		// Ignores type, and skips AChartEngine's series-count check.
		return new GraphicalView(context, dataset, renderer, true);
	}
}
