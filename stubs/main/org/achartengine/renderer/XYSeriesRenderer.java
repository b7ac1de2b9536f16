/* Stand-in for AChartEngine's series renderer (see org.achartengine.ChartFactory). */
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {

	/**
	 * 0 by default here; AChartEngine's default is blue.
	 */
	private int color;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	// points are not drawn by the stand-in
	public void setPointStyle(PointStyle style) {
	}

	public void setFillPoints(boolean fill) {
	}
}
