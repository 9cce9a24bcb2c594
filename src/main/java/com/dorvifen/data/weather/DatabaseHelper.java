/*
 * Keeps panel records and their order, shortcuts, app widgets, hidden apps, the last location and
 * area name, and cached current, three-hourly and daily weather in one SQLite database. onCreate
 * builds ten tables and seeds panels and their order from PanelType, while onUpgrade either adds
 * the app widgets table or drops and rebuilds everything. Each public method takes the class-wide
 * lock, opens the database, runs one read or a delete-then-insert rewrite, and closes it again.
 * Readers turn cursor rows into model objects, returning empty lists, or null for the single-row
 * tables, when nothing is stored. Panels are keyed by id, and panels_list, shortcuts and
 * app_widgets point at them through panel_id, though no foreign key ties the tables together.
 */
package com.dorvifen.data.weather;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorvifen.data.weather.model.Shortcut;
import com.dorvifen.data.weather.model.GeocoderInfo;
import com.dorvifen.data.weather.model.HiddenApp;
import com.dorvifen.data.weather.model.DailyWeather;
import com.dorvifen.data.weather.model.Panel;
import com.dorvifen.data.weather.model.Position;
import com.dorvifen.data.weather.model.CurrentConditions;
import com.dorvifen.data.weather.model.Coordinates;
import com.dorvifen.data.weather.model.Reading;
import com.dorvifen.data.weather.model.AppWidget;
import com.dorvifen.util.ObjectList;
import com.dorvifen.ui.panelsupport.PanelType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Static, so every DatabaseHelper instance shares it. Within one helper, getWritableDatabase
	 * returns the same cached database object and each method here closes it when done, so the
	 * lock keeps one call from closing the database while another is still using it.
	 */
	private static final Object lock = new Object();

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases. onUpgrade keeps
	 * data only for the exact step from 6 to 7, so any other jump, for example 6 to 8, drops and
	 * rebuilds every table.
	 */
	private static final int VERSION = 7;
	private static final String PANELS_TABLE_NAME = "panels";
	private static final String PANELS_LIST_TABLE_NAME = "panels_list";
	private static final String LOCATION_TABLE_NAME = "location";
	private static final String GEOCODER_INFO_TABLE_NAME = "geocoder_info";
	private static final String SHORTCUTS_TABLE_NAME = "shortcuts";
	private static final String APP_WIDGETS_TABLE_NAME = "app_widgets";
	private static final String HIDDEN_APPS_TABLE_NAME = "hidden_applications";
	private static final String WEATHER_CONDITIONS_CURRENT_TABLE_NAME = "weather_conditions_current";
	private static final String WEATHER_CONDITIONS_THREE_HOURLY_TABLE_NAME = "weather_forecast_three_hourly";
	private static final String WEATHER_CONDITIONS_DAILY_TABLE_NAME = "weather_forecast_daily";
	/**
	 * The CREATE TABLE statements in onCreate spell column names out as literals rather than using
	 * these constants, so changing a constant without editing the matching literal (for example
	 * "latitide") breaks reads and writes of that column.
	 */
	private static final String ID = "id";
	private static final String TYPE = "type";
	private static final String TITLE = "title";
	private static final String LATITUDE = "latitide";
	private static final String LONGITUDE = "longitude";
	private static final String AREA_NAME = "area_name";
	private static final String PACKAGE = "pkg";
	private static final String CLASS = "cls";
    private static final String PANEL_ID = "panel_id";
    private static final String POSITION = "position";
	private static final String DATE = "date";
	private static final String TEMPERATURE = "temp";
	private static final String DAILY_MIN = "temp_min";
	private static final String DAILY_MAX = "temp_max";
	private static final String DESCRIPTION = "description";
	private static final String TEMPERATURE_UNIT = "temp_unit";
	private static final String NAME = "name";
	private static final String TEMPERATURE_VALUE = "temperature";
	private static final String TEMPERATURE_UNIT_VALUE = "temperature_unit";
	private static final String HUMIDITY_VALUE = "humidity";
	private static final String HUMIDITY_UNIT_VALUE = "humidity_unit";
	private static final String WIND_SPEED_VALUE = "wind_speed";
	/**
	 * Same column name as DESCRIPTION; the current-conditions table is written and read through
	 * this one, the forecast tables through DESCRIPTION.
	 */
	private static final String DESCRIPTION_VALUE = "description";
	private static final String SERVER_LAST_UPDATED_VALUE = "server_last_updated";
	private static final String LOCAL_LAST_UPDATED_VALUE = "local_last_updated";
    private static final String APP_WIDGET_ID = "app_widget_id";

	private Context context;
	
	DatabaseHelper(Context context) {
		// Opens or creates the database file named "ss" at schema VERSION; SQLiteOpenHelper opens
		// the file lazily, on the first getWritableDatabase call.
		super(context, "ss", null, VERSION);
		this.context = context;
	}
	
	// Seeds the panels table with every switcher-visible panel type and orders the default ones.
	private void insertDefaultPanels(SQLiteDatabase db) {
		ArrayList panels = new ArrayList();
		// Panel ids are handed out consecutively from 0 in PanelType.asList order, skipping types
		// that are not switcher-visible. If the list holds visible A, hidden B and visible C, A
		// gets id 0 and C gets id 1.
		int id = 0;
		for (Iterator i = PanelType.asList().iterator(); i.hasNext();) {
			PanelType type = (PanelType) i.next();
			if (type.isSwitcherVisible()) {
				ContentValues values = new ContentValues();
				Panel panel = new Panel(id, type.getCode(), "");
				panels.add(panel);
				values.put(ID, panel.id);
				values.put(TYPE, panel.type);
				values.put(TITLE, panel.title);
				db.insert(PANELS_TABLE_NAME, null, values);
				id++;
			}
		}

		List positions = new ArrayList();
		int index = 0;
		// Positions follow the order of PanelType.getDefaults, not asList. With panels A=0 and C=1
		// and defaults [C, A], the rows become (panel 1, position 0) and (panel 0, position 1). A
		// default type with no seeded panel gets no row and uses up no index, so positions stay
		// contiguous from 0.
		for (Iterator types = PanelType.getDefaults().iterator(); types.hasNext();) {
			PanelType type = (PanelType) types.next();
			for (Iterator panelsIterator = panels.iterator(); panelsIterator.hasNext();) {
				Panel panel = (Panel) panelsIterator.next();
				// Matched by type code, so every seeded panel whose type equals the default's code
				// is given a position.
				if (panel.type == type.getCode()) {
					positions.add(new Position(panel.id, index));
					index++;
				}
				
			}
		}

		for (Iterator i = positions.iterator(); i.hasNext();) {
			Position position = (Position) i.next();
			ContentValues values = new ContentValues();
			values.put(POSITION, position.index);
			values.put(PANEL_ID, position.panelId);
			db.insert(PANELS_LIST_TABLE_NAME, null, values);
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// id is INTEGER PRIMARY KEY and thus the rowid; insertPanel and replacePanel always supply
		// it explicitly.
		db.execSQL(new StringBuffer().append("CREATE TABLE ").append(PANELS_TABLE_NAME).append(" (").append("id INTEGER PRIMARY KEY,").append("type INTEGER,").append("title TEXT").append(");").toString());
		// panel_id is the primary key here, so each panel can appear at most once in the ordering.
		db.execSQL(new StringBuffer().append("CREATE TABLE ").append(PANELS_LIST_TABLE_NAME).append(" (").append("panel_id INTEGER PRIMARY KEY,").append("position INTEGER").append(");").toString());
		db.execSQL(new StringBuffer().append("CREATE TABLE ").append(LOCATION_TABLE_NAME).append(" (").append("latitide DOUBLE,").append("longitude DOUBLE").append(");").toString());
		db.execSQL(new StringBuffer().append("CREATE TABLE ").append(GEOCODER_INFO_TABLE_NAME).append(" (").append("area_name TEXT").append(");").toString());
		db.execSQL(new StringBuffer().append("CREATE TABLE ").append(SHORTCUTS_TABLE_NAME).append(" (").append("id INTEGER PRIMARY KEY,").append("panel_id INTEGER,").append("pkg TEXT,").append("cls TEXT").append(");").toString());
		db.execSQL(new StringBuffer().append("CREATE TABLE ").append(APP_WIDGETS_TABLE_NAME).append(" (").append("panel_id INTEGER PRIMARY KEY,").append("app_widget_id INTEGER").append(");").toString());
		db.execSQL(new StringBuffer().append("CREATE TABLE ").append(HIDDEN_APPS_TABLE_NAME).append(" (").append("pkg TEXT,").append("cls TEXT").append(");").toString());
		// DOUBLE and LONG are not SQLite type names, but by SQLite's affinity rules DOUBLE gets
		// REAL affinity and LONG gets NUMERIC, so whole-number timestamps are stored as integers
		// and read back intact through getLong.
		db.execSQL(new StringBuffer().append("CREATE TABLE ").append(WEATHER_CONDITIONS_CURRENT_TABLE_NAME).append(" (").append("name TEXT,").append("temperature DOUBLE,").append("temperature_unit TEXT,").append("description TEXT,").append("humidity DOUBLE,").append("humidity_unit TEXT,").append("wind_speed DOUBLE,").append("server_last_updated TEXT,").append("local_last_updated LONG").append(");").toString());
		db.execSQL(new StringBuffer().append("CREATE TABLE ").append(WEATHER_CONDITIONS_THREE_HOURLY_TABLE_NAME).append(" (").append("date LONG,").append("temp DOUBLE,").append("temp_unit TEXT,").append("description TEXT").append(");").toString());
		db.execSQL(new StringBuffer().append("CREATE TABLE ").append(WEATHER_CONDITIONS_DAILY_TABLE_NAME).append(" (").append("date LONG,").append("temp_min DOUBLE,").append("temp_max DOUBLE,").append("description TEXT").append(");").toString());
		// Seeding runs in the same onCreate call, so both a fresh database and one rebuilt by
		// onUpgrade start with the default panels and order.
		insertDefaultPanels(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 6 only lacks the app widgets table; any other upgrade rebuilds everything.
        if (oldVersion == 6 && newVersion == 7) {
            // Rows in every other table are kept on this path; the new app_widgets table starts
            // empty.
            createAppWidgetsTable(db);
        } else {
            // Names that onCreate does not create are dropped too, so a rebuild leaves only the
            // current tables. IF EXISTS keeps each drop from failing when the table is absent.
            db.execSQL("DROP TABLE IF EXISTS weather_conditions");
            db.execSQL("DROP TABLE IF EXISTS weather_forecast");
            db.execSQL("DROP TABLE IF EXISTS user_panels");
            db.execSQL("DROP TABLE IF EXISTS user_apps");
            db.execSQL("DROP TABLE IF EXISTS panels");
            db.execSQL("DROP TABLE IF EXISTS panels_list");
            db.execSQL("DROP TABLE IF EXISTS location");
            db.execSQL("DROP TABLE IF EXISTS geocoder_info");
            db.execSQL("DROP TABLE IF EXISTS shortcuts");
            db.execSQL("DROP TABLE IF EXISTS app_widgets");
            db.execSQL("DROP TABLE IF EXISTS hidden_applications");
            db.execSQL("DROP TABLE IF EXISTS weather_conditions_current");
            db.execSQL("DROP TABLE IF EXISTS weather_forecast_three_hourly");
            db.execSQL("DROP TABLE IF EXISTS weather_forecast_daily");
            // Rebuilding discards every stored panel, shortcut, widget, hidden app, location and
            // weather row, then reseeds the default panels.
            onCreate(db);
        }
	}

    private void createAppWidgetsTable(SQLiteDatabase db) {
        // Must stay identical to the app_widgets statement in onCreate, or databases upgraded from
        // 6 would differ from freshly created ones.
        db.execSQL(new StringBuffer().append("CREATE TABLE ").append(APP_WIDGETS_TABLE_NAME).append(" (").append("panel_id INTEGER PRIMARY KEY,").append("app_widget_id INTEGER").append(");").toString());
    }

	public List getPanels() {
		synchronized (lock) {
			List panels = new ArrayList();
			SQLiteDatabase db = getWritableDatabase();
			Cursor cursor = db.rawQuery((new StringBuilder("SELECT * FROM ")).append(PANELS_TABLE_NAME).append(";").toString(), null);
			// moveToFirst is false on an empty table, so the do-while body never runs and an empty
			// list is returned; the other list readers use the same pattern.
			if (cursor.moveToFirst())
				do
					panels.add(new Panel(cursor.getInt(cursor.getColumnIndex(ID)), cursor.getInt(cursor.getColumnIndex(TYPE)), cursor.getString(cursor.getColumnIndex(TITLE))));
				while (cursor.moveToNext());
			cursor.close();
			db.close();
			return panels;
		}
	}

	public void insertPanel(Panel panel) {
		synchronized (lock) {
			SQLiteDatabase db = getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(ID, panel.id);
			values.put(TYPE, panel.type);
			values.put(TITLE, panel.title);
			// id is the primary key: inserting an id that already exists fails, insert returns -1,
			// and the stored row stays unchanged. replacePanel is the call that overwrites.
			db.insert(PANELS_TABLE_NAME, null, values);
			db.close();
		}
	}

	public void deletePanel(int id) {
		synchronized (lock) {
			SQLiteDatabase db = getWritableDatabase();
			// Only the panels row is removed; rows in panels_list, shortcuts and app_widgets that
			// carry this id as panel_id are not touched here.
			db.execSQL((new StringBuilder("DELETE FROM ")).append(PANELS_TABLE_NAME).append(" WHERE ").append(ID).append(" = ").append(id).append(";").toString());
			db.close();
		}
	}

	public void replacePanel(Panel panel) {
		synchronized (lock) {
			SQLiteDatabase db = getWritableDatabase();
			// Delete-then-insert acts as an upsert: a missing id is simply inserted, and an
			// existing one gets its type and title overwritten.
			db.execSQL((new StringBuilder("DELETE FROM ")).append(PANELS_TABLE_NAME).append(" WHERE ").append(ID).append(" = ").append(panel.id).append(";").toString());
			ContentValues values = new ContentValues();
			values.put(ID, panel.id);
			values.put(TYPE, panel.type);
			values.put(TITLE, panel.title);
			db.insert(PANELS_TABLE_NAME, null, values);
			db.close();
		}
	}

	public ObjectList getShortcuts() {
		synchronized (lock) {
			ObjectList shortcuts = new ObjectList();
			SQLiteDatabase db = getWritableDatabase();
			Cursor cursor = db.rawQuery((new StringBuilder("SELECT * FROM ")).append(SHORTCUTS_TABLE_NAME).append(";").toString(), null);
			if (cursor.moveToFirst())
				do
					shortcuts.add(new Shortcut(cursor.getInt(cursor.getColumnIndex(ID)), cursor.getInt(cursor.getColumnIndex(PANEL_ID)), cursor.getString(cursor.getColumnIndex(PACKAGE)), cursor.getString(cursor.getColumnIndex(CLASS))));
				while (cursor.moveToNext());
			cursor.close();
			db.close();
			return shortcuts;
		}
	}

	public void saveShortcuts(ObjectList shortcuts) {
		synchronized (lock) {
			SQLiteDatabase db = getWritableDatabase();
			// One ContentValues is reused for every row. That works only because each iteration
			// puts all four columns, overwriting the previous row's values; a column put for only
			// some rows would carry over into the rows after it.
			ContentValues values = new ContentValues();
			// Clears the table first, so an empty list leaves no shortcuts stored.
			db.execSQL((new StringBuilder("DELETE FROM ")).append(SHORTCUTS_TABLE_NAME).append(";").toString());
			for (int i = 0; i < shortcuts.size(); i++) {
				Shortcut shortcut = (Shortcut) shortcuts.get(i);
				// id is the primary key, so a later shortcut with an id already inserted fails to
				// insert and only the first is kept.
				values.put(ID, shortcut.id);
				values.put(PANEL_ID, shortcut.panelId);
				// toString() throws NullPointerException on a null package or class name, and by
				// then the table has already been cleared.
				values.put(PACKAGE, shortcut.packageName.toString());
				values.put(CLASS, shortcut.className.toString());
				db.insert(SHORTCUTS_TABLE_NAME, null, values);
			}

			db.close();
		}
	}

    public ObjectList getAppWidgets() {
        synchronized (lock) {
            ObjectList list = new ObjectList();
            SQLiteDatabase db = getWritableDatabase();
            Cursor cursor = db.rawQuery((new StringBuilder("SELECT * FROM ")).append(APP_WIDGETS_TABLE_NAME).append(";").toString(), null);
            if (cursor.moveToFirst())
                do
                    list.add(new AppWidget(cursor.getInt(cursor.getColumnIndex(PANEL_ID)), cursor.getInt(cursor.getColumnIndex(APP_WIDGET_ID))));
                while (cursor.moveToNext());
            cursor.close();
            db.close();
            return list;
        }
    }

    public void saveAppWidgets(ObjectList list) {
        synchronized (lock) {
            SQLiteDatabase db = getWritableDatabase();
            // Same single reused ContentValues as saveShortcuts; both columns are rewritten for
            // every row.
            ContentValues values = new ContentValues();
            db.execSQL((new StringBuilder("DELETE FROM ")).append(APP_WIDGETS_TABLE_NAME).append(";").toString());
            for (int i = 0; i < list.size(); i++) {
                AppWidget appWidget = (AppWidget) list.get(i);
                // panel_id is the primary key, so a panel holds at most one widget. For duplicate
                // panel ids, only the first entry is stored.
                values.put(PANEL_ID, appWidget.panelId);
                values.put(APP_WIDGET_ID, appWidget.appWidgetId);
                db.insert(APP_WIDGETS_TABLE_NAME, null, values);
            }
            db.close();
        }
    }

	public ObjectList getHiddenApplications() {
		synchronized (lock) {
			ObjectList hiddenApps = new ObjectList();
			SQLiteDatabase db = getWritableDatabase();
			Cursor cursor = db.rawQuery((new StringBuilder("SELECT * FROM ")).append(HIDDEN_APPS_TABLE_NAME).append(";").toString(), null);
			if (cursor.moveToFirst())
				do
					hiddenApps.add(new HiddenApp(cursor.getString(cursor.getColumnIndex(PACKAGE)), cursor.getString(cursor.getColumnIndex(CLASS))));
				while (cursor.moveToNext());
			cursor.close();
			db.close();
			return hiddenApps;
		}
	}

	/**
	 * Replaces the whole table.
	 */
	public void saveHiddenApplications(ObjectList hiddenApps) {
		synchronized (lock) {
			SQLiteDatabase db = getWritableDatabase();
			ContentValues values = new ContentValues();
			db.execSQL((new StringBuilder("DELETE FROM ")).append(HIDDEN_APPS_TABLE_NAME).append(";").toString());
			for (int i = 0; i < hiddenApps.size(); i++) {
				HiddenApp app = (HiddenApp) hiddenApps.get(i);
				// The table has no key, so repeated package and class pairs are all stored and
				// read back as separate entries.
				values.put(PACKAGE, app.packageName.toString());
				values.put(CLASS, app.className.toString());
				db.insert(HIDDEN_APPS_TABLE_NAME, null, values);
			}

			db.close();
		}
	}

	public List getPanelsList() {
		synchronized (lock) {
			List panelsSet = new ArrayList();
			SQLiteDatabase db = getWritableDatabase();
			// No ORDER BY, so list order is whatever SQLite returns; the panel order lives in each
			// Position's index, not in where it sits in the list.
			Cursor cursor = db.rawQuery((new StringBuilder("SELECT * FROM ")).append(PANELS_LIST_TABLE_NAME).append(";").toString(), null);
			if (cursor.moveToFirst())
				do
					panelsSet.add(new Position(cursor.getInt(cursor.getColumnIndex(PANEL_ID)), cursor.getInt(cursor.getColumnIndex(POSITION))));
				while (cursor.moveToNext());
			cursor.close();
			db.close();
			return panelsSet;
		}
	}

	public void savePanelsList(List positionSet) {
		synchronized (lock) {
			SQLiteDatabase db = getWritableDatabase();
			ContentValues values = new ContentValues();
			db.execSQL((new StringBuilder("DELETE FROM ")).append(PANELS_LIST_TABLE_NAME).append(";").toString());
			// panel_id is the primary key here, so a panel listed twice keeps only its first
			// position. Indexes are stored as given, without any check for gaps or repeats.
			for (Iterator i = positionSet.iterator(); i.hasNext();) {
				Position panelPosition = (Position) i.next();
				values.put(PANEL_ID, panelPosition.panelId);
				values.put(POSITION, panelPosition.index);
				db.insert(PANELS_LIST_TABLE_NAME, null, values);
			}

			db.close();
		}
	}

	/**
	 * The table holds at most one row: the old one is deleted before inserting.
	 */
	public void saveLocation(Coordinates location) {
		synchronized (lock) {
			SQLiteDatabase db = getWritableDatabase();
			ContentValues values = new ContentValues();
			db.execSQL((new StringBuilder("DELETE FROM ")).append(LOCATION_TABLE_NAME).append(";").toString());
			values.put(LATITUDE, Double.valueOf(location.latitude));
			values.put(LONGITUDE, Double.valueOf(location.longitude));
			db.insert(LOCATION_TABLE_NAME, null, values);
			db.close();
		}
	}

	public Coordinates getLocation() {
		synchronized (lock) {
			Coordinates location = null;
			SQLiteDatabase db = getWritableDatabase();
			Cursor cursor = db.rawQuery((new StringBuilder("SELECT * FROM ")).append(LOCATION_TABLE_NAME).append(";").toString(), null);
			// Only the first row is read; an empty table gives null, so callers get no Coordinates
			// until saveLocation has run.
			if (cursor.moveToFirst()) {
				location = new Coordinates();
				location.latitude = cursor.getDouble(cursor.getColumnIndex(LATITUDE));
				location.longitude = cursor.getDouble(cursor.getColumnIndex(LONGITUDE));
			}
			cursor.close();
			db.close();
			return location;
		}
	}

	public void saveGeocoderInfo(GeocoderInfo geocoderInfo) {
		synchronized (lock) {
			SQLiteDatabase db = getWritableDatabase();
			ContentValues values = new ContentValues();
			db.execSQL((new StringBuilder("DELETE FROM ")).append(GEOCODER_INFO_TABLE_NAME).append(";").toString());
			values.put(AREA_NAME, geocoderInfo.areaName);
			db.insert(GEOCODER_INFO_TABLE_NAME, null, values);
			db.close();
		}
	}

	public GeocoderInfo getGeocoderInfo() {
		synchronized (lock) {
			GeocoderInfo geocoderInfo = null;
			SQLiteDatabase db = getWritableDatabase();
			Cursor cursor = db.rawQuery((new StringBuilder("SELECT * FROM ")).append(GEOCODER_INFO_TABLE_NAME).append(";").toString(), null);
			// Returns null when nothing has been saved; a stored NULL area name comes back as a
			// GeocoderInfo whose areaName is null.
			if (cursor.moveToFirst()) {
				geocoderInfo = new GeocoderInfo();
				geocoderInfo.areaName = cursor.getString(cursor.getColumnIndex(AREA_NAME));
			}
			cursor.close();
			db.close();
			return geocoderInfo;
		}
	}

	/**
	 * A single row, replaced on each save. timestamp is stored as local_last_updated;
	 * getCurrentWeather relies on the same mapping, so change both together.
	 */
	public void saveCurrentWeather(CurrentConditions currentWeather) {
		synchronized (lock) {
			SQLiteDatabase db = getWritableDatabase();
			ContentValues values = new ContentValues();
			db.execSQL((new StringBuilder("DELETE FROM ")).append(WEATHER_CONDITIONS_CURRENT_TABLE_NAME).append(";").toString());
			values.put(NAME, currentWeather.name);
			values.put(TEMPERATURE_VALUE, currentWeather.temperature);
			values.put(TEMPERATURE_UNIT_VALUE, currentWeather.temperatureUnit);
			values.put(DESCRIPTION_VALUE, currentWeather.description);
			values.put(HUMIDITY_VALUE, currentWeather.humidity);
			values.put(HUMIDITY_UNIT_VALUE, currentWeather.humidityUnit);
			values.put(WIND_SPEED_VALUE, currentWeather.windSpeed);
			values.put(SERVER_LAST_UPDATED_VALUE, currentWeather.serverLastUpdated);
			values.put(LOCAL_LAST_UPDATED_VALUE, Long.valueOf(currentWeather.timestamp));
			db.insert(WEATHER_CONDITIONS_CURRENT_TABLE_NAME, null, values);
			db.close();
		}
	}

	public CurrentConditions getCurrentWeather() {
		synchronized (lock) {
			CurrentConditions currentWeather = null;
			SQLiteDatabase db = getWritableDatabase();
			Cursor cursor = db.rawQuery((new StringBuilder("SELECT * FROM ")).append(WEATHER_CONDITIONS_CURRENT_TABLE_NAME).append(";").toString(), null);
			// Stays null until saveCurrentWeather has run, and again after onUpgrade rebuilds the
			// tables.
			if (cursor.moveToFirst()) {
				currentWeather = new CurrentConditions();
				currentWeather.name = cursor.getString(cursor.getColumnIndex(NAME));
				currentWeather.temperature = cursor.getDouble(cursor.getColumnIndex(TEMPERATURE_VALUE));
				currentWeather.temperatureUnit = cursor.getString(cursor.getColumnIndex(TEMPERATURE_UNIT_VALUE));
				currentWeather.description = cursor.getString(cursor.getColumnIndex(DESCRIPTION_VALUE));
				currentWeather.humidity = cursor.getDouble(cursor.getColumnIndex(HUMIDITY_VALUE));
				currentWeather.humidityUnit = cursor.getString(cursor.getColumnIndex(HUMIDITY_UNIT_VALUE));
				currentWeather.windSpeed = cursor.getDouble(cursor.getColumnIndex(WIND_SPEED_VALUE));
				currentWeather.serverLastUpdated = cursor.getString(cursor.getColumnIndex(SERVER_LAST_UPDATED_VALUE));
				currentWeather.timestamp = cursor.getLong(cursor.getColumnIndex(LOCAL_LAST_UPDATED_VALUE));
			}
			cursor.close();
			db.close();
			return currentWeather;
		}
	}

	public void saveThreeHourlyForecast(List forecast) {
		synchronized (lock) {
			SQLiteDatabase db = getWritableDatabase();
			db.execSQL((new StringBuilder("DELETE FROM ")).append(WEATHER_CONDITIONS_THREE_HOURLY_TABLE_NAME).append(";").toString());
			for (Iterator i = forecast.iterator(); i.hasNext();) {
				Reading reading = (Reading) i.next();
				// A fresh ContentValues per reading, unlike the save methods above that reuse one.
				ContentValues values = new ContentValues();
				// timestamp goes into date, value into temp, unit into temp_unit and label into
				// description; getThreeHourlyForecast reads these same columns back into a
				// Reading.
				values.put(DATE, Long.valueOf(reading.timestamp));
				values.put(TEMPERATURE, reading.value);
				values.put(TEMPERATURE_UNIT, reading.unit);
				values.put(DESCRIPTION, reading.label);
				db.insert(WEATHER_CONDITIONS_THREE_HOURLY_TABLE_NAME, null, values);
			}

			db.close();
		}
	}

	public List getThreeHourlyForecast() {
		synchronized (lock) {
			SQLiteDatabase db = getWritableDatabase();
			Cursor cursor = db.rawQuery((new StringBuilder("SELECT * FROM ")).append(WEATHER_CONDITIONS_THREE_HOURLY_TABLE_NAME).append(";").toString(), null);
			List threeHourlyForecast = new ArrayList();
			// Each row becomes a new Reading in the order SQLite returns them, with no sort by
			// date; an empty table yields an empty list, not null.
			if (cursor.moveToFirst())
				do {
					Reading reading = new Reading();
					reading.timestamp = cursor.getLong(cursor.getColumnIndex(DATE));
					reading.value = cursor.getDouble(cursor.getColumnIndex(TEMPERATURE));
					reading.unit = cursor.getString(cursor.getColumnIndex(TEMPERATURE_UNIT));
					reading.label = cursor.getString(cursor.getColumnIndex(DESCRIPTION));
					threeHourlyForecast.add(reading);
				} while (cursor.moveToNext());
			cursor.close();
			db.close();
			return threeHourlyForecast;
		}
	}

	/**
	 * Replaces the whole forecast, in the columns getDailyForecast reads.
	 */
	public void saveDailyForecast(List forecast) {
		synchronized (lock) {
			SQLiteDatabase db = getWritableDatabase();
			db.execSQL((new StringBuilder("DELETE FROM ")).append(WEATHER_CONDITIONS_DAILY_TABLE_NAME).append(";").toString());
			for (Iterator i = forecast.iterator(); i.hasNext();) {
				DailyWeather day = (DailyWeather) i.next();
				ContentValues values = new ContentValues();
				values.put(DATE, Long.valueOf(day.timestamp));
				values.put(DAILY_MIN, day.minTemperature);
				values.put(DAILY_MAX, day.maxTemperature);
				values.put(DESCRIPTION, day.description);
				db.insert(WEATHER_CONDITIONS_DAILY_TABLE_NAME, null, values);
			}

			db.close();
		}
	}

	public List getDailyForecast() {
		synchronized (lock) {
			SQLiteDatabase db = getWritableDatabase();
			Cursor cursor = db.rawQuery((new StringBuilder("SELECT * FROM ")).append(WEATHER_CONDITIONS_DAILY_TABLE_NAME).append(";").toString(), null);
			List dailyForecast = new ArrayList();
			if (cursor.moveToFirst())
				do {
					DailyWeather day = new DailyWeather();
					// The date column holds DailyWeather.timestamp, matching what
					// saveDailyForecast writes; rows are not sorted by it.
					day.timestamp = cursor.getLong(cursor.getColumnIndex(DATE));
					day.minTemperature = cursor.getDouble(cursor.getColumnIndex(DAILY_MIN));
					day.maxTemperature = cursor.getDouble(cursor.getColumnIndex(DAILY_MAX));
					day.description = cursor.getString(cursor.getColumnIndex(DESCRIPTION));
					dailyForecast.add(day);
				} while (cursor.moveToNext());
			cursor.close();
			db.close();
			return dailyForecast;
		}
	}
}
