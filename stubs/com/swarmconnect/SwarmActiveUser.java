// Stand-in for the Swarm leaderboard SDK: the signed-in user.
package com.swarmconnect;

public class SwarmActiveUser {

	public int userId;
	public String username;

	public SwarmActiveUser(int userId, String username) {
		this.userId = userId;
		this.username = username;
	}
}
