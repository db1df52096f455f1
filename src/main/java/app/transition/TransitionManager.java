/*
 * Runs a view transition on a scene root in two halves: beginTransition captures start values at
 * once, so the caller changes its views afterwards, and the root's next pre-draw captures end
 * values and plays the animation. A static pendingTransitions list lets each root have only one
 * transition waiting for that pre-draw, while a per-thread map from root to running transitions
 * tracks what is already animating. Transitions already running on the same root are paused while
 * the new one captures values and resumed just before it plays. If the root detaches before
 * drawing, the waiting transition is ended and the paused ones resumed.
 */
package app.transition;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import androidx.collection.ArrayMap;

public abstract class TransitionManager {

    private static Transition defaultTransition = new TransitionSequence();
    private static ThreadLocal<WeakReference<ArrayMap<ViewGroup, ArrayList<Transition>>>> runningTransitions =
            new ThreadLocal<>();

    static ArrayList<ViewGroup> pendingTransitions = new ArrayList<ViewGroup>();

    public static void beginTransition(ViewGroup sceneRoot, Transition transition){

        // A root already waiting, or one not yet laid out, is skipped, so a second call before the
        // next draw is dropped rather than queued.
        if(pendingTransitions.contains(sceneRoot) || !androidx.core.view.ViewCompat.isLaidOut(sceneRoot))
            return;

        pendingTransitions.add(sceneRoot);

        if(transition == null)
            transition = defaultTransition;

        // Values are captured on the result of clone(), not on the passed transition or the shared
        // default instance.
        transition = transition.clone();

        startTransitions(sceneRoot, transition);

        TransitionHelper.setScene(sceneRoot, null);

        addSceneListeners(sceneRoot, transition);
    }

    static ArrayMap<ViewGroup, ArrayList<Transition>> getRunningTransitions(){
        // The map is cached per thread behind a weak reference and recreated once collected

        WeakReference<ArrayMap<ViewGroup, ArrayList<Transition>>> runningTransitionsRef =
                TransitionManager.runningTransitions.get();

        ArrayMap<ViewGroup, ArrayList<Transition>> runningTransitions =
                null;

        if (runningTransitionsRef != null) {
            runningTransitions = runningTransitionsRef.get();
        }

        if(runningTransitions != null)
            return runningTransitions;

        // A fresh map starts empty, so transitions recorded only in a collected map are no longer
        // paused or resumed by later calls.
        runningTransitions = new ArrayMap<>();

        runningTransitionsRef = new WeakReference<>(runningTransitions);

        TransitionManager.runningTransitions.set(runningTransitionsRef);

        return runningTransitions;
    }

    private static void addSceneListeners(ViewGroup sceneRoot, Transition transition){

        if(transition == null || sceneRoot == null)
            return;

        SceneAttachListener listener = new SceneAttachListener(transition, sceneRoot);

        sceneRoot.addOnAttachStateChangeListener(listener);

        sceneRoot.getViewTreeObserver().addOnPreDrawListener(listener);
    }

    private static void startTransitions(ViewGroup sceneRoot, Transition transition){

        ArrayMap<ViewGroup, ArrayList<Transition>> runningTransitions =
                getRunningTransitions();

        ArrayList<Transition> previousTransitions = runningTransitions.get(sceneRoot);

        // Pausing comes before the start capture, so animations already running on this root hold
        // still while its start values are read.
        if (previousTransitions != null && previousTransitions.size() > 0) {
            for (Transition otherTransition : previousTransitions) {
                otherTransition.pause(sceneRoot);
            }
        }

        if(transition != null)
            transition.captureValues(sceneRoot, true);

        TransitionHelper.clearScene(sceneRoot);
    }

    private static class SceneAttachListener implements
            ViewTreeObserver.OnPreDrawListener,
            View.OnAttachStateChangeListener {

        Transition transition;
        ViewGroup sceneRoot;

        SceneAttachListener(Transition transition, ViewGroup sceneRoot){
            this.transition = transition;
            this.sceneRoot = sceneRoot;
        }

        /**
         * Both callbacks call this before any other work, so each listener acts at most once per
         * beginTransition.
         */
        private void removeListeners(){

            sceneRoot.getViewTreeObserver().removeOnPreDrawListener(this);
            sceneRoot.removeOnAttachStateChangeListener(this);
        }

        @Override
        public void onViewAttachedToWindow(View v) {

        }

        @Override
        public void onViewDetachedFromWindow(View v) {

            removeListeners();

            // Removing the root from the pending list also keeps onPreDraw from playing this
            // transition.
            pendingTransitions.remove(sceneRoot);

            ArrayList<Transition> runningTransitions =
                    getRunningTransitions().get(sceneRoot);

            if (runningTransitions != null && runningTransitions.size() > 0) {
                for (Transition runningTransition : runningTransitions) {
                    runningTransition.resume(sceneRoot);
                }
            }

            transition.end(true);
        }

        @Override
        public boolean onPreDraw() {

            removeListeners();

            // False when the root is no longer pending, and the frame is then drawn without
            // playing anything.
            if(!pendingTransitions.remove(sceneRoot))
                return true;

            // Add to running list, handle end to remove it
            final ArrayMap<ViewGroup, ArrayList<Transition>> runningTransitions =
                    getRunningTransitions();

            ArrayList<Transition> currentTransitions = runningTransitions.get(sceneRoot);

            ArrayList<Transition> previousTransitions = null;

            if (currentTransitions == null) {
                currentTransitions = new ArrayList<>();

                runningTransitions.put(sceneRoot, currentTransitions);

            } else if (currentTransitions.size() > 0) {

                // Snapshot taken before the new transition is added, so only the earlier
                // transitions are resumed below.
                previousTransitions = new ArrayList<>(currentTransitions);
            }

            currentTransitions.add(transition);

            transition.addListener(new TransitionListener(){

                @Override
                public void onTransitionEnd(Transition transition) {

                    // Uses the map captured when this transition was queued, not a fresh
                    // getRunningTransitions call, so the removal hits the list it was added to.
                    ArrayList<Transition> currentTransitions = runningTransitions.get(sceneRoot);

                    currentTransitions.remove(transition);

                    transition.removeListener(this);
                }
            });

            // End values are read in the pre-draw, after the caller's view changes have been laid
            // out for this frame.
            transition.captureValues(sceneRoot, false);

            if (previousTransitions != null) {
                for (Transition previousTransition : previousTransitions) {
                    previousTransition.resume(sceneRoot);
                }
            }

            transition.play(sceneRoot);

            // Returning true lets this frame draw, now with the transition playing.
            return true;
        }
    }
}
