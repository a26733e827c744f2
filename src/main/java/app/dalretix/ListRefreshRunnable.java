/*
 * Asks SearchFragment2's content adapter to focus the position it already records as focused,
 * which re-applies that item's focus whenever the runnable runs.
 */
package app.dalretix;

public final class ListRefreshRunnable implements Runnable {
    public final SearchFragment2.KindSelectListener target;

    public ListRefreshRunnable(SearchFragment2.KindSelectListener target) {
        this.target = target;
    }

    @Override
    public void run() {
        //刷新列表焦点
        target.fragment.contentAdapter.focusItem(target.fragment.contentAdapter.getFocusedPosition());
    }
}
