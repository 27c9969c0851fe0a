/*
 * Stand-in for the traffic feed, the outside server that the map server reads live traffic from.
 * It is not the real feed: it listens on PORT on this machine and sends each connection the lines
 * of FILE ("street name<TAB>multiplier"), then forwards each line typed on its own standard input
 * to every connection, until that input ends.
 *
 * Run with: java stubs/TrafficFeed.java PORT FILE
 */

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TrafficFeed {

	public static void main(String[] args) throws IOException {
		if (args.length != 2) {
			System.err.println("ERROR: There should be 2 arguments : port file");
			return;
		}
		List<String> lines = Files.readAllLines(Paths.get(args[1]));
		List<PrintWriter> clients = new CopyOnWriteArrayList<PrintWriter>();
		ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
		Thread acceptor = new Thread(() -> {
			while (true) {
				try {
					Socket socket = server.accept();
					PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
					for (String line : lines) {
						out.println(line);
					}
					clients.add(out);
				} catch (IOException e) {
					return;
				}
			}
		});
		acceptor.setDaemon(true);
		acceptor.start();
		System.out.println("TrafficFeed: listening on port " + server.getLocalPort());
		BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = stdin.readLine()) != null) {
			for (PrintWriter out : clients) {
				out.println(line);
			}
		}
		server.close();
	}
}
