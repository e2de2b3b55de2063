package com.valtetix.entrenador.trivial;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.ui.IGameInterface;
import org.andengine.ui.activity.BaseGameActivity;

/**
 * Rating prompt. SI records the vote and opens the app's store page; NO only closes the prompt.
 */
public class PuntuarActivity extends BaseGameActivity implements IOnSceneTouchListener{
	
	/**
	 * The camera is fixed at 800x480 and FillResolutionPolicy stretches it to the screen, so every
	 * sprite position below is in these units.
	 */
	private static final int CAMERA_WIDTH = 800;
	private static final int CAMERA_HEIGHT = 480;
	private BitmapTextureAtlas mFondoBackgroundTextureAtlas;
	private TextureRegion mFondoBackgroundTextureRegion;
	private TextureRegion mNoTextureRegion;
	private BitmapTextureAtlas mNoTextureAtlas;
	private TextureRegion mSiTextureRegion;
	private BitmapTextureAtlas mSiTextureAtlas;
	private TextureRegion mPop1TextureRegion;
	private BitmapTextureAtlas mPop1TextureAtlas;
	protected Scene mScene;
	private Camera mCamera;
	private Sound mClickSnd;
	private Sprite mPop1;
	private Sprite mSi1;
	private Sprite mNo1;
	private boolean detenerMusica = true;
	private int pressBack = 0;
	private boolean touchHabilitado = true;

	@Override
	public EngineOptions onCreateEngineOptions() {
		//Crea Cámara. Definirla siempre antes de importar los recursos para que se conozca sus medidas previamente
		mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);

		//Crea las opciones del motor, fullscreen...
		//Especifica que la resolución se escala para rellenar la pantalla
		//La cámara se usa para ver la escena.
		EngineOptions engineOptions = new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED, new FillResolutionPolicy(), mCamera);

		// Activar sonido y musica en las opcioes del motor
		engineOptions.getAudioOptions().setNeedsSound(true);
		engineOptions.getAudioOptions().setNeedsMusic(true);
		
		return engineOptions;
	}
	@Override
	public void onCreateResources(OnCreateResourcesCallback pOnCreateResourcesCallback) throws Exception {
		//Creamos nuestro fondo
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/Puntuar/");
		// Each atlas must be big enough to hold its image placed at 0,0.
		mFondoBackgroundTextureAtlas = new BitmapTextureAtlas(getTextureManager(), 1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mFondoBackgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mFondoBackgroundTextureAtlas, this, "Fondo.jpg", 0, 0);
		mEngine.getTextureManager().loadTexture(mFondoBackgroundTextureAtlas);
		
		//Creamos el cartel
		mPop1TextureAtlas = new BitmapTextureAtlas(getTextureManager(), 1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mPop1TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mPop1TextureAtlas, this,"Popup1.png", 0, 0);
		mEngine.getTextureManager().loadTexture(mPop1TextureAtlas);
		
		//Creamos el botón SI
		mSiTextureAtlas = new BitmapTextureAtlas(getTextureManager(), 256, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mSiTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mSiTextureAtlas, this,"SI.png", 0, 0);
		mEngine.getTextureManager().loadTexture(mSiTextureAtlas);
		
		//Creamos el botón NO
		mNoTextureAtlas = new BitmapTextureAtlas(getTextureManager(), 256, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mNoTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mNoTextureAtlas, this,"NO.png", 0, 0);
		mEngine.getTextureManager().loadTexture(mNoTextureAtlas);
		
		// Recoge el Sonido
		SoundFactory.setAssetBasePath("sfx/");
		// A failed sound load is only logged, so the screen still opens.
		try {
			  mClickSnd = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "Click.ogg");
		} catch (final IllegalStateException e) {
			Log.d("trivial",e.getMessage());
		} catch (final IOException e) {
			Log.d("trivial",e.getMessage());
		}
		
		// The engine waits for this call before it moves on to onCreateScene.
		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}
	@Override
	public void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback) throws Exception {
		
		mScene = new Scene(); 
		// No clear colour is drawn; the first sprite attached is the backdrop.
		mScene.setBackgroundEnabled(false);

		// Creamos y adicionamos la imagen de fondo
		mScene.attachChild(new Sprite(0,0, mFondoBackgroundTextureRegion, getVertexBufferObjectManager()));
		
		// Creamos el sprite del cartel, lo adicionamos a la escena y realizamos setIgnoreUpdate para que no se actualice
		mPop1 = new Sprite(119, 87, mPop1TextureRegion, getVertexBufferObjectManager());
		mScene.attachChild(mPop1);
	    // setIgnoreUpdate skips per-frame updates for these static sprites, but they are still
	    // drawn.
	    mPop1.setIgnoreUpdate(true);
		mPop1.setVisible(true);
		
		// Creamos el sprite del botón SI, lo adicionamos a la escena y realizamos setIgnoreUpdate para que no se actualice
		mSi1 = new Sprite(135, 326, mSiTextureRegion, getVertexBufferObjectManager()){
	    	//Se sobreescribe el método para detectar donde se toca
	    	@Override
		    public boolean onAreaTouched( TouchEvent pSceneTouchEvent,
		                            float pTouchAreaLocalX,
		                            float pTouchAreaLocalY) 
		    {
		    	//La coordenada X del toque es mayor que la X del sprite y la coordenada X del toque
		    	//es menor que la coordenada X del sprite + el ancho del sprite 
		    	if ((pSceneTouchEvent.getX()>this.getX()) && ((pSceneTouchEvent.getX()<this.getX()+this.getWidth()))){
		    		//Hacemos lo mismo con el eje Y
		    		if ((pSceneTouchEvent.getY()>this.getY()) && ((pSceneTouchEvent.getY()<this.getY()+this.getHeight()))){
		    			//Hemos tocado el área del sprite SI
		    			return true;
		    		}
		    		else 
		    			return false;
		    	}
		    	else
		    		return false;
		    }
		};
		mScene.attachChild(mSi1);
	    mSi1.setIgnoreUpdate(true);
	    mSi1.setVisible(true);
	    
	    // Creamos el sprite del botón NO, lo adicionamos a la escena y realizamos setIgnoreUpdate para que no se actualice
  		mNo1 = new Sprite(423, 326, mNoTextureRegion, getVertexBufferObjectManager()) {
  	    	//Se sobreescribe el método para detectar donde se toca
  	    	@Override
  		    public boolean onAreaTouched( TouchEvent pSceneTouchEvent,
  		                            float pTouchAreaLocalX,
  		                            float pTouchAreaLocalY) 
  		    {
  		    	//La coordenada X del toque es mayor que la X del sprite y la coordenada X del toque
  		    	//es menor que la coordenada X del sprite + el ancho del sprite 
  		    	if ((pSceneTouchEvent.getX()>this.getX()) && ((pSceneTouchEvent.getX()<this.getX()+this.getWidth()))){
  		    		//Hacemos lo mismo con el eje Y
  		    		if ((pSceneTouchEvent.getY()>this.getY()) && ((pSceneTouchEvent.getY()<this.getY()+this.getHeight()))){
  		    			//Hemos tocado el área del sprite NO
  		    			return true;
  		    		}
  		    		else 
  		    			return false;
  		    	}
  		    	else
  		    		return false;
  		    }
  		};
  		mScene.attachChild(mNo1);
  	    mNo1.setIgnoreUpdate(true);
  		mNo1.setVisible(true);

		
		//Asociamos el método implementado para ver dónde se ha tocado, al evento que lo controla.
		mScene.setOnSceneTouchListener(this);
		//Activamos el enlace de las áreas táctiles al pulsar
		mScene.setTouchAreaBindingOnActionDownEnabled(true);
		
		pOnCreateSceneCallback.onCreateSceneFinished(mScene);
	}
	@Override
	public void onPopulateScene(Scene pScene, OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {
		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}
	
	/** =================================================================================================================  ****/
    /** ====================================== gestion de eventos ================================== ****/
    /** =================================================================================================================  ****/
	@Override
	 public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
	  boolean bEvento = false;
	  // touchHabilitado lets only one choice fire. It is cleared on the first hit, so more touches
	  // before finish() do nothing, and onResumeGame turns it back on.
	  if (touchHabilitado){
		  // Each button's hit test checks the event's scene coordinates against the sprite bounds
		  // with strict inequalities, so a touch exactly on an edge misses. Both buttons sit at y
		  // 326, SI from x 135 and NO from x 423, in the 800x480 camera space.
		  if (mSi1.onAreaTouched(pSceneTouchEvent, pSceneTouchEvent.getX(), pSceneTouchEvent.getY())){
			  touchHabilitado = false;
			  mClickSnd.play();
			  YaVotado();
			  // SI leaves the app for the store, so the music stops at the next pause. NO stays in
			  // the app and keeps it playing.
			  detenerMusica = true;
			  // The store intent is still started after finish(). The prompt is off the back
			  // stack, so returning from the store does not show it again.
			  finish();
			  Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.valtetix.entrenador.trivial"));
			  startActivity(marketIntent);
		  }else{
			  if (mNo1.onAreaTouched(pSceneTouchEvent, pSceneTouchEvent.getX(), pSceneTouchEvent.getY())){
				  touchHabilitado = false;
				  mClickSnd.play();  
				  detenerMusica = false;
				  finish();
			  }else{
				  // Touches outside both buttons are consumed. Once touch is disabled, the method
				  // returns false.
				  bEvento = true;
			  }
		  }
	  }
	  
	  return bEvento;
	 }
	
	@Override
	 public void onDestroy(){
	  super.onDestroy();
	 }

	@Override
	 public void onPauseGame(){
		// Music is stopped unless the exit came from NO or Back. The flag is then reset, so any
		// other pause, such as leaving through SI, stops it.
		if (detenerMusica){
			stopService(new Intent(this,MusicManager.class));
		}
		detenerMusica = true;
		super.onPauseGame();
	}
	
	@Override
	public void onResumeGame(){
		super.onResumeGame();
		touchHabilitado = true;
		if (leerCfgSound().equals("SI")){
 	    	if (!MusicManager.isMediaPlaying())
    			startService(new Intent(this,MusicManager.class));	
 	    }
	}
	
	/**
	 * Any failure or an empty file gives "SI", so sound defaults to on.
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
		if (keyCode==KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			// Only the first Back press closes the screen and keeps the music on. Repeat presses
			// return false without calling super.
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
	
	/**
	 * Sets VOTADO on the rows already in VOTAR and inserts none, so an empty table stays
	 * unchanged. Errors are only printed, so the store still opens.
	 */
	private void YaVotado(){
		try {
			BDSQL usdbh = new BDSQL(this,"DBEntrenadorTrivial", null, 1);
			SQLiteDatabase db = usdbh.getWritableDatabase();
				
			if (db != null) {
				String sql = "UPDATE VOTAR SET VOTADO = 1";
				db.execSQL(sql);

				db.close();
			}	
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}


}
