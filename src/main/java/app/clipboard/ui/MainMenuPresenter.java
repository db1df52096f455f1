/*
 * Drives the main navigation. It records the shown section and the one before it, enables the
 * floating action button only for some sections and asks the view to open sections. Construction
 * runs two purge calls on a new NoteDao. Each resume may ask the view to request the overlay
 * permission, and the sort order is kept in preferences.
 */
package app.clipboard.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import app.data.NoteDao;
import app.database.NoteContract;
import app.model2.PreferenceStore;
import app.ui.MainPresenterContract;
import app.ui.MainViewContract;
import app.ui.Section;
import presenter.BasePresenter;
import belvotro.clipboard.R;

/**
 * Presenter for the main menu navigation.
 *
 */
public class MainMenuPresenter extends BasePresenter
        implements MainPresenterContract {

	private Section selectedSection = Section.SECTION_MAIN;
	/**
	 * Starts equal to the selected section and changes only when showSection moves to a different
	 * section; onBackPressed falls back to it when leaving search.
	 */
	private Section previousSection = selectedSection;
	
	private int overlayRequests = 0;
	
	public MainMenuPresenter(MainViewContract view, Context context) {
		super(view, context);
		purgeNotes();
	}
	
    private void purgeNotes() {
        NoteDao dao = new NoteDao(getContext());
        dao.purgeDeletedNotes();
        dao.purgeAllNotes();
    }

	/**
	 * The fab is shown only for the main and category sections.
	 */
	private void updateFab(Section section) {
        if (section == Section.SECTION_MAIN ||
				section == Section.SECTION_CATEGORY) {
			((MainViewContract)getView()).setFabEnabled(true);
		}
		else {
			((MainViewContract)getView()).setFabEnabled(false);
		}
    }
    
    @Override
    public void navigateTo(Section section) {
    	showSection(section, null, false);
    }
    
    @Override
	public void showSection(Section section, Bundle args, 
			boolean addToBackStack) {
    	/* show or hide the fab */
    	updateFab(section);

    	// Reopening the current section leaves previousSection untouched, so refresh does not
    	// overwrite the section to return to.
    	if (selectedSection != section) {
    		previousSection = selectedSection;
    		selectedSection = section;
    	}

    	((MainViewContract)getView()).openSection(section, args, addToBackStack);
	}
    
    public void checkOverlayPermission() {
        /* only on marshmallow and above */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PreferenceStore settings = new PreferenceStore(getContext());
            boolean promptEnabled = settings
            .getBooleanFromResources(R.string.key_overlay_prompt,
                    R.bool.default_overlay_prompt);
            /* no prompt display policy */
            if (!promptEnabled) {
                return;
            }
            /*
             * Prompt while the permission is missing and the counter
             * was zero; any other pass resets the counter.
             */
            if (!Settings.canDrawOverlays(getContext()) && overlayRequests++ == 0) {
                ((MainViewContract)getView()).requestOverlayPermission();
            }
            else {
                // Example with the permission missing: the first resume sees 0, prompts and leaves
                // 1; the second sees 1 and lands here, resetting to 0; the third prompts again.
                // Once the permission is granted the counter is not incremented and stays 0.
                overlayRequests = 0;
            }
        }
    }

	@Override
	public void setOrder(String order) {

		new PreferenceStore(getContext())
	        .putStringFromResource(R.string.key_categoryname, order);
	
	    // Signals a change on the notes directory URI so that observers of it can reload in the
	    // new order, then asks the view to refresh its menu.
	    getContext().getContentResolver().notifyChange(
	            NoteContract.directoryUri, null);

	    ((MainViewContract)getView()).refreshMenu();
	}

	@Override
	public void refresh() {
		showSection(selectedSection, null, false);
	}

	@Override
	public String getOrder() {
	    return new PreferenceStore(getContext())
	    	.getStringOrDefault(R.string.key_categoryname, 
	        	"position ASC");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		checkOverlayPermission();
	}

	@Override
	public void onBackPressed() {
		if (selectedSection == Section.SECTION_SEARCH) {
			// previousSection can be null after restoreState reads a bundle without that key,
			// hence the fallback. Example: going from MAIN to search and back sets the selection
			// to MAIN and enables the fab again.
			selectedSection = previousSection != null ? 
					previousSection : Section.SECTION_MAIN;
			updateFab(selectedSection);
		}
	}

	@Override
	public void readIntent(Intent intent) {
		// intent must not be null here.
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			showSection(Section.SECTION_SEARCH, null, true);
		}
	}

	@Override
	public void restoreState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			Section section = (Section)savedInstanceState
					.getSerializable("selected_menu_item");
			if (section != null) {
				selectedSection = section;
			}
			previousSection = (Section)savedInstanceState
					.getSerializable("prev_menu_item");
		}
	}
	
	@Override
	public void saveState(Bundle bundle) {
		if (bundle == null) {
			return;
		}
		
		bundle.putSerializable("selected_menu_item", selectedSection);
		bundle.putSerializable("prev_menu_item", previousSection);
	}
}
