/*
 * Screen that shows contact details. It reads a stored contact number from preferences into a
 * button label and lets two return views close the screen. It also offers a confirm dialog that
 * opens the phone dialer. onResume and onPause report the visit to an analytics agent in matching
 * pairs.
 */
package com.veldelin.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.veldelin.ui.widget.ASCDialog;
import com.umeng.analytics.MobclickAgent;
import com.zhufeng.cn.R;

public class AboutUsActivity extends Activity implements View.OnClickListener {


	/**
	 * Holds the most recently built dialog, and the button listeners read this field when they
	 * dismiss it.
	 */
	ASCDialog m_ASCDialog=null;
		
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.about);
			//联系方式的QQ
			String QQ = getSharedPreferences("lianxifangsi", Context.MODE_PRIVATE).getString("qq", "");
			// The label value comes from the private preference file "lianxifangsi" under key
			// "qq", with an empty default when nothing was stored.
			Button btn_qq = (Button)findViewById(R.id.btn_connect);
			btn_qq.setText("联系QQ："+QQ);
			// The return icon and its text both finish the activity, so either one closes the
			// screen.
			findViewById(R.id.all_return).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AboutUsActivity.this.finish();
				}
			});
			findViewById(R.id.all_returntextView1).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						AboutUsActivity.this.finish();
					}
				});
		}

		
		public void onClick(View v) {
			// Each click builds a new dialog from the simple-content layout and fills its message
			// and button labels before show displays it with a title.
			m_ASCDialog = new ASCDialog(AboutUsActivity.this, R.style.dialog, R.layout.dialog_simple_content);
			Button m_dialog_ok_btn_id = (Button)m_ASCDialog.findViewById(R.id.dialog_ok_btn_id);
			Button m_dialog_cancel_btn_id = (Button)m_ASCDialog.findViewById(R.id.dialog_cancel_btn_id);
			TextView m_dialog_msg_id = (TextView)m_ASCDialog.findViewById(R.id.dialog_msg_id);
			m_dialog_ok_btn_id.setText("确定");
			m_dialog_cancel_btn_id.setText("取消");
			m_dialog_msg_id.setText("您确定要拨打客服电话？");
			m_dialog_ok_btn_id.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Uri uri = Uri.parse("tel:01055550100");
					// ACTION_DIAL only opens the dialer with the number filled in, and the user
					// still places the call, so no call permission is needed.
					Intent intent = new Intent(Intent.ACTION_DIAL, uri);
					startActivity(intent);
					m_ASCDialog.dismiss();
				}
			});
			m_dialog_cancel_btn_id.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					m_ASCDialog.dismiss();
				}
			});
			m_ASCDialog.show("提示");
		}
		
		@Override
		protected void onResume() {
			super.onResume();
			// Pairs with the onPause call below so the analytics agent can time the visit.
			MobclickAgent.onResume(this);
		}
		@Override
		protected void onPause() {
			super.onPause();
			MobclickAgent.onPause(this);
		}
	}
