/*
 * The start: runs the app as Android would, under Robolectric. A phone with NFC launches the main
 * screen, the datalogger stand-in is brought to the phone, the graph screen that this opens is set
 * going, and what the screens show is printed. Run it with: mvn -q test -Dtest=Start
 */
package datalogger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.widget.TextView;

import com.ixlerel.STdatalogger.R;
import com.ixlerel.STdatalogger.dataLoggerAppActivity;
import com.ixlerel.STdatalogger.showGraphActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNfcAdapter;

@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws InterruptedException {
		Application phone = RuntimeEnvironment.getApplication();
		ShadowNfcAdapter.setNfcHardwareExists(true);
		shadowOf(phone.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);

		Datalogger datalogger = new Datalogger();
		datalogger.load(0, 0x33, 0x11, 0x0D, 0); // logging, overwrite on, 1 s
		datalogger.load(1, 3, 0); // three samples: 20.0, 21.5 and 22.0 °C
		datalogger.load(2, 20, 0, 21, 0x80, 22, 0);

		ActivityController<dataLoggerAppActivity> main = Robolectric.buildActivity(dataLoggerAppActivity.class).setup();
		System.out.println("main screen: waiting for a datalogger");

		// The datalogger comes in reach: NFC fills the foreground dispatch's intent with its tag.
		Intent dispatch = shadowOf(shadowOf(NfcAdapter.getDefaultAdapter(phone)).getIntent()).getSavedIntent();
		main.newIntent(new Intent(dispatch).putExtra(NfcAdapter.EXTRA_TAG, datalogger.tag()));
		showGraphActivity graph = Robolectric.buildActivity(showGraphActivity.class,
				shadowOf(phone).getNextStartedActivity()).setup().get();
		Thread.sleep(1000); // the status timer's first ticks
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("graph screen: " + ((TextView) graph.findViewById(R.id.texOnlineOffline)).getText()
				+ ", " + ((TextView) graph.findViewById(R.id.texCurrentTemperature)).getText());
	}
}
