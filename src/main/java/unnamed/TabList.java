package unnamed;

public class TabList extends TabPagerBase {

    /**
     * Tabs appear in the order they are added: TabItem(2), FragmentTab, then TabItem(1). setMode
     * runs before any tab is added.
     */
    public TabList(){
        setupTabs();
    }

    public final void setupTabs() {
        setMode(1);
        addTab(new TabItem(2));
        addTab(new FragmentTab());
        addTab(new TabItem(1));
    }
}
