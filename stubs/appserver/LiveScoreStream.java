// Part of the replacement server (AppServer): streams the live cricket scores it is given.
package appserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * GET .../cricket/livescore answers with a "text/event-stream": each non-empty file of the data
 * folder's directory of that path, in name order, is one event (its name the id, its lines the
 * data), then each file added later, until the client leaves. A comment each second finds out
 * whether it has.
 */
final class LiveScoreStream {

    private LiveScoreStream() {
    }

    /** Starts the stream on its own thread when the request asks for one. */
    static boolean serve(HttpExchange exchange, File dataDir) {
        String path = exchange.getRequestURI().getPath();
        if (!"GET".equals(exchange.getRequestMethod()) || !path.endsWith("/cricket/livescore")) {
            return false;
        }
        Thread thread = new Thread(() -> stream(exchange, new File(dataDir, path)), "LiveScoreStream");
        thread.setDaemon(true);
        thread.start();
        return true;
    }

    private static void stream(HttpExchange exchange, File scores) {
        Set<String> sent = new HashSet<>();
        try {
            exchange.getResponseHeaders().set("Content-Type", "text/event-stream");
            exchange.sendResponseHeaders(200, 0);
            OutputStream out = exchange.getResponseBody();
            for (int tick = 0; ; tick++) {
                String[] names = scores.list();
                if (names != null) {
                    Arrays.sort(names);
                    for (String name : names) {
                        String score = Files.readString(new File(scores, name).toPath()).trim();
                        if (!score.isEmpty() && sent.add(name)) {
                            out.write(("id: " + name + "\ndata: " + score.replace("\n", "\ndata: ") + "\n\n").getBytes(StandardCharsets.UTF_8));
                        }
                    }
                }
                if (tick % 10 == 0) {
                    out.write(": keep-alive\n\n".getBytes(StandardCharsets.UTF_8));
                }
                out.flush();
                Thread.sleep(100);
            }
        } catch (IOException | InterruptedException e) {
            // the client has left
        } finally {
            exchange.close();
        }
    }
}
