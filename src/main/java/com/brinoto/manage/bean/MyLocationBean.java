/*
 * Holds one track point with speed, time and two date strings. The coordinates and the current
 * date can be read back; speed, time and the full date can only be written.
 */
package com.brinoto.manage.bean;

/**
 * A track point; locationTime is epoch ms.
 */
public class MyLocationBean {
	/**
	 * Primitive doubles, so unset coordinates read 0.0, a valid point, rather than null.
	 */
	private double latitude;
	private double longitude;
	private double speed;
	private long locationTime;
	/**
	 * Both date strings are stored as given; nothing derives them from locationTime, so they can
	 * disagree with it.
	 */
	private String locationFullDate;
	private String locationCurrentDate;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setSpeed(double speed) {
		this.speed = speed;
	}

	public void setLocationTime(long locationTime) {
		this.locationTime = locationTime;
	}

	public void setLocationFullDate(String locationFullDate) {
		this.locationFullDate = locationFullDate;
	}

	public String getLocationCurrentDate() {
		return locationCurrentDate;
	}

	public void setLocationCurrentDate(String locationCurrentDate) {
		this.locationCurrentDate = locationCurrentDate;
	}
}
