/*
 * Stand-in for the Ogury (Presage) SDK that the SDK's imports name; not the real library. Only the
 * members that the SDK calls.
 */
package io.presage.common.network.models;

/** The reward of a watched opt-in video; the SDK only checks that one came. */
public class RewardItem {
}
