package com.valtetix.entrenador.trivial;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.vending.billing.IInAppBillingService;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.activity.BaseGameActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Drives the app as a user would, with Robolectric as its host: the back stack of activities, the started music
 * service, taps on the game's screen view, the Back key and the passing of time. Other apps' intents are kept in
 * {@link #externos}.
 */
final class Usuario {
	static final String BD = "DBEntrenadorTrivial";

	final Application app = RuntimeEnvironment.getApplication();
	final List<ActivityController<? extends Activity>> pila = new ArrayList<>();
	final List<Intent> externos = new ArrayList<>();
	ServiceController<MusicManager> musica;

	Usuario() {
		// Each test is a new process: the state the app and its stand-ins keep in static fields starts anew.
		estatico(MusicManager.class, "player", null);
		estatico(com.swarmconnect.Swarm.class, "user", null);
		estatico(com.swarmconnect.Swarm.class, "initialized", false);
		estatico(com.swarmconnect.SwarmLeaderboard.class, "leaderboards", new android.util.SparseArray<>());
		ShadowMediaPlayer.setMediaInfoProvider(fuente -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
		Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(billing,
				new ComponentName("com.android.vending", "InAppBillingService"), new IInAppBillingService.Stub());
	}

	/** Starts the app from its launcher, closes the first-run notice if it shows and waits for the main menu. */
	MainActivity arranca() {
		abre(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
		if (aviso != null && aviso.isShowing()) aviso.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		tiempo(0.05);
		MainActivity main = (MainActivity) arriba();
		espera(() -> enEscena(main, "mMenuScene"), 60);
		return main;
	}

	void sinConexion() {
		shadowOf((ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	Activity arriba() {
		return pila.isEmpty() ? null : pila.get(pila.size() - 1).get();
	}

	Activity abre(Intent intent) {
		ActivityController<? extends Activity> anterior = pila.isEmpty() ? null : pila.get(pila.size() - 1);
		if (anterior != null) anterior.pause();
		servicios();
		try {
			pila.add(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		if (anterior != null) anterior.stop();
		sincroniza();
		return arriba();
	}

	/** Opens the activities that were started, closes the finished ones and runs the music service as asked. */
	void sincroniza() {
		servicios();
		Intent siguiente;
		while ((siguiente = shadowOf(app).getNextStartedActivity()) != null) {
			if (siguiente.getComponent() != null && app.getPackageName().equals(siguiente.getComponent().getPackageName())) abre(siguiente);
			else externos.add(siguiente);
		}
		for (ActivityController<? extends Activity> c : new ArrayList<>(pila)) {
			if (!c.get().isFinishing()) continue;
			boolean arriba = c == pila.get(pila.size() - 1);
			pila.remove(c);
			if (arriba) {
				c.pause();
				servicios();
				if (!pila.isEmpty()) pila.get(pila.size() - 1).restart().resume();
				servicios();
				c.stop();
			}
			c.destroy();
			sincroniza();
			return;
		}
	}

	private void servicios() {
		while (shadowOf(app).getNextStoppedService() != null) {
			if (musica != null) musica.destroy();
			musica = null;
		}
		Intent i;
		while ((i = shadowOf(app).getNextStartedService()) != null) {
			if (i.getComponent() == null) continue; // the billing bind, which the host answers by itself
			if (musica == null) musica = Robolectric.buildService(MusicManager.class, i).create();
			musica.startCommand(0, 0);
		}
	}

	void tiempo(double segundos) {
		for (long t = 0; t < segundos * 1000; t += 50) paso();
	}

	void espera(BooleanSupplier condicion, double maxSegundos) {
		for (long t = 0; !condicion.getAsBoolean(); t += 50) {
			if (t > maxSegundos * 1000) throw new AssertionError("Sin llegar tras " + maxSegundos + " s");
			paso();
			try {
				Thread.sleep(3);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	private void paso() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		sincroniza();
	}

	/** A finger down and up at a point of the 800x480 camera, on the game view of the activity in front. */
	void toca(float x, float y) {
		View vista = vistaDelJuego(arriba().getWindow().getDecorView());
		float vx = x * vista.getWidth() / 800f, vy = y * vista.getHeight() / 480f;
		long t = SystemClock.uptimeMillis();
		vista.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, vx, vy, 0));
		vista.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, vx, vy, 0));
		sincroniza();
	}

	/** Taps the middle of a sprite kept in a field of the activity in front. */
	void toca(String sprite) {
		org.andengine.entity.Entity e = (org.andengine.entity.Entity) campo(arriba(), sprite);
		toca(e.getX() + e.getWidth() / 2, e.getY() + e.getHeight() / 2);
	}

	/** The user leaves for another app (Home) and later comes back. */
	void aOtraApp() {
		ActivityController<? extends Activity> c = pila.get(pila.size() - 1);
		c.pause().stop();
		servicios();
	}

	void vuelve() {
		pila.get(pila.size() - 1).restart().resume();
		sincroniza();
	}

	/** Taps the right answer, or a wrong one, of the question in front and returns the tapped answer. */
	AnimatedSprite responde(boolean bien) {
		for (int i = 1; i <= 4; i++) {
			AnimatedSprite respuesta = (AnimatedSprite) campo(arriba(), "mResp" + i);
			if ((respuesta == correcta()) == bien) {
				toca("mResp" + i);
				return respuesta;
			}
		}
		throw new AssertionError();
	}

	AnimatedSprite correcta() {
		for (int i = 1; i <= 4; i++) {
			AnimatedSprite respuesta = (AnimatedSprite) campo(arriba(), "mResp" + i);
			if ((Integer) campo(respuesta, "correcta") == 1) return respuesta;
		}
		throw new AssertionError();
	}

	int pregunta() {
		return (Integer) campo(arriba(), "idPregunta");
	}

	void atras() {
		Activity a = arriba();
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		tiempo(0.05);
	}

	private static View vistaDelJuego(View v) {
		if (v instanceof RenderSurfaceView) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View encontrada = vistaDelJuego(((ViewGroup) v).getChildAt(i));
				if (encontrada != null) return encontrada;
			}
		}
		return null;
	}

	/** The rows the leaderboard screen in front lists. */
	List<String> filasDelRanking() {
		android.widget.ListView lista = arriba().findViewById(R.id.leaderboard_items_list);
		List<String> filas = new ArrayList<>();
		for (int i = 0; lista.getAdapter() != null && i < lista.getAdapter().getCount(); i++) {
			View fila = lista.getAdapter().getView(i, null, lista);
			filas.add(((android.widget.TextView) fila.findViewById(R.id.leaderboard_list_item_name)).getText().toString());
		}
		return filas;
	}

	static Scene escena(Activity a) {
		return ((BaseGameActivity) a).getEngine().getScene();
	}

	static boolean enEscena(Activity a, String campoEscena) {
		return escena(a) != null && escena(a) == campo(a, campoEscena);
	}

	private static void estatico(Class<?> clase, String nombre, Object valor) {
		try {
			Field f = clase.getDeclaredField(nombre);
			f.setAccessible(true);
			if (java.lang.reflect.Modifier.isFinal(f.getModifiers())) ((android.util.SparseArray<?>) f.get(null)).clear();
			else f.set(null, valor);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static Object campo(Object o, String nombre) {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(nombre);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// sigue por la superclase
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("Sin campo " + nombre);
	}

	int entero(String sql, String... args) {
		SQLiteDatabase db = new BDSQL(app, BD, null, 1).getReadableDatabase();
		Cursor c = db.rawQuery(sql, args);
		int valor = c.moveToFirst() ? c.getInt(0) : -1;
		c.close();
		db.close();
		return valor;
	}

	void ejecuta(String sql, Object... args) {
		SQLiteDatabase db = new BDSQL(app, BD, null, 1).getWritableDatabase();
		db.execSQL(sql, args);
		db.close();
	}
}
