/*
 * Holds state shared across screens on the Application object, so every activity reads the same
 * values. The main screen and the settings screen store each discovered tag with setCurrentTag.
 * The settings screen reads the tag, configuration bytes, overwrite flag and delay code, and
 * writes them back after a successful save. Graph and histogram data sit in list and temperature
 * fields; every member only gets, sets, adds or clears.
 */
package com.ixlerel.STdatalogger;

import android.app.Application;
import android.nfc.Tag;

import java.util.ArrayList;
import java.util.List;

public class myApplication extends Application{
	
	/********* Graph activity ************/	
	private boolean graphDownloadedOnceWithoutError = false;	
	/**
	 * Starts null, so setArrayAxis must run before addArrayAxis or clearArrayAxis, or they throw
	 * NullPointerException; getArrayAxis returns this same list, not a copy.
	 */
	private ArrayList<double[]> arrayAxis;	
	private int nbOfAcquiredTemp;	
	private boolean dataCorrupted ;	
	
	/******* Histo activity  *********/
	private ArrayList<double[]> arrayTemp;
	private float maxTemp;
	private float minTemp ;
	private double currentTemp;
	private float avgTemp;	
	

	public Tag getCurrentTag() {
		return currentTag;
	}

	public void setCurrentTag(Tag currentTag) {
		this.currentTag = currentTag;
	}

	private Tag currentTag;
	/**
	 * Kept and returned as the same array, not copied, so the settings screen's edits to byte 2
	 * (overwrite) and byte 3 (delay) reach it at once.
	 */
	private byte[] configuration;	
	/**
	 * 0x11 means overwrite on and 0x00 off, as the settings toggle sets it.
	 */
	private byte currentOverwrite;
	/**
	 * The settings screen reads codes 13, 14, 15 and 16 as 1 s, 2 s, 12 s and 30 s.
	 */
	private byte currentDelay;
	
	
	public boolean isGraphDownloadedOnceWithoutError() {
		return graphDownloadedOnceWithoutError;
	}
	
	public void setGraphDownloadedOnceWithoutError(
			boolean graphDownloadedOnceWithoutError) {
		this.graphDownloadedOnceWithoutError = graphDownloadedOnceWithoutError;
	}
	
	public  byte[] getConfiguration() {
		return configuration;
	}
	
	public void setConfiguration( byte[] configuration) {
		this.configuration = configuration;
	}	
	
	public boolean isDataCorrupted() {
		return dataCorrupted;
	}

	public void setDataCorrupted(boolean dataCorrupted) {
		this.dataCorrupted = dataCorrupted;
	}	

	public void addArrayAxis(double[] array){
		this.arrayAxis.add(array);
	}
	
	public void clearArrayAxis(){
		this.arrayAxis.clear();
	}
	
	public List<double[]> getArrayAxis() {
		return  arrayAxis;
	}
	
	public void setArrayAxis(ArrayList<double[]> ArrayAxis) {
		 arrayAxis =ArrayAxis;
	}
	
	public  void clearArrayTemp(){
		  arrayTemp.clear();
	}
	
	public  ArrayList<double[]> getArrayTemp() {
		return arrayTemp;
	}

	public  void setArrayTemp( ArrayList<double[]> arrayTemp) {		
		 this.arrayTemp = arrayTemp;
	}	
	
	public int getNbOfAcquiredTemp() {
		return nbOfAcquiredTemp;
	}
	
	public  void setNbOfAcquiredTemp(int nbOfAcquiredTemp) {
		this.nbOfAcquiredTemp = nbOfAcquiredTemp;
	}
	
	public float getMaxTemp() {
		return maxTemp;
	}
	
	public double getCurrentTemp() {
		return currentTemp;
	}


	public void setCurrentTemp(double currentTemp) {
		this.currentTemp = currentTemp;
	}

	public float getAvgTemp() {
		return avgTemp;
	}
	
	public void setAvgTemp(float avgTemp) {
		this.avgTemp = avgTemp;
	}
	
	public void setMaxTemp(float maxTemp) {
		this.maxTemp = maxTemp;
	}
	
	public float getMinTemp() {
		return minTemp;
	}
	
	public void setMinTemp(float minTemp) {
		this.minTemp = minTemp;
	}

	public byte getCurrentOverwrite() {
		return currentOverwrite;
	}

	public void setCurrentOverwrite(byte currentOverwrite) {
		this.currentOverwrite = currentOverwrite;
	}

	public byte getCurrentDelay() {
		return currentDelay;
	}

	public void setCurrentDelay(byte currentDelay) {
		this.currentDelay = currentDelay;
	}
	
}
