/*
 * Stand-in for the device's geocoding service: a Robolectric shadow of android.location.Geocoder,
 * registered in robolectric.properties. It answers from a small table of real places with the
 * one nearest the asked point, when that one lies within 50 km, else with no address.
 */
package com.sydevik.geolocation;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Implements(Geocoder.class)
public class ShadowGeocoder {

	static final float MAX_DISTANCE_METRES = 50000;

	// Country code, admin area, locality, latitude, longitude
	static final Object[][] PLACES = {
		{"FR", "Ile-de-France", "Paris", 48.8566, 2.3522},
		{"GB", "England", "London", 51.5072, -0.1276},
		{"US", "New York", "New York", 40.7128, -74.0060},
		{"JP", "Tokyo", "Shibuya", 35.6640, 139.6982},
		{"AU", "New South Wales", "Sydney", -33.8688, 151.2093},
	};

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		List<Address> addresses = new ArrayList<Address>();
		Object[] nearest = null;
		float nearestMetres = MAX_DISTANCE_METRES;
		float[] metres = new float[1];
		for (Object[] place : PLACES) {
			Location.distanceBetween(latitude, longitude, (Double) place[3], (Double) place[4], metres);
			if (metres[0] <= nearestMetres) {
				nearestMetres = metres[0];
				nearest = place;
			}
		}
		if (nearest != null && maxResults > 0) {
			Address address = new Address(Locale.getDefault());
			address.setCountryCode((String) nearest[0]);
			address.setAdminArea((String) nearest[1]);
			address.setLocality((String) nearest[2]);
			address.setLatitude((Double) nearest[3]);
			address.setLongitude((Double) nearest[4]);
			addresses.add(address);
		}
		return addresses;
	}
}
