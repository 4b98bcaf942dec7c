// Stand-in for the old AMap location fix: an Android fix with provider "lbs" (network) or "gps",
// and province, city and district from android.location.Geocoder (null when it has none).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private String province;
	private String city;
	private String district;

	public AMapLocation(Location fix) {
		super(fix);
	}

	public String getProvince() {
		return province;
	}

	void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	void setDistrict(String district) {
		this.district = district;
	}
}
