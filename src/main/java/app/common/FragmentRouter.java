package app.common;

import android.os.Bundle;

import java.util.List;

import c.l.e.entry.NavigationConfig;

/**
 * Picks the fragment class of a tab by its key.
 */
public class FragmentRouter {

    /**
     * Puts the tab's page address (the bundle's "gameh5Url") under "url", which the fragments
     * read, and answers the class name for the tab at position: key_first_page FirstFragment,
     * key_game_page GameFragment, any other key X5Fragment.
     */
    public static String getFragmentName(List<NavigationConfig.DataBeanX.DataBean> tabDatas, int position, Bundle bundle) {
        bundle.putString("url", bundle.getString("gameh5Url"));
        String tabKey = tabDatas.get(position).getTabKey();
        if ("key_first_page".equals(tabKey)) {
            return FirstFragment.class.getName();
        } else if ("key_game_page".equals(tabKey)) {
            return GameFragment.class.getName();
        }
        return X5Fragment.class.getName();
    }
}
