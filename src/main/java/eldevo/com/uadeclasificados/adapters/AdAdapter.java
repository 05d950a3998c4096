/*
 * Shows a list of Parse ad records as rows. For each row, getView copies the record's fields into
 * an Ad, inflates the adapter_ad layout and fills in the preview image, name and price. getItem
 * builds the same kind of Ad, so callers receive an Ad rather than the stored ParseObject. The
 * list given to the constructor is kept as the same reference, so getCount and getView always read
 * its current contents.
 */
package eldevo.com.uadeclasificados.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.parse.ParseFile;
import com.parse.ParseObject;
import com.squareup.picasso.Picasso;

import eldevo.com.uadeclasificados.R;
import eldevo.com.uadeclasificados.model.Ad;

import java.util.List;

/**
 * Adapter para los clasificados; la imagen se descarga
 * con Picasso.
 */
public class AdAdapter extends BaseAdapter{


    Context context;
    /**
     * Backing records, read by position; the list is kept as given, not copied.
     */
    private List<ParseObject> ads;


    public AdAdapter(Context context, List<ParseObject> ads_list) {
        this.context = context;
        this.ads = ads_list;
    }


    @Override
    public int getCount() {
        return ads.size();
    }

    @Override
    public Object getItem(int position) {
        ParseObject p_ad = ads.get(position);
        // A fresh Ad is built from the named Parse fields on every call, so two calls for the same
        // position return distinct objects.
        Ad ad = new Ad(p_ad.getObjectId(),p_ad.getString("name"),p_ad.getString("estado"),
                        p_ad.getLong("precio"),p_ad.getString("descripcion"),p_ad.getInt("nivel"),
                        p_ad.getDate("fecha_inicio"),p_ad.getDate("fecha_fin"),p_ad.getParseFile("tiny_img"));
        return ad;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ParseObject p_ad = ads.get(position);
        Ad ad = new Ad(p_ad.getObjectId(),p_ad.getString("name"),p_ad.getString("estado"),
                p_ad.getLong("precio"),p_ad.getString("descripcion"),p_ad.getInt("nivel"),
                p_ad.getDate("fecha_inicio"),p_ad.getDate("fecha_fin"),p_ad.getParseFile("tiny_img"));
        //inflar vista <ad>
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row view is inflated on every call, and no parent is passed to the inflater.
        View ad_view = inflater.inflate(R.layout.adapter_ad, null);
        //obtiene imagen con picasso y la descarga en el imageview
        ImageView imagen = (ImageView)ad_view.findViewById(R.id.imgv_ad_preview);
        ParseFile tiny_img = ad.getUrl_tiny_img();
        // Ads without a tiny_img file show the bundled noimage drawable; otherwise Picasso loads
        // the file's URL into the view in the background.
        if(tiny_img!=null)
            Picasso.with(context).load(tiny_img.getUrl()).into(imagen);
        else
            imagen.setImageResource(R.drawable.noimage);
        //obtiene y coloca el nombre
        TextView nombre = (TextView)ad_view.findViewById(R.id.txtv_ad_name);
        nombre.setText(ad.getName());
        //obtiene y coloca el precio
        TextView precio = (TextView)ad_view.findViewById(R.id.txtv_ad_price);
        // The price text is the dollar sign joined to getPrecio's value, so if getPrecio returns
        // 250 the row reads "$250".
        precio.setText("$"+ad.getPrecio());

        return ad_view;
    }
}
