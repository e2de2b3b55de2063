/*
 * Robolectric tests for the main menu and its Play submenu, the About scene with its web and store
 * links, and the rate prompt counted over starts. They also cover leaving the app with Back and
 * the purchase check that decides whether ads show. Intents meant for other apps are read from the
 * Usuario's list of external intents.
 */
package com.valtetix.entrenador.trivial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.andengine.entity.Entity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main menu and its submenus, About, the rate prompt, exit and the purchase check. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	/**
	 * Store page that the vote buttons are expected to open.
	 */
	private static final String TIENDA = "http://play.google.com/store/apps/details?id=com.valtetix.entrenador.trivial";

	private final Usuario usuario = new Usuario();

	private static boolean visible(Object pantalla, String control) {
		return ((Entity) Usuario.campo(pantalla, control)).isVisible();
	}

	/**
	 * Data of the most recent intent sent to another app.
	 */
	private String ultimoExterno() {
		return usuario.externos.get(usuario.externos.size() - 1).getDataString();
	}

	@Test
	public void jugarAbreSuSubmenuYAtrasVuelveAlPrincipal() {
		MainActivity main = usuario.arranca();
		usuario.toca("mJugar");
		// Play hides the main entries and shows the Train and timed buttons; Back restores the
		// main entries on the same activity.
		assertTrue(visible(main, "mEntrenar") && visible(main, "mCrono"));
		assertFalse(visible(main, "mJugar") || visible(main, "mConfigurar") || visible(main, "mEstadisticas"));
		usuario.atras();
		assertTrue(visible(main, "mJugar") && visible(main, "mConfigurar") && visible(main, "mRanking"));
		assertFalse(visible(main, "mEntrenar"));
		assertTrue(usuario.arriba() == main);
	}

	@Test
	public void infoVotarYLaWeb() {
		MainActivity main = usuario.arranca();
		usuario.toca("mAbout");
		assertTrue(Usuario.enEscena(main, "mAboutScene"));
		usuario.toca("mAtras");
		assertTrue(Usuario.enEscena(main, "mMenuScene"));
		usuario.toca("mAbout");
		usuario.atras();
		assertTrue(Usuario.enEscena(main, "mMenuScene"));

		// A tap at camera point (680, 463), near the bottom right of the 800x480 camera, opens the
		// web page.
		usuario.toca(680, 463);
		assertEquals("http://www.quiz-web.example", ultimoExterno());
		// Leaving and coming back resumes the main activity before the next tap.
		usuario.aOtraApp();
		usuario.vuelve();
		usuario.toca("mAbout");
		usuario.toca("mVotar");
		assertEquals(TIENDA, ultimoExterno());
	}

	@Test
	public void laPeticionDeVotoSaleSoloEnElSeptimoArranqueYNoLaCierra() {
		// Each start waits 5 s. The first six leave with Back, and only the seventh brings up the
		// rate prompt.
		for (int arranque = 1; arranque <= 7; arranque++) {
			usuario.arranca();
			usuario.tiempo(5);
			if (arranque < 7) {
				assertTrue(usuario.arriba() instanceof MainActivity);
				usuario.atras();
			}
		}
		assertTrue(usuario.arriba() instanceof PuntuarActivity);
		// "No" returns to the menu without marking the vote and without opening the store.
		usuario.toca("mNo1");
		assertTrue(usuario.arriba() instanceof MainActivity);
		assertEquals(0, usuario.entero("SELECT VOTADO FROM VOTAR"));
		assertTrue(usuario.externos.isEmpty());
	}

	@Test
	public void votarSiAbreLaTiendaYNoVuelveAPreguntar() {
		usuario.arranca();
		usuario.atras();
		// Setting the counter to 6 makes the next start the seventh, where the prompt appears.
		usuario.ejecuta("UPDATE VOTAR SET CONTADOR = 6");
		usuario.arranca();
		usuario.tiempo(5);
		usuario.toca("mSi1");
		assertEquals(1, usuario.entero("SELECT VOTADO FROM VOTAR"));
		assertEquals(TIENDA, ultimoExterno());
		assertTrue(usuario.arriba() instanceof MainActivity);

		usuario.atras();
		// After a yes vote, reaching the seventh start again does not bring the prompt back.
		usuario.ejecuta("UPDATE VOTAR SET CONTADOR = 6");
		usuario.arranca();
		usuario.tiempo(5);
		assertTrue(usuario.arriba() instanceof MainActivity);
	}

	@Test
	public void atrasEnElMenuParaLaMusicaYCierraSinGuardarSinClave() {
		MainActivity main = usuario.arranca();
		assertTrue(MusicManager.isMediaPlaying());
		// Back on the main menu stops the music, finishes the activity and empties the stack, and
		// no last card is saved in the preferences.
		usuario.atras();
		assertFalse(MusicManager.isMediaPlaying());
		assertTrue(usuario.pila.isEmpty());
		assertTrue(main.isFinishing());
		assertFalse(main.getPreferences(0).contains(MainActivity.keyUltTarjeta));
	}

	@Test
	public void sinCompraSeQuedanLosAnuncios() {
		MainActivity main = usuario.arranca();
		// The billing service is bound but reports no purchase, so the next screen keeps its ad
		// view visible.
		assertNotNull(Usuario.campo(main, "mService"));
		assertFalse((Boolean) Usuario.campo(main, "mIsPremium"));
		usuario.toca("mJugar");
		usuario.tiempo(1.1);
		usuario.toca("mEntrenar");
		assertEquals(View.VISIBLE, ((View) Usuario.campo(usuario.arriba(), "adView")).getVisibility());
	}
}
