package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * Stand-in for the ad SDK's banner view. The ad service is not rebuilt here: a request is logged
 * and no ad is served, so the view stays empty and takes no height.
 */
public class AdView extends View {

  public AdView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), 0);
  }

  /** Requests a banner. */
  public void loadAd(AdRequest request) {
    Log.i("AdView", "Banner requested: " + request + ", none served");
  }
}
