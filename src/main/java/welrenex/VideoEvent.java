package welrenex;

/**
 * The end of the video that an MRAID ad's page handed to the SDK to play.
 */
public class VideoEvent {
}
