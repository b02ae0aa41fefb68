/*
 * Stand-in for the Unity Ads SDK that the SDK's imports name; not the real library. Only the
 * members that the SDK overrides.
 */
package com.unity3d.ads;

public interface IUnityAdsListener {

	void onUnityAdsReady(String placementId);

	void onUnityAdsStart(String placementId);

	void onUnityAdsFinish(String placementId, UnityAds.FinishState result);

	void onUnityAdsError(UnityAds.UnityAdsError error, String message);
}
