/*
 * Stand-in for the VCMS web service (a .NET SOAP service and its web site, which can't be had):
 * a small server on 127.0.0.1:18080 (JDK com.sun.net.httpserver) that answers the SOAP 1.1
 * methods the app calls at /WebService.asmx (see StubService), serves files under /UploadFiles/
 * and the update package at /Home/DownloadApk. The tests start it in-process; the README runs
 * its main. SMS codes it "sends" are printed on System.out (the SMS gateway is a device).
 */
package com.nortaza.vcms.stub;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import static java.net.HttpURLConnection.HTTP_BAD_METHOD;
import static java.net.HttpURLConnection.HTTP_INTERNAL_ERROR;
import static java.net.HttpURLConnection.HTTP_NOT_FOUND;
import static java.net.HttpURLConnection.HTTP_OK;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class StubWebService {
	public static final int PORT = 18080;
	private static final String NAMESPACE = "http://www.service.example/";
	private static final String ENVELOPE = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope"
			+ " xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
			+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
			+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>";
	private static StubWebService running;
	/** The state outlives a stop and a new start, so any instance's reset and smsCode act on it. */
	private static StubService service;

	/** Set when this copy of the class runs in Robolectric's sandbox: the server it forwards to. */
	private final Object delegate;
	private final HttpServer server;
	private final ExecutorService executor;

	private StubWebService(Object delegate) {
		this.delegate = delegate;
		this.server = null;
		this.executor = null;
	}

	private StubWebService() throws IOException {
		delegate = null;
		if (service == null) {
			StubService loaded = new StubService();
			loaded.reset(dataFile());
			service = loaded;
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 0);
		server.createContext("/WebService.asmx", this::soap);
		server.createContext("/UploadFiles/", this::uploadFile);
		server.createContext("/Home/DownloadApk", ex -> send(ex, HTTP_OK, "application/vnd.android.package-archive", StubFiles.apk()));
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "StubWebService");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		server.start();
	}

	/**
	 * Starts the server once per JVM, or returns the running one. Robolectric loads test classes
	 * again in its sandbox, so a sandboxed copy of this class starts (or finds) the one in the
	 * system class loader and forwards to it.
	 */
	public static synchronized StubWebService start() {
		ClassLoader system = ClassLoader.getSystemClassLoader();
		if (StubWebService.class.getClassLoader() != system) {
			try {
				return new StubWebService(system.loadClass(StubWebService.class.getName()).getMethod("start").invoke(null));
			} catch (ClassNotFoundException e) {
				// not on the system class path: serve from this copy
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		if (running == null) {
			try {
				running = new StubWebService();
			} catch (IOException e) {
				throw new IllegalStateException("cannot start the stub web service on 127.0.0.1:" + PORT, e);
			}
		}
		return running;
	}

	public void stop() {
		if (delegate != null) {
			forward("stop");
			return;
		}
		synchronized (StubWebService.class) {
			server.stop(0);
			executor.shutdownNow();
			if (running == this) {
				running = null;
			}
		}
	}

	/** Reloads data.json and forgets customers, favourites, points, SMS codes and uploads. */
	public synchronized void reset() {
		if (delegate != null) {
			forward("reset");
			return;
		}
		try {
			service.reset(dataFile());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The last code "sent" to that mobile number for that smsType, or null. */
	public String smsCode(String mobileNo, String smsType) {
		if (delegate != null) {
			return (String) forward("smsCode", mobileNo, smsType);
		}
		return service.smsCode(mobileNo, smsType);
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("Stub web service at http://127.0.0.1:" + PORT + "/WebService.asmx (data: "
				+ dataFile().getAbsolutePath() + "); stop it with Ctrl-C");
		Thread.currentThread().join();
	}

	private static File dataFile() {
		return new File(System.getProperty("vcms.stub.data", "stubs/server/data.json"));
	}

	private Object forward(String method, String... args) {
		try {
			Class<?>[] types = new Class<?>[args.length];
			java.util.Arrays.fill(types, String.class);
			return delegate.getClass().getMethod(method, types).invoke(delegate, (Object[]) args);
		} catch (InvocationTargetException e) {
			throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** POST /WebService.asmx: the body's first element names the method, its children are the parameters. */
	private void soap(HttpExchange ex) throws IOException {
		if (!"POST".equals(ex.getRequestMethod())) {
			send(ex, HTTP_BAD_METHOD, "text/plain; charset=utf-8", "POST a SOAP 1.1 envelope here".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String method;
		Map<String, String> params = new LinkedHashMap<String, String>();
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element envelope = factory.newDocumentBuilder().parse(ex.getRequestBody()).getDocumentElement();
			Element body = null;
			for (Element e = child(envelope); e != null; e = next(e)) {
				if ("Body".equals(e.getLocalName())) {
					body = e;
				}
			}
			Element call = body == null ? null : child(body);
			if (call == null) {
				throw new IllegalArgumentException("no method in the SOAP body");
			}
			method = call.getLocalName();
			for (Element param = child(call); param != null; param = next(param)) {
				params.put(param.getLocalName(), param.getTextContent());
			}
		} catch (Exception e) {
			fault(ex, "soap:Client", "Bad SOAP request: " + e.getMessage());
			return;
		}
		JsonObject result;
		try {
			result = service.call(method, params);
		} catch (RuntimeException e) {
			fault(ex, "soap:Server", e.toString());
			return;
		}
		if (result == null) {
			fault(ex, "soap:Client", "Unknown method " + method);
			return;
		}
		String xml = ENVELOPE + "<" + method + "Response xmlns=\"" + NAMESPACE + "\"><" + method + "Result>"
				+ escape(result.toString()) + "</" + method + "Result></" + method + "Response></soap:Body></soap:Envelope>";
		send(ex, HTTP_OK, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	private void fault(HttpExchange ex, String code, String message) throws IOException {
		String xml = ENVELOPE + "<soap:Fault><faultcode>" + code + "</faultcode><faultstring>" + escape(message)
				+ "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
		send(ex, HTTP_INTERNAL_ERROR, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	/** GET /UploadFiles/path: an uploaded file, else a generated video or a blank picture. */
	private void uploadFile(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring("/UploadFiles/".length()).replaceAll("/+", "/");
		path = path.startsWith("/") ? path.substring(1) : path;
		String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
		byte[] bytes = service.file(path);
		if (bytes != null) {
			send(ex, HTTP_OK, ext.matches("jpe?g") ? "image/jpeg" : ext.equals("png") ? "image/png" : "application/octet-stream", bytes);
		} else if (ext.matches("mp4|flv|m3u8|3gp|mov|avi|mkv")) {
			send(ex, HTTP_OK, "video/mp4", StubFiles.video());
		} else if (ext.matches("png|jpe?g|gif|bmp|webp")) {
			send(ex, HTTP_OK, "image/png", StubFiles.blankPng());
		} else {
			send(ex, HTTP_NOT_FOUND, "text/plain; charset=utf-8", ("No file " + path).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	private static Element child(Node parent) {
		Node n = parent.getFirstChild();
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
			n = n.getNextSibling();
		}
		return (Element) n;
	}

	private static Element next(Node node) {
		Node n = node.getNextSibling();
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
			n = n.getNextSibling();
		}
		return (Element) n;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
