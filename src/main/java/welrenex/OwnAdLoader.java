package welrenex;

import com.welrenex.android.configuration.AdSpec;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * Single-use loader of the SDK's own ads: loads through the render engine that the ad spec's
 * schema asks for. Each instance serves at most one loadAd call.
 */
public class OwnAdLoader {
  private static final Logger log = LoggerFactory.getLogger(OwnAdLoader.class);

  private final Map<String, String> extras = new HashMap<String, String>();

  private final ExecutorService executor;

  private final AdCallback listener;
  
  private final SdkEnvironment context;

  private boolean loaded;

  /**
   * volatile so a reference written on one thread is seen by the thread calling loadAd.
   */
  private volatile Map<AdSpec, Dimensions> schemas;

  public OwnAdLoader(SdkEnvironment context, final Map<AdSpec, Dimensions> schemas,
      final Map<String, String> extras, final ExecutorService executor, final AdCallback listener) {

    this.executor = executor;
    this.listener = listener;
    this.context = context;

    // Copied at construction, so later changes to the caller's map are not seen. A null map leaves
    // extras empty.
    if (extras != null) {
      this.extras.putAll(extras);
    }

    this.schemas = schemas;
  }

  public AdResult loadAd(final AdSpec type) {
    log.info("DERPDERPDERP highlander.loadad");
    if (!loaded) {

      // Set before the checks below, so a call that throws still uses up the instance.
      loaded = true;

      if (schemas != null) {
        
        if (type != null) {
          log.info("DERPDERPDERP parsed.gettype");
          final Dimensions schema;

          if ((schema = schemas.get(type)) != null) {

            log.info("DERPDERPDERP create render engine provider");
            RenderEngineConfig config = new RenderEngineConfig(context, schema.getWidth());

            log.info("DERPDERPDERP create render engine");
            final RenderEngine engine =
                RenderEngineFactory.create(this.context, schema, config, extras, executor);

            log.info("DERPDERPDERP engine.loadad");

            // The engine's result is returned directly. Clicks are reported through the callback.
            return engine.load(schema, new AdRequestCallback() {
              private boolean clicked = false;
              @Override
              public void onAdShown() {

              }
              
              // reports only the first click to the listener
              @Override
              public synchronized void adClicked() {
                if(!clicked){
                  clicked = true;
                  
                  if (listener != null) {
                    listener.adClicked();
                  }
                }
              }
            });
          } else {
            throw new AdFailureException("Failed to parse schema, check the schema to see if it exists for type: "
                + type);
          }
        } else {
          log.info("DERPDERPDERP type = null");

          throw new AdFailureException("invalid adSpec type: " + type);

        }
      } else {
        log.info("DERPDERPDERP parser = null");

        throw new AdFailureException("schema not correctly initialized");
      }
    } else {
      throw new AdFailureException(
          "You can only call loadAd once per instantiation of highlander");
    }
  }



}
