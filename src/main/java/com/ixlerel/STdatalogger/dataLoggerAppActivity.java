package com.ixlerel.STdatalogger;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcV;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Start screen. It plays a waiting animation, and when an NfcV tag is found it stores the tag and
 * opens showGraphActivity.
 */
public class dataLoggerAppActivity extends Activity 
{    
	/****** NFC Global ******/	
    private NfcAdapter mAdapter;
    private PendingIntent mPendingIntent;
    private IntentFilter[] mFilters;
    private String[][] mTechLists;

	/****** Button  ******/
    private Button btnApplications;
    private Button btnwww;
    
    /*** Variable which appear in the animation when the app
     *  is scanning a dual eeprom
    ***/
    private int drawableImageID;
    
    /*** Picture for the animation when the app is scanning a dual eeprom ***/
    private ImageView imgScan; 
    
    /*** Declaration for the timer ***/
    private Timer rollImage;
    
    /*** Change the delay for the animation (each picture appears) ***/
    private Runnable Timer_Tick = new Runnable() {
        // Steps the frame wait1, wait2, wait3, wait4 and back to wait1. Any other id is left
        // unchanged and shown again.
        public void run() {    
        	
        	/*** Defintion of the 4 picSize 
        	 * It creates 4 differents pictures in order to make the rotating effect 
        	***/
        	if(drawableImageID == R.drawable.wait1){
        		drawableImageID = R.drawable.wait2;      		    		
        	}
        	else if(drawableImageID == R.drawable.wait2){       		
        		drawableImageID= R.drawable.wait3;
        	}
        	else if(drawableImageID == R.drawable.wait3){
        		drawableImageID= R.drawable.wait4;
        	}
        	else if(drawableImageID == R.drawable.wait4){
        		drawableImageID=R.drawable.wait1;
        	}
        	imgScan.setImageDrawable(getResources().getDrawable(drawableImageID));
        }
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {    	
        super.onCreate(savedInstanceState);
        
        /***  NFC  ***/
    	mAdapter = NfcAdapter.getDefaultAdapter(this);        
        // SINGLE_TOP makes tags found while this screen is on top arrive in onNewIntent rather
        // than in a new instance.
        mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);        
        IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
        mFilters = new IntentFilter[] {ndef,};
        mTechLists = new String[][] { new String[] { NfcV.class.getName() } };
    	
        setContentView(R.layout.main);
        
        
        
        /*** Assignment to the button  ***/
        btnApplications= (Button) findViewById(R.id.btnApplications);
        btnwww = (Button)findViewById(R.id.btnwww);
        
        
        /*** Assignment for the picture when scanning ***/
        imgScan= (ImageView) findViewById( R.id.imgViewScan );
        
        /*** Initialize the picture for the anination about connected datalogger ***/
        drawableImageID = R.drawable.wait1;
      
        /*** Define the animation of the picture for ***/
        rollImage= new Timer();
        // Timer tasks run on a background thread, so TimerMethod hands each frame change to the UI
        // thread.
        rollImage.schedule(new TimerTask()				
        {				
            @Override
            public void run() {							
                TimerMethod();						
            }					
        }	,0 , 500);   // start at once, then every 500 ms

        /*** Process when you touch the button Applications  ***/
        btnApplications.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View v){
        		Intent i=new Intent(dataLoggerAppActivity.this, coverFlowActivity.class);
                // 100 is the request code for the result coming back from coverFlowActivity.
                startActivityForResult(i, 100);
        	}
        });
        
        /*** Process when you touch the www button  ***/
        btnwww.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				String uri = "http://www.chipmaker.example/dualeeprom";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(uri));
				startActivity(i);
			}
		});
    }
    
    /*
     * Where have the scan NFC ?
     * The scan is done in the main activity (dataLoggerAppActivity)
     * And the datas are stored in a global variable (myapplication.java)
     * When scanning have been done --> Start the showgraph activity 
     */
    public void onResume() 
    {
	        super.onResume();
	        // Foreground dispatch is turned on in onResume and off in onPause, so this screen only
	        // takes tags while it is in front.
	        mAdapter.enableForegroundDispatch(this, mPendingIntent, mFilters, mTechLists);
	}
    public void onNewIntent(Intent intent) {    		
    	 Log.i("Foreground dispatch", "Discovered tag with intent: " + intent);

    	 /* Get ndef array from the intend (tag) */
		 /* Put the tag in the global variable (for future using)*/
    	 Tag tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
    	 myApplication _myApp = (myApplication) getApplication();
    	 // The tag must be stored before showGraphActivity starts, because that screen reads it
    	 // from the application.
    	 _myApp.setCurrentTag(tagFromIntent);
    	 
    	 /* Go to the intent showGraphActitvit*/	
    	 Intent newIntent = new Intent(dataLoggerAppActivity.this, showGraphActivity.class );
         startActivity(newIntent); 	     	 
    }
    
    @Override
    public void onPause(){
        super.onPause();        
        mAdapter.disableForegroundDispatch(this);
    }
    
    @Override
    public void onDestroy(){
        super.onDestroy();
        // The animation stops with the screen, so no timer thread outlives it.
        rollImage.cancel();
    }
    
    /*** Define the function "timerMethod" it allows to make the animation
     *	when scanning for our dual eeprom  ***/
    private void TimerMethod()
	{
		// ImageView may only be changed on the UI thread.
		this.runOnUiThread(Timer_Tick);
	}
}
