/*
 * Lists delivery shops for the food category chosen in a radio group, each row with a call button.
 * A checked change maps the button to a category segment, and setDataFromJSON fetches SERVER_URL
 * plus /delivery/list/ plus that segment under progress dialog 0. On success the response replaces
 * jsonResult, the adapter is created once or notified, and the list is hidden when counts is 0.
 * Tapping a row hands that shop to ActivityDeliveryDetail.
 */
package kr.co.quabevik.onApp;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import library.ActionClass;
import library.JsonParser;
import library.Library;
import library.Variables;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDelivery extends Activity implements RadioGroup.OnCheckedChangeListener{

	DeliveryAdapter adapter;
	ListView lstView;
	/**
	 * Replaced by each successful fetch; the adapter reads it on every call, so notifying the
	 * adapter is enough to show new data.
	 */
	JSONObject jsonResult;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_baedal);

		RadioGroup radioGroup = (RadioGroup)findViewById(R.id.delivery_radioGroup);
		lstView = (ListView)findViewById(R.id.delivery_lstList);
		TextView tvNone = (TextView)findViewById(R.id.delivery_tvNone);
		
		Library.setFontNanumGothic(tvNone);
		Library.setTextViewBold(tvNone);
		
		// The listener is registered before the Korean button is checked, so that check fires
		// onCheckedChanged and loads kfood as the first list.
		radioGroup.setOnCheckedChangeListener(this);
		((RadioButton)findViewById(R.id.delivery_btnKorean)).setChecked(true);
	}

	public void setDataFromJSON(String category){
		showDialog(0);
		// For example, the Chinese button gives SERVER_URL followed by /delivery/list/cfood.
		JsonParser parser = new JsonParser(Variables.SERVER_URL+"/delivery/list/"+category, new ActionClass(ActivityDelivery.this) {
			@Override
			public void actionSuccess(Object object) {
				try{
					dismissDialog(0);
				}catch(IllegalArgumentException e){
					e.printStackTrace();
				}
				jsonResult = (JSONObject) object;
				// The adapter is created on the first success, so it never reads jsonResult before
				// a response exists.
				if(adapter == null){
					adapter = new DeliveryAdapter();
					lstView.setAdapter(adapter);
				}else{
					adapter.notifyDataSetChanged();
				}
				try {
					// Visibility follows the counts field, not the length of spots; a missing
					// counts leaves the list as it was.
					if(jsonResult.getInt("counts") != 0)
						lstView.setVisibility(View.VISIBLE);
					else
						lstView.setVisibility(View.GONE);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void actionFailed() {
				try{
					dismissDialog(0);
				}catch(IllegalArgumentException e){
					e.printStackTrace();
				}
				super.actionFailed();
			}

		});

		parser.start();

	}

	@Override 
	protected Dialog onCreateDialog(int id){ 
		Dialog dialog = new Dialog(this,R.style.Theme_Dialog); 
		View view = getLayoutInflater().inflate(R.layout.dialog_progress, null); 
		dialog.setContentView(view); 
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				// Cancelling the progress dialog during any category fetch closes the screen.
				ActivityDelivery.this.finish();
			}
		});
		return dialog;
	}

	class DeliveryAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			int length = 0;
			try {
				length = jsonResult.getJSONArray("spots").length();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself if spots or that index is missing.
			Object o = position;
			try {
				o = jsonResult.getJSONArray("spots").get(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return o;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if(v == null){
				// Recycled rows keep their old listeners until these are reset below for the
				// current spot.
				v = getLayoutInflater().inflate(R.layout.cell_deliverylist, null);
			}
			try {
				final JSONObject spot = jsonResult.getJSONArray("spots").getJSONObject(position);

				TextView tvName = (TextView)v.findViewById(R.id.deliveryCell_tvName);
				Button btnTel = (Button)v.findViewById(R.id.deliveryCell_btnTel);
				LinearLayout llList = (LinearLayout)v.findViewById(R.id.deliveryCell_ll);

				Library.setFontNanumGothic(tvName);
				Library.setTextViewBold(tvName);

				tvName.setText(spot.getString("name"));

				btnTel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// Dials the first number in the shop's phone array; if it is missing,
							// the exception is only printed and nothing happens.
							Library.openPhoneCallIntent(ActivityDelivery.this, spot.getJSONArray("phone").getString(0));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				llList.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ActivityDeliveryDetail.setJSONData(spot);
						Library.startActivity(ActivityDelivery.this, ActivityDeliveryDetail.class);
					}
				});

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return v;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// An unlisted id falls through with no fetch, leaving the current list in place.
		switch(checkedId){
		case R.id.delivery_btnKorean:
			setDataFromJSON("kfood");
			break;
		case R.id.delivery_btnChinese:
			setDataFromJSON("cfood");
			break;
		case R.id.delivery_btnPizza:
			setDataFromJSON("pizza");
			break;
		case R.id.delivery_btnChicken:
			setDataFromJSON("chicken");
			break;
		case R.id.delivery_btnEtc:
			setDataFromJSON("etc");
			break;
		}
	}
}
