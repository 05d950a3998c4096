/*
 * Renders a list of Parse ad records into rows using the adapter_mi_ad layout. getView copies each
 * record's fields into an Ad, then fills in the image, name and price. A record with no tiny_img
 * file gets the noimage drawable. getItem returns the raw ParseObject, and getItemId returns the
 * position, so callers can reach any field of the record directly.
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

public class MyAdAdapter extends BaseAdapter{

    Context context;
    private List<ParseObject> ads;



    public MyAdAdapter(Context context, List<ParseObject> ads_list) {
        this.context = context;
        this.ads = ads_list;
    }


    @Override
    public int getCount() {
        return ads.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the stored ParseObject itself, not an Ad, so callers must cast to ParseObject.
        return ads.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so the third row has id 2.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ParseObject p_ad = ads.get(position);
        // The Ad built here is read only for tiny_img, name and price in this row.
        Ad ad = new Ad(p_ad.getObjectId(),p_ad.getString("name"),p_ad.getString("estado"),
                p_ad.getLong("precio"),p_ad.getString("descripcion"),p_ad.getInt("nivel"),
                p_ad.getDate("fecha_inicio"),p_ad.getDate("fecha_fin"),p_ad.getParseFile("tiny_img"));
        //inflar vista <ad>
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View ad_view = inflater.inflate(R.layout.adapter_mi_ad, null);
        //obtiene imagen con picasso y la descarga en el imageview
        ImageView imagen = (ImageView)ad_view.findViewById(R.id.imgv_ad_preview);
        ParseFile tiny_img = ad.getUrl_tiny_img();
        // Picasso fetches the file by its URL in the background; without a file, the placeholder
        // drawable is set instead.
        if(tiny_img!=null)
            Picasso.with(context).load(tiny_img.getUrl()).into(imagen);
        else
            imagen.setImageResource(R.drawable.noimage);
        //obtiene y coloca el nombre
        TextView nombre = (TextView)ad_view.findViewById(R.id.txtv_ad_name);
        nombre.setText(ad.getName());
        //obtiene y coloca el precio
        TextView precio = (TextView)ad_view.findViewById(R.id.txtv_ad_price);
        // If getPrecio returns 250, the label reads "$250".
        precio.setText("$"+ad.getPrecio());


        return ad_view;
    }
}
