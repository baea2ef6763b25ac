/*
 * Keeps a use count in e, where an unconfined use weighs 2^32 and any other use weighs 1, and
 * calls shutdown when the count falls to zero. It also keeps a lazily created circular queue of h0
 * tasks, which F drains one task per call.
 */
package f.a

public abstract class l0 : v() {
    @JvmField public var e: Long = 0L
    @JvmField public var f_4: Boolean = false

    @JvmField public var g: f.a.a.b<h0<*>>? = null

    public fun B(task: h0<*>) {
        val queue = g ?: f.a.a.b<h0<*>>().also { g = it }
        // Append at the tail of the circular buffer, doubling it once it is full
        val elements = queue.a
        val tail = queue.c
        elements[tail] = task
        // The mask wraps the tail because the capacity is a power of two. For example, with size
        // 16, tail 15 becomes 0.
        queue.c = (tail + 1) and (elements.size - 1)
        val head = queue.b
        // A tail that meets the head means the buffer is full. Copying head..end and then 0..head
        // keeps FIFO order. With size 4 and head 2, slots 2,3,0,1 become 0..3, and the tail
        // becomes 4.
        if (queue.c == head) {
            val size = elements.size
            val newElements = arrayOfNulls<Any>(size shl 1)
            elements.copyInto(newElements, startIndex = head)
            elements.copyInto(newElements, elements.size - head, endIndex = head)
            queue.a = newElements
            queue.b = 0
            queue.c = size
        }
    }

    public fun E(): Boolean = e >= A(true)

    public fun F(): Boolean {
        val queue = g ?: return false
        val head = queue.b
        var first: Any? = null
        if (head != queue.c) {
            val elements = queue.a
            first = elements[head]
            elements[head] = null
            queue.b = (head + 1) and (elements.size - 1)
        }
        // This returns false when there is no queue or the queue is empty. Otherwise it runs one
        // task on the calling thread.
        val task = first as h0<*>? ?: return false
        task.run()
        return true
    }

    public fun C(unconfined: Boolean) {
        this.e += A(unconfined)
        if (!unconfined) this.f_4 = true
    }

    public fun z(unconfined: Boolean) {
        this.e -= A(unconfined)
        // For example, C(false) then C(true) gives e = 2^32+1. z(true) leaves 1, and z(false)
        // reaches 0 and calls shutdown, because f_4 was set.
        if (e > 0) return
        if (f_4) shutdown()
    }

    public open fun shutdown() {}

    // Unconfined uses are counted in the upper 32 bits
    public fun A(unconfined: Boolean): Long =
        if (unconfined) 1L shl 32 else 1L

}
