/*
 * Declares two methods: one takes a forceRefresh flag and returns a g_2, the other takes a
 * listener.
 */
package com.google.firebase.j.b;

import e.a.b.a.f.g_2;

public interface b {

  g_2<com.google.firebase.j.a> b(boolean forceRefresh);

  void a(a listener);
}
