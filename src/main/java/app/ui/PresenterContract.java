/*
 * Marker interface that extends LifecycleDelegate and declares no methods.
 */
package app.ui;

import lifecycle.LifecycleDelegate;

public interface PresenterContract extends LifecycleDelegate {
}
