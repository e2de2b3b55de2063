/*
 * Shows a Swarm leaderboard and scrolls the list to the signed-in user's row. onCreate either
 * starts Swarm with mySwarmLoginListener, whose userLoggedIn fetches the leaderboard, or fetches
 * it directly when a user is already logged in. Both routes end in callback, which stores the
 * leaderboard in the static field and asks for a page of scores; gotScoresCB then binds those
 * scores to listView. Background music stops in onPause unless detenerMusica was cleared, and
 * restarts in onResume when cfgSound.cfg allows it.
 */
package com.valtetix.entrenador.trivial;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.valtetix.entrenador.trivial.adapters.LeaderboardAdapter;
import com.swarmconnect.Swarm;
import com.swarmconnect.SwarmActiveUser;
import com.swarmconnect.SwarmActivity;
import com.swarmconnect.SwarmLeaderboard;
import com.swarmconnect.SwarmLeaderboardScore;
import com.swarmconnect.delegates.SwarmLoginListener;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class LeaderboardScreen extends SwarmActivity{
	
	public static String SUBMIT_SCORE_KEY = "submit_score";
	public static String SCORE_KEY = "score";
	
	boolean isSubmitScoreIntent = false;
	int score = 0;
	/**
	 * When true, onPause stops the music service; back and a canceled login clear it before
	 * finish() so leaving that way leaves the music running, and onPause sets it back to true.
	 */
	private boolean detenerMusica = true;
	private int pressBack = 0;
	private boolean verRecords = false;
	
	private ListView listView;
	/**
	 * Static, so it is shared by every instance; callback must assign it before
	 * showLeaderBoardList reads it.
	 */
	protected static SwarmLeaderboard leaderboard;
	
	private SwarmLeaderboard.GotLeaderboardCB callback = new SwarmLeaderboard.GotLeaderboardCB() {
		
		@Override
		public void gotLeaderboard(final SwarmLeaderboard leaderboard) {
			if (leaderboard != null) {
				LeaderboardScreen.leaderboard = leaderboard;
				LeaderboardScreen.this.showLeaderBoardList();
			} else {
				LeaderboardScreen.this.showToast("No hay conexi\u00f3n a internet disponible");
			}
		}
	};


	
	private SwarmLoginListener mySwarmLoginListener = new SwarmLoginListener() {
		@Override
		public void loginStarted() {}

		@Override
		public void userLoggedIn(SwarmActiveUser user) {
			SwarmLeaderboard.getLeaderboardById(8709, callback);
		}

		@Override
		public void userLoggedOut() {}

		@Override
		public void loginCanceled() {
			detenerMusica = false;
			finish();
		}
	};

    
    private SwarmLeaderboard.GotScoresCB gotScoresCB = new SwarmLeaderboard.GotScoresCB() {
		@Override
		public void gotScores(int aOffset, List<SwarmLeaderboardScore> aScores) {
			if (aScores != null) {
				// Stays 0 when the user is not on the returned page, so the list opens at the top;
				// with no break, the last matching entry decides the index.
				int userIndex = 0;       	
		    	for(SwarmLeaderboardScore userScore : aScores){
		    		if(userScore.user.userId == Swarm.user.userId){
		        		userIndex = aScores.indexOf(userScore);
		        	}
		        }
		            
				listView.setVisibility(View.VISIBLE);
		            
				// The scores are wrapped in a new ArrayList, and the username is passed so the
				// adapter receives the current user's name.
				LeaderboardAdapter adapter = new LeaderboardAdapter(getApplicationContext(), R.id.leaderboard_list_item_name, new ArrayList<SwarmLeaderboardScore>(aScores), Swarm.user.username);
				listView.setAdapter(adapter);
				listView.setSelection(userIndex);
			}
		}
	};

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.leaderboard_screen);
        

       listView = findViewById(R.id.leaderboard_items_list);

        if (!Swarm.isLoggedIn()) {
        	// Both branches call Swarm.init the same way; the only difference is that an already
        	// initialized Swarm also sets verRecords.
        	if (!Swarm.isInitialized()) {
        		Swarm.init(this, 0, "YOUR_SWARM_APP_KEY", mySwarmLoginListener);
        	}else{
        		verRecords = true;
        		Swarm.init(this, 0, "YOUR_SWARM_APP_KEY", mySwarmLoginListener);
        	}
        } else {
        	 SwarmLeaderboard.getLeaderboardById(8709, callback);
        }
    }
	
    private void showLeaderBoardList() {
      leaderboard.getPageOfScoresForCurrentUser(SwarmLeaderboard.DateRange.ALL, gotScoresCB);
      
    }
	
    /**
     * Posts through runOnUiThread, so the Swarm callbacks can call it whatever thread they run on.
     */
    public void showToast(final String toast){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(LeaderboardScreen.this, toast, Toast.LENGTH_SHORT).show();                            
            }
        });
    }
    
    @Override
	public void onPause() {
		super.onPause();
		if (detenerMusica){
			stopService(new Intent(this,MusicManager.class));
		}
		detenerMusica = true;
	}
    
    @Override
	public void onResume() {
		super.onResume();
 		if (leerCfgSound().equals("SI")){
 	    	if (!MusicManager.isMediaPlaying()){
    			startService(new Intent(this,MusicManager.class));	
 	    	}
 	    }
	}
   
    /**
     * Returns the first line of cfgSound.cfg. A missing file, a read error or an empty file all
     * leave null, which becomes "SI", so sound is on by default; a file whose first line is "NO"
     * returns "NO" and onResume starts nothing.
     */
    private String leerCfgSound (){
		String todo = null;
		
		try {
			InputStream ficheroCfgSound = openFileInput("cfgSound.cfg");
			
			if (ficheroCfgSound !=null) {
				InputStreamReader tuberiaArchEnt = new InputStreamReader(ficheroCfgSound);
				BufferedReader bufferLectura = new BufferedReader(tuberiaArchEnt);
				todo = bufferLectura.readLine();
				    		
				ficheroCfgSound.close();
			}
		}
		catch (Exception ex) {
			
		}
		
		if (todo == null) todo = "SI";

		return todo;
	}
    
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean tratado = false;		
		// pressBack lets only the first back press finish the activity; later back presses return
		// false and skip super.onKeyDown.
		if (keyCode==KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			if (pressBack <= 0){
				pressBack ++;
				detenerMusica = false;
				finish();
				tratado = true;
			}				
		}else{
			 tratado = super.onKeyDown(keyCode, event);
		}
		
      
        return tratado;
    }
}
