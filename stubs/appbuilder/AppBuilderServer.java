package appbuilder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Small stand-in for the app builder's server, on 127.0.0.1. Each answer is computed from the query
 * and the data file (apps.tsv: package, page url, version, buildversion, update file beside it):
 * /permissions.php?platform=0&uid=PACKAGE gives the page url, /upver.php?package=PACKAGE the update,
 * /download?package=PACKAGE the update file. An unknown package gets {"error_code":0}.
 */
public class AppBuilderServer
{
	final HttpServer mServer;
	final File mDataFile;
	
	public AppBuilderServer(int port, File dataFile) throws IOException
	{
		mDataFile = dataFile;
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mServer.createContext("/", this::handle);
		mServer.start();
	}
	
	public String getBaseUrl()
	{
		return "http://127.0.0.1:" + mServer.getAddress().getPort();
	}
	
	public void stop()
	{
		mServer.stop(0);
	}
	
	void handle(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		try {
			String[] app = findApp(queryValue(query, path.equals("/permissions.php") ? "uid" : "package"));
			File file = app == null ? null : new File(mDataFile.getParentFile(), app[4]);
			if (path.equals("/download")) {
				if (file == null || !file.isFile()) {
					exchange.sendResponseHeaders(404, -1);
				}
				else {
					send(exchange, "application/vnd.android.package-archive", Files.readAllBytes(file.toPath()));
				}
				return;
			}
			JSONObject answer = new JSONObject().put("error_code", app == null ? 0 : 1);
			if (app != null && path.equals("/permissions.php")) {
				answer.put("url", app[1]);
			}
			else if (app != null && path.equals("/upver.php")) {
				answer.put("version", app[2]).put("buildversion", Integer.parseInt(app[3]))
						.put("download_url", getBaseUrl() + "/download?package=" + app[0])
						.put("file_size", file.length()).put("apk_name", app[4]);
			}
			send(exchange, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
		}
		catch (JSONException e) {
			throw new IOException(e);
		}
		finally {
			exchange.close();
		}
	}
	
	String[] findApp(String packageName) throws IOException
	{
		for (String line : Files.readAllLines(mDataFile.toPath(), StandardCharsets.UTF_8)) {
			String[] fields = line.split("\t");
			if (!line.startsWith("#") && fields.length == 5 && fields[0].equals(packageName)) {
				return fields;
			}
		}
		return null;
	}
	
	static String queryValue(String query, String name)
	{
		for (String pair : query == null ? new String[0] : query.split("&")) {
			String[] parts = pair.split("=", 2);
			if (parts.length == 2 && parts[0].equals(name)) {
				return URLDecoder.decode(parts[1], StandardCharsets.UTF_8);
			}
		}
		return null;
	}
	
	static void send(HttpExchange exchange, String type, byte[] body) throws IOException
	{
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
