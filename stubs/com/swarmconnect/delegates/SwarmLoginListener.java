// Stand-in for the Swarm leaderboard SDK: sign-in callbacks.
package com.swarmconnect.delegates;

import com.swarmconnect.SwarmActiveUser;

public interface SwarmLoginListener {
	void loginStarted();
	void loginCanceled();
	void userLoggedIn(SwarmActiveUser user);
	void userLoggedOut();
}
