/*
 * Stand-in for the mapper that the data-binding compiler generates for the app's base library module
 * (com.belvonor.base). The first commit holds no binding layout of that module, so, like the runtime's own
 * adapters module, it maps none and knows only the catch-all variable id 0, "_all".
 */
package com.belvonor.base;

public class DataBinderMapperImpl extends androidx.databinding.library.baseAdapters.DataBinderMapperImpl {
}
