/*
 * Hosts the note editor fragment in R.id.container and sends both the back key and the toolbar
 * home button to that fragment's requestExit, so the fragment decides when to leave.
 */
package belvotro.clipboard;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import belvotro.clipboard.view.fragment.EditNoteDetailsFragment;

import app.core.NightModeHelper;

public class EditNoteActivity extends AppCompatActivity {

	@Override
	public void onBackPressed() {
		// This relies on the container holding an EditNoteDetailsFragment; any other fragment
		// makes the cast fail.
		EditNoteDetailsFragment frag = (EditNoteDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.container);
		frag.requestExit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Night mode is applied before super.onCreate so the activity is created with the matching
		// theme.
		NightModeHelper.applyNightMode(getDelegate(), getApplicationContext());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			// The up arrow is replaced with a done icon, and pressing it goes through
			// onBackPressed.
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_done_24_white);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

}
