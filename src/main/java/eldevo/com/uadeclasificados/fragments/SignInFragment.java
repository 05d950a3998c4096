/*
 * Handles the registration screen. When the button is tapped, validar_campos checks the name,
 * password and email in that order and stops at the first failing rule, which is reported in a
 * toast. Only if all rules pass does register create a new user with "banned" set to false and
 * sign it up in the background, with a spinner showing. On success it greets the user and opens
 * MenuActivity; on failure it shows a toast and logs the error code.
 */
package eldevo.com.uadeclasificados.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SignUpCallback;

import eldevo.com.uadeclasificados.R;
import eldevo.com.uadeclasificados.activities.MenuActivity;
import eldevo.com.uadeclasificados.utils.Varios;

public class SignInFragment extends Fragment {

    /**
     * These are kept as fields because both the click handler and validar_campos read them.
     */
    EditText edit_user;
    EditText edit_pass;
    EditText edit_mail;

    public SignInFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_in, container, false);
        TextView txtv_icon = (TextView)view.findViewById(R.id.signin_icono);
        edit_user = (EditText)view.findViewById(R.id.signin_name);
        edit_pass = (EditText)view.findViewById(R.id.signin_password);
        edit_mail = (EditText)view.findViewById(R.id.signin_email);
        Button ok = (Button)view.findViewById(R.id.signin_ok);
        txtv_icon.setText(R.string.fa_icon_user);
        Typeface font = Typeface.createFromAsset( getActivity().getAssets(), "fontawesome.ttf" );
        txtv_icon.setTypeface(font);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registration is attempted only if validation returns true; otherwise the user
                // keeps editing.
                if(validar_campos())
                    register(edit_user.getText().toString(),edit_pass.getText().toString(),edit_mail.getText().toString());


            }
        });
        return view;
    }

    private void register(String username, String password,String email){
        final ProgressDialog barProgressDialog = new ProgressDialog(getActivity());
        barProgressDialog.setMessage("Procesando registro...");
        barProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        barProgressDialog.show();
        // A successful signUpInBackground also makes this the current user, which is what the
        // later email-verification checks read.
        ParseUser user = new ParseUser();
        Log.i("username: "+username," email: "+email);
        user.setUsername(username);
        user.setPassword(password);
        user.setEmail(email);
        // Every new account is stored with "banned" explicitly set to false.
        user.put("banned",false);
        user.signUpInBackground(new SignUpCallback() {
            public void done(ParseException e) {
                // The dialog is closed on both outcomes. On error only the Parse error code is
                // logged.
                barProgressDialog.dismiss();
                if (e == null) {
                    Toast.makeText(getActivity(),"Bienvenido!",Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(getActivity(),MenuActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(),"Error al registrarse.",Toast.LENGTH_LONG).show();
                    Log.e("ERROR ALTA: ","Codigo de error: "+e.getCode());
                }
            }
        });
    }


    public boolean validar_campos(){
        boolean todo_ok= true;
        Log.e("MSJ","Se entró en la valicadcion");

        //Validar nombre
        if(edit_user.getText().toString().isEmpty()){
            dialog("El nombre no puede estar vacío.");
            todo_ok = false;
        }
        // Empty names were already caught above, so this rule only fires for names of 1 to 3
        // characters.
        if(edit_user.getText().toString().length()<4 && todo_ok) {
            dialog("El nombre de usuario no puede tener menos de 4 caracteres.");
            todo_ok = false;
        }

        //validar contraseña
        if(edit_pass.getText().toString().isEmpty() && todo_ok) {
            dialog("La contraseña no puede estar vacía.");
            todo_ok = false;
        }


        // An empty password has already been reported, so this rule covers passwords of 1 to 5
        // characters.
        if(edit_pass.getText().toString().length()<6 && todo_ok) {
            dialog("La contraseña no puede tener menos de 6 caracteres.");
            todo_ok = false;
        }

        //Validar mail
        if(edit_mail.getText().toString().isEmpty() && todo_ok){
            dialog("El e-mail de contacto no puede estar vacío");
            todo_ok = false;
        }
        // The format check is delegated to Varios.validateEmail and runs only if the address is
        // not empty.
        if(!Varios.validateEmail(edit_mail.getText().toString()) && todo_ok){
            dialog("Formato de e-mail incorrecto.");
            todo_ok = false;
        }

        Log.e("MSJ","Resultado de la validación: "+todo_ok);
        return todo_ok;
    }


    /**
     * Despite its name, this shows a long toast rather than a dialog.
     */
    private void dialog(String mensaje){
        Toast.makeText(getContext(),mensaje,Toast.LENGTH_LONG).show();
    }
}
