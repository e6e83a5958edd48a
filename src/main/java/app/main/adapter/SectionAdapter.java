/*
 * Lays out the home screen as a vertical list of sections: the first row is a menu grid and all
 * later rows are source grids. Each row holds a nested RecyclerView. Binding gives that inner list
 * a GridLayoutManager whose column count comes from integer resources for the current orientation,
 * attaches one of two adapters made in the constructor, and joins it to a shared view pool. The
 * same MenuItemAdapter and SourceAdapter instances go to every row of their kind, so a change to
 * their lists shows in all those rows. Edit buttons get a SectionClick listener by section kind.
 */
package app.main.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.news.core.ui.home.model.HomeItem;

import common.view.ViewUtils;

import java.util.List;

import nl.sentongo.ireland.R;

public final class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list is kept as given, not copied. Its size sets the row count, and position 0
     * is always treated as the menu section.
     */
    public final List<HomeItem> items;
    /**
     * Created once and attached to every menu row. It is public and non-final, so callers can
     * reach it to fill its items or replace it.
     */
    public MenuItemAdapter menuAdapter;
    /**
     * Created once and attached to every source row, so all source rows show the same sources
     * list.
     */
    public SourceAdapter sourceAdapter;
    public final Context context;
    public final RecyclerView.RecycledViewPool viewPool;
    /**
     * View type for position 0; every other position uses type 1, the source sections.
     */
    private static final int MENU_ITEM = 0;

    public SectionAdapter(List<HomeItem> sections, Context context) {
        this.items = sections;
        this.context = context;
        // viewPool lets the nested RecyclerViews of every section
        // share the same ViewHolders
        viewPool = new RecyclerView.RecycledViewPool();
        menuAdapter = new MenuItemAdapter(context);
        sourceAdapter = new SourceAdapter(context);
    }

    /**
     * Holder for a source section: its heading, its edit icon and the nested grid of sources.
     */
    public final class SourceViewHolder extends RecyclerView.ViewHolder{
        public final TextView titleView;
        public final ImageView editButton;
        public final RecyclerView sourcesRecyclerView;

        public SourceViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_sources_title);
            editButton = itemView.findViewById(R.id.iv_edit_source);
            sourcesRecyclerView = itemView.findViewById(R.id.rv_sources);
        }
    }

    /**
     * Holder for the menu section: its heading, its edit icon and the nested grid of menu items.
     */
    public final class MenuViewHolder extends RecyclerView.ViewHolder{
        public final TextView titleView;
        public final ImageView editButton;
        public final RecyclerView menuRecyclerView;

        public MenuViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_menu_title);
            editButton = itemView.findViewById(R.id.iv_edit_menu);
            menuRecyclerView = itemView.findViewById(R.id.rv_menu);
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on position. With three sections, position 0 gets MENU_ITEM and
        // positions 1 and 2 get type 1, so there is at most one menu row.
        return position == 0 ? MENU_ITEM : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Any type other than MENU_ITEM gets a source holder, matching the default branch in
        // onBindViewHolder.
        if (viewType == MENU_ITEM) {
            View v = ViewUtils.inflate(parent, R.layout.recycler_menu, parent,false);
            holder = new MenuViewHolder(v);
        } else {
            View v = ViewUtils.inflate(parent, R.layout.recycler_source, parent,false);
            holder = new SourceViewHolder(v);
        }
        return holder;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The orientation is read on every bind, so rows bound after a rotation pick up the new
        // column count.
        int orientation = context.getResources().getConfiguration().orientation;
        int itemsPerRow;
        switch (holder.getItemViewType()) {
            case MENU_ITEM:
                // Binding is skipped when the holder's class does not match its view type.
                if (!(holder instanceof MenuViewHolder)) return;
                HomeItem menuSection = items.get(position);
                MenuViewHolder menuViewHolder = (MenuViewHolder) holder;
                menuViewHolder.titleView.setText(menuSection.getTitle());
                // Change span count based on orientation
                itemsPerRow = context.getResources().getInteger(R.integer.menu_items_per_row_portrait);
                // The portrait value read just above is the fallback. An orientation reported as
                // neither portrait nor landscape, such as ORIENTATION_UNDEFINED, still gets the
                // portrait column count.
                switch (orientation) {
                    case Configuration.ORIENTATION_PORTRAIT:
                        itemsPerRow = context.getResources().getInteger(R.integer.menu_items_per_row_portrait);
                        break;
                    case Configuration.ORIENTATION_LANDSCAPE:
                        itemsPerRow = context.getResources().getInteger(R.integer.menu_items_per_row_landscape);
                        break;
                }
                // A new manager is built on each bind and replaces whatever the recycled inner
                // list had. With 4 per row, for example, 9 menu items fill rows of 4, 4 and 1.
                GridLayoutManager menuGridLayoutManager = new GridLayoutManager(menuViewHolder.menuRecyclerView.getContext(), itemsPerRow);
                menuViewHolder.menuRecyclerView.setLayoutManager(menuGridLayoutManager);
                menuViewHolder.menuRecyclerView.setAdapter(menuAdapter);
                // Joins the inner list to the pool made in the constructor, which the source grids
                // also use.
                menuViewHolder.menuRecyclerView.setRecycledViewPool(viewPool);
                // The listener is set again on every bind because the holder may have served
                // another row before.
                menuViewHolder.editButton.setOnClickListener(SectionClick.MENU);

                break;
            default:
                if (!(holder instanceof SourceViewHolder)) return;
                // Each source row shows its own section title, but the grid contents come from the
                // shared sourceAdapter.
                HomeItem sourceSection = items.get(position);
                SourceViewHolder sourceViewHolder = (SourceViewHolder) holder;
                sourceViewHolder.titleView.setText(sourceSection.getTitle());
                // Change span count based on orientation
                itemsPerRow = context.getResources().getInteger(R.integer.source_items_per_row_portrait);
                switch (orientation) {
                    case Configuration.ORIENTATION_PORTRAIT:
                        itemsPerRow = context.getResources().getInteger(R.integer.source_items_per_row_portrait);
                        break;
                    case Configuration.ORIENTATION_LANDSCAPE:
                        itemsPerRow = context.getResources().getInteger(R.integer.source_items_per_row_landscape);
                        break;
                }
                // The column count follows the same rule as the menu grid but is read from the
                // source resources.
                GridLayoutManager sourceGridLayoutManager = new GridLayoutManager(sourceViewHolder.sourcesRecyclerView.getContext(), itemsPerRow);
                sourceViewHolder.sourcesRecyclerView.setLayoutManager(sourceGridLayoutManager);
                sourceViewHolder.sourcesRecyclerView.setAdapter(sourceAdapter);
                sourceViewHolder.sourcesRecyclerView.setRecycledViewPool(viewPool);
                // Source rows get SectionClick.SOURCE, while the menu row gets SectionClick.MENU.
                sourceViewHolder.editButton.setOnClickListener(SectionClick.SOURCE);
                break;
        }
    }
}
