package app.common;

/**
 * The first tab: a web page like the other X5 tabs.
 */
public class FirstFragment extends X5Fragment {

    @Override
    protected String getPageName() {
        return "p_first_fragment";
    }
}
