package backend;

import java.io.IOException;

/** One backend stand-in per test JVM, outside Robolectric's sandboxes (see AppTestRunner). */
public final class TestBackend {
    private static BackendServer server;

    /** Starts the server on the first call, else brings it back to its seed state. */
    public static synchronized BackendServer reset() throws IOException {
        if (server == null) server = BackendServer.start(Integer.getInteger("lessonbike.port"));
        else server.reset();
        return server;
    }

    public static synchronized BackendServer get() {
        return server;
    }
}
