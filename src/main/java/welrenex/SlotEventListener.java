/*
 * Callbacks for the stages of a placement request, with each stage named by its placement, group
 * and slot. Each stage has a paired started and ended method, and the two param hooks receive the
 * slot's params map.
 */
package welrenex;

import java.util.Map;

public interface SlotEventListener {
	void placementRequestStarted(String placement);
	
	/**
	 * Gets the slot's params map before the slot request is made; slotParamsAfterRequest gets it
	 * afterwards.
	 */
	void slotParamsBeforeRequest(String placement, String group, String slot,Map<String,String> params);
	
	void slotParamsAfterRequest(String placement, String group, String slot,Map<String,String> params);
	
	void placementRequestEnded(String placement);
	
	void groupStarted(String placement, String group);
	void groupEnded(String placement, String group);
	
	void slotStarted(String placement, String group, String slot);
	void slotEnded(String placement, String group, String slot);
	
	void slotRequestStarted(String placement, String group, String slot);
	void slotRequestEnded(String placement, String group, String slot);
}
