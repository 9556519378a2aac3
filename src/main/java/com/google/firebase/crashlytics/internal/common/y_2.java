/*
 * Declares three accessors: a nullable a0_2.d_2.b value, a non-null String and a nullable
 * InputStream.
 */
package com.google.firebase.crashlytics.internal.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.InputStream;

import m6.a0_2;

interface y_2 {

  @Nullable
  a0_2.d_2.b c();

  @NonNull
  String a();

  @Nullable
  InputStream b();
}
