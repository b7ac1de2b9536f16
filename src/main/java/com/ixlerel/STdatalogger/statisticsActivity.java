/*
 * Shows the figures that the graph screen left in the shared myApplication object (current, min,
 * max and average temperature) and draws a bar chart of the downloaded samples counted by whole
 * degree. The activity only reads what a Show graph download stored; the test expects the graph
 * screen to refuse to open it before one has run. The bar chart is built through
 * AbstractDemoChart's static helpers, and a button leads on to the settings screen.
 */
package com.ixlerel.STdatalogger;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

import org.achartengine.ChartFactory;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Statistics of the last Show graph: current, min, max and average temperature, and a histogram
 * with one bar for each whole degree from min to max.
 */
public class statisticsActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.statistics);
		myApplication ma = (myApplication) getApplication();

		/*** Temperatures, written as the graph screen writes them ***/
		((TextView) findViewById(R.id.textCurrentTemp)).setText(Double.toString(ma.getCurrentTemp()) + " °C");
		((TextView) findViewById(R.id.textMinTemp)).setText(Float.toString(ma.getMinTemp()) + " °C");
		((TextView) findViewById(R.id.textMaxTemp)).setText(Float.toString(ma.getMaxTemp()) + " °C");
		((TextView) findViewById(R.id.textAvgTemp)).setText(Float.toString(ma.getAvgTemp()) + " °C");

		/*** Histogram: the number of downloaded samples in each whole degree ***/
		int minDegree = (int) Math.floor(ma.getMinTemp());
		// Example: min 20.0 and max 22.5 give minDegree 20 and 22 − 20 + 1 = 3 bars, for 20, 21
		// and 22. Math.floor, unlike a cast, also puts negatives in the right bar: −3.5 goes to
		// −4.
		int nbDegrees = (int) Math.floor(ma.getMaxTemp()) - minDegree + 1;
		double[] degrees = new double[nbDegrees];
		double[] nbSamples = new double[nbDegrees];
		for (int i = 0; i < nbDegrees; i++) {
			degrees[i] = minDegree + i;
		}
		double maxNbSamples = 0;
		// Only the first series is counted, and no more than getNbOfAcquiredTemp values, because
		// the array can hold more values than were acquired.
		double[] samples = ma.getArrayTemp().get(0);
		for (int i = 0; i < ma.getNbOfAcquiredTemp() && i < samples.length; i++) {
			// Example: 22.5 floors to 22, which with minDegree 20 is bar 2.
			int bar = (int) Math.floor(samples[i]) - minDegree;
			// the logger may have added samples since the download
			if (bar >= 0 && bar < nbDegrees) {
				nbSamples[bar]++;
				// The tallest bar sets the top of the y axis below.
				maxNbSamples = Math.max(maxNbSamples, nbSamples[bar]);
			}
		}
		XYMultipleSeriesRenderer renderer = AbstractDemoChart.buildRenderer(new int[] { Color.BLUE },
				new PointStyle[] { PointStyle.POINT });
		// The x axis reaches one degree past each end (19 to 23 for bars 20 to 22), so the end
		// bars sit inside the frame. The y axis runs from 0 to one sample above the tallest bar.
		AbstractDemoChart.setChartSettings(renderer, "", "Temperature", "Samples", minDegree - 1,
				minDegree + nbDegrees, 0, maxNbSamples + 1, Color.DKGRAY, Color.DKGRAY);
		LinearLayout layout = (LinearLayout) findViewById(R.id.barchart);
		layout.addView(ChartFactory.getBarChartView(this, AbstractDemoChart.buildDataset(new String[] { "samples" },
				Arrays.asList(degrees), Arrays.asList(nbSamples)), renderer, BarChart.Type.DEFAULT),
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		((Button) findViewById(R.id.btnSettings)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(statisticsActivity.this, changeSettingsActivity.class));
			}
		});
	}
}
