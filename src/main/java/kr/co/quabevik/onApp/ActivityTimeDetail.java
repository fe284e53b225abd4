/*
 * Shows the name and address of one place held in the static JSONObject data, which a caller must
 * set with setJSONData before launching. The map button opens ActivityTabOncard with the place's
 * coordinates as extras.
 */
package kr.co.quabevik.onApp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import library.Library;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityTimeDetail extends Activity {

	/**
	 * Static because the list screen hands the selected "spot" object over through setJSONData
	 * rather than through the Intent. If it is not set, reading it fails with a
	 * NullPointerException, which the JSONException handlers do not catch.
	 */
	public static JSONObject data;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_carddetail);

		Library.setFontNanumGothic((TextView) findViewById(R.id.cardDetail_tvName));
		Library.setFontNanumGothic((TextView) findViewById(R.id.cardDetail_tvCategory));
		Library.setTextViewBold((TextView) findViewById(R.id.cardDetail_tvName));
		Library.setTextViewBold((TextView) findViewById(R.id.cardDetail_tvCategory));

		final TextView tvCategory = (TextView) findViewById(R.id.cardDetail_tvCategory);
		final TextView tvName = (TextView) findViewById(R.id.cardDetail_tvName);
		final TextView tvLocation = (TextView) findViewById(R.id.cardDetail_tvLocation);

		final Button btnMap = (Button) findViewById(R.id.cardDetail_btnMap);

		btnMap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No MODE extra is added, so ActivityTabOncard opens in card mode and forwards
				// "long" and "lati" to its map tab. If "position" is missing, the intent is still
				// started without coordinates.
				Intent intent = new Intent(ActivityTimeDetail.this, ActivityTabOncard.class);
				try {
					intent.putExtra("long", data.getJSONObject("position").getDouble("longitude"));
					intent.putExtra("lati", data.getJSONObject("position").getDouble("latitude"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				startActivity(intent);
			}
		});

		try {
			// The category label is always the same fixed text, whatever the data holds.
			tvCategory.setText("음식");
			tvName.setText(data.getString("name"));
			tvLocation.setText(data.getString("address"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void setJSONData(JSONObject _data) {
		data = _data;
	}
}
