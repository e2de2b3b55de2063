// Stand-in for the Swarm leaderboard SDK: its base activity, a plain Activity here.
package com.swarmconnect;

import android.app.Activity;

public class SwarmActivity extends Activity {
}
