/*
 * Shows a scan button wired to ScanButtonListener and a text view that displays the text returned
 * with request code 1.
 */
package com.zxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.widget.BaseTextView;

public class MainActivity extends Activity{
	private BaseTextView resultText;
	private Button scanButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		resultText = (BaseTextView)findViewById(R.id.resultText);
		scanButton = (Button)findViewById(R.id.BtnScan);
		// The listener is given this activity.
		scanButton.setOnClickListener(new ScanButtonListener(this));
	}
	
	// 这里的onActivityResult是用来处理条码扫描结果的。
		//你可以在onActivityResult中对扫描结果进行操作
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent intent)
		{
			super.onActivityResult(requestCode, resultCode, intent);
			switch (requestCode)
			{
			case 1:
				// Only a result of RESULT_OK for request code 1 updates the text. Other codes are
				// ignored.
				if (resultCode == RESULT_OK)
				{
					// The text arrives inside a nested Bundle stored under the key "bundle", under
					// its own key "result".
					Bundle bundle = intent.getBundleExtra("bundle");
					String text = bundle.getString("result");
					
					resultText.setText(text);
				}
				break;
			default:
				break;
			}
			
		}
}
