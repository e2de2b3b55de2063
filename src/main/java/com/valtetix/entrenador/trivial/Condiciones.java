package com.valtetix.entrenador.trivial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import java.util.Locale;

/**
 * Entry screen that shows a notice about device identifiers once, then hands over to MainActivity
 * and closes.
 */
public class Condiciones extends Activity{
	
	
	//CUANDO SE CREA LLAMO AL METODO startMainActivity
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	    	startMainActivity();
    }
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}
	
	@Override
	protected void onStop(){
		super.onStop();
	}
	
    private void startMainActivity() {
        //Obtain a reference to the local preferences
        SharedPreferences settings = getSharedPreferences("localPreferences",
            Activity.MODE_PRIVATE);
        
        String mensaje = "On this application device identifiers are used to personalize content and ads shown";
        String boton = "Close message";

        String lenguaje = Locale.getDefault().getLanguage();
        // Only a Spanish locale gets the translated text; every other language keeps the English
        // default.
        if (lenguaje.toUpperCase().equals("ES")){
        	boton = "Cerrar mensaje";
        	mensaje = "En esta aplicación se usan identificadores de dispositivo para personalizar el contenido y los anuncios mostrados";
        }
        
        //If this is the first run, show the info message before moving on
        if(settings.getBoolean("isFirstRun", true)){
            new AlertDialog.Builder(this)
            .setTitle("Info")
            .setMessage(mensaje)
            .setNeutralButton(boton, new DialogInterface.OnClickListener(){
                // The first-run flag is cleared only from this button, so the notice comes back on
                // the next launch until the button is pressed.
                @Override
                public void onClick(DialogInterface dialogInterface,int i){
                    //Update the local configuration to not be the first run anymore
                    settings.edit().putBoolean("isFirstRun", false).commit();
                    //Move to the main activity
                    Inicio();
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener(){
                // Back or a tap outside closes the notice without clearing the flag, and still
                // moves on.
                @Override
                public void onCancel(DialogInterface dialogInterface){
                    Inicio();
                }
            }).show();
        }
        else {
        	Inicio();
        }
        
    }
    
    private void Inicio(){
    	Intent i = new Intent(this, MainActivity.class);
        // finish() only schedules closing, so the startActivity below still runs, and this screen
        // leaves the back stack.
        finish();
        
		startActivity(i);
    }
    
    public void toast(String string){
        Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
    }
}
