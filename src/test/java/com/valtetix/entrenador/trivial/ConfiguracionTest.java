/*
 * Robolectric tests for the sound and show-answers toggles of the configuration submenu. They
 * check that sound turns the music off and on, and that hiding answers stops a wrong tap from
 * marking the right answer. They also check that both settings survive a full restart, and that
 * the music loops and stops only when the app goes to the background. A Usuario drives the app,
 * with waits of about 1.1 s between taps so the screens accept the next touch.
 */
package com.valtetix.entrenador.trivial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import org.andengine.entity.Entity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The sound and show-answers settings, and the background music that follows them. */
@RunWith(RobolectricTestRunner.class)
public class ConfiguracionTest {
	private final Usuario usuario = new Usuario();

	/**
	 * Reads a sprite field of a screen by reflection and reports whether it is shown.
	 */
	private static boolean visible(Object pantalla, String control) {
		return ((Entity) Usuario.campo(pantalla, control)).isVisible();
	}

	/**
	 * Goes from the menu through Play and Train to the first group and its first card, waiting
	 * through each screen change, and leaves the first question in front.
	 */
	private void abrePrimeraPregunta() {
		usuario.toca("mJugar");
		usuario.tiempo(1.1);
		usuario.toca("mEntrenar");
		usuario.tiempo(2);
		usuario.toca("mGrupo1");
		usuario.tiempo(1);
		usuario.toca("mTarjeta1");
	}

	/** Taps a wrong answer in the question in front and tells whether the right one was then marked. */
	private boolean unFalloMarcaLaCorrecta() {
		usuario.responde(false);
		usuario.tiempo(0.5);
		// Tile 1 of the right answer's sprite is the marked state that shows after a wrong tap.
		return usuario.correcta().getCurrentTileIndex() == 1;
	}

	@Test
	public void sinSonidoYSinRespuestasSeMantieneTrasReiniciarYEnCadaPantalla() {
		MainActivity main = usuario.arranca();
		assertTrue(MusicManager.isMediaPlaying());
		usuario.toca("mConfigurar");
		assertTrue(visible(main, "mSound") && visible(main, "mMostrar"));
		assertFalse(visible(main, "mJugar") || visible(main, "mNoSound") || visible(main, "mOcultar"));
		usuario.tiempo(1.1);
		usuario.toca("mSound");
		assertFalse(MusicManager.isMediaPlaying());
		assertTrue(visible(main, "mNoSound"));
		usuario.tiempo(1.1);
		usuario.toca("mMostrar");
		assertTrue(visible(main, "mOcultar"));
		usuario.tiempo(1.1);
		// The first Back closes the submenu and the second leaves the app, so the next arranca is
		// a fresh start that has to read the saved settings.
		usuario.atras();
		usuario.atras();
		assertTrue(usuario.pila.isEmpty());

		main = usuario.arranca();
		assertFalse(MusicManager.isMediaPlaying());
		usuario.toca("mConfigurar");
		assertTrue(visible(main, "mNoSound") && visible(main, "mOcultar"));
		assertFalse(visible(main, "mSound") || visible(main, "mMostrar"));
		usuario.tiempo(1.1);
		usuario.atras();
		abrePrimeraPregunta();
		assertFalse(MusicManager.isMediaPlaying());
		// With answers hidden, a wrong tap leaves the right answer unmarked.
		assertFalse(unFalloMarcaLaCorrecta());
	}

	@Test
	public void volverAActivarlosArrancaLaMusicaYMuestraLaCorrecta() {
		usuario.arranca();
		usuario.toca("mConfigurar");
		usuario.tiempo(1.1);
		usuario.toca("mSound");
		usuario.tiempo(1.1);
		usuario.toca("mMostrar");
		usuario.tiempo(1.1);
		// Tapping the no-sound button turns sound back on, and the music starts at once.
		usuario.toca("mNoSound");
		assertTrue(MusicManager.isMediaPlaying());
		usuario.tiempo(1.1);
		usuario.toca("mOcultar");
		usuario.tiempo(1.1);
		usuario.atras();
		abrePrimeraPregunta();
		assertTrue(MusicManager.isMediaPlaying());
		assertTrue(unFalloMarcaLaCorrecta());
	}

	@Test
	public void laMusicaSuenaEnBucleYSoloParaAlSalirDeLaApp() throws Exception {
		usuario.arranca();
		// The player is private and static, so it is read by reflection to check that the track
		// loops.
		java.lang.reflect.Field campo = MusicManager.class.getDeclaredField("player");
		campo.setAccessible(true);
		assertTrue(((MediaPlayer) campo.get(null)).isLooping());
		usuario.toca("mJugar");
		usuario.tiempo(1.1);
		usuario.toca("mEntrenar");
		assertTrue(usuario.arriba() instanceof GruposTarjetasActivity);
		assertTrue(MusicManager.isMediaPlaying());
		// Sending the app to the background stops the music. After returning and waiting 2 s it
		// plays again, and both the main activity and the groups screen are still on the stack.
		usuario.aOtraApp();
		assertFalse(MusicManager.isMediaPlaying());
		usuario.vuelve();
		usuario.tiempo(2);
		assertTrue(MusicManager.isMediaPlaying());
		assertEquals(2, usuario.pila.size());
	}
}
