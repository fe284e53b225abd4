/*
 * Shows one partner spot's name, address and image, read from the static data field that
 * ActivityCardList or ActivityCardMap fills through setJSONData before starting it. onCreate fills
 * the text, shows progress dialog 0 and starts a thread. The thread downloads the image and
 * messages mHandler, which shows the bitmap and dismisses the dialog on the main thread.
 */
package kr.co.quabevik.onApp;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import library.Library;
import library.Variables;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 원카드 내부 부가기능 상세페이지를 표시하는 Activity입니다.
 */

public class ActivityCardDetail extends Activity{
	private Bitmap bitmap;
	private ImageView ivDescription;
	/**
	 * Static, so setJSONData must run before this activity starts; onCreate, the thread and the
	 * map listener all read it.
	 */
	public static JSONObject data;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_carddetail);
		
		Library.setFontNanumGothic((TextView)findViewById(R.id.cardDetail_tvName));
		Library.setFontNanumGothic((TextView)findViewById(R.id.cardDetail_tvCategory));
		Library.setTextViewBold((TextView)findViewById(R.id.cardDetail_tvName));
		Library.setTextViewBold((TextView)findViewById(R.id.cardDetail_tvCategory));
	
		TextView tvCategory = (TextView)findViewById(R.id.cardDetail_tvCategory);
		TextView tvName = (TextView)findViewById(R.id.cardDetail_tvName);	
		TextView tvLocation = (TextView)findViewById(R.id.cardDetail_tvLocation);
		ivDescription = (ImageView)findViewById(R.id.cardDetail_ivDesc);
		
		// Shown before the thread starts, so the dismiss in handleMessage always has a dialog to
		// close.
		showDialog(0);
		thread.start();
		
		Button btnMap = (Button)findViewById(R.id.cardDetail_btnMap);
		Button btnSale = (Button)findViewById(R.id.cardDetail_btnSale);
		
		/*
		 * 지도보기 버튼에 대한 리스너
		 */
		btnMap.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ActivityCardDetail.this, ActivityTabOncard.class);
				// A missing position or coordinate skips the remaining puts, but the intent still
				// starts; the keys long and lati match those ActivityCardMap.onCreate reads.
				try {
					// TODO 장소가 아니면 값을 넘겨주지 않도록
					
					i.putExtra("long", data.getJSONObject("position").getDouble("longitude"));
					i.putExtra("lati", data.getJSONObject("position").getDouble("latitude"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				startActivity(i);
				
			}
		});

		/*
		 * 1회사용권사기 버튼에 대한 리스너
		 */
		btnSale.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ActivityCardDetail.this, ActivityCard.class);
				startActivity(i);
				
			}
		});

		try {
			// TODO 카테고리 이름을 어떻게해낼것인가...
			tvCategory.setText("음식");
			
			// A missing name throws before the address is set, so the address view keeps its
			// layout text.
			tvName.setText(data.getString("name"));
			tvLocation.setText(data.getString("address"));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * 선택된 아이템의 정보가 담긴 JSON을 받아서 전역 변수로 처리할 수 있도록 해줍니다.
	 * @param _data 선택된 아이템의 정보가 담긴 JSON
	 */
	public static void setJSONData(JSONObject _data){
		data = _data;
	}
	
	/**
	 * 네트워크 통신을 위한 Thread입니다.
	 */
	Thread thread = new Thread(new Runnable() {
		public void run() {
			String url = null;
			try {
				url = data.getString("image_path");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// When the image path is present, its first eight characters are dropped and the rest
			// is appended to Variables.SERVER_URL.
			if(url != null)
				bitmap = Library.getBitmapFromWeb(Variables.SERVER_URL+url.substring(8));
			// Sent even when no image was fetched, so the progress dialog is still dismissed.
			mHandler.sendEmptyMessage(0);
		}
	});
	
	/**
	 * 핸들러를 정의합니다.
	 */
	Handler mHandler = new Handler() {
		// The handler was created on the main thread along with the activity, so this runs there
		// and may touch views.
		@Override
		public void handleMessage(Message msg) {
			BitmapDrawable bd = new BitmapDrawable(bitmap);
			ivDescription.setBackgroundDrawable(bd);
			try{
				// dismissDialog throws IllegalArgumentException if this dialog id was never shown;
				// it is only printed.
				dismissDialog(0);
			}catch(IllegalArgumentException e){
				e.printStackTrace();
			}
		}
	};
	
	@Override 
	protected Dialog onCreateDialog(int id){ 
    	Dialog dialog = new Dialog(this,R.style.Theme_Dialog); 
        View view = getLayoutInflater().inflate(R.layout.dialog_progress, null); 
        dialog.setContentView(view); 
        // Cancelling the progress dialog while the image loads closes the activity.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				ActivityCardDetail.this.finish();
			}
		});
        return dialog;
	}
}
