/*
 * Stand-in for the Google Mobile Ads SDK that the SDK's imports name; not the real library. Only
 * the members that the SDK calls or overrides.
 */
package com.google.android.gms.ads;

import android.location.Location;
import android.os.Bundle;

import java.util.Date;

/**
 * An ad request. The stand-in serves every request alike, so the builder keeps nothing.
 */
public class AdRequest {

	public static final int GENDER_MALE = 1;
	public static final int GENDER_FEMALE = 2;

	private AdRequest() {
	}

	public static class Builder {

		public Builder setLocation(Location location) {
			return this;
		}

		public Builder setIsDesignedForFamilies(boolean designedForFamilies) {
			return this;
		}

		public Builder setGender(int gender) {
			return this;
		}

		public Builder setBirthday(Date birthday) {
			return this;
		}

		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
