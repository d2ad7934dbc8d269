/*
 * A banner ad view built on BaseAdView that hands callers the VideoController obtained from the
 * field b once that field has been set.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.common.internal.r;
import com.google.android.gms.internal.ads.d0;

public final class AdView
    extends BaseAdView {
  public AdView(Context context) {
    // Java requires super first, so the context check runs after the parent constructor.
    super(context, 0);
    r.a(context, "Context cannot be null");
  }

  /**
   * Returns null while b is unset.
   */
  public final VideoController getVideoController() {
    // Reads b once into a local, so the null check and the call both see the same value.
    d0 current = b;
    if (current != null) {
      return current.i();
    }
    return null;
  }
}
