package de.obviza.util

/**
 * The app's log: passes messages to android.util.Log, a null message as "null".
 */
object Log {

    @JvmStatic
    fun v(tag: String?, msg: String?) {
        android.util.Log.v(tag, msg.toString())
    }

    @JvmStatic
    fun d(tag: String?, msg: String?) {
        android.util.Log.d(tag, msg.toString())
    }

    @JvmStatic
    fun i(tag: String?, msg: String?) {
        android.util.Log.i(tag, msg.toString())
    }

    @JvmStatic
    fun w(tag: String?, msg: String?) {
        android.util.Log.w(tag, msg.toString())
    }

    @JvmStatic
    fun e(tag: String?, msg: String?) {
        android.util.Log.e(tag, msg.toString())
    }

    @JvmStatic
    fun e(tag: String?, msg: String?, t: Throwable?) {
        android.util.Log.e(tag, msg.toString(), t)
    }
}
