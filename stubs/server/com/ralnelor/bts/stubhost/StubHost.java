// Stands in for the app's API host (btsad.json, wallpaper/, btsgroup/) and for the Firebase
// Realtime Database's REST form (/url.json): serves the files under stubs/host on 127.0.0.1.
package com.ralnelor.bts.stubhost;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class StubHost {
    /** The folder served: the property stubs.host, else stubs/host under the working directory. */
    public static final File ROOT = new File(System.getProperty("stubs.host", "stubs/host"));

    /** Paths such as "/url.json" or "/btsad.json" listed here are answered with HTTP 500. */
    public final Set<String> failPaths = ConcurrentHashMap.newKeySet();
    /** Paths such as "/btsad.json" listed here are answered with the given JSON body first. */
    public final Map<String, String> overrides = new ConcurrentHashMap<>();
    public final MockWebServer server = new MockWebServer();

    /** Starts a server, points firebase.database.url at it and returns it. */
    public static StubHost start() throws IOException {
        StubHost host = new StubHost();
        host.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Query parameters such as auth or shallow are ignored, unlike the Firebase REST
                // API.
                String path = request.getPath().split("\\?")[0];
                if (host.overrides.containsKey(path)) {
                    return new MockResponse().setHeader("Content-Type", "application/json")
                            .setBody(host.overrides.get(path));
                }
                if (host.failPaths.contains(path)) {
                    return new MockResponse().setResponseCode(500);
                }
                if (path.equals("/url.json")) {
                    // Firebase REST returns the value stored at url; here the answer is this
                    // host's own base url.
                    return new MockResponse().setHeader("Content-Type", "application/json")
                            .setBody("\"" + host.url() + "\"");
                }
                File file = new File(ROOT, path.substring(1));
                if (!file.isFile()) {
                    // A missing file gives 404, whereas Firebase REST answers a path with no data
                    // with 200 and null.
                    return new MockResponse().setResponseCode(404);
                }
                try {
                    String name = file.getName();
                    String type = name.endsWith(".json") ? "application/json"
                            : name.endsWith(".png") ? "image/png" : "image/jpeg";
                    return new MockResponse().setHeader("Content-Type", type)
                            .setBody(new Buffer().write(Files.readAllBytes(file.toPath())));
                } catch (IOException e) {
                    return new MockResponse().setResponseCode(500);
                }
            }
        });
        host.server.start(InetAddress.getByName("127.0.0.1"), 0);
        String url = host.url();
        System.setProperty("firebase.database.url", url.substring(0, url.length() - 1));
        return host;
    }

    /** The base url, "http://127.0.0.1:PORT/". */
    public String url() {
        return "http://127.0.0.1:" + server.getPort() + "/";
    }

    /** Stops the server and clears firebase.database.url. */
    public void shutdown() throws IOException {
        System.clearProperty("firebase.database.url");
        server.shutdown();
    }
}
