/*
 * Renders StudentParent records in the shared item_user row: the student's name, the relation as
 * the type label, the class, a rounded photo and a card badge chosen by card status. Views are
 * found once per holder and refilled on every bind, with badge visibility reset since rows are
 * reused. The border and name backgrounds then take theme-specific drawables whenever one with the
 * suffixed name exists.
 */
package com.dormenix.classface.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dormenix.classface.R;
import com.dormenix.classface.dao.StudentParent;
import com.dormenix.classface.entity.Constants;

import java.util.List;

public class UserAdapter extends RecyclerView.Adapter<UserAdapter.ViewHolder> {
    private Context context;
    /**
     * The caller's list, held by reference and only read here, so outside changes need a notify
     * call.
     */
    private List<StudentParent> lists;

    public UserAdapter(Context context, List<StudentParent> lists) {
        this.context = context;
        this.lists = lists;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_user, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        StudentParent parent = lists.get(position);
        holder.nameTV.setText(parent.getStudentName());
        // Unlike the student adapter, this one keeps the type label visible and fills it with the
        // relation text.
        holder.typeTv.setText(parent.getRelation());
        holder.contactTv.setText(parent.getClassName());
        // An empty or null card number hides the badge row entirely.
        if (TextUtils.isEmpty(parent.getAccessCardNumber())) {
            holder.llCard.setVisibility(View.GONE);
        } else {
            holder.llCard.setVisibility(View.VISIBLE);
            // 0 picks status1, 1 picks the plain drawable with card_status0, 2 picks status2, 3
            // picks status5, and any other code picks status6 with card_status. The suffix numbers
            // differ from the codes.
            switch (parent.getAccessCardStatus()) {
                case 0:
                    holder.tvCard.setBackgroundResource(R.drawable.shape_card_status1);
                    holder.tvCardStatus.setText(R.string.card_status1);
                    break;
                case 1:
                    holder.tvCard.setBackgroundResource(R.drawable.shape_card_status);
                    holder.tvCardStatus.setText(R.string.card_status0);
                    break;
                case 2:
                    holder.tvCard.setBackgroundResource(R.drawable.shape_card_status2);
                    holder.tvCardStatus.setText(R.string.card_status2);
                    break;
                case 3:
                    holder.tvCard.setBackgroundResource(R.drawable.shape_card_status5);
                    holder.tvCardStatus.setText(R.string.card_status5);
                    break;
                default:
                    holder.tvCard.setBackgroundResource(R.drawable.shape_card_status6);
                    holder.tvCardStatus.setText(R.string.card_status);
                    break;
            }
        }
        // default_user covers loading and failed loads, and corners use a fixed 15 px radius.
        Glide.with(context).load(parent.getImagePath()).error(R.mipmap.default_user).placeholder(R.mipmap.default_user)
                .apply(new RequestOptions().transform(new RoundedCorners(15)))
                .into(holder.picImg);
        // themed drawables are named after the base resource with the theme appended
        String theme = Constants.getTheme();
        // getResourceName returns the full "package:drawable/shape_blue_round" form. With theme
        // "2" the lookup is for "package:drawable/shape_blue_round_orange".
        int rid1 = context.getResources().getIdentifier(context.getResources().getResourceName(R.drawable.shape_blue_round) + theme, "drawable", context.getPackageName());
        int rid2 = context.getResources().getIdentifier(context.getResources().getResourceName(R.drawable.shape_name_bg) + theme, "drawable", context.getPackageName());
        // Only a found drawable, with a non-zero id, replaces the background. Otherwise the
        // layout's default remains.
        if (rid1 != 0)
            holder.llBorder.setBackgroundResource(rid1);
        if (rid2 != 0)
            holder.nameTV.setBackgroundResource(rid2);

    }

    @Override
    public int getItemCount() {
        // The list must be non-null, and an empty list yields no rows.
        return lists.size();
    }

    /**
     * Static, so holders keep no adapter reference. The lookups happen once per inflated view and
     * rely on item_user having each id.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTV;
        TextView typeTv;
        TextView contactTv;
        ImageView picImg;
        LinearLayout llBorder;
        LinearLayout llCard;
        TextView tvCard;
        TextView tvCardStatus;

        public ViewHolder(View v) {
            super(v);
            nameTV = v.findViewById(R.id.tv_item_name);
            contactTv = v.findViewById(R.id.tv_item_contact);
            typeTv = v.findViewById(R.id.tv_item_type);
            picImg = v.findViewById(R.id.img_item_person);
            llBorder = v.findViewById(R.id.llBorder);
            llCard = v.findViewById(R.id.ll_card);
            tvCard = v.findViewById(R.id.tv_card);
            tvCardStatus = v.findViewById(R.id.tv_card_status);
        }
    }
}
