/*
 * Lists the time entries of the static JSONObject data, which a caller sets with setJSONData
 * before the activity starts. TimeListAdapter reads the "items" array on every call. Each row
 * shows the item's spot name and "start~end" time. A tap passes that item's "spot" object to
 * ActivityTimeDetail through its static setter and opens it.
 */
package kr.co.quabevik.onApp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import library.Library;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityTimeList extends Activity {

	/**
	 * Must be set before onCreate. The adapter reads it directly, so later changes show up on the
	 * next redraw.
	 */
	public static JSONObject data;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_timelist);

		final ListView lstView = (ListView) findViewById(R.id.time_lstList);
		TimeListAdapter adapter = new TimeListAdapter();
		lstView.setAdapter(adapter);
	}
	
	public static void setJSONData(JSONObject _data) {
		data = _data;
	}

	class TimeListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			int result = 0;
			try {
				// A missing "items" array is logged and counted as 0 rows.
				result = data.getJSONArray("items").length();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public Object getItem(int position) {
			// If the lookup fails, the position itself is returned as a boxed Integer.
			Object result = position;
			try {
				result = data.getJSONArray("items").get(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View result = convertView;

			if (result == null) {
				result = getLayoutInflater().inflate(R.layout.cell_timelist, null);
			}
			try {
				// The spot is final so the click listener below captures this row's own object.
				final JSONObject spot = data.getJSONArray("items").getJSONObject(position).getJSONObject("spot");
				TextView tvName = (TextView) result.findViewById(R.id.timeCell_tvName);
				TextView tvTime = (TextView) result.findViewById(R.id.timeCell_tvTime);
				LinearLayout llList = (LinearLayout) result.findViewById(R.id.timeCell_ll);
				ImageView ivClock = (ImageView) result.findViewById(R.id.timeCell_ivClock);

				Library.setFontNanumGothic(tvName);
				Library.setFontNanumGothic(tvTime);
				Library.setTextViewBold(tvTime);
				Library.setTextViewBold(tvName);

				ivClock.setBackgroundResource(R.drawable.ico_ontime_on);
				tvName.setText(spot.getString("name"));
				String start = data.getJSONArray("items").getJSONObject(position).getJSONObject("time").getString("start");
				String end = data.getJSONArray("items").getJSONObject(position).getJSONObject("time").getString("end");
				// Joins the two strings with a tilde. For example, a start of "09:00" and an end
				// of "18:00" display as "09:00~18:00".
				tvTime.setText(start + "~" + end);

				// The listener is set again on every getView call, so a recycled row opens the
				// spot for its current position, not the one it first showed.
				llList.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The handoff order matters: ActivityTimeDetail reads its static data in
						// onCreate, so the spot is stored before the activity is started. The spot
						// needs "name", "address" and "position" for the detail screen.
						ActivityTimeDetail.setJSONData(spot);
						Library.startActivity(ActivityTimeList.this, ActivityTimeDetail.class);
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return result;
		}
	}
}
