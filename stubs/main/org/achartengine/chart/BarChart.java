/* Stand-in for AChartEngine's bar chart (see org.achartengine.ChartFactory): its types. */
package org.achartengine.chart;

public class BarChart {

	public enum Type {
		/**
		 * AChartEngine also has STACKED.
		 */
		DEFAULT
	}
}
