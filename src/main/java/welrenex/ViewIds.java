/*
 * Fixed ids given with setId to views built in code, so findViewById can locate them later. Each
 * value differs from the others, so lookups under one root don't collide.
 */
package welrenex;

/**
 * Ids of the views that the SDK builds in code.
 */
public class ViewIds {

	public static final int ROOT = 0x00ad0001;
	public static final int CONTAINER = 0x00ad0002;
	public static final int CLOSE_BUTTON = 0x00ad0003;
	public static final int VIDEO_VIEW = 0x00ad0004;
	public static final int BUTTONS_LAYOUT = 0x00ad0005;
	public static final int CALLBACK_BUTTON = 0x00ad0006;
	public static final int FAST_FORWARD_BUTTON = 0x00ad0007;
	public static final int MUTE_BUTTON = 0x00ad0008;
	public static final int PLAY_PAUSE_BUTTON = 0x00ad0009;
	public static final int PROGRESS_BAR = 0x00ad000a;
	public static final int RESTART_BUTTON = 0x00ad000b;
	public static final int TIME_TEXT = 0x00ad000c;
	public static final int VOLUME_BAR = 0x00ad000d;
}
