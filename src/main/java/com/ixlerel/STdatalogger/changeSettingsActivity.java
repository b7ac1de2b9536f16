package com.ixlerel.STdatalogger;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcV;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.IOException;

/**
 * Edits the datalogger's overwrite flag and sample delay, then writes them to the tag with one
 * NfcV write command.
 */
public class changeSettingsActivity extends Activity implements SeekBar.OnSeekBarChangeListener
{    
    private Button saveSettings;
    private ToggleButton togglebutton;  
    public byte[] ConfigArray;
    public TextView delay;
    public SeekBar sliderDelay;
    public byte OldbyteDelay = -1;
    public byte byteOverwrite = -1;
    
    
    /****** NFC Global ******/
    private NfcAdapter mAdapter;
    private PendingIntent mPendingIntent;
    private IntentFilter[] mFilters;
    private String[][] mTechLists;
    private final int POLLING = 400;
    private boolean isConnected=true;
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);   
        setContentView(R.layout.changesettings);
        
        /*** Declaration of the button & TextView ***/
        saveSettings= (Button) findViewById(R.id.saveSettings);
        
        sliderDelay = (SeekBar)findViewById(R.id.sliderDelay);
        sliderDelay.setOnSeekBarChangeListener(this);
        
        delay= (TextView) findViewById(R.id.delay);
        togglebutton= (ToggleButton) findViewById(R.id.togglebutton);   
        
       /******************* NFC *******************/       
        mAdapter = NfcAdapter.getDefaultAdapter(this);        
        // SINGLE_TOP sends a tag found while this screen is on top to onNewIntent here instead of
        // opening a new copy.
        mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);        
        IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
        mFilters = new IntentFilter[] {ndef,};
        // Only NfcV tags are dispatched to this screen.
        mTechLists = new String[][] { new String[] { NfcV.class.getName() } };

        ///////////////////////////////////////
        /******  Define defaut for delay  *******/      
        myApplication ma =(myApplication) getApplication();
        // This is the same array held by myApplication, so the slider and toggle change the shared
        // configuration before anything is written.
        ConfigArray = ma.getConfiguration();
        OldbyteDelay = ma.getCurrentDelay(); 

        /**** Activate the button if the last datalogger setting was overwrite ****/
        if(ma.getCurrentOverwrite()==0x11)
        {
        	 togglebutton.setChecked(true);
        }
        else
        {
        	togglebutton.setChecked(false);
        }
        /**** Define the slider of the settings with the last settings of datalogger ****/  
       
        /*** Process for 1 sec based on the new algo delay ***/ 
        if(ma.getCurrentDelay()==13)
        {
        	delay.setText("1 s");	
            sliderDelay.setProgress(10); 
            
        }
        /*** Process for 2 sec based on the new algo delay ***/
        else if(ma.getCurrentDelay()==14)
        {
        	delay.setText("2 s");
            sliderDelay.setProgress(40); 
            
        }
        /*** Process for 12 sec based on the new algo delay ***/
        else if(ma.getCurrentDelay()==15)
        {
        	delay.setText("12 s");	        
            sliderDelay.setProgress(60); 
        }
        /*** Process for 30 sec based on the new algo delay ***/
        else if(ma.getCurrentDelay()==16)
        {
        	delay.setText("30 second");	        
            sliderDelay.setProgress(95); 
            
        }
        else
        {
        	// The slider keeps its layout default, and ConfigArray[3] keeps the stored byte until
        	// the user moves the slider.
        	delay.setText("delay not supported");
        }
               
        saveSettings.setOnClickListener(new View.OnClickListener() {            
            public void onClick(View v) {
            	// ISO 15693 frame: flags, then command 0x21 (Write Single Block), then bytes 2 and
            	// 3 left at zero as the block address. Bytes 4 to 7 are the four data bytes.
            	byte[] WriteSingleBlockCommand = new byte[8];
            	WriteSingleBlockCommand[0] = (byte) 0x0a;
            	WriteSingleBlockCommand[1] = (byte) 0x21;           	
            	WriteSingleBlockCommand[4] = (byte) 0x55;
    			WriteSingleBlockCommand[5] = ConfigArray[2]; // Overwrite
    			WriteSingleBlockCommand[6] = ConfigArray[3]; // delay
    			WriteSingleBlockCommand[7] = ConfigArray[4];
    			
    			myApplication ma = (myApplication) getApplication();  
    			// The tag comes from the last discovery, stored by onNewIntent or by the main
    			// screen.
    			NfcV nfcvTag= NfcV.get(ma.getCurrentTag());  
    			
    			 if(nfcvTag.isConnected())
    	    	 {
    	    		 isConnected=true;
    	    	 }
    	    	 else
    	    	 {
    	    		 isConnected=false;
    	    	 }
    			
    			// Retries up to POLLING (400) times so the user can bring the phone into range.
    			// The error toast appears only after the last failed try. The tries run in their own
    			// thread, so the screen does not freeze while they last, and Save waits for them to end.
    			saveSettings.setEnabled(false);
    			new Thread(new Runnable() {
    			public void run() {
    			for (int count = 0;count<POLLING;count++)
    			{
	    			try 
	    			{
	    				if(isConnected==false)
	    				{
	    					nfcvTag.connect();
	    				}
	        			byte[] response = nfcvTag.transceive(WriteSingleBlockCommand); 
	        		
	        			// close the connection after each write
	        			nfcvTag.close();  
	        			
	        			isConnected = false;
	        			
	        			// A first response byte of 0 means the tag set no error flag.
	        			if (response[0] == 0) //OK all done, settings well written
	        			{
	        				// The "started" message appears only when the delay byte changed and
	        				// byte 1 holds 0x2C.
	        				runOnUiThread(new Runnable() {
	        				public void run() {
	        				if((ConfigArray[3] != OldbyteDelay) && (ConfigArray[1] == 0x2C) )
	        				{
	        					Toast.makeText(getApplicationContext(),
		        						"SUCCESS : new settings saved & DATALOGGER STARTED",500).show();
	        				}
	        				else 
	        				{
	        					Toast.makeText(getApplicationContext(),
		        						"SUCCESS : new settings saved",500).show(); 
	        				}
	        				}
	        				});
	        				
	        				// Saving to myApplication lets other screens, and the next visit here,
	        				// see the new settings.
	        				ma.setConfiguration(ConfigArray);
	        				ma.setCurrentOverwrite(ConfigArray[2]);
	        				ma.setCurrentDelay(ConfigArray[3]);
	        				
	            			// Pushing count to POLLING ends the loop after this pass.
	            			count = POLLING; //force stop
	        				finish();  //Kill this activity
	        			}			
	        			else if (count == (POLLING-1))
	        			{
	        				saveFailed("ERROR : new settings not saved");
	        			}
	    			}
	    			catch (Exception e) 
	    			{						
	    				// No connection is left open, so the next try connects again.
	    				try { nfcvTag.close(); } catch (IOException e1) { }
	    				isConnected = false;
	    				
	    				if (count == (POLLING-1))
	    				{
	    					saveFailed("ERROR : you must place the phone close to the datalogger in order to save new settings");
	    				}
	    			}           			
    			}           			
    			}
    			}).start();
    		}
        });        
        
        togglebutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // ConfigArray[2] holds the overwrite flag: 0x11 for on, 0x00 for off.
                if (togglebutton.isChecked()) {
                	
                    // Array[2] = ON/OFF overwrite (Activate or desactivate the overwrite)                	
                	ConfigArray[2] = (byte) 0x11; //ON
                } else {
                	ConfigArray[2] = (byte) 0x00; //OFF
                }
            }
        });
    }
    /**
     * After the last failed try: shows why on the UI thread, and lets Save be pressed again.
     */
    private void saveFailed(final String message) {
    	runOnUiThread(new Runnable() {
    		public void run() {
    			Toast.makeText(getApplicationContext(), message, 1000).show();
    			saveSettings.setEnabled(true);
    		}
    	});
    }
    /**
     * Maps the slider position to a delay code in ConfigArray[3]: 0-29 gives 0x0D, 30-49 gives
     * 0x0E, 50-69 gives 0x0F and 70-100 gives 0x10. For example, 45 gives 0x0E, shown as "2s".
     */
    public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
    	 // Each range branch below replaces this number with a label.
    	 delay.setText(Integer.toString(progress));
    	 
    	 /*** Process for 1 sec based on the new algo delay ***/ 
         if(progress >= 00 && progress < 30)
         {
        	 delay.setText("1s");
        	 ConfigArray[3]= (byte)(0x0D);
         }
         /*** Process for 2 sec based on the new algo delay ***/
         else if(progress >= 30 && progress < 50 )
         {
        	 delay.setText("2s");
        	 ConfigArray[3]= (byte)(0x0E);	         
         }
         /*** Process for 12 sec based on the new algo delay ***/
         else if(progress >= 50 && progress < 70 )
         {
        	 delay.setText("12s");
        	 ConfigArray[3]= (byte)(0x0F);	        
         }
         /*** Process for 30 sec based on the new algo delay ***/
         else if(progress >= 70 && progress <= 100 )
         {
        	 delay.setText("30s");
        	 ConfigArray[3]= (byte)(0x10);	  
         }
		
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	
	 /***************** NFC Part ************************************/
	 @Override
    	public void onResume() {
    	        super.onResume();
    	        // While this screen is in front, NfcV tags come here instead of to other apps.
    	        mAdapter.enableForegroundDispatch(this, mPendingIntent, mFilters, mTechLists);
    	 }

	 @Override
	 public void onPause() {
		 super.onPause();
		 mAdapter.disableForegroundDispatch(this);
	 }

	 /*
	  * Where have the scan NFC ?
	  * The scan is done in the main activity (dataLoggerAppActivity)
	  * And the datas are stored in a global variable (myapplication.java)
	  * When scanning have been done --> Start the showgraph activity 
	  */
	 public void onNewIntent(Intent intent) {    
    	 /* Get ndef array from the intend (tag) */
    	 /* Put the tag in the global variable (for future using)*/
    	 Tag tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
    	 // The tag is only stored here. The write happens when Save is pressed.
    	 myApplication _myApp = (myApplication) getApplication();
    	 _myApp.setCurrentTag(tagFromIntent);
	 }
}
