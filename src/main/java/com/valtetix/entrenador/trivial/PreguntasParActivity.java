/*
 * Shows one trivia question with four shuffled answers as an AndEngine scene, then usually starts
 * PreguntasImparActivity for the following question. The launch extras carry the question id, a
 * mode, the seconds left, the comma list of asked ids, the premium flag and a card range.
 * CargarPregunta reads the question and its answers from SQLite and CrearEscenaPregunta builds the
 * scene from them, either at once or, in mode 1, about five seconds after a loading screen. A
 * touch on an answer records the result with ActualizarRespuesta, animates that answer and, after
 * a pause, SiguientePregunta picks the next id and forwards every extra. Modes 1 and 2 also run a
 * one-second countdown that ends in ResultadoCronoActivity, while banner and exit ads, background
 * music and an XOR-encoded timestamp file are handled alongside.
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

/**
 * The activity is its own scene touch listener, so every touch on the question scene goes to
 * onSceneTouchEvent, which tests the four answer sprites by hand.
 */
public class PreguntasParActivity extends BaseGameActivity  implements IOnSceneTouchListener{
	protected Scene mScene, mCargandoScene;
	/**
	 * When false, the next onPauseGame leaves the MusicManager service running. It is cleared just
	 * before moving to another screen of the game and set back to true after each pause.
	 */
	private boolean detenerMusica=true;	
	
	
	/**
	 * Interstitial shown when leaving with Back. It is cached in onCreate and shown from
	 * onKeyDown.
	 */
	private AdController exitad;
	/**
	 * Set by the exit ad's onAdLoaded callback and read by onKeyDown to choose between finishing
	 * at once and requesting the ad.
	 */
	private boolean exitAdloaded = false;
	/**
	 * True while the exit ad is only being cached, so its failed or paused callbacks don't close
	 * the activity. onKeyDown sets it to false just before requesting the ad for display.
	 */
	private boolean exitAdtoCache= false; 
	/**
	 * Banner over the game view. It is built in onSetContentView and paused, resumed and destroyed
	 * with the game lifecycle.
	 */
	private AdView adView;
	
    /**
     * Fixes the game to landscape on an 800x480 camera, with FillResolutionPolicy stretching it to
     * the whole screen, and asks for both sound and music support.
     */
    @Override
    public EngineOptions onCreateEngineOptions()
    {
        // Creación de la cámara
        mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
         
        // Creación de las opciones del engine
        EngineOptions engineOptions = new EngineOptions(true, ScreenOrientation.LANDSCAPE_FIXED, new FillResolutionPolicy(), mCamera);
         
        // Conseguimos permiso de sonido
        engineOptions.getAudioOptions().setNeedsSound(true);
        engineOptions.getAudioOptions().setNeedsMusic(true);
        
        return engineOptions;
    }
    
 // ==========================================================
    // Constantes
    // ==========================================================
     
    private static final int CAMERA_WIDTH = 800;
    private static final int CAMERA_HEIGHT = 480;
    
 // ==========================================================
    // Variables
    // ==========================================================
    private eEscenas mSceneActual = eEscenas.CARGANDO;
    private Camera mCamera;
    /**
     * Id of the question shown. SiguientePregunta adds one to it, or replaces it with a random
     * visible id in the timed modes.
     */
    private int idPregunta = 0;
    /**
     * Mode read from the extras. Mode 0 records results per question in PREGUNTAS, modes 1 and 2
     * run the countdown and only count hits and misses in AUXILIARES, and mode 1 also shows the
     * loading screen first and is passed on as mode 2.
     */
    private int modo = 0;
    private int tiempo = 0; // Tiempo restante del crono en los modos 1 y 2
    /**
     * Comma-separated ids already asked in the timed modes. DamePreguntaAlAzar reads and extends
     * it, and it travels to the next activity through the extras.
     */
    private String preguntas = "";
    /**
     * Premium hides the banner and skips the exit ad on Back.
     */
    private boolean isPremium = false;
    /**
     * Lets only the first touch on an answer count. It is cleared on that touch, and it is set
     * again only in onResumeGame or in the next activity, since this one finishes.
     */
    private boolean touchHabilitado = true; 
    
    private String FILENAME = "sysTrivial"; //Archivo de configuracion para guardar la ultima vez que jugo
    
    // ==========================================================
    // Elementos para la pantalla de Carga
    // ==========================================================
     
    // Contendrá la imagen de fondo general
    private BitmapTextureAtlas mCargandoBackgroundTextureAtlas;
    // Contendrá la textura de la pantalla de carga
    private TextureRegion mCargandoBackgroundTextureRegion;
    

    // Contendrá las respuestas
    private BitmapTextureAtlas mRespuestaTextureAtlas;
    // Contendrá la imagen de la respuesta
    private TiledTextureRegion mRespuestaTextureRegion;
    
    /**********************************************************
     * Variables de las respuestas
     * *******************************************************/
    private Respuesta mResp1, mResp2, mResp3, mResp4;
    
    /**********************************************************
     * Variables del crono 
     * ********************************************************/
    private BitmapTextureAtlas mCronoTextureAtlas;
    /**
     * The clock sprite and the 1-second timer are built once. The sprite is shown and the timer
     * registered only in the timed modes.
     */
    private TextureRegion mCronoTextureRegion;
    private Sprite mCrono;
    private TimerHandler timerCrono;
    
    /**********************************************************
     * Variables para los textos 
     * ********************************************************/
    private BitmapTextureAtlas font_texture, font_textureResp, font_tiempo; // Bitmap que almacena la fuente
    /**
     * Three fonts: 23 px white for the question, 20 px black for the answers and 60 px white for
     * the countdown digits.
     */
    private Font mFont, mFontResp, mFontTiempo; // Objeto Font que vamos a utilizar
    private Text Pregunta, Resp1, Resp2, Resp3, Resp4, Tiempo; // Objeto Text que vamos a utilizar
    
  //Sonido
    private Sound mClickSnd, mOK, mKO;
    
    
    
    /**
     * Category of the shown question, taken from the P.TIPO column. It picks the background image
     * and, in mode 0, a value of 6 stops SiguientePregunta from opening another question.
     */
    private int tipo = 0;
    

    
    /**
     * Counts Back presses so onKeyDown acts only on the first one.
     */
    private int pressBack=0;
    private long tiempoInicio = 2000;
    
    /**
     * Background picked by question type. It is loaded in CargarPregunta and drawn first in
     * CrearEscenaPregunta.
     */
    private BitmapTextureAtlas mFondoBackgroundTextureAtlas;
    private TextureRegion mFondoBackgroundTextureRegion;
    
	/**********************************************************
	 * Definición de Enumeración para las escenas
	 * ********************************************************/
	private enum eEscenas
	{
	    /**
	     * The scene starts as CARGANDO and switches to GAME once the question scene is set.
	     * onSceneTouchEvent ignores touches until then.
	     */
	    CARGANDO,
	    GAME
	}
	
	//true si debe mostrar por pantalla cual es la respuesta correcta
	private boolean mostrarRespuestas = false;
	
	/**
	 * Card range from the extras. It is not used here except to pass it on unchanged to the next
	 * question activity.
	 */
	private int tarjetaInicial = 0;
	private int tarjetaFinal = 0;
	
	/**
	 * One shared generator, used both to shuffle answer slots and to pick random questions.
	 */
	private static Random mRand = new Random(); 
	/**
	 * Platform line separator, used only by wordWrap.
	 */
	private static final String newline = System.getProperty("line.separator");
	static final String claveEncriptacion=""; //Inserte aquí la clave de encriptación de la licencia
	
	/**
	 * Besides the normal setup, starts caching the exit interstitial so that it can be ready by
	 * the time the player presses Back.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		

		// Must be set before the listener exists, so failures while only caching don't close the
		// screen.
		exitAdtoCache = true;
		exitad = new AdController(this, "", new AdListener() {
			
			public void onAdResumed() {
				
			}
			
			public void onAdProgress() {
				
			}
			
			// A pause or failure closes the activity only after onKeyDown has asked to display the
			// ad, which is when exitAdtoCache is false.
			public void onAdPaused() {
				if (exitAdtoCache==false) {
					finish();
				}
				
			}
			
			@Override
			public void onAdLoaded() {
				exitAdloaded = true;
				
			}
			
			@Override
			public void onAdFailed() {
				if (exitAdtoCache==false) {
					finish();
				}
				
			}
			
			public void onAdCompleted() {
				
			}
			
			// Closing the exit ad always ends the activity, because the ad is shown only on the
			// way out.
			@Override
			public void onAdClosed() {
				finish();
				
			}
			
			@Override
			public void onAdClicked() {
				
			}
			
			public void onAdAlreadyCompleted() {
				
			}
			
			@Override
			public void onAdCached() {
				
			}
		});
		// Caches the ad without showing it. onAdLoaded then marks it as loaded.
		exitad.loadAdToCache();
		
	}
	
	/**********************************************************
	 * Creación de los recursos
	 * ********************************************************/
	@Override
	public void onCreateResources(IGameInterface.OnCreateResourcesCallback pOnCreateResourcesCallback) throws Exception {
        // Loads the textures, fonts and sounds, reads the launch extras and, unless the mode is 1,
        // builds the question at once. The engine waits until onCreateResourcesFinished is called
        // at the end.
        BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/Preguntas/");
        
        // Creación de la imagen de "Cargando"
        this.mCargandoBackgroundTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        // The loading image sits at the atlas origin. The 1024x512 atlas leaves room for an
        // 800x480 picture.
        this.mCargandoBackgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mCargandoBackgroundTextureAtlas, this, "Cargando.jpg", 0, 0);
         
        this.mEngine.getTextureManager().loadTexture(this.mCargandoBackgroundTextureAtlas);
                
        //Textura de las respuestas
        this.mRespuestaTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 1024, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        // The answer image is split into 2 columns by 3 rows, which gives tiles 0 to 5. The touch
        // handler animates up to tile 3 for a right answer and up to tile 4 for a wrong one, and
        // tile 1 marks the correct answer.
        this.mRespuestaTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mRespuestaTextureAtlas, this, "Respuesta.png", 0, 0, 2, 3);
        this.mEngine.getTextureManager().loadTexture(this.mRespuestaTextureAtlas);
              
        
        //Textos a utilizar
        FontFactory.setAssetBasePath(""); // En la raíz de assets
 
        // Each font gets its own 256x256 atlas. The atlases must be loaded into the texture
        // manager and the fonts into the font manager before any Text uses them.
        font_texture = new BitmapTextureAtlas(this.getTextureManager(), 256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        mFont = FontFactory.createFromAsset(this.getFontManager(), font_texture, this.getAssets(), "", 23, true, Color.WHITE_ARGB_PACKED_INT);
         
        font_textureResp = new BitmapTextureAtlas(this.getTextureManager(), 256,256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);	
        mFontResp = FontFactory.createFromAsset(this.getFontManager(), font_textureResp, this.getAssets(), "", 20, true, Color.BLACK_ARGB_PACKED_INT);
         
        font_tiempo = new BitmapTextureAtlas(this.getTextureManager(), 256,256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);	
        mFontTiempo = FontFactory.createFromAsset(this.getFontManager(), font_tiempo, this.getAssets(), "", 60, true, Color.WHITE_ARGB_PACKED_INT);
        
 
        this.mEngine.getTextureManager().loadTexture(font_texture);
        this.mEngine.getTextureManager().loadTexture(font_textureResp);
        this.mEngine.getTextureManager().loadTexture(font_tiempo);
        
        this.mEngine.getFontManager().loadFont(mFont);
        this.mEngine.getFontManager().loadFont(mFontResp);
        this.mEngine.getFontManager().loadFont(mFontTiempo);
        
        // Reset before the extras are read, so a launch without extras leaves both at 0.
        tarjetaInicial = 0;
        tarjetaFinal = 0;
        
        //Obtenemos la información enviada desde la actividad que lanza esta pregunta
		Bundle extras = getIntent().getExtras();		       			
		// Without extras every value keeps its default: question 0, mode 0, no time and not
		// premium.
		if (extras != null){
			idPregunta = extras.getInt("pregunta");
			modo =extras.getInt("modo");
			tiempo = extras.getInt("tiempo");
			preguntas = extras.getString("preguntas");
			isPremium = extras.getBoolean("premium");
			tarjetaInicial = extras.getInt("tarjetaIni");
			tarjetaFinal = extras.getInt("tarjetaFin");
			
			// The banner may already exist from onSetContentView, so it is hidden here for premium
			// players as well as in its own onAdLoaded listener.
			if (isPremium){
				setVisibility();
			}
		}
        
        
        // In mode 1 loading is put off until the timer in onPopulateScene, so the loading image
        // stays on screen meanwhile. Both paths need the clock timer below to be created before
        // CrearEscenaPregunta registers it.
        if (modo!=1)
        	CargarPregunta();
        
       
        //Para el crono de los modos con tiempo
        timerCrono = new TimerHandler(1, new ITimerCallback()
        {                      
            @Override
            public void onTimePassed(final TimerHandler pTimerHandler)
            {               
                // Runs once per second while registered. CrearEscenaPregunta sets it to
                // auto-reset, so it keeps firing until ActualizarRespuesta unregisters it.
                ActualizarCrono();
            }
        });  
        
        //Sonido
        SoundFactory.setAssetBasePath("");       
        
        // A sound that fails to load is only logged, and the question still opens.
        try {
        	mClickSnd = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "Click.ogg");
        	mOK = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "OK.ogg");
        	mKO = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), this, "KO.ogg");
		}
		catch (IllegalStateException e) {
            Log.d("trivial", e.getMessage());
        } catch (final IOException e) {
        	Log.d("trivial", e.getMessage());
        } 
        
        //Leer los parámetros de configuración para saber si se mostrarán o no las respuestas
        if (leerCfgRespuestas().equals("")){
        	// A missing or empty cfgRespuestas.cfg means the correct answer is shown after a miss
        	// in mode 0. Any other first line turns that off.
        	mostrarRespuestas = true;
        }
        else{
        	mostrarRespuestas = false;
        }
        
	 // THIS MUST BE LAST LINE IN METHOD!

        pOnCreateResourcesCallback.onCreateResourcesFinished();
	}
	
	/**
	 * Takes one second off the clock and shows it with three digits: 45 becomes "045" and 7
	 * becomes "007". At 0 or below it opens the result screen and closes this one.
	 */
	private void ActualizarCrono(){
		tiempo--;
		String str = Integer.toString(tiempo);
		
		if (str.length()==2)
			str = "0" + str;
		if (str.length()==1)
			str = "00" + str;
		Tiempo.setText(str);
		
		// The check comes after the display update, so "000" is drawn before the screen changes.
		if (tiempo<=0){
			// Keeps the music service alive through the pause that startActivity and finish cause.
			detenerMusica=false;
			Intent i = new Intent(getApplicationContext(), ResultadoCronoActivity.class);
			i.putExtra("premium",isPremium);
			startActivity(i);
			finish();
		}
			
	}
	
	/**
	 * Builds the answer sprites and texts, the question text, the type background and the clock
	 * for idPregunta. The query returns one row per answer, each with the question text and type
	 * repeated.
	 */
	private void CargarPregunta(){
		String pregunta = "";
		int x = 0;
		int y = 0;

		//Consultar las respuestas desde la base de datos
		final String SQL = "SELECT P.ID_TARJETA, P.ID_PREGUNTA, P.PREGUNTA, P.TIPO, R.ID_RESPUESTA, R.RESPUESTA, R.CORRECTA "
							+ "FROM PREGUNTAS P INNER JOIN RESPUESTAS R ON P.ID_PREGUNTA = R.ID_PREGUNTA "
							+ "WHERE P.ID_PREGUNTA = " +  idPregunta;
		
		// Slots already given to earlier answers, so that no two answers share a place.
		Vector<Integer> posicionesOcupadas =  new Vector<Integer>();  
				
		// The same database name and version are used by every query in this activity. Each query
		// opens its own helper and closes the database afterwards.
		BDSQL usdbh = new BDSQL(this, "DBEntrenadorTrivial", null, 1);
		// Abrimos la base de datos 'DBEntrenadorTrivial' en modo escritura
		SQLiteDatabase db = usdbh.getWritableDatabase();
		
		if(db != null)
		{
		    Cursor c = db.rawQuery(SQL, null);
		    // The row order decides which of mResp1 to mResp4 and Resp1 to Resp4 each answer
		    // fills. The screen position comes from a random slot.
		    if (c.moveToFirst()) {
		    	int contador = 1;
		        // Recorremos el cursor hasta que no haya más registros
		        do {
		            pregunta = c.getString(2);
		            tipo = c.getInt(3);
		            String respuesta = c.getString(5);
		            int correcta = c.getInt(6);
		            //Se obtiene ordenadas de forma aleatorio las posiciones
		            //Para que no salga siempre el orden de las respuestas ejemplo 1,2,3,4
		          //Obtener una posicion procurando que no salga la misma que de momento existe	
		            int aux = Math.abs(mRand.nextInt()%4);
		            // Math.abs of nextInt() % 4 is always 0 to 3. The draw is repeated until it
		            // gives a slot not yet used, which with four answers means up to four distinct
		            // slots.
		            while (posicionesOcupadas.contains(aux)){
		            	aux = Math.abs(mRand.nextInt()%4);
		            }
		            posicionesOcupadas.add(aux);
		            
		            // The slots form a 2x2 grid: 0 is top left (20,300), 1 top right (410,300), 2
		            // bottom left (20,385) and 3 bottom right (410,385).
		            switch (aux) { 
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
		            // The text goes 10 px in and 18 px down from the sprite corner and wraps by
		            // words at 345 px, so it stays inside the answer box.
		            if (contador==1){
		            	mResp1 = new Respuesta(x, y, this.mRespuestaTextureRegion, getVertexBufferObjectManager(), respuesta, correcta);
		            	Resp1 = new Text(x + 10, y + 18, mFontResp, respuesta, new TextOptions(AutoWrap.WORDS, 345), getVertexBufferObjectManager());
		            }
		            if (contador==2){
		            	mResp2 = new Respuesta(x, y, this.mRespuestaTextureRegion, getVertexBufferObjectManager(), respuesta, correcta);
		            	Resp2 = new Text(x + 10, y + 18, mFontResp, respuesta, new TextOptions(AutoWrap.WORDS, 345), getVertexBufferObjectManager());
		            }
		            if (contador==3){
		            	mResp3 = new Respuesta(x, y, this.mRespuestaTextureRegion, getVertexBufferObjectManager(), respuesta, correcta);
		            	Resp3 = new Text(x + 10, y + 18, mFontResp, respuesta, new TextOptions(AutoWrap.WORDS, 345), getVertexBufferObjectManager());
		            }
		            if (contador==4){
		            	mResp4 = new Respuesta(x, y, this.mRespuestaTextureRegion, getVertexBufferObjectManager(), respuesta, correcta);
		            	Resp4 = new Text(x + 10, y + 18, mFontResp, respuesta, new TextOptions(AutoWrap.WORDS, 345), getVertexBufferObjectManager());
		            }
		            contador++;
		        } while(c.moveToNext());
		    }
		    c.close();
		    db.close();
		    
		    
		    
		  //Para cada curso si la respuesta es muy grande ajusta
		  //la coordenada Y para que la respuesta se centre
			if (Resp1.getText().length()>29)
				Resp1.setY(Resp1.getY() - 9);
			// Text over 29 characters is taken to wrap onto two lines, so it is raised 9 px to
			// keep the block centred. For example, y = 300 + 18 - 9 = 309.
			if (Resp2.getText().length()>29)
				Resp2.setY(Resp2.getY() - 9);
			if (Resp3.getText().length()>29)
				Resp3.setY(Resp3.getY() - 9);
			if (Resp4.getText().length()>29)
				Resp4.setY(Resp4.getY() - 9);
			
		}
		
		// The question goes across the top at y = 100 and wraps at 730 px, inside the 800 px
		// width.
		y = 100; 
		Pregunta = new Text(20, y, mFont, pregunta, new TextOptions(AutoWrap.WORDS, 730), getVertexBufferObjectManager());
		
		//Carga el fondo según el tipo de pregunta
		String Fondo = "";
				
		// Types 1 to 6 each have their own background. Any other type leaves the file name empty.
		if (tipo==1)
			Fondo = "Tipo1.jpg";
		else if (tipo==2)
			Fondo = "Tipo2.jpg";
		else if (tipo==3)
			Fondo = "Tipo3.jpg";
		else if (tipo==4)
			Fondo = "Tipo4.jpg";
		else if (tipo==5)
			Fondo = "Tipo5.jpg";
		else if (tipo==6)
			Fondo = "Tipo6.jpg";
			
		//Textura de fondo
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/Preguntas/");
	        
		// A new atlas is built for each question, so it holds only the background of this type.
		this.mFondoBackgroundTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mFondoBackgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mFondoBackgroundTextureAtlas, this, Fondo, 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mFondoBackgroundTextureAtlas);
				
		//Para el crono
		Tiempo = new Text(674, 11, mFontTiempo, "0123456789 ", new TextOptions(HorizontalAlign.RIGHT),getVertexBufferObjectManager());
		// The Text is created with an 11-character placeholder because AndEngine sizes a Text's
		// buffer from its first string. This leaves room for the three digits later set by
		// setText, and then the display is cleared until a timed mode fills it.
		Tiempo.setText("");
		Tiempo.setColor(Color.WHITE);
	        
		//Textura del crono
		mCronoTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 128, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// The clock image is placed just left of the digits, at (667,6) against the digits at
		// (674,11), so they overlap in the top-right corner.
		mCronoTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mCronoTextureAtlas, this, "Crono.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(mCronoTextureAtlas);
		mCrono = new Sprite(667, 6, this.mCronoTextureRegion, getVertexBufferObjectManager());
		
	}
	
	/**
	 * Puts together the question scene from the entities built by CargarPregunta, which must have
	 * run first, and starts the countdown in the timed modes.
	 */
	private void CrearEscenaPregunta(){

        mScene = new Scene();
        mScene.setBackgroundEnabled(false);
        
        // The background is attached first because children draw in the order they are attached.
        mScene.attachChild(new Sprite(0, 0, mFondoBackgroundTextureRegion, getVertexBufferObjectManager()));
        
        // Touches are handled by the scene listener and not by registered touch areas, so
        // Respuesta.onAreaTouched is only called from onSceneTouchEvent.
        mScene.setOnSceneTouchListener(this);
        mScene.setTouchAreaBindingOnActionDownEnabled(true);
        
        
        
        // The answer sprites go below the texts attached next, so each label shows on top of its
        // box.
        mScene.attachChild(mResp1);
        mScene.attachChild(mResp2);
        mScene.attachChild(mResp3);
        mScene.attachChild(mResp4);
        
        mScene.attachChild(Pregunta);
 
        mScene.attachChild(Resp1);
        mScene.attachChild(Resp2);
        mScene.attachChild(Resp3);
        mScene.attachChild(Resp4);
        
        // The clock sprite and digits are added in every mode but stay hidden or empty outside
        // modes 1 and 2.
        mScene.attachChild(mCrono);
        mScene.attachChild(Tiempo);
        
        
        // In modes other than 1 and 2 the clock is neither updated nor drawn.
        mCrono.setIgnoreUpdate(true);
        mCrono.setVisible(false);
        
        //En los modos con tiempo se muestra el crono y se arranca el temporizador
        if (modo==1 || modo==2){
        	mCrono.setVisible(true);
        	String str = Integer.toString(tiempo);
        	if (str.length()==2)
    			str = "0" + str;
    		if (str.length()==1)
    			str = "00" + str;
        	Tiempo.setText(str);
        	
        	try {
				// Auto-reset makes the one-second handler fire again and again. Any error while
				// registering is ignored, and the clock then does not run.
				timerCrono.setAutoReset(true);
				mEngine.registerUpdateHandler(timerCrono);
			} catch (Exception e) {
			}      	        	 	         
        }
	}
	/**********************************************************
	 * Código para el botón Atrás
	 * ********************************************************/
	   @Override
	   public boolean onKeyDown(int keyCode, KeyEvent event) {
		   // Only Back key-down events are handled here. Every other key goes to the base class.
		   boolean ret = false;
		   if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_DOWN)
		     ret = super.onKeyDown(keyCode, event);
		     else
		     {	//Para permitir solo un botón de atrás
		    		 // Later Back presses are ignored but still return false, because ret keeps
		    		 // its default.
		    		 if (pressBack<=0){
		    			 pressBack++;
		    			 detenerMusica=false;
		    			 
		    			 // Premium players leave at once with the music left running.
		    			 if (isPremium){
		    				 detenerMusica=false;
		    				 finish();
		    			 }
		    			 else{
		    				 // If the exit ad has not reported loaded, the music is stopped and
		    				 // the ad is requested for display. The ad listener then finishes the
		    				 // activity on close, failure or pause. If it has reported loaded, the
		    				 // activity just finishes.
		    				 if (exitAdloaded==false && exitad!=null){			    			
									detenerMusica=true;
									Intent music = new Intent();
									music.setClass(this, MusicManager.class);
									stopService(music);
					    			// Turns on the finish-on-failure and finish-on-pause paths in
					    			// the ad listener.
					    			exitAdtoCache=false;
					    			exitad.loadAd();	
				    			}
				    			else{
				    				finish();
				    			}
		    			 }
		    			 
		    			 ret = true;
		    		 }
		     }
		   return ret;
		 }

	 /**
	  * Re-enables answer touches and resumes the banner. It also restarts the music when
	  * cfgSound.cfg is missing or its first line is empty and nothing is already playing.
	  */
	 @Override
		public void onResumeGame()
		{
			super.onResumeGame();
			touchHabilitado = true;
			if (adView!=null)
				adView.resume();
			if(leerCfgSound().equals("") && MusicManager.isMediaPlaying()==false)
	    	{
	    		this.startService(new Intent(this, MusicManager.class));
	    	}
			
		}
	 /**********************************************************
	     * Pausar game
	     * ********************************************************/
	 	@Override
		public void onPauseGame()
		{
			// The music stops unless a move to another game screen has cleared the flag. The flag
			// is then reset so that the next pause stops it again.
			if (detenerMusica==true)
				stopService(new Intent(this, MusicManager.class));
			
			detenerMusica=true;
			
			if (adView!=null)
				adView.pause();
			super.onPauseGame();
		}
	    
	    /**********************************************************
	     * Creación de la Escena
	     * ********************************************************/
	@Override
	public void onCreateScene(IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback)
		            throws Exception {
		// Creamos la escena, simplemente sin fondo
        this.mCargandoScene = new Scene();
        this.mCargandoScene.setBackgroundEnabled(false);
         
        // Imagen de fondo para la pantalla de carga
        Sprite fondoCargando = new Sprite(0f, 0f, this.mCargandoBackgroundTextureRegion, this.getVertexBufferObjectManager());
         
        // Añade la imagen de fondo a la escena
        this.mCargandoScene.attachChild(fondoCargando);
        
        // In mode 1 the loading scene comes first and the question scene is built later in
        // onPopulateScene. In the other modes the question scene is built and shown at once.
        if (modo!=1){
            CrearEscenaPregunta();
         	mSceneActual = eEscenas.GAME;
         }
    	
         if (modo!=1)
        	 pOnCreateSceneCallback.onCreateSceneFinished(this.mScene);
         else
        	 pOnCreateSceneCallback.onCreateSceneFinished(this.mCargandoScene);
    }
	
	/**********************************************************
     * Recurso para la música
     * *******************************************************/
    private String leerCfgSound()
    {
		// Returns the first line of cfgSound.cfg, or an empty string if the file is missing, empty
		// or can't be read. onResumeGame treats empty as sound on.
		String line = null;
		try{
        	InputStream in = openFileInput("cfgSound.cfg");

        	if (in != null ) {
        		InputStreamReader input = new InputStreamReader(in);
        		BufferedReader buffreader = new BufferedReader(input);

        		line = buffreader.readLine();
        		in.close();
        	}
        }
        catch (Exception e){
        	
        }
		if (line==null)
			line ="";
		return line;
    }

	/**********************************************************
	* Obtiene la escena "Carga", la rellena y 
	* carga el juego con la escena principal "Main"
	* ********************************************************/    
	@Override
	public void onPopulateScene(Scene pScene, IGameInterface.OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception
	{
		// Mode 1 shows the loading screen for about 5 seconds, then loads the question, builds its
		// scene, swaps it in and enables touch. The handler unregisters itself, so it runs only
		// once.
		if (modo==1){
		    mEngine.registerUpdateHandler(new TimerHandler(5.01f, new ITimerCallback()
		    {                      
		        @Override
		        public void onTimePassed(final TimerHandler pTimerHandler)
		        {
		             mEngine.unregisterUpdateHandler(pTimerHandler);
		             CargarPregunta();
		             CrearEscenaPregunta();
		             mEngine.setScene(mScene);
		             mSceneActual = eEscenas.GAME;
		        }
		   }));	
		}
		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}
	
	/**********************************************************
	     * onDestroy
	     * ********************************************************/
	@Override
	public void onDestroy()
	{   
	   // The banner is torn down before the activity is destroyed.
	   if (adView!=null)
		   adView.destroy();
	   super.onDestroy(); //Llama al padre
	}
	
	//Evento principal
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// A touch counts only when answers are enabled and the question scene is active. The four
		// answers are tested in order and the first hit wins.
		if (touchHabilitado && mSceneActual == eEscenas.GAME){
			// The first hit turns off further touches, records the result and, on the update
			// thread, animates that sprite. Right answers run tiles 0 to 3 with the OK sound, and
			// wrong ones run tiles 0 to 4 with the KO sound.
			if (mResp1.onAreaTouched(pSceneTouchEvent, pSceneTouchEvent.getX(), pSceneTouchEvent.getY())){
				touchHabilitado=false;
				ActualizarRespuesta(mResp1.getCorrecta());
		    	// A value of 1 means correct, both here and in ActualizarRespuesta, which saves it
		    	// as the result.
		    	if (mResp1.getCorrecta() == 1){
		    		
			    	 // Animation changes run on the engine's update thread, not on the thread that
			    	 // delivered the touch.
			    	 runOnUpdateThread(new Runnable() {		          
				          @Override
				          public void run() {
				        	  
				        	  // Plays once from tile 0 to tile 3 without looping, so the
				        	  // listener's onAnimationFinished fires exactly once.
				        	  mResp1.animate(new long[] {}, 0, 3, false, new AnimatedSprite.IAnimationListener (){
								
								@Override
								public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
									mOK.play();
									// After the sound, waits 1.51 s and then moves on. The
									// one-shot handler unregisters itself before calling
									// SiguientePregunta.
									mEngine.registerUpdateHandler(new TimerHandler(1.51f, new ITimerCallback()
									    {                      
									        @Override
									        public void onTimePassed(final TimerHandler pTimerHandler)
									        {
									             mEngine.unregisterUpdateHandler(pTimerHandler);
									             SiguientePregunta();
									        }
									   }));	
								}
								
								@Override
								public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {
									
								}
								
								@Override
								public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {
									
								}
								
								@Override
								public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
									
								}
							});
				        	  
				          }
				        });	
		    	}
		    	else{
			    	 runOnUpdateThread(new Runnable() {		          
				          @Override
				          public void run() {
				        	  
				        	  // A wrong pick runs to tile 4, one tile further than a right pick.
				        	  mResp1.animate(new long[] {}, 0, 4, false, new AnimatedSprite.IAnimationListener (){
								
								@Override
								public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
									
									mKO.play();
									
									// The normal 1.51 s pause grows to 2.5 s when the correct
									// answer is highlighted, so the player has time to see it.
									float tiempoSiguiente = 1.51f;
									//Si está habilitado mostrar las respuestas y estamos en el modo 0
									//se muestra la respuesta correcta y se espera más
									if (mostrarRespuestas && modo==0){
										tiempoSiguiente = 2.5f;
										
										//Entre las 4 respuestas tendría que ser siempre una sola correcta
										Respuesta correcta = null;
										
										// Scans the answers in order and highlights the first one
										// flagged correct by setting it to tile 1.
										if (mResp1.getCorrecta()==1)
											correcta = mResp1;
										else if (mResp2.getCorrecta()==1)
											correcta = mResp2;
										else if (mResp3.getCorrecta()==1)
											correcta = mResp3;
										else if (mResp4.getCorrecta()==1)
											correcta = mResp4;
										correcta.setCurrentTileIndex(1);										
										
									}
									
									// Same wait-and-advance step as for a right answer, but with
									// the pause chosen above.
									mEngine.registerUpdateHandler(new TimerHandler(tiempoSiguiente, new ITimerCallback()
									    {                      
									        @Override
									        public void onTimePassed(final TimerHandler pTimerHandler)
									        {
									             mEngine.unregisterUpdateHandler(pTimerHandler);
									             SiguientePregunta();
									        }
									   }));	
								}
								
								@Override
								public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {
									
								}
								
								@Override
								public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {
									
								}
								
								@Override
								public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
									
								}
							});
				        	  
				          }
				        });	
		    	}
				return true;
				
			}
			else if (mResp2.onAreaTouched(pSceneTouchEvent, pSceneTouchEvent.getX(), pSceneTouchEvent.getY())){
				touchHabilitado=false;
				ActualizarRespuesta(mResp2.getCorrecta());
		    	if (mResp2.getCorrecta() == 1){
			    	 runOnUpdateThread(new Runnable() {		          
				          @Override
				          public void run() {
				        	  
				        	  mResp2.animate(new long[] {}, 0, 3, false, new AnimatedSprite.IAnimationListener (){
								
								@Override
								public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
									mOK.play();
									mEngine.registerUpdateHandler(new TimerHandler(1.51f, new ITimerCallback()
									    {                      
									        @Override
									        public void onTimePassed(final TimerHandler pTimerHandler)
									        {
									             mEngine.unregisterUpdateHandler(pTimerHandler);
									             SiguientePregunta();
									        }
									   }));	
								}
								
								@Override
								public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {
									
								}
								
								@Override
								public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {
									
								}
								
								@Override
								public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
									
								}
							});
				        	  
				          }
				        });	
		    	}
		    	else{
			    	 runOnUpdateThread(new Runnable() {		          
				          @Override
				          public void run() {
				        	  
				        	  mResp2.animate(new long[] {}, 0, 4, false, new AnimatedSprite.IAnimationListener (){
								
								@Override
								public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
									
									mKO.play();
									
									float tiempoSiguiente = 1.51f;
									
									//Si está habilitado mostrar las respuestas y estamos en el modo 0
									//Muestra la respuesta correcta
									if (mostrarRespuestas && modo==0){
										tiempoSiguiente = 2.5f;
										
										//Entre las 4 respuestas tendría que ser siempre una sola correcta
										Respuesta correcta = null;
										
										if (mResp1.getCorrecta()==1)
											correcta = mResp1;
										else if (mResp2.getCorrecta()==1)
											correcta = mResp2;
										else if (mResp3.getCorrecta()==1)
											correcta = mResp3;
										else if (mResp4.getCorrecta()==1)
											correcta = mResp4;
										correcta.setCurrentTileIndex(1);										
										
									}
									
									mEngine.registerUpdateHandler(new TimerHandler(tiempoSiguiente, new ITimerCallback()
									    {                      
									        @Override
									        public void onTimePassed(final TimerHandler pTimerHandler)
									        {
									             mEngine.unregisterUpdateHandler(pTimerHandler);
									             SiguientePregunta();
									        }
									   }));	
								}
								
								@Override
								public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {
									
								}
								
								@Override
								public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {
									
								}
								
								@Override
								public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
									
								}
							});
				        	  
				          }
				        });	
		    	}
				return true;
			}
			else if (mResp3.onAreaTouched(pSceneTouchEvent, pSceneTouchEvent.getX(), pSceneTouchEvent.getY())){
				touchHabilitado=false;
				ActualizarRespuesta(mResp3.getCorrecta());
		    	if (mResp3.getCorrecta() == 1){
		    		 
			    	 runOnUpdateThread(new Runnable() {		          
				          @Override
				          public void run() {
				        	  
				        	  mResp3.animate(new long[] {}, 0, 3, false, new AnimatedSprite.IAnimationListener (){
								
								@Override
								public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
									mOK.play();
									mEngine.registerUpdateHandler(new TimerHandler(1.51f, new ITimerCallback()
									    {                      
									        @Override
									        public void onTimePassed(final TimerHandler pTimerHandler)
									        {
									             mEngine.unregisterUpdateHandler(pTimerHandler);
									             SiguientePregunta();
									        }
									   }));	
								}
								
								@Override
								public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {
									
								}
								
								@Override
								public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {
									
								}
								
								@Override
								public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
									
								}
							});
				        	  
				          }
				        });	
		    	}
		    	else{
			    	 runOnUpdateThread(new Runnable() {		          
				          @Override
				          public void run() {
				        	  
				        	  mResp3.animate(new long[] {}, 0, 4, false, new AnimatedSprite.IAnimationListener (){
								
								@Override
								public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
									// Al dar erróneo muestra la respuesta correcta
									mKO.play();
									
									float tiempoSiguiente = 1.51f;
									
									//Si está habilitado mostrar las respuestas y estamos en el modo 0
									//Muestra la respuesta correcta
									if (mostrarRespuestas && modo==0){
										tiempoSiguiente = 2.5f;
										
										//Entre las 4 respuestas tendría que ser siempre una sola correcta
										Respuesta correcta = null;
										
										if (mResp1.getCorrecta()==1)
											correcta = mResp1;
										else if (mResp2.getCorrecta()==1)
											correcta = mResp2;
										else if (mResp3.getCorrecta()==1)
											correcta = mResp3;
										else if (mResp4.getCorrecta()==1)
											correcta = mResp4;
										correcta.setCurrentTileIndex(1);										
										
									}
									
									
									mEngine.registerUpdateHandler(new TimerHandler(tiempoSiguiente, new ITimerCallback()
									    {                      
									        @Override
									        public void onTimePassed(final TimerHandler pTimerHandler)
									        {
									             mEngine.unregisterUpdateHandler(pTimerHandler);
									             SiguientePregunta();
									        }
									   }));	
								}
								
								@Override
								public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {
									
								}
								
								@Override
								public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {
									
								}
								
								@Override
								public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
									
								}
							});
				        	  
				          }
				        });	
		    	}
				
				return true;
			}
			else if (mResp4.onAreaTouched(pSceneTouchEvent, pSceneTouchEvent.getX(), pSceneTouchEvent.getY())){
				touchHabilitado=false;
				ActualizarRespuesta(mResp4.getCorrecta());			
		    	if (mResp4.getCorrecta() == 1){
		    		
			    	 runOnUpdateThread(new Runnable() {		          
				          @Override
				          public void run() {
				        	  
				        	  mResp4.animate(new long[] {}, 0, 3, false, new AnimatedSprite.IAnimationListener (){
								
								@Override
								public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
									mOK.play();
									mEngine.registerUpdateHandler(new TimerHandler(1.51f, new ITimerCallback()
									    {                      
									        @Override
									        public void onTimePassed(final TimerHandler pTimerHandler)
									        {
									             mEngine.unregisterUpdateHandler(pTimerHandler);
									             SiguientePregunta();								        
									         
									        }
									   }));	
								}
								
								@Override
								public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {
									
								}
								
								@Override
								public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {
									
								}
								
								@Override
								public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
									
								}
							});
				        	  
				          }
				        });	
		    	}
		    	else{
			    	 runOnUpdateThread(new Runnable() {		          
				          @Override
				          public void run() {
				        	  
				        	  mResp4.animate(new long[] {}, 0, 4, false, new AnimatedSprite.IAnimationListener (){
								
								@Override
								public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
									// Al dar erróneo muestra la respuesta correcta
									mKO.play();
									
									float tiempoSiguiente = 1.51f;
									
									//Si está habilitado mostrar las respuestas y estamos en el modo 0
									//Muestra la respuesta correcta
									if (mostrarRespuestas && modo==0){
										tiempoSiguiente = 2.5f;
										
										//Entre las 4 respuestas tendría que ser siempre una sola correcta
										Respuesta correcta = null;
										
										if (mResp1.getCorrecta()==1)
											correcta = mResp1;
										else if (mResp2.getCorrecta()==1)
											correcta = mResp2;
										else if (mResp3.getCorrecta()==1)
											correcta = mResp3;
										else if (mResp4.getCorrecta()==1)
											correcta = mResp4;
										correcta.setCurrentTileIndex(1);										
										
									}
									
									
									mEngine.registerUpdateHandler(new TimerHandler(tiempoSiguiente, new ITimerCallback()
									    {                      
									        @Override
									        public void onTimePassed(final TimerHandler pTimerHandler)
									        {
									             mEngine.unregisterUpdateHandler(pTimerHandler);
									             SiguientePregunta();
									        }
									   }));	
								}
								
								@Override
								public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {
									
								}
								
								@Override
								public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {
									
								}
								
								@Override
								public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
									
								}
							});
				        	  
				          }
				        });	
		    	}
				
				return true;
			}
			// A touch outside every answer is still consumed while touch is enabled. false is
			// returned only when answers are disabled or the scene is still loading.
			return true;
		}
		return false;
	}
	
	//Obtiene la siguiente pregunta
	private void SiguientePregunta(){
		// Picks the next question and, if it is visible, starts PreguntasImparActivity with the
		// updated extras. In every case this activity finishes.
		boolean visible = true;
		// In mode 0 the next question is simply the next id. The timed modes replace it below with
		// a random visible id.
		idPregunta = idPregunta+1;				
			
			//Si la pregunta es al azar entonces
			if (modo==1 || modo==2)
				idPregunta = DamePreguntaAlAzar();
			
			BDSQL usdbh = new BDSQL(this, "DBEntrenadorTrivial", null, 1);
			SQLiteDatabase db = usdbh.getWritableDatabase();
			
			if(db != null)
			{
					// An id with no row, or with VISIBLE = 0, counts as not visible, and the
					// activity then just closes.
					Cursor c = db.rawQuery("SELECT VISIBLE FROM PREGUNTAS WHERE ID_PREGUNTA = " + Integer.toString(idPregunta), null);
					if (c.moveToFirst()) {
				       if (c.getInt(0)==0)
				    	   visible = false;
				    }
				    else{
				    	visible = false;
				    }
					c.close();
			}
			db.close();
			
			if (visible){
				// After the first question, mode 1 turns into mode 2, so the loading screen and
				// its 5-second wait appear only once.
				if (modo==1)
					modo=2;
				
				// This condition reduces to: always open the next question in modes 1 and 2, and
				// in other modes only when the question just shown was not type 6. Otherwise the
				// activity only closes, keeping the music.
				if (modo==1 || modo==2||(modo!=1 && modo!=2 && tipo!=6)){				
					detenerMusica=false;
					Intent i = new Intent(getApplicationContext(), PreguntasImparActivity.class);
					
					// The extra keys match those read in onCreateResources. The remaining seconds
					// and the asked-id list go along so the countdown and the no-repeat list carry
					// over.
					i.putExtra("pregunta", idPregunta);
					i.putExtra("modo", modo);
					i.putExtra("tiempo", tiempo);
					i.putExtra("preguntas", preguntas);
					i.putExtra("premium", isPremium);
					
					i.putExtra("tarjetaIni", tarjetaInicial);
					i.putExtra("tarjetaFin", tarjetaFinal);
					
					startActivity(i);
				}
				else{
					detenerMusica=false;
				}
			}
			
			finish();
	}
	
	/**
	 * Returns a random visible question id not yet in preguntas and appends it to that list. When
	 * all visible ids have been asked, the list is reset first.
	 */
	private int DamePreguntaAlAzar()
	{
		int pregunta=1;
		int maxPregunta = 1;
		String visibles[] = {"1"};
		try
		{
			//Obtiene las preguntas visibles y cuántas son
			BDSQL usdbh = new BDSQL(this, "DBEntrenadorTrivial", null, 1);
			SQLiteDatabase db = usdbh.getWritableDatabase();
			if(db != null)
			{
				// GROUP_CONCAT gives every visible id in one comma string, for example "3,7,9",
				// which is split into the pool and its size.
				Cursor cVisibles = db.rawQuery(" SELECT GROUP_CONCAT(ID_PREGUNTA) FROM PREGUNTAS WHERE VISIBLE = 1 ", null);		        
				if(cVisibles.moveToFirst())
			    {    
				     visibles = cVisibles.getString(0).split(",");
				     maxPregunta= visibles.length;	      
			    }    
			    cVisibles.close();
			    db.close();
			}
			
			// preguntas holds one leading entry besides the asked ids, which is why a full list
			// has one item more than the pool. The reset value "0" follows the same form.
			String arrayPreguntas[] = preguntas.split(",");
			
			
			//Evalua que no se hayan hecho todas las preguntas
			//Pone a cero el listado de las que se han hecho
			Boolean repetida=true;		
			// For example, with pool 3,7,9 and preguntas "0,3,7,9" the lengths are 3 and 4 - 1 =
			// 3, so the list goes back to "0" and every id can be picked again.
			if (maxPregunta==arrayPreguntas.length-1){				
				preguntas = "0";
			}
			arrayPreguntas = preguntas.split(",");
			
			//Se obtiene una pregunta visible al azar
			while (repetida){
				// Draws from the pool until an id is found that is not in the asked list. After a
				// reset, any pool id qualifies on the first draw.
				pregunta = Integer.parseInt(visibles[mRand.nextInt(maxPregunta)]);
				//Verifica que no haya salido antes...			
				repetida=false;
				for (int i = 0; i < arrayPreguntas.length; i++) { 
	                if (Integer.valueOf(arrayPreguntas[i]) == pregunta){
	                	repetida=true;
	                	break;
	                }
				}			
			}			
			
			// The pick is added to the list, for example "0" becomes "0,7", and the list is handed
			// to the next activity.
			preguntas = preguntas + "," + Integer.toString(pregunta);		
			
					        
        }catch(Exception ex){
        	ex.printStackTrace();
        } 
		
		// If anything above throws, the error is printed and the last value of pregunta is
		// returned, which starts at 1.
		return pregunta;
	}
	
	/**********************************************************
	 * Graba y actualiza los datos si se ha acertado la respuesta
	 * ********************************************************/	
	private void ActualizarRespuesta(int respuesta){
		
		// Saves the result of one answer. In the timed modes it first stops the clock, so no more
		// seconds are taken while the animation and the pause run.
		if (modo==1 || modo==2){
			try
			{
				// Unregistering twice has no further effect once the handler is gone. Any error is
				// only logged.
				mEngine.unregisterUpdateHandler(timerCrono);
	    		mEngine.unregisterUpdateHandler(timerCrono);	    		
			}
			catch(Exception ex)
			{
				Log.d("Entrenador", "Error al unregister timer. " + ex.getMessage());
			}
		}
		
  		int jugada = 0;
		String SQL = "";
		
		BDSQL usdbh = new BDSQL(this, "DBEntrenadorTrivial", null, 1);
		SQLiteDatabase db = usdbh.getWritableDatabase();
		
		if(db != null)
		{
		    //Se rellenan las respuestas
		    //Si es responder aleatoriamente rellenará la tabla auxiliar
		    
		    if (modo==0){
		    	// MAX(JUGADA) over the card of this question is read before the update below, so 0
		    	// means no question of the card had been played yet.
		    	Cursor c = db.rawQuery("SELECT MAX(JUGADA) FROM PREGUNTAS WHERE ID_TARJETA = (SELECT ID_TARJETA FROM PREGUNTAS WHERE ID_PREGUNTA = " + idPregunta +")", null);
			    if (c.moveToFirst()) {
			        jugada = c.getInt(0);
			    }
			    c.close();
		    	
			    // Stores the result as ACERTADA and sets JUGADA to 1. ACERTADA_PRIMER_INTENTO
			    // changes only while JUGADA is still 0, so it keeps the first answer ever given.
			    SQL = "UPDATE PREGUNTAS SET ACERTADA = " + 
		                 respuesta + 
		                 ", ACERTADA_PRIMER_INTENTO = CASE " +
		                 " WHEN JUGADA = 0 THEN " + respuesta +
		                 "  ELSE ACERTADA_PRIMER_INTENTO END," +
		                 " JUGADA = 1 WHERE ID_PREGUNTA = " + idPregunta + " ";
			    
		    
			    db.execSQL(SQL);
		    }
		    else{
		    	// The timed modes just add one to the hit or miss counter of AUXILIARES. The
		    	// UPDATE has no WHERE clause, so every row in that table changes.
		    	if (respuesta == 1) {
		    		SQL = "UPDATE AUXILIARES SET OK_CR = OK_CR + 1 ";
		    	}else{
		    		SQL = "UPDATE AUXILIARES SET KO_CR = KO_CR + 1 ";
		    	}
		    	db.execSQL(SQL);
		    }		
		}
		// For the first answer on a card in mode 0, GuardarTiempo runs when fewer than 3 visible
		// cards remain with no question played. The count already includes the update made above.
		db.close();
		
		//Si no queda cartas que aprender guarda el tiempo
		if (jugada==0 && modo==0)
			if (NumeroTarjetasDisponiblesPorTarjeta()<3)
				GuardarTiempo();
	}
	
	/**
	 * Stores the time in milliseconds in the encoded file. When nothing was stored it writes the
	 * current time, and otherwise it rewrites only when now minus the stored value is negative, so
	 * a later time never replaces the stored one.
	 */
	private void GuardarTiempo(){
		Date date = new Date();
		String ultFechaStr = loadFromFile();
		if (ultFechaStr==""){
			try {
				saveFromFile(Long.toString(date.getTime()));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}   
		}
		else{
			try
			{
				// A stored value that does not parse as a long is only printed, and the file is
				// left as it is.
				long ultMilis = Long.parseLong(ultFechaStr);
				if (date.getTime() - ultMilis < 0)
					saveFromFile(Long.toString(date.getTime()));
			}
			catch(Exception ex){
				ex.printStackTrace();
			}	
		}
	}
	
	
	/**********************************************************
	 * Métodos para guardar información en el archivo de configuración
	 * ********************************************************/	
	private void saveData(String key, String valor) {
		// Saves a string under the key in this activity's private preferences. commit writes it at
		// once.
		SharedPreferences.Editor spe = getPreferences( MODE_PRIVATE ).edit();
        spe.putString( key, valor );
        spe.commit();
    }
	/**
	 * Returns the saved string, or an empty string when the key was never saved.
	 */
	private String loadData(String key) {
		return getPreferences( MODE_PRIVATE ).getString( key, "" );
    }
	/**
	 * Breaks text into lines of at most length characters. It drops leading blanks, breaks at a
	 * newline found within the first length characters or else at the last space, tab or hyphen at
	 * or before length, and falls back to a hard cut. For example, "ab cd ef" with length 5
	 * becomes "ab cd" and "ef".
	 */
	private static String wordWrap (String in, int length)
    {
        // remove leading spaces
        while (in.length() > 0 && (in.charAt(0) == '\t' || in.charAt(0) == ' '))
            in = in.substring(1);

        // Text shorter than the limit is already a single line and ends the recursion.
        if (in.length() < length)
            return in;

        // look for newline characters
        int index = in.indexOf(newline);
        // A newline within the limit forces the break there, and the rest is wrapped again.
        if (index != -1 && in.substring(0, length).contains(newline))
        {
            return in.substring(0, index).trim() + newline + wordWrap(in.substring(in.indexOf("\n") + 1), length);
        }
        else
        {
            // find the last whitespace or hyphen before 'length'
            int spaceIndex = Math.max(Math.max(in.lastIndexOf(" ", length), in.lastIndexOf("\t", length)), in.lastIndexOf("-", length));

            // With no space, tab or hyphen before the limit, the line is cut exactly at length
            // characters.
            if (spaceIndex == -1)
                spaceIndex = length;

            // The rest keeps its leading blank, which the next call strips.
            return in.substring(0, spaceIndex).trim() + newline + wordWrap(in.substring(spaceIndex), length);
        }
    }

	/**
	 * Writes the encoded value as the whole content of FILENAME in app-private storage, replacing
	 * what was there. Write errors are logged, but a file that can't be opened is thrown to the
	 * caller.
	 */
	private void saveFromFile(String dato) throws FileNotFoundException {
		if (claveEncriptacion.length() == 0) return; // sin clave de licencia no se guarda
		FileOutputStream fos = openFileOutput(FILENAME, MODE_PRIVATE);
		try {
			fos.write(cifra(dato, claveEncriptacion).getBytes());
		    fos.close();
		} catch (IOException e) {
			Log.e ("Trivial", e.getMessage()+e.getLocalizedMessage()+e.getCause());
		}
    
	}

	/**
	 * Returns the decoded last line of FILENAME, or an empty string when the file is missing,
	 * empty or unreadable.
	 */
	private String loadFromFile() {
		
		String dato = "";
		
		try {
			String line = null;
			InputStream in = openFileInput(FILENAME);

			if (in != null ) {
				InputStreamReader input = new InputStreamReader(in);
				BufferedReader buffreader = new BufferedReader(input);

				// Only the last line is kept, because each line read replaces the one before.
				while (( line = buffreader.readLine()) != null) {
					dato  = line;
				}
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	//	Desencriptando el dato
		if (dato!=""){
			dato = descifra(dato, claveEncriptacion);
		}
		return dato;
	}
	/**********************************************************
	 * Cifrando/Desencriptando
	 * ********************************************************/	
	/*Función que realiza el cifrado XOR de una cadena
	con una clave de cifrado*/
	public static String cifra(String cadena, String clave) {
	    // XOR-encodes each character with the key character at the same position, going round the
	    // key, and writes the result as two hex digits. For example, 'A' (0x41) with key 'B'
	    // (0x42) gives 0x03, and Right("0" + "3", 2) gives "03".
	    int i;
	    String CAR, Codigo;
	    String resultado=new String("");
	    char[] car,codigo;
	    for (i = 1; i <= cadena.length(); i++) {
	        CAR = Mid(cadena, i, 1);car = CAR.toCharArray();
	        // Mid counts from 1, so ((i - 1) % length) + 1 walks through the key as 1, 2, ... and
	        // wraps back to 1.
	        Codigo = Mid(clave, ((i - 1) % clave.length()) + 1, 1); codigo = Codigo.toCharArray();
	        // Putting "0" in front and keeping the last two digits pads one-digit results to a
	        // fixed width of two, which descifra relies on.
	        resultado += Right("0" + Integer.toHexString((int) codigo[0] ^ (int) car[0]), 2);
	    }
	    return resultado;
	}

	/*Función que realiza el descifrado XOR de una cadena
	con una clave de cifrado*/
	public static String descifra(String cadena, String clave) {
	    // Undoes cifra by reading the hex pairs in order, XOR-ing each with the next key character
	    // and rebuilding one character per pair. For example, "03" with key 'B' gives 0x03 ^ 0x42
	    // = 'A'.
	    int i;
	    String CAR, Codigo;
	    String resultado=new String("");
	    char[] codigo;
	    int j = 1;
	    // i moves two characters at a time through the hex text, while j counts the decoded
	    // characters for the key position.
	    for (i = 1; i <= cadena.length(); i += 2) {
	        CAR = Mid(cadena, i, 2);
	        Codigo = Mid(clave, ((j - 1) % clave.length()) + 1, 1); codigo = Codigo.toCharArray();
	        resultado += Character.toString((char) (codigo[0] ^ Integer.parseInt(CAR, 16)));
	        j++;
	    }
	    return resultado;
	}
	
	/*Función que retorna un substring desde un punto*/
	public static String Mid(String cad, int start, int count) {
	    // Substring with a 1-based start, for example Mid("abcd", 2, 2) gives "bc".
	    return cad.substring(start - 1, start + count - 1);
	}

	/*Función que retorna los últimos character a partir
	de la derecha*/
	public static String Right(String cad, int count) {
	    // Keeps the last count characters by reversing, taking the first count and reversing back,
	    // for example Right("003", 2) gives "03".
	    return reverse(reverse(cad).substring(0, count));
	}

	/*Función que invierte una cadena*/	
	public static String reverse(String source) {
	    // Builds the reversed string one character at a time from the end, for example "abc"
	    // becomes "cba".
	    int i, len = source.length();
	    StringBuffer dest = new StringBuffer(len);

	    for (i = (len - 1); i >= 0; i--) dest.append(source.charAt(i));
	    return dest.toString();
	}
	
	/**
	 * Counts the visible cards on which no question has been played yet. Returns 0 if the query
	 * fails.
	 */
	private int NumeroTarjetasDisponiblesPorTarjeta(){
		int resultado = 0;
		try{
			BDSQL usdbh = new BDSQL(this, "DBEntrenadorTrivial", null, 1);
			SQLiteDatabase db = usdbh.getWritableDatabase();
			if(db != null)
			{
				// The inner query takes the highest JUGADA of each card over its visible
				// questions, and the outer query counts the cards whose highest value is still 0.
				Cursor c = db.rawQuery("SELECT COUNT(DISTINCT ID_TARJETA) FROM (SELECT MAX(JUGADA) JUGADA, ID_TARJETA FROM PREGUNTAS WHERE VISIBLE = 1 GROUP BY ID_TARJETA) T WHERE JUGADA = 0", null);
			    if (c.moveToFirst()) {
			        resultado = c.getInt(0);	        
			    }
			    c.close();
			    db.close();
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		
		return resultado;
	}
	
  /**********************************************************
	* Métodos para verificar si debe mostrar o no las respuestas
	***********************************************************/	
	private String leerCfgRespuestas()
    {
		// Returns the first line of cfgRespuestas.cfg, or an empty string if the file is missing,
		// empty or can't be read.
		String line = null;
		try {
			InputStream in = openFileInput("cfgRespuestas.cfg");

			if (in != null ) {
				InputStreamReader input = new InputStreamReader(in);
				BufferedReader buffreader = new BufferedReader(input);

				line = buffreader.readLine();
				in.close();
			}
		}	
		catch(Exception e){
			
			
		}
		if (line==null)
			line ="";
        return line;
	}
	
	
	/**
	 * Replaces the default content view with a FrameLayout that holds the full-screen render
	 * surface and a banner at the top centre. The surface is added first, so the banner is drawn
	 * over the game.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onSetContentView() {
		/*******************************************
		* Vista del juego con el banner de anuncios encima
		********************************************/
		FrameLayout frameLayout = new FrameLayout(this);
 
        final FrameLayout.LayoutParams frameLayoutLayoutParams = new FrameLayout.LayoutParams(
                                          FrameLayout.LayoutParams.MATCH_PARENT,
                                          FrameLayout.LayoutParams.MATCH_PARENT,
                                          Gravity.FILL);
 
       
        final FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(
                                   FrameLayout.LayoutParams.WRAP_CONTENT,
                                   FrameLayout.LayoutParams.WRAP_CONTENT,
                                   Gravity.TOP | Gravity.CENTER_HORIZONTAL
                                  );
        
        // Ad unit and size must both be set before loadAd is called.
        adView = new AdView(this);
                	
    	adView.setAdUnitId("");

    	adView.setAdSize(AdSize.BANNER);
    	
       
        adView.setVisibility(View.VISIBLE);
        adView.refreshDrawableState();
        // The request marks the emulator as a test device.
        AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                            .build();
        adView.loadAd(adRequest);
        
        // Above API level 10 the banner is drawn in a software layer.
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.GINGERBREAD_MR1)
        	adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        
        // The engine draws into this surface. It has to be created and given its renderer here
        // because this override replaces the base class's own view setup.
        this.mRenderSurfaceView = new RenderSurfaceView(this);
        mRenderSurfaceView.setRenderer(mEngine, this);
 
        final android.widget.FrameLayout.LayoutParams surfaceViewLayoutParams =
                        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
 
        surfaceViewLayoutParams.gravity = Gravity.CENTER;
        frameLayout.addView(this.mRenderSurfaceView, surfaceViewLayoutParams);
 
        frameLayout.addView(adView, adViewLayoutParams);
        
        
        // When a banner arrives, premium players get it hidden on the UI thread, and others get a
        // layout pass so it shows.
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {


            @Override
            public void onAdLoaded() {
                    super.onAdLoaded();

                    runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                            if (isPremium==true) { //verifica si esta free o premium

                            	adView.setVisibility(AdView.GONE);

                            } else {
                            	frameLayout.requestLayout();
                            }

                    }
                });
         }

 });
 
        this.setContentView(frameLayout, frameLayoutLayoutParams);
       
        
	}
	
	/**
	 * Hides the banner on the UI thread, because the caller may run on the engine thread. Nothing
	 * happens if the banner has not been created.
	 */
	private void setVisibility() {
		 
		runOnUiThread(new Runnable() {

		@Override
		public void run() {
			if (adView != null)
				adView.setVisibility(AdView.GONE);

			 }

	 });

}
	 
	 
	/**
	 * Answer sprite that carries its own text and correct flag. Its tiles show the answer's states
	 * during the animations.
	 */
	public class Respuesta extends AnimatedSprite {
		
		private String respuesta;		
		private void setRespuesta(String value){this.respuesta = value;}
		private String getRespuesta(){return this.respuesta;}
		
		/**
		 * 1 marks the right answer. The value comes straight from the R.CORRECTA column.
		 */
		private int correcta;
		private void setCorrecta(int value){this.correcta = value;}
		private int getCorrecta(){return this.correcta;}
		
		public Respuesta(final float pX, final float pY, final ITiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pTiledSpriteVertexBufferObject, String respuesta, int correcta){
			super(pX, pY, pTiledTextureRegion, pTiledSpriteVertexBufferObject);
			
			setRespuesta(respuesta);
			setCorrecta(correcta);
		}

		 @Override
		 public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
		 {			
			 // The hit test ignores the local coordinates it is given and compares the scene
			 // coordinates with the sprite bounds. The bounds are strict, so a touch exactly on an
			 // edge misses.
			 boolean resultadoX= (pSceneTouchEvent.getX() > getX() && pSceneTouchEvent.getX() < (getX() + getWidth()));
			 boolean resultadoY = (pSceneTouchEvent.getY() > getY() && pSceneTouchEvent.getY() < (getY() + getHeight()));
		   //Haya tocado dentro de sus posiciones x,y
		     return resultadoX && resultadoY;
		 }
		
	}
}
