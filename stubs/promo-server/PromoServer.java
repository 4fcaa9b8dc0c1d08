// Stand-in for the promo (ad) server that com.teldarel.banner.getAppPackagename_listbanner_icon
// calls: a plain loopback server that lists and serves the PNG images of one folder, nothing more.
// Run: java stubs/promo-server/PromoServer.java <port> <image-folder>, then start the app's JVM with
// -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port> so its http:// requests (proxy requests with
// absolute URIs) arrive here.
//   POST (any SOAP 1.1 call, e.g. GetAppsData): replies <Method>Response/<Method>Result with one
//        <string>FolderName/<package>.png</string> per image file (package = file name without .png).
//   GET  .../<package>.png (any host and path): the image file of that name, else 404.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class PromoServer {
	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	static File folder;

	public static void main(String[] args) throws IOException {
		folder = new File(args[1]);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", PromoServer::handle);
		server.start();
		System.out.println("PromoServer on 127.0.0.1:" + server.getAddress().getPort() + " serving " + folder.getAbsolutePath());
	}

	static void handle(HttpExchange ex) throws IOException {
		try {
			if ("POST".equals(ex.getRequestMethod())) {
				soap(ex);
			} else {
				// getPath() is the path for an absolute URI (proxy request) as well as a plain one.
				String path = ex.getRequestURI().getPath();
				File f = new File(folder, path.substring(path.lastIndexOf('/') + 1));
				if (path.endsWith(".png") && f.isFile()) {
					send(ex, 200, "image/png", Files.readAllBytes(f.toPath()));
				} else {
					send(ex, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
				}
			}
		} finally {
			ex.close();
		}
	}

	/** Answers the call named by the Body's first element with the image list, or a Fault. */
	static void soap(HttpExchange ex) throws IOException {
		Element call;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			Element body = (Element) dbf.newDocumentBuilder().parse(ex.getRequestBody()).getElementsByTagNameNS(ENV, "Body").item(0);
			call = first(body.getFirstChild());
			if (call == null) {
				throw new IllegalArgumentException("empty Body");
			}
		} catch (Exception e) {
			String fault = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + esc(String.valueOf(e.getMessage()))
					+ "</faultstring></soap:Fault>";
			send(ex, 500, "text/xml; charset=utf-8", envelope(fault));
			return;
		}
		String method = call.getLocalName(), ns = call.getNamespaceURI() == null ? "" : call.getNamespaceURI();
		String prefix = "";
		for (Element p = first(call.getFirstChild()); p != null; p = first(p.getNextSibling())) {
			if ("FolderName".equals(p.getLocalName()) && !p.getTextContent().isEmpty()) {
				prefix = p.getTextContent() + "/";
			}
		}
		String[] names = folder.list((d, n) -> n.endsWith(".png"));
		Arrays.sort(names);
		StringBuilder b = new StringBuilder("<" + method + "Response xmlns=\"" + esc(ns) + "\"><" + method + "Result>");
		for (String n : names) {
			b.append("<string>").append(esc(prefix + n)).append("</string>");
		}
		b.append("</" + method + "Result></" + method + "Response>");
		send(ex, 200, "text/xml; charset=utf-8", envelope(b.toString()));
	}

	static Element first(Node n) {
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
			n = n.getNextSibling();
		}
		return (Element) n;
	}

	static byte[] envelope(String body) {
		return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>" + body
				+ "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}
}
