/*
 * Shows class entries in a RecyclerView. Each row has a cover image, course, class and school
 * names, and a start~end range. setRows stores the list and redraws it. The RecyclerView callbacks
 * pass to inflateViewHolder and bindViewHolder. Taps on the root, remark and record views all go
 * to one listener with the row's position, so the receiver tells them apart by the clicked view.
 */
package com.calneza.teacher_client_app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.easeui.GlideApp;
import com.calneza.teacher_client_app.R;
import com.calneza.teacher_client_app.bean.OrderClassList;
import com.calneza.teacher_client_app.listener.OnItemClickListener;

import java.util.List;

public class ClassManageAdapter extends RecyclerView.Adapter {

    private OnItemClickListener itemClickListener;
    private Context context;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public ClassManageAdapter(Context context) {
        this.context = context;
    }

    /**
     * Caches the views of one class_manage_fragment_item. The remark and record labels get no text
     * in bindViewHolder and only serve as extra click targets.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView coverImage;
        private TextView courseView;
        private TextView classView;
        private TextView schoolView;
        private TextView remarkView;
        private TextView recordView;
        private TextView dateView;
        private RelativeLayout rootLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.img_class);
            courseView = itemView.findViewById(R.id.tv_kecheng);
            classView = itemView.findViewById(R.id.tv_banji);
            schoolView = itemView.findViewById(R.id.tv_xuexiao);
            remarkView = itemView.findViewById(R.id.tv_bzzy);
            recordView = itemView.findViewById(R.id.tv_skjl);
            dateView = itemView.findViewById(R.id.tv_shangkeriqi);
            rootLayout = itemView.findViewById(R.id.manage_rl_root);
        }
    }

    public ViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view to parent itself.
        View v = LayoutInflater.from(context).inflate(R.layout.class_manage_fragment_item, parent, false);
        return new ViewHolder(v);
    }

    public void bindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Glide loads the image URL into the cover in the background and shows the launcher icon
        // until the image arrives. Loading into the same ImageView on a rebind replaces any
        // earlier request for that view, so a recycled row does not end up with the old row's
        // image.
        GlideApp.with(context).load(rows.get(position).getImageUrl()).placeholder(R.mipmap.ic_launcher).into(holder.coverImage);
        holder.courseView.setText(rows.get(position).getCourseName());
        holder.classView.setText(rows.get(position).getOrderclassName());
        holder.schoolView.setText(rows.get(position).getSchoolName());
        // Joins the two values with "~", so start A and end B show as "A~B". Because this is
        // string concatenation, a null value shows as the text "null".
        holder.dateView.setText(rows.get(position).getStartTime() + "~" + rows.get(position).getEndTime());

        // One listener is shared by three views. onItemClick receives the clicked view v, which is
        // how the receiver can tell a root tap from a remark or record tap. All three report the
        // same position.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(v, position);
            }
        };
        holder.rootLayout.setOnClickListener(listener);
        holder.remarkView.setOnClickListener(listener);
        holder.recordView.setOnClickListener(listener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates this adapter's ViewHolder.
        bindViewHolder((ClassManageAdapter.ViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // rows is only assigned in setRows, which must run before the RecyclerView asks for a
        // count.
        return rows.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * Holds the caller's list, not a copy. Later edits show only after a notify call.
     */
    private List<OrderClassList.DataBean.RowsBean> rows;

    /**
     * Swaps the whole list and redraws every row.
     */
    public void setRows(List<OrderClassList.DataBean.RowsBean> rows) {
        this.rows = rows;
        notifyDataSetChanged();
    }
}
