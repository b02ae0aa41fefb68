package welrenex;

/**
 * Follows the placements' requests; it logs when each ends.
 */
public class PlacementMonitor {

	private static final Logger log = LoggerFactory.getLogger(PlacementMonitor.class);
	private static final PlacementMonitor INSTANCE = new PlacementMonitor();

	public static PlacementMonitor getInstance() {
		return INSTANCE;
	}

	public void placementRequestEnded(String placement) {
		log.debug("placement request ended " + placement);
	}
}
