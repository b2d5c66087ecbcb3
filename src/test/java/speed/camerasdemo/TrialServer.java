package speed.camerasdemo;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The test's own trial server on this machine, answering every check with one expiry date. */
class TrialServer implements AutoCloseable {

	private final HttpServer server;
	/**
	 * Written on the server's thread and read by the test after the launch.
	 */
	String received;

	TrialServer(String expiry) throws IOException {
		// A backlog of 0 leaves the queue length to the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/check.php", exchange -> {
			received = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] answer = expiry.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
	}

	@Override
	public void close() {
		// A delay of 0 stops the server at once, without waiting for open exchanges.
		server.stop(0);
	}
}
