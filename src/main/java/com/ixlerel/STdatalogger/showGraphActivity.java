package com.ixlerel.STdatalogger;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcV;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class showGraphActivity extends Activity {
	
	private Button btnChangeSettings;
	private Button btnShowGraph;
	private TextView texOnlineOffline;
	private Button btnStartStop;
	private GraphicalView mChartView;
	private TextView texCurrentTemperature;
	private NfcAdapter mAdapter;
	private PendingIntent mPendingIntent;
	private IntentFilter[] mFilters;
	private String[][] mTechLists;
	private Timer checkConnectivity;
	private Boolean isOnline= true;
	private ProgressDialog progressDialog;
	private UpdateFeedTask updateFeedTask;
	private ImageView displayerTemp;
	
	public Boolean isDownloadingData = false;
	
	//array of all temperature
	public ArrayList<double[]> gArrayTemp;
	// array for the X axis
	public ArrayList<double[]> x;
	
	myApplication ma = (myApplication)getApplication();
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	   
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showgraph);
		
		if(checkConnectivity == null)
		{
			checkConnectivity = new Timer();
			// The first tick runs immediately, then every 800 ms. The null check keeps onResume
			// from starting a second timer.
			checkConnectivity.schedule(new TimerTask() {                
				@Override
				public void run() {
					TimerMethod();
				}
			}, 0, 800);
		}
		
		
		btnChangeSettings = (Button)findViewById(R.id.btnChangeSettings);
		btnStartStop= (Button)findViewById(R.id.btnStartStop);
		btnShowGraph= (Button)findViewById(R.id.btnShowGraph);
		texOnlineOffline= (TextView)findViewById(R.id.texOnlineOffline);
		texCurrentTemperature= (TextView)findViewById(R.id.texCurrentTemperature);
		displayerTemp= (ImageView)findViewById(R.id.displayerTemp);
	
		//get the adapter NFC
		
		mAdapter = NfcAdapter.getDefaultAdapter(this);
		//traitement de l interception de NFC
		mPendingIntent = PendingIntent.getActivity(this, 0,
	    new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		// declaration et configuration d un filtre pour accepter que les technologies(nfcV) demandées	
		IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
		mFilters = new IntentFilter[] {
			        ndef,
			};
		
		//list des tag qui génerenent un evenement onNfcIntent pour pouvoir prendre l application en charge.
		mTechLists = new String[][] { new String[] { NfcV.class.getName() } };
		//declaration de la classe myApplication
		ma = (myApplication)getApplication();
		
	
		refreshGraph();
		
		if(btnStartStop != null) {
			
			btnStartStop.setOnClickListener(new View.OnClickListener() {    
				
				public void onClick(View v) {
					 StartStopDatalogger();
				}
				
			});
		}
	
		if(btnShowGraph != null) {
			
			btnShowGraph.setOnClickListener(new View.OnClickListener() {    
				
				public void onClick(View v) {
					 if(!isDownloadingData){
						 btnShowGraph.setEnabled(false);
						 cancelUpdateFeedTask();
						 updateFeedTask = new UpdateFeedTask();
						 updateFeedTask.execute();					
					 }
				}				
			});
		}	
		
		if(btnChangeSettings != null) {
			btnChangeSettings.setOnClickListener(new View.OnClickListener() {    
				
				public void onClick(View v) {
					NfcV nfcvTag = NfcV.get(ma.getCurrentTag());
					if(ma.isGraphDownloadedOnceWithoutError() && !isDownloadingData){
						// The timer is stopped so polling does not compete with the next screen for
						// the tag. onResume recreates it because the field is set to null here.
						checkConnectivity.cancel();
						checkConnectivity.purge();
						checkConnectivity= null;
						
						if(nfcvTag.isConnected()){
							try {
								nfcvTag.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						Intent intent = new Intent(showGraphActivity.this, statisticsActivity.class);
				        startActivityForResult(intent, 200);	        
					}else{
						Toast.makeText(getApplicationContext(), "You must perform a show graph action before", 3000).show();
					}
				}
				
			});
		}	
	}
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				Log.d(this.getClass().getName(), "back button pressed");
				// The timer thread is stopped before the process exits.
				checkConnectivity.cancel();
				checkConnectivity.purge();
				checkConnectivity= null;
				finish();
				System.exit(0);
			}
			return super.onKeyDown(keyCode, event);
			
		}
	
	  private void StartStopDatalogger(){
			//Get current tag and click NFCV
		  NfcV nfcvTag = NfcV.get(ma.getCurrentTag());
		  try {
			  //read first byte
			  byte[] ReadSingleBlockCommand = new byte[4];
			  ReadSingleBlockCommand[0] = 0x0A;
			  ReadSingleBlockCommand[1] = 0x20;  //Read Single Block
			  	
			  // Closing first lets connect succeed when an earlier command left the tag connected.
			  // Any exception, including a missing tag, ends in the error toast.
			  nfcvTag.close();
			  nfcvTag.connect();
			  byte[] response = nfcvTag.transceive(ReadSingleBlockCommand);
			  nfcvTag.close();
			  
			  // Block 0 byte 1 holds the logger state, and bytes 2 and 3 are copied back unchanged
			  // so that only the state byte is rewritten. A non-zero status byte means nothing is
			  // written.
			  if(response[0] == 0){
				  //Change datalogger state
				  byte[] WriteSingleBlockCommand = new byte[8];
				  WriteSingleBlockCommand[0] = 0x0A;
				  WriteSingleBlockCommand[1] = 0x21;  //write Single Block
			  	  WriteSingleBlockCommand[4] = (byte)0xFF;
					
			  	  WriteSingleBlockCommand[5] = response[2];
			  	  WriteSingleBlockCommand[6] = response[3];
			  	  WriteSingleBlockCommand[7] = (byte)0xFF;
			  	
			  	  String info = new String();
			  	  //DataLogger Started
			  	  if(response[1] == 0x33){
			  		  WriteSingleBlockCommand[4] = 0x44; //----Stopped
			  		  info = "SUCCESS : datalogger is STOPPED";
			  		  
			  	  }else if(response[1] == 0x11){
			  		 // low battery
			  		  WriteSingleBlockCommand[4] = 0x11; //----Started
			  		  info = "WARNING : datalogger -> LOW BATTERY";
			  		  
			  	  }else{
			  		  WriteSingleBlockCommand[4] =0x11;  //----Started
			  		  info = "SUCCESS : datalogger is STARTED";
			  	  }
			  	  nfcvTag.close();
				  nfcvTag.connect();
			  	  response = nfcvTag.transceive(WriteSingleBlockCommand);
			  	  nfcvTag.close();
			  	  if(response[0] == 0){  				       
					   Toast.makeText(getApplicationContext(), info, 500).show();
				   }  
			  }
			  
		  } catch (Exception e) {
			  Toast.makeText(getApplicationContext(), "ERROR : NO datalogger found", 800).show();
		  }  
	  }
	  public void DownloadAllTemp(){
		  
		  /************************
		      	Get informations on transaction
		   
		   ***********************/
		  int nbtemp = ma.getNbOfAcquiredTemp();
		 
		  // Only counts from 1 to 4088 trigger a download. Any other count leaves the stored
		  // arrays untouched.
		  if(!(nbtemp < 1 || nbtemp > 4088)){
			  int i = 1;
			  int AddStart = 0x0000;
			  int tempBrut = 1;	   //skip the status byte
			  int tempDecimal = 1+1; // skip the status byte and the previous first byte
			  
			  int LastErrorOccurredOnI=-1;
			  int pollingCount = 0;
			  
			  ma.setDataCorrupted(false);
			  // Each read returns 32 blocks of 4 bytes, which is 64 two-byte temperatures. For
			  // example, nbtemp = 130 needs 3 reads and a 192-slot array, with the address moving
			  // 32 blocks per read.
			  // The reads start at block 0, so blocks 0 and 1 take the first four values.
			  int Nb32BlocksToRead = (nbtemp+4) / 64; 
			  if((nbtemp+4)%64 !=0){
				  Nb32BlocksToRead++;
			  }
			  double[] AllTemps = new double[Nb32BlocksToRead*64];
			  double temp = 0.0;
			  while (i<=Nb32BlocksToRead){
				  // split the start address into its low and high bytes
				  byte[] AddStartByteArray = formatAddress(AddStart); 
				  
				  //read all datas /Transaction								 
				  try {
					  
					  NfcV nfcvTag = NfcV.get(ma.getCurrentTag());
					  nfcvTag.close();
					  nfcvTag.connect();
					  byte[] ReadMultipleBlockCommand = new byte[5];
					  ReadMultipleBlockCommand[0] = 0x0A;
					  ReadMultipleBlockCommand[1] = 0x23;  //Read Multi Block
					  ReadMultipleBlockCommand[2] = AddStartByteArray[0];  // Start address, low byte
					  ReadMultipleBlockCommand[3] = AddStartByteArray[1];  // Start address, high byte
					  // The block count is sent minus one, so 0x1F requests 32 blocks.
					  ReadMultipleBlockCommand[4] = (byte)0x1F;  //Get the 64bytes 31 -> 1F
					  
					  byte[] response = nfcvTag.transceive(ReadMultipleBlockCommand);
					  nfcvTag.close();
					  
					  if(response[0] == 0){
						  tempBrut = 1;
						  tempDecimal = 2;
						  for (int j=1;j<=64;j++){
							  
							  temp = formatTempToDouble(response[tempBrut],response[tempDecimal]);
							  // Readings above 40.0 get 1.0 added. The same adjustment is made for
							  // the live value further down, so the two must stay in step.
							  if(temp >40.0){
								  temp = temp + 1.0;
							  }
							  tempBrut =tempBrut+2;
							  tempDecimal = tempDecimal+2;
							  AllTemps[(i-1)*64+(j-1)]= temp;
						  }
						  /** last block: remove the four first values (blocks 0 and 1) **/
						  if(i == Nb32BlocksToRead ){
							  for (int j=4;j<AllTemps.length;j++){
								  AllTemps[j-4]= AllTemps[j];
							  }
						  }
						  /** last block: store all the temperatures **/
						 
						  if(i==Nb32BlocksToRead){
							  gArrayTemp.clear();
							  ma.setArrayTemp(gArrayTemp);
							  gArrayTemp.add(AllTemps);
							  ma.setArrayTemp(gArrayTemp);
							  ma.setGraphDownloadedOnceWithoutError(true) ;
						  }
					  }
					  
				  } catch (Exception e) {
					  // A block gets at most three attempts. The counter reaches 2 only on the
					  // third consecutive failure at the same i, and then the data is flagged
					  // corrupted and nothing is stored. A failure on a different block resets the
					  // count.
					  if(LastErrorOccurredOnI == i){
						  pollingCount++;
						  if(pollingCount == 2){
				 			 ma.setDataCorrupted(true);
				 			 return;
						 }
					  }else{
						  pollingCount = 0;
					  }
					  LastErrorOccurredOnI = i;
					  // retry the same block at the same address
					  i--;
					  AddStart = AddStart - 32;
					
				  }
				  i++;
				  AddStart = AddStart+32;
			  }
			  double[] ArrayOfIndex = new double[nbtemp]; 	
	 		  i =  1;
			  while(i <= nbtemp ){
				  // The x axis is the sample number, running from 1 to nbtemp.
				  ArrayOfIndex[i-1] = i;
				  i++;
			  }
			  x.clear();
			  ma.setArrayAxis(x);
			  x.add(ArrayOfIndex);
			  ma.setArrayAxis(x);
		  }
	  }
	private void TimerMethod()
	{
		//This method is called directly by the timer
		//and runs in the same thread as the timer.

		//We call the method that will work with the UI
		//through the runOnUiThread method.
		this.runOnUiThread(Timer_Tick);
	}

	private Runnable Timer_Tick = new Runnable() {
		public void run() {

			// This runs on the UI thread every 800 ms. It is skipped while a download runs so that
			// both never talk to the tag at once. Any exception, such as no tag or a lost link,
			// marks the view offline.
			if(!isDownloadingData){
				
				 NfcV nfcvTag;
				try {
					nfcvTag = NfcV.get(ma.getCurrentTag());
					byte[] ReadStatusByte = new byte[4];
					ReadStatusByte[0] = 0x0A;
					ReadStatusByte[1] = 0x20;  //Read Single Block
					
					nfcvTag.close();
					nfcvTag.connect();
					byte[] response2 = nfcvTag.transceive(ReadStatusByte);
					nfcvTag.close();
					
					
					if(response2[0] == 0){
						setIsOnline(true);
						// The whole block 0 response is kept. updateStats later reads delay and
						// overwrite from positions 3 and 2.
						ma.setConfiguration(response2);
						ma.setCurrentDelay(response2[3]);
						ma.setCurrentOverwrite(response2[2]);
						
						if(response2[1] == 0x33){
							btnStartStop.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_stop_datalogger_off));
							
					  	  }else if(response2[1] == 0x44){
					  		  //else Datalogger Stopped
					  		  btnStartStop.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_start_datalogger_on));
					  		
					  	  }
						/****************************************************************
						   	calculate the number of temperature and the index TEMP[First]
						 ****************************************************************/
						 byte[] ReadNbTempCommand = new byte[4];
						 ReadNbTempCommand[0] = 0x0A;
						 ReadNbTempCommand[1] = 0x20;  //Read Single Block
						 ReadNbTempCommand[2]= 1;   // Address temperature number
								 
						 nfcvTag.close();
						 nfcvTag.connect();
						 byte[] response3 = nfcvTag.transceive(ReadNbTempCommand);
						 nfcvTag.close();
								 
						 if(response3[0] == 0){
							 // no error occurred 
							 //calculate the numbers of temperatures.
							 int NbTemp = response3[1] + response3[2]*256;
							 if(response3[1] < 0){
								 NbTemp+=256;
							 }
							 ma.setNbOfAcquiredTemp(NbTemp);
							/**************************************************
							    get last top temperature
							**************************************************/
							
							 if(NbTemp != 0){
								  
								  int BlockLastTemp;
								  // get the current adress of the last temperature. Manage the cases when the number of temperature in even or odd
								  
								  if(NbTemp%2 == 0){
									  // this case the second temperature of the last added block
									  BlockLastTemp = (NbTemp/2)+1;
								  }else{
									  // this case the first temperature of the last added block
									  BlockLastTemp = ((NbTemp+1)/2)+1; //skip the first because reserved for number of temp
								  }
							
								  byte[] LastTempAddAddress = formatAddress(BlockLastTemp);
								  
								  byte[] ReadLastTempCommand = new byte[4];
								  ReadLastTempCommand[0] = 0x0A;
								  ReadLastTempCommand[1] = 0x20;  //Read Single Block
								  ReadLastTempCommand[2] = LastTempAddAddress[0];  // Address last temperature
								  ReadLastTempCommand[3] = LastTempAddAddress[1];  // Address last temperature
								  
								  
								  nfcvTag.connect();
								  byte[] response4 = nfcvTag.transceive(ReadLastTempCommand);
								  nfcvTag.close();
								  //get Raw
								  
								  
								  if(response4[0] == 0){  
									 
									  double tempActual;
									  // The response carries a status byte followed by the 4 block
									  // bytes. Bytes 1-2 hold the first temperature of the block
									  // and bytes 3-4 hold the second.
									  if(NbTemp%2 == 0){
										  
										  tempActual = formatTempToDouble(response4[3],response4[4]);
									  }else{
										  tempActual = formatTempToDouble(response4[1],response4[2]);
									  }
									  
									  if(tempActual>40.0 ){
										  tempActual = tempActual+1.0;
									  }
									  
									  String temp = Double.toString(tempActual);
									  temp += " °C";
									  if(texCurrentTemperature!= null){
										  texCurrentTemperature.setText(temp);
									  }
									  ma.setCurrentTemp(tempActual);
								  }
							 }	
						 }
					}				
					nfcvTag.close();
				}catch(Exception e){
					setIsOnline(false);
				}
			}; 
						   
		   }
	};
	
	
	private void refreshGraph(){
		myApplication ma = (myApplication)getApplication();
		
		// Nothing is drawn until a full download has succeeded and left at least one series.
		if(ma.isGraphDownloadedOnceWithoutError() && ma.getArrayTemp().size() != 0){
			
			// Apply the chart series
			String[] titles = new String[] { "temperatures" };
			
			// Apply the chart appearance
			int[] colors = new int[] { Color.BLACK};
			
			PointStyle[] styles = new PointStyle[] { PointStyle.POINT};
			XYMultipleSeriesRenderer renderer = AbstractDemoChart.buildRenderer(colors, styles);
			int length = renderer.getSeriesRendererCount();
			for (int i = 0; i < length; i++) {
				((XYSeriesRenderer) renderer.getSeriesRendererAt(i))
						.setFillPoints(true);
			}
			AbstractDemoChart.setChartSettings(renderer, "", "Sample #", "Temperature", 0, ma.getNbOfAcquiredTemp(),ma.getMinTemp()-1, ma.getMaxTemp()+1, Color.DKGRAY, Color.DKGRAY);
			
			renderer.setLegendHeight(20);
			renderer.setXLabels(5);
			renderer.setYLabels(5);
			renderer.setPointSize(14);
			renderer.setShowGrid(false);
			renderer.setXLabelsAlign(Paint.Align.CENTER);
			renderer.setMarginsColor(0x00ffff); // color of the chart margins
			renderer.setAxisTitleTextSize(16);
			renderer.setLabelsTextSize(16);
			renderer.setLegendTextSize(16);
			renderer.setShowLegend(true);
			renderer.setZoomEnabled(false, false);
			renderer.setAntialiasing(true);
			renderer.setYLabelsAlign(Paint.Align.RIGHT);	
			// Panning is limited to samples 0..count and to one degree beyond the recorded min and
			// max.
			double panLimits[] = {0, ma.getNbOfAcquiredTemp(),ma.getMinTemp()-1, ma.getMaxTemp()+1};
			renderer.setPanLimits(panLimits);
			
			double zoomLimits[] = {-100, ma.getNbOfAcquiredTemp(),ma.getMinTemp()-1, ma.getMaxTemp()+1};
			renderer.setZoomLimits(zoomLimits);
			
	
			// Create the chart
			LinearLayout layout = (LinearLayout) findViewById(R.id.chart);
			layout.removeAllViews();
			
		    mChartView =  ChartFactory.getLineChartView(this,AbstractDemoChart.buildDataset(titles, ma.getArrayAxis(), ma.getArrayTemp()),renderer );
			layout.addView(mChartView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		
	}
	private Boolean getIsOnline() {
		return isOnline;
	}	
	private void setIsOnline(Boolean isOnline) {
		this.isOnline = isOnline;
		// The screen is updated only when the views were found in the layout.
		if(texOnlineOffline != null && btnShowGraph != null && btnStartStop != null){
			texOnlineOffline.setTextColor(isOnline? getResources().getColor(R.color.green) : getResources().getColor(R.color.red));
			texOnlineOffline.setText(isOnline? "connected" :"not connected");
			
			if(isOnline){
				displayerTemp.setImageDrawable(getResources().getDrawable(R.drawable.displayer_on));
				
			}else{
				displayerTemp.setImageDrawable(getResources().getDrawable(R.drawable.displayer_off));
			}
		}
	}
	private void cancelUpdateFeedTask(){
		if(updateFeedTask != null)
		 {
			if (updateFeedTask.isCancelled())
			{
				if(progressDialog != null){
					progressDialog.dismiss();
				}
				// Cancel the task
				updateFeedTask.cancel(true);
			}
		 }
    }
	/***********************************
	 * Update the graph in a background thread
	 ***********************************/
	public class UpdateFeedTask extends AsyncTask<Void, Void, Void> {
	
		
		/*******
		 * Before Background task
		 *******/
		 @Override
		 protected void onPreExecute()
		 {	
			 // These are set on the UI thread before the background read starts. They block the
			 // timer polling and the buttons until onPostExecute clears them.
			 isDownloadingData = true;		 		
			 progressDialog = ProgressDialog.show(showGraphActivity.this, "Please wait...", "Retrieving data ...", false);	        
			 btnChangeSettings.setEnabled(false);		
			
		 }
		/**********
		 * After background task
		 **********/
		 @Override
		 protected  void  onPostExecute(Void result){	
			 progressDialog.dismiss();
			 refreshGraph();
			 btnChangeSettings.setEnabled(true);
			 btnShowGraph.setEnabled(true);
			 isDownloadingData = false;
		 }
		@Override
		protected Void doInBackground(Void... params) {
			
			// The lists are created lazily, here in the background thread, before DownloadAllTemp
			// clears and refills them.
			if (x==null){
				x = new ArrayList<double[]>(); // array for the X axis
			}
			if(gArrayTemp == null){
				gArrayTemp = new ArrayList<double[]>(); 
			}
			DownloadAllTemp();
			updateStats();
			
			return null;
		}	
	}	
	/**
	 * This splits a block number into low and high bytes, low first as the commands expect. For
	 * example, 300 gives 44 (0x2C) and 1.
	 */
	public byte[] formatAddress(int iAdd){
		
		/* create the address table for 32blocks of * 2Bytes = 64Bytes 
		 * this process is to deal with the problem of rotation
		 * of address when it exceed 255 (0xFF)
		 */
		byte[] bAddress = new byte[2];
		// Calculate the low part of the address and the high part.
		int addLow = (iAdd)%256;
		int addHigh = (iAdd)/256;
		//build the new table with the formatted address.
		bAddress[0] = (byte)addLow;
		bAddress[1] = (byte)addHigh;
		//return the table
		return bAddress;
		
	}
	
	/**
	 * The first byte is the whole-degree part, widened as a signed Java byte (-128..127). A second
	 * byte of 0x80 adds half a degree. For example, 0x15, 0x80 gives 21.5 and 0xF6, 0x80 gives -9.5.
	 */
	public double formatTempToDouble(byte TemperatureByte1,byte TemperatureByte2){
		
		double temperature = TemperatureByte1;
		
		if (temperature > 240){
			temperature =temperature - 255;
			if(TemperatureByte2==(byte)0x80){
				//0.5 decimal detected
				temperature = temperature-0.5;	
			}
		}else{
			if(TemperatureByte2==(byte)0x80){
				//0.5 decimal detected
				temperature = temperature+0.5;
			}
		}
		return temperature;
	}
	public void updateStats(){
		myApplication ma = (myApplication)getApplication();
		
			// Stats are computed only after a complete, uncorrupted download.
			if(ma.isGraphDownloadedOnceWithoutError() && !ma.isDataCorrupted()){
				
				// The limits start at -50 and +50, so the first reading in that range replaces
				// them. An average outside (-50, 50) is not stored and stays 0.
				ma.setMaxTemp(-50);
				ma.setMinTemp(+50);
				//update the dataloger parameter
				ma.setCurrentDelay(ma.getConfiguration()[3]);
				ma.setCurrentOverwrite(ma.getConfiguration()[2]);
				// update average
				ma.setAvgTemp(0);
				float Avg = 0;
				int localNbTemp = ma.getNbOfAcquiredTemp();
				ArrayList<double[]> localArrayTemp = ma.getArrayTemp();
				
				if(localArrayTemp.size() != 0 && localNbTemp != 0){
					for (int i=0;i<localNbTemp;i++){
						if(localArrayTemp.get(0)[i] ==0){
							ma.getMaxTemp();
						
						}
						if(localArrayTemp.get(0)[i]>ma.getMaxTemp()){
							ma.setMaxTemp((float)localArrayTemp.get(0)[i]);
						}
						if(localArrayTemp.get(0)[i] < ma.getMinTemp()){
							ma.setMinTemp((float)localArrayTemp.get(0)[i]);
						}
						
						Avg = Avg + (float)localArrayTemp.get(0)[i];
					}
					
					Avg = Avg/ localNbTemp;
					if(Avg >-50 && Avg<50){
						ma.setAvgTemp(Avg);
					}
				}else{
					// called from the background task: show the toast on the UI thread
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(), "Advice : You should perform a Show graph action first", 1500).show();
						}
					});
				}
			}
		
	}
	@Override
	public void onResume() {
	    super.onResume();
	    
	    if(checkConnectivity == null)
		{
			checkConnectivity = new Timer();
			checkConnectivity.schedule(new TimerTask() {                
				@Override
				public void run() {
					TimerMethod();
				}
			}, 0, 800);
		}
	    // Foreground dispatch routes only NfcV tags to this activity while it is visible. It must
	    // be turned off again in onPause.
	    mAdapter.enableForegroundDispatch(this, mPendingIntent, mFilters, mTechLists);
	}
	
	@Override
	public void onNewIntent(Intent intent) {
	    Tag tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
	    myApplication ma = (myApplication)getApplication();
	    // Every later command opens the tag stored here, so a new scan replaces the target of all
	    // reads and writes.
	    ma.setCurrentTag(tagFromIntent);
	}
	@Override
	public void onPause() {
	    super.onPause();
	    mAdapter.disableForegroundDispatch(this);
	}
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    // A screen that is gone, recreated or finished without the back key polls the tag no more.
	    if(checkConnectivity != null){
	    	checkConnectivity.cancel();
	    }
	}
	
	
}
