import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * Writes the placeholder content the code opens: the Menu_Txt_* and Game_Txt_* text packs, Game_Node.bar (charts),
 * Game_Pattern.bar, the three fonts (copies of Debian's DejaVu), res/raw tones and the two icons.
 * Run from the project root: java tools/gen/GenData.java
 * A .bar pack is a row of records, record i at offset[i] of its resoffset class: a 10-byte header with the body
 * size as a little-endian int at bytes 1..4, then the body; gaps are zero.
 */
public class GenData
{
    static final String ASSETS = "src/main/assets/", RES = "src/main/res/";
    static final String MENU_OFS = "src/main/java/com/valravan/beatpiano/Resource/resoffset/";
    static final String GAME_OFS = "src/main/java/com/alrevio/tabblockgame/resoffset/";
    static final Pattern LANG = Pattern.compile("_(EN|JA|JP|KR|ES|ID|PT_BR|CN_HANS|CN_HANT)$");

    public static void main(String[] args) throws Exception
    {
        new File(ASSETS).mkdirs();
        new File(RES + "raw").mkdirs();
        new File(RES + "drawable").mkdirs();
        Texts();
        Nodes();
        Fonts();
        Sounds();
        Icons();
    }

    // ---------------------------------------------------------------- packs

    /** The offset table of a resoffset class, read from its source (either "offset[i]=n;" lines or a literal). */
    static int[] Offsets(String file) throws Exception
    {
        String s = Files.readString(Path.of(file)).replaceAll("(?s)/\\*.*?\\*/", "").replaceAll("//[^\n]*", "");
        Matcher m = Pattern.compile("new int\\[(\\d+)\\]\\s*;").matcher(s);
        if (m.find())
        {
            int[] a = new int[Integer.parseInt(m.group(1))];
            Matcher e = Pattern.compile("offset\\[(\\d+)\\]\\s*=\\s*(\\d+)").matcher(s);
            while (e.find()) a[Integer.parseInt(e.group(1))] = Integer.parseInt(e.group(2));
            return a;
        }
        Matcher o = Pattern.compile("offset\\s*=").matcher(s);
        o.find();
        s = s.substring(o.end());
        String[] v = s.substring(s.indexOf('{') + 1, s.indexOf('}')).split(",");
        int[] a = new int[v.length];
        for (int i = 0; i < v.length; i++) a[i] = Integer.parseInt(v[i].trim());
        return a;
    }

    /** Body room of record i (the gap to the next offset less the header); the last record is open-ended. */
    static int Room(int[] ofs, int i)
    {
        return i + 1 < ofs.length ? ofs[i + 1] - ofs[i] - 10 : Integer.MAX_VALUE;
    }

    static void WritePack(String name, int[] ofs, byte[][] bodies) throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < ofs.length; i++)
        {
            if (bodies[i].length > Room(ofs, i)) throw new IllegalStateException(name + " record " + i + " too long");
            while (out.size() < ofs[i]) out.write(0);
            byte[] head = new byte[10];
            ByteBuffer.wrap(head, 1, 4).order(ByteOrder.LITTLE_ENDIAN).putInt(bodies[i].length);
            out.write(head);
            out.write(bodies[i]);
        }
        Files.write(Path.of(ASSETS + name), out.toByteArray());
    }

    /** "MENU_TXT_MUSIC_NAME_CN_HANS" -> "Menu_Txt_Music_Name_CN_HANS.bar" (language codes stay upper case). */
    static String FileName(String cls)
    {
        Matcher m = LANG.matcher(cls);
        String lang = m.find() ? m.group() : "", base = cls.substring(0, cls.length() - lang.length());
        StringBuilder sb = new StringBuilder();
        for (String t : base.split("_")) sb.append(sb.length() > 0 ? "_" : "").append(t.charAt(0)).append(t.substring(1).toLowerCase());
        return sb + lang + ".bar";
    }

    // ---------------------------------------------------------------- texts

    /**
     * One text set per table, the same for every language. Markup the code reads stays: @ line break, $#0 icon,
     * *00.. placeholders filled by WipiTools.Replace. Where a record's room is too small for the BOM, the text is
     * written as plain ASCII, which the reader's EUC-KR branch decodes the same.
     */
    static final Map<String, String[]> TEXTS = new LinkedHashMap<>();
    static
    {
        // 1: song titles, index from GameDefine.getMusicNameStringIndex (music id -> index); other indexes are unused
        TEXTS.put("MENU_TXT_MUSIC_NAME", new String[] { "Song 0", "Song 1", "Song 2", "Song 3", "Title 4", "Song 4",
            "Song 5", "Song 6", "Song 7", "Song 8", "Song 9", "Title 11", "Title 12", "Title 13", "Song 10", "Song 11",
            "Song 12", "Song 13", "Song 14", "Title 19", "Song 15", "Title 21", "Song 16" });
        TEXTS.put("MENU_TXT_BALL", new String[] { "B0", "Ball 1" });
        // 3: share message (ResultPage.clickShare: *00 score, *01 app name, *02 package)
        TEXTS.put("MENU_TXT_SHARE", new String[] { "Score *00 in *01 https://play.google.com/store/apps/details?id=*02",
            "Share text 1" });
        // 4: dialogs and timer boxes
        TEXTS.put("MENU_TXT_DIALOG", new String[] {
            "Info",
            "Bought!",                  // 1 purchase done
            "Failed",                   // 2 purchase failed
            "Notice",
            "Purchases restored",       // 4 owned items restored
            "Restore failed",           // 5
            "Not verified",             // 6 purchase result 106
            "Dialog 7", "Dialog 8", "Dialog 9",
            "Error",                    // 10 mailbox error
            "Duplicate",                // 11 gacha/reward already owned
            "Dialog 12",
            "Enjoying *00?@Please rate it!",                            // 13 star window, *00 app name
            "Turn on automatic date and time@in the device settings.",  // 14
            "Turn on automatic time zone@in the device settings.",      // 15
            "No network.@Connect and try again.",                       // 16 reward ad offline
            "No video ad now.@Try again later.",                        // 17 reward ad used up
            "No mail",                  // 18 mailbox: no more data
            "No match found",           // 19 PvP matching failed
            "Dialog 20",
            "Not enough diamonds.@Go to the shop?",                     // 21
            "Not enough coins.@Go to the shop?",                        // 22
            "Menu, play again or ranking" });                           // 23 PvP result hint above the buttons
        // 5: language names in LanguageWindow order (0 English .. 7 Indonesian); the rest are unused
        TEXTS.put("MENU_TXT_SETTING", new String[] { "English", "Korean", "Japanese", "Chinese Trad.", "Chinese Simp.",
            "Spanish", "Portuguese", "Indonesian", "Setting 8", "Setting 9", "Setting 10", "Setting 11", "Setting 12",
            "Setting 13", "Setting 14", "Setting 15", "Setting 16", "Setting 17", "Setting 18", "Setting 19",
            "Setting 20", "Setting 21", "Set22", "23", "S24", "Set 25", "Setting 26", "Setting 27", "Setting 28",
            "Setting 29", "Set30", "Setting 31" });
        // 6: reward title "*00: *01", reward kinds, ticket counts and shop titles (*00 = count)
        TEXTS.put("MENU_TXT_ITEM", new String[] { "*00: *01", "Mode", "Space skin", "Block skin", "Space effect",
            "Block effect", "Coin", "Diamond", "Item 8", "Ticket *00", "Gold ticket *00", "*00 Diamond", "*00 Coin",
            "Item 13" });
        TEXTS.put("MENU_TXT_ITEM_MODE", new String[] { "Easy", "Normal", "Hard" });
        TEXTS.put("MENU_TXT_ITEM_SKIN", new String[] { "Sk0", "Sk1", "Skin2", "Skin 3", "Skin 4", "Skin 5", "Skin 6",
            "Skin7", "Skin 8", "Skin 9", "Skin10", "Skin11", "Skin 12" });
        TEXTS.put("MENU_TXT_ITEM_EFFECT", new String[] { "Fx0", "Fx1", "Fx2", "Fx3", "Fx4", "Fx5", "Fx6", "Fx7", "Fx8",
            "Fx9", "F10", "Fx11", "Fx12" });
        TEXTS.put("MENU_TXT_ITEM_CHARACTER", new String[] { "Ch0", "Ch1", "Ch2", "Ch3", "Ch4", "Ch5", "Ch6", "Ch7",
            "Ch8", "Ch9" });
        TEXTS.put("MENU_TXT_PROMOTION", new String[] { "Promo 0", "Promo 1", "Promo 2" });
        // 12: tutorial bubbles; 5 on the result page, 6 and 7 on the gacha page (coin icon $#0, *00 price)
        TEXTS.put("MENU_TXT_TUTORIAL", new String[] { "Tutorial 0", "Tutorial 1", "Tutorial 2", "Tut 3", "Tut 4",
            "Gacha: *00", "New song@$#0 *00", "Reward box@$#0 *00" });
        // in-game tutorial bubbles, one per side
        TEXTS.put("GAME_TXT", new String[] { "Tap the left side@when the next block is on the left.",
            "Tap the right side@when the next block is on the right." });
    }

    static void Texts() throws Exception
    {
        List<File> files = new ArrayList<>(List.of(new File(MENU_OFS).listFiles()));
        files.addAll(List.of(new File(GAME_OFS).listFiles()));
        for (File f : files)
        {
            String cls = f.getName().replace(".java", "");
            if (!cls.startsWith("MENU_TXT_") && !cls.startsWith("GAME_TXT_")) continue;
            String[] texts = TEXTS.get(LANG.matcher(cls).replaceFirst(""));
            int[] ofs = Offsets(f.getPath());
            if (texts.length != ofs.length) throw new IllegalStateException(cls + ": " + ofs.length + " entries");
            byte[][] bodies = new byte[ofs.length][];
            for (int i = 0; i < ofs.length; i++)
            {
                byte[] t = texts[i].getBytes(StandardCharsets.UTF_8);
                bodies[i] = t;
                if (t.length + 3 <= Room(ofs, i))
                {
                    bodies[i] = new byte[t.length + 3];
                    bodies[i][0] = (byte) 0xEF; bodies[i][1] = (byte) 0xBB; bodies[i][2] = (byte) 0xBF;
                    System.arraycopy(t, 0, bodies[i], 3, t.length);
                }
            }
            WritePack(FileName(cls), ofs, bodies);
        }
    }

    // ---------------------------------------------------------------- charts and patterns

    static final int DIV = 480, BAR = DIV * 4, EIGHTH = DIV / 2;
    static final int[] MAJOR = { 0, 2, 4, 5, 7, 9, 11 }, MINOR = { 0, 2, 3, 5, 7, 8, 10 };
    // bar rhythms in eighths (each sums to 8)
    static final int[][] RHYTHMS = { { 2, 2, 2, 2 }, { 1, 1, 2, 2, 2 }, { 2, 1, 1, 2, 2 }, { 3, 1, 2, 2 }, { 2, 2, 4 },
        { 1, 1, 1, 1, 2, 2 }, { 2, 2, 1, 1, 2 } };

    static int Pitch(int root, int[] scale, int degree)
    {
        int oct = Math.floorDiv(degree, 7);
        return root + 12 * oct + scale[Math.floorMod(degree, 7)];
    }

    /**
     * Song s: an 8-bar melody (ABAC phrases; bars 5-6 repeat bars 1-2, the last bar ends on the tonic) in a key and
     * mode of its own, a bass note on each bar, and for song 5 a third voice (GlobalNode drops package 2 of song 5).
     * Song 6 starts at tick 61440, where GlobalNode starts it. Returns the record body and the melody's sides.
     */
    static byte[][] Song(int s)
    {
        Random r = new Random(1000 + s);
        int root = 55 + (s * 5) % 12, start = s == 6 ? 61440 : 0;
        int[] scale = s % 3 == 1 ? MINOR : MAJOR;
        List<int[]> mel = new ArrayList<>();       // {pitch, duration, tick}
        List<List<int[]>> bars = new ArrayList<>();
        int deg = 0;
        for (int b = 0; b < 8; b++)
        {
            List<int[]> bar = new ArrayList<>();
            if (b == 4 || b == 5) bar = bars.get(b - 4);
            else
            {
                int[] rh = b == 7 ? new int[] { 2, 2, 4 } : RHYTHMS[r.nextInt(RHYTHMS.length)];
                int t = 0;
                for (int k = 0; k < rh.length; k++)
                {
                    deg = Math.max(-3, Math.min(9, deg + new int[] { -2, -1, -1, 1, 1, 2, 3, -3 }[r.nextInt(8)]));
                    if (b == 7 && k == rh.length - 1) deg = 0;
                    bar.add(new int[] { Pitch(root, scale, deg), rh[k] * EIGHTH, t });
                    t += rh[k] * EIGHTH;
                }
            }
            bars.add(bar);
            for (int[] n : bar) mel.add(new int[] { n[0], n[1], start + b * BAR + n[2] });
        }
        int[] prog = { 0, 3, 4, 0, 0, 5, 4, 0 };
        List<int[]> bass = new ArrayList<>(), inner = new ArrayList<>();
        for (int b = 0; b < 8; b++)
        {
            bass.add(new int[] { Pitch(root - 12, scale, prog[b]), BAR, start + b * BAR });
            inner.add(new int[] { Pitch(root, scale, prog[b] + 2), BAR / 2, start + b * BAR });
        }
        List<List<int[]>> packs = new ArrayList<>(List.of(mel, bass));
        if (s == 5) packs.add(inner);

        ByteBuffer bb = ByteBuffer.allocate(4096).order(ByteOrder.LITTLE_ENDIAN);
        bb.putInt(packs.size()).putInt(DIV);
        for (List<int[]> p : packs)
        {
            bb.putInt(p.size());
            for (int[] n : p) bb.putShort((short) n[0]);
            for (int[] n : p) bb.putShort((short) n[1]);
            for (int[] n : p) bb.putInt(n[2]);
            for (int[] n : p) bb.putShort((short) (n[2] / BAR + 1));
            for (int[] n : p) bb.putShort((short) (p == mel ? 100 : 70));
        }
        bb.putInt(1).putInt(0).putFloat(96 + (s * 13) % 60);
        byte[] body = new byte[bb.position()];
        bb.flip().get(body);

        // byte i: the side (0 left, 1 right) of the step from block i to block i+1, the last one back to the first:
        // up in pitch goes right, down goes left, a repeated note switches side
        byte[] sides = new byte[mel.size()];
        for (int i = 0; i < sides.length; i++)
        {
            int d = mel.get((i + 1) % sides.length)[0] - mel.get(i)[0];
            sides[i] = (byte) (d > 0 ? 1 : d < 0 ? 0 : i > 0 ? 1 - sides[i - 1] : s % 2);
        }
        return new byte[][] { body, sides };
    }

    static void Nodes() throws Exception
    {
        int[] nodeOfs = Offsets(GAME_OFS + "GAME_NODE.java"), patOfs = Offsets(GAME_OFS + "GAME_PATTERN.java");
        byte[][] nodes = new byte[nodeOfs.length][], pats = new byte[patOfs.length][];
        for (int s = 0; s < nodeOfs.length; s++)
        {
            byte[][] song = Song(s);
            nodes[s] = song[0];
            if (s < pats.length) pats[s] = song[1];
        }
        WritePack("Game_Node.bar", nodeOfs, nodes);
        WritePack("Game_Pattern.bar", patOfs, pats);
    }

    // ---------------------------------------------------------------- fonts

    static void Fonts() throws Exception
    {
        String dir = "/usr/share/fonts/truetype/dejavu/";
        String[][] map = { { "DejaVuSerif.ttf", "Giorgio.ttf" }, { "DejaVuSans-ExtraLight.ttf", "LotteHappyLight.ttf" },
            { "DejaVuSans-ExtraLight.ttf", "LotteDreamLight.ttf" } };
        for (String[] m : map) Files.copy(Path.of(dir + m[0]), Path.of(ASSETS + m[1]), StandardCopyOption.REPLACE_EXISTING);
    }

    // ---------------------------------------------------------------- sounds

    static final int RATE = 22050;

    /** Tone segments {startHz, endHz, seconds}, each with a short attack and an exponential decay; harmonics h. */
    static void Wav(String name, double[][] segs, double[] h) throws Exception
    {
        int total = 0;
        for (double[] g : segs) total += (int) (g[2] * RATE);
        ByteBuffer bb = ByteBuffer.allocate(44 + total * 2).order(ByteOrder.LITTLE_ENDIAN);
        bb.put("RIFF".getBytes()).putInt(36 + total * 2).put("WAVE".getBytes()).put("fmt ".getBytes()).putInt(16)
            .putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE * 2).putShort((short) 2).putShort((short) 16)
            .put("data".getBytes()).putInt(total * 2);
        for (double[] g : segs)
        {
            int n = (int) (g[2] * RATE);
            double phase = 0;
            for (int i = 0; i < n; i++)
            {
                double t = (double) i / RATE, f = g[0] + (g[1] - g[0]) * i / n, v = 0;
                phase += 2 * Math.PI * f / RATE;
                for (int k = 0; k < h.length; k++) if (f * (k + 1) < RATE / 2) v += h[k] * Math.sin(phase * (k + 1));
                double env = Math.min(1, t / 0.005) * Math.exp(-t * 4 / g[2]);
                bb.putShort((short) (v * env * 0.6 * 32767));
            }
        }
        Files.write(Path.of(RES + "raw/" + name + ".wav"), bb.array());
    }

    static double[] S(double f0, double f1, double sec)
    {
        return new double[] { f0, f1, sec };
    }

    static void Sounds() throws Exception
    {
        double[] piano = { 0.7, 0.2, 0.1 }, pure = { 1 };
        for (int key = 1; key <= 88; key++)
        {
            double f = 440 * Math.pow(2, (key + 20 - 69) / 12.0);
            Wav("moh_piano_0_" + key, new double[][] { S(f, f, 0.3) }, piano);
        }
        Wav("coin", new double[][] { S(1319, 1319, 0.05), S(1760, 1760, 0.12) }, pure);
        Wav("miss", new double[][] { S(400, 150, 0.35) }, piano);
        Wav("menu_beep", new double[][] { S(880, 880, 0.12) }, pure);
        Wav("menu_click", new double[][] { S(1200, 1200, 0.05) }, pure);
        Wav("menu_coin", new double[][] { S(988, 988, 0.07), S(1319, 1319, 0.2) }, pure);
        Wav("menu_coin_pop", new double[][] { S(660, 1320, 0.1) }, pure);
        Wav("menu_redorange_logo", new double[][] { S(523, 523, 0.12), S(659, 659, 0.12), S(784, 784, 0.12), S(1047, 1047, 0.3) }, piano);
        Wav("menu_result", new double[][] { S(392, 392, 0.1), S(523, 523, 0.1), S(659, 659, 0.1), S(784, 784, 0.25) }, piano);
        Wav("menu_reward", new double[][] { S(523, 523, 0.08), S(659, 659, 0.08), S(784, 784, 0.08), S(1047, 1047, 0.08), S(1319, 1319, 0.2) }, pure);
        Wav("menu_space", new double[][] { S(330, 330, 0.15) }, piano);
        Wav("menu_title", new double[][] { S(262, 262, 0.15), S(392, 392, 0.15), S(523, 523, 0.3) }, piano);
        Wav("menu_wow", new double[][] { S(400, 1200, 0.4) }, pure);
    }

    // ---------------------------------------------------------------- icons

    static void Icons() throws Exception
    {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(0x3F51B5));
        g.fillRoundRect(2, 2, 44, 44, 12, 12);
        g.setColor(Color.WHITE);
        g.fillOval(14, 14, 20, 20);
        ImageIO.write(img, "png", new File(RES + "drawable/ic_launcher.png"));
        img = new BufferedImage(24, 24, BufferedImage.TYPE_INT_ARGB);
        g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.fillOval(3, 3, 18, 18);
        ImageIO.write(img, "png", new File(RES + "drawable/ic_notification.png"));
    }
}
