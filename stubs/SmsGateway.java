/*
 * Stand-in for the SMS provider's HTTP gateway, which can't be had here. Not part of the library:
 * it lets SmsClient, SySmsClient and ClSmsClient (and the two main methods) run against this
 * machine. Start it with:  java stubs/SmsGateway.java PORT ACCOUNT PASSWORD
 *
 * - A form post (account, pswd, mobile, msg, ...) is answered "<timestamp>,<code>": 0 sent,
 *   101 unknown account, 102 wrong password, 107 a malformed number (mobile may list several,
 *   comma-separated).
 * - A JSON post must carry "Authorization: Basic base64(ACCOUNT:PASSWORD)", or it gets a 401; it
 *   is answered {"status":1,"msg":...} when sent, {"status":107,...} for a malformed phoneNo.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsGateway {

    private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");

    private static final Pattern PHONE_NO = Pattern.compile("\"phoneNo\"\\s*:\\s*\"([^\"]*)\"");

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        String account = args[1];
        String password = args[2];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
            if (type.startsWith("application/json")) {
                String expected = "Basic " + Base64.getEncoder()
                        .encodeToString((account + ":" + password).getBytes(StandardCharsets.UTF_8));
                if (!expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                    reply(exchange, 401, "{\"status\":401,\"msg\":\"认证失败\"}");
                    return;
                }
                Matcher phoneNo = PHONE_NO.matcher(body);
                boolean valid = phoneNo.find() && MOBILE.matcher(phoneNo.group(1)).matches();
                reply(exchange, 200, valid ? "{\"status\":1,\"msg\":\"发送成功\"}"
                        : "{\"status\":107,\"msg\":\"包含错误的手机号码\"}");
                return;
            }
            Map<String, String> form = new HashMap<>();
            for (String pair : body.split("&")) {
                String[] nameValue = pair.split("=", 2);
                form.put(nameValue[0], nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
            }
            String code = "0";
            if (!account.equals(form.get("account"))) {
                code = "101";
            } else if (!password.equals(form.get("pswd"))) {
                code = "102";
            } else {
                for (String mobile : String.valueOf(form.get("mobile")).split(",")) {
                    if (!MOBILE.matcher(mobile.trim()).matches()) {
                        code = "107";
                    }
                }
            }
            reply(exchange, 200, new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + "," + code + "\n");
        });
        server.start();
        System.out.println("SMS gateway stand-in on 127.0.0.1:" + port);
    }

    private static void reply(HttpExchange exchange, int status, String text) throws java.io.IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
