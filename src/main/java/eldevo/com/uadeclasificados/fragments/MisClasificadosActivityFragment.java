/*
 * Lists the ads owned by the current user, oldest first. The query starts as soon as the view is
 * built, and a progress bar shows until the result arrives. A create button applies the same
 * email-verification check as the main menu before opening the creation screen. Tapping any row
 * opens the edit screen.
 */
package eldevo.com.uadeclasificados.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import eldevo.com.uadeclasificados.R;
import eldevo.com.uadeclasificados.activities.AltaClasificadoActivity;
import eldevo.com.uadeclasificados.activities.EditarClasificadoActivity;
import eldevo.com.uadeclasificados.adapters.MyAdAdapter;

import java.util.List;

public class MisClasificadosActivityFragment extends Fragment {


    /**
     * Both fields are read by the query callback, so they must be assigned before getClasificados
     * is called.
     */
    ListView ads;
    ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mis_clasificados, container, false);
        ads = (ListView)view.findViewById(R.id.listView);
        Button btn_alta = (Button)view.findViewById(R.id.mis_anuncios_altaclasif);
        btn_alta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assumes a logged-in user. A false cached "emailVerified" flag triggers a server
                // refresh, and the decision is made from the refreshed value. Only a fetch error
                // or a still-unverified email blocks the user, each with a toast.
                if(!ParseUser.getCurrentUser().getBoolean("emailVerified")){
                    ParseUser.getCurrentUser().fetchInBackground(new GetCallback<ParseObject>() {
                        @Override
                        public void done(ParseObject object, ParseException e) {
                            if (e != null) {
                                Toast.makeText(getContext(), "Error al actualizar tu usuario: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                            } else if(ParseUser.getCurrentUser().getBoolean("emailVerified")){
                                Intent altaClasifActivity = new Intent(getActivity(),AltaClasificadoActivity.class);
                                altaClasifActivity.putExtra("clean",true);
                                startActivity(altaClasifActivity);
                            }else{
                                Toast.makeText(getContext(),"Necesitas validar tu email antes de subir un clasificado!",Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }else {
                    Intent altaClasifActivity = new Intent(getActivity(), AltaClasificadoActivity.class);
                    altaClasifActivity.putExtra("clean", true);
                    startActivity(altaClasifActivity);
                }
            }
        });

        // Assigned before getClasificados runs, because its callback hides this bar.
        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
        TextView icono = (TextView)view.findViewById(R.id.mis_anuncios_icon);
        icono.setText(R.string.fa_archive);
        Typeface font = Typeface.createFromAsset( getActivity().getAssets(), "fontawesome.ttf" );
        icono.setTypeface(font);



        getClasificados();
        return view;
    }

    /**
     * Filters on the "usuario" field equal to the current user. Sorting by "fecha_inicio"
     * ascending puts the earliest start first, the opposite order from the category list.
     */
    public void getClasificados(){
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Clasificado");
        query.whereEqualTo("usuario",ParseUser.getCurrentUser());
        query.orderByAscending("fecha_inicio");
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> ads_list, ParseException e) {
                // The spinner is hidden on both outcomes. On error nothing is shown to the user
                // beyond the empty list.
                progressBar.setVisibility(View.GONE);
                if (e == null) {
                    ads.setAdapter(new MyAdAdapter(getActivity(), ads_list));
                    ads.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Every row starts the same intent, with no extras attached.
                            startActivity(new Intent(getActivity(), EditarClasificadoActivity.class));
                        }
                    });
                    Log.d("score", "Retrieved " + ads_list.size() + " scores");
                } else {
                    Log.d("score", "Error: " + e.getMessage());
                }
            }
        });
    }


}
