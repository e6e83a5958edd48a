/*
 * Shows a grid of sources as newspaper icons with titles, and alternates the icon tint between two
 * theme colours by position. Callers fill the public sources list. Binding reads that list by
 * position to set the title and the tint, and a tap posts a SourceClickEvent carrying the
 * LocalSource at the clicked position to the default EventBus. Theme colours are looked up through
 * resolveColorAttr on each bind.
 */
package app.main.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.news.core.data.model.LocalSource;

import app.ui.main.model.SourceItem;

import org.greenrobot.eventbus.EventBus;

import common.view.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import nl.sentongo.ireland.R;

public final class SourceAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context context;
    /**
     * Backing list for the count, binding and clicks. It starts empty and is public and non-final,
     * so callers may fill it or replace it.
     */
    public List<LocalSource> sources;

    public SourceAdapter(Context context) {
        this.context = context;
        sources = new ArrayList<>();
    }

    public final class SourceItemViewHolder extends RecyclerView.ViewHolder{

        public final TextView titleView;
        public final ImageView imageView;

        public SourceItemViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_source_title);
            imageView = itemView.findViewById(R.id.iv_source_image);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position is read at click time; it is NO_POSITION (-1) while the holder is
                    // being removed, and such a click opens nothing.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    SourceClickEvent sourceClickEvent = new SourceClickEvent(sources.get(getAdapterPosition()));
                    EventBus.getDefault().post(sourceClickEvent);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = ViewUtils.inflate(parent, R.layout.item_source, parent,false);
        return new SourceItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SourceItemViewHolder sourceItemHolder = (SourceItemViewHolder) holder;
        // The SourceItem wrapper is used here only to supply the displayed title.
        SourceItem sourceItem = new SourceItem(sources.get(position));
        // Show the source title
        sourceItemHolder.titleView.setText(sourceItem.getTitle());
        // Set the icon image and alternate its colour by position
        sourceItemHolder.imageView.setImageResource(R.drawable.sa_newspaper_36);
        ImageView imageView = sourceItemHolder.imageView;
        // Even positions get the primary tint and odd ones the tertiary: positions 0 and 2 are
        // primary, 1 and 3 tertiary. Both branches set a tint, so a recycled holder never keeps
        // its old colour. Because parity follows the adapter position, inserting one item flips
        // the colours of all later items on their next bind.
        if (position % 2 == 0){
            ImageViewCompat.setImageTintList(imageView, resolveColorAttr(R.attr.colorPrimaryIcon));
        } else {
            ImageViewCompat.setImageTintList(imageView, resolveColorAttr(R.attr.colorTertiaryIcon));
        }
    }

    @Override
    public int getItemCount() {
        return sources.size();
    }

    /**
     * Resolves a theme attribute to a colour list. resolveAttribute is called with resolveRefs
     * true, so it follows references, and the resulting resource id is loaded through
     * AppCompatResources, which can read colour selector files. Only resourceId is used, so the
     * attribute must point at a colour resource in the context's theme.
     */
    public final ColorStateList resolveColorAttr(int attrID) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(attrID, typedValue, true);
        return AppCompatResources.getColorStateList(context, typedValue.resourceId);
    }
}
