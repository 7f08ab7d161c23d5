/*
 * No session or cookie is ever checked and nothing a request sends changes the loaded data. Every
 * answer is made as for the data file's viewer, and the same target always gets the same answer,
 * whatever the HTTP method.
 */
package sitestub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import javax.imageio.ImageIO;

/**
 * Stand-in for the photo site, which can't be reached here: a small HTTP server on 127.0.0.1 that
 * answers the requests of the app's network/Ins classes from the made-up data in site.json. Each
 * answer is computed from what the request asks (shortcode, username, query hash and variables,
 * paging with first/after, search query); unknown names get the site's not-found page. Media URLs
 * serve plain placeholder images and a tiny video. The login page carries the viewer in its shared
 * data and sets a session cookie.
 *
 * Run on its own: java -cp target/classes:GSON_JAR sitestub.SiteServer [port] [data file]
 */
public class SiteServer {
    public static final String DATA_FILE = "stubs/sitestub/site.json";
    private static final String NOT_FOUND = "<html><body><h2>Sorry, this page isn't available.</h2></body></html>";

    private final ServerSocket serverSocket;
    private final JsonObject data;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, JsonObject> posts = new LinkedHashMap<>();
    private final Map<String, Function<JsonObject, JsonObject>> queries = new HashMap<>();
    private String base;

    public SiteServer(int port, String dataFile) throws IOException {
        try (Reader reader = new FileReader(dataFile, StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        for (JsonObject user : expand(data.getAsJsonArray("users"), "username")) {
            users.put(user.get("username").getAsString(), user);
        }
        for (JsonObject post : expand(data.getAsJsonArray("posts"), "shortcode")) {
            posts.put(post.get("shortcode").getAsString(), post);
        }
        queries.put("d32bf1dc8ee7982215259d8846a6fb73", this::feed);
        queries.put("30a89afdd826d78a5376008a7b81c205", this::reels);
        queries.put("e769aa130647d2354c40ea6a439bfc08", this::userMedia);
        queries.put("e74d51c10ecc0fe6250a295b9bb9db74", this::highlights);
        queries.put("ba71ba2fcb5655e7e2f37b05aec0ff98", this::highlightReels);
        queries.put("8c86fed24fa03a8a2eea2a70a80c7b6b", this::saved);
        queries.put("c76146de99bb02f6415203be841dd25a", variables -> follows(variables, "edge_followed_by"));
        queries.put("d04b0a864b4b54837c0d870b0e77e076", variables -> follows(variables, "edge_follow"));
        queries.put("174a5243287c5f3a7de741089750ab3b", this::hashtag);
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    /** Starts serving and returns the site's address, such as http://127.0.0.1:8080. */
    public String start() {
        base = "http://127.0.0.1:" + serverSocket.getLocalPort();
        Thread acceptor = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket socket = serverSocket.accept();
                    new Thread(() -> serve(socket)).start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "site stand-in");
        acceptor.setDaemon(true);
        acceptor.start();
        return base;
    }

    public void stop() throws IOException {
        serverSocket.close();
    }

    /** One request a connection: the request line names the target; headers and body are not read. */
    private void serve(Socket socket) {
        try (Socket connection = socket) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.ISO_8859_1));
            String[] requestLine = String.valueOf(reader.readLine()).split(" ");
            String header = reader.readLine();
            while (header != null && !header.isEmpty()) {
                header = reader.readLine();
            }
            Reply reply = requestLine.length < 2 ? new Reply(400, "text/html", NOT_FOUND) : handle(requestLine[1]);
            OutputStream out = connection.getOutputStream();
            // Every reply closes its connection, so no connection is ever reused, unlike the
            // HTTP/1.1 default of keeping connections open.
            out.write(("HTTP/1.1 " + reply.status + " \r\nContent-Type: " + reply.type + "\r\nContent-Length: " + reply.body.length
                    + (reply.cookie == null ? "" : "\r\nSet-Cookie: " + reply.cookie) + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(reply.body);
            out.flush();
        } catch (IOException ignored) {
            // The client went away.
        }
    }

    private static class Reply {
        final int status;
        final String type;
        final byte[] body;
        String cookie;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        Reply(int status, String type, String body) {
            this(status, type, body.getBytes(StandardCharsets.UTF_8));
        }
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        SiteServer siteServer = new SiteServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? args[1] : DATA_FILE);
        System.out.println("Site stand-in at " + siteServer.start());
        Thread.currentThread().join();
    }

    /** An entry with a count stands for that many, its %d names numbered from 1. */
    private static List<JsonObject> expand(JsonArray entries, String key) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement element : entries) {
            JsonObject entry = element.getAsJsonObject();
            int count = entry.has("count") ? entry.get("count").getAsInt() : 0;
            if (count == 0) {
                result.add(entry);
            }
            for (int i = 1; i <= count; i++) {
                JsonObject copy = entry.deepCopy();
                copy.remove("count");
                for (String name : entry.keySet()) {
                    JsonElement value = entry.get(name);
                    if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString() && value.getAsString().contains("%")) {
                        copy.addProperty(name, String.format(Locale.ROOT, value.getAsString(), i));
                    }
                }
                if (entry.has("id")) {
                    copy.addProperty("id", String.valueOf(entry.get("id").getAsLong() + i));
                }
                if (entry.has("taken_at")) {
                    copy.addProperty("taken_at", entry.get("taken_at").getAsLong() - 3600L * i);
                }
                result.add(copy);
            }
        }
        return result;
    }

    /** The answer to a request target, such as /p/CODE/?__a=1, taken as the site reads it. */
    private Reply handle(String target) {
        try {
            int mark = target.indexOf('?');
            String path = mark < 0 ? target : target.substring(0, mark);
            Map<String, String> query = parseQuery(mark < 0 ? null : target.substring(mark + 1));
            String[] segments = path.replaceAll("^/+|/+$", "").split("/");
            JsonObject answer = null;
            if (path.equals("/")) {
                return loginPage();
            } else if (segments[0].equals("media") && segments.length == 2) {
                return mediaFile(segments[1]);
            } else if (path.startsWith("/graphql/query")) {
                Function<JsonObject, JsonObject> handler = queries.get(query.get("query_hash"));
                if (handler == null) {
                    return new Reply(400, "application/json", fail("unknown query hash").toString());
                }
                answer = handler.apply(JsonParser.parseString(query.getOrDefault("variables", "{}")).getAsJsonObject());
            } else if (path.startsWith("/web/search/topsearch")) {
                answer = search(query.getOrDefault("query", ""));
            } else if (segments.length == 2 && (segments[0].equals("p") || segments[0].equals("tv")) && posts.containsKey(segments[1])) {
                answer = object("graphql", object("shortcode_media", post(posts.get(segments[1]))));
            } else if (segments.length == 1 && users.containsKey(segments[0])) {
                answer = object("graphql", object("user", user(users.get(segments[0]), true)));
            }
            return answer == null ? new Reply(404, "text/html", NOT_FOUND) : new Reply(200, "application/json", answer.toString());
        } catch (RuntimeException | IOException e) {
            return new Reply(500, "application/json", fail(String.valueOf(e.getMessage())).toString());
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int index = pair.indexOf('=');
                if (index > 0) {
                    query.put(pair.substring(0, index), URLDecoder.decode(pair.substring(index + 1).replace("+", "%2B"), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private Reply loginPage() {
        JsonObject viewer = users.get(data.get("viewer").getAsString());
        JsonObject sharedData = new JsonObject();
        sharedData.add("config", object("viewer", user(viewer, false)));
        sharedData.add("rollout_hash", data.get("rollout_hash"));
        Reply reply = new Reply(200, "text/html", "<html><body><script>window._sharedData = " + sharedData + ";</script></body></html>");
        reply.cookie = "sessionid=" + viewer.get("id").getAsString() + "%3Astub; Path=/";
        return reply;
    }

    /** A solid PNG, its colour taken from the name, or a tiny MP4 for a .mp4 name. */
    private static Reply mediaFile(String name) throws IOException {
        if (name.endsWith(".mp4")) {
            byte[] video = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1',
                    0, 0, 0, 8, 'f', 'r', 'e', 'e'};
            return new Reply(200, "video/mp4", video);
        }
        // Every image is 8 by 10 pixels, whatever width and height the dimensions and
        // display_resources of its item announce.
        BufferedImage image = new BufferedImage(8, 10, BufferedImage.TYPE_INT_RGB);
        int colour = name.hashCode() & 0x7F7F7F | 0x404040;
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 10; y++) {
                image.setRGB(x, y, colour);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new Reply(200, "image/png", out.toByteArray());
    }

    private static JsonObject fail(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("message", message);
        answer.addProperty("status", "fail");
        return answer;
    }

    private static JsonObject object(String key, JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(key, value);
        return object;
    }

    private static JsonObject ok(JsonObject content) {
        JsonObject answer = object("data", content);
        answer.addProperty("status", "ok");
        return answer;
    }

    private String media(String name) {
        return base + "/media/" + name;
    }

    private List<String> strings(JsonElement element) {
        List<String> result = new ArrayList<>();
        if (element != null) {
            for (JsonElement item : element.getAsJsonArray()) {
                result.add(item.getAsString());
            }
        }
        return result;
    }

    private JsonObject userById(String id) {
        for (JsonObject user : users.values()) {
            if (user.get("id").getAsString().equals(id)) {
                return user;
            }
        }
        return null;
    }

    private List<JsonObject> followers(JsonObject user) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject other : users.values()) {
            if (strings(other.get("follows")).contains(user.get("username").getAsString())) {
                result.add(other);
            }
        }
        return result;
    }

    private List<JsonObject> following(JsonObject user) {
        List<JsonObject> result = new ArrayList<>();
        for (String name : strings(user.get("follows"))) {
            result.add(users.get(name));
        }
        return result;
    }

    private JsonObject user(JsonObject user, boolean full) {
        String name = user.get("username").getAsString();
        JsonObject json = new JsonObject();
        json.add("id", user.get("id"));
        json.addProperty("username", name);
        json.add("full_name", user.get("full_name"));
        json.addProperty("profile_pic_url", media("pic_" + name + ".png"));
        if (full) {
            JsonObject viewer = users.get(data.get("viewer").getAsString());
            json.addProperty("profile_pic_url_hd", media("pic_" + name + "_hd.png"));
            json.addProperty("is_private", user.has("is_private") && user.get("is_private").getAsBoolean());
            json.addProperty("followed_by_viewer", strings(viewer.get("follows")).contains(name));
            // This is fixed at false, so a follow request never shows as pending, even for a
            // private account.
            json.addProperty("requested_by_viewer", false);
            json.add("edge_followed_by", object("count", user.has("follower_count") ? user.get("follower_count")
                    : new JsonPrimitive(followers(user).size())));
            json.add("edge_follow", object("count", new JsonPrimitive(following(user).size())));
        }
        return json;
    }

    private static JsonArray resources(String name, int width, int height) {
        JsonArray array = new JsonArray();
        for (int scale : new int[]{2, 1}) {
            JsonObject resource = new JsonObject();
            resource.addProperty("src", name.replace("%d", String.valueOf(width / scale)));
            resource.addProperty("config_width", width / scale);
            resource.addProperty("config_height", height / scale);
            array.add(resource);
        }
        return array;
    }

    /** One image or video of a post, story or highlight. */
    private JsonObject item(String id, String kind, String prefix, int height, boolean story) {
        boolean video = kind.equals("video");
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("__typename", (story ? "GraphStory" : "Graph") + (video ? "Video" : "Image"));
        JsonObject dimensions = new JsonObject();
        dimensions.addProperty("height", height);
        dimensions.addProperty("width", 1080);
        item.add("dimensions", dimensions);
        item.add("display_resources", resources(media(prefix + "_%d.png"), 1080, height));
        item.addProperty("is_video", video);
        if (video && story) {
            JsonArray videos = resources(media(prefix + "_%d.mp4"), 1080, height);
            for (JsonElement resource : videos) {
                resource.getAsJsonObject().addProperty("mime_type", "video/mp4");
            }
            item.add("video_resources", videos);
        } else if (video) {
            item.addProperty("video_url", media(prefix + ".mp4"));
        }
        return item;
    }

    private JsonObject post(JsonObject post) {
        String code = post.get("shortcode").getAsString();
        List<String> media = post.has("media") ? strings(post.get("media")) : List.of("image");
        JsonObject json = item(String.valueOf(Math.abs((long) code.hashCode())), media.get(0), code + "_1", 1350, false);
        json.addProperty("shortcode", code);
        json.add("taken_at_timestamp", post.get("taken_at"));
        json.add("owner", user(users.get(post.get("owner").getAsString()), false));
        json.addProperty("thumbnail_src", media(code + "_thumb.png"));
        json.add("thumbnail_resources", resources(media(code + "_thumb_%d.png"), 300, 300));
        // This is fixed at false, so no post ever shows as liked, while the saved state does come
        // from the data's saved lists.
        json.addProperty("viewer_has_liked", false);
        json.addProperty("viewer_has_saved", strings(data.getAsJsonObject("saved").get(data.get("viewer").getAsString())).contains(code));
        json.addProperty("is_ad", false);
        JsonArray captions = new JsonArray();
        if (post.has("caption")) {
            captions.add(object("node", object("text", post.get("caption"))));
        }
        json.add("edge_media_to_caption", object("edges", captions));
        if (media.size() > 1) {
            json.addProperty("__typename", "GraphSidecar");
            JsonArray children = new JsonArray();
            for (int i = 0; i < media.size(); i++) {
                children.add(object("node", item(json.get("id").getAsString() + i, media.get(i), code + "_" + (i + 1), 1350, false)));
            }
            json.add("edge_sidecar_to_children", object("edges", children));
        }
        return json;
    }

    /** A page of nodes as the site pages them: first items after the cursor, which is an offset. */
    private static JsonObject page(List<JsonObject> nodes, JsonObject variables, String firstKey, String afterKey) {
        int first = variables.has(firstKey) ? variables.get(firstKey).getAsInt() : 12;
        int after = variables.has(afterKey) ? Integer.parseInt(variables.get(afterKey).getAsString()) : 0;
        int end = Math.min(nodes.size(), after + first);
        JsonArray edges = new JsonArray();
        for (JsonObject node : nodes.subList(Math.min(after, end), end)) {
            edges.add(object("node", node));
        }
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("has_next_page", end < nodes.size());
        pageInfo.addProperty("end_cursor", end < nodes.size() ? String.valueOf(end) : null);
        JsonObject edge = new JsonObject();
        edge.addProperty("count", nodes.size());
        edge.add("page_info", pageInfo);
        edge.add("edges", edges);
        return edge;
    }

    private List<JsonObject> postsOf(List<String> owners) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject post : posts.values()) {
            if (owners.contains(post.get("owner").getAsString())) {
                result.add(post);
            }
        }
        result.sort(Comparator.comparingLong((JsonObject post) -> post.get("taken_at").getAsLong()).reversed());
        List<JsonObject> json = new ArrayList<>();
        for (JsonObject post : result) {
            json.add(post(post));
        }
        return json;
    }

    private JsonObject reel(JsonObject user, boolean withItems) {
        String name = user.get("username").getAsString();
        JsonObject reel = new JsonObject();
        reel.add("id", user.get("id"));
        // Both values are fixed, the same for every reel and every request, whatever the reel's
        // items.
        reel.addProperty("latest_reel_media", 1700600000);
        reel.addProperty("expiring_at", 1700686400);
        reel.add("user", user(user, false));
        if (withItems) {
            JsonArray items = new JsonArray();
            List<String> media = strings(data.getAsJsonObject("stories").get(name));
            for (int i = 0; i < media.size(); i++) {
                items.add(item(user.get("id").getAsString() + "0" + i, media.get(i), "story_" + name + "_" + (i + 1), 1920, true));
            }
            reel.add("items", items);
        }
        return reel;
    }

    private JsonObject feed(JsonObject variables) {
        JsonObject viewer = users.get(data.get("viewer").getAsString());
        List<String> owners = strings(viewer.get("follows"));
        JsonArray tray = new JsonArray();
        for (String name : owners) {
            if (data.getAsJsonObject("stories").has(name)) {
                tray.add(object("node", reel(users.get(name), false)));
            }
        }
        owners.add(viewer.get("username").getAsString());
        JsonObject user = new JsonObject();
        user.add("id", viewer.get("id"));
        user.add("feed_reels_tray", object("edge_reels_tray_to_reel", object("edges", tray)));
        user.add("edge_web_feed_timeline", page(postsOf(owners), variables, "fetch_media_item_count", "fetch_media_item_cursor"));
        return ok(object("user", user));
    }

    private JsonObject reels(JsonObject variables) {
        JsonArray reels = new JsonArray();
        for (String id : strings(variables.get("reel_ids"))) {
            JsonObject user = userById(id);
            if (user != null && data.getAsJsonObject("stories").has(user.get("username").getAsString())) {
                reels.add(reel(user, true));
            }
        }
        return ok(object("reels_media", reels));
    }

    private JsonObject userMedia(JsonObject variables) {
        JsonObject user = userById(variables.get("id").getAsString());
        JsonObject edge = page(postsOf(List.of(user.get("username").getAsString())), variables, "first", "after");
        return ok(object("user", object("edge_owner_to_timeline_media", edge)));
    }

    private JsonObject highlight(JsonObject highlight, boolean withItems) {
        JsonObject json = new JsonObject();
        json.add("id", highlight.get("id"));
        json.add("title", highlight.get("title"));
        json.add("owner", user(users.get(highlight.get("owner").getAsString()), false));
        json.add("cover_media_cropped_thumbnail", object("url", new JsonPrimitive(media("highlight_" + highlight.get("id").getAsString() + ".png"))));
        if (withItems) {
            JsonArray items = new JsonArray();
            List<String> media = strings(highlight.get("media"));
            for (int i = 0; i < media.size(); i++) {
                items.add(item(highlight.get("id").getAsString() + i, media.get(i), "highlight_" + highlight.get("id").getAsString() + "_" + (i + 1), 1920, true));
            }
            json.add("items", items);
        }
        return json;
    }

    private JsonObject highlights(JsonObject variables) {
        String owner = userById(variables.get("user_id").getAsString()).get("username").getAsString();
        JsonArray edges = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("highlights")) {
            if (element.getAsJsonObject().get("owner").getAsString().equals(owner)) {
                edges.add(object("node", highlight(element.getAsJsonObject(), false)));
            }
        }
        return ok(object("user", object("edge_highlight_reels", object("edges", edges))));
    }

    private JsonObject highlightReels(JsonObject variables) {
        List<String> ids = strings(variables.get("highlight_reel_ids"));
        JsonArray reels = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("highlights")) {
            if (ids.contains(element.getAsJsonObject().get("id").getAsString())) {
                reels.add(highlight(element.getAsJsonObject(), true));
            }
        }
        return ok(object("reels_media", reels));
    }

    private List<JsonObject> postsByCode(List<String> codes) {
        List<JsonObject> result = new ArrayList<>();
        for (String code : codes) {
            result.add(post(posts.get(code)));
        }
        return result;
    }

    private JsonObject saved(JsonObject variables) {
        String name = userById(variables.get("id").getAsString()).get("username").getAsString();
        JsonObject edge = page(postsByCode(strings(data.getAsJsonObject("saved").get(name))), variables, "first", "after");
        return ok(object("user", object("edge_saved_media", edge)));
    }

    private JsonObject follows(JsonObject variables, String edgeName) {
        JsonObject user = userById(variables.get("id").getAsString());
        List<JsonObject> nodes = new ArrayList<>();
        for (JsonObject other : edgeName.equals("edge_followed_by") ? followers(user) : following(user)) {
            nodes.add(user(other, true));
        }
        return ok(object("user", object(edgeName, page(nodes, variables, "first", "after"))));
    }

    private List<String> taggedCodes(String tag) {
        List<String> codes = new ArrayList<>();
        for (JsonObject post : posts.values()) {
            if (post.has("caption") && (post.get("caption").getAsString() + " ").contains("#" + tag + " ")) {
                codes.add(post.get("shortcode").getAsString());
            }
        }
        return codes;
    }

    private JsonObject hashtag(JsonObject variables) {
        String name = variables.get("tag_name").getAsString();
        JsonObject tag = data.getAsJsonObject("tags").getAsJsonObject(name);
        if (tag == null) {
            return ok(object("hashtag", JsonNull.INSTANCE));
        }
        List<JsonObject> recent = postsByCode(taggedCodes(name));
        recent.sort(Comparator.comparingLong((JsonObject post) -> post.get("taken_at_timestamp").getAsLong()).reversed());
        JsonObject hashtag = new JsonObject();
        hashtag.addProperty("name", name);
        hashtag.add("edge_hashtag_to_media", page(recent, variables, "first", "after"));
        JsonArray top = new JsonArray();
        for (JsonObject post : postsByCode(strings(tag.get("top")))) {
            top.add(object("node", post));
        }
        hashtag.add("edge_hashtag_to_top_posts", object("edges", top));
        return ok(object("hashtag", hashtag));
    }

    private JsonObject search(String query) {
        String needle = query.toLowerCase(Locale.ROOT);
        JsonArray userHits = new JsonArray();
        for (JsonObject user : users.values()) {
            if (!needle.isEmpty() && (user.get("username").getAsString().contains(needle)
                    || user.get("full_name").getAsString().toLowerCase(Locale.ROOT).contains(needle))) {
                JsonObject json = user(user, true);
                json.add("pk", json.remove("id"));
                JsonObject hit = object("user", json);
                hit.addProperty("position", userHits.size());
                userHits.add(hit);
            }
        }
        JsonArray tagHits = new JsonArray();
        for (String name : data.getAsJsonObject("tags").keySet()) {
            if (!needle.isEmpty() && name.contains(needle.replace("#", ""))) {
                int count = taggedCodes(name).size();
                JsonObject tag = new JsonObject();
                tag.addProperty("name", name);
                tag.addProperty("id", String.valueOf(Math.abs((long) name.hashCode())));
                tag.addProperty("media_count", count);
                tag.addProperty("use_default_avatar", true);
                tag.addProperty("profile_pic_url", media("tag_" + name + ".png"));
                tag.addProperty("search_result_subtitle", count + " posts");
                JsonObject hit = object("hashtag", tag);
                hit.addProperty("position", tagHits.size());
                tagHits.add(hit);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("users", userHits);
        answer.add("hashtags", tagHits);
        // Places are always empty, so a search never finds one.
        answer.add("places", new JsonArray());
        answer.addProperty("status", "ok");
        return answer;
    }
}
