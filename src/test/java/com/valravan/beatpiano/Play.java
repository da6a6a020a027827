package com.valravan.beatpiano;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.valravan.beatpiano.Main.MainActivity;
import com.valravan.beatpiano.Resource.BaseImage;
import com.valravan.server.PublisherServer;
import com.valravan.server.TestServer;
import com.solmerex.base.BaseObject;
import com.solmerex.base.XYWH;
import com.solmerex.gl2d.Gl2dImage;
import com.alrevio.tabblockgame.globaldata.GlobalImage;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start command: plays the phone's part (GL surface, frame clock, touch screen, back key,
 * sound loading, the publisher's server) for MainActivity and runs a script on it, one command a
 * line: wait MS, tap X Y, drag X1 Y1 X2 Y2, back, pause, resume, dump, gift TYPE TYPE_ID AMOUNT [TITLE], notice NAME, started. Coordinates are in the
 * 1080 x 1920 design space. Run: mvn -q test -Dtest=Play -Dscript=scripts/launch.txt
 * The tests drive the app through the same methods.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi", shadows = Play.DeviceSoundPool.class)
public class Play
{
	/** The phone's sound service: every load completes on the main thread soon after. */
	@Implements(SoundPool.class)
	public static class DeviceSoundPool extends ShadowSoundPool
	{
		@Implementation
		protected int load(Context context, final int resId, int priority)
		{
			int id = super.load(context, resId, priority);
			new Handler(Looper.getMainLooper()).post(() -> notifyResourceLoaded(resId, true));
			return id;
		}

		@Implementation
		protected int load(final String path, int priority)
		{
			int id = super.load(path, priority);
			new Handler(Looper.getMainLooper()).post(() -> notifyPathLoaded(path, true));
			return id;
		}
	}

	public static final int FRAME_MS = 30;

	public ActivityController<MainActivity> controller;
	public MainActivity activity;
	public PublisherServer server;
	public BaseObject game;
	private GLSurfaceView view;
	private int width, height;
	private boolean paused;
	private long downTime;
	/** The ES1 interface handed to the renderer; the drawing itself goes through GLES20. */
	private final GL10 gl = (GL10)Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
			(proxy, method, args) -> method.getReturnType() == int.class ? (Object)0 : null);

	/** Sets the phone up (ES3 GPU, automatic time, working sound, the publisher's server), then opens the app. */
	public Play launch()
	{
		ShadowLog.stream = System.out;
		Context ctx = RuntimeEnvironment.getApplication();
		ConfigurationInfo gles = new ConfigurationInfo();
		gles.reqGlEsVersion = 0x30000;
		shadowOf((ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles);
		setAutoTime(true, true);
		// The media player decodes every sound it is given (each taken as one second long).
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		if (server == null)
			server = TestServer.startFor(ctx);
		return open();
	}

	/** Opens the app from the launcher (again after a finish). */
	public Play open()
	{
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		view = activity.GetBaseView();
		game = ReflectionHelpers.getField(view, "mRenderer");
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
		width = metrics.widthPixels;
		height = metrics.heightPixels;
		paused = false;
		surface();
		return this;
	}

	public void setAutoTime(boolean time, boolean zone)
	{
		Context ctx = RuntimeEnvironment.getApplication();
		Settings.Global.putInt(ctx.getContentResolver(), Settings.Global.AUTO_TIME, time ? 1 : 0);
		Settings.Global.putInt(ctx.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, zone ? 1 : 0);
	}

	/** Leaves the app (the activity is destroyed, which releases the game) and stops the server. */
	@After
	public void close()
	{
		if (controller != null && !activity.isDestroyed())
		{
			if (!paused)
				controller.pause().stop();
			controller.destroy();
		}
		if (server != null)
			server.stop();
		server = null;
	}

	private void surface()
	{
		((GLSurfaceView.Renderer)game).onSurfaceCreated(gl, null);
		((GLSurfaceView.Renderer)game).onSurfaceChanged(gl, width, height);
	}

	/** One frame: draw (which steps the game), then let the main thread and the clock run 30 ms. */
	public void frame()
	{
		long start = System.currentTimeMillis();
		if (!paused && !activity.isFinishing())
			((GLSurfaceView.Renderer)game).onDrawFrame(gl);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
		// Real time runs too: the game's timers read the wall clock.
		long left = FRAME_MS - (System.currentTimeMillis() - start);
		try
		{
			Thread.sleep(Math.max(left, 0));
		}
		catch (InterruptedException e)
		{
			throw new AssertionError(e);
		}
	}

	public void waitMs(long ms)
	{
		for (long t = 0; t < ms; t += FRAME_MS)
			frame();
	}

	private void touch(int action, float x, float y)
	{
		// The design screen is letterboxed into the middle of the surface.
		float scale = Math.min(width / 1080f, height / 1920f);
		float px = (width - 1080 * scale) / 2 + x * scale;
		float py = (height - 1920 * scale) / 2 + y * scale;
		if (action == MotionEvent.ACTION_DOWN)
			downTime = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, px, py, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	public void tap(float x, float y)
	{
		touch(MotionEvent.ACTION_DOWN, x, y);
		frame();
		touch(MotionEvent.ACTION_UP, x, y);
		frame();
	}

	/** Taps the middle of an object on the screen. */
	public void tap(BaseObject object)
	{
		XYWH r = object.GetScreenXYWH();
		tap(r.X + r.W / 2, r.Y + r.H / 2);
	}

	public void drag(float x1, float y1, float x2, float y2)
	{
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		frame();
		for (int i = 1; i <= 10; i++)
		{
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
			frame();
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		frame();
	}

	public void back()
	{
		activity.onBackPressed();
		frame();
	}

	/** The home key; the GL surface goes away with the activity's window. */
	public void pause()
	{
		controller.pause().stop();
		paused = true;
	}

	/** Back to the app: a new GL surface is created for it. */
	public void resume()
	{
		controller.restart().resume();
		paused = false;
		surface();
	}

	/** The first visible object of a class on the screen, or null. */
	public <T extends BaseObject> T find(Class<T> type)
	{
		for (BaseObject o : visible(game, new ArrayList<>()))
			if (type.isInstance(o))
				return type.cast(o);
		return null;
	}

	private static ArrayList<BaseObject> children(BaseObject o)
	{
		return ReflectionHelpers.getField(o, "mChildList");
	}

	private static ArrayList<BaseObject> visible(BaseObject o, ArrayList<BaseObject> out)
	{
		if (o.mIsBaseObjectReleased || !o.GetVisible())
			return out;
		out.add(o);
		for (BaseObject c : new ArrayList<>(children(o)))
			visible(c, out);
		return out;
	}

	/** The visible scene, one object a line, indented by depth. */
	public String dump()
	{
		return dump(game);
	}

	public String dump(BaseObject root)
	{
		Map<Gl2dImage, Integer> index = new IdentityHashMap<>();
		for (Class<?> c : new Class<?>[] {BaseImage.class, GlobalImage.class})
			for (Field f : c.getFields())
				if (Modifier.isStatic(f.getModifiers()) && f.getType() == Gl2dImage[].class)
				{
					Gl2dImage[] images = ReflectionHelpers.getStaticField(c, f.getName());
					for (int i = 0; images != null && i < images.length; i++)
						index.put(images[i], i);
				}
		StringBuilder out = new StringBuilder();
		dump(root, 0, index, out);
		return out.toString();
	}

	private static void dump(BaseObject o, int depth, Map<Gl2dImage, Integer> index, StringBuilder out)
	{
		if (o.mIsBaseObjectReleased || !o.GetVisible())
			return;
		XYWH r = o.GetScreenXYWH();
		out.append("  ".repeat(depth)).append(o.getClass().getSimpleName()).append(" #").append(o.GetUserData())
				.append(String.format(" (%d,%d %dx%d)", (int)r.X, (int)r.Y, (int)r.W, (int)r.H)).append(shows(o, index)).append('\n');
		for (BaseObject c : new ArrayList<>(children(o)))
			dump(c, depth + 1, index, out);
	}

	/** The text an object draws, the image it shows (pack#index) or the number it counts. */
	private static String shows(BaseObject o, Map<Gl2dImage, Integer> index)
	{
		String text = null, image = null, number = null;
		boolean digits = false;
		for (Class<?> c = o.getClass(); c != BaseObject.class; c = c.getSuperclass())
			for (Field f : c.getDeclaredFields())
			{
				if (Modifier.isStatic(f.getModifiers()))
					continue;
				Object v = ReflectionHelpers.getField(o, f.getName());
				if (v instanceof String && text == null)
					text = " \"" + v + "\"";
				else if (v instanceof Gl2dImage && image == null)
					image = " " + ReflectionHelpers.getField(v, "mResFile") + "#" + index.get(v);
				else if (v instanceof Gl2dImage[])
					digits = true;
				else if (v instanceof Long && number == null)
					number = " =" + v;
			}
		if (digits && number != null)
			image = number;
		return (text != null ? text : "") + (image != null ? image : "");
	}

	/** Runs the script named by -Dscript. */
	@Test
	public void play() throws Exception
	{
		launch();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("script", "scripts/launch.txt"))))
		{
			String[] a = line.trim().split("\\s+");
			if (a[0].isEmpty() || a[0].startsWith("#"))
				continue;
			System.out.println("> " + line.trim());
			switch (a[0])
			{
				case "wait": waitMs(Long.parseLong(a[1])); break;
				case "tap": tap(Float.parseFloat(a[1]), Float.parseFloat(a[2])); break;
				case "drag": drag(Float.parseFloat(a[1]), Float.parseFloat(a[2]), Float.parseFloat(a[3]), Float.parseFloat(a[4])); break;
				case "back": back(); break;
				case "pause": pause(); break;
				case "resume": resume(); break;
				case "dump": System.out.print(dump()); break;
				// gift TYPE TYPE_ID AMOUNT [TITLE]: the server holds a mailbox gift for the signed-in player.
				case "gift": server.addGift(com.valravan.beatpiano.Avocado.AvocadoProc.getUserID(), Integer.parseInt(a[1]),
						Integer.parseInt(a[2]), Integer.parseInt(a[3]), a.length > 4 ? a[4] : "Gift", "From server"); break;
				// notice NAME: the server's notice list holds a notice with pictures made from NAME.
				case "notice": server.addNotice(server.imageUrl(a[1] + "_small"), server.imageUrl(a[1])); break;
				// started: prints the screens (Intents) the app has asked to start since the last time.
				case "started":
					for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; )
						System.out.println("started " + i.toUri(0));
					break;
				default: throw new IllegalArgumentException("unknown command: " + line);
			}
		}
	}
}
