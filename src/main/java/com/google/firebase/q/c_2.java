/*
 * Builds a string of "b()/c()" pairs separated by spaces. The set passed at construction is joined
 * once and kept in a. The d_2 registrar's set is read again and joined on every a() call, then
 * appended after a space.
 */
package com.google.firebase.q;

import com.google.firebase.components.q;

import java.util.Iterator;
import java.util.Set;

/** Joins the registered libraries into a user-agent string. */
public class c_2 implements i {
  private final String a;
  private final d_2 b_3;

  c_2(Set<f_2> libraries, d_2 globalRegistrar) {
    this.a = d(libraries);
    this.b_3 = globalRegistrar;
  }

  public static com.google.firebase.components.d_2<i> b() {
    com.google.firebase.components.d_2.b builder = com.google.firebase.components.d_2.a(i.class);
    builder.b(q.j(f_2.class));
    builder.e(b.b());
    return builder.c();
  }

  static i access$700(com.google.firebase.components.e_2 container) {
    return new c_2(container.b(f_2.class), d_2.a());
  }

  /**
   * Example: two entries whose b() and c() return "x","1" and "y","2" give "x/1 y/2". The space
   * goes only between entries, so there is no trailing space. An empty set gives "". Order follows
   * the set's iterator.
   */
  private static String d(Set<f_2> libraries) {
    StringBuilder builder = new StringBuilder();
    for (Iterator<f_2> iterator = libraries.iterator(); iterator.hasNext(); ) {
      f_2 library = iterator.next();
      builder.append(library.b());
      builder.append('/');
      builder.append(library.c());
      if (iterator.hasNext()) {
        builder.append(' ');
      }
    }
    return builder.toString();
  }

  @Override
  public String a() {
    // An empty registrar set returns the cached string unchanged, which avoids a dangling space at
    // the end.
    if (this.b_3.b().isEmpty()) {
      return this.a;
    }
    return this.a + ' ' + d(this.b_3.b());
  }
}
