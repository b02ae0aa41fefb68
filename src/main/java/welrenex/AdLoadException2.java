package welrenex;

/**
 * Carries only a message; no cause is kept.
 */
public class AdLoadException2 extends AdException2 {

	public static final long serialVersionUID = -1981859349177343776L;
	
	public AdLoadException2(String message){
		super(message);
	}

}
