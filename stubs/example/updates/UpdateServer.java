/*
 * Заглушка сервера обновлений updates.example (настоящий сервер недоступен): отдаёт файлы
 * /android/version и /android/latest.apk из папки. Запросы приложения попадают сюда через прокси JVM
 * (http.proxyHost, http.proxyPort), адрес в коде приложения остаётся прежним.
 */
package example.updates;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class UpdateServer
{
	// запустить сервер на свободном порту этой машины и направить на него http-запросы JVM
	public static HttpServer start(final File folder) throws IOException
	{
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/android/", new HttpHandler()
		{
			@Override
			public void handle(HttpExchange exchange) throws IOException
			{
				File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
				if (file.isFile())
				{
					byte[] body = Files.readAllBytes(file.toPath());
					exchange.sendResponseHeaders(200, body.length);
					OutputStream output = exchange.getResponseBody();
					output.write(body);
					output.close();
				}
				else
				{
					exchange.sendResponseHeaders(404, -1);
				}
				exchange.close();
			}
		});
		server.start();
		System.setProperty("http.proxyHost", server.getAddress().getHostString());
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return server;
	}
}
