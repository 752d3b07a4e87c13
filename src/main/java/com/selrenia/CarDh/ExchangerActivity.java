/*
 * Lets the user type a code and, on OK, passes a non-empty one to the native game through
 * GL2JNILib.SetExchangeCode and closes the screen. An empty field shows a toast and keeps the
 * screen open; Cancel closes without sending anything.
 */
package com.selrenia.CarDh;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.selrenia.CarDh.ttyyb.R;

/**
 * The exchange screen: the code typed here is handed to the native game.
 */
public class ExchangerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchanger);
		final EditText editText = (EditText) findViewById(R.id.editTextMid);
		findViewById(R.id.buttonOK).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String code = editText.getText().toString();
				// Only the length is checked, so text of spaces alone is still sent.
				if (code.length() == 0) {
					Toast.makeText(ExchangerActivity.this, R.string.hello_world, Toast.LENGTH_SHORT).show();
					return;
				}
				GL2JNILib.SetExchangeCode(code);
				finish();
			}
		});
		findViewById(R.id.buttonCancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
