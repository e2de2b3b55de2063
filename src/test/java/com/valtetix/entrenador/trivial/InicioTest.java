/*
 * Robolectric tests for the launch path. On first run a notice dialog is shown and a preference
 * flag decides whether it comes back. The main activity loads the question files into the database
 * at first start and only checks for new ones on later starts. The tests count the rows that were
 * loaded and check that no network means nothing is loaded.
 */
package com.valtetix.entrenador.trivial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.TextView;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Launch (Condiciones) and the question update at start (MainActivity). */
@RunWith(RobolectricTestRunner.class)
public class InicioTest {
	private final Usuario usuario = new Usuario();

	/** The README's start command: from the launcher to the main menu, then prints what the screen holds. */
	@Test
	public void arrancaHastaElMenuConLasPreguntasCargadas() {
		MainActivity main = usuario.arranca();
		Scene menu = Usuario.escena(main);
		// Prints each visible menu control with its camera position and size, then the number of
		// questions and answers loaded.
		System.out.println("Escena: mMenuScene (" + main.getClass().getSimpleName() + ")");
		for (String control : new String[] {"mJugar", "mConfigurar", "mEstadisticas", "mAbout", "mRanking", "mEntrenar", "mCrono", "mSound", "mNoSound", "mMostrar", "mOcultar", "mComprar", "mUrl"}) {
			Entity e = (Entity) Usuario.campo(main, control);
			if (e.isVisible()) System.out.println("  visible: " + control + " en (" + e.getX() + ", " + e.getY() + ") " + e.getWidth() + "x" + e.getHeight());
		}
		int preguntas = usuario.entero("SELECT COUNT(1) FROM PREGUNTAS");
		System.out.println("Preguntas cargadas: " + preguntas + ", respuestas: " + usuario.entero("SELECT COUNT(1) FROM RESPUESTAS"));

		// 240 questions with four answers each gives 960 answers, exactly one of them right per
		// question.
		assertEquals(240, preguntas);
		assertEquals(960, usuario.entero("SELECT COUNT(1) FROM RESPUESTAS"));
		assertEquals(240, usuario.entero("SELECT COUNT(1) FROM RESPUESTAS WHERE CORRECTA = 1"));
		assertEquals(0, usuario.entero("SELECT COUNT(1) FROM PREGUNTAS WHERE VISIBLE = 0"));
		// Two question files were loaded.
		assertEquals(2, usuario.entero("SELECT ULT_FICHERO_CARGADO FROM AUXILIARES"));
		// With six questions per card, question 98 falls in card (98 − 1) / 6 + 1 = 17.
		assertEquals(17, usuario.entero("SELECT ID_TARJETA FROM PREGUNTAS WHERE ID_PREGUNTA = 98"));
		assertTrue(((Entity) Usuario.campo(main, "mJugar")).isVisible());
		// The menu scene is still the same object after loading.
		assertSame(menu, Usuario.escena(main));
	}

	@Test
	public void laPrimeraVezMuestraElAvisoYSuBotonAbreElJuego() {
		usuario.abre(usuario.app.getPackageManager().getLaunchIntentForPackage(usuario.app.getPackageName()));
		AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(aviso.isShowing());
		assertEquals("Close message", aviso.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
		assertTrue(usuario.arriba() instanceof Condiciones);

		// The neutral button opens the game and closes the notice's activity, leaving only
		// MainActivity on the stack, and saves isFirstRun as false.
		aviso.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		usuario.tiempo(0.05);
		assertTrue(usuario.arriba() instanceof MainActivity);
		assertEquals(1, usuario.pila.size());
		assertFalse(usuario.app.getSharedPreferences("localPreferences", 0).getBoolean("isFirstRun", true));
	}

	@Test
	public void atrasEnElAvisoTambienAbreElJuegoYElAvisoVuelveLaProximaVez() {
		usuario.abre(usuario.app.getPackageManager().getLaunchIntentForPackage(usuario.app.getPackageName()));
		AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
		// Back dismisses the notice and still opens the game, but isFirstRun stays true, so the
		// notice shows again at the next start.
		aviso.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		aviso.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		usuario.tiempo(0.05);
		assertFalse(aviso.isShowing());
		assertTrue(usuario.arriba() instanceof MainActivity);
		assertTrue(usuario.app.getSharedPreferences("localPreferences", 0).getBoolean("isFirstRun", true));
	}

	@Test
	public void despuesVaDirectoAlJuego() {
		// commit writes the flag before the launch reads it.
		usuario.app.getSharedPreferences("localPreferences", 0).edit().putBoolean("isFirstRun", false).commit();
		usuario.abre(usuario.app.getPackageManager().getLaunchIntentForPackage(usuario.app.getPackageName()));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(usuario.arriba() instanceof MainActivity);
	}

	@Test
	@Config(qualifiers = "es")
	public void enEspanolElAvisoVaEnEspanol() {
		usuario.abre(usuario.app.getPackageManager().getLaunchIntentForPackage(usuario.app.getPackageName()));
		AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Cerrar mensaje", aviso.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
		assertTrue(((TextView) aviso.findViewById(android.R.id.message)).getText().toString().startsWith("En esta aplicación"));
	}

	@Test
	public void sinConexionNoCargaNadaYLoDice() {
		// Going offline before the first start leaves the questions table empty and shows the
		// no-connection sprite.
		usuario.sinConexion();
		MainActivity main = usuario.arranca();
		assertTrue(((Entity) Usuario.campo(main, "mSinConexion")).isVisible());
		assertEquals(0, usuario.entero("SELECT COUNT(1) FROM PREGUNTAS"));
	}

	@Test
	public void unSegundoArranqueNoVuelveACargarFicheros() {
		MainActivity primero = usuario.arranca();
		// The first start installs questions; the second only checks for new ones, its file
		// progress bar stays at width 0 and the count stays at 240.
		assertEquals("INSTALANDO  PREGUNTAS", ((org.andengine.entity.text.Text) Usuario.campo(primero, "textoActualizar")).getText());
		usuario.atras();
		assertTrue(usuario.pila.isEmpty());

		MainActivity segundo = usuario.arranca();
		assertEquals("COMPROBANDO SI HAY\nNUEVAS PREGUNTAS", ((org.andengine.entity.text.Text) Usuario.campo(segundo, "textoActualizar")).getText());
		assertEquals(0f, ((Entity) Usuario.campo(segundo, "recFicheros")).getWidth(), 0);
		assertEquals(240, usuario.entero("SELECT COUNT(1) FROM PREGUNTAS"));
	}
}
