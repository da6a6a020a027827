import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * Writes the placeholder push icons the GCM code looks up by name: gcm_icon (large icon, also the
 * update dialog's icon: a blue rounded square) and gcm_noti_icon (status bar icon: a white circle).
 * Run from the project root: java tools/gen/GcmIcons.java
 */
public class GcmIcons {
    public static void main(String[] args) throws Exception {
        write("src/main/res/drawable/gcm_icon.png", 96, new Color(0x2E, 0x6B, 0xD8), false);
        write("src/main/res/drawable/gcm_noti_icon.png", 48, Color.WHITE, true);
    }

    static void write(String path, int size, Color color, boolean circle) throws Exception {
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(color);
        int m = size / 12;
        if (circle) {
            g.fillOval(m, m, size - 2 * m, size - 2 * m);
        } else {
            g.fillRoundRect(m, m, size - 2 * m, size - 2 * m, size / 4, size / 4);
        }
        g.dispose();
        new File(path).getParentFile().mkdirs();
        ImageIO.write(img, "png", new File(path));
    }
}
