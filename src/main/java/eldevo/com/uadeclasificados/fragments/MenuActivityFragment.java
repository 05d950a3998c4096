/*
 * Builds the main menu. It fills a grid with the categories held in the Database singleton,
 * requests a banner ad, and wires two buttons. One opens the ad-creation screen, but only for a
 * user whose email is verified; the other opens the user's own ads. Tapping a category opens
 * ListaClasificadosActivity with that category's object id. If the local store has no categories,
 * WelcomeActivity is started so they get loaded.
 */
package eldevo.com.uadeclasificados.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;

import eldevo.com.uadeclasificados.R;
import eldevo.com.uadeclasificados.activities.AltaClasificadoActivity;
import eldevo.com.uadeclasificados.activities.ListaClasificadosActivity;
import eldevo.com.uadeclasificados.activities.MisClasificadosActivity;
import eldevo.com.uadeclasificados.activities.WelcomeActivity;
import eldevo.com.uadeclasificados.adapters.CategoryAdapter;
import eldevo.com.uadeclasificados.model.Category;
import eldevo.com.uadeclasificados.network.Database;

import java.util.Vector;

public class MenuActivityFragment extends Fragment {


    Vector<Category> categorias;
    /**
     * Assigned in onCreateView before getCategories runs, which is required because getCategories
     * sets the adapter on it.
     */
    GridView lista;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu, container, false);
        lista = (GridView) view.findViewById(R.id.gridView);

        AdView mAdView = (AdView) view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        Button btn_altaClasif = (Button)view.findViewById(R.id.menu_altaclasif);
        btn_altaClasif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assumes a logged-in user. The cached "emailVerified" flag can be stale, so when
                // it reads false the user is refetched from the server before deciding. When it is
                // already true, the creation screen opens at once.
                if(!ParseUser.getCurrentUser().getBoolean("emailVerified")){
                    ParseUser.getCurrentUser().fetchInBackground(new GetCallback<ParseObject>() {
                        @Override
                        public void done(ParseObject object, ParseException e) {
                            if (e != null) {
                                Toast.makeText(getContext(), "Error al actualizar tu usuario: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                            } else if(ParseUser.getCurrentUser().getBoolean("emailVerified")){
                                Intent altaClasifActivity = new Intent(getActivity(),AltaClasificadoActivity.class);
                                // The "clean" extra is set to true on both paths that open the
                                // creation screen.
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

        Button btn_misClasif = (Button)view.findViewById(R.id.menu_misclasif);
        btn_misClasif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent misClasifActivity = new Intent(getActivity(),MisClasificadosActivity.class);
                startActivity(misClasifActivity);
            }
        });
        // Must come after lista is assigned, because getCategories sets the grid adapter.
        getCategories();
        return view;
    }

    /**
     * If the category vector is null, the app goes back to WelcomeActivity to reload it and the
     * grid stays empty.
     */
    public void getCategories(){
        Vector<Category> categorias = Database.getInstance().getCategories();
        if(categorias == null) {
            Intent intent = new Intent(getActivity(), WelcomeActivity.class);
            startActivity(intent);
        }else {

            lista.setAdapter(new CategoryAdapter(getActivity(), categorias));
            lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getActivity(), ListaClasificadosActivity.class);
                    // The grid position is used as an index into Database. For example, tapping
                    // the third cell (position 2) reads getCategory(2). This only matches the
                    // tapped cell if that index follows the same order as the vector given to the
                    // adapter.
                    intent.putExtra("id_cat",Database.getInstance().getCategory(position).getObjectId());
                    startActivity(intent);
                }
            });
        }
    }
}
