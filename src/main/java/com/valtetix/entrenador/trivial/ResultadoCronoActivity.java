/*
 * Shows the results screen for the timed mode. It reads the round's correct and wrong answer
 * counts and the stored best from the AUXILIARES table, then computes and draws the score; if the
 * score beats the best, it saves it and plays a three-sprite celebration. AndEngine calls
 * onCreateEngineOptions, onCreateResources, onCreateScene and onPopulateScene in that order: the
 * textures and font loaded in the second are drawn in the third, and the win flag set while
 * drawing decides in the fourth whether the animation starts. onSceneTouchEvent hit-tests a back
 * button and an upload button; upload logs into Swarm and submits the stored best through the
 * leaderboard callback. touchHabilitado blocks touches while a Swarm request is pending, and
 * one-shot timers set it back.
 */
package com.valtetix.entrenador.trivial;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.swarmconnect.Swarm;
import com.swarmconnect.SwarmActiveUser;
import com.swarmconnect.SwarmLeaderboard;
import com.swarmconnect.delegates.SwarmLoginListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.color.Color;

public class ResultadoCronoActivity extends BaseGameActivity implements
		IOnSceneTouchListener {

	protected Scene mScene;
	protected Camera mCamera;
	static final int CAMERA_WIDTH = 800;
	static final int CAMERA_HEIGHT = 480;

	private Sprite mRecord;
	private TextureRegion mRecordTextureRegion;
	private BitmapTextureAtlas mRecordTextureAtlas;

	private Sprite mAtras;
	private TextureRegion mAtrasTextureRegion;
	private BitmapTextureAtlas mAtrasTextureAtlas;

	private Sprite mSubirRecord;
	private TextureRegion mSubirRecordTextureRegion;
	private BitmapTextureAtlas mSubirRecordTextureAtlas;

	private TextureRegion mBackgroundTextureRegion;
	private BitmapTextureAtlas mBackgroundTextureAtlas;

	private Sound mClickSnd;

	private TiledTextureRegion mWin1TextureRegion;

	private AnimatedSprite mWin3;

	private BitmapTextureAtlas mWin1TextureAtlas;

	private AnimatedSprite mWin1;

	private AnimatedSprite mWin2;

	private BitmapTextureAtlas font_texture;
	private Font mFont;

	/**
	 * Set from the "premium" intent extra; stays false when the intent has no extras.
	 */
	private boolean isPremium = false;

	/**
	 * Gates onSceneTouchEvent. Tapping upload sets it to false, and it becomes true again about
	 * 1.01 s after Swarm or the offline check answers, or when the game resumes.
	 */
	private Boolean touchHabilitado = false;
	/**
	 * When false, the next onPauseGame leaves the music service running. Both exits set it to
	 * false just before finish() so the music continues into the next screen.
	 */
	private boolean detenerMusica = true;
	/**
	 * Counts exit requests so finish() runs only for the first back press or back-button tap;
	 * later ones are ignored.
	 */
	private int pressBack = 0;
	/**
	 * Becomes true in PintarResultado when this round's score is higher than the stored record; it
	 * controls the record banner and the celebration sprites.
	 */
	private boolean win = false;

	/**
	 * Tells the leaderboard callback to submit a score instead of only showing the board. Only the
	 * upload path sets it, and nothing resets it.
	 */
	boolean isSubmitScoreIntent = false;
	protected static SwarmLeaderboard leaderboard;

	/**
	 * Handles Swarm login outcomes. A cancel or logout just restores touch after a delay, and a
	 * successful login requests the leaderboard, whose result reaches callback.
	 */
	private SwarmLoginListener mySwarmLoginListener = new SwarmLoginListener() {
		@Override
		public void loginCanceled() {
			// One-shot timer: the handler unregisters itself on its first tick, so touch comes
			// back once, about 1.01 s later.
			mEngine.registerUpdateHandler(new TimerHandler(1.01f,
					new ITimerCallback() {
						public void onTimePassed(final TimerHandler pTimerHandler) {
						 mEngine.unregisterUpdateHandler(pTimerHandler);
						 touchHabilitado = true;
						}
					}));		
		}
		@Override
		public void loginStarted() {
		}
		@Override
		public void userLoggedIn(SwarmActiveUser user) {
			// Now that the user is logged in, we can start 
			// interacting with the Swarm API.			
			SwarmLeaderboard.getLeaderboardById(8709, callback); 
		}

		@Override
		public void userLoggedOut() {
			mEngine.registerUpdateHandler(new TimerHandler(1.01f,
					new ITimerCallback() {
						public void onTimePassed(final TimerHandler pTimerHandler) {
						 mEngine.unregisterUpdateHandler(pTimerHandler);
						 touchHabilitado = true;
						}
					}));
		}
	};

	/**
	 * Receives the leaderboard requested after login or after an upload. A null board is reported
	 * as having no internet connection; otherwise it is kept in the static field that submitScore
	 * uses.
	 */
	private SwarmLeaderboard.GotLeaderboardCB callback = new SwarmLeaderboard.GotLeaderboardCB() {
		@Override
		public void gotLeaderboard(SwarmLeaderboard leaderboard) {

			if (leaderboard != null) {
				ResultadoCronoActivity.leaderboard = leaderboard;

				if (isSubmitScoreIntent) {
					submitScore();
				} else {
					ResultadoCronoActivity.leaderboard.showLeaderboard();
				}

			} else {
				showToast("No hay conexión a internet disponible");
			}
			
			// Runs in both branches, so touch is always restored about 1.01 s after the
			// leaderboard answer, whether or not it succeeded.
			mEngine.registerUpdateHandler(new TimerHandler(1.01f,
					new ITimerCallback() {

						@Override
						public void onTimePassed(final TimerHandler pTimerHandler) {
							mEngine.unregisterUpdateHandler(pTimerHandler);
							touchHabilitado = true;
						}
					}));

		}
	};

	@Override
	public EngineOptions onCreateEngineOptions() {

		mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);

		final EngineOptions engineOptions = new EngineOptions(true,
				ScreenOrientation.LANDSCAPE_FIXED, new FillResolutionPolicy(),
				mCamera);
		engineOptions.getAudioOptions().setNeedsSound(true);
		engineOptions.getAudioOptions().setNeedsMusic(true);
		// Cleared here, before PintarResultado can set it during scene creation.
		win = false;
		return engineOptions;
	}

	@Override
	public void onCreateResources(
			OnCreateResourcesCallback pOnCreateResourcesCallback)
			throws Exception {

		// getExtras() is null when the starting intent carried no extras, so the flag keeps its
		// default.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			isPremium = extras.getBoolean("premium");
		}

		// Assets are resolved against this base path, so it must be set before each group of
		// createFromAsset calls. The win, background, record and upload images come from this
		// folder.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/Crono/");

		// The 7 by 2 tiling below splits Win1.png into 14 animation frames.
		mWin1TextureAtlas = new BitmapTextureAtlas(this.getTextureManager(),
				2048, 1024, TextureOptions.NEAREST_PREMULTIPLYALPHA);
		mWin1TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mWin1TextureAtlas, this, "Win1.png", 0, 0, 7, 2);
		this.mEngine.getTextureManager().loadTexture(mWin1TextureAtlas);
		// All three sprites share one tiled region and one texture, placed at x 20, 266 and 520.
		mWin1 = new AnimatedSprite(20, -10, mWin1TextureRegion,
				this.getVertexBufferObjectManager());
		mWin2 = new AnimatedSprite(266, -10, mWin1TextureRegion,
				this.getVertexBufferObjectManager());
		mWin3 = new AnimatedSprite(520, -10, mWin1TextureRegion,
				this.getVertexBufferObjectManager());

		mBackgroundTextureAtlas = new BitmapTextureAtlas(this
				.getTextureManager(), 1024, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mBackgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mBackgroundTextureAtlas, this,
						"Fondo.jpg", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mBackgroundTextureAtlas);

		mRecordTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(),
				1024, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mRecordTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mRecordTextureAtlas, this, "Record.png",
						0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mRecordTextureAtlas);
		// The record banner is built here but stays hidden until onCreateScene finds a win.
		mRecord = new Sprite(104, 333, mRecordTextureRegion,
				this.getVertexBufferObjectManager());

		mSubirRecordTextureAtlas = new BitmapTextureAtlas(this
				.getTextureManager(), 512, 64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mSubirRecordTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mSubirRecordTextureAtlas, this,
						"Upload.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(
				this.mSubirRecordTextureAtlas);

		// Switched back so that Anterior.png is read from gfx/ rather than the Crono folder.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");

		mAtrasTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(),
				64, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mAtrasTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(this.mAtrasTextureAtlas, this, "Anterior.png",
						0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mAtrasTextureAtlas);
		// Both buttons override onAreaTouched as a plain hit test on scene coordinates. They are
		// not registered as touch areas; onSceneTouchEvent calls them directly.
		mAtras = new Sprite(725, 410, mAtrasTextureRegion,
				this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {

				// The comparisons are strict, so a touch exactly on an edge of the sprite counts
				// as a miss.
				if ((pSceneTouchEvent.getX() > this.getX()
						&& pSceneTouchEvent.getX() < this.getX()
								+ this.getWidth()
						&& pSceneTouchEvent.getY() > this.getY() && pSceneTouchEvent
						.getY() < this.getY() + this.getHeight())) {
					return true;
				} else {
					return false;
				}
			}
		};

		mSubirRecord = new Sprite(153, 410, mSubirRecordTextureRegion,
				this.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {

				if ((pSceneTouchEvent.getX() > this.getX()
						&& pSceneTouchEvent.getX() < this.getX()
								+ this.getWidth()
						&& pSceneTouchEvent.getY() > this.getY() && pSceneTouchEvent
						.getY() < this.getY() + this.getHeight())) {
					return true;
				} else {
					return false;
				}
			}
		};

		FontFactory.setAssetBasePath("ffx/");

		font_texture = new BitmapTextureAtlas(this.getTextureManager(), 256,
				256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		// Font at 40 px, antialiased, white, so each Text can be recoloured with setColor later.
		mFont = FontFactory.createFromAsset(this.getFontManager(),
				font_texture, this.getAssets(), "fontTrivial.ttf",
				40, true, Color.WHITE_ARGB_PACKED_INT);

		this.mEngine.getTextureManager().loadTexture(font_texture);
		this.mEngine.getFontManager().loadFont(mFont);

		SoundFactory.setAssetBasePath("sfx/");
		// A failure to load the click sound is only logged, and resource creation carries on.
		try {
			
			this.mClickSnd = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "Click.ogg");
			
		} catch (IllegalStateException e) {
			Log.d("Entrenador", e.getMessage());
		} catch (IOException e1) {
			Log.d("Entrenador", e1.getMessage());
		}

		pOnCreateResourcesCallback.onCreateResourcesFinished();

	}

	@Override
	public void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback)
			throws Exception {

		this.mScene = new Scene();
		this.mScene.setBackgroundEnabled(false);
		this.mScene.attachChild(new Sprite(0, 0, this.mBackgroundTextureRegion,
				this.getVertexBufferObjectManager()));
		this.mScene.attachChild(mAtras);
		this.mScene.attachChild(mRecord);
		this.mScene.attachChild(mSubirRecord);
		// The banner is hidden and skips updates until a win is confirmed a few lines below.
		mRecord.setIgnoreUpdate(true);
		mRecord.setVisible(false);

		// Must run before the win check below, because it reads the database and sets win. It also
		// needs mFont, which onCreateResources has already loaded.
		PintarResultado();

		if (win) {
			mRecord.setVisible(true);
			mScene.attachChild(mWin1);
			mScene.attachChild(mWin2);
			mScene.attachChild(mWin3);

		}

		// The scene listener, not per-sprite touch areas, routes every touch to onSceneTouchEvent.
		this.mScene.setOnSceneTouchListener(this);
		// Habilitar el toque sobre la escena
		this.mScene.setTouchAreaBindingOnActionDownEnabled(true);

		pOnCreateSceneCallback.onCreateSceneFinished(this.mScene);

	}

	@Override
	public void onPopulateScene(Scene pScene,
			OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {

		if (win) {
			// The celebration starts about 2 s after the scene is populated and loops at 160 ms
			// per frame until a button stops it.
			mEngine.registerUpdateHandler(new TimerHandler(2.01f,
					new ITimerCallback() {
						public void onTimePassed(final TimerHandler pTimerHandler) {
							mEngine.unregisterUpdateHandler(pTimerHandler);
							mWin1.animate(160, true);
							mWin2.animate(160, true);
							mWin3.animate(160, true);

						}
					}));
		}

		pOnPopulateSceneCallback.onPopulateSceneFinished();

	}

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);		
	}

	@Override
	public void onResumeGame() {
		super.onResumeGame();
		// Touch is always re-enabled on resume, even if a Swarm request was still pending when the
		// game paused.
		touchHabilitado = true;

		// Music starts only when the sound setting reads "SI" (which is also the default) and the
		// service is not already playing.
		if (leerCfgSound().equals("SI") && !MusicManager.isMediaPlaying()) {
			startService(new Intent(ResultadoCronoActivity.this,
					MusicManager.class));
		}
	}

	@Override
	public void onPauseGame() {
		super.onPauseGame();

		// Music stops on every pause except the one right after a deliberate exit; the flag is
		// then reset for the next pause.
		if (detenerMusica) {
			stopService(new Intent(ResultadoCronoActivity.this,
					MusicManager.class));
		}
		detenerMusica = true;

	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {

		// While touch is disabled the event is reported as handled and nothing happens.
		if (touchHabilitado) {

			if (mAtras.onAreaTouched(pSceneTouchEvent, pSceneTouchEvent.getX(),
					pSceneTouchEvent.getY())) {
				// Only the first tap exits. It stops the celebration, keeps the music playing and
				// finishes the activity.
				if (pressBack <= 0) {
					pressBack++;
					this.mClickSnd.play();
					if (win && mWin1.isAnimationRunning()) {
						mWin1.stopAnimation();
						mWin2.stopAnimation();
						mWin3.stopAnimation();

					}
					detenerMusica = false;
					this.finish();
					return false;
				}
				return true;
			} else if (mSubirRecord.onAreaTouched(pSceneTouchEvent,
					pSceneTouchEvent.getX(), pSceneTouchEvent.getY())) {
				
				// Touch stays off until a timer or a Swarm callback turns it back on, so repeated
				// taps cannot start several logins.
				touchHabilitado = false;
				this.mClickSnd.play();				

				// When offline, a toast is shown and touch returns after about 1.01 s, with no
				// Swarm call.
				if (!AppStatus.getInstance(this).isOnline(this)) {
					showToast("Es necesario conexión a internet para subir la puntuación");

					mEngine.registerUpdateHandler(new TimerHandler(1.01f,
							new ITimerCallback() {

								@Override
								public void onTimePassed(final TimerHandler pTimerHandler) {
									mEngine.unregisterUpdateHandler(pTimerHandler);
									touchHabilitado = true;
								}
							}));

					return false;
				} // internet conectado
				else {
					// The celebration sprites are stopped and removed before the Swarm login
					// screen appears. The catch ignores any failure while detaching them.
					if (win) {		
						mWin1.stopAnimation();
						mWin2.stopAnimation();
						mWin3.stopAnimation();

						try {
							mScene.detachChild(mWin1);
							mScene.detachChild(mWin2);
							mScene.detachChild(mWin3);
						} catch (Exception e) {
						}
					}

					// Set before the login or leaderboard request, so that callback submits the
					// score when the board arrives.
					isSubmitScoreIntent = true;
					
					// A user who is not logged in goes through init with the login listener, and
					// the board is requested once login succeeds. A logged-in user fetches the
					// board directly.
					if (!Swarm.isLoggedIn()) {
						if (!Swarm.isInitialized()) {
							Swarm.init(ResultadoCronoActivity.this,
									5707,
									"YOUR_SWARM_APP_KEY",
									mySwarmLoginListener);
						} else {
							Swarm.init(ResultadoCronoActivity.this,
									5707,
									"YOUR_SWARM_APP_KEY",
									mySwarmLoginListener);
						}
					} else {
						SwarmLeaderboard.getLeaderboardById(8709, callback);
					}
				}
			}

			return false;
		}

		return true;
	}

	
	  /**
	   * Returns the stored PUNTUACION_CR as text. The result is "0" when the database cannot be
	   * opened or the table has no rows, and only the first row is read.
	   */
	  private String ObtenerPuntuacionModoCrono() { int valor = 0;
	  
	  //Creamos el objeto BDSQL
	  BDSQL usdbh = new BDSQL(this, "DBEntrenadorTrivial", null, 1);
	  
	  //Abrimos la base de datos en modo escritura
	  SQLiteDatabase db = usdbh.getWritableDatabase();
	  
	  if (db != null) { Cursor c =
	  db.rawQuery("SELECT PUNTUACION_CR FROM AUXILIARES", null);
	  
	  //Nos aseguramos de que existe al menos un registro 
	  if (c.moveToFirst()) { valor = c.getInt(0);
	  
	  }
	  
	  c.close(); db.close(); }
	  
	  return Integer.toString(valor);
	  
	
	  }
	 	
	/**
	 * Posts the toast to the UI thread, so touch handlers and Swarm callbacks can call it from
	 * other threads.
	 */
	public void showToast(final String toast) {
	    runOnUiThread(new Runnable() {
	        public void run() {
	            Toast.makeText(ResultadoCronoActivity.this, toast, Toast.LENGTH_LONG).show();
	        }
	    });
	}
	
	/**
	 * Returns the first line of cfgSound.cfg. Any error, a missing file or an empty file gives
	 * null, which becomes "SI", so sound is on by default.
	 */
	private String leerCfgSound() {

		String sonido;		
		sonido = null;

		try {			
			InputStream ficheroAux = openFileInput("cfgSound.cfg");

			if (ficheroAux != null) {

				InputStreamReader arch = new InputStreamReader(ficheroAux);

				BufferedReader buffReader = new BufferedReader(arch);
				sonido = buffReader.readLine();

				ficheroAux.close();
			}
		} catch (Exception ex) {
			;
		}		

		if (sonido == null) {
			sonido = "SI";
		}
		return (sonido);
	}
	
	/**
	 * Handles the hardware back key the same way as the on-screen back button: the first press
	 * stops the animation, keeps the music and finishes the activity. Later presses are consumed
	 * without effect, and other keys go to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean ret = true;

		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

			if (pressBack <= 0) {
				pressBack++;
				if (win && mWin1.isAnimationRunning()) {
					mWin1.stopAnimation();
					mWin2.stopAnimation();
					mWin3.stopAnimation();

				}
				detenerMusica = false;
				this.finish();

			}

		} else
			ret = super.onKeyDown(keyCode, event);
		return ret;
	}

	/**
	 * Reads OK_CR, KO_CR and PUNTUACION_CR from the first row of AUXILIARES, computes this round's
	 * score and adds four right-aligned numbers to mScene, so mScene must already exist. All
	 * counts stay 0 if the database or the row is missing.
	 */
	private void PintarResultado() {

		int ok = 0;
		int ko = 0;
		int record = 0;
		
		//Creamos el objeto BDSQL
		BDSQL usdbh = new BDSQL(this, "DBEntrenadorTrivial", null, 1);

		//Abrimos la base de datos en modo escritura
		SQLiteDatabase db = usdbh.getWritableDatabase();

		if (db != null) {
					
			Cursor c = db.rawQuery("SELECT OK_CR, KO_CR, PUNTUACION_CR FROM AUXILIARES", null);

			if (c.moveToFirst()) {

				//Recojemos los datos
				ok = c.getInt(0);				
				ko = c.getInt(1);								
				record = c.getInt(2);

			}
			
			c.close();
			db.close();

		}
						
		// Each correct answer gives 2 points, each wrong one costs 1, and every full five correct
		// answers add a bonus point. For example, 12 correct and 3 wrong give 24 - 3 + 2 = 23.
		int puntuacion = ok * 2 + ko * (-1) + ((ok / 5) * 1 ); 		
		
		// A tie with the stored record does not count as a win.
		if (puntuacion > record) {

			win = true;			
			
		}

		// The 12-character initial string sets how many characters the Text can hold later.
		// setText then replaces it with the real number.
		Text OK = new Text(655, 107, mFont, "0123456789+-",
				new TextOptions(HorizontalAlign.RIGHT),
				this.getVertexBufferObjectManager());
		OK.setColor(Color.GREEN);
		OK.setText(Integer.toString(ok));

		Text KO = new Text(655, 147, mFont, "0123456789+-",
				new TextOptions(HorizontalAlign.RIGHT),
				this.getVertexBufferObjectManager());
		KO.setColor(Color.RED);
		KO.setText(Integer.toString(ko));

		Text Bonus = new Text(655, 187, mFont, "0123456789+-",
				new TextOptions(HorizontalAlign.RIGHT),
				this.getVertexBufferObjectManager());
		Bonus.setColor(Color.GREEN);
		// The bonus shown is the same ok / 5 term used in the score, so 12 correct answers show 2.
		Bonus.setText(Integer.toString((ok / 5)));

		// The total is shifted left as it gets longer: one character at 655, two at 638, three at
		// 620. Four or more characters fall back to 655, and a negative two-character score such
		// as "-3" also gets 638.
		int posX = 655;
		String puntuacionStr = Integer.toString((puntuacion));
		if (puntuacionStr.length() == 2)
			posX = 638;
		if (puntuacionStr.length() == 3)
			posX = 620;

		Text Total = new Text(posX, 258, mFont, "0123456789+-",
				new TextOptions(HorizontalAlign.RIGHT),
				this.getVertexBufferObjectManager());
		Total.setColor(Color.WHITE);
		Total.setText(puntuacionStr);

		mScene.attachChild(OK);
		mScene.attachChild(KO);				
		mScene.attachChild(Bonus);
		mScene.attachChild(Total);

		// On a new record, the counters are reset and the new score is stored. submitScore later
		// reads this stored value, not the local variable.
		if (win) {
			
			//Abrimos la base de datos en modo escritura
			SQLiteDatabase db2 = usdbh.getWritableDatabase();
			
			if (db2 != null) {
				//inicializamos counters			
				db2.execSQL("UPDATE AUXILIARES SET OK_CR = 0, KO_CR = 0, PUNTUACION_CR = " + Integer.toString(puntuacion));
				db2.close();
			}	

		}
	}
	
	/**
	 * Sends the best score kept in the database, not just this round's score, to the leaderboard
	 * held in the static field. The callback must have set that field first, and the result of the
	 * submission is ignored.
	 */
	private void submitScore() {
	
		String puntuacionStr = ObtenerPuntuacionModoCrono();
		int puntuacion = Integer.valueOf(puntuacionStr);
		leaderboard.submitScore(puntuacion, "", new SwarmLeaderboard.SubmitScoreCB() {
		
	       @Override
	       public void scoreSubmitted(int AtRank) {
	    	  
	       }
	   });
	}
	
}
