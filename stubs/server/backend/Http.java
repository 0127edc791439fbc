package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Backend replacement (test code): one HTTP request with its parameters already parsed (query string, url-encoded
 * form or multipart form), plus the reply helpers. Query strings are percent-decoded without turning '+' into a
 * space (the app sends raw text in queries); a query piece without '=' is glued back to the value before
 * it with '&' (a raw '&' inside feedback text).
 */
final class Http {
    /** A file part of a multipart upload. */
    static final class Part {
        final String name, fileName;
        final byte[] data;
        Part(String name, String fileName, byte[] data) { this.name = name; this.fileName = fileName; this.data = data; }
    }

    /** Thrown by handlers to answer with a non-200 status_code. */
    static final class ApiError extends RuntimeException {
        final int code;
        ApiError(int code, String status) { super(status); this.code = code; }
    }

    final HttpExchange ex;
    final String method, path;
    final Map<String, String> params = new LinkedHashMap<String, String>();
    final Map<String, Part> files = new LinkedHashMap<String, Part>();

    Http(HttpExchange ex) throws IOException {
        this.ex = ex;
        this.method = ex.getRequestMethod().toUpperCase();
        this.path = decode(ex.getRequestURI().getRawPath(), false);
        parseQuery(ex.getRequestURI().getRawQuery(), false);
        if ("POST".equals(method) || "PUT".equals(method)) {
            byte[] body = readAll(ex.getRequestBody());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            ct = ct == null ? "" : ct;
            if (ct.toLowerCase().startsWith("multipart/form-data")) parseMultipart(body, ct);
            else if (body.length > 0) parseQuery(new String(body, StandardCharsets.UTF_8), true);
        }
    }

    /** "http://host[:port]" as the client addressed this server; every URL the server hands out is built on it. */
    String base() {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) host = "127.0.0.1:" + ex.getLocalAddress().getPort();
        return "http://" + host;
    }

    String url(String relPath) {
        if (relPath == null || relPath.isEmpty()) return relPath;
        if (relPath.startsWith("http://") || relPath.startsWith("https://")) return relPath;
        return base() + relPath;
    }

    // ---- parameters --------------------------------------------------------------------------------------------

    /** A parameter, or null when it is absent, empty or the text "null" (the app sends null values as "null"). */
    String str(String k) {
        String v = params.get(k);
        if (v == null) return null;
        v = v.trim();
        return v.isEmpty() || "null".equals(v) ? null : v;
    }

    String raw(String k) { return params.get(k); }

    String need(String k) {
        String v = str(k);
        if (v == null) throw new ApiError(4000, "缺少参数 " + k);
        return v;
    }

    Integer intOrNull(String k) {
        String v = str(k);
        if (v == null) return null;
        try { return (int) Double.parseDouble(v); } catch (NumberFormatException e) { throw new ApiError(4000, "参数格式错误 " + k); }
    }

    int integer(String k, int def) { Integer v = intOrNull(k); return v == null ? def : v; }

    int needInt(String k) { Integer v = intOrNull(k); if (v == null) throw new ApiError(4000, "缺少参数 " + k); return v; }

    Long longOrNull(String k) {
        String v = str(k);
        if (v == null) return null;
        try { return (long) Double.parseDouble(v); } catch (NumberFormatException e) { throw new ApiError(4000, "参数格式错误 " + k); }
    }

    Double dbl(String k) {
        String v = str(k);
        if (v == null) return null;
        try { return Double.parseDouble(v); } catch (NumberFormatException e) { throw new ApiError(4000, "参数格式错误 " + k); }
    }

    // ---- replies -----------------------------------------------------------------------------------------------

    void send(int httpCode, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        if ("HEAD".equals(method)) {
            ex.sendResponseHeaders(httpCode, -1);
        } else {
            ex.sendResponseHeaders(httpCode, body.length == 0 ? -1 : body.length);
            if (body.length > 0) { OutputStream os = ex.getResponseBody(); os.write(body); os.close(); }
        }
        ex.close();
    }

    void sendText(int httpCode, String contentType, String text) throws IOException {
        send(httpCode, contentType + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    void json(String text) throws IOException { sendText(200, "application/json", text); }

    void html(String text) throws IOException { sendText(200, "text/html", text); }

    // ---- parsing -----------------------------------------------------------------------------------------------

    private void parseQuery(String q, boolean form) {
        if (q == null || q.isEmpty()) return;
        String lastKey = null;
        for (String piece : q.split("&", -1)) {
            int eq = piece.indexOf('=');
            String key = eq < 0 ? null : decode(piece.substring(0, eq), form);
            if (key == null || !key.matches("[A-Za-z_][A-Za-z0-9_]*")) {
                // not "name=value": a raw '&' inside the previous value
                if (lastKey != null && !form) params.put(lastKey, params.get(lastKey) + "&" + decode(piece, false));
                continue;
            }
            params.put(key, decode(piece.substring(eq + 1), form));
            lastKey = key;
        }
    }

    /** Percent-decoding (UTF-8); '+' is a space only in url-encoded forms; a broken escape is kept as text. */
    static String decode(String s, boolean plusIsSpace) {
        if (s == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < b.length; i++) {
            byte c = b[i];
            if (c == '%' && i + 2 < b.length && hex(b[i + 1]) >= 0 && hex(b[i + 2]) >= 0) {
                out.write(hex(b[i + 1]) * 16 + hex(b[i + 2]));
                i += 2;
            } else if (c == '+' && plusIsSpace) {
                out.write(' ');
            } else {
                out.write(c);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int hex(byte c) {
        if (c >= '0' && c <= '9') return c - '0';
        if (c >= 'a' && c <= 'f') return c - 'a' + 10;
        if (c >= 'A' && c <= 'F') return c - 'A' + 10;
        return -1;
    }

    private void parseMultipart(byte[] body, String ct) {
        String boundary = null;
        for (String p : ct.split(";")) {
            p = p.trim();
            if (p.toLowerCase().startsWith("boundary=")) boundary = p.substring(9).replace("\"", "");
        }
        if (boundary == null) throw new ApiError(4000, "multipart 缺少 boundary");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        List<Integer> marks = new ArrayList<Integer>();
        for (int i = indexOf(body, delim, 0); i >= 0; i = indexOf(body, delim, i + delim.length)) marks.add(i);
        for (int m = 0; m + 1 < marks.size(); m++) {
            int start = marks.get(m) + delim.length;
            int end = marks.get(m + 1);
            if (start + 2 > end) continue;
            start += 2; // CRLF after the delimiter
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > end) continue;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataStart = headEnd + 4, dataEnd = end - 2; // CRLF before the next delimiter
            if (dataEnd < dataStart) dataEnd = dataStart;
            String name = headerAttr(head, "name"), fileName = headerAttr(head, "filename");
            if (name == null) continue;
            byte[] data = new byte[dataEnd - dataStart];
            System.arraycopy(body, dataStart, data, 0, data.length);
            if (fileName != null) files.put(name, new Part(name, fileName, data));
            else params.put(name, new String(data, StandardCharsets.UTF_8));
        }
    }

    private static String headerAttr(String head, String attr) {
        for (String line : head.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition")) continue;
            for (String p : line.split(";")) {
                p = p.trim();
                if (p.startsWith(attr + "=")) {
                    String v = p.substring(attr.length() + 1);
                    if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) v = v.substring(1, v.length() - 1);
                    return v;
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
