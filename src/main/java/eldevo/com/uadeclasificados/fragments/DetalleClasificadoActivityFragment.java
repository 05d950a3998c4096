/*
 * Shows one classified ad's details: onCreateView inflates the layout and binds its views, and
 * setClasificado(id) then fetches the "Clasificado" object with that id in the background and
 * fills them in. The callback writes into those views, so setClasificado must be called after
 * onCreateView has run. The contact button opens a dialog built from the mail and phone saved by
 * the last successful fetch.
 */
package eldevo.com.uadeclasificados.fragments;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.squareup.picasso.Picasso;

import eldevo.com.uadeclasificados.R;

public class DetalleClasificadoActivityFragment extends Fragment {
    TextView txtv_nombre;
    TextView txtv_precio;
    TextView txtv_descri;
    ImageView foto;
    Button contacto;

    /**
     * Filled by setClasificado's callback and read by dialog_contacto; both stay null until a
     * fetch succeeds.
     */
    String mail_contacto;
    String tel_contacto;

    public DetalleClasificadoActivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detalle_clasificado, container, false);
        Log.e("MSJ", "OncreateView ");
        txtv_nombre = (TextView) view.findViewById(R.id.detalle_nombre);
        txtv_precio = (TextView) view.findViewById(R.id.detalle_precio);
        txtv_descri = (TextView) view.findViewById(R.id.detalle_descripcion);
        foto = (ImageView) view.findViewById(R.id.detalle_imagen);
        contacto = (Button) view.findViewById(R.id.detalle_contacto);
        contacto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_contacto();
            }
        });
        return view;
    }

    /**
     * Loads the record by object id; on error only a log line is written and the views keep their
     * previous text.
     */
    public void setClasificado(String id) {
        Log.e("MSJ", "Objectid: " + id);
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Clasificado");
        query.getInBackground(id, new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject anuncio, ParseException e) {
                if (e == null) {
                    txtv_nombre.setText(anuncio.getString("name"));
                    // getDouble makes a whole price show with a decimal part, so a stored 1500
                    // reads "$ 1500.0".
                    txtv_precio.setText("$ " + anuncio.getDouble("precio"));
                    txtv_descri.setText(anuncio.getString("descripcion"));
                    mail_contacto = anuncio.getString("mail_contacto");
                    tel_contacto = anuncio.getString("tel_contacto");
                    ParseFile tiny_img = anuncio.getParseFile("tiny_img");
                    if (tiny_img != null) {
                        // The view's context: the activity is null once the user has left.
                        Picasso.with(foto.getContext())
                                .load(tiny_img.getUrl())
                                .into(foto);
                    }
                } else {
                    Log.e("MSJ", "Error al cargar clasif: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Builds a new untitled dialog on each press. The icon text is R.string.fa_user drawn with the
     * fontawesome.ttf asset font, and the mail and phone lines are set only when non-null and
     * non-empty, so otherwise the layout's own text stays.
     */
    private void dialog_contacto() {
        Dialog contactoDialog = new Dialog(getActivity());
        contactoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View opciones = getActivity().getLayoutInflater().inflate(R.layout.dialog_contacto, null);
        TextView con_icon = (TextView) opciones.findViewById(R.id.dialog_contacto_icon);
        TextView con_mail = (TextView) opciones.findViewById(R.id.dialog_contacto_mail);
        TextView con_tele = (TextView) opciones.findViewById(R.id.dialog_contacto_tel);

        con_icon.setText(R.string.fa_user);

        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome.ttf");
        con_icon.setTypeface(font);

        if (mail_contacto != null) if (!mail_contacto.isEmpty()) con_mail.setText(mail_contacto);
        if (tel_contacto != null) if (!tel_contacto.isEmpty()) con_tele.setText(tel_contacto);

        contactoDialog.setContentView(opciones);
        contactoDialog.show();
    }
}
