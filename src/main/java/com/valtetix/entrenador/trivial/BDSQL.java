package com.valtetix.entrenador.trivial;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app database and creates its four tables. Every CREATE uses IF NOT EXISTS, so running
 * one again on an existing database keeps its rows.
 */
public class BDSQL extends SQLiteOpenHelper{
	
	
	//Instruccion SQL para crear la tabla de PREGUNTAS   Primary Key Compuesta por id_tarjeta e id_pregunta
	String sqlCreatePreguntas = "CREATE TABLE IF NOT EXISTS PREGUNTAS (ID_TARJETA INT NOT NULL, ID_PREGUNTA INT NOT NULL, PREGUNTA VARCHAR(5000),TIPO INT,VISIBLE SMALLINT, ACERTADA_PRIMER_INTENTO SMALLINT,ACERTADA SMALLINT, JUGADA SMALLINT, PRIMARY KEY (ID_TARJETA, ID_PREGUNTA) )";
	
	//Instruccion SQL para crear la tabla de RESPUESTAS   Primary Key Compuesta por id_respuesta e id_pregunta
	String sqlCreateRespuestas = "CREATE TABLE IF NOT EXISTS RESPUESTAS (ID_RESPUESTA INT NOT NULL, ID_PREGUNTA INT NOT NULL, RESPUESTA VARCHAR(5000),CORRECTA SMALLINT,PRIMARY KEY (ID_RESPUESTA, ID_PREGUNTA) )";
	
	//Instruccion SQL para crear la tabla AUXILIARES donde va a almacenar datos como el ultimo fichero cargado y las puntuaciones
	String sqlCreateAuxiliares = "CREATE TABLE IF NOT EXISTS AUXILIARES (ULT_FICHERO_CARGADO INT, OK_CR INT, KO_CR INT, PUNTUACION_CR INT, PUNTUACION_CONTRA_TIEMPO INT )";
	
	/**
	 * VOTAR has no key, so nothing limits it to one row. An UPDATE without WHERE changes every row
	 * it holds.
	 */
	String sqlCreateVotar = "CREATE TABLE IF NOT EXISTS VOTAR (VOTADO INT, CONTADOR INT )";

	
	public BDSQL(Context context, String name, SQLiteDatabase.CursorFactory factory,int version)
	{
		super(context,name,factory,version);
	}


	@Override
	public void onCreate(SQLiteDatabase db)
	{
		//Ejecutamos la instrucción SQL para crear la tabla de PREGUNTAS si no existia
		db.execSQL(sqlCreatePreguntas);
		//Ejecutamos la instrucción SQL para crear la tabla de RESPUESTAS si no existia
		db.execSQL(sqlCreateRespuestas);
		//Ejecutamos la instrucción SQL para crear la tabla AUXILIARES si no existia
		db.execSQL(sqlCreateAuxiliares);
		db.execSQL(sqlCreateVotar);
		
	}


	@Override
	public void onUpgrade(SQLiteDatabase db, int versionAnterior,int versionNueva)
	{
		// Moving to any newer version only adds VOTAR. PREGUNTAS, RESPUESTAS and AUXILIARES keep
		// their rows.
		db.execSQL(sqlCreateVotar);
		
	}

}
