/*
 * Shows per-room seat counts for two library buildings by scraping an HTML table. loadDataFromWeb
 * shows dialog 0 and starts an HtmlProgressManager with an ActionClass whose doParse turns the
 * page into a map from building name to LibraryInfo lists. actionSuccess stores that map in
 * hashMap, and setViewMatched points the adapter at the list for selectedPlace. The two toggle
 * buttons switch selectedPlace, and the reload button fetches again. onResume also fetches, so the
 * page is loaded twice when the activity first opens.
 */
package kr.co.quabevik.onApp;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import library.ActionClass;
import library.HtmlProgressManager;
import library.Library;
import library.Variables;

import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.HTMLElementName;
import net.htmlparser.jericho.Source;

import struct.LibraryInfo;

public class ActivityLibrary extends Activity implements View.OnClickListener
{
	final public static int CENTRAL_NO = 1;
	final public static int HAKSUL_NO = 2;
	/**
	 * Static, but reset to CENTRAL_NO in every onCreate, so each new screen starts on the central
	 * building.
	 */
	public static int selectedPlace = 0;
	
	HtmlProgressManager htmlProgress;
	ListView lstLibrary;
	ToggleButton btnCentral, btnHaksul;
	LibraryAdapter adapter;
	ArrayList<LibraryInfo> arrLibraryInfo;
	
	/**
	 * Holds null until the first successful load; setViewMatched reads it without a check.
	 */
	HashMap hashMap;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_library);
		selectedPlace = CENTRAL_NO;
		lstLibrary = (ListView)findViewById(R.id.library_lstLibrary);
		btnCentral = (ToggleButton)findViewById(R.id.library_btnLeft);
		btnHaksul = (ToggleButton)findViewById(R.id.library_btnRight);
		Button btnReload = (Button)findViewById(R.id.library_btnReload);
		
		btnCentral.setOnClickListener(this);
		btnHaksul.setOnClickListener(this);
		btnReload.setOnClickListener(this);
		
		loadDataFromWeb(Variables.YONSEI_LIBRARY_URL);
	}
	
	public void loadDataFromWeb(String destUrl)
	{
		showDialog(0);
		htmlProgress = new HtmlProgressManager(new ActionClass(this){

			@Override
			public Object doParse(String url) 
			{
				Source source = null;
				try 
				{
					source = new Source(new URL(url));
				} 
				catch (MalformedURLException e) 
				{
					e.printStackTrace();
					return null;
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
					return null;
				}
				source.fullSequentialParse();
				List <Element> trList = source.getAllElements(HTMLElementName.TR);
				
				// Each row is added to whichever list the most recent building cell selected; tmp
				// carries that choice across rows.
				HashMap<String, ArrayList<LibraryInfo>> hash = new HashMap<String, ArrayList<LibraryInfo>>();
				
				ArrayList<LibraryInfo> arrHaksul = new ArrayList<LibraryInfo>();
				ArrayList<LibraryInfo> arrCentral = new ArrayList<LibraryInfo>();
				ArrayList<LibraryInfo> tmp = null;
				hash.put("학술정보관", arrHaksul);
				hash.put("중앙도서관", arrCentral);
				
				// 헤더 두 줄은 건너뛴다
				Iterator<Element> trIter = trList.iterator();
				// Skips the two header rows; a page with fewer than two rows throws
				// NoSuchElementException here.
				trIter.next();
				trIter.next();
				
				// Declared outside the row loop so that a floor cell carries over to following
				// rows that have no floor cell of their own.
				String floorName = null;
				
				while(trIter.hasNext())
				{
					Element tr = trIter.next();
					Iterator<Element> dataIter = tr.getAllElements(HTMLElementName.TD).iterator();
					// chk counts data cells in the row: 0 room name, 1 total seats, 2 used seats,
					// 3 available seats, at which point the info is added. For example, cells
					// "중앙도서관", "1층", "열람실", "100", "40", "60" give the central list, floor "1층",
					// room "열람실", and seats 100, 40 and 60. A row with fewer than four data cells
					// is dropped, and cells after the fourth are ignored.
					int chk = 0;
					ArrayList<String> arrData = new ArrayList<String>();
					LibraryInfo info = new LibraryInfo();
					
					while(dataIter.hasNext())
					{
						Element e = dataIter.next();
						String value = e.getContent().getTextExtractor().toString();
						
						if(value.equals("학술정보원"))
						{
							tmp = arrHaksul;
							continue;
						}
						if(value.equals("중앙도서관"))
						{
							tmp = arrCentral;
							continue;
						}
						if(value.equals("(예약하기)"))
							continue;

						// Any cell containing "층" is taken as the floor label, so it never becomes
						// a room name.
						if(value.contains("층"))
						{
							floorName = value;
							continue;
						}
						
						switch(chk)
						{
							case 0:
								info.setFloor(floorName);
								info.setRoomName(value);
								chk++;
								break;
							case 1:
								// Integer.parseInt throws NumberFormatException on non-numeric
								// text, and nothing in doParse catches it.
								info.setAllSeat(Integer.parseInt(value));
								chk++;
								break;
							case 2:
								info.setUsingSeat(Integer.parseInt(value));
								chk++;
								break;
							case 3:
								info.setAvailableSeat(Integer.parseInt(value));
								tmp.add(info);
								chk++;
								break;
						}
					}
				}
				
				return hash;
			}

			@Override
			public void actionFailed() 
			{
				try 
				{
					dismissDialog(0);
				} 
				catch (IllegalArgumentException e) 
				{
					e.printStackTrace();
				}
				
				Library.makeYesDialog(ActivityLibrary.this, "인터넷 연결이 좋지 않습니다.\n연결을 확인해주세요", "확인", new Library.DialogChoiceYes()
				{

					@Override
					public boolean choiceYes() 
					{
						onBackPressed();
						return false;
					}
					
				});
			}

			@Override
			public void actionSuccess(Object object) 
			{
				try 
				{
					dismissDialog(0);
				} 
				catch (IllegalArgumentException e) 
				{
					e.printStackTrace();
				}
				// Replaces the whole map; the adapter reads arrLibraryInfo, which setViewMatched
				// refreshes from this map.
				hashMap = (HashMap)object;
				
				setViewMatched();
			}
			
		}, destUrl);
		htmlProgress.start();
	}
	/**
	 * Picks the list for selectedPlace, where any value other than CENTRAL_NO gives the other
	 * building. It creates the adapter on the first call and only notifies it on later calls.
	 */
	public void setViewMatched()
	{
		if(selectedPlace == CENTRAL_NO)
			arrLibraryInfo = (ArrayList)hashMap.get("중앙도서관");
		else
			arrLibraryInfo = (ArrayList)hashMap.get("학술정보관");
		
		if(adapter == null)
		{
			adapter = new LibraryAdapter();
			lstLibrary.setAdapter(adapter);
		}
		else
			adapter.notifyDataSetChanged();
	}
	@Override
	protected void onResume() 
	{
		loadDataFromWeb(Variables.YONSEI_LIBRARY_URL);
		super.onResume();
	}
	protected Dialog onCreateDialog(int id) {
		final Dialog dialog = new Dialog(this, R.style.Theme_Dialog);
		LayoutInflater inflater = this.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_progress, null);
		
		dialog.setContentView(view);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		
		return dialog;
	}
	/**
	 * Reads arrLibraryInfo directly, so swapping that field and calling notifyDataSetChanged is
	 * enough to change the building shown.
	 */
	class LibraryAdapter extends BaseAdapter
	{

		@Override
		public int getCount() 
		{
			return arrLibraryInfo.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return arrLibraryInfo.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View v = convertView;
			
			if(v == null)
				v = getLayoutInflater().inflate(R.layout.cell_library, null);
			
			TextView tvFloor = (TextView)v.findViewById(R.id.libraryCell_tvFloor);
			TextView tvName = (TextView)v.findViewById(R.id.libraryCell_tvName);
			TextView tvSeat = (TextView)v.findViewById(R.id.libraryCell_tvSeat);

			Library.setFontNanumGothic(tvFloor);
			Library.setFontNanumGothic(tvName);
			Library.setFontNanumGothic(tvSeat);
			Library.setTextViewBold(tvFloor);
			Library.setTextViewBold(tvName);
			Library.setTextViewBold(tvSeat);
			
			LibraryInfo info = arrLibraryInfo.get(position);
			// Cuts the last 6 characters, the length of "(예약하기)". The trimmed name is written back
			// into the LibraryInfo, so later calls for the same row skip this.
			if(info.getRoomName().contains("(예약하기)"))
				info.setRoomName(info.getRoomName().substring(0, info.getRoomName().length() - 6));
			
			tvFloor.setText(info.getFloor());
			tvName.setText(info.getRoomName());
			// Shown as available over total, e.g. "60/100".
			tvSeat.setText(info.getAvailableSeat() + "/" + info.getAllSeat());
			return v;
		}
		
	}
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
			case R.id.library_btnReload:
				loadDataFromWeb(Variables.YONSEI_LIBRARY_URL);
				break;
				
			// Tapping the toggle that is already selected keeps it checked; only switching from
			// the other building changes selectedPlace and refreshes the list.
			case R.id.library_btnLeft:
				if(btnHaksul.isChecked())
				{
					btnHaksul.setChecked(false);
					btnCentral.setChecked(true);
					selectedPlace = CENTRAL_NO;
					setViewMatched();
				}
				else
					btnCentral.setChecked(true);
				break;
				
			case R.id.library_btnRight:
				if(btnCentral.isChecked())
				{
					btnCentral.setChecked(false);
					btnHaksul.setChecked(true);
					selectedPlace = HAKSUL_NO;
					setViewMatched();
				}
				else
					btnHaksul.setChecked(true);
				break;
		}
	}
}
