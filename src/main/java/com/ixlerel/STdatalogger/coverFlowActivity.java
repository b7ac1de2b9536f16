/*
 * Shows the 17 slide drawables in a Gallery. The anonymous adapter maps each position to the
 * drawable at the same index of SLIDES, so the array order is the order the slides appear in.
 */
package com.ixlerel.STdatalogger;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * Applications screen: the slides, one after another in the gallery powerPointST.
 */
public class coverFlowActivity extends Activity {

	private static final int[] SLIDES = { R.drawable.diapositive01, R.drawable.diapositive02,
			R.drawable.diapositive03, R.drawable.diapositive04, R.drawable.diapositive05,
			R.drawable.diapositive06, R.drawable.diapositive07, R.drawable.diapositive08,
			R.drawable.diapositive09, R.drawable.diapositive10, R.drawable.diapositive11,
			R.drawable.diapositive12, R.drawable.diapositive13, R.drawable.diapositive14,
			R.drawable.diapositive15, R.drawable.diapositive16, R.drawable.diapositive17 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coverflow);

		Gallery powerPointST = (Gallery) findViewById(R.id.powerPointST);
		powerPointST.setAdapter(new BaseAdapter() {
			public int getCount() {
				return SLIDES.length;
			}

			public Object getItem(int position) {
				return SLIDES[position];
			}

			public long getItemId(int position) {
				// The position doubles as the item id, since each slide appears only once.
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// A new ImageView is made on every call and convertView is ignored, so a recycled
				// view never keeps an earlier slide's image.
				ImageView slide = new ImageView(coverFlowActivity.this);
				slide.setImageResource(SLIDES[position]);
				return slide;
			}
		});
	}
}
