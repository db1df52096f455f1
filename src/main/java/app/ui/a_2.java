/*
 * Starts a p_2 function on a receiver with a continuation by passing it through Y1.b_2 and then
 * k_2. Any throwable is first handed to a continuation's l and then rethrown.
 */
package app.ui;

import U1.m_2;
import U1.n_2;
import U1.s_2;

import X1.d_2;

import f2.l_2;
import f2.p_2;

import s2.k_2;

public abstract class a_2 {

    public static void d(p_2 function2, Object receiver, d_2 continuation, l_2 function1, int mask, Object unused) {
        // Bit 4 of mask drops function1: a mask of 4 or 5 gives null, while 0 or 1 keeps it.
        if ((mask & 4) != 0) {
            function1 = null;
        }
        c(function2, receiver, continuation, function1);
    }

    public static final void c(p_2 function2, Object receiver, d_2 continuation, l_2 function1) {
        try {
            d_2 intercepted = Y1.b_2.b(Y1.b_2.a(function2, receiver, continuation));
            m_2.a_2 companion = m_2.m;
            k_2.b(intercepted, m_2.a(s_2.a), function1);
        } catch (Throwable throwable) {
            // A failure in the p_2 call or in k_2.b reaches the continuation that was passed in,
            // not the intercepted one.
            a(continuation, throwable);
        }
    }

    public static final void b(d_2 continuation, d_2 completion) {
        try {
            d_2 intercepted = Y1.b_2.b(continuation);
            m_2.a_2 companion = m_2.m;
            k_2.c(intercepted, m_2.a(s_2.a), null, 2, null);
        } catch (Throwable throwable) {
            // Here failures go to completion rather than to the continuation being started.
            a(completion, throwable);
        }
    }

    private static final void a(d_2 continuation, Throwable throwable) {
        m_2.a_2 companion = m_2.m;
        continuation.l(m_2.a(n_2.a(throwable)));
        // Rethrowing after l means the failure is both delivered and propagated to the caller.
        throw rethrow(throwable);
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
