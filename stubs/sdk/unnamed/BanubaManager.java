// Stand-in for BanubaManager (unnamed), the wrapper around the Banuba video editor / AR effects SDK, which is not
// available here and is not rebuilt. The editor is reported as not included, so story creation stays off.
package unnamed;

public class BanubaManager {

    private static final BanubaManager INSTANCE = new BanubaManager();

    public static BanubaManager getInstance() {
        return INSTANCE;
    }

    /** The key would start the editor SDK; there is none to start. */
    public void initialize(String apiKey) {
    }

    public boolean isSDKIncluded() {
        return false;
    }
}
