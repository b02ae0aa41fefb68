/*
 * Stand-in for the Smaato SOMA SDK that the SDK's imports name; not the real library. Only the
 * members that the SDK calls or overrides.
 */
package com.smaato.soma.internal.requests.settings;

public class UserSettings {

	public enum Gender {
		MALE, FEMALE
	}

	private Gender userGender;

	public void setUserGender(Gender userGender) {
		this.userGender = userGender;
	}
}
