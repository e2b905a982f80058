// Заглушка сервера издателя (Constants.DOMEN): настоящий сервер здесь недоступен. Программа отдает
// файлы папки (markcheck.php с меткой, ad.xml, ad1.xml, ad.png, ad1.png) по пути, который называет
// Constants.DOMEN. Приложение приходит к ней через прокси-настройки JVM (http.proxyHost и
// http.proxyPort): запрос несет полный адрес, из него берется путь.
// Запуск: java stubs/adserver/AdServer.java [порт, 8080] [папка, stubs/adserver/files]

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class AdServer {

    static final String PATH = "/allappscripts/newbook/";

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path dir = Paths.get(args.length > 1 ? args[1] : "stubs/adserver/files");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, exchange -> {
            Path file = dir.resolve(exchange.getRequestURI().getPath().substring(PATH.length()));
            if (Files.isRegularFile(file)) {
                byte[] body = Files.readAllBytes(file);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        System.out.println("ad server: 127.0.0.1:" + port + PATH + " <- " + dir);
    }
}
