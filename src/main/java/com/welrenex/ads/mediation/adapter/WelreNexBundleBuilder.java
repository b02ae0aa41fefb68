package com.welrenex.ads.mediation.adapter;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.welrenex.android.GDPR;
import com.welrenex.android.GDPRConsent;

/**
 * Collects GDPR and demographic values into a Bundle keyed by plain strings.
 */
public class WelreNexBundleBuilder {

  /**
   * Unless setGDPRApplies is called, GDPR does not apply and there is no consent.
   */
  public GDPR gdpr = GDPR.DOES_NOT_APPLY;
  public GDPRConsent gdprConsent = GDPRConsent.DOES_NOT_CONSENT;
  public String age;
  public String gender;
  public String yearOfBirth;
  public String maritalStatus;
  public String userDataForFamilies;

  public void setGDPRApplies(
      @NonNull GDPR gdpr,
      @NonNull GDPRConsent gdprConsent
  ) {

    this.gdpr = gdpr;
    this.gdprConsent = gdprConsent;
  }

  public void setGender(@NonNull String gender) {

    this.gender = gender;
  }

  public void setYearOfBirth(@NonNull String yearOfBirth) {

    this.yearOfBirth = yearOfBirth;
  }

  public void setMaritalStatus(@NonNull String maritalStatus) {

    this.maritalStatus = maritalStatus;
  }

  public void setUserDataForFamilies(@NonNull String userDataForFamilies) {

    this.userDataForFamilies = userDataForFamilies;
  }


  public void setAge(@NonNull String age) {

    this.age = age;
  }

  public Bundle build() {

    Bundle bundle = new Bundle();

    // Both GDPR values are always written, as their toString() text.
    bundle.putString("gdpr", gdpr.toString());
    bundle.putString("gdprConsent", gdprConsent.toString());

    // Null, empty or whitespace-only values are left out. Others are stored untrimmed, so " 30 "
    // stays " 30 ".
    if (age != null && !age.trim().isEmpty()) {
      bundle.putString("age", age);
    }

    if (gender != null && !gender.trim().isEmpty()) {
      bundle.putString("gender", gender);
    }

    if (yearOfBirth != null && !yearOfBirth.trim().isEmpty()) {
      bundle.putString("yearOfBirth", yearOfBirth);
    }

    if (maritalStatus != null && !maritalStatus.trim().isEmpty()) {
      bundle.putString("maritalStatus", maritalStatus);
    }

    if (userDataForFamilies != null && !userDataForFamilies.trim().isEmpty()) {
      bundle.putString("userDataForFamilies", userDataForFamilies);
    }

    return bundle;
  }

}
