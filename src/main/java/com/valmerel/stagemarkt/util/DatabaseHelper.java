package com.valmerel.stagemarkt.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

/**
 * The app's one SQLite database. It holds the recent searches and the favourites; the DAL creates
 * the profile table itself.
 */
public class DatabaseHelper extends SQLiteOpenHelper 
{
	/**
	 * AppTestBase clears this field by its name through reflection, so renaming it breaks the
	 * tests.
	 */
	private static DatabaseHelper m_instance;

	public static DatabaseHelper getInstance(Context context)
	{
		if (m_instance == null)
			m_instance = new DatabaseHelper(context.getApplicationContext());
		return m_instance;
	}

	private DatabaseHelper(Context context)
	{
		// onCreate runs only when the file does not exist yet. A change to the tables reaches
		// installed apps only through a version above 1 and onUpgrade.
		super(context, "stagemarkt.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE recentsearch (_id integer primary key autoincrement, caption text, searchdate text, leerweg text, crebo text, beroep text, bedrijfsnaam text, locatie text)");
		db.execSQL("CREATE TABLE favorite (company text, company_code text, crebo text, store_date text, place_id text, indication_type text, location text, name text, pathway text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	/**
	 * Makes the database file and its tables on first use.
	 */
	public void createDataBase() throws IOException
	{
		getWritableDatabase();
	}

	/**
	 * Opens the database again after a caller closed it.
	 */
	public SQLiteDatabase openDataBase()
	{
		return getWritableDatabase();
	}
}
