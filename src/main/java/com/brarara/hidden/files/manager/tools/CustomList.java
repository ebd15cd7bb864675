/*
 * Adapter that shows one row per file name in web; each file's path is ParentFolder, a slash, then
 * the name. getView chooses a placeholder icon and a thumbnail route from the file extension.
 * Video, GIF and JPG/PNG rows also get a bitmap made by obtiene_thumb_video or
 * obtiene_imagen_fichero, and every row gets a 50 by 50 Picasso request into the same image view.
 * Rows are built from scratch on each call.
 */
package com.brarara.hidden.files.manager.tools;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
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

import org.apache.commons.io.FilenameUtils;

public class CustomList extends ArrayAdapter<String> {
    private final Activity context;
    private final String[] web;
    /**
     * Set once in the constructor and joined to every name to form that row's file path.
     */
    String ParentFolder;

    public CustomList(Activity context,
                      String[] web, String ParentFolder) {
        super(context, R.layout.elemento_fichero, web);
        this.context = context;
        this.web = web;
        this.ParentFolder = ParentFolder;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // A new row is inflated on every call and the recycled view argument is ignored, so
        // nothing from an earlier row carries over.
        View rowView = inflater.inflate(R.layout.elemento_fichero, null, true);
        TextView txtTitle = (TextView) rowView.findViewById(R.id.txt);
        // Long names are cut at the start, which keeps the end of the name and its extension
        // visible within two lines.
        txtTitle.setEllipsize(TextUtils.TruncateAt.START);
        txtTitle.setMaxLines(2);
        final ImageView imageView = (ImageView) rowView.findViewById(R.id.img);




        txtTitle.setText(web[position]);



        try{

            // For example, clip.mp4 gives mp4. Matching is exact and case-sensitive, so CLIP.MP4
            // falls through to the generic icon, and a name with no dot gives an empty string.
            String ext = FilenameUtils.getExtension(ParentFolder+"/"+web[position]);


            if(ext.equals("mp4")){

                // The thread only posts a Runnable, so the thumbnail is still made on the UI
                // thread. position is final because the Runnable reads it later.
                Thread thread = new Thread() {

                    @Override
                    public void run() {
                        try {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    Bitmap thumb= obtiene_thumb_video(ParentFolder+"/"+web[position]);

                                    imageView.setImageBitmap(thumb);

                                }
                            });
                        } catch (Exception e) {
                        }
                    }
                };

                thread.start();



                // Picasso shows the video placeholder while its own request runs. Both this
                // request and the posted bitmap write to imageView, and the row shows whichever
                // finishes last.
                Picasso.with(context)
                        .load(new File(ParentFolder+"/"+web[position]))
                        .resize(50, 50)
                        .placeholder(R.mipmap.ico_file_video)
                        .into(imageView);

            }

            else if(ext.equals("mp3") || ext.equals("ogg") || ext.equals("wav")){


                // Audio rows get no extra bitmap, only the Picasso request with the audio
                // placeholder.
                Picasso.with(context)
                        .load(new File(ParentFolder+"/"+web[position]))
                        .resize(50, 50)
                        .placeholder(R.mipmap.ico_file_audio)
                        .into(imageView);

            }

            else if(ext.equals("gif")){


                Thread thread = new Thread() {

                    @Override
                    public void run() {
                        try {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    Bitmap image = obtiene_imagen_fichero(ParentFolder+"/"+web[position]);

                                    imageView.setImageBitmap(image);

                                }
                            });
                        } catch (Exception e) {
                        }
                    }
                };

                thread.start();




                Picasso.with(context)
                        .load(new File(ParentFolder+"/"+web[position]))
                        .resize(50, 50)
                        .placeholder(R.mipmap.ico_file_gif)
                        .into(imageView);

            }

            else if(ext.equals("jpg") || ext.equals("png")){


                Thread thread = new Thread() {

                    @Override
                    public void run() {
                        try {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    Bitmap image = obtiene_imagen_fichero(ParentFolder+"/"+web[position]);

                                    imageView.setImageBitmap(image);

                                }
                            });
                        } catch (Exception e) {
                        }
                    }
                };

                thread.start();




                Picasso.with(context)
                        .load(new File(ParentFolder+"/"+web[position]))
                        .resize(50, 50)
                        .placeholder(R.mipmap.ico_file_image)
                        .into(imageView);

            }

            else{


                // Any other extension, including an empty one, gets the generic file placeholder.
                Picasso.with(context)
                        .load(new File(ParentFolder+"/"+web[position]))
                        .resize(50, 50)
                        .placeholder(R.mipmap.ico_file)
                        .into(imageView);

            }

        }catch (Exception e){

            // A failure here only loses the icon; the row is still returned with its title set.
            e.printStackTrace();
        }





        return rowView;
    }







    /**
     * Decodes an image at a quarter of its width and height, so a 4000 by 3000 photo comes back at
     * about 1000 by 750, a sixteenth of the pixels. The first decodeFile call reads only the
     * bounds and returns no bitmap. Returns null when the file cannot be decoded.
     */
    public Bitmap obtiene_imagen_fichero(String ruta){


        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(ruta, options);
        options.inSampleSize = 4;
        options.inJustDecodeBounds = false;

        Bitmap bitmap = BitmapFactory.decodeFile(ruta, options);

        return bitmap;
    }




    /**
     * Takes a micro-kind frame from the video, then centre-crops it to 50 by 50. Returns null when
     * no frame can be taken, and setImageBitmap then leaves the view empty.
     */
    public Bitmap obtiene_thumb_video(String ruta){


        Bitmap bitmapVideo = ThumbnailUtils.createVideoThumbnail(ruta,
                MediaStore.Images.Thumbnails.MICRO_KIND);

        // Verificamos que tenemos el bitmapVideo con la imagen del video
        if (bitmapVideo != null){

            Bitmap estaticVideo = ThumbnailUtils.extractThumbnail(bitmapVideo, 50, 50);


            return estaticVideo;
        }

        return null;
    }


}
