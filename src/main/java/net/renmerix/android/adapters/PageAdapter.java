/*
 * Lists Page titles in a RecyclerView. Each page_item row gets its page's title on bind, and a tap
 * passes that Page to the OnEventItems callback given to the constructor. The rows follow the
 * order and size of the list the adapter was built with.
 */
package net.renmerix.android.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.renmerix.android.R;
import net.renmerix.android.model.Page;

public class PageAdapter extends RecyclerView.Adapter<PageAdapter.ViewHolder> {

    /**
     * Held by reference and read by position at bind time; getItemCount returns its size.
     */
    ArrayList<Page> pages;
    OnEventItems onEventItems;
    FragmentActivity activity;


    public interface OnEventItems {
        public void onClick(Page item);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_title;

        public ViewHolder(View itemView) {
            super(itemView);

            txt_title = itemView.findViewById(R.id.txt_title);
        }
    }

    public PageAdapter(ArrayList<Page> pages, FragmentActivity activity, OnEventItems onEventItems) {

        this.pages = pages;
        this.activity = activity;
        this.onEventItems = onEventItems;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.page_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        setPageData(holder,position);
    }

    private void setPageData(ViewHolder holder, int position) {

        Page page = pages.get(position);

        holder.txt_title.setText(page.getTitle());

        // The listener is replaced on each bind and captures the page for this position, so a
        // recycled row never reports the page it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEventItems.onClick(page);
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty list gives no rows.
        return pages.size();
    }


}
