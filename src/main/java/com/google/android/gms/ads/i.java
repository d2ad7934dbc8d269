package com.google.android.gms.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.internal.r;
import com.google.android.gms.internal.ads.f0;
import com.google.android.gms.internal.ads.p62;

public final class i
{
  private final f0 a;

  /**
   * f0 is built from context before the context check.
   */
  public i(Context context)
  {
    this.a = new f0(context);
    r.a(context, "Context cannot be null");
  }

  public final Bundle a()
  {
    return this.a.a();
  }

  /**
   * value always goes to a first. It is also forwarded as p62 when it is one. A null value also
   * passes a null p62, and any other type leaves that unchanged.
   */
  public final void a(b_2 value)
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
  public final void a(d_2 value)
  {
    this.a.a(value.a());
  }

  public final void a(com.google.android.gms.ads.s.a_2 value)
  {
    this.a.a(value);
  }

  public final void a(com.google.android.gms.ads.s.d_2 value)
  {
    this.a.a(value);
  }

  public final void a(String value)
  {
    this.a.a(value);
  }

  public final void a(boolean flag)
  {
    this.a.a(flag);
  }

  // the argument is ignored, true is always passed on
  public final void b(boolean flag)
  {
    this.a.b(true);
  }

  public final boolean b()
  {
    return this.a.b();
  }

  public final void c()
  {
    this.a.c();
  }
}
