package stubs.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mitadex.book.model.RemotePageItem;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.junit.Test;

public class LocalServerTest {
    private static final String QUERY = "lang=en&uid=u1&days=3&net=";

    private static JsonObject get(LocalServer s, String path) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(s.baseUrl() + path).openConnection();
        assertEquals(200, c.getResponseCode());
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static List<String> ids(JsonObject remoteData) {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : remoteData.getAsJsonArray("data")) ids.add(e.getAsJsonObject().get("_id").getAsString());
        return ids;
    }

    @Test
    public void servesColumnPagesAndLogsEvents() throws Exception {
        LocalServer s = LocalServer.start(0, new File("stubs/server/data"));
        try {
            String column = "/napi/number/v9_4/list/art/content?column=latest&" + QUERY + "&size=4&group=builtin&page=";
            JsonObject page0 = get(s, column + 0);
            assertEquals(List.of("page06", "page05", "page04", "page03"), ids(page0));
            assertEquals(6, page0.get("recordsTotal").getAsInt());
            assertEquals(List.of("page02", "page01"), ids(get(s, column + 1)));
            assertEquals(List.of(), ids(get(s, "/napi/number/v9_4/list/art/content?column=nope&" + QUERY + "&page=0&size=4")));

            // Parsed as the app does (plain Gson, no constructor): ratio and dates arrive.
            RemotePageItem snowman = new Gson().fromJson(page0.getAsJsonArray("data").get(2), RemotePageItem.class);
            assertEquals(0.75f, snowman.getRatio(), 0f);
            assertTrue(snowman.getZip().startsWith(s.baseUrl() + "/zips/"));
            JsonElement today = get(s, "/napi/coloring/v9_3/mobi/art/daily?" + QUERY + "&page=0&size=10").getAsJsonArray("data").get(0);
            Date midnight = Date.from(LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant());
            assertEquals(midnight, new Gson().fromJson(today, RemotePageItem.class).getDailyDate());

            HttpURLConnection post = (HttpURLConnection) new URL(s.baseUrl() + "/napi/event").openConnection();
            post.setDoOutput(true);
            post.setRequestProperty("Content-Type", "application/json");
            try (OutputStream o = post.getOutputStream()) {
                o.write("{\"type\":\"color_start\",\n\"res\":\"page01\"}".getBytes(StandardCharsets.UTF_8));
            }
            assertEquals(200, post.getResponseCode());
            assertEquals(List.of("{\"type\":\"color_start\",\"res\":\"page01\"}"), Files.readAllLines(s.eventLog().toPath()));
        } finally {
            s.stop();
        }
    }
}
