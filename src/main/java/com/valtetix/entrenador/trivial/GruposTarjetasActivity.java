/*
 * Shows the trivia cards as pages of up to six groups, where each group holds six card ids read
 * from the PREGUNTAS table in SQLite, and opens TarjetasActivity for the card range of a tapped
 * group. AndEngine's callbacks first show a loading image; a one-shot timer then loads the
 * textures and font, builds the group scene and jumps to the page holding the highest played card.
 * PintarGrupos is the single path that rebuilds a page: it clears the six Grupo slots, refills
 * them from a grouped query and sets the previous and next arrows. The first build, paging and
 * resume all go through it. A music service is started on resume and stopped on pause unless
 * detenerMusica was cleared, and a banner ad floats over the render surface unless the premium
 * extra is set.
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
import org.andengine.ui.IGameInterface;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.IDisposable;
import org.andengine.util.color.Color;

/**
 * Engine activity that is also its own scene touch listener, so every tap goes through
 * onSceneTouchEvent, which tests the arrow and group sprites' bounds itself.
 */
public class GruposTarjetasActivity extends BaseGameActivity
		implements IOnSceneTouchListener {
	
	// ===========================================================
	// Constants
	// ===========================================================
	private static final int CAMERA_WIDTH = 800;
	/**
	 * Scene units of the camera; the arrows at y 410 and the group rows at y 155 and 270 are
	 * placed in this 800 by 480 space.
	 */
	private static final int CAMERA_HEIGHT = 480;
	// ===========================================================
	// Fields
	// ===========================================================
	private boolean detenerMusica = true;
	
	/**
	 * Tells the loading screen from the group screen; only GAME lets onResumeGame repaint, because
	 * the group sprites and arrows exist only after cargarEscena has run.
	 */
	private enum eEscenas { CARGANDO, GAME };
	private eEscenas mSceneActual = eEscenas.CARGANDO;
	/**
	 * Set from the premium intent extra in onCreateResources; it hides the banner, keeps music on
	 * a back press and is passed to TarjetasActivity with every tapped group.
	 */
	private boolean isPremium = false;
	/**
	 * Double-tap guard: every accepted tap clears it, and it comes back through the timer at the
	 * end of PintarGrupos or through onResumeGame after TarjetasActivity closes.
	 */
	private boolean touchHabilitado = true;
	
	/**
	 * Counts handled back presses, so only the first one finishes the activity.
	 */
	private int pressBack = 0;
	
	// Variables de sonido
    private Sound mClickSnd;
    
	// Variables de pantalla
    private BitmapTextureAtlas font_texture;
    private Font mFont;
    
    protected Scene mCargandoScene;
    /**
     * Group page scene; each Grupo attaches itself and its label to it in the constructor, so it
     * must exist before any Grupo is built.
     */
    protected Scene mScene;
    
    private BitmapTextureAtlas mCargandoBackgroundTextureAtlas;
	private TextureRegion mCargandoBackgroundTextureRegion;
    
    private BitmapTextureAtlas mGruposBackgroundTextureAtlas;
	private TextureRegion mGruposBackgroundTextureRegion;    
    private Camera mCamera;
	
	/**
	 * Face of a visible group whose ACERTADAS value is 1.
	 */
	private BitmapTextureAtlas mAcertadoTextureAtlas;
	private TextureRegion mAcertadoTextureRegion;
	
	/**
	 * Face of a visible group that is not complete yet.
	 */
	private BitmapTextureAtlas mHabilitadoTextureAtlas;
	private TextureRegion mHabilitadoTextureRegion;
	
	/**
	 * Face of a group with VISIBLE 0, drawn but not enterable.
	 */
	private BitmapTextureAtlas mDeshabilitadoTextureAtlas;
	private TextureRegion mDeshabilitadoTextureRegion;

	private BitmapTextureAtlas mAnteriorTextureAtlas;
	private TextureRegion mAnteriorTextureRegion;
	/**
	 * Previous-page arrow; its visibility, not its update state, decides whether onSceneTouchEvent
	 * acts on a tap over it.
	 */
	private Sprite mAnterior;
	
	private BitmapTextureAtlas mSiguienteTextureAtlas;
	private TextureRegion mSiguienteTextureRegion;
	/**
	 * Next-page arrow, shown only when a group above the current page exists.
	 */
	private Sprite mSiguiente;
	
	/**
	 * Page slots filled in query order, 1 to 3 on the top row and 4 to 6 on the bottom; a slot
	 * stays null when fewer rows come back, and the paging code depends on those nulls.
	 */
	private Grupo mGrupo1;
	private Grupo mGrupo2;
	private Grupo mGrupo3;
	private Grupo mGrupo4;
	private Grupo mGrupo5;
	private Grupo mGrupo6;
/** Publicidad */

	private AdView adView;
	
	@Override
	public EngineOptions onCreateEngineOptions() {
		// FillResolutionPolicy stretches this fixed 800 by 480 camera over the whole screen, so
		// the layout coordinates do not depend on device size.
		mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		final EngineOptions engineOptions = new EngineOptions(true,
				ScreenOrientation.LANDSCAPE_FIXED,
				new FillResolutionPolicy(), mCamera);
		engineOptions.getAudioOptions().setNeedsSound(true);
		engineOptions.getAudioOptions().setNeedsMusic(true);
		return engineOptions;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================
	@Override
	public void onCreateResources(
			IGameInterface.OnCreateResourcesCallback pOnCreateResourcesCallback)
			throws Exception {
		   // The premium flag is read before any texture loads; a missing extras bundle leaves it
		   // false, and when it is true setVisibility hides the banner on the UI thread.
		   Bundle extras = getIntent().getExtras();
		    if(extras != null) {
		    	isPremium = extras.getBoolean("premium");
		    	if (isPremium){
		    		setVisibility();
		      }
		    }
		// Only the loading picture is loaded here so the first scene can appear quickly;
		// everything else waits for cargarResources.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/Grupos/");

        this.mCargandoBackgroundTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(),
        		1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        // Placed at the atlas origin and drawn at the scene origin by onCreateScene.
        this.mCargandoBackgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mCargandoBackgroundTextureAtlas, this, "Cargando.jpg", 0, 0);
        this.mEngine.getTextureManager().loadTexture(this.mCargandoBackgroundTextureAtlas);
        
        SoundFactory.setAssetBasePath("sfx/");
        // A load failure is logged under the tag plantilla and loading carries on without the
        // click sound.
        try {
            mClickSnd =
                    SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "Click.ogg");
        } catch (final IllegalStateException e) {
            Log.d("plantilla", e.getMessage());
        } catch (final IOException e) {
            Log.d("plantilla", e.getMessage());
        }
        // The engine waits for this callback before calling onCreateScene.
        pOnCreateResourcesCallback.onCreateResourcesFinished();
	}	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		   boolean ret = false;
		   switch (keyCode) {
		   // Back is handled on ACTION_DOWN only; the first press finishes the activity, and later
		   // presses return false without reaching super.
		   case KeyEvent.KEYCODE_BACK:
		      if (event.getAction() == KeyEvent.ACTION_DOWN) {
		         if (pressBack <= 0) {
		            pressBack++;
		        	 // Premium users keep the music playing through the finish; for everyone else
		        	 // detenerMusica ends up true, so onPauseGame stops the music service.
		        	 detenerMusica = false;
		        	 if (!isPremium){
				    	  detenerMusica = true;
				      }
		        	finish();
		            ret = true;
		         }
		         return ret;
		      }
		      break;
		   }
		   // Other keys, and back events that are not ACTION_DOWN, fall through to the default
		   // handling.
		   if (!ret) {
		      ret = super.onKeyDown(keyCode, event);
		   }
		   return ret;
		}	
	
    @Override
    public void onResumeGame() {
            super.onResumeGame();
/** Publicidad */
            if (adView != null) {
                  this.adView.resume();
                }
/** Flag para evitar pulsaciones dobles */
            touchHabilitado = true;
/** Si esta activada la musica y no esta sonando se activa */
            if (leerCfgSound().equals("SI") && !MusicManager.isMediaPlaying()){
                  this.startService(new Intent(this, MusicManager.class));
            }            
/** Se pintan de nuevo los grupos si es necesario */
            if (mSceneActual == eEscenas.GAME) {
				// Repaints the current page from the id in the first slot, so progress made in
				// TarjetasActivity is shown. With no first slot it shows groups 1 to 6. The
				// repaint runs on the update thread, which walks the scene.
				runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						int min = 1;
						if (mGrupo1 != null) {
							min = mGrupo1.getIdGrupo();
						}
						// Example: with group 7 in the first slot, the repaint covers groups 7 to
						// 12.
						int max = min + 5;
						PintarGrupos(min, max);
					}
				});
            }
    }    
    
    @Override
    public void onPauseGame() {
            if (adView != null) {
                  this.adView.pause();
                }
            super.onPauseGame();
            // detenerMusica is cleared just before TarjetasActivity starts or on a premium back
            // press, so the music keeps playing through those transitions; it is reset to true
            // afterwards so that any other pause stops the service.
            if (detenerMusica){
                    stopService(new Intent(GruposTarjetasActivity.this, MusicManager.class));
            }
            detenerMusica = true;
    }    
    
    /**
     * Returns the first line of the private file cfgSound.cfg. If the file is absent, unreadable
     * or empty, any exception is swallowed and the default SI, which turns music on, is returned.
     */
    private String leerCfgSound() {
        String str = null;
        try {
              InputStream ficheroCfgSound = openFileInput("cfgSound.cfg");
              if (ficheroCfgSound != null) {
                    InputStreamReader archivo = new InputStreamReader(ficheroCfgSound);
                    BufferedReader br = new BufferedReader(archivo);
                    str = br.readLine();
                    ficheroCfgSound.close();
              }
        } catch (Exception e) {}
        if (str == null){
              str = "SI";
        }
        return str;
  }    
    
	@Override
	public void onCreateScene(IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback)
			throws Exception {
		// The loading scene holds only the loading picture; the background is off because the
		// full-screen sprite covers it.
		this.mCargandoScene = new Scene(); 
        this.mCargandoScene.setBackgroundEnabled(false);   
        this.mCargandoScene.attachChild(new Sprite(0, 0, this.mCargandoBackgroundTextureRegion, this.getVertexBufferObjectManager())); 
        pOnCreateSceneCallback.onCreateSceneFinished(this.mCargandoScene);
	}

	@Override
	public void onPopulateScene(Scene pScene,
			final IGameInterface.OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {
		// One-shot 1.01 second timer: it unregisters itself, loads the remaining resources, builds
		// the group scene and switches to it, so the loading image stays up at least that long.
		this.mEngine.registerUpdateHandler(new TimerHandler(1.01f,new ITimerCallback() {
            @Override
            public void onTimePassed(final TimerHandler pTimerHandler) {
                    GruposTarjetasActivity.this.mEngine.unregisterUpdateHandler(pTimerHandler);
                    cargarResources();
                    cargarEscena();
                    GruposTarjetasActivity.this.mEngine.setScene(GruposTarjetasActivity.this.mScene);
	      			// Set last, once the scene exists, because onResumeGame takes GAME as the sign
	      			// that the group sprites can be repainted.
	      			mSceneActual = eEscenas.GAME;
                 }
            }));      
		// Reported at once; the real scene switch happens later inside the timer.
		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}
	
    @Override
    public void onDestroy() {
            if (adView != null) {
                  adView.destroy();
                }
            super.onDestroy();
    }    
	
	@Override
  public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
    // opc reports whether the event was used; it is false while touchHabilitado is off and for
    // touches outside every tested sprite.
    boolean opc = false;
    if (touchHabilitado) {
              // Pinta los grupos visibles
              if (this.mSiguiente.onAreaTouched(pSceneTouchEvent, pSceneTouchEvent.getX(), pSceneTouchEvent.getY())) {
            	  if (this.mSiguiente.isVisible()){
	            	  touchHabilitado = false;
	                  mClickSnd.play();
						int max = 0;
						/** Se guarda el ultimo grupo visualizado
						 *  y se suma 1
						 */
						if (mGrupo6 != null) {
							max = mGrupo6.getIdGrupo();
						} else if (mGrupo5 != null) {
							max = mGrupo5.getIdGrupo();
						} else if (mGrupo4 != null) {
							max = mGrupo4.getIdGrupo();
						} else if (mGrupo3 != null) {
							max = mGrupo3.getIdGrupo();
						} else if (mGrupo2 != null) {
							max = mGrupo2.getIdGrupo();
						} else if (mGrupo1 != null) {
							max = mGrupo1.getIdGrupo();
						}
						max++;
						int min = max + 5;
						PintarGrupos(max, min);	
						opc = true;
            	  }
              } else if (this.mAnterior.onAreaTouched(pSceneTouchEvent, pSceneTouchEvent.getX(), pSceneTouchEvent.getY())) {
            	  if (this.mAnterior.isVisible()){
		                  touchHabilitado = false;
		                  mClickSnd.play();
		  					/** Se guarda el primer grupo visualizado *-6+5. Quedando *-1 que apunta 
		  					 *  al ultimo grupo del pantallazo anterior
		  					 */
							int max = 0;
		  					// The first filled slot gives the start of the page. Example: a page
		  					// starting at 13 gives 7 and then 12, so groups 7 to 12 are shown,
		  					// with min passed as the upper bound.
		  					if (mGrupo1 != null) {
		  						max = mGrupo1.getIdGrupo();
		  					} else if (mGrupo2 != null) {
								max = mGrupo2.getIdGrupo();
		  					} else if (mGrupo3 != null) {
								max = mGrupo3.getIdGrupo();
		  					} else if (mGrupo4 != null) {
								max = mGrupo4.getIdGrupo();
		  					} else if (mGrupo5 != null) {
								max = mGrupo5.getIdGrupo();
		  					} else if (mGrupo6 != null) {
								max = mGrupo6.getIdGrupo();
		  					}
		  					max = max - 6;
							int min = max + 5;
							PintarGrupos(max, min);
							opc = true;
            	  }
              } else if ((mGrupo1 != null) && this.mGrupo1.onAreaTouched(pSceneTouchEvent, pSceneTouchEvent.getX(), pSceneTouchEvent.getY())) {
            	  // A disabled group takes the tap without sound or navigation.
            	  if (!this.mGrupo1.getHabilitada()){
            		  opc = true;
            	  }else{
                  // Touch stays off while TarjetasActivity is open and onResumeGame turns it back
                  // on; detenerMusica is cleared so the pause caused by this start leaves the
                  // music running.
                  touchHabilitado = false;
                  detenerMusica = false;
                  mClickSnd.play();
                  Intent i = new Intent(getApplicationContext(), TarjetasActivity.class);
                  // The card range is the group's six ids; group 3, for example, passes 13 and 18.
                  i.putExtra("tarjetaIni", mGrupo1.getIniIdTarjeta());
                  i.putExtra("tarjetaFin", mGrupo1.getFinalIdTarjeta());
                  i.putExtra("premium", isPremium);
                  startActivity(i);    
                  opc = true;
            	  }
              } else if ((mGrupo2 != null) && this.mGrupo2.onAreaTouched(pSceneTouchEvent, pSceneTouchEvent.getX(), pSceneTouchEvent.getY())) {
            	  if (!this.mGrupo2.getHabilitada()){
            		  opc = true;
            	  }else{
	                  touchHabilitado = false;
	                  detenerMusica = false;
	                  mClickSnd.play();
	                  Intent i = new Intent(getApplicationContext(), TarjetasActivity.class);
	                  i.putExtra("tarjetaIni", mGrupo2.getIniIdTarjeta());
	                  i.putExtra("tarjetaFin", mGrupo2.getFinalIdTarjeta());
	                  i.putExtra("premium", isPremium);
	                  startActivity(i);                   
	                  opc = true;
            	  }
               } else if ((mGrupo3 != null) && this.mGrupo3.onAreaTouched(pSceneTouchEvent, pSceneTouchEvent.getX(), pSceneTouchEvent.getY())) {
            	  if (!this.mGrupo3.getHabilitada()){
            		  opc = true;
            	  }else{
	                  touchHabilitado = false;
	                  detenerMusica = false;
	                  mClickSnd.play();
	                  Intent i = new Intent(getApplicationContext(), TarjetasActivity.class);
	                  i.putExtra("tarjetaIni", mGrupo3.getIniIdTarjeta());
	                  i.putExtra("tarjetaFin", mGrupo3.getFinalIdTarjeta());
	                  i.putExtra("premium", isPremium);
	                  startActivity(i);                   
	                  opc = true;
            	  }
              } else if ((mGrupo4 != null) && this.mGrupo4.onAreaTouched(pSceneTouchEvent, pSceneTouchEvent.getX(), pSceneTouchEvent.getY())) {
            	  if (!this.mGrupo4.getHabilitada()){
            		  opc = true;
            	  }else{
	                  touchHabilitado = false;
	                  detenerMusica = false;
	                  mClickSnd.play();
	                  Intent i = new Intent(getApplicationContext(), TarjetasActivity.class);
	                  i.putExtra("tarjetaIni", mGrupo4.getIniIdTarjeta());
	                  i.putExtra("tarjetaFin", mGrupo4.getFinalIdTarjeta());
	                  i.putExtra("premium", isPremium);
	                  startActivity(i);                   
	                  opc = true;
            	  }
               } else if ((mGrupo5 != null) && this.mGrupo5.onAreaTouched(pSceneTouchEvent, pSceneTouchEvent.getX(), pSceneTouchEvent.getY())) {
            	  if (!this.mGrupo5.getHabilitada()){
            		  opc = true;
            	  }else{
	                  touchHabilitado = false;
	                  detenerMusica = false;
	                  mClickSnd.play();
	                  Intent i = new Intent(getApplicationContext(), TarjetasActivity.class);
	                  i.putExtra("tarjetaIni", mGrupo5.getIniIdTarjeta());
	                  i.putExtra("tarjetaFin", mGrupo5.getFinalIdTarjeta());
	                  i.putExtra("premium", isPremium);
	                  startActivity(i);                   
	                  opc = true;
            	  }
              } else if ((mGrupo6 != null) && this.mGrupo6.onAreaTouched(pSceneTouchEvent, pSceneTouchEvent.getX(), pSceneTouchEvent.getY())) {
            	  if (!this.mGrupo6.getHabilitada()){
            		  opc = true;
            	  }else{
	                  touchHabilitado = false;
	                  detenerMusica = false;
	                  mClickSnd.play();
	                  Intent i = new Intent(getApplicationContext(), TarjetasActivity.class);
	                  i.putExtra("tarjetaIni", mGrupo6.getIniIdTarjeta());
	                  i.putExtra("tarjetaFin", mGrupo6.getFinalIdTarjeta());
	                  i.putExtra("premium", isPremium);
	                  startActivity(i);                   
	                  opc = true;
            	  }
               } 
    }
    return opc;
  }	
	
  /**
   * Runs inside the timer from onPopulateScene while the loading scene is showing; the font must
   * be loaded before cargarEscena, because every Grupo label uses mFont.
   */
  public void cargarResources() {
		FontFactory.setAssetBasePath("ffx/");
		font_texture =  new BitmapTextureAtlas(this.getTextureManager(), 256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// 32 px antialiased white font in a 256 by 256 atlas; Grupo recolours its labels black.
		mFont = FontFactory.createFromAsset(this.getFontManager(), font_texture, this.getAssets(), "font2.ttf", 32, true, android.graphics.Color.WHITE);
		mEngine.getTextureManager().loadTexture(font_texture);
		mEngine.getFontManager().loadFont(mFont);	
		
		// Graficos
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/Grupos/");
		
		this.mGruposBackgroundTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mGruposBackgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mGruposBackgroundTextureAtlas, this, "Grupos.jpg", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mGruposBackgroundTextureAtlas);
		
		// Botones
		this.mAcertadoTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 256, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// Three 256 by 128 button faces, one for each group state chosen in PintarGrupos.
		this.mAcertadoTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mAcertadoTextureAtlas, this, "Jugado.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mAcertadoTextureAtlas);
		
		this.mHabilitadoTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 256, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mHabilitadoTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mHabilitadoTextureAtlas, this, "Habilitado.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mHabilitadoTextureAtlas);

		this.mDeshabilitadoTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 256, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mDeshabilitadoTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mDeshabilitadoTextureAtlas, this, "Deshabilitado.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mDeshabilitadoTextureAtlas);

		// The asset base path is global to the factory, so it is switched here before the arrow
		// images, which sit directly under gfx/.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		
		this.mAnteriorTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 64, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mAnteriorTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mAnteriorTextureAtlas, this, "Anterior.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mAnteriorTextureAtlas);
		
		this.mSiguienteTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 64, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mSiguienteTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mSiguienteTextureAtlas, this, "Siguiente.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mSiguienteTextureAtlas);
  }
  
  public void cargarEscena() {
      // Build order matters: the arrows must exist before PintarGrupos sets their visibility, and
      // the scene must exist before any Grupo attaches to it.
      this.mScene = new Scene(); 
      this.mScene.setBackgroundEnabled(false);    
      // Fondo
      this.mScene.attachChild(new Sprite(0, 0, this.mGruposBackgroundTextureRegion, this.getVertexBufferObjectManager()));      
      // Anterior
  	this.mAnterior = 	new Sprite(45f, 410f, mAnteriorTextureRegion, this.getVertexBufferObjectManager()) {
			// Bounds test in scene coordinates with strict comparisons, so a touch exactly on an
			// edge misses; the local coordinates passed in are ignored.
			@Override
			public boolean onAreaTouched( final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		  	  if ((pSceneTouchEvent.getX() > getX()) && (pSceneTouchEvent.getX() < getX() + getWidth()) &&
		        		 (pSceneTouchEvent.getY() > getY()) && (pSceneTouchEvent.getY() < getY() + getHeight())){
		  		  return true;
		  	  }else{
		  		  return false;
		  	  }
			}  
  	};
    mScene.attachChild(this.mAnterior);          
      
      
      // Siguiente
  	this.mSiguiente = 	new Sprite(690f, 410f, mSiguienteTextureRegion, this.getVertexBufferObjectManager()){
			// Same bounds test as the previous arrow.
			@Override
			public boolean onAreaTouched( final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		  	  if ((pSceneTouchEvent.getX() > getX()) && (pSceneTouchEvent.getX() < getX() + getWidth()) &&
		        		 (pSceneTouchEvent.getY() > getY()) && (pSceneTouchEvent.getY() < getY() + getHeight())){
		  		  return true;
		  	  }else{
		  		  return false;
		  	  }
			}  
  	};
    mScene.attachChild(this.mSiguiente);  
    
    // Se deshabilitan los botones
    this.mAnterior.setIgnoreUpdate(true);
    // Both arrows start hidden; PintarGrupos decides which one to show.
    this.mAnterior.setVisible(false);
    this.mSiguiente.setIgnoreUpdate(true);
    this.mSiguiente.setVisible(false);
    
    
    // Routes every tap on the scene to onSceneTouchEvent.
    mScene.setOnSceneTouchListener(this);	
    mScene.setTouchAreaBindingOnActionDownEnabled(true);
    
    // Turns the page number of the last played card into a group range; page 2, for example, gives
    // groups 7 to 12.
    int aux = UltimoGrupoJugado();
    int max = aux*6;
    int min = max-5;
    
    
    PintarGrupos(min, max);
  }
  
  /**
   * Returns the 1-based page, at six groups per page, that holds the highest card with JUGADA = 1.
   */
  private int UltimoGrupoJugado(){
	  
	  int grupo = 1;
	  
		// Pantalla (de seis grupos) que contiene la ultima tarjeta jugada
		final String SQL = 
				  "SELECT CASE "
				+ "WHEN CAST(ID_GRUPO/6.00 AS INT) = 0 THEN 1 "
				+ "WHEN ID_GRUPO/6.00 - CAST(ID_GRUPO/6.00 AS INT) > 0.00 THEN CAST(ID_GRUPO/6.00 AS INT) + 1 "
				+ "ELSE CAST(ID_GRUPO/6.00 AS INT) END GRUPO "
				+ "FROM "
				+ "( "
				+ "SELECT "
				+ "CASE "
				+ "WHEN CAST(ID_TARJETA/6.00 AS INT) = 0 THEN 1 "
				+ "WHEN ID_TARJETA/6.00 - CAST(ID_TARJETA/6.00 AS INT) > 0.00 THEN CAST(ID_TARJETA/6.00 AS INT) + 1 "
				+ "ELSE CAST(ID_TARJETA/6.00 AS INT) END ID_GRUPO "
				+ "FROM "
				+ "( "
				+ "SELECT MAX(ID_TARJETA) ID_TARJETA FROM PREGUNTAS WHERE JUGADA = 1 "
				+ ") T "
				+ " "
				+ ") T2 ";
		// Each CASE in the query acts as a ceiling of the id divided by 6, with 0 mapped to 1:
		// card 40 gives 6.67, so group 7, and group 7 gives 1.17, so page 2; card 12 gives exactly
		// group 2, and group 2 gives page 1.
		BDSQL usdbh = new BDSQL(this, "DBEntrenadorTrivial", null, 1);
	    SQLiteDatabase db = usdbh.getWritableDatabase(); 
	    if (db != null) {
		    Cursor c = db.rawQuery(SQL, null);
		    // An empty cursor keeps the default page 1.
		    if (c.moveToFirst()) {
		    	grupo = c.getInt(0);
		    }		    	
		    c.close();
	    }
	    db.close();
	    // A result of 0 falls back to page 1, so cargarEscena never asks for groups -5 to 0.
	    if (grupo == 0){
	    	grupo = 1;
	    }

	  return grupo;
  }

  /**
   * Removes each shown group's label and sprite from the scene, disposes them and nulls the slot;
   * the nulling matters because the paging code and PintarGrupos treat null slots as empty. An
   * already disposed object is reported, and the slot is still cleared.
   */
  private void ResetearGrupos(){
	  if (mGrupo1 != null){
		  try {
			mGrupo1.destruirTexto();
			mScene.detachChild(mGrupo1);
			mGrupo1.dispose();
		} catch (IDisposable.AlreadyDisposedException e) {
			e.printStackTrace();
		}
		  mGrupo1 = null;
	  }	  
	  if (mGrupo2 != null){
		  try {
				mGrupo2.destruirTexto();
			  mScene.detachChild(mGrupo2);
			  mGrupo2.dispose();
			} catch (IDisposable.AlreadyDisposedException e) {
				e.printStackTrace();
			}  
		  mGrupo2 = null;
	  }
	  if (mGrupo3 != null){
		  try {
				mGrupo3.destruirTexto();
			  mScene.detachChild(mGrupo3);
			  mGrupo3.dispose();
			} catch (IDisposable.AlreadyDisposedException e) {
				e.printStackTrace();
			}  
		  mGrupo3 = null;
	  }
	  if (mGrupo4 != null){
		  try {
				mGrupo4.destruirTexto();
			  mScene.detachChild(mGrupo4);
			  mGrupo4.dispose();
			} catch (IDisposable.AlreadyDisposedException e) {
				e.printStackTrace();
			}  
		  mGrupo4 = null;
	  }
	  if (mGrupo5 != null){
		  try {
				mGrupo5.destruirTexto();
			  mScene.detachChild(mGrupo5);
			  mGrupo5.dispose();
			} catch (IDisposable.AlreadyDisposedException e) {
				e.printStackTrace();
			}  
		  mGrupo5 = null;
	  }
	  if (mGrupo6 != null){
		  try {
				mGrupo6.destruirTexto();
			  mScene.detachChild(mGrupo6);
			  mGrupo6.dispose();
			} catch (IDisposable.AlreadyDisposedException e) {
				e.printStackTrace();
			}  
		  mGrupo6 = null;
	  }

  }
  
  /**
   * Repaints the page for group ids min to max inclusive. It clears all slots, reads one
   * aggregated row per group in the range and builds a Grupo for each row. It then shows the
   * previous arrow unless min is 1 and the next arrow only when a higher group exists, and finally
   * turns touch back on after 0.81 seconds.
   */
  private void PintarGrupos(int min, int max) {
	  	
	  ResetearGrupos();

	  // Se leen los grupos entre min y max
  	  SQLiteDatabase db = new BDSQL(this, "DBEntrenadorTrivial", null, 1).getWritableDatabase();
    if (db != null) {
      // For each group, VISIBLE is the highest VISIBLE of its rows, and ACERTADAS is 1 only when
      // the ACERTADA values add up to exactly 36. Each ACERTADA_n is the whole-number percentage
      // out of 6 of correct rows of TIPO n; 4 correct rows, for example, give 400 / 6 = 66. The
      // group id uses the same ceiling of ID_TARJETA / 6 as UltimoGrupoJugado.
      String SQL = 
      "SELECT  "
      + "ID_GRUPO, "
      + " MAX(VISIBLE) VISIBLE, "
      + " CASE WHEN SUM(ACERTADA) = 36 THEN 1 ELSE 0 END ACERTADAS, "
      + " (SUM(ACERTADA_1) * 100) / 6 ACERTADA_1, "
      + " (SUM(ACERTADA_2) * 100) / 6 ACERTADA_2, "
      + " (SUM(ACERTADA_3) * 100) / 6 ACERTADA_3, "
      + " (SUM(ACERTADA_4) * 100) / 6 ACERTADA_4, "
      + " (SUM(ACERTADA_5) * 100) / 6 ACERTADA_5, "
      + " (SUM(ACERTADA_6) * 100) / 6 ACERTADA_6 "
      + "FROM "
      + "( "
      + "SELECT P1.ID_TARJETA ID_TARJETA, "
      + "P1.VISIBLE VISIBLE, "
      + "P1.ACERTADA ACERTADA, "
      + "CASE WHEN CAST(P1.ID_TARJETA/6.00 AS INT) = 0 THEN 1 "
      + "WHEN P1.ID_TARJETA/6.00 - CAST(P1.ID_TARJETA/6.00 AS INT) > 0.00 THEN CAST(P1.ID_TARJETA/6.00 AS INT) + 1 "
      + "ELSE CAST(P1.ID_TARJETA/6.00 AS INT) END ID_GRUPO, "
      + "CASE  "
      + "WHEN P1.TIPO = 1 THEN P1.ACERTADA  "
      + "ELSE 0 END ACERTADA_1, "
      + "CASE  "
      + "WHEN P1.TIPO = 2 THEN P1.ACERTADA  "
      + "ELSE 0 END ACERTADA_2, "
      + "CASE  "
      + "WHEN P1.TIPO = 3 THEN P1.ACERTADA  "
      + "ELSE 0 END ACERTADA_3, "
      + "CASE  "
      + "WHEN P1.TIPO = 4 THEN P1.ACERTADA  "
      + "ELSE 0 END ACERTADA_4, "
      + "CASE  "
      + "WHEN P1.TIPO = 5 THEN P1.ACERTADA  "
      + "ELSE 0 END ACERTADA_5, "
      + "CASE  "
      + "WHEN P1.TIPO = 6 THEN P1.ACERTADA  "
      + "ELSE 0 END ACERTADA_6 "
      + "FROM PREGUNTAS P1 "
      + ") T WHERE ID_GRUPO >= " + Integer.toString(min) + " AND ID_GRUPO <= " + Integer.toString(max)
      + " GROUP BY ID_GRUPO ORDER BY ID_GRUPO"; 
        // indice assigns rows to slots by result order, not by group id, so a group with no rows
        // in the range shifts the following groups forward and leaves the last slots empty.
        int indice = 1;
        Cursor c = db.rawQuery(SQL, null);
        if (c.moveToFirst()) {
	  		  do {
	  			  // Se leen los datos del grupo
	  			  int idGrupo = c.getInt(0);
	  			  int visible = c.getInt(1);
	  			  int acertadas = c.getInt(2);
	  			  // Card range of the group; group 7, for example, covers cards 37 to 42.
	  			  int iniTarjeta = (idGrupo * 6) - 5;
	  			  int finTarjeta = (idGrupo * 6);
	  			  int acertada_1 = c.getInt(3);
	  			  int acertada_2 = c.getInt(4);
	  			  int acertada_3 = c.getInt(5);
	  			  int acertada_4 = c.getInt(6);
	  			  int acertada_5 = c.getInt(7);
	  			  int acertada_6 = c.getInt(8);
	  			  
	  			  // VISIBLE 0 gives a disabled group, and VISIBLE 1 an enabled one that is drawn
	  			  // as played when ACERTADAS is 1. Any other VISIBLE value builds nothing, but the
	  			  // slot index still advances.
	  			  if (visible == 0){
                          switch (indice){
											case 1:
												// Slot positions: columns at x 130, 335 and 535,
												// rows at y 155 and 270.
												mGrupo1 = new Grupo(130f, 155f, mDeshabilitadoTextureRegion, this.getVertexBufferObjectManager(), idGrupo, iniTarjeta, finTarjeta, false, acertada_1, acertada_2, acertada_3, acertada_4, acertada_5, acertada_6);
												break;
											case 2:
												mGrupo2 = new Grupo(335f, 155f, mDeshabilitadoTextureRegion, this.getVertexBufferObjectManager(), idGrupo, iniTarjeta, finTarjeta, false, acertada_1, acertada_2, acertada_3, acertada_4, acertada_5, acertada_6);
												break;
											case 3:
												mGrupo3 = new Grupo(535f, 155f, mDeshabilitadoTextureRegion, this.getVertexBufferObjectManager(), idGrupo, iniTarjeta, finTarjeta, false, acertada_1, acertada_2, acertada_3, acertada_4, acertada_5, acertada_6);
												break;
											case 4:
												mGrupo4 = new Grupo(130f, 270f, mDeshabilitadoTextureRegion, this.getVertexBufferObjectManager(), idGrupo, iniTarjeta, finTarjeta, false, acertada_1, acertada_2, acertada_3, acertada_4, acertada_5, acertada_6);
												break;
											case 5:
												mGrupo5 = new Grupo(335f, 270f, mDeshabilitadoTextureRegion, this.getVertexBufferObjectManager(), idGrupo, iniTarjeta, finTarjeta, false, acertada_1, acertada_2, acertada_3, acertada_4, acertada_5, acertada_6);
												break;
											case 6:
												mGrupo6 = new Grupo(535f, 270f, mDeshabilitadoTextureRegion, this.getVertexBufferObjectManager(), idGrupo, iniTarjeta, finTarjeta, false, acertada_1, acertada_2, acertada_3, acertada_4, acertada_5, acertada_6);
												break;
                          }	  				 
  				}
	  			  
	  			  if (visible == 1){
	  				  if (acertadas == 1){
	                          switch (indice){
									case 1:
										mGrupo1 = new Grupo(130f, 155f, mAcertadoTextureRegion, this.getVertexBufferObjectManager(), idGrupo, iniTarjeta, finTarjeta, true, acertada_1, acertada_2, acertada_3, acertada_4, acertada_5, acertada_6);
										break;
									case 2:
										mGrupo2 = new Grupo(335f, 155f, mAcertadoTextureRegion, this.getVertexBufferObjectManager(), idGrupo, iniTarjeta, finTarjeta, true, acertada_1, acertada_2, acertada_3, acertada_4, acertada_5, acertada_6);
										break;
									case 3:
										mGrupo3 = new Grupo(535f, 155f, mAcertadoTextureRegion, this.getVertexBufferObjectManager(), idGrupo, iniTarjeta, finTarjeta, true, acertada_1, acertada_2, acertada_3, acertada_4, acertada_5, acertada_6);
										break;
									case 4:
										mGrupo4 = new Grupo(130f, 270f, mAcertadoTextureRegion, this.getVertexBufferObjectManager(), idGrupo, iniTarjeta, finTarjeta, true, acertada_1, acertada_2, acertada_3, acertada_4, acertada_5, acertada_6);
										break;
									case 5:
										mGrupo5 = new Grupo(335f, 270f, mAcertadoTextureRegion, this.getVertexBufferObjectManager(), idGrupo, iniTarjeta, finTarjeta, true, acertada_1, acertada_2, acertada_3, acertada_4, acertada_5, acertada_6);
										break;
									case 6:
										mGrupo6 = new Grupo(535f, 270f, mAcertadoTextureRegion, this.getVertexBufferObjectManager(), idGrupo, iniTarjeta, finTarjeta, true, acertada_1, acertada_2, acertada_3, acertada_4, acertada_5, acertada_6);
										break;
	                          }	  
	  				  }else{
	                          switch (indice){
									case 1:
										mGrupo1 = new Grupo(130f, 155f, mHabilitadoTextureRegion, this.getVertexBufferObjectManager(), idGrupo, iniTarjeta, finTarjeta, true, acertada_1, acertada_2, acertada_3, acertada_4, acertada_5, acertada_6);
										break;
									case 2:
										mGrupo2 = new Grupo(335f, 155f, mHabilitadoTextureRegion, this.getVertexBufferObjectManager(), idGrupo, iniTarjeta, finTarjeta, true, acertada_1, acertada_2, acertada_3, acertada_4, acertada_5, acertada_6);
										break;
									case 3:
										mGrupo3 = new Grupo(535f, 155f, mHabilitadoTextureRegion, this.getVertexBufferObjectManager(), idGrupo, iniTarjeta, finTarjeta, true, acertada_1, acertada_2, acertada_3, acertada_4, acertada_5, acertada_6);
										break;
									case 4:
										mGrupo4 = new Grupo(130f, 270f, mHabilitadoTextureRegion, this.getVertexBufferObjectManager(), idGrupo, iniTarjeta, finTarjeta, true, acertada_1, acertada_2, acertada_3, acertada_4, acertada_5, acertada_6);
										break;
									case 5:
										mGrupo5 = new Grupo(335f, 270f, mHabilitadoTextureRegion, this.getVertexBufferObjectManager(), idGrupo, iniTarjeta, finTarjeta, true, acertada_1, acertada_2, acertada_3, acertada_4, acertada_5, acertada_6);
										break;
									case 6:
										mGrupo6 = new Grupo(535f, 270f, mHabilitadoTextureRegion, this.getVertexBufferObjectManager(), idGrupo, iniTarjeta, finTarjeta, true, acertada_1, acertada_2, acertada_3, acertada_4, acertada_5, acertada_6);
										break;
	                          }	
	  				  }
	  			  }
	  			  indice++;
	    		} while (c.moveToNext());
        } 
        c.close();
	    // The previous arrow is hidden only on the page that starts at group 1.
	    if (min == 1){
	    	this.mAnterior.setVisible(false);
	    }
	    else{
	    	this.mAnterior.setVisible(true);
	    }
	    
	    
        // Highest group id over all of PREGUNTAS, by the same ceiling rule; the next arrow shows
        // only when it is above max, so a short last page hides it.
        SQL = 
      "SELECT MAX(CASE  "
      + " WHEN CAST(ID_TARJETA/6.00 AS INT) = 0 THEN 1 "
      + " WHEN ID_TARJETA/6.00 - CAST(ID_TARJETA/6.00 AS INT) > 0.00 THEN CAST(ID_TARJETA/6.00 AS INT) + 1 "
      + "  ELSE CAST(ID_TARJETA/6.00 AS INT) END) ID_GRUPO "
      + "FROM PREGUNTAS";
        Cursor cMax = db.rawQuery(SQL, null);
        if (cMax.moveToFirst()) {
	    	if (cMax.getInt(0) >  max){
		    	this.mSiguiente.setVisible(true);
	    	}else{
		    	this.mSiguiente.setVisible(false);
	    	}

        }
        cMax.close();
        db.close();
      }
      // Touch, turned off by the tap that led here, comes back after 0.81 seconds through a
      // self-removing timer; the timer is registered even when the database could not be opened.
      mEngine.registerUpdateHandler(new TimerHandler(.81f,new ITimerCallback() {
          @Override
          public void onTimePassed(final TimerHandler pTimerHandler) {
            GruposTarjetasActivity.this.mEngine.unregisterUpdateHandler(pTimerHandler);
            touchHabilitado = true;
          }
        }));	    
  }   


	
  /**
   * Posts the toast to the UI thread so it can be called from engine threads.
   */
  public void showToast(final String toast) {
	    runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
	            Toast.makeText(GruposTarjetasActivity.this, toast, Toast.LENGTH_SHORT).show();
	        }
	    });
	}
		
  /**
   * Clickable group tile: a sprite plus a card-range label. The constructor attaches both to
   * mScene, and destruirTexto and ResetearGrupos remove them.
   */
  public class Grupo extends Sprite {
	/**
	 * Group number used for paging; cards iniIdTarjeta to finalIdTarjeta are sent to
	 * TarjetasActivity when the tile is tapped.
	 */
	private int idGrupo;
	private int iniIdTarjeta;
	private int finalIdTarjeta;
	/**
	 * False for VISIBLE 0 groups, whose taps are swallowed.
	 */
	private boolean habilitada;
	private Text texto;
	
	private void setIdGrupo(int value){
		idGrupo = value;
	}
	private int getIdGrupo(){
		return idGrupo;
	}	
	
	private void setIniIdTarjeta(int value){
		iniIdTarjeta= value;
	}	
	private int getIniIdTarjeta(){
		return iniIdTarjeta;
	}
	
	private void setFinalIdTarjeta(int value){
		finalIdTarjeta= value;
	}	
	private int getFinalIdTarjeta(){
		return finalIdTarjeta;
	}	
	
	private void setHabilitada(boolean value){
		habilitada= value;
	}	
	private boolean getHabilitada(){
		return habilitada;
	}		
	
	public Grupo(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, int idgrupo, int initarjeta, int finaltarjeta, boolean habilitada, int acertada_1, int acertada_2, int acertada_3, int acertada_4, int acertada_5, int acertada_6) {

		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
		
		setIdGrupo(idgrupo);
		setIniIdTarjeta(initarjeta);
		setFinalIdTarjeta(finaltarjeta);
		setHabilitada(habilitada);
		
		// Label text such as 37 - 42.
		String textoGrupo = Integer.toString(initarjeta) + " - " + Integer.toString(finaltarjeta);
		
		// The placeholder sets the label's character capacity to 13; the real text is set right
		// after.
		texto = new Text(16+pX, 25+pY, mFont, "XXXXX - XXXXX", new TextOptions(HorizontalAlign.CENTER), this.getVertexBufferObjectManager()); 
		texto.setText(textoGrupo);
		texto.setColor(Color.BLACK);
		
		// Centres the label over the tile by its length: 1 - 6 (5 chars) starts 40 px in, 7 - 12
		// (6) at 30, 13 - 18 (7) at 25, 8 chars at 22 and 9 at 20; longer labels keep the 16 px
		// offset.
		if (textoGrupo.length()==5){
			texto.setX(40+pX);
		}else if (textoGrupo.length()==6){
			texto.setX(30+pX);
		}else if (textoGrupo.length()==7){
			texto.setX(25+pX);
		}else if (textoGrupo.length()==8){
			texto.setX(22+pX);
		}else if (textoGrupo.length()==9){
			texto.setX(20+pX);
		}

		// The tile is attached before its label so the label draws on top of it.
		mScene.attachChild(this);
		mScene.attachChild(texto);
		
	}	
	
	@Override
      public boolean onAreaTouched( final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
	  	  // Same strict scene-coordinate bounds test as the arrows.
	  	  if ((pSceneTouchEvent.getX() > getX()) && (pSceneTouchEvent.getX() < getX() + getWidth()) &&
	        		 (pSceneTouchEvent.getY() > getY()) && (pSceneTouchEvent.getY() < getY() + getHeight())){
	  		  return true;
	  	  }else{
	  		  return false;
	  	  }
	}  
	
	/**
	 * Detaches and disposes only the label; ResetearGrupos removes the sprite itself.
	 */
	public void destruirTexto(){
		if (texto != null){
			try {
				mScene.detachChild(texto);
	            texto.dispose();
			} catch (AlreadyDisposedException e) {
				e.printStackTrace();
			}

            
		}
	}
	
  }	  

  @Override
  @SuppressLint("NewApi")
  protected void onSetContentView()
  {
    // Replaces the engine's default content view with a FrameLayout so the banner can float over
    // the render surface.
    final FrameLayout frameLayout = new FrameLayout(this);
    FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT, Gravity.FILL);

    // The banner wraps its content and is anchored at the bottom centre.
    FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

    adView = new AdView(this);
    adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
    adView.setAdSize(AdSize.BANNER);
    adView.setVisibility(View.VISIBLE);
    adView.refreshDrawableState();

    // The emulator is registered as a test device, so it receives test ads.
    AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
    adView.loadAd(adRequest);

    // setLayerType exists only from API 11, hence the version check and the NewApi suppression.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
    {
      adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    // The surface is created here with the engine as its renderer and added first, so the banner
    // added after it sits on top.
    this.mRenderSurfaceView = new RenderSurfaceView(this);
    this.mRenderSurfaceView.setRenderer(this.mEngine, this);

    FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
    surfaceViewLayoutParams.gravity = Gravity.CENTER;

    frameLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);
    frameLayout.addView(adView, adViewLayoutParams);

    // On each loaded ad, running on the UI thread, premium users get the banner hidden and
    // everyone else gets a relayout so the new banner takes its size.
    adView.setAdListener(new AdListener()
    {
      @Override
      public void onAdLoaded()
      {
        super.onAdLoaded();

        GruposTarjetasActivity.this.runOnUiThread(
          new Runnable()
          {
            @Override
            public void run()
            {
              if (GruposTarjetasActivity.this.isPremium)
               adView.setVisibility(View.GONE);
              else
                frameLayout.requestLayout();
            }
          });
      }
    });
    setContentView(frameLayout, frameLayoutLayoutParams);
}
  
  /**
   * Hides the banner from a non-UI thread; the null check covers a call made before
   * onSetContentView has created it.
   */
  private void setVisibility()
  {
	  runOnUiThread(new Runnable()
	  {
        @Override
        public void run()
        {
          if (GruposTarjetasActivity.this.adView != null)
            GruposTarjetasActivity.this.adView.setVisibility(View.GONE);
        }
      });
}
  
  
}
