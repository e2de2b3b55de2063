/*
 * Robolectric tests for training mode. Groups are listed in pages of six-card ranges, cards in
 * pages per group, and each card's six questions alternate between two question activities. Each
 * answer is stored in the PREGUNTAS table as played, right, and right on the first try. The tests
 * walk the screens with a Usuario and read both sprite fields and database rows.
 */
package com.valtetix.entrenador.trivial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.io.File;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Training: groups, cards, the six questions of a card and the answers recorded. */
@RunWith(RobolectricTestRunner.class)
public class EntrenarTest {
	private final Usuario usuario = new Usuario();

	/**
	 * The groups screen loads first, so this waits up to 5 s for its scene before tapping
	 * anything.
	 */
	private GruposTarjetasActivity abreGrupos() {
		usuario.arranca();
		usuario.toca("mJugar");
		usuario.tiempo(1.1);
		usuario.toca("mEntrenar");
		GruposTarjetasActivity grupos = (GruposTarjetasActivity) usuario.arriba();
		usuario.espera(() -> Usuario.enEscena(grupos, "mScene"), 5);
		usuario.tiempo(1);
		return grupos;
	}

	/**
	 * Opens the card page of a group and waits 1 s for it to settle.
	 */
	private TarjetasActivity abreTarjetas(String grupo) {
		usuario.toca(grupo);
		TarjetasActivity tarjetas = (TarjetasActivity) usuario.arriba();
		usuario.tiempo(1);
		return tarjetas;
	}

	@Test
	public void entrenaUnaTarjetaEnteraDesdeElMenu() {
		GruposTarjetasActivity grupos = abreGrupos();
		// Each group is labelled with the range of its six cards: group 1 is "1 - 6" and group 6
		// is "31 - 36".
		assertEquals("1 - 6", ((Text) Usuario.campo(Usuario.campo(grupos, "mGrupo1"), "texto")).getText());
		assertEquals("31 - 36", ((Text) Usuario.campo(Usuario.campo(grupos, "mGrupo6"), "texto")).getText());

		TarjetasActivity tarjetas = abreTarjetas("mGrupo1");
		assertEquals("1", ((Text) Usuario.campo(Usuario.campo(tarjetas, "mTarjeta1"), "texto")).getText());
		// A card that has not been played has no per-type result sprite.
		assertNull(Usuario.campo(Usuario.campo(tarjetas, "mTarjeta1"), "acertada_1"));
		usuario.toca("mTarjeta1");

		// Card 1 holds questions 1 to 6. Odd ids open PreguntasImparActivity and even ids open
		// PreguntasParActivity, so the screens alternate.
		for (int id = 1; id <= 6; id++) {
			Activity pantalla = usuario.arriba();
			assertEquals(id % 2 == 1 ? PreguntasImparActivity.class : PreguntasParActivity.class, pantalla.getClass());
			assertEquals(id, usuario.pregunta());
			AnimatedSprite tocada = usuario.responde(true);
			usuario.tiempo(0.1);
			// A tapped right answer shows tile 3 within 0.1 s.
			assertEquals(3, tocada.getCurrentTileIndex());
			usuario.tiempo(2);
		}

		// After the sixth answer the same card screen instance is back in front.
		assertTrue(usuario.arriba() == tarjetas);
		assertEquals(6, usuario.entero("SELECT COUNT(1) FROM PREGUNTAS WHERE ID_TARJETA = 1 AND ACERTADA = 1 AND ACERTADA_PRIMER_INTENTO = 1 AND JUGADA = 1"));
		assertEquals(0, usuario.entero("SELECT COUNT(1) FROM PREGUNTAS WHERE ID_TARJETA <> 1 AND JUGADA = 1"));
		Object tarjeta1 = Usuario.campo(tarjetas, "mTarjeta1");
		// Each of the six types now has a result sprite, and the card shows the texture for a card
		// answered right.
		for (int tipo = 1; tipo <= 6; tipo++) assertNotNull(Usuario.campo(tarjeta1, "acertada_" + tipo));
		assertTrue(((Entity) tarjeta1).getWidth() > 0);
		assertEquals(Usuario.campo(tarjetas, "mAcertadoTextureRegion"), ((org.andengine.entity.sprite.Sprite) tarjeta1).getTextureRegion());

		usuario.atras();
		assertTrue(usuario.arriba() == grupos);
		usuario.atras();
		assertTrue(usuario.arriba() instanceof MainActivity);
	}

	@Test
	public void alRepetirUnaTarjetaSeGuardaElPrimerIntento() {
		abreGrupos();
		abreTarjetas("mGrupo1");
		usuario.toca("mTarjeta1");
		AnimatedSprite mal = usuario.responde(false);
		usuario.tiempo(0.1);
		// A tapped wrong answer shows tile 4.
		assertEquals(4, mal.getCurrentTileIndex());
		usuario.tiempo(3);
		// The miss is stored as played and not right on the first try.
		assertEquals(0, usuario.entero("SELECT ACERTADA_PRIMER_INTENTO FROM PREGUNTAS WHERE ID_PREGUNTA = 1"));
		assertEquals(1, usuario.entero("SELECT JUGADA FROM PREGUNTAS WHERE ID_PREGUNTA = 1"));
		usuario.atras();
		usuario.tiempo(1);

		usuario.toca("mTarjeta1");
		usuario.responde(true);
		usuario.tiempo(2);
		assertEquals(1, usuario.entero("SELECT ACERTADA FROM PREGUNTAS WHERE ID_PREGUNTA = 1"));
		// Answering right on a later attempt sets ACERTADA but never raises
		// ACERTADA_PRIMER_INTENTO back to 1.
		assertEquals(0, usuario.entero("SELECT ACERTADA_PRIMER_INTENTO FROM PREGUNTAS WHERE ID_PREGUNTA = 1"));
	}

	@Test
	public void lasFlechasSoloSalenDondeHayPaginaAntesODespues() {
		GruposTarjetasActivity grupos = abreGrupos();
		assertFalse(((Entity) Usuario.campo(grupos, "mAnterior")).isVisible());
		assertTrue(((Entity) Usuario.campo(grupos, "mSiguiente")).isVisible());
		// The second page of groups holds only the group "37 - 42", so it shows the previous arrow
		// and hides the next one.
		usuario.toca("mSiguiente");
		usuario.tiempo(1);
		assertEquals("37 - 42", ((Text) Usuario.campo(Usuario.campo(grupos, "mGrupo1"), "texto")).getText());
		assertNull(Usuario.campo(grupos, "mGrupo2"));
		assertTrue(((Entity) Usuario.campo(grupos, "mAnterior")).isVisible());
		assertFalse(((Entity) Usuario.campo(grupos, "mSiguiente")).isVisible());

		TarjetasActivity tarjetas = abreTarjetas("mGrupo1");
		assertEquals("37", ((Text) Usuario.campo(Usuario.campo(tarjetas, "mTarjeta1"), "texto")).getText());
		// That group has fewer than five cards on its page, and its previous arrow leads to the
		// page starting at card 31.
		assertNull(Usuario.campo(tarjetas, "mTarjeta5"));
		assertTrue(((Entity) Usuario.campo(tarjetas, "mAnterior")).isVisible());
		assertFalse(((Entity) Usuario.campo(tarjetas, "mSiguiente")).isVisible());
		usuario.toca("mAnterior");
		usuario.tiempo(1);
		assertEquals("31", ((Text) Usuario.campo(Usuario.campo(tarjetas, "mTarjeta1"), "texto")).getText());
		assertTrue(((Entity) Usuario.campo(tarjetas, "mSiguiente")).isVisible());
	}

	@Test
	public void conPocasTarjetasNuevasNoGuardaNadaSinClaveYSigue() {
		abreGrupos();
		// Marks every card past the third as played, leaving only a few new ones.
		usuario.ejecuta("UPDATE PREGUNTAS SET JUGADA = 1 WHERE ID_TARJETA > 3");
		abreTarjetas("mGrupo1");
		usuario.toca("mTarjeta1");
		usuario.responde(true);
		usuario.tiempo(2);
		// After the first answer the card still moves on to question 2.
		assertEquals(2, usuario.pregunta());
		// No sysTrivial file is written in the app's files directory.
		assertFalse(new File(usuario.app.getFilesDir(), "sysTrivial").exists());
	}
}
