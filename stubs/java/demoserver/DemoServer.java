package demoserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in for the common library demo's Stub server (http://192.168.21.192:8090/Stub/*.do), the server behind
 * DemoFacade.sServerUrl that the employee and people demos (EmployeeProxy, PeopleProxy) send their requests to.
 * It keeps the employees in memory and answers in the XML that the demo's *Resp classes read (errcode, id, one
 * content element per employee): getemployeelist.do, getemployee.do, addemployee.do, updateemployee.do and
 * deleteemployee.do. The fields (id, name, position, description) come from the query string; the demo sends
 * none (it keeps what it changed in its local cache), so an add without fields answers a new id but keeps no
 * record, an update or delete without an id changes nothing and succeeds, while one naming an unknown id answers
 * errcode 1. Other paths answer 404. Listens on 127.0.0.1 only.
 */
public final class DemoServer {
    public static final int DEFAULT_PORT = 8090;

    private static final String[] FIELDS = {"id", "name", "position", "description"};

    private final HttpServer http;

    private final Map<String, Map<String, String>> employees = new LinkedHashMap<String, Map<String, String>>();

    private int lastId;

    private DemoServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/Stub/", this::exchange);
        add(params("name=张三&position=经理"));
        add(params("name=李四&position=工程师"));
        add(params("name=王五&position=测试员"));
    }

    /** Starts a server on 127.0.0.1 at the port (0: a free one). */
    public static DemoServer start(int port) throws IOException {
        DemoServer server = new DemoServer(port);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        DemoServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Demo stand-in server at " + server.getUrl());
    }

    /** The base URL for DemoFacade.sServerUrl. */
    public String getUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/Stub/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The employees kept now, by id. */
    public synchronized Map<String, Map<String, String>> getEmployees() {
        return new LinkedHashMap<String, Map<String, String>>(employees);
    }

    private void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = params(ex.getRequestURI().getRawQuery());
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><resp>");
        synchronized (this) {
            Map<String, String> employee = p.get("id") == null ? null : employees.get(p.get("id"));
            if (path.endsWith("/getemployeelist.do")) {
                element(x, "errcode", "0");
                for (Map<String, String> e : employees.values()) {
                    content(x, e);
                }
            } else if (path.endsWith("/getemployee.do")) {
                element(x, "errcode", employee == null ? "1" : "0");
                content(x, employee);
            } else if (path.endsWith("/addemployee.do")) {
                element(x, "errcode", "0");
                element(x, "id", add(p));
            } else if (path.endsWith("/updateemployee.do") || path.endsWith("/deleteemployee.do")) {
                boolean found = p.get("id") == null || employee != null;
                if (employee != null && path.endsWith("/updateemployee.do")) {
                    employee.putAll(p);
                } else if (employee != null) {
                    employees.remove(p.get("id"));
                }
                element(x, "errcode", found ? "0" : "1");
            } else {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
        }
        byte[] out = x.append("</resp>").toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private String add(Map<String, String> p) {
        Map<String, String> employee = new LinkedHashMap<String, String>(p);
        employee.put("id", String.valueOf(++lastId));
        if (employee.size() > 1) {
            employees.put(employee.get("id"), employee);
        }
        return employee.get("id");
    }

    private static void content(StringBuilder x, Map<String, String> employee) {
        if (employee != null) {
            x.append("<content>");
            for (String field : FIELDS) {
                element(x, field, employee.get(field));
            }
            x.append("</content>");
        }
    }

    private static void element(StringBuilder x, String name, String value) {
        if (value != null) {
            x.append('<').append(name).append('>').append(value.replace("&", "&amp;").replace("<", "&lt;"))
                    .append("</").append(name).append('>');
        }
    }

    private static Map<String, String> params(String query) {
        Map<String, String> p = new HashMap<String, String>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return p;
    }
}
