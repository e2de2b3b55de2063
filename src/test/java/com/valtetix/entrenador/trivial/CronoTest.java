/*
 * Robolectric tests for the timed mode. A full run goes from the menu through the loading screen
 * and a 60 s countdown to the result screen. The result screen shows correct, wrong, bonus and
 * total counts, saves a new record only when the total beats the stored one, and can upload it.
 * The stored OK_CR, KO_CR and PUNTUACION_CR counters are checked directly in the database, and
 * some tests seed them to open the result screen without playing.
 */
package com.valtetix.entrenador.trivial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Timed mode and its result, record and upload. */
@RunWith(RobolectricTestRunner.class)
public class CronoTest {
	private final Usuario usuario = new Usuario();

	/**
	 * The 2 s wait lets the answer feedback finish and the next question screen open.
	 */
	private void responde(boolean bien) {
		usuario.responde(bien);
		usuario.tiempo(2);
	}

	/**
	 * Tiempo is the countdown text, shown as three digits such as "060".
	 */
	private static String tiempo(Activity pregunta) {
		return ((Text) Usuario.campo(pregunta, "Tiempo")).getText().toString();
	}

	/** The texts the result screen shows: OK, KO, bonus and total. */
	private static List<String> resultado(Activity resultado) {
		List<String> textos = new ArrayList<>();
		Scene escena = Usuario.escena(resultado);
		for (int i = 0; i < escena.getChildCount(); i++) {
			if (escena.getChildByIndex(i) instanceof Text) textos.add(((Text) escena.getChildByIndex(i)).getText().toString());
		}
		return textos;
	}

	@Test
	public void unaPartidaContraRelojLlegaAlResultadoConNuevoRecordYLoSube() {
		usuario.arranca();
		// Hides every question but three, so the questions asked can be checked against a known
		// set.
		usuario.ejecuta("UPDATE PREGUNTAS SET VISIBLE = 0 WHERE ID_PREGUNTA NOT IN (1, 120, 240)");
		usuario.toca("mJugar");
		usuario.tiempo(1.1);
		usuario.toca("mCrono");
		Activity primera = usuario.arriba();
		assertTrue(primera instanceof PreguntasImparActivity);
		// The run opens on a loading scene and reaches the question scene after about 5 s, with
		// the clock at "060".
		assertTrue(Usuario.enEscena(primera, "mCargandoScene"));
		usuario.tiempo(5.1);
		assertTrue(Usuario.enEscena(primera, "mScene"));
		assertEquals("060", tiempo(primera));
		usuario.tiempo(1.02);
		assertEquals("059", tiempo(primera));

		HashSet<Integer> preguntadas = new HashSet<>();
		preguntadas.add(usuario.pregunta());
		responde(true);
		assertTrue(usuario.arriba() instanceof PreguntasParActivity);
		preguntadas.add(usuario.pregunta());
		responde(false);
		assertTrue(usuario.arriba() instanceof PreguntasImparActivity);
		preguntadas.add(usuario.pregunta());
		// The three screens asked three different questions, all from the visible set.
		assertEquals(Set.of(1, 120, 240), preguntadas);
		assertEquals(1, usuario.entero("SELECT OK_CR FROM AUXILIARES"));
		assertEquals(1, usuario.entero("SELECT KO_CR FROM AUXILIARES"));
		assertEquals("059", tiempo(usuario.arriba()));

		// Letting the remaining time run out opens the result screen.
		usuario.tiempo(60);
		Activity resultado = usuario.arriba();
		assertTrue(resultado instanceof ResultadoCronoActivity);
		// Both seeded cases fit total = 2×OK − KO + bonus: here 2 − 1 + 0 = 1, and with 7 and 2 it
		// is 14 − 2 + 1 = 13.
		assertEquals(List.of("1", "1", "0", "1"), resultado(resultado));
		assertTrue(((Entity) Usuario.campo(resultado, "mRecord")).isVisible());
		// The total of 1 beats the stored record of 0, so it is saved and the OK and KO counters
		// are reset.
		assertEquals(1, usuario.entero("SELECT PUNTUACION_CR FROM AUXILIARES"));
		assertEquals(0, usuario.entero("SELECT OK_CR + KO_CR FROM AUXILIARES"));
		usuario.tiempo(2.1);
		// The win animation is running about 2 s after the screen opens, but only when there is a
		// new record.
		assertTrue(((AnimatedSprite) Usuario.campo(resultado, "mWin1")).isAnimationRunning());

		usuario.toca("mSubirRecord");
		usuario.tiempo(1.2);
		// Touch is off while the upload runs and is back on 1.2 s later.
		assertTrue((Boolean) Usuario.campo(resultado, "touchHabilitado"));
		usuario.toca("mAtras");
		assertTrue(usuario.arriba() instanceof MainActivity);

		usuario.atras();
		usuario.toca("mRanking");
		usuario.tiempo(0.5);
		// The uploaded record appears in the ranking as rank, name and points.
		assertEquals(List.of("1. jugador  1"), usuario.filasDelRanking());
	}

	/**
	 * Seeds the counters and the stored record in the database, then opens the result screen
	 * directly with no game played.
	 */
	private Activity abreResultado(int ok, int ko, int record) {
		usuario.arranca();
		usuario.ejecuta("UPDATE AUXILIARES SET OK_CR = ?, KO_CR = ?, PUNTUACION_CR = ?", ok, ko, record);
		Activity resultado = usuario.abre(new Intent(usuario.app, ResultadoCronoActivity.class));
		usuario.tiempo(0.1);
		return resultado;
	}

	@Test
	public void igualarElRecordNoLoCambia() {
		// A total of 13 against a record of 13 is not a new record: no record sprite, no win
		// animation, and the OK counter keeps its 7.
		Activity resultado = abreResultado(7, 2, 13);
		assertEquals(List.of("7", "2", "1", "13"), resultado(resultado));
		assertFalse(((Entity) Usuario.campo(resultado, "mRecord")).isVisible());
		assertEquals(13, usuario.entero("SELECT PUNTUACION_CR FROM AUXILIARES"));
		assertEquals(7, usuario.entero("SELECT OK_CR FROM AUXILIARES"));
		usuario.tiempo(2.1);
		assertFalse(((AnimatedSprite) Usuario.campo(resultado, "mWin1")).isAnimationRunning());
	}

	@Test
	public void superarloPorUnPuntoEsNuevoRecord() {
		// A total of 13 beats a record of 12 by one point, so it is saved and OK_CR goes back to
		// 0.
		Activity resultado = abreResultado(7, 2, 12);
		assertTrue(((Entity) Usuario.campo(resultado, "mRecord")).isVisible());
		assertEquals(13, usuario.entero("SELECT PUNTUACION_CR FROM AUXILIARES"));
		assertEquals(0, usuario.entero("SELECT OK_CR FROM AUXILIARES"));
	}

	@Test
	public void sinConexionNoSubeElRecordYVuelveElToque() {
		// Without a network the upload shows a toast and disables touch for about 1.1 s.
		Activity resultado = abreResultado(3, 0, 0);
		usuario.sinConexion();
		usuario.toca("mSubirRecord");
		assertEquals("Es necesario conexión a internet para subir la puntuación", ShadowToast.getTextOfLatestToast());
		assertFalse((Boolean) Usuario.campo(resultado, "touchHabilitado"));
		usuario.tiempo(1.1);
		assertTrue((Boolean) Usuario.campo(resultado, "touchHabilitado"));
	}
}
