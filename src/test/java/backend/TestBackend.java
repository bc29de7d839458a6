package backend;

import java.io.IOException;

/** One backend stand-in per test JVM, outside Robolectric's sandboxes (see AppTestRunner), reset before each test. */
public final class TestBackend {
    private static BackendServer server;

    public static synchronized BackendServer get() throws IOException {
        if (server == null) server = BackendServer.start(Integer.getInteger("lessonbike.port"));
        else server.reset();
        return server;
    }
}
