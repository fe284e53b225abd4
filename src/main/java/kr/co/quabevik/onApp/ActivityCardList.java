/*
 * Lists the spots array of the static data JSON, which ActivityCardMap stores through setJSONData
 * once its fetch succeeds. The adapter rereads data on every call. Tapping a row hands that spot
 * to ActivityCardDetail and opens it.
 */
package kr.co.quabevik.onApp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import library.Library;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 원카드 부가기능 리스트를 전체적으로 보여주는 Activity입니다.
 */
public class ActivityCardList extends Activity{

	/**
	 * Holds the whole response, not one spot; the adapter reads its spots array.
	 */
	public static JSONObject data;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_cardlist);
		
		// 리스트뷰를 셋팅해주는 코드입니다.
		ListView lstView = (ListView)findViewById(R.id.card_lstList);
		CardListAdapter adapter = new CardListAdapter();
		lstView.setAdapter(adapter);
	}
	
	public static void setJSONData(JSONObject _data){
		data = _data;
	}
	
	/**
	 * 리스트뷰를 셋팅해주는 코드입니다.
	 */
	class CardListAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			int length = 0;
			try {
				// A missing spots array yields zero rows.
				length = data.getJSONArray("spots").length();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return length;
		}

		@Override
		public Object getItem(int position) {
			// Falls back to the boxed position when the spot cannot be read.
			Object o = position;
			try {
				o = data.getJSONArray("spots").get(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return o;
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if(v == null){
				// Rows are inflated only when there is no recycled view, so every field and
				// listener below is set again for the new position.
				v = getLayoutInflater().inflate(R.layout.cell_cardlist, null);
			}
			try {
				final JSONObject spot = data.getJSONArray("spots").getJSONObject(position);
				
				TextView tvCategory = (TextView)v.findViewById(R.id.cardCell_tvCategory);
				TextView tvName = (TextView)v.findViewById(R.id.cardCell_tvName);
				LinearLayout llList = (LinearLayout)v.findViewById(R.id.cardCell_ll);
				
				Library.setFontNanumGothic(tvCategory);
				Library.setFontNanumGothic(tvName);
				Library.setTextViewBold(tvCategory);
				Library.setTextViewBold(tvName);
				
				// The category label is the same fixed text for every row.
				tvCategory.setText("제휴점");
				tvName.setText(spot.getString("name"));

				llList.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// spot is captured per bind, so a recycled row opens the spot it now
						// shows.
						ActivityCardDetail.setJSONData(spot);
						Library.startActivity(ActivityCardList.this, ActivityCardDetail.class);
					}
				});
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return v;
		}
	}	
}
