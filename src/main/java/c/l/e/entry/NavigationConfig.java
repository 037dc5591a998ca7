package c.l.e.entry;

import java.io.Serializable;
import java.util.List;

/**
 * The navigation config answered by get_navigation_conf: the tabs, the drag view, the lottery and
 * red packet entries and the user. Field names are the JSON keys (parsed with Gson), and it is
 * handed to HomeActivity as the "navigationConfig" extra.
 */
public class NavigationConfig implements Serializable {

    private int preLoadAd;
    private DataBeanX data;

    public int getPreLoadAd() {
        return preLoadAd;
    }

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX implements Serializable {
        private String drag_view_url;
        private String drag_view_click_url;
        private String yaoyaole;
        private String red_url;
        private int red_count_time;
        private String user_id;
        private String create_time;
        private String gender;
        private List<DataBean> data;

        public String getDrag_view_url() {
            return drag_view_url;
        }

        public String getDrag_view_click_url() {
            return drag_view_click_url;
        }

        public String getYaoyaole() {
            return yaoyaole;
        }

        public String getRed_url() {
            return red_url;
        }

        public int getRed_count_time() {
            return red_count_time;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getGender() {
            return gender;
        }

        public List<DataBean> getData() {
            return data;
        }

        /**
         * One tab: its key (key_first_page, key_game_page, key_joy_page, key_task_page,
         * key_my_page), name, page URL and optional icon URLs.
         */
        public static class DataBean implements Serializable {
            private int index;
            private String tabKey;
            private String tabName;
            private String gameh5Url;
            private String selectedRes;
            private String unSelectedRes;

            public int getIndex() {
                return index;
            }

            public String getTabKey() {
                return tabKey;
            }

            public String getTabName() {
                return tabName;
            }

            public String getGameh5Url() {
                return gameh5Url;
            }

            public String getSelectedRes() {
                return selectedRes;
            }

            public String getUnSelectedRes() {
                return unSelectedRes;
            }
        }
    }
}
