/*
 * Marker interface that extends Presenter and declares no methods.
 */
package app.ui;

import base.Presenter;

public interface OverlayFormContract extends Presenter {
}
