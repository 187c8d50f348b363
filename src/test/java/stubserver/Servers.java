package stubserver;

/**
 * One stand-in API server and one showapi stand-in per test JVM. This package is kept out of
 * Robolectric's sandbox class loaders (see AppRunner), so every test class shares them.
 */
public final class Servers {
    private static ApiServer api;

    private Servers() {
    }

    public static synchronized ApiServer api() throws Exception {
        // Synchronized so that test classes starting together start only one server; a second
        // would fail to bind the port.
        if (api == null) {
            // Port 8093 unless mint.port is set.
            api = ApiServer.start(Integer.parseInt(System.getProperty("mint.port", "8093")));
            String keystore = System.getProperty("mint.showapi.keystore", "target/showapi.jks");
            try {
                ShowApiServer.start(443, keystore, "changeit");
            } catch (java.net.BindException e) {
                // Another build on this machine serves the showapi stand-in already; it is stateless.
            }
        }
        return api;
    }
}
