/*
 * Lists log files by name and opens a tapped file in another app as plain text. Each bind attaches
 * a new click listener that holds that row's File. The listener builds a view intent whose URI
 * comes from the file provider or straight from the path, depending on the Android version.
 */
package com.dormenix.classface.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.dormenix.classface.R;

import java.io.File;

public class LogListAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Kept by reference and may be null, which getItemCount reports as zero rows.
     */
    private File[] files;

    public LogListAdapter(Context context, File[] files) {
        this.context = context;
        this.files = files;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VHItem(LayoutInflater.from(context).inflate(R.layout.item_log_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VHItem) {
            File file = files[position];
            ((VHItem) holder).nameTV.setText(file.getName());
            // The listener is replaced on every bind, so a reused row opens the file now at its
            // position, not the one it showed before.
            holder.itemView.setOnClickListener(new ItemClick(file));

        }
    }

    @Override
    public int getItemCount() {
        return files == null ? 0 : files.length;
    }

    private class VHItem extends RecyclerView.ViewHolder {
        private TextView nameTV;

        public VHItem(@NonNull View itemView) {
            super(itemView);
            nameTV = itemView.findViewById(R.id.name_tv);
        }
    }

    private class ItemClick implements View.OnClickListener {
        private File file;

        public ItemClick(File file) {
            this.file = file;
        }

        @Override
        public void onClick(View v) {
            try {
                Intent intent = new Intent();
                //设置intent的Action属性
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                // Android 7 and newer refuse a file URI handed to another app; the file provider
                // serves the shared storage the logs are in, and the viewer may read it.
                Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(context, context.getPackageName() + ".update.fileprovider", file) : Uri.fromFile(file);
                // Lets the viewing app read the content URI without a storage permission of its
                // own.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                //设置intent的data和Type属性。
                intent.setDataAndType(uri, "text/plain");
                //跳转
                context.startActivity(intent);
            } catch (Exception e) {
                // Failures, such as no app for text/plain or an authority or path the provider
                // cannot map, are only logged, and the tap does nothing.
                e.printStackTrace();
            }
        }
    }
}
