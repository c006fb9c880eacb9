package com.teltetec.digipenlibrary

/**
 * This interface is used to define a module in the application.
 * Each module must implement this interface
 * and provide a single public class to represent the module.
 *
 * This public class should be able to be initialized using the application's DI.
 *
 * The start method should start flows coming from external sources,
 * which events provide the raw data which is then used to construct the state and datas outputs.
 */
internal interface DigipenModule {
    /**
     * Called from DigipenDI's init, once per module instance, right after all instances are built.
     */
    fun start()
}
