/*
 * Shows a note's body in a bottom overlay window drawn over other apps, then waits for one of two
 * taps. show inflates the layout, wires both buttons to this listener and adds the view to the
 * WindowManager. onClick acts on the tap and removes that same view, so show must have added it
 * first.
 */
package dialog;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.Collections;

import app.data.NoteDao;
import app.model2.Note;
import belvotro.clipboard.R;

/**
 * Overlay window shown over other apps after a copy. It shows the note; Delete moves a saved note
 * to the recycle bin, Keep just closes.
 */
public class ConfirmationDialog implements View.OnClickListener {
    private Context context;
    private Note note;
    private View view;

    public ConfirmationDialog(Context context, Note note) {
        this.context = context;
        this.note = note;
    }

    public void show() {
        // From Android M on, overlays need a runtime grant. Without it the dialog is silently not
        // shown, no view exists and no listener is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            return;
        }
        view = LayoutInflater.from(context).inflate(R.layout.confirmation_dialog, null);
        ((TextView) view.findViewById(R.id.confirmation_text)).setText(note.getBody());
        view.findViewById(R.id.confirmation_keep).setOnClickListener(this);
        view.findViewById(R.id.confirmation_delete).setOnClickListener(this);
        // Android O and later accept only the application-overlay type for such windows; older
        // releases use the phone type.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        // Full width and as tall as its content. Not focusable, so key input and the keyboard stay
        // with the app underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.BOTTOM;
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(view, params);
    }

    @Override
    public void onClick(View v) {
        // Only a note that was already saved is moved to the bin; for a new note, Delete just
        // closes the window like Keep.
        if (v.getId() == R.id.confirmation_delete && !note.isNew()) {
            new NoteDao(context).setNotesDeleted(Collections.singletonList(note), true);
        }
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeView(view);
    }
}
