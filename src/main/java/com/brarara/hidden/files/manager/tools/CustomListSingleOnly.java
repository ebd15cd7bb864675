/*
 * Adapter for a folder listing: each name in web is resolved against ParentFolder and shown with
 * its title and an icon. Directories get the folder icon. Regular files get a 50 by 50 Picasso
 * load, with the generic file icon as placeholder.
 */
package com.brarara.hidden.files.manager.tools;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarara.hidden.files.manager.R;
import com.squareup.picasso.Picasso;

import java.io.File;

public class CustomListSingleOnly extends ArrayAdapter<String> {
    private final Activity context;
    private final String[] web;
    String ParentFolder;

    public CustomListSingleOnly(Activity context,
                                String[] web, String ParentFolder) {
        super(context, R.layout.elemento_carpeta, web);
        this.context = context;
        this.web = web;
        this.ParentFolder = ParentFolder;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // Inflated anew for each row; the recycled view argument is not reused.
        View rowView = inflater.inflate(R.layout.elemento_carpeta, null, true);
        TextView txtTitle = (TextView) rowView.findViewById(R.id.txt);
        txtTitle.setEllipsize(TextUtils.TruncateAt.START);
        txtTitle.setMaxLines(2);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.img);

        txtTitle.setText(web[position]);


        // A path that is neither a directory nor a file, such as one that no longer exists, leaves
        // the layout's image untouched.
        if (new File(ParentFolder+"/"+web[position]).isDirectory()) {

            imageView.setImageResource(R.mipmap.ico_folder);

        }
        else if(new File(ParentFolder+"/"+web[position]).isFile()){



            Picasso.with(context)
                    .load(new File(ParentFolder+"/"+web[position]))
                    .placeholder(R.mipmap.ico_file)
                    .resize(50, 50)
                    .into(imageView);
        }


        return rowView;
    }
}
