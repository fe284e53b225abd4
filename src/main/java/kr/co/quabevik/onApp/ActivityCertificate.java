/*
 * Checks a student number and password through YonseiManager, which submits them in the WebView
 * wv, and then opens ActivityMain. With auto-login saved in ExPreferenceManager, onCreate skips
 * the form and restores the credentials into Variables. Otherwise the login button shows a
 * non-cancelable progress dialog, and the success callback sets Variables.IS_CERTIFICATED,
 * LOGIN_ID and PASSWORD, also saving them when the toggle is on. Back never closes the screen
 * directly; a confirm dialog appears on the second press.
 */
package kr.co.quabevik.onApp;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import library.ActionClass;
import library.ExPreferenceManager;
import library.Library;
import library.Variables;
import library.YonseiManager;

/**
 * 학번과 패스워드를 홈페이지를 통해 인증해주는 Activity입니다.
 */
public class ActivityCertificate extends Activity{

	WebView wv;
	ExPreferenceManager preManager;

	int countFlag = 0;		//두번 눌렀을 때 종료하기 위해서 백키를 클릭하면 카운트를 하나 올려줍니다

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_certificate);

		preManager = new ExPreferenceManager(this);
		
		Variables.myNewFace = Typeface.createFromAsset(getAssets(), "fonts/Applemint.ttf");

		// TRUE이면 즉 자동로그인이 되어있으면 바로 ActivityMain으로 넘어간댜!
		if(preManager.getItem(ExPreferenceManager.TAG_AUTOLOGIN) != ""){
			Library.startActivity(this, ActivityMain.class);
			
			// 인증이 되었다고 알려주고 로그인아이디와 비밀번호를 넣어줍니다.
			Variables.IS_CERTIFICATED = true;
			Variables.LOGIN_ID = preManager.getItem(ExPreferenceManager.TAG_ID);
			Variables.PASSWORD = preManager.getItem(ExPreferenceManager.TAG_PW);
		}else{
			wv = (WebView)findViewById(R.id.login_inviWebView);
			RelativeLayout rl = (RelativeLayout)findViewById(R.id.login_rl);
			final EditText ed = (EditText)findViewById(R.id.login_etNumber);
			final EditText edPw = (EditText)findViewById(R.id.login_etPass);
			final ToggleButton tbLogin = (ToggleButton)findViewById(R.id.login_tbAutoLogin);
			TextView tvAutoLogin = (TextView)findViewById(R.id.login_tvAutoLogin);
			
			// rl을 터치했을 때의 리스너
			rl.setOnTouchListener(new View.OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					InputMethodManager mgr = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					mgr.hideSoftInputFromWindow(ed.getWindowToken(), 0);	// 키패드 내리는 코드

					// Focus moves to the password field only when the number field holds more than
					// five characters, so six or more digits; returning false leaves the touch
					// unconsumed.
					if(ed.hasFocus() && ed.getText().toString().length() > 5){
						edPw.requestFocus();
					}					
					return false;
				}
			});

			// 각각의 폰트를 셋팅해줍니다.
			Library.setFontNanumGothic(ed);
			Library.setFontNanumGothic(edPw);
			Library.setFontNanumGothic(tvAutoLogin);

			// 키패드를 강제로 띄워주는 코드입니다.
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); 
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

			Button btnEnter = (Button)findViewById(R.id.login_btnLogin);
			btnEnter.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					final String id = ed.getText().toString();
					final String pw = edPw.getText().toString();
					// Dialog 0 cannot be cancelled, so the form stays blocked until a callback
					// dismisses it.
					showDialog(0);

					// 웹뷰를 통해 학번과 패스워드를 제출하여 인증합니다.
					YonseiManager.getCertificate(wv, new ActionClass(ActivityCertificate.this) {
						public void actionSuccess() {
							dismissDialog(0);
							
							wv = null;
							System.gc();

							// 자동로그인 체크버튼이 TRUE이면 자동로그인과 아이디비밀번호를 셋팅해줍니다.
							if(tbLogin.isChecked()){
								// Stored only when the toggle is checked, so the next launch skips
								// the form and reuses id and pw.
								preManager.putItem(ExPreferenceManager.TAG_AUTOLOGIN, "TRUE");
								preManager.putItem(ExPreferenceManager.TAG_ID, id);
								preManager.putItem(ExPreferenceManager.TAG_PW, pw);
							}
							
							// 인증이 끝난 것을 알려주고 로그인아이디와 비밀번호를 셋팅해줍니다.
							Variables.IS_CERTIFICATED = true;
							Variables.LOGIN_ID = id;
							Variables.PASSWORD = pw;

							Library.startActivity(ActivityCertificate.this, ActivityMain.class);
						}
						// The dialog is dismissed for every error code; only INPUT_ERROR and
						// CONNECTION_ERROR show a message, and any other code returns silently to
						// the form.
						public void actionFailed(int err) {
							dismissDialog(0);
							if(err==YonseiManager.INPUT_ERROR){
								Library.makeYesDialog(ActivityCertificate.this, "학번과 패스워드가 맞지 않습니다.", "확인", new Library.DialogChoiceYes() {
									public boolean choiceYes() {
										// Wrong credentials clear both fields and return focus to
										// the number field, while a connection error below keeps
										// the typed input.
										ed.setText("");
										edPw.setText("");
										ed.requestFocus();
										return false;
									}
								});
							}else if(err==YonseiManager.CONNECTION_ERROR){
								Library.makeYesDialog(ActivityCertificate.this, "인터넷 연결이 좋지 않습니다.\n연결을 확인해주세요", "확인", new Library.DialogChoiceYes() {
									public boolean choiceYes() {
										ed.requestFocus();
										return false;
									}
								});
							}
						}
					}, id, pw);
				}
			});
		}
	}

	public void onBackPressed() {
		// The first press only counts. The second opens the confirm dialog, where Yes finishes and
		// No resets the count, so two more presses are needed.
		countFlag++;
		if(countFlag == 2){
			Library.makeYesNoDialog(this, "ONApp을 종료하시겠습니까?", "확인","취소" , new Library.DialogChoiceYesNo() {

				public boolean choiceYes() {
					finish();
					return false;
				}
				public boolean choiceNo() {
					countFlag = 0;
					return false;
				}
			});
		}
	}

	@Override 
	protected Dialog onCreateDialog(int id){ 
		Dialog dialog = new Dialog(this,R.style.Theme_Dialog); 
		View view = getLayoutInflater().inflate(R.layout.dialog_progress, null); 
		dialog.setContentView(view);
		// Unlike the progress dialogs of the other screens, this one cannot be cancelled, so back
		// cannot abandon a login request.
		dialog.setCancelable(false);
		return dialog;
	}
}
