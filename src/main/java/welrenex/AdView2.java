package welrenex;

public interface AdView2 {

	Object getView();
}
