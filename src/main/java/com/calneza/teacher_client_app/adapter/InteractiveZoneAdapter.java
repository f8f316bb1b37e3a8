/*
 * Binds the interactive-zone student list: a caller hands in a list through setStudents,
 * RecyclerView asks for a holder per visible row, and bindViewHolder fills it from the row's bean,
 * loading the head image with Glide as a circle. Clicks go to the OnItemClickListener with the
 * position captured when the row was bound.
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

import com.bumptech.glide.request.RequestOptions;
import com.hyphenate.easeui.GlideApp;
import com.calneza.teacher_client_app.R;
import com.calneza.teacher_client_app.bean.InteractiveZoneBean;
import com.calneza.teacher_client_app.listener.OnItemClickListener;
import com.calneza.teacher_client_app.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per student with the parent: head image, the parent's name (the teacher's remark when
 * set), the student's name and a rename button. The row and the button report to one listener,
 * told apart by the view's id (interactive_zone_root_view, change_parent_name_btn).
 */
public class InteractiveZoneAdapter extends RecyclerView.Adapter {

    /**
     * May stay null; clicks are then dropped.
     */
    private OnItemClickListener itemClickListener;
    private Context context;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public InteractiveZoneAdapter(Context context) {
        this.context = context;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rootLayout;
        private ImageView headView;
        private TextView parentView;
        private TextView studentView;
        private TextView renameView;

        public ViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.interactive_zone_root_view);
            headView = itemView.findViewById(R.id.img_parent_head);
            parentView = itemView.findViewById(R.id.tv_parent_name);
            studentView = itemView.findViewById(R.id.tv_zone_student_name);
            renameView = itemView.findViewById(R.id.change_parent_name_btn);
        }
    }

    public ViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the layout's params are resolved against it.
        View v = LayoutInflater.from(context).inflate(R.layout.interactive_zone_item, parent, false);
        return new ViewHolder(v);
    }

    public void bindViewHolder(@NonNull ViewHolder holder, final int position) {
        InteractiveZoneBean.DataBean.RowsBean row = students.get(position);
        // A new Glide load into the same ImageView replaces the one started for the row's earlier
        // data when the holder is recycled.
        GlideApp.with(context).load(row.getHeadImg()).placeholder(R.mipmap.default_head_img)
                .apply(RequestOptions.circleCropTransform()).into(holder.headView);
        // The remark the teacher gave the parent goes before the parent's own name.
        if (CommonUtils.isNotEmpty(row.getPar_rename())) {
            holder.parentView.setText(row.getPar_rename());
        } else {
            holder.parentView.setText(row.getParentName());
        }
        holder.studentView.setText(row.getStudentName());
        // One listener object serves both views of the row and captures the position at bind time;
        // whichever of the root or the button was tapped is passed as v.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position);
                }
            }
        };
        holder.rootLayout.setOnClickListener(listener);
        holder.renameView.setOnClickListener(listener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only makes this adapter's ViewHolder.
        bindViewHolder((InteractiveZoneAdapter.ViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return students.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * Starts empty, so getItemCount is 0 before the first setStudents.
     */
    private List<InteractiveZoneBean.DataBean.RowsBean> students = new ArrayList<>();

    public void setStudents(List<InteractiveZoneBean.DataBean.RowsBean> students) {
        // The list is kept by reference, and notifyDataSetChanged redraws every row, so calling
        // this again is also the way to show later changes to the same list.
        this.students = students;
        notifyDataSetChanged();
    }
}
