/*
 * Runs the start-up, menu, about, purchase and statistics screens of a trivia trainer on
 * AndEngine, and hands the play modes themselves to other activities. Start-up shows the splash
 * scene and then an update scene. While the update scene is up, a worker thread copies numbered
 * question files from the assets into a local SQLite database. An engine timer then builds the
 * remaining scenes and shows the menu. One scene-touch listener and onKeyDown branch on the
 * hand-kept mSceneActual and on which overlapping buttons are visible, and a shared
 * touchHabilitado flag, cleared when a tap starts an action and restored by short timers or
 * onResumeGame, makes further taps be ignored meanwhile. Settings live in small private files, the
 * last open card in an XOR-and-hex encoded preference, purchases come from the in-app billing
 * service bound in onCreate, and scores go to a Swarm leaderboard.
 */
package com.valtetix.entrenador.trivial;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.swarmconnect.Swarm;
import com.swarmconnect.SwarmActiveUser;
import com.swarmconnect.SwarmLeaderboard;
import com.swarmconnect.delegates.SwarmLoginListener;
import com.xvbpunpnowbywkhiyjlk.AdController;
import com.xvbpunpnowbywkhiyjlk.AdListener;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.primitive.Rectangle;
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
import org.andengine.ui.IGameInterface;
import org.andengine.ui.activity.BaseGameActivity;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.color.Color;
import org.apache.http.client.ClientProtocolException;

public class MainActivity extends BaseGameActivity implements IOnSceneTouchListener
{
    /**
     * Key handed to cifra and descifra when the last open card is written to shared preferences;
     * saveSharedPreferencesUltTarjeta writes nothing while this key has zero length, so this value
     * decides whether that preference is stored at all.
     */
    static final String claveEncriptacion = "";
    
    private String url = "http://trivia-host.example/preguntas/";
    
    private String FILENAME = "sysTrivial";
    private boolean connected = false; 
    
	// request code for the purchase flow
	static final int RC_REQUEST = 10001;

	/**
	 * Set only in onCreateScene, from the purchases the billing service reports. It decides
	 * whether question 98 is inserted as visible, is passed as the "premium" extra to both play
	 * activities, and lets the back key close the app without asking for the exit ad.
	 */
	boolean mIsPremium = false;
	
	/**
	 * Static, so the leaderboard fetched by the callback is kept after the fetch; submitScore
	 * reads it, so gotLeaderboard must have stored it before any upload happens.
	 */
	protected static SwarmLeaderboard leaderboard;	
    /**
     * First scene the engine shows, returned from onCreateScene; it carries only the splash image
     * and stays up while the one-second timer from onPopulateScene runs.
     */
    protected Scene mSplashScene;

    /**
     * Which set of buttons the shared menu scene shows; Menu1, Menu2 and MenuConfigurar each set
     * it, and the back key uses it to go from JUGAR or CONFIGURAR back to PRINCIPAL instead of
     * leaving the app.
     */
    private enum eMenu { PRINCIPAL, JUGAR, CONFIGURAR };    
    /**
     * Scene currently on screen, tracked by hand in mSceneActual because the touch and key
     * handlers branch on it; SPLASH and ACTUALIZARBD have no touch branch, so taps during start-up
     * do nothing.
     */
    private enum eEscenas { SPLASH, MENU, ABOUT, ACTUALIZARBD, COMPRAR, ESTADISTICAS};
    /**
     * Logical camera size; every sprite, bar and text position in this class is given in this 800
     * by 480 space, and FillResolutionPolicy stretches that space over the real screen.
     */
    static final int CAMERA_WIDTH = 800;
    static final int CAMERA_HEIGHT = 480;
    /**
     * Click played at the start of each handled tap; loaded once in onCreateResources.
     */
    private Sound mClickSnd;	
	
    // Splash
    private Font mFont;
    /**
     * Three fonts, each on its own 256 by 256 atlas: mFont at size 35 for the update scene, this
     * one at 16 for the statistics numbers, and mFontCrono at 40 for the timed-mode record.
     */
    private Font mFontEstadisticas;
    private Font mFontCrono;
    /**
     * Status text of the update scene; ActualizarBD replaces it from its worker thread, which is
     * why that change is posted with runOnUpdateThread.
     */
    private Text textoActualizar;
    /**
     * For question types 1 to 6 on the statistics scene: the "first-attempt hits/played" label of
     * each row.
     */
    private Text textoCnt1, textoCnt2, textoCnt3, textoCnt4, textoCnt5, textoCnt6;
    /**
     * First-attempt hit percentage of each type, as a whole number without a percent sign.
     */
    private Text textoOK1, textoOK2, textoOK3, textoOK4, textoOK5, textoOK6;
    /**
     * "Current hits/played" label of each type, shown in the right-hand columns.
     */
    private Text textoCntActual1, textoCntActual2, textoCntActual3, textoCntActual4, textoCntActual5, textoCntActual6;
    /**
     * Current hit percentage of each type.
     */
    private Text textoOKActual1, textoOKActual2, textoOKActual3, textoOKActual4, textoOKActual5, textoOKActual6;
    /**
     * Timed-mode record shown at the bottom of the statistics scene.
     */
    private Text textoCrono;
    private BitmapTextureAtlas font_texture;
	private BitmapTextureAtlas font_textureEsta;
	private BitmapTextureAtlas font_textureCrono;
	/**
	 * 1024 by 512 is the smallest power-of-two atlas that holds an 800 by 480 image; every
	 * full-screen background in this class uses the same size.
	 */
	private BitmapTextureAtlas mSplashBackgroundTextureAtlas;
    private TextureRegion mSplashBackgroundTextureRegion;
    
    private BitmapTextureAtlas mActualizarBDBackgroundTextureAtlas;
    private TextureRegion mActualizarBDBackgroundTextureRegion;
    
    private BitmapTextureAtlas mMenuBackgroundTextureAtlas;
    private TextureRegion mMenuBackgroundTextureRegion;
    
    private BitmapTextureAtlas mEstadisticasBackgroundTextureAtlas;
    private TextureRegion mEstadisticasBackgroundTextureRegion;    
    
    protected Scene mActualizarBDScene;
    protected Scene mMenuScene;
    protected Scene mEstadisticasScene;
    
	private Context mContext;
	/**
	 * Progress bars of the update scene, created with width 0 at x 200;
	 * refrescarBarraProgresoFicheros and refrescarBarraProgresoPreguntas widen them up to 400
	 * pixels.
	 */
	private Rectangle recFicheros, recPreguntas;
	
	/**
	 * Offline notice of the update scene, created hidden and made visible by ActualizarBD when no
	 * connection is found.
	 */
	private Sprite mSinConexion;
	private BitmapTextureAtlas mSinConexionTextureAtlas;
	private TextureRegion mSinConexionTextureRegion;
    
    // Menú Principal
   	private Sprite mAbout;
   	private BitmapTextureAtlas mAboutTextureAtlas;
    private TextureRegion mAboutTextureRegion;
    
	private Sprite mEntrenar;
	private BitmapTextureAtlas mEntrenarTextureAtlas;
    private TextureRegion mEntrenarTextureRegion;	
    
    private Sprite mCrono;
	private BitmapTextureAtlas mCronoTextureAtlas;
    private TextureRegion mCronoTextureRegion;	
	
	private Sprite mComprar;
	private BitmapTextureAtlas mComprarTextureAtlas;
    private TextureRegion mComprarTextureRegion;
    
    private Sprite mGoogle;
	private BitmapTextureAtlas mGoogleTextureAtlas;
    private TextureRegion mGoogleTextureRegion;
    
    private Sprite mJugar;
	private BitmapTextureAtlas mJugarTextureAtlas;
    private TextureRegion mJugarTextureRegion;	
    
    private Sprite mAtras;	    
	private BitmapTextureAtlas mAtrasTextureAtlas;
	private TextureRegion mAtrasTextureRegion;
    
    private Sprite mEstadisticas;
	private BitmapTextureAtlas mEstadisticasTextureAtlas;
    private TextureRegion mEstadisticasTextureRegion;
    
    private Sprite mUrl;
	private BitmapTextureAtlas mUrlTextureAtlas;
    private TextureRegion mUrlTextureRegion;
    
    private Sprite mRanking;
	private BitmapTextureAtlas mRankingTextureAtlas;
    private TextureRegion mRankingTextureRegion;
    
    private Sprite mVotar;
	private BitmapTextureAtlas mVotarTextureAtlas;
    private TextureRegion mVotarTextureRegion;    

    private Sprite mConfigurar;
	private BitmapTextureAtlas mConfigurarTextureAtlas;
    private TextureRegion mConfigurarTextureRegion;
    
    private Sprite mSubirRecord;
	private BitmapTextureAtlas mSubirRecordTextureAtlas;
    private TextureRegion mSubirRecordTextureRegion;

    private Sprite mVerRecord;
	private BitmapTextureAtlas mVerRecordTextureAtlas;
    private TextureRegion mVerRecordTextureRegion;
	    
    /**
     * Animated sprite cut from FlechaComprar.png as 8 columns by 3 rows of frames; Menu attaches
     * it to the menu scene.
     */
    private AnimatedSprite mFlechaComprar;
	private BitmapTextureAtlas mFlechaComprarTextureAtlas;
    private TiledTextureRegion mFlechaComprarTextureRegion;
    
    /**
     * mSound and mNoSound sit at the same spot; only one of them is visible at a time, and the
     * touch handler checks isVisible to tell which one was tapped.
     */
    private Sprite mSound;
	private BitmapTextureAtlas mSoundTextureAtlas;
    private TextureRegion mSoundTextureRegion;
    
    private Sprite mNoSound;
	private BitmapTextureAtlas mNoSoundTextureAtlas;
    private TextureRegion mNoSoundTextureRegion;
    
    /**
     * mMostrar and mOcultar also share a spot, with the same visibility rule as the sound pair.
     */
    private Sprite mMostrar;
	private BitmapTextureAtlas mMostrarTextureAtlas;
    private TextureRegion mMostrarTextureRegion;

    private Sprite mOcultar;
	private BitmapTextureAtlas mOcultarTextureAtlas;
    private TextureRegion mOcultarTextureRegion;    


	// Escena About	
	protected Scene mAboutScene;
	/**
	 * Background of the about scene, loaded from gfx/About/.
	 */
	private BitmapTextureAtlas 	mAboutBackgroundTextureAtlas;
	private TextureRegion 	mAboutBackgroundTextureRegion;

    // Escena Estadisticas
    private Sprite mAtrasEstadisticas;
	
	// Escena Comprar	
	protected Scene 				mComprarScene;	
	/**
	 * Back button of the purchase scene, drawn with the arrow region that Comprar loads.
	 */
	private Sprite mAtrasComprar;
	/**
	 * Confirm button of the purchase scene; tapping it plays the click and disables taps.
	 */
	private Sprite 					mComprarOK;
	private BitmapTextureAtlas 	mComprarOKTextureAtlas;
	private TextureRegion 			mComprarOKTextureRegion;	
	private BitmapTextureAtlas 	mComprarBackgroundTextureAtlas;
	private TextureRegion 			mComprarBackgroundTextureRegion;	
	/**
	 * Left chart, one bar per type for first-attempt hits; CargarEstadisticas keeps the bottom
	 * edge of each bar at y 286 and grows it upward.
	 */
	private Rectangle recPrimerTipo1, recPrimerTipo2, recPrimerTipo3, recPrimerTipo4, recPrimerTipo5, recPrimerTipo6;
	/**
	 * Right chart, one bar per type for current hits, in columns starting at x 585.
	 */
	private Rectangle recTipo1, recTipo2, recTipo3, recTipo4, recTipo5, recTipo6;
	
	
	/**
	 * Camera shared with the engine options; its size fixes the coordinate space of every scene.
	 */
	protected Camera mCamera;
	/**
	 * onPauseGame stops MusicManager only while this is true and then sets it back to true; code
	 * that opens a child activity clears it first so music keeps playing across that activity.
	 */
	private boolean detenerMusica = true;
    /**
     * Starts on the main button set, matching the Menu1 call at the end of Menu.
     */
    private eMenu menuActual = eMenu.PRINCIPAL;
    /**
     * Created in onCreateScene but registered later: timerActualizarBD by onPopulateScene's timer,
     * timerVotar by ProcesoActualizarBD.
     */
    private TimerHandler timerActualizarBD, timerVotar;
    
    /**
     * Preference key under which GuardarUltTarjeta stores the encoded last open card.
     */
    static final String keyUltTarjeta = "UltTarjeta";
    /**
     * Product id whose presence among owned in-app items sets mIsPremium.
     */
    static final String SKU_PREMIUM = "pase_completo";
    
    static final int MINUTOS_NUEVA_TARJETA = 60;
    static final int TARJETAS_INICIO = 10;
    static final int TARJETAS_DADAS = 3;
    /**
     * Seconds passed as the "tiempo" extra when the timed mode starts.
     */
    static final int tiempoCrono = 60;
    
	/**
	 * Static generator used by DamePreguntaAlAzar to pick a visible question.
	 */
	private static Random mRand = new Random();

	/**
	 * Exit ad, created and cached in onCreate; onKeyDown may ask it to load again when the user
	 * leaves from the main menu.
	 */
	private AdController exitad;
	/**
	 * Set by onAdLoaded. When true, the back key finishes directly instead of requesting the ad.
	 */
	private boolean exitAdloaded = false;
	/**
	 * True while the ad is only being cached, so pause and failure callbacks leave the activity
	 * open; onKeyDown clears it just before requesting the ad.
	 */
	private boolean exitAdtoCache = false;
	
    /**
     * Billing interface, null until onServiceConnected runs and again after onServiceDisconnected;
     * onCreateScene and onDestroy check it before use.
     */
    IInAppBillingService mService;
    
    /**
     * Receives the billing binding started in onCreate and keeps the interface in mService.
     */
    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
             mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, 
           IBinder service) {
           mService = IInAppBillingService.Stub.asInterface(service);
        }
    };    

	/**
	 * Fixed landscape orientation, with the 800 by 480 camera stretched to fill the screen. Sound
	 * is switched on here because SoundFactory can only create the click sound when the engine was
	 * built with sound enabled.
	 */
	@Override
	public EngineOptions onCreateEngineOptions() 
	{
		// Create the camera for our game
		mCamera = new Camera(0,0,CAMERA_WIDTH, CAMERA_HEIGHT);
		// Create our engine options and return it
		EngineOptions engineOptions = new EngineOptions(true,ScreenOrientation.LANDSCAPE_FIXED,
													   new FillResolutionPolicy(), mCamera);
							
		engineOptions.getAudioOptions().setNeedsSound(true);
		engineOptions.getAudioOptions().setNeedsMusic(true);
		return engineOptions;
	}

	/**
	 * Runs once before any scene exists and loads the splash background, the three fonts and the
	 * click sound; later scenes load their own textures when they are built. The callback at the
	 * end must be called, or the engine never moves on to onCreateScene.
	 */
	@Override
	public void onCreateResources(IGameInterface.OnCreateResourcesCallback pOnCreateResourcesCallback) throws Exception 
	{
		// Kept for ActualizarBD and ultimoFicheroServidor, which open asset files through it from
		// the worker thread.
		mContext = getBaseContext();
		// The base path is global to the factory and other builders point it at gfx subfolders, so
		// each loader sets it before use; here assets come from the root of the assets folder.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("");
		this.mSplashBackgroundTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(),1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mSplashBackgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mSplashBackgroundTextureAtlas, this,"Splash.jpg", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mSplashBackgroundTextureAtlas);
	
        // LOAD FONTS ->	
		FontFactory.setAssetBasePath("");
		// Each font renders its glyphs into its own atlas; both the atlases and the fonts must be
		// loaded before any Text using them is drawn.
		font_texture = new BitmapTextureAtlas(this.getTextureManager(), 256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mFont = FontFactory.createFromAsset(this.getFontManager(), font_texture, getAssets(), "fontTrivial.ttf", 35, true, Color.WHITE_ARGB_PACKED_INT);
		
		font_textureEsta = new BitmapTextureAtlas(this.getTextureManager(), 256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mFontEstadisticas = FontFactory.createFromAsset(this.getFontManager(), font_textureEsta, getAssets(), "", 16, true, Color.WHITE_ARGB_PACKED_INT);
		
		font_textureCrono = new BitmapTextureAtlas(this.getTextureManager(), 256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mFontCrono = FontFactory.createFromAsset(this.getFontManager(), font_textureCrono, getAssets(), "", 40, true, Color.WHITE_ARGB_PACKED_INT);
				
		this.mEngine.getTextureManager().loadTexture(font_texture);
		this.mEngine.getTextureManager().loadTexture(font_textureEsta);
		this.mEngine.getTextureManager().loadTexture(font_textureCrono);
		this.mEngine.getFontManager().loadFont(mFont);
		this.mEngine.getFontManager().loadFont(mFontEstadisticas);		
		this.mEngine.getFontManager().loadFont(mFontCrono);

		// Click sound from the assets root; on an IllegalStateException or IOException the message
		// is logged and start-up goes on.
		SoundFactory.setAssetBasePath("");
		// Click Sound
		try
		{
			this.mClickSnd	=	SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "Click.ogg");
		} catch (final IllegalStateException e)
		{
			Log.d("plantilla" , e.getMessage());
		} catch (final IOException e)
		{
			Log.d("plantilla" , e.getMessage());
		}
		// Tells AndEngine that resources are ready, after which it calls onCreateScene.
		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}

	/**
	 * Builds only the splash scene, then asks the billing service which in-app items this package
	 * owns, and prepares the two later timers without registering them.
	 */
	@Override
	public void onCreateScene(IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback) throws Exception 
	{
		this.mSplashScene = new Scene();
		this.mSplashScene.setBackgroundEnabled(false);
		this.mSplashScene.attachChild(new Sprite(0, 0,mSplashBackgroundTextureRegion, this.getVertexBufferObjectManager()));		
		
		// mService is filled asynchronously by mServiceConn; if the binding from onCreate has not
		// completed yet, the purchase check is skipped and mIsPremium stays false for this run.
		Bundle ownedItems = null;
		try {
			// Version 3 of the billing interface, item type "inapp" and a null continuation token,
			// so only the first page of owned items is read.
			if (mService!=null) ownedItems = mService.getPurchases(3, getPackageName(), "inapp", null);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		if (ownedItems!=null)
		{
			int response = ownedItems.getInt("RESPONSE_CODE");
			// A RESPONSE_CODE of 0 is the billing API's success code; any other value leaves
			// mIsPremium false.
			if (response == 0) {
			   ArrayList<?> ownedSkus =
			      ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
			   ArrayList<?>  purchaseDataList =
			      ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
		
			   // The item and data lists are parallel, so index i of purchaseDataList matches
			   // index i of ownedSkus; one matching product id sets the flag, and nothing here
			   // clears it.
			   for (int i = 0; i < purchaseDataList.size(); ++i) {
			      if (SKU_PREMIUM.equals(ownedSkus.get(i).toString())) mIsPremium = true;
			   }								
			}
		}
		
		// Two seconds after onPopulateScene's timer registers it, this timer removes itself so it
		// fires once, then starts the database update.
		this.timerActualizarBD = new TimerHandler(2.00f, new ITimerCallback() 
		{
	                public void onTimePassed(final TimerHandler pTimerHandler) 
	                {
	                	try
	                    {
	                		mEngine.unregisterUpdateHandler(timerActualizarBD);
	                		// OJO TODO : Duplicada
	                		mEngine.unregisterUpdateHandler(timerActualizarBD);
	                	} catch (Exception ex)
	                    {
	                		android.util.Log.d("Entrenador", "Error al unregister timer. " + ex.getMessage());
	                    }
	                	ProcesoActualizarBD();
	                }
	     });
		// Rating prompt timer; ProcesoActualizarBD registers it only when IncrementarContador says
		// so, and the callback removes it so it fires once.
		this.timerVotar = new TimerHandler(4.51f, new ITimerCallback() 
		{
			public void onTimePassed(final TimerHandler pTimerHandler)	
			{
				mEngine.unregisterUpdateHandler(pTimerHandler);
				Votar();
			}
		});
			
		// The splash scene passed here is the pScene that onPopulateScene receives.
		pOnCreateSceneCallback.onCreateSceneFinished(this.mSplashScene);
	}    	
	
	
	/**
	 * Runs before the engine callbacks. It binds the billing service so that mService may be ready
	 * by onCreateScene, and starts caching the exit ad that onKeyDown may request when the user
	 * leaves from the main menu.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{   
	    super.onCreate(savedInstanceState);
	    
	    Intent serviceIntent = 
		        new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// setPackage makes the intent explicit, which bindService requires on newer Android
		// releases, and ties the binding to the store app package.
		serviceIntent.setPackage("com.android.vending");
		bindService(serviceIntent, mServiceConn, BIND_AUTO_CREATE);	    	    	    
	    		
		// Marks the coming ad load as a cache-only load; see the pause and failure callbacks
		// below.
		exitAdtoCache = true; 
		exitad = new AdController(this, "", new AdListener() 
		{
			public void onAdResumed(){}
			public void onAdProgress(){}
			// Pause and failure finish the activity only when the ad was requested on exit; during
			// the start-up cache they are ignored.
			public void onAdPaused()
			{
				if (!exitAdtoCache) finish();
			}
			@Override
			public void onAdLoaded()
			{ 
				// Records that the cached ad is ready; onKeyDown reads this flag.
				exitAdloaded = true;
			}
			@Override
			public void onAdFailed()
			{ 
				if (!exitAdtoCache) finish();
			}
			public void onAdCompleted(){}
			@Override
			public void onAdClosed()
			{ 
				// Closing the ad ends the activity in every case, so once shown the ad is the last
				// step of the exit path.
				finish();
			} 
			@Override public void onAdClicked()
			{
			}
			public void onAdAlreadyCompleted(){}
			@Override public void onAdCached(){}
		});	 
	 	  
	 	// Starts the background load into the cache; the exitAdtoCache flag set above keeps
	 	// failures here from closing the app.
	 	exitad.loadAdToCache();	 	
	}    

	/**
	 * Leaves the splash on screen for about one second, then builds and shows the update scene and
	 * registers timerActualizarBD, which starts the update two seconds later.
	 */
	@Override
	public void onPopulateScene(Scene pScene, IGameInterface.OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception 
	{
        this.mEngine.registerUpdateHandler(new TimerHandler(1.01f, new ITimerCallback()
        {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) 
			{
				// Removing the handler inside its own callback makes it fire once; every short
				// timer in this class uses the same pattern.
				mEngine.unregisterUpdateHandler(pTimerHandler); 
				
				EscenaActualizarBD();
				mEngine.setScene(mActualizarBDScene);
				// mSceneActual has to follow each setScene call because the touch and key handlers
				// read it instead of asking the engine.
				mSceneActual = eEscenas.ACTUALIZARBD;								
				try
				{
					mEngine.registerUpdateHandler(timerActualizarBD);					
				}catch (Exception ex)
				{
					
				}
			}
        }));
		
		// Lets the engine start drawing the splash while the timer above counts down.
		pOnPopulateSceneCallback.onPopulateSceneFinished();		
	}

	/**
	 * Does the database work on its own thread so the engine keeps drawing the update scene and
	 * its progress bars, then returns to the engine through a timer to build the other scenes.
	 */
	private void ProcesoActualizarBD()
	{
		Thread t = new Thread(new Runnable() 
		{
		    public void run()
		    {
		    	// ActualizarBD may return early when cancelled or offline; ActivarTarjetas and the
		    	// menu setup still run after it in those cases.
		    	ActualizarBD();
				ActivarTarjetas();
				// Inicializamos los menus
				mEngine.registerUpdateHandler(new TimerHandler(1.01f, new ITimerCallback()
		        {
					@Override
					public void onTimePassed(TimerHandler pTimerHandler) 
					{
						// This callback runs on the engine update thread, where the scenes and
						// textures are created. Estadisticas reuses the back-arrow region loaded
						// by About and Comprar, so it has to come after them.
						mEngine.unregisterUpdateHandler(pTimerHandler);
						About(); 
						Comprar();								
						Estadisticas();
						Menu();
						mEngine.setScene(mMenuScene);
						mSceneActual = eEscenas.MENU;
						// IncrementarContador counts start-ups in the VOTAR table; when it returns
						// true, the rating prompt is scheduled about 4.5 seconds after the menu
						// appears.
						if (IncrementarContador())
						{
							try
							{
								mEngine.registerUpdateHandler(timerVotar);
								timerVotar.setAutoReset(false);
							}catch (Exception ex)
							{
								
							}
						}
				    }
		        }));
		    	
		    }
		  });
		t.start(); 		
	}
	
	/**
	 * Removes the rating timer and disables taps until onResumeGame runs. It clears detenerMusica
	 * so music keeps playing through the pause, then opens PuntuarActivity.
	 */
	private void Votar()
	{
		try
		{
			mEngine.unregisterUpdateHandler(timerVotar);
			mEngine.unregisterUpdateHandler(timerVotar);
		} catch (Exception ex)
    	{
			
    	}
		this.touchHabilitado=false;
		detenerMusica=false;
		Intent i = new Intent(getApplicationContext(),PuntuarActivity.class);
        startActivity(i);		
	}
	
	/**
	 * Builds the update scene: background, hidden offline notice, two progress bars and the status
	 * text. It runs on the engine thread from onPopulateScene, before ActualizarBD starts using
	 * these objects.
	 */
	private void EscenaActualizarBD()
	{
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("");
		
		mActualizarBDBackgroundTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(),1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mActualizarBDBackgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mActualizarBDBackgroundTextureAtlas, this,"Actualizar.jpg", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mActualizarBDBackgroundTextureAtlas);
		
		this.mSinConexionTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(),1024, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mSinConexionTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mSinConexionTextureAtlas, this,"SinConexion.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mSinConexionTextureAtlas);
		mSinConexion = new Sprite(15, 182, mSinConexionTextureRegion, this.getVertexBufferObjectManager());
						
		// The files bar sits at y 218 and the questions bar at y 293; both start with width 0, and
		// the refresh helpers set widths between 0 and 400.
		recFicheros = new Rectangle(200, 218, 0, 25, this.getVertexBufferObjectManager());
		recFicheros.setColor(Color.BLUE);		

		recPreguntas = new Rectangle(200, 293, 0, 25, this.getVertexBufferObjectManager());
		recPreguntas.setColor(Color.BLUE);
				
		this.mActualizarBDScene = new Scene();
		this.mActualizarBDScene.setBackgroundEnabled(false);
		this.mActualizarBDScene.attachChild(new Sprite(0, 0,this.mActualizarBDBackgroundTextureRegion, this.getVertexBufferObjectManager()));
		
		this.mActualizarBDScene.attachChild(recFicheros);
		this.mActualizarBDScene.attachChild(recPreguntas);
		this.mActualizarBDScene.attachChild(mSinConexion);
		// Hidden and left out of updates until ActualizarBD makes it visible when there is no
		// connection.
		this.mSinConexion.setIgnoreUpdate(true);
		this.mSinConexion.setVisible(false);
		
		// The string given here also sets how many characters the Text can hold, so later setText
		// calls must not be longer; the text ActualizarBD sets later is shorter.
		textoActualizar = new Text(170, 27, this.mFont, "COMPROBANDO SI HAY\nNUEVAS PREGUNTAS", new TextOptions(HorizontalAlign.CENTER), this.getVertexBufferObjectManager());
		textoActualizar.setColor(0.917f, 0.717f, 0.196f);		
		this.mActualizarBDScene.attachChild(textoActualizar);
	}

	void complain(String message) 
	{
       alert(message);
    }

	// -----------------------------------------
	private void Menu()
	{
		// Builds the menu scene once, with every button of all three sub-menus. Buttons of
		// different sub-menus share screen positions, and Menu1, Menu2 and MenuConfigurar switch
		// which ones are visible. Called on the engine thread from ProcesoActualizarBD after
		// About, Comprar and Estadisticas.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("");
		
		this.mMenuBackgroundTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(),1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mMenuBackgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mMenuBackgroundTextureAtlas, this,"Menu.jpg", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mMenuBackgroundTextureAtlas);
		
		// 2048 by 512 atlas holding FlechaComprar.png cut into 8 columns and 3 rows of frames.
		mFlechaComprarTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 2048, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mFlechaComprarTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mFlechaComprarTextureAtlas, this, "FlechaComprar.png", 0, 0, 8, 3);
		this.mEngine.getTextureManager().loadTexture(mFlechaComprarTextureAtlas);
				
		mEntrenarTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(),256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mEntrenarTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mEntrenarTextureAtlas, this,"Entrenar.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mEntrenarTextureAtlas);		
				
		mEstadisticasTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(),256, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mEstadisticasTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mEstadisticasTextureAtlas, this,"Estadisticas.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mEstadisticasTextureAtlas);

		mComprarTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(),256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mComprarTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mComprarTextureAtlas, this,"Comprar.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mComprarTextureAtlas);						

		mGoogleTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(),256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mGoogleTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mGoogleTextureAtlas, this,"Google.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mGoogleTextureAtlas);		

		mRankingTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(),256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mRankingTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mRankingTextureAtlas, this,"Ranking.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mRankingTextureAtlas);		
	
		mMostrarTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(),256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mMostrarTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mMostrarTextureAtlas, this,"MostrarRespuestas.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mMostrarTextureAtlas);		

		mOcultarTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(),256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mOcultarTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mOcultarTextureAtlas, this,"OcultarRespuestas.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mOcultarTextureAtlas);				
		
		mUrlTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(),256, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mUrlTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mUrlTextureAtlas, this,"Url.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mUrlTextureAtlas);		
						
		mAboutTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(),256, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mAboutTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mAboutTextureAtlas, this,"Info.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mAboutTextureAtlas);

		mCronoTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(),256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mCronoTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mCronoTextureAtlas, this,"Crono.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mCronoTextureAtlas);			
		
		mJugarTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(),256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mJugarTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mJugarTextureAtlas, this,"Jugar.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mJugarTextureAtlas);
										
		mConfigurarTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(),256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mConfigurarTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mConfigurarTextureAtlas, this,"Configurar.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mConfigurarTextureAtlas);		
		
		mSoundTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(),64, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mSoundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mSoundTextureAtlas, this,"Sound.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mSoundTextureAtlas);		
		
		mNoSoundTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(),64, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mNoSoundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mNoSoundTextureAtlas, this,"NoSound.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mNoSoundTextureAtlas);		
		this.mMenuScene = new Scene();
		this.mMenuScene.setBackgroundEnabled(false);
		
		this.mMenuScene.attachChild(new Sprite(0, 0,this.mMenuBackgroundTextureRegion, this.getVertexBufferObjectManager()));
		mFlechaComprar = new AnimatedSprite(560, 290, mFlechaComprarTextureRegion, this.getVertexBufferObjectManager());
		this.mMenuScene.attachChild(mFlechaComprar);
				
		// Buttons are not registered as touch areas: onSceneTouchEvent calls each one's
		// onAreaTouched itself, and this override compares the scene coordinates with the sprite
		// bounds using strict comparisons. For a 100 pixel wide texture at x 213, that accepts x
		// above 213 and below 313; a touch exactly on the edge misses.
		mEntrenar =  new Sprite(213,225, mEntrenarTextureRegion, this.getVertexBufferObjectManager()) 
		{public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) { return pSceneTouchEvent.getX()>getX()&& pSceneTouchEvent.getX()<getX() + getWidth() && pSceneTouchEvent.getY()>getY()&& pSceneTouchEvent.getY()<getY() + getHeight(); }};
		this.mMenuScene.attachChild(mEntrenar);

		// mJugar sits at the same 213,225 as mEntrenar, mMostrar and mOcultar; the touch handler
		// pairs each hit test with isVisible, so only the button on screen reacts.
		mJugar =  new Sprite(213, 225, mJugarTextureRegion, this.getVertexBufferObjectManager()) 
		{public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) { return pSceneTouchEvent.getX()>getX()&& pSceneTouchEvent.getX()<getX() + getWidth() && pSceneTouchEvent.getY()>getY()&& pSceneTouchEvent.getY()<getY() + getHeight(); }};
		this.mMenuScene.attachChild(mJugar);		
		
		mMostrar =  new Sprite(213, 225, mMostrarTextureRegion, this.getVertexBufferObjectManager()) 
		{public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) { return pSceneTouchEvent.getX()>getX()&& pSceneTouchEvent.getX()<getX() + getWidth() && pSceneTouchEvent.getY()>getY()&& pSceneTouchEvent.getY()<getY() + getHeight(); }};
		this.mMenuScene.attachChild(mMostrar);
		
		mOcultar =  new Sprite(213, 225, mOcultarTextureRegion, this.getVertexBufferObjectManager()) 
		{public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) { return pSceneTouchEvent.getX()>getX()&& pSceneTouchEvent.getX()<getX() + getWidth() && pSceneTouchEvent.getY()>getY()&& pSceneTouchEvent.getY()<getY() + getHeight(); }};
		this.mMenuScene.attachChild(mOcultar);		

		mEstadisticas =  new Sprite(210,368, mEstadisticasTextureRegion, this.getVertexBufferObjectManager()) 
		{public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) { return pSceneTouchEvent.getX()>getX()&& pSceneTouchEvent.getX()<getX() + getWidth() && pSceneTouchEvent.getY()>getY()&& pSceneTouchEvent.getY()<getY() + getHeight(); }};
		this.mMenuScene.attachChild(mEstadisticas);

		// mComprar and mRanking share 414,238, and only mRanking is shown by Menu1.
		mComprar =  new Sprite(414, 238, mComprarTextureRegion, this.getVertexBufferObjectManager()) 
		{public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) { return pSceneTouchEvent.getX()>getX()&& pSceneTouchEvent.getX()<getX() + getWidth() && pSceneTouchEvent.getY()>getY()&& pSceneTouchEvent.getY()<getY() + getHeight(); }};
		this.mMenuScene.attachChild(mComprar);

		mRanking =  new Sprite(414, 238, mRankingTextureRegion, this.getVertexBufferObjectManager()) 
		{public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) { return pSceneTouchEvent.getX()>getX()&& pSceneTouchEvent.getX()<getX() + getWidth() && pSceneTouchEvent.getY()>getY()&& pSceneTouchEvent.getY()<getY() + getHeight(); }};
		this.mMenuScene.attachChild(mRanking);
		
		mUrl =  new Sprite(580, 448, mUrlTextureRegion, this.getVertexBufferObjectManager()) 
		{public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) { return pSceneTouchEvent.getX()>getX()&& pSceneTouchEvent.getX()<getX() + getWidth() && pSceneTouchEvent.getY()>getY()&& pSceneTouchEvent.getY()<getY() + getHeight(); }};
		this.mMenuScene.attachChild(mUrl);		

		mAbout =  new Sprite(410,379, mAboutTextureRegion, this.getVertexBufferObjectManager()) 
		{public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) { return pSceneTouchEvent.getX()>getX()&& pSceneTouchEvent.getX()<getX() + getWidth() && pSceneTouchEvent.getY()>getY()&& pSceneTouchEvent.getY()<getY() + getHeight(); }};
		this.mMenuScene.attachChild(mAbout);
		
		// mCrono and mConfigurar share 320,200: the play sub-menu shows the first and the main
		// sub-menu the second.
		mCrono =  new Sprite(320,200, mCronoTextureRegion, this.getVertexBufferObjectManager()) 
		{public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) { return pSceneTouchEvent.getX()>getX()&& pSceneTouchEvent.getX()<getX() + getWidth() && pSceneTouchEvent.getY()>getY()&& pSceneTouchEvent.getY()<getY() + getHeight(); }};
		this.mMenuScene.attachChild(mCrono);		
		
		mConfigurar =  new Sprite(320,200, mConfigurarTextureRegion, this.getVertexBufferObjectManager()) 
		{public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) { return pSceneTouchEvent.getX()>getX()&& pSceneTouchEvent.getX()<getX() + getWidth() && pSceneTouchEvent.getY()>getY()&& pSceneTouchEvent.getY()<getY() + getHeight(); }};
		this.mMenuScene.attachChild(mConfigurar);

		// Sound toggle pair at 369,426, shown only by MenuConfigurar.
		mSound =  new Sprite(369, 426, mSoundTextureRegion, this.getVertexBufferObjectManager()) 
		{public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) { return pSceneTouchEvent.getX()>getX()&& pSceneTouchEvent.getX()<getX() + getWidth() && pSceneTouchEvent.getY()>getY()&& pSceneTouchEvent.getY()<getY() + getHeight(); }};
		this.mMenuScene.attachChild(mSound); 
		mNoSound =  new Sprite(369, 426, mNoSoundTextureRegion, this.getVertexBufferObjectManager()) 
		{public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) { return pSceneTouchEvent.getX()>getX()&& pSceneTouchEvent.getX()<getX() + getWidth() && pSceneTouchEvent.getY()>getY()&& pSceneTouchEvent.getY()<getY() + getHeight(); }};
		this.mMenuScene.attachChild(mNoSound);
		
		// setIgnoreUpdate skips the per-frame update of these static sprites; whether they are
		// drawn is controlled separately by setVisible.
		this.mSound.setIgnoreUpdate(true);
		this.mSound.setVisible(false);
		this.mNoSound.setIgnoreUpdate(true);
		this.mNoSound.setVisible(false);
		
		mUrl.setIgnoreUpdate(true);
		mUrl.setVisible(false);
		mRanking.setIgnoreUpdate(true);
		mMostrar.setIgnoreUpdate(true);
		mOcultar.setIgnoreUpdate(true);
		mComprar.setIgnoreUpdate(true);
		mEstadisticas.setIgnoreUpdate(true);
		mEntrenar.setIgnoreUpdate(true);
		mCrono.setIgnoreUpdate(true);
		mAbout.setIgnoreUpdate(true);
		mJugar.setIgnoreUpdate(true);
		mConfigurar.setIgnoreUpdate(true);
		// An empty sound setting means music on. Menu1 below hides both icons again, and
		// MenuConfigurar repeats this check when the configuration sub-menu opens.
		if (leerCfgSound().equals("")) 
		{
			this.mSound.setVisible(true);
			this.mNoSound.setVisible(false);
		} else
		{
			this.mSound.setVisible(false);
			this.mNoSound.setVisible(true);
		}
		// The scene passes every touch to onSceneTouchEvent of this activity, which does all the
		// hit testing.
		this.mMenuScene.setOnSceneTouchListener(this);
		this.mMenuScene.setTouchAreaBindingOnActionDownEnabled(true);		
				
		Menu1();
	}
	
	/**
	 * Main sub-menu: ranking, statistics, about, play and configure are visible, and every other
	 * button is hidden.
	 */
	private void Menu1()
	{
		this.menuActual = eMenu.PRINCIPAL;
		this.mRanking.setVisible(true);
		this.mComprar.setVisible(false);
		this.mEstadisticas.setVisible(true);
		this.mEntrenar.setVisible(false);
		this.mCrono.setVisible(false);
		this.mAbout.setVisible(true);
		this.mJugar.setVisible(true);
		this.mConfigurar.setVisible(true);
		this.mSound.setVisible(false);
		this.mNoSound.setVisible(false);
		this.mMostrar.setVisible(false);
		this.mOcultar.setVisible(false);		
	}
	
	/**
	 * Play sub-menu, with the training and timed-mode buttons; it is reached only from the main
	 * sub-menu, which has already hidden the sound icons.
	 */
	private void Menu2()
	{
		this.menuActual = eMenu.JUGAR;
		this.mRanking.setVisible(false);
		this.mComprar.setVisible(false);
		this.mEstadisticas.setVisible(false);
		this.mEntrenar.setVisible(true);
		this.mCrono.setVisible(true);
		this.mAbout.setVisible(false);
		this.mJugar.setVisible(false);
		this.mConfigurar.setVisible(false);
		this.mMostrar.setVisible(false);
		this.mOcultar.setVisible(false);
	}	
	
	/**
	 * Configuration sub-menu: only the sound toggle and the answers toggle are visible, each
	 * showing the state read from its file.
	 */
	private void MenuConfigurar()
	{
		this.menuActual = eMenu.CONFIGURAR;
		this.mRanking.setVisible(false);
		this.mComprar.setVisible(false);
		this.mEstadisticas.setVisible(false);
		this.mEntrenar.setVisible(false);
		this.mCrono.setVisible(false);
		this.mAbout.setVisible(false);
		this.mJugar.setVisible(false);
		this.mConfigurar.setVisible(false);
		if (leerCfgSound().equals("")) 
		{
			this.mSound.setVisible(true);
			this.mNoSound.setVisible(false);
		} else
		{
			this.mSound.setVisible(false);
			this.mNoSound.setVisible(true);
		}
		// An empty or missing cfgRespuestas.cfg shows mMostrar; the "NO" written by the touch
		// handler shows mOcultar instead.
		if (leerCfgRespuestas().equals(""))
		{
			this.mMostrar.setVisible(true);
			this.mOcultar.setVisible(false);
		} else
		{
			this.mMostrar.setVisible(false);
			this.mOcultar.setVisible(true);
		}
	}

	/**
	 * Replaces the content of cfgSound.cfg with dato: "NO" means music off and an empty string
	 * means on. A file that cannot be opened is thrown to the caller as FileNotFoundException;
	 * write errors are only logged.
	 */
	private void cfgSound(String dato)  throws FileNotFoundException      
	{
        FileOutputStream fos = openFileOutput("cfgSound.cfg", Context.MODE_PRIVATE);
        try
        {
               
    		fos.write(dato.getBytes());
    	    fos.close();
     	}catch(IOException e)
     	{
     		Log.e("Trivial", e.getMessage() + e.getLocalizedMessage() + e.getCause());
     	}

	}
	
	/**
	 * Reads the first line of cfgSound.cfg. A missing, unreadable or empty file all give "", which
	 * the callers treat as sound on.
	 */
	private String leerCfgSound()
	{
		String line = null;
		try {
				InputStream in = openFileInput("cfgSound.cfg");
	            if (in!=null)
	            {
                	InputStreamReader input = new InputStreamReader(in);
                	BufferedReader buffreader = new BufferedReader(input);
                    line = buffreader.readLine();
	 		        in.close();
	            }
	    }catch(Exception e)
	    {
	    	
	    }
		if (line == null) line = "";
		return line;
	}
	
	/**
	 * Same storage scheme as cfgSound for the show-answers setting, kept in its own file.
	 */
	private void cfgRespuestas(String dato)  throws FileNotFoundException      
	{
        FileOutputStream fos = openFileOutput("cfgRespuestas.cfg", Context.MODE_PRIVATE);
        try
        {
               
    		fos.write(dato.getBytes());
    	    fos.close();
     	}catch(IOException e)
     	{
     		Log.e("Trivial", e.getMessage() + e.getLocalizedMessage() + e.getCause());
     	}

	}
	
	/**
	 * Returns "" when the file is missing, unreadable or empty, which the callers read as the
	 * default state with mMostrar shown.
	 */
	private String leerCfgRespuestas()
	{
		String line = null;
		try {
				InputStream in = openFileInput("cfgRespuestas.cfg");
	            if (in!=null)
	            {
                	InputStreamReader input = new InputStreamReader(in);
                	BufferedReader buffreader = new BufferedReader(input);
                    line = buffreader.readLine();
	 		        in.close();
	            }
	    }catch(Exception e)
	    {
	    	
	    }
		if (line == null) line = "";
		return line;
	}	
	
	
	// -----------------------------------------
	private void Estadisticas()
	{
		// Builds the statistics scene once: background, back, upload and records buttons, twelve
		// bar rectangles and twenty-five number texts, all empty until CargarEstadisticas fills
		// them each time the scene is opened. The base path stays on gfx/Estadisticas/ afterwards,
		// so the next loader has to reset it, as Menu does.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/Estadisticas/");
		mEstadisticasBackgroundTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(),1024, 512,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mEstadisticasBackgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mEstadisticasBackgroundTextureAtlas, this,"Estadisticas.jpg", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mEstadisticasBackgroundTextureAtlas);
		
		mSubirRecordTextureAtlas =  new BitmapTextureAtlas(this.getTextureManager(),64, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mSubirRecordTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mSubirRecordTextureAtlas, this,"Upload.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mSubirRecordTextureAtlas);		
		
		mVerRecordTextureAtlas =  new BitmapTextureAtlas(this.getTextureManager(),64, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mVerRecordTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mVerRecordTextureAtlas, this,"Records.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mVerRecordTextureAtlas);
		
		mEstadisticasScene = new Scene();
		this.mEstadisticasScene.setBackgroundEnabled(false);
		this.mEstadisticasScene.attachChild(new Sprite(0, 0,mEstadisticasBackgroundTextureRegion, this.getVertexBufferObjectManager()));
		
		// Uses mAtrasTextureRegion as loaded by About and Comprar, so this method must run after
		// them.
		mAtrasEstadisticas =  new Sprite(30, 412, mAtrasTextureRegion, this.getVertexBufferObjectManager()) 
		{public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) { return pSceneTouchEvent.getX()>getX()&& pSceneTouchEvent.getX()<getX() + getWidth() && pSceneTouchEvent.getY()>getY()&& pSceneTouchEvent.getY()<getY() + getHeight(); }};
		this.mEstadisticasScene.attachChild(mAtrasEstadisticas);
		
		mSubirRecord =  new Sprite(610, 410, mSubirRecordTextureRegion, this.getVertexBufferObjectManager()) 
		{public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) { return pSceneTouchEvent.getX()>getX()&& pSceneTouchEvent.getX()<getX() + getWidth() && pSceneTouchEvent.getY()>getY()&& pSceneTouchEvent.getY()<getY() + getHeight(); }};		
		this.mEstadisticasScene.attachChild(mSubirRecord);			
		
		mVerRecord =  new Sprite(710, 410, mVerRecordTextureRegion, this.getVertexBufferObjectManager()) 
		{public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) { return pSceneTouchEvent.getX()>getX()&& pSceneTouchEvent.getX()<getX() + getWidth() && pSceneTouchEvent.getY()>getY()&& pSceneTouchEvent.getY()<getY() + getHeight(); }};
		this.mEstadisticasScene.attachChild(mVerRecord);		
				
		
		
		// Every bar starts with height 0 at the chart baseline y 286; CargarEstadisticas moves
		// each one to its column and sets its height.
		recPrimerTipo1 = new Rectangle(75, 286, 16, 0, this.getVertexBufferObjectManager());
		recPrimerTipo1.setColor(Color.BLUE);
		this.mEstadisticasScene.attachChild(recPrimerTipo1);
		
		recPrimerTipo2 = new Rectangle(75, 286, 16, 0, this.getVertexBufferObjectManager());
		recPrimerTipo2.setColor(Color.BLUE);
		this.mEstadisticasScene.attachChild(recPrimerTipo2);

		recPrimerTipo3 = new Rectangle(75, 286, 16, 0, this.getVertexBufferObjectManager());
		recPrimerTipo3.setColor(Color.BLUE);
		this.mEstadisticasScene.attachChild(recPrimerTipo3);

		recPrimerTipo4 = new Rectangle(75, 286, 16, 0, this.getVertexBufferObjectManager());
		recPrimerTipo4.setColor(Color.BLUE);
		this.mEstadisticasScene.attachChild(recPrimerTipo4);

		recPrimerTipo5 = new Rectangle(75, 286, 16, 0, this.getVertexBufferObjectManager());
		recPrimerTipo5.setColor(Color.BLUE);
		this.mEstadisticasScene.attachChild(recPrimerTipo5);

		recPrimerTipo6 = new Rectangle(75, 286, 16, 0, this.getVertexBufferObjectManager());
		recPrimerTipo6.setColor(Color.BLUE);
		this.mEstadisticasScene.attachChild(recPrimerTipo6);
		
		
		recTipo1 = new Rectangle(585, 286, 16, 0, this.getVertexBufferObjectManager());
		recTipo1.setColor(Color.BLUE);
		this.mEstadisticasScene.attachChild(recTipo1);

		recTipo2 = new Rectangle(585, 286, 16, 0, this.getVertexBufferObjectManager());
		recTipo2.setColor(Color.BLUE);
		this.mEstadisticasScene.attachChild(recTipo2);

		recTipo3 = new Rectangle(585, 286, 16, 0, this.getVertexBufferObjectManager());
		recTipo3.setColor(Color.BLUE);
		this.mEstadisticasScene.attachChild(recTipo3);

		recTipo4 = new Rectangle(585, 286, 16, 0, this.getVertexBufferObjectManager());
		recTipo4.setColor(Color.BLUE);
		this.mEstadisticasScene.attachChild(recTipo4);

		recTipo5 = new Rectangle(585, 286, 16, 0, this.getVertexBufferObjectManager());
		recTipo5.setColor(Color.BLUE);
		this.mEstadisticasScene.attachChild(recTipo5);

		recTipo6 = new Rectangle(585, 286, 16, 0, this.getVertexBufferObjectManager());
		recTipo6.setColor(Color.BLUE);
		this.mEstadisticasScene.attachChild(recTipo6);		
		
		// -------------
		
		textoCnt1 = new Text(0, 0, this.mFontEstadisticas, "0123456789/", new TextOptions(HorizontalAlign.CENTER),this.getVertexBufferObjectManager());		
		// The sample string "0123456789/" gives each Text room for 11 characters, enough for
		// labels such as "1234/1234". The texts are cleared right after, so nothing shows until
		// the numbers are loaded.
		textoCnt2 = new Text(0, 0, this.mFontEstadisticas, "0123456789/", new TextOptions(HorizontalAlign.CENTER),this.getVertexBufferObjectManager());
		textoCnt3 = new Text(0, 0, this.mFontEstadisticas, "0123456789/", new TextOptions(HorizontalAlign.CENTER),this.getVertexBufferObjectManager());
		textoCnt4 = new Text(0, 0, this.mFontEstadisticas, "0123456789/", new TextOptions(HorizontalAlign.CENTER),this.getVertexBufferObjectManager());
		textoCnt5 = new Text(0, 0, this.mFontEstadisticas, "0123456789/", new TextOptions(HorizontalAlign.CENTER),this.getVertexBufferObjectManager());
		textoCnt6 = new Text(0, 0, this.mFontEstadisticas, "0123456789/", new TextOptions(HorizontalAlign.CENTER),this.getVertexBufferObjectManager());
		this.mEstadisticasScene.attachChild(textoCnt1);
		this.mEstadisticasScene.attachChild(textoCnt2);
		this.mEstadisticasScene.attachChild(textoCnt3);
		this.mEstadisticasScene.attachChild(textoCnt4);
		this.mEstadisticasScene.attachChild(textoCnt5);
		this.mEstadisticasScene.attachChild(textoCnt6);
		textoCnt1.setText("");
		textoCnt2.setText("");
		textoCnt3.setText("");
		textoCnt4.setText("");
		textoCnt5.setText("");
		textoCnt6.setText("");
		
		textoOK1 = new Text(0, 0, this.mFontEstadisticas, "0123456789/", new TextOptions(HorizontalAlign.CENTER),this.getVertexBufferObjectManager());		
		textoOK2 = new Text(0, 0, this.mFontEstadisticas, "0123456789/", new TextOptions(HorizontalAlign.CENTER),this.getVertexBufferObjectManager());
		textoOK3 = new Text(0, 0, this.mFontEstadisticas, "0123456789/", new TextOptions(HorizontalAlign.CENTER),this.getVertexBufferObjectManager());
		textoOK4 = new Text(0, 0, this.mFontEstadisticas, "0123456789/", new TextOptions(HorizontalAlign.CENTER),this.getVertexBufferObjectManager());
		textoOK5 = new Text(0, 0, this.mFontEstadisticas, "0123456789/", new TextOptions(HorizontalAlign.CENTER),this.getVertexBufferObjectManager());
		textoOK6 = new Text(0, 0, this.mFontEstadisticas, "0123456789/", new TextOptions(HorizontalAlign.CENTER),this.getVertexBufferObjectManager());
		this.mEstadisticasScene.attachChild(textoOK1);
		this.mEstadisticasScene.attachChild(textoOK2);
		this.mEstadisticasScene.attachChild(textoOK3);
		this.mEstadisticasScene.attachChild(textoOK4);
		this.mEstadisticasScene.attachChild(textoOK5);
		this.mEstadisticasScene.attachChild(textoOK6);	
		textoOK1.setText("");
		textoOK2.setText("");
		textoOK3.setText("");
		textoOK4.setText("");
		textoOK5.setText("");
		textoOK6.setText("");
		
		// ------------------		
		
		textoCntActual1 = new Text(0, 0, this.mFontEstadisticas, "0123456789/", new TextOptions(HorizontalAlign.CENTER),this.getVertexBufferObjectManager());		
		textoCntActual2 = new Text(0, 0, this.mFontEstadisticas, "0123456789/", new TextOptions(HorizontalAlign.CENTER),this.getVertexBufferObjectManager());
		textoCntActual3 = new Text(0, 0, this.mFontEstadisticas, "0123456789/", new TextOptions(HorizontalAlign.CENTER),this.getVertexBufferObjectManager());
		textoCntActual4 = new Text(0, 0, this.mFontEstadisticas, "0123456789/", new TextOptions(HorizontalAlign.CENTER),this.getVertexBufferObjectManager());
		textoCntActual5 = new Text(0, 0, this.mFontEstadisticas, "0123456789/", new TextOptions(HorizontalAlign.CENTER),this.getVertexBufferObjectManager());
		textoCntActual6 = new Text(0, 0, this.mFontEstadisticas, "0123456789/", new TextOptions(HorizontalAlign.CENTER),this.getVertexBufferObjectManager());
		this.mEstadisticasScene.attachChild(textoCntActual1);
		this.mEstadisticasScene.attachChild(textoCntActual2);
		this.mEstadisticasScene.attachChild(textoCntActual3);
		this.mEstadisticasScene.attachChild(textoCntActual4);
		this.mEstadisticasScene.attachChild(textoCntActual5);
		this.mEstadisticasScene.attachChild(textoCntActual6);		
		textoCntActual1.setText("");
		textoCntActual2.setText("");
		textoCntActual3.setText("");
		textoCntActual4.setText("");
		textoCntActual5.setText("");
		textoCntActual6.setText("");		
		
		textoOKActual1 = new Text(0, 0, this.mFontEstadisticas, "0123456789/", new TextOptions(HorizontalAlign.CENTER),this.getVertexBufferObjectManager());		
		textoOKActual2 = new Text(0, 0, this.mFontEstadisticas, "0123456789/", new TextOptions(HorizontalAlign.CENTER),this.getVertexBufferObjectManager());
		textoOKActual3 = new Text(0, 0, this.mFontEstadisticas, "0123456789/", new TextOptions(HorizontalAlign.CENTER),this.getVertexBufferObjectManager());
		textoOKActual4 = new Text(0, 0, this.mFontEstadisticas, "0123456789/", new TextOptions(HorizontalAlign.CENTER),this.getVertexBufferObjectManager());
		textoOKActual5 = new Text(0, 0, this.mFontEstadisticas, "0123456789/", new TextOptions(HorizontalAlign.CENTER),this.getVertexBufferObjectManager());
		textoOKActual6 = new Text(0, 0, this.mFontEstadisticas, "0123456789/", new TextOptions(HorizontalAlign.CENTER),this.getVertexBufferObjectManager());
		this.mEstadisticasScene.attachChild(textoOKActual1);
		this.mEstadisticasScene.attachChild(textoOKActual2);
		this.mEstadisticasScene.attachChild(textoOKActual3);
		this.mEstadisticasScene.attachChild(textoOKActual4);
		this.mEstadisticasScene.attachChild(textoOKActual5);
		this.mEstadisticasScene.attachChild(textoOKActual6);		
		textoOKActual1.setText("");
		textoOKActual2.setText("");
		textoOKActual3.setText("");
		textoOKActual4.setText("");
		textoOKActual5.setText("");
		textoOKActual6.setText("");		
		
		// Crono
		textoCrono = new Text(0, 0, this.mFontCrono, "0123456789/", new TextOptions(HorizontalAlign.LEFT),this.getVertexBufferObjectManager());
		// Uses the larger record font with the same 11-character room, left aligned so
		// CargarEstadisticas can shift it by its digit count.
		this.mEstadisticasScene.attachChild(textoCrono);
		textoCrono.setText("");

		// Touches on this scene also go to onSceneTouchEvent, which hit-tests the back, upload and
		// records buttons.
		mEstadisticasScene.setOnSceneTouchListener(this);
		mEstadisticasScene.setTouchAreaBindingOnActionDownEnabled(true);			
	}
	
	
	// -----------------------------------------	
	private void About()
	{		
		// Builds the about scene with background, vote button and back button. The vote button and
		// background come from gfx/About/, while the back arrow comes from the asset root after
		// the base path is reset. Its region is kept in mAtrasTextureRegion, which Comprar later
		// replaces.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/About/");
		this.mAboutBackgroundTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(),1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mAboutBackgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mAboutBackgroundTextureAtlas, this,"Fondo.jpg", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mAboutBackgroundTextureAtlas);
		
		mVotarTextureAtlas =  new BitmapTextureAtlas(this.getTextureManager(),128, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mVotarTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mVotarTextureAtlas, this,"Votar.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mVotarTextureAtlas);

		mVotar =  new Sprite(572, 424, mVotarTextureRegion, this.getVertexBufferObjectManager()) 
		{public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) { return pSceneTouchEvent.getX()>getX()&& pSceneTouchEvent.getX()<getX() + getWidth() && pSceneTouchEvent.getY()>getY()&& pSceneTouchEvent.getY()<getY() + getHeight(); }};		
		
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("");
		this.mAtrasTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(),64, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mAtrasTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mAtrasTextureAtlas, this,"Anterior.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mAtrasTextureAtlas);
		
		mAtras =  new Sprite(30, 415, mAtrasTextureRegion, this.getVertexBufferObjectManager()) 
		{public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) { return pSceneTouchEvent.getX()>getX()&& pSceneTouchEvent.getX()<getX() + getWidth() && pSceneTouchEvent.getY()>getY()&& pSceneTouchEvent.getY()<getY() + getHeight(); }};
	
		this.mAboutScene = new Scene();
		this.mAboutScene.setBackgroundEnabled(false);
		this.mAboutScene.attachChild(new Sprite(0, 0,mAboutBackgroundTextureRegion, this.getVertexBufferObjectManager()));
		this.mAboutScene.attachChild(mAtras);
		this.mAboutScene.attachChild(mVotar);
		
		mAboutScene.setOnSceneTouchListener(this);
		mAboutScene.setTouchAreaBindingOnActionDownEnabled(true);		
	}

	/**
	 * Builds the purchase scene. It loads the back arrow again into a new atlas and stores it in
	 * mAtrasTextureAtlas and mAtrasTextureRegion, replacing the references About left there.
	 */
	private void Comprar()
	{
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/Comprar/");
		mComprarBackgroundTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(),1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mComprarBackgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mComprarBackgroundTextureAtlas, this,"Comprar.jpg", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mComprarBackgroundTextureAtlas);
		
		mComprarOKTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(),256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mComprarOKTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mComprarOKTextureAtlas, this,"OK.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mComprarOKTextureAtlas);
		
		mComprarOK = new Sprite(340, 310, mComprarOKTextureRegion, this.getVertexBufferObjectManager()) 
		{public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) { return pSceneTouchEvent.getX()>getX()&& pSceneTouchEvent.getX()<getX() + getWidth() && pSceneTouchEvent.getY()>getY()&& pSceneTouchEvent.getY()<getY() + getHeight(); }};		
		
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("");
		this.mAtrasTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(),64, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mAtrasTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mAtrasTextureAtlas, this,"Anterior.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mAtrasTextureAtlas);
		
		mAtrasComprar =  new Sprite(30, 415, mAtrasTextureRegion, this.getVertexBufferObjectManager()) 
		{public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) { return pSceneTouchEvent.getX()>getX()&& pSceneTouchEvent.getX()<getX() + getWidth() && pSceneTouchEvent.getY()>getY()&& pSceneTouchEvent.getY()<getY() + getHeight(); }};
		
		this.mComprarScene = new Scene();
		this.mComprarScene.setBackgroundEnabled(false);
		this.mComprarScene.attachChild(new Sprite(0, 0,mComprarBackgroundTextureRegion, this.getVertexBufferObjectManager()));
		this.mComprarScene.attachChild(mAtrasComprar);
		this.mComprarScene.attachChild(mComprarOK);
		mComprarScene.setOnSceneTouchListener(this);
		mComprarScene.setTouchAreaBindingOnActionDownEnabled(true);		
	}	
	
    /**
     * Master switch for taps: onSceneTouchEvent ignores every event while this is false. It is set
     * back to true by the 1.01 second timers, the Swarm callbacks, onResumeGame, some back-key
     * branches and the statistics branch itself.
     */
    private Boolean touchHabilitado = true;
    /**
     * Starts at SPLASH, a value no touch branch handles, so touches do nothing until
     * ProcesoActualizarBD sets MENU.
     */
    private eEscenas mSceneActual = eEscenas.SPLASH;
    
    private int pressBack = 0;
    
    /**
     * Set by the back key while the update scene is shown; ActualizarBD checks it after each line
     * it reads and stops loading.
     */
    private boolean cancelar = false;
	/**
	 * Single touch handler for the menu, about, purchase and statistics scenes. It picks the
	 * branch from mSceneActual, then hit-tests that scene's buttons in a fixed order. The handler
	 * does not look at the touch action, so the down and up events of one tap both reach it. The
	 * return value only tells AndEngine whether the event was consumed; the action has already run
	 * either way.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) 
	{
		if (touchHabilitado)
		{
			if (mSceneActual == eEscenas.ABOUT)
			{
				// The back arrow of the about scene returns to the menu scene.
				if (mAtras.onAreaTouched(pSceneTouchEvent,pSceneTouchEvent.getX(),pSceneTouchEvent.getY()))
				{
					if (pressBack > 0) return false;
					mClickSnd.play();
					pressBack++;
					mEngine.setScene(mMenuScene);
					mSceneActual = eEscenas.MENU;
					pressBack = 0;					
					return false;
				}
				// Opens this app's store page in another activity; taps stay disabled until
				// onResumeGame runs on return.
				if (mVotar.onAreaTouched(pSceneTouchEvent, pSceneTouchEvent.getX(), pSceneTouchEvent.getY()))
				{
					touchHabilitado = false;
					mClickSnd.play();
					Intent marketIntent  = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.valtetix.entrenador.trivial"));
					startActivity(marketIntent);
					return false;
				}
			}
			if (mSceneActual == eEscenas.ESTADISTICAS)
			{
				// Back from statistics to the menu.
				if (mAtrasEstadisticas.onAreaTouched(pSceneTouchEvent,pSceneTouchEvent.getX(),pSceneTouchEvent.getY()))
				{
					if (pressBack > 0) return false;
					mClickSnd.play();                                   
					pressBack++;					
					DestruirEscenaEstadisticas();											
					mEngine.setScene(mMenuScene);
					mSceneActual = eEscenas.MENU;
					pressBack = 0;
					return false;					
				}
				// Upload of the timed-mode record. Without a connection it shows a toast and
				// re-enables taps after 1.01 seconds. Otherwise it sets isSubmitScoreIntent so the
				// leaderboard callback submits instead of displaying, then either logs in through
				// Swarm, whose listener fetches the leaderboard, or fetches it at once.
				if (mSubirRecord.onAreaTouched(pSceneTouchEvent, pSceneTouchEvent.getX(), pSceneTouchEvent.getY()))
				{
					touchHabilitado = false;
					mClickSnd.play();
					if (!AppStatus.getInstance(this).isOnline(this))
					{
						showToast("Es necesario conexión a internet para subir la puntuación");						
						this.mEngine.registerUpdateHandler(new TimerHandler(1.01f, new ITimerCallback()
				        {
							@Override
							public void onTimePassed(TimerHandler pTimerHandler) 
							{
								mEngine.unregisterUpdateHandler(pTimerHandler); 
								touchHabilitado = true;
							}
				        }));
						return true;
					}										
					isSubmitScoreIntent = true;
									
					if (!Swarm.isLoggedIn()) 
					{					
					   // Sin sesión iniciada: se inicializa Swarm con el listener de login
					   // (el 0 es el id de la aplicación en Swarm)
					   if (!Swarm.isInitialized())
					   {
					      // Both branches initialise Swarm with the same arguments and the login
					      // listener; taps come back through that listener or the leaderboard
					      // callback.
					      Swarm.init(this, 0, "", this.mySwarmLoginListener);
					   } else
					   {
						  Swarm.init(this, 0, "", this.mySwarmLoginListener);
					   }
					} else 
					{ 
					   // Sesión ya iniciada: se pide el leaderboard
					   SwarmLeaderboard.getLeaderboardById(8709, callback);
					}									
					// Taps stay disabled here; the Swarm listener or the leaderboard callback
					// re-enables them.
					return true;
				}
				// Records button: same offline handling as the upload. Otherwise it opens
				// LeaderboardScreen and keeps music playing through the switch.
				if (mVerRecord.onAreaTouched(pSceneTouchEvent, pSceneTouchEvent.getX(), pSceneTouchEvent.getY()))
				{
					touchHabilitado = false;
					mClickSnd.play();
					if (!AppStatus.getInstance(this).isOnline(this))
					{
						showToast("Es necesario conexión a internet para ver la tabla con las puntuaciones");						
						this.mEngine.registerUpdateHandler(new TimerHandler(1.01f, new ITimerCallback()
				        {
							@Override
							public void onTimePassed(TimerHandler pTimerHandler) 
							{
							      mEngine.unregisterUpdateHandler(pTimerHandler); 
							      touchHabilitado = true;
				                }
				        }));
						return true;
					}
					detenerMusica=false;
					Intent i = new Intent(getApplicationContext(),LeaderboardScreen.class);
	                startActivity(i);	
	                return true;
				}
			}
			if (mSceneActual == eEscenas.COMPRAR)
			{
				// Back from the purchase scene to the menu.
				if (mAtrasComprar.onAreaTouched(pSceneTouchEvent,pSceneTouchEvent.getX(),pSceneTouchEvent.getY()))
				{
					if (pressBack > 0) return false;
					mClickSnd.play();
					pressBack++;
					mEngine.setScene(mMenuScene);
					mSceneActual = eEscenas.MENU;
					pressBack = 0;
					return false;
				}
				// The confirm button only plays the click and disables taps.
				if (mComprarOK.onAreaTouched(pSceneTouchEvent, pSceneTouchEvent.getX(), pSceneTouchEvent.getY()))
				{
					mClickSnd.play();
					touchHabilitado = false;
				}
			}
			if (mSceneActual == eEscenas.MENU)
			{
				// Menu buttons are tested in an else-if chain, so one event triggers at most one
				// action. Each test also needs isVisible because buttons of different sub-menus
				// overlap.
				if (mAbout.onAreaTouched(pSceneTouchEvent,pSceneTouchEvent.getX(),pSceneTouchEvent.getY()) && mAbout.isVisible())
				{
					mClickSnd.play();
					mEngine.setScene(mAboutScene);
					mSceneActual = eEscenas.ABOUT;					
		        }
				else if (mUrl.onAreaTouched(pSceneTouchEvent,pSceneTouchEvent.getX(),pSceneTouchEvent.getY()))
				{
					// Opens the web page in another activity; taps stay off until onResumeGame.
					touchHabilitado = false;
					mClickSnd.play();
					Intent i = new Intent( "android.intent.action.VIEW", Uri.parse("http://www.quiz-web.example"));					
					startActivity(i);			        
				}
				else if (mEstadisticas.onAreaTouched(pSceneTouchEvent,pSceneTouchEvent.getX(),pSceneTouchEvent.getY()) && mEstadisticas.isVisible())
				{
					// Switches to statistics and fills the scene within the same event, so taps
					// are off only while CargarEstadisticas runs.
					touchHabilitado = false;
					mClickSnd.play();
					mEngine.setScene(mEstadisticasScene);
					mSceneActual = eEscenas.ESTADISTICAS;
					CargarEstadisticas();
					touchHabilitado = true;
				} else if (mEntrenar.onAreaTouched(pSceneTouchEvent,pSceneTouchEvent.getX(),pSceneTouchEvent.getY()) && mEntrenar.isVisible())
				{
					// Training mode opens GruposTarjetasActivity with the premium flag; clearing
					// detenerMusica first keeps music playing.
					mClickSnd.play();
					touchHabilitado = false;
					detenerMusica = false;
					Intent i = new Intent(getApplicationContext(),GruposTarjetasActivity.class);
					i.putExtra("premium", mIsPremium);
					startActivity(i);
					return true;
				} else if (mCrono.onAreaTouched(pSceneTouchEvent,pSceneTouchEvent.getX(),pSceneTouchEvent.getY()) && mCrono.isVisible())
				{
					// Timed mode zeroes the timed-mode counters and picks a random visible
					// question. It then starts PreguntasImparActivity with mode 1, the tiempoCrono
					// seconds, the picked id both as an int and as the initial "preguntas" string,
					// the premium flag, and a card range of 0 to 0.
					mClickSnd.play();
					touchHabilitado = false;
					detenerMusica = false;					
					ResetearPreguntasModoCrono();					
					int idPregunta = DamePreguntaAlAzar();										
					Intent i = new Intent(getApplicationContext(),PreguntasImparActivity.class);					
					i.putExtra("pregunta", idPregunta);
					i.putExtra("modo", 1);
					i.putExtra("tiempo", tiempoCrono);
					i.putExtra("preguntas", Integer.toString(idPregunta));
					i.putExtra("premium", mIsPremium);
					i.putExtra("tarjetaIni", 0);
					i.putExtra("tarjetaFin", 0);					
					startActivity(i);
					return true;
				} else if (mJugar.onAreaTouched(pSceneTouchEvent,pSceneTouchEvent.getX(),pSceneTouchEvent.getY()) && mJugar.isVisible())
				{
					// Swaps in the play sub-menu, whose training button appears under the same
					// finger. Taps come back only after 1.01 seconds, so the up event of this same
					// tap cannot trigger the new button.
					touchHabilitado = false;
					mClickSnd.play();
					Menu2();
					this.mEngine.registerUpdateHandler(new TimerHandler(1.01f, new ITimerCallback()
			        {
						@Override
						public void onTimePassed(TimerHandler pTimerHandler) 
						{
				              mEngine.unregisterUpdateHandler(pTimerHandler); 
				              touchHabilitado = true;
			                }
				        }));
				} else if (mConfigurar.onAreaTouched(pSceneTouchEvent,pSceneTouchEvent.getX(),pSceneTouchEvent. getY()) && mConfigurar.isVisible())
				{
					// Same delay for the configuration sub-menu, whose buttons also overlap the
					// ones just hidden.
					touchHabilitado = false;
					mClickSnd.play();
					MenuConfigurar();
					this.mEngine.registerUpdateHandler(new TimerHandler(1.01f, new ITimerCallback()
			        {
						@Override
						public void onTimePassed(TimerHandler pTimerHandler) 
						{
				              mEngine.unregisterUpdateHandler(pTimerHandler); 
				              touchHabilitado = true;
			                }
			          }));					
				} else if (mSound.onAreaTouched(pSceneTouchEvent,pSceneTouchEvent.getX(),pSceneTouchEvent.getY()) && mSound.isVisible())
				{
					// Sound off: swaps the icons, stores "NO" and stops the MusicManager service.
					// If the file cannot be opened, the stack trace is printed and the rest still
					// runs.
					touchHabilitado = false;
					mClickSnd.play();
					mSound.setVisible(false);
					mNoSound.setVisible(true);
					try {
						cfgSound("NO");						
					} catch (FileNotFoundException e1) 
					{
						e1.printStackTrace();
					}
					this.stopService(new Intent(this,MusicManager.class));
					this.mEngine.registerUpdateHandler(new TimerHandler(1.01f, new ITimerCallback()
			        {
						@Override
						public void onTimePassed(TimerHandler pTimerHandler) 
						{
				              mEngine.unregisterUpdateHandler(pTimerHandler); 
				              touchHabilitado = true;
			                }
			          }));
					} else if (mNoSound.onAreaTouched(pSceneTouchEvent,pSceneTouchEvent.getX(),pSceneTouchEvent.getY()) && mNoSound.isVisible())
					{
						// Sound on: stores an empty setting and starts MusicManager only when
						// nothing is already playing.
						touchHabilitado = false;
						mClickSnd.play();
						this.mSound.setVisible(true);
						this.mNoSound.setVisible(false);
						try {
							cfgSound("");						
						} catch (FileNotFoundException e1) 
						{
							e1.printStackTrace();
						}				
						if (!MusicManager.isMediaPlaying()) this.startService(new Intent(this,MusicManager.class));
						this.mEngine.registerUpdateHandler(new TimerHandler(1.01f, new ITimerCallback()
				        {
							@Override
							public void onTimePassed(TimerHandler pTimerHandler) 
							{
					              mEngine.unregisterUpdateHandler(pTimerHandler); 
					              touchHabilitado = true;
				                }
				          }));
				} else if (mMostrar.onAreaTouched(pSceneTouchEvent,pSceneTouchEvent.getX(),pSceneTouchEvent.getY()) && mMostrar.isVisible())
				{
					// Tapping mMostrar stores "NO" and shows mOcultar, and tapping mOcultar stores
					// "" and brings mMostrar back, which matches what MenuConfigurar reads.
					touchHabilitado = false;
					mClickSnd.play();
					mOcultar.setVisible(true);
					mMostrar.setVisible(false);
					try {
						cfgRespuestas("NO");						
					} catch (FileNotFoundException e1) 
					{
						e1.printStackTrace();
					}
					this.mEngine.registerUpdateHandler(new TimerHandler(1.01f, new ITimerCallback()
			        {
						@Override
						public void onTimePassed(TimerHandler pTimerHandler) 
						{
				              mEngine.unregisterUpdateHandler(pTimerHandler); 
				              touchHabilitado = true;
			                }
			          }));
					} else if (mOcultar.onAreaTouched(pSceneTouchEvent,pSceneTouchEvent.getX(),pSceneTouchEvent.getY()) && mOcultar.isVisible())
					{
						touchHabilitado = false;
						mClickSnd.play();
						mOcultar.setVisible(false);
						mMostrar.setVisible(true);
						try {
							cfgRespuestas("");						
						} catch (FileNotFoundException e1) 
						{
							e1.printStackTrace();
						}				
						this.mEngine.registerUpdateHandler(new TimerHandler(1.01f, new ITimerCallback()
				        {
							@Override
							public void onTimePassed(TimerHandler pTimerHandler) 
							{
					              mEngine.unregisterUpdateHandler(pTimerHandler); 
					              touchHabilitado = true;
				                }
				          }));
				} else if (mRanking.onAreaTouched(pSceneTouchEvent,pSceneTouchEvent.getX(),pSceneTouchEvent.getY()) && mRanking.isVisible())
				{
					// Ranking button: offline it shows a toast and restores taps after 1.01
					// seconds; otherwise it opens LeaderboardScreen with music kept on.
					touchHabilitado = false;
					mClickSnd.play();
					if (!AppStatus.getInstance(this).isOnline(this))
					{
						showToast("Es necesario conexión a internet para ver la tabla con las puntuaciones");						
						this.mEngine.registerUpdateHandler(new TimerHandler(1.01f, new ITimerCallback()
			        	{
							@Override
							public void onTimePassed(TimerHandler pTimerHandler) 
							{
				              mEngine.unregisterUpdateHandler(pTimerHandler); 
				              touchHabilitado = true;
							}
			        	}));
			        	return true;
					}
					detenerMusica=false;
					Intent i = new Intent(getApplicationContext(),LeaderboardScreen.class);
	                startActivity(i);	
	                return true;
				}
			}
		}
		// Events not handled above, including every event while taps are disabled, are reported as
		// not consumed.
		return false;
	}
	
	/**
	 * Prepares a timed game by setting OK_CR and KO_CR to 0 in AUXILIARES, inserting a row when
	 * the table is empty. Any error is printed and the game still starts.
	 */
	private void ResetearPreguntasModoCrono()
	{		
		try
		{
			String SQL = "";
	    	int registros = 0;
	    	
			BDSQL usdbh = new BDSQL(this,"DBEntrenadorTrivial", null, 1);      
			SQLiteDatabase db = usdbh.getWritableDatabase();
		    if (db != null)
		    {
		    	Cursor c = db.rawQuery(" SELECT COUNT(1) FROM AUXILIARES", null);
	            if (c.moveToFirst()) {registros = c.getInt(0);}
	            c.close();
		    	
		    	// The UPDATE has no WHERE clause, so when the table holds several rows it zeroes
		    	// all of them.
		    	if (registros==0)
		    	{
		    		SQL = "INSERT INTO AUXILIARES (OK_CR, KO_CR) VALUES (0, 0)";
		    		db.execSQL(SQL);
		    	} else
		    	{
		    		SQL = "UPDATE AUXILIARES SET OK_CR = 0, KO_CR = 0";
		    		db.execSQL(SQL);
		    	}		    
				db.close();
			}
		} catch (Exception ex)
        {
			ex.printStackTrace();
        }
	}
	
	/**
	 * Returns the id of a random question with VISIBLE = 1, or 1 when the query fails or finds
	 * nothing.
	 */
	private int DamePreguntaAlAzar()
	{
		int pregunta = 1;
		int maxPregunta = 1;
		// These defaults make the fallback pick index 0 of {"1"}, so the method returns 1.
		String[] visibles = {"1"};
		
		try
		{			
			BDSQL usdbh = new BDSQL(this,"DBEntrenadorTrivial", null, 1);      
			SQLiteDatabase db = usdbh.getWritableDatabase();
			if (db != null)
			{		
				// GROUP_CONCAT folds all visible ids into one comma-separated string such as
				// "3,7,12". split gives three entries and nextInt(3) picks index 0, 1 or 2, so
				// each visible question is equally likely. With no visible rows the value is null,
				// split throws, and the catch keeps the default.
				Cursor cVisibles = db.rawQuery(" SELECT GROUP_CONCAT(ID_PREGUNTA) FROM PREGUNTAS WHERE VISIBLE = 1 ", null);
	            if (cVisibles.moveToFirst()) {visibles = cVisibles.getString(0).split(","); maxPregunta = visibles.length;}
	            cVisibles.close();								
				db.close();
			}
			pregunta = Integer.parseInt(visibles[mRand.nextInt(maxPregunta)]);
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return pregunta;	
	}
	
	private int DamePreguntasAcertadas(int tipo)
	{
		int acertadas = 0;
		
		try
		{			
			BDSQL usdbh = new BDSQL(this,"DBEntrenadorTrivial", null, 1);      
			SQLiteDatabase db = usdbh.getWritableDatabase();
			if (db != null)
			{
				Cursor c = db.rawQuery(" SELECT COUNT(1) FROM PREGUNTAS WHERE ACERTADA = 1 AND TIPO = " + Integer.toString(tipo), null);
	            if (c.moveToFirst()) {acertadas = c.getInt(0);}
	            c.close();				
				db.close();
			}		
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return acertadas;	
	}	
	
	/**
	 * Shows a short toast directly, so the caller must already be on the UI thread.
	 */
	public void toast(String string)
	{
		Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
	}		
	
	/**
	 * Posts the toast to the UI thread, so it can be called from engine timers and the touch
	 * handler, which run on engine threads.
	 */
	public void showToast(final String toast)
	{
	    runOnUiThread(new Runnable() 
	    {
	        public void run() 
	        {
	            Toast.makeText(MainActivity.this, toast, Toast.LENGTH_SHORT).show();
	        }
	    });
	}	
	
	/**
	 * Same as showToast with the long display duration.
	 */
	public void showToastLong(final String toast)
	{
	    runOnUiThread(new Runnable() 
	    {
	        public void run() 
	        {
	            Toast.makeText(MainActivity.this, toast, Toast.LENGTH_LONG).show();
	        }
	    });
	}	
    
	
	/**
	 * Handles only the down event of the back key; every other key goes to the default handling at
	 * the end. On sub-screens and sub-menus back moves up one level, during the update it asks
	 * ActualizarBD to stop, and on the main menu it closes the app.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			if (mSceneActual == eEscenas.ABOUT || mSceneActual == eEscenas.COMPRAR)
			{
				// About and purchase go straight back to the menu, and taps are re-enabled in case
				// an action there had disabled them.
				if (pressBack > 0) return false;
				pressBack++;
				mEngine.setScene(mMenuScene);
				mSceneActual = eEscenas.MENU;
				pressBack = 0;
				touchHabilitado = true;
				return true;
			}else if (mSceneActual == eEscenas.ESTADISTICAS)
			{
				// Statistics also returns to the menu and re-enables taps.
				if (pressBack > 0) return false;
				pressBack++;
				DestruirEscenaEstadisticas();
				mEngine.setScene(mMenuScene);
				mSceneActual = eEscenas.MENU;
				pressBack = 0;			
				touchHabilitado = true;
				return true;						
			} else if (mSceneActual == eEscenas.ACTUALIZARBD)
			{
				// Only sets cancelar. The worker thread finishes the current line, closes the
				// database and returns, after which ProcesoActualizarBD still builds and shows the
				// menu.
				if (pressBack > 0) return false;
				pressBack++; 
				cancelar = true;      
				pressBack = 0;
				return true;					
			} else if (mSceneActual == eEscenas.MENU)
			{
				// From the play or configuration sub-menu, back returns to the main buttons
				// instead of leaving.
				if (menuActual == eMenu.CONFIGURAR || menuActual == eMenu.JUGAR)
				{
					if (pressBack > 0) return false;
					pressBack++; 
					Menu1();
					pressBack = 0;
				} else
				{		
					// Leaving from the main menu stops music and saves the last open card. Premium
					// users then finish directly; others either request the exit ad, whose close,
					// pause or failure callbacks finish the activity, or finish at once.
					Intent music = new Intent();
	                music.setClass(this,MusicManager.class);
	                this.stopService(music);
	                
	                GuardarUltTarjeta();
	                if (mIsPremium) 
	                {
	                	finish();
	                } else
	                {
		                // Clearing exitAdtoCache first makes onAdPaused and onAdFailed call
		                // finish. When onAdLoaded has already reported the cached ad, this branch
		                // is skipped and finish is called directly.
		                if (!exitAdloaded && exitad != null)
	        			{
		                	exitAdtoCache = false;
		                	exitad.loadAd();
	        			}
		                else
		                {
		                	finish();
		                }
	                }
				}
				// The back key is consumed in every menu case.
				return true;				
			}
		}
		// Other keys, and back on scenes without a branch, get the default activity behaviour.
		return super.onKeyDown(keyCode, event);
	}    
	
	/**
	 * Runs when the game comes back to the front, including after each child activity. It
	 * re-enables the taps those actions disabled and restarts music when the setting is on and
	 * nothing is playing.
	 */
	@Override
	public void onResumeGame() 
	{
		super.onResumeGame();
		touchHabilitado=true;		
		if (leerCfgSound().equals("") && !MusicManager.isMediaPlaying()) this.startService(new Intent(this,MusicManager.class));
		if (mSceneActual==eEscenas.MENU) { }
	}
		
    /**
     * Music stops on pause unless detenerMusica was cleared just before a child activity started;
     * it is then reset to true so the next pause stops music again. The last open card is saved on
     * every pause.
     */
    @Override
    public void onPauseGame()
    {
        super.onPauseGame();
        if (detenerMusica) this.stopService(new Intent(this,MusicManager.class));
        detenerMusica=true;
        GuardarUltTarjeta();        
    }
    
    /**
     * Returns the highest card id among visible questions, read fresh from the database on each
     * call.
     */
    private int ObtenerUltTarjetaAbierta()
    {
    	int resultado = 0;
    	BDSQL usdbh = new BDSQL(this,"DBEntrenadorTrivial", null, 1);      
		SQLiteDatabase db = usdbh.getWritableDatabase();
	    if (db != null)
	    {
			Cursor cUltTarjeta = db.rawQuery(" SELECT MAX(ID_TARJETA) FROM PREGUNTAS WHERE VISIBLE = 1 ", null);
	        if (cUltTarjeta.moveToFirst()) {resultado = cUltTarjeta.getInt(0);}
	        cUltTarjeta.close();	        
	        db.close();	        
	    }   
	    return resultado;
    }
    
    /**
     * Saves the highest visible card id, zero-padded, through saveSharedPreferencesUltTarjeta,
     * which encodes it.
     */
    private void GuardarUltTarjeta()
    {
    	int ultTarjetaAbierta = ObtenerUltTarjetaAbierta();
    	String dato = "";
    	
    	int longitud = 0;
		// The loop adds longitud - 1 zeros. Card 17 has 2 digits, so longitud is 5 and four zeros
		// are added, giving "000017". Ids with six or more digits get no padding.
		longitud = 7 - Integer.toString(ultTarjetaAbierta).length();
		for (int i=1; i<longitud; i++) 	dato += "0";
		dato += Integer.toString(ultTarjetaAbierta); 
		
		try {
				saveSharedPreferencesUltTarjeta(dato);
		} catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		}		    	
    }

	/**
	 * Unbinds the billing service only while mService is set; it turns null again when the service
	 * disconnects.
	 */
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    if (mService != null) {
	        unbindService(mServiceConn);
	    }
	}   
	
	// Helper Functions
	void alert(String message) 
	{
	  // Builds a modal message whose single neutral button has no listener, so pressing it only
	  // dismisses the dialog.
	  AlertDialog.Builder bld = 
	    new AlertDialog.Builder(this);
	  bld.setMessage(message);
	  bld.setNeutralButton("", null);
	  bld.create().show();
	}

	/**
	 * Sets VISIBLE = 1 on every question. It runs right after ActualizarBD on each start-up, so
	 * rows end up visible whatever VISIBLE value their insert used.
	 */
	private void ActivarTarjetas()
	{
		String SQL = "UPDATE PREGUNTAS SET VISIBLE = 1 ";
		BDSQL usdbh = new BDSQL(this,"DBEntrenadorTrivial", null, 1);      
		SQLiteDatabase db = usdbh.getWritableDatabase();
		if (db != null)
		{
			db.execSQL(SQL);
			db.close();
		}	    
	}
	
	private void ResetearPuntuacionCR()
	{
		BDSQL usdbh = new BDSQL(this,"DBEntrenadorTrivial", null, 1);      
		SQLiteDatabase db = usdbh.getWritableDatabase();
		if (db != null)
		{
			String SQL = "UPDATE AUXILIARES SET PUNTUACION_CR = 0 ";
			db.execSQL(SQL);
			db.close();
		}
	}
		
	
	
	// Carga en la base de datos las preguntas y respuestas de los ficheros de assets
	// que aún no se han cargado (del último cargado hasta el indicado en ficheros.txt)
	private void ActualizarBD()
	{
		
		// The database is opened and closed once before the connection check, whatever the result
		// of that check.
		BDSQL usdbh = new BDSQL(this,"DBEntrenadorTrivial", null, 1);
		SQLiteDatabase db = usdbh.getWritableDatabase();
		if (db != null) db.close();
		
		// Loading reads only local assets but runs only when AppStatus reports a connection.
		// Offline, the notice is shown and the thread sleeps two seconds so it stays on screen
		// before the menu replaces the scene.
		if (!AppStatus.getInstance(this).isOnline(this))
		{
			mSinConexion.setVisible(true);			
			try 
			{
				Thread.sleep(2000);
			} catch (InterruptedException e) 
			{				
				e.printStackTrace();
			}
		} else
		{
			db = usdbh.getWritableDatabase();
			if (db != null)
			{					
				String SQL = "";							
				
				// Pregunta 98 ------------------------------------
				int visible = 0;
				// Question 98 is inserted from code, visible for premium users and hidden
				// otherwise. It is inserted only when no row with that id exists, so repeated
				// start-ups add it once.
				if (mIsPremium) visible = 1;
				SQL = " SELECT ID_PREGUNTA FROM PREGUNTAS  WHERE ID_PREGUNTA = 98"; 
				Cursor c = db.rawQuery(SQL, null);			
				int cuenta = c.getCount();
				c.close();
				
				if (cuenta==0)
				{
					SQL = "INSERT INTO PREGUNTAS (ID_TARJETA, ID_PREGUNTA, PREGUNTA, TIPO, VISIBLE, ACERTADA_PRIMER_INTENTO, ACERTADA, JUGADA ) VALUES(";
					SQL = SQL + "17, 98, '¿Aparte de ser un conocido grupo de rock, qué significan las siglas AC/DC?', 2,  " +  Integer.toString(visible) + ", 0, 0, 0 ) ";
					db.execSQL(SQL);
					SQL = "INSERT INTO RESPUESTAS (ID_RESPUESTA, ID_PREGUNTA, RESPUESTA, CORRECTA ) VALUES(";
					SQL = SQL + "1, 98, 'Corriente alterna/Corriente continua', 1 ) ";
					db.execSQL(SQL);
					SQL = "INSERT INTO RESPUESTAS (ID_RESPUESTA, ID_PREGUNTA, RESPUESTA, CORRECTA ) VALUES(";
					SQL = SQL + "2, 98, 'Antes de Cristo/Después de Cristo', 0 ) ";
					db.execSQL(SQL);
					SQL = "INSERT INTO RESPUESTAS (ID_RESPUESTA, ID_PREGUNTA, RESPUESTA, CORRECTA ) VALUES(";
					SQL = SQL + "3, 98, 'Acelera/Decelera', 0 ) ";
					db.execSQL(SQL);
					SQL = "INSERT INTO RESPUESTAS (ID_RESPUESTA, ID_PREGUNTA, RESPUESTA, CORRECTA ) VALUES(";
					SQL = SQL + "4, 98, 'Cantar Alto/Cantar Despacio', 0 ) ";
					db.execSQL(SQL);
				}
				
				// ULT_FICHERO_CARGADO holds the number of the last asset file loaded in full. With
				// no AUXILIARES row, one is inserted with 0 and loading starts from file 1.
				int ultFichero = 0;
				Cursor cUltFichero = db.rawQuery(" SELECT ULT_FICHERO_CARGADO FROM AUXILIARES", null);
	            if (cUltFichero.moveToFirst()) {ultFichero = cUltFichero.getInt(0); }
	            else
	            {
	            	SQL = "INSERT INTO AUXILIARES (ULT_FICHERO_CARGADO) VALUES (0)";
					db.execSQL(SQL);
	            }
	            cUltFichero.close();	            
	            
				// Loads files ultFichero + 1 up to the number in ficheros.txt, in order: with 3
				// stored and 5 in ficheros.txt, "4.txt" and then "5.txt" are read. When nothing
				// new exists, the loop body never runs and the bars stay empty.
				int ultFicheroServidor =  ultimoFicheroServidor();			
				for (int i = ultFichero; i< ultFicheroServidor; i++)
				{					
					String fichero = Integer.toString(i+1) + ".txt";
   	                
   	                try 
   					{
   	                	// The scene is changed on the update thread, not on this one
   	                	runOnUpdateThread(new Runnable() {
   	                		public void run() {
   	                			textoActualizar.setText("INSTALANDO  PREGUNTAS");
   	                			textoActualizar.setX(115);
   	                			textoActualizar.setY(45);
   	                			textoActualizar.setColor(0.917f, 0.717f, 0.196f);
   	                		}
   	                	});
		        		
   	                	// The first line of a file holds the number of question lines, used only
   	                	// for the progress bar. Each later line has eight fields separated by '#':
   	                	// card id, question id, question text, type, then four answers, the first
   	                	// of which is stored as the correct one.
   	                	InputStream in = this.mContext.getAssets().open(fichero);	                    
   	                	InputStreamReader input = new InputStreamReader(in);
                    	BufferedReader buffreader = new BufferedReader(input);
                    	
 		    	        String line = "";
 		    	        int contador = -1;
 		    	        int totalPreguntas = 0;
 		    	        while( (line = buffreader.readLine()) != null)	
 		    	        {		    	        	
 		    	        	// La primera línea contiene el total de preguntas (sin el BOM)
 		    	        	if (contador==-1) {
 		    	        		 String contadorStr = "";
 		    	        		 for (int z=0; z< line.length(); z++)
 		    	        		 {		    	        			 
	    	        				 // 65279 is U+FEFF, the byte-order mark a text file may start
	    	        				 // with; dropping it lets parseInt read the count. The card id
	    	        				 // field below gets the same filtering.
	    	        				 if (line.charAt(z)!=65279) contadorStr += line.charAt(z);
 		    	        		 }
 		    	        		 totalPreguntas = Integer.parseInt(contadorStr);
 		    	        		 contador=0;
 		    	        		 continue;
 		    	        	}
 		    	        	
 		    	        	String[] datos = line.split("#", 0);
 		    	        	
 		    	        	// A line that does not split into exactly eight fields is skipped but
 		    	        	// still counted for the progress bar.
 		    	        	if (datos.length==8)
 		    	        	{						
								String tarjStr = datos[0];
								String pregStr = datos[1];
								String tipoStr = datos[3];
								int idTarjeta = 0, idPregunta = 0, tipo = 0;
								String auxTarjeta = "";
								
								for (int j=0; j< tarjStr.length(); j++)
								{
									char car =  tarjStr.charAt(j);
									if (car!=0xFEFF) auxTarjeta += tarjStr.charAt(j);
								}	
								idTarjeta = Integer.parseInt(auxTarjeta);
								idPregunta = Integer.parseInt(pregStr);
								tipo = Integer.parseInt(tipoStr);
								
								// Fichero replaces apostrophes with spaces, which keeps the texts
								// from closing the quoted literals of the INSERT statements built
								// below.
								Fichero datosFichero = new Fichero (fichero, idTarjeta, idPregunta, datos[2], tipo, datos[4], datos[5], datos[6], datos[7]);
								
								 // Pregunta
								 String[] args = new String[]{Integer.toString(datosFichero.getIdTarjeta()), Integer.toString(datosFichero.getIdPregunta())};
								 // Each row is inserted only when its key is absent: questions by
								 // card and question id, answers by answer number and question id.
								 // A file read again after a cancelled run therefore adds only
								 // what is missing. Existing rows are never updated.
								 Cursor existePregunta = db.rawQuery(" SELECT ID_PREGUNTA FROM PREGUNTAS WHERE ID_TARJETA = ? AND ID_PREGUNTA = ? ", args);
								 if (existePregunta.getCount()==0)
								 {
									 SQL = "INSERT INTO PREGUNTAS (ID_TARJETA, ID_PREGUNTA, PREGUNTA, TIPO, VISIBLE, ACERTADA_PRIMER_INTENTO, ACERTADA, JUGADA ) VALUES(";
					    			 SQL += Integer.toString(datosFichero.getIdTarjeta()) + ", "+ Integer.toString(datosFichero.getIdPregunta()) + ", '" + datosFichero.getPregunta() + "', "+ Integer.toString(datosFichero.getTipo()) + ", 0, 0, 0, 0 ) ";
				    		         db.execSQL(SQL);
								 }
				    			 existePregunta.close();

				    			 // Respuesta 1
				    			 String[] args1 = new String[]{"1", Integer.toString(datosFichero.getIdPregunta())};
				    			 existePregunta = db.rawQuery(" SELECT ID_PREGUNTA FROM RESPUESTAS WHERE ID_RESPUESTA = ? AND ID_PREGUNTA = ? ", args1);
								 if (existePregunta.getCount()==0)
								 {
									SQL = "INSERT INTO RESPUESTAS (ID_RESPUESTA, ID_PREGUNTA, RESPUESTA, CORRECTA ) VALUES(1, ";
					    			SQL += Integer.toString(datosFichero.getIdPregunta()) + ", '" + datosFichero.getResp1() + "', 1 ) ";
					    			db.execSQL(SQL);
								 }
				    			existePregunta.close();
				    			
				    			// Respuesta 2
				    			String[] args2 = new String[]{"2", Integer.toString(datosFichero.getIdPregunta())};
				    			existePregunta = db.rawQuery(" SELECT ID_PREGUNTA FROM RESPUESTAS WHERE ID_RESPUESTA = ? AND ID_PREGUNTA = ? ", args2);
								 if (existePregunta.getCount()==0)
								 {
									 SQL = "INSERT INTO RESPUESTAS (ID_RESPUESTA, ID_PREGUNTA, RESPUESTA, CORRECTA ) VALUES(2, ";
					    			 SQL += Integer.toString(datosFichero.getIdPregunta()) + ", '" + datosFichero.getResp2() + "', 0 ) ";
					    			 db.execSQL(SQL);
								 }								 
				    			existePregunta.close();
								
				    			// Respuesta 3
				    			String[] args3 = new String[]{"3", Integer.toString(datosFichero.getIdPregunta())};
				    			existePregunta = db.rawQuery(" SELECT ID_PREGUNTA FROM RESPUESTAS WHERE ID_RESPUESTA = ? AND ID_PREGUNTA = ? ", args3);
								 if (existePregunta.getCount()==0)
								 {
									 SQL = "INSERT INTO RESPUESTAS (ID_RESPUESTA, ID_PREGUNTA, RESPUESTA, CORRECTA ) VALUES(3, ";
					    			 SQL += Integer.toString(datosFichero.getIdPregunta()) + ", '" + datosFichero.getResp3() + "', 0 ) ";
					    			 db.execSQL(SQL);
								 }
								 existePregunta.close();
								 
								 // Respuesta 4
								String[] args4 = new String[]{"4", Integer.toString(datosFichero.getIdPregunta())};
				    			existePregunta = db.rawQuery(" SELECT ID_PREGUNTA FROM RESPUESTAS WHERE ID_RESPUESTA = ? AND ID_PREGUNTA = ? ", args4);
								 if (existePregunta.getCount()==0)
								 {
									 SQL = "INSERT INTO RESPUESTAS (ID_RESPUESTA, ID_PREGUNTA, RESPUESTA, CORRECTA ) VALUES(4, ";
					    			 SQL += Integer.toString(datosFichero.getIdPregunta()) + ", '" + datosFichero.getResp4() + "', 0 ) ";
					    			 db.execSQL(SQL);
								 }								 
				    			 existePregunta.close(); 				    			 
				    									    							
		    	        	}
 		    	        	
 		    	        	// contador counts lines after the header. With a header of 200 and 50
 		    	        	// lines read, the bar is 50 * 400 / 200 = 100 pixels wide.
 		    	        	contador++;
 		    	        	
 		    	        	refrescarBarraProgresoPreguntas(contador, totalPreguntas);
 		    	        	// On cancel, the database and stream are closed and the method returns
 		    	        	// before ULT_FICHERO_CARGADO moves on, so the same file is read again
 		    	        	// at the next start-up.
 		    	        	if (cancelar) 
 		    	        	{
 		    	        		try
				    	        {
				    	        	db.close();
				    	        	in.close();
				    	        } catch (Exception ex)
				    	        {
				    	        	ex.printStackTrace();
				    	        } 
				    	        return;
 		    	        	}
 		    	        }

 		    	        in.close();                    	
 		    	        
 		    	        // The stored file number advances only after the whole file has been read.
 		    	        // A file that cannot be opened throws IOException, is skipped by the catch
 		    	        // below, and the loop goes on to the next number.
 		    	        SQL = "UPDATE AUXILIARES SET ULT_FICHERO_CARGADO = " + Integer.toString(i+1);
 		    	        db.execSQL(SQL);
 		    		} catch (ClientProtocolException e) {
 		    			e.printStackTrace();
 		    		} catch (IOException e) {
 		    			e.printStackTrace();
 		    		} 
   	                // The files bar advances even for a file whose reading failed.
   	                refrescarBarraProgresoFicheros(i+1, ultFicheroServidor);
				}
				
				// Closes the database at the end of a full run; a cancelled run has already closed
				// it and returned.
				if (db.isOpen())
				{               
		            try
		            {
		            	Cursor cursor = db.rawQuery(" SELECT ID_PREGUNTA FROM PREGUNTAS WHERE ID_PREGUNTA = 1 ", null);
			 		    cursor.close();
		            	db.close();
		            } catch (Exception ex)
		            {
		            	ex.printStackTrace();
		            }
				}					
			} else
			{
				// Reached when getWritableDatabase returns null after the connection check passed.
				alert("Error al crear/abrir la base de datos");
			}
					
		}		
	}
	
	/**
	 * Converts progress into a bar width out of 400 pixels using integer division; file 3 of 4
	 * gives 300. The width is set on the engine update thread because ActualizarBD calls this from
	 * its worker thread.
	 */
	private void refrescarBarraProgresoFicheros(int posicion, int total) {
		final int ancho = (posicion * 400) / total;
		runOnUpdateThread(new Runnable() {
			public void run() {
				recFicheros.setWidth(ancho);
			}
		});
	}	
		
	private void refrescarBarraProgresoPreguntas(int posicion, int total) {
		final int ancho = (posicion * 400) / total;
		runOnUpdateThread(new Runnable() {
			public void run() {
				recPreguntas.setWidth(ancho);
			}
		});
	}	
	
	/**
	 * Reads the number of the last question file from the first line of assets/ficheros.txt. An
	 * empty file gives 1, while an asset that cannot be opened or read leaves the result at 0, so
	 * ActualizarBD loads nothing. A first line that is not a plain integer makes parseInt throw,
	 * and that exception reaches the caller.
	 */
	public int ultimoFicheroServidor()
	{
		int result = 0;        	
    	try 
    	{ 
	    	InputStream in = this.mContext.getAssets().open("ficheros.txt");	            	            
            if (in!=null)
			{
            	InputStreamReader input = new InputStreamReader(in);
            	BufferedReader buffreader = new BufferedReader(input);
                String line = buffreader.readLine();
		 		if (line!=null)
		 		{
		 			result = Integer.parseInt(line);
		 		} else
		 		{
		 			result = 1;
		 		}
		 	    in.close();
			} else
			{
				result = 1; 
			}	
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }	            	        
        return result;
	}
			
	
	/**
	 * obtenerAño, obtenerMes and obtenerDia each return one zero-padded field of the date ("yyyy",
	 * "MM" or "dd") in the device's default time zone, or "" for null.
	 */
	public String obtenerAño(java.util.Date date)
	{		
		if (date == null)
		{
			return "";
		} else
		{
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");
			return dateFormat.format(date);
		}
	}
	
	public String obtenerMes(java.util.Date date)
	{		
		if (date == null)
		{
			return "";
		} else
		{
     		SimpleDateFormat dateFormat = new SimpleDateFormat("MM");
			return dateFormat.format(date);			
		}
	}
	
	public String obtenerDia(java.util.Date date)
	{		
		if (date == null)
		{
			return "";
		} else
		{
     		SimpleDateFormat dateFormat = new SimpleDateFormat("dd");
			return dateFormat.format(date);			
		}
	}

	private Date sumarFechasDias(Date fch, int dias){  
        Calendar cal = new GregorianCalendar();  
   
        cal.setTimeInMillis(fch.getTime());  
        cal.add(Calendar.DATE, dias);  
        return new Date(cal.getTimeInMillis());  
	}	
	
	private int NumeroTarjetasDisponibles(int ultima)
	{
		int resultado = 0;        	
		BDSQL usdbh = null;
		try
		{ 
	 	    usdbh = new BDSQL(this,"DBEntrenadorTrivial", null, 1);      
	 	    SQLiteDatabase db = usdbh.getWritableDatabase();
		    if (db != null)
		    {		    	
		    	Cursor c = db.rawQuery("SELECT COUNT(1) FROM PREGUNTAS WHERE ID_TARJETA > " + ultima, null);
	        	if (c.moveToFirst()) { resultado = c.getInt(0); }        	
	        	c.close();
	        	db.close();
		    }
		}catch(Exception ex) 
		{ 
			ex.printStackTrace(); 
		}
        return resultado;		
	}
	
    private void saveFromFile(String dato) throws FileNotFoundException      
    {
            FileOutputStream fos = openFileOutput(FILENAME, Context.MODE_PRIVATE);
            try
            {
                   
        		fos.write(cifra(dato, claveEncriptacion).getBytes());
        	    fos.close();
         	}catch(IOException e)
         	{
         		Log.e("Trivial", e.getMessage() + e.getLocalizedMessage() + e.getCause());
         	}
    }
    
    private String loadFromFile()
    {
    	String dato = "";
    	                
            try {
            	
   		        InputStream in = openFileInput(FILENAME);
   		        if (in!=null)
   		        {
                	InputStreamReader input = new InputStreamReader(in);
                	BufferedReader buffreader = new BufferedReader(input);
                	String line = "";
		
                	while (( line = buffreader.readLine()) != null)
                	{
                		dato = line;
                	}
				       	       
				    in.close();
        		}
            } catch (Exception e) 
            {
                e.printStackTrace();
            }
	    
        if (dato!="")
        {
        	dato = descifra(dato, claveEncriptacion);
        }
        
        return dato;
    }  
    
    /**
     * Encodes dato with cifra and stores it under keyUltTarjeta in this activity's private
     * preferences.
     */
    private void saveSharedPreferencesUltTarjeta(String dato) throws FileNotFoundException      
    {
    	if (claveEncriptacion.length() == 0) return; // sin clave de licencia no se guarda
    	saveData(keyUltTarjeta, cifra(dato, claveEncriptacion));
    }      
    
    private int loadSharedPreferencesUltTarjeta()
    {
    	int tarjetas = 0;    	
    	String aux = loadData(keyUltTarjeta);
    	if (aux=="") {
    		tarjetas = 0;
    	} else 
    	{
    		aux = descifra(aux,claveEncriptacion);
    		if (isNumber(aux))
    		{
    			tarjetas = Integer.parseInt(aux);
    		}
    	}
    	
        return tarjetas;
    }     
    
    private void guardarLog(String dato) throws FileNotFoundException      
    {
    	FileOutputStream fos = openFileOutput("Log.txt", Context.MODE_PRIVATE);
        try
        {
               
    		fos.write(dato.getBytes());
    	    fos.close();
     	}catch(IOException e)
     	{
     		Log.e("Trivial", e.getMessage() + e.getLocalizedMessage() + e.getCause());
     	}
    }
    
    /**
     * commit writes the preference before returning; getPreferences uses a preference file
     * specific to this activity class.
     */
    private void saveData(String key, String valor)
    {
        SharedPreferences.Editor spe = getPreferences(Context.MODE_PRIVATE).edit();
        spe.putString(key, valor);
        spe.commit();
    }
 
    private String loadData(String key)
    {
    	return getPreferences(Context.MODE_PRIVATE).getString(key, "");
    }    
  
    private static boolean isNumber(String cadena )
    {
    	if ((cadena==null)||cadena=="") return false;
    	int posini = 0;
    	if (cadena.charAt(0)=='-') 
    	{
    		if (cadena.length() <=1) return false;
    		posini = 1;
    	}
    	for (int i=posini; i < cadena.length();i++)
    	{
    		if (!Character.isDigit(cadena.charAt(i)))
    		{
    			return false;
    		}
    	}
    	return true;
    }
    
    // Nombre de usuario de la primera cuenta de Google del dispositivo (parte anterior a la @)
    private String getUsername()
    {
    	String usuario = null;
    	Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
    	List<String> possibleEmails = new LinkedList<String>();
    	for (Account account : accounts)
    	{
    		possibleEmails.add(account.name);
    	}
    	if (!possibleEmails.isEmpty() && possibleEmails.get(0) != null)
    	{
    		String[] parts = possibleEmails.get(0).split("@");
    		if (parts.length > 0 && parts[0] != null)
    		{
    			usuario = parts[0];
    		}
    	}
    	return usuario;
    }
 
    /**
     * Holds one parsed line of a question file. The constructor replaces apostrophes in the
     * question and the four answers, while ids and type are kept as given. Its private accessors
     * can be used from MainActivity because it is a nested class.
     */
    public class Fichero
	{
    	private String fichero;
    	private void setFichero(String value) { fichero= value; }
		private String getFichero() 
		{ 
			return fichero; 
		}
		
		private int idPregunta; 
		private void setIdPregunta(int value) { idPregunta= value; }
		private int getIdPregunta() { return idPregunta; }

		private int idTarjeta; 
		private void setIdTarjeta(int value) { idTarjeta= value; }
		private int getIdTarjeta() { return idTarjeta; }
		
		private String pregunta; 
		private void setPregunta(String value) { pregunta= value; }
		private String getPregunta() { return pregunta; }
		
		private int tipo; 
		private void setTipo(int value) { tipo= value; }
		private int getTipo() { return tipo; }
	
		private String resp1; 
		private void setResp1(String value) { resp1= value; }
		private String getResp1() {	return resp1; }

		private String resp2; 
		private void setResp2(String value) { resp2= value; }
		private String getResp2() {	return resp2; }		
		
		private String resp3; 
		private void setResp3(String value) { resp3= value; }
		private String getResp3() {	return resp3; }		
		
		private String resp4; 
		private void setResp4(String value) { resp4= value; }
		private String getResp4() {	return resp4; }		
		
		public Fichero(String fich, int idTarj, int idPreg, String preg, int tipo,  String resp1, String resp2, String resp3, String resp4)
		{
			this.setFichero(fich); 					
			this.setIdPregunta(idPreg);
			this.setIdTarjeta(idTarj);
			this.setPregunta(preg.replace("'", " "));
			this.setTipo(tipo);
			this.setResp1(resp1.replace("'", " "));
			this.setResp2(resp2.replace("'", " "));	
			this.setResp3(resp3.replace("'", " "));				
			this.setResp4(resp4.replace("'", " "));
		}
	}  
	
	/**
    * @param cadena a cifrar.
    * @param clave clave o clave.
    * @return cadena cifrada.
   */
    public static String cifra(String cadena, String clave){

    // Encodes cadena by XORing each character with the key character at the same position,
    // repeating the key as needed, and writing each result as two lowercase hex digits. With key
    // "ab", 'h' (0x68) XOR 'a' (0x61) gives 0x09 and 'i' (0x69) XOR 'b' (0x62) gives 0x0b, so "hi"
    // becomes "090b". Only the last two hex digits are kept, so XOR results above 0xff lose their
    // high bits.
    String resultado = new String("");
    for(int i=1;i <= cadena.length();i++) //Recorre la cadena.
    {
        String CAR = Mid(cadena,i,1); //Obtiene un caracter.
        char[] car = CAR.toCharArray();
        // The key index cycles: with a key of length 3, i = 4 gives ((4 - 1) % 3) + 1 = 1, so the
        // fourth character reuses the first key character.
        String Codigo = Mid(clave,(((i - 1) % clave.length()) + 1), 1); //Obtiene un caracter clave.
        char[] codigo = Codigo.toCharArray();
        // Prefixing "0" and keeping the two rightmost characters pads single digits: 0x9 becomes
        // "09" and 0x2a stays "2a".
        resultado += Right("0" + Integer.toHexString(codigo[0] ^ car[0]), 2); //XOR entre ambos y lo concatena
    }                                                                   //a los anteriores calculados
    return resultado;
}

    /**
     * @param cadena a descifrar.
     * @param clave clave o clave.
     * @return cadena descifrada.
    */    
    public static String descifra(String cadena, String clave){

    // Reverses cifra. i walks the hex string two digits at a time while j counts decoded
    // characters for the key position. With key "ab", "090b" gives 0x09 XOR 'a' = 'h' and 0x0b XOR
    // 'b' = 'i'.
    String resultado = new String("");
    String CAR;
    for(int i=1,j=1;i <= cadena.length();i+=2,j++) //Recorre la cadena. El bucle hace referencia a la cadena
    {                                              //cifrada que es de mayor tamaño.
        CAR = Mid(cadena,i,2); //Obtiene un caracter hexadecimal.
        char[] car = CAR.toCharArray();
        String Codigo = Mid(clave,(((j - 1) % clave.length()) + 1), 1); //Obtiene un caracter clave.
        char[] codigo = Codigo.toCharArray();
        resultado += (char) (codigo[0] ^ Integer.parseInt(CAR, 16)); //Convierte el caracter hexadecimal a caracter
    }                                                            //ASCII, XOR entre ambos y lo concatena al resto.
    return resultado;
}

    /**
    * @param cad cadena de entrada
    * @param inicio posicion inicial
    * @param longitud numero de caracteres
    * @return cadena obtenida.
   */    
    public static String Mid(String cad, int inicio, int longitud){
    // Substring counted from 1: Mid("hola", 2, 2) becomes substring(1, 3), which is "ol". A range
    // past the end of cad throws.
    return cad.substring((inicio-1), (inicio+longitud-1));
}

   /**
   * @param cad cadena de entrada
   * @param longitud numero de caracteres
   * @return cadena obtenida.
  */  
    public static String Right(String cad, int longitud){
    // Returns the last longitud characters by reversing twice: "0a3" reversed is "3a0", its first
    // two characters are "3a", and reversing gives "a3". cad must be at least longitud long.
    String subrayado;
    subrayado = reverse(cad);
    subrayado = subrayado.substring(0,  longitud);
    subrayado = reverse(subrayado);
    return subrayado;
}    
    /**
      * @param source la cadena a invertir.
      * @return cadena invertida.
     */
    public static String reverse(String source) 
    {
         // Copies the characters from last to first into a buffer sized to the input.
         int i, len = source.length();
         StringBuffer dest = new StringBuffer(len);

         for (i = (len - 1); i >= 0; i--)
         dest.append(source.charAt(i));
         return dest.toString();
    }        

	/**
	 * Counts start-ups in the VOTAR table and says when to ask for a rating. The first run inserts
	 * VOTADO 0 and CONTADOR 1, and later runs add 1. When the counter passes 6, it is reset to 0
	 * and the method returns true if VOTADO is still 0. So runs 2 to 7 raise it to 7 and the
	 * seventh start-up prompts; after each reset the counter climbs again from 1, prompting every
	 * seventh start-up.
	 */
	private boolean IncrementarContador()
	{
		boolean preguntar = false;
		int cuenta = 0;
		int votado = 0;
		try
        { 
			BDSQL usdbh = new BDSQL(this,"DBEntrenadorTrivial", null, 1);      
			SQLiteDatabase db = usdbh.getWritableDatabase();
          	if (db != null)
          	{
          		String sql = "";
          		Cursor c = db.rawQuery("SELECT COUNT(1) FROM VOTAR", null);
          		if (c.moveToFirst()) {cuenta = c.getInt(0);}
          		c.close();
          		if (cuenta==0)
          		{
          			sql = "INSERT INTO VOTAR (VOTADO, CONTADOR) VALUES (0, 1)";
          			db.execSQL(sql);
          		} else
          		{
          			c = db.rawQuery("SELECT VOTADO FROM VOTAR", null);
              		if (c.moveToFirst()) {votado = c.getInt(0);}
              		c.close();        			
          			sql = "UPDATE VOTAR SET CONTADOR = CONTADOR + 1";
          			db.execSQL(sql);          			
          		}
        		// The counter is read again after the update, and cuenta keeps that value for the
        		// check at the end even after the reset below.
        		c = db.rawQuery("SELECT CONTADOR FROM VOTAR", null);
        		if (c.moveToFirst()) {cuenta = c.getInt(0);}
        		c.close();        		
        		if (cuenta > 6)
        		{
        			sql = "UPDATE VOTAR SET CONTADOR = 0";
        			db.execSQL(sql);
        		}
          		db.close();   
          	}
        } catch (Exception ex)
        {
        	ex.printStackTrace();
        }
		// A database error leaves cuenta and votado at their last values, so the decision uses
		// whatever was read before the failure.
		if (cuenta > 6 && votado == 0) preguntar = true;
		return preguntar;
	}	
	
    
    
    private void DestruirEscenaEstadisticas()
    {
    	
    }
    
    /**
     * Returns PUNTUACION_CR of the first AUXILIARES row as text, or "0" when the table is empty;
     * the statistics screen and submitScore both use it.
     */
    private String ObtenerPuntuacionModoCrono()
    {
    	int record = 0;
    	BDSQL usdbh = new BDSQL(MainActivity.this,"DBEntrenadorTrivial", null, 1);      
		SQLiteDatabase db = usdbh.getWritableDatabase();
		if (db!=null)
		{
			Cursor c = db.rawQuery("SELECT PUNTUACION_CR FROM AUXILIARES", null);			
			if (c.moveToFirst()) {	record = c.getInt(0);	}            
			c.close();		
			db.close();
		}    	
		return Integer.toString(record);
    }
    
    /**
     * Refreshes the statistics scene from PREGUNTAS for types 1 to 6. For played questions it
     * shows first-attempt hits and current hits as counts, percentages and bar heights, then shows
     * the timed-mode record. Each type block repeats the same steps with its own bar x, text row
     * and colour. Called from the touch handler every time the scene is opened.
     */
    private void CargarEstadisticas()
    {
    	try
    	{
	    	String SQL = "";
	    	// xPrimer and xActual are shared by all six blocks, so a text length outside the
	    	// handled cases keeps the x of the previous block, or 0 in the first.
	    	int cnt = 0, primerIntento = 0, actual = 0, tantoPorCientoPrimer = 0, tantoPorCientoActual = 0, xPrimer = 0, xActual = 0;
	    	// -----------------------------------------------------------------------------
	    	SQL =  "SELECT COUNT(1) CNT, SUM(ACERTADA_PRIMER_INTENTO) PRIMER_INTENTO, SUM(ACERTADA) ACTUAL FROM PREGUNTAS WHERE JUGADA = 1 AND TIPO = 1 ";
	    	// COUNT gives the played questions of the type, and the two SUMs give the
	    	// first-attempt and current hits among them.
	    	BDSQL usdbh = new BDSQL(this,"DBEntrenadorTrivial", null, 1);      
			SQLiteDatabase db = usdbh.getReadableDatabase();
		    if (db != null)
		    {
		    	Cursor c = db.rawQuery(SQL, null);
		        if (c.moveToFirst()) {
		        	cnt = c.getInt(0);
		        	primerIntento = c.getInt(1);
		        	actual = c.getInt(2);
		        }            
		        c.close();
		        // Bars are scaled so that 100 percent is 170 pixels: 15 first-attempt hits out of
		        // 20 played give 15 * 170 / 20 = 127 pixels. The zero case avoids dividing by zero
		        // when nothing of this type was played.
		        if (cnt==0) 
		        {
		        	tantoPorCientoPrimer = 0;
		        	tantoPorCientoActual = 0;
		        } else
		        {
		        	tantoPorCientoPrimer = (primerIntento * 170) / cnt;
		        	tantoPorCientoActual = (actual * 170) / cnt;
		        }
		        
		        // Grafico de barras
		        recPrimerTipo1.setColor(Color.BLUE);
		        // The bar grows up from the baseline: with height 127 its top moves to 286 - 127 =
		        // 159. Type 1 keeps the x of 75 it was created with, while the other types set x
		        // explicitly, 103 to 211 on the left chart and 613 to 721 on the right.
		        recPrimerTipo1.setY(286 - tantoPorCientoPrimer);
		        recPrimerTipo1.setHeight(tantoPorCientoPrimer);
		        
		        recTipo1.setColor(Color.BLUE);
		        recTipo1.setPosition(585, (286 - tantoPorCientoActual));
		        recTipo1.setHeight(tantoPorCientoActual);
		        
		        // Right-aligns the label by choosing x from its length: "15/20" has 5 characters
		        // and goes to 282, and "3/4" goes to 294.
		        String cad = Integer.toString(primerIntento) + "/" + Integer.toString(cnt);
		        
		        
		        if (cad.length()==7) xPrimer = 274;
		        else if (cad.length()==6) xPrimer = 278;
		        else if (cad.length()==5) xPrimer = 282;
		        else if (cad.length()==4) xPrimer = 286;
		        else if (cad.length()==3) xPrimer = 294;	        
		        
		        textoCnt1.setText(cad);		        
		        textoCnt1.setPosition(xPrimer, 137);
		        textoCnt1.setColor(Color.WHITE);
		        
		        // Percentage by integer division, so 15 of 20 gives "75". One, two and three
		        // digits are placed at 360, 355 and 350 so the numbers stay right-aligned.
		        if (cnt==0) cad = "0";
		        else cad = Integer.toString((primerIntento * 100) / cnt);
		        if (cad.length()==3) xActual = 350;
		        else if (cad.length()==2) xActual = 355;
		        else if (cad.length()==1) xActual = 360;
		        textoOK1.setText(cad);
		        textoOK1.setPosition(xActual, 137);		        
		        textoOK1.setColor(Color.WHITE);		        		         
		        
		        // Same placement for current hits in the right-hand columns: counts from x 474
		        // down to 456, percentages from 428 down to 418.
		        cad = Integer.toString(actual) + "/" + Integer.toString(cnt);
		        if (cad.length()==7) xPrimer = 456;
		        else if (cad.length()==6) xPrimer = 460;
		        else if (cad.length()==5) xPrimer = 464;
		        else if (cad.length()==4) xPrimer = 468;
		        else if (cad.length()==3) xPrimer = 474;
		        textoCntActual1.setText(cad);
		        textoCntActual1.setPosition(xPrimer, 137);
		        textoCntActual1.setColor(Color.WHITE);
		        
		        if (cnt==0) cad = "0";
		        else cad = Integer.toString((actual * 100) / cnt);
		        if (cad.length()==3) xActual = 418;
		        else if (cad.length()==2) xActual = 423;
		        else if (cad.length()==1) xActual = 428;
		        
		        textoOKActual1.setText(cad);
		        textoOKActual1.setPosition(xActual, 137);
		        textoOKActual1.setColor(Color.WHITE);		        
		        
		        // -----------------------------------------------------------------------------
		        cnt = 0;
		        // Type 2 repeats the block one row lower at y 168, with its own colour; the rows
		        // go down 31 pixels each, reaching 292 for type 6.
		        SQL =  "SELECT COUNT(1) CNT, SUM(ACERTADA_PRIMER_INTENTO) PRIMER_INTENTO, SUM(ACERTADA) ACTUAL FROM PREGUNTAS WHERE JUGADA = 1 AND TIPO = 2 ";
			    c = db.rawQuery(SQL, null);
			    if (c.moveToFirst()) {
			        	cnt = c.getInt(0);
			        	primerIntento = c.getInt(1);
			        	actual = c.getInt(2);
			    }            
			    c.close();

			    if (cnt==0) 
		        {
		        	tantoPorCientoPrimer = 0;
		        	tantoPorCientoActual = 0;
		        } else
		        {
		        	tantoPorCientoPrimer = (primerIntento * 170) / cnt;
		        	tantoPorCientoActual = (actual * 170) / cnt;
		        }	        
		        recPrimerTipo2.setColor(0.803f, 0.004f, 0.47f);
		        recPrimerTipo2.setPosition(103, 286 - tantoPorCientoPrimer);
		        recPrimerTipo2.setHeight(tantoPorCientoPrimer);
		        recTipo2.setColor(0.803f, 0.004f, 0.47f);
		        recTipo2.setPosition(613, (286 - tantoPorCientoActual));
		        recTipo2.setHeight(tantoPorCientoActual);		        
		        cad = Integer.toString(primerIntento) + "/" + Integer.toString(cnt);		        
		        if (cad.length()==7) xPrimer = 274;
		        else if (cad.length()==6) xPrimer = 278;
		        else if (cad.length()==5) xPrimer = 282;
		        else if (cad.length()==4) xPrimer = 286;
		        else if (cad.length()==3) xPrimer = 294;
		        
		        textoCnt2.setText(cad);		        
		        textoCnt2.setPosition(xPrimer, 168);
		        textoCnt2.setColor(Color.WHITE);
		        
		        if (cnt==0) cad = "0";
		        else cad = Integer.toString((primerIntento * 100) / cnt);		        
		        if (cad.length()==3) xActual = 350;
		        else if (cad.length()==2) xActual = 355;
		        else if (cad.length()==1) xActual = 360;
		        textoOK2.setText(cad);
		        textoOK2.setPosition(xActual, 168);		        
		        textoOK2.setColor(Color.WHITE);
		        
		        cad = Integer.toString(actual) + "/" + Integer.toString(cnt);
		        if (cad.length()==7) xPrimer = 456;
		        else if (cad.length()==6) xPrimer = 460;
		        else if (cad.length()==5) xPrimer = 464;
		        else if (cad.length()==4) xPrimer = 468;
		        else if (cad.length()==3) xPrimer = 474;
		        textoCntActual2.setText(cad);
		        textoCntActual2.setPosition(xPrimer, 168);
		        textoCntActual2.setColor(Color.WHITE);
		        
		        if (cnt==0) cad = "0";
		        else cad = Integer.toString((actual * 100) / cnt);
		        if (cad.length()==3) xActual = 418;
		        else if (cad.length()==2) xActual = 423;
		        else if (cad.length()==1) xActual = 428;
		        
		        textoOKActual2.setText(cad);
		        textoOKActual2.setPosition(xActual, 168);
		        textoOKActual2.setColor(Color.WHITE);			        
		        
		        // -----------------------------------------------------------------------------
		        cnt = 0;
		        // Type 3 uses yellow bars at x 129 and 640 and text row y 199.
		        SQL =  "SELECT COUNT(1) CNT, SUM(ACERTADA_PRIMER_INTENTO) PRIMER_INTENTO, SUM(ACERTADA) ACTUAL FROM PREGUNTAS WHERE JUGADA = 1 AND TIPO = 3 ";
			    c = db.rawQuery(SQL, null);
			    if (c.moveToFirst()) {
			        	cnt = c.getInt(0);
			        	primerIntento = c.getInt(1);
			        	actual = c.getInt(2);
			    }            
			    c.close();
			    
			    if (cnt==0) 
		        {
		        	tantoPorCientoPrimer = 0;
		        	tantoPorCientoActual = 0;
		        } else
		        {
		        	tantoPorCientoPrimer = (primerIntento * 170) / cnt;
		        	tantoPorCientoActual = (actual * 170) / cnt;
		        }	        
		        recPrimerTipo3.setColor(Color.YELLOW);
		        recPrimerTipo3.setPosition(129, 286 - tantoPorCientoPrimer);
		        recPrimerTipo3.setHeight(tantoPorCientoPrimer);
		        
		        recTipo3.setColor(Color.YELLOW);
		        recTipo3.setPosition(640, (286 - tantoPorCientoActual));
		        recTipo3.setHeight(tantoPorCientoActual);		        
		        
		        cad = Integer.toString(primerIntento) + "/" + Integer.toString(cnt);
		        if (cad.length()==7) xPrimer = 274;
		        else if (cad.length()==6) xPrimer = 278;
		        else if (cad.length()==5) xPrimer = 282;
		        else if (cad.length()==4) xPrimer = 286;
		        else if (cad.length()==3) xPrimer = 294;
		        
		        textoCnt3.setText(cad);		        
		        textoCnt3.setPosition(xPrimer, 199);
		        textoCnt3.setColor(Color.WHITE);
		        
		        if (cnt==0) cad = "0";
		        else cad = Integer.toString((primerIntento * 100) / cnt);
		        if (cad.length()==3) xActual = 350;
		        else if (cad.length()==2) xActual = 355;
		        else if (cad.length()==1) xActual = 360;
		        textoOK3.setText(cad);
		        textoOK3.setPosition(xActual, 199);		        
		        textoOK3.setColor(Color.WHITE);		        
		        
		        cad = Integer.toString(actual) + "/" + Integer.toString(cnt);
		        if (cad.length()==7) xPrimer = 456;
		        else if (cad.length()==6) xPrimer = 460;
		        else if (cad.length()==5) xPrimer = 464;
		        else if (cad.length()==4) xPrimer = 468;
		        else if (cad.length()==3) xPrimer = 474;
		        textoCntActual3.setText(cad);
		        textoCntActual3.setPosition(xPrimer, 199);
		        textoCntActual3.setColor(Color.WHITE);	
		        
		        if (cnt==0) cad = "0";
		        else cad = Integer.toString((actual * 100) / cnt);
		        if (cad.length()==3) xActual = 418;
		        else if (cad.length()==2) xActual = 423;
		        else if (cad.length()==1) xActual = 428;
		        textoOKActual3.setText(cad);
		        textoOKActual3.setPosition(xActual, 199);
		        textoOKActual3.setColor(Color.WHITE);			        
		        
		        // -----------------------------------------------------------------------------

		        cnt = 0;
		        // Type 4 uses bars at x 157 and 667 and text row y 230.
		        SQL =  "SELECT COUNT(1) CNT, SUM(ACERTADA_PRIMER_INTENTO) PRIMER_INTENTO, SUM(ACERTADA) ACTUAL FROM PREGUNTAS WHERE JUGADA = 1 AND TIPO = 4 ";
			    c = db.rawQuery(SQL, null);
			    if (c.moveToFirst()) {
			        	cnt = c.getInt(0);
			        	primerIntento = c.getInt(1);
			        	actual = c.getInt(2);
			    }            
			    c.close();
			    
			    if (cnt==0) 
		        {
		        	tantoPorCientoPrimer = 0;
		        	tantoPorCientoActual = 0;
		        } else
		        {
		        	tantoPorCientoPrimer = (primerIntento * 170) / cnt;
		        	tantoPorCientoActual = (actual * 170) / cnt;
		        }	        
		        recPrimerTipo4.setColor(0.44f, 0.26f, 0.26f);
		        recPrimerTipo4.setPosition(157, 286 - tantoPorCientoPrimer);
		        recPrimerTipo4.setHeight(tantoPorCientoPrimer);
		        recTipo4.setColor(0.44f, 0.26f, 0.26f);
		        recTipo4.setPosition(667, (286 - tantoPorCientoActual));
		        recTipo4.setHeight(tantoPorCientoActual);
		        
		        cad = Integer.toString(primerIntento) + "/" + Integer.toString(cnt);
		        if (cad.length()==7) xPrimer = 274;
		        else if (cad.length()==6) xPrimer = 278;
		        else if (cad.length()==5) xPrimer = 282;
		        else if (cad.length()==4) xPrimer = 286;
		        else if (cad.length()==3) xPrimer = 294;
		        
		        textoCnt4.setText(cad);		        
		        textoCnt4.setPosition(xPrimer, 230);
		        textoCnt4.setColor(Color.WHITE);
		        
		        if (cnt==0) cad = "0";
		        else cad = Integer.toString((primerIntento * 100) / cnt);
		        if (cad.length()==3) xActual = 350;
		        else if (cad.length()==2) xActual = 355;
		        else if (cad.length()==1) xActual = 360;
		        textoOK4.setText(cad);
		        textoOK4.setPosition(xActual, 230);		        
		        textoOK4.setColor(Color.WHITE);		        		        
		        
		        cad = Integer.toString(actual) + "/" + Integer.toString(cnt);		        
		        if (cad.length()==7) xPrimer = 456;
		        else if (cad.length()==6) xPrimer = 460;
		        else if (cad.length()==5) xPrimer = 464;
		        else if (cad.length()==4) xPrimer = 468;
		        else if (cad.length()==3) xPrimer = 474;
		        textoCntActual4.setText(cad);
		        textoCntActual4.setPosition(xPrimer, 230);
		        textoCntActual4.setColor(Color.WHITE);
		        
		        if (cnt==0) cad = "0";
		        else cad = Integer.toString((actual * 100) / cnt);
		        if (cad.length()==3) xActual = 418;
		        else if (cad.length()==2) xActual = 423;
		        else if (cad.length()==1) xActual = 428;
		        textoOKActual4.setText(cad);
		        textoOKActual4.setPosition(xActual, 230);
		        textoOKActual4.setColor(Color.WHITE);		        	            
		        
		        // -----------------------------------------------------------------------------
		        cnt = 0;
		        // Type 5 uses green bars at x 185 and 695 and text row y 261.
		        SQL =  "SELECT COUNT(1) CNT, SUM(ACERTADA_PRIMER_INTENTO) PRIMER_INTENTO, SUM(ACERTADA) ACTUAL FROM PREGUNTAS WHERE JUGADA = 1 AND TIPO = 5 ";
			    c = db.rawQuery(SQL, null);
			    if (c.moveToFirst()) {
			        	cnt = c.getInt(0);
			        	primerIntento = c.getInt(1);
			        	actual = c.getInt(2);
			    }            
			    c.close();
			    
			    if (cnt==0) 
		        {
		        	tantoPorCientoPrimer = 0;
		        	tantoPorCientoActual = 0;
		        } else
		        {
		        	tantoPorCientoPrimer = (primerIntento * 170) / cnt;
		        	tantoPorCientoActual = (actual * 170) / cnt;
		        }	        
		        recPrimerTipo5.setColor(Color.GREEN);
		        recPrimerTipo5.setPosition(185, 286 - tantoPorCientoPrimer);
		        recPrimerTipo5.setHeight(tantoPorCientoPrimer);		        
		        recTipo5.setColor(Color.GREEN);
		        recTipo5.setPosition(695, (286 - tantoPorCientoActual));
		        recTipo5.setHeight(tantoPorCientoActual);		        
		        
		        cad = Integer.toString(primerIntento) + "/" + Integer.toString(cnt);
		        if (cad.length()==7) xPrimer = 274;
		        else if (cad.length()==6) xPrimer = 278;
		        else if (cad.length()==5) xPrimer = 282;
		        else if (cad.length()==4) xPrimer = 286;
		        else if (cad.length()==3) xPrimer = 294;
		        
		        textoCnt5.setText(cad);		        
		        textoCnt5.setPosition(xPrimer, 261);
		        textoCnt5.setColor(Color.WHITE);
		        
		        if (cnt==0) cad = "0";
		        else cad = Integer.toString((primerIntento * 100) / cnt);		        
		        if (cad.length()==3) xActual = 350;
		        else if (cad.length()==2) xActual = 355;
		        else if (cad.length()==1) xActual = 360;
		        textoOK5.setText(cad);
		        textoOK5.setPosition(xActual, 261);		        
		        textoOK5.setColor(Color.WHITE);		        		        
		        
		        cad = Integer.toString(actual) + "/" + Integer.toString(cnt);
		        if (cad.length()==7) xPrimer = 456;
		        else if (cad.length()==6) xPrimer = 460;
		        else if (cad.length()==5) xPrimer = 464;
		        else if (cad.length()==4) xPrimer = 468;
		        else if (cad.length()==3) xPrimer = 474;
		        textoCntActual5.setText(cad);
		        textoCntActual5.setPosition(xPrimer, 261);
		        textoCntActual5.setColor(Color.WHITE);		        
		        
		        if (cnt==0) cad = "0";
		        else cad = Integer.toString((actual * 100) / cnt);
		        if (cad.length()==3) xActual = 418;
		        else if (cad.length()==2) xActual = 423;
		        else if (cad.length()==1) xActual = 428;
		        textoOKActual5.setText(cad);
		        textoOKActual5.setPosition(xActual, 261);
		        textoOKActual5.setColor(Color.WHITE);			        
		        
		        //------------------------------------------------------------
		        cnt = 0;
		        // Type 6 uses bars at x 211 and 721 and the last text row at y 292.
		        SQL =  "SELECT COUNT(1) CNT, SUM(ACERTADA_PRIMER_INTENTO) PRIMER_INTENTO, SUM(ACERTADA) ACTUAL FROM PREGUNTAS WHERE JUGADA = 1 AND TIPO = 6 ";
			    c = db.rawQuery(SQL, null);
			    if (c.moveToFirst()) {
			        	cnt = c.getInt(0);
			        	primerIntento = c.getInt(1);
			        	actual = c.getInt(2);
			    }            
			    c.close();
			    
			    if (cnt==0) 
		        {
		        	tantoPorCientoPrimer = 0;
		        	tantoPorCientoActual = 0;
		        } else
		        {
		        	tantoPorCientoPrimer = (primerIntento * 170) / cnt;
		        	tantoPorCientoActual = (actual * 170) / cnt;
		        }	        
		        recPrimerTipo6.setColor(0.95f, 0.4f, 0.1f);
		        recPrimerTipo6.setPosition(211, 286 - tantoPorCientoPrimer);
		        recPrimerTipo6.setHeight(tantoPorCientoPrimer);		        
		        recTipo6.setColor(0.95f, 0.4f, 0.1f);
		        recTipo6.setPosition(721, (286 - tantoPorCientoActual));
		        recTipo6.setHeight(tantoPorCientoActual);
		        
		        cad = Integer.toString(primerIntento) + "/" + Integer.toString(cnt);
		        
		        if (cad.length()==7) xPrimer = 274;
		        else if (cad.length()==6) xPrimer = 278;
		        else if (cad.length()==5) xPrimer = 282;
		        else if (cad.length()==4) xPrimer = 286;
		        else if (cad.length()==3) xPrimer = 294;
		        
		        textoCnt6.setText(cad);		        
		        textoCnt6.setPosition(xPrimer, 292);
		        textoCnt6.setColor(Color.WHITE);
		        
		        if (cnt==0) cad = "0";
		        else cad = Integer.toString((primerIntento * 100) / cnt);		        
		        if (cad.length()==3) xActual = 350;
		        else if (cad.length()==2) xActual = 355;
		        else if (cad.length()==1) xActual = 360;
		        textoOK6.setText(cad);
		        textoOK6.setPosition(xActual, 292);		        
		        textoOK6.setColor(Color.WHITE);		        
		        
		        cad = Integer.toString(actual) + "/" + Integer.toString(cnt);
		        
		        if (cad.length()==7) xPrimer = 456;
		        else if (cad.length()==6) xPrimer = 460;
		        else if (cad.length()==5) xPrimer = 464;
		        else if (cad.length()==4) xPrimer = 468;
		        else if (cad.length()==3) xPrimer = 474;
		        
		        textoCntActual6.setText(cad);
		        textoCntActual6.setPosition(xPrimer, 292);
		        textoCntActual6.setColor(Color.WHITE);		        
		        
		        if (cnt==0) cad = "0";
		        else cad = Integer.toString((actual * 100) / cnt);
		        
		        if (cad.length()==3) xActual = 418;
		        else if (cad.length()==2) xActual = 423;
		        else if (cad.length()==1) xActual = 428;
		        
		        textoOKActual6.setText(cad);
		        textoOKActual6.setPosition(xActual, 292);		        
		        textoOKActual6.setColor(Color.WHITE);		        
		        			                    
		    } 
		    db.close();	    
    	} catch (Exception ex)
        {
        	ex.printStackTrace();
        }

    	// Record del modo cronometrado
    	String puntuacion = ObtenerPuntuacionModoCrono();
    	// The record text moves 15 pixels left per digit: x 435, 420, 405 or 390 for 1 to 4
    	// digits, and longer values stay at 390.
    	textoCrono.setText(puntuacion);
    	int xCrono = 390;
    	if (puntuacion.length()==1) xCrono = 435;
    	if (puntuacion.length()==2) xCrono = 420;
    	if (puntuacion.length()==3) xCrono = 405;
    	if (puntuacion.length()==4) xCrono = 390;
    	textoCrono.setPosition(xCrono, 417);
    	textoCrono.setColor(Color.WHITE);
    }   
    
    //start the submit score workflow method

	final int RC_RESOLVE = 5000, RC_UNUSED = 5001;
	/**
	 * Tells the leaderboard callback whether to submit the record or display the board; the upload
	 * button sets it.
	 */
	boolean isSubmitScoreIntent = false;	 
     
    /**
     * Sends the timed-mode record to the stored leaderboard with empty extra data, and the result
     * callback ignores the reply. Called from gotLeaderboard after the leaderboard field has been
     * set.
     */
    private void submitScore()
    {
    	String puntuacionStr = ObtenerPuntuacionModoCrono();
    	// ObtenerPuntuacionModoCrono returns the output of Integer.toString, so this parse gets a
    	// plain integer.
    	int puntuacion = Integer.valueOf(puntuacionStr).intValue();
    	leaderboard.submitScore(puntuacion, "", new SwarmLeaderboard.SubmitScoreCB() 
		{
			@Override
			public void scoreSubmitted(int v) { }
		});         
    }

    /**
     * Login listener passed to Swarm.init. Cancel and logout only restore taps after 1.01 seconds,
     * while a successful login goes on to the leaderboard fetch, whose callback restores taps.
     */
    private SwarmLoginListener mySwarmLoginListener = new SwarmLoginListener() {
        public void loginStarted() {       	
        }
        public void loginCanceled() {
        	// Restoring taps through an engine timer makes the change on the engine update thread,
        	// 1.01 seconds later.
        	MainActivity.this.mEngine.registerUpdateHandler(new TimerHandler(1.01f, new ITimerCallback()
        	{
				@Override
				public void onTimePassed(TimerHandler pTimerHandler) 
				{
					mEngine.unregisterUpdateHandler(pTimerHandler); 
	                touchHabilitado = true;
				}
        	}));
        }
        public void userLoggedIn(final SwarmActiveUser user) {      	           
           SwarmLeaderboard.getLeaderboardById(8709, callback);           
        }        
        public void userLoggedOut() {      	
           MainActivity.this.mEngine.registerUpdateHandler(new TimerHandler(1.01f, new ITimerCallback()
           {
 			public void onTimePassed(TimerHandler pTimerHandler)	
 			{
 				mEngine.unregisterUpdateHandler(pTimerHandler);
 				touchHabilitado = true;
 			}
           }));           
        }
    };	 
    
    /**
     * Handles the fetched leaderboard. A non-null result is stored in the static field and then
     * either receives the record, when an upload started the fetch, or is shown; a null result
     * gives a toast. Taps are restored 1.01 seconds later in both cases.
     */
    private SwarmLeaderboard.GotLeaderboardCB callback = new SwarmLeaderboard.GotLeaderboardCB() {
       public void gotLeaderboard(SwarmLeaderboard leaderboardV) {       	
           if (leaderboardV != null) {           	           	
          	leaderboard = leaderboardV;         	
          	if (isSubmitScoreIntent)
          	{
              	submitScore();
          	} else
          	{
          		leaderboard.showLeaderboard();
          	}
           } else {       	
        	MainActivity.this.showToast("No hay conexión a internet disponible");              
           }
           MainActivity.this.mEngine.registerUpdateHandler(new TimerHandler(1.01f, new ITimerCallback()
     	{
      			@Override
      			public void onTimePassed(TimerHandler pTimerHandler) 
      			{
     				  mEngine.unregisterUpdateHandler(pTimerHandler); 
     				  touchHabilitado = true;
     			}
     	}));          
       }
    };	       
}
