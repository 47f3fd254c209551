/*
 * Turns a list of History records into RecyclerView rows, each showing a name, a similarity
 * percentage with a progress bar, a time and two rounded Glide images. ViewHolder looks up the
 * row's views once per inflated row, and onBindViewHolder refills them for each position as rows
 * are recycled. The adapter reads the very list passed to its constructor. setHistoryList refills
 * that same list in place and then redraws everything.
 */
package com.dormenix.classface.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dormenix.classface.R;
import com.dormenix.classface.dao.History;
import com.dormenix.classface.entity.Constants;
import com.zhy.changeskin.SkinManager;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {
    private Context context;
    private List<History> historyList;
    /**
     * Corner radius in pixels for both images. The 15 is overwritten in the constructor by the
     * dimension, which is already in pixels and is truncated by the int cast.
     */
    int radius = 15;

    public HistoryAdapter(Context context, List<History> historyList) {
        this.context = context;
        this.historyList = historyList;
        radius = (int) context.getResources().getDimension(R.dimen.dp_10);
    }

    @NonNull
    @Override
    public HistoryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_history, parent, false);
        return new HistoryAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryAdapter.ViewHolder holder, int position) {
        History history = historyList.get(position);
        // Both visibilities are reset on every bind because holders are reused, so each row shows
        // the llFace block and hides llIc.
        holder.llFace.setVisibility(View.VISIBLE);
        holder.llIc.setVisibility(View.GONE);
        holder.nameTV.setText(history.getName());
        // The value is truncated toward zero, not rounded: a similarity of 87.9 gives 87, which is
        // shown as "87%" and also used as the bar's progress.
        int simInt = Float.valueOf(history.getSimilarity()).intValue();
        String simStr = String.valueOf(simInt) + "%";
        holder.scoreTv.setText(simStr);

        // progress drawable follows the current theme
        if (Constants.THEME.equals("2")) {
            holder.pb.setProgressDrawable(context.getDrawable(R.drawable.progressbar_orange));
        } else if (Constants.THEME.equals("3")) {
            holder.pb.setProgressDrawable(context.getDrawable(R.drawable.progressbar_green));
        } else {
            holder.pb.setProgressDrawable(context.getDrawable(R.drawable.progressbar));
        }
        holder.pb.setProgress(simInt);
        holder.timeTv.setText(history.getTime());
        // The libPath image goes to perImg and the takePath image to showImg. The same default
        // mipmap stands in while loading and on failure.
        Glide.with(context).load(history.getLibPath()).error(R.mipmap.teacher_def).placeholder(R.mipmap.teacher_def)
                .apply(new RequestOptions().transform(new RoundedCorners(radius)))
                .into(holder.perImg);

        Glide.with(context).load(history.getTakePath()).error(R.mipmap.teacher_def).placeholder(R.mipmap.teacher_def)
                .apply(new RequestOptions().transform(new RoundedCorners(radius)))
                .into(holder.showImg);
    }

    @Override
    public int getItemCount() {
        return historyList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTV;
        TextView nameTVIC;
        TextView scoreTv;
        TextView timeTv;
        TextView typeTv;
        ImageView perImg;
        ImageView perImgIc;
        ImageView showImg;
        ProgressBar pb;
        LinearLayout llFace, llIc;
        TextView icTv;

        public ViewHolder(View v) {
            super(v);
            // Runs once per new holder rather than on every bind, since RecyclerView creates
            // holders only when it needs another view.
            SkinManager.getInstance().injectSkin(v);
            nameTV = v.findViewById(R.id.tv_his_name);
            nameTVIC = v.findViewById(R.id.tv_his_name_ic);
            scoreTv = v.findViewById(R.id.tv_his_score);
            timeTv = v.findViewById(R.id.tv_his_time);
            typeTv = v.findViewById(R.id.tv_his_type);
            perImg = v.findViewById(R.id.img_his_person);
            perImgIc = v.findViewById(R.id.img_his_person_ic);
            showImg = v.findViewById(R.id.img_his_showpic);
            pb = v.findViewById(R.id.pro_his_score);
            llFace = v.findViewById(R.id.ll_his_face);
            llIc = v.findViewById(R.id.ll_his_ic);
            icTv = v.findViewById(R.id.tv_his_ic);
        }
    }

    /**
     * Clears and refills the constructor's list instead of replacing the reference, so the
     * caller's list changes too. notifyDataSetChanged then rebinds all visible rows.
     */
    public void setHistoryList(List<History> recordInfos) {
        historyList.clear();
        historyList.addAll(recordInfos);
        notifyDataSetChanged();
    }
}
