/*
 * Part of the stand-in for the app's backend (see BackendServer), written from the app's callers
 * only: api/OvenCloudRestClient, api/OvenCloudUploader and the response and model classes.
 *
 * Small helpers the server needs and the JDK does not give in one call: reading a request, the
 * app's parameters (query string or a JSON body {"params":{...}}), multipart/form-data as the
 * uploader sends it, a tiny PNG for thumbnails, the duration of an MP4 file, HTML escaping.
 */
package com.pelbedex.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class BackendSupport {

    static final Charset UTF8 = Charset.forName("UTF-8");

    private BackendSupport() {
    }

    /** A refusal: the server answers HTTP 200 with this result code. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /**
     * One API request: its method, its path below "/v1/" split into segments, and its parameters.
     * GET and DELETE carry them in the query string; POST in a JSON body {"params":{...}}, where
     * values are strings, except "@"-keys (integers) and "["-values (arrays).
     */
    static final class Req {
        final String method;
        final List<String> segments;
        final Map<String, JsonElement> params;
        /** Set when the body could not be read as the app's JSON; the answer is then this failure. */
        Fail bodyError;
        /** The path segments that matched "*" in the last successful is(...). */
        String[] args = new String[0];

        Req(String method, List<String> segments, Map<String, JsonElement> params) {
            this.method = method;
            this.segments = segments;
            this.params = params;
        }

        /** True when the method and the path match; "*" matches one segment. */
        boolean is(String method, String pattern) {
            if (!this.method.equals(method)) return false;
            String[] parts = pattern.split("/");
            if (parts.length != segments.size()) return false;
            List<String> found = new ArrayList<String>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].equals("*")) {
                    found.add(segments.get(i));
                } else if (!parts[i].equals(segments.get(i))) {
                    return false;
                }
            }
            args = found.toArray(new String[0]);
            return true;
        }

        /** The value as text, or null when absent. */
        String str(String key) {
            JsonElement e = params.get(key);
            if (e == null || e.isJsonNull()) return null;
            if (e.isJsonPrimitive()) return e.getAsString();
            return e.toString();
        }

        /** The trimmed value; missing or empty fails with F000. */
        String required(String key) {
            String s = str(key);
            if (s == null || s.trim().length() == 0) throw new Fail("F000", "missing " + key);
            return s.trim();
        }

        long num(String key) {
            return parseLong(required(key), key);
        }

        Long optNum(String key) {
            String s = str(key);
            if (s == null || s.trim().length() == 0) return null;
            return parseLong(s.trim(), key);
        }

        /** A list of ids sent as a JSON array ([42]) or as its text ("[42]" or "42,43"). */
        List<Long> idList(String key) {
            JsonElement e = params.get(key);
            List<Long> ids = new ArrayList<Long>();
            if (e == null || e.isJsonNull()) throw new Fail("F000", "missing " + key);
            JsonArray array;
            if (e.isJsonArray()) {
                array = e.getAsJsonArray();
            } else {
                String text = e.getAsString().trim();
                if (!text.startsWith("[")) text = "[" + text + "]";
                try {
                    array = new JsonParser().parse(text).getAsJsonArray();
                } catch (RuntimeException ex) {
                    throw new Fail("F000", "bad " + key);
                }
            }
            for (JsonElement item : array) {
                ids.add(parseLong(item.getAsString(), key));
            }
            if (ids.isEmpty()) throw new Fail("F000", "empty " + key);
            return ids;
        }

        long arg(int i) {
            return parseLong(args[i], "path");
        }
    }

    static long parseLong(String s, String what) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            try {
                // "12.0" is still the integer 12.
                double d = Double.parseDouble(s.trim());
                if (d == Math.rint(d)) return (long) d;
            } catch (NumberFormatException ignored) {
            }
            throw new Fail("F000", "not a number: " + what);
        }
    }

    /** Query string (or an url-encoded form body) into name → value; the first value wins. */
    static Map<String, JsonElement> parseQuery(String raw) {
        Map<String, JsonElement> map = new LinkedHashMap<String, JsonElement>();
        if (raw == null || raw.length() == 0) return map;
        for (String pair : raw.split("&")) {
            if (pair.length() == 0) continue;
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            if (!map.containsKey(name)) map.put(name, new JsonPrimitive(value));
        }
        return map;
    }

    /** The "params" object of a POST body; an empty or broken body gives no params. */
    static Map<String, JsonElement> parseJsonParams(byte[] body) {
        Map<String, JsonElement> map = new LinkedHashMap<String, JsonElement>();
        String text = new String(body, UTF8).trim();
        if (text.length() == 0) return map;
        JsonElement root;
        try {
            root = new JsonParser().parse(text);
        } catch (RuntimeException e) {
            throw new Fail("F000", "body is not JSON");
        }
        if (!root.isJsonObject()) throw new Fail("F000", "body is not a JSON object");
        JsonObject object = root.getAsJsonObject();
        JsonElement params = object.get("params");
        if (params != null && params.isJsonObject()) object = params.getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : object.entrySet()) {
            map.put(e.getKey(), e.getValue());
        }
        return map;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[64 * 1024];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** One part of a multipart/form-data body. fileName is null for a text field. */
    static final class Part {
        String name;
        String fileName;
        byte[] data;

        String text() {
            return new String(data, UTF8);
        }
    }

    /** The boundary parameter of a multipart Content-Type header, or null. */
    static String boundaryOf(String contentType) {
        if (contentType == null) return null;
        for (String piece : contentType.split(";")) {
            String p = piece.trim();
            if (p.toLowerCase().startsWith("boundary=")) {
                String b = p.substring("boundary=".length());
                if (b.startsWith("\"") && b.endsWith("\"") && b.length() >= 2) {
                    b = b.substring(1, b.length() - 1);
                }
                return b;
            }
        }
        return null;
    }

    /** Splits a multipart/form-data body into its parts (RFC 7578). */
    static List<Part> parseMultipart(byte[] body, String boundary) {
        List<Part> parts = new ArrayList<Part>();
        byte[] delimiter = ("--" + boundary).getBytes(UTF8);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            // "--" after the delimiter closes the body.
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start = skipLineEnd(body, start);
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(UTF8), start);
            if (headerEnd < 0) break;
            String headers = new String(body, start, headerEnd - start, UTF8);
            int dataStart = headerEnd + 4;
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(UTF8), dataStart);
            if (next < 0) break;
            Part part = new Part();
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-disposition:")) {
                    part.name = headerParam(line, "name");
                    part.fileName = headerParam(line, "filename");
                }
            }
            part.data = new byte[next - dataStart];
            System.arraycopy(body, dataStart, part.data, 0, part.data.length);
            parts.add(part);
            pos = next + 2;
        }
        return parts;
    }

    private static int skipLineEnd(byte[] b, int i) {
        if (i < b.length && b[i] == '\r') i++;
        if (i < b.length && b[i] == '\n') i++;
        return i;
    }

    private static String headerParam(String line, String name) {
        for (String piece : line.split(";")) {
            String p = piece.trim();
            if (p.startsWith(name + "=")) {
                String v = p.substring(name.length() + 1);
                if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /**
     * The duration in ms of an MP4/MOV file, from the movie header box (moov/mvhd); 0 when the
     * bytes are not such a file.
     */
    static long mp4DurationMs(byte[] data) {
        int moov = findBox(data, 0, data.length, "moov");
        if (moov < 0) return 0;
        int moovEnd = boxEnd(data, moov);
        int mvhd = findBox(data, moov + 8, moovEnd, "mvhd");
        if (mvhd < 0) return 0;
        int p = mvhd + 8;
        if (p + 4 > data.length) return 0;
        int version = data[p] & 0xff;
        long timescale;
        long duration;
        if (version == 1) {
            if (p + 32 > data.length) return 0;
            timescale = readUInt(data, p + 20, 4);
            duration = readUInt(data, p + 24, 8);
        } else {
            if (p + 20 > data.length) return 0;
            timescale = readUInt(data, p + 12, 4);
            duration = readUInt(data, p + 16, 4);
        }
        if (timescale <= 0) return 0;
        return duration * 1000L / timescale;
    }

    private static int findBox(byte[] data, int from, int to, String type) {
        int p = from;
        while (p + 8 <= to) {
            int end = boxEnd(data, p);
            if (end <= p) return -1;
            if (new String(data, p + 4, 4, UTF8).equals(type)) return p;
            p = end;
        }
        return -1;
    }

    private static int boxEnd(byte[] data, int p) {
        long size = readUInt(data, p, 4);
        if (size == 1 && p + 16 <= data.length) size = readUInt(data, p + 8, 8);
        if (size == 0) return data.length;
        long end = p + size;
        if (size < 8 || end > data.length) return -1;
        return (int) end;
    }

    private static long readUInt(byte[] data, int p, int length) {
        long v = 0;
        for (int i = 0; i < length; i++) {
            v = (v << 8) | (data[p + i] & 0xff);
        }
        return v;
    }

    /** A plain one-colour RGB PNG of the given size. */
    static byte[] png(int width, int height, int rgb) {
        byte[] raw = new byte[height * (1 + width * 3)];
        int i = 0;
        for (int y = 0; y < height; y++) {
            raw[i++] = 0; // filter type: none
            for (int x = 0; x < width; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) {
            int n = deflater.deflate(buffer);
            compressed.write(buffer, 0, n);
        }
        deflater.end();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        writeInt(header, width);
        writeInt(header, height);
        header.write(8); // bit depth
        header.write(2); // colour type: RGB
        header.write(0); // compression
        header.write(0); // filter
        header.write(0); // interlace
        writeChunk(out, "IHDR", header.toByteArray());
        writeChunk(out, "IDAT", compressed.toByteArray());
        writeChunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void writeChunk(ByteArrayOutputStream out, String type, byte[] data) {
        writeInt(out, data.length);
        byte[] typeBytes = type.getBytes(UTF8);
        out.write(typeBytes, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    static String html(String s) {
        if (s == null) return "";
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            switch (c) {
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '&': b.append("&amp;"); break;
                case '"': b.append("&quot;"); break;
                case '\'': b.append("&#39;"); break;
                default: b.append(c);
            }
        }
        return b.toString();
    }
}
