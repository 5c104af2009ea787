package android.support.v4.app;

import android.util.SparseArray;
import android.view.ViewGroup;

import com.yy.mobile.ui.widget.pager.IPagerFragment;

/**
 * A FragmentPagerAdapter of the app's pages ({@link IPagerFragment}): {@link #createPage(int)} makes the
 * page for a position, {@link #getPageAt(int)} returns the page that lives at a position. Each page is
 * told its position when it is made.
 */
public abstract class FixedPageFragmentAdapter extends FragmentPagerAdapter {

    private final SparseArray<IPagerFragment> pages = new SparseArray<>();

    public FixedPageFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    /** Makes the page for the position. */
    public abstract IPagerFragment createPage(int position);

    /** The page that lives at the position, or null. */
    public IPagerFragment getPageAt(int position) {
        return pages.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        IPagerFragment page = createPage(position);
        if (page != null) {
            page.setPosition(position);
        }
        return page;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        if (item instanceof IPagerFragment) {
            IPagerFragment page = (IPagerFragment) item;
            page.setPosition(position);
            pages.put(position, page);
        }
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        pages.remove(position);
        super.destroyItem(container, position, object);
    }
}
