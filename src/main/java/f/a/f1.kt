/*
 * Head of a circular node list that reports itself as its own list. When c0.a is set, toString
 * prints the a1 nodes it holds.
 */
package f.a

public class f1 : f.a.a.h_2(), s0 {
    public override fun a(): f1? = this
    public override val isActive: Boolean
        get() = true

    public fun l(state: String): String {
        val sb = StringBuilder()
        sb.append("List{")
        sb.append(state)
        sb.append("}[")
        var first = true
        // Walk the list from the first node back to the head
        var node = g() as f.a.a.j_2
        // The walk stops on returning to this head, and nodes that are not a1 are skipped.
        while (node != this) {
            if (node is a1<*>) {
                if (first) first = false else sb.append(", ")
                sb.append(node)
            }
            node = node.h()
        }
        sb.append("]")
        return sb.toString()
    }

    override fun toString(): String = if (c0.a) l("Active") else super.toString()
}
