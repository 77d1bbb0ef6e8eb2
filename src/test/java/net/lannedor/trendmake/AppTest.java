package net.lannedor.trendmake;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import api.ShopApiServer;

/** Shared set-up: a fresh database per test, rows written as the launch writes them, the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	ShopApiServer server;
	HttpServer broken;
	String answer;

	@Before
	public void resetDatabaseSingleton() throws Exception {
		Field instance = SQLiteDBHelper.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@After
	public void stopServer() {
		if (server != null) server.stop();
		if (broken != null) broken.stop(0);
	}

	void startServer() throws Exception {
		server = new ShopApiServer(Paths.get("stubs", "api"));
		server.start(80);
	}

	/** A server in trouble: every request, images too, gets the current answer with status 200. */
	void serveOnly(String body) throws Exception {
		answer = body;
		if (broken != null) return;
		broken = HttpServer.create(new InetSocketAddress("localhost", 80), 0);
		broken.createContext("/", ex -> {
			byte[] b = answer.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		broken.start();
	}

	static SQLiteDatabase db() {
		return SQLiteDBHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
	}

	/** Replaces the rows of one type, as MainActivity's download does. */
	static void articles(String type, String[]... rows) {
		db().delete("tblKobeShiosai", "type = ?", new String[] { type });
		for (String[] r : rows) {
			ContentValues v = new ContentValues();
			v.put("type", type);
			v.put("post_id", r[0]);
			v.put("post_title", r[1]);
			v.put("post_content", r[2]);
			v.put("post_use", "");
			v.put("post_slug", "slug-" + r[0]);
			v.put("post_image", "");
			v.put("post_date", r[3]);
			v.put("start", r.length > 4 ? r[4] : "");
			v.put("end", r.length > 5 ? r[5] : "");
			db().insert("tblKobeShiosai", null, v);
		}
	}

	/** Runs the main looper until the activity starts another one, or fails after 20 s. */
	static Intent awaitStarted(Activity activity) throws InterruptedException {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) return next;
			Thread.sleep(50);
		}
		throw new AssertionError("no activity started");
	}
}
