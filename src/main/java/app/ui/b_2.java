/*
 * Calls a p_2 function directly on a receiver. One path returns a value or the Y1.b_2.c() marker,
 * or throws. The other runs the call between J_2.c and J_2.a and forwards the outcome to a
 * continuation's l.
 */
package app.ui;

import U1.m_2;
import U1.n_2;

import X1.d_2;
import X1.g_2;

import Z1.h_2;

import f2.p_2;

import g2.t_2;

import n2.n0_2;
import n2.u_2;

import s2.B_2;
import s2.J_2;

public abstract class b_2 {
    public static final Object b(B_2 resumableCoroutine, Object receiver, p_2 function2) {
        Object result;
        try {
            result = ((p_2) t_2.a(function2, 2)).k(receiver, resumableCoroutine);
        } catch (Throwable throwable) {
            // A throwing call is wrapped in a u_2, so k0 receives it like any other result.
            result = new u_2(throwable, false, 2, null);
        }
        // The Y1.b_2.c() marker is returned as it is, and k0 is never called.
        if (result == Y1.b_2.c()) {
            return Y1.b_2.c();
        }
        Object resumeState = resumableCoroutine.k0(result);
        if (resumeState == n0_2.b) {
            return Y1.b_2.c();
        }
        if (!(resumeState instanceof u_2)) {
            return n0_2.h(resumeState);
        }
        // A u_2 returned by k0 carries its throwable in field a, which is rethrown unchecked.
        throw rethrow(((u_2) resumeState).a);
    }

    public static final void a(p_2 function2, Object receiver, d_2 continuation) {
        Object result;
        d_2 probeCoroutineCreated = h_2.a(continuation);
        try {
            g_2 context = continuation.c();
            Object updateThreadContext = J_2.c(context, null);
            try {
                result = ((p_2) t_2.a(function2, 2)).k(receiver, probeCoroutineCreated);
            } finally {
                // Sits in finally so that J_2.a restores the context even when k throws.
                J_2.a(context, updateThreadContext);
            }
        } catch (Throwable throwable) {
            m_2.a_2 companion = m_2.m;
            result = n_2.a(throwable);
        }
        // On the Y1.b_2.c() marker nothing is delivered, so l receives only a real result or a
        // value built by n_2.a from a throwable.
        if (result == Y1.b_2.c()) {
            return;
        }
        probeCoroutineCreated.l(m_2.a(result));
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
