package com.dordetra.sdk

import io.reactivex.Flowable
import io.reactivex.FlowableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.reactivestreams.Publisher

object RxTransformers {

    /**
     * TYPE_IO_MAIN and TYPE_IO_IO are derived from TYPE_IO, giving 129 and 130, so changing
     * TYPE_IO shifts all three.
     */
    const val TYPE_IO = 128
    const val TYPE_IO_MAIN = TYPE_IO + 1
    const val TYPE_IO_IO = TYPE_IO + 2

    /**
     * 128, 129 and 130 pick a scheduling transformer; any other value gets the identity
     * transformer and the stream comes back unchanged.
     */
    fun <T> getTransformer(type: Int): FlowableTransformer<T, T> {
        when (type) {
            // These casts are unchecked. One shared instance typed on Any serves every T.
            TYPE_IO -> return IoTransformer.instance as FlowableTransformer<T, T>
            TYPE_IO_MAIN -> return IoMainTransformerCompat.instance as FlowableTransformer<T, T>
            TYPE_IO_IO -> return DoubleIoTransformer.instance as FlowableTransformer<T, T>
            else -> return IdentityTransformer.instance as FlowableTransformer<T, T>
        }
    }

    fun <T> ioTransformer(): FlowableTransformer<T, T> {
        return DoubleIoTransformer.instance as FlowableTransformer<T, T>
    }

    fun <T> ioMainTransformer(): FlowableTransformer<T, T> {
        return IoMainTransformer.instance as FlowableTransformer<T, T>
    }

    private class IdentityTransformer : FlowableTransformer<Any, Any> {
        companion object {
            val instance = IdentityTransformer()
        }

        /**
         * Returns the same stream object with no operators added.
         */
        fun transform(observable: Flowable<Any>): Flowable<Any> {
            return observable
        }

        /**
         * The cast throws ClassCastException if the stream returned by transform is not an
         * Publisher.
         */
        override fun apply(upstream: Flowable<Any>): Publisher<Any> = transform(upstream) as Publisher<Any>
    }

    /**
     * Transforms an observable such that it is processed on an IO thread and the results
     * are published on the main thread.
     */
    private class IoMainTransformerCompat : FlowableTransformer<Any, Any> {
        companion object {
            val instance = IoMainTransformerCompat()
        }

        fun transform(observable: Flowable<Any>): Flowable<Any> {
            return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
        }

        override fun apply(upstream: Flowable<Any>): Publisher<Any> = transform(upstream) as Publisher<Any>
    }

    /**
     * Transforms an observable such that it is processed on an IO thread and the results
     * are published on the main thread.
     */
    private class IoMainTransformer : FlowableTransformer<Any, Any> {
        companion object {
            val instance = IoMainTransformer()
        }

        fun transform(observable: Flowable<Any>): Flowable<Any> {
            return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
        }

        override fun apply(upstream: Flowable<Any>): Publisher<Any> = transform(upstream) as Publisher<Any>
    }

    /**
     * Transforms an observable such that it is processed on an IO thread and the results
     * are published on the io thread.
     */
    private class IoTransformer : FlowableTransformer<Any, Any> {
        companion object {
            val instance = IoTransformer()
        }

        fun transform(observable: Flowable<Any>): Flowable<Any> {
            return observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
        }

        override fun apply(upstream: Flowable<Any>): Publisher<Any> = transform(upstream) as Publisher<Any>
    }

    private class DoubleIoTransformer : FlowableTransformer<Any, Any> {
        companion object {
            val instance = DoubleIoTransformer()
        }

        /**
         * Same chain as IoMainTransformer, except the middle step observes on the io
         * scheduler instead of the main thread.
         */
        fun transform(observable: Flowable<Any>): Flowable<Any> {
            return observable.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
        }

        override fun apply(upstream: Flowable<Any>): Publisher<Any> = transform(upstream) as Publisher<Any>
    }


}
