// Placeholder art generator: writes every image .bar pack the code opens into src/main/assets.
// Run from the project root:  java tools/gen/GenImages.java
//
// A .bar pack is a row of records, record i starting at the byte offset its resoffset class gives
// (src/main/java/.../resoffset/*.java, read from the source here). A record is a 10-byte header
// (byte 0 and bytes 5..9 zero, body size as a little-endian int at bytes 1..4) and a PNG body; the
// gap up to the next record is zero-filled. Each image is one flat shape sized to the box its
// callers draw it in, with a short word (or digit) drawn in a built-in 5x7 pixel font, so the
// output is the same on every machine. PNGs are written palette-indexed so flat colours stay small;
// where a body would not fit before the next record, the outline and then the word are dropped.

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Every factory below only builds descriptions, and pack renders them; the static fields level and
 * total are shared state that pack and text read and write between calls.
 */
public class GenImages
{
	/**
	 * Draws one whole image into a graphics context of W by H pixels; render passes the record's
	 * own width and height back in, so each lambda can size its shapes from W and H.
	 */
	interface Art { void draw(Graphics2D g, int w, int h); }

	/**
	 * Size and drawing of one record. Factories only build these; nothing is drawn until pack
	 * calls render, which may happen up to three times for the same record.
	 */
	record Img(int w, int h, Art art) {}

	/**
	 * Taken from the working directory, so every asset and offset path is wrong unless the program
	 * starts at the project root.
	 */
	static final Path ROOT = Paths.get("").toAbsolutePath();
	static final Path ASSETS = ROOT.resolve("src/main/assets");
	/**
	 * Directory prefixes for the offset classes; pack appends a file name and resolves the result
	 * against ROOT.
	 */
	static final String MENU_OFS = "src/main/java/com/valravan/beatpiano/Resource/resoffset/";
	static final String GAME_OFS = "src/main/java/com/alrevio/tabblockgame/resoffset/";

	// 0 = everything, 1 = no text outline, 2 = no text (fallbacks for records with little room)
	static int level;
	/**
	 * Summed over every pack file written and printed once by main after both groups finish.
	 */
	static long total;

	public static void main(String[] args) throws IOException
	{
		// Set before any drawing so AWT runs without a display.
		System.setProperty("java.awt.headless", "true");
		Files.createDirectories(ASSETS);

		// Each pack call writes its own file, so a failing pack throws and stops the run with the
		// files before it already on disk.
		menuPacks();
		gamePacks();

		System.out.println("total " + total + " bytes");
	}

	//================================================================================ menu packs
	static void menuPacks() throws IOException
	{
		// A one-image list needs an offset table with exactly one entry, or pack throws.
		pack("Menu_Img_MainMenu3.bar", MENU_OFS + "MENU_IMG_MAINMENU3.java", List.of(
			label(900, 400, 0x2D3E8C, "TITLE")));

		// glyphs makes one record per character in string order, so "0123456789,:+x" fills records
		// 0 to 13 and the character order must match the offset table.
		pack("Menu_Img_Number_White2.bar", MENU_OFS + "MENU_IMG_NUMBER_WHITE2.java", glyphs(40, 56, 0xFFFFFF, 0x303040, "0123456789,:+x"));
		pack("Menu_Img_Number_White3.bar", MENU_OFS + "MENU_IMG_NUMBER_WHITE3.java", glyphs(80, 120, 0xFFFFFF, 0x303040, "0123456789,+-x"));
		pack("Menu_Img_Number_Yellow.bar", MENU_OFS + "MENU_IMG_NUMBER_YELLOW.java", glyphs(48, 64, 0xFACF38, 0x503800, "0123456789,+"));
		pack("Menu_Img_Number_Pink.bar", MENU_OFS + "MENU_IMG_NUMBER_PINK.java", glyphs(48, 64, 0xED2872, 0x400018, "0123456789,+"));
		pack("Menu_Img_Number_Time.bar", MENU_OFS + "MENU_IMG_NUMBER_TIME.java", glyphs(28, 40, 0xFFFFFF, 0x303040, "0123456789:"));

		// Five records, all 120 square; the last three differ only by fill and word.
		pack("Menu_Img_Promotion.bar", MENU_OFS + "MENU_IMG_PROMOTION.java", List.of(
			icon(120, 120, 0xD03030, "CLOSE"), icon(120, 120, 0x30A040, "GO"),
			icon(120, 120, 0x707070, "P2"), icon(120, 120, 0x808080, "P3"), icon(120, 120, 0x909090, "P4")));
		pack("Menu_Img_Promotion_Game.bar", MENU_OFS + "MENU_IMG_PROMOTION_GAME.java", List.of(
			panel(864, 1440, 0x6A3FA0, "GAME AD\n1"), panel(864, 1440, 0x3F7FA0, "GAME AD\n2"), panel(864, 1440, 0x3FA06A, "GAME AD\n3")));

		// titles drawn on their own, and labels drawn over a button board
		pack("Menu_Img_Text3.bar", MENU_OFS + "MENU_IMG_TEXT3.java", List.of(
			label(640, 110, 0xE0A020, "CONTINUE?"),
			word(420, 80, 0xFFFFFF, "ONE MORE"),
			word(300, 70, 0xFFFFFF, "WATCH AD"),
			label(200, 60, 0x4060C0, "BEST"),
			label(520, 100, 0xE04080, "NEW BEST"),
			label(760, 140, 0x8A2030, "GAME OVER"),
			label(640, 140, 0x20A060, "CLEAR"),
			label(600, 100, 0x30A0C0, "FREE GIFT"),
			label(600, 100, 0x2080D0, "CLEAR REWARD"),
			label(600, 100, 0x6050C0, "REWARD"),
			label(600, 100, 0xC05090, "GET A BALL"),
			label(600, 100, 0x30B0E0, "DIAMOND SHOP"),
			label(600, 100, 0xE0B020, "COIN SHOP"),
			label(600, 100, 0xE07030, "CHARACTER SHOP"),
			label(600, 100, 0x5070A0, "SETTINGS"),
			label(640, 140, 0xF0C020, "YOU WIN"),
			label(640, 140, 0x606878, "YOU LOSE"),
			label(600, 100, 0x40A0A0, "MAILBOX")));

		// The first two records are ring faces with translucent centres; the top byte of each fill
		// value is its alpha.
		pack("Menu_Img_Button3.bar", MENU_OFS + "MENU_IMG_BUTTON3.java", List.of(
			ring(237, 203, 0x8FC8FF, 0x603070C0),
			ring(237, 203, 0xFFC040, 0xB0E08020),
			label(100, 90, 0x3A4A6A, "MENU"),
			label(100, 100, 0x707070, "B3"),
			label(600, 200, 0x30B050, "PLAY"),
			icon(110, 110, 0xD84040, "CLOSE")));

		pack("Menu_Img_Icon3.bar", MENU_OFS + "MENU_IMG_ICON3.java", List.of(
			icon(90, 90, 0xC09020, "ACHV"),
			coin(64, 64),
			diamond(64, 64),
			icon(90, 90, 0x4090D0, "MAIL"),
			icon(130, 130, 0xC050B0, "GACHA"),
			icon(130, 130, 0x8060D0, "RANK"),
			icon(90, 90, 0xD07040, "NEWS"),
			icon(90, 90, 0x708090, "OPTION"),
			icon(110, 110, 0xE04060, "GIFT"),
			icon(130, 130, 0xD03838, "PVP"),
			icon(130, 130, 0x30A0A0, "SHOP"),
			icon(200, 200, 0x9070B0, "ITEM"),
			icon(130, 130, 0x4070C0, "HOME"),
			icon(130, 130, 0x50A050, "SONGS"),
			icon(130, 130, 0x30B060, "PLAY"),
			icon(130, 130, 0x3080E0, "SHARE"),
			label(90, 70, 0xE03030, "AD"),
			icon(100, 100, 0x40B0B0, "LANG"),
			pause(100, 100)));

		// Three parallel lists of eight animation frames; frame i of each list is built in the
		// same loop step, so all three packs have eight records.
		List<Img> down = new ArrayList<>(), main = new ArrayList<>(), loop = new ArrayList<>();
		for (int i = 0; i < 8; i++)
		{
			down.add(gachaBase(720, 629, i));
			main.add(gachaTop(385, 415, i, "PULL", 0xC050B0));
			loop.add(gachaTop(385, 415, i, "LOOP", 0x5070D0));
		}
		pack("Menu_Img_Gacha_Pull_Down.bar", MENU_OFS + "MENU_IMG_GACHA_PULL_DOWN.java", down);
		pack("Menu_Img_Gacha_Pull_Main.bar", MENU_OFS + "MENU_IMG_GACHA_PULL_MAIN.java", main);
		pack("Menu_Img_Gacha_Pull_Main_Loop.bar", MENU_OFS + "MENU_IMG_GACHA_PULL_MAIN_LOOP.java", loop);

		// three nine-slice sets: 0 window board, 9 blue button board, 18 selected board
		List<Img> box = new ArrayList<>();
		// Each nineSlice call appends nine records, fill colour first and border colour second.
		box.addAll(nineSlice(0x1E2A44, 0x6C7FA8));
		box.addAll(nineSlice(0x2F6FD0, 0x9CC3FF));
		box.addAll(nineSlice(0xE08A1E, 0xFFD08A));
		pack("Menu_Img_Box3.bar", MENU_OFS + "MENU_IMG_BOX3.java", box);

		// Tab x positions are left edges; four 216-wide tabs from 20 to 680 end at 896, inside the
		// 978 width.
		pack("Menu_Img_Tab3.bar", MENU_OFS + "MENU_IMG_TAB3.java", List.of(
			tabBoard(978, 256, new int[] { 20, 240, 460, 680 }, 216, "SONG SELECT"),
			tabBoard(978, 256, new int[] { 20, 312, 596 }, 284, "SHOP")));

		// false selects the rounded square in cell 8 instead of the two-tone coin used by the game
		// pack.
		pack("Menu_Img_Particle.bar", MENU_OFS + "MENU_IMG_PARTICLE.java", List.of(shapeSheet(false)));

		List<Img> balls = new ArrayList<>();
		// Nineteen balls, each with its own fill from hue(i) and its index printed on it.
		for (int i = 0; i < 19; i++) balls.add(ball(316, 332, i));
		pack("Menu_Img_Ball.bar", MENU_OFS + "MENU_IMG_BALL.java", balls);

		pack("Menu_Img_Exit.bar", MENU_OFS + "MENU_IMG_EXIT.java", List.of(
			topPanel(864, 248, 0x243050, "EXIT THE GAME?"),
			label(325, 82, 0xD04040, "EXIT"),
			label(325, 82, 0x607080, "CANCEL")));

		pack("Menu_Img_Logo.bar", MENU_OFS + "MENU_IMG_LOGO.java", List.of(
			label(960, 315, 0x203A70, "DEVELOPER"),
			label(900, 167, 0xE07020, "PUBLISHER")));

		pack("Menu_Img_Google.bar", MENU_OFS + "MENU_IMG_GOOGLE.java", List.of(
			label(337, 101, 0x4285F4, "SIGN IN"),
			label(505, 151, 0x34A853, "RATE")));

		pack("Menu_Img_Select3.bar", MENU_OFS + "MENU_IMG_SELECT3.java", List.of(
			icon(130, 130, 0xE06030, "EFFECT"),          // 0 effect button
			word(300, 70, 0xFFFFFF, "PLAY"),              // 1 play button label
			label(100, 100, 0x707070, "S2"),              // 2
			star(70, 70),                                 // 3 favourite (tinted when on)
			arrow(74, 87, true),                          // 4 previous song
			arrow(74, 87, false),                         // 5 next song
			dot(40, 0x808080),                            // 6
			dot(40, 0x909090),                            // 7
			bar(838, 4, 0xB0B8C8),                        // 8 separator line
			label(360, 90, 0x40B060, "EASY"),             // 9 mode badges
			label(360, 90, 0x3080E0, "NORMAL"),           // 10
			label(360, 90, 0xE04040, "HARD"),             // 11
			bar(164, 2, 0xFFD040),                        // 12 tab underline
			label(180, 60, 0xE8F0E8, "EASY"),             // 13 tab labels
			label(180, 60, 0xE0E8F8, "NORMAL"),           // 14
			label(180, 60, 0xF8E0E0, "HARD"),             // 15
			label(180, 60, 0xF8F0D0, "FAVORITE"),         // 16
			icon(130, 130, 0xE0A030, "CHARA"),            // 17 character button
			lock(120, 120),                               // 18 locked song
			label(420, 70, 0x5060B0, "SPACE SKIN"),       // 19 item group titles
			label(420, 70, 0x6050B0, "SPACE EFFECT"),     // 20
			label(420, 70, 0x3070B0, "BLOCK SKIN"),       // 21
			label(420, 70, 0x3080A0, "BLOCK EFFECT"),     // 22
			label(420, 70, 0xB07030, "CHARACTER"),        // 23
			label(90, 50, 0xE02828, "NEW"),               // 24 new mark
			dot(20, 0xA0A0A0),                            // 25
			checkBox(62, 60),                             // 26 terms check box
			checkMark(56, 36),                            // 27 terms tick
			word(158, 32, 0xFFFFFF, "VIEW"),              // 28 terms view button label
			dot(18, 0xFFFFFF),                            // 29 page dot, current
			dot(18, 0x5A6478),                            // 30 page dot, other
			dot(18, 0xFFC830)));                          // 31 page dot, owned song

		pack("Menu_Img_Result3.bar", MENU_OFS + "MENU_IMG_RESULT3.java", List.of(
			icon(100, 100, 0xF0B020, "WIN"),
			icon(100, 100, 0x707888, "LOSE")));

		// skins and skinColors are parallel, with 14 entries each; the loop indexes both by i, so
		// they must keep the same length.
		String[] skins = { "BASIC", "RED", "BLUE", "BLACK", "LOLLI", "PORTAL", "CUBE", "RIPPLE", "GHOST", "MIMIC", "CHICK", "POTION", "UNBEAR", "GAME" };
		int[] skinColors = { 0xF0F0F0, 0xE03030, 0x3060E0, 0x282828, 0xF070B0, 0x7040C0, 0x40B0A0, 0x40A0E0, 0xC8D0E0, 0xA06030, 0xF0D030, 0x50C050, 0x905030, 0xF8F8F8 };
		List<Img> skin = new ArrayList<>();
		for (int i = 0; i < skins.length; i++) skin.add(blockFace(128, 128, skinColors[i], skins[i]));
		pack("Menu_Img_Skin.bar", MENU_OFS + "MENU_IMG_SKIN.java", skin);

		pack("Menu_Img_Effect.bar", MENU_OFS + "MENU_IMG_EFFECT.java", List.of(effectSheet()));
		pack("Menu_Img_Texture3.bar", MENU_OFS + "MENU_IMG_TEXTURE3.java", List.of(itemAtlas()));

		pack("Menu_Img_SideBar.bar", MENU_OFS + "MENU_IMG_SIDEBAR.java", List.of(
			roundBar(12, 10, 0x404858), bar(12, 10, 0x404858), roundBar(8, 10, 0xC8D0E0), bar(8, 10, 0xC8D0E0)));

		pack("Menu_Img_Reward.bar", MENU_OFS + "MENU_IMG_REWARD.java", List.of(
			rays(1080, 1920),
			coin(300, 300),
			diamond(300, 300),
			recordFrame(892, 892, 225, 442)));

		pack("Menu_Img_Shop.bar", MENU_OFS + "MENU_IMG_SHOP.java", List.of(
			label(240, 60, 0xD8F0F8, "DIAMOND"),
			label(240, 60, 0xF8F0D0, "COIN"),
			label(240, 60, 0xF8E0D0, "CHARACTER"),
			capLeft(32, 86, 0x30A050),
			capRight(32, 86, 0x30A050),
			bar(8, 86, 0x30A050),
			word(100, 50, 0xFFFFFF, "BUY"),
			word(180, 50, 0xFFFFFF, "SELECT"),
			word(100, 50, 0xFFFFFF, "S8"),
			word(180, 50, 0xFFFFFF, "RECEIVE")));

		pack("Menu_Img_Setting.bar", MENU_OFS + "MENU_IMG_SETTING.java", List.of(
			label(160, 150, 0x4080C0, "FAQ"),
			label(160, 150, 0x40B060, "GUIDE\nON"),
			label(160, 150, 0x6A6A6A, "GUIDE\nOFF"),
			label(160, 150, 0x40B060, "SOUND\nON"),
			label(160, 150, 0x6A6A6A, "SOUND\nOFF"),
			label(160, 150, 0x40B060, "TUTOR\nON"),
			label(160, 150, 0x6A6A6A, "TUTOR\nOFF")));
	}

	//================================================================================ game packs
	static void gamePacks() throws IOException
	{
		pack("Game_Img_ShapeSet.bar", GAME_OFS + "GAME_IMG_SHAPESET.java", List.of(shapeSheet(true)));
		pack("Game_Img_Number_Blue.bar", GAME_OFS + "GAME_IMG_NUMBER_BLUE.java", glyphs(64, 90, 0x40A0FF, 0xFFFFFF, "0123456789"));
		pack("Game_Img_Pattern.bar", GAME_OFS + "GAME_IMG_PATTERN.java", List.of(
			blockFace(128, 128, 0x50A0E0, "P0"), blockFace(128, 128, 0xE0A050, "P1")));

		// Twenty-seven records; indexes with no case get a numbered coloured square.
		List<Img> itf = new ArrayList<>();
		for (int i = 0; i < 27; i++)
		{
			switch (i)
			{
			case 13: itf.add(label(300, 180, 0xF0C020, "TICKET")); break;
			case 17: itf.add(bubbleSheet()); break;
			// Record 19 is a 64-pixel square, smaller than the default 128.
			case 19: itf.add(label(64, 64, hue(i), "19")); break;
			case 20: itf.add(label(300, 150, 0x30C060, "GO")); break;
			case 21: itf.add(label(400, 120, 0xF0A020, "READY")); break;
			case 22: itf.add(label(420, 100, 0xF0C020, "PERFECT")); break;
			case 23: itf.add(label(420, 100, 0x30B0E0, "GREAT")); break;
			case 24: itf.add(label(420, 100, 0x50C050, "GOOD")); break;
			case 25: itf.add(label(420, 100, 0x808080, "MISS")); break;
			case 26: itf.add(backdrop(1080, 1920, 0x1C2640, 0x26345A)); break;
			// Default tiles print "I" and the index, e.g. "I5", on a colour from hue(i).
			default: itf.add(label(128, 128, hue(i), "I" + i));
			}
		}
		pack("Game_Img_Interface.bar", GAME_OFS + "GAME_IMG_INTERFACE.java", itf);

		pack("Game_Img_InterfaceSet.bar", GAME_OFS + "GAME_IMG_INTERFACESET.java", List.of(interfaceSet()));
		pack("Game_Img_NumberSet.bar", GAME_OFS + "GAME_IMG_NUMBERSET.java", List.of(numberSet()));

		List<Img> chara = new ArrayList<>();
		for (int i = 0; i < 10; i++) chara.add(chara(256, 256, i));
		pack("Game_Img_Character.bar", GAME_OFS + "GAME_IMG_CHARACTER.java", chara);

		List<Img> flags = new ArrayList<>();
		// One flag per code, so the offset table must hold as many entries as COUNTRIES.
		for (int i = 0; i < COUNTRIES.length; i++) flags.add(flag(96, 64, i));
		pack("Img_Interface_Country.bar", GAME_OFS + "IMG_INTERFACE_COUNTRY.java", flags);
	}

	// ISO 3166-1 alpha-2, in alphabetical order: flag i shows code i.
	static final String[] COUNTRIES = ("AD AE AF AG AI AL AM AO AQ AR AS AT AU AW AX AZ BA BB BD BE BF BG BH BI BJ BL BM BN BO BQ BR BS "
		+ "BT BV BW BY BZ CA CC CD CF CG CH CI CK CL CM CN CO CR CU CV CW CX CY CZ DE DJ DK DM DO DZ EC EE EG EH ER ES ET FI FJ FK FM FO "
		+ "FR GA GB GD GE GF GG GH GI GL GM GN GP GQ GR GS GT GU GW GY HK HM HN HR HT HU ID IE IL IM IN IO IQ IR IS IT JE JM JO JP KE KG "
		+ "KH KI KM KN KP KR KW KY KZ LA LB LC LI LK LR LS LT LU LV LY MA MC MD ME MF MG MH MK ML MM MN MO MP MQ MR MS MT MU MV MW MX MY "
		+ "MZ NA NC NE NF NG NI NL NO NP NR NU NZ OM PA PE PF PG PH PK PL PM PN PR PS PT PW PY QA RE RO RS RU RW SA SB SC SD SE SG SH SI "
		+ "SJ SK SL SM SN SO SR SS ST SV SX SY SZ TC TD TF TG TH TJ TK TL TM TN TO TR TT TV TW TZ UA UG UM US UY UZ VA VC VE VG VI VN VU "
		+ "WF WS YE YT ZA ZM ZW").split(" ");

	//================================================================================ pack writer
	static void pack(String file, String offsetSource, List<Img> imgs) throws IOException
	{
		// The record count and positions come from the offset source; a count that differs from
		// the image list stops the run before anything is encoded.
		int[] ofs = readOffsets(ROOT.resolve(offsetSource));
		if (ofs.length != imgs.size())
			throw new IllegalStateException(file + ": " + imgs.size() + " images for " + ofs.length + " offsets");

		byte[][] bodies = new byte[ofs.length][];
		for (int i = 0; i < ofs.length; i++)
		{
			// Room is the gap to the next offset less the 10-byte header; the last record has no
			// neighbour and is unbounded. Example: offsets 0 and 500 leave 490 bytes for body 0.
			int room = (i + 1 < ofs.length) ? ofs[i + 1] - ofs[i] - 10 : Integer.MAX_VALUE;
			// Negative room means the next offset is less than 10 bytes past this one.
			if (room < 0) throw new IllegalStateException(file + ": offsets not rising at " + i);
			// Each pass re-renders with the static level raised, 0 full, 1 without text outlines,
			// 2 without text, and keeps the first body that fits. If none fits, the loop ends with
			// level 3 and the level-2 body still stored.
			for (level = 0; level <= 2; level++)
			{
				bodies[i] = png(render(imgs.get(i)));
				if (bodies[i].length <= room) break;
			}
			// Reached only when even the text-free body is too large.
			if (bodies[i].length > room)
				throw new IllegalStateException(file + "[" + i + "]: " + bodies[i].length + " bytes, room " + room);
			if (level > 0) System.out.println("  " + file + "[" + i + "]: simplified to level " + level + " (room " + room + ")");
		}
		// text reads level directly, so it is reset here for the next pack.
		level = 0;

		int last = ofs.length - 1;
		// The file ends right after the last body. Header bytes 0 and 5 to 9 and every gap between
		// records stay zero from array creation.
		byte[] out = new byte[ofs[last] + 10 + bodies[last].length];
		for (int i = 0; i < ofs.length; i++)
		{
			int p = ofs[i], n = bodies[i].length;
			// Body size is written little-endian: n = 0x1234 puts 0x34 at p+1, 0x12 at p+2 and
			// zero in the two bytes after.
			out[p + 1] = (byte) n;
			out[p + 2] = (byte) (n >> 8);
			out[p + 3] = (byte) (n >> 16);
			out[p + 4] = (byte) (n >> 24);
			System.arraycopy(bodies[i], 0, out, p + 10, n);
		}
		// Replaces any file of the same name.
		Files.write(ASSETS.resolve(file), out);
		total += out.length;
		System.out.println(file + ": " + ofs.length + " images, " + out.length + " bytes");
	}

	// Reads "offset[i]=N;" assignments into new int[len], or an "offset = { ... }" literal.
	static int[] readOffsets(Path src) throws IOException
	{
		// Block and line comments are stripped first, so commented-out assignments or tables are
		// not read.
		String s = Files.readString(src).replaceAll("(?s)/\\*.*?\\*/", "").replaceAll("//[^\n]*", "");
		// An int array allocation marks the assignment form; the first match sets the table
		// length.
		Matcher m = Pattern.compile("new\\s+int\\s*\\[\\s*(\\d+)\\s*\\]").matcher(s);
		if (m.find())
		{
			// Slots with no matching assignment stay zero.
			int[] a = new int[Integer.parseInt(m.group(1))];
			// Each "offset[i] = N;" fills slot i; a later assignment to the same index overwrites
			// an earlier one.
			Matcher as = Pattern.compile("offset\\s*\\[\\s*(\\d+)\\s*\\]\\s*=\\s*(\\d+)\\s*;").matcher(s);
			while (as.find()) a[Integer.parseInt(as.group(1))] = Integer.parseInt(as.group(2));
			return a;
		}
		// Otherwise the first brace literal after "offset =" is used.
		Matcher lit = Pattern.compile("offset\\s*=\\s*\\{([^}]*)\\}").matcher(s);
		if (!lit.find()) throw new IllegalStateException("no offset table in " + src);
		// Java's split drops trailing empty strings, so a trailing comma is accepted; an empty
		// literal leaves one empty part, which parseInt rejects.
		String[] parts = lit.group(1).trim().split("\\s*,\\s*");
		int[] a = new int[parts.length];
		for (int i = 0; i < parts.length; i++) a[i] = Integer.parseInt(parts[i].trim());
		return a;
	}

	static BufferedImage render(Img img)
	{
		// ARGB with every pixel starting at zero, so areas not painted come out fully transparent.
		BufferedImage bi = new BufferedImage(img.w(), img.h(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = bi.createGraphics();
		// Without antialiasing, edge pixels take only the flat colours drawn, which keeps the
		// palette under the 256 entries png allows.
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		// Pure stroke control keeps shapes at their exact geometry rather than adjusting strokes
		// toward pixel centres.
		g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
		img.art().draw(g, img.w(), img.h());
		g.dispose();
		return bi;
	}

	//================================================================================ PNG (indexed)
	static byte[] png(BufferedImage im) throws IOException
	{
		int w = im.getWidth(), h = im.getHeight();
		int[] px = im.getRGB(0, 0, w, h, null, 0, w);
		// Every fully transparent pixel becomes 0 whatever its RGB, so all of them share one
		// palette entry.
		for (int i = 0; i < px.length; i++) if ((px[i] >>> 24) == 0) px[i] = 0;

		// translucent colours first, so tRNS stays short
		Map<Integer, Integer> index = new LinkedHashMap<>();
		List<Integer> colors = new ArrayList<>();
		// The first pass collects colours with alpha below 255 and the second the opaque ones,
		// each in first-seen order. Example: pixels opaque red, clear, opaque red give the palette
		// clear, red.
		for (int pass = 0; pass < 2; pass++)
			for (int c : px)
				if (((c >>> 24) != 255) == (pass == 0) && !index.containsKey(c))
				{
					index.put(c, colors.size());
					colors.add(c);
				}
		// An indexed PNG holds at most 256 palette entries.
		if (colors.size() > 256) throw new IllegalStateException("more than 256 colours");
		int n = colors.size();
		// The smallest depth that can index n entries: 2 colours give depth 1, 3 give 2, 17 give
		// 8.
		int depth = n <= 2 ? 1 : n <= 4 ? 2 : n <= 16 ? 4 : 8;
		// Bits per row rounded up to bytes: width 237 at depth 2 is 474 bits, so 60 bytes.
		int rowBytes = (w * depth + 7) / 8;

		// One extra byte per row for the filter type, left 0 (no filter); the zeroed buffer also
		// lets pixel bits be ORed in.
		byte[] raw = new byte[h * (rowBytes + 1)];
		for (int y = 0; y < h; y++)
		{
			// base skips the row's filter byte.
			int base = y * (rowBytes + 1) + 1;
			for (int x = 0; x < w; x++)
			{
				int v = index.get(px[y * w + x]);
				int bit = x * depth;
				// Pixels fill each byte from the high bits down: at depth 2, x = 0 goes to bits 7
				// and 6, and x = 3 to bits 1 and 0 (shift 8 - 2 - 6 = 0).
				raw[base + bit / 8] |= (byte) (v << (8 - depth - bit % 8));
			}
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Fixed PNG signature.
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n' });
		ByteArrayOutputStream hdr = new ByteArrayOutputStream();
		writeInt(hdr, w);
		writeInt(hdr, h);
		// Bit depth, colour type 3 (indexed), then compression, filter and interlace methods, all
		// 0.
		hdr.write(new byte[] { (byte) depth, 3, 0, 0, 0 });
		chunk(out, "IHDR", hdr.toByteArray());

		// PLTE carries RGB only; alpha goes in tRNS.
		byte[] plte = new byte[n * 3];
		int translucent = 0;
		for (int i = 0; i < n; i++)
		{
			int c = colors.get(i);
			plte[i * 3] = (byte) (c >> 16);
			plte[i * 3 + 1] = (byte) (c >> 8);
			plte[i * 3 + 2] = (byte) c;
			// Ends one past the last translucent index, which equals the number of translucent
			// colours because they were listed first.
			if ((c >>> 24) != 255) translucent = i + 1;
		}
		chunk(out, "PLTE", plte);
		// Fully opaque images write no tRNS; under the PNG rules palette entries past the tRNS
		// length count as opaque.
		if (translucent > 0)
		{
			byte[] trns = new byte[translucent];
			for (int i = 0; i < translucent; i++) trns[i] = (byte) (colors.get(i) >>> 24);
			chunk(out, "tRNS", trns);
		}

		// The whole raw buffer is compressed as one zlib stream, drained 64 KiB at a time until
		// the deflater reports finished.
		Deflater d = new Deflater(Deflater.BEST_COMPRESSION);
		d.setInput(raw);
		d.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[65536];
		while (!d.finished()) z.write(buf, 0, d.deflate(buf));
		// Frees the deflater's native memory now rather than at collection.
		d.end();
		// All image data goes into a single IDAT chunk.
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	/**
	 * Big-endian, as PNG lengths, sizes and CRCs require; ByteArrayOutputStream.write(int) keeps
	 * only the low 8 bits of each shift.
	 */
	static void writeInt(ByteArrayOutputStream o, int v)
	{
		o.write(v >>> 24);
		o.write(v >>> 16);
		o.write(v >>> 8);
		o.write(v);
	}

	/**
	 * The length counts data only, and the CRC covers type and data but not the length.
	 */
	static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException
	{
		writeInt(out, data.length);
		byte[] t = type.getBytes("US-ASCII");
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		// The cast keeps the low 32 bits of the CRC value.
		writeInt(out, (int) crc.getValue());
	}

	//================================================================================ colours
	static Color rgb(int c) { return new Color(c); }

	/**
	 * Keeps the top byte as alpha; rgb above makes every colour opaque.
	 */
	static Color argb(int c) { return new Color(c, true); }

	/**
	 * The hue steps by 0.618034 per index, modulo 1: index 0 gives 0, 1 gives 0.618, 2 gives
	 * 0.236, so neighbours differ. The mask drops alpha.
	 */
	static int hue(int i) { return Color.HSBtoRGB((i * 0.618034f) % 1f, 0.55f, 0.85f) & 0xFFFFFF; }

	/**
	 * Scales each channel by f, truncating and clamping at 255: 0x6C7FA8 at 0.6 gives 0x404C64,
	 * and factors above 1 lighten.
	 */
	static int shade(int c, float f)
	{
		int r = Math.min(255, (int) (((c >> 16) & 255) * f)), g = Math.min(255, (int) (((c >> 8) & 255) * f)), b = Math.min(255, (int) ((c & 255) * f));
		return (r << 16) | (g << 8) | b;
	}

	/**
	 * Weighted luminance picks dark ink on light fills: 0xFFFFFF scores 1.0 and gets 0x202020,
	 * 0x2D3E8C scores about 0.26 and gets white.
	 */
	static int ink(int fill)
	{
		double l = (0.299 * ((fill >> 16) & 255) + 0.587 * ((fill >> 8) & 255) + 0.114 * (fill & 255)) / 255;
		return l > 0.6 ? 0x202020 : 0xFFFFFF;
	}

	//================================================================================ image kinds
	// rounded panel with a word: titles, tabs, badges, big buttons
	static Img label(int w, int h, int fill, String text)
	{
		// Example 600x100: corner arc 33, border 5, text padding 12, leaving a 576x76 text box.
		return new Img(w, h, (g, W, H) -> {
			int r = Math.min(W, H) / 3;
			g.setColor(rgb(shade(fill, 0.6f)));
			g.fillRoundRect(0, 0, W, H, r, r);
			// The darker outer shape shows only as a border b wide around the inner fill.
			int b = Math.max(1, Math.min(W, H) / 20);
			g.setColor(rgb(fill));
			g.fillRoundRect(b, b, W - 2 * b, H - 2 * b, r, r);
			// Padding is at least twice the border so text never touches it.
			int p = Math.max(2 * b, Math.min(W, H) / 8);
			text(g, text, p, p, W - 2 * p, H - 2 * p, ink(fill), -1);
		});
	}

	// a word alone, drawn over a button board
	static Img word(int w, int h, int color, String text)
	{
		// Only the word is drawn, with a dark outline, on a clear ground.
		return new Img(w, h, (g, W, H) -> text(g, text, 0, 0, W, H, color, 0x203050));
	}

	// full rectangle with a word: large pictures
	static Img panel(int w, int h, int fill, String text)
	{
		return new Img(w, h, (g, W, H) -> {
			g.setColor(rgb(fill));
			g.fillRect(0, 0, W, H);
			g.setColor(rgb(shade(fill, 1.3f)));
			// The circle is sized from the width alone: at 864x1440 it sits at (108,360) and is
			// 648 across.
			g.fillOval(W / 8, H / 4, W * 3 / 4, W * 3 / 4);
			text(g, text, 0, 0, W, H, 0xFFFFFF, 0x202020);
		});
	}

	// box whose word sits in the top band (buttons are laid over the rest)
	static Img topPanel(int w, int h, int fill, String text)
	{
		// The lighter outer shape shows as a 6-pixel border.
		return new Img(w, h, (g, W, H) -> {
			g.setColor(rgb(shade(fill, 1.8f)));
			g.fillRoundRect(0, 0, W, H, 40, 40);
			g.setColor(rgb(fill));
			g.fillRoundRect(6, 6, W - 12, H - 12, 36, 36);
			// Text is confined to the top 40 percent: 99 of 248 pixels for the exit box.
			text(g, text, 20, 14, W - 40, H * 40 / 100, 0xFFFFFF, -1);
		});
	}

	// round button face with a word
	static Img icon(int w, int h, int fill, String text)
	{
		return new Img(w, h, (g, W, H) -> {
			g.setColor(rgb(shade(fill, 0.6f)));
			g.fillOval(0, 0, W, H);
			// At 120 pixels the rim is 7 wide; small icons keep at least 2.
			int b = Math.max(2, W / 16);
			g.setColor(rgb(fill));
			g.fillOval(b, b, W - 2 * b, H - 2 * b);
			// Text box inset by an eighth of the size on each side.
			text(g, text, W / 8, H / 8, W - W / 4, H - H / 4, ink(fill), -1);
		});
	}

	// circle-button face: a ring with a see-through middle, so the icon under or over it shows
	static Img ring(int size, int diameter, int ringColor, int fillArgb)
	{
		return new Img(size, size, (g, W, H) -> {
			// The circle is centred in the square: 237 and 203 give an inset of 17.
			int o = (size - diameter) / 2;
			g.setColor(rgb(ringColor));
			g.fillOval(o, o, diameter, diameter);
			// Src replaces the ring pixels under the middle instead of blending, so the centre
			// gets exactly the fill's own alpha.
			g.setComposite(java.awt.AlphaComposite.Src);
			g.setColor(argb(fillArgb));
			// Leaves a 12-pixel opaque ring band.
			g.fillOval(o + 12, o + 12, diameter - 24, diameter - 24);
		});
	}

	// white, as the pause button multiplies it by its own colour
	static Img pause(int w, int h)
	{
		return new Img(w, h, (g, W, H) -> {
			g.setColor(rgb(0xFFFFFF));
			// Two bars, each 16 percent wide, at 28 and 56 percent across and 15 to 65 percent
			// down.
			g.fillRect(W * 28 / 100, H * 15 / 100, W * 16 / 100, H * 50 / 100);
			g.fillRect(W * 56 / 100, H * 15 / 100, W * 16 / 100, H * 50 / 100);
			// The word sits in the band from 70 to 95 percent of the height.
			text(g, "PAUSE", 0, H * 70 / 100, W, H * 25 / 100, 0xFFFFFF, -1);
		});
	}

	static Img coin(int w, int h)
	{
		return new Img(w, h, (g, W, H) -> {
			g.setColor(rgb(0xB07810));
			g.fillOval(0, 0, W, H);
			g.setColor(rgb(0xF8C830));
			// Inner face inset by a twelfth of the size, leaving the darker rim.
			g.fillOval(W / 12, H / 12, W - W / 6, H - H / 6);
			text(g, "COIN", W / 8, H / 8, W - W / 4, H - H / 4, 0x604000, -1);
		});
	}

	static Img diamond(int w, int h)
	{
		return new Img(w, h, (g, W, H) -> {
			g.setColor(rgb(0x1880B0));
			// A rhombus touching the midpoint of each edge; the lighter one inside is inset by at
			// least 2 pixels.
			g.fillPolygon(new int[] { W / 2, W, W / 2, 0 }, new int[] { 0, H / 2, H, H / 2 }, 4);
			int i = Math.max(2, W / 12);
			g.setColor(rgb(0x60D8F8));
			g.fillPolygon(new int[] { W / 2, W - i, W / 2, i }, new int[] { i, H / 2, H - i, H / 2 }, 4);
			text(g, "DIA", W / 5, H / 3, W - 2 * W / 5, H / 3, 0x103050, -1);
		});
	}

	static Img star(int w, int h)
	{
		return new Img(w, h, (g, W, H) -> {
			Polygon p = new Polygon();
			for (int k = 0; k < 10; k++)
			{
				// Ten points alternate between radius 0.5W and 0.22W, starting straight up,
				// centred a little below middle at 0.54H.
				double r = (k % 2 == 0 ? 0.5 : 0.22) * W, a = -Math.PI / 2 + k * Math.PI / 5;
				p.addPoint((int) Math.round(W / 2.0 + r * Math.cos(a)), (int) Math.round(H * 0.54 + r * Math.sin(a)));
			}
			g.setColor(rgb(0xF0F0F0));
			g.fillPolygon(p);
			text(g, "FAV", W / 4, H * 2 / 5, W / 2, H / 4, 0x404040, -1);
		});
	}

	static Img arrow(int w, int h, boolean left)
	{
		return new Img(w, h, (g, W, H) -> {
			// The tip sits at x 0 for the left arrow and at the right edge otherwise.
			int[] xs = left ? new int[] { W - 1, W - 1, 0 } : new int[] { 0, 0, W - 1 };
			g.setColor(rgb(0x303848));
			g.fillPolygon(xs, new int[] { 0, H - 1, H / 2 }, 3);
			int[] xi = left ? new int[] { W - 6, W - 6, 10 } : new int[] { 5, 5, W - 11 };
			g.setColor(rgb(0xF0F0F0));
			g.fillPolygon(xi, new int[] { 10, H - 11, H / 2 }, 3);
			// A 16-pixel strip centred vertically, shifted toward the wide end of the triangle.
			text(g, left ? "PREV" : "NEXT", left ? W / 3 : 4, H / 2 - 8, W * 2 / 3 - 4, 16, 0x303848, -1);
		});
	}

	static Img lock(int w, int h)
	{
		return new Img(w, h, (g, W, H) -> {
			g.setColor(rgb(0xC0C8D0));
			// The stroke width applies to the arc and the 180-degree arc from angle 0 draws only
			// the top half, forming the shackle.
			g.setStroke(new BasicStroke(W / 10f));
			g.drawArc(W / 4, H / 10, W / 2, H / 2, 0, 180);
			// Two legs join the arc ends down to the body.
			g.fillRect(W / 4 - W / 20, H / 10 + H / 4, W / 10, H / 6);
			g.fillRect(W * 3 / 4 - W / 20, H / 10 + H / 4, W / 10, H / 6);
			g.setColor(rgb(0x808890));
			// The body covers the lower 55 percent, from 40 percent down.
			g.fillRoundRect(W / 8, H * 2 / 5, W * 3 / 4, H * 11 / 20, 16, 16);
			text(g, "LOCK", W / 8 + 6, H * 2 / 5 + 6, W * 3 / 4 - 12, H * 11 / 20 - 12, 0xFFFFFF, -1);
		});
	}

	static Img dot(int d, int color)
	{
		return new Img(d, d, (g, W, H) -> {
			g.setColor(rgb(color));
			g.fillOval(0, 0, W, H);
		});
	}

	static Img bar(int w, int h, int color)
	{
		return new Img(w, h, (g, W, H) -> {
			g.setColor(rgb(color));
			g.fillRect(0, 0, W, H);
		});
	}

	static Img roundBar(int w, int h, int color)
	{
		return new Img(w, h, (g, W, H) -> {
			g.setColor(rgb(color));
			// Drawn twice the image height so only the two top corners show rounded; the lower
			// half falls outside.
			g.fillRoundRect(0, 0, W, H * 2, W, W);
		});
	}

	static Img capLeft(int w, int h, int color)
	{
		return new Img(w, h, (g, W, H) -> {
			g.setColor(rgb(color));
			// Twice as wide as the image so only the left side shows rounded.
			g.fillRoundRect(0, 0, W * 2, H, W * 2, W * 2);
		});
	}

	static Img capRight(int w, int h, int color)
	{
		return new Img(w, h, (g, W, H) -> {
			g.setColor(rgb(color));
			// Shifted left by W so only the rounded right half lands inside the image.
			g.fillRoundRect(-W, 0, W * 2, H, W * 2, W * 2);
		});
	}

	static Img checkBox(int w, int h)
	{
		return new Img(w, h, (g, W, H) -> {
			g.setColor(rgb(0x404858));
			g.fillRoundRect(0, 0, W, H, 12, 12);
			g.setColor(rgb(0xFFFFFF));
			g.fillRoundRect(5, 5, W - 10, H - 10, 8, 8);
		});
	}

	static Img checkMark(int w, int h)
	{
		return new Img(w, h, (g, W, H) -> {
			g.setColor(rgb(0x20A040));
			// Butt caps and miter joins give square ends and a sharp corner at the bend.
			g.setStroke(new BasicStroke(Math.max(3, H / 5f), BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
			g.drawPolyline(new int[] { W / 8, W * 2 / 5, W * 7 / 8 }, new int[] { H / 2, H * 5 / 6, H / 6 }, 3);
		});
	}

	// DrawBoard slot order: 0 top-left, 1 bottom-left, 2 top-right, 3 bottom-right, 4 top edge,
	// 5 left edge, 6 bottom edge, 7 right edge, 8 centre
	static List<Img> nineSlice(int fill, int border)
	{
		// c is the corner tile size, e the edge and centre tile size, b the border thickness.
		final int c = 32, e = 4, b = 4;
		List<Img> l = new ArrayList<>();
		// A circle of diameter 2c shifted by these offsets leaves one quarter in each c-square
		// tile: {0,-c} shows the bottom-left quarter, {-c,0} the top-right.
		int[][] corner = { { 0, 0 }, { 0, -c }, { -c, 0 }, { -c, -c } };
		for (int[] o : corner)
			l.add(new Img(c, c, (g, W, H) -> {
				g.setColor(rgb(border));
				g.fillOval(o[0], o[1], 2 * c, 2 * c);
				g.setColor(rgb(fill));
				g.fillOval(o[0] + b, o[1] + b, 2 * c - 2 * b, 2 * c - 2 * b);
			}));
		// Edge tiles are fill with a b-thick border strip on their outer side: top edge along y 0,
		// bottom edge along y c-b.
		l.add(edge(e, c, fill, border, 0, 0, e, b));          // top
		l.add(edge(c, e, fill, border, 0, 0, b, e));          // left
		l.add(edge(e, c, fill, border, 0, c - b, e, b));      // bottom
		l.add(edge(c, e, fill, border, c - b, 0, b, e));      // right
		// The centre is plain fill, e square.
		l.add(bar(e, e, fill));
		return l;
	}

	static Img edge(int w, int h, int fill, int border, int bx, int by, int bw, int bh)
	{
		return new Img(w, h, (g, W, H) -> {
			g.setColor(rgb(fill));
			g.fillRect(0, 0, W, H);
			g.setColor(rgb(border));
			g.fillRect(bx, by, bw, bh);
		});
	}

	// top part of a paged board: tab shapes along the top row, open at the bottom
	static Img tabBoard(int w, int h, int[] tabX, int tabW, String text)
	{
		return new Img(w, h, (g, W, H) -> {
			g.setColor(rgb(0x6C7FA8));
			// Both rounded shapes extend 64 pixels below the image, so their bottom corners are
			// cut off and the board stays open at the bottom.
			g.fillRoundRect(0, 0, W, H + 64, 64, 64);
			g.setColor(rgb(0x1E2A44));
			g.fillRoundRect(4, 4, W - 8, H + 64, 60, 60);
			g.setColor(rgb(0x34446A));
			// Tabs are 72 tall starting 8 down, each tabW wide from its x.
			for (int x : tabX) g.fillRoundRect(x, 8, tabW, 72, 24, 24);
			text(g, text, 40, 100, W - 80, 50, 0x8FA0C8, -1);
		});
	}

	static Img ball(int w, int h, int i)
	{
		// Computed once per ball, outside the lambda, so every re-render uses the same colour.
		int fill = hue(i);
		return new Img(w, h, (g, W, H) -> {
			// The circle is the smaller side, centred: 316x332 gives d 316 and an 8-pixel top
			// offset.
			int d = Math.min(W, H), x = (W - d) / 2, y = (H - d) / 2;
			g.setColor(rgb(0x181818));
			g.fillOval(x, y, d, d);
			g.setColor(rgb(fill));
			// The coloured disc spans the middle three fifths.
			g.fillOval(x + d / 5, y + d / 5, d * 3 / 5, d * 3 / 5);
			text(g, "SONG\n" + i, x + d / 4, y + d / 4, d / 2, d / 2, ink(fill), -1);
		});
	}

	static Img gachaBase(int w, int h, int frame)
	{
		return new Img(w, h, (g, W, H) -> {
			g.setColor(rgb(0x7A3A8C));
			g.fillRoundRect(40, H / 5, W - 80, H - H / 5, 80, 80);
			// Even and odd frames alternate the window colour.
			g.setColor(rgb(frame % 2 == 0 ? 0xE070D0 : 0xF0A0E0));
			g.fillRoundRect(80, H / 5 + 40, W - 160, H / 3, 60, 60);
			g.setColor(rgb(0xFFE060));
			// The small ball moves right with the frame: at W 720 it starts at 120 and frame 7
			// reaches 560.
			int cx = 120 + frame * (W - 280) / 7;
			g.fillOval(cx, H - 170, 60, 60);
			text(g, "GACHA " + frame, 100, H / 5 + 60, W - 200, H / 3 - 40, 0xFFFFFF, -1);
		});
	}

	static Img gachaTop(int w, int h, int frame, String word, int fill)
	{
		return new Img(w, h, (g, W, H) -> {
			// The disc shrinks 6 pixels per frame: 365 at frame 0, 323 at frame 7 for W 385.
			int d = W - 20 - frame * 6;
			g.setColor(rgb(shade(fill, 0.6f)));
			g.fillOval((W - d) / 2, (H - d) / 2, d, d);
			// Odd frames use a lighter fill.
			g.setColor(rgb(frame % 2 == 0 ? fill : shade(fill, 1.25f)));
			g.fillOval((W - d) / 2 + 10, (H - d) / 2 + 10, d - 20, d - 20);
			text(g, word + "\n" + frame, W / 4, H / 3, W / 2, H / 3, 0xFFFFFF, -1);
		});
	}

	// light rays from the centre, drawn faintly behind reward popups
	static Img rays(int w, int h)
	{
		return new Img(w, h, (g, W, H) -> {
			g.setColor(rgb(0xFFFFFF));
			// Radius 2H reaches beyond every corner, so each ray runs off the image.
			int cx = W / 2, cy = H / 2, r = 2 * H;
			for (int k = 0; k < 16; k++)
			{
				// Sixteen wedges, each π/16 wide, spaced π/8 apart, so wedges and gaps are the
				// same width.
				double a = k * Math.PI / 8, da = Math.PI / 32;
				g.fillPolygon(new int[] { cx, cx + (int) (r * Math.cos(a - da)), cx + (int) (r * Math.cos(a + da)) },
					new int[] { cy, cy + (int) (r * Math.sin(a - da)), cy + (int) (r * Math.sin(a + da)) }, 3);
			}
		});
	}

	// ring around the ball drawn at (inner, inner, size, size) inside it
	static Img recordFrame(int w, int h, int inner, int size)
	{
		return new Img(w, h, (g, W, H) -> {
			g.setColor(rgb(0xC8A040));
			// The ring's outer edge lies 60 pixels outside the ball rectangle.
			g.fillOval(inner - 60, inner - 60, size + 120, size + 120);
			// Src with a fully clear colour cuts the hole instead of painting over the ring.
			g.setComposite(java.awt.AlphaComposite.Src);
			g.setColor(argb(0));
			// The hole reaches 20 pixels past the ball, leaving a 40-pixel band: for 225 and 442
			// the ring runs 165 to 727 and the hole 205 to 687.
			g.fillOval(inner - 20, inner - 20, size + 40, size + 40);
		});
	}

	static Img blockFace(int w, int h, int fill, String text)
	{
		return new Img(w, h, (g, W, H) -> {
			// The darker colour shows as an 8-pixel border around the fill.
			g.setColor(rgb(shade(fill, 0.7f)));
			g.fillRect(0, 0, W, H);
			g.setColor(rgb(fill));
			g.fillRect(8, 8, W - 16, H - 16);
			text(g, text, 14, 14, W - 28, H - 28, ink(fill), -1);
		});
	}

	static Img backdrop(int w, int h, int fill, int shape)
	{
		return new Img(w, h, (g, W, H) -> {
			g.setColor(rgb(fill));
			g.fillRect(0, 0, W, H);
			g.setColor(rgb(shape));
			// A circle wider than the image starting at mid-height, so only its upper arc shows as
			// a shape across the lower half.
			g.fillOval(-W / 4, H / 2, W * 3 / 2, W * 3 / 2);
		});
	}

	// 512x512, 4x4 cells of 128 (TextureOffsetGenerator type 0). White shapes take the vertex
	// colour: cell 0 solid (background gradients), 3 dot (ambient), 8 coin, 10-11 sparkles.
	static Img shapeSheet(boolean game)
	{
		return new Img(512, 512, (g, W, H) -> {
			for (int i = 0; i < 16; i++)
			{
				// Cell i sits at column i mod 4, row i div 4: cell 6 is at (256,128).
				int x = (i % 4) * 128, y = (i / 4) * 128;
				g.setColor(rgb(0xFFFFFF));
				switch (i)
				{
				case 0: g.fillRect(x, y, 128, 128); break;
				case 1: g.fillOval(x + 8, y + 8, 112, 112); break;
				// The stroke stays set for the cells after cell 2, but those cells only fill.
				case 2: g.setStroke(new BasicStroke(16)); g.drawOval(x + 16, y + 16, 96, 96); break;
				case 3: g.fillOval(x + 32, y + 32, 64, 64); break;
				case 4: g.fillPolygon(new int[] { x + 64, x + 120, x + 64, x + 8 }, new int[] { y + 8, y + 64, y + 120, y + 64 }, 4); break;
				case 5: g.fillPolygon(new int[] { x + 64, x + 120, x + 8 }, new int[] { y + 8, y + 120, y + 120 }, 3); break;
				case 6: g.fillRect(x + 52, y + 8, 24, 112); g.fillRect(x + 8, y + 52, 112, 24); break;
				case 8:
					if (game)
					{
						g.setColor(rgb(0xB07810));
						g.fillOval(x + 8, y + 8, 112, 112);
						g.setColor(rgb(0xF8C830));
						g.fillOval(x + 20, y + 20, 88, 88);
					}
					else g.fillRoundRect(x + 8, y + 8, 112, 112, 40, 40);
					break;
				case 10: case 11:
					// Cell 10 gets a larger four-point sparkle (radius 56), cell 11 a smaller one
					// (40).
					starShape(g, x + 64, y + 64, i == 10 ? 56 : 40, 4);
					break;
				// Other cells get 5, 6 or 7 points from i mod 3: cell 7 has 6, cell 12 has 5.
				default: starShape(g, x + 64, y + 64, 56, 5 + i % 3);
				}
			}
		});
	}

	static void starShape(Graphics2D g, int cx, int cy, int r, int points)
	{
		Polygon p = new Polygon();
		for (int k = 0; k < points * 2; k++)
		{
			// Vertices alternate between r and 0.35r, two per point, starting straight up.
			double rr = k % 2 == 0 ? r : r * 0.35, a = -Math.PI / 2 + k * Math.PI / points;
			p.addPoint(cx + (int) Math.round(rr * Math.cos(a)), cy + (int) Math.round(rr * Math.sin(a)));
		}
		g.fillPolygon(p);
	}

	// effect sheet: cell n is effect n (space and block effects share it), a coloured shape and
	// its number
	static Img effectSheet()
	{
		return new Img(512, 512, (g, W, H) -> {
			for (int i = 0; i < 16; i++)
			{
				int x = (i % 4) * 128, y = (i / 4) * 128, c = hue(i);
				g.setColor(rgb(c));
				// The shape cycles with i mod 3: circle, five-point star, then diamond.
				if (i % 3 == 0) g.fillOval(x + 8, y + 8, 112, 112);
				else if (i % 3 == 1) starShape(g, x + 64, y + 64, 60, 5);
				else g.fillPolygon(new int[] { x + 64, x + 120, x + 64, x + 8 }, new int[] { y + 8, y + 64, y + 120, y + 64 }, 4);
				// The index is printed in the middle of each cell, dark or white by ink.
				text(g, "" + i, x + 36, y + 40, 56, 48, ink(c), -1);
			}
		});
	}

	// item tile atlas used through source rectangles: tile (0,0,286,300), check box (288,0,46,46),
	// tick (288,54,81,56), new mark (336,0,115,52)
	static Img itemAtlas()
	{
		return new Img(456, 300, (g, W, H) -> {
			g.setColor(rgb(0x7080A0));
			// The tile is drawn as a 6-pixel frame around a lighter inner panel.
			g.fillRoundRect(0, 0, 286, 300, 40, 40);
			g.setColor(rgb(0xDDE6F5));
			g.fillRoundRect(6, 6, 274, 288, 34, 34);
			g.setColor(rgb(0x404858));
			g.fillRoundRect(288, 0, 46, 46, 10, 10);
			g.setColor(rgb(0xFFFFFF));
			g.fillRoundRect(292, 4, 38, 38, 8, 8);
			g.setColor(rgb(0x20A040));
			// A 12-pixel stroke with square ends and a sharp bend.
			g.setStroke(new BasicStroke(12, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
			g.drawPolyline(new int[] { 300, 320, 362 }, new int[] { 82, 100, 62 }, 3);
			g.setColor(rgb(0xE02828));
			g.fillRoundRect(336, 0, 115, 52, 24, 24);
			// The word is inset 8 pixels across and 6 down inside the new mark.
			text(g, "NEW", 344, 6, 99, 40, 0xFFFFFF, -1);
		});
	}

	// tutorial bubble sheet (TextureOffsetGenerator type 2): nine pieces of a rounded box at
	// x 39..84, and the tail at (0,25,60,34)
	static Img bubbleSheet()
	{
		return new Img(85, 84, (g, W, H) -> {
			g.setColor(rgb(0x404858));
			// The box spans x 39 to 84 at full height, with a 3-pixel border.
			g.fillRoundRect(39, 0, 46, 84, 36, 36);
			g.setColor(rgb(0xFFFFFF));
			g.fillRoundRect(42, 3, 40, 78, 30, 30);
			g.setColor(rgb(0x404858));
			// The tail points left to x 0 and meets the box side at x 59, overlapping it so the
			// seam is covered.
			g.fillPolygon(new int[] { 0, 59, 59 }, new int[] { 42, 27, 57 }, 3);
			g.setColor(rgb(0xFFFFFF));
			g.fillPolygon(new int[] { 6, 59, 59 }, new int[] { 42, 30, 54 }, 3);
		});
	}

	// HUD bar pieces (TextureOffsetGenerator type 3)
	static Img interfaceSet()
	{
		return new Img(199, 37, (g, W, H) -> {
			g.setColor(rgb(0xE8ECF4));
			g.fillRoundRect(0, 6, 24, 16, 16, 16);        // 0,1 bar cap and body
			g.setColor(rgb(0xFFD040));
			g.fillOval(16, 0, 29, 29);                     // 2 knob
			g.setColor(rgb(0xC0C8D8));
			g.fillRoundRect(47, 0, 26, 14, 14, 14);        // 3-5 pill
			g.setColor(rgb(0x80C0FF));
			g.fillRect(51, 18, 18, 6);                     // 6-8 thin bar
			g.setColor(rgb(0xFFFFFF));
			g.fillRect(0, 31, 199, 6);                     // 9-11 long bar
		});
	}

	// countdown digits (TextureOffsetGenerator type 1): ten rects of differing widths, 128 high
	static Img numberSet()
	{
		// Each pair is a left x and width inside the 944-wide sheet.
		int[][] r = { { 0, 100 }, { 108, 21 }, { 140, 90 }, { 232, 100 }, { 333, 92 }, { 432, 93 }, { 531, 104 }, { 638, 96 }, { 736, 100 }, { 840, 104 } };
		return new Img(944, 128, (g, W, H) -> {
			for (int i = 0; i < 10; i++)
			{
				// stretched to fill each rect, so the narrow "1" stays as tall as the others
				String[] bits = glyph((char) ('0' + i));
				// Cell width comes from the rect width: width 21 gives sx 3 and a 15-wide glyph
				// inset 3; width 100 gives sx 19, 95 wide, inset 2. Rows are 16 high, 112 in all
				// from y 8.
				int sx = (r[i][1] - 4) / 5, sy = 16, ox = r[i][0] + (r[i][1] - 5 * sx) / 2, oy = 8;
				for (int pass = 0; pass < 2; pass++)
				{
					// The blue pass draws each lit cell 2 pixels larger on every side; the white
					// pass then paints the glyph over it.
					g.setColor(rgb(pass == 0 ? 0x2050A0 : 0xFFFFFF));
					int t = pass == 0 ? 2 : 0;
					for (int row = 0; row < 7; row++)
						for (int c = 0; c < 5; c++)
							if (bits[row].charAt(c) == '1') g.fillRect(ox + c * sx - t, oy + row * sy - t, sx + 2 * t, sy + 2 * t);
				}
			}
		});
	}

	static Img chara(int w, int h, int i)
	{
		// Offset by 3 so the faces do not reuse the ball colours for the same index.
		int fill = hue(i + 3);
		return new Img(w, h, (g, W, H) -> {
			g.setColor(rgb(shade(fill, 0.55f)));
			g.fillOval(8, 8, W - 16, H - 16);
			g.setColor(rgb(fill));
			g.fillOval(16, 16, W - 32, H - 32);
			g.setColor(rgb(0x202020));
			// Two dark eyes, 28 by 36, left and right of centre.
			g.fillOval(W / 2 - 56, H / 3, 28, 36);
			g.fillOval(W / 2 + 28, H / 3, 28, 36);
			text(g, "C" + i, W / 4, H * 3 / 5, W / 2, H / 4, ink(fill), -1);
		});
	}

	// flag i: a colour pair (distinct for every index) split one of two ways, with the ISO code
	static final int[] FLAG_COLORS = { 0xD02030, 0xFFFFFF, 0x1040A0, 0x109040, 0xF0C020, 0x202020, 0x40A0E0, 0xE07020, 0x803090, 0x8B4513, 0xF080B0, 0x20B0A0, 0x909090, 0x600010, 0x004040, 0xB0E040 };

	static Img flag(int w, int h, int i)
	{
		// There are 16 x 15 = 240 ordered colour pairs; b skips a so the two colours always
		// differ. Example: i 17 gives a 1, b 3.
		int n = FLAG_COLORS.length, pair = i % (n * (n - 1)), a = pair / (n - 1), bb = pair % (n - 1);
		int b = bb >= a ? bb + 1 : bb;
		// The split turns vertical for indexes 240 to 479, repeating the pairs in the other
		// direction.
		boolean vertical = (i / (n * (n - 1))) % 2 == 1;
		return new Img(w, h, (g, W, H) -> {
			g.setColor(rgb(FLAG_COLORS[a]));
			g.fillRect(0, 0, W, H);
			g.setColor(rgb(FLAG_COLORS[b]));
			if (vertical) g.fillRect(W / 2, 0, W - W / 2, H);
			else g.fillRect(0, H / 2, W, H - H / 2);
			g.setColor(rgb(0x000000));
			// A dark box behind the code keeps it readable on any pair.
			g.fillRect(W / 2 - 26, H / 2 - 14, 52, 28);
			// Two characters fit the 48x24 box at scale 3, 33x21 pixels.
			text(g, COUNTRIES[i], W / 2 - 24, H / 2 - 12, 48, 24, 0xFFFFFF, -1);
		});
	}

	// digit (or sign) glyphs on a clear ground, each sized to the glyph box
	static List<Img> glyphs(int w, int h, int color, int outline, String chars)
	{
		List<Img> l = new ArrayList<>();
		for (char ch : chars.toCharArray())
		{
			String s = String.valueOf(ch);
			// s is captured per character, so each record draws its own glyph.
			l.add(new Img(w, h, (g, W, H) -> text(g, s, 0, 0, W, H, color, outline)));
		}
		return l;
	}

	//================================================================================ pixel font
	// Draws text centred in (x,y,w,h) with the 5x7 font at the largest whole scale that fits
	// with its outline (none when outline < 0). Lines split at '\n'.
	static void text(Graphics2D g, String s, int x, int y, int w, int h, int color, int outline)
	{
		// At level 2 all text is skipped while the shapes around it are still drawn.
		if (level >= 2) return;
		if (level >= 1) outline = -1;
		// glyph() maps lower case to upper case, except the sign 'x'
		String[] lines = s.split("\n");
		int cols = 0;
		for (String l : lines) cols = Math.max(cols, l.length());
		int cw = cols * 6 - 1, ch = lines.length * 8 - 1, sc = 0, t = 0;
		// Scales are tried from the largest the bare text allows down to 1, with outline thickness
		// k/3, at least 1. Example: "0" in 40x56 with an outline fails at 8 (40 + 4 > 40) and fits
		// at 7.
		for (int k = Math.min(w / cw, h / ch); k >= 1 && sc == 0; k--)
		{
			t = outline < 0 ? 0 : Math.max(1, k / 3);
			if (cw * k + 2 * t <= w && ch * k + 2 * t <= h) sc = k;
		}
		// Text too big even at scale 1 is left out without an error.
		if (sc < 1) return;
		int tw = cw * sc, th = ch * sc;
		// Integer halving centres the block, leaving any odd pixel on the right or bottom.
		int ox = x + (w - tw) / 2, oy = y + (h - th) / 2;
		// The outline pass runs first so the glyph pass paints over it.
		for (int pass = (outline < 0 ? 1 : 0); pass < 2; pass++)
		{
			g.setColor(rgb(pass == 0 ? outline : color));
			for (int li = 0; li < lines.length; li++)
			{
				String l = lines[li];
				int lx = ox + (cols - l.length()) * 6 * sc / 2, ly = oy + li * 8 * sc;
				for (int ci = 0; ci < l.length(); ci++)
				{
					String[] bits = glyph(l.charAt(ci));
					for (int r = 0; r < 7; r++)
						for (int c = 0; c < 5; c++)
							if (bits[r].charAt(c) == '1')
							{
								int px = lx + (ci * 6 + c) * sc, py = ly + r * sc;
								// The outline copy of each lit cell is grown by t on every side.
								if (pass == 0) g.fillRect(px - t, py - t, sc + 2 * t, sc + 2 * t);
								else g.fillRect(px, py, sc, sc);
							}
				}
			}
		}
	}

	/**
	 * Declared before the static block below, so it exists when the block fills it.
	 */
	static final Map<Character, String[]> FONT = new LinkedHashMap<>();

	static void def(char c, String... rows) { FONT.put(c, rows); }

	static String[] glyph(char c)
	{
		String[] r = FONT.get(c);
		// A direct match is tried first, so a character with its own entry is never mapped to
		// upper case.
		if (r == null) r = FONT.get(Character.toUpperCase(c));
		// Any character without a glyph stops the run rather than drawing a gap.
		if (r == null) throw new IllegalArgumentException("no glyph for '" + c + "'");
		return r;
	}

	/**
	 * Every glyph is seven rows of five characters, '1' for a lit pixel; text and numberSet index
	 * rows and columns on that shape.
	 */
	static
	{
		def('A', "01110", "10001", "10001", "11111", "10001", "10001", "10001");
		def('B', "11110", "10001", "10001", "11110", "10001", "10001", "11110");
		def('C', "01110", "10001", "10000", "10000", "10000", "10001", "01110");
		def('D', "11100", "10010", "10001", "10001", "10001", "10010", "11100");
		def('E', "11111", "10000", "10000", "11110", "10000", "10000", "11111");
		def('F', "11111", "10000", "10000", "11110", "10000", "10000", "10000");
		def('G', "01110", "10001", "10000", "10111", "10001", "10001", "01111");
		def('H', "10001", "10001", "10001", "11111", "10001", "10001", "10001");
		def('I', "01110", "00100", "00100", "00100", "00100", "00100", "01110");
		def('J', "00111", "00010", "00010", "00010", "00010", "10010", "01100");
		def('K', "10001", "10010", "10100", "11000", "10100", "10010", "10001");
		def('L', "10000", "10000", "10000", "10000", "10000", "10000", "11111");
		def('M', "10001", "11011", "10101", "10101", "10001", "10001", "10001");
		def('N', "10001", "10001", "11001", "10101", "10011", "10001", "10001");
		def('O', "01110", "10001", "10001", "10001", "10001", "10001", "01110");
		def('P', "11110", "10001", "10001", "11110", "10000", "10000", "10000");
		def('Q', "01110", "10001", "10001", "10001", "10101", "10010", "01101");
		def('R', "11110", "10001", "10001", "11110", "10100", "10010", "10001");
		def('S', "01111", "10000", "10000", "01110", "00001", "00001", "11110");
		def('T', "11111", "00100", "00100", "00100", "00100", "00100", "00100");
		def('U', "10001", "10001", "10001", "10001", "10001", "10001", "01110");
		def('V', "10001", "10001", "10001", "10001", "10001", "01010", "00100");
		def('W', "10001", "10001", "10001", "10101", "10101", "10101", "01010");
		def('X', "10001", "10001", "01010", "00100", "01010", "10001", "10001");
		def('Y', "10001", "10001", "01010", "00100", "00100", "00100", "00100");
		def('Z', "11111", "00001", "00010", "00100", "01000", "10000", "11111");
		def('0', "01110", "10001", "10011", "10101", "11001", "10001", "01110");
		def('1', "00100", "01100", "00100", "00100", "00100", "00100", "01110");
		def('2', "01110", "10001", "00001", "00010", "00100", "01000", "11111");
		def('3', "11111", "00010", "00100", "00010", "00001", "10001", "01110");
		def('4', "00010", "00110", "01010", "10010", "11111", "00010", "00010");
		def('5', "11111", "10000", "11110", "00001", "00001", "10001", "01110");
		def('6', "00110", "01000", "10000", "11110", "10001", "10001", "01110");
		def('7', "11111", "00001", "00010", "00100", "01000", "01000", "01000");
		def('8', "01110", "10001", "10001", "01110", "10001", "10001", "01110");
		def('9', "01110", "10001", "10001", "01111", "00001", "00010", "01100");
		def(' ', "00000", "00000", "00000", "00000", "00000", "00000", "00000");
		def('?', "01110", "10001", "00001", "00010", "00100", "00000", "00100");
		def('!', "00100", "00100", "00100", "00100", "00100", "00000", "00100");
		def(',', "00000", "00000", "00000", "00000", "01100", "00100", "01000");
		def('.', "00000", "00000", "00000", "00000", "00000", "01100", "01100");
		def(':', "00000", "01100", "01100", "00000", "01100", "01100", "00000");
		def('+', "00000", "00100", "00100", "11111", "00100", "00100", "00000");
		def('-', "00000", "00000", "00000", "11111", "00000", "00000", "00000");
		def('x', "00000", "00000", "10001", "01010", "00100", "01010", "10001");
	}
}
