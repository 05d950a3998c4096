package eldevo.com.uadeclasificados.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import eldevo.com.uadeclasificados.R;
import eldevo.com.uadeclasificados.model.Category;

import java.util.Vector;

/**
 * Adapter para las categorías
 * se maneja un icono creado con un font,
 * junto con el nombre y el color de la categoría
 */
public class CategoryAdapter extends BaseAdapter{


    Context context;
    /**
     * The vector is held by reference, so edits by the owner appear on the next redraw.
     */
    Vector<Category> categorias;


    public CategoryAdapter(Context context, Vector<Category> categorias) {
        this.context = context;
        this.categorias = categorias;
    }


    @Override
    public int getCount() {
        return categorias.size();
    }

    @Override
    public Object getItem(int position) {
        // This always returns null; click handling must look up the category by position in the
        // vector.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Category category = categorias.get(position);
        //inflar vista <category>
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View categoria = inflater.inflate(R.layout.adapter_category, null);

        //obtiene y colorea el fondo
        categoria.setBackgroundColor(Color.parseColor("#"+category.getColor()));
        //obtiene el icono en texto y lo coloca en textview
        TextView iconoCategoria = (TextView)categoria.findViewById(R.id.txtv_categoria);
        // The icon is a glyph character that renders as intended only with the icon typeface set
        // just below.
        iconoCategoria.setText(category.getIcono());
        //carga el font de iconos desde los assets
        Typeface font = Typeface.createFromAsset(context.getAssets(),
                "fontawesome.ttf");
        iconoCategoria.setTypeface(font);
        //obtiene nombre categoria
        TextView textCategoria = (TextView)categoria.findViewById(R.id.txtv_nombre_categoria);
        textCategoria.setText(category.getNombre());

        return categoria;
    }
}
