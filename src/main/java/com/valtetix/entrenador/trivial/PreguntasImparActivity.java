/*
 * Shows one trivia question with four answer tiles in shuffled positions, loaded from the SQLite
 * question and answer tables for the id passed in the intent extras. The engine callbacks run in
 * order: onCreateResources reads the extras and, unless modo is 1, calls CargarPregunta;
 * onCreateScene calls CrearEscenaPregunta. When modo is 1, a loading scene shows first and a 5.01
 * s timer builds the question later. A touch on a tile stores the result through
 * ActualizarRespuesta, animates the tile and plays a sound; after a delay SiguientePregunta either
 * opens PreguntasParActivity with the shared state or just finishes. In modes 1 and 2 a one-second
 * countdown in tiempo runs, and when it reaches zero ResultadoCronoActivity opens.
 */
package com.valtetix.entrenador.trivial;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.xvbpunpnowbywkhiyjlk.AdController;
import com.xvbpunpnowbywkhiyjlk.AdListener;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.Random;
import java.util.Vector;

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
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.opengl.view.RenderSurfaceView;
import org.andengine.ui.IGameInterface;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.color.Color;

public class PreguntasImparActivity extends BaseGameActivity implements IOnSceneTouchListener {
	/**
	 * Key given to cifra and descifra for the stored timestamp; saveFromFile returns without
	 * writing when its length is zero.
	 */
	static final String claveEncriptacion = "";
	// Scene
	private static enum eEscenas {
		CARGANDO,
		GAME
	}
	/**
	 * Repeating one-second handler that calls ActualizarCrono; CrearEscenaPregunta registers it
	 * only for modo 1 or 2, and ActualizarRespuesta unregisters it once an answer is chosen.
	 */
	private TimerHandler timerCrono;
	/**
	 * Read by onPauseGame: set to false just before moving to another screen so the music service
	 * keeps playing, and set back to true after every pause.
	 */
	private boolean detenerMusica = true;
	
	// Constants
	private static final int CAMERA_WIDTH = 800;
	private static final int CAMERA_HEIGHT = 480;
	/**
	 * Platform line separator used by wordWrap to split and join lines.
	 */
	private static final String newline = System.getProperty("line.separator");
	

	/**
	 * Shared generator for both the shuffled answer slots and the random pick of the next question
	 * in timed modes.
	 */
	private static Random mRand = new Random();
	
	// Fields
	private Camera mCamera;
	/**
	 * modo controls the flow: 0 moves to idPregunta + 1 and updates the PREGUNTAS row, while 1 and
	 * 2 pick random visible questions, run the countdown and update the AUXILIARES counters;
	 * tiempo holds the seconds left.
	 */
	private int idPregunta = 0, modo = 0, tiempo = 0;
	/**
	 * Comma-separated ids already asked, passed on from activity to activity; DamePreguntaAlAzar
	 * appends to it and resets it to "0" when every visible question has been used.
	 */
	private String preguntas = "";
	/**
	 * touchHabilitado is cleared on the first tap on a tile so further taps are ignored; only
	 * onResumeGame sets it again.
	 */
	private boolean isPremium = false, touchHabilitado = true;
	/**
	 * Name of the private file that holds the encoded timestamp written by GuardarTiempo.
	 */
	private String FILENAME = "sysTrivial";
	/**
	 * Counts back presses; onKeyDown handles only the first one.
	 */
	private int pressBack = 0;
	private long tiempoInicio = 2000;
	/**
	 * True when cfgRespuestas.cfg has an empty or missing first line; in modo 0 a wrong answer
	 * then also lights up the correct tile.
	 */
	private boolean mostrarRespuestas = false;
	/**
	 * Received in the extras and passed on unchanged to the next activity.
	 */
	private int tarjetaInicial = 0, tarjetaFinal = 0;
	private eEscenas mSceneActual = eEscenas.CARGANDO;
	/**
	 * The exit ad is preloaded in onCreate; onAdLoaded sets exitAdloaded, and exitAdtoCache stays
	 * true during preloading so the pause and failure callbacks do not close the activity.
	 */
	private AdController exitad;
	private boolean exitAdloaded = false;
	private boolean exitAdtoCache = false;
	
	//Objects
	private AdView adView;
	private Font mFont;
	private Font mFontResp;
	private Font mFontTiempo;
	private Text Pregunta;
	private Text Resp1;
	private Text Resp2;
	private Text Resp3;
	private Text Resp4;
	private Sprite mCrono;
	private TextureRegion mCronoTextureRegion;
	private BitmapTextureAtlas mCronoTextureAtlas;
	
	// Objects
	private Text Tiempo;
	/**
	 * Answer tiles numbered by database row order, not by screen position, since CargarPregunta
	 * shuffles the positions.
	 */
	private Respuesta mResp1;
	private Respuesta mResp2;
	private Respuesta mResp3;
	private Respuesta mResp4;
	private BitmapTextureAtlas mRespuestaTextureAtlas;
	private BitmapTextureAtlas font_texture; 
	private BitmapTextureAtlas font_textureResp;
	private BitmapTextureAtlas font_tiempo;
	private Sound mClickSnd;
	private Sound mOK;
	private Sound mKO;
	
	// Backgrounds
	private BitmapTextureAtlas mFondoBackgroundTextureAtlas;
	private TextureRegion mFondoBackgroundTextureRegion;
	private BitmapTextureAtlas mCargandoBackgroundTextureAtlas;
	private TextureRegion mCargandoBackgroundTextureRegion;
	/**
	 * Tile sheet cut into 2 columns by 3 rows; tile 1 marks the correct answer, and the animations
	 * run over tiles 0 to 3 for a right answer and 0 to 4 for a wrong one.
	 */
	private TiledTextureRegion mRespuestaTextureRegion;

	// Scenes
	protected Scene mScene;
	protected Scene mCargandoScene;

   /**
    * Fixed 800x480 landscape camera that FillResolutionPolicy stretches to the screen; sound and
    * music are enabled because SoundFactory and the music service are used.
    */
   @Override
   public EngineOptions onCreateEngineOptions()
   {
      // ENGINE OPTIONS
      mCamera = new Camera (0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
      final EngineOptions engineOptions = new EngineOptions (true, ScreenOrientation.LANDSCAPE_FIXED, new FillResolutionPolicy(), mCamera);
      engineOptions.getAudioOptions().setNeedsSound(true);
      engineOptions.getAudioOptions().setNeedsMusic(true);
      return engineOptions;
   }

   // LOAD RESOURCES
   @Override
   public void onCreateResources(OnCreateResourcesCallback pOnCreateResourcesCallback) throws Exception
   {
      // The asset base path must be set before createFromAsset; CargarPregunta sets it again
      // before loading the background.
      BitmapTextureAtlasTextureRegionFactory.setAssetBasePath ("gfx/Preguntas/");
      // A 1024x512 atlas, the power-of-two size that holds the 800x480 loading image.
      mCargandoBackgroundTextureAtlas = new BitmapTextureAtlas (this.getTextureManager(), 1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
      mCargandoBackgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset (mCargandoBackgroundTextureAtlas, this, "Cargando.jpg", 0, 0);
      mEngine.getTextureManager().loadTexture (mCargandoBackgroundTextureAtlas);

      mRespuestaTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 1024, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
      // Answer tile sheet split into 2 columns and 3 rows, six frames in all, shared by the four
      // Respuesta sprites.
      mRespuestaTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset (mRespuestaTextureAtlas,this, "Respuesta.png", 0, 0, 2, 3);
      mEngine.getTextureManager().loadTexture (mRespuestaTextureAtlas);
      
      FontFactory.setAssetBasePath ("");
      font_texture = new BitmapTextureAtlas (this.getTextureManager(), 256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
      // Three fonts: size 23 white for the question, 20 black for the answers and 60 white for the
      // countdown digits.
      mFont = FontFactory.createFromAsset (this.getFontManager(), font_texture, this.getAssets(), "", 23, true, Color.WHITE_ARGB_PACKED_INT);
      
      font_textureResp = new BitmapTextureAtlas (this.getTextureManager(), 256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
      mFontResp = FontFactory.createFromAsset (this.getFontManager(), font_textureResp, this.getAssets(), "", 20, true, Color.BLACK_ARGB_PACKED_INT);
      
      font_tiempo = new BitmapTextureAtlas (this.getTextureManager(), 256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
      mFontTiempo = FontFactory.createFromAsset(this.getFontManager(), font_tiempo, this.getAssets(), "", 60, true, Color.WHITE_ARGB_PACKED_INT);
      
      // Textures and fonts are loaded here, before CargarPregunta below creates Text objects that
      // use them.
      mEngine.getTextureManager().loadTexture (font_texture);
      mEngine.getTextureManager().loadTexture (font_textureResp);
      mEngine.getTextureManager().loadTexture (font_tiempo);
      mEngine.getFontManager().loadFont (mFont);
      mEngine.getFontManager().loadFont (mFontResp);
      mEngine.getFontManager().loadFont(mFontTiempo);
      
      // Reset before reading the extras so that a missing bundle leaves both values at 0.
      tarjetaInicial = 0;
      tarjetaFinal = 0;

      // With no extras, modo and idPregunta stay 0, which selects the sequential mode.
      Bundle extras = getIntent().getExtras(); 
      if (extras != null)
      {
    	  idPregunta = extras.getInt("pregunta");
    	  modo = extras.getInt("modo");
    	  tiempo = extras.getInt("tiempo");
    	  preguntas = extras.getString("preguntas");
    	  isPremium = extras.getBoolean("premium");
    	  tarjetaInicial = extras.getInt("tarjetaIni");
    	  tarjetaFinal = extras.getInt("tarjetaFin");
    	  // Premium users get the banner hidden; setVisibility posts this to the UI thread.
    	  if (isPremium) {
    		  setVisibility();
    	  }
      }
      // In modo 1 the question loads later from the timer in onPopulateScene, so the loading scene
      // can show first.
      if (modo != 1)
    	  CargarPregunta();
      
      // Created here but registered only by CrearEscenaPregunta; with auto-reset on, it fires
      // every second until unregistered.
      timerCrono = new TimerHandler(1f, new ITimerCallback()  {
		@Override
		public void onTimePassed(TimerHandler pTimerHandler) {
			ActualizarCrono();
		}
      });
      
      
      // SONIDOS
      SoundFactory.setAssetBasePath("");
      // Sound load failures are only logged, and the fields that failed stay unset.
      try {
    	  mClickSnd = SoundFactory.createSoundFromAsset (mEngine.getSoundManager(), PreguntasImparActivity.this, "Click.ogg");
    	  mOK = SoundFactory.createSoundFromAsset (mEngine.getSoundManager(), PreguntasImparActivity.this, "OK.ogg");
    	  mKO = SoundFactory.createSoundFromAsset (mEngine.getSoundManager(), PreguntasImparActivity.this, "KO.ogg");
      } catch ( IllegalStateException e) {
    	  Log.d("trivial", e.getMessage());
      }catch ( IOException e) {
    	  Log.d("trivial", e.getMessage());
      }

      
      // An empty or missing first line of cfgRespuestas.cfg turns on the display of the correct
      // answer after a miss.
      if (leerCfgRespuestas().equals(""))
    	  mostrarRespuestas = true;
      else
    	  mostrarRespuestas = false;
      
      // Lets the engine go on to onCreateScene; it has to come after every resource above is
      // created.
      pOnCreateResourcesCallback.onCreateResourcesFinished();
   }

   /**
    * Preloads the exit interstitial as soon as the activity is created, so it can be shown on the
    * first back press.
    */
   @Override
   public void onCreate(final Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
	   
	   // Set before the controller exists so that callbacks during preloading do not finish the
	   // activity.
	   exitAdtoCache = true;
	   // Pause and failure close the activity only after onKeyDown has cleared exitAdtoCache to
	   // show the ad; closing the ad finishes in every case.
	   exitad = new AdController(this, "", new AdListener() {
			public void onAdResumed() {}
			public void onAdProgress() {}
			public void onAdPaused() {
				if (!exitAdtoCache)
					finish();
			}
			public void onAdFailed() {
				if (!exitAdtoCache)
					finish();
			}
			public void onAdCompleted() {}
			public void onAdClosed() {
				finish();
			}
			public void onAdClicked() {}
			public void onAdCached() {}
			public void onAdAlreadyCompleted() {}
			public void onAdLoaded() {
				exitAdloaded = true;
     	}
    });
    // Starts loading the ad into the cache without showing it.
    exitad.loadAdToCache();
   };
   
	/**
	 * Runs each second from timerCrono: it decrements tiempo and pads it to three digits (7
	 * becomes "007", 45 becomes "045", 120 stays "120"). At zero or below it opens
	 * ResultadoCronoActivity with the premium flag and finishes, keeping the music playing.
	 */
	private void ActualizarCrono ()
	{
		tiempo--;
		String str = Integer.toString(tiempo);
		if (str.length() == 2) {
			str = "0" + str;
		}
		if (str.length() == 1) {
			str = "00" + str;
		}
		Tiempo.setText(str);
		if (tiempo <= 0)
		{
	  		// Cleared so that the onPauseGame caused by leaving this screen does not stop the
	  		// music service.
	  		detenerMusica = false;
			Intent i =new Intent(getApplicationContext(), ResultadoCronoActivity.class);
			i.putExtra("premium", isPremium);
			startActivity(i);
			finish();
		}
	}
	
   /**
    * Builds the tiles and texts for idPregunta from a single join that returns one row per answer.
    * Each row draws a free grid slot from 0 to 3, redrawing until the slot is unused: slot 0 is
    * (20,300), 1 is (410,300), 2 is (20,385) and 3 is (410,385). Rows 1 to 4 go to mResp1 to
    * mResp4 in that order. It then creates the question text, picks the background from TIPO and
    * creates the countdown text and clock sprite.
    */
   private void CargarPregunta ()
   {
      // Acceso a Informacion de las preguntas
	   int tipo = 0;
      String pregunta = "";
      String respuesta;
      int correcta;
      int x = 0, y = 0;
      Vector<Integer> posicionesOcupadas = new Vector<Integer>();
      String SQL = "";
      // One row per answer; columns are read by index: 2 is the question, 3 the type, 5 the answer
      // text and 6 the correct flag.
      SQL = "SELECT P.ID_TARJETA, P.ID_PREGUNTA, P.PREGUNTA, P.TIPO, R.ID_RESPUESTA, R.RESPUESTA, R.CORRECTA " +
            "FROM PREGUNTAS P INNER JOIN RESPUESTAS R ON P.ID_PREGUNTA = R.ID_PREGUNTA " +
            "WHERE P.ID_PREGUNTA = " + idPregunta;

      BDSQL usdbh = new BDSQL(this, "DBEntrenadorTrivial", null, 1);
      SQLiteDatabase db = usdbh.getWritableDatabase();
      if (db != null)
      {
         Cursor c = db.rawQuery (SQL,  null);
         if (c.moveToFirst())
         {
        	int contador = 1;
            do
            {
               pregunta = c.getString(2);
               tipo = c.getInt(3);
               respuesta = c.getString(5);
               correcta = c.getInt(6);
               // nextInt() % 4 lies between -3 and 3, so the absolute value is a slot from 0 to 3;
               // for example -7 % 4 = -3 gives slot 3.
               int aux = Math.abs(mRand.nextInt() % 4);
               // Redraws until it finds a slot that no earlier row has taken, so two answers never
               // share a position.
               while (posicionesOcupadas.contains(aux))
            	   aux = Math.abs(mRand.nextInt() % 4);
               posicionesOcupadas.add(aux);

               switch (aux)
               {
               case 0:
                  x = 20;
                  y = 300;
                  break;
               case 1:
                  x = 410;
                  y = 300;
                  break;
               case 2:
                  x = 20;
                  y = 385;
                  break;
               case 3:
                  x = 410;
                  y = 385;
                  break;
               }
               
               // contador follows row order, so the first row returned becomes mResp1 whatever
               // slot it was given.
               if (contador == 1)
               {
            	   mResp1 = new Respuesta(x, y, mRespuestaTextureRegion, this.getVertexBufferObjectManager(), respuesta, correcta);
            	   // The text sits 10 px right and 18 px down inside its tile and wraps at 345 px.
            	   Resp1 = new Text(x + 10, y + 18, mFontResp, respuesta, new TextOptions(AutoWrap.WORDS, 345), this.getVertexBufferObjectManager());
               }
               if (contador == 2)
               {
            	   mResp2 = new Respuesta(x, y, mRespuestaTextureRegion, this.getVertexBufferObjectManager(), respuesta, correcta);
            	   Resp2 = new Text(x + 10, y + 18, mFontResp, respuesta, new TextOptions(AutoWrap.WORDS, 345), this.getVertexBufferObjectManager());
               }
               if (contador == 3)
               {
            	   mResp3 = new Respuesta(x, y, mRespuestaTextureRegion, this.getVertexBufferObjectManager(), respuesta, correcta);
            	   Resp3 = new Text(x + 10, y + 18, mFontResp, respuesta, new TextOptions(AutoWrap.WORDS, 345), this.getVertexBufferObjectManager());
               }
               if (contador == 4)
               {
            	   mResp4 = new Respuesta(x, y, mRespuestaTextureRegion, this.getVertexBufferObjectManager(), respuesta, correcta);
            	   Resp4 = new Text(x + 10, y + 18, mFontResp, respuesta, new TextOptions(AutoWrap.WORDS, 345), this.getVertexBufferObjectManager());
               }
               contador++;
            } while(c.moveToNext());
         }
         c.close();
         db.close();
         
         // Texts longer than 29 characters move up 9 px; for example one of 35 characters goes
         // from y+18 to y+9.
         if (Resp1.getText().length() > 29) {
        	 Resp1.setY(Resp1.getY() - 9);
         }
         if (Resp2.getText().length() > 29) {
        	 Resp2.setY(Resp2.getY() - 9);
         }
         if (Resp3.getText().length() > 29) {
        	 Resp3.setY(Resp3.getY() - 9);
         }
         if (Resp4.getText().length() > 29) {
        	 Resp4.setY(Resp4.getY() - 9);
         }
      }

      // y is reused for the question text, placed at y 100 and wrapped at 730 px.
      y = 100;

      Pregunta = new Text(20, y, mFont, pregunta, new TextOptions(AutoWrap.WORDS, 730), this.getVertexBufferObjectManager());
      
      // Cargar Fondo
      String Fondo = "";
      // TIPO values 1 to 6 each choose their own background image.
      if (tipo == 1)
    	  Fondo = "Tipo1.jpg";
      else if (tipo == 2)
    	  Fondo = "Tipo2.jpg";
      else if (tipo == 3)
    	  Fondo = "Tipo3.jpg";
      else if (tipo == 4)
    	  Fondo = "Tipo4.jpg";
      else if (tipo == 5)
    	  Fondo = "Tipo5.jpg";
      else if (tipo == 6)
    	  Fondo = "Tipo6.jpg";
      BitmapTextureAtlasTextureRegionFactory.setAssetBasePath ("gfx/Preguntas/");
      mFondoBackgroundTextureAtlas = new BitmapTextureAtlas (this.getTextureManager(), 1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
      mFondoBackgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset (mFondoBackgroundTextureAtlas, this, Fondo, 0, 0);
      mEngine.getTextureManager().loadTexture (mFondoBackgroundTextureAtlas);
      
      // Cargar Images
      Tiempo = new Text(674, 11, mFontTiempo, "0123456789 ", new TextOptions(HorizontalAlign.RIGHT), this.getVertexBufferObjectManager());
      Tiempo.setText("");
      Tiempo.setColor(Color.WHITE);
 	
      // Clock icon at (667,6), placed behind the countdown digits drawn at (674,11).
      mCronoTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 128, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
      mCronoTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset (mCronoTextureAtlas, this, "Crono.png", 0, 0);
      mEngine.getTextureManager().loadTexture (mCronoTextureAtlas);
      mCrono = new Sprite (667, 6, mCronoTextureRegion, this.getVertexBufferObjectManager());
   }

   // CREATE SCENE
   private void CrearEscenaPregunta ()
   {
      // Children are drawn in the order they are attached: background, tiles, question, answer
      // texts over the tiles, then the clock and digits. The scene itself is the touch listener,
      // and each tile's hit test runs in Respuesta.onAreaTouched. The clock shows only in modo 1
      // or 2, which also show the starting time and register timerCrono.
      mScene = new Scene();
      mScene.setBackgroundEnabled (false);
      mScene.attachChild (new Sprite (0, 0, mFondoBackgroundTextureRegion, this.getVertexBufferObjectManager()));
      mScene.setOnSceneTouchListener (this);
      mScene.setTouchAreaBindingOnActionDownEnabled (true);
      mScene.attachChild (mResp1);
      mScene.attachChild (mResp2);
      mScene.attachChild (mResp3);
      mScene.attachChild (mResp4);
      mScene.attachChild (Pregunta);
      mScene.attachChild (Resp1);
      mScene.attachChild (Resp2);
      mScene.attachChild (Resp3);
      mScene.attachChild (Resp4);
      mScene.attachChild (mCrono);
      mScene.attachChild (Tiempo);
      // The clock sprite is static, so skipping its updates costs nothing.
      mCrono.setIgnoreUpdate(true);
      mCrono.setVisible(false);
      if (modo == 1 || modo == 2) {
			mCrono.setVisible(true);
 			// Same three-digit padding as ActualizarCrono, so the first value shows before the
 			// first tick.
 			String str = Integer.toString(tiempo);
 			if (str.length() == 2) {
 				str = "0" + str;
 			}
 			if (str.length() == 1) {
 				str = "00" + str;
 			}
 			Tiempo.setText(str);
	    	try {
	    		// Auto-reset makes the handler fire every second instead of only once.
	    		timerCrono.setAutoReset(true);
	    		mEngine.registerUpdateHandler(timerCrono);
	    	}catch (Exception ex) {}
      }
   }

   /**
    * On the first back press, premium users finish at once. Otherwise, if the exit ad has not
    * reported loaded and the controller exists, it stops the music and calls loadAd with
    * exitAdtoCache cleared, so the ad callbacks finish the activity. If not, it finishes directly.
    * Later back presses return false, and other keys go to the superclass.
    */
   @Override
   public boolean onKeyDown (final int keyCode, final KeyEvent event) {
	   boolean exit = false;
	   if((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)){
		   if(this.pressBack <= 0) {
			   this.pressBack++;
			   detenerMusica = false;
			   if (isPremium) {
				   detenerMusica = false;
				   finish();
			   }
			   else {
				   if (!exitAdloaded && exitad != null) {
					   detenerMusica = true;
					   Intent music = new Intent();
					   music.setClass(this, MusicManager.class);
					   stopService(music);
					   // Once this is false, the onAdPaused or onAdFailed callbacks close the
					   // activity.
					   exitAdtoCache = false;
					   exitad.loadAd();
				   }
				   else {
					   detenerMusica = false;
					   finish();
				   }
			   }
			   return true;
		   }
	   }
	   else {
		   exit = super.onKeyDown(keyCode, event);
	   }
	   return exit;
   }
	
	// Activar musica cuando se vuelve a la aplicacion desde otra
   @Override
   public void onResumeGame() {
   	// Runs when the game comes back to the front: taps are re-enabled, the banner resumes, and
   	// music restarts if cfgSound.cfg's first line is empty or missing and nothing is playing.
   	super.onResumeGame();
   	touchHabilitado = true;
   	if (adView != null) {
    		adView.resume();
   	}
   	if (leerCfgSound().equals(""))
   		if (!MusicManager.isMediaPlaying())
   			startService (new Intent(this, MusicManager.class));
}

   // Detener la musica cuando pasa a background
   @Override
   public void onPauseGame()
   {
      // Stops music when the app is really going to the background; transitions inside the app
      // clear detenerMusica first. Resetting it means the next pause stops music again unless
      // someone clears it.
      if (detenerMusica)
    	  stopService(new Intent (PreguntasImparActivity.this, MusicManager.class));
      detenerMusica = true;
      if (adView != null) {
    		adView.pause();
      }
      super.onPauseGame();
   }

   @Override
   public void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback) throws Exception
   {
	   // The loading scene is built for every mode; only modo 1 opens on it.
	   mCargandoScene = new Scene();
	   mCargandoScene.setBackgroundEnabled (false);
	   mCargandoScene.attachChild (new Sprite (0, 0, mCargandoBackgroundTextureRegion, this.getVertexBufferObjectManager()));
	   
	   // Any modo other than 1 has its question loaded already in onCreateResources, so the game
	   // scene can be built and shown at once.
	   if (modo != 1) {
		   CrearEscenaPregunta ();
		   mSceneActual = eEscenas.GAME;
	   }
	   if (modo != 1)
		   pOnCreateSceneCallback.onCreateSceneFinished(mScene);
	   else
		   pOnCreateSceneCallback.onCreateSceneFinished(mCargandoScene);
   }
   
   /**
    * Returns the first line of cfgSound.cfg, or "" if the file is missing, empty or unreadable.
    */
   private String leerCfgSound() {
   	String line = null;
       	try {
       		InputStream in = openFileInput("cfgSound.cfg");
   		if ( in != null ) {
   			InputStreamReader input = new InputStreamReader(in);
   			BufferedReader buffreader = new BufferedReader(input);
   
   			line = buffreader.readLine();
      		in.close();
   		}
       	}
       	catch (Exception e) { }
       
       	if (line == null)
       		line = "";
   			
       	return line;
   }
   
   // POPULATE SCENE
   @Override
   public void onPopulateScene(Scene populateScene, OnPopulateSceneCallback onPopulateSceneCallback) throws Exception
   {
	   // In modo 1 a one-shot timer, which unregisters itself, loads the question after 5.01 s,
	   // builds the scene, switches to it and enables touches by setting GAME.
	   if (modo == 1)
		   mEngine.registerUpdateHandler(new TimerHandler(5.01f, new ITimerCallback()  {
				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					mEngine.unregisterUpdateHandler(pTimerHandler);
					CargarPregunta ();
					CrearEscenaPregunta ();
					mEngine.setScene(mScene);
					mSceneActual = eEscenas.GAME;
				}
		   }));
		   
      onPopulateSceneCallback.onPopulateSceneFinished();
   }

   // DESTROY
   @Override
   public void onDestroy()
   {
      // Releases the banner before the activity is destroyed.
      if (adView != null)
         adView.destroy();
      super.onDestroy();
   }
   
   // TOUCH EVENTS
   @Override
   public boolean onSceneTouchEvent(Scene scene, TouchEvent pTouchEvent)
   {
	   
      // Acts only while taps are enabled and the game scene is showing. Tiles are tested in order
      // 1 to 4 and the first hit wins. A hit disables taps, stores the result and, on the update
      // thread, animates the tile. A right answer plays OK and moves on 1.51 s later. A wrong one
      // plays KO and, in modo 0 with mostrarRespuestas on, marks the correct tile and waits 2.5 s.
      if (touchHabilitado && mSceneActual == eEscenas.GAME)
      {
         if (mResp1.onAreaTouched (pTouchEvent, pTouchEvent.getX(), pTouchEvent.getY()))
         {
            // TOCADO EN RESPUESTA1
            touchHabilitado = false;
            // Stores the result and stops the countdown right away, before the animation delay.
            ActualizarRespuesta(mResp1.getCorrecta());

            if (mResp1.getCorrecta() == 1)
            {
               // Sprite animation is started on the engine update thread, not on the thread
               // delivering the touch.
               runOnUpdateThread (new Runnable() {
                  @Override
                  public void run()
                  {
                     // A right answer animates over tiles 0 to 3 without looping.
                     mResp1.animate (new long[] {}, 0, 3, false, new AnimatedSprite.IAnimationListener() {
                        @Override
                        public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount)
                        {
                        }

                        @Override
                        public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex)
                        {
                        }

                        @Override
                        public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount)
                        {
                        }

                        @Override
                        public void onAnimationFinished(AnimatedSprite pAnimatedSprite)
                        {
                    	   mOK.play();
                    	   // The handler unregisters itself on its first tick, so
                    	   // SiguientePregunta runs only once.
                    	   mEngine.registerUpdateHandler(new TimerHandler(1.51f, new ITimerCallback()  {
                    	   		@Override
                    	   		public void onTimePassed(TimerHandler pTimerHandler) {
                    	   			mEngine.unregisterUpdateHandler(pTimerHandler);
                    	   			SiguientePregunta ();
                    	   		}
                    	     }));
                        }
                     });
                  }
               });
            } else {
               // DESHABILITAR RESPUESTA MARCAR CORRECTA Y CARGAR SIGUIENTE PREGUNTA
               runOnUpdateThread (new Runnable() {
                  @Override
                  public void run()
                  {
                     // A wrong answer animates over tiles 0 to 4 without looping.
                     mResp1.animate (new long[] {}, 0, 4, false, new AnimatedSprite.IAnimationListener() {
                        @Override
                        public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount)
                        {
                        }

                        @Override
                        public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex)
                        {
                        }

                        @Override
                        public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount)
                        {
                        }

                        @Override
                        public void onAnimationFinished(AnimatedSprite pAnimatedSprite)
                        {
                     	   mKO.play();
                     	   // The default delay before moving on; it grows to 2.5 s when the
                     	   // correct tile is also shown.
                     	   float tiempoSiguiente = 1.51f;
                     	   if (mostrarRespuestas && modo == 0) {
                     		  tiempoSiguiente = 2.5f;
                     		  Respuesta correcta = null; 
                     		  // Searches tiles 1 to 4 for the one flagged correct and switches it
                     		  // to tile 1.
                     		  if (mResp1.getCorrecta() == 1)
                     			  correcta = mResp1;
                     		  else if (mResp2.getCorrecta() == 1)
                     			  correcta = mResp2;
                     		  else if (mResp3.getCorrecta() == 1)
                     			  correcta = mResp3;
                     		  else if (mResp4.getCorrecta() == 1)
                     			  correcta = mResp4;
                     		  correcta.setCurrentTileIndex(1);
                     	   }
                     	   
                     	   mEngine.registerUpdateHandler(new TimerHandler(tiempoSiguiente, new ITimerCallback()  {
                   	   		@Override
                   	   		public void onTimePassed(TimerHandler pTimerHandler) {
                   	   			mEngine.unregisterUpdateHandler(pTimerHandler);
                   	   			SiguientePregunta ();
                   	   		}
                   	     }));
                        }
                     });
                  }
               });
            }
            return true;
         } else if (mResp2.onAreaTouched (pTouchEvent, pTouchEvent.getX(), pTouchEvent.getY()))
         {
            // TOCADO EN RESPUESTA2
            touchHabilitado = false;
            ActualizarRespuesta(mResp2.getCorrecta());

            if (mResp2.getCorrecta() == 1)
            {
               runOnUpdateThread (new Runnable() {
                  @Override
                  public void run()
                  {
                     mResp2.animate (new long[] {}, 0, 3, false, new AnimatedSprite.IAnimationListener() {
                        @Override
                        public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount)
                        {
                        }

                        @Override
                        public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex)
                        {
                        }

                        @Override
                        public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount)
                        {
                        }

                        @Override
                        public void onAnimationFinished(AnimatedSprite pAnimatedSprite)
                        {
                     	   mOK.play();
                     	  // Fires once after 1.51 s and then opens the next question.
                     	  mEngine.registerUpdateHandler(new TimerHandler(1.51f, new ITimerCallback()  {
             	   			@Override
             	   			public void onTimePassed(TimerHandler pTimerHandler) {
             	   				mEngine.unregisterUpdateHandler(pTimerHandler);
             	   				SiguientePregunta ();
             	   			}
             	     	}));
                        }
                     });
                  }
               });
            } else {
               runOnUpdateThread (new Runnable() {
                  @Override
                  public void run()
                  {
                     mResp2.animate (new long[] {}, 0, 4, false, new AnimatedSprite.IAnimationListener() {
                        @Override
                        public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount)
                        {
                        }

                        @Override
                        public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex)
                        {
                        }

                        @Override
                        public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount)
                        {
                        }

                        @Override
                        public void onAnimationFinished(AnimatedSprite pAnimatedSprite)
                        {
                     	   mKO.play();
                     	  float tiempoSiguiente = 1.51f;
                       	   // Shows the correct tile only in modo 0 with the option on; the timed
                       	   // modes move on after 1.51 s.
                       	   if (mostrarRespuestas && modo == 0) {
                       		  tiempoSiguiente = 2.5f;
                       		  Respuesta correcta = null; 
                       		  if (mResp1.getCorrecta() == 1)
                       			  correcta = mResp1;
                       		  else if (mResp2.getCorrecta() == 1)
                       			  correcta = mResp2;
                       		  else if (mResp3.getCorrecta() == 1)
                       			  correcta = mResp3;
                       		  else if (mResp4.getCorrecta() == 1)
                       			  correcta = mResp4;
                       		  correcta.setCurrentTileIndex(1);
                       	   }
                     	  
                      	   mEngine.registerUpdateHandler(new TimerHandler(tiempoSiguiente, new ITimerCallback()  {
                    	   		@Override
                    	   		public void onTimePassed(TimerHandler pTimerHandler) {
                    	   			mEngine.unregisterUpdateHandler(pTimerHandler);
                    	   			SiguientePregunta ();
                    	   		}
                    	     }));
                        }
                     });
                  }
               });
            }
            return true;
         } else if (mResp3.onAreaTouched (pTouchEvent, pTouchEvent.getX(), pTouchEvent.getY()))
         {
            // TOCADO EN RESPUESTA3
            touchHabilitado = false;
            ActualizarRespuesta(mResp3.getCorrecta());

            if (mResp3.getCorrecta() == 1)
            {
               runOnUpdateThread (new Runnable() {
                  @Override
                  public void run()
                  {
                     mResp3.animate (new long[] {}, 0, 3, false, new AnimatedSprite.IAnimationListener() {
                        @Override
                        public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount)
                        {
                        }

                        @Override
                        public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex)
                        {
                        }

                        @Override
                        public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount)
                        {
                        }

                        @Override
                        public void onAnimationFinished(AnimatedSprite pAnimatedSprite)
                        {
                     	   mOK.play();
                     	  mEngine.registerUpdateHandler(new TimerHandler(1.51f, new ITimerCallback()  {
         	   					@Override
         	   					public void onTimePassed(TimerHandler pTimerHandler) {
         	   						mEngine.unregisterUpdateHandler(pTimerHandler);
 									SiguientePregunta ();
         	   					}
         	     				}));
                        }
                     });
                  }
               });
            } else {
               runOnUpdateThread (new Runnable() {
                  @Override
                  public void run()
                  {
                     mResp3.animate (new long[] {}, 0, 4, false, new AnimatedSprite.IAnimationListener() {
                        @Override
                        public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount)
                        {
                        }

                        @Override
                        public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex)
                        {
                        }

                        @Override
                        public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount)
                        {
                        }

                        @Override
                        public void onAnimationFinished(AnimatedSprite pAnimatedSprite)
                        {
                     	   mKO.play();
                     	  float tiempoSiguiente = 1.51f;
                       	   if (mostrarRespuestas && modo == 0) {
                       		  tiempoSiguiente = 2.5f;
                       		  Respuesta correcta = null; 
                       		  if (mResp1.getCorrecta() == 1)
                       			  correcta = mResp1;
                       		  else if (mResp2.getCorrecta() == 1)
                       			  correcta = mResp2;
                       		  else if (mResp3.getCorrecta() == 1)
                       			  correcta = mResp3;
                       		  else if (mResp4.getCorrecta() == 1)
                       			  correcta = mResp4;
                       		  correcta.setCurrentTileIndex(1);
                       	   }
                     	  
                     	   mEngine.registerUpdateHandler(new TimerHandler(tiempoSiguiente, new ITimerCallback()  {
                   	   		@Override
                   	   		public void onTimePassed(TimerHandler pTimerHandler) {
                   	   			mEngine.unregisterUpdateHandler(pTimerHandler);
                   	   			SiguientePregunta ();
                   	   		}
                   	     }));
                     	 
                        }
                     });
                  }
               });
            }
            return true;
         } else if (mResp4.onAreaTouched (pTouchEvent, pTouchEvent.getX(), pTouchEvent.getY()))
         {
            // TOCADO EN RESPUESTA4
            touchHabilitado = false;
            ActualizarRespuesta(mResp4.getCorrecta());

            if (mResp4.getCorrecta() == 1)
            {
               runOnUpdateThread (new Runnable() {
                  @Override
                  public void run()
                  {
                     mResp4.animate (new long[] {}, 0, 3, false, new AnimatedSprite.IAnimationListener() {
                        @Override
                        public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount)
                        {
                        }

                        @Override
                        public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex)
                        {
                        }

                        @Override
                        public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount)
                        {
                        }

                        @Override
                        public void onAnimationFinished(AnimatedSprite pAnimatedSprite)
                        {
                        	mOK.play();
                        	mEngine.registerUpdateHandler(new TimerHandler(1.51f, new ITimerCallback()  {
            	   				@Override
            	   				public void onTimePassed(TimerHandler pTimerHandler) {
            	   					mEngine.unregisterUpdateHandler(pTimerHandler);
            	   					SiguientePregunta ();
            	   				}
            	     		}));
                        }
                     });
                  }
               });
            } else {
               runOnUpdateThread (new Runnable() {
                  @Override
                  public void run()
                  {
                     mResp4.animate (new long[] {}, 0, 4, false, new AnimatedSprite.IAnimationListener() {
                        @Override
                        public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount)
                        {
                        }

                        @Override
                        public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex)
                        {
                        }

                        @Override
                        public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount)
                        {
                        }

                        @Override
                        public void onAnimationFinished(AnimatedSprite pAnimatedSprite)
                        {
                     	   mKO.play();
                     	  float tiempoSiguiente = 1.51f;
                       	   if (mostrarRespuestas && modo == 0) {
                       		  tiempoSiguiente = 2.5f;
                       		  Respuesta correcta = null; 
                       		  if (mResp1.getCorrecta() == 1)
                       			  correcta = mResp1;
                       		  else if (mResp2.getCorrecta() == 1)
                       			  correcta = mResp2;
                       		  else if (mResp3.getCorrecta() == 1)
                       			  correcta = mResp3;
                       		  else if (mResp4.getCorrecta() == 1)
                       			  correcta = mResp4;
                       		  correcta.setCurrentTileIndex(1);
                       	   }
                     	  
                     	   mEngine.registerUpdateHandler(new TimerHandler(tiempoSiguiente, new ITimerCallback()  {
                   	   		@Override
                   	   		public void onTimePassed(TimerHandler pTimerHandler) {
                   	   			mEngine.unregisterUpdateHandler(pTimerHandler);
                   	   			SiguientePregunta ();
                   	   		}
                   	     }));
                     	 
                        }
                     });
                  }
               });
            }
         }
         // Consumes the event whenever the game scene is active, even when the tap missed every
         // tile.
         return true;
      }
      return false;
   }

   // Funciones creadas por el usuario
   // SIGUIENTE PREGUNTA
   private void SiguientePregunta()
   {
	   // Picks the next question: modo 0 takes idPregunta + 1, for example 41 becomes 42, and
	   // modes 1 and 2 draw a random one. If that id exists with VISIBLE not 0, it opens
	   // PreguntasParActivity with the shared state. Otherwise it only finishes.
	   int tarjetaPregunta = 1;
      idPregunta ++;
      if (modo == 1 || modo == 2) {
    	  idPregunta = DamePreguntaAlAzar ();
      }
      
	      BDSQL usdbh = new BDSQL(this, "DBEntrenadorTrivial", null, 1);
	      SQLiteDatabase db = usdbh.getWritableDatabase();
	      if (db != null)
	      {
		      Cursor c = db.rawQuery("SELECT VISIBLE FROM PREGUNTAS WHERE ID_PREGUNTA = " + Integer.toString(idPregunta), null);
		      if (c.moveToFirst()) {
		    	  // A missing row or a VISIBLE value of 0 both stop the chain; the activity then
		    	  // finishes without opening another.
		    	  if (c.getInt(0) == 0)
		    		  tarjetaPregunta = 0;
		      }
		      else
		    	  tarjetaPregunta = 0;
		      c.close();  
	      }
	      db.close();
      
      if (tarjetaPregunta == 1)
      {
    	  // The next screen gets modo 2, so it builds its question at once instead of showing the
    	  // loading scene.
    	  if (modo == 1)
    		  modo = 2;
    	  detenerMusica = false;
	      Intent i =new Intent(getApplicationContext(), PreguntasParActivity.class);
	      i.putExtra("pregunta", idPregunta);
	      i.putExtra("modo", modo);
	      i.putExtra("tiempo", tiempo);
	      i.putExtra("preguntas", preguntas);
	      i.putExtra("premium", isPremium);
	      i.putExtra("tarjetaIni", tarjetaInicial);
	      i.putExtra("tarjetaFin", tarjetaFinal);
	      startActivity(i);
      }
      finish();
   }

   /**
    * Draws a random visible question id not yet listed in preguntas, then appends it. GROUP_CONCAT
    * gathers every visible id into one string that is split into the candidates. On any exception
    * it prints the trace and returns the last drawn value, which starts at 1.
    */
   private int DamePreguntaAlAzar() {
	   int pregunta = 1;
	   int maxPregunta = 1;
	   String[] visibles = {"1"};
	   try {
		   BDSQL usdbh = new BDSQL(this, "DBEntrenadorTrivial", null, 1);
		   SQLiteDatabase db = usdbh.getWritableDatabase();
		   if (db != null)
		   {
			   Cursor cVisibles = db.rawQuery(" SELECT GROUP_CONCAT(ID_PREGUNTA) FROM PREGUNTAS WHERE VISIBLE = 1 ", null);
	   	    	if (cVisibles.moveToFirst()) {
	   	    		visibles = cVisibles.getString(0).split(",");
	   	    		maxPregunta = visibles.length;				   		
	   	    	}
	   	    	cVisibles.close();
	   	    	db.close();
		   }
	   	    	
	   	    String[] arrayPreguntas = preguntas.split(",");
	   	    Boolean repetida = true;
	   	    // The reset value "0" takes one slot in the list, so length - 1 counts the ids asked.
	   	    // For example, with visible {3,5,8} and preguntas "0,5,3,8", 4 - 1 = 3 matches, and
	   	    // the list restarts as "0".
	   	    if (maxPregunta == arrayPreguntas.length - 1)
	   	    	preguntas = "0";
	   	    arrayPreguntas = preguntas.split(",");
	   	    // Keeps drawing until the id is missing from the list; for example, with visible
	   	    // {3,5,8} and "0,5", only 3 or 8 can be accepted.
	   	    while (repetida) {
	   	    	pregunta = Integer.parseInt(visibles[mRand.nextInt(maxPregunta)]);
	   	    	repetida = false;
	   	        for(int i = 0; i < arrayPreguntas.length ; i++){
	   	        	int posicion = Integer.valueOf(arrayPreguntas[i]).intValue();
	   	        	if (posicion == pregunta) {
	   	        			repetida = true;
	   	        		break;
	   	        	}
	   	        }   		    
	   	    }
	   	    // The chosen id is added so later draws in the run skip it.
	   	    preguntas = preguntas + "," +  Integer.toString(pregunta); 
	   } 
	   catch(Exception ex)
	   {
		   ex.printStackTrace();
	   }
	   return pregunta;
   }
   
   // ACTUALIZAR RESULTADO
   private void ActualizarRespuesta (int respuesta)
   {
	   // In timed modes it unregisters the countdown first so the clock stops at the moment of the
	   // answer. In modo 0 it reads the highest JUGADA of this question's card before marking the
	   // question as played. It also sets ACERTADA, and sets ACERTADA_PRIMER_INTENTO only on the
	   // first play. Other modes add one to OK_CR or KO_CR in AUXILIARES.
	   if (modo == 1 || modo == 2) {
	    	try {
	    		mEngine.unregisterUpdateHandler(timerCrono);
	    		mEngine.unregisterUpdateHandler(timerCrono);
	    	}catch(Exception ex)
	    	{
	    		Log.d("Entrenador", "Error al unregister timer. " + ex.getMessage());
	    	}
	   }
      
      int jugada = 0;
      String SQL = "";

      BDSQL usdbh = new BDSQL(this, "DBEntrenadorTrivial", null, 1);
      SQLiteDatabase db = usdbh.getWritableDatabase();
      if (db != null)
      {
    	  if (modo == 0) {
		      // Read before the UPDATE below, so a 0 here means no question of this card had been
		      // played before this answer.
		      Cursor c = db.rawQuery("SELECT MAX(JUGADA) FROM PREGUNTAS WHERE ID_TARJETA = (SELECT ID_TARJETA FROM PREGUNTAS WHERE ID_PREGUNTA = " + idPregunta + ")", null);
		      if (c.moveToFirst()) {
		         jugada = c.getInt(0);
		      }
		      c.close();  
		      // The CASE keeps the first recorded result: once JUGADA is 1,
		      // ACERTADA_PRIMER_INTENTO keeps its value and only ACERTADA changes.
		      SQL = "UPDATE PREGUNTAS " +
		            "SET ACERTADA = " + respuesta + ", " +
		            "ACERTADA_PRIMER_INTENTO = CASE " +
		            " WHEN JUGADA = 0 THEN " + respuesta + " " +
		            " ELSE ACERTADA_PRIMER_INTENTO END, " +
		            "JUGADA = 1 WHERE ID_PREGUNTA = " + idPregunta + " ";
		      db.execSQL (SQL);
    	  }
    	  else {
    		  if (respuesta == 1) {
    			  SQL = "UPDATE AUXILIARES " +
    		            "SET OK_CR = OK_CR + 1 ";
    		      db.execSQL (SQL);
    		  }
    		  else {
    			  SQL = "UPDATE AUXILIARES " +
    		            "SET KO_CR = KO_CR + 1 ";
    		      db.execSQL (SQL);
    		  }
    	  }
      }
      db.close();
      // Quedan menos de tres tarjetas nuevas por aprender?
      if (jugada == 0 && modo == 0) {
    	  if (NumeroTarjetasDisponiblesPorTarjeta() < 3)
    		  GuardarTiempo();
      }
   }
   
   /**
    * Saves the current time in milliseconds through saveFromFile. It writes when loadFromFile
    * finds nothing stored, and otherwise only when the stored time is later than now. Parse errors
    * are printed and nothing is written.
    */
   private void GuardarTiempo ()
   {
	   Date date = new Date();
	   String ultFechaStr = loadFromFile();

	   if (ultFechaStr == "") {
		   // Guardar fecha
		   try {
			saveFromFile(Long.toString(date.getTime()));
		   } catch (FileNotFoundException e) {
			e.printStackTrace();
		   }
	   }
	   else {
		   try {
			   long ultMilis = Long.parseLong(ultFechaStr);
			   if (date.getTime() - ultMilis < 0) {
				   // Guardar fecha
				   saveFromFile(Long.toString(date.getTime()));
			   }				   
		   }
		   catch (Exception ex) {
			   ex.printStackTrace();
		   }
	   }
   }
   
   /**
    * Saves a string under key in this activity's private preferences; commit writes it before
    * returning.
    */
   private void saveData(String key, String valor) {
	    SharedPreferences.Editor spe = getPreferences(MODE_PRIVATE).edit();
	    spe.putString(key, valor);
	    spe.commit();
	  }
   
   /**
    * Reads the string saved by saveData, or "" when the key is missing.
    */
   private String loadData(String key) {
	    SharedPreferences prefs = getPreferences(MODE_PRIVATE);
	    return prefs.getString(key, "");
	  }
   
   /**
    * Wraps text into lines of at most length characters and recurses on the rest. It drops leading
    * spaces and tabs, splits at an existing line break inside the limit, or else at the last
    * space, tab or hyphen at or before length. If none exists it cuts at length. Example with
    * length 8: "uno dos tres" breaks at index 7 into "uno dos" and "tres".
    */
   private static String wordWrap(String in, int length)
   {
      // Hay tabulador al inicio??
      while (in.length() > 0 && (in.charAt(0) == '\t' || in.charAt(0) == ' '))
         in = in.substring(1);

      if (in.length() < length)
         return in;

      // Hay salto de linea dentro de la longitud indicada?
      if (in.substring (0, length).contains (newline))
         return in.substring (0, in.indexOf(newline)).trim() + newline +
               wordWrap (in.substring (in.indexOf("\n") + 1), length);

      // Separar por los espacios
      int spaceIndex = Math.max(Math.max(in.lastIndexOf (" ", length), in.lastIndexOf("\t", length)),
                                in.lastIndexOf ("-", length));
      // A run with no break character is cut hard at the limit.
      if (spaceIndex == -1)
         spaceIndex = length;

      return in.substring (0, spaceIndex).trim() + newline + wordWrap (in.substring (spaceIndex), length);       
   }
   
   /**
    * Encodes dato with cifra and overwrites FILENAME; write errors are only logged.
    */
   private void saveFromFile (String dato) throws FileNotFoundException {
	    if (claveEncriptacion.length() == 0) return; // sin clave de licencia no se guarda
	    FileOutputStream fos = openFileOutput (FILENAME, MODE_PRIVATE);
	    
	    try {
	        fos.write(cifra(dato, claveEncriptacion).getBytes());
	        fos.close();
	    } catch (IOException e) {
	    	Log.e("Trivial", e.getMessage() + e.getLocalizedMessage() + e.getCause());
	    }
	  }
   
   /**
    * Reads FILENAME and keeps its last line, decoding it with descifra when there is one. A
    * missing or unreadable file gives "".
    */
   private String loadFromFile() {
		 String dato = "";
		  
		    try {
		      InputStream in = openFileInput(FILENAME);
		        
		      if ( in != null ) {
		        InputStreamReader input = new InputStreamReader(in);
		        BufferedReader buff = new BufferedReader(input);
		        String line;
		            
		        while (( line = buff.readLine()) != null ) 
		          dato = line;
		            
		        in.close();
		      }
		    } catch (Exception e) {
		      e.printStackTrace();
		    }
		    
		    if (dato != "") {
		    	dato = descifra (dato, claveEncriptacion);
		    }
		    return dato;
		  }
   
   /**
    * XORs each character with the key character at the same position modulo the key length, then
    * writes the result as two hex digits. Example: 'A' (0x41) with key char 'B' (0x42) gives 0x03,
    * which is written as "03".
    */
   public static String cifra (String cadena, String clave) {
		String resultado = new String ("");
		for (int i = 1; i <= cadena.length(); i++) {
			String CAR = Mid(cadena, i, 1);
			char[] car = CAR.toCharArray();
			String Codigo = Mid(clave, ((i - 1) % clave.length()) + 1, 1);
			char[] codigo = Codigo.toCharArray();
			
			// Prefixing "0" and taking the last two characters pads values below 0x10 to two
			// digits, so 0x3 becomes "03".
			resultado = resultado + Right("0" + Integer.toHexString(codigo[0] ^ car[0]), 2);
		}

		return resultado;
   }
   
   /**
    * Undoes cifra: it takes two hex digits at a time and XORs them with the key character for that
    * pair, where j counts pairs. Example: "03" with key char 'B' gives 0x41, which is 'A'.
    */
   public static String descifra (String cadena, String clave)
   {
	   String resultado = new String ("");
       for (int i = 1, j = 1; i <= cadena.length(); i += 2, j++)
       {
           String CAR = Mid (cadena, i, 2);
           char[] car = CAR.toCharArray();
           String Codigo  = Mid (clave, ((j - 1) % clave.length()) + 1, 1);
           char[] codigo = Codigo.toCharArray();

           resultado += (char)(codigo[0] ^ Integer.parseInt(CAR, 16));
       }
      
       return resultado;
   }
   
   /**
    * One-based substring in the style of BASIC: Mid("abcd", 2, 2) returns "bc".
    */
   public static String Mid(String cad, int start, int length) {
       return cad.substring(start - 1, (start + length) - 1);
   }
   
   /**
    * Last count characters, found by reversing, taking the front and reversing again: Right("0a3",
    * 2) returns "a3".
    */
   public static String Right(String cad, int count) {
       return (reverse(reverse(cad).substring(0, count)));
   }
   
   /**
    * Builds the string in reverse order, one character at a time.
    */
   public static String reverse(String source) {
       int i, len = source.length();
      StringBuffer dest = new StringBuffer(len);

      for (i = (len - 1); i >= 0; i--)
       dest.append(source.charAt(i));
       return dest.toString();
   }
   
   /**
    * Counts the visible cards whose highest JUGADA is 0, meaning none of their questions has been
    * played. Errors are printed and give 0.
    */
   private int NumeroTarjetasDisponiblesPorTarjeta() {
	    int resultado = 0;
	    try {
		    BDSQL usdbh = new BDSQL(this, "DBEntrenadorTrivial", null, 1);
		    SQLiteDatabase db = usdbh.getWritableDatabase();
		    if (db != null)
		    {
			    Cursor c = db.rawQuery("SELECT COUNT(DISTINCT ID_TARJETA) FROM (SELECT MAX(JUGADA) JUGADA, ID_TARJETA FROM PREGUNTAS WHERE VISIBLE = 1 GROUP BY ID_TARJETA) T WHERE JUGADA = 0", null);
			    if (c.moveToFirst()) {
			    	resultado = c.getInt(0);				   		
			    }
			    c.close();
			    db.close();		    	
		 }
	    } 
	    catch(Exception ex)
	    {
		   ex.printStackTrace();
	    }
	    return resultado;
	 } 
   
   /**
    * Returns the first line of cfgRespuestas.cfg, or "" if the file is missing, empty or
    * unreadable.
    */
   private String leerCfgRespuestas() {
    	String line = null;
        	try {
  		InputStream in = openFileInput("cfgRespuestas.cfg");    
    		if ( in != null )
    		{
    			InputStreamReader input = new InputStreamReader(in);
    			BufferedReader buff = new BufferedReader(input);
    		
    			line = buff.readLine();
    			in.close();
    		}
        	}
        	catch (Exception e) {
        		
        	}
        
        	if (line == null)
        		line = "";
    			
        	return line;
   }
   
   /**
    * Replaces the engine's default view with a FrameLayout that holds the render surface plus a
    * top-centred banner. The banner is added second, so it draws above the game. Once the ad
    * loads, premium users get the banner hidden; for others the layout is requested again.
    */
   @Override
   @SuppressLint("NewApi")
   protected void onSetContentView() {
	   final FrameLayout frameLayout = new FrameLayout(this);
	   final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT, Gravity.FILL);
	   final FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER);
	   // Create an ad.
	   adView = new AdView(this);
	   adView.setAdUnitId("");
	   adView.setAdSize(AdSize.BANNER);
	   adView.setVisibility(View.VISIBLE);
	   adView.refreshDrawableState();

	   // Create an ad request. Check logcat output for the hashed device ID to
	   // get test ads on a physical device.
	   AdRequest adRequest = new AdRequest.Builder()
	       .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	       .build();

	   // Start loading the ad in the background.
	   adView.loadAd(adRequest);
	   // On API levels above 10 the banner uses a software layer.
	   if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
		   adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	   }

	   this.mRenderSurfaceView = new RenderSurfaceView(this);
	   this.mRenderSurfaceView.setRenderer(mEngine, this);
	   final FrameLayout.LayoutParams surfaceViewLayoutParams = new FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.FILL_PARENT, android.widget.FrameLayout.LayoutParams.FILL_PARENT);
	   surfaceViewLayoutParams.gravity = Gravity.CENTER;
	   frameLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);
	   frameLayout.addView(adView, adViewLayoutParams);
	   adView.setAdListener(new com.google.android.gms.ads.AdListener() { 
	        @Override
	        public void onAdLoaded() {
	            super.onAdLoaded();
	            // Visibility and layout changes are posted to the UI thread because ad callbacks
	            // may arrive on another thread.
	            runOnUiThread(new Runnable() {
	                public void run() {
	                	if (isPremium)
	                		adView.setVisibility(View.GONE);
	                	else
	                		frameLayout.requestLayout();
	                }
	            });                
	        }
	    });
	   this.setContentView(frameLayout, frameLayoutLayoutParams);
	}

	/**
	 * Hides the banner through runOnUiThread, since Android view changes must happen on the UI
	 * thread and this is called from onCreateResources.
	 */
	private void setVisibility() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (adView != null)
					adView.setVisibility(View.GONE);
			}
		});				
	}
	
	// CLASE INTERNA Respuesta
   public class Respuesta extends AnimatedSprite
   {
      /**
       * Respuesta is an animated answer tile that stores its text and a correct flag, where 1
       * means right as the touch code tests it. The value comes from the RESPUESTAS row.
       */
      private String respuesta;
      private int correcta;

      private void setRespuesta (String value)
      {
         respuesta = value;
      }

      private String getRespuesta()
      {
         return respuesta;
      }

      private void setCorrecta (int value)
      {
         correcta = value;
      }

      private int getCorrecta()
      {
         return correcta;
      }

      public Respuesta (float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, final String respuesta, final int correcta)
      {
         super (pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
         setRespuesta (respuesta);
         setCorrecta (correcta);
      }

      /**
       * Hit test in scene coordinates that ignores the local arguments; a touch counts only
       * strictly inside the bounds, so edge pixels miss. onSceneTouchEvent calls it directly, and
       * it is not registered as a touch area.
       */
      @Override
      public boolean onAreaTouched (TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
      {
         if (pSceneTouchEvent.getX() > getX() && pSceneTouchEvent.getX() < getX() + getWidth() &&
             pSceneTouchEvent.getY() > getY() && pSceneTouchEvent.getY() < getY() + getHeight())
            return true;
         else
            return false;
      }
   }
}
