package f.a

public abstract class a1<out J : x0>(job: J) : r(), j0, s0 {
    // The job this node is registered with
    @JvmField public val h: J = job

    override fun a(): f1? = null
    override val isActive: Boolean
        get() = true

    override fun b() {
        // Detach this node from the job's state
        val support = h as b1
        // Retries when the compare-and-set loses to another state change; returns once another
        // node is the state.
        while (true) {
            val state = support.x()
            if (state is a1<*>) {
                if (state !== this) return
                // self remove
                if (b1.e_3.compareAndSet(support, state, c1.c)) return
            } else {
                // A list state with a non-null list calls k().
                if (state is s0 && state.a() != null) k()
                return
            }
        }
    }
}
