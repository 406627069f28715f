package com.dordetra.sdk

import a.a.a.b.a_2
import a.a.l_2
import a.a.n.b_2
import a.a.r

object RxTransformers {

    /**
     * TYPE_IO_MAIN and TYPE_IO_IO are derived from TYPE_IO, giving 129 and 130, so changing
     * TYPE_IO shifts all three.
     */
    const val TYPE_IO = 128
    const val TYPE_IO_MAIN = TYPE_IO + 1
    const val TYPE_IO_IO = TYPE_IO + 2

    /**
     * Only 128 and 129 pick a scheduling transformer; any other value, including 130, gets the
     * identity transformer and the stream comes back unchanged.
     */
    fun <T> getTransformer(type: Int): r<T, T> {
        when (type) {
            // These casts are unchecked. One shared instance typed on Any serves every T.
            TYPE_IO -> return IoTransformer.instance as r<T, T>
            TYPE_IO_MAIN -> return IoMainTransformerCompat.instance as r<T, T>
            else -> return IdentityTransformer.instance as r<T, T>
        }
    }

    fun <T> ioTransformer(): r<T, T> {
        return DoubleIoTransformer.instance as r<T, T>
    }

    fun <T> ioMainTransformer(): r<T, T> {
        return IoMainTransformer.instance as r<T, T>
    }

    private class IdentityTransformer : r<Any, Any> {
        companion object {
            val instance = IdentityTransformer()
        }

        /**
         * Returns the same stream object with no operators added.
         */
        fun transform(observable: l_2<Any>): l_2<Any> {
            return observable
        }

        /**
         * The cast throws ClassCastException if the stream returned by transform is not an
         * org.c.b_2.
         */
        override fun apply(upstream: l_2<Any>): org.c.b_2<Any> = transform(upstream) as org.c.b_2<Any>
    }

    /**
     * Transforms an observable such that it is processed on an IO thread and the results
     * are published on the main thread.
     */
    private class IoMainTransformerCompat : r<Any, Any> {
        companion object {
            val instance = IoMainTransformerCompat()
        }

        fun transform(observable: l_2<Any>): l_2<Any> {
            return observable.c(b_2.b())
                .a(a_2.a())
                .f(b_2.b())
        }

        override fun apply(upstream: l_2<Any>): org.c.b_2<Any> = transform(upstream) as org.c.b_2<Any>
    }

    /**
     * Transforms an observable such that it is processed on an IO thread and the results
     * are published on the main thread.
     */
    private class IoMainTransformer : r<Any, Any> {
        companion object {
            val instance = IoMainTransformer()
        }

        fun transform(observable: l_2<Any>): l_2<Any> {
            return observable.c(b_2.b())
                .a(a_2.a())
                .f(b_2.b())
        }

        override fun apply(upstream: l_2<Any>): org.c.b_2<Any> = transform(upstream) as org.c.b_2<Any>
    }

    /**
     * Transforms an observable such that it is processed on an IO thread and the results
     * are published on the io thread.
     */
    private class IoTransformer : r<Any, Any> {
        companion object {
            val instance = IoTransformer()
        }

        fun transform(observable: l_2<Any>): l_2<Any> {
            return observable.c(b_2.b())
                .f(b_2.b())
        }

        override fun apply(upstream: l_2<Any>): org.c.b_2<Any> = transform(upstream) as org.c.b_2<Any>
    }

    private class DoubleIoTransformer : r<Any, Any> {
        companion object {
            val instance = DoubleIoTransformer()
        }

        /**
         * Same chain as IoMainTransformer, except the middle step takes b_2.b() instead of
         * a_2.a().
         */
        fun transform(observable: l_2<Any>): l_2<Any> {
            return observable.c(b_2.b())
                .a(b_2.b())
                .f(b_2.b())
        }

        override fun apply(upstream: l_2<Any>): org.c.b_2<Any> = transform(upstream) as org.c.b_2<Any>
    }


}
