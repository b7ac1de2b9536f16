/*
 * A chart supplies a name, a description, and an Intent built from a Context.
 */
package com.ixlerel.STdatalogger;

import android.content.Context;
import android.content.Intent;

public interface IChart {

	public final String NAME = "name";
	public final String DESC = "desc";

	public String getName();

	public String getDesc();

	public Intent execute(Context context);
}
