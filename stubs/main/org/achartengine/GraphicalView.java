/*
 * Stand-in for AChartEngine's chart view (see ChartFactory): draws a frame, then each series in its
 * colour, scaled to the renderer's axis limits, as a line or as bars.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class GraphicalView extends View {

	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final boolean bars;

	GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer,
			boolean bars) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
		this.bars = bars;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float width = getWidth() - 1, height = getHeight() - 1;
		Paint paint = new Paint();
		paint.setAntiAlias(renderer.isAntialiasing());
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(renderer.getAxesColor());
		canvas.drawRect(0, 0, width, height, paint);

		double xScale = width / (renderer.getXAxisMax() - renderer.getXAxisMin());
		double yScale = height / (renderer.getYAxisMax() - renderer.getYAxisMin());
		float bottom = (float) (height + renderer.getYAxisMin() * yScale); // y = 0
		paint.setStyle(bars ? Paint.Style.FILL : Paint.Style.STROKE);
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			paint.setColor(renderer.getSeriesRendererAt(s).getColor());
			float lastX = 0, lastY = 0;
			for (int i = 0; i < series.getItemCount(); i++) {
				float x = (float) ((series.getX(i) - renderer.getXAxisMin()) * xScale);
				float y = (float) (height - (series.getY(i) - renderer.getYAxisMin()) * yScale);
				if (bars) {
					// one x unit a bar, with a gap
					canvas.drawRect((float) (x - 0.4 * xScale), y, (float) (x + 0.4 * xScale), bottom, paint);
				} else if (i > 0) {
					canvas.drawLine(lastX, lastY, x, y, paint);
				}
				lastX = x;
				lastY = y;
			}
		}
	}
}
