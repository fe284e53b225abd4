/*
 * Shows a list of notices fetched as JSON and expands a notice's body in place when its row is
 * tapped. onCreate shows a progress dialog and starts a JsonParser on the list URL. Its success
 * callback stores the response in the field result and either attaches a NoticeAdapter or shows
 * the empty message when "counts" is 0. The adapter reads the "notices" array of that shared
 * result for every call. A row click toggles the row's expanded area and fetches that notice's
 * body by the id stored in the row's tag.
 */
package kr.co.quabevik.onApp;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.net.URL;

import library.ActionClass;
import library.JsonParser;
import library.Library;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPreferNotice extends ListActivity {

	/**
	 * Holds the list response. It is set in the success callback before the adapter is created,
	 * because every NoticeAdapter method reads it.
	 */
	JSONObject result;
	NoticeAdapter adapter;
	ListView lstView;

	URL url;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_noticelist);
		
		final TextView tvEmpty = (TextView) findViewById(R.id.notice_tvEmpty);
		TextView tvName = (TextView) findViewById(R.id.notice_tvName);
		

		Library.setFontNanumGothic(tvName);
		Library.setFontNanumGothic(tvEmpty);

		lstView = getListView();
		// Dialog id 0 is built by onCreateDialog below, and both JsonParser callbacks dismiss it.
		showDialog(0);

		final ActionClass make = new ActionClass(this) {
			@Override
			public void actionFailed() {
				// dismissDialog throws IllegalArgumentException when no dialog with that id was
				// shown, so it is caught and the failure message still appears.
				try { ActivityPreferNotice.this.dismissDialog(0); } catch (IllegalArgumentException e) { e.printStackTrace(); }
				Library.makeYesDialog(ActivityPreferNotice.this, "인터넷 연결이 좋지 않습니다.\n연결을 확인해주세요", "확인", new Library.DialogChoiceYes() {
					@Override
					public boolean choiceYes() {
						return false;
					}
				});
			}

			@Override
			public void actionSuccess(Object object) {
				try {
					ActivityPreferNotice.this.dismissDialog(0);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
				ActivityPreferNotice.this.result = (JSONObject) object;
				try {
					// The server-side "counts" field decides between list and empty text. The
					// adapter itself sizes the list from the length of "notices", not from this
					// value.
					if (ActivityPreferNotice.this.result.getInt("counts") != 0) {
						tvEmpty.setVisibility(View.GONE);
						lstView.setVisibility(View.VISIBLE);
						adapter = new NoticeAdapter();
						lstView.setAdapter(adapter);
					} else {
						tvEmpty.setVisibility(View.VISIBLE);
						lstView.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		JsonParser json = new JsonParser("http://campus.example/notice/list/", make);
		json.start();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = new Dialog(this, R.style.Theme_Dialog);
		View view = getLayoutInflater().inflate(R.layout.dialog_progress, null);

		dialog.setContentView(view);
		// Cancelling the progress dialog, for example with the back key while loading, closes the
		// whole screen instead of leaving an empty list.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		return dialog;
	}

	@Override
	protected void onListItemClick(ListView l, final View v, int position, long id) {
		FrameLayout flContents = (FrameLayout) v.findViewById(R.id.settingNotice_flContents);
		ImageView ivArrow = (ImageView) v.findViewById(R.id.settingNotice_arrow);
		TextView tvTitle = (TextView) v.findViewById(R.id.settingNotice_tvTitle);
		final TextView tvContents = (TextView) v.findViewById(R.id.settingNotice_tvContents);
		final ProgressBar pb = (ProgressBar) v.findViewById(R.id.settingNotice_pb);

		Library.setFontNanumGothic(tvContents);

		// The expanded state lives only in the row view's visibility, so a tap flips between red
		// title with red arrow and visible contents, and grey arrow with hidden contents.
		if (flContents.getVisibility() == View.GONE) {
			tvTitle.setText(Library.setStringColor(tvTitle.getText().toString(), "red"));
			ivArrow.setBackgroundResource(R.drawable.arrow_rred);

			flContents.setVisibility(View.VISIBLE);

		} else if (flContents.getVisibility() == View.VISIBLE) {
			tvTitle.setText(tvTitle.getText().toString());
			ivArrow.setBackgroundResource(R.drawable.arrow_grey);
			flContents.setVisibility(View.GONE);
		}
		// The progress bar is shown and the body is fetched again on every tap, whether the row is
		// expanding or collapsing.
		pb.setVisibility(View.VISIBLE);

		// The tag is the notice "id" string that getView stored on this row, and it is appended to
		// the detail URL below.
		String iden = (String) v.getTag();
		final ActionClass make = new ActionClass(this) {
			@Override
			public void actionFailed() {
				Library.makeYesDialog(ActivityPreferNotice.this, "인터넷 연결이 좋지 않습니다.\n연결을 확인해주세요", "확인", new Library.DialogChoiceYes() {
					@Override
					public boolean choiceYes() {
						return false;
					}
				});
			}

			@Override
			public void actionSuccess(Object object) {
				pb.setVisibility(View.GONE);
				try {
					tvContents.setText(((JSONObject) object).getString("body"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		JsonParser json = new JsonParser("http://campus.example/notice/" + iden, make);
		json.start();
		super.onListItemClick(l, v, position, id);
	}

	private class NoticeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			int result = 0;
			try {
				// A missing "notices" array is logged and reported as a count of 0, which gives an
				// empty list.
				result = ActivityPreferNotice.this.result.getJSONArray("notices").length();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public Object getItem(int position) {
			// If the lookup fails, the position itself is returned as a boxed Integer instead of
			// the notice.
			Object result = position;
			try {
				result = ActivityPreferNotice.this.result.getJSONArray("notices").get(position);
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
				LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				// Rows are inflated only when no recycled view is offered, so the text is always
				// reset below for the current position.
				result = li.inflate(R.layout.cell_noticelist, null);
			}

			TextView tvTitle = (TextView) result.findViewById(R.id.settingNotice_tvTitle);
			TextView tvDate = (TextView) result.findViewById(R.id.settingNotice_tvDate);
			
			Library.setFontNanumGothic(tvTitle);
			Library.setFontNanumGothic(tvDate);

			try {
				JSONObject notice = ActivityPreferNotice.this.result.getJSONArray("notices").getJSONObject(position);
				tvTitle.setText(notice.getString("title"));
				// Keeps characters 5 through 9 of "time". For a value shaped like YYYY-MM-DD
				// hh:mm, that is the MM-DD part. A string shorter than 10 characters throws
				// StringIndexOutOfBoundsException, which the JSONException handler does not catch.
				tvDate.setText(notice.getString("time").substring(5, 10));
				result.setTag(notice.getString("id"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return result;
		}
	}
}
