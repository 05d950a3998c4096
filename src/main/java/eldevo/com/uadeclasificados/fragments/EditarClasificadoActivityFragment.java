/*
 * Fragment for editing a classified ad that only inflates fragment_editar_clasificado and returns
 * it, without attaching listeners or keeping any state of its own.
 */
package eldevo.com.uadeclasificados.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import eldevo.com.uadeclasificados.R;

public class EditarClasificadoActivityFragment extends Fragment {
    public EditarClasificadoActivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_editar_clasificado, container, false);
        return view;
    }
}
