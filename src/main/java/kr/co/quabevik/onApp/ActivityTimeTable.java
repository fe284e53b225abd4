package kr.co.quabevik.onApp;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import library.ActionClass;
import library.ExPreferenceManager;
import library.HtmlProgressManager;
import library.Library;
import library.MyTimeData;
import library.Variables;
import library.YonseiManager;

import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.Source;

import struct.SubjectInfo;

/**
 * Shows a Monday to Friday timetable. It reads from the local DB once the TAG_TIMETABLE_WRITE
 * preference is set, and otherwise scrapes the page through a hidden WebView.
 */
public class ActivityTimeTable extends Activity {

	// Manager
	private ExPreferenceManager preferManager;
	private MyTimeData myData;
	private Object result;
	
	// Views
	private LinearLayout llTime;
	private LinearLayout llMon;
	private LinearLayout llTue;
	private LinearLayout llWed;
	private LinearLayout llThu;
	private LinearLayout llFri;
	/**
	 * Static, and it only ever grows: doParse raises it to the highest period seen. Each day
	 * column gets this many rows, 12 by default.
	 */
	public static int maxTimeLine = 12;
	
	// WebView
	private WebView wv;
		
	/**
	 * Message 0 rebuilds all day columns from result. All view changes go through this handler
	 * instead of being made inside the parsing callback.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			LinearLayout targetll;
			ArrayList<TextView> tvList;
			TextView tvEmpty;
			int i;

			switch(msg.what) {
			
			////////////////
			case 0:
				// Keys must be the five day names. A day with no classes maps to null, and its
				// column still gets empty cells.
				HashMap<String, ArrayList<SubjectInfo>> data = (HashMap<String, ArrayList<SubjectInfo>>) result;
				String day = Library.getDayOfTheWeekFromDate(Library.getCurrentDateTime(), "yyyy-MM-dd HH:mm:ss");			
				// 추가 교시 라벨은 한 번만 붙인다
				boolean timeLabelsAdded = false;
				
				// 색칠된 요일에 맞춰서 배경 바꾸기.
				for(Map.Entry<String, ArrayList<SubjectInfo>> map : data.entrySet()) {
					int backgroundResource = 0;
					// Today's column gets the highlighted background.
					if(map.getKey().equals(day))
						backgroundResource = R.drawable.textlines_day;
					else
						backgroundResource = R.drawable.textlines;


					tvList = new ArrayList<TextView>();
					// maxTimeLine 교시까지 1차로 만들어줌
					for(i=0; i<maxTimeLine; i++) {
						tvEmpty = new TextView(ActivityTimeTable.this);
						tvEmpty.setLayoutParams(new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT, 
								getPixelRelateDip(57)));
						tvEmpty.setBackgroundResource(backgroundResource);
						tvList.add(tvEmpty);
					}

					// Labels for periods past 12 go into llTime only once, not once per day, and
					// replace those of an earlier draw.
					if(maxTimeLine > 12 && !timeLabelsAdded) {
						llTime.removeViewsInLayout(13, llTime.getChildCount()-13);
						for(i=13; i<maxTimeLine + 1; i++) {
							tvEmpty = new TextView(ActivityTimeTable.this);
							tvEmpty.setLayoutParams(new ViewGroup.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT, 
									getPixelRelateDip(57)));
							tvEmpty.setTextSize(12);
							tvEmpty.setTextColor(Color.BLACK);
							tvEmpty.setGravity(Gravity.CENTER);
							// Period 13 is labelled "9:00\n(13)", and period 14 is labelled
							// "10:00\n(14)".
							tvEmpty.setText((i-4) + ":00\n(" + i + ")");
							Library.setFontNanumGothic(tvEmpty);
							llTime.addView(tvEmpty);
						}
						timeLabelsAdded = true;
					}


					// 만들어놓은 textview에 subject 객체에 있는 time arraylist 정보를 활용하여 textview의 내용 설정한다.
					ArrayList<SubjectInfo> arrData = map.getValue();
					if(arrData != null) {
						for(i=0; i<arrData.size(); i++) {
							SubjectInfo sub = arrData.get(i);
							ArrayList<Integer> arrTime = sub.getArrTime();
							int size = arrTime.size();

							for(int t=0; t<size; t++) {
								TextView tvSubject = new TextView(ActivityTimeTable.this);
								tvSubject.setLayoutParams(new ViewGroup.LayoutParams(
										ViewGroup.LayoutParams.MATCH_PARENT, 
										getPixelRelateDip(57)));
								tvSubject.setGravity(Gravity.CENTER);
								tvSubject.setTextColor(Color.GRAY);
								tvSubject.setTextSize(12);
								tvSubject.setText(""); // to add string below
								tvSubject.append(Library.setStringSize(sub.getName(), getPixelRelateDip(10)));
								tvSubject.append("\n");
								tvSubject.append(Library.setStringColor(sub.getSite(), "black"));
								Library.setTextViewBold(tvSubject);
								tvSubject.setBackgroundResource(backgroundResource);
								Library.setFontNanumGothic(tvSubject);
								// Period p replaces cell p-1, so every period must be in
								// 1..maxTimeLine. When two subjects share a period, the later one
								// wins.
								tvList.set((arrTime.get(t))-1, tvSubject);
							}
						}
					}


					targetll = null;
					if(map.getKey().equals("월")) {
						// Child 0 is kept and every later child is removed, so redrawing does not
						// stack rows. With only child 0 present, nothing is removed.
						llMon.removeViewsInLayout(1, llMon.getChildCount()-1);
						targetll = llMon;
					} else if(map.getKey().equals("화")) {
						llTue.removeViewsInLayout(1, llTue.getChildCount()-1);
						targetll = llTue;
					} else if(map.getKey().equals("수")) {
						llWed.removeViewsInLayout(1, llWed.getChildCount()-1);
						targetll = llWed;
					} else if(map.getKey().equals("목")) {
						llThu.removeViewsInLayout(1, llThu.getChildCount()-1);
						targetll = llThu;
					} else if(map.getKey().equals("금")) {
						llFri.removeViewsInLayout(1, llFri.getChildCount()-1);
						targetll = llFri;
					} 

					// targetll is set only for the five day keys, so any other key would fail
					// here.
					for(i=0; i<tvList.size(); i++)
						targetll.addView(tvList.get(i));
				}
				
				break;
			////////////////
			}
		}
	};
	
	
	//////////////
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_timetable);

		llTime = (LinearLayout) findViewById(R.id.timetable_llTime);
		llMon = (LinearLayout) findViewById(R.id.timetable_llMonday);
		llTue = (LinearLayout) findViewById(R.id.timetable_llTuesday);
		llWed = (LinearLayout) findViewById(R.id.timetable_llWednesday);
		llThu = (LinearLayout) findViewById(R.id.timetable_llThursday);
		llFri = (LinearLayout) findViewById(R.id.timetable_llFriday);
		
		Button btnRefresh = (Button) findViewById(R.id.timetable_btnRefresh);
		wv = (WebView) findViewById(R.id.timetable_wv);

		preferManager = new ExPreferenceManager(this);
		myData = new MyTimeData(MyTimeData.DBNAME_TIMETABLE, this);
		
		
		btnRefresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Drops the cached table first so that the fresh scrape replaces it.
				myData.removeRow(MyTimeData.DBNAME_TIMETABLE);
				showDialog(0);
				startTimeTableParsing();
			}
		});
		
		wv.setVisibility(View.GONE);
		
		if(preferManager.getItem(ExPreferenceManager.TAG_TIMETABLE_WRITE) == "") {
			showDialog(0);
			startTimeTableParsing();
		} else {
			// Cached path: the table is drawn from the DB with no network request.
			result = myData.getResDataFromDB();
			mHandler.sendEmptyMessage(0);
		}
	}//onCreate
	//////


	/**
	 * 신촌 캠퍼스 시간표 html 받기 (text) - WebView 이용
	 */
	public void startTimeTableParsing() {
		// actionSuccess() loads the timetable URL. actionSuccess(Object) later receives the page
		// HTML.
		YonseiManager.getTimeTableText(wv, new ActionClass(this) {
			
			////////
			@Override
			public void actionSuccess() {
				Timestamp timeStamp = Library.getCurrentTimeStamp();
				String time = null;
				
				// January to July is the year's first semester, August to December its second.
				if(timeStamp.getMonth() < 7)
					time = (1900 + timeStamp.getYear()) + "1";
				else
					time = (1900 + timeStamp.getYear()) + "2";
				
				String additiveUrl = "?fndhyhg=" + time + "&strRet=start&returnPage=sg13_r090.jsp&dbMode=S&master_id=null&sub_id=null";
				// The query replaces the one an earlier scrape added.
				Variables.YONSEI_TIMETABLE_URL = Variables.YONSEI_TIMETABLE_URL.split("\\?")[0] + additiveUrl;
				wv.loadUrl(Variables.YONSEI_TIMETABLE_URL);
			}

			////////
			@Override
			public void actionSuccess(Object object) {
				startHtmlParser((String) object);
			}

			////////
			@Override
			public void actionFailed() {
				try { dismissDialog(0); } catch (IllegalArgumentException e) { e.printStackTrace(); }
				Library.makeYesDialog(ActivityTimeTable.this, "인터넷 연결이 좋지 않습니다.\n연결을 확인해주세요", "확인", new Library.DialogChoiceYes() {
					public boolean choiceYes() {
						ActivityTimeTable.this.onBackPressed();
						return false;
					}
				});
			}
		}, Variables.LOGIN_ID, Variables.PASSWORD);
	}
	
	

	/**********
	 * 다이얼로그 띄우기 & Back 버튼 누를시 종료
	 **********/
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = new Dialog(this, R.style.Theme_Dialog);
		View view = getLayoutInflater().inflate(R.layout.dialog_progress, null);
		dialog.setContentView(view);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		return dialog;
	}
	
	
	/**
	 * Html Text 파싱 대기 작업
	 * @param text
	 */
	public void startHtmlParser(String text) {
		HtmlProgressManager htmlProgress = new HtmlProgressManager(new ActionClass(this) {

			////
			@Override
			public Object doParse(String textData) {
				Source source = new Source(textData);
				source.fullSequentialParse();
				// Reads the fourth table on the page. Its first three rows are skipped, so the
				// table needs at least three.
				Iterator<Element> trIter = source.getAllElements("table").get(3).getAllElements("tr").iterator();

				// 쓸데없는 부분 및 형식 거름
				trIter.next();
				trIter.next();
				trIter.next();

				// 교시 순서(index) 파싱
				int time = 0;

				// 요일 배열
				String[] day = {"월", "화", "수", "목", "금"};

				// 데이터 저장용 자료구조
				HashMap<String, ArrayList<SubjectInfo>> hashData = new HashMap<String, ArrayList<SubjectInfo>>();

				// 1교시부터 월~금 파싱(html -> SubjectInfo)
				while(trIter.hasNext()) {
					// Each remaining row is one period, numbered from 1.
					time++;
					int dayCount = 0;

					Iterator<Element> dataIter = trIter.next().getAllElements("td").iterator();

					// 쓸데없는 부분 거름
					dataIter.next();

					while(dataIter.hasNext()) {
						// Cell text is split on single spaces: value[1] is the subject name and
						// value[2] is the site. More than five tokens means a second site in the
						// last token; fewer than three holds no subject.
						String[] value = dataIter.next().getContent().getTextExtractor().toString().split(" ");

						boolean isTwoTable = false;
						
						if(value.length > 5)
							isTwoTable = true;
						
						// 토(5), 일(6) 칸은 건너뜀
						if(value.length > 2 && dayCount != 5 && dayCount != 6) {

							// 요일 정보를 담고 있는 자료구조에 데이터가 존재하는지 확인
							ArrayList<SubjectInfo> arrSub = hashData.get(day[dayCount]);

							// 이미 요일에 해당하는 자료구조가 있을 경우
							if(arrSub != null) {
								boolean isContinue = false;
								int continueIndex = 0;

								for(int i=0; i<arrSub.size(); i++) {
									// A name already stored for this day counts as the same
									// subject continuing into this period.
									if(value[1].equals(arrSub.get(i).getName())) {
										isContinue = true;
										continueIndex = i;
										break;
									}
								}

								// 동일한 과목이 있을 경우
								if(isContinue) {
									// 이후로 연속되는 것일 때
									if(isTwoTable) {
										arrSub.get(continueIndex).setSite(arrSub.get(continueIndex).getSite() + "/" + value[value.length-1]);
									}
									arrSub.get(continueIndex).getArrTime().add(time);
									
									
									// Keeps maxTimeLine at the highest period seen, so the grid
									// has a row for it.
									if(time > maxTimeLine)
										maxTimeLine = time;

								// 동일한 과목이 없는 경우
								} else { 
									// 새롭게 만들어주고 추가한다.
									SubjectInfo sub = new SubjectInfo();
									sub.setName(value[1]);
									sub.setSite(value[2]);
									
									if(isTwoTable)
										sub.setSite(value[2] + "/" + value[value.length-1]);
									
									ArrayList<Integer> arrTime = new ArrayList<Integer>();
									arrTime.add(time);
									sub.setArrTime(arrTime);
									
									if(time > maxTimeLine)
										maxTimeLine = time;

									arrSub.add(sub);
								}

								// 요일에 해당하는 자료구조가 없을 경우
							} else {
								// 이 때는 ArrayList 를 만들어주고 
								ArrayList<SubjectInfo> newArrSub = new ArrayList<SubjectInfo>();
								hashData.put(day[dayCount], newArrSub);

								// Subject 정보 객체 만들어서 데이터 넣어준 뒤 ArrayList 에 추가
								SubjectInfo sub = new SubjectInfo();
								sub.setName(value[1]);
								sub.setSite(value[2]);
								
								if(isTwoTable)
									sub.setSite(value[2] + "/" + value[value.length-1]);

								ArrayList<Integer> arrTime = new ArrayList<Integer>();
								arrTime.add(time);
								if(time > maxTimeLine)
									maxTimeLine = time;
									
								sub.setArrTime(arrTime);
								newArrSub.add(sub);
							}

							dayCount++;
						} else {
							// dayCount advances for every cell, including skipped ones, so it
							// stays aligned with the day columns.
							dayCount++;
						}
					}//while_timeline
				}//while_week
				
				
				// 데이터가 없는 요일 표시
				try { dismissDialog(0); } catch (IllegalArgumentException e) { e.printStackTrace(); }
				// Every day gets a key, so the handler clears and redraws every column even when
				// that day has no classes.
				if(!hashData.containsKey("월"))
					hashData.put("월", null);
				if(!hashData.containsKey("화"))
					hashData.put("화", null);
				if(!hashData.containsKey("수"))
					hashData.put("수", null);
				if(!hashData.containsKey("목"))
					hashData.put("목", null);
				if(!hashData.containsKey("금"))
					hashData.put("금", null);
				
			    
				// 결과 저장 후 화면 갱신 요청
				try { dismissDialog(0); } catch (IllegalArgumentException e) { e.printStackTrace(); }
				// result is set before the message is sent, because the handler reads it.
				result = hashData;
				mHandler.sendEmptyMessage(0);

				return hashData;
			}/////doParse///

			/////
			@Override
			public void actionSuccess(Object object) {
				// Stores the table and sets the flag, so the next onCreate reads from the DB.
				myData.pushTableDataToDB(MyTimeData.DBNAME_TIMETABLE, (HashMap<String, ArrayList<SubjectInfo>>) result);
				preferManager.putItem(ExPreferenceManager.TAG_TIMETABLE_WRITE, "TRUE");
			}
			//////
		}, text);
		htmlProgress.start();
	}

	
	
	
	
	
	
	
	/**
	 * dp 를 pixel 로 변환
	 * @param dip
	 * @return
	 */
	public int getPixelRelateDip(int dip) {
		// With density 1.5, 57 dp becomes 85 px because 85.5 is truncated.
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		float dip_scale = outMetrics.density;
		return (int) (dip*dip_scale);
	}

}//main_class
