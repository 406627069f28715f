/*
 * Supplies a ViewPager with one fragment per news scenario, and builds the scenario list once in
 * the constructor. loadScenarios gets the channel list from Channel.putMcc for the configured
 * channel id and converts it through addScenarios. When that list is null or empty, it uses
 * ONewsSdk's scenario list instead. createFragment returns a GagsVideoListFragment for scenarios
 * whose getByte1() is 48 and a NewsBaseListFragment otherwise. setPrimaryItem and destroyItem
 * track the current fragment and the one at position 0.
 */
package com.cmcm.onews.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.cm.gags.fragment.GagsVideoListFragment;
import com.cmcm.onews.fragment.NewsBaseFragment;
import com.cmcm.onews.fragment.NewsBaseListFragment;
import com.cmcm.onews.model.Channel;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.sdk.ONewsSdk;
import com.cmcm.onews.util.ChannelConfig;
import com.cmcm.onews.util.ScenarioTitles;

import java.util.ArrayList;
import java.util.List;

public class NewsPageAdapter
      extends FragmentStatePagerAdapter {
  /**
   * getCount, getPageTitle, createFragment, getScenario and findTouPaiPosition all index into this
   * list.
   */
  private List<ONewsScenario> scenarios;

  @Override
  public Fragment getItem(int i) {
    return createFragment(i);
  }

  /**
   * Scenario subtype that carries a prebuilt fragment; createFragment hands that fragment back
   * instead of creating a new one.
   */
  private class VistualONewsScenario extends ONewsScenario {
    NewsBaseFragment fragment = null;
  }
  private Context context;
  /**
   * Channel id read from ChannelConfig; it is also passed to ScenarioTitles when page titles are
   * built.
   */
  private String channelId = "";
  /**
   * Fragment created for position 0; it is cleared again when the pager destroys that page.
   */
  private NewsBaseFragment firstFragment;

  public NewsPageAdapter(Context context,FragmentManager fm) {
    super(fm);
    this.context = context;
    loadScenarios();
  }

  private void loadScenarios() {
    this.channelId = ChannelConfig.getInstance(context).getChannelId();
    List<Channel> channel = Channel.putMcc(channelId);
    if (channel != null && !channel.isEmpty()) {
      addScenarios(channel);
      return;
    }
    scenarios = ONewsSdk.INSTANCE.getONewsScenarios();
  }

  /**
   * Turns each non-null channel's cell id, parsed as a byte, into a scenario in list order. A
   * scenario with getByte1() 48 is kept only when NewsSdk enables TouPai video. Byte.parseByte
   * throws NumberFormatException for ids that are not numeric or lie outside -128..127.
   */
  private void addScenarios(List<Channel> channel) {
    final boolean touPaiShow = NewsSdk.INSTANCE.isShowTouPaiVideo();
    boolean touPaiExist = false;
    for (int i = 0; i < channel.size(); i++) {
      Channel c = channel.get(i);
      if (c != null) {
        String id = c.putCellId();
        ONewsScenario cell = ONewsScenario.fromLowByte(Byte.parseByte(id));
        // The list is created lazily when the first non-null channel is converted.
        if (scenarios == null) {
          scenarios = new ArrayList<ONewsScenario>();
        }

        if (48 == cell.getByte1()) {
          if (touPaiShow) {
            touPaiExist = true;
          } else {
            continue;
          }
        }
        scenarios.add(cell);
      }
    }
    // insert the TouPai video channel at position 4 when it is enabled but missing
    if (touPaiShow && !touPaiExist) {
      ONewsScenario cell = ONewsScenario.fromBytes((byte) 1, (byte) 1, (byte) 48);
      // Example: with 3 scenarios the cell is appended at index 3; with 6 it goes to index 4 and
      // the rest shift right.
      if (scenarios.size() <= 4) {
        scenarios.add(cell);
      } else {
        scenarios.add(4, cell);
      }
    }

  }

  @Override
  public int getCount() {
    return scenarios.size();
  }

  @Override
  public CharSequence getPageTitle(int position) {
    ONewsScenario scenario = scenarios.get(position);
    return ScenarioTitles.getTitle(context, channelId, scenario);
  }

  @Override
  public void setPrimaryItem(@NonNull ViewGroup container, int position,
      @NonNull Object object) {
    // The cast holds because createFragment only returns NewsBaseFragment instances;
    // getCurrentFragment reads back the page the pager now shows.
    currentFragment = (NewsBaseFragment) object;
    super.setPrimaryItem(container, position, object);
  }

  private NewsBaseFragment currentFragment;

  public NewsBaseFragment getCurrentFragment() {
    return currentFragment;
  }

  public NewsBaseFragment createFragment(int position) {
    ONewsScenario scenario = scenarios.get(position);
    NewsBaseFragment fragment = scenario instanceof NewsPageAdapter.VistualONewsScenario ? ((NewsPageAdapter.VistualONewsScenario) scenario).fragment :
        48 == scenario.getByte1() ? GagsVideoListFragment.newInstance(scenario) : NewsBaseListFragment.newInstance(scenario);

    if ( position == 0 ) {
      firstFragment = fragment;
    }
    return fragment;
  }

  @Override
  @NonNull
  public Object instantiateItem(@NonNull ViewGroup container, int position) {
    Object o = super.instantiateItem(container, position);

    return o;
  }

  @Override
  public void destroyItem(@NonNull ViewGroup container, int position,
      @NonNull Object object) {
    // Clearing this keeps getFirstFragment from returning a fragment the state adapter has already
    // released.
    if (position == 0) firstFragment = null;
    super.destroyItem(container, position, object);

  }

  /**
   * Returns null for positions past the end; a negative position still reaches List.get and
   * throws.
   */
  public ONewsScenario getScenario(int position) {
    if (position >= scenarios.size()) {
      return null;
    }
    return scenarios.get(position);
  }

  public NewsBaseFragment getFirstFragment() {
    return firstFragment;
  }

  /**
   * Returns the index of the first scenario whose getByte1() is 48, or -1 when there is none.
   */
  public int findTouPaiPosition() {
    for (int i = 0; i < scenarios.size(); i++) {
      ONewsScenario oNewsScenario = scenarios.get(i);
      if (48 == oNewsScenario.getByte1())
        return i;
    }
    return -1;
  }


  /**
   * POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged instead of
   * reusing existing fragments.
   */
  @Override public int getItemPosition(@NonNull Object object) {
    return POSITION_NONE;
  }
}
