/*
 * The activity that the alarm notification opens; its onCreate only defers to AppActivity.
 */
package com.beldavik.casinovegas;

import android.os.Bundle;

import com.beldavik.AppActivity;

public class CasinoVegas extends AppActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
}
