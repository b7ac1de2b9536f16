/*
 * Robolectric tests that drive the app's screens through their buttons and NFC intents, with an
 * anonymous Datalogger subclass as the device the phone talks to. Each test loads the device's
 * memory blocks, stores its tag in the shared myApplication and builds an activity. It then waits
 * with runUntil for the screen timers and background downloads to post to the main looper, before
 * checking views, toasts, started intents and the device's blocks. The subclass can fail a set
 * number of multi-block reads and records which thread wrote, so the tests can check retries and
 * saves made off the UI thread.
 */
package com.ixlerel.STdatalogger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import datalogger.Datalogger;

import org.achartengine.GraphicalView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's jobs, run through its own activities as the manifest joins them, with the datalogger
 * stand-in as the device.
 */
@RunWith(RobolectricTestRunner.class)
public class STdataloggerTest {

	/**
	 * Every activity built in a test shares this application object, and the screens pass the tag,
	 * the configuration and the downloaded samples through it.
	 */
	private final myApplication ma = (myApplication) RuntimeEnvironment.getApplication();
	/** multi-block reads that get no answer before the datalogger answers */
	private int readsToFail;
	/** the thread that sent the last write */
	private Thread writer;
	/**
	 * Byte 1 of each request is the ISO 15693 command code. A write single block (0x21) records
	 * its thread, and the first readsToFail read-multiple requests (0x23) get a lost-tag result
	 * before any memory is read.
	 */
	private final Datalogger datalogger = new Datalogger() {
		@Override
		public TransceiveResult transceive(int handle, byte[] data, boolean raw) {
			if (data[1] == 0x21) {
				writer = Thread.currentThread();
			}
			if (data[1] == 0x23 && readsToFail > 0) {
				readsToFail--;
				// This is the same result the device gives when out of reach, so the app sees an
				// ordinary failed read.
				return new TransceiveResult(TransceiveResult.RESULT_TAGLOST, null);
			}
			return super.transceive(handle, data, raw);
		}
	};

	@Before
	public void phoneWithNfc() {
		// The hardware flag and the system feature are both set so that
		// NfcAdapter.getDefaultAdapter gives an adapter for the screens' foreground dispatch.
		ShadowNfcAdapter.setNfcHardwareExists(true);
		shadowOf(ma.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
	}

	// ---- main screen

	@Test
	public void mainScreenStepsTheWaitingAnimationWithNfcDispatchWhileInFront() throws InterruptedException {
		// setup() creates, starts and resumes the screen, so it is in front and has turned on
		// foreground dispatch, as the next line checks.
		ActivityController<dataLoggerAppActivity> main = Robolectric.buildActivity(dataLoggerAppActivity.class).setup();
		ShadowNfcAdapter nfc = shadowOf(NfcAdapter.getDefaultAdapter(ma));
		assertSame(main.get(), nfc.getEnabledActivity());

		ImageView scan = main.get().findViewById(R.id.imgViewScan);
		// next[f − wait1] is the frame expected after frame f, so the cycle is wait1, wait2,
		// wait3, wait4, wait1. The index relies on the four frames having consecutive IDs from
		// wait1.
		int[] next = { R.drawable.wait2, R.drawable.wait3, R.drawable.wait4, R.drawable.wait1 };
		for (int step = 0; step < 4; step++) {
			int frame = resourceOf(scan.getDrawable());
			// Waits for the timer to change the frame, then checks that it moved exactly one step.
			runUntil(() -> resourceOf(scan.getDrawable()) != frame);
			assertEquals(next[frame - R.drawable.wait1], resourceOf(scan.getDrawable()));
		}
		main.pause();
		assertSame(main.get(), nfc.getDisabledActivity());

		// once the screen is gone, its timer steps no frame
		main.stop().destroy();
		// Runs whatever was queued before the destroy, so the frame read next is the last one.
		shadowOf(Looper.getMainLooper()).idle();
		int last = resourceOf(scan.getDrawable());
		// Real time passes so that a timer still running would post a frame, and the idle then
		// lets any such post land.
		Thread.sleep(700);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(last, resourceOf(scan.getDrawable()));
	}

	@Test
	public void aDataloggerFoundOnTheMainScreenIsStoredAndOpensTheGraph() {
		ActivityController<dataLoggerAppActivity> main = Robolectric.buildActivity(dataLoggerAppActivity.class).setup();
		Tag tag = datalogger.tag();
		// Delivers the dispatch intent with the tag, as onNewIntent receives it from NFC.
		main.newIntent(found(tag));

		assertSame(tag, ma.getCurrentTag());
		assertEquals(showGraphActivity.class.getName(), shadowOf(ma).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void applicationsShowsTheSlidesOneAfterAnother() {
		dataLoggerAppActivity main = Robolectric.buildActivity(dataLoggerAppActivity.class).setup().get();
		main.findViewById(R.id.btnApplications).performClick();
		Intent opened = shadowOf(ma).getNextStartedActivity();
		// The activity is built from the intent the button started, so the test follows the
		// button's real target.
		coverFlowActivity slides = Robolectric.buildActivity(coverFlowActivity.class, opened).setup().get();

		Gallery gallery = slides.findViewById(R.id.powerPointST);
		Adapter adapter = gallery.getAdapter();
		assertEquals(17, adapter.getCount());
		for (int i = 0; i < 17; i++) {
			ImageView slide = (ImageView) adapter.getView(i, null, gallery);
			// The expected IDs assume the 17 slide drawables have consecutive resource IDs in
			// order.
			assertEquals(R.drawable.diapositive01 + i, resourceOf(slide.getDrawable()));
		}
	}

	@Test
	public void wwwOpensTheMakersPageInTheBrowser() {
		dataLoggerAppActivity main = Robolectric.buildActivity(dataLoggerAppActivity.class).setup().get();
		main.findViewById(R.id.btnwww).performClick();

		Intent opened = shadowOf(ma).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(Uri.parse("http://www.chipmaker.example/dualeeprom"), opened.getData());
	}

	// ---- graph screen

	@Test
	public void statusShowsTheConnectionTheLoggerStateAndTheLastSample() throws InterruptedException {
		// In block 0, byte 0 is the logger state. The test reads 0x33 as running (the stop button
		// shows) and 0x44 as stopped.
		datalogger.load(0, 0x33, 0x11, 0x0D, 0);
		datalogger.load(2, 20, 0, 21, 0x80); // samples 1 and 2
		datalogger.load(3, -3, 0, 45, 0); // samples 3 and 4
		datalogger.load(301, 0, 0, 19, 0x80); // sample 600
		ma.setCurrentTag(datalogger.tag());
		ActivityController<showGraphActivity> screen = Robolectric.buildActivity(showGraphActivity.class).setup();
		showGraphActivity graph = screen.get();
		TextView online = graph.findViewById(R.id.texOnlineOffline);
		TextView temperature = graph.findViewById(R.id.texCurrentTemperature);

		// count (low byte, high byte) -> last sample: odd, even with a half degree, negative, above
		// 40 (one degree added, as for the chart), past block 255
		int[][] counts = { { 1, 0 }, { 2, 0 }, { 3, 0 }, { 4, 0 }, { 0x58, 2 } };
		// Example for the last count: 0x0258 = 600 puts sample 600 in block 2 + (600 − 1) / 2 =
		// 301, second half, with bytes 19 and 0x80, so 19.5 °C.
		String[] shown = { "20.0 °C", "21.5 °C", "-3.0 °C", "46.0 °C", "19.5 °C" };
		for (int i = 0; i < counts.length; i++) {
			datalogger.load(1, counts[i][0], counts[i][1]);
			String last = shown[i];
			// The text is copied into a local because the lambda can't capture the changing loop
			// index.
			runUntil(() -> last.equals(temperature.getText().toString()));
			assertEquals(last, temperature.getText().toString());
		}
		assertEquals("connected", online.getText().toString());
		assertEquals(ma.getResources().getColor(R.color.green), online.getCurrentTextColor());
		assertEquals(R.drawable.displayer_on, resourceOf(((ImageView) graph.findViewById(R.id.displayerTemp)).getDrawable()));
		assertEquals(R.drawable.btn_stop_datalogger_off, resourceOf(graph.findViewById(R.id.btnStartStop).getBackground()));

		datalogger.load(0, 0x44);
		// getConfiguration() holds block 0 one index along, so index 1 is the state byte, and it
		// reads 0x44 once the poll has re-read the block.
		runUntil(() -> ma.getConfiguration()[1] == 0x44);
		assertEquals(R.drawable.btn_start_datalogger_on, resourceOf(graph.findViewById(R.id.btnStartStop).getBackground()));

		// Out of reach, every transceive comes back as a lost tag.
		datalogger.setInReach(false);
		runUntil(() -> online.getText().toString().equals("not connected"));
		assertEquals("not connected", online.getText().toString());
		assertEquals(ma.getResources().getColor(R.color.red), online.getCurrentTextColor());
		assertEquals(R.drawable.displayer_off, resourceOf(((ImageView) graph.findViewById(R.id.displayerTemp)).getDrawable()));

		// once the screen is gone, its timer polls the datalogger no more
		screen.pause().stop().destroy();
		datalogger.setInReach(true);
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("not connected", online.getText().toString());
	}

	@Test
	public void startStopTogglesTheLoggerStateInBlock0() {
		showGraphActivity graph = graphScreen();
		View startStop = graph.findViewById(R.id.btnStartStop);
		// state read -> state written, toast
		int[][] states = { { 0x33, 0x44 }, { 0x44, 0x11 }, { 0x11, 0x11 } };
		String[] toasts = { "SUCCESS : datalogger is STOPPED", "SUCCESS : datalogger is STARTED",
				"WARNING : datalogger -> LOW BATTERY" };
		for (int i = 0; i < states.length; i++) {
			datalogger.load(0, states[i][0], 0x11, 0x0E, 0x07);
			startStop.performClick();
			// Bytes 1 and 2 are kept, and byte 3 is written as 0xFF whatever it held before (0x07
			// here).
			assertArrayEquals(new byte[] { (byte) states[i][1], 0x11, 0x0E, (byte) 0xFF }, datalogger.block(0));
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
		}

		datalogger.setInReach(false);
		startStop.performClick();
		assertEquals("ERROR : NO datalogger found", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void showGraphDownloadsEverySampleInOrderAndDrawsThem() throws InterruptedException {
		double[] samples = new double[70];
		for (int k = 0; k < samples.length; k++) {
			// The 70 samples run from −9.5 to 25.0 in half degrees. That is more than one whole
			// read of 64 values, so the download must join two reads and keep only the first 70
			// values.
			samples[k] = -9.5 + k * 0.5;
		}
		loadSamples(samples);
		showGraphActivity graph = graphScreen();
		// Waits until the graph screen's poll has read the count from block 1.
		runUntil(() -> ma.getNbOfAcquiredTemp() == 70);
		showGraph(graph);

		assertFalse(ma.isDataCorrupted());
		// Only the first 70 values are compared, because the array can be longer than the count.
		assertArrayEquals(samples, Arrays.copyOf(ma.getArrayTemp().get(0), 70), 0);
		assertEquals(70, ma.getArrayAxis().get(0).length);
		// Samples are numbered from 1 on the x axis, so the 70th is at 70.
		assertEquals(70.0, ma.getArrayAxis().get(0)[69], 0);
		assertEquals(-9.5f, ma.getMinTemp(), 0);
		assertEquals(25.0f, ma.getMaxTemp(), 0);
		// An even run of half degrees averages to the mean of its ends: (−9.5 + 25.0) / 2 = 7.75.
		assertEquals(7.75f, ma.getAvgTemp(), 1e-4);
		// one line from each sample to the next
		assertEquals(69, draw(((LinearLayout) graph.findViewById(R.id.chart)).getChildAt(0)).getLinePaintHistoryCount());
	}

	@Test
	public void showGraphTriesEachReadThreeTimesBeforeFlaggingTheDataCorrupted() throws InterruptedException {
		loadSamples(new double[] { 20.0, 21.0, 22.0 });
		showGraphActivity graph = graphScreen();
		runUntil(() -> ma.getNbOfAcquiredTemp() == 3);

		// Three failures in a row use up every try for one read, so the data is flagged corrupted.
		// With two failures, the third try succeeds.
		readsToFail = 3;
		showGraph(graph);
		assertTrue(ma.isDataCorrupted());
		assertFalse(ma.isGraphDownloadedOnceWithoutError());

		readsToFail = 2;
		showGraph(graph);
		assertFalse(ma.isDataCorrupted());
		assertArrayEquals(new double[] { 20.0, 21.0, 22.0 }, Arrays.copyOf(ma.getArrayTemp().get(0), 3), 0);
	}

	@Test
	public void formatAddressSplitsBlocksPast255() {
		showGraphActivity graph = graphScreen();
		// 300 is 0x012C, written low byte first: 44 (0x2C), then 1. 2047 is 0x07FF.
		assertArrayEquals(new byte[] { 44, 1 }, graph.formatAddress(300));
		assertArrayEquals(new byte[] { (byte) 0xFF, 7 }, graph.formatAddress(2047));
	}

	@Test
	public void aDataloggerFoundOnTheGraphOrSettingsScreenReplacesTheStoredTag() {
		ActivityController<showGraphActivity> graph = Robolectric.buildActivity(showGraphActivity.class).setup();
		// Each tag comes from a separate device, so assertSame shows that the stored tag was
		// replaced.
		Tag first = new Datalogger().tag();
		graph.newIntent(found(first));
		assertSame(first, ma.getCurrentTag());

		ActivityController<changeSettingsActivity> settings = Robolectric.buildActivity(changeSettingsActivity.class).setup();
		Tag second = new Datalogger().tag();
		settings.newIntent(found(second));
		assertSame(second, ma.getCurrentTag());
	}

	// ---- statistics screen

	@Test
	public void statisticsNeedAShowGraphThenShowTheValuesAndOneBarADegree() throws InterruptedException {
		// Min 20.0, max 22.5, average 106 / 5 = 21.2, and the current value is the last sample,
		// 22.0.
		loadSamples(new double[] { 20.0, 20.5, 21.0, 22.5, 22.0 });
		showGraphActivity graph = graphScreen();
		runUntil(() -> ma.getNbOfAcquiredTemp() == 5);
		View statisticsButton = graph.findViewById(R.id.btnChangeSettings);
		statisticsButton.performClick();
		assertEquals("You must perform a show graph action before", ShadowToast.getTextOfLatestToast());
		// Without a Show graph, only the toast appears and no activity is started.
		assertNull(shadowOf(ma).getNextStartedActivity());

		showGraph(graph);
		statisticsButton.performClick();
		statisticsActivity statistics = Robolectric.buildActivity(statisticsActivity.class,
				shadowOf(ma).getNextStartedActivity()).setup().get();
		assertEquals("22.0 °C", ((TextView) statistics.findViewById(R.id.textCurrentTemp)).getText().toString());
		assertEquals("20.0 °C", ((TextView) statistics.findViewById(R.id.textMinTemp)).getText().toString());
		assertEquals("22.5 °C", ((TextView) statistics.findViewById(R.id.textMaxTemp)).getText().toString());
		assertEquals("21.2 °C", ((TextView) statistics.findViewById(R.id.textAvgTemp)).getText().toString());

		// the frame, then the bars for 20, 21 and 22 degrees: 2, 1 and 2 samples
		ShadowCanvas canvas = draw(((LinearLayout) statistics.findViewById(R.id.barchart)).getChildAt(0));
		// One rect for the frame plus three bars. Rect 2 is the 21-degree bar with one sample;
		// rects 1 and 3 have two samples each, so they are twice its height.
		assertEquals(4, canvas.getRectPaintHistoryCount());
		float one = canvas.getDrawnRect(2).bottom - canvas.getDrawnRect(2).top;
		assertEquals(2 * one, canvas.getDrawnRect(1).bottom - canvas.getDrawnRect(1).top, 0.01);
		assertEquals(2 * one, canvas.getDrawnRect(3).bottom - canvas.getDrawnRect(3).top, 0.01);

		statistics.findViewById(R.id.btnSettings).performClick();
		assertEquals(changeSettingsActivity.class.getName(), shadowOf(ma).getNextStartedActivity().getComponent().getClassName());
	}

	// ---- settings screen

	@Test
	public void settingsPickTheDelayAndOverwriteThenSaveBlock0() throws InterruptedException {
		datalogger.load(0, 0x44, 0x11, 0x10, 0x07); // stopped, overwrite on, 30 s
		graphScreen();
		runUntil(() -> ma.getConfiguration() != null);
		changeSettingsActivity settings = Robolectric.buildActivity(changeSettingsActivity.class).setup().get();
		ToggleButton overwrite = settings.findViewById(R.id.togglebutton);
		SeekBar slider = settings.findViewById(R.id.sliderDelay);
		TextView delay = settings.findViewById(R.id.delay);
		assertTrue(overwrite.isChecked());
		assertEquals("30s", delay.getText().toString());
		// The test expects 95 as the slider position for the 30 s delay code (0x10) read from
		// block 0.
		assertEquals(95, slider.getProgress());

		// each range's ends -> label, delay code
		int[][] ranges = { { 0, 29, 0x0D }, { 30, 49, 0x0E }, { 50, 69, 0x0F }, { 70, 100, 0x10 } };
		String[] labels = { "1s", "2s", "12s", "30s" };
		for (int i = 0; i < ranges.length; i++) {
			for (int end = 0; end < 2; end++) {
				// Both ends of each range are tried, so a boundary that is off by one fails the
				// test.
				slider.setProgress(ranges[i][end]);
				assertEquals(labels[i], delay.getText().toString());
				assertEquals(ranges[i][2], settings.ConfigArray[3]);
			}
		}
		// Toggling clears the overwrite byte to 0x00, and toggling again restores 0x11.
		overwrite.performClick();
		assertEquals(0x00, settings.ConfigArray[2]);
		overwrite.performClick();
		assertEquals(0x11, settings.ConfigArray[2]);

		// 40 falls in the 30–49 range, delay code 0x0E, which the save writes to byte 2 of block
		// 0.
		slider.setProgress(40);
		settings.findViewById(R.id.saveSettings).performClick();
		// The save runs in the background, so the test waits for both the finish and the toast.
		runUntil(() -> settings.isFinishing() && ShadowToast.getLatestToast() != null);
		assertNotSame(Looper.getMainLooper().getThread(), writer); // the screen does not freeze
		// The saved block has 0x55 in byte 0, the new delay in byte 2, and 0x07 kept in byte 3.
		assertArrayEquals(new byte[] { 0x55, 0x11, 0x0E, 0x07 }, datalogger.block(0));
		assertEquals("SUCCESS : new settings saved", ShadowToast.getTextOfLatestToast());
		assertEquals(0x0E, ma.getCurrentDelay());
		assertEquals(0x11, ma.getCurrentOverwrite());
		assertTrue(settings.isFinishing());
	}

	@Test
	public void settingsSaveOutOfReachFailsAfterTheLastTry() throws InterruptedException {
		datalogger.load(0, 0x44, 0x11, 0x0D, 0);
		graphScreen();
		runUntil(() -> ma.getConfiguration() != null);
		changeSettingsActivity settings = Robolectric.buildActivity(changeSettingsActivity.class).setup().get();

		datalogger.setInReach(false);
		settings.findViewById(R.id.saveSettings).performClick();
		runUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("ERROR : you must place the phone close to the datalogger in order to save new settings",
				ShadowToast.getTextOfLatestToast());
		assertFalse(settings.isFinishing());
		assertTrue(settings.findViewById(R.id.saveSettings).isEnabled()); // Save can be tried again
	}

	// ---- helpers

	/** The graph screen, as the main screen opens it once it has stored the stand-in's tag. */
	private showGraphActivity graphScreen() {
		// The tag must be stored before the screen is created, because the screen reads it from
		// the application.
		ma.setCurrentTag(datalogger.tag());
		return Robolectric.buildActivity(showGraphActivity.class).setup().get();
	}

	/** The foreground dispatch's intent, as NFC delivers it with a tag found. */
	private Intent found(Tag tag) {
		// Unwraps the foreground dispatch's PendingIntent to its saved intent and adds the tag
		// extra, the shape NfcAdapter delivers.
		Intent dispatch = shadowOf(shadowOf(NfcAdapter.getDefaultAdapter(ma)).getIntent()).getSavedIntent();
		return new Intent(dispatch).putExtra(NfcAdapter.EXTRA_TAG, tag);
	}

	/** Loads the count into block 1 and the samples from block 2 on. */
	private void loadSamples(double[] samples) {
		// The count goes into block 1 as low byte, then high byte; for example, 70 is stored as
		// 70, 0.
		datalogger.load(1, samples.length & 0xFF, samples.length >> 8);
		int[] bytes = new int[samples.length * 2];
		for (int k = 0; k < samples.length; k++) {
			// Each sample takes two bytes: the floor as a signed byte, then 0x80 for a half
			// degree. So 21.5 becomes 21, 0x80, and −9.5 becomes −10, 0x80.
			bytes[2 * k] = (int) Math.floor(samples[k]);
			bytes[2 * k + 1] = samples[k] != bytes[2 * k] ? 0x80 : 0;
		}
		datalogger.load(2, bytes);
	}

	/** Runs the UI thread's tasks, the screen timers' ticks among them, until the condition holds. */
	private static void runUntil(BooleanSupplier condition) throws InterruptedException {
		// Gives up after 300 rounds of 10 ms, about 3 s, so a condition that never holds can't
		// hang the test. Callers assert afterwards to report the failure.
		for (int wait = 0; wait < 300 && !condition.getAsBoolean(); wait++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Show graph, until the download in the background has ended. */
	private static void showGraph(showGraphActivity graph) throws InterruptedException {
		graph.findViewById(R.id.btnShowGraph).performClick();
		// The background download sets isDownloadingData back to false when it ends; the loop
		// keeps polling it.
		runUntil(() -> !graph.isDownloadingData);
	}

	private static ShadowCanvas draw(View chart) {
		assertTrue(chart instanceof GraphicalView);
		// A fixed 400 × 200 layout gives the chart a size before it draws on a real bitmap canvas,
		// whose shadow records each draw call.
		chart.layout(0, 0, 400, 200);
		Canvas canvas = new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888));
		chart.draw(canvas);
		return shadowOf(canvas);
	}

	private static int resourceOf(Drawable drawable) {
		// Robolectric records the resource each drawable was made from, so frames and backgrounds
		// can be compared by ID.
		return shadowOf(drawable).getCreatedFromResId();
	}
}
