/*
 * Holds one source's server settings and never changes them: the module that serves it, its place
 * in the waterfall, its expiry, the ad specs to request, its group weighting, and the network's
 * raw parameter string. The getters return the values as they were given. The ad spec list is
 * copied on the way in and on the way out, so no caller can alter the record through that list.
 * Being Serializable lets the record be stored whole.
 */
package welrenex;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One ad source of a placement's waterfall, as the ad server configures it.
 */
public class AdSource implements Serializable {

	/**
	 * The serialization id is fixed, so stored copies keep deserializing across compatible edits
	 * of the class.
	 */
	private static final long serialVersionUID = 1L;

	private final int sourceTypeId;
	private final int partnerAdSourceId;
	private final String partnerAdSourceAccountId;
	private final int priority;
	private final int refreshInterval;
	private final List<Integer> adTypePriorities;
	private final int triggerId;
	private final int firstPercentage;
	private final int subsequentPercentage;
	private final boolean kitkatRmEnabled;
	private final int groupId;
	private final int groupWeight;
	/**
	 * Kept as the unparsed string. Splitting it into keys and values is left to the code that
	 * reads it.
	 */
	private final String params;

	/**
	 * @param sourceTypeId the module that serves this source
	 * @param priority the source's place in the waterfall, lowest first
	 * @param refreshInterval seconds after which an ad loaded from this source expires
	 * @param adTypePriorities the ad specs, by ordinal of AdSpec, to ask the module for, in order
	 * @param params the network's own settings, "K=V;K=V"
	 */
	public AdSource(int sourceTypeId, int partnerAdSourceId, String partnerAdSourceAccountId, int priority,
			int refreshInterval, List<Integer> adTypePriorities, int triggerId, int firstPercentage,
			int subsequentPercentage, boolean kitkatRmEnabled, int groupId, int groupWeight, String params) {
		this.sourceTypeId = sourceTypeId;
		this.partnerAdSourceId = partnerAdSourceId;
		this.partnerAdSourceAccountId = partnerAdSourceAccountId;
		this.priority = priority;
		this.refreshInterval = refreshInterval;
		// The list is copied, so the caller's later edits don't reach the source. A null list
		// throws NullPointerException here.
		this.adTypePriorities = new ArrayList<Integer>(adTypePriorities);
		this.triggerId = triggerId;
		this.firstPercentage = firstPercentage;
		this.subsequentPercentage = subsequentPercentage;
		this.kitkatRmEnabled = kitkatRmEnabled;
		this.groupId = groupId;
		this.groupWeight = groupWeight;
		this.params = params;
	}

	/**
	 * The source's id: its partner ad source id.
	 */
	public int getId() {
		// getId and getPartnerAdSourceId read the same field, so the two always agree.
		return partnerAdSourceId;
	}

	public int getSourceTypeId() {
		return sourceTypeId;
	}

	public int getPartnerAdSourceId() {
		return partnerAdSourceId;
	}

	public String getPartnerAdSourceAccountId() {
		return partnerAdSourceAccountId;
	}

	public int getPriority() {
		return priority;
	}

	public int getRefreshInterval() {
		return refreshInterval;
	}

	public List<Integer> getAdTypePriorities() {
		// Returns a new list on each call, so a caller may reorder or trim it without affecting
		// the source.
		return new ArrayList<Integer>(adTypePriorities);
	}

	public int getTriggerId() {
		return triggerId;
	}

	public int getFirstPercentage() {
		return firstPercentage;
	}

	public int getSubsequentPercentage() {
		return subsequentPercentage;
	}

	public boolean isKitkatRmEnabled() {
		return kitkatRmEnabled;
	}

	public int getGroupId() {
		return groupId;
	}

	public int getGroupWeight() {
		return groupWeight;
	}

	public String getParams() {
		return params;
	}
}
