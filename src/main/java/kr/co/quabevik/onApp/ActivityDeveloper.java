/*
 * Shows a fixed credits screen: onCreate sets the font on one text view and fills it with role
 * headings and names.
 */
package kr.co.quabevik.onApp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import library.Library;

public class ActivityDeveloper extends Activity {
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_develop);
		
		TextView tvContent = (TextView)findViewById(R.id.develop_tvText);
		Library.setFontNanumGothic(tvContent);
		
		// Each group is a heading line, a names line and an empty line, so the finished text ends
		// with two line breaks.
		StringBuilder builder = new StringBuilder();
		builder.append("기획 및 디자인");
		builder.append("\n");
		builder.append("Team Sample");
		builder.append("\n");
		builder.append("고가람, 문나래, 서다온, 오라희");
		builder.append("\n");
		builder.append("\n");
		builder.append("iOS 담당자");
		builder.append("\n");
		builder.append("유마루");
		builder.append("\n");
		builder.append("\n");
		builder.append("Android 담당자");
		builder.append("\n");
		builder.append("임바다");
		builder.append("\n");
		builder.append("\n");
		builder.append("Server 담당자");
		builder.append("\n");
		builder.append("장사랑");
		builder.append("\n");
		builder.append("\n");
		tvContent.setText(builder);
	}
}
