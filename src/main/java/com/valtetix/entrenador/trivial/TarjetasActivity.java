/*
 * Shows a paged grid of up to six trivia cards read from the local SQLite table PREGUNTAS. The
 * player pages through the cards with previous and next arrows, and tapping an enabled card opens
 * PreguntasImparActivity. AndEngine calls onCreateEngineOptions, onCreateResources (which also
 * runs cargarResources) and onCreateScene in turn; onCreateScene paints the range given in the
 * intent extras, and onResumeGame repaints from the first shown card when the player comes back.
 * PintarTarjetas rebuilds the grid each time: it clears the old cards through ResetearTarjetas,
 * builds Tarjeta sprites from a grouped query, sets the arrows' visibility and turns touch back on
 * after a short timer. The touch handler shares the touchHabilitado flag with that timer, and the
 * detenerMusica flag decides whether onPauseGame stops the music service.
 */
package com.valtetix.entrenador.trivial;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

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
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.IDisposable;
import org.andengine.util.color.Color;

/**
 * Acts both as the AndEngine game activity and as the scene's touch listener, so every touch on
 * the scene reaches onSceneTouchEvent below.
 */
public class TarjetasActivity extends BaseGameActivity implements IOnSceneTouchListener {
	   private Sound mClickSnd;
	   /**
	    * When true, the next onPauseGame stops MusicManager. It is set to false just before
	    * leaving for another screen so the music keeps playing, and every onPauseGame sets it back
	    * to true.
	    */
	   private boolean detenerMusica = true;
	   
	   /**
	    * Fixed virtual resolution. Every sprite position in this class, such as the card slots and
	    * the arrows, is given in these 800 by 480 units.
	    */
	   private static final int CAMERA_WIDTH = 800;
	   private static final int CAMERA_HEIGHT = 480;

	   // ===========================================================
	   // Fields
	   // ===========================================================
	   
	   private Camera mCamera;
	   /**
	    * Range taken from the launching intent. It is only handed on unchanged to the question
	    * screen, and paging never updates it.
	    */
	   private int tarjetaInicial = 0;
	   private int tarjetaFinal = 0;
	   /**
	    * Read from the "premium" extra. When true, the banner is hidden both while the scene is
	    * created and whenever an ad finishes loading.
	    */
	   private boolean isPremium = false;
	   private AdView adView;
	   protected Scene mScene;

	   /**
	    * One font shared by every card label. It must be loaded before any Tarjeta is built.
	    */
	   private Font mFont;
	   private BitmapTextureAtlas font_texture;
	   
	   /**
	    * Each atlas and region pair holds a single image cut at 0,0, and cargarResources fills all
	    * of them before the scene exists.
	    */
	   private BitmapTextureAtlas mAcertadoTextureAtlas;
	   private TextureRegion mAcertadoTextureRegion;
	   
	   private BitmapTextureAtlas mHabilitadoTextureAtlas;
	   private TextureRegion mHabilitadoTextureRegion;
	   
	   private BitmapTextureAtlas mDeshabilitadoTextureAtlas;
	   private TextureRegion mDeshabilitadoTextureRegion;
	   
	   private BitmapTextureAtlas mTarjetasBackgroundTextureAtlas;
	   private TextureRegion mTarjetasBackgroundTextureRegion;
	   
	   private BitmapTextureAtlas mAzul1TextureAtlas;
	   private TextureRegion mAzul1TextureRegion;
	   
	   private BitmapTextureAtlas mRosa2TextureAtlas;
	   private TextureRegion mRosa2TextureRegion;
	   
	   private BitmapTextureAtlas mAmarillo3TextureAtlas;
	   private TextureRegion mAmarillo3TextureRegion;
	   
	   private BitmapTextureAtlas mMarron4TextureAtlas;
	   private TextureRegion mMarron4TextureRegion;
	   
	   private BitmapTextureAtlas mVerde5TextureAtlas;
	   private TextureRegion mVerde5TextureRegion;
	   
	   private BitmapTextureAtlas mNaranja6TextureAtlas;
	   private TextureRegion mNaranja6TextureRegion;
	   
	   private BitmapTextureAtlas mAnteriorTextureAtlas;
	   private TextureRegion mAnteriorTextureRegion;

	   private BitmapTextureAtlas mSiguienteTextureAtlas;
	   private TextureRegion mSiguienteTextureRegion;
	   
	   /**
	    * The six grid slots, filled in query row order by PintarTarjetas. A slot stays null when
	    * the range returns fewer rows, so every reader checks for null first.
	    */
	   private Tarjeta mTarjeta1;
	   private Tarjeta mTarjeta2;
	   private Tarjeta mTarjeta3;
	   private Tarjeta mTarjeta4;
	   private Tarjeta mTarjeta5;
	   private Tarjeta mTarjeta6;

	   private Sprite mAnterior;
	   private Sprite mSiguiente;
	   /**
	    * Gate for touches. It is cleared as soon as an arrow or an enabled card is tapped, and set
	    * again by the timer at the end of PintarTarjetas or by onResumeGame, so a burst of taps
	    * triggers one action.
	    */
	   private boolean touchHabilitado = true;
	   /**
	    * Counts back presses; only the first one finishes the activity.
	    */
	   private int pressBack = 0;

	   @Override
	   public EngineOptions onCreateEngineOptions() {

	      // Tamaño de la camara
	      mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);

	      // The first argument requests full screen. FillResolutionPolicy stretches the 800x480
	      // camera across the whole display without keeping its aspect ratio.
	      final EngineOptions engineOptions = new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED , new FillResolutionPolicy(), mCamera);
	      // Sound support has to be on for SoundFactory to create the click sound in
	      // onCreateResources.
	      engineOptions.getAudioOptions().setNeedsSound(true);
	      engineOptions.getAudioOptions().setNeedsMusic(true); 
	      return engineOptions;
	   }
	   @Override
	   public void onCreateResources(OnCreateResourcesCallback pOnCreateResourcesCallback) throws Exception {
	      
	      // Imagenes de fondo
	      BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/Tarjetas/");

	      // The atlas must be at least as large as the background image, which is placed at its
	      // 0,0 corner.
	      this.mTarjetasBackgroundTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
	      this.mTarjetasBackgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mTarjetasBackgroundTextureAtlas, this, "Tarjetas.jpg",0, 0);

	      // Texturas
	      mEngine.getTextureManager().loadTexture(this.mTarjetasBackgroundTextureAtlas);
	      	      
	      // Loads the font, card faces, markers and arrows. This must finish before onCreateScene,
	      // because Tarjeta and the arrow sprites read these fields.
	      cargarResources();
	      
	      // Sonidos y musicas
	      SoundFactory.setAssetBasePath("sfx/");
	      // A failed load is only logged, and mClickSnd keeps its previous value.
	      try {
	         this.mClickSnd = SoundFactory.createSoundFromAsset(mEngine .getSoundManager(), this, "Click.ogg");
	      } catch (final IllegalStateException e){
	    	  Log.d("trivial",e.getMessage());
	      } catch (final IOException e) {
	    	  Log.d("trivial",e.getMessage());
	      }	          
	      // Tells AndEngine that resources are ready, so it moves on to onCreateScene.
	      pOnCreateResourcesCallback.onCreateResourcesFinished();
	   }   
	   @Override
	   public boolean onKeyDown(int keyCode, KeyEvent event) {
		   boolean lResult = false;
		   // Back presses are consumed here, and any other key goes to the base activity.
		   if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			   // The first back press sets detenerMusica to false, so the pause that follows
			   // finish() leaves the music running, and then ends the activity. Later presses
			   // return false without reaching super.
			   if(pressBack <= 0){
				   pressBack++;
				   detenerMusica = false;
				   finish();
				   lResult = true;
			   }
		   } else
			   lResult = super.onKeyDown(keyCode, event);
		   return lResult;
	   }  
	   
	   @Override
	   public void onResumeGame() {
	      super.onResumeGame();
	      // Turns touch back on after it was cleared when an enabled card opened the question
	      // screen.
	      this.touchHabilitado = true;
	      if(adView != null)
	    	  this.adView.resume();	      
	      String Sonido = this.leerCfgSound();
	      // Music starts only when the stored setting is exactly "SI" and MusicManager reports
	      // that nothing is playing, so coming back from another screen does not start it twice.
	      if(Sonido.equals("SI") && !MusicManager.isMediaPlaying()){
   	  		Intent svc = new Intent(this, MusicManager.class);
   	  		startService(svc);
   	  	  }
	      // The repaint starts at the first shown card, or at 1 when no card is shown or its id is
	      // 0, and always asks for six ids. It runs on the update thread, which walks the scene.
	      this.runOnUpdateThread(new Runnable(){
	    	  @Override
	    	  public void run(){
	    		  int iTarjetaBase = 1;
	    		  if(mTarjeta1 != null)
	    			  iTarjetaBase = mTarjeta1.getIdTarjeta();
	    		  if(iTarjetaBase == 0)
	    			  iTarjetaBase = 1;
	    		  PintarTarjetas(iTarjetaBase,iTarjetaBase +5);
	    	  }
	      });
	      // Runs on every resume, so the purchase reminder can appear each time the player returns
	      // here.
	      RecordatorioComprar();
	   }

	   @Override
	   public void onPauseGame() {
		  // A flag left false by a screen change or by the back key skips stopping the music
		  // exactly once, because the next line makes later pauses stop it again.
		  if (this.detenerMusica)
			stopService(new Intent(this, MusicManager.class));
		  this.detenerMusica = true;
		  if(adView != null)
			  this.adView.pause();
	      super.onPauseGame();
	   }
	   
	   /**
	    * Returns the first line of the private file cfgSound.cfg. A missing or unreadable file, or
	    * one with no lines at all, yields "SI", so sound is on by default; any other text turns
	    * the music off.
	    */
	   private String leerCfgSound(){
	    	String SoundText = null;
	    	try {
	  			InputStream inputStream = openFileInput("cfgSound.cfg");
	  			if (inputStream != null) {
	  				InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
	  				BufferedReader buffreader = new BufferedReader(inputStreamReader);
	  				SoundText = buffreader.readLine();            
	  				inputStream.close();
	  			}
	  		}
	  		catch (Exception e) {}
	    	if(SoundText == null)
	    		SoundText = "SI";
	    	return SoundText;
	    }
	   
	   @Override
	   public void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback) throws Exception {

	      mScene = new Scene();
	      mScene.setBackgroundEnabled(false);
	      
	      // The background is attached first, so the arrows and cards attached later draw over it.
	      Sprite portada = new Sprite(0,0, this.mTarjetasBackgroundTextureRegion, this.getVertexBufferObjectManager());
	      mScene.attachChild(portada);
	      
	      // Hit test in scene coordinates with strict bounds, ignoring the local coordinates
	      // passed in. This works because the arrow is a direct child of the scene, so its own x
	      // and y are already scene positions.
	      mAnterior = new Sprite(45, 390, this.mAnteriorTextureRegion, this.getVertexBufferObjectManager()){
	          @Override
	          public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)	          {
	              return pSceneTouchEvent.getX() > this.getX() && pSceneTouchEvent.getX() < this.getX() + this.getWidth() && pSceneTouchEvent.getY() > this.getY() && pSceneTouchEvent.getY() < this.getY() + this.getHeight();
	          }
	       };
	       mScene.attachChild(mAnterior);
	      
	       mSiguiente = new Sprite(690, 390, this.mSiguienteTextureRegion, this.getVertexBufferObjectManager()){
	          @Override
	          public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)	          {
	              return pSceneTouchEvent.getX() > this.getX() && pSceneTouchEvent.getX() < this.getX() + this.getWidth() && pSceneTouchEvent.getY() > this.getY() && pSceneTouchEvent.getY() < this.getY() + this.getHeight();
	          }
	       };
	       mScene.attachChild(mSiguiente);
	       // Both arrows start hidden and skipped by scene updates, and PintarTarjetas then shows
	       // each one that fits the range it paints.
	       mAnterior.setIgnoreUpdate(true);
	       mAnterior.setVisible(false);
	       mSiguiente.setIgnoreUpdate(true);
	       mSiguiente.setVisible(false);
	       // Bundle.getInt gives 0 for a missing key, so without those extras both ends stay 0 and
	       // the first paint asks for ids from 0 to 0.
	       int iTarjetaIni = 0, iTarjetaFin = 0;
	       this.tarjetaInicial = 0;
	       this.tarjetaFinal = 0;
	       
	       Bundle extras = this.getIntent().getExtras();
	       if (extras != null) {
	    	   iTarjetaIni = extras.getInt("tarjetaIni");
	    	   iTarjetaFin = extras.getInt("tarjetaFin");
	    	   this.isPremium = extras.getBoolean("premium");
	    	   this.tarjetaInicial = extras.getInt("tarjetaIni");
		       this.tarjetaFinal = extras.getInt("tarjetaFin");
	    	   // Hides the banner on the UI thread for premium users; the ad listener hides it
	    	   // again if an ad loads later.
	    	   if(this.isPremium){
		    		setVisibility();
	    	   }
	       }
	       
	       // Must run after mScene, the arrows and the range fields are set, because each Tarjeta
	       // attaches itself to mScene and PintarTarjetas toggles the arrows.
	       this.PintarTarjetas(iTarjetaIni,iTarjetaFin);
	       mScene.setOnSceneTouchListener(this);
	       mScene.setTouchAreaBindingOnActionDownEnabled(true);
	       pOnCreateSceneCallback.onCreateSceneFinished(this.mScene);
	   }

	   @Override
	   public void onPopulateScene(Scene pScene, OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {           
	      // Nothing to add here, since onCreateScene already builds the whole scene.
	      pOnPopulateSceneCallback.onPopulateSceneFinished();
	   }
	   
	   @Override
	   public void onDestroy() {
		   // The ad view exists only once onSetContentView has run, hence the null check before
		   // releasing it.
		   if(adView != null)
			   adView.destroy();
		   super.onDestroy();
	   }

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		boolean lResult = false;
		// While touch is disabled, every event falls through and false is returned.
		if(this.touchHabilitado){
			// Branches are tried in order, and the first sprite whose bounds contain the point
			// wins even when it is hidden. A touch over the hidden next arrow therefore ends in
			// this branch and returns false without reaching the cards.
			if (this.mSiguiente.onAreaTouched(pSceneTouchEvent, pSceneTouchEvent.getX(), pSceneTouchEvent.getY())){
				if(this.mSiguiente.isVisible()){				
					// Touch stays off until the timer set by the repaint below turns it back on.
					this.touchHabilitado = false;
					this.mClickSnd.play();
					// The base is the id in the last filled slot, searched from slot 6 down. With
					// no cards it stays 0 and the next page is 1 to 6. Example: slots showing 7 to
					// 12 give base 12, so the new range is 13 to 18.
					int iTarjetaBase = 0;			
					if(this.mTarjeta6 != null)
						iTarjetaBase = this.mTarjeta6.getIdTarjeta();
					else if(this.mTarjeta5 != null)
						iTarjetaBase = this.mTarjeta5.getIdTarjeta();
					else if(this.mTarjeta4 != null)
						iTarjetaBase = this.mTarjeta4.getIdTarjeta();
					else if(this.mTarjeta3 != null)
						iTarjetaBase = this.mTarjeta3.getIdTarjeta();
					else if(this.mTarjeta2 != null)
						iTarjetaBase = this.mTarjeta2.getIdTarjeta();
					else if(this.mTarjeta1 != null)
						iTarjetaBase = this.mTarjeta1.getIdTarjeta();
					int iTarjetaIni = iTarjetaBase+1;
					int iTarjetaFin = iTarjetaIni + 5;
					this.PintarTarjetas(iTarjetaIni,iTarjetaFin);
					lResult = true;
				}
			}else if (this.mAnterior.onAreaTouched(pSceneTouchEvent, pSceneTouchEvent.getX(), pSceneTouchEvent.getY())){
				if(this.mAnterior.isVisible()){
					this.touchHabilitado = false;
					this.mClickSnd.play();
					// The base is the id in the first filled slot, and the new range ends just
					// before it. Example: a first card of 13 gives 7 to 12, and a first card of 7
					// gives 1 to 6, after which PintarTarjetas hides this arrow because the range
					// starts at 1.
					int iTarjetaBase = 0;
					if(this.mTarjeta1 != null)
						iTarjetaBase = this.mTarjeta1.getIdTarjeta();
					else if(this.mTarjeta2 != null)
						iTarjetaBase = this.mTarjeta2.getIdTarjeta();
					else if(this.mTarjeta3 != null)
						iTarjetaBase = this.mTarjeta3.getIdTarjeta();
					else if(this.mTarjeta4 != null)
						iTarjetaBase = this.mTarjeta4.getIdTarjeta();
					else if(this.mTarjeta5 != null)
						iTarjetaBase = this.mTarjeta5.getIdTarjeta();
					else if(this.mTarjeta6 != null)
						iTarjetaBase = this.mTarjeta6.getIdTarjeta();
					int iTarjetaIni = iTarjetaBase-6;
					int iTarjetaFin = iTarjetaIni + 5;					
					this.PintarTarjetas(iTarjetaIni,iTarjetaFin);
					lResult = true;
				}
			}else if (this.mTarjeta1 != null && this.mTarjeta1.onAreaTouched(pSceneTouchEvent, pSceneTouchEvent.getX(), pSceneTouchEvent.getY())){
				// A touch on a disabled card is consumed but does nothing and leaves touch
				// enabled.
				if (!this.mTarjeta1.getHabilitada()){
					lResult = true;
				}else{
					// Touch stays off until onResumeGame runs when the player comes back. Setting
					// detenerMusica to false keeps the music playing through the pause that
					// starting the activity causes.
					this.touchHabilitado = false;
					this.detenerMusica = false;			
					this.mClickSnd.play();
					Intent i = new Intent(getApplicationContext(), PreguntasImparActivity.class);
					// Card id n maps to question 6n - 5, so card 1 starts at question 1 and card 3
					// at question 13; consecutive cards are six apart.
					i.putExtra("pregunta", mTarjeta1.getIdTarjeta()* 6 - 5 );
					i.putExtra("modo", 0);
					i.putExtra("tiempo", 0);
					i.putExtra("preguntas", "");
					// Passes on the range and premium flag received at launch, not the page shown
					// now.
					i.putExtra("premium", this.isPremium);
					i.putExtra("tarjetaIni", this.tarjetaInicial);
					i.putExtra("tarjetaFin", this.tarjetaFinal);
					startActivity(i);
					lResult = true;
				}
			}else if (this.mTarjeta2 != null && this.mTarjeta2.onAreaTouched(pSceneTouchEvent, pSceneTouchEvent.getX(), pSceneTouchEvent.getY())){
				if (!this.mTarjeta2.getHabilitada()){
					lResult = true;
				}else{
					this.touchHabilitado = false;
					this.detenerMusica = false;			
					this.mClickSnd.play();
					Intent i = new Intent(getApplicationContext(), PreguntasImparActivity.class);
					// Same launch as for the first slot, with this card's id mapped by the same 6n
					// - 5 rule.
					i.putExtra("pregunta", mTarjeta2.getIdTarjeta() * 6 - 5 );
					i.putExtra("premium", this.isPremium);
					i.putExtra("tarjetaIni", this.tarjetaInicial);
					i.putExtra("tarjetaFin", this.tarjetaFinal);
					startActivity(i);
					lResult = true;
				}
			}else if (this.mTarjeta3 != null && this.mTarjeta3.onAreaTouched(pSceneTouchEvent, pSceneTouchEvent.getX(), pSceneTouchEvent.getY())){
				if (!this.mTarjeta3.getHabilitada()){
					lResult = true;
				}else{
					this.touchHabilitado = false;
					this.detenerMusica = false;			
					this.mClickSnd.play();
					Intent i = new Intent(getApplicationContext(), PreguntasImparActivity.class);
					i.putExtra("pregunta", mTarjeta3.getIdTarjeta() * 6 - 5 );
					i.putExtra("premium", this.isPremium);
					i.putExtra("tarjetaIni", this.tarjetaInicial);
					i.putExtra("tarjetaFin", this.tarjetaFinal);
					startActivity(i);
					lResult = true;
				}
			}else if (this.mTarjeta4 != null && this.mTarjeta4.onAreaTouched(pSceneTouchEvent, pSceneTouchEvent.getX(), pSceneTouchEvent.getY())){
				if (!this.mTarjeta4.getHabilitada()){
					lResult = true;
				}else{
					this.touchHabilitado = false;
					this.detenerMusica = false;			
					this.mClickSnd.play();
					Intent i = new Intent(getApplicationContext(), PreguntasImparActivity.class);
					i.putExtra("pregunta", mTarjeta4.getIdTarjeta() * 6 - 5 );
					i.putExtra("premium", this.isPremium);
					i.putExtra("tarjetaIni", this.tarjetaInicial);
					i.putExtra("tarjetaFin", this.tarjetaFinal);
					startActivity(i);
					lResult = true;
				}
			}else if (this.mTarjeta5 != null && this.mTarjeta5.onAreaTouched(pSceneTouchEvent, pSceneTouchEvent.getX(), pSceneTouchEvent.getY())){
				if (!this.mTarjeta5.getHabilitada()){
					lResult = true;
				}else{
					this.touchHabilitado = false;
					this.detenerMusica = false;			
					this.mClickSnd.play();
					Intent i = new Intent(getApplicationContext(), PreguntasImparActivity.class);
					i.putExtra("pregunta", mTarjeta5.getIdTarjeta() * 6 - 5 );
					i.putExtra("premium", this.isPremium);
					i.putExtra("tarjetaIni", this.tarjetaInicial);
					i.putExtra("tarjetaFin", this.tarjetaFinal);
					startActivity(i);
					lResult = true;
				}
			}else if (this.mTarjeta6 != null && this.mTarjeta6.onAreaTouched(pSceneTouchEvent, pSceneTouchEvent.getX(), pSceneTouchEvent.getY())){
				if (!this.mTarjeta6.getHabilitada()){
					lResult = true;
				}else{
					this.touchHabilitado = false;
					this.detenerMusica = false;			
					this.mClickSnd.play();
					Intent i = new Intent(getApplicationContext(), PreguntasImparActivity.class);
					i.putExtra("pregunta", mTarjeta6.getIdTarjeta() * 6 - 5 );
					i.putExtra("premium", this.isPremium);
					i.putExtra("tarjetaIni", this.tarjetaInicial);
					i.putExtra("tarjetaFin", this.tarjetaFinal);
					startActivity(i);
					lResult = true;
				}
			}
		}
	    return lResult;
	}
	/**
	 * A card sprite that also owns its number label and up to six colored markers. The label and
	 * markers are attached to mScene as siblings rather than children, so they have to be removed
	 * separately through destruirObjetos.
	 */
	public class Tarjeta extends Sprite{
		private int idTarjeta;
		/**
		 * False for cards whose grouped VISIBLE is 0; such cards use the disabled face and ignore
		 * taps.
		 */
		private boolean habilitada;
		private Text texto;
		private Sprite acertada_1;
		private Sprite acertada_2;
		private Sprite acertada_3;
		private Sprite acertada_4;
		private Sprite acertada_5;
		private Sprite acertada_6;
		private void setIdTarjeta(int value){
			this.idTarjeta = value;
		}
		private int getIdTarjeta() {
			return idTarjeta;
		}
		private void setHabilitada(boolean value){
			this.habilitada = value;
		}
		private boolean getHabilitada() {
			return habilitada;
		}
	   	/**
	   	 * Attaches itself, its label and its markers to mScene, so mScene, mFont and the marker
	   	 * regions must already exist. Each acertadaN equal to 1 adds a marker for question type N,
	   	 * and any other value adds none.
	   	 */
	   	public Tarjeta(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, int idtarjeta, boolean habilitada, int acertada1, int acertada2, int acertada3, int acertada4, int acertada5, int acertada6)	{
	   		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
	   		this.setIdTarjeta(idtarjeta);
	   		this.setHabilitada(habilitada);
	   		// The placeholder string's length sets how many characters this Text can hold later,
	   		// here 13, before the id replaces it.
	   		this.texto = new Text(20 + pX, 15 + pY, mFont, "XXXXX - XXXXX", new TextOptions(HorizontalAlign.CENTER), this.getVertexBufferObjectManager());
	   		this.texto.setText(Integer.toString(idtarjeta));
	   		this.texto.setColor(Color.BLACK);
	   		// Moves the label left as the id gets longer, to keep it roughly centered: one digit
	   		// sits 58 units past the card's x, and five digits sit 35 units past it. Ids of six or
	   		// more digits keep the starting offset of 20.
	   		if(Integer.toString(idtarjeta).length() == 1)
	   			this.texto.setX(58 + pX);
	   		else if(Integer.toString(idtarjeta).length() == 2)
	   			this.texto.setX(50 + pX);
	   		else if(Integer.toString(idtarjeta).length() == 3)
	   			this.texto.setX(45 + pX);
	   		else if(Integer.toString(idtarjeta).length() == 4)
	   			this.texto.setX(40 + pX);
	   		else if(Integer.toString(idtarjeta).length() == 5)
	   			this.texto.setX(35 + pX);
	   		mScene.attachChild(this);
	   		mScene.attachChild(this.texto);
	   		if(acertada1 == 1){
	   			// Markers sit in one row 64 units below the card's top, 20 units apart starting 9
	   			// units in: type 1 at x+9 and type 6 at x+109.
	   			this.acertada_1 = new Sprite(9 + pX, 64 + pY, mAzul1TextureRegion, this.getVertexBufferObjectManager());
	   			mScene.attachChild(this.acertada_1);
	   		}
	   		if(acertada2 == 1){
	   			this.acertada_2 = new Sprite(29 + pX, 64 + pY, mRosa2TextureRegion, this.getVertexBufferObjectManager());
	   			mScene.attachChild(this.acertada_2);
	   		}
	   		if(acertada3 == 1){
	   			this.acertada_3 = new Sprite(49 + pX, 64 + pY, mAmarillo3TextureRegion, this.getVertexBufferObjectManager());
	   			mScene.attachChild(this.acertada_3);
	   		}
	   		if(acertada4 == 1){
	   			this.acertada_4 = new Sprite(69 + pX, 64 + pY, mMarron4TextureRegion, this.getVertexBufferObjectManager());
	   			mScene.attachChild(this.acertada_4);
	   		}
	   		if(acertada5 == 1){
	   			this.acertada_5 = new Sprite(89 + pX, 64 + pY, mVerde5TextureRegion, this.getVertexBufferObjectManager());
	   			mScene.attachChild(this.acertada_5);
	   		}
	   		if(acertada6 == 1){
	   			this.acertada_6 = new Sprite(109 + pX, 64 + pY, mNaranja6TextureRegion, this.getVertexBufferObjectManager());
	   			mScene.attachChild(this.acertada_6);
	   		}
	   	}	   
	   	@Override
	   	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY){    
	   		// Same strict scene-coordinate bounds test as the arrows; the card sprite is also a
	   		// direct child of mScene.
	   		return pSceneTouchEvent.getX() > this.getX() && pSceneTouchEvent.getX() < this.getX() + this.getWidth() && pSceneTouchEvent.getY() > this.getY() && pSceneTouchEvent.getY() < this.getY() + this.getHeight();
	   	}	   	
	   	/**
	   	 * Detaches and disposes the label and markers, and ResetearTarjetas calls it before
	   	 * removing the card itself. A second disposal throws AlreadyDisposedException, which is
	   	 * only printed, so the remaining pieces are still handled.
	   	 */
	   	public void destruirObjetos(){
	   		if(texto != null){
		   		try{
		   			mScene.detachChild(this.texto);
		   			this.texto.dispose();
		   		}catch(IDisposable.AlreadyDisposedException ex){
		   			ex.printStackTrace();
		   		}
	   		}
	   		if(acertada_1 != null){
		   		try{
		   			mScene.detachChild(this.acertada_1);
		   			this.acertada_1.dispose();
		   		}catch(IDisposable.AlreadyDisposedException ex){
		   			ex.printStackTrace();
		   		}
	   		}
	   		if(acertada_2 != null){
		   		try{
		   			mScene.detachChild(this.acertada_2);
		   			this.acertada_2.dispose();
		   		}catch(IDisposable.AlreadyDisposedException ex){
		   			ex.printStackTrace();
		   		}
	   		}
	   		if(acertada_3 != null){
		   		try{
		   			mScene.detachChild(this.acertada_3);
		   			this.acertada_3.dispose();
		   		}catch(IDisposable.AlreadyDisposedException ex){
		   			ex.printStackTrace();
		   		}
	   		}
	   		if(acertada_4 != null){
		   		try{
		   			mScene.detachChild(this.acertada_4);
		   			this.acertada_4.dispose();
		   		}catch(IDisposable.AlreadyDisposedException ex){
		   			ex.printStackTrace();
		   		}
	   		}
	   		if(acertada_5 != null){
		   		try{
		   			mScene.detachChild(this.acertada_5);
		   			this.acertada_5.dispose();
		   		}catch(IDisposable.AlreadyDisposedException ex){
		   			ex.printStackTrace();
		   		}
	   		}
	   		if(acertada_6 != null){
		   		try{
		   			mScene.detachChild(this.acertada_6);
		   			this.acertada_6.dispose();
		   		}catch(IDisposable.AlreadyDisposedException ex){
		   			ex.printStackTrace();
		   		}
	   		}
	   	}
	   }
	/**
	 * Loads the font and every texture the scene needs, with each atlas sized to hold one image at
	 * 0,0. Asset base paths are global to each factory, so each path is set right before the files
	 * in that folder are loaded.
	 */
	public void cargarResources(){
	    FontFactory.setAssetBasePath("ffx/");
	    this.font_texture = new BitmapTextureAtlas(this.getTextureManager(), 256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);

	    // 35-point antialiased font drawn in white; each card label recolors it black with
	    // setColor.
	    this.mFont = FontFactory.createFromAsset(this.getFontManager(), this.font_texture, this.getAssets(), "font2.ttf", 35f, true, android.graphics.Color.WHITE);

	    mEngine.getTextureManager().loadTexture(this.font_texture);
	    mEngine.getFontManager().loadFont(mFont);
	    
		// Card faces and markers come from gfx/Tarjetas.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/Tarjetas/");

		//TEXTURAS VARIAS PARA LOS MENUS
	      //Acertado
	   	this.mAcertadoTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 256, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
	   	this.mAcertadoTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mAcertadoTextureAtlas, this, "Jugado.png",0, 0);
	   	mEngine.getTextureManager().loadTexture(this.mAcertadoTextureAtlas);
	      //Habilitado
	    this.mHabilitadoTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 256, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
	   	this.mHabilitadoTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mHabilitadoTextureAtlas, this, "Habilitado.png",0, 0);
	    mEngine.getTextureManager().loadTexture(this.mHabilitadoTextureAtlas);
	      //Deshabilitado
	    this.mDeshabilitadoTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 256, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
	   	this.mDeshabilitadoTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mDeshabilitadoTextureAtlas, this, "Deshabilitado.png",0, 0);
	    mEngine.getTextureManager().loadTexture(this.mDeshabilitadoTextureAtlas);
	      //Azul1
	    this.mAzul1TextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 24, 24, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
	   	this.mAzul1TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mAzul1TextureAtlas, this, "Azul.png",0, 0);
	    mEngine.getTextureManager().loadTexture(this.mAzul1TextureAtlas);
	      //Rosa2
	    this.mRosa2TextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 24, 24, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
	   	this.mRosa2TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mRosa2TextureAtlas, this, "Rosa.png",0, 0);
	    mEngine.getTextureManager().loadTexture(this.mRosa2TextureAtlas);
	      //Amarillo3
	    this.mAmarillo3TextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 24, 24, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
	   	this.mAmarillo3TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mAmarillo3TextureAtlas, this, "Amarillo.png",0, 0);
	    mEngine.getTextureManager().loadTexture(this.mAmarillo3TextureAtlas);
	      //Marron4
	    this.mMarron4TextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 24, 24, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
	   	this.mMarron4TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mMarron4TextureAtlas, this, "Marron.png",0, 0);
	    mEngine.getTextureManager().loadTexture(this.mMarron4TextureAtlas);
	      //Verde5
	    this.mVerde5TextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 24, 24, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
	   	this.mVerde5TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mVerde5TextureAtlas, this, "Verde.png",0, 0);
	    mEngine.getTextureManager().loadTexture(this.mVerde5TextureAtlas);
	      //Naranja6
	    this.mNaranja6TextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 24, 24, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
	   	this.mNaranja6TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mNaranja6TextureAtlas, this, "Naranja.png",0, 0);
	    mEngine.getTextureManager().loadTexture(this.mNaranja6TextureAtlas);
	    
	    // The arrows come from the shared gfx folder instead of gfx/Tarjetas.
	    BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
	    
	    //TEXTURAS VARIAS PARA LOS MENUS
	      //Anterior
	   	this.mAnteriorTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 64, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
	   	this.mAnteriorTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mAnteriorTextureAtlas, this, "Anterior.png",0, 0);
	   	mEngine.getTextureManager().loadTexture(this.mAnteriorTextureAtlas);
	      //Siguiente
	   	this.mSiguienteTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 64, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
	   	this.mSiguienteTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mSiguienteTextureAtlas, this, "Siguiente.png",0, 0);
	   	mEngine.getTextureManager().loadTexture(this.mSiguienteTextureAtlas);
	}
	/**
	 * Empties all six slots, removing the children first: destruirObjetos runs, then the card is
	 * detached and disposed. A slot is set to null after an AlreadyDisposedException too, and the
	 * outer catch keeps any other error from stopping the repaint.
	 */
	private void ResetearTarjetas(){
		try{
			if (this.mTarjeta1 != null){
				try{
					this.mTarjeta1.destruirObjetos();
				    mScene.detachChild(this.mTarjeta1);
					this.mTarjeta1.dispose();
				}catch(IDisposable.AlreadyDisposedException ex){
					ex.printStackTrace();
				}
				this.mTarjeta1 = null;
			}
			if (this.mTarjeta2 != null){
				try{
					this.mTarjeta2.destruirObjetos();
				    mScene.detachChild(this.mTarjeta2);
					this.mTarjeta2.dispose();
				}catch(IDisposable.AlreadyDisposedException ex){
					ex.printStackTrace();
				}
				this.mTarjeta2 = null;
			}
			if (this.mTarjeta3 != null){
				try{
					this.mTarjeta3.destruirObjetos();
				    mScene.detachChild(this.mTarjeta3);
					this.mTarjeta3.dispose();
				}catch(IDisposable.AlreadyDisposedException ex){
					ex.printStackTrace();
				}
				this.mTarjeta3 = null;
			}
			if (this.mTarjeta4 != null){
				try{
					this.mTarjeta4.destruirObjetos();
				    mScene.detachChild(this.mTarjeta4);
					this.mTarjeta4.dispose();
				}catch(IDisposable.AlreadyDisposedException ex){
					ex.printStackTrace();
				}
				this.mTarjeta4 = null;
			}
			if (this.mTarjeta5 != null){
				try{
					this.mTarjeta5.destruirObjetos();
				    mScene.detachChild(this.mTarjeta5);
					this.mTarjeta5.dispose();
				}catch(IDisposable.AlreadyDisposedException ex){
					ex.printStackTrace();
				}
				this.mTarjeta5 = null;
			}
			if (this.mTarjeta6 != null){
				try{
					this.mTarjeta6.destruirObjetos();
				    mScene.detachChild(this.mTarjeta6);
					this.mTarjeta6.dispose();
				}catch(IDisposable.AlreadyDisposedException ex){
					ex.printStackTrace();
				}
				this.mTarjeta6 = null;
			}
		}catch(Exception ex){ex.printStackTrace();}
	}
	/**
	 * Shows a purchase toast when at most two visible cards have no played question and at least
	 * one hidden row exists. Example: one unplayed visible card and 40 hidden rows show it, while
	 * zero hidden rows never do.
	 */
	private void RecordatorioComprar(){
		int TarjetasNoVisibles = this.NumeroTarjetasNoVisibles();
		int TarjetasDisponibles = this.NumeroTarjetasDisponibles();		
		if(TarjetasDisponibles <= 2 && TarjetasNoVisibles > 0)
			showToast("Compre todas las tarjetas para poder seguir disfrutando del juego sin esperas");
	}
	/**
	 * The inner query takes, for each card, the highest JUGADA among its rows with VISIBLE = 1.
	 * The outer query counts cards where that maximum is 0, meaning none of those rows is played.
	 * Any error yields 0.
	 */
	private int NumeroTarjetasDisponibles(){
		int resultado = 0;
		try{
			// Opens a new helper and connection on each call and closes the connection before
			// returning when the query succeeds.
			BDSQL usdbh = new BDSQL(this, "DBEntrenadorTrivial", null, 1);
			SQLiteDatabase db = usdbh.getWritableDatabase();
			if(db != null){
				String SQL = "SELECT COUNT(DISTINCT ID_TARJETA) FROM (SELECT MAX(JUGADA) JUGADA, ID_TARJETA FROM PREGUNTAS WHERE VISIBLE = 1 GROUP BY ID_TARJETA) T WHERE JUGADA = 0";
				Cursor c = db.rawQuery(SQL, null);
		        if(c.moveToFirst())
					resultado = c.getInt(0);
		        c.close();
		        db.close();
		    }
		}catch(Exception ex){ex.printStackTrace();}
		return resultado;
	}
	/**
	 * Counts rows, not cards, with VISIBLE = 0, and the caller only tests whether the count is
	 * above zero. Errors yield 0, which suppresses the reminder.
	 */
	private int NumeroTarjetasNoVisibles(){
		int resultado = 0;
		try{
			BDSQL usdbh = new BDSQL(this, "DBEntrenadorTrivial", null, 1);
			SQLiteDatabase db = usdbh.getWritableDatabase();
			if(db != null){
				Cursor c = db.rawQuery("SELECT COUNT(1) FROM PREGUNTAS WHERE VISIBLE = 0", null);
		        if(c.moveToFirst())
					resultado = c.getInt(0);			        
		        c.close();
		        db.close();
		    }
		}catch(Exception ex){ex.printStackTrace();}
		return resultado;
	}
	/**
	 * Posts to the UI thread because toasts must be shown there, while this can be called from
	 * engine threads.
	 */
	public void showToast(final String toast){
	   	runOnUiThread(new Runnable(){
			@Override
			public void run()
	   		{
	   			Toast.makeText(TarjetasActivity.this, toast, Toast.LENGTH_LONG).show();
	   		}
		});
	}
	/**
	 * Rebuilds the grid for ids from IdTarjetaIni to IdTarjetaFin inclusive. Cards fill the slots
	 * in ascending id order, so gaps in the ids shift later cards forward. Rows past the sixth
	 * still advance the counter but match no case, so they are not drawn.
	 */
	private void PintarTarjetas(int IdTarjetaIni, int IdTarjetaFin){
		this.ResetearTarjetas();		

		int Visible = 0;
		int Acertada_1 = 0;
		int Acertada_2 = 0;
		int Acertada_3 = 0;
		int Acertada_4 = 0;
		int Acertada_5 = 0;
		int Acertada_6 = 0;
		int Jugada = 0;
		int IdTarjeta = 0;
		int Contador = 1;
		try{
			BDSQL usdbh = new BDSQL(this, "DBEntrenadorTrivial", null, 1);
			SQLiteDatabase db = usdbh.getWritableDatabase();
			if(db != null){

				// Returns one row per card: MAX(VISIBLE) makes a card visible if any of its
				// questions is, MAX(JUGADA) marks it played if any question is, and each
				// ACERTADA_n is the largest ACERTADA among the card's questions of TIPO n.
				String SQL = "SELECT ID_TARJETA, MAX(VISIBLE) VISIBLE, SUM(ACERTADA) ACERTADAS, MAX(ACERTADA_1) ACERTADA_1, MAX(ACERTADA_2) ACERTADA_2, MAX(ACERTADA_3) ACERTADA_3, MAX(ACERTADA_4) ACERTADA_4, MAX(ACERTADA_5) ACERTADA_5, MAX(ACERTADA_6) ACERTADA_6, MAX(JUGADA) JUGADA FROM ( ";
				SQL = SQL + " SELECT ID_TARJETA, VISIBLE, ACERTADA, JUGADA, ";
				SQL = SQL + " CASE  WHEN TIPO = 1 THEN ACERTADA  ELSE 0 END ACERTADA_1, ";
				SQL = SQL + " CASE  WHEN TIPO = 2 THEN ACERTADA  ELSE 0 END ACERTADA_2, ";
				SQL = SQL + " CASE  WHEN TIPO = 3 THEN ACERTADA  ELSE 0 END ACERTADA_3, ";
				SQL = SQL + " CASE  WHEN TIPO = 4 THEN ACERTADA  ELSE 0 END ACERTADA_4, ";
				SQL = SQL + " CASE  WHEN TIPO = 5 THEN ACERTADA  ELSE 0 END ACERTADA_5, ";
				SQL = SQL + " CASE  WHEN TIPO = 6 THEN ACERTADA  ELSE 0 END ACERTADA_6 ";
				// Both bounds are ints turned into text, and the comparison includes both ends.
				SQL = SQL + " FROM PREGUNTAS WHERE ID_TARJETA >= " + Integer.toString(IdTarjetaIni) + " AND ID_TARJETA <= " + Integer.toString(IdTarjetaFin) + " ) ";
				SQL = SQL + " T GROUP BY ID_TARJETA ORDER BY ID_TARJETA  ";

				Cursor c = db.rawQuery(SQL, null);
		        if(c.moveToFirst()) {
		        	do{
		        		// Columns are read by position in the SELECT order: 0 is the id, 1 the
		        		// visibility, 3 to 8 the six types and 9 the played flag.
		        		IdTarjeta = c.getInt(0);
		        		Visible = c.getInt(1);
		        		Acertada_1 = c.getInt(3);
		        		Acertada_2 = c.getInt(4);
		        		Acertada_3 = c.getInt(5);
		        		Acertada_4 = c.getInt(6);
		        		Acertada_5 = c.getInt(7);
		        		Acertada_6 = c.getInt(8);
		        		Jugada = c.getInt(9);
		        		
		        		// Hidden cards get the disabled face and cannot be tapped. Slots run left
		        		// to right, the top row at y 155 and then the bottom row at y 270, each at
		        		// x 130, 335 and 535.
		        		if(Visible == 0){
		        			switch (Contador){
		        				case 1:
		        					mTarjeta1 = new Tarjeta(130, 155, this.mDeshabilitadoTextureRegion, this.getVertexBufferObjectManager(), IdTarjeta, false, Acertada_1, Acertada_2, Acertada_3, Acertada_4, Acertada_5, Acertada_6);
		        					break;
		        				case 2:
		        					mTarjeta2 = new Tarjeta(335, 155, this.mDeshabilitadoTextureRegion, this.getVertexBufferObjectManager(), IdTarjeta, false, Acertada_1, Acertada_2, Acertada_3, Acertada_4, Acertada_5, Acertada_6);
		        					break;	
		        				case 3:
		        					mTarjeta3 = new Tarjeta(535, 155, this.mDeshabilitadoTextureRegion, this.getVertexBufferObjectManager(), IdTarjeta, false, Acertada_1, Acertada_2, Acertada_3, Acertada_4, Acertada_5, Acertada_6);
		        					break;
		        				case 4:
		        					mTarjeta4 = new Tarjeta(130, 270, this.mDeshabilitadoTextureRegion, this.getVertexBufferObjectManager(), IdTarjeta, false, Acertada_1, Acertada_2, Acertada_3, Acertada_4, Acertada_5, Acertada_6);
		        					break;
		        				case 5:
		        					mTarjeta5 = new Tarjeta(335, 270, this.mDeshabilitadoTextureRegion, this.getVertexBufferObjectManager(), IdTarjeta, false, Acertada_1, Acertada_2, Acertada_3, Acertada_4, Acertada_5, Acertada_6);
		        					break;
		        				case 6:
		        					mTarjeta6 = new Tarjeta(535, 270, this.mDeshabilitadoTextureRegion, this.getVertexBufferObjectManager(), IdTarjeta, false, Acertada_1, Acertada_2, Acertada_3, Acertada_4, Acertada_5, Acertada_6);
		        					break;
		        				}					        			
		        		}
		        		// Visible cards can be tapped. A played card gets the "Jugado" face and an
		        		// unplayed one the "Habilitado" face, while any VISIBLE value other than 0
		        		// or 1 leaves the slot empty.
		        		if(Visible == 1){
		        			if(Jugada == 1){
			        			switch (Contador){
			        				case 1:
			        					mTarjeta1 = new Tarjeta(130, 155, this.mAcertadoTextureRegion, this.getVertexBufferObjectManager(), IdTarjeta, true, Acertada_1, Acertada_2, Acertada_3, Acertada_4, Acertada_5, Acertada_6);
			        					break;
			        				case 2:
			        					mTarjeta2 = new Tarjeta(335, 155, this.mAcertadoTextureRegion, this.getVertexBufferObjectManager(), IdTarjeta, true, Acertada_1, Acertada_2, Acertada_3, Acertada_4, Acertada_5, Acertada_6);
			        					break;	
			        				case 3:
			        					mTarjeta3 = new Tarjeta(535, 155, this.mAcertadoTextureRegion, this.getVertexBufferObjectManager(), IdTarjeta, true, Acertada_1, Acertada_2, Acertada_3, Acertada_4, Acertada_5, Acertada_6);
			        					break;
			        				case 4:
			        					mTarjeta4 = new Tarjeta(130, 270, this.mAcertadoTextureRegion, this.getVertexBufferObjectManager(), IdTarjeta, true, Acertada_1, Acertada_2, Acertada_3, Acertada_4, Acertada_5, Acertada_6);
			        					break;
			        				case 5:
			        					mTarjeta5 = new Tarjeta(335, 270, this.mAcertadoTextureRegion, this.getVertexBufferObjectManager(), IdTarjeta, true, Acertada_1, Acertada_2, Acertada_3, Acertada_4, Acertada_5, Acertada_6);
			        					break;
			        				case 6:
			        					mTarjeta6 = new Tarjeta(535, 270, this.mAcertadoTextureRegion, this.getVertexBufferObjectManager(), IdTarjeta, true, Acertada_1, Acertada_2, Acertada_3, Acertada_4, Acertada_5, Acertada_6);
			        					break;
			        				}					        			
			        		}else{
			        			switch (Contador){
			        				case 1:
			        					mTarjeta1 = new Tarjeta(130, 155, this.mHabilitadoTextureRegion, this.getVertexBufferObjectManager(), IdTarjeta, true, Acertada_1, Acertada_2, Acertada_3, Acertada_4, Acertada_5, Acertada_6);
			        					break;
			        				case 2:
			        					mTarjeta2 = new Tarjeta(335, 155, this.mHabilitadoTextureRegion, this.getVertexBufferObjectManager(), IdTarjeta, true, Acertada_1, Acertada_2, Acertada_3, Acertada_4, Acertada_5, Acertada_6);
			        					break;	
			        				case 3:
			        					mTarjeta3 = new Tarjeta(535, 155, this.mHabilitadoTextureRegion, this.getVertexBufferObjectManager(), IdTarjeta, true, Acertada_1, Acertada_2, Acertada_3, Acertada_4, Acertada_5, Acertada_6);
			        					break;
			        				case 4:
			        					mTarjeta4 = new Tarjeta(130, 270, this.mHabilitadoTextureRegion, this.getVertexBufferObjectManager(), IdTarjeta, true, Acertada_1, Acertada_2, Acertada_3, Acertada_4, Acertada_5, Acertada_6);
			        					break;
			        				case 5:
			        					mTarjeta5 = new Tarjeta(335, 270, this.mHabilitadoTextureRegion, this.getVertexBufferObjectManager(), IdTarjeta, true, Acertada_1, Acertada_2, Acertada_3, Acertada_4, Acertada_5, Acertada_6);
			        					break;
			        				case 6:
			        					mTarjeta6 = new Tarjeta(535, 270, this.mHabilitadoTextureRegion, this.getVertexBufferObjectManager(), IdTarjeta, true, Acertada_1, Acertada_2, Acertada_3, Acertada_4, Acertada_5, Acertada_6);
			        					break;
			        				}	
			        		}
		        		}
		        		Contador++;
		        	}while (c.moveToNext());
		        }
		        c.close();
		        // The previous arrow is hidden only when the range starts exactly at 1.
		        if(IdTarjetaIni == 1)
		        	this.mAnterior.setVisible(false);
		        else
		        	this.mAnterior.setVisible(true);
		        		        
		        // The next arrow shows only when some card id in the whole table is above the
		        // range end. Example: a highest id of 20 with a range of 13 to 18 shows it, and a
		        // range of 19 to 24 hides it.
		        SQL = "SELECT MAX(ID_TARJETA) ID_TARJETA FROM PREGUNTAS";
		        Cursor cMax = db.rawQuery(SQL, null);
		        if(cMax.moveToFirst()) {
		        	if(cMax.getInt(0) > IdTarjetaFin){
		        		this.mSiguiente.setVisible(true);
		        	}else{
		        		this.mSiguiente.setVisible(false);
		        	}
		        }
		        cMax.close();
		        db.close();
		    }
		}catch(Exception e){ e.printStackTrace();}	
		
		// Vuelve a habilitar el toque pasado un instante
		this.mEngine.registerUpdateHandler(new TimerHandler(.81f, new ITimerCallback(){
	         @Override
	         public void onTimePassed(final TimerHandler pTimerHandler) {
	            mEngine.unregisterUpdateHandler(pTimerHandler);
	            touchHabilitado = true;
	         }
	      }));
	}
	@SuppressLint("NewApi")
	@Override
	protected void onSetContentView(){
	    // Replaces AndEngine's default content view with a frame that stacks the render surface
	    // and a banner ad at the bottom center.
	    final FrameLayout frameLayout = new FrameLayout(this);
	    final FrameLayout.LayoutParams frameLayoutLayoutParams =
	    	new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.FILL);
	    final FrameLayout.LayoutParams adViewLayoutParams =
	            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
	        adView = new AdView(this);
	        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
	        adView.setAdSize(AdSize.BANNER);
	        adView.setVisibility(View.VISIBLE);
	        adView.refreshDrawableState();
	        // Requests made from the emulator are marked as test requests.
	        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
	        adView.loadAd(adRequest);
	        // Above API level 10, the banner is drawn in a software layer.
	        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
	        	adView.setLayerType(AdView.LAYER_TYPE_SOFTWARE, null);

	        this.mRenderSurfaceView = new RenderSurfaceView(this);
	        // The surface has to get the engine as its renderer, as the base class would otherwise
	        // do, or nothing is drawn.
	        mRenderSurfaceView.setRenderer(mEngine, this);
	        final FrameLayout.LayoutParams surfaceViewLayoutParams =
	                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
	            surfaceViewLayoutParams.gravity = Gravity.CENTER;
	        frameLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);
	        // Added after the render surface, so the banner is drawn on top of it.
	        frameLayout.addView(adView, adViewLayoutParams);
	        // When an ad arrives, the listener hides the banner with GONE for premium users; for
	        // everyone else it asks the frame to lay out again so the loaded banner gets its size.
	        adView.setAdListener(new AdListener() {
	              @Override
	              public void onAdLoaded() {
	                    super.onAdLoaded();
	                    runOnUiThread(new Runnable(){
	      				@Override
	      				public void run(){
	      					if(isPremium){
	    	                    adView.setVisibility(View.GONE);
	      					}else{
	      						frameLayout.requestLayout();
	      					}
	      				}
	      	             
	      	          });
	              }
	          });
	        this.setContentView(frameLayout, frameLayoutLayoutParams);
	    }
	/**
	 * Posts to the UI thread because views may only be changed there, while onCreateScene runs on
	 * an engine thread; it does nothing if the banner was never created.
	 */
	private void setVisibility() {
	  runOnUiThread(new Runnable(){
	      @Override
	      public void run(){
	    	  if(adView != null)
	          adView.setVisibility(View.GONE);
	      }
	  });
	}
}
