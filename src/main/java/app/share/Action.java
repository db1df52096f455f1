/*
 * Contract for one share-window entry: bind it to a Note, check isAvailable, show title, subtitle,
 * description and icon, then run execute.
 */
package app.share;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

import app.model2.Note;

public interface Action extends Serializable {

    boolean isAvailable();

    void bind(Note item);

    String getTitle();

    String getSubtitle();

    String getDescription();

    Drawable getIcon();

    void execute();

}
