/*
 * Robolectric tests for the statistics scene of the main menu, the record upload started from it,
 * and the leaderboard screen. They seed the database by SQL and read texts and bar heights from
 * the scene's fields. They also check the highlighted user row of the ranking list, what happens
 * when sign-in is cancelled, and the toasts shown without a network.
 */
package com.valtetix.entrenador.trivial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.widget.ListView;
import android.widget.TextView;

import com.swarmconnect.delegates.SwarmLoginListener;

import java.util.List;

import org.andengine.entity.Entity;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Statistics, the record upload and the leaderboard screen. */
@RunWith(RobolectricTestRunner.class)
public class EstadisticasTest {
	private final Usuario usuario = new Usuario();

	/**
	 * Reads the string of a Text field of the main activity.
	 */
	private String texto(MainActivity main, String campo) {
		return ((Text) Usuario.campo(main, campo)).getText().toString();
	}

	/**
	 * Height of a statistics bar, which scales with a percentage.
	 */
	private float alto(MainActivity main, String campo) {
		return ((Entity) Usuario.campo(main, campo)).getHeight();
	}

	@Test
	public void muestraLoJugadoPorCategoriaYElRecord() {
		MainActivity main = usuario.arranca();
		// Questions 1, 7 and 13 fall in the first category and question 2 in the second; the third
		// category gets none.
		usuario.ejecuta("UPDATE PREGUNTAS SET JUGADA = 1, ACERTADA = 1, ACERTADA_PRIMER_INTENTO = 1 WHERE ID_PREGUNTA IN (1, 7)");
		usuario.ejecuta("UPDATE PREGUNTAS SET JUGADA = 1, ACERTADA = 1, ACERTADA_PRIMER_INTENTO = 0 WHERE ID_PREGUNTA = 13");
		usuario.ejecuta("UPDATE PREGUNTAS SET JUGADA = 1, ACERTADA = 0, ACERTADA_PRIMER_INTENTO = 0 WHERE ID_PREGUNTA = 2");
		usuario.ejecuta("UPDATE AUXILIARES SET PUNTUACION_CR = 25");
		usuario.toca("mEstadisticas");
		assertTrue(Usuario.enEscena(main, "mEstadisticasScene"));

		// Category 1 has 2 of 3 played questions right on the first try, so 2/3 shows as 66
		// (2·100/3 truncated). Counting any right answer it is 3/3, or 100.
		assertEquals("2/3", texto(main, "textoCnt1"));
		assertEquals("66", texto(main, "textoOK1"));
		assertEquals("3/3", texto(main, "textoCntActual1"));
		assertEquals("100", texto(main, "textoOKActual1"));
		// A full bar is 170 high, so 2/3 of it truncates to 113. Category 2, with 0 of 1 right,
		// gets a bar of height 0.
		assertEquals(113, alto(main, "recPrimerTipo1"), 0);
		assertEquals(170, alto(main, "recTipo1"), 0);
		assertEquals("0/1", texto(main, "textoCnt2"));
		assertEquals("0", texto(main, "textoOKActual2"));
		assertEquals(0, alto(main, "recTipo2"), 0);
		assertEquals("0/0", texto(main, "textoCnt3"));
		assertEquals("25", texto(main, "textoCrono"));

		usuario.toca("mAtrasEstadisticas");
		assertTrue(Usuario.enEscena(main, "mMenuScene"));
	}

	@Test
	public void elRecordSubidoSaleEnElRankingConLaFilaDelUsuarioMarcada() {
		MainActivity main = usuario.arranca();
		usuario.ejecuta("UPDATE AUXILIARES SET PUNTUACION_CR = 42");
		usuario.toca("mEstadisticas");
		usuario.toca("mSubirRecord");
		// The upload takes about 1.2 s before the record can be viewed.
		usuario.tiempo(1.2);
		usuario.toca("mVerRecord");
		assertTrue(usuario.arriba() instanceof LeaderboardScreen);
		usuario.tiempo(0.5);
		assertEquals(List.of("1. jugador  42"), usuario.filasDelRanking());
		ListView lista = usuario.arriba().findViewById(R.id.leaderboard_items_list);
		TextView fila = lista.getAdapter().getView(0, null, lista).findViewById(R.id.leaderboard_list_item_name);
		// The row of the signed-in user is drawn in bold.
		assertEquals(Typeface.BOLD, fila.getTypeface().getStyle());

		usuario.atras();
		// Back from the ranking returns to the same main activity, still on the statistics scene.
		assertTrue(usuario.arriba() == main);
		assertTrue(Usuario.enEscena(main, "mEstadisticasScene"));
	}

	@Test
	public void siSeCancelaElAccesoSeCierraElRanking() {
		usuario.arranca();
		usuario.toca("mRanking");
		LeaderboardScreen ranking = (LeaderboardScreen) usuario.arriba();
		((SwarmLoginListener) Usuario.campo(ranking, "mySwarmLoginListener")).loginCanceled();
		usuario.sincroniza();
		assertTrue(usuario.arriba() instanceof MainActivity);
	}

	@Test
	public void sinConexionLoDiceYVuelveElToque() {
		MainActivity main = usuario.arranca();
		usuario.sinConexion();
		usuario.toca("mRanking");
		assertEquals("Es necesario conexión a internet para ver la tabla con las puntuaciones", ShadowToast.getTextOfLatestToast());
		usuario.tiempo(1.1);
		usuario.toca("mEstadisticas");
		usuario.toca("mSubirRecord");
		assertEquals("Es necesario conexión a internet para subir la puntuación", ShadowToast.getTextOfLatestToast());
		// A failed upload turns touch off; it comes back after about 1.1 s, and the app never
		// leaves the main screen.
		assertFalse((Boolean) Usuario.campo(main, "touchHabilitado"));
		usuario.tiempo(1.1);
		usuario.toca("mVerRecord");
		assertEquals("Es necesario conexión a internet para ver la tabla con las puntuaciones", ShadowToast.getTextOfLatestToast());
		usuario.tiempo(1.1);
		assertTrue((Boolean) Usuario.campo(main, "touchHabilitado"));
		assertTrue(usuario.arriba() == main);
	}
}
