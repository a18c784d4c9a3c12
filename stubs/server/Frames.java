// Part of the stand-in of the camera cloud server (see CloudServer.java), for running the app and its
// tests on this machine: draws the "camera picture" that snapshots, event images, thumbnails and
// recorded videos carry. A frame is made from the camera id and the moment it is taken (shapes only,
// no fonts): the background tells cameras apart, the bars show hour, minute and second, and a camera
// with privacy on gives a dark, covered frame.
package stubs.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Calendar;

import javax.imageio.ImageIO;

final class Frames {

    static final int WIDTH = 640;
    static final int HEIGHT = 360;

    private Frames() {
    }

    /** A JPEG of what the camera sees at the given time. */
    static byte[] frame(int cameraId, long time, boolean privacy) {
        BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        if (privacy) {
            g.setColor(new Color(24, 24, 24));
            g.fillRect(0, 0, WIDTH, HEIGHT);
        } else {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(time);
            g.setColor(Color.getHSBColor((cameraId * 0.137f) % 1f, 0.45f, 0.85f));
            g.fillRect(0, 0, WIDTH, HEIGHT);
            g.setColor(Color.WHITE);
            bar(g, 0, c.get(Calendar.HOUR_OF_DAY), 24);
            bar(g, 1, c.get(Calendar.MINUTE), 60);
            bar(g, 2, c.get(Calendar.SECOND), 60);
        }
        g.dispose();
        return jpeg(image);
    }

    /** A frame scaled down to a quarter of its size. */
    static byte[] thumbnail(byte[] jpeg) {
        try {
            BufferedImage source = ImageIO.read(new ByteArrayInputStream(jpeg));
            BufferedImage small = new BufferedImage(WIDTH / 4, HEIGHT / 4, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = small.createGraphics();
            g.drawImage(source, 0, 0, WIDTH / 4, HEIGHT / 4, null);
            g.dispose();
            return jpeg(small);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A Motion-JPEG stream: one frame a second from start, at most 10 frames. */
    static byte[] video(int cameraId, long start, long end, boolean privacy) {
        int frames = (int) Math.max(1, Math.min(10, (end - start) / 1000));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < frames; i++) {
            byte[] frame = frame(cameraId, start + i * 1000L, privacy);
            out.write(frame, 0, frame.length);
        }
        return out.toByteArray();
    }

    private static void bar(Graphics2D g, int row, int value, int max) {
        int y = HEIGHT / 4 * (row + 1);
        g.fillRect(20, y, (WIDTH - 40) * (value + 1) / max, HEIGHT / 10);
    }

    private static byte[] jpeg(BufferedImage image) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "jpg", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
