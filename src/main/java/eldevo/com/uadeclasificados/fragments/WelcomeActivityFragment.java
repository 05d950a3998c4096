/*
 * Runs the splash screen. It fades in the logo, records whether a user is logged in, and asks the
 * Database singleton to load the categories, handing it a callback. On success the callback turns
 * each ParseObject into a Category, stores the vector in Database, and then opens MenuActivity for
 * a logged-in user or IngresoActivity for anyone else. On error it shows a toast and closes the
 * activity.
 */
package eldevo.com.uadeclasificados.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;

import eldevo.com.uadeclasificados.R;
import eldevo.com.uadeclasificados.activities.IngresoActivity;
import eldevo.com.uadeclasificados.activities.MenuActivity;
import eldevo.com.uadeclasificados.model.Category;
import eldevo.com.uadeclasificados.network.Database;

import java.util.List;
import java.util.Vector;

public class WelcomeActivityFragment extends Fragment {

    /**
     * Static. It is set in onCreateView before the category load starts and read later inside the
     * callback to choose the next screen.
     */
    static boolean usuario_logueado = false;
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_welcome, container, false);

        Animation fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.animacion);

        ImageView img_logo = (ImageView)view.findViewById(R.id.welcome_logo);
        img_logo.startAnimation(fadeInAnimation);

        //Inicializar categorias
        ParseUser currentUser = ParseUser.getCurrentUser();
        usuario_logueado = (currentUser != null);
            inicializarCategorias();
        return view;
    }






    private void inicializarCategorias(){
        FindCallback<ParseObject> callback = new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> category_list, ParseException e) {
                if (e == null) {

                    Log.d("categorias", "Sincronización correcta. Se recibieron " + category_list.size() + " categorias");
                    //Poblar la BBDD
                    Vector<Category> categorias = new Vector<Category>();
                    for (ParseObject categoria : category_list) {
                        // The "icono" field must be a hex string. It is parsed as base 16 and cast
                        // to one char, so "41" becomes 65, then "A". The category's ParseObject is
                        // kept so later queries can filter by it.
                        categorias.add(new Category(categoria.getObjectId(), categoria.getString("nombre"), categoria.getInt("orden"),
                                categoria.getString("color"), "" + (char) Integer.parseInt(categoria.getString("icono"), 16), categoria,
                                categoria.getBoolean("precio_habilitado")));
                    }
                    // The categories are stored before either screen starts, because the menu and
                    // category list read them from Database.
                    Database.getInstance().setCategories(categorias);
                    if(usuario_logueado) {
                        Intent intent = new Intent(getActivity(), MenuActivity.class);
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(getActivity(), IngresoActivity.class);
                        startActivity(intent);
                    }
                } else {
                    // On error no screen is opened: the user is told and the splash closes, so that
                    // opening the app again loads the categories again.
                    Log.d("categorias", "Error de sincronizacion: " + e.getMessage());
                    Toast.makeText(getActivity(), "Error al cargar las categorías.", Toast.LENGTH_LONG).show();
                    getActivity().finish();
                }
            }
        };
        // The load itself is done by Database, which receives the callback.
        Database.getInstance().initializeCategories(callback);
    }

}
