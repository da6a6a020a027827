/*
 * Stands in for the publisher's server (the api root named by the manifest meta-data
 * com.valravan.api_url): version check, banner/notice flag, notice list, log upload with its block
 * answer, banner list and mailbox gifts. A plain JDK HTTP server on 127.0.0.1 that the launcher and
 * the tests start and point the app at; what it serves is set through the control methods below.
 */
package com.valravan.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublisherServer {
    private HttpServer server;
    private String version = "1.0.0";
    private boolean bannerFlag = true;
    private final Set<String> blockedUsers = new HashSet<String>();
    private final List<JSONObject> notices = new ArrayList<JSONObject>();
    private final List<JSONObject> banners = new ArrayList<JSONObject>();
    private final List<JSONObject> gifts = new ArrayList<JSONObject>();
    private final List<String> requestEndpoints = new ArrayList<String>();
    private final List<Map<String, String>> requestParams = new ArrayList<Map<String, String>>();
    private int nextGiftNo = 1;

    public static PublisherServer start() {
        PublisherServer publisherServer = new PublisherServer();
        try {
            publisherServer.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        publisherServer.server.createContext("/mobile/api/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                publisherServer.answer(exchange);
            }
        });
        publisherServer.server.start();
        return publisherServer;
    }

    public String getRootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/mobile/api/";
    }

    public void stop() {
        server.stop(0);
    }

    // ---- control methods -------------------------------------------------------------------

    /** The version get_versioncode.php names as the newest, e.g. "1.0.1". */
    public synchronized void setVersion(String _version) {
        version = _version;
    }

    /** banner_ui_flag.php answers UI_FLAG "1" when on, "0" when off. On at start. */
    public synchronized void setBannerFlag(boolean _on) {
        bannerFlag = _on;
    }

    /** collect_log.php answers STAT_CODE "2" (block) for this user id from now on. */
    public synchronized void blockUser(String _userId) {
        blockedUsers.add(_userId);
    }

    /** A picture this server serves: one solid colour, made from the name. */
    public String imageUrl(String _name) {
        return getRootUrl() + "img/" + _name + ".png";
    }

    /** Adds a notice to get_images_banner.php's IMAGE_VIEW list; up to three links. */
    public synchronized void addNotice(String _smallImageUrl, String _imageUrl, String... _targetUrls) {
        JSONObject notice = links(_targetUrls);
        put(notice, "SMALL_IMAGE_URL", _smallImageUrl);
        put(notice, "IMAGE_URL", _imageUrl);
        notices.add(notice);
    }

    /** Adds a banner to get_banner_list.php's BANNER_LIST; up to three links. */
    public synchronized void addBanner(String _imageUrl, String... _targetUrls) {
        JSONObject banner = links(_targetUrls);
        put(banner, "IMAGE_URL", _imageUrl);
        banners.add(banner);
    }

    /** Adds a mailbox gift for a user and returns its gift number. */
    public synchronized int addGift(String _userId, int _giftType, int _giftTypeId, int _amount, String _title, String _message) {
        int giftNo = nextGiftNo++;
        JSONObject gift = new JSONObject();
        put(gift, "GIFT_NO", "" + giftNo);
        put(gift, "GIFT_TYPE", "" + _giftType);
        put(gift, "GIFT_TYPE_ID", "" + _giftTypeId);
        put(gift, "GIFT_AMOUNT", "" + _amount);
        put(gift, "GIFT_TITLE", _title);
        put(gift, "GIFT_MESSAGE", _message);
        put(gift, "user_id", _userId);
        put(gift, "received", "0");
        gifts.add(gift);
        return giftNo;
    }

    /** The parameters (form and query) of every request to an endpoint, e.g. "collect_log.php", oldest first. */
    public synchronized List<Map<String, String>> getRequests(String _endpoint) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (int i = 0; i < requestEndpoints.size(); i++) {
            if (requestEndpoints.get(i).equals(_endpoint)) {
                list.add(requestParams.get(i));
            }
        }
        return list;
    }

    // ---- serving ---------------------------------------------------------------------------

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String endpoint = path.substring(path.lastIndexOf('/') + 1);
        if (path.contains("/img/")) {
            respond(exchange, 200, "image/png", png(endpoint));
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);

        JSONObject json;
        synchronized (this) {
            requestEndpoints.add(endpoint);
            requestParams.add(params);
            json = reply(endpoint, params);
        }
        if (json == null) {
            respond(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            respond(exchange, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject reply(String _endpoint, Map<String, String> _params) {
        JSONObject json = new JSONObject();
        if (_endpoint.equals("get_versioncode.php")) {
            put(json, "update_version", version);
        } else if (_endpoint.equals("banner_ui_flag.php")) {
            put(json, "UI_FLAG", bannerFlag ? "1" : "0");
        } else if (_endpoint.equals("get_images_banner.php")) {
            put(json, "STAT_CODE", "1");
            put(json, "IMAGE_VIEW", new JSONArray(notices));
        } else if (_endpoint.equals("get_banner_list.php")) {
            put(json, "STAT_CODE", "1");
            put(json, "BANNER_LIST", new JSONArray(banners));
        } else if (_endpoint.equals("collect_log.php")) {
            put(json, "STAT_CODE", blockedUsers.contains(_params.get("kakao_id")) ? "2" : "1");
        } else if (_endpoint.equals("get_gift_list.php")) {
            JSONArray list = new JSONArray();
            for (JSONObject gift : gifts) {
                if (gift.optString("user_id").equals(_params.get("user_id")) && gift.optString("received").equals("0")) {
                    JSONObject item = new JSONObject();
                    for (String key : new String[] { "GIFT_NO", "GIFT_TYPE", "GIFT_TYPE_ID", "GIFT_AMOUNT", "GIFT_TITLE", "GIFT_MESSAGE" }) {
                        put(item, key, gift.optString(key));
                    }
                    list.put(item);
                }
            }
            put(json, "STAT_CODE", "1");
            put(json, "GIFT_LIST", list);
        } else if (_endpoint.equals("receive_gift.php")) {
            put(json, "STAT_CODE", "2");
            for (JSONObject gift : gifts) {
                if (gift.optString("user_id").equals(_params.get("user_id")) && gift.optString("GIFT_NO").equals(_params.get("gift_no"))
                        && gift.optString("received").equals("0")) {
                    put(gift, "received", "1");
                    put(json, "STAT_CODE", "1");
                }
            }
        } else {
            return null;
        }
        return json;
    }

    private static JSONObject links(String[] _targetUrls) {
        JSONObject item = new JSONObject();
        String[] keys = { "TARGET_URL", "TARGET2_URL", "TARGET3_URL" };
        for (int i = 0; i < keys.length; i++) {
            put(item, keys[i], i < _targetUrls.length ? _targetUrls[i] : "");
        }
        return item;
    }

    private static void put(JSONObject _json, String _key, Object _value) {
        try {
            _json.put(_key, _value);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private static void parse(String _form, Map<String, String> _params) {
        if (_form == null || _form.isEmpty()) {
            return;
        }
        for (String pair : _form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            _params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream _in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = _in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static byte[] png(String _name) throws IOException {
        BufferedImage img = new BufferedImage(320, 120, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((_name.hashCode() & 0xff) / 255f, 0.6f, 0.9f);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void respond(HttpExchange _exchange, int _code, String _type, byte[] _body) throws IOException {
        _exchange.getResponseHeaders().set("Content-Type", _type);
        _exchange.sendResponseHeaders(_code, _body.length);
        OutputStream os = _exchange.getResponseBody();
        os.write(_body);
        os.close();
    }
}
