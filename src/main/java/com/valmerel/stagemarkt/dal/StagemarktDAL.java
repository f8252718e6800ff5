/*
 * Keeps the app's local data (a single profile row, recent searches and favorites) in SQLite
 * through DatabaseHelper, starts the async tasks that query the web service, and builds 9292
 * journey-planner URLs. It is a singleton: Init must run once with a Context before GetInstance
 * returns anything but null. Each database method opens a connection through getSqLiteDatabase and
 * closes it when done, so no connection is shared between calls. The location pushed in through
 * setLocation is read later by Search, which sends its coordinates, and by
 * GetProfileLocationAsync, which turns it into a place when the profile asks for the current
 * location.
 */
package com.valmerel.stagemarkt.dal;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.valmerel.stagemarkt.util.DatabaseHelper;
import com.valmerel.stagemarkt.util.HttpUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StagemarktDAL {

    public static final String WS_URL_BASE = "//stagemarkt-ws.example";
    /**
     * Set once by Init and never replaced; GetInstance returns it as is, so it is null until Init
     * has run.
     */
    private static StagemarktDAL m_instance;
    /**
     * Last location handed to setLocation; stays null until the first call, in which case Search
     * sends empty coordinates and GetProfileLocationAsync reports an error.
     */
    private Location location;

    public static final String PREFS_NAME = "PickLocProviderPref";

    private DatabaseHelper dbHelper;


    /**
     * Only returns the existing instance and never creates one.
     */
    public static StagemarktDAL GetInstance()
    {
        return m_instance;
    }

    /**
     * Creates the instance on the first call only; later calls ignore their context and return the
     * same object.
     */
    public static StagemarktDAL Init(Context context)
    {
        if(m_instance == null)
        {
            m_instance = new StagemarktDAL(context);
        }
        return m_instance;
    }

    private StagemarktDAL(Context context)
    {
        dbHelper = DatabaseHelper.getInstance(context);
    }

    public void setLocation(Location location) {
        // The argument is logged before it is stored, so it must not be null.
        Log.i("LOC", "Location set to: "+location.toString());
        this.location = location;
    }

    public Location GetLastKnownLocation()
    {
        return location;
    }

    /**
     * Removes every profile row. An exception from the delete, such as a profile table that
     * GetProfile has not created yet, is ignored so the connection is still closed.
     */
    public void ClearProfile()
    {
        SQLiteDatabase db = getSqLiteDatabase();

        if(db != null) {
            try
            {
                db.delete("profile", null, null);
            }catch(Exception ex)
            {

            }
            db.close();
        }
    }

    /**
     * Makes sure the profile table exists, then copies its first row into a new ProfileItem. With
     * no row the item comes back with all fields unset, and null is returned only when no database
     * is available.
     */
    public ProfileItem GetProfile()
    {
        SQLiteDatabase db = getSqLiteDatabase();

        if(db == null)
            return null;

        boolean tableExists = false;
        // The table is looked up by name in sqlite_master; any returned row means it already
        // exists.
        Cursor cursor = db.rawQuery("SELECT DISTINCT tbl_name FROM sqlite_master WHERE tbl_name = 'profile'", null);
        if(cursor!=null) {
            if(cursor.getCount()>0) {
                cursor.close();
                tableExists = true;
            }
            cursor.close();
        }

        if(!tableExists)
        {
            // All four columns are not-null text, which is why SaveProfile writes "" instead of
            // null for missing fields.
            String qryStr = "CREATE TABLE profile (crebo text not null, beroep text not null, locatie text not null, pathway text not null)";
            db.execSQL(qryStr);
        }

        ProfileItem item = new ProfileItem();

        // Only the first row is read. SaveProfile deletes before inserting, so it leaves a single
        // row.
        Cursor c = db.rawQuery("SELECT * FROM profile", null);
        if (c != null && c.moveToFirst()) {
            item.setCrebo(c.getString(c.getColumnIndex("crebo")));
            item.setLocation(c.getString(c.getColumnIndex("locatie")));
            item.setPathway(c.getString(c.getColumnIndex("pathway")));
            item.setEducation(c.getString(c.getColumnIndex("beroep")));
        }

        c.close();
        db.close();


        return item;
    }

    /**
     * Replaces the whole profile with one new row. This method does not create the profile table,
     * so it must already exist, for example after a call to GetProfile.
     */
    public void SaveProfile(ProfileItem item)
    {
        SQLiteDatabase db = getSqLiteDatabase();

        if(db == null)
            return;

        db.delete("profile", null, null);

        ContentValues values = new ContentValues();
        values.put("pathway", TextUtils.isEmpty(item.getPathway()) ? "" : item.getPathway());
        values.put("crebo", TextUtils.isEmpty(item.getCrebo()) ? "" : item.getCrebo());
        values.put("beroep", TextUtils.isEmpty(item.getEducation()) ? "" : item.getEducation());
        values.put("locatie", TextUtils.isEmpty(item.getLocation()) ? "" : item.getLocation());

        db.insert("profile", null, values);
        db.close();
    }

    /**
     * Returns at most 20 searches, newest first by _id. The list is empty when nothing is stored,
     * and null only when no database is available.
     */
    public ArrayList<RecentSearchItem> GetRecentSearchItems()
    {
        SQLiteDatabase db = getSqLiteDatabase();

        if(db == null)
            return null;

        ArrayList<RecentSearchItem> list = new ArrayList<RecentSearchItem>();

        Cursor c = db.rawQuery("SELECT * FROM recentsearch ORDER BY _id DESC LIMIT 20", null);
        if (c != null && c.moveToFirst()) {
            do {
                RecentSearchItem newItem = new RecentSearchItem();
                newItem.setCaption(c.getString(c.getColumnIndex("caption")));
                newItem.setSearchDate(c.getString(c.getColumnIndex("searchdate")));
                // The column names differ from the setters: leerweg holds the pathway and beroep
                // holds the place name.
                newItem.setPathway(c.getString(c.getColumnIndex("leerweg")));
                newItem.setCrebo(c.getString(c.getColumnIndex("crebo")));
                newItem.setPlaceName(c.getString(c.getColumnIndex("beroep")));
                newItem.setCompanyName(c.getString(c.getColumnIndex("bedrijfsnaam")));
                newItem.setLocation(c.getString(c.getColumnIndex("locatie")));

                list.add(newItem);

            } while (c.moveToNext());
        }

        c.close();
        db.close();

        return list;
    }


    /**
     * Deletes earlier rows with the same place name, company, location and crebo, then inserts the
     * item with today's date, so repeating a search moves it to the top of GetRecentSearchItems.
     * Caption and pathway are not part of the match.
     */
    public void AddRecentSearchItem(RecentSearchItem item)
    {
        SQLiteDatabase db = getSqLiteDatabase();

        if(db == null)
            return;


        // Null or empty values become "" here, the same as in the insert below, so a lookup
        // matches rows written by this method.
        Cursor c = db.query("recentsearch", new String[]{"beroep"}, "beroep = ? AND bedrijfsnaam = ? AND locatie = ? AND crebo = ?", new String[]{TextUtils.isEmpty(item.getPlaceName()) ? "" : item.getPlaceName(), TextUtils.isEmpty(item.getCompanyName()) ? "" : item.getCompanyName(), TextUtils.isEmpty(item.getLocation()) ? "" : item.getLocation(), TextUtils.isEmpty(item.getCrebo()) ? "" : item.getCrebo()},null,null,null );
        if(c!=null && c.moveToFirst()) {
            do {
                db.delete("recentsearch", "beroep = ? AND bedrijfsnaam = ? AND locatie = ? AND crebo = ?", new String[]{TextUtils.isEmpty(item.getPlaceName()) ? "" : item.getPlaceName(), TextUtils.isEmpty(item.getCompanyName()) ? "" : item.getCompanyName(), TextUtils.isEmpty(item.getLocation()) ? "" : item.getLocation(), TextUtils.isEmpty(item.getCrebo()) ? "" : item.getCrebo()});
            } while (c.moveToNext());
        }
        c.close();



        Date dateNow = new Date ();
        // Dates are stored as dd-MM-yyyy text, the same format AddFavorite uses for store_date.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");

        ContentValues values = new ContentValues();
        values.put("leerweg", TextUtils.isEmpty(item.getPathway()) ? "" : item.getPathway());
        values.put("crebo", TextUtils.isEmpty(item.getCrebo()) ? "" : item.getCrebo());
        values.put("caption", TextUtils.isEmpty(item.getCaption()) ? "" : item.getCaption());
        values.put("searchdate", df.format(dateNow));
        values.put("beroep", TextUtils.isEmpty(item.getPlaceName()) ? "" : item.getPlaceName());
        values.put("bedrijfsnaam", TextUtils.isEmpty(item.getCompanyName()) ? "" : item.getCompanyName());
        values.put("locatie", TextUtils.isEmpty(item.getLocation()) ? "" : item.getLocation());

        db.insert("recentsearch", null, values);
        db.close();
    }

    /**
     * Returns every stored favorite. The list is empty when nothing is stored, and null only when
     * no database is available.
     */
    public ArrayList<FavoriteItem> GetFavorites()
    {
        SQLiteDatabase db = getSqLiteDatabase();

        if(db == null)
            return null;

        ArrayList<FavoriteItem> favorites = new ArrayList<FavoriteItem>();

        // store_date is dd-MM-yyyy text, so it is ordered as yyyyMMdd to list the newest date
        // first: 05-01-2024 comes above 20-12-2023. Within a day the last one stored comes first.
        Cursor c = db.rawQuery("SELECT * FROM favorite ORDER BY substr(store_date, 7, 4) || substr(store_date, 4, 2) || substr(store_date, 1, 2) DESC, rowid DESC", null);

        if (c != null && c.moveToFirst()) {
            do {
                FavoriteItem newFavorite = new FavoriteItem();

                newFavorite.setCompanyName(c.getString(c.getColumnIndex("company")));
                newFavorite.setCompanyCode(c.getString(c.getColumnIndex("company_code")));
                newFavorite.setCrebo(c.getString(c.getColumnIndex("crebo")));
                newFavorite.setStoreDate(c.getString(c.getColumnIndex("store_date")));

                newFavorite.setPlaceId(c.getString(c.getColumnIndex("place_id")));
                newFavorite.setIndicationType(c.getString(c.getColumnIndex("indication_type")));
                newFavorite.setLocation(c.getString(c.getColumnIndex("location")));
                newFavorite.setName(c.getString(c.getColumnIndex("name")));
                newFavorite.setPathway(c.getString(c.getColumnIndex("pathway")));

                favorites.add(newFavorite);

            } while (c.moveToNext());
        }

        c.close();
        db.close();

        return favorites;
    }

    /**
     * Returns true when at least one favorite row matches all three keys, and false when none
     * matches or no database is available.
     */
    public boolean IsFavorite(String companyCode, String creboNr, String placeId)
    {
        SQLiteDatabase db = getSqLiteDatabase();
        boolean isFavorite = false;

        if(db != null)
        {
            Cursor c = db.query("favorite", new String[]{ "company" }, "company_code = ? AND crebo = ? AND place_id = ?",
                    new String[]{ companyCode, creboNr, placeId },
                    null,
                    null,
                    null
            );

            if(c !=null)
            {
                if(c.getCount() > 0)
                {
                    isFavorite = true;
                }else{
                    isFavorite = false;
                }
            }

            c.close();
            db.close();
        }

        return isFavorite;
    }

    /**
     * Each call inserts a new row with today's date as dd-MM-yyyy, so adding the same keys twice
     * gives two rows. DeleteFavorite removes all of them at once.
     */
    public void AddFavorite(FavoriteItem item)
    {
        SQLiteDatabase db = getSqLiteDatabase();

        if(db != null)
        {
            Date dateNow = new Date ();
            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");

            ContentValues values = new ContentValues();
            values.put("company", item.getCompanyName());
            values.put("company_code", item.getCompanyCode());
            values.put("crebo", item.getCrebo());
            values.put("store_date", df.format(dateNow));
            values.put("place_id", item.getPlaceId());
            values.put("indication_type", item.getIndicationType());
            values.put("location", item.getLocation());
            values.put("name", item.getName());
            values.put("pathway", item.getPathway());

            db.insert("favorite", null, values);
            db.close();
        }
    }

    /**
     * Removes every row matching all three keys, not just one.
     */
    public void DeleteFavorite(String companyCode, String creboNr, String placeId)
    {
        SQLiteDatabase db = getSqLiteDatabase();

        if(db !=null) {
            db.delete("favorite", "company_code = ? AND crebo = ? AND place_id = ?",
                    new String[] { companyCode, creboNr, placeId }
            );
            db.close();
        }
    }

    public void ClearFavorites()
    {
        SQLiteDatabase db = getSqLiteDatabase();

        if(db !=null) {
            db.delete("favorite", null, null);
            db.close();
        }
    }

    public void ClearRecentSearches()
    {
        SQLiteDatabase db = getSqLiteDatabase();

        if(db !=null) {
            db.delete("recentsearch", null, null);
            db.close();
        }

    }



    /**
     * Sends nine string arguments to the task in a fixed order, ending with latitude and
     * longitude; both are "" when no location is known. The search is saved as a recent search
     * first, but only when it yields a caption.
     */
    public void Search(String keyword, String location, String crebo, String companyName, String pathWay, String accreditation, String zipCodeRange, GetSearchResultAsyncTask.OnResultListener onResult)
    {
        GetSearchResultAsyncTask task = new GetSearchResultAsyncTask(onResult);

        String locLon = "";
        String locLat = "";

        Location loc = GetLastKnownLocation();
        if(loc == null)
        {
            locLon = "";
            locLat = "";
        }else{
            locLon = Double.toString(loc.getLongitude());
            locLat = Double.toString(loc.getLatitude());
        }

        // create recent search item
        RecentSearchItem rsItem = new RecentSearchItem();
        // The caption is built before crebo is cut below, so it keeps the full text, such as
        // "25180 - Kok".
        String caption = getRecentCaption(crebo, pathWay, location, keyword, companyName);

        if(!caption.equals("")) {
            rsItem.setCaption(caption);
            rsItem.setPlaceName(keyword);
            rsItem.setCompanyName(companyName);
            rsItem.setPathway(pathWay);

            // Keeps the part before the first dash: "25180 - Kok" becomes "25180". This only runs
            // when the caption is non-empty, which is always true when crebo is non-empty, so both
            // the recent search and the task always get the cut value.
            if(crebo !=null && crebo.contains("-"))
            {
                crebo = crebo.substring(0, crebo.indexOf("-")).trim();
            }

            rsItem.setCrebo(crebo);
            rsItem.setLocation(location);
            AddRecentSearchItem(rsItem);
        }

        task.execute(keyword, location, crebo, companyName, pathWay, accreditation, zipCodeRange, locLat, locLon);
    }

    /**
     * Joins the non-empty parts with ", " in this order: keyword (only when crebo is empty),
     * crebo, company, pathway, location. For example, crebo "", keyword "kok", pathway "BOL" and
     * location "Utrecht" build "kok, BOL, Utrecht, ", which ends as "kok, BOL, Utrecht". With all
     * parts empty the result is "", and Search then saves no recent search.
     */
    private String getRecentCaption(String crebo, String pathWay, String location, String keyword, String companyName)
    {
        String result = "";

        if (TextUtils.isEmpty(crebo) && !TextUtils.isEmpty(keyword))
            result += keyword + ", ";

        if (!TextUtils.isEmpty(crebo))
            result += crebo + ", ";

        if (!TextUtils.isEmpty(companyName))
            result += companyName + ", ";

        if (!TextUtils.isEmpty(pathWay))
            result += pathWay + ", ";

        if (!TextUtils.isEmpty(location))
            result += location + ", ";

        // strip last ', '
        result = result.trim();
        // After trim the text ends in a comma, so cutting at the last comma removes only the
        // trailing separator. When nothing was added there is no comma and the text stays "".
        if (result.lastIndexOf(",") >= 0)
            result = result.substring(0, result.lastIndexOf(","));

        return result;
    }

    public void GetDetails(String companyCode, String creboNr, String placeId, GetDetailsAsyncTask.OnResultListener onResult)
    {
        // The favorite check reads the database on the calling thread before the task starts, and
        // its result is passed to the task.
        boolean isFav = IsFavorite(companyCode, creboNr, placeId);
        GetDetailsAsyncTask task = new GetDetailsAsyncTask(creboNr, isFav, onResult);
        task.execute(companyCode, creboNr, placeId);
    }



    /**
     * Runs DatabaseHelper's create step, then opens a writable database and calls openDataBase. An
     * IOException or SQLiteException is rethrown as java.lang.Error, which none of the callers
     * here catch, so their null checks do not cover these failures.
     */
    private SQLiteDatabase getSqLiteDatabase() {
        SQLiteDatabase db;

        try {
            dbHelper.createDataBase();
            db = dbHelper.getWritableDatabase();
            dbHelper.openDataBase();
        } catch (IOException ioe) {
            throw new Error("Error creating database");
        } catch (SQLiteException sqle) {
            throw new Error("Error opening database");
        }
        return db;
    }



    /**
     * Each call starts a new task for the keyword. Results arrive through the listener, not as a
     * return value.
     */
    public void GetCreboSuggestions(String keyword, GetCreboSuggestionsAsyncTask.OnResultListener onResult)
    {
        GetCreboSuggestionsAsyncTask task = new GetCreboSuggestionsAsyncTask(keyword, onResult);
        task.execute();
    }

    public void GetLocationSuggestions(String keyword, GetLocationSuggestionsAsyncTask.OnResultListener onResult)
    {
        GetLocationSuggestionsAsyncTask task = new GetLocationSuggestionsAsyncTask(keyword, onResult);
        task.execute();
    }

    public void GetSearchSuggestions(String keyword, GetSuggestionsAsyncTask.OnResultListener onResult)
    {
        GetSuggestionsAsyncTask task = new GetSuggestionsAsyncTask(keyword, onResult);
        task.execute();
    }

    /**
     * When the profile has no location, or has the "Huidige locatie gebruiken" choice, the stored
     * device location is reverse-looked-up in a task that reports later. Without a location or a
     * connected network the listener is called at once with code -1 and a message. Otherwise the
     * profile's city is returned at once with code 0.
     */
    public void GetProfileLocationAsync(Activity activity, final GetLocationDetailsAsyncTask.OnResultListener onResultListener)
    {
        ProfileItem active = GetProfile();
        if (active != null && (active.getLocation() == null || active.getLocation().equals("Huidige locatie gebruiken")))
        {
            Location loc = GetLastKnownLocation();

            if(loc != null)
            {
                // The lookup needs a network. No active or connected network gives the same -1
                // message as a missing location.
                ConnectivityManager connMgr = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

                if (networkInfo != null && networkInfo.isConnected()) {
                    GetLocationDetailsAsyncTask task = new GetLocationDetailsAsyncTask(loc.getLatitude(), loc.getLongitude(), onResultListener);
                    task.execute();
                } else {
                    onResultListener.OnResult(null, -1, "Kan huidige locatie niet bepalen. Is GPS actief?");
                }
            }else{
                onResultListener.OnResult(null, -1, "Kan huidige locatie niet bepalen. Is GPS actief?");
            }
        } else {
            // callback
            LocationDetails profileLocation = new LocationDetails();
            profileLocation.setCity(active.getLocation());
            onResultListener.OnResult(profileLocation, 0, null);
        }
    }

    /**
     * City names and zip codes are normalised first. The departure time is the current local time
     * as yyyy-MM-dd, then "T", then hours and minutes with no separator.
     */
    public String GetOVUrl(String sourceCity, String sourceZipCode, String destinationCity, String destinationZipCode)
    {
        sourceCity = ConvertCity(sourceCity);
        sourceZipCode = ConvertZipCode(sourceZipCode);
        destinationCity = ConvertCity(destinationCity);
        destinationZipCode = ConvertZipCode(destinationZipCode);

        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat df2 = new SimpleDateFormat("HHmm");
        String departTime = df.format(c.getTime()) + "T" + df2.format(c.getTime());

        String OVURL = "";
        // An unknown (null) code takes the city route. A valid code is four digits with no leading
        // zero followed by two letters and no space, for example 1234AB. ConvertZipCode strips
        // spaces first, so "1234 AB" also qualifies.
        if (destinationZipCode != null && IsValidZipCode(destinationZipCode))
        {
            OVURL = GetOVURL_ByZipCode(departTime, sourceCity, destinationZipCode);
        }else{
            OVURL = GetOVURL_ByCities(departTime, sourceCity, sourceZipCode, destinationCity, destinationZipCode);
        }
        return OVURL;
    }

    /**
     * The pattern is anchored at both ends and is compiled again on every call.
     */
    private Boolean IsValidZipCode(String zipCode)
    {
        String pattern = "^[1-9][0-9]{3}[A-Za-z]{2}$";
        Pattern patt = Pattern.compile(pattern);
        Matcher matcher = patt.matcher(zipCode);
        return matcher.matches();
    }

    /**
     * Builds a route from city_zip to city_zip. Null parts show up as the text "null" in the URL,
     * and the city names are encoded.
     */
    private String GetOVURL_ByCities(String departTime, String sourceCity, String sourceZipCode, String destinationCity, String destinationZipCode)
    {
        String url = "http://m.9292.nl/reisadvies/";
        url += HttpUtil.encodeURI(String.valueOf(sourceCity)) + "_" + sourceZipCode;
        url += "/" + HttpUtil.encodeURI(String.valueOf(destinationCity)) + "_" + destinationZipCode;
        url += "/vertrek/" + departTime;

        return url;
    }

    /**
     * The destination zip code goes into the query unencoded. GetOVUrl only takes this route after
     * IsValidZipCode has matched it, so it holds only digits and letters. The source zip code is
     * not used on this route.
     */
    private String GetOVURL_ByZipCode(String departTime, String sourceCity, String destinationZip)
    {
        String url = "http://m.9292.nl/plan/vertrek/";
        url += departTime;
        url += "?van="+HttpUtil.encodeURI(String.valueOf(sourceCity));
        url += "&naar="+destinationZip;

        return url;
    }

    /**
     * Removes every space, so "1234 AB" becomes "1234AB"; null stays null.
     */
    public String ConvertZipCode(String zipcode)
    {
        return (zipcode!=null) ? zipcode.replace(" ", "") : null;
    }

    /**
     * Matches the listed names in upper case, so any letter case works, and returns the route name
     * in lower case. Both "LAREN" and "LAREN NH" map to "laren-nh". Names not in the list, and
     * null, are returned unchanged in their original case, so "Utrecht" stays "Utrecht".
     */
    public String ConvertCity(String sourceCity)
    {
        if (sourceCity != null)
        {
            String input = sourceCity.toUpperCase();
            if (input.equals("EDE GLD"))
                sourceCity = "ede";
            else if (input.equals("BEERS NB"))
                sourceCity = "beers";
            else if (input.equals("HOORN NH"))
                sourceCity = "hoorn";
            else if (input.equals("LANGERAK ZH"))
                sourceCity = "langerak";
            else if (input.equals("LOENEN GLD"))
                sourceCity = "loenen";
            else if (input.equals("ST.-ANNAPAROCHIE"))
                sourceCity = "sint-annaparochie";
            else if (input.equals("'S-GRAVENHAGE"))
                sourceCity = "den-haag";
            else if (input.equals("'S-HERTOGENBOSCH"))
                sourceCity = "s-hertogenbosch";
            else if (input.equals("TULL EN 'T WAAL"))
                sourceCity = "tull-en-t-waal";
            else if (input.equals("IJSSELSTEIN UT"))
                sourceCity = "ijsselstein";
            else if (input.equals("LAREN"))
                sourceCity = "laren-nh";
            else if (input.equals("LAREN NH"))
                sourceCity = "laren-nh";
        }
        return sourceCity;
    }

}
