/*
 * A full-screen ad whose every public call is passed to one f0, which is built from the given
 * context and held for the object's whole life. The methods keep no state of their own. Each is a
 * single delegation, so any rule on the order of loadAd, isLoaded and show is kept by f0, not
 * here.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.internal.r;
import com.google.android.gms.internal.ads.f0;
import com.google.android.gms.internal.ads.p62;

public final class InterstitialAd
{
  /**
   * Set once in the constructor and never replaced, so every call reaches the same f0.
   */
  private final f0 a;

  /**
   * f0 is built from context before the context check.
   */
  public InterstitialAd(Context context)
  {
    this.a = new f0(context);
    r.a(context, "Context cannot be null");
  }

  public final Bundle getAdMetadata()
  {
    return this.a.a();
  }

  /**
   * value always goes to a first. It is also forwarded as p62 when it is one. A null value also
   * passes a null p62, and any other type leaves that unchanged.
   */
  public final void setAdListener(AdListener value)
  {
    this.a.a(value);
    if ((value != null) && ((value instanceof p62)))
    {
      this.a.a((p62)value);
      return;
    }
    if (value == null) {
      this.a.a((p62)null);
    }
  }

  /**
   * value must be non-null, since a() is called on it directly.
   */
  public final void loadAd(AdRequest value)
  {
    // Only the value built by the request's a() reaches f0, not the AdRequest itself.
    this.a.a(value.a());
  }

  public final void setAdMetadataListener(com.google.android.gms.ads.reward.AdMetadataListener value)
  {
    this.a.a(value);
  }

  public final void setRewardedVideoAdListener(com.google.android.gms.ads.reward.RewardedVideoAdListener value)
  {
    this.a.a(value);
  }

  public final void setAdUnitId(String value)
  {
    this.a.a(value);
  }

  public final void setImmersiveMode(boolean flag)
  {
    this.a.a(flag);
  }

  // the argument is ignored, true is always passed on
  public final void zzd(boolean flag)
  {
    this.a.b(true);
  }

  public final boolean isLoaded()
  {
    return this.a.b();
  }

  public final void show()
  {
    this.a.c();
  }
}
