/*
 * Shows one of two mipmap icons for a boolean checked state, cropped to fill the view. Every
 * constructor runs init, which applies the unchecked icon, so an icon is set from creation.
 */
package com.jalvino.smapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalvino.smapp.R;

public class ImageCheckBox extends ImageView{

  private boolean isChecked = false;

  public ImageCheckBox(Context context) {
    super(context);
    init();
  }

  public ImageCheckBox(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public ImageCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    setScaleType(ImageView.ScaleType.CENTER_CROP);
    setChecked(isChecked);
  }

  public void setChecked(boolean isChecked) {
    this.isChecked = isChecked;
    if(isChecked) {
      setImageResource(R.mipmap.icon_flod);
    }else {
      setImageResource(R.mipmap.icon_open);
    }
  }

  /**
   * Flips the stored state and swaps the icon, with the same result as setChecked(!isChecked).
   */
  public void toggle() {
    if(isChecked) {
      setImageResource(R.mipmap.icon_open);
      isChecked = false;
    }else {
      setImageResource(R.mipmap.icon_flod);
      isChecked = true;
    }
  }
}
