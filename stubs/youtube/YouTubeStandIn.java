/*
 * Stand-in for YouTube's channel feeds and thumbnails, which can't be reached here; the tests and
 * the start run it in-process. Feeds are built from videos.tsv beside this file.
 */
package youtube;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

public final class YouTubeStandIn {

    static final int PAGE_SIZE = 15;

    private YouTubeStandIn() {
    }

    /**
     * Serves GET /feeds/videos.xml?channel_id=ID[&page=N] and GET /vi/ID/hqdefault.jpg on
     * 127.0.0.1:port until stopped.
     */
    public static HttpServer start(int port) throws IOException {
        List<String[]> videos = new ArrayList<>(); // channel id, video id, published, title
        for (String line : Files.readAllLines(Paths.get("stubs/youtube/videos.tsv"))) {
            videos.add(line.split("\t"));
        }
        String base = "http://127.0.0.1:" + port;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/feeds/videos.xml", exchange -> {
            String channel = null;
            int page = 1;
            for (String pair : exchange.getRequestURI().getQuery().split("&")) {
                String[] keyValue = pair.split("=", 2);
                if (keyValue[0].equals("channel_id")) channel = keyValue[1];
                if (keyValue[0].equals("page")) page = Integer.parseInt(keyValue[1]);
            }
            List<String[]> channelVideos = new ArrayList<>();
            for (String[] video : videos) {
                if (video[0].equals(channel)) channelVideos.add(video);
            }
            if (channelVideos.isEmpty()) {
                reply(exchange, 404, "text/plain", "No such channel".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String self = base + "/feeds/videos.xml?channel_id=" + channel;
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                    + "<feed xmlns:yt=\"http://www.youtube.com/xml/schemas/2015\""
                    + " xmlns:media=\"http://search.yahoo.com/mrss/\" xmlns=\"http://www.w3.org/2005/Atom\">\n"
                    + " <link rel=\"self\" href=\"" + escape(self) + "\"/>\n"
                    + " <yt:channelId>" + channel + "</yt:channelId>\n"
                    + " <title>" + channel + "</title>\n");
            int from = (page - 1) * PAGE_SIZE;
            int to = Math.min(from + PAGE_SIZE, channelVideos.size());
            if (to < channelVideos.size()) {
                xml.append(" <link rel=\"next\" href=\"").append(escape(self + "&page=" + (page + 1))).append("\"/>\n");
            }
            for (String[] video : channelVideos.subList(Math.min(from, to), to)) {
                xml.append(" <entry>\n  <id>yt:video:").append(video[1]).append("</id>\n")
                        .append("  <yt:videoId>").append(video[1]).append("</yt:videoId>\n")
                        .append("  <title>").append(escape(video[3])).append("</title>\n")
                        .append("  <link rel=\"alternate\" href=\"").append(base).append("/watch?v=").append(video[1]).append("\"/>\n")
                        .append("  <published>").append(video[2]).append("</published>\n")
                        .append("  <media:group>\n   <media:thumbnail url=\"").append(base).append("/vi/").append(video[1])
                        .append("/hqdefault.jpg\" width=\"480\" height=\"360\"/>\n  </media:group>\n </entry>\n");
            }
            xml.append("</feed>\n");
            reply(exchange, 200, "application/atom+xml; charset=UTF-8", xml.toString().getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/vi/", exchange -> {
            String videoId = exchange.getRequestURI().getPath().split("/")[2];
            BufferedImage image = new BufferedImage(480, 360, BufferedImage.TYPE_INT_RGB);
            Graphics graphics = image.getGraphics();
            // Each thumbnail here is a plain 480 x 360 JPEG in one colour taken from the video
            // id's hash, unlike YouTube, which serves a picture from the video.
            graphics.setColor(new Color(videoId.hashCode() & 0xFFFFFF));
            graphics.fillRect(0, 0, 480, 360);
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            ImageIO.write(image, "jpg", jpeg);
            reply(exchange, 200, "image/jpeg", jpeg.toByteArray());
        });
        server.start();
        return server;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
