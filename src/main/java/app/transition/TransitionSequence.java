/*
 * Chains a fade, a bounds change and a second fade into one Transition2, set up once in the
 * constructor.
 */
package app.transition;

public class TransitionSequence extends Transition2 {

    public TransitionSequence() {
        buildTransitions();
    }

    private void buildTransitions() {
        setOrdering(1);
        addTransition(new FadeTransition(2))
                .addTransition(new ChangeBoundsTransition())
                .addTransition(new FadeTransition(1));
    }
}
