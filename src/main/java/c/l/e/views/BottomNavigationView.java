/*
 * Builds a row of equal-width tabs from navigation config entries and tracks which tab is
 * selected. setNavigationItems turns each entry into a TabItem by its tab key. buildTabViews then
 * inflates one child view per TabItem, and selectTab walks the children and tabItems in step, so
 * both must keep the same length and order. A tap selects the tab first and then tells the
 * listener set through setOnItemClickListener. Each icon is loaded from a URL when one is given,
 * otherwise from the drawable chosen for that key.
 */
package c.l.e.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import c.l.e.entry.NavigationConfig;
import c.l.qs.R;

import java.util.ArrayList;
import java.util.List;

import app.common.ImageLoader;
import app.common.StringUtil;

public class BottomNavigationView extends LinearLayout {

    /**
     * Holds one entry per child view after buildTabViews; selectTab and getTabIndex index it by
     * child position.
     */
    protected List<TabItem> tabItems = new ArrayList<>();

    /**
     * Position of the tab last highlighted by selectTab.
     */
    private int selectedIndex = 0;

    /**
     * Colour ints resolved from app resources when the view is constructed, open to subclasses.
     */
    protected int selectedColor = getContext().getResources().getColor(R.color.appbox_main_color);
    protected int unselectedColor = getContext().getResources().getColor(R.color.grey_primary);

    private OnItemClickListener itemClickListener;

    /**
     * 初始化导航栏
     */
    public void setNavigationItems(List<NavigationConfig.DataBeanX.DataBean> setTabItem) {

        // The given list replaces the tabs; a null or empty one leaves the bar with none.
        tabItems.clear();
        if (setTabItem != null && setTabItem.size() != 0) {

            for (int i = 0; i < setTabItem.size(); i++) {

                // An entry whose key matches no case in addTab adds no tab, so a list of 5 with
                // one unknown key yields 4 tabs.
                addTab(setTabItem.get(i), i);

            }

        }

        // Runs even for an empty list, which removes any old child views.
        buildTabViews();

    }

    public BottomNavigationView(Context context) {

        this(context, null);

    }

    public BottomNavigationView(Context context, AttributeSet attrs) {

        super(context, attrs);

    }

    private void addTab(NavigationConfig.DataBeanX.DataBean tabItem, int index) {

        // The key picks the fallback drawables, and the entry's own selected/unselected strings
        // become the icon URLs. A switch on a null String key throws NullPointerException.
        switch (tabItem.getTabKey()) {

            case "key_first_page":

                TabItem firstItem = new TabItem(tabItem.getTabName(), R.drawable.tools, R.drawable.tools_narmal, tabItem.getSelectedRes(), tabItem.getUnSelectedRes());

                // The config index is stored here, but buildTabViews overwrites it with the tab's
                // list position.
                firstItem.index = tabItem.getIndex();
                firstItem.tabKey = tabItem.getTabKey();
                tabItems.add(firstItem);
                break;

            case "key_game_page":

                TabItem gameItem = new TabItem(tabItem.getTabName(), R.drawable.game, R.drawable.game_narmal, tabItem.getSelectedRes(), tabItem.getUnSelectedRes());

                gameItem.index = tabItem.getIndex();
                gameItem.tabKey = tabItem.getTabKey();
                tabItems.add(gameItem);
                break;

            case "key_joy_page":

                TabItem joyItem = new TabItem(tabItem.getTabName(), R.drawable.lottery, R.drawable.lottery_normal, tabItem.getSelectedRes(), tabItem.getUnSelectedRes());

                joyItem.index = tabItem.getIndex();
                joyItem.tabKey = tabItem.getTabKey();
                tabItems.add(joyItem);
                break;

            case "key_task_page":

                TabItem taskItem = new TabItem(tabItem.getTabName(), R.drawable.task, R.drawable.task_narmal, tabItem.getSelectedRes(), tabItem.getUnSelectedRes());

                taskItem.index = tabItem.getIndex();
                taskItem.tabKey = tabItem.getTabKey();
                tabItems.add(taskItem);
                break;

            case "key_my_page":

                TabItem myItem = new TabItem(tabItem.getTabName(), R.drawable.me, R.drawable.me_normal, tabItem.getSelectedRes(), tabItem.getUnSelectedRes());

                myItem.index = tabItem.getIndex();
                myItem.tabKey = tabItem.getTabKey();
                tabItems.add(myItem);
                break;

        }

    }

    protected void buildTabViews() {

        // Drops the old children so the child count matches tabItems again.
        removeAllViews();

        int index = 0;

        for (final TabItem item : tabItems) {

            // Inflated with no parent, so the view's size comes from the lp passed to addView
            // below.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.bottom_navaiigation_layout, null);

            item.iconView = view.findViewById(R.id.tab_image);

            item.textView = view.findViewById(R.id.tab_text);

            ((TextView) view.findViewById(R.id.tab_text)).setText(item.title);

            // Reassigns index to the list position, which the click handler and selectTab rely on.
            item.index = index;

            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Each listener captures its own item, so a tap on the third tab calls
                    // selectTab(2) and then the listener with 2.
                    selectTab(item.index);

                    if (itemClickListener != null) {

                        itemClickListener.onClick(item.index, item);
                    }
                }
            });

            // Weight 1 on every child splits the bar's width equally; for example, four tabs get a
            // quarter each.
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            lp.weight = 1;

            addView(view, lp);

            index++;

        }

        // The first tab starts selected after each rebuild. With no tabs, selectTab does nothing
        // because childCount is 0.
        selectTab(0);

    }

    public void selectTab(int index) {

        // Loops over the child count and reads tabItems at the same positions.
        int childCount = getChildCount();

        if (childCount > 0) {

            for (int i = 0; i < childCount; i++) {

                TabItem item = tabItems.get(i);

                // An index outside 0..childCount-1 leaves every tab shown as unselected.
                if (i == index) {

                    selectedIndex = i;
                    // A non-empty URL is loaded with the bundled drawable passed alongside it;
                    // otherwise the drawable is set directly.
                    if (StringUtil.isNotEmpty(item.selectedIconUrl)) {

                        ImageLoader.load(item.iconView, item.selectedIconUrl, item.selectedIconRes);

                    } else {

                        item.iconView.setImageResource(item.selectedIconRes);

                    }

                    item.textView.setSelected(true);

                } else {

                    if (StringUtil.isNotEmpty(item.unselectedIconUrl)) {

                        ImageLoader.load(item.iconView, item.unselectedIconUrl, item.unselectedIconRes);

                    } else {

                        item.iconView.setImageResource(item.unselectedIconRes);

                    }

                    item.textView.setSelected(false);

                }

            }

        }

    }

    /**
     * Maps a tab key to its position. An unknown key returns 0, which cannot be told apart from a
     * match on the first tab.
     */
    public int getTabIndex(String key) {

        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {

            if (tabItems.get(i).tabKey.equals(key)) {

                return i;
            }
        }
        return 0;
    }


    public void setOnItemClickListener(OnItemClickListener listener) {

        itemClickListener = listener;

    }

    /**
     * Called after selectTab has already updated the icons and labels.
     */
    public interface OnItemClickListener {

        void onClick(int index, TabItem item);
    }

    /**
     * Non-static inner class, so each TabItem holds a reference to its BottomNavigationView.
     */
    public class TabItem {

        public String title;

        /**
         * Remote icon URLs. When one is empty, the paired drawable id is used instead.
         */
        public String selectedIconUrl, unselectedIconUrl;

        public int selectedIconRes, unselectedIconRes;

        /**
         * View references filled in by buildTabViews; they stay null until then.
         */
        public ImageView iconView;

        public TextView textView;

        public int index;

        public String tabKey;

        public TabItem(String title, int selectedIconRes, int unselectedIconRes, String selectedIconUrl, String unselectedIconUrl) {

            this.title = title;

            this.selectedIconRes = selectedIconRes;

            this.unselectedIconRes = unselectedIconRes;

            this.selectedIconUrl = selectedIconUrl;

            this.unselectedIconUrl = unselectedIconUrl;
        }
    }
}
