/*
 * Runs a single text field seeded from the intent's text extra and returns the edit when done is
 * pressed.
 */
package com.syneno.tigerphotoeditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import photoeditor.tigerphotoframe.tigerphotoeditor.R;

/**
 * Edits the text EditImage hands in. Done returns every key it was given with the edited text;
 * back returns RESULT_CANCELED.
 */
public class TextActivity extends AppCompatActivity {

	private EditText editText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text);
		editText = findViewById(R.id.edit_text);
		// A missing extra leaves the field empty, since TextView shows null as no text.
		editText.setText(getIntent().getStringExtra("text"));
		findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copying the request's extras first lets the put below overwrite the old text key
				// while every other key passes through unchanged.
				Intent data = new Intent().putExtras(getIntent());
				data.putExtra("text", editText.getText().toString());
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
