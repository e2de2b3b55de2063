/*
 * Fills a list with leaderboard scores, one line per score in the form rank, name and points. The
 * row whose user name equals the name passed to the constructor is shown in bold black text on a
 * pale yellow background. Rows can be recycled, so each getView sets the typeface, text colour and
 * background for matching and non-matching rows alike.
 */
package com.valtetix.entrenador.trivial.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.swarmconnect.SwarmLeaderboardScore;
import com.valtetix.entrenador.trivial.R;

import java.util.ArrayList;

public class LeaderboardAdapter extends ArrayAdapter<SwarmLeaderboardScore> {

	/**
	 * Background of the current user's own row.
	 */
	private static final int COLOR_USUARIO = Color.rgb(255, 235, 150);

	private final int textViewId;
	private final String username;
	private final LayoutInflater inflater;
	/**
	 * Taken from the first text view seen, so that non-user rows can go back to the layout's own
	 * text colour after a recycled row was set to black.
	 */
	private ColorStateList colorNormal;

	public LeaderboardAdapter(Context context, int textViewResourceId, ArrayList<SwarmLeaderboardScore> scores, String username) {
		super(context, R.layout.leaderboard_list_item, textViewResourceId, scores);
		this.textViewId = textViewResourceId;
		this.username = username;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView : inflater.inflate(R.layout.leaderboard_list_item, parent, false);
		TextView text = row.findViewById(textViewId);
		SwarmLeaderboardScore score = getItem(position);
		// A score with no user shows an empty name; a user whose username is null gives a null
		// name, which the match below treats as no match.
		String nombre = score.user != null ? score.user.username : "";
		text.setText(score.rank + ". " + nombre + "  " + puntos(score.score));
		boolean esUsuario = nombre != null && nombre.equals(username);
		if (colorNormal == null) colorNormal = text.getTextColors();
		text.setTypeface(null, esUsuario ? Typeface.BOLD : Typeface.NORMAL);
		// Both branches set the colour, so a recycled view never keeps the style of its previous
		// row.
		if (esUsuario) text.setTextColor(Color.BLACK); else text.setTextColor(colorNormal);
		row.setBackgroundColor(esUsuario ? COLOR_USUARIO : Color.TRANSPARENT);
		return row;
	}

	private static String puntos(float score) {
		// Whole scores print without a decimal part and others print as floats; for example 42.0f
		// gives "42" and 42.5f gives "42.5". The ranking tests expect rows such as "1. jugador
		// 42".
		return score == (long) score ? String.valueOf((long) score) : String.valueOf(score);
	}
}
