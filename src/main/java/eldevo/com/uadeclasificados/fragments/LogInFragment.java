/*
 * Handles the login screen. It reads the username and password when the button is tapped and sends
 * them to Parse's background login, with a spinner dialog showing while the request runs. On
 * success it greets the user by name and starts MenuActivity. On failure it shows an error toast
 * and logs the exception message.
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

import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

import eldevo.com.uadeclasificados.R;
import eldevo.com.uadeclasificados.activities.MenuActivity;

public class LogInFragment extends Fragment {

    public LogInFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_log_in, container, false);
        TextView txtv_icon = (TextView)view.findViewById(R.id.login_icono);
        final EditText txtv_user = (EditText)view.findViewById(R.id.login_name);
        final EditText txtv_pass = (EditText)view.findViewById(R.id.login_password);
        Button btn_ok = (Button)view.findViewById(R.id.login_ok);
        // The sign-in glyph comes from a string resource and is drawn with the fontawesome asset
        // font.
        txtv_icon.setText(R.string.fa_sign_in);
        Typeface font = Typeface.createFromAsset( getActivity().getAssets(), "fontawesome.ttf" );
        txtv_icon.setTypeface(font);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read at tap time, so whatever the fields hold right then is sent. No
                // checks run here, so empty values go straight to the server.
                login(txtv_user.getText().toString(),txtv_pass.getText().toString());
            }
        });
        return view;
    }

    private void login(String username, String password){

        // The spinner dialog covers the screen while the request runs. The callback closes it
        // whatever the result.
        final ProgressDialog barProgressDialog = new ProgressDialog(getActivity());
        barProgressDialog.setMessage("Logueando...");
        barProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        barProgressDialog.show();
        ParseUser.logInInBackground(username, password, new LogInCallback() {
            public void done(ParseUser user, ParseException e) {
                barProgressDialog.dismiss();
                // A non-null user is the success case. Otherwise the exception carries the reason,
                // and its message is what gets logged.
                if (user != null) {
                    Toast.makeText(getActivity(),"Bienvenido "+user.getUsername()+"!",Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(getActivity(),MenuActivity.class);
                    // MenuActivity is started on top and this fragment's activity is not finished,
                    // so pressing back returns to this screen.
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(),"Error al loguearse",Toast.LENGTH_LONG).show();
                    Log.e("ERROR LOGIN: ",e.getMessage());
                }
            }
        });
    }
}
