// Part of the API stand-in server (see ApiServer): the word-click captcha. It draws a few words
// at random points on an image and checks the tapped points against them.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

class Captcha {

    static final int WIDTH = 310;
    static final int HEIGHT = 155;
    static final int WORDS = 3;
    static final int FONT_SIZE = 28;
    /** How far from a word's centre a tap may land, in image pixels. */
    static final int TOLERANCE = 20;
    /** Letters and digits that tell apart at a glance and that any font of the machine draws. */
    private static final String POOL = "ABCDEFGHJKLMNPRSTUVWXYZ345678";
    private static final String KEY_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";

    static class Issued {
        String secretKey;
        List<String> words = new ArrayList<>();
        int[][] points;
    }

    /**
     * Loads the image and font machinery once, before the server takes connections: its first
     * load breaks the connections that are open in the process at that moment.
     */
    static void prepare() {
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, FONT_SIZE));
        g.drawString(POOL, 0, FONT_SIZE);
        g.dispose();
        try {
            ImageIO.write(image, "png", new ByteArrayOutputStream());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new captcha: the JSON repData the app reads, and what the server keeps of it. */
    static Object[] issue(ApiServer server) throws Exception {
        Issued issued = new Issued();
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            key.append(KEY_CHARS.charAt(server.nextInt(KEY_CHARS.length())));
        }
        issued.secretKey = key.toString();
        issued.points = new int[WORDS][];
        BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(new Color(0xE3F2FD));
        g.fillRect(0, 0, WIDTH, HEIGHT);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, FONT_SIZE));
        for (int i = 0; i < WORDS; i++) {
            String word;
            do {
                word = String.valueOf(POOL.charAt(server.nextInt(POOL.length())));
            } while (issued.words.contains(word));
            issued.words.add(word);
            int[] point;
            do {
                point = new int[]{FONT_SIZE + server.nextInt(WIDTH - 2 * FONT_SIZE),
                        FONT_SIZE + server.nextInt(HEIGHT - 2 * FONT_SIZE)};
            } while (tooClose(issued.points, i, point));
            issued.points[i] = point;
            g.setColor(new Color(server.nextInt(160), server.nextInt(160), server.nextInt(160)));
            g.drawString(word, point[0] - FONT_SIZE / 2, point[1] + FONT_SIZE / 2 - 4);
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        String token = server.newToken();
        server.captchas.put(token, issued);
        server.lastCaptcha = issued;
        java.util.Map<String, Object> repData = new java.util.LinkedHashMap<>();
        repData.put("token", token);
        repData.put("secretKey", issued.secretKey);
        repData.put("originalImageBase64", Base64.getEncoder().encodeToString(png.toByteArray()));
        repData.put("wordList", issued.words);
        repData.put("result", false);
        return new Object[]{token, repData};
    }

    private static boolean tooClose(int[][] points, int count, int[] point) {
        for (int i = 0; i < count; i++) {
            if (Math.abs(points[i][0] - point[0]) < FONT_SIZE * 2 && Math.abs(points[i][1] - point[1]) < FONT_SIZE * 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the encrypted taps hit the words in order. The captcha is used up either way; a pass
     * lets its verification (token---points, encrypted) ask for one SMS.
     */
    static boolean check(ApiServer server, String token, String encryptedPoints) {
        Issued issued = token == null ? null : server.captchas.remove(token);
        if (issued == null || encryptedPoints == null) {
            return false;
        }
        String pointsJson;
        try {
            pointsJson = ApiServer.aes(Cipher.DECRYPT_MODE, encryptedPoints, issued.secretKey);
            JsonArray taps = JsonParser.parseString(pointsJson).getAsJsonArray();
            if (taps.size() != issued.points.length) {
                return false;
            }
            for (int i = 0; i < taps.size(); i++) {
                JsonElement tap = taps.get(i);
                double x = tap.getAsJsonObject().get("x").getAsDouble();
                double y = tap.getAsJsonObject().get("y").getAsDouble();
                if (Math.abs(x - issued.points[i][0]) > TOLERANCE || Math.abs(y - issued.points[i][1]) > TOLERANCE) {
                    return false;
                }
            }
            server.verifications.put(ApiServer.aes(Cipher.ENCRYPT_MODE, token + "---" + pointsJson, issued.secretKey), true);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
