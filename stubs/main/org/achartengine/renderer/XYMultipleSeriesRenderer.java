/*
 * Stand-in for AChartEngine's chart renderer (see org.achartengine.ChartFactory). It keeps the
 * settings that GraphicalView draws with; the others are taken and not used.
 */
package org.achartengine.renderer;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesRenderer {

	private final List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();
	/**
	 * An axis limit that is never set stays 0 in this stub, unlike AChartEngine, which works out
	 * unset limits from the data.
	 */
	private double xMin, xMax, yMin, yMax;
	private int axesColor;
	/**
	 * Antialiasing is off unless set in this stub, whereas AChartEngine's renderer starts with it
	 * on.
	 */
	private boolean antialiasing;

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public int getSeriesRendererCount() {
		return renderers.size();
	}

	public XYSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	public double getXAxisMin() {
		return xMin;
	}

	public void setXAxisMin(double min) {
		xMin = min;
	}

	public double getXAxisMax() {
		return xMax;
	}

	public void setXAxisMax(double max) {
		xMax = max;
	}

	public double getYAxisMin() {
		return yMin;
	}

	public void setYAxisMin(double min) {
		yMin = min;
	}

	public double getYAxisMax() {
		return yMax;
	}

	public void setYAxisMax(double max) {
		yMax = max;
	}

	public int getAxesColor() {
		return axesColor;
	}

	public void setAxesColor(int color) {
		axesColor = color;
	}

	public boolean isAntialiasing() {
		return antialiasing;
	}

	public void setAntialiasing(boolean antialiasing) {
		this.antialiasing = antialiasing;
	}

	// titles, labels, legend, grid, margins, panning and zooming: not drawn by the stand-in
	public void setChartTitle(String title) {
	}

	public void setXTitle(String title) {
	}

	public void setYTitle(String title) {
	}

	public void setLabelsColor(int color) {
	}

	public void setLegendHeight(int height) {
	}

	public void setXLabels(int xLabels) {
	}

	public void setYLabels(int yLabels) {
	}

	public void setPointSize(float size) {
	}

	public void setShowGrid(boolean showGrid) {
	}

	public void setXLabelsAlign(Paint.Align align) {
	}

	public void setYLabelsAlign(Paint.Align align) {
	}

	public void setMarginsColor(int color) {
	}

	public void setAxisTitleTextSize(float textSize) {
	}

	public void setLabelsTextSize(float textSize) {
	}

	public void setLegendTextSize(float textSize) {
	}

	public void setShowLegend(boolean showLegend) {
	}

	public void setZoomEnabled(boolean xEnabled, boolean yEnabled) {
	}

	public void setPanLimits(double[] panLimits) {
	}

	public void setZoomLimits(double[] zoomLimits) {
	}
}
