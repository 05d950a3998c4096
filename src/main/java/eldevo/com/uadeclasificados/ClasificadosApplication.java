/*
 * Runs once when the app process starts, before any activity, and sets up the Parse SDK from three
 * string resources, so every later Parse call in the app reaches that server.
 */
package eldevo.com.uadeclasificados;

import android.app.Application;

import com.parse.Parse;

/**
 * Starts the Parse SDK with the server settings of the string resources.
 */
public class ClasificadosApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_app_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(getString(R.string.parse_server_url))
                .build());
    }
}
