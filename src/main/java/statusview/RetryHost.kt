package statusview

/** Holds the retry action of a status view. */
interface RetryHost {

    /** A state view (the error view) whose retry button calls the listener handed to it. */
    interface RetryTarget {
        fun setRetryListener(p: (() -> Unit)?)
    }
}
