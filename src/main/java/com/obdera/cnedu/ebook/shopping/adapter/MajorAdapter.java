/*
 * Supplies cells for BookSection entries laid out three per row, each showing a name and two
 * divider views. getView reuses cells through MajorViewHolder, hides dividers by grid position,
 * and colors the entry whose id equals selectedId. setSelectedId only stores the id, so the new
 * color appears only when cells are bound again.
 */
package com.obdera.cnedu.ebook.shopping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.app.entity.BookSection;

import java.util.ArrayList;

public class MajorAdapter extends BaseAdapter {

    /**
     * Id of the highlighted entry; null matches nothing, because equals is called on each entry's
     * id, which therefore must be non-null.
     */
    private String selectedId;
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<BookSection> majors;

    public MajorAdapter(Context context, ArrayList<BookSection> majors) {
        this.context = context;
        this.majors = majors;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return this.majors == null ? 0 : this.majors.size();
    }

    @Override
    public Object getItem(int position) {
        return this.majors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MajorViewHolder holder = null;
        // A recycled cell already carries its holder in its tag, so the child lookups run only for
        // a newly inflated cell.
        if (convertView == null) {
            holder = new MajorViewHolder();
            convertView = this.inflater.inflate(R.layout.more_major_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.major_name);
            holder.line = convertView.findViewById(R.id.line);
            holder.bottomLine = convertView.findViewById(R.id.bottom_line);
            convertView.setTag(holder);
        } else {
            holder = (MajorViewHolder) convertView.getTag();
        }
        // 设置分割线控制
        if ((position + 1) % 3 == 0) {
            // (position + 1) % 3 == 0 picks positions 2, 5, 8 and so on, the last cell of each
            // group of three, whose line view is hidden.
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        // 设置底部分割线控制
        if (position >= (this.majors.size() / 3) * 3) {
            // Cells from (size / 3) * 3 onward form an incomplete last row: with 7 majors the
            // cutoff is 6, so only position 6 hides its bottom line; with 6 majors no cell hides
            // it.
            holder.bottomLine.setVisibility(View.GONE);
        } else {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }
        // Text and normal color are reset first because a recycled cell may still show a different
        // entry in the selected color.
        holder.name.setText(null);
        holder.name.setTextColor(this.context.getResources().getColor(
                R.color.more_major_item_normal));
        BookSection major = this.majors.get(position);
        holder.name.setText(major.getName());
        holder.name.setTag(major.getId());
        if (major.getId().equals(this.selectedId)) {
            holder.name.setTextColor(this.context.getResources().getColor(
                    R.color.selected_major));
        }
        return convertView;
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    static class MajorViewHolder {
        TextView name;
        View line;
        View bottomLine;
    }
}
