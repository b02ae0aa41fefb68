/*
 * Serializable base type whose only state is a string key, set once in the constructor and
 * readable through getKey.
 */
package welrenex;

import java.io.Serializable;

public abstract class KeyedItem implements Serializable{

	public static final long serialVersionUID = 7105264760999384523L;
	
	public final String key;
	
	public KeyedItem(String key) {
		this.key = key;
	}
	
	public String getKey() {
		return key;
	}

}
