package welrenex;

public interface Callback2<R, P> {

	R call(P param);
}
