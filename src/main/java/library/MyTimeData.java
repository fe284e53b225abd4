/*
 * Stores a weekly timetable in SQLite, one row per subject per weekday. pushTableDataToDB writes
 * the rows, removeRow empties the table, and getResDataFromDB rebuilds a map from weekday label to
 * subject list. The read also publishes the highest period number to
 * ActivityTimeTable.maxTimeLine.
 */
package library;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kr.co.quabevik.onApp.ActivityTimeTable;

import struct.SubjectInfo;

public class MyTimeData extends SQLiteOpenHelper {
	
	public final static String DBNAME_TIMETABLE = "timeTable";
	
	String dbName = "";
	
	public MyTimeData(String dbName, Context context) {
		// Schema version 2. onUpgrade is empty, so an existing database keeps its tables and rows
		// when the version rises.
		super(context, dbName, null, 2);
		this.dbName = dbName;
	}  
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Only a helper opened under DBNAME_TIMETABLE creates a table; under any other name the
		// database stays empty.
		if(dbName.equals(DBNAME_TIMETABLE) == true) {
			String query = "CREATE TABLE "+dbName+"(number INTEGER PRIMARY KEY AUTOINCREMENT, " +
					"name TEXT, site TEXT, arrTime TEXT, day TEXT);";
			db.execSQL(query); 
		}
	}  
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
	
	public void pushTableDataToDB(String dbName, HashMap<String, ArrayList<SubjectInfo> > hashData) {
		SQLiteDatabase db = getWritableDatabase();
		
		Set<Map.Entry<String, ArrayList<SubjectInfo> > > data = hashData.entrySet();
		
		for(Map.Entry<String, ArrayList<SubjectInfo> > data1 : data) {
			ArrayList<SubjectInfo> arrSub = data1.getValue();
			// Days whose list is null get no rows.
			if(arrSub != null) {
				int size = arrSub.size();
				for(int i = 0; i < size; i++) {
					ContentValues row = new ContentValues();
					row.put("name", arrSub.get(i).getName());
					row.put("site", arrSub.get(i).getSite());
					// The list's toString, for example "[1, 2, 3]", is the form getResDataFromDB
					// parses back.
					row.put("arrTime", arrSub.get(i).getArrTime().toString());
					row.put("day", data1.getKey());
					db.insert(dbName, null, row);
				}
			}
		}
	}
	
	public void removeRow(String dbName)
	{
		SQLiteDatabase db = getWritableDatabase();
		// Deletes every row but keeps the table, then closes the helper.
		String strQuery = "DELETE FROM "+dbName;
		
		db.execSQL(strQuery);
		
		this.close();	
	}
	
	public HashMap<String, ArrayList<SubjectInfo> > getResDataFromDB() {
		// Always reads the fixed timeTable table, whatever dbName is. Columns 1 to 4 are name,
		// site, arrTime and day, following creation order, with column 0 being number.
		Cursor cursor = this.getReadableDatabase().rawQuery("SELECT * FROM timeTable", null);
		
		HashMap<String, ArrayList<SubjectInfo> > hashData = new HashMap<String, ArrayList<SubjectInfo>> ();
		ArrayList<String> arr = new ArrayList<String> ();
		arr.add("월"); arr.add("화"); arr.add("수"); arr.add("목"); arr.add("금");
		// Starts at 12 and only rises, so the published value is never below 12.
		int maxTimeLine = 12;
		
		while (cursor.moveToNext()) {
			SubjectInfo sub = new SubjectInfo();
			sub.setName(cursor.getString(1));
			sub.setSite(cursor.getString(2));
			
			// arrTime is stored as a list string like "[1, 2, 3]"
			String timearr[] = cursor.getString(3).trim().split(", ");
			// Trace: "[1, 2, 3]" splits into "[1", "2" and "3]", and these lines strip the
			// brackets to give 1, 2 and 3. For "[5]" the single element loses both ends in turn.
			// Each stored list must hold at least one number, since "[]" leaves an empty string
			// for parseInt.
			timearr[0] = timearr[0].substring(1);
			timearr[timearr.length -1] = timearr[timearr.length -1]
					.substring(0, timearr[timearr.length - 1].length() - 1);
			ArrayList<Integer> arrInt = new ArrayList<Integer> ();
			sub.setArrTime(arrInt);
			
			for(int i = 0; i < timearr.length; i++) {
				arrInt.add(Integer.parseInt(timearr[i]));
				if(arrInt.get(i) > maxTimeLine)
					maxTimeLine = arrInt.get(i);
			}
							
			String day = cursor.getString(4);
			if(hashData.get(day) == null) {
				ArrayList<SubjectInfo> arrSub = new ArrayList<SubjectInfo> ();
				arrSub.add(sub);
				hashData.put(day, arrSub);
			} else {
				hashData.get(day).add(sub);
			}
			// Drops this day from the five weekday labels; a day outside them changes nothing.
			// Labels still left afterward get a null entry, so all five keys are always present.
			arr.remove(day);
		}
		
		for(String weekday : arr) 
			hashData.put(weekday, null);
		
		cursor.close();
		this.close();
		
		// Static write, so the value from the latest read is shared with every reader.
		ActivityTimeTable.maxTimeLine = maxTimeLine;
		
		return hashData;
	}}
