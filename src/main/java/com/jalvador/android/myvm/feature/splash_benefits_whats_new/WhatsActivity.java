/*
 * Shows a three-page walkthrough. A ViewPager supplies a phone image per page, while a shared
 * header, body text and icon outside the pager follow the selected page and fade as the user
 * drags. onCreate loads the string and typed arrays, draws page 0 and checks the first pip. After
 * that, the page listener keeps currentPage, the shared text and the pips in step. Leaving through
 * Back or the OK button calls PreferencesHelper.setWhatsNewVersion before closing. onDestroy
 * recycles the typed arrays, so they must not be read after it.
 */
package com.jalvador.android.myvm.feature.splash_benefits_whats_new;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jalvador.android.myvm.util.PreferencesHelper;
import com.jalvador.myvm.R;

public class WhatsActivity extends androidx.appcompat.app.AppCompatActivity implements BenefitsMarker {
  /**
   * Parallel to descriptions and iconArray: index i in each belongs to page i.
   */
  private String[] subtitles;

  private String[] descriptions;

  private RadioGroup pipsLayout;

  private ImageView iconView;

  private TextView headerText;

  private TextView bodyText;

  /**
   * Index of the selected page, read by updatePage and applyScrollFade. It is changed only in
   * onCreate and onPageSelected.
   */
  private int currentPage;

  /**
   * Obtained in onCreate and recycled in onDestroy, and must not be read after recycling.
   */
  TypedArray iconArray;

  TypedArray imageArray;

  /**
   * Redraws the shared header, body and icon from the arrays at currentPage. A missing icon
   * resource gives id 0, which clears the image.
   */
  private void updatePage() {
    headerText.setText(subtitles[currentPage]);
    bodyText.setText(descriptions[currentPage]);
    iconView.setImageResource(iconArray.getResourceId(currentPage, 0));
  }

  @Override
  public void onBackPressed() {
    // Saved before the back press finishes the activity, so both exits record the same preference.
    PreferencesHelper.INSTANCE.setWhatsNewVersion(getApplicationContext());
    super.onBackPressed();
  }

  public void onClickOkGotIt(View view) {
    // Records the same preference as the back path, then closes the activity.
    PreferencesHelper.INSTANCE.setWhatsNewVersion(getApplicationContext());
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_whats);
    ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
    WhatsActivity.WhatsPagerAdapter pagerAdapter = new WhatsActivity.WhatsPagerAdapter(this);
    viewPager.setAdapter(pagerAdapter);
    pipsLayout = (RadioGroup) findViewById(R.id.pips_layout);
    headerText = (TextView) findViewById(R.id.whats_new_item_header);
    bodyText = (TextView) findViewById(R.id.whats_new_item_text);
    iconView = (ImageView) findViewById(R.id.whats_small_icon);
    ImageView phoneFrame = (ImageView) findViewById(R.id.phone_frame);
    descriptions = getResources().getStringArray(R.array.whats_new_description_items);
    subtitles = getResources().getStringArray(R.array.whats_new_subtitle_items);
    iconArray = getResources().obtainTypedArray(R.array.whats_new_icons);
    imageArray = getResources().obtainTypedArray(R.array.whats_new_images);
    // Starting at 0 matches the pager's first page, so the first pip is checked to agree with it.
    currentPage = 0;
    updatePage();
    RadioButton childRadioButton = (RadioButton) pipsLayout.getChildAt(0);
    childRadioButton.setChecked(true);
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While dragging, position is the page at the left edge and positionOffset runs from 0 to
        // 1, so the current page's content fades out as the next page slides in.
        applyScrollFade(position, positionOffset);
      }

      @Override
      public void onPageSelected(int position) {
        // Set before applyScrollFade so the new page counts as current and is drawn at full alpha
        // (offset 0 gives 1 - 0 = 1).
        currentPage = position;
        applyScrollFade(position, 0.0F);
        // Assumes pipsLayout has a RadioButton child for every page index.
        RadioButton childRadioButton = (RadioButton) pipsLayout.getChildAt(position);
        childRadioButton.setChecked(true);
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });
  }

  @Override
  protected void onDestroy() {
    subtitles = null;
    descriptions = null;
    // Recycling hands the arrays back to the resource system. The fields are then nulled so any
    // later use fails at once.
    iconArray.recycle();
    iconArray = null;
    imageArray.recycle();
    imageArray = null;
    super.onDestroy();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  /**
   * Alpha follows the drag. When position is the current page, alpha is 1 - offset (offset 0.25
   * gives 0.75); otherwise alpha is the offset itself. Views not yet found leave alpha unchanged.
   */
  public void applyScrollFade(int position, float positionOffset) {
    // Either branch draws currentPage's content, not position's. Dragging back from page 1 to page
    // 0 gives position 0, which differs from currentPage 1; with offset 0.7, page 1's content
    // shows at alpha 0.7 and fades as the offset falls.
    if (position != currentPage) {
      if ((headerText != null) && (bodyText != null) && (iconView != null)) {
        updatePage();
        headerText.setAlpha(positionOffset);
        bodyText.setAlpha(positionOffset);
        iconView.setAlpha(positionOffset);
      }
    } else if ((headerText != null) && (bodyText != null) && (iconView != null)) {
      updatePage();
      headerText.setAlpha(1.0F - positionOffset);
      bodyText.setAlpha(1.0F - positionOffset);
      iconView.setAlpha(1.0F - positionOffset);
    }
  }

  @Override
  public void onAttachFragment(androidx.fragment.app.Fragment listener) {
    super.onAttachFragment(listener);
  }

  public class WhatsPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
    LayoutInflater inflater;

    WhatsPagerAdapter(Context context) {
      // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
      inflater = (LayoutInflater) context.getSystemService("layout_inflater");
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      // The inflated view doubles as the page key, which the identity check in isViewFromObject
      // relies on.
      View view = inflater.inflate(R.layout.fragment_whats, container, false);
      ImageView image = (ImageView) view.findViewById(R.id.phone_frame);
      // Each page shows imageArray's image at its own position, so imageArray needs at least
      // getCount() entries.
      image.setImageResource(imageArray.getResourceId(position, 0));
      container.addView(view);
      return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      // The cast needs fragment_whats to have a RelativeLayout root; any other root throws
      // ClassCastException.
      container.removeView((RelativeLayout) object);
    }

    @Override
    public int getCount() {
      // Fixed at three pages. subtitles, descriptions, both typed arrays and the pips are all
      // indexed by page, so each needs at least three entries.
      return 3;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      return view == object;
    }
  }
}
