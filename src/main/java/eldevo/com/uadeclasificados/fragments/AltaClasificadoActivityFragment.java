/*
 * Builds the form for publishing a classified ad, takes a photo for it and uploads the result as a
 * "Clasificado" Parse object. Categories come from the Database singleton, and the spinner
 * position picks the category and decides whether the price row is shown and required. The photo
 * goes into a file made by createImageFile, is resized in onActivityResult and is shown with
 * Picasso. Pressing OK runs validar_campos and refetches the current user. It then uploads the
 * photo as a ParseFile when there is one, and guardarClasificado saves the record while one
 * ProgressDialog reports each stage.
 */
package eldevo.com.uadeclasificados.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.NavUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.ProgressCallback;
import com.parse.SaveCallback;
import com.squareup.picasso.Picasso;

import eldevo.com.uadeclasificados.R;
import eldevo.com.uadeclasificados.activities.WelcomeActivity;
import eldevo.com.uadeclasificados.network.Database;
import eldevo.com.uadeclasificados.utils.Archivos;
import eldevo.com.uadeclasificados.utils.Varios;
import eldevo.com.uadeclasificados.utils.imageresizer.ImageResizer;
import eldevo.com.uadeclasificados.utils.imageresizer.operations.ResizeMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Form that creates a "Clasificado" Parse object. The chosen photo lives in the static
 * archivo_foto, so it is shared by every instance of this fragment and outlives any one of them
 * until clear() runs.
 */
public class AltaClasificadoActivityFragment extends Fragment {
    ImageView img_foto;
    EditText edit_nombre;
    EditText edit_precio;
    EditText edit_descripcion;
    EditText edit_mail_contacto;
    EditText edit_tel_contacto;
    LinearLayout linear_precio;
    /**
     * Follows the selected category's isPrecio_habilitado, and validar_campos and
     * guardarClasificado read it to decide whether the price is required and stored. It starts as
     * true until the spinner reports a selection.
     */
    boolean precio_habilitado = true;
    Spinner spin_categorias;
    Dialog fotoDialog;

    /**
     * Singleton handle fetched on the first onCreateView; being static, every instance of the
     * fragment shares it.
     */
    static Database db;

    /**
     * Request codes that onActivityResult uses to tell the camera result from the gallery result,
     * so they only need to differ from each other.
     */
    final int REQUEST_IMAGE_CAPTURE = 456;
    final int REQUEST_GALLERY_CAPTURE = 867;

    static File archivo_foto;

    /**
     * Created anew on every OK press, then shared by the upload callbacks and guardarClasificado,
     * which move it through the stages and dismiss it.
     */
    ProgressDialog barProgressDialog;

    public AltaClasificadoActivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        if (db == null) db = Database.getInstance();

        // Without the category list the spinner can't be filled, so the app returns to
        // WelcomeActivity and a null view is returned, leaving every form field unset.
        if (db.getCategories() == null) {
            //Bug en app pues se eliminó el estado. Se vuelve.
            Intent intent = new Intent(getActivity(), WelcomeActivity.class);
            startActivity(intent);
        } else {
            view = inflater.inflate(R.layout.fragment_alta_clasificado, container, false);
            inicializar_views(view);
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The photo-choice dialog is closed whenever the fragment pauses; fotoDialog stays null
        // until dialog_foto has built one.
        if (fotoDialog != null) fotoDialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reshows a photo still held in the static archivo_foto, for example after the fragment is
        // recreated, scaled to 311x175 dp; on a 2.0-density screen that is 622x350 px, each float
        // cast down to int.
        if (archivo_foto != null) {
            Resources r = getResources();
            int widthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 311, r.getDisplayMetrics());
            int heightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 175, r.getDisplayMetrics());
            // Padding is removed so the photo fills the view edge to edge.
            img_foto.setPadding(0, 0, 0, 0);
            Picasso.with(getActivity())
                    .load(archivo_foto)
                    .centerCrop()
                    .resize(widthPx, heightPx)
                    .into(img_foto);
        }
    }

    void inicializar_views(View view) {
        img_foto = (ImageView) view.findViewById(R.id.alta_foto);
        edit_nombre = (EditText) view.findViewById(R.id.alta_nombre);
        edit_precio = (EditText) view.findViewById(R.id.alta_precio);
        edit_descripcion = (EditText) view.findViewById(R.id.alta_descripcion);
        edit_mail_contacto = (EditText) view.findViewById(R.id.alta_mail_contacto);
        edit_tel_contacto = (EditText) view.findViewById(R.id.alta_tel_contacto);
        linear_precio = (LinearLayout) view.findViewById(R.id.alta__layout_precio);

        // Tapping the image starts the camera, which writes its full-size shot straight into
        // archivo_foto through EXTRA_OUTPUT; onActivityResult then handles it under
        // REQUEST_IMAGE_CAPTURE.
        img_foto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Ensure that there's a camera activity to handle the intent
                if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    // Create the File where the photo should go
                    try {
                        // If creation throws, archivo_foto keeps whatever value it had, and the
                        // null check below decides whether the camera still launches.
                        createImageFile();
                    } catch (IOException ex) {
                        Log.e("Error","Error al intentar crear archivo: " + ex.getMessage());
                    }
                    imprimir_estado_archivo("onClick");
                    // Continue only if the File was successfully created
                    if (archivo_foto != null) {
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(archivo_foto));
                        startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
                    }
                }
            }
        });

        spin_categorias = (Spinner) view.findViewById(R.id.alta_categorias);
        // The adapter's strings and getCategory(position) must stay in the same order, because the
        // selected position is used as an index into the category list both here and in
        // guardarClasificado.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, Database.getInstance().getCategoriesAsStrings());
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin_categorias.setAdapter(dataAdapter);
        spin_categorias.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a category without prices hides the price row and turns off its
                // validation and saving; choosing one with prices brings both back.
                if (!Database.getInstance().getCategory(position).isPrecio_habilitado()) {
                    linear_precio.setVisibility(View.GONE);
                    precio_habilitado = false;
                } else {
                    linear_precio.setVisibility(View.VISIBLE);
                    precio_habilitado = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        Button btn_alta = (Button) view.findViewById(R.id.alta_ok);
        btn_alta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failed validation has already shown its toast, so nothing opens and no network
                // call is made.
                if (validar_campos()) {
                    barProgressDialog = new ProgressDialog(getActivity());
                    barProgressDialog.setTitle("Subiendo el anuncio...");
                    barProgressDialog.setMessage("Validando usuario");
                    barProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    barProgressDialog.setProgress(0);
                    barProgressDialog.setMax(100);
                    barProgressDialog.show();

                    // The user is refetched so the banned flag is read from the server's copy
                    // before anything is uploaded.
                    ParseUser.getCurrentUser().fetchInBackground(new GetCallback<ParseObject>() {
                        @Override
                        public void done(ParseObject object, ParseException e) {
                            if (ParseUser.getCurrentUser().getBoolean("banned") == false) {
                                if (archivo_foto != null) {
                                    // The whole photo file is read into memory as bytes to build
                                    // the ParseFile.
                                    final ParseFile file = new ParseFile(Archivos.file_to_bytes(archivo_foto));
                                    barProgressDialog.setMessage("Subiendo imagen");
                                    barProgressDialog.setProgress(10);
                                    // The save callback hands the uploaded file to
                                    // guardarClasificado, which attaches it as tiny_img.
                                    file.saveInBackground(new SaveCallback() {
                                        @Override
                                        public void done(ParseException e) {
                                            guardarClasificado(file);
                                        }
                                    }, new ProgressCallback() {
                                        @Override
                                        public void done(Integer percentDone) {
                                            // Maps upload progress 0 to 100 onto the 10 to 90 band
                                            // of the bar: 0 gives 10, 50 gives 50, 100 gives 90;
                                            // with integer division 37 gives 2960/100 = 29, plus
                                            // 10 = 39.
                                            barProgressDialog.setProgress((percentDone * 80) / 100 + 10);
                                            Log.i("PROG", "Subido: " + percentDone + "%");
                                        }
                                    });
                                } else {
                                    // Without a photo the upload stage is skipped and the bar
                                    // jumps from 0 straight to 99 in guardarClasificado.
                                    guardarClasificado(null);
                                }
                            } else {
                                //Usuario banneado
                                barProgressDialog.dismiss();
                                // A banned user is sent back to the parent screen before the toast
                                // shows, and nothing is uploaded.
                                NavUtils.navigateUpFromSameTask(getActivity());
                                Toast.makeText(getActivity(), "No se pudo crear el anuncio: Tu usuario ha sido banneado.", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds and saves the Clasificado record from the form fields, attaching file as tiny_img
     * when it is not null. Both upload paths end here, so it sets the bar to 99 and its save
     * callback closes it.
     */
    private void guardarClasificado(final ParseFile file) {
        if (barProgressDialog != null) {
            barProgressDialog.setMessage("Subiendo datos");
            barProgressDialog.setProgress(99);
        }
        ParseObject clasificado = new ParseObject("Clasificado");
        clasificado.put("name", edit_nombre.getText().toString());
        clasificado.put("estado", "activo");
        if (precio_habilitado) {
            // validar_campos only ensures this text is non-empty when prices are on;
            // Float.parseFloat throws NumberFormatException for text that is not a number.
            clasificado.put("precio", Float.parseFloat(edit_precio.getText().toString()));
        }
        clasificado.put("descripcion", edit_descripcion.getText().toString());
        clasificado.put("mail_contacto", edit_mail_contacto.getText().toString());
        // An empty phone field leaves tel_contacto unset rather than storing an empty string.
        if (!edit_tel_contacto.getText().toString().isEmpty()) {
            clasificado.put("tel_contacto", edit_tel_contacto.getText().toString());
        }
        //TODO hay que resetear la fecha inicio para que sea a las 0:0:0 del día de hoy y no incluya minutos, seg, milis, etc
        //lo mismo para fecha fin. ponerla a las +30 días a las 0:0:0 0
        clasificado.put("nivel", 0);
        if (file != null) {
            clasificado.put("tiny_img", file);
        }
        // fecha_fin is 30 calendar days after now at the same time of day; Calendar.add rolls
        // across month ends, so the 15th of a 31-day month becomes the 14th of the next month.
        Date fecha_inicio = new Date();
        Date fecha_fin = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(fecha_fin);
        c.add(Calendar.DATE, 30);
        fecha_fin = c.getTime();
        clasificado.put("fecha_inicio", fecha_inicio);
        clasificado.put("fecha_fin", fecha_fin);
        clasificado.put("usuario", ParseUser.getCurrentUser());
        // The stored category is the one at the spinner's current position, looked up again from
        // Database.
        clasificado.put("categoria", Database.getInstance().getCategory(spin_categorias.getSelectedItemPosition()).getCategoria());

        clasificado.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                // The dialog closes. On success the toast shows and the screen navigates up; on
                // error the reason is shown and the form stays, so it can be sent again.
                barProgressDialog.dismiss();
                if (e != null) {
                    Log.e("ALT ERROR: ", e.getMessage());
                    Toast.makeText(getActivity(), "No se pudo crear el anuncio: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    return;
                }
                Toast.makeText(getActivity(), "Tu anuncio fue creado!", Toast.LENGTH_LONG).show();
                NavUtils.navigateUpFromSameTask(getActivity());
            }
        });
    }

    private void dialog_foto() {
        fotoDialog = new Dialog(getActivity());
        fotoDialog.setTitle("Desea sacar una foto o elegir una de su álbum?");

        View opciones = getActivity().getLayoutInflater().inflate(R.layout.dialog_foto, null);
        TextView opc_album = (TextView) opciones.findViewById(R.id.txtv_album);
        TextView opc_camera = (TextView) opciones.findViewById(R.id.txtv_camara);

        opc_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent,"Seleccione una imagen"),REQUEST_GALLERY_CAPTURE);
            }
        });
        opc_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Ensure that there's a camera activity to handle the intent
                if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    // Create the File where the photo should go
                    try {
                        createImageFile();
                    } catch (IOException ex) {
                        Log.e("Error","Error al intentar crear archivo: " + ex.getMessage());
                    }
                    imprimir_estado_archivo("onClick");
                    // Continue only if the File was successfully created
                    if (archivo_foto != null) {
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(archivo_foto));
                        startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
                    }
                }
            }
        });
        fotoDialog.setContentView(opciones);
        fotoDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera file is resized in place, registered with the media scanner, then shown as a
        // 175dp square. On a 2.0-density screen, 175dp is 350 px. With no shot taken, the empty
        // file made for it is deleted and the form is left with no photo.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode != Activity.RESULT_OK) {
            archivo_foto.delete();
            clear();
        } else if (requestCode == REQUEST_IMAGE_CAPTURE) {
            imprimir_estado_archivo("onActivityResult (antes de resize)");
            // Resizing overwrites the camera's full-size file in place, so only the reduced JPEG
            // stays on disk and is the one uploaded later.
            rezisear_imagen(archivo_foto);
            imprimir_estado_archivo("onActivityResult (despues de resize)");
            galleryAddPic();

            Resources r = getResources();
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 175, r.getDisplayMetrics());
            Log.i("MSJ", "ancho y alto: " + px);

            Picasso.with(getActivity())
                    .load(archivo_foto)
                    .centerCrop()
                    .resize(px, px)
                    .into(img_foto);
        }
        // Any exception in this branch, such as a null data Intent, is caught and only its stack
        // trace printed.
        if (requestCode == REQUEST_GALLERY_CAPTURE) {
            try {
                String FilePath = data.getData().getPath();
                File file = new File(FilePath);
                rezisear_imagen(file);
                galleryAddPic();
                int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 175, getResources().getDisplayMetrics());
                Log.i("MSJ", "ancho y alto: " + px);

                Picasso.with(getActivity())
                        .load(archivo_foto)
                        .centerCrop()
                        .resize(px, px)
                        .into(img_foto);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates an empty file in the shared public Pictures directory and stores it in archivo_foto.
     * The name is "JPEG_", a yyyyMMdd_HHmmss timestamp and "_", to which File.createTempFile adds
     * a unique string and ".jpg"; on failure it throws IOException and archivo_foto is left
     * unchanged.
     */
    private void createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        archivo_foto = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        imprimir_estado_archivo("createImageFile");
    }

    /**
     * Broadcasts a media scan so gallery apps list the file. It always scans archivo_foto.
     */
    private void galleryAddPic() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(archivo_foto);
        mediaScanIntent.setData(contentUri);
        getActivity().sendBroadcast(mediaScanIntent);
    }

    /**
     * Logs under tag FILE whether archivo_foto is null and, if not, whether it exists and its
     * size; right after createImageFile the size is 0, since the file is created empty.
     */
    public void imprimir_estado_archivo(String posicion) {
        Log.i("FILE", "Estado del archivo en "+posicion);
        Log.i("FILE", "El archivo es null: " + (archivo_foto == null));
        if (archivo_foto != null) {
            Log.i("FILE", "El archivo existe: " + archivo_foto.exists());
            Log.i("FILE", "Tamaño del archivo: " + archivo_foto.length());
        }
    }

    /**
     * The source is always archivo_foto, whatever file is passed in. The result is scaled against
     * 720x405 (16:9), encoded as JPEG at quality 90, and written over file.
     */
    public void rezisear_imagen(File file) {
        // Resize image
        Bitmap b;
        b = ImageResizer.resize(archivo_foto, 720, 405, ResizeMode.AUTOMATIC);

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 90, bos);
        byte[] bitmapdata = bos.toByteArray();

        try {
            // The encoded bytes replace the file's contents entirely; an I/O error is only
            // printed, and the caller carries on with whatever the file then holds.
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(bitmapdata);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only drops the static reference, so onResume and the upload treat the form as having no
     * photo; the file on disk is left alone.
     */
    public void clear() {
        Log.i("CLN","Clean!");
        archivo_foto = null;
    }

    public boolean validar_campos() {
        Log.e("MSJ", "Se entró en la valicadcion");
        boolean todo_ok = true;
        if (edit_nombre.getText().toString().isEmpty()) {
            dialog("El nombre no puede estar vacío.");
            todo_ok = false;
        }
        if (edit_descripcion.getText().toString().isEmpty() && todo_ok) {
            dialog("La descripción no puede estar vacía.");
            todo_ok = false;
        }
        if (edit_mail_contacto.getText().toString().isEmpty() && todo_ok) {
            dialog("El e-mail de contacto no puede estar vacío");
            todo_ok = false;
        }
        if (precio_habilitado) {
            if (edit_precio.getText().toString().isEmpty() && todo_ok) {
                dialog("Esta categoría no admite precios vacíos.");
                todo_ok = false;
            }
        }
        if (!Varios.validateEmail(edit_mail_contacto.getText().toString()) && todo_ok) {
            dialog("Formato de e-mail incorrecto.");
            todo_ok = false;
        }
        Log.e("MSJ", "Resultado de la validación: "+todo_ok);
        return todo_ok;
    }

    /**
     * Shows a validation message as a long toast using the fragment's context.
     */
    private void dialog(String mensaje) {
        Toast.makeText(this.getContext(), mensaje, Toast.LENGTH_LONG).show();
    }
}
