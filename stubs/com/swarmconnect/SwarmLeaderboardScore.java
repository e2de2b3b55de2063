// Stand-in for the Swarm leaderboard SDK: one score on a leaderboard.
package com.swarmconnect;

public class SwarmLeaderboardScore {

	public int rank;
	public float score;
	public SwarmActiveUser user;

	public SwarmLeaderboardScore(int rank, float score, SwarmActiveUser user) {
		this.rank = rank;
		this.score = score;
		this.user = user;
	}
}
