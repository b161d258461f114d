package threadlocal

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import random.DelegatingRandom

/**
 * Backs [DelegatingRandom] with the [java.util.concurrent.ThreadLocalRandom] of the current thread.
 */
public class ThreadLocalRandomProvider : DelegatingRandom() {
    /**
     * Looked up on every call, so each thread uses its own generator.
     */
    override fun delegate(): Random = ThreadLocalRandom.current()
}
