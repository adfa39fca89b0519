/*
 * Answers a(sdkName) by asking the provider-held g_2 two boolean questions at the same moment, one
 * for the named SDK and one global, and folding the pair into one of four f_2.a codes. The public
 * constructor wraps a Context-derived value in a w and builds a small executor before delegating
 * to the three-argument constructor, which stores the provider. b() describes a component whose
 * factory, access$700, reads a Context and a set of e_2 from the container and calls the public
 * constructor.
 */
package com.google.firebase.n;

import android.content.Context;

import com.google.firebase.components.q;
import com.google.firebase.components.w;

import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Maps the SDK and global heart beat checks to a single {@link f_2.a} code. */
public class d_2 implements f_2 {
  private static final ThreadFactory b_3 = c_2.a();
  private com.google.firebase.o.b<g_2> a_4;

  /**
   * The executor keeps no core threads and at most one worker, which ends after 30 idle seconds.
   * Its LinkedBlockingQueue is unbounded, so extra tasks wait in line and are not rejected.
   */
  d_2(Context applicationContext, Set<e_2> heartBeatSources) {
    this(
        new w(com.google.firebase.n.a.a(applicationContext)),
        heartBeatSources,
        new ThreadPoolExecutor(
            /* corePoolSize= */ 0,
            /* maximumPoolSize= */ 1,
            /* keepAliveTime= */ 30L,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(),
            b_3));
  }

  d_2(
      com.google.firebase.o.b<g_2> heartBeatControllerProvider,
      Set<e_2> heartBeatSources,
      Executor executor) {
    a_4 = heartBeatControllerProvider;
  }

  public static com.google.firebase.components.d_2<f_2> b() {
    com.google.firebase.components.d_2.b builder = com.google.firebase.components.d_2.a(f_2.class);
    builder.b(q.i(Context.class));
    builder.b(q.j(e_2.class));
    builder.e(b.b());
    return builder.c();
  }

  static f_2 access$700(com.google.firebase.components.e_2 container) {
    return new d_2(container.a(Context.class), container.b(e_2.class));
  }

  static g_2 access$900(Context context) {
    return g_2.a(context);
  }

  static Thread access$1000(Runnable runnable) {
    return new Thread(runnable, "heartbeat-information-executor");
  }

  @Override
  public f_2.a a(String sdkName) {
    // One timestamp feeds both checks, so the SDK answer and the global answer refer to the same
    // instant.
    long currentTimestamp = System.currentTimeMillis();
    boolean hasSdkSentHeartBeat = a_4.get().d(sdkName, currentTimestamp);
    boolean hasGlobalSentHeartBeat = a_4.get().c(currentTimestamp);
    // Example: SDK true and global true gives COMBINED; SDK false and global true gives GLOBAL;
    // SDK true and global false gives SDK; both false gives NONE.
    if (hasSdkSentHeartBeat && hasGlobalSentHeartBeat) {
      return f_2.a.COMBINED;
    } else if (hasGlobalSentHeartBeat) {
      return f_2.a.GLOBAL;
    } else if (hasSdkSentHeartBeat) {
      return f_2.a.SDK;
    }
    return f_2.a.NONE;
  }
}
