/*
 * Lists share targets, one row per SelectedApp with its icon and name, and sends one image file to
 * the app whose row is tapped. The path is fixed at construction and shared by every row. On a tap
 * it becomes a content URI under the authority "<package name>.files". Only the chosen package
 * receives the intent, and it is granted read access to that URI.
 */
package abix.rahmet.adapter;

import abix.rahmet.R;
import abix.rahmet.object.SelectedApp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

/**
 * One row per share target, icon and name. Tapping a row sends the file at path to that app.
 */
public class AppsAdapter extends ArrayAdapter<SelectedApp> {

    /**
     * Row layout used only when the list offers no recycled view.
     */
    private int resource;
    private String path;

    public AppsAdapter(Context context, int resource, ArrayList<SelectedApp> apps, String path) {
        super(context, resource, apps);
        this.resource = resource;
        this.path = path;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a null convertView is inflated, so every row must use the same layout.
        if (convertView == null) convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        final SelectedApp app = getItem(position);
        ((ImageView) convertView.findViewById(R.id.app_icon)).setImageDrawable(app.drawable);
        ((TextView) convertView.findViewById(R.id.app_name)).setText(app.name);
        // A fresh listener is set on each bind and replaces the previous item's listener, so a
        // recycled row sends to the app it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getUriForFile throws IllegalArgumentException when the path lies outside the
                // roots configured for this authority.
                Uri uri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".files", new File(path));
                // The read-permission flag lets the target open the URI without storage permission
                // of its own.
                Intent intent = new Intent(Intent.ACTION_SEND)
                        .setPackage(app.packageName)
                        .setType("image/*")
                        .putExtra(Intent.EXTRA_STREAM, uri)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                getContext().startActivity(intent);
            }
        });
        return convertView;
    }
}
