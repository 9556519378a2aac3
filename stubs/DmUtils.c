/* Stand-in for the app's native library libDmUtils.so, which App loads with System.loadLibrary("DmUtils").
 * The first commit declares no native methods, so the library is empty: loading it is all that is needed. */
