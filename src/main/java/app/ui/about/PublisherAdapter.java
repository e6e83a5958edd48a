/*
 * Feeds a RecyclerView with one row per Publisher from the list given at construction.
 * onCreateViewHolder inflates the row layout and keeps its three text views in a
 * PublisherViewHolder. onBindViewHolder then fills each view by putting the publisher's name,
 * website or contact into a format string resource and rendering the result as HTML.
 */
package app.ui.about;

import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.data.entities.Publisher;

import java.util.List;

import nl.sentongo.ireland.R;

public final class PublisherAdapter extends RecyclerView.Adapter {

    public final Context context;
    /**
     * The caller's list itself is stored and read on each count and bind, so later changes to it
     * appear only after the caller notifies the adapter.
     */
    public final List<Publisher> publishers;

    public PublisherAdapter(Context context, List<Publisher> publishers) {
        this.context = context;
        this.publishers = publishers;
    }

    @Override public int getItemCount() {
        return publishers.size();
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only creates PublisherViewHolder instances.
        PublisherViewHolder holder = (PublisherViewHolder) viewHolder;

        holder.nameView.setText(formatText(context, R.string.settings_about_publisher_name, publishers.get(position).getName()));
        holder.websiteView.setText(formatText(context, R.string.settings_about_publisher_website, publishers.get(position).getWebsite()));
        holder.contactView.setText(formatText(context, R.string.settings_about_publisher_contact, publishers.get(position).getContact()));
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params while
        // RecyclerView attaches it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_publisher, parent, false);
        return new PublisherViewHolder(view);
    }

    public final Spanned formatText(Context context, int messageResId, String text) {
        // Fills the resource's placeholder with text, then turns the result into a Spanned.
        return HtmlCompat.fromHtml(context.getString(messageResId, text), HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    public final class PublisherViewHolder extends RecyclerView.ViewHolder {

        public PublisherViewHolder(View root) {
            super(root);

            // The three views are looked up once here, so binding a recycled row needs no further
            // searches.
            nameView = root.findViewById(R.id.tv_publisher_name);
            websiteView = root.findViewById(R.id.tv_publisher_website);
            contactView = root.findViewById(R.id.tv_publisher_contact);
        }

        public final TextView nameView;
        public final TextView websiteView;
        public final TextView contactView;
    }
}
