// Stands in for the face server's head creation (POST /head on the bobblification host, a
// server that can't be had): it makes the head from the uploaded face photo itself, by plain
// image rules instead of the server's face models.
package appserver;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Reads the multipart form's "image" (the cropped face) and "bobbleType". The face is the box of
 * the pixels that differ from the image's corner colour: none is "faceNotDetected", one wider than
 * tall (a face on its side) is "rotatedFaceDetected", one under MIN_FACE pixels a side is
 * "faceTooSmall". Otherwise the head is that box cut to an oval, its colours reduced to a few
 * levels, answered as {"head":{"id","type","image":{"data"},"faceFeaturePoints"}}.
 */
final class HeadMaker {

    static final String PATH = "/head";
    private static final int MIN_FACE = 16;
    private static final int MIN_DIFFERENCE = 48;

    /** The status and JSON body answering the upload. */
    static final class Answer {
        final int status;
        final byte[] body;

        Answer(int status, String body) {
            this.status = status;
            this.body = body.getBytes(StandardCharsets.UTF_8);
        }
    }

    private HeadMaker() {
    }

    static Answer answer(String contentType, byte[] body) throws IOException {
        Map<String, byte[]> parts = parts(contentType, body);
        byte[] photo = parts.get("image");
        BufferedImage image = photo == null ? null : ImageIO.read(new ByteArrayInputStream(photo));
        if (image == null) {
            return refusal("invalidImage");
        }
        int background = image.getRGB(0, 0);
        int left = image.getWidth(), top = image.getHeight(), right = -1, bottom = -1;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                if (difference(image.getRGB(x, y), background) > MIN_DIFFERENCE) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        int width = right - left + 1, height = bottom - top + 1;
        if (right < 0) {
            return refusal("faceNotDetected");
        }
        if (width < MIN_FACE || height < MIN_FACE) {
            return refusal("faceTooSmall");
        }
        if (width > height) {
            return refusal("rotatedFaceDetected");
        }
        BufferedImage head = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        double rx = width / 2.0, ry = height / 2.0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                double dx = (x + 0.5 - rx) / rx, dy = (y + 0.5 - ry) / ry;
                if (dx * dx + dy * dy <= 1) {
                    head.setRGB(x, y, 0xFF000000 | posterize(image.getRGB(left + x, top + y)));
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(head, "png", png);
        JsonObject points = new JsonObject();
        points.addProperty("faceWidth", width);
        points.addProperty("faceHeight", height);
        JsonObject data = new JsonObject();
        data.addProperty("data", Base64.getEncoder().encodeToString(png.toByteArray()));
        JsonObject json = new JsonObject();
        json.addProperty("id", UUID.randomUUID().toString());
        byte[] type = parts.get("bobbleType");
        json.addProperty("type", type == null ? 0 : Integer.parseInt(new String(type, StandardCharsets.UTF_8)));
        json.add("image", data);
        json.add("faceFeaturePoints", points);
        JsonObject reply = new JsonObject();
        reply.add("head", json);
        return new Answer(200, reply.toString());
    }

    private static Answer refusal(String errorCode) {
        return new Answer(400, "{\"errorCode\":\"" + errorCode + "\"}");
    }

    private static int difference(int a, int b) {
        return Math.abs((a >> 16 & 0xFF) - (b >> 16 & 0xFF)) + Math.abs((a >> 8 & 0xFF) - (b >> 8 & 0xFF))
                + Math.abs((a & 0xFF) - (b & 0xFF));
    }

    /** Each colour channel to one of four levels. */
    private static int posterize(int rgb) {
        int out = 0;
        for (int shift = 0; shift <= 16; shift += 8) {
            out |= ((rgb >> shift & 0xFF) / 64 * 85) << shift;
        }
        return out;
    }

    /** The multipart form's parts by name. */
    static Map<String, byte[]> parts(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        byte[] delimiter = ("--" + contentType.substring(at + 9)).getBytes(StandardCharsets.UTF_8);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), headersStart);
            int next = indexOf(body, delimiter, headersStart);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            int name = headers.indexOf("name=\"");
            if (name >= 0) {
                parts.put(headers.substring(name + 6, headers.indexOf('"', name + 6)),
                        Arrays.copyOfRange(body, headersEnd + 4, next - 2));
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
