// Stand-in for the Swarm leaderboard SDK: leaderboards kept in this process, no server.
package com.swarmconnect;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class SwarmLeaderboard {

	public enum DateRange { ALL }

	public interface GotLeaderboardCB {
		void gotLeaderboard(SwarmLeaderboard leaderboard);
	}

	public interface GotScoresCB {
		void gotScores(int offset, List<SwarmLeaderboardScore> scores);
	}

	public interface SubmitScoreCB {
		void scoreSubmitted(int rank);
	}

	/**
	 * Boards live only in this process and start empty each run, unlike the server-backed SDK.
	 */
	private static final SparseArray<SwarmLeaderboard> leaderboards = new SparseArray<SwarmLeaderboard>();

	// Each user's best score, best first; equal scores keep submission order.
	private final List<SwarmLeaderboardScore> scores = new ArrayList<SwarmLeaderboardScore>();

	public static void getLeaderboardById(final int id, final GotLeaderboardCB cb) {
		post(new Runnable() {
			@Override
			public void run() {
				SwarmLeaderboard leaderboard = leaderboards.get(id);
				if (leaderboard == null) {
					leaderboard = new SwarmLeaderboard();
					leaderboards.put(id, leaderboard);
				}
				if (cb != null) cb.gotLeaderboard(leaderboard);
			}
		});
	}

	public void submitScore(final float score, final String data, final SubmitScoreCB cb) {
		post(new Runnable() {
			@Override
			public void run() {
				for (SwarmLeaderboardScore s : scores) {
					if (s.user.userId == Swarm.user.userId) {
						if (s.score >= score) return;
						scores.remove(s);
						break;
					}
				}
				int i = 0;
				while (i < scores.size() && scores.get(i).score >= score) i++;
				scores.add(i, new SwarmLeaderboardScore(0, score, Swarm.user));
				if (cb != null) cb.scoreSubmitted(i + 1);
			}
		});
	}

	public void getPageOfScoresForCurrentUser(DateRange range, final GotScoresCB cb) {
		post(new Runnable() {
			@Override
			public void run() {
				List<SwarmLeaderboardScore> page = new ArrayList<SwarmLeaderboardScore>();
				for (int i = 0; i < scores.size(); i++) {
					SwarmLeaderboardScore s = scores.get(i);
					page.add(new SwarmLeaderboardScore(i + 1, s.score, s.user));
				}
				if (cb != null) cb.gotScores(0, page);
			}
		});
	}

	/**
	 * Shows nothing here; the real SDK opens a leaderboard screen.
	 */
	public void showLeaderboard() {
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
