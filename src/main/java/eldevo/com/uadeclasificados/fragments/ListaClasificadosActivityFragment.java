/*
 * Shows the classified ads of one category. Once the view exists, the hosting code calls
 * setCategoria with a category key. The category is looked up in the Database singleton, its name
 * and icon glyph fill the header, and getClasificados loads that category's "Clasificado" objects
 * into the list in the background. Tapping a row opens the detail screen for that ad. If the
 * category is not in the local store, the welcome screen is started instead. A banner ad request
 * is sent when the view is built.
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import eldevo.com.uadeclasificados.R;
import eldevo.com.uadeclasificados.activities.DetalleClasificadoActivity;
import eldevo.com.uadeclasificados.activities.WelcomeActivity;
import eldevo.com.uadeclasificados.adapters.AdAdapter;
import eldevo.com.uadeclasificados.model.Ad;
import eldevo.com.uadeclasificados.model.Category;
import eldevo.com.uadeclasificados.network.Database;

import java.util.List;

public class ListaClasificadosActivityFragment extends Fragment {


    /**
     * These fields are set in onCreateView and read by setCategoria and the query callback, so
     * setCategoria must not run before the view has been created.
     */
    ListView ads;
    TextView titulo;
    TextView icono;
    ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lista_clasificados, container, false);

        AdView mAdView = (AdView) view.findViewById(R.id.adViewList);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        ads = (ListView)view.findViewById(R.id.listView);
        titulo = (TextView) view.findViewById(R.id.listcat_nombre);
        icono = (TextView)view.findViewById(R.id.listcat_icono);
        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);

        return view;
    }


    /**
     * A null result means the category is not in the local store. In that case WelcomeActivity is
     * opened, whose fragment reloads the categories into Database, and this screen's header and
     * list are left untouched.
     */
    public void setCategoria(String categoria){
        //Recuperar la categoria de la base local.
        Category cat = Database.getInstance().getCategory(categoria);
        if(cat == null) {
            Intent intent = new Intent(getActivity(), WelcomeActivity.class);
            startActivity(intent);
        }else {
            titulo.setText(cat.getNombre());
            // The icon is a single character that only renders as a symbol in the fontawesome
            // asset font, so the typeface is set right after the text.
            icono.setText(cat.getIcono());
            Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fontawesome.ttf");
            icono.setTypeface(font);
            getClasificados(cat.getCategoria());
        }
    }


    /**
     * The filter compares the "categoria" field with the given ParseObject. Sorting by
     * "fecha_inicio" in descending order puts the latest start date first.
     */
    public void getClasificados(ParseObject categoria){
        Log.i("CAT","categoria: "+categoria);
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Clasificado");
        query.whereEqualTo("categoria", categoria);
        query.orderByDescending("fecha_inicio");
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> ads_list, ParseException e) {
                // The spinner is hidden whatever the outcome. On error the list stays empty and
                // only a log line records the failure.
                progressBar.setVisibility(View.GONE);
                if (e == null) {
                    // The click handler casts each item to Ad, so this adapter's getItemAtPosition
                    // must return Ad objects.
                    ads.setAdapter(new AdAdapter(getActivity(), ads_list));
                    ads.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(getActivity(), DetalleClasificadoActivity.class);
                            // Only the tapped ad's object id is passed on, under the key
                            // "obj_clasif".
                            intent.putExtra("obj_clasif", ((Ad)parent.getItemAtPosition(position)).getObjectId());
                            startActivity(intent);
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
