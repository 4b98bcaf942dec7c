/*
 * Keeps one day's step history: a date string and a step count given at construction, plus calorie
 * and distance strings set later. getRealDist turns the stored distance into kilometre text and
 * falls back to "0.00".
 */
package com.brinoto.manage.bean;

import java.io.Serializable;
import java.text.DecimalFormat;

public class SportHistoryBean implements Serializable
{

	private static final long serialVersionUID = 1L;

	private String measuringDate;

	private float realStepCnt = 0;

	private String kilCalorie;

	private String distance;

	/**
	 * Stores the date and the step count.
	 */
	public SportHistoryBean(String measuringDate, float realStepCnt)
	{
		// This is the only constructor, so kilCalorie and distance stay null until their setters
		// run.
		super();
		this.measuringDate = measuringDate;
		this.realStepCnt = realStepCnt;
		
	}

	public String getMeasuringDate()
	{
		return measuringDate;
	}

	public void setMeasuringDate(String measuringDate)
	{
		this.measuringDate = measuringDate;
	}

	
	public float getRealStepCnt()
	{
		return realStepCnt;
	}

	public void setRealStepCnt(float realStepCnt)
	{
		this.realStepCnt = realStepCnt;
	}

	public String getKilCalorie()
	{
		return kilCalorie;
	}

	public void setKilCalorie(String kilCalorie)
	{
		this.kilCalorie = kilCalorie;
	}

	

	public String getDistance()
	{
		
		return distance;


	}
	/**
	 * Distance converted from meters to kilometers, formatted with two decimals.
	 */
	public String getRealDist()
	{
		String realTemp = "0.00";
		
		try
		{
			// Built from a pattern alone, so the decimal separator follows the default locale.
			DecimalFormat df = new DecimalFormat("0.00");
			String valTemp = distance;
			// Removes every space, including inner ones, so " 1 500 " parses as 1500.
			valTemp = valTemp.replace(" ", "").trim();
			// For example "2500" gives 2.5 and formats as "2.50"; a null distance or non-numeric
			// text throws here, and the empty catch leaves "0.00".
			double kmVal = Double.parseDouble(valTemp) / 1000;
				realTemp = df.format(kmVal);
		}
		catch (Exception e)
		{
		}
		return realTemp;
	}
	public void setDistance(String distance)
	{
		this.distance = distance;
	}

}
